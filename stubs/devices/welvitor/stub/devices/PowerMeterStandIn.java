// Stand-in for the tester's optical power meter module on its serial line (/dev/ttyMSM2). It listens on
// a Unix socket at that path under ralvivan.serial.root, which SerialPort connects to as the port. It
// answers only while its power pin (a file DeviceShell keeps) is on. Requests are AA cmd p0..p8 BB;
// answers are 55 type p0 p1 0D. After the reading-state command it sends 55 BB <float dBm, little
// endian> 00 0D every 100 ms for the light on the selected wavelength, until the stop command.
package welvitor.stub.devices;

import java.io.File;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

public class PowerMeterStandIn {
	/** nm of the wavelength codes the meter knows (code = index) */
	private static final int[] NM = {850, 1300, 1310, 1490, 1550, 1625};

	private final ServerSocketChannel server;
	private final String powerFile;
	private final float[] light = new float[NM.length];
	private int code = -1;
	private boolean streaming;

	public PowerMeterStandIn(File device, String powerFile) throws IOException {
		this.powerFile = powerFile;
		for (int i = 0; i < light.length; i++)
			light[i] = -70f;
		device.getParentFile().mkdirs();
		device.delete();
		server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
		server.bind(UnixDomainSocketAddress.of(device.getPath()));
		daemon(new Runnable() {
			public void run() {
				try {
					while (true)
						serve(server.accept());
				} catch (IOException closed) {
				}
			}
		});
	}

	/** Light (dBm) that reaches the meter at this wavelength. */
	public synchronized void light(int nm, float dbm) {
		for (int i = 0; i < NM.length; i++)
			if (NM[i] == nm)
				light[i] = dbm;
	}

	public void close() throws IOException {
		server.close();
	}

	private boolean powered() {
		String state = DeviceShell.file(powerFile);
		return state != null && state.trim().equals("on");
	}

	private synchronized void serve(final SocketChannel line) {
		streaming = false;
		daemon(new Runnable() {
			public void run() {
				ByteBuffer in = ByteBuffer.allocate(256);
				try {
					while (line.read(in) >= 0) {
						in.flip();
						while (in.remaining() >= 12) {
							if (in.get(in.position()) != (byte) 0xAA || in.get(in.position() + 11) != (byte) 0xBB) {
								in.get();
								continue;
							}
							byte[] request = new byte[12];
							in.get(request);
							if (powered())
								answer(line, request[1], request[2]);
						}
						in.compact();
					}
				} catch (IOException closed) {
				}
				synchronized (PowerMeterStandIn.this) {
					streaming = false;
				}
				try {
					line.close();
				} catch (IOException e) {
				}
			}
		});
		daemon(new Runnable() {
			public void run() {
				try {
					while (line.isOpen()) {
						Thread.sleep(100);
						synchronized (PowerMeterStandIn.this) {
							if (streaming && powered() && code >= 0) {
								byte[] f = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(light[code]).array();
								send(line, (byte) 0x55, (byte) 0xBB, f[0], f[1], f[2], f[3], (byte) 0, (byte) 0x0D);
							}
						}
					}
				} catch (Exception closed) {
				}
			}
		});
	}

	private synchronized void answer(SocketChannel line, byte command, byte p0) throws IOException {
		switch (command & 0xFF) {
			case 0xDD: // function select: answers the mode it was asked for
				send(line, (byte) 0x55, (byte) 0xDD, p0, (byte) 0, (byte) 0x0D);
				break;
			case 0xAA: // wavelength: bit 7 = range -70..3 dBm, bits 3-6 = wavelength code
				if (p0 < 0 || p0 >= NM.length) {
					send(line, (byte) 0x55, (byte) 0x55, (byte) 0, (byte) 0, (byte) 0x0D);
				} else {
					code = p0;
					send(line, (byte) 0x55, (byte) 0xAA, (byte) (0x80 | p0 << 3), (byte) 0, (byte) 0x0D);
				}
				break;
			case 0xBA:
				send(line, (byte) 0x55, (byte) 0xBA, (byte) 0, (byte) 0, (byte) 0x0D);
				streaming = true;
				break;
			case 0xBC:
				streaming = false;
				send(line, (byte) 0x55, (byte) 0xBC, (byte) 0, (byte) 0, (byte) 0x0D);
				break;
		}
	}

	private static synchronized void send(SocketChannel line, byte... frame) throws IOException {
		ByteBuffer out = ByteBuffer.wrap(frame);
		while (out.hasRemaining())
			line.write(out);
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}
}
