/*
 * Produces the DSL mode and VDSL2 profile table as KeyName/KeyValue rows, one per known name, by
 * looking each name up in the parsed section through KeyValueMapper. results is cleared and
 * refilled on every call.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

public class DslProfileStat extends OutputParser {

	/**
	 * Always emits the same 16 keys in this fixed order, one row each, so the result is always
	 * true. Keys that were not found show "-". Without output lines the other builder is used, but
	 * both produce identical rows.
	 */
	@Override
	public boolean parse(String cmd, List<String> outputLines) {
		boolean bResult = true;

		lines = outputLines;

		parsed = parseSection(cmd, outputLines);

		results.clear();

		// The mapper reads parsed; when parsed is null or lacks a name, that row's value is "-".
		KeyValueMapper mapper = new KeyValueMapper(parsed);

		// The branch is chosen on the raw lines, not on parsed.
		if (null == lines) {
			results.add(mapper.buildEntryForKey("G.Dmt"));
			results.add(mapper.buildEntryForKey("G.lite"));
			results.add(mapper.buildEntryForKey("T1.413"));
			results.add(mapper.buildEntryForKey("ADSL2"));
			results.add(mapper.buildEntryForKey("AnnexL"));
			results.add(mapper.buildEntryForKey("ADSL2+"));
			results.add(mapper.buildEntryForKey("AnnexM"));
			results.add(mapper.buildEntryForKey("VDSL2"));
			results.add(mapper.buildEntryForKey("8a"));
			results.add(mapper.buildEntryForKey("8b"));
			results.add(mapper.buildEntryForKey("8c"));
			results.add(mapper.buildEntryForKey("8d"));
			results.add(mapper.buildEntryForKey("12a"));
			results.add(mapper.buildEntryForKey("12b"));
			results.add(mapper.buildEntryForKey("17a"));
			results.add(mapper.buildEntryForKey("30a"));
		} else {

			// These calls set the display order; a new name must be added to both branches to keep
			// them aligned.
			results.add(mapper.buildEntry("G.Dmt"));
			results.add(mapper.buildEntry("G.lite"));
			results.add(mapper.buildEntry("T1.413"));
			results.add(mapper.buildEntry("ADSL2"));
			results.add(mapper.buildEntry("AnnexL"));
			results.add(mapper.buildEntry("ADSL2+"));
			results.add(mapper.buildEntry("AnnexM"));
			results.add(mapper.buildEntry("VDSL2"));
			results.add(mapper.buildEntry("8a"));
			results.add(mapper.buildEntry("8b"));
			results.add(mapper.buildEntry("8c"));
			results.add(mapper.buildEntry("8d"));
			results.add(mapper.buildEntry("12a"));
			results.add(mapper.buildEntry("12b"));
			results.add(mapper.buildEntry("17a"));
			results.add(mapper.buildEntry("30a"));
			if (results.size() <= 0) {
				bResult = false;
			}
		}

		return bResult;
	}

	public DslProfileStat(List<Map<String, Object>> result) {
		super(result);
	}

}
