/*
 * Builds BeanOnuWanInstance objects from the line-oriented waninfo output. A WanMode line opens a
 * new current instance, and each recognised line after it fills a field of that instance until the
 * next WanMode. The isDhcp flag, set from the WanMode value, decides whether WanIPType lines may
 * set the network mode. The finished list goes under key_param_wan_instance_list. parseResponse is
 * synchronized on this codec object, though all its working state is local.
 */
package com.ralvivan;

import static com.ralvivan.OnuStates.BusinessType.ONU_BUSINESS_INTERNET;
import static com.ralvivan.OnuStates.BusinessType.ONU_BUSINESS_OTHER;
import static com.ralvivan.OnuStates.BusinessType.ONU_BUSINESS_TR069;
import static com.ralvivan.OnuStates.BusinessType.ONU_BUSINESS_VOIP;
import static com.ralvivan.OnuStates.NetworkMode.ONU_NET_BRIDGE;
import static com.ralvivan.OnuStates.NetworkMode.ONU_NET_DHCP;
import static com.ralvivan.OnuStates.NetworkMode.ONU_NET_PPPOE;
import static com.ralvivan.OnuStates.NetworkMode.ONU_NET_STATIC;
import static com.ralvivan.OnuStates.VlanMode.ONU_VLAN_TAG;
import static com.ralvivan.OnuStates.VlanMode.ONU_VLAN_TRANSPARENT;
import static com.ralvivan.OnuStates.VlanMode.ONU_VLAN_UNTAG;

import android.text.TextUtils;

import com.ralvivan.OnuStates.BusinessType;
import com.ralvivan.support.onu.bean.BeanOnuWanInstance;
import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses the waninfo display output into a list of WAN instances, one per WanMode line. A null
 * repository enqueues nothing.
 */
class WanInfoCommand3 implements OnuCmdCodec {
    /**
     * Unlike the other commands here, this register declares no checked exception, and addCmd
     * failures propagate unwrapped.
     */
    public void register(CmdRepository repository) {
        if (repository != null) {
            CmdBean cmdWanInfo = new CmdBean();
            cmdWanInfo.setCmdId(CmdId.EG_GET_WAN_INFO.ordinal());
            cmdWanInfo.setCmdName(CmdId.EG_GET_WAN_INFO.toString());
            cmdWanInfo.setAttr(197121);
            cmdWanInfo.setResultParser(this);
            cmdWanInfo.setCodec(this);
            repository.addCmd(cmdWanInfo);
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return "prolinecmd waninfo display";
    }

    @Override
    public synchronized HashMap<String, Object> parseResponse(String response) throws ParseException {
        ArrayList<BeanOnuWanInstance> list = new ArrayList<>();
        HashMap<String, Object> result = new HashMap<>();
        // isDhcp carries over between instances. A WanMode value with neither Bridge nor Route
        // leaves the flag as the previous instance set it.
        boolean isDhcp = false;
        BeanOnuWanInstance instance = null;

        if(TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] array = response.split("\r\n");
        for(String str:array) {
            if(!TextUtils.isEmpty(str)) {
                // WanMode is tested first, so any line containing it starts a new instance. The
                // instance joins the list at once, and later setters change that same object in
                // place.
                if(str.contains("WanMode")) {
                    instance = new BeanOnuWanInstance();
                    String s = CmdResultParser.splitAndTrimAfter(str,"=");
                    // Bridge instances get ONU_NET_BRIDGE here. Route instances get their mode
                    // later from a WanIPType line.
                    if(s.contains("Bridge")) {
                        instance.setMode(ONU_NET_BRIDGE);
                        isDhcp = false;
                    } else if(s.contains("Route")) {
                        isDhcp = true;
                    }

                    list.add(instance);
                } else if(str.contains("Username")) {
                    // Lines before the first WanMode have no instance, and the null checks make
                    // them no-ops.
                    if(instance != null) {
                        instance.setUsername(CmdResultParser.splitAndTrimAfter(str,"="));
                    }
                } else if(str.contains("GUIInterfaceName")) {
                    if(instance != null) {
                        String s = CmdResultParser.splitAndTrimAfter(str,"=");
                        // The full GUIInterfaceName is kept, and the value extracted from it
                        // serves as both WAN name and interface name.
                        String index = CmdResultParser.extractNumber(s);
                        instance.setGuiInterfaceName(s);
                        instance.setWanName(index);
                        instance.setInterfaceName(index);

                        // Only the first matching business label is recorded, checked in the order
                        // INTERNET, TR069, VOIP, OTHER. A name containing both TR069 and INTERNET
                        // yields only ONU_BUSINESS_INTERNET. A name with none of them yields an
                        // empty list.
                        ArrayList<BusinessType> businessTypes = new ArrayList<>();
                        if(s.contains("INTERNET")) {
                            businessTypes.add(ONU_BUSINESS_INTERNET);
                        } else if(s.contains("TR069")) {
                            businessTypes.add(ONU_BUSINESS_TR069);
                        } else if(s.contains("VOIP")) {
                            businessTypes.add(ONU_BUSINESS_VOIP);
                        } else if(s.contains("OTHER")) {
                            businessTypes.add(ONU_BUSINESS_OTHER);
                        }
                        instance.setBusinessTypes(businessTypes);
                    }
                } else if(str.contains("WanIPType") && isDhcp) {
                    String s = CmdResultParser.splitAndTrimAfter(str,"=");
                    if(s.contains("pppoe")) {
                        instance.setMode(ONU_NET_PPPOE);
                    } else if(s.contains("dhcp")) {
                        instance.setMode(ONU_NET_DHCP);
                    } else if(s.contains("static")) {
                        instance.setMode(ONU_NET_STATIC);
                    }
                } else if(str.contains("VLANID")) {
                    // Example: 4096 sets untagged mode and 4097 sets transparent mode. Any other
                    // number sets tagged mode with that id, so 100 gives ONU_VLAN_TAG with vlanId
                    // 100. The tests are substring checks, so a value such as 40961 also contains
                    // 4096 and is treated as untagged.
                    String s = CmdResultParser.extractNumber(str);
                    if(s.contains("4096")) {
                        if(instance != null) {
                            instance.setVlanMode(ONU_VLAN_UNTAG);
                            instance.setVlanId(4096);
                        }
                    }

                    if(s.contains("4097")) {
                        if(instance != null) {
                            instance.setVlanMode(ONU_VLAN_TRANSPARENT);
                            instance.setVlanId(4097);
                        }
                    } else if(!s.contains("4096")) {
                        if(instance != null && !TextUtils.isEmpty(s)) {
                            instance.setVlanMode(ONU_VLAN_TAG);
                            instance.setVlanId(Integer.parseInt(s));
                        }
                    }
                } else if(str.contains("MulticastVID")) {
                    String s = CmdResultParser.extractNumber(str);
                    if(instance != null && !TextUtils.isEmpty(s)) {
                        instance.setMulticastVlanId(Integer.parseInt(s));
                    }
                } else if(str.contains("Password")) {
                    if(instance != null) {
                        instance.setPassword(CmdResultParser.splitAndTrimAfter(str,"="));
                    }
                } else if(str.contains("IP") && !str.contains("WanIPType")) {
                    if(instance != null) {
                        instance.setIp(CmdResultParser.splitAndTrimAfter(str,"="));
                    }
                } else if(str.contains("NetMask")) {
                    if(instance != null) {
                        instance.setNetMask(CmdResultParser.splitAndTrimAfter(str,"="));
                    }
                } else if(str.contains("GateWay")) {
                    if(instance != null) {
                        instance.setGateway(CmdResultParser.splitAndTrimAfter(str,"="));
                    }
                } else if(str.contains("SecDNS")) {
                    if(instance != null) {
                        instance.setSecDns(CmdResultParser.splitAndTrimAfter(str,"="));
                    }
                } else if(str.contains("DNS")) {
                    if(instance != null) {
                        instance.setDns(CmdResultParser.splitAndTrimAfter(str,"="));
                    }
                } else if(str.contains("ConnectionError")) {
                    String s = CmdResultParser.splitAndTrimAfter(str,"=");
                    if(instance != null) {
                        if (s.contains("Connecting")) {
                            instance.setConnState("Connecting");
                        } else if (s.contains("Not Connected")) {
                            instance.setConnState("Not Connected");
                        } else if (s.contains("Connected")) {
                            instance.setConnState("Connected");
                        } else {
                            instance.setConnState("Not Connected");
                        }
                    }
                }
            }
        }

        // When no WanMode line is found, the key still maps to an empty list.
        result.put("key_param_wan_instance_list", list);
        return result;
    }
}
