/*
 * Queues a single command whose text never changes and whose reply goes to CommandResultParser;
 * the command holds this instance in its parser field.
 */
package com.ralvivan;

import java.text.ParseException;

/**
 * Queues the fixed "tcapi commit VoIPBasic" command; format ignores every argument passed to it.
 */
class VoIPBasicCommit implements ValueCodec {
	

	/**
	 * A null session is skipped silently; type and name both come from one PonCommandType
	 * constant, so its ordinal and its label match.
	 */
	public void register(CommandSession session) {

		if(session != null) {
			Command commmad = new RestoreDefaultCommand();
			commmad.type = PonCommandType.EG_SET_VOIPBASIC_COMMIT.ordinal();
			commmad.name = PonCommandType.EG_SET_VOIPBASIC_COMMIT.toString();
			
			commmad.priority = 196608;
			commmad.timeoutMs = 17000;
			commmad.parser = this;
			session.addCommand(commmad);
		
		}
	}

	@Override
	public String format(Object... objects) {
		return "tcapi commit VoIPBasic";
	}

	@Override
	public <V> V parse(String cmdResult) throws ParseException {
		return CommandResultParser.parse(cmdResult);
	}
	


	
}
