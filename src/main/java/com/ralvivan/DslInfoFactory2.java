/*
 * Caches one parser per command string and returns it on later calls, so the rows list given on
 * the first call for a command is the one that parser keeps filling. getInfoById lets parsers read
 * each other's latest state, and reset drops every cached instance.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

public class DslInfoFactory2 {

	/**
	 * Kinds looked up by getInfoById; idDslStatsFlrs and idGetAtmVcIntf always resolve to null.
	 */
	public enum DslTableKind {
		idDslConfig, idDslParams, idDslStatsSntrs, idDslStatsFlrs,
		idGetAtmVcIntf
	}

	private static DslParamsInfo paramsInfo = null;
	private static DslStatsCounters statsInfo = null;
	private static DslRouteInfo routeInfo = null;
	private static DslConfigInfo configInfo = null;
	private static AtmVcInfo atmVcInfo = null;

	public static DslBaseInfo getInfo(String command,
			List<Map<String, Object>> rows) {
		// An unrecognised command returns null.
		DslBaseInfo result = null;
		if (command.equals("get dsl params")) {
			// Once an instance exists, the rows argument is ignored.
			if (paramsInfo == null)
				paramsInfo = new DslParamsInfo(rows);
			result = paramsInfo;
		} else if (command.equals("get dsl stats cntrs")) {
			if (statsInfo == null)
				statsInfo = new DslStatsCounters(rows);
			result = statsInfo;
		} else if (command.equals("get dsl config")) {
			if (configInfo == null)
				configInfo = new DslConfigInfo(rows);
			result = configInfo;
		} else if (command.equals("get dsl route")) {
			if (routeInfo == null)
				routeInfo = new DslRouteInfo(rows);
			result = routeInfo;
		} else if (command.equals("get atm vc intf")) {
			if (atmVcInfo == null)
				atmVcInfo = new AtmVcInfo(rows);
			result = atmVcInfo;
		}
		return result;
	}

	/**
	 * 清空所有缓存的实例，下次获取时重新创建
	 */
	public static void reset() {
		paramsInfo = null;
		statsInfo = null;
		configInfo = null;
		atmVcInfo = null;
		routeInfo = null;
	}

	/**
	 * Returns null until the matching parser has been created through getInfo. The route parser
	 * has no kind here.
	 */
	public static DslBaseInfo getInfoById(DslTableKind idKind) {
		DslBaseInfo result = null;
		switch (idKind) {
		case idDslConfig:
			result = configInfo;
			break;
		case idDslParams:
			result = paramsInfo;
			break;
		case idDslStatsSntrs:
			result = statsInfo;
			break;
		case idDslStatsFlrs:
			break;
		case idGetAtmVcIntf:
			break;
		}
		return result;
	}
}
