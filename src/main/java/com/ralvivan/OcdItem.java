package com.ralvivan;

class OcdItem extends ErrorCounterBase {

	public OcdItem() {
		this.ocdName = "NameVl_OCD";

		this.remoteOcd0Value = "Rmt OCD0";
		this.remoteOcd0Alt = "Rmt OCD0";
		remoteMgmtKey = "RemoteMgmtOCD0";
		farInterleaveLabel = "Far OCD Interleave";
		farFastLabel = "Far OCD Fast";
		remoteOcdKey = "RemoteMgmtOCD0";

		this.localOcd0Value = "Local OCD0";
		this.localOcd0Alt = "Local OCD0";
		localMgmtKey = "LocalMgmtOCD0";
		nearInterleaveLabel = "Near OCD Interleave";
		nearFastLabel = "Near OCD Fast";
		localMgmtAlt = "LocalMgmtOCD0";
	}

	/**
	 * OCD has no rate, so this column always shows a dash.
	 */
	@Override
	public Object upRate() {
		return "-";
	}

}
