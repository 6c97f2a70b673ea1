/*
 * Starts and stops a single BandwidthTestThread through static methods and passes it settings kept
 * in static fields. CONFIG and the SET_* methods only change those fields, so they affect the next
 * START and not a test already running. START and STOP report refusals to the handler with the
 * WHAT, ARG1 and ARG2 codes from BandwidthMeterKit.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.BandwidthTestThread;

public class StBandwidthMeter {

	/**
	 * Public and mutable, and changed by SET_EVALUATION_LEAP. Unlike the other settings, START
	 * does not pass it to the thread.
	 */
	public static int EVA_LEAP = 5;
	/**
	 * 线程个数
	 */
	public static final int DEFAULT_THREAD_COUNT = 20;
	private static int THREAD_COUNT = DEFAULT_THREAD_COUNT;

	/**
	 * 线程缓存容量
	 */
	public static final int DEFAULT_THREAD_BUFFER = 5555;
	private static int THREAD_BUFFER = DEFAULT_THREAD_BUFFER;

	/**
	 * 超时时间
	 */
	public static final int DEFAULT_MAXIMUM_TIMEOUT = 10;
	private static int TIMEOUT = DEFAULT_MAXIMUM_TIMEOUT;

	/**
	 * 连接超时退出的连接超时累计次数
	 */
	public static final int DEFAULT_CONNECT_TIMEOUT_COUNT = 10;
	private static int CONNECT_TIMEOUT = DEFAULT_CONNECT_TIMEOUT_COUNT;

	/**
	 * HTTP 超时时间
	 */
	public static final int DEFAULT_HTTP_TIMEOUT = 10 * 1000;
	private static int HTTP_TIMEOUT = DEFAULT_HTTP_TIMEOUT;

	/**
	 * Socket 超时时间
	 */
	public static final int DEFAULT_SOCKET_TIMEOUT = 10 * 1000;
	private static int SOCKET_TIMEOUT = DEFAULT_SOCKET_TIMEOUT;

	/**
	 * 配置网速测试线程个数及网速测试线程，http协议缓冲区大小
	 * 
	 * @param threadCount
	 *          测试线程个数
	 * @param threadBuffer
	 *          http协议缓冲区大小
	 */
	public static void CONFIG(int threadCount, int threadBuffer) {
		THREAD_COUNT = threadCount;
		THREAD_BUFFER = threadBuffer;
	}

	/**
	 * 配置超时关断
	 */
	public static void SET_TIMEOUT(int timeout) {
		TIMEOUT = timeout;
	}

	/**
	 * 配置连接超时
	 * 
	 * @param connect_timeout
	 *          连接超时累计次数
	 * @param http_timeout
	 *          HTTP 超时时间
	 * @param socket_timeout
	 *          Socket 超时时间
	 */
	public static void SET_CONNECT_TIMEOUT(int connect_timeout, int http_timeout,
			int socket_timeout) {
		CONNECT_TIMEOUT = connect_timeout;
		HTTP_TIMEOUT = http_timeout;
		SOCKET_TIMEOUT = socket_timeout;
	}

	/**
	 * 设置 EVA_LEAP
	 */
	public static void SET_EVALUATION_LEAP(int leap){
		EVA_LEAP=leap;
	}

	/**
	 * Holds the most recently started thread. Whether a test is running is judged from the static
	 * BandwidthTestThread.stopped flag, not from this field alone.
	 */
	private static BandwidthTestThread management;

	/**
	 * A new thread is created only if none exists yet or the stopped flag is set; otherwise the
	 * handler gets ARG2_ERROR_ALREADY_WORKING. With a null handler nothing happens in either
	 * branch, and no thread is created.
	 */
	public static void START(IHandlerLikeNotify handler, String targetHtml) {
		if (management == null || BandwidthTestThread.stopped) {
			if (handler != null) {
				management = new BandwidthTestThread(handler, targetHtml);
				// Configuration and limits are applied before start() so the worker runs with
				// them. The handler is told ARG2_WORKING_BUILD only after the thread has been
				// started.
				management.configure(THREAD_COUNT, THREAD_BUFFER);
				management.setLimits(TIMEOUT, CONNECT_TIMEOUT, HTTP_TIMEOUT,
						SOCKET_TIMEOUT);
				management.setPriority(Thread.MAX_PRIORITY);
				management.start();
				handler.onNotify(BandwidthMeterKit.WHAT, BandwidthMeterKit.ARG1_WORKING,
						BandwidthMeterKit.ARG2_WORKING_BUILD, null);
			}
		} else {
			if (handler != null)
				handler.onNotify(BandwidthMeterKit.WHAT, BandwidthMeterKit.ARG1_ERROR,
						BandwidthMeterKit.ARG2_ERROR_ALREADY_WORKING, null);
		}
	}

	/**
	 * Aborts only a thread that exists and is not marked stopped. Otherwise the handler, if given,
	 * gets ARG2_ERROR_NOT_STARTED.
	 */
	public static void STOP(IHandlerLikeNotify handler) {
		if (management != null && !BandwidthTestThread.stopped) {
			management.abort();
		} else {
			if (handler != null)
				handler.onNotify(BandwidthMeterKit.WHAT, BandwidthMeterKit.ARG1_ERROR,
						BandwidthMeterKit.ARG2_ERROR_NOT_STARTED, null);
		}
	}
}
