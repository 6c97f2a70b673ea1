package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/**
 * Turns the SIP display name of a VoIP bean into a quoted tcapi set for VoIPBasic_Entry0 and
 * registers it on a session with this instance as the parser.
 */
class VoIPBasicSipDisplayName implements ValueCodec {

	public void register(CommandSession session) {

		if(session != null) {
			Command commmad = new RestoreDefaultCommand();
			commmad.type = PonCommandType.EG_SET_VOIPBASIC_SIPDISPLAYNAME.ordinal();
			commmad.name = PonCommandType.EG_SET_VOIPBASIC_SIPDISPLAYNAME.toString();
			
			commmad.priority = 196608;
			commmad.timeoutMs = 17000;
			commmad.parser = this;
			session.addCommand(commmad);
		
		}
	}

	@Override
	public String format(Object... objects) {
		
        // The first element of the checked array must be a VoIP, or the cast throws
        // ClassCastException; a null element ends in IllegalStateException instead.
        final VoIP voip = (VoIP) RegexUtils.checkArray(1, objects)[0];
        
		if(voip == null)
			throw new IllegalStateException();
		
		return String.format("tcapi set VoIPBasic_Entry0 SIPDisplayName %s",quote(voip.getVoIPBasicSIPDisplayName()));
	}

	private static String quote(Object value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	@Override
	public <V> V parse(String cmdResult) throws ParseException {
		return CommandResultParser.parse(cmdResult);
	}

}
