/*
 * Runs a shell command as a child process and returns its output lines, reading stdout and stderr
 * concurrently on ThreadPoolUtils threads so neither pipe fills and stalls the process.
 * runCommandAgent picks the launcher from the device model reported by ProductSdk, while
 * runShellCommand uses sh -c; both start the process through exec and tear it down through
 * release. A per-thread flag in threadDebugFlags, set by setDebug and removed by clearDebug,
 * controls logging for calls made on that thread. With no entry, runCommandAgent logs and
 * runShellCommand does not. Output lines can also be forwarded to an optional Handler.
 */
package com.ralvivan.support.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.ralvivan.ProductSdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Shell命令执行器
 */
public class ShellRunner {

	static public final void setDebug(boolean enable) {
		// The flag is keyed by the calling thread, so it only affects commands started on this
		// thread, and the entry stays until clearDebug removes it.
		threadDebugFlags.put(Thread.currentThread(), enable);
	}

	static public final void clearDebug() {
		threadDebugFlags.remove(Thread.currentThread());
	}

	/**
	 * This is a per-thread logging override; a thread with no entry gets each runner's own
	 * default.
	 */
	private final static ConcurrentHashMap<Thread, Boolean> threadDebugFlags = new ConcurrentHashMap<>();

	static public final List<String> runCommand(String command) {
		return runCommandAgent(command, null);
	}

	/**
	 * Runs a shell command, using the launcher that fits the device model,
	 * and collects its output. Debug logging is on unless disabled for the
	 * current thread.
	 * 
	 * @param command
	 *            need to be executed
	 * @param handlerOrNull
	 *            receives every output line, may be null
	 * @return the stdout lines followed by the stderr lines
	 */
	static public final List<String> runCommandAgent(final String command,
													 final Handler handlerOrNull) {
		// The flag is read once on the calling thread, before the reader threads start. Those pool
		// threads use this captured value rather than looking up their own entry.
		Boolean enable = new Callable<Boolean>() {

			@Override
			public Boolean call() throws Exception {
				return readFlag();
			}

			public Boolean readFlag() {
				Boolean enable = threadDebugFlags.get(Thread.currentThread());
				return enable == null ? true : enable;
			}
		}.readFlag();
		{
			if (enable) {
				DebugLogger.logVerbose("CommShell", "postShellComm :" + command);
			}
		}
		// t is only meaningful when logging is on, because the elapsed time is only logged then.
		long t = enable ? SystemClock.elapsedRealtime() : 0;

		/**
		 * 本地属性——-线程交换传递
		 */
		final AtomicReference<Handler> atomicReference = new AtomicReference<>(
				handlerOrNull);
		// The array form hands command to the launcher as one argument, so Runtime.exec does not
		// split it and the shell or agent interprets its quoting.
		final String[] cmd = new String[3];
		{
			switch (ProductSdk.getInstance().getModel()) {
			case ST306B:
			case ST307:
			case ST317:
			case ST907:
				cmd[0] = "sh";
				cmd[1] = "-c";
				break;
			case ST327:
			case ST327A:
			case ST917:
			case ST917Os51WithSeiralportExpander:
			case ST908:
			case ST917Os51WithoutSeiralportExpander:
			case ST327V2:
				cmd[0] = "/system/bin/senteragent";
				// For these models, the agent receives a fresh random UUID as its first argument
				// and the command as its second.
				cmd[1] = UUID.randomUUID().toString();
				break;
			default:
				// An unrecognised model throws before any process is started.
				throw new IllegalStateException();
			}
			cmd[2] = command;
		}

		List<String> result = new ArrayList<>();
		final List<String> stdElements = new ArrayList<>();
		final List<String> errElements = new ArrayList<>();
		Process ps = null;
		try {
			// If exec throws, the catch below logs it and the method returns an empty list.
			ps = exec(cmd);
			final BufferedReader pso = new BufferedReader(
					new InputStreamReader(ps.getInputStream()));
			final BufferedReader pse = new BufferedReader(
					new InputStreamReader(ps.getErrorStream()));
			// stdElements is written only by this reader. After Future.get returns, the caller
			// sees every line the reader added.
			Future<?> pso_r = ThreadPoolUtils.submit(new Runnable() {

				@Override
				public void run() {
					try {
						String string = null;
						while ((string = pso.readLine()) != null) {
							if (string == null) {
								break;
							}
							if (enable) {
								DebugLogger.logVerbose("CommShell",
										"postShellComm :" + command + ":" + string);
							}
							Handler handler = atomicReference.get();
							if (handler != null) {
								Message msg = new Message();
								msg.what = 0x01;
								Bundle data = new Bundle();
								data.putString("Result", string);
								msg.setData(data);
								// Each line is sent with what 0x01 and the text under "Result",
								// from a pool thread. Stdout and stderr lines produce identical
								// messages, so the Handler cannot tell them apart.
								handler.sendMessage(msg);
							}
							stdElements.add(string);
						}
					} catch (IOException e) {
						e.printStackTrace();
						if (enable) {
							DebugLogger.logError("CommShell",
									"postShellComm :" + command + ":" + e.toString());
						}
					}
				}
			});
			Future<?> pse_r = ThreadPoolUtils.submit(new Runnable() {

				@Override
				public void run() {
					try {
						String string;
						while ((string = pse.readLine()) != null) {
							if (string == null) {
								break;
							}
							if (enable) {
								DebugLogger.logVerbose("CommShell",
										"postShellComm :err:" + command + ":" + string);
							}
							Handler handler = atomicReference.get();
							if (handler != null) {
								Message msg = new Message();
								msg.what = 0x01;
								Bundle data = new Bundle();
								data.putString("Result", string);
								msg.setData(data);
								handler.sendMessage(msg);
							}
							errElements.add(string);
						}
					} catch (IOException e) {
						e.printStackTrace();
						if (enable) {
							DebugLogger.logError("CommShell",
									"postShellComm :err:" + command + ":" + e.toString());
						}
					}
				}
			});
			{
				// An interrupt while waiting does not abandon the readers. The wait is retried
				// until each reader finishes, and then the interrupt status is set again for the
				// caller.
				boolean interrupted = false;
				while (true) {
					try {
						// get returns after the reader sees end of stream or an IOException.
						pso_r.get();
					} catch (InterruptedException e) {
						interrupted = true;
						continue;
					} catch (ExecutionException e) {
						// A reader failure is only printed, and the lines gathered so far are
						// still returned.
						e.printStackTrace();
					}
					break;
				}
				while (true) {
					try {
						pse_r.get();
					} catch (InterruptedException e) {
						if (DebugLogger.isEnabled()) {
							e.printStackTrace();
						}
						interrupted = true;
						continue;
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					break;
				}
				if (interrupted) {
					Thread.currentThread().interrupt();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (enable) {
				DebugLogger.logError("CommShell",
						"postShellComm :err:" + command + ":" + e);
			}
		} finally {
			// release runs after both readers are done, or after a failed exec, when ps is still
			// null.
			release(ps);
		}
		// All stdout lines come first and all stderr lines after, so the timing between streams is
		// lost. For example, out A, err B, out C returns A, C, B.
		result.addAll(stdElements);
		result.addAll(errElements);
		{
			if (enable) {
				DebugLogger.logVerbose("CommShell", "postShellComm :" + command
						+ " completed:expensed "
						+ (SystemClock.elapsedRealtime() - t) + "ms");
			}
		}
		return result;
	}

	/**
	 * 系统属性 ralvivan.shell 指定替身类(java.util.function.Function&lt;String[], Process&gt;)时，
	 * 命令交给该替身执行，不触及本机；未设置时按原样执行.
	 */
	@SuppressWarnings("unchecked")
	private static Process exec(String[] cmd) throws IOException {
		String standIn = System.getProperty("ralvivan.shell");
		if (standIn == null)
			return Runtime.getRuntime().exec(cmd);
		try {
			// A reflective failure such as a missing class becomes an IOException, so callers take
			// the same path as a failed exec. A class that is not a Function throws
			// ClassCastException instead.
			return ((java.util.function.Function<String[], Process>) Class.forName(standIn).newInstance()).apply(cmd);
		} catch (ReflectiveOperationException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Closes the process streams and ends the process, if there is one.
	 */
	private static void release(Process ps) {
		if (ps == null)
			return;
		try {
			// Each stream is closed in its own try, so one failure does not skip the rest, and
			// destroy then ends the process even if it is still running.
			ps.getOutputStream().close();
		} catch (IOException ignored) {
		}
		try {
			ps.getInputStream().close();
		} catch (IOException ignored) {
		}
		try {
			ps.getErrorStream().close();
		} catch (IOException ignored) {
		}
		ps.destroy();
	}

	/**
	 * Runs a shell command through "sh -c" and collects its output. Debug
	 * logging is off unless enabled for the current thread.
	 * 
	 * @param command
	 *            need to be executed
	 * @param handlerOrNull
	 *            receives every output line, may be null
	 * @return the stdout lines followed by the stderr lines
	 */
	static public final List<String> runShellCommand(final String command,
													 final Handler handlerOrNull) {
		Boolean enable = new Callable<Boolean>() {

			@Override
			public Boolean call() throws Exception {
				return readFlag();
			}

			public Boolean readFlag() {
				Boolean enable = threadDebugFlags.get(Thread.currentThread());
				// Unlike runCommandAgent, logging is off here when the thread has no entry.
				return enable == null ? false : enable;
			}
		}.readFlag();
		{
			if (enable) {
				DebugLogger.logDebug("CommShell", "postShellComm :"
						+ command);
			}
		}
		long t = enable ? SystemClock.elapsedRealtime() : 0;

		/**
		 * 本地属性——-线程交换传递
		 */
		final AtomicReference<Handler> atomicReference = new AtomicReference<>(
				handlerOrNull);
		final String[] cmd = new String[3];
		{

			// The launcher is always sh -c, whatever the device model.
			cmd[0] = "sh";
			cmd[1] = "-c";
			cmd[2] = command;
		}

		List<String> result = new ArrayList<>();
		final List<String> stdElements = new ArrayList<>();
		final List<String> errElements = new ArrayList<>();
		Process ps = null;
		try {
			ps = exec(cmd);
			final BufferedReader pso = new BufferedReader(
					new InputStreamReader(ps.getInputStream()));
			final BufferedReader pse = new BufferedReader(
					new InputStreamReader(ps.getErrorStream()));
			Future<?> pso_r = ThreadPoolUtils.submit(new Runnable() {

				@Override
				public void run() {
					try {
						String string = null;
						while ((string = pso.readLine()) != null) {
							if (string == null) {
								break;
							}
							if (enable) {
								DebugLogger.logVerbose("CommShell",
										"postShellComm :" + command + ":" + string);
							}
							Handler handler = atomicReference.get();
							if (handler != null) {
								Message msg = new Message();
								msg.what = 0x01;
								Bundle data = new Bundle();
								data.putString("Result", string);
								msg.setData(data);
								handler.sendMessage(msg);
							}
							stdElements.add(string);
						}
					} catch (IOException e) {
						e.printStackTrace();
						if (enable) {
							DebugLogger.logError("CommShell",
									"postShellComm :" + command + ":" + e.toString());
						}
					}
				}
			});
			Future<?> pse_r = ThreadPoolUtils.submit(new Runnable() {

				@Override
				public void run() {
					try {
						String string;
						while ((string = pse.readLine()) != null) {
							if (string == null) {
								break;
							}
							if (enable) {
								DebugLogger.logVerbose("CommShell",
										"postShellComm :err:" + command
												+ ":" + string);
							}
							Handler handler = atomicReference.get();
							if (handler != null) {
								Message msg = new Message();
								msg.what = 0x01;
								Bundle data = new Bundle();
								data.putString("Result", string);
								msg.setData(data);
								handler.sendMessage(msg);
							}
							errElements.add(string);
						}
					} catch (IOException e) {
						e.printStackTrace();
						if (enable) {
							DebugLogger.logError("CommShell",
									"postShellComm :err:" + command + ":"
											+ e.toString());
						}
					}
				}
			});
			{
				boolean interrupted = false;
				while (true) {
					try {
						pso_r.get();
					} catch (InterruptedException e) {
						if (DebugLogger.isEnabled()) {
							e.printStackTrace();
						}
						interrupted = true;
						continue;
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					break;
				}
				while (true) {
					try {
						pse_r.get();
					} catch (InterruptedException e) {
						if (DebugLogger.isEnabled()) {
							e.printStackTrace();
						}
						interrupted = true;
						continue;
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					break;
				}
				if (interrupted) {
					Thread.currentThread().interrupt();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (enable) {
				DebugLogger.logError("CommShell",
						"postShellComm :err:" + command + ":" + e);
			}
		} finally {
			release(ps);
		}
		// Uses the same ordering as runCommandAgent: every stdout line, then every stderr line.
		result.addAll(stdElements);
		result.addAll(errElements);
		{
			if (enable) {
				DebugLogger.logVerbose("CommShell", "postShellComm :" + command
						+ " completed:expensed "
						+ (SystemClock.elapsedRealtime() - t) + "ms");
			}
		}
		return result;
	}
}
