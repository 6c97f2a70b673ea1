package com.ralvivan;

import java.io.IOException;
import java.net.SocketException;

public interface CommandTransport extends Transport {

	void sendCommand(String cmd) throws IOException;

	/**
	 * @return the read string
	 * @param timeout
	 *            in millisecond
	 * @param payload
	 *            a set of strings whose presence in the reply ends the read
	 */
	String readUntil(long timeout, String... payload) throws IOException;

	void login() throws SocketException, IOException;

	void logout();

}
