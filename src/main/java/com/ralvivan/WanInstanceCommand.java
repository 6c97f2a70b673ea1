/*
 * Fetches one test WAN connection by instance number and parses the device's key:value reply into
 * a Wan with its PPPoE and NetInfo parts. format stores the instance number on the object, and
 * parse copies it into the result, so each command object holds one request's state between the
 * two calls. register gives it a 34-second timeout, double that of the setting commands.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

class WanInstanceCommand implements ValueCodec {

    /**
     * Set by format and read by parse, so a command object must be formatted before its reply is
     * parsed.
     */
    private String instanceNo;

    public void register(CommandSession commandSession) {
        CommandPrompt command = new CommandPrompt();
        command.type = OnuCommand.EG_GET_WAN_INSTANCE.ordinal();
        command.name = OnuCommand.EG_GET_WAN_INSTANCE.toString();
        command.priority = 196608;
        command.parser = this;
        command.timeoutMs = 34_000;
        commandSession.addCommand(command);
    }


    @Override
    public String format(Object... objects) {
        instanceNo = (String) RegexUtils.checkArray(1, objects)[0];
        if (TextUtils.isEmpty(instanceNo)) {
            throw new RuntimeException("参数错误！没有wan连接实例号！");
        }
        return String.format("sendcmd 71 wancdbg showtestwan %s", instanceNo);
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        Wan result = new Wan();
        Wan.PPPoE pppoe = new Wan.PPPoE();
        Wan.NetInfo netInfo = new Wan.NetInfo();
        // The interface name and the index both come from the stored instance number, not from the
        // reply, and are set before the empty check.
        result.setInterfaceName(instanceNo);
        result.setIndex(instanceNo);
        if (TextUtils.isEmpty(s)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = s.split("\r\n");
        for (String line : lines) {
            // The DNS line holds several comma-separated key:value pairs, kept untrimmed; for
            // example, DNS1:a,DNS2:b sets dns1 to a and dns2 to b. Only a line that starts with
            // DNS1 takes this path.
            if (line.startsWith("DNS1")) {
                String[] dnsTemp = line.split(",");
                if (dnsTemp.length > 0) {
                    for (String dns : dnsTemp) {
                        String[] grp = dns.split(":");
                        if (grp.length > 1) {
                            if (grp[0].contains("DNS1")) {
                                netInfo.setDns1(grp[1]);
                            } else if (grp[0].contains("DNS2")) {
                                netInfo.setDns2(grp[1]);
                            } else if (grp[0].contains("DNS3")) {
                            }
                        }
                    }
                }
            } else {
                // Every other line is split at each colon, and only temp[1] is used, so a value
                // with its own colon is cut short: Pwd:ab:cd stores ab as the password.
                final String[] temp = line.split(":");
                if (temp.length >= 2) {
                    // mode is compared exactly, while the other keys use contains, so a Vlan mode
                    // line is not read as the network mode.
                    if ("mode".equals(temp[0])) {
                        if (temp[1].contains("PPPoE")) {
                            result.setNetModel(Wan.NetModel.PPPOE);
                        } else if (temp[1].contains("Bridge")) {
                            result.setNetModel(Wan.NetModel.BRIDGE);
                        } else if (temp[1].contains("Static")) {
                            result.setNetModel(Wan.NetModel.STATIC);
                        } else if (temp[1].contains("DHCP")) {
                            result.setNetModel(Wan.NetModel.DHCP);
                        }
                    } else if (temp[0].contains("WANC Name")) {
                        result.setName(temp[1]);
                    } else if (temp[0].contains("NAT Enabled:")) {

                    } else if (temp[0].contains("Vlan mode")) {
                        if (temp[1].contains("Tag")) {
                            result.setVlanModel(Wan.VlanModel.TAG);
                        } else if (temp[1].contains("Untag")) {
                            result.setVlanModel(Wan.VlanModel.UNTAG);
                        } else if (temp[1].contains("Transparent")) {
                            result.setVlanModel(Wan.VlanModel.TRANSPARENT);
                        }
                    } else if (temp[0].contains("VLAN ID")) {
                        // Integer.parseInt throws NumberFormatException on a non-numeric or
                        // space-padded value such as " 100", and that exception leaves parse
                        // rather than a ParseException.
                        result.setVlanID(Integer.parseInt(temp[1]));
                    } else if (temp[0].contains("IP Address")) {
                        netInfo.setIp(temp[1]);
                    } else if (temp[0].contains("conn_status")) {
                        String statusStr = temp[1];
                        // Only Connected and Connecting are told apart, ignoring case. Any other
                        // text, including one with a leading space, yields DisConnected.
                        if ("Connected".equalsIgnoreCase(statusStr)) {
                            result.setWanState(Wan.WanState.Connected);
                        } else if ("Connecting".equalsIgnoreCase(statusStr)) {
                            result.setWanState(Wan.WanState.Connecting);
                        } else {
                            result.setWanState(Wan.WanState.DisConnected);
                        }
                    } else if (temp[0].contains("SubnetMask")) {
                        netInfo.setMask(temp[1]);
                    } else if (temp[0].contains("GateWay")) {
                        netInfo.setGateway(temp[1]);
                    } else if (temp[0].contains("Username")) {
                        pppoe.setUser(temp[1]);
                    } else if (temp[0].contains("Pwd")) {
                        pppoe.setPassword(temp[1]);
                    } else if (temp[0].contains("Servlist")) {
                        String[] servList = temp[1].split(",");
                        if (servList.length > 0) {
                            // Each listed service overwrites the one before, so INTERNET,TR069
                            // leaves the service model at TR069.
                            for (String s1 : servList) {
                                if (s1.contains("INTERNET")) {
                                    result.setServiceModel(Wan.ServiceModel.INTERNET);
                                } else if (s1.contains("VOIP")) {
                                    result.setServiceModel(Wan.ServiceModel.VOIP);
                                } else if (s1.contains("TR069")) {
                                    result.setServiceModel(Wan.ServiceModel.TR069);
                                } else if (s1.contains("Other")) {
                                    result.setServiceModel(Wan.ServiceModel.OTHER);
                                }
                            }
                        }

                    }
                }
            }
        }
        // PPPoE and NetInfo are attached whatever the mode, so a bridge or DHCP WAN still carries
        // parts that are empty or only partly filled.
        result.setPppoe(pppoe);
        result.setNetInfo(netInfo);
        return (V)result;
    }
}
