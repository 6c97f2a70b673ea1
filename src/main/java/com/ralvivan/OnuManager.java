/*
 * Device-management contract that adds command-session wiring, reset and reboot, heartbeat,
 * PON-type control and configuration restore on top of IConfigure.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.IConfigure;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

import java.io.IOException;

public interface OnuManager extends IConfigure {
	public void setCommandSession(CommandSession commandSession);

	public boolean reset() throws IOException, InterruptedException;

	public boolean setPonType(OnuConst.PonType type) throws IOException, InterruptedException;

	/**
	 * Unlike the other calls, it declares no checked exceptions. In AbstractOnuManager, a null
	 * info means restoring from the stored area code.
	 */
	public boolean restoreConfig(AreaCodeInfo info);

	public boolean reboot() throws IOException, InterruptedException;

	public boolean sendHeartbeat() throws IOException, InterruptedException;

	public OnuConst.PonType getPonType() throws IOException, InterruptedException;
}
