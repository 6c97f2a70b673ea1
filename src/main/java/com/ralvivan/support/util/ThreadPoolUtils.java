/*
 * Keeps one shared cached pool of daemon threads. ShellRunner's stream readers use it through
 * submit, and runAllAndWait uses it to run several tasks in parallel and block until all of them
 * finish.
 */
package com.ralvivan.support.util;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {

	/**
	 * A cached pool creates threads on demand and reuses idle ones, so a submitted task never
	 * waits for a free thread.
	 */
	private static ExecutorService executor = Executors
			.newCachedThreadPool(new ThreadFactory() {
				private final AtomicInteger poolNumber = new AtomicInteger(1);
				private final ThreadGroup group;
				private final AtomicInteger threadNumber = new AtomicInteger(1);
				private final String namePrefix;
				{
					SecurityManager s = System.getSecurityManager();
					group = (s != null) ? s.getThreadGroup() : Thread
							.currentThread().getThreadGroup();
					// Only one factory is ever created, so poolNumber yields 1 and threads are
					// named commshell-pool-1-thread-1, -2, and so on.
					namePrefix = "commshell-pool-" + poolNumber.getAndIncrement() + "-thread-";
				}

				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(group, r, namePrefix
							+ threadNumber.getAndIncrement(), 0);
					// Daemon threads do not keep the process alive, so a stuck reader cannot
					// prevent exit.
					t.setDaemon(true);
					if (t.getPriority() != Thread.NORM_PRIORITY)
						t.setPriority(Thread.NORM_PRIORITY);
					return t;
				}
			});

	public static Future<?> submit(Runnable r) {
		return executor.submit(r);
	}
	public static void runAllAndWait(Runnable... rs) {
		if (rs == null) {
			throw new IllegalArgumentException();
		}
		// Every entry is checked before any task is submitted, so a single null entry means none
		// of the tasks run.
		for (int i = 0; i < rs.length; i++) {
			if (rs[i] == null) {
				throw new IllegalArgumentException();
			}
		}
		long t = SystemClock.elapsedRealtime();
		ArrayList<Future<?>> runnableFutures = new ArrayList<>();

		for (int i = 0; i < rs.length; i++) {
			runnableFutures.add(executor.submit(rs[i]));
		}

		// Future.get clears the interrupt status when it throws, so the status is tracked here and
		// restored after every task has been waited for.
		boolean interrupted = Thread.currentThread().isInterrupted();
		for (int i = 0; i < runnableFutures.size(); i++) {
			while (true) {
				try {
					runnableFutures.get(i).get();
				} catch (InterruptedException e) {
					if (DebugLogger.isEnabled()) {
						e.printStackTrace();
					}
					interrupted = true;
					continue;
				} catch (ExecutionException e) {
					// A task that threw is printed, and the wait moves on to the next task.
					e.printStackTrace();
				}
				break;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
		if (DebugLogger.isEnabled()) {
			DebugLogger
					.logVerbose("SenterExecutorService", " completed:expensed "
							+ (SystemClock.elapsedRealtime() - t) + "ms");
		}
	}
}
