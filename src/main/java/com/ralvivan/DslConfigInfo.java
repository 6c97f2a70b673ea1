/*
 * Holds the parsed DSL configuration output as one key/value map, renaming keys from ParamTable
 * display names to their key names. Callers read it by ParamId through getValue, and RateInfo
 * calls isVdsl2 to choose how rates are read.
 */
package com.ralvivan;

import com.ralvivan.ModemTypes.DslParams.ParamTable;
import com.ralvivan.ModemTypes.DslParams.ParamTable.ParamId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DslConfigInfo extends DslBaseInfo {

	public DslConfigInfo(List<Map<String, Object>> rows) {
		super(rows);
		// A null list is replaced so that update can clear and fill rows.
		if (this.rows == null) {
			this.rows = new ArrayList<Map<String, Object>>();
		}
	}

	@Override
	public boolean update(List<String> lines) {
		this.lines = lines;
		this.values = parseLines(lines);
		rows.clear();
		String[] paramNames = ParamTable.displayNames;
		String[] paramKeys = ParamTable.keyNames;
		// displayNames and keyNames are parallel arrays: a value under the i-th display name moves
		// to the i-th key name.
		for (int i = 0; i < paramNames.length; i++) {
			String name = paramNames[i];
			if (values.containsKey(name)) {
				Object value = values.get(name);
				values.remove(name);
				values.put(paramKeys[i], value);
			}
		}
		// The values map itself becomes the single row.
		rows.add(values);
		return true;
	}

	public Object getValue(ParamId id) {
		Object value;
		do {
			if (id.ordinal() < 0 || id.ordinal() >= ParamTable.keyNames.length) {
				LogUtil.warn("LogicModemCondition    getValue",
						"索引越界 当前为" + id.ordinal());
				value = null;
				break;
			}
			// A missing key yields the empty string, while getParam returns "NULL" before any
			// update.
			value = getParam(ParamTable.keyNames[id.ordinal()]);
			if (value != null)
				break;
			value = "";
		} while (false);

		return value;
	}

	public boolean isShowtime() {
		// Any status text containing Showtime counts.
		return ((String) getOperStatus()).contains("Showtime");
	}

	public boolean isVdsl2() {
		String standard = (String) getConnStandard();
		// The standard counts as VDSL2 when its text contains "2" or "RE".
		return standard.contains("2") || standard.contains("RE");
	}

	public Object getOperStatus() {
		return getValue(ParamId.idOperStatus);
	}

	public Object getConnStandard() {
		return getValue(ParamId.idConnStandard);
	}

	public Object getParam(String key) {
		if (this.values == null)
			return "NULL";
		return values.containsKey(key) ? values.get(key) : "";
	}
}
