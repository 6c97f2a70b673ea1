/*
 * Queues the tcapi set that stores a VoIP bean's SIP display number in VoIPBasic_Entry0; the
 * number is sent as quoted text, not through %d.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoIPBasicSipDisplayNumber implements ValueCodec {

	public void register(CommandSession session) {

		if(session != null) {
			Command commmad = new RestoreDefaultCommand();
			commmad.type = PonCommandType.EG_SET_VOIPBASIC_SIPDISPLAYNUMBER.ordinal();
			commmad.name = PonCommandType.EG_SET_VOIPBASIC_SIPDISPLAYNUMBER.toString();
			
			commmad.priority = 196608;
			commmad.timeoutMs = 17000;
			commmad.parser = this;
			session.addCommand(commmad);
		
		}
	}

	@Override
	public String format(Object... objects) {
		
        final VoIP voip = (VoIP) RegexUtils.checkArray(1, objects)[0];
        
		if(voip == null)
			throw new IllegalStateException();
		
		return String.format("tcapi set VoIPBasic_Entry0 SIPDisplayNumber %s",quote(voip.getVoIPBasicSIPDisplayNumber()));
	}

	/**
	 * Quoting keeps spaces and shell metacharacters inside one argument: each ' becomes '\'' and
	 * the whole value is wrapped in single quotes, so 12 3 becomes '12 3'.
	 */
	private static String quote(Object value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	@Override
	public <V> V parse(String cmdResult) throws ParseException {
		return CommandResultParser.parse(cmdResult);
	}
	


	
}
