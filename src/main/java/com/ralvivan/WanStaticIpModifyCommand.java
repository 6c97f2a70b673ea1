/*
 * Registers a command that sets a static IP configuration on one WAN and maps the shared boolean
 * parse to a Wan.ErrorNO. format checks the addresses before building the command line.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.util.IpUtils;

import java.security.InvalidParameterException;
import java.text.ParseException;

class WanStaticIpModifyCommand implements ValueCodec {


    public void register(CommandSession commandSession) {
        if (commandSession != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_MODI_WAN_STATICIP.ordinal();
            command.name = PonCommandType.EG_MODI_WAN_STATICIP.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... paras) {
        Wan wan = (Wan) RegexUtils.checkArray(1, paras)[0];
        if (wan == null) {
            throw new IllegalStateException();
        }
        String index = wan.getIndex();
        Wan.NetInfo netInfo = wan.getNetInfo();
        String ip = netInfo.getIp();
        String mask = netInfo.getMask();
        String gateway = netInfo.gateway;
        String local_dns = netInfo.getDns1();
        String secondary_dns = netInfo.getDns2();

        // IP, mask, gateway and primary DNS must all pass IpUtils.isValidAddress, otherwise
        // InvalidParameterException is thrown; the secondary DNS is optional and not checked.
        if (!(IpUtils.isValidAddress(ip) && IpUtils.isValidAddress(mask) && IpUtils.isValidAddress(gateway)
                && IpUtils.isValidAddress(local_dns))) {
            throw new InvalidParameterException("ip config is invalided");
        }
        return String.format("prolinecmd wanchange ifindex %s ipaddr %s %s gateway %s primarydns %s %s ", wan.getIndex(),
                quoteArg(ip), quoteArg(mask), quoteArg(gateway), quoteArg(local_dns), TextUtils.isEmpty(secondary_dns) ? ""
                        : "secondarydns " + quoteArg(secondary_dns));
    }

    /**
     * Same quoting as the PPPoE command: single quotes, with each embedded quote written as '\''.
     */
    private static String quoteArg(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parse(String result) throws ParseException {
        // true from CommandResultParser gives SUCCESS, false gives FAIL.
        return (V) (((Boolean) CommandResultParser.parse(result)).booleanValue() ? Wan.ErrorNO.SUCCESS : Wan.ErrorNO.FAIL);
    }

}
