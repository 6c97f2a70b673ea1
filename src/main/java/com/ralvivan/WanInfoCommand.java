/*
 * Lists the WAN connections from "ctwan showstatus". parse walks the reply line by line, starts a
 * new Wan at each "index:" line and writes every following field line into that Wan until the next
 * index. Values come from RegexUtils.splitValueOrEmpty with ":" as separator, and a line with no
 * known key is skipped.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

class WanInfoCommand implements ValueCodec {

    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_GET_WAN_INFO.ordinal();
            command.name = OnuCommand2.EG_GET_WAN_INFO.toString();
            command.priority = 196608;
            command.timeoutMs = 30000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "ctwan showstatus";
    }

    @Override
    public synchronized <V> V parse(String content) throws ParseException {
        List<Wan> wanList = new ArrayList<>();
        if (TextUtils.isEmpty(content))
            throw new ParseException("命令没有返回", 0);

        // wan is null until the first "index:" line, so the reply must open each block with that
        // line. internet records whether the last "mode:" line said route; it is not reset at a
        // new index, so it carries over until another mode line.
        Wan wan = null;
        int internet = 0;
        for (String line : content.split("\r\n")) {
            if (TextUtils.isEmpty(line))
                continue;

            // The else-if order matters because the keys overlap: "username:" contains "name:" and
            // "servicemode:" contains "mode:", so the longer keys are tested first.
            if (line.contains("index:")) {
                wan = new Wan();
                wan.setIndex(RegexUtils.splitValueOrEmpty(line, ":"));
                wanList.add(wan);

            } else if (line.contains("username:")) {
                wan.pppoe.setUser(RegexUtils.splitValueOrEmpty(line, ":"));

            } else if (line.contains("name:")) {
                wan.setName(RegexUtils.splitValueOrEmpty(line, ":"));
                // The same value fills both the name and the interface name.
                wan.setInterfaceName(RegexUtils.splitValueOrEmpty(line, ":"));

            } else if (line.contains("servicemode:")) {

                String model = RegexUtils.splitValueOrEmpty(line, ":");
                // A service mode matching none of the four words leaves the Wan's service model
                // unchanged.
                if (model.contains("INTERNET")) {
                    wan.setServiceModel(Wan.ServiceModel.INTERNET);

                } else if (model.contains("TR069")) {
                    wan.setServiceModel(Wan.ServiceModel.TR069);

                } else if (model.contains("VOIP")) {
                    wan.setServiceModel(Wan.ServiceModel.VOIP);

                } else if (model.contains("Other")) {
                    wan.setServiceModel(Wan.ServiceModel.OTHER);
                }

            } else if (line.contains("mode:")) {
                // Bridge sets the net model at once; route only sets internet to 1, and the net
                // model then comes from the next "waniptype:" line, which is ignored while
                // internet is 0.
                if (RegexUtils.splitValueOrEmpty(line, ":").contains("bridge")) {
                    wan.setNetModel(Wan.NetModel.BRIDGE);
                    internet = 0;
                } else if (RegexUtils.splitValueOrEmpty(line, ":").contains("route")) {
                    internet = 1;
                }

            } else if (line.contains("waniptype:") && 0 != internet) {
                if (RegexUtils.splitValueOrEmpty(line, ":").contains("pppoe"))
                    wan.setNetModel(Wan.NetModel.PPPOE);

                else if (RegexUtils.splitValueOrEmpty(line, ":").contains("dhcp"))
                    wan.setNetModel(Wan.NetModel.DHCP);

                else if (RegexUtils.splitValueOrEmpty(line, ":").contains("static"))
                    wan.setNetModel(Wan.NetModel.STATIC);

            } else if (line.contains("vid:")) {
                String vid = RegexUtils.splitValueOrEmpty(line, ":");
                // Any value containing "-1" means untagged with VLAN ID -1; otherwise the value
                // must parse as an int, so "46" gives TAG with ID 46, or Integer.parseInt throws
                // NumberFormatException.
                if (vid.contains("-1")) {
                    wan.setVlanModel(Wan.VlanModel.UNTAG);
                    wan.setVlanID(-1);
                } else {
                    wan.setVlanModel(Wan.VlanModel.TAG);
                    wan.setVlanID(Integer.parseInt(vid));
                }

            } else if (line.contains("ctmulticastvlan:")) {
                wan.setMulticastVlanID(Integer.parseInt(RegexUtils.splitValueOrEmpty(line, ":")));

            } else if (line.contains("password:")) {
                // pppoe is created here when null; the username branch above writes into it
                // without this check.
                if (wan.pppoe == null)
                    wan.pppoe = new Wan.PPPoE();
                wan.pppoe.setPassword(RegexUtils.splitValueOrEmpty(line, ":"));

            } else if (line.contains("ipaddr:")) {
                // netInfo is created here when null; the netmask, gateway and DNS branches below
                // use it without this check.
                if (wan.netInfo == null)
                    wan.netInfo = new Wan.NetInfo();
                wan.netInfo.setIp(RegexUtils.splitValueOrEmpty(line, ":"));

            } else if (line.contains("netmask:")) {
                wan.netInfo.setMask(RegexUtils.splitValueOrEmpty(line, ":"));

            } else if (line.contains("gateway:")) {
                wan.netInfo.setGateway(RegexUtils.splitValueOrEmpty(line, ":"));

            } else if (line.contains("primarydns")) {
                wan.netInfo.setDns1(RegexUtils.splitValueOrEmpty(line, ":"));

            } else if (line.contains("secondarydns")) {
                wan.netInfo.setDns2(RegexUtils.splitValueOrEmpty(line, ":"));

            } else if (line.contains("status:")) {
                String connectStatus = RegexUtils.splitValueOrEmpty(line, ":");
                // The disconnected states are tested first because "Disconnected" contains
                // "Connected"; a status matching none keeps the previous state.
                if (connectStatus.contains("Unconfigured") || connectStatus.contains("PendingDisconnect") || connectStatus.contains("Disconnected"))
                    wan.setWanState(Wan.WanState.DisConnected);

                else if (connectStatus.contains("Connecting"))
                    wan.setWanState(Wan.WanState.Connecting);

                else if (connectStatus.contains("Connected"))
                    wan.setWanState(Wan.WanState.Connected);

                else if (connectStatus.contains("Disconneting"))
                    wan.setWanState(Wan.WanState.Disconneting);
            }
        }

        // The list is empty when the reply has no "index:" line.
        return (V) wanList;
    }
}
