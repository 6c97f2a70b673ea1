/*
 * Sends bytes over a serial port and routes parsed responses to per-command handlers. A
 * DataConnector opens the port and runs a reader thread that waits for input and posts each chunk
 * to a HandlerThread, where the Dispatcher appends it to a byte buffer and lets the Parser turn it
 * into responses. Each response goes to the CommandExecutor registered for its response type,
 * which runs it on the dispatcher's single-thread executor, or otherwise to the ResponseListener.
 * Executors must be passed to register, which gives them the shared connector and dispatcher, and
 * start must run before any data flows. ByteUtils supplies the hex formatting used in logging and
 * the byte and number conversions.
 */
package com.ralvivan.support.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The type parameters work as follows: the command enum keys the executors, the response enum keys
 * the routing table, and BaseResponseL is the type the parser produces.
 */
public final class TransceiverProtocol<CommandTypeL extends Enum<CommandTypeL>, ResponseTypeL extends Enum<ResponseTypeL>, BaseResponseL extends TransceiverProtocol.Response<ResponseTypeL>> {

	/**
	 * Builds the protocol over a DataConnector that uses the polling SerialConnection for the
	 * named port. The port is not opened until start.
	 */
	public static final <MyCommandTypeI extends Enum<MyCommandTypeI>, MyResponseTypeI extends Enum<MyResponseTypeI>, MyResponseI extends Response<MyResponseTypeI>> TransceiverProtocol<MyCommandTypeI, MyResponseTypeI, MyResponseI> create(
			String serialPortName, int baudRate) {
		if (serialPortName == null) {
			throw new NullPointerException();
		}
		return new TransceiverProtocol<MyCommandTypeI, MyResponseTypeI, MyResponseI>(
				DataConnector.create(serialPortName, baudRate));
	}

	public static final class ByteUtils {
		/**
		 * 把一组byte转换成以空格分隔的十六进制字符串
		 */
		public static final String formatHex(byte... b) {

			// Null gives the literal text NULL rather than an exception; toHexString is the
			// variant that throws.
			if (b == null) {
				return "NULL";
			}

			char[] hexsv = { "0".charAt(0), "1".charAt(0), "2".charAt(0),
					"3".charAt(0), "4".charAt(0), "5".charAt(0), "6".charAt(0),
					"7".charAt(0), "8".charAt(0), "9".charAt(0), "A".charAt(0),
					"B".charAt(0), "C".charAt(0), "D".charAt(0), "E".charAt(0),
					"F".charAt(0) };
			final char sv = " ".charAt(0);
			StringBuffer strBuff = new StringBuffer(b.length * 4);

			// A space goes before the first pair and after every pair, then trim removes the outer
			// ones: {0x0A, (byte)0xFF} gives "0A FF", and an empty array gives an empty string.
			strBuff.append(sv);
			for (int i = 0; b != null && i < b.length; i++) {
				// The mask after the shift drops the sign extension of negative bytes, so
				// (byte)0xFF >> 4 still indexes F rather than a negative slot.
				strBuff.append(hexsv[(b[i] >> 4) & 0x0F]);
				strBuff.append(hexsv[b[i] & 0x0F]);
				strBuff.append(sv);
			}
			return strBuff.toString().trim();
		}

		public static final String formatHexList(List<Byte> list) {
			if (list == null) {
				return "NULL";
			}

			char[] hexsv = { "0".charAt(0), "1".charAt(0), "2".charAt(0),
					"3".charAt(0), "4".charAt(0), "5".charAt(0), "6".charAt(0),
					"7".charAt(0), "8".charAt(0), "9".charAt(0), "A".charAt(0),
					"B".charAt(0), "C".charAt(0), "D".charAt(0), "E".charAt(0),
					"F".charAt(0) };
			final char sv = " ".charAt(0);
			StringBuffer strBuff = new StringBuffer(list.size() * 4);

			strBuff.append(sv);
			for (int i = 0; list != null && i < list.size(); i++) {
				strBuff.append(hexsv[(list.get(i) >> 4) & 0x0F]);
				strBuff.append(hexsv[list.get(i) & 0x0F]);
				strBuff.append(sv);
			}
			// Unlike formatHex, the result is not trimmed, so {0x0A} gives " 0A " and an empty
			// list gives a single space; a null element fails with NullPointerException on
			// unboxing.
			return strBuff.toString();
		}

		/**
		 * 把Byte列表转换成byte数组
		 */
		public static final byte[] toByteArray(List<Byte> byteslist) {
			// A null list or any null element throws NullPointerException, so callers get either
			// the whole copy or no result.
			byte[] retv = new byte[byteslist.size()];
			for (int i = 0; i < retv.length; i++) {
				if (byteslist.get(i) == null) {
					throw new NullPointerException();
				}
				retv[i] = byteslist.get(i);
			}
			return retv;
		}

		/**
		 * 在srcbytes中查找subbytes
		 * 
		 * @return 失败返回-1 成功返回查找到的下标
		 */
		public static final int indexOfBytes(byte[] srcbytes, byte[] subbytes) {
			if (srcbytes == null || subbytes == null) {
				throw new NullPointerException();
			}
			if (subbytes.length == 0) {
				throw new IllegalArgumentException();
			}
			int retIndex = -1;

			// This is a plain scan that returns the first match. end counts the start positions
			// left: for src {1,2,3,2,3} and sub {2,3} there are 4, the first byte matches at i=1
			// and the inner loop confirms it, giving 1. When sub is longer than src, end starts at
			// zero or below and the result is -1.
			for (int i = 0, end = srcbytes.length - subbytes.length + 1; end > 0; end--, i++) {
				if (srcbytes[i] != subbytes[0]) {
					continue;
				}
				for (int j = 0; j < subbytes.length; j++) {
					if (srcbytes[i + j] != subbytes[j]) {
						break;
					}
					// Reaching the last index without a mismatch means a full match; a one-byte
					// sub is confirmed here on j == 0.
					if (j == subbytes.length - 1) {
						retIndex = i;
						break;
					}
				}
				if (retIndex != -1) {
					break;
				}
			}
			return retIndex;
		}

		/**
		 * Boxes each byte in order; a null array throws NullPointerException.
		 */
		public static final List<Byte> toByteList(byte... bs) {
			ArrayList<Byte> retv = new ArrayList<Byte>();
			for (int i = 0; i < bs.length; i++) {
				retv.add(bs[i]);
			}
			return retv;
		}

		public static final String toHexString(byte... bytes) {
			if (bytes == null) {
				throw new NullPointerException();
			}
			return formatHex(bytes);
		}

		/**
		 * endIndex is exclusive: copying from 1 to 3 of a five-byte array gives indices 1 and 2.
		 * Equal indices give an empty array, and out-of-order or out-of-range indices throw
		 * IllegalArgumentException instead of an index error.
		 */
		public static final byte[] copyOfRange(byte[] bytes, int fromIndex,
				int endIndex) {
			if (endIndex < fromIndex) {
				throw new IllegalArgumentException();
			}

			if (fromIndex < 0) {
				throw new IllegalArgumentException();
			}

			if (endIndex > bytes.length) {
				throw new IllegalArgumentException();
			}

			byte[] retv = new byte[endIndex - fromIndex];
			for (int i = 0; i < retv.length;) {
				// The left side retv[i] is evaluated before i++ runs, so slot i is filled from
				// fromIndex + i and only then does i advance.
				retv[i] = bytes[fromIndex + i++];
			}
			return retv;
		}

		public static final byte[] copyOfRange(List<Byte> bytes, int fromIndex,
				int endIndex) {
			if (endIndex < fromIndex) {
				throw new IllegalArgumentException();
			}

			if (fromIndex < 0) {
				throw new IllegalArgumentException();
			}

			if (endIndex > bytes.size()) {
				throw new IllegalArgumentException();
			}

			byte[] retv = new byte[endIndex - fromIndex];
			for (int i = 0; i < retv.length; i++) {
				// The bounds rules match the array form; a null element stops the copy with
				// NullPointerException.
				Byte tmpByte = bytes.get(fromIndex + i);
				if (tmpByte == null) {
					throw new NullPointerException();
				}
				retv[i] = tmpByte;
			}
			return retv;
		}

		/**
		 * Uses the same accumulation as Arrays.hashCode: null gives 0, an empty array gives 1, and
		 * {1, 2} gives 31 * (31 * 1 + 1) + 2 = 994.
		 */
		public static int hashBytes(byte[] data) {
			final int prime = 31;
			int result = 0;

			if (data != null) {
				result = 1;
				for (byte d : data) {
					result = prime * result + d;
				}
			}
			return result;
		}

		/**
		 * Two nulls count as equal; one null or different lengths do not; otherwise each position
		 * is compared.
		 */
		public static final boolean equalBytes(byte[] b0, byte[] b1) {
			if (b0 == null && b1 == null) {
				return true;
			}
			if (b0 == null || b1 == null || b0.length != b1.length) {
				return false;
			}
			for (int i = 0; i < b1.length; i++) {
				if (b0[i] != b1[i]) {
					return false;
				}
			}
			return true;
		}

		/**
		 * 把一个long转换成对应byte值, 低字节在前
		 */
		public static final byte[] longToBytes(long value, int byteLenth) {
			if (byteLenth < 0) {
				throw new IllegalArgumentException();
			}
			byte[] retv;
			if (byteLenth == 0) {
				retv = new byte[] {};
			} else {
				retv = new byte[byteLenth];
				for (int i = 0; i < retv.length; i++) {
					// The cast keeps the low eight bits of the shifted value, and that is what
					// selects byte i.
					retv[i] = (byte) (value >> (i * 8));
				}
			}
			return retv;
		}

		/**
		 * 大端值
		 * 
		 * @param value
		 *            有符号数
		 */
		public static final byte[] longToBytesReversed(long value, int byteLenth) {
			// Truncates the same way as longToBytes, then reverses to most significant first:
			// 0x1234 with length 2 gives {0x12, 0x34}.
			return reverse(longToBytes(value, byteLenth));
		}

		/**
		 * Returns a new array and leaves the source unchanged.
		 */
		public static final byte[] reverse(byte... source) {
			byte[] retv = new byte[source.length];
			for (int i = 0; i < source.length; i++) {
				retv[i] = source[source.length - 1 - i];
			}
			return retv;
		}

		/**
		 * 把一组byte转换成对应的基础数据类型值
		 */
		public static final long toLong(byte... b) {
			// Unlike toLongObject, this rejects null, because the result is unboxed.
			if (b == null) {
				throw new IllegalArgumentException();
			}

			return toLongObject(b);
		}

		public static final Long toLongObject(byte... b) {
			if (b == null) {
				return null;
			}
			if (b.length > 8) {
				throw new IllegalArgumentException();
			}

			// Right-aligns up to 8 bytes in an 8-byte array and reads them as an unsigned
			// big-endian value: {0x01, 0x02} becomes 00..00 01 02, giving 258. An empty array
			// gives 0, and more than 8 bytes throw.
			byte[] by = new byte[8];
			for (int i = 0, start = by.length - b.length; i < b.length; i++) {
				by[start + i] = b[i];
			}
			// Each byte is masked with 0xFF before the shift, so a negative byte adds its own
			// eight bits rather than sign-extended ones.
			return ((((long) by[0] & 0xFF) << 56)
					| (((long) by[1] & 0xFF) << 48)
					| (((long) by[2] & 0xFF) << 40)
					| (((long) by[3] & 0xFF) << 32)
					| (((long) by[4] & 0xFF) << 24)
					| (((long) by[5] & 0xFF) << 16)
					| (((long) by[6] & 0xFF) << 8) | (((long) by[7] & 0xFF)));
		}

		/**
		 * 把最多4个byte按大端顺序转换成Integer, null返回null
		 */
		private static final Integer bytesToInt(byte... b) {
			if (b == null) {
				return null;
			}
			if (b.length > 4) {
				throw new IllegalArgumentException();
			}

			// Uses the same right-alignment as toLongObject with four slots, so {0x01, 0x00} gives
			// 256. Only a full four-byte value with a high top bit comes out negative; for
			// example, four 0xFF bytes give -1.
			byte[] by = new byte[4];
			for (int i = 0, start = by.length - b.length; i < b.length; i++) {
				by[start + i] = b[i];
			}
			return (((by[0] & 0xFF) << 24)
					| ((by[1] & 0xFF) << 16)
					| ((by[2] & 0xFF) << 8) | ((by[3] & 0xFF)));
		}

		/**
		 * 把最多4个byte按大端顺序转换成int
		 */
		public static final int toInt(byte... b) {
			if (b == null) {
				throw new IllegalArgumentException();
			}
			if (b.length > 4) {
				throw new IllegalArgumentException();
			}
			// A single byte is returned unsigned, in the range 0 to 255. Longer inputs go through
			// bytesToInt on a copy, and an empty array yields 0.
			if (b.length == 1) {
				return (b[0] & 0xFF);
			} else {
				byte[] by = new byte[b.length];
				for (int i = 0; i < by.length; i++) {
					by[i] = b[i];
				}

				return bytesToInt(by);
			}
		}

		/**
		 * Thin wrapper over ByteArrayOutputStream for chained appends; obtain it through
		 * builder().
		 */
		public static final class ByteBuilder {
			private ByteArrayOutputStream baos = new ByteArrayOutputStream();

			private ByteBuilder() {
			}

			public ByteBuilder append(byte... bytes) {
				// The catch exists because OutputStream.write(byte[]) declares IOException; a null
				// argument still throws NullPointerException.
				try {
					baos.write(bytes);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return this;
			}

			public byte[] build() {
				return baos.toByteArray();
			}
		}

		/**
		 * get a new builder
		 */
		public static final ByteBuilder builder() {
			return new ByteBuilder();
		}
	}

	/**
	 * Stays null until start has run, then becomes true. The data listener also lets bytes through
	 * while it is null, because the listener is installed before started is set.
	 */
	private Boolean started = null;

	public final synchronized TransceiverProtocol<CommandTypeL, ResponseTypeL, BaseResponseL> start()
			throws IOException {
		// start can succeed only once per instance: started is set to true below and nothing here
		// sets it back, so later calls throw IllegalStateException.
		if (started != null) {
			throw new IllegalStateException();
		}
		// This listener runs on the connector's handler thread, which receives each chunk read by
		// the reader thread, so onBytes is called on that thread.
		connector.setDataListener(new DataConnector.DataListener() {
			@Override
			public void onData(byte[] bs) {
				if (started == null || started == true) {
					dispatcher.onBytes(bs);
				}
			}
		});
		// The dispatcher starts before the connector, so its executor and cleared tables exist
		// before the first chunk can arrive. A connector that is already running is reused as it
		// is.
		dispatcher.start();
		if (!connector.isRunning()) {
			connector.start();
		}
		started = true;
		return this;
	}

	/**
	 * Shuts down the executor without waiting for queued handlers, then joins the connector's
	 * reader and handler threads; started is left unchanged.
	 */
	public final synchronized void stop() {
		dispatcher.stop();
		connector.stop();

	}

	/***
	 * 分发器
	 *
	 */
	private class Dispatcher {
		/**
		 * Created by start as a single-thread executor, so handleResponse calls run one at a time
		 * in arrival order.
		 */
		ExecutorService executor;
		/**
		 * Maps each response type to the executor that handles it. It is cleared on every start,
		 * so executors add themselves again through startListening.
		 */
		final HashMap<ResponseTypeL, CommandExecutor<ResponseTypeL, BaseResponseL, ?, ?>> executors = new HashMap<ResponseTypeL, CommandExecutor<ResponseTypeL, BaseResponseL, ?, ?>>();

		/**
		 * Holds the bytes received so far. onBytes only appends; the parser gets this live list,
		 * so only the parser can drop consumed bytes.
		 */
		final ArrayList<Byte> buffer = new ArrayList<Byte>();
		/**
		 * Scratch list for the parser to fill. It is cleared before each parse so that no response
		 * is dispatched twice.
		 */
		final ArrayList<BaseResponseL> responses = new ArrayList<BaseResponseL>();

		public void start() {
			// Throws while a previous executor still accepts work; after stop, start replaces it.
			if (executor != null && !executor.isShutdown()) {
				throw new IllegalStateException("分发器当前仍在工作");
			}
			executor = Executors.newSingleThreadExecutor();
			buffer.clear();
			responses.clear();
			executors.clear();
		}

		public void stop() {
			if (executor != null && !executor.isShutdown()) {
				executor.shutdown();
			}
		}

		/**
		 * A later registration for the same response type replaces the earlier one.
		 */
		public void register(
				CommandExecutor<ResponseTypeL, BaseResponseL, ?, ?> executor,
				ResponseTypeL... responseTypes) {
			for (ResponseTypeL type : responseTypes) {
				executors.put(type, executor);
			}

		}

		public void dispatch(final BaseResponseL response) {

			final ResponseTypeL type = response.getType();
			final CommandExecutor<ResponseTypeL, BaseResponseL, ?, ?> target = executors
					.get(type);
			// Read once into a local, so the check and the execute call use the same executor even
			// if start replaces the field in between.
			final ExecutorService current = executor;

			// If no executor is registered for the type, or the dispatcher is stopped, the
			// response goes to the listener on the current thread instead. It is dropped if no
			// listener is set.
			if (target != null && current != null && !current.isShutdown()) {
				current.execute(new Runnable() {
					@Override
					public void run() {
						target.handleResponse(response);
					}
				});
			} else {
				if (listener != null) {
					listener.onResponse(response);
				}
			}
		}

		public void onBytes(byte[] bytes) {
			// Appends the chunk, then hands the whole buffer to the parser; without a parser the
			// bytes just accumulate.
			for (int i = 0; i < bytes.length; i++) {
				buffer.add(bytes[i]);
			}
			responses.clear();
			if (parser != null) {
				parser.parse(buffer, responses);
				for (BaseResponseL r : responses) {
					dispatch(r);
				}
			}
		}
	}

	/**
	 * Base class for the handler of one command: subclasses send bytes through send and receive
	 * matching responses in handleResponse on the dispatcher's executor thread. It must be passed
	 * to TransceiverProtocol.register before send or register is used, because that call binds the
	 * connector and dispatcher fields.
	 */
	public static abstract class CommandExecutor<ResponseTypeE extends Enum<ResponseTypeE>, MyResponseE extends Response<ResponseTypeE>, ParameterE, ResultE> {
		protected final boolean hasResponseTypes;
		private DataConnector connector;
		private final ResponseTypeE[] responseTypes;
		private TransceiverProtocol<?, ResponseTypeE, MyResponseE>.Dispatcher dispatcher;

		/**
		 * Passing no types, or null, gives an executor that never receives routed responses. The
		 * array is cloned, so later changes by the caller do not alter routing.
		 */
		public CommandExecutor(ResponseTypeE... responseTypes) {
			if (responseTypes == null || responseTypes.length == 0) {
				this.responseTypes = null;
				this.hasResponseTypes = false;
			} else {
				this.responseTypes = responseTypes.clone();
				this.hasResponseTypes = true;
			}
		}

		/**
		 * Writes through the shared connector, whose transmit ignores null or empty arrays and
		 * serializes writers.
		 */
		protected final void send(byte[] bytes) throws IOException {
			connector.transmit(bytes);
		}

		/**
		 * Only TransceiverProtocol.register calls this and bindConnector; it can reach these
		 * private methods because the class is nested.
		 */
		private final void bindDispatcher(
				TransceiverProtocol<?, ResponseTypeE, MyResponseE>.Dispatcher dispatcher) {
			this.dispatcher = dispatcher;
		}

		private final CommandExecutor<ResponseTypeE, MyResponseE, ParameterE, ResultE> bindConnector(
				DataConnector connector) {
			this.connector = connector;
			return this;
		}

		protected abstract void handleResponse(MyResponseE baseResponse);

		/**
		 * Set from prepare() or startListening() until complete(); a queued command waits for
		 * responses only while it is set.
		 */
		protected volatile boolean responseEnabled;

		/**
		 * Called before each run.
		 */
		protected void prepare() {
			// By default this routes the executor's types to it again and sets responseEnabled; a
			// subclass that overrides prepare keeps this only if it calls startListening itself.
			startListening();
		}

		/**
		 * Routes this executor's response types to it again and takes responses.
		 */
		protected final void startListening() {
			// Registration comes first, so responses are already routed here by the time
			// responseEnabled turns true.
			register();
			responseEnabled = true;
		}

		protected final void complete() {
			responseEnabled = false;
		}

		/**
		 * Called when a run has ended.
		 */
		protected void onFinish() {
		}

		/**
		 * Does nothing for an executor created without response types.
		 */
		protected final void register() {
			if (responseTypes != null && responseTypes.length > 0) {
				dispatcher.register(this, responseTypes);
			}
		}
	}

	/**
	 * Holds one executor per command type; register rejects a second one for the same type.
	 */
	private final HashMap<CommandTypeL, CommandExecutor<ResponseTypeL, BaseResponseL, ?, ?>> executors = new HashMap<CommandTypeL, CommandExecutor<ResponseTypeL, BaseResponseL, ?, ?>>();

	public final synchronized TransceiverProtocol<CommandTypeL, ResponseTypeL, BaseResponseL> register(
			CommandTypeL type,
			CommandExecutor<ResponseTypeL, BaseResponseL, ?, ?> executor) {
		// A duplicate command type throws rather than replacing the old entry, unlike the
		// dispatcher's response-type table.
		if (this.executors.containsKey(type)) {
			throw new IllegalArgumentException("this executor's type has been registred");
		}
		// This binding is what lets the executor's send and register work.
		executor.bindDispatcher(dispatcher);
		executor.bindConnector(connector);
		this.executors.put(type, executor);
		return this;
	}

	/**
	 * 取得指定指令类型的执行器
	 */
	public final synchronized CommandExecutor<ResponseTypeL, BaseResponseL, ?, ?> getExecutor(
			CommandTypeL type) {
		CommandExecutor<ResponseTypeL, BaseResponseL, ?, ?> executor = this.executors
				.get(type);
		// A missing executor throws IllegalStateException instead of returning null.
		if (executor == null) {
			throw new IllegalStateException("no specified executor added");
		}
		return this.executors.get(type);
	}

	/**
	 * The dispatcher reads this for each chunk; while it is unset, received bytes are buffered
	 * without parsing.
	 */
	private Parser<BaseResponseL> parser;
	private final Dispatcher dispatcher = new Dispatcher();
	private final DataConnector connector;

	/**
	 * Receives responses that no executor handles; onResponse then runs on the connector's handler
	 * thread.
	 */
	private ResponseListener<BaseResponseL> listener;

	public enum Placeholder {
		/**
		 * The enum has no constants, so NONE is null and the type can only serve as a type
		 * argument.
		 */
		;

		public static final Placeholder NONE = null;
	}

	/**
	 * Receives the whole accumulated buffer and appends any complete responses to retv. It is the
	 * only place where consumed bytes can be removed from that buffer.
	 */
	public static abstract class Parser<MyResponse> {
		public abstract void parse(List<Byte> srcBytes, List<MyResponse> retv);
	}

	public final synchronized TransceiverProtocol<CommandTypeL, ResponseTypeL, BaseResponseL> setParser(
			Parser<BaseResponseL> parser) {
		this.parser = parser;
		return this;
	}

	public interface ResponseListener<MyResponse> {
		void onResponse(MyResponse response);
	}

	/**
	 * Because the constructor is package-private, response classes can only be subclassed within
	 * this package.
	 */
	public static abstract class ResponseBase {
		ResponseBase() {

		}
	}

	public static abstract class Base extends ResponseBase {

	}

	public static abstract class Response<MyResponseType> extends ResponseBase {
		public abstract MyResponseType getType();
	}

	/**
	 * Owns the port connection plus two threads: a reader thread that waits for input and a
	 * HandlerThread on which each chunk is delivered to the data listener. Subclasses choose the
	 * connection through setDataConnection, and the private constructor limits them to classes
	 * nested in TransceiverProtocol.
	 */
	public static abstract class DataConnector {

		private DataConnection connection;
		private Thread readerThread;
		private DataListener dataListener;
		private Handler handler;
		private ErrorListener errorListener;

		private DataConnector() {
		}

		/**
		 * The connection can be set only once; a second call throws.
		 */
		protected final synchronized void setDataConnection(
				DataConnection connection) {
			if (this.connection != null) {
				throw new IllegalStateException("DataConnector has been set");
			}
			this.connection = connection;
		}

		protected Handler createHandler() {
			// Spins until onLooperPrepared has run, so the looper is ready before the Handler is
			// built; sleep(0) only yields between checks.
			final AtomicBoolean isCreated = new AtomicBoolean(false);
			final HandlerThread thread = new HandlerThread("Transceiver") {
				@Override
				protected void onLooperPrepared() {
					isCreated.set(true);
				}
			};
			thread.start();
			while (!isCreated.get()) {
				SystemClock.sleep(0l);
			}
			return new Handler(thread.getLooper());
		}

		public void setDataListener(DataListener dataListener) {
			this.dataListener = dataListener;
		}

		public final synchronized DataConnector start() throws IOException {
			// A new handler thread is made only when none exists or the old one has died;
			// otherwise the connector counts as already started and start throws.
			if (handler == null || !handler.getLooper().getThread().isAlive()) {
				this.handler = createHandler();
				final Handler dispatchHandler = handler;
				boolean opened = false;
				// If open throws, the finally block quits the fresh looper and clears handler so
				// that a later start can try again; the exception still propagates.
				try {
					connection.open();
					opened = true;
				} finally {
					if (!opened) {
						dispatchHandler.getLooper().quit();
						handler = null;
					}
				}

				readerThread = new Thread() {
					@Override
					public void run() {
						if (DebugLogger.isEnabled()) {
							DebugLogger.logVerbose("Transceiver", "Transceiver:readingThread"
									+ " launched");

						}
						// The thread passes its own reference to waitForData, which watches this
						// thread's interrupt flag; stop interrupts this thread to end the loop.
						Thread current = readerThread;

						try {
							while (true) {
								// With Integer.MAX_VALUE as the limit, the wait ends only on data,
								// interrupt or error in practice. A false return would still lead
								// to a read, which then yields an empty array.
								connection.waitForData(current, Integer.MAX_VALUE);
								final byte[] bs = connection.read();

								if (DebugLogger.isEnabled()) {
									DebugLogger.logVerbose("Transceiver", "Transceiver:readingThread"
											+ " NewDataReceived[" + bs.length + "]"
											+ ByteUtils.formatHex(bs));
									}
								// The listener is read once per chunk, so setDataListener takes
								// effect from the next chunk on.
								final DataListener currentListener = dataListener;

								// When the handler thread has died, the loop ends and the
								// connection is closed below.
								if (dispatchHandler.getLooper().getThread().isAlive()) {
									dispatchHandler.post(new Runnable() {
										@Override
										public void run() {

											if (DebugLogger.isEnabled()) {
												DebugLogger.logVerbose("Transceiver",
														"Transceiver:dispatch:[" + bs.length
																+ "]" + ByteUtils.formatHex(bs));
												}
											try {
												currentListener.onData(bs);
											} catch (Exception e) {
												e.printStackTrace();
											}
											// Clears any interrupt the listener left on the
											// handler thread, so it does not leak into later
											// messages.
											Thread.interrupted();
										}
									});
								} else {
									if (DebugLogger.isEnabled()) {
										DebugLogger.logError("Transceiver",
												"Transceiver:readingThread"
														+ " check out the dispatcher has been quit");

										}
									break;
								}
							}
						} catch (InterruptedException e) {
							// An interrupt is the normal way out, set by stop; it is only logged.
							if (DebugLogger.isEnabled()) {
								e.printStackTrace();
							}

							if (DebugLogger.isEnabled()) {
								DebugLogger.logError("Transceiver", "Transceiver:readingThread"
										+ " interrupted");

								}
						} catch (Exception e) {
							if (DebugLogger.isEnabled()) {
								e.printStackTrace();
							}
							// Other failures, such as an IOException from the port, go to the
							// error listener if one is set and are printed otherwise.
							ErrorListener errorHandler = errorListener;
							if (errorHandler != null) {
								errorHandler.onError(e);
							} else {
								e.printStackTrace();
							}
						}
						// Exits by interrupt, by a dead handler thread or by an exception all
						// reach this line, so the port is closed in each of those cases.
						connection.close();
						if (DebugLogger.isEnabled()) {
							DebugLogger.logError("Transceiver", "Transceiver:readingThread"
									+ " quit");

							}
					}
				};
				readerThread.start();

				return this;
			} else {
				throw new IllegalStateException("已经启用了");
			}
		}

		public boolean isRunning() {
			final Thread current = readerThread;
			final Handler currentHandler = handler;
			// Running means the reader thread is alive and not interrupted and the handler thread
			// is alive; after stop has joined the reader, this turns false.
			return current != null && current.isAlive()
					&& !current.isInterrupted() && currentHandler != null
					&& currentHandler.getLooper().getThread().isAlive();
		}

		public final synchronized DataConnector stop() {
			final Thread current = readerThread;
			if (current != null) {
				current.interrupt();
				// The caller's own interrupt flag is cleared first so that join is not aborted at
				// once. It is set again after the join, and an interrupt during the join is
				// recorded the same way, so stop keeps waiting until the thread has ended.
				boolean isInterrupted = Thread.interrupted();
				while (true) {
					try {
						current.join();
						if (isInterrupted) {
							Thread.currentThread().interrupt();
						}
						break;
					} catch (InterruptedException e) {
						if (DebugLogger.isEnabled()) {
							e.printStackTrace();
						}
						isInterrupted = true;
						continue;
					}
				}
			}

			if (handler != null) {
				// Quitting the looper drops messages still queued; the loop then joins the handler
				// thread with the same interrupt handling as above.
				handler.getLooper().quit();
				boolean isInterrupted = Thread.interrupted();

				while (true) {
					try {
						handler.getLooper().getThread().join();
						if (isInterrupted) {
							Thread.currentThread().interrupt();
						}
						break;
					} catch (InterruptedException e) {
						if (DebugLogger.isEnabled()) {
							e.printStackTrace();
						}
						isInterrupted = true;
						continue;
					}
				}
			}
			// The fields keep their old threads; start checks whether the handler thread is alive
			// and builds a new one if not.
			return this;
		}

		public synchronized void transmit(byte[] data) throws IOException {
			// Null or empty data is ignored; synchronized keeps concurrent transmit calls from
			// interleaving their bytes.
			if (data == null || data.length == 0) {
				return;
			}

			if (DebugLogger.isEnabled()) {
				DebugLogger.logVerbose("Transceiver",
						"Transceiver:transmite " + ByteUtils.formatHex(data));
			}

			connection.write(data);
		}

		/**
		 * Uses the polling SerialConnection with its default flags.
		 */
		public static final DataConnector create(String serialPortName,
				int baudRate) {
			return new SerialConnector(serialPortName, baudRate);
		}

		/**
		 * Uses SelectSerialConnection; timeoutInms is handed to SerialPort.selectForReading in
		 * each wait round.
		 */
		public static final DataConnector create(long timeoutInms,
				String serialPortName, int baudRate) {
			return new SerialConnector(timeoutInms, serialPortName, baudRate);
		}

		public interface ErrorListener {
			void onError(Exception e);
		}

		public interface DataListener {
			void onData(byte[] bs);
		}

		private static final class SerialConnector extends DataConnector {

			public SerialConnector(String serialPortName, int baudRate) {
				super();
				setDataConnection(DataConnection.SerialConnection.create(
						serialPortName, baudRate));
			}

			public SerialConnector(long timeoutInms, String serialPortName,
					int baudRate) {
				super();
				setDataConnection(DataConnection.SelectSerialConnection
						.create(timeoutInms, serialPortName, baudRate));
			}

		}

		/**
		 * This is the contract DataConnector relies on: open first, then waitForData until bytes
		 * are available, read what is available, write, and close when the reader thread ends.
		 */
		private static abstract class DataConnection {

			protected abstract void open() throws IOException,
					IllegalStateException;

			protected abstract void close();

			protected abstract boolean isOpen();

			protected abstract void write(byte[] bs) throws IOException,
					IllegalStateException;

			/**
			 * Watches the given thread's interrupt flag. It returns true once bytes are available
			 * and false after timeoutInMs, and throws InterruptedException when that thread is
			 * interrupted.
			 */
			protected abstract boolean waitForData(Thread thread,
					int timeoutInMs) throws IllegalStateException,
					InterruptedException, IOException;

			protected abstract byte[] read() throws IOException,
					IllegalStateException;

			/**
			 * Waits through SerialPort.selectForReading instead of sleeping between polls.
			 */
			public static final class SelectSerialConnection extends
					DataConnection {
				/**
				 * Passed to each selectForReading call; this is separate from the overall deadline
				 * given to waitForData.
				 */
				private final long timeout;
				private final String portName;
				private final int baudRate;
				private final int flags;
				private final SerialPortImpl.TermiosHelper.CSize cSize;
				private final SerialPortImpl.TermiosHelper.Parity parity;
				private final SerialPortImpl.TermiosHelper.StopBits stopBits;
				private FileDescriptor fd;

				private FileInputStream fileInputStream;
				private FileOutputStream fileOutputStream;

				public static final SelectSerialConnection create(
						long timeoutInms, String portName, int baudRate) {
					return create(timeoutInms, portName, baudRate, 386);
				}

				public static final SelectSerialConnection create(
						long timeoutInms, String portName, int baudRate,
						int flags) {
					return create(timeoutInms, portName, baudRate, flags, null,
							null, null);
				}

				public static final SelectSerialConnection create(
						long timeoutInms, String portName, int baudRate,
						int flags, SerialPortImpl.TermiosHelper.CSize cSize,
						SerialPortImpl.TermiosHelper.Parity parity,
						SerialPortImpl.TermiosHelper.StopBits stopBits) {

					return new SelectSerialConnection(timeoutInms, portName,
							baudRate, flags, cSize, parity, stopBits);
				}

				private SelectSerialConnection(long timeout, String portName,
						int baudRate, int flags,
						SerialPortImpl.TermiosHelper.CSize cSize,
						SerialPortImpl.TermiosHelper.Parity parity,
						SerialPortImpl.TermiosHelper.StopBits stopBits) {
					super();
					this.portName = portName;
					this.baudRate = baudRate;
					this.flags = flags;
					this.cSize = cSize;
					this.parity = parity;
					this.stopBits = stopBits;
					this.timeout = timeout;

				}

				@Override
				protected synchronized void open() throws IOException,
						IllegalStateException {
					// Opening twice throws; both streams share the one descriptor.
					if (isOpen()) {
						throw new IllegalStateException("has been opened");
					}
					fd = SerialPort.open(portName, baudRate, flags, cSize,
							parity, stopBits);
					fileInputStream = new FileInputStream(fd);
					fileOutputStream = new FileOutputStream(fd);
					if (DebugLogger.isEnabled()) {
						DebugLogger.logVerbose(
								"Transceiver:DataConnectionSerialPortBlockBySelectSimple",
								"open " + portName + " ok");
					}
				}

				@Override
				protected synchronized boolean isOpen() {
					return fd != null;
				}

				@Override
				protected synchronized void close() {
					if (isOpen()) {
						// Clearing fd is what makes isOpen false, so read and write throw
						// IllegalStateException afterward and a second close does nothing.
						SerialPort.close(fd);
						fd = null;
						if (DebugLogger.isEnabled()) {
							DebugLogger.logVerbose(
									"Transceiver:DataConnectionSerialPortBlockBySelectSimple",
									"close " + portName + " ok");
						}
					}
				}

				@Override
				protected synchronized byte[] read() throws IOException,
						IllegalStateException {
					if (!isOpen()) {
						throw new IllegalStateException("has not been opened");
					}
					// The array is sized by available(), and an empty array is returned when that
					// count is zero.
					int length = fileInputStream.available();
					byte[] retv;
					if (length > 0) {
						retv = new byte[length];
						fileInputStream.read(retv);
						if (DebugLogger.isEnabled()) {
							String msg = "read:"
									+ " time:"
									+ SystemClock.elapsedRealtime()
									+ " length:" + length;
							// The log level rises with chunk size in steps of 50 bytes: under 50
							// is verbose, 50 to 149 debug, 150 to 299 info, 300 to 499 warn, and
							// 500 and up error; 120 bytes gives 120 / 50 = 2, which is debug.
							switch (length / 50) {
							case 0:
								DebugLogger
										.logVerbose(
												"Transceiver:DataConnectionSerialPortBlockBySelectSimple",
												msg);
								break;
							case 1:
							case 2:

								DebugLogger
										.logDebug(
												"Transceiver:DataConnectionSerialPortBlockBySelectSimple",
												msg);
								break;

							case 3:
							case 4:
							case 5:

								DebugLogger
										.logInfo(
												"Transceiver:DataConnectionSerialPortBlockBySelectSimple",
												msg);
								break;

							case 6:
							case 7:
							case 8:
							case 9:

								DebugLogger
										.logWarn(
												"Transceiver:DataConnectionSerialPortBlockBySelectSimple",
												msg);
								break;
							default:

								DebugLogger
										.logError(
												"Transceiver:DataConnectionSerialPortBlockBySelectSimple",
												msg);
								break;

							}

						}
					} else {
						retv = new byte[] {};
					}
					return retv;
				}

				@Override
				protected void write(byte[] bs) throws IOException,
						IllegalStateException {
					// This method is not synchronized itself; DataConnector.transmit serializes
					// its callers.
					if (!isOpen()) {
						throw new IllegalStateException("has not been opened");
					}
					fileOutputStream.write(bs);
					fileOutputStream.flush();
				}

				@Override
				protected boolean waitForData(Thread waiter, int timeoutInMs)
						throws IllegalStateException, InterruptedException,
						IOException {

					// This local timeout is an absolute deadline that shadows the field; the field
					// is still used below as this.timeout.
					long timeout = SystemClock.elapsedRealtime() + timeoutInMs;
					while (!waiter.isInterrupted()) {
						SerialPort.selectForReading(fd, this.timeout);
						int sz = fileInputStream.available();
						// A negative available count is treated as a closed port and becomes an
						// IOException, which the reader thread hands to the error listener.
						if (sz < 0) {
							throw new IOException(
									"has not been opened or has been cloased ");
						}

						if (sz > 0) {
							return true;
						} else {
							// The deadline is checked only after an empty round, so data that
							// arrives before the deadline is reported.
							if (SystemClock.elapsedRealtime() > timeout) {
								return false;
							} else {
								continue;
							}
						}

					}
					// Reached only when the waiter's interrupt flag is set.
					throw new InterruptedException();
				}

			}

			/**
			 * Polls available() every 10 ms instead of using select.
			 */
			public static final class SerialConnection extends DataConnection {
				private final String portName;
				private final int baudRate;
				private final int flags;
				private final SerialPortImpl.TermiosHelper.CSize cSize;
				private final SerialPortImpl.TermiosHelper.Parity parity;
				private final SerialPortImpl.TermiosHelper.StopBits stopBits;
				private FileDescriptor fd;

				private FileInputStream fileInputStream;
				private FileOutputStream fileOutputStream;

				public static final SerialConnection create(String portName,
						int baudRate) {
					return create(portName, baudRate, 386);
				}

				public static final SerialConnection create(String portName,
						int baudRate, int flags) {
					return create(portName, baudRate, flags, null, null, null);
				}

				public static final SerialConnection create(String portName,
						int baudRate, int flags,
						SerialPortImpl.TermiosHelper.CSize cSize,
						SerialPortImpl.TermiosHelper.Parity parity,
						SerialPortImpl.TermiosHelper.StopBits stopBits) {
					return new SerialConnection(portName, baudRate, flags,
							cSize, parity, stopBits);
				}

				private SerialConnection(String portName, int baudRate,
						int flags, SerialPortImpl.TermiosHelper.CSize cSize,
						SerialPortImpl.TermiosHelper.Parity parity,
						SerialPortImpl.TermiosHelper.StopBits stopBits) {
					super();
					this.portName = portName;
					this.baudRate = baudRate;
					this.flags = flags;
					this.cSize = cSize;
					this.parity = parity;
					this.stopBits = stopBits;

				}

				@Override
				protected synchronized void open() throws IOException,
						IllegalStateException {
					if (isOpen()) {
						throw new IllegalStateException("has been opened");
					}
					fd = SerialPort.open(portName, baudRate, flags, cSize,
							parity, stopBits);
					fileInputStream = new FileInputStream(fd);
					fileOutputStream = new FileOutputStream(fd);
					if (DebugLogger.isEnabled()) {
						DebugLogger.logVerbose(
								"Transceiver:DataConnectionSerialPortSimple",
								"open " + portName + " ok");
					}
				}

				@Override
				protected synchronized boolean isOpen() {
					return fd != null;
				}

				@Override
				protected synchronized void close() {
					if (isOpen()) {
						SerialPort.close(fd);
						fd = null;
						if (DebugLogger.isEnabled()) {
							DebugLogger.logVerbose(
									"Transceiver:DataConnectionSerialPortSimple",
									"close " + portName + " ok");
						}
					}
				}

				@Override
				protected synchronized byte[] read() throws IOException,
						IllegalStateException {
					if (!isOpen()) {
						throw new IllegalStateException("has not been opened");
					}
					// Same as the select variant: the array is sized by available(), an empty
					// array is returned when nothing is pending, and the log level follows length
					// / 50.
					int length = fileInputStream.available();
					byte[] retv;
					if (length > 0) {
						retv = new byte[length];
						fileInputStream.read(retv);
						if (DebugLogger.isEnabled()) {
							String msg = "read:"
									+ " time:"
									+ SystemClock.elapsedRealtime()
									+ " length:" + length;
							switch (length / 50) {
							case 0:
								DebugLogger.logVerbose(
										"Transceiver:DataConnectionSerialPortSimple",
										msg);
								break;
							case 1:
							case 2:

								DebugLogger.logDebug(
										"Transceiver:DataConnectionSerialPortSimple",
										msg);
								break;

							case 3:
							case 4:
							case 5:

								DebugLogger.logInfo(
										"Transceiver:DataConnectionSerialPortSimple",
										msg);
								break;

							case 6:
							case 7:
							case 8:
							case 9:

								DebugLogger.logWarn(
										"Transceiver:DataConnectionSerialPortSimple",
										msg);
								break;
							default:

								DebugLogger.logError(
										"Transceiver:DataConnectionSerialPortSimple",
										msg);
								break;

							}

						}
					} else {
						retv = new byte[] {};
					}
					return retv;
				}

				@Override
				protected void write(byte[] bs) throws IOException,
						IllegalStateException {
					if (!isOpen()) {
						throw new IllegalStateException("has not been opened");
					}
					fileOutputStream.write(bs);
					fileOutputStream.flush();
				}

				@Override
				protected boolean waitForData(Thread waiter, int timeoutInMs)
						throws IllegalStateException, InterruptedException,
						IOException {

					// Example deadline: a timeoutInMs of 100 allows up to about ten empty polls of
					// 10 ms before false is returned.
					long timeout = SystemClock.elapsedRealtime() + timeoutInMs;
					while (!waiter.isInterrupted()) {
						int sz = fileInputStream.available();
						if (sz < 0) {
							throw new IOException(
									"has not been opened or has been cloased ");
						}

						if (sz > 0) {
							return true;
						} else {
							if (SystemClock.elapsedRealtime() > timeout) {
								return false;
							} else {
								// When the waiter is the calling thread, as in the reader loop, an
								// interrupt during the sleep ends the wait at once through
								// InterruptedException.
								Thread.sleep(10);
								continue;
							}
						}

					}
					throw new InterruptedException();
				}

			}
		}
	}

	/**
	 * Private, so instances come only from create, which supplies the serial connector.
	 */
	private TransceiverProtocol(DataConnector connector) {
		this.connector = connector;
	}

}
