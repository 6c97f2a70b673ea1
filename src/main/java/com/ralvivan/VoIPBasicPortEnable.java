/*
 * Maps the port-enable flag of a VoIP bean to a tcapi set of the Enable key in VoIPBasic_Entry0,
 * queued on a session with this instance as the command's parser.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoIPBasicPortEnable implements ValueCodec {

	public void register(CommandSession session) {

		if(session != null) {
			Command commmad = new RestoreDefaultCommand();
			commmad.type = PonCommandType.EG_SET_VOIPBASIC_PORTENABLE.ordinal();
			commmad.name = PonCommandType.EG_SET_VOIPBASIC_PORTENABLE.toString();
			
			commmad.priority = 196608;
			commmad.timeoutMs = 17000;
			commmad.parser = this;
			session.addCommand(commmad);
		
		}
	}

	@Override
	public String format(Object... objects) {
		
        // Takes the first element of what RegexUtils.checkArray(1, objects) returns; a null bean
        // is rejected with IllegalStateException before the flag is read.
        final VoIP voip = (VoIP) RegexUtils.checkArray(1, objects)[0];
        
		if(voip == null)
			throw new IllegalStateException();
		
		// true is written as "Yes" and false as "No".
		return voip.isVoIPBasicPortEnable()
				? "tcapi set VoIPBasic_Entry0 Enable Yes"
				: "tcapi set VoIPBasic_Entry0 Enable No" ;
	}

	@Override
	public <V> V parse(String cmdResult) throws ParseException {
		return CommandResultParser.parse(cmdResult);
	}

}
