/*
 * Implements a named lock by binding an Android LocalServerSocket whose name is the tag plus the
 * lock name. While a socket with that name is bound, a second bind throws, so a successful bind
 * means this instance holds the lock. lock() binds and keeps the socket, unlock() closes it, and
 * isLockedByOther() probes by binding and at once releasing. The socket field is the only state,
 * and every method is synchronized on the instance.
 */
package com.ralvivan;

import android.net.LocalServerSocket;

import com.ralvivan.support.util.DebugLogger;

import java.io.IOException;

final class LocalMutex {
	private final String kDbgTag = "MockMutexByLsc";

	private final String lockName;
	private LocalServerSocket socket;

	LocalMutex(String lockName) {
		this.lockName = lockName;
	}

	/**
	 * The lock is not reentrant: a second lock() on the same instance returns false. A failed bind
	 * is reported only as false, never thrown.
	 */
	synchronized boolean lock() {
		if (socket != null) {
			if (DebugLogger.isEnabled()) {
				DebugLogger.logVerbose(kDbgTag, "mutex relock:"
						+ lockName + " relock false,because locked already ");
			}
			return false;
		}

		try {
			socket = new LocalServerSocket(kDbgTag + "." + lockName);
			if (DebugLogger.isEnabled()) {
				DebugLogger.logVerbose(kDbgTag, "mutex relock:"
						+ lockName + " relock success ");
			}
			return true;
		} catch (IOException e) {
			if (DebugLogger.isEnabled()) {
				e.printStackTrace();
			}

			if (DebugLogger.isEnabled()) {
				DebugLogger.logError(kDbgTag, "mutex relock:"
						+ lockName + " relock failed ");

			}

			if (DebugLogger.isEnabled()) {
				DebugLogger.logVerbose(kDbgTag, "mutex relock:"
						+ lockName + " relock failed ");
			}
		}
		return false;
	}

	synchronized boolean isLocked() {
		return isHeld() || isLockedByOther();
	}

	synchronized boolean isHeld() {
		return socket != null;
	}

	/**
	 * Probe by taking and dropping the lock. If another holder has the name bound, lock() fails
	 * and the result is true. If the name is free, the bind succeeds, is released at once, and the
	 * result is false.
	 */
	synchronized boolean isLockedByOther() {
		final boolean result;
		if (isHeld()) {
			result = false;
		} else {
			boolean locked = lock();
			if (!locked) {
				result = true;
			} else {
				unlock();
				result = false;
			}
		}
		return result;
	}

	synchronized void unlock() {
		if (DebugLogger.isEnabled()) {
			DebugLogger.logVerbose(kDbgTag, "mutex unLock:"
					+ lockName);
		}
		if (socket != null) {
			try {
				socket.close();
				// The field is cleared only after a successful close. If close throws, the socket
				// stays set and isHeld() still reports true.
				socket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
