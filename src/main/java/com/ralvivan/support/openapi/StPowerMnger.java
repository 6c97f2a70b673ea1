/*
 * Static helpers that each switch off one power rail through PinPowerControl. Every call stores
 * the control instance in the shared public field before using it, so that field is null until the
 * first call.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.PinPowerControl;
import com.ralvivan.PowerControl;

public class StPowerMnger {

	public static PowerControl mIFuncPowerOff;

	/**
	 * 关闭测速功能供电
	 */
	public static void speedTestFuncPowerShutdown() {
		StPowerMnger.mIFuncPowerOff = PinPowerControl.getInstance();
		StPowerMnger.mIFuncPowerOff.powerOff5v();
	}

	/**
	 * 关闭光猫供电
	 */
	public static void onuFuncPowerShutdown() {
		StPowerMnger.mIFuncPowerOff = PinPowerControl.getInstance();
		StPowerMnger.mIFuncPowerOff.powerOffDsl();
	}

	/**
	 * 关闭网卡供电
	 */
	public static void netcardFuncPowerShutdown() {
		StPowerMnger.mIFuncPowerOff = PinPowerControl.getInstance();
		StPowerMnger.mIFuncPowerOff.powerOffAll();
	}
}
