package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/**
 * <br>
 * 说 明 ：修改VoIP中SIPDomain的信息。<br>
 */
class SipDomainCommand implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_SET_VOIPADVANCED_SIPDOMAIN.ordinal();
        command.name = PonCommandType.EG_SET_VOIPADVANCED_SIPDOMAIN.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        VoIP voIP = (VoIP) RegexUtils.checkArray(1, values)[0];
        if (voIP != null) {
            String pwd = voIP.getVoIPAdvancedSIPDomain();
            return String.format("tcapi set VoIPAdvanced_Common SIPDomain %s", pwd);
        } else {
            throw new IllegalStateException();
        }

    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return CommandResultParser.parse(content);
    }

}
