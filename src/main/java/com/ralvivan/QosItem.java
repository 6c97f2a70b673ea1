/*
 * Grades line quality for the upstream column from local SNR margin and attenuation, returning a
 * quality key. The downstream column is always "-".
 */
package com.ralvivan;

import java.util.HashMap;

class QosItem extends PhyMetricBase {

	public QosItem() {
		portName = "NameVl_YWZL";

		upField = "phy_up";
		downField = "phy_down";

		unit = "";
	}

	public String qosValue = "-";

	@Override
	public Object upValue() {
		do {
			Float snr = localSnr();
			if (snr == null) {
				break;
			}
			if (!isDslConfigured()) {
				break;
			}
			// An SNR below 6 is bad whatever the attenuation. Otherwise attenuation picks the
			// grade: 40.0 is below 48.5, so it gives Good.
			if (snr < 6) {
				return "keyUpStream_Qos_Bad";
			}

			float attenValue;
			Float atten = localAtten();
			if (atten == null) {
				break;
			}

			attenValue = atten;
			if (attenValue < 35.5) {
				return "keyUpStream_Qos_Perfect";
			}
			if (attenValue < 48.5) {
				return "keyUpStream_Qos_Good";
			}
			if (attenValue < 62.5) {
				return "keyUpStream_Qos_Normal";
			}
			return "keyUpStream_Qos_Bad";
		} while (false);

		// Reached when SNR or attenuation is missing or DSL is not configured.
		return "-";
	}

	@Override
	public Object downValue() {
		return "-";
	}

	@Override
	public HashMap<String, Object> zeroRow() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(nameKey, portName);
		// qosValue starts as "-", so the empty row shows "-" unless the field is changed.
		map.put(upKey, qosValue);
		map.put(downKey, "-");
		return map;
	}
}
