/*
 * Provides a request/reply RPC channel over a local packet link, marshalling data with Android
 * Parcel. Callers get a channel from RpcChannel.create, call connect, then use call. A call sends
 * a Cmd frame and blocks on a queue keyed by channel id and sequence until the link listener drops
 * the matching Reply payload into it. Incoming Cmd frames run on a cached thread pool through the
 * Callback, and RpcReply sends back either the result or a marshalled exception. A frame is a
 * fixed binary header, then a parcel-wrapped payload, then a trailer.
 */
package com.ralvivan;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralvivan.support.util.TransceiverProtocol.ByteUtils;
import com.ralvivan.support.util.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

public class LpcRpc {

	/**
	 * The implementation returned by RpcChannel.create. It wraps a PacketCodec.LinkClient and
	 * pairs each reply with its waiting call by channel id and sequence.
	 */
	static final class LpcRpcClient extends RpcChannel {
		/**
		 * Every outgoing call is stamped with this protocol, and the listener acts only on Base
		 * frames.
		 */
		static final RpcFrame.Protocol defaultProtocol = RpcFrame.Protocol.Base;

		private final ReplySender replySender;

		private final static String TAG_LPCSENTER_LC_CS = "LpcSenterLcCs";
		private final ExecutorService executor;// 异步任务处理独立线程池
		/**
		 * incrementAndGet makes the first sequence 1 and keeps sequences distinct across
		 * concurrent callers of the same client.
		 */
		private final AtomicLong requestIds;
		private final PacketCodec.LinkClient transport;
		/**
		 * Maps channel id, then sequence, to the queue a waiting call polls. Both the listener
		 * thread and the caller threads use it, so every access locks on this map.
		 */
		private final HashMap<Integer, HashMap<Long, ArrayBlockingQueue<byte[]>>> pendingReplies;
		private final Callback callback;
		/**
		 * Receives whole frames from the link. Only Base frames from User are acted on, and any
		 * other protocol or source is ignored.
		 */
		private final LocalSocketUtils.LocalSocketClient.DataListener listener = new LocalSocketUtils.LocalSocketClient.DataListener() {

			@Override
			public void onData(byte[] buffer) {
				// RpcFrame.parse throws IllegalArgumentException for a buffer shorter than 20
				// bytes, and onData does not catch it.
				final RpcFrame frame = RpcFrame.parse(buffer);
				final RpcReply reply = new RpcReply(replySender, frame);
				switch (frame.protocol) {
				case Base: {
					switch (frame.source) {
					case User: {
						switch (frame.type) {
						case Cmd: {
							// The handler runs on the executor so a slow callback does not hold up
							// the listener thread. Its result, or the exception it throws, goes
							// back as a Reply with the request's channel and sequence.
							if (callback != null)
								executor.submit(new Runnable() {

									@Override
									public void run() {
										Parcel parcel = Parcel.obtain();
										try {
											reply.sendReply(callback.handleCommand(
													frame.channelId,
													frame.payload));
										} catch (final Exception e) {
											if (DebugLogger.isEnabled())
												e.printStackTrace();
											reply.sendError(e);
										}
										parcel.recycle();
									}
								});
							else
								new Exception().printStackTrace();
						}
							break;
						// A reply is delivered only while a call is still waiting on that channel
						// and sequence. Once call has timed out, its queue has been removed, so a
						// late reply is dropped.
						case Reply: {
							synchronized (pendingReplies) {
								HashMap<Long, ArrayBlockingQueue<byte[]>> pending = pendingReplies
										.get(frame.channelId);
								if (pending != null) {
									ArrayBlockingQueue<byte[]> queue = pending
											.get(frame.sequence);
									if (queue != null) {
										// add throws IllegalStateException if 100 payloads are
										// already queued for this sequence.
										queue.add(frame.payload);
									}
								}
							}
						}
							break;
						default:
							break;
						}
					}
						break;
					default:
						break;
					}
					break;
				}
				default:
					break;
				}
			}

			@Override
			public void onError(Exception e) {
				// Only a notification is forwarded; the exception itself does not reach the
				// callback.
				if (callback != null) {
					callback.onError();
				}
			}

		};

		public LpcRpcClient(String address, final Callback callback) {
			// The superclass constructor rejects a null address or callback before any field here
			// is set.
			super(address, callback);
			this.callback = callback;
			pendingReplies = new HashMap<Integer, HashMap<Long, ArrayBlockingQueue<byte[]>>>();
			requestIds = new AtomicLong();

			executor = Executors.newCachedThreadPool();
			// Copies protocol, source, channel and sequence from the request into the Reply frame
			// so the remote caller can match it. An IOException on send is printed and dropped.
			this.replySender = new ReplySender() {

				@Override
				void send(RpcReply reply, byte[] reply_payload) {
					RpcFrame replyFrame = RpcFrame.create(
							reply.request.protocol, reply.request.source,
							RpcFrame.FrameType.Reply, reply.request.channelId,
							reply.request.sequence, reply_payload,
							new byte[] {});
					try {
						LpcRpcClient.this.transport.send(replyFrame.toBytes());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			// The listener is handed to the link only after callback, executor, replySender and
			// pendingReplies are set, since it uses all of them.
			final PacketCodec.LinkClient linkClient = PacketCodec.LinkClient.create(address, listener);
			this.transport = linkClient;
		}

		@Override
		public boolean isConnected() {
			return transport.isReady();
		}

		@Override
		public synchronized boolean connect() {
			// Connecting a link that is not idle throws instead of returning false. An IOException
			// from open returns false.
			if (!this.transport.isIdle()) {
				throw new IllegalStateException();
			}
			try {
				this.transport.open();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		public synchronized boolean isBusy() {
			return transport.isRunning();
		}

		@Override
		public byte[] call(int channelId, byte[] request, final int timeout)
				throws IOException, InterruptedException, TimeoutException,
				RemoteException {
			// Once close has shut down the executor, every further call is rejected.
			if (executor.isShutdown())
				throw new IllegalStateException();
			final long sequence = requestIds.incrementAndGet();
			Parcel parcel = Parcel.obtain();
			try {
				// The queue is registered before the frame is sent, so a reply that arrives at
				// once still finds it.
				ArrayBlockingQueue<byte[]> replyQueue = this
						.pendingQueue(channelId, sequence);
				RpcFrame frame = RpcFrame.create(defaultProtocol,
						RpcFrame.Sender.User, RpcFrame.FrameType.Cmd,
						channelId, sequence, request, new byte[] {});
				try {
					transport.send(frame.toBytes());
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
				// poll returns null if no reply arrives within timeout milliseconds, and that
				// becomes a TimeoutException; the finally block still removes the queue.
				byte[] replyBytes = replyQueue.poll(timeout,
						TimeUnit.MILLISECONDS);
				if (replyBytes == null) {
					throw new TimeoutException();
				}
				// The reply payload is itself a parcel laid out by RpcReply: a writeNoException or
				// writeException header, then a byte array.
				parcel.unmarshall(replyBytes, 0, replyBytes.length);
				parcel.setDataPosition(0);
				try {
					// readException rethrows the exception that marshalException wrote, and it
					// reaches the caller as a RemoteException carrying only its message.
					parcel.readException();
				} catch (final Exception e) {
					e.printStackTrace();
					throw new RemoteException(e.getMessage());
				}
				// The request parameter is reused to hold the result; if the reply carried a null
				// array, call returns null.
				request = parcel.createByteArray();
				if (request != null) {
					request = request.clone();
				}
				return request;
			} finally {
				parcel.recycle();
				removePendingQueue(channelId, sequence);
			}
		}

		/**
		 * Creates the per-channel map and the queue on first use. Each queue holds at most 100
		 * payloads.
		 */
		private ArrayBlockingQueue<byte[]> pendingQueue(int channelId,
				long sequence) {
			synchronized (pendingReplies) {
				HashMap<Long, ArrayBlockingQueue<byte[]>> pending;
				if ((pending = pendingReplies.get(channelId)) == null) {
					pending = new HashMap<Long, ArrayBlockingQueue<byte[]>>();
					pendingReplies.put(channelId, pending);
				}
				ArrayBlockingQueue<byte[]> queue;
				if ((queue = pending.get(sequence)) == null) {
					queue = new ArrayBlockingQueue<byte[]>(100);
					pending.put(sequence, queue);
				}
				return queue;
			}
		}

		/**
		 * Removes only the sequence entry, so a channel's inner map stays in pendingReplies even
		 * after it empties.
		 */
		private ArrayBlockingQueue<byte[]> removePendingQueue(int channelId,
				long sequence) {
			synchronized (pendingReplies) {
				HashMap<Long, ArrayBlockingQueue<byte[]>> pending;
				if ((pending = pendingReplies.get(channelId)) == null) {
					return null;
				}
				ArrayBlockingQueue<byte[]> queue;
				if ((queue = pending.remove(sequence)) == null) {
					return null;
				}
				return queue;
			}
		}

		@Override
		public synchronized void close() {
			executor.shutdown();
			try {
				// Waits up to 1000 * 1000 ms, which is 1000 seconds, for running handlers. If
				// interrupted, it restores the interrupt flag and still closes the transport.
				executor.awaitTermination(1000 * 1000, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				if (DebugLogger.isEnabled())
					e.printStackTrace();
				Thread.currentThread().interrupt();
			}
			transport.close();
		}

		@Override
		public boolean isIdle() {
			return this.transport.isIdle();
		}
	}

	/**
	 * The public channel API; its package-private constructor only checks that address and
	 * callback are non-null.
	 */
	public abstract static class RpcChannel {

		public static RpcChannel create(String address, final Callback callback) {
			if (address == null)
				throw new IllegalArgumentException();
			if (callback == null)
				throw new IllegalArgumentException();
			return new LpcRpcClient(address, callback);
		}

		public static abstract class Callback {
			public abstract byte[] handleCommand(int channelId, byte[] command);

			public abstract void onError();
		}

		/**
		 * 获取连接的状态
		 */
		public abstract boolean isConnected();

		public abstract boolean isIdle();

		/**
		 * 使能连接，相当于一个connect方法
		 * 
		 * @return 是否成功建立连接
		 */
		public abstract boolean connect();

		/**
		 * RPC调用
		 * 
		 * @param methodId
		 *            调用方法id
		 * @param parameter
		 *            调用方法参数
		 * @param timeout
		 *            单位：ms 调用超时时间
		 */
		public abstract byte[] call(int methodId, byte[] parameter, int timeout)
				throws IOException, InterruptedException, TimeoutException,
				RemoteException;

		/**
		 * 询问RPC连接是否正忙
		 */
		public abstract boolean isBusy();

		/**
		 * 关闭连接
		 */
		public abstract void close();

		RpcChannel(String address, final Callback callback) {
			if (address == null)
				throw new IllegalArgumentException();
			if (callback == null)
				throw new IllegalArgumentException();
		}

	}

	/**
	 * Lets RpcReply send its answer without holding a reference to the transport.
	 */
	private static abstract class ReplySender {
		abstract void send(RpcReply reply, byte[] reply_payload);

	}

	/**
	 * 帧格式: protocol(4) source(4) type(4) channelId(4) sequence(8)
	 * payloadLength(4) payload trailer
	 */
	static final class RpcFrame {
		public enum Protocol {
			Base
		}

		public enum Sender {
			Frame, User
		}

		public enum FrameType {
			Cmd, Reply
		}

		final Protocol protocol;
		final Sender source;
		final FrameType type;
		final int channelId;
		final long sequence;
		final byte[] payload;
		final byte[] trailer;

		RpcFrame(Protocol protocol, Sender source, FrameType type,
				int channelId, long sequence, byte[] payload, byte[] trailer) {
			super();
			this.protocol = protocol;
			this.source = source;
			this.type = type;
			this.channelId = channelId;
			this.sequence = sequence;
			this.payload = payload;
			this.trailer = trailer;
		}

		/**
		 * 字节数组非法时抛出IllegalArgumentException
		 */
		public final static RpcFrame parse(byte[] frameBytes) {
			if (frameBytes == null)
				throw new IllegalArgumentException();
			int index = 0;
			if (frameBytes.length < 4 * 5) {
				throw new IllegalArgumentException();
			}
			int endIndex;
			endIndex = index + 4;
			// Each header field is copied into its own array and converted by ByteUtils. The
			// offsets are: protocol 0, source 4, type 8, channel 12, sequence 16 to 24 (8 bytes),
			// payload length 24 to 28.
			int protocolId = ByteUtils.toInt(ByteUtils.copyOfRange(frameBytes, index, endIndex));
			index = endIndex;
			endIndex = index + 4;
			int sourceId = ByteUtils.toInt(ByteUtils.copyOfRange(frameBytes, index, endIndex));
			index = endIndex;
			endIndex = index + 4;
			int typeId = ByteUtils.toInt(ByteUtils.copyOfRange(frameBytes, index, endIndex));
			index = endIndex;
			endIndex = index + 4;
			int channelId = ByteUtils.toInt(ByteUtils.copyOfRange(frameBytes, index, endIndex));
			index = endIndex;
			endIndex = index + 8;
			long sequence = ByteUtils.toLong(ByteUtils.copyOfRange(frameBytes, index, endIndex));
			index = endIndex;
			endIndex = index + 4;
			int payloadLength = ByteUtils.toInt(ByteUtils.copyOfRange(frameBytes, index, endIndex));
			index = endIndex;
			if (frameBytes.length < (4 * 5 + payloadLength)) {
				throw new IllegalArgumentException();
			}
			endIndex = index + payloadLength;
			byte[] payload = ByteUtils.copyOfRange(frameBytes, index, endIndex);
			// On the wire the payload is a marshalled parcel, so payloadOf undoes the
			// writeByteArray done in toBytes.
			payload = payloadOf(payload);
			index = endIndex;
			endIndex = frameBytes.length;
			// The trailer is whatever follows the payload. Every frame built in this class passes
			// an empty trailer.
			byte[] trailer = ByteUtils.copyOfRange(frameBytes, index, endIndex);
			index = endIndex;
			// Ids are used directly as enum ordinals, so a protocol id other than 0, or a source
			// or type id other than 0 or 1, throws ArrayIndexOutOfBoundsException.
			return create(Protocol.values()[protocolId],
					Sender.values()[sourceId], FrameType.values()[typeId],
					channelId, sequence, payload, trailer);
		}

		/**
		 * 提取payload
		 */
		private static byte[] payloadOf(byte[] payload) {
			// A parcel that holds a null array yields null, and a non-null result is returned as a
			// clone.
			Parcel parcel = Parcel.obtain();
			parcel.unmarshall(payload, 0, payload.length);
			parcel.setDataPosition(0);
			payload = parcel.createByteArray();
			if (payload != null)
				payload = payload.clone();
			parcel.recycle();
			return payload;
		}

		public final static RpcFrame create(Protocol protocol,
				Sender sender, FrameType type, int channelId,
				long sequence, byte[] payload, byte[] trailer) {
			return new RpcFrame(protocol, sender, type, channelId,
					sequence, payload, trailer);
		}

		public byte[] toBytes() {
			// The payload length written into the header is that of the marshalled parcel, not of
			// the raw payload. parse reads the header back at the same fixed widths.
			Parcel parcel = Parcel.obtain();
			parcel.writeByteArray(payload);
			byte[] payloadBuffer = parcel.marshall();
			parcel.recycle();
			return ByteUtils
					.builder()
					.append(ByteUtils.longToBytesReversed(this.protocol.ordinal(), 4))
					.append(ByteUtils.longToBytesReversed(this.source.ordinal(), 4))
					.append(ByteUtils.longToBytesReversed(this.type.ordinal(), 4))
					.append(ByteUtils.longToBytesReversed(channelId, 4))
					.append(ByteUtils.longToBytesReversed(sequence, 8))
					.append(ByteUtils.longToBytesReversed(payloadBuffer.length, 4))
					.append(payloadBuffer)
					.append(trailer).build();
		}
	}

	/**
	 * Tied to one incoming request. sendReply and sendError each build the payload that call
	 * unpacks with readException and then createByteArray.
	 */
	public final static class RpcReply {
		private final ReplySender replySender;
		private final RpcFrame request;

		public RpcReply(ReplySender replySender, RpcFrame request) {
			super();
			this.replySender = replySender;
			this.request = request;
		}

		public void sendReply(byte[] reply) {
			Parcel parcel = Parcel.obtain();
			// The no-exception marker is written first so that readException in call passes before
			// the array is read.
			parcel.writeNoException();
			parcel.writeByteArray(reply);
			reply = parcel.marshall();
			parcel.recycle();
			replySender.send(this, reply);
		}

		public void sendError(Exception e) {
			replySender.send(this, marshalException(e));
		}

		/**
		 * Known exception types are rebuilt with the full stack trace as their message, so the
		 * remote trace reaches the caller. Parcel.writeException supports only a fixed set of
		 * types; when it throws, marshalError sends an IllegalStateException carrying the trace
		 * instead.
		 */
		public byte[] marshalException(Exception e) {
			if (e == null)
				throw new IllegalArgumentException();
			String stackTrace = stackTraceOf(e);
			/** 异常类型约束 */
			if (e instanceof SecurityException) {
				e = new SecurityException(stackTrace);
			} else if (e instanceof BadParcelableException) {
				e = new BadParcelableException(stackTrace);
			} else if (e instanceof IllegalArgumentException) {
				e = new IllegalArgumentException(stackTrace);
			} else if (e instanceof NullPointerException) {
				e = new NullPointerException(stackTrace);
			} else if (e instanceof IllegalStateException) {
				e = new IllegalStateException(stackTrace);
			}
			/** 返回异常 */
			Parcel parcel = Parcel.obtain();
			try {
				parcel.writeException(e);
				return parcel.marshall();
			} catch (Exception e2) {
				if (DebugLogger.isEnabled()) {
					DebugLogger.logWarn(LpcRpcClient.TAG_LPCSENTER_LC_CS,
							"marshallException:获取返回序列时出错,重定义异常");
				}
				return marshalError(stackTrace);
			} finally {
				parcel.recycle();
			}
		}

		public byte[] marshalError(String stackTrace) {
			Exception e2 = new IllegalStateException(stackTrace);
			Parcel parcel = Parcel.obtain();
			try {
				parcel.writeException(e2);
				return parcel.marshall();
			} finally {
				parcel.recycle();
			}
		}

		/**
		 * Prints the trace into memory and decodes the bytes with the platform default charset.
		 */
		private String stackTraceOf(Exception e) {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			PrintStream printStream = new PrintStream(byteStream);
			e.printStackTrace(printStream);
			try {
				printStream.close();
			} finally {
				try {
					byteStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			byte[] buffer = byteStream.toByteArray();
			return new String(buffer);
		}
	}
}
