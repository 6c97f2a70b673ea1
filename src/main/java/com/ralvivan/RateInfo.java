/*
 * Derives fast-channel and interleaved-channel rates in both directions from a parsed parameter
 * map and builds their display rows. parse must be called before fastRatesMap or
 * interleavedRatesMap. It picks VDSL2 line-rate keys or fixed-column AS/LS fields based on the
 * cached config parser, then appends the kbps unit. fastRateMap and interleavedLabelMap supply
 * zero rows for when there is no data.
 */
package com.ralvivan;

import com.ralvivan.DslInfoFactory2.DslTableKind;

import java.util.HashMap;
import java.util.Map;

class RateInfo {

	String interleavedRateLabel = "NameVl_InterleavedRate";
	String fastRateLabel = "NameVl_FastChannelRate";
	String upKey = "phy_up";// 通道上行速率
	String downKey = "phy_down";// 下行速率
	String nameKey = "phy_name"; // 物理层参数名字列
	/**
	 * While parse runs, these hold raw numbers or "-"; after parse they end in kbps.
	 */
	String rxRate;
	String txRate;
	String rxRateFast;
	String txRateFast;
	Map<String, Object> params;

	public void parse(Map<String, Object> params) {
		this.params = params;
		resetRates();
		if (isVdsl2Standard()) {
			readDslRates();
		} else {
			readLineRates();
		}
		int mretInterleavedDown = 0;
		int mretInterleavedUp = 0;
		// If a conversion fails, for example on "-", the counts not yet read stay 0 and the
		// failure is only logged.
		try {
			mretInterleavedDown = Integer.valueOf(rxRate).intValue();
			mretInterleavedUp = Integer.valueOf(txRate).intValue();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			LogUtil.error("FastAndInterleavedSpeed", "交织模式判断时失误");
		}
		LogUtil.warn("FastAndInterleavedSpeed", "mretInterleavedUp" + txRate);
		LogUtil.warn("FastAndInterleavedSpeed", "mretInterleavedDown" + rxRate);
		// Any positive interleaved rate forces both fast rates to "0". For example, rx 8000 yields
		// fast rates of 0kbps both ways.
		if ((mretInterleavedDown > 0) || (mretInterleavedUp > 0)) {
			txRateFast = "0";
			rxRateFast = "0";
		}
		// The unit is appended unconditionally, so a "-" placeholder becomes "-kbps".
		rxRateFast += "kbps";
		txRateFast += "kbps";
		rxRate += "kbps";
		txRate += "kbps";
	}

	/**
	 * Within parse, the read method that follows always replaces all four defaults.
	 */
	public void resetRates() {
		txRate = "0kbps";
		rxRate = "0kbps";
		txRateFast = "0kbps";
		rxRateFast = "0kbps";
	}

	public HashMap<String, Object> fastRateMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(nameKey, fastRateLabel);
		map.put(upKey, "0");
		map.put(downKey, "0");
		return map;
	}

	public HashMap<String, Object> interleavedLabelMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(nameKey, interleavedRateLabel);
		map.put(upKey, "0");
		map.put(downKey, "0");
		return map;
	}

	public HashMap<String, Object> fastRatesMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(nameKey, fastRateLabel);
		map.put(upKey, txRateFast);
		map.put(downKey, rxRateFast);
		return map;
	}

	public HashMap<String, Object> interleavedRatesMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(nameKey, interleavedRateLabel);
		map.put(upKey, txRate);
		map.put(downKey, rxRate);
		return map;
	}

	/**
	 * VDSL2 gives one line rate per direction, which is stored as the interleaved rate; fast rates
	 * are set to 0.
	 */
	protected void readDslRates() {
		Object txObj = getParam("Tx Line Rate(kbps)");
		Object rxObj = getParam("Rx Line Rate(kbps)");
		this.txRate = ((String) txObj);
		this.rxRate = ((String) rxObj);

		this.txRateFast = "0";
		this.rxRateFast = "0";
	}

	protected void readLineRates() {
		// Missing keys come back as "0", which is shorter than 30 characters and so leads to the
		// "-" branch.
		String as0 = (String) getParam("AS0(kbps)");
		String as1 = (String) getParam("AS1(kbps)");
		String ls0 = (String) getParam("LS0(kbps)");
		String ls1 = (String) getParam("LS1(kbps)");
		// Downstream rates come from AS values at columns 17 to 27 (interleaved) and 29 to the end
		// (fast). Upstream rates come from LS values at columns 0 to 8 and 10 to 15.
		if ((as0.length() >= 30) && (as1.length() >= 30) && (ls0.length() >= 30)
				&& (ls1.length() >= 30)) {
			String as0a = as0.substring(17, 28).trim();
			String as0b = as0.substring(29, as0.length()).trim();
			String as1a = as1.substring(17, 28).trim();
			String as1b = as1.substring(29, as1.length()).trim();
			String ls0a = ls0.substring(0, 9).trim();
			String ls0b = ls0.substring(10, 16).trim();
			String ls1a = ls1.substring(0, 9).trim();
			String ls1b = ls1.substring(10, 16).trim();
			// Path 0 is used unless both of its values are "0", in which case path 1 is used.
			if ("0".equals(as0a) && "0".equals(as0b)) {
				this.rxRateFast = as1b;
				this.rxRate = as1a;
			} else {
				this.rxRateFast = as0b;
				this.rxRate = as0a;
			}
			if ("0".equals(ls0a) && "0".equals(ls0b)) {
				this.txRateFast = ls1b;
				this.txRate = ls1a;
			} else {
				this.txRateFast = ls0b;
				this.txRate = ls0a;
			}
		} else {
			this.txRateFast = "-";
			this.rxRateFast = "-";
			this.txRate = "-";
			this.rxRate = "-";
		}
	}

	/**
	 * A missing key and a null map both read as "0".
	 */
	public Object getParam(String key) {
		if (params == null) {
			return "0";
		}
		return params.containsKey(key) ? params.get(key) : "0";
	}

	/**
	 * Without a cached config parser, the line is treated as not VDSL2.
	 */
	protected boolean isVdsl2Standard() {
		DslConfigInfo configInfo = (DslConfigInfo) DslInfoFactory2
				.getInfoById(DslTableKind.idDslConfig);
		if (configInfo == null) {
			return false;
		}
		return configInfo.isVdsl2();
	}
}
