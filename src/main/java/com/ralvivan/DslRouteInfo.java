/*
 * Builds route rows from the cached DSL params parser and ignores the given lines. Returns false
 * until that parser exists.
 */
package com.ralvivan;

import com.ralvivan.DslInfoFactory2.DslTableKind;

import java.util.List;
import java.util.Map;

public class DslRouteInfo extends DslBaseInfo {
	
	public DslRouteInfo(List<Map<String, Object>> rows) {
		super(rows);
	}

	@Override
	public boolean update(List<String> lines) {
		DslParamsInfo paramsInfo = (DslParamsInfo) DslInfoFactory2.getInfoById(DslTableKind.idDslParams);
		if (paramsInfo == null)
			return false;
		return paramsInfo.filterRoutes(rows);
	}

}
