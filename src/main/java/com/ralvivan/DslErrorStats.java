/*
 * Produces the error-counter rows by flattening the lines with toMap and asking seven counter
 * helpers for a name, up and down row each. A helper reads its own up and down keys and falls back
 * to "0" for an absent key, so a missing counter shows as zero instead of being dropped. Results
 * go into the shared rows list given at construction, which is cleared on every parse.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

public class DslErrorStats extends DslInfoParser
{
    private CrcCounter crc = new CrcCounter();
    private FecCounter fec = new FecCounter();
    private HecCounter hec = new HecCounter();
    private NcdCounter ncd = new NcdCounter();
    private OcdCounter ocd = new OcdCounter();
    private SferrCounter sferr = new SferrCounter();
    private InpCounter inp = new InpCounter();

    public DslErrorStats(List<Map<String, Object>> sourceList)
    {
	super(sourceList);
    }

    /**
     * Null lines give zero-valued rows. Otherwise there is one row per counter in the fixed order
     * CRC, HEC, FEC, NCD, OCD, SFERR, INP, which is the same order fillDefaults uses.
     */
    @Override
    public boolean parse(List<String> lines)
    {
	this.lines = lines;
	this.parsed = this.toMap(lines);

	this.rows.clear();

	// Only null triggers the defaults. An empty list still goes through the helpers, which then
	// report "0" for every key, the same values buildEmpty gives.
	if (null == lines)
	{
	    this.fillDefaults();
	} else
	{
	    this.rows.add(crc.buildResult(this.parsed));
	    this.rows.add(hec.buildResult(this.parsed));
	    this.rows.add(fec.buildResult(this.parsed));
	    this.rows.add(ncd.buildResult(this.parsed));
	    this.rows.add(ocd.buildResult(this.parsed));
	    this.rows.add(sferr.buildResult(this.parsed));
	    this.rows.add(inp.buildResult(this.parsed));
	    
	    // Seven rows were just added, so this always returns true.
	    if (this.rows.size() > 0)
	    {
		return true;
	    } else
	    {
		return false;
	    }
	}
	return true;
    }

    private void fillDefaults()
    {
	this.rows.clear();


	this.rows.add(crc.buildEmpty());
	this.rows.add(hec.buildEmpty());
	this.rows.add(fec.buildEmpty());
	this.rows.add(ncd.buildEmpty());
	this.rows.add(ocd.buildEmpty());
	this.rows.add(sferr.buildEmpty());
	this.rows.add(inp.buildEmpty());
    }
}
