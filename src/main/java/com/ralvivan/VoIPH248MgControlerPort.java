/*
 * Queues the tcapi set for MediaGatewayControlerPort in VoIPH248_Common, taking the port from a
 * VoIP bean and parsing the reply with CommandResultParser.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoIPH248MgControlerPort implements ValueCodec {

	public void register(CommandSession session) {

		if(session != null) {
			Command commmad = new RestoreDefaultCommand();
			commmad.type = PonCommandType.EG_SET_VOIPH248_MGCONTROLER_PORT.ordinal();
			commmad.name = PonCommandType.EG_SET_VOIPH248_MGCONTROLER_PORT.toString();
			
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
		
		// %d puts the port in as an unquoted decimal number, so 5000 gives
		// "MediaGatewayControlerPort 5000"; a non-integral getter result would make String.format
		// throw.
		return String.format("tcapi set VoIPH248_Common MediaGatewayControlerPort %d",voip.getVoIPH248MGControlerPort());
	}

	@Override
	public <V> V parse(String cmdResult) throws ParseException {
		return CommandResultParser.parse(cmdResult);
	}
	


	
}
