/*
 * Defines the codes a bandwidth test sends through a notify callback: WHAT, an ARG1 state, and an
 * ARG2 detail that depends on that state. It also holds a mutable record of current, average,
 * maximum and evaluated speeds. All four are formatted as text by one shared helper, in bytes or
 * bits per second, and reset zeroes all four.
 */
package com.ralvivan.support.openapi;

import java.util.regex.Pattern;

public class BandwidthMeterKit {

	public static final int WHAT = 0xaa;

	public static final int ARG1_WORKING = 1;
	public static final int ARG1_STOPPED = 2;
	public static final int ARG1_END = 3;
	public static final int ARG1_ERROR = 4;

	/**
	 * 提取测试结果，测试结束返回的测试结果字段
	 */
	public static final int ARG2_END_WITH_TIME_UP = 1;
	public static final int ARG2_END_BY_FILE_TOO_SMALL = 2;
	public static final int ARG2_END_BY_FORCE = 3;

	/**
	 * 提取测试结果，测试进行中返回的测试结果字段
	 */
	public static final int ARG2_WORKING_BUILD = 1;
	public static final int ARG2_WORKING_STAGE_1 = 2;
	public static final int ARG2_WORKING_STAGE_2 = 3;
	public static final int ARG2_WORKING_REPORT = 5;

	/**
	 * 错误详情
	 */
	public static final int ARG2_ERROR_ALREADY_WORKING = 1;
	public static final int ARG2_ERROR_NOT_STARTED = 2;
	public static final int ARG2_ERROR_BAD_RESPONSE_CODE = 3;
	public static final int ARG2_ERROR_TIMEOUT_WHEN_CONNECT = 4;
	public static final int ARG2_ERROR_WORKER_THREAD_EXCEPTION = 5;
	public static final int ARG2_ERROR_WORKER_THREAD_BAD_RESPONSE_CODE = 6;
	public static final int ARG2_ERROR_TOO_MANY_CONNECT_TIMEOUT = 7;

	private float current, average, maximum, evaluation;
	//以比特还是字节显示速度
	private boolean isBitShow;

	public static boolean isNetworkURL(String url) {
		Pattern WEB_URL = Pattern
				.compile("^http://([\\w-]+[^\\w-])*[\\w-]+(/[\\w- ./?%&=+-_]*)?$",
						Pattern.CASE_INSENSITIVE);
		return WEB_URL.matcher(url).find();
	}
	public void setBitShow(boolean bitShow) {
		isBitShow = bitShow;
	}
	/**
	 * Speeds are stored in bytes per second. In bit mode the value is multiplied by 8 before the
	 * unit is chosen, and the thresholds use 1024, not 1000.
	 */
	private String genStringSpeed(float speed) {
		String unit;
		if (isBitShow){
			unit="bps";
			speed*=8;
		}
		else
			unit="Bps";
		
		// For example, 2,000,000 B/s is above 1,048,576, so it prints "1.91 MBps". In bit mode it
		// becomes 16,000,000, which prints "15.26 Mbps".
		return speed > (float) 1024 * (float) 1024 ? 
				String.format("%.2f M%s",
						speed / 1024 / 1024, unit) : speed > 1024 ? 
				String.format("%.2f K%s", speed / 1024,
						unit) : String.format("%.2f %s", speed, unit);
	}

	public float getCurrent() {
		return current;
	}

	public String getCurrString() {
		return genStringSpeed(current);
	}

	public void setCurrent(float current) {
		this.current = current;
	}

	public float getMaximum() {
		return maximum;
	}

	public String getMaxString() {
		return genStringSpeed(maximum);
	}

	public void setMaximum(float maximum) {
		this.maximum = maximum;
	}

	public float getAverage() {
		return average;
	}

	public String getAvgString() {
		return genStringSpeed(average);
	}

	public void setAverage(float average) {
		this.average = average;
	}

	/**
	 * Converts evaluation to megabits and reads its first decimal digit. Only when that digit is 6
	 * to 9 is the value raised to .9 in megabits and converted back to bytes. For example, 3.7
	 * gives tail 7, and (37 - 7 + 9) / 10 = 3.9. A digit of 5 or less, or a negative value, leaves
	 * evaluation unchanged.
	 */
	public void recheckEva() {
		float evaIn = evaluation / 1024 / 1024 * 8;
		int tail = (int) (evaIn * 10) % 10;
		if (tail > 5)
			evaluation = (evaIn * 10 - tail + 9) / 10 * 1024 * 1024 / 8;
	}

	public float getEvaluation() {
		return evaluation;
	}

	public String getEvaString() {
		// A negative evaluation shows as "N/A" instead of a formatted speed.
		return evaluation < 0 ? "N/A" : genStringSpeed(evaluation);
	}

	public void setEvaluation(float evaluation) {
		this.evaluation = evaluation;
	}

	public void reset() {
		current = average = maximum = evaluation = 0;
	}

}
