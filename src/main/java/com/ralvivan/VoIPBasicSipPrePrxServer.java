/*
 * Writes the SIPPrePrxServer value of a VoIP bean into VoIPBasic_Common by formatting and queuing
 * a tcapi set command, with this instance serving as the parser.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoIPBasicSipPrePrxServer implements ValueCodec {

	public void register(CommandSession session) {

		if(session != null) {
			Command commmad = new RestoreDefaultCommand();
			commmad.type = PonCommandType.EG_SET_VOIPBASIC_SIPPREPRXSERVER.ordinal();
			commmad.name = PonCommandType.EG_SET_VOIPBASIC_SIPPREPRXSERVER.toString();
			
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
		
		return String.format("tcapi set VoIPBasic_Common SIPPrePrxServer %s",quote(voip.getVoIPBasicSIPPrePrxServer()));
	}

	/**
	 * Returns the value as one single-quoted word with each inner ' replaced by '\''; a'b becomes
	 * 'a'\''b' and a null value becomes 'null'.
	 */
	private static String quote(Object value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	@Override
	public <V> V parse(String cmdResult) throws ParseException {
		return CommandResultParser.parse(cmdResult);
	}
	

}
