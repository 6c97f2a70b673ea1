/*
 * Registers a command that displays all WAN connections and parses the reply into a list of Wan
 * beans. parse walks the lines in order: each WanMode line starts a new Wan, and the lines after
 * it fill that entry until the next WanMode line. A route flag set from the WanMode line decides
 * whether the later WanIPType line sets the address mode. Lines are matched by substring in a
 * fixed order, so that order decides which field a line fills.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

class WanInfoCommand2 implements ValueCodec {


    public void register(CommandSession commandSession) {
        if (commandSession != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_WAN_INFO.ordinal();
            command.name = PonCommandType.EG_GET_WAN_INFO.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... paras) {
        return "prolinecmd waninfo display";
    }

    @Override
    public synchronized <V> V parse(String result) throws ParseException {
        List<Wan> wanList = new ArrayList<>();
        Wan wan = null;
        if (TextUtils.isEmpty(result)) {
            throw new ParseException("命令没有返回", 0);
        }
        String infos[] = result.split("\r\n");
        // Set to 1 by a Route WanMode line and to 0 by a Bridge one; a mode that is neither keeps
        // the value from the previous entry.
        int ipMode = 0;
        for (String info : infos) {
            if (TextUtils.isEmpty(info)) continue;
            // Lines before the first WanMode line have no current entry and are skipped by the
            // branches that check for one.
            if (info.contains("WanMode")) {
                wan = new Wan();
                wanList.add(wan);
                String mode = RegexUtils.splitValueOrEmpty(info, "=");
                if (mode.contains("Bridge")) {
                    wan.setNetModel(Wan.NetModel.BRIDGE);
                    ipMode = 0;
                } else if (mode.contains("Route")) {
                    ipMode = 1;
                }
            } else if (info.contains("Username")) {
                if (wan != null) wan.pppoe.setUser(RegexUtils.splitValueOrEmpty(info, "="));
            } else if (info.contains("GUIInterfaceName")) {
                if (wan != null) {
                    String tag = RegexUtils.splitValueOrEmpty(info, "=");
                    // The full tag becomes the name, and the field extracted from it serves as
                    // both interface name and index; the service model comes from keywords in the
                    // tag, with INTERNET checked first.
                    String index = CommandResultParser.extractField(tag);
                    wan.setName(tag);
                    wan.setInterfaceName(index);
                    wan.setIndex(index);
                    if (tag.contains("INTERNET")) {
                        wan.setServiceModel(Wan.ServiceModel.INTERNET);
                    } else if (tag.contains("TR069")) {
                        wan.setServiceModel(Wan.ServiceModel.TR069);
                    } else if (tag.contains("VOICE")) {
                        wan.setServiceModel(Wan.ServiceModel.VOIP);
                    } else if (tag.contains("OTHER")) {
                        wan.setServiceModel(Wan.ServiceModel.OTHER);
                    }
                }
            } else if (info.contains("WanIPType")) {
                // Only routed entries read the IP type; for bridged ones the empty string matches
                // nothing and BRIDGE stays as the net model.
                String mode = ipMode != 0 ? RegexUtils.splitValueOrEmpty(info, "=") : "";
                if (mode.contains("pppoe")) {
                    wan.setNetModel(Wan.NetModel.PPPOE);
                } else if (mode.contains("dhcp")) {
                    wan.setNetModel(Wan.NetModel.DHCP);
                } else if (mode.contains("static")) {
                    wan.setNetModel(Wan.NetModel.STATIC);
                }
            } else if (info.contains("VLANID")) {
                String vlan = CommandResultParser.extractField(info);
                // Matched by substring: empty or 4096 means untagged and stores 4096, 4097 means
                // transparent, and any other value is parsed as a tag ID, so VLANID 100 gives TAG
                // with ID 100. A non-numeric value makes Integer.parseInt throw
                // NumberFormatException.
                if ((TextUtils.isEmpty(vlan) || vlan.contains("4096")) && wan != null) {
                    wan.setVlanModel(Wan.VlanModel.UNTAG);
                    wan.setVlanID(4096);
                } else if (vlan.contains("4097")) {
                    if (wan != null) {
                        wan.setVlanModel(Wan.VlanModel.TRANSPARENT);
                        wan.setVlanID(4097);
                    }
                } else if (wan != null && !TextUtils.isEmpty(vlan)) {
                    wan.setVlanModel(Wan.VlanModel.TAG);
                    wan.setVlanID(Integer.parseInt(vlan));
                }
            } else if (info.contains("MulticastVID")) {
                String vlan = CommandResultParser.extractField(info);
                if (wan != null && !TextUtils.isEmpty(vlan)) {
                    wan.setMulticastVlanID(Integer.parseInt(vlan));
                }
            } else if (info.contains("Password")) {
                if (wan != null) wan.pppoe.setPassword(RegexUtils.splitValueOrEmpty(info, "="));
            } else if (info.contains("IP")) {
                if (wan != null) wan.netInfo.setIp(RegexUtils.splitValueOrEmpty(info, "="));
            } else if (info.contains("NetMask")) {
                if (wan != null) wan.netInfo.setMask(RegexUtils.splitValueOrEmpty(info, "="));
            } else if (info.contains("GateWay")) {
                if (wan != null)
                    wan.netInfo.setGateway(RegexUtils.splitValueOrEmpty(info, "="));
            } else if (info.contains("SecDNS")) {
                if (wan != null)
                    wan.netInfo.setDns2(RegexUtils.splitValueOrEmpty(info, "="));
            } else if (info.contains("DNS")) {
                if (wan != null)
                    wan.netInfo.setDns1(RegexUtils.splitValueOrEmpty(info, "="));
            } else if (info.contains("ConnectionError")) {
                String status = RegexUtils.splitValueOrEmpty(info, "=");
                if (wan != null) {
                    // Not Connected is tested before Connected because it contains that word; any
                    // other text, including empty, counts as DisConnected.
                    if (status.contains("Connecting")) {
                        wan.setWanState(Wan.WanState.Connecting);
                    } else if (status.contains("Not Connected")) {
                        wan.setWanState(Wan.WanState.DisConnected);
                    } else if (status.contains("Connected")) {
                        wan.setWanState(Wan.WanState.Connected);
                    } else {
                        wan.setWanState(Wan.WanState.DisConnected);
                    }
                }
            }
        }

        // The list keeps the order of the WanMode lines and is empty when none appear.
        return (V) wanList;
    }

}
