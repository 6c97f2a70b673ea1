/*
 * Lazily created, process-wide holder of the ONU type, the PON type and the enabled and running
 * flags. getInstance creates it on the first call, and reset sets both types back to their
 * starting values.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.OnuConst;

public class OnuStatus {

	private static OnuStatus instance = null;

	private OnuConst.OnuType onuType = OnuConst.OnuType.UnKnown;
	private OnuConst.PonType ponType = OnuConst.PonType.GPON;
	private boolean enabled = false;
	private boolean running = false;

	public static OnuStatus getInstance() {
		if (instance == null) {
			instance = new OnuStatus();
			instance.reset();
		}
		return instance;
	}

	/**
	 * Leaves enabled and running untouched, and returns this so calls can be chained.
	 */
	public OnuStatus reset() {
		onuType = OnuConst.OnuType.UnKnown;
		ponType = OnuConst.PonType.GPON;
		return this;
	}

	public OnuConst.OnuType getOnuType() {
		return onuType;
	}

	public void setOnuType(OnuConst.OnuType onuType) {
		this.onuType = onuType;
	}

	public OnuConst.PonType getPonType() {
		return ponType;
	}

	public void setPonType(OnuConst.PonType ponType) {
		this.ponType = ponType;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

}
