/*
 * Produces a single KeyName/KeyValue row for the "DSLAM_info" entry of the parsed section.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DslamInfoStat extends OutputParser {
	String keyName = "KeyName";
	String keyValue = "KeyValue";
	public String defaultValue = "-";

	/**
	 * Exactly one row is always added. Without output lines the raw value is kept; otherwise
	 * colons are rewritten.
	 */
	@Override
	public boolean parse(String cmd, List<String> outputLines) {
		boolean bResult = true;

		lines = outputLines;

		parsed = parseSection(cmd, outputLines);
		results.clear();

		Map<String, Object> item = null;

		if (null == lines) {
			item = buildRawDslamInfo();
			results.add(item);
		} else {
			item = buildDslamInfo();
			results.add(item);
			if (results.size() <= 0) {
				bResult = false;
			}
		}

		return bResult;
	}

	public HashMap<String, Object> buildDslamInfo() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(keyName, "DSLAM_info");

		// The cast expects a String; "-" comes back when parsed is null or the entry is absent.
		String value = (String) getValue("DSLAM_info");
		if (value.contains(":")) {
			// Every colon becomes " - ", so "AB:12:3" turns into "AB - 12 - 3".
			value = value.replaceAll(":", " - ");
		}
		map.put(keyValue, value);

		return map;
	}

	public HashMap<String, Object> buildRawDslamInfo() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(keyName, "DSLAM_info");
		map.put(keyValue, getValue("DSLAM_info"));
		return map;
	}

	public Object getValue(String key) {
		if (null == parsed)
			return "-";
		if (parsed.containsKey(key))
			return parsed.get(key);

		return "-";
	}

	public DslamInfoStat(List<Map<String, Object>> results) {
		super(results);
	}

}
