/*
 * Registers a commit command for the VoIPH248 section, holding this instance as its parser so the
 * reply goes to CommandResultParser.
 */
package com.ralvivan;

import java.text.ParseException;

/**
 * Queues the fixed "tcapi commit VoIPH248" command; format ignores every argument passed to it.
 */
class VoIPH248Commit implements ValueCodec {
	

	/**
	 * Nothing is queued for a null session; the type is the ordinal and the name the text of
	 * EG_SET_VOIDH248_COMMIT, with the same priority and timeout as the set commands.
	 */
	public void register(CommandSession session) {

		if(session != null) {
			Command commmad = new RestoreDefaultCommand();
			commmad.type = PonCommandType.EG_SET_VOIDH248_COMMIT.ordinal();
			commmad.name = PonCommandType.EG_SET_VOIDH248_COMMIT.toString();
			
			commmad.priority = 196608;
			commmad.timeoutMs = 17000;
			commmad.parser = this;
			session.addCommand(commmad);		
		}
	}

	@Override
	public String format(Object... objects) {
		return "tcapi commit VoIPH248";
	}

	@Override
	public <V> V parse(String cmdResult) throws ParseException {
		return CommandResultParser.parse(cmdResult);
	}
	


	
}
