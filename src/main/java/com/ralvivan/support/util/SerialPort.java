package com.ralvivan.support.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 串口的打开、关闭与等待可读.
 * <p>设备以读写方式打开；波特率与termios参数(null为设备缺省)由设备驱动保持.
 * 系统属性 ralvivan.serial.root 设置时，设备路径重定向到该目录下的同名路径(替身: 文件，或应答的Unix套接字)，未设置时按原路径打开.
 */
public final class SerialPort {
	private static final Map<FileDescriptor, Closeable> opened = new ConcurrentHashMap<FileDescriptor, Closeable>();
	/** 等待可读时的查询间隔 */
	private static final long POLL_MS = 10;

	private SerialPort() {
	}

	public static final class NativeFunctions {
		private NativeFunctions() {
		}

		/**
		 * 上一次系统调用的错误号；纯Java实现里等待可读不会出错，总是0
		 */
		public static int errno() {
			return 0;
		}
	}

	public static FileDescriptor open(String path, int baudRate, int flags, SerialPortImpl.TermiosHelper.CSize cSize,
			SerialPortImpl.TermiosHelper.Parity parity, SerialPortImpl.TermiosHelper.StopBits stopBits) throws IOException {
		String root = System.getProperty("ralvivan.serial.root");
		File device = new File(root == null ? path : root + path);
		if (root != null && device.exists() && !device.isFile())
			return openSocket(device);
		RandomAccessFile file = new RandomAccessFile(device, "rw");
		FileDescriptor fd = file.getFD();
		opened.put(fd, file);
		return fd;
	}

	/**
	 * 替身设备是Unix套接字(双向的串口线)时连接它，返回连接的fd
	 */
	private static FileDescriptor openSocket(File device) throws IOException {
		SocketChannel channel = SocketChannel.open(UnixDomainSocketAddress.of(device.getPath()));
		try {
			FileDescriptor fd = (FileDescriptor) Class.forName("sun.nio.ch.SelChImpl").getMethod("getFD").invoke(channel);
			opened.put(fd, channel);
			return fd;
		} catch (ReflectiveOperationException e) {
			channel.close();
			throw new IOException(e);
		}
	}

	public static void close(FileDescriptor fd) {
		Closeable file = opened.remove(fd);
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 等待fd可读，最多timeoutMs毫秒
	 */
	public static void selectForReading(FileDescriptor fd, long timeoutMs) {
		selectForReading(timeoutMs, fd);
	}

	/**
	 * 等待任一fd可读，最多timeout毫秒
	 *
	 * @return 可读的fd，超时为空数组
	 */
	public static FileDescriptor[] selectForReading(long timeout, FileDescriptor... fds) {
		long deadline = System.currentTimeMillis() + timeout;
		while (true) {
			List<FileDescriptor> readable = new ArrayList<FileDescriptor>();
			for (FileDescriptor fd : fds) {
				try {
					if (new FileInputStream(fd).available() > 0)
						readable.add(fd);
				} catch (IOException e) {
					readable.add(fd);
				}
			}
			if (!readable.isEmpty() || System.currentTimeMillis() >= deadline || Thread.currentThread().isInterrupted())
				return readable.toArray(new FileDescriptor[readable.size()]);
			try {
				Thread.sleep(Math.min(POLL_MS, Math.max(1, deadline - System.currentTimeMillis())));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return new FileDescriptor[0];
			}
		}
	}
}
