/*
 * Queues a tcapi set of SIPAuthenticationName in VoIPBasic_Entry0 built from a VoIP bean; the bean
 * value passes through quote before it is placed in the command.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoIPBasicSipAuthName implements ValueCodec {

	public void register(CommandSession session) {

		if(session != null) {
			Command commmad = new RestoreDefaultCommand();
			commmad.type = PonCommandType.EG_SET_VOIPBASIC_SIPAUTHNAME.ordinal();
			commmad.name = PonCommandType.EG_SET_VOIPBASIC_SIPAUTHNAME.toString();
			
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
		
		return String.format("tcapi set VoIPBasic_Entry0 SIPAuthenticationName %s",quote(voip.getVoIPBasicSIPAuthenticationName()));
	}

	/**
	 * Encloses the value in single quotes and replaces each inner quote with '\'', so a name such
	 * as o'k becomes 'o'\''k'; a null value prints as 'null'.
	 */
	private static String quote(Object value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	@Override
	public <V> V parse(String cmdResult) throws ParseException {
		return CommandResultParser.parse(cmdResult);
	}
	

}
