package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.Locale;

/**
 * <br>
 * 说 明 ：修改广域网为静态地址<br>
 */
class StaticWanCommand implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_MODIFY_NET_INFO_WAN.ordinal();
        command.name = PonCommandType.EG_MODIFY_NET_INFO_WAN.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        Wan wan = (Wan) RegexUtils.checkArray(1, values)[0];
        String index = wan.getIndex();
        String cmd = "\n";
        if (wan.getNetModel() == Wan.NetModel.STATIC) {
            Wan.NetInfo info = wan.getNetInfo();
            String ip = info.getIp();
            String mask = info.getMask();
            String gw = info.getGateway();
            String dns1 = info.getDns1();
            String dns2 = info.getDns2();

            cmd = String.format(Locale.ENGLISH, "prolinecmd wanchange ifindex %s ipaddr %s %s gateway %s primarydns %s", index, quoteArg(ip), quoteArg(mask), quoteArg(gw), quoteArg(dns1));
            if (!TextUtils.isEmpty(dns2)
                    && !"null".equalsIgnoreCase(dns2)
                    && !dns2.contains("null")
            ) {
                cmd += " secondarydns " + quoteArg(dns2);
            }
        }
        return cmd;
    }

    private static String quoteArg(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return ((Boolean) CommandResultParser.parse(content)) ? (V) Wan.ErrorNO.SUCCESS : (V) Wan.ErrorNO.FAIL;
    }


}
