/*
 * Builds a cross-process lock on Android local server sockets: binding a LocalServerSocket to a
 * name works for only one holder at a time, and closing it frees the name. create returns a
 * LocalSocketLock whose names are derived from the key. isLockedByOthers first takes a guard
 * socket, waiting as long as needed, so probes never race. It then tries the lock socket once and,
 * if the bind succeeds, releases it at once and reports that nobody else holds it.
 */
package com.ralvivan;

import android.net.LocalServerSocket;
import android.os.SystemClock;

import com.ralvivan.support.util.DebugLogger;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

@SuppressWarnings({ "WeakerAccess", "unused" })
public abstract class ProcessLock {
	// Each call makes a new instance, and instances with the same key contend on the same socket
	// names, in this process or in another.
	public static final LocalSocketLock create(String key) {
		return new LocalSocketLock(key);
	}

	public abstract boolean isLockedByOthers();

	// Cross-process lock: holding the named local server socket means holding the lock
	private static class LocalSocketLock extends ProcessLock {
		/**
		 * The guard and lock names differ in their prefix, so holding the guard never blocks the
		 * lock name.
		 */
		private final String lockName, guardName;
		/**
		 * Each reference holds the open socket while that name is held here and is null otherwise;
		 * acquire and release both check this state.
		 */
		private final AtomicReference<LocalServerSocket> guardSocket = new AtomicReference<LocalServerSocket>();
		private final AtomicReference<LocalServerSocket> lockSocket = new AtomicReference<LocalServerSocket>();

		/**
		 * Checks that holdCount matches the socket: it must be positive while lockSocket is set
		 * and zero while it is null, otherwise IllegalStateException is thrown.
		 */
		public synchronized boolean isLockedHere() {
			if (lockSocket.get() != null) {
				// 本进程持有锁
				if (holdCount <= 0)
					throw new IllegalStateException();
				if (DebugLogger.isEnabled())
					DebugLogger.logVerbose(SCOPE, lockKey + " isLockedHere:true");
				return true;
			} else {
				// 本进程未持有锁
				if (holdCount != 0)
					throw new IllegalStateException();
				if (DebugLogger.isEnabled())
					DebugLogger.logVerbose(SCOPE, lockKey + " isLockedHere:false");
				return false;
			}
		}

		@Override
		public synchronized boolean isLockedByOthers() {
			if (isLockedHere()) {
				// 本进程持有锁
				if (DebugLogger.isEnabled())
					DebugLogger.logVerbose(SCOPE, lockKey + " isLockedByOthers:false");
				return false;
			}
			// 本进程未持有锁
			acquireWithTimeout(guardSocket, Long.MAX_VALUE, guardName);
			final boolean lockOrFail;
			{
				// With a timeout of 0, tryAcquire binds once; on failure diff = 0 − elapsed ≤ 0,
				// so it returns false without retrying.
				boolean b = acquireWithTimeout(lockSocket, 0, lockName);
				if (b)
					releaseSocket(lockSocket, lockName);
				lockOrFail = b;
			}
			releaseSocket(guardSocket, guardName);
			// If the bind succeeded, the name was free, so nobody else holds the lock and the
			// method returns false.
			boolean ret = !lockOrFail;
			if (DebugLogger.isEnabled())
				DebugLogger.logVerbose(SCOPE, lockKey + " isLockedByOthers:" + ret);
			return ret;
		}

		private static final String SCOPE = "ReentrantProcessLock";
		private final String lockKey;
		private int holdCount = 0;

		private LocalSocketLock(String key) {
			this.lockName = ("MockMutexByLsc" + "." + key);
			this.guardName = ("MockMutexByLscG" + "." + key);
			this.lockKey = key;
		}

		private static final boolean acquireWithTimeout(AtomicReference<LocalServerSocket> holder, long timeout, String name) {
			if (holder == null || holder.get() != null)
				throw new IllegalArgumentException();
			if (name == null)
				throw new IllegalArgumentException();
			final long tStart = SystemClock.elapsedRealtime();
			boolean status = false;
			// The interrupt flag is cleared on entry and set again in finally if it was set or an
			// interrupt ended an attempt, so interrupts don't end the wait early.
			boolean interrupted = Thread.interrupted();
			try {
				for (;;) {
					try {
						status = tryAcquire(holder, timeout, name);
						return status;
					} catch (InterruptedException e) {
						if (DebugLogger.isEnabled())
							e.printStackTrace();
						if (DebugLogger.isEnabled())
							DebugLogger.logVerbose("ReentrantProcessLock", "ReentrantProcessLock:lsCreate:" + e.getMessage());
						interrupted = true;
					}
					// The time left is the timeout minus the time since tStart; for example, a 500
					// ms timeout after 600 ms gives −100 and stops the loop.
					long diff = timeout - (SystemClock.elapsedRealtime() - tStart);
					if (diff <= 0) {
						status = false;
						break;
					}
				}
			} finally {
				if (interrupted)
					Thread.currentThread().interrupt();
			}
			return status;
		}

		/**
		 * Keeps trying to bind the name until it succeeds or the timeout passes, yielding with
		 * sleep(0) between tries. The holder must be empty and the name non-null.
		 */
		private static final boolean tryAcquire(AtomicReference<LocalServerSocket> holder, long timeout, String name) throws InterruptedException {
			if (holder == null || holder.get() != null)
				throw new IllegalArgumentException();
			if (name == null)
				throw new IllegalArgumentException();

			final long tStart = SystemClock.elapsedRealtime();
			final Thread th = Thread.currentThread();
			boolean status = false;
			do {
				try {
					// Binding fails with IOException while another socket holds this name.
					LocalServerSocket lss = new LocalServerSocket(name);
					if (DebugLogger.isEnabled())
						DebugLogger.logVerbose("ReentrantProcessLock", "!!!!!!!!!!!!!!!!!!!!!!!!  lock:" + name + " ok");
					holder.set(lss);
					if (DebugLogger.isEnabled())
						DebugLogger.logVerbose("ReentrantProcessLock", "!!!!!!!!!!!!!!!!!!!!!!!!  lock:" + name + " ok     return");
					status = true;
					return status;
				} catch (IOException e) {
					if (DebugLogger.isEnabled())
						e.printStackTrace();
					if (DebugLogger.isEnabled())
						DebugLogger.logDebug("ReentrantProcessLock", "!!!!!!!!!!!!!!!!!!!!!!!!  lock:" + name + " " + e.getMessage());
					// isInterrupted does not clear the flag, so the caller sees the interrupt as
					// an InterruptedException.
					if (th.isInterrupted())
						throw new InterruptedException();
					final long diff = timeout - (SystemClock.elapsedRealtime() - tStart);
					if (diff > 0)
						SystemClock.sleep(0);
					else {
						if (DebugLogger.isEnabled())
							DebugLogger.logVerbose("ReentrantProcessLock", "!!!!!!!!!!!!!!!!!!!!!!!!  lock:" + name + "  failed:" + e.getMessage());
						status = false;
						break;
					}
				}
			} while (true);
			return status;
		}

		/**
		 * The holder must be set. Closing is retried until it succeeds, and the holder is cleared
		 * only after a successful close.
		 */
		private static final void releaseSocket(AtomicReference<LocalServerSocket> holder, String name) {
			if (holder.get() == null)
				throw new IllegalStateException();
			for (;;) {
				try {
					holder.get().close();
					holder.set(null);
					if (DebugLogger.isEnabled())
						DebugLogger.logVerbose("ReentrantProcessLock", name + " close: " + "ok");
					break;
				} catch (IOException e) {
					if (DebugLogger.isEnabled())
						e.printStackTrace();
					if (DebugLogger.isEnabled())
						DebugLogger.logError("ReentrantProcessLock", name + " close: " + e.getMessage());
				}
				SystemClock.sleep(0);
			}
		}

	}
}
