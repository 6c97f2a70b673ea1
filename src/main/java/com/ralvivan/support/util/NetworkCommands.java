/*
 * Wraps busybox ifconfig and route commands for the eth0 interface, plus a direct write of a
 * string to a file path. Each shell command goes through ShellRunner.runCommand, so it uses the
 * launcher chosen for the device model, and arguments are single-quoted by quoteArg. Boolean
 * methods decide success by scanning the combined stdout and stderr lines for error text; the
 * others return the raw lines.
 */
package com.ralvivan.support.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public final class NetworkCommands {
	private static String tag = NetworkCommands.class.getName();

	private static String quoteArg(String arg) {
		return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
	}
	public static final class IfconfigCommands
	{

		public static final List<String> showEth0() {
			return ShellRunner.runCommand("busybox ifconfig eth0");
		}

		public static final List<String> setAddress(String address,
				String netmask) {
			// With a null netmask, the whole netmask clause is left out and only the address is
			// passed.
			return ShellRunner.runCommand("busybox ifconfig eth0 " + quoteArg(address)
					+ ((netmask != null) ? (" netmask " + quoteArg(netmask)) : ""));
		}
		public static final class InterfaceCommands
		{
			public static final boolean bringUp() {
				List<String> result = ShellRunner
						.runCommand("busybox ifconfig eth0 up");
				// Any output line containing "ifconfig:" counts as failure, and empty output
				// counts as success.
				if (result.size() != 0) {
					for (String string : result) {
						if (string.contains("ifconfig:"))
							return false;
					}
				}

				return true;
			}

			public static final boolean bringDown() {
				List<String> result = ShellRunner
						.runCommand("busybox ifconfig eth0 down");
				if (result.size() != 0) {
					for (String string : result) {
						if (string.contains("ifconfig:"))
							return false;
					}
				}

				return true;
			}

			public static final boolean setMacAddress(String macAddress) {
				List<String> result = ShellRunner.runCommand("busybox ifconfig eth0 hw ether "
						+ quoteArg(macAddress));
				// Uses the same rule as bringUp: a line containing "ifconfig:" means the MAC
				// change failed.
				if (result.size() != 0) {
					for (String string : result) {
						if (string.contains("ifconfig:"))
							return false;
					}
				}

				return true;
			}

		}

	}


	public static final class RouteCommands {
		public static final List<String> deleteDefaultRoute(
				String defaultGatewayAddress) {
			return ShellRunner.runCommand("busybox route del default "
					+ quoteArg(defaultGatewayAddress));
		}

		public static final boolean addDefaultRoute(
				String defaultGatewayAddress, String nextHopInetAddress) {
			boolean success = true;
			List<String> result = ShellRunner.runCommand(String.format(
					"busybox route add default gw %s  %s",
					quoteArg(defaultGatewayAddress), quoteArg(nextHopInetAddress)));
			// Success is false only when some line contains "No such process"; other error text
			// still returns true.
			if (result.size() != 0) {
				for (String string : result) {
					if (string.contains("No such process"))
						success = false;
				}
			}
			return success;
		}

	}

	public static final List<String> listRoutes() {
		return ShellRunner.runCommand("busybox route");
	}
	
	/**
	 * 将值写入指定文件(节点)
	 * @param value 要写入的值，不可为空
	 * @param node 文件路径，不可为空
	 * @return 写入成功返回true
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean writeValueToFile(String value, String node) {
		if (TextUtils.isEmpty(value)) {
			throw new IllegalArgumentException("value can't be null or blank");
		}
		if (TextUtils.isEmpty(node)) {
			throw new IllegalArgumentException("path can't be null or blank");
		}
		// 开始时间
		long start = SystemClock.elapsedRealtime();

		// try-with-resources closes the stream on both the success and failure paths. It needs API
		// 19, which the annotation declares.
		try (FileOutputStream fos = new FileOutputStream(node)) {
			// getBytes uses the platform default charset and no newline is added, so exactly the
			// value's bytes are written.
			fos.write(value.getBytes());
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// 结束时间
		long end = SystemClock.elapsedRealtime();
		// The logged time covers opening, writing and closing the file. Failures return before
		// this point and are not timed.
		DebugLogger.logDebug(tag,	"加电时长为：" + (end - start) + "  path:" + node);

		return true;
	}
}
