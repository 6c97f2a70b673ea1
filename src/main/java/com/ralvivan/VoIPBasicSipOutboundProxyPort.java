/*
 * Queues a tcapi set of SIPOutboundProxyPort in VoIPBasic_Common taken from a VoIP bean,
 * registered under the SIPOUTBOUNDPROXYADDR_PORT command type.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoIPBasicSipOutboundProxyPort implements ValueCodec {

	public void register(CommandSession session) {

		if(session != null) {
			Command commmad = new RestoreDefaultCommand();
			commmad.type = PonCommandType.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR_PORT.ordinal();
			commmad.name = PonCommandType.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR_PORT.toString();
			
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
		
		// Unlike the address, the port is not quoted; %d writes it in decimal, so 5060 becomes
		// "SIPOutboundProxyPort 5060", and a non-integral getter result would make the format
		// throw.
		return String.format("tcapi set VoIPBasic_Common SIPOutboundProxyPort %d",voip.getVoIPBasicSIPOutboundProxyPort());
	}

	@Override
	public <V> V parse(String cmdResult) throws ParseException {
		return CommandResultParser.parse(cmdResult);
	}
	


	
}
