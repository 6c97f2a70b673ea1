/*
 * Command executors built on the inherited CommandExecutor. AbortableCommand adds an abort mode
 * and a reset step that runs before every execute. QueuedCommand stores each incoming response in
 * a blocking queue and lets the executing thread wait for one. TimedCommand fixes the flow: clear
 * the queue, send a built request, wait up to a set time, then parse the reply. CallbackCommand
 * passes each response straight to a registered listener instead of queuing it, and both kinds
 * receive responses through their handleResponse override.
 */
package com.ralvivan.support.util;

import android.os.SystemClock;

import com.ralvivan.support.util.TransceiverProtocol.CommandExecutor;
import com.ralvivan.support.util.TransceiverProtocol.Response;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Commands {

	public static abstract class AbortableCommand<ResponseTypeE extends Enum<ResponseTypeE>, MyResponseE extends Response<ResponseTypeE>, ParameterE, ResultE>
			extends CommandExecutor<ResponseTypeE, MyResponseE, ParameterE, ResultE> {
		private final AbortOption abortOption;
		private final AbortMode abortMode;
		/**
		 * Abort flag, read through isAborted; reset clears it only in abortable mode.
		 */
		private boolean aborted;

		/**
		 * Both options must be non-null or the constructor throws IllegalArgumentException; the
		 * response types go to the inherited constructor.
		 */
		public AbortableCommand(AbortOption option, AbortMode mode, ResponseTypeE... responses) {
			super(responses);
			if (option == null || mode == null)
				throw new IllegalArgumentException("必须明确两个中止模式");

			this.abortOption = option;
			this.abortMode = mode;
		}

		public ResultE execute(ParameterE parameter) throws IOException, InterruptedException, Exception {
			reset();
			return doExecute(parameter);
		}

		/**
		 * Clears the abort flag and then runs the inherited prepare hook, so each execution starts
		 * fresh; every execute override here calls it before doExecute.
		 */
		protected void reset() {
			if (isAbortable())
				aborted = false;
			prepare();
		}

		protected final boolean isAbortable() {
			return abortMode == AbortMode.Abotable;
		}

		/**
		 * Valid only in abortable mode; in unabortable mode it throws IllegalStateException, so
		 * callers check isAbortable first, as pollResponse does.
		 */
		protected final boolean isAborted() {
			if (!isAbortable()) {
				throw new IllegalStateException();
			}
			return aborted;
		}

		protected abstract ResultE doExecute(ParameterE parameter) throws IOException, InterruptedException, Exception;

		public static final class AbortException extends RuntimeException {
			private static final long serialVersionUID = 1939086313614498127L;
		}

		public static enum AbortMode {
			Abotable, Unabortable;
		}

		public static enum AbortOption {
			Abort, Unabort;
		}

	}

	public static abstract class QueuedCommand<ResponseTypeEQUi extends Enum<ResponseTypeEQUi>, MyResponseEQUi extends Response<ResponseTypeEQUi>, ParameterEQUi, ResultEQUi>
			extends AbortableCommand<ResponseTypeEQUi, MyResponseEQUi, ParameterEQUi, ResultEQUi> {
		/**
		 * Unbounded queue filled by handleResponse, drained by pollResponse and emptied by
		 * clearResponses.
		 */
		private final LinkedBlockingQueue<MyResponseEQUi> responseQueue = new LinkedBlockingQueue<MyResponseEQUi>();

		public QueuedCommand(AbortOption abortOption, AbortMode abortMode, ResponseTypeEQUi... responses) {
			super(abortOption, abortMode, responses);
		}

		@Override
		public ResultEQUi execute(ParameterEQUi parameter) throws IOException, InterruptedException, Exception {
			reset();
			return doExecute(parameter);
		}

		@Override
		protected final void handleResponse(MyResponseEQUi response) {
			responseQueue.add(response);

		}

		/**
		 * Waits for the next queued response and returns null once the deadline passes, or at once
		 * when responseEnabled is false; an abort seen between polls throws AbortException
		 * instead. Example: timeoutMillis 100 gives about ten 10 ms polls, while 0 or less returns
		 * null before any poll unless the command is already aborted.
		 */
		protected final MyResponseEQUi pollResponse(long timeoutMillis) throws AbortException {
			boolean interrupted = false;
			MyResponseEQUi r = null;
			long timeAllowedTo = SystemClock.elapsedRealtime() + timeoutMillis;
			if (responseEnabled)
				while (r == null) {
					if (isAbortable() && isAborted()) {
						if (interrupted) {
							Thread.currentThread().interrupt();
						}
						throw new AbortException();
					}
					if (SystemClock.elapsedRealtime() >= timeAllowedTo)
						break;
					try {
						// 以10ms为间隔轮询,以便及时响应中止和超时
						r = responseQueue.poll(10, TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
						if (DebugLogger.isEnabled())
							e.printStackTrace();
						// The interrupt is recorded and the wait goes on; the flag is restored
						// only after the loop or before throwing, because restoring it inside the
						// loop would make every later poll throw at once.
						interrupted = true;
					}
				}
			if (interrupted) {
				Thread.currentThread().interrupt();
			}

			return r;
		}

		protected final void clearResponses() {
			responseQueue.clear();
		}

	}

	public static abstract class TimedCommand<ResponseTypeEQUi extends Enum<ResponseTypeEQUi>, MyResponseEQUi extends Response<ResponseTypeEQUi>, ParameterEQUi, ResultEQUi>
			extends QueuedCommand<ResponseTypeEQUi, MyResponseEQUi, ParameterEQUi, ResultEQUi> {

		private final long timeoutMillis;

		public TimedCommand(long timeoutMillis, AbortOption abortOption, AbortMode abortMode,
				ResponseTypeEQUi... types) {
			super(abortOption, abortMode, types);
			this.timeoutMillis = timeoutMillis;
		}

		@Override
		public final ResultEQUi execute(ParameterEQUi parameter) throws IOException {
			reset();
			return doExecute(parameter);
		}

		@Override
		protected final ResultEQUi doExecute(ParameterEQUi parameter) throws IOException {
			ResultEQUi r = null;
			MyResponseEQUi myResponseEQUi;
			try {
				// Drops stale responses from an earlier run, so the wait below only sees replies
				// that arrive after this point.
				clearResponses();
				send(buildRequest(parameter));
				// On timeout this yields null, and parseResponse receives that null, so
				// implementations must handle it.
				myResponseEQUi = pollResponse(timeoutMillis);
				r = parseResponse(myResponseEQUi);
			} catch (AbortException e) {
				e.printStackTrace();
			}
			// Runs after a normal result or an abort, but not when send throws IOException, which
			// leaves the method before this point.
			onFinish();

			return r;
		}

		protected abstract ResultEQUi parseResponse(MyResponseEQUi response);

		protected abstract byte[] buildRequest(ParameterEQUi parameter);
	}

	public static abstract class CallbackCommand<
			ResponseTypeEQ extends Enum<ResponseTypeEQ>,
			MyResponseEQ extends Response<ResponseTypeEQ>,
			ParameterEQ,
			ResultEQ>
			extends CommandExecutor<ResponseTypeEQ, MyResponseEQ, ParameterEQ, ResultEQ> {
		private ResponseListener<MyResponseEQ> listener;

		public CallbackCommand(ResponseTypeEQ[] types) {
			super(types);
		}

		public final void setListener(ResponseListener<MyResponseEQ> listener) {
			this.listener = listener;
		}

		@Override
		protected final void handleResponse(MyResponseEQ response) {
			// Reading the field once into a local means a concurrent setListener(null) between the
			// check and the call can't cause a NullPointerException; with no listener set, the
			// response is dropped.
			ResponseListener<MyResponseEQ> l = listener;
			if (l != null)
				l.onResponse(response);
		}

		public static abstract class ResponseListener<MyResponseEQ> {

			protected abstract void onResponse(MyResponseEQ response);
		}
	}
}
