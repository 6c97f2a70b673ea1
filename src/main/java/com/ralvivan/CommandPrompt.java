/*
 * A Command preset with the single argument "/ #".
 */
package com.ralvivan;

final class CommandPrompt extends Command {

	public CommandPrompt() {
		this.args = new String[] { "/ #" };
	}


}
