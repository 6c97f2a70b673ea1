/*
 * Writes the registrar server value of a VoIP bean into VoIPBasic_Common through a queued tcapi
 * set command; format quotes the value and parse defers to CommandResultParser.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoIPBasicRegistrarServer implements ValueCodec {

	public void register(CommandSession session) {

		if(session != null) {
			Command commmad = new RestoreDefaultCommand();
			commmad.type = PonCommandType.EG_SET_VOIPBASIC_REGISTSERVER.ordinal();
			commmad.name = PonCommandType.EG_SET_VOIPBASIC_REGISTSERVER.toString();
			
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
		
		return String.format("tcapi set VoIPBasic_Common RegistrarServer %s",quote(voip.getVoIPBasicRegistrarServer()));
	}

	/**
	 * Single-quotes the text and rewrites each inner quote as '\'' so it stays one shell word,
	 * e.g. a'b becomes 'a'\''b'; a null value becomes 'null'.
	 */
	private static String quote(Object value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	@Override
	public <V> V parse(String cmdResult) throws ParseException {
		return CommandResultParser.parse(cmdResult);
	}
	


	
}
