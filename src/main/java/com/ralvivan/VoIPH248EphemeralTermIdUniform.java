/*
 * Turns a VoIP bean's EphemeralTermIDUniform flag into a tcapi set in VoIPH248_Common and queues
 * it on a session with this instance as the command's parser.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoIPH248EphemeralTermIdUniform implements ValueCodec {

	public void register(CommandSession session) {

		if(session != null) {
			Command commmad = new RestoreDefaultCommand();
			commmad.type = PonCommandType.EG_SET_VOIDH248_EPHEMERALTERMIDUNIFORM.ordinal();
			commmad.name = PonCommandType.EG_SET_VOIDH248_EPHEMERALTERMIDUNIFORM.toString();
			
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
		
		// The boolean is sent as a number, true as 1 and false as 0, so a true flag yields
		// "EphemeralTermIDUniform 1".
		return String.format("tcapi set VoIPH248_Common EphemeralTermIDUniform %d",voip.isVoIPH248EphemeralTermIDUniform()?1:0);
	}

	@Override
	public <V> V parse(String cmdResult) throws ParseException {
		return CommandResultParser.parse(cmdResult);
	}
	


	
}
