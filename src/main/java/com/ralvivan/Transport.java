/*
 * Contract for a byte link: openSocket prepares it and connect opens it, then write and timed read
 * exchange data while listeners observe events.
 */
package com.ralvivan;

import java.io.IOException;

public interface Transport {

	void connect() throws IOException;

	void addListener(SessionListener l);

	void write(byte[] data) throws IOException;

	/**
	 * @param timeout
	 *            in millis
	 * @return null if timeout
	 */
	byte[] read(long timeout) throws IOException;

	void removeListener(SessionListener l);

	boolean isConnected();

	void disconnect();

	void openSocket() throws IOException;
}
