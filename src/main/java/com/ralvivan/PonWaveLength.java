/*
 * Lists the nominal PON test wavelengths with their nanometre value and a numeric code, and
 * converts them to the StPonTest.WaveLength type. Codes are not unique: WL1625nm and WL1577nm both
 * use 5, so a code alone cannot identify a constant.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.StPonTest;

public enum PonWaveLength {
	WL850nm(850, 0), WL1300nm(1300, 1), WL1310nm(1310, 2), WL1490nm(1490, 3), WL1550nm(1550, 4), WL1625nm(1625, 5), WL1577nm(1577, 5);
	private int nanometers;
	private int code;

	private PonWaveLength(int nanometers, int code) {
		this.nanometers = nanometers;
		this.code = code;
	}

	public int getNanometers() {
		return nanometers;
	}

	public int getCode() {
		return code;
	}

	/**
	 * 将以nm为单位的标称波长（nanometers）转换为PonWaveLength，若无此标称波长则返回null
	 * <p>
	 * 例如：传入1310，PonWaveLength将返回 WL1310nm
	 */
	public static PonWaveLength fromNanometers(int nanometers) {
		// Linear search over the constants; each nanometre value appears once, so at most one
		// matches. For example 1577 returns WL1577nm, while 1500 matches nothing and returns null.
		final PonWaveLength[] kValues = new PonWaveLength[]{WL850nm, WL1300nm, WL1310nm, WL1490nm, WL1550nm,
				WL1625nm, WL1577nm};
		for (int i = 0; i < kValues.length; i++) {
			if (kValues[i].getNanometers() == (nanometers)) {
				return kValues[i];
			}
		}
		return null;
	}

	public StPonTest.WaveLength toStWaveLength() {
		final StPonTest.WaveLength result;
		switch (this) {
			case WL850nm:
				result = StPonTest.WaveLength.WL850nm;
				break;
			case WL1300nm:
				result = StPonTest.WaveLength.WL1300nm;
				break;
			case WL1310nm:
				result = StPonTest.WaveLength.WL1310nm;
				break;
			case WL1490nm:
				result = StPonTest.WaveLength.WL1490nm;
				break;
			case WL1550nm:
				result = StPonTest.WaveLength.WL1550nm;
				break;
			case WL1625nm:
				result = StPonTest.WaveLength.WL1625nm;
				break;

			case WL1577nm:
				result = StPonTest.WaveLength.WL1577nm;
				break;
			// Every constant has a case above, so this is reached only if a constant is added
			// without a matching case.
			default:
				throw new IllegalArgumentException();
		}
		return result;
	}
}
