/*
 * Builds the "ctwan add" shell line that creates a WAN from a Wan bean, and maps the reply to
 * Wan.ErrorNO. format validates the VLAN, multicast VLAN, credentials and address fields, then
 * takes each option value from the bean's enums. It takes the uplink from OnuStatus's current PON
 * type, so that type must be known before format runs. Options differ by NetModel: only bridge
 * sends the multicast VLAN, PPPoE adds credentials and static adds addresses. register adds a
 * PromptCommand for EG_CREATE_WAN with a 30000 ms timeout.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.util.ChannelConnector;
import com.ralvivan.support.util.IpUtils;

import java.security.InvalidParameterException;
import java.text.ParseException;

final class CreateWanCommand2 implements ValueCodec {

    public void register(CommandSession session) {
        if (session != null) {
            PromptCommand command = new PromptCommand();
            command.type = OnuCommand2.EG_CREATE_WAN.ordinal();
            command.name = OnuCommand2.EG_CREATE_WAN.toString();
            command.priority = 196608;
            command.timeoutMs = 30000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        String result = null;
        Wan wan = (Wan) RegexUtils.checkArray(1, args)[0];
        // A null Wan throws RuntimeException before any field is read.
        if (wan == null) throw new RuntimeException("wan is null");

        Wan.NetModel netModel = ChannelConnector.checkNotNull(wan.netModel);
        Wan.ServiceModel serviceModel = ChannelConnector.checkNotNull(wan.serviceModel);
        Wan.VlanModel vlanModel = ChannelConnector.checkNotNull(wan.vlanModel);

        int vlanID = wan.vlanID;
        int ctMulticastVlanID = wan.multicastVlanID;

        // vlan 判断
        switch (vlanModel) {
            // TAG demands a VLAN ID from 1 to 4094, so 4095 throws. UNTAG and TRANSPARENT discard
            // the ID, and both are later sent as "-1".
            case TAG:
                if (!(1 <= vlanID && vlanID <= 4094))
                    throw new InvalidParameterException("if vlanModel=TAG,else 1<=vid<=4094");
                break;
            case UNTAG:
                vlanID = -1;
                break;
            case TRANSPARENT:
                vlanID = -1;
                break;
        }

        // 组播vlan 判断
        if (!(-1 <= ctMulticastVlanID && ctMulticastVlanID <= 4095)) {
            throw new InvalidParameterException("multicastVlanID must is -1<=multicastVlanID<=4095");
        }

        String ctMulticastVlan = String.valueOf(ctMulticastVlanID);

        String servicemode;
        switch (serviceModel) {
            case INTERNET:
                servicemode = "INTERNET";
                break;
            case TR069:
                servicemode = "TR069";
                break;
            case VOIP:
                servicemode = "VOIP";
                break;
            case OTHER:
                servicemode = "OTHER";
                break;
            default:
                throw new IllegalStateException("impossible");
        }

        String vlanid;
        switch (vlanModel) {
            case TAG:
                vlanid = String.valueOf(vlanID);
                break;
            case UNTAG:
                vlanid = "-1";
                break;
            case TRANSPARENT:
                vlanid = "-1";
                break;
            default:
                throw new IllegalStateException("impossible");
        }

        String ponName;
        // The uplink comes from the OnuStatus singleton rather than from the bean. A type other
        // than GPON or EPON throws IllegalStateException, and a null type throws
        // NullPointerException at the switch.
        switch (OnuStatus.getInstance().getPonType()) {
            case GPON:
                ponName = "gpon";
                break;
            case EPON:
                ponName = "epon";
                break;
            default:
                throw new IllegalStateException("can't check pon type");
        }

        String vlanMode;
        // Only BRIDGE maps to bridge mode; the PPPoE, DHCP and static models all map to route.
        switch (netModel) {
            case BRIDGE:
                vlanMode = "bridge";
                break;
            case PPPOE:
            case DHCP:
            case STATIC:
                vlanMode = "route";
                break;
            default:
                throw new IllegalStateException("impossible");
        }

        switch (netModel) {
            case BRIDGE:
                // For example, a GPON bridge with TAG VLAN 100, multicast VLAN -1 and INTERNET
                // service gives "ctwan add --uplink gpon --mode bridge --vlan 100
                // --ctmulticastvlan -1 --servicemode INTERNET".
                result = String.format("ctwan add --uplink %s --mode %s --vlan %s --ctmulticastvlan %s --servicemode %s",
                        ponName,
                        vlanMode,
                        vlanid,
                        ctMulticastVlan,// ct绑定的组播vlan
                        servicemode
                );
                break;
            case PPPOE:
                // A missing PPPoE block is replaced by one holding "user" and "password". That
                // block is stored back into the caller's Wan, so the bean is changed as a side
                // effect.
                if (wan.pppoe == null) {
                    Wan.PPPoE pppoe = new Wan.PPPoE();
                    pppoe.setUser("user");
                    pppoe.setPassword("password");
                    wan.pppoe = pppoe;
                }
                Wan.PPPoE pppoe = ChannelConnector.checkNotNull(wan.pppoe);
                String user = pppoe.user;
                String password = pppoe.password;
                // Credentials go into the command text as they are. An empty user or password
                // throws InvalidParameterException instead.
                if (!(TextUtils.isEmpty(user) || TextUtils.isEmpty(password)))
                    result = String.format("ctwan add --uplink %s --mode %s --waniptype %s --vlan %s --username %s --password %s --servicemode %s",
                            ponName,
                            vlanMode,
                            "pppoe",
                            vlanid,
                            user,
                            password,
                            servicemode
                    );
                else
                    throw new InvalidParameterException("pppoe wan need user and password not null");
                break;
            case DHCP:
                result = String.format("ctwan add --uplink %s --mode %s --waniptype %s --vlan %s --servicemode %s",
                        ponName,
                        vlanMode,
                        "dhcp",
                        vlanid,
                        servicemode
                );
                break;
            case STATIC:
                Wan.NetInfo netInfo = ChannelConnector.checkNotNull(wan.netInfo);
                String ip = netInfo.ip;
                String mask = netInfo.mask;
                String gateway = netInfo.gateway;
                String dns1 = netInfo.dns1;
                String dns2 = netInfo.dns2;
                // IP, mask, gateway and primary DNS must each pass IpUtils.isValidIp, or the whole
                // call throws.
                if (!(IpUtils.isValidIp(ip) && IpUtils.isValidIp(mask)
                        && IpUtils.isValidIp(gateway) && IpUtils.isValidIp(dns1))) {
                    throw new InvalidParameterException("ip config is invalided");
                }
                // The secondary DNS is optional: an invalid or empty value just drops
                // --secondarydns instead of failing. The mask follows the IP as the second
                // --ipaddr value.
                if (IpUtils.isValidIp(dns2))
                    result = String.format("ctwan add --uplink %s --mode %s --waniptype %s --vlan %s --ipaddr %s %s --gateway %s --primarydns %s --secondarydns %s --servicemode %s",
                            ponName,
                            vlanMode,
                            "static",
                            vlanid,
                            ip, // ip
                            mask, // netmask
                            gateway, // gateway
                            dns1, // dns1
                            dns2, // dns2
                            servicemode
                    );
                else
                    result = String.format("ctwan add --uplink %s --mode %s --waniptype %s --vlan %s --ipaddr %s %s --gateway %s --primarydns %s --servicemode %s",
                            ponName,
                            vlanMode,
                            "static",
                            vlanid,
                            ip, // ip
                            mask, // netmask
                            gateway, // gateway
                            dns1, // dns1
                            servicemode
                    );
                break;
            default:
                throw new IllegalStateException("impossible");
        }
        return result;
    }

    @Override
    public <V> V parse(String raw) throws ParseException {
        // The result is read as a Boolean and unboxed, so parseSuccess must return a non-null
        // Boolean here. true maps to SUCCESS and false to FAIL.
        Boolean success = MacParser.<Boolean>parseSuccess(raw);
        if (success.booleanValue()) {
            return (V) Wan.ErrorNO.SUCCESS;
        } else {
            return (V) Wan.ErrorNO.FAIL;
        }
    }
}
