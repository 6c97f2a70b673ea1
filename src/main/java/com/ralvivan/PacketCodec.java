/*
 * Frames byte messages for a local socket link and reassembles frames from the incoming byte
 * stream. LinkClient wraps a LocalSocketClient bound to a service path. send wraps the data in a
 * Normal frame and encodes it. Received chunks go into one buffer per client and are decoded by
 * Frame.tryDecode, and each complete frame's payload is passed to the caller's listener in arrival
 * order. Bytes that do not yet form a whole frame stay buffered for the next chunk.
 */
package com.ralvivan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.ralvivan.support.util.bytes.ByteArrays;

public class PacketCodec {

	private static final Frame wrapFrame(byte[] data) {
		return new Frame(Frame.FrameType.Normal.getCode(), data);
	}

	private static final String servicePath(String localSocketPath) {
		return "com.ralvivan.lc.services." + localSocketPath;
	}

	public static final class LinkClient extends PacketCodec {
		private final LocalSocketUtils.LocalSocketClient connection;

		public static final LinkClient create(String localSocketPath, final LocalSocketUtils.LocalSocketClient.DataListener listener) {

			if (localSocketPath == null) {
				throw new IllegalArgumentException();
			}

			if (listener == null) {
				throw new IllegalArgumentException();
			}

			return new LinkClient(localSocketPath, listener);

		}

		LinkClient(String localSocketPath, final LocalSocketUtils.LocalSocketClient.DataListener listener) {

			if (localSocketPath == null) {
				throw new IllegalArgumentException();
			}

			if (listener == null) {
				throw new IllegalArgumentException();
			}

			// The stream buffer belongs to this listener and persists between callbacks, so a
			// frame split across several onData calls is delivered once its last byte arrives.
			connection = new LocalSocketUtils.LocalSocketClient(servicePath(localSocketPath), new LocalSocketUtils.LocalSocketClient.DataListener() {
				ArrayList<Byte> streamBuffer = new ArrayList<Byte>();

				@Override
				public void onData(byte[] data) {
					streamBuffer.addAll(ByteArrays.toByteList(data));
					List<Frame> frames = new ArrayList<Frame>();
					Frame.decodeAll(streamBuffer, frames);
					for (int i = 0; i < frames.size(); i++) {
						listener.onData(frames.get(i).payload);
					}
				}

				@Override
				public void onError(Exception e) {
					listener.onError(e);

				}

			});

		}

		public final synchronized void open() throws IOException {
			connection.connect();
		}

		public synchronized boolean isIdle() {
			return connection.isIdle();
		}

		public boolean isReady() {
			return connection.isReady();
		}

		public final synchronized void send(byte[] data) throws IOException {

			connection.send(PacketCodec.wrapFrame(data).encode());

		}

		public final synchronized void close() {
			connection.disconnect();
		}

		protected final boolean isRunning() {
			return connection.isRunning();
		}
	}

	private static class Frame {

		private static final byte[] HEADER = { 0b00000001, 0b00000011, 0b00000111, 0b00001111, 0b00011111, 0b00111111, 0b01111111, (byte) 0b11111111 };

		private static final byte[] RESERVED = { 0, 0, 0, 0 };

		private static final byte[] TRAILER = { (byte) 0b11111111, 0b01111111, 0b00111111, 0b00011111, 0b00001111, 0b00000111, 0b00000011, 0b00000001 };

		FrameType type;

		byte[] payload;

		private Frame(int type, byte[] payload) {
			this.type = FrameType.fromCode(type);
			// The payload is cloned, so later changes to the caller's array do not alter the
			// frame.
			this.payload = payload.clone();
		}

		/**
		 * Repeats tryDecode until no further complete frame is found, so one chunk may yield
		 * several frames.
		 */
		public final static void decodeAll(List<Byte> buffer, List<Frame> frames) {
			while (tryDecode(buffer, frames))
				;
		}

		// Frame layout: HEADER, type (4 bytes), length (4 bytes), payload,
		// optional 2-byte check value, TRAILER
		final static boolean tryDecode(List<Byte> buffer, List<Frame> frames) {

			// Each pass rebuilds a snapshot array of the buffer. It returns false while data is
			// incomplete, leaving the bytes in place, and true after adding one frame.
			while (true) {

				byte[] content = ByteArrays.toByteArray(buffer);

				int headerIndex = ByteArrays.indexOf(content, HEADER);

				if (headerIndex < 0) {
					return false;
				}

				// Bytes before the header are discarded and the snapshot is rebuilt, so later
				// offsets count from the header.
				if (headerIndex != 0) {
					buffer.subList(0, headerIndex).clear();
					content = ByteArrays.toByteArray(buffer);
				}

				if (content.length < HEADER.length + RESERVED.length + 4) {
					return false;
				}

				int index = HEADER.length;
				int type = fromBytes(content[index++], content[index++], content[index++], content[index++]);

				int length = fromBytes(content[index++], content[index++], content[index++], content[index++]);

				int payloadStart = HEADER.length + RESERVED.length + 4;
				int payloadEnd = payloadStart + length;

				int tailEnd = payloadEnd + TRAILER.length;

				if (content.length < tailEnd) {
					return false;
				}

				byte[] payload = ByteArrays.toByteArray(buffer.subList(payloadStart, payloadEnd));

				byte[] trailer = ByteArrays.subArray(content, payloadEnd, payloadEnd + 8);

				// 0: trailer right after the payload; 2: a 2-byte check value precedes the trailer
				int trailerMode = ByteArrays.indexOf(trailer, ByteArrays.subArray(TRAILER, 0, 6));

				// For a 3-byte payload as encode writes it (29 bytes), payloadEnd is 19 and the
				// window 19..27 holds the two check bytes before the trailer start, so the mode is
				// 2. tailEnd then becomes 29, bytes 19..21 must equal escape(payload), and bytes
				// 21..29 must equal the whole trailer.
				switch (trailerMode) {
				// Mode 0 accepts the frame once the first six trailer bytes follow the payload
				// directly.
				case 0:
					break;
				case 2:
					tailEnd += 2;
					if (content.length < tailEnd) {
						return false;
					}
					trailer = ByteArrays.copyOfRange(buffer, payloadEnd, payloadEnd + 2);
					if (!(ByteArrays.bytesEqual(escape(payload), trailer))) {
						// On a failed check only the first header byte is dropped, so the next
						// pass searches for a later header.
						buffer.remove(0);
						continue;
					}
					payloadEnd += 2;
					trailer = ByteArrays.subArray(content, payloadEnd, payloadEnd + 8);
					if (!(ByteArrays.bytesEqual(trailer, TRAILER))) {
						buffer.remove(0);
						continue;
					}
					break;
				default:
					// Any other position, or none, means the framing is off, so one byte is
					// dropped and the buffer is rescanned.
					buffer.remove(0);
					continue;
				}

				// The whole frame is consumed before the type test, so frames of other types are
				// skipped without being reported.
				buffer.subList(0, tailEnd).clear();
				if (!(type == 0)) {
					continue;
				}
				frames.add(new PacketCodec.Frame(type, payload));
				return true;
			}
		}

		public static enum FrameType {
			Normal(0),
			Unknown(-1);

			private final int code;

			private FrameType(int code) {
				this.code = code;
			}

			public final int getCode() {
				return code;
			}

			public static FrameType fromCode(int code) {
				FrameType[] ts = FrameType.values();
				for (int i = 0; i < ts.length; i++) {
					if (code == ts[i].getCode()) {
						return ts[i];
					}
				}
				return Unknown;
			}
		};

		static final byte[] toBytes(int i) {
			byte[] bytes = new byte[4];
			for (int i0 = 0; i0 < bytes.length; i0++) {
				// Little-endian: 16 becomes {16, 0, 0, 0}, the inverse of fromBytes.
				bytes[i0] = (byte) (i >> (i0 * 8));
			}
			return bytes;
		}

		static final int fromBytes(byte... b) {
			// The masks strip sign extension from each byte, so 0xFF, 0, 0, 0 reads as 255, not
			// -1.
			return (b[0] & 0x000000ff) | ((b[1] << 8) & 0x0000ffff) | ((b[2] << 16) & 0x00ffffff) | ((b[3] << 24) & 0xffffffff);
		}

		static byte[] concat(byte[]... ds) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				for (int i = 0; i < ds.length; i++) {
					baos.write(ds[i]);
				}
				return baos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		public byte[] encode() {

			// The layout matches tryDecode's mode 2: header, type, payload length, payload, two
			// check bytes, then the trailer.
			return concat(HEADER, toBytes(type.getCode()), toBytes(payload.length), payload, escape(payload), TRAILER);
		}

		public static byte[] escape(byte[] source) {
			return ByteArrays.toFixedBytes(ByteArrays.checksum(source), 2);
		}

	}

}
