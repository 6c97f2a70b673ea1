/*
 * Reports line usage as the current rate's percentage of the maximum rate, upstream and
 * downstream, with two decimals.
 */
package com.ralvivan;

import java.util.Locale;

/**
 * 网络线路利用率(带宽百分比).
 */
class LineSpeedUsage extends DslStatusParser {

	public LineSpeedUsage() {
		this.name = "NameVl_Bi";
		this.upField = "phy_up";
		this.downField = "phy_down";
		this.unit = "%";
	}

	/**
	 * Strips "Kbps", divides "Upstream rate" by "Upstream Max rate" and scales by 100: "8000 Kbps"
	 * over "10000 Kbps" gives "80.00". Any exception, such as a non-numeric rate or a non-String
	 * value, returns "0".
	 */
	@Override
	public Object getUpValue() {
		try {
			String Channel = (String) getValue("Channel");
			String CurrentSpeedOrg = (String) getValue("Upstream rate");
			LogUtil.verbose("TAG", "CurrentSpeedOrg = " + CurrentSpeedOrg);
			String MaxSpeedOrg = (String) getValue("Upstream Max rate");
			float fCurrentSpeed = new Float(CurrentSpeedOrg.replace("Kbps", "").trim()).floatValue();
			LogUtil.verbose("TAG", "CurrentSpeedOrg = " + fCurrentSpeed);
			float fMaxSpeed = new Float(MaxSpeedOrg.replace("Kbps", "").trim()).floatValue();
			float Bi = fCurrentSpeed / fMaxSpeed;
			LogUtil.verbose("TAG", "Bi = " + Bi);
			String BiStr = String.format(Locale.ENGLISH, "%.2f", Bi * 100);
			// A zero maximum gives NaN or Infinity, whose formatted text contains "N" or "n", so
			// it is also reported as "0".
			if (BiStr.contains("N") || BiStr.contains("n")) {
				LogUtil.error("Bi", "CurrentSpeedOrg:" + CurrentSpeedOrg + "  MaxSpeedOrg:" + MaxSpeedOrg + "  Bi:" + BiStr);
				BiStr = "0";
			}
			return BiStr;
		} catch (Exception e) {
			return "0";
		}

	}

	/**
	 * Same computation on the downstream fields; here the ratio is scaled before formatting.
	 */
	@Override
	public Object getDownValue() {
		try {
			String Channel = (String) getValue("Channel");
			String CurrentSpeedOrg = (String) getValue("Downstream rate");
			String MaxSpeedOrg = (String) getValue("Downstream Max rate");
			float fCurrentSpeed = new Float(CurrentSpeedOrg.replace("Kbps", "").trim()).floatValue();
			LogUtil.warn("ssssssssss " + " MaxSpeed=", MaxSpeedOrg.replace("Kbps", "").trim());
			float fMaxSpeed = new Float(MaxSpeedOrg.replace("Kbps", "").trim()).floatValue();
			LogUtil.verbose("TAG", "fCurrentSpeed = " + fCurrentSpeed);
			float Bi = (fCurrentSpeed / fMaxSpeed) * 100;
			String BiStr = String.format(Locale.ENGLISH, "%.2f", Bi);
			LogUtil.verbose("TAG", "Bi = " + Bi);
			if (BiStr.contains("N") || BiStr.contains("n")) {
				LogUtil.error("Bi", "CurrentSpeedOrg:" + CurrentSpeedOrg + "  MaxSpeedOrg:" + MaxSpeedOrg + "  Bi:" + BiStr);
				BiStr = "0";
			}
			return BiStr;
		} catch (Exception e) {
			return "0";
		}

	}
}
