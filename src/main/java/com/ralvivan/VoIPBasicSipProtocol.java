/*
 * Chooses the signalling protocol name for VoIPBasic_Common from the enum held by a VoIP bean and
 * queues the matching tcapi set. Only SIP and IMSSIP map to their own text; any other constant is
 * sent as H.248.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

class VoIPBasicSipProtocol implements ValueCodec {

	public void register(CommandSession session) {

		if(session != null) {
			Command commmad = new RestoreDefaultCommand();
			commmad.type = PonCommandType.EG_SET_VOIPBASIC_SIPPROTOCOL.ordinal();
			commmad.name = PonCommandType.EG_SET_VOIPBASIC_SIPPROTOCOL.toString();
			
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

		final VoIPCommon.SIPProtocol cSIPProtocol = voip.getVoIPSIPProtocol();
        String str = VoIPCommon.SIPProtocol.SIP.toString();
        
        // Switching on a null protocol throws NullPointerException; SIP and IMSSIP are sent as
        // their toString() text, and any other constant reaches the default branch.
        switch(cSIPProtocol) {
        
	        case SIP:  str = VoIPCommon.SIPProtocol.SIP.toString();break;
	        
	        case IMSSIP:  str = VoIPCommon.SIPProtocol.IMSSIP.toString();break;
	        
        	default: str = "H.248" ;break;
        	
        }
		return String.format("tcapi set VoIPBasic_Common SIPProtocol %s",str);
	}

	@Override
	public <V> V parse(String cmdResult) throws ParseException {
		return CommandResultParser.parse(cmdResult);
	}
	
}
