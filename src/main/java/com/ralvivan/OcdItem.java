/*
 * Sets the parameter names the shared error-counter base reads for OCD counts on the remote and
 * local sides. The up rate is always shown as "-".
 */
package com.ralvivan;

class OcdItem extends ErrorCounterBase {

	public OcdItem() {
		portName = "NameVl_OCD";

		remoteCheck = "Rmt OCD0";
		remoteCheckAlt = "Rmt OCD1";
		remoteMgmt = "RemoteMgmtOCD0";
		farInterleave = "Far OCD Interleave";
		farFast = "Far OCD Fast";
		farMgmt = "RemoteMgmtOCD0";

		localCheck = "Local OCD0";
		localCheckAlt = "Local OCD1";
		localMgmt = "LocalMgmtOCD0";
		nearInterleave = "Near OCD Interleave";
		nearFast = "Near OCD Fast";
		nearMgmt = "LocalMgmtOCD0";
	}

	@Override
	public Object upRate() {
		return "-";
	}

}
