/*
 * Callbacks a transport invokes for session lifecycle, errors, and received or sent messages.
 */
package com.ralvivan;

public interface SessionListener {

	public void onSessionCreated();

	public void onExceptionCaught(Exception e);

	public void onMessageReceived(Object msg);

	public void onSessionOpened();

	public void onMessageSent(Object msg);

	public void onSessionClosed();

	public void onSessionDestroyed();

}
