package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

class Tr069WanCommand implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_MODIFY_TR069_WAN.ordinal();
        command.name = PonCommandType.EG_MODIFY_TR069_WAN.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        Wan wan = (Wan) RegexUtils.checkArray(1, values)[0];
        if (wan == null) {
            throw new IllegalStateException();
        } else {
            String index = wan.getIndex();
            Wan.NetModel model = wan.getNetModel();
            String cmd = "\n";
            switch (model) {
                case DHCP: {
                    cmd = String.format("prolinecmd waniptypechange ifindex %s waniptype %s", index, "dhcp");
                }
                break;
                case PPPOE: {
                    Wan.PPPoE pppoe = wan.getPppoe();
                    cmd = String.format("prolinecmd waniptypechange ifindex %s waniptype %s username %s password %s", index, "pppoe", quoteArg(pppoe.getUser()), quoteArg(pppoe.getPassword()));
                }
                break;
            }
            return cmd;
        }
    }

    private static String quoteArg(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return ((Boolean) CommandResultParser.parse(content)) ? (V) Wan.ErrorNO.SUCCESS : (V) Wan.ErrorNO.FAIL;
    }


}
