/*
 * Stores a VoIP bean's MGControler value as MediaGatewayControler in VoIPH248_Common through a
 * queued tcapi set with a single-quoted argument.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoIPH248MgControler implements ValueCodec {

	public void register(CommandSession session) {

		if(session != null) {
			Command commmad = new RestoreDefaultCommand();
			commmad.type = PonCommandType.EG_SET_VOIPH248_MGCONTROLER.ordinal();
			commmad.name = PonCommandType.EG_SET_VOIPH248_MGCONTROLER.toString();
			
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
		
		return String.format("tcapi set VoIPH248_Common MediaGatewayControler %s",quote(voip.getVoIPH248MGControler()));
	}

	/**
	 * Wraps the value in single quotes and replaces each inner ' with '\'', keeping it one
	 * argument; m'c becomes 'm'\''c' and a null value becomes 'null'.
	 */
	private static String quote(Object value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	@Override
	public <V> V parse(String cmdResult) throws ParseException {
		return CommandResultParser.parse(cmdResult);
	}
	


	
}
