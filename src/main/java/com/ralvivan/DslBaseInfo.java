/*
 * Shared base for parsers that turn command output lines into rows held in a list the caller
 * supplies. parseLines folds every line into one key/value map, with later lines overwriting
 * earlier keys. Each subclass fills rows in its own update.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DslBaseInfo {
	protected Map<String, Object> values;
	protected List<Map<String, Object>> rows;
	protected List<String> lines;

	protected DslBaseInfo(List<Map<String, Object>> rows) {
		this.rows = rows;
	}

	protected Map<String, Object> parseLines(List<String> lines) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		if (lines != null) {
			int lineCount = lines.size();
			for (int i = 0; i < lineCount; i++) {
				String line = lines.get(i);
				parseLine(line, paramMap);
			}
		}
		return paramMap;
	}

	private void parseLine(String line, Map<String, Object> paramMap) {
		if ((line == null) || (paramMap == null))
			return;
		// Rate lines (AS0/AS1/LS0/LS1) and RValue lines keep their spacing, so RateInfo can later
		// cut their values at fixed columns. Other lines have colons, runs of five or more spaces,
		// and tabs turned into separators.
		if ((line.contains("AS0(")) || (line.contains("AS1("))
				|| (line.contains("LS0(")) || (line.contains("LS1("))
				|| (line.contains("RValue   :"))) {
		} else {
			line = line.replaceAll("\\s*:\\s*", ":").replaceAll("\\s{5,}", ":")
					.replaceAll("\\t", ":");
		}

		String[] pieces = line.split("\\:|\\=");
		int length = pieces.length - 1;
		// Pieces pair up as key then value, and a final unpaired key maps to null. For example,
		// "a:1:b" gives a=1 and b=null.
		for (int idx = 0; idx <= length; idx += 2) {
			String value = null;
			if (idx + 1 < pieces.length) {
				value = pieces[(idx + 1)].trim();
			}
			paramMap.put(pieces[idx].trim(), value);
		}
	}

	public abstract boolean update(List<String> paramList);

}
