/*
 * Maps a command string to a parser that is created on first use and kept in a static field, so
 * later calls with the same command reuse it. The sourceList from the first call for a command
 * becomes that parser's row list. Lists passed in later calls are ignored until reset clears the
 * fields. get fetches an existing parser by enum id and never creates one.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

public class DslInfoFactory {
	public enum DslInfoType{
		idDslBit,
		idDslParams,
		idDslConfig,
		idDslParamsErr,
		idGetAtmVcIntf,
	}


	private static AdslStats statsCache = null;
	
	private static BitsTable bitsCache = null;

	private static DslErrorStats errorCache = null;

	private static ModemCondition modemCache = null;
	private static PvcInfo wanCache = null;

	
	public static DslInfoParser createInfo(String cmdStr,
		List<Map<String, Object>> sourceList) {
		// Stays null for any command string not matched below. A null cmdStr throws
		// NullPointerException at the first equals.
		DslInfoParser display = null;

		if (cmdStr.equals("adsl info --stats")) {
			if (null == DslInfoFactory.statsCache)
				DslInfoFactory.statsCache = (AdslStats) (display = new AdslStats(
						sourceList));
			display = DslInfoFactory.statsCache;
		}

		else if (cmdStr.equals("BROADCOM_COMM_DSL_ERR")) {
			if (null == errorCache) {
				errorCache = new DslErrorStats(sourceList);
			}
			display = errorCache;
		}

	

		else if (cmdStr.equals("BROADCOM_COMM_DSL_MODEM_CONDITION")) {
			if (null == modemCache) {
				modemCache = new ModemCondition(sourceList);
			}
			display = modemCache;
		}
		else if (cmdStr.equals("adsl info --Bits")) {
		if (null == bitsCache) {
			bitsCache = new BitsTable(sourceList);
		}
		display = bitsCache;
	    }

		else if(cmdStr.equals("wan show"))
		{
			if(null == wanCache)
			{
				wanCache = new PvcInfo(sourceList);
			}
			display = wanCache;
		}
		return display;
	}

	/**
	 * After this, the next createInfo call for each command builds a new parser bound to that
	 * call's sourceList.
	 */
	public static void reset() {
		wanCache = null;
		bitsCache = null;
		statsCache = null;
		modemCache = null;
		errorCache = null;
	}

	/**
	 * Returns null when the parser for id has not been created yet or was cleared by reset.
	 * idGetAtmVcIntf reaches the default branch and yields null.
	 */
	public static DslInfoParser get(DslInfoType id) {
		DslInfoParser p = null;

		switch (id) {
		case idDslConfig:
			p = modemCache;
			break;
		case idDslParams:
			p = statsCache;
			break;
		case idDslBit:
			p = bitsCache;
			break;
		case idDslParamsErr:
			p = errorCache;
			break;
		default:
			break;
		}
		return p;
	}

}
