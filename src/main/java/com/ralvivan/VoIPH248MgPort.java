/*
 * Queues a tcapi set that writes a VoIP bean's MG port to MediaGatewayPort in VoIPH248_Common,
 * with this instance set as the command's parser.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoIPH248MgPort implements ValueCodec {

	public void register(CommandSession session) {

		if(session != null) {
			Command commmad = new RestoreDefaultCommand();
			commmad.type = PonCommandType.EG_SET_VOIPH248_MGPORT.ordinal();
			commmad.name = PonCommandType.EG_SET_VOIPH248_MGPORT.toString();
			
			commmad.priority = 196608;
			commmad.timeoutMs = 17000;
			commmad.parser = this;
			session.addCommand(commmad);
		
		}
	}

	@Override
	public String format(Object... objects) {
		
        // The bean comes from element 0 of the checked array and a null bean is rejected before
        // the port is read; a port of 5000 yields "MediaGatewayPort 5000".
        final VoIP voip = (VoIP) RegexUtils.checkArray(1, objects)[0];
        
		if(voip == null)
			throw new IllegalStateException();
		
		return String.format("tcapi set VoIPH248_Common MediaGatewayPort %d",voip.getVoIPH248MGPort());
	}

	@Override
	public <V> V parse(String cmdResult) throws ParseException {
		return CommandResultParser.parse(cmdResult);
	}
	


	
}
