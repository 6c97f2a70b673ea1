/*
 * Turns DSL statistics counter output into five rows (CRC, HEC, FEC, NCD and OCD), each built from
 * the same parsed values map. update always reports success.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

public class DslStatsCounters extends DslBaseInfo {

	private CrcCounter2 crcCounter = new CrcCounter2();
	private FecCounter2 fecCounter = new FecCounter2();
	private HecCounter2 hecCounter = new HecCounter2();
	private NcdCounter2 ncdCounter = new NcdCounter2();
	private OcdItem ocdItem = new OcdItem();
	public DslStatsCounters(List<Map<String, Object>> rows) {
		super(rows);
	}

	@Override
	public boolean update(List<String> lines) {
		this.values = parseLines(lines);
		// Rows are cleared first so that repeated updates do not pile up.
		this.rows.clear();
		crcCounter.loadFlag(true);
		this.rows.add(crcCounter.toRow(values));
		this.rows.add(hecCounter.toRow(values));
		this.rows.add(fecCounter.toRow(values));
		this.rows.add(ncdCounter.toRow(values));
		this.rows.add(ocdItem.toRow(values));
		return true;
	}
}
