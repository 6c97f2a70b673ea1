/*
 * Rates link quality for the up column from the downstream SNR and attenuation; the down column is
 * always "-".
 */
package com.ralvivan;

import java.util.HashMap;

/**
 * 信号箭头状态.
 */
class QosStat extends DslStatusParser {

	public String value = "-";

	public QosStat() {
		this.name = "NameVl_YWZL";
		this.upField = "phy_up";
		this.downField = "phy_down";
		this.unit = "";
	}

	/**
	 * "-" when the SNR is missing or the line is not in showtime; an SNR below 6 is bad. Otherwise
	 * attenuation below 35.5, 48.5 and 62.5 gives perfect, good and normal, and anything higher is
	 * bad. Example: SNR 9 with attenuation 40 gives "keyUpStream_Qos_Good".
	 */
	@Override
	public Object getUpValue() {
		String ret = "-";
		Float SnrDown = getSnrDown();

		if (SnrDown == null) {
			ret = "-";
		} else if (!isShowtime()) {
			ret = "-";
		} else if (SnrDown < 6) {
			ret = "keyUpStream_Qos_Bad";
		} else {
			Float AttnDown = getAttnDown();
			if (AttnDown == null) {
				ret = "-";
			} else if (AttnDown < 35.5) {
				ret = "keyUpStream_Qos_Perfect";
			} else if (AttnDown < 48.5) {
				ret = "keyUpStream_Qos_Good";
			} else if (AttnDown < 62.5) {
				ret = "keyUpStream_Qos_Normal";
			} else {
				ret = "keyUpStream_Qos_Bad";
			}

		}

		return ret;
	}

	@Override
	public Object getDownValue() {
		return "-";
	}

	@Override
	public HashMap<String, Object> zeroMap() {
		HashMap<String, Object> HashMap = new HashMap<String, Object>();

		HashMap.put(nameKey, name);
		HashMap.put(upKey, value);
		HashMap.put(downKey, "-");
		return HashMap;
	}

}
