package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.Locale;

/**
 * 修改广域网为 PPPoE地址
 */

class PppoeWanCommand implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_MODIFY_PPPOE_WAN.ordinal();
        command.name = PonCommandType.EG_MODIFY_PPPOE_WAN.toString();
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
        if (wan.getNetModel() == Wan.NetModel.PPPOE) {
            Wan.PPPoE pppoe = wan.getPppoe();
            String user = pppoe.getUser();
            String pwd = pppoe.getPassword();
            cmd = String.format(Locale.ENGLISH, "prolinecmd wanchange ifindex %s username %s password %s", index, shellQuote(user), shellQuote(pwd));
        }
        return cmd;
    }

    private static String shellQuote(String s) {
        if (s == null)
            return null;
        return "'" + s.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return ((Boolean) CommandResultParser.parse(content)) ? (V) Wan.ErrorNO.SUCCESS : (V) Wan.ErrorNO.FAIL;
    }


}
