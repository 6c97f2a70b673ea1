package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.util.ChannelConnector;
import com.ralvivan.support.util.IpUtils;

import java.security.InvalidParameterException;
import java.text.ParseException;
import java.util.Locale;

/**
 * 新建WAN：prolinecmd wanadd ...，输出含 Usage: 为失败
 */
class CreateWanCommand3 implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_CREATE_WAN.ordinal();
        command.name = PonCommandType.EG_CREATE_WAN.toString();
        command.priority = 196608;
        command.timeoutMs = 30000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        Wan wan = (Wan) RegexUtils.checkArray(1, values)[0];
        if (wan == null) {
            throw new IllegalStateException();
        }
        Wan.NetModel netModel = ChannelConnector.checkNotNull(wan.netModel);
        Wan.ServiceModel serviceModel = ChannelConnector.checkNotNull(wan.serviceModel);
        Wan.VlanModel vlanModel = ChannelConnector.checkNotNull(wan.vlanModel);
        String service;
        switch (serviceModel) {
            case TR069:
                service = "TR069";
                break;
            case VOIP:
                service = "VOIP";
                break;
            case INTERNET:
                service = "INTERNET";
                break;
            case OTHER:
                service = "OTHER";
                break;
            default:
                throw new IllegalStateException("impossible");
        }
        // 4096: untagged, 4097: transparent
        int vlan;
        switch (vlanModel) {
            case TAG:
                vlan = wan.vlanID;
                if (vlan < 1 || vlan > 4094) {
                    throw new InvalidParameterException("if vlanModel=TAG,then 1<=vid<=4094");
                }
                break;
            case TRANSPARENT:
                vlan = 4097;
                break;
            default:
                vlan = 4096;
                break;
        }
        int multicastVlan = wan.multicastVlanID;
        if (multicastVlan < 1 || multicastVlan > 4094) {
            multicastVlan = 1;
        }
        switch (netModel) {
            case BRIDGE:
                return String.format(Locale.ENGLISH, "prolinecmd wanadd mode Bridge vlan %d servicemode %s multicastvlan %d",
                        vlan, service, multicastVlan);
            case PPPOE: {
                Wan.PPPoE pppoe = ChannelConnector.checkNotNull(wan.pppoe);
                if (TextUtils.isEmpty(pppoe.user) || TextUtils.isEmpty(pppoe.password)) {
                    throw new InvalidParameterException("pppoe wan need user and password not null");
                }
                return String.format(Locale.ENGLISH, "prolinecmd wanadd mode Route waniptype pppoe vlan %d username %s password %s servicemode %s multicastvlan %d",
                        vlan, shellQuote(pppoe.user), shellQuote(pppoe.password), service, multicastVlan);
            }
            case STATIC: {
                Wan.NetInfo netInfo = ChannelConnector.checkNotNull(wan.netInfo);
                if (!(IpUtils.isValidIp(netInfo.ip) && IpUtils.isValidIp(netInfo.mask)
                        && IpUtils.isValidIp(netInfo.gateway) && IpUtils.isValidIp(netInfo.dns1))) {
                    throw new InvalidParameterException("ip config is invalided");
                }
                return String.format(Locale.ENGLISH, "prolinecmd wanadd mode Route waniptype static vlan %d ipaddr %s %s gateway %s primarydns %s %s servicemode %s multicastvlan %d",
                        vlan, netInfo.ip, netInfo.mask, netInfo.gateway, netInfo.dns1,
                        IpUtils.isValidIp(netInfo.dns2) ? "secondarydns " + netInfo.dns2 : "", service, multicastVlan);
            }
            case DHCP:
                return String.format(Locale.ENGLISH, "prolinecmd wanadd mode Route waniptype dhcp vlan %d servicemode %s multicastvlan %d",
                        vlan, service, multicastVlan);
            default:
                throw new IllegalStateException("impossible");
        }
    }

    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        if (TextUtils.isEmpty(content)) {
            throw new ParseException("命令没有返回", 0);
        }
        return content.contains("Usage:") ? (V) Wan.ErrorNO.FAIL : (V) Wan.ErrorNO.SUCCESS;
    }
}
