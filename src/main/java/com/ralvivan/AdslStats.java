/*
 * Turns modem statistics text into a fixed list of eight display rows, each a map of name, up and
 * down values. parse flattens the lines with the inherited toMap and passes that map to one helper
 * per metric. When no "Conn_Standard" key was parsed, zero or placeholder rows replace them, so
 * the list keeps the same shape. The rows list is the one given to the constructor, so any caller
 * holding it sees each new result.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

public class AdslStats extends DslInfoParser
{
    SpeedUtilization speedUtil = new SpeedUtilization();
    ChannelRateParser lineInfo = new ChannelRateParser();
    LineAttenuation lineAttn = new LineAttenuation();
    MaxSpeed maxSpeed = new MaxSpeed();
    SnrMargin snrMargin = new SnrMargin();
    TxPower txPower = new TxPower();
    YieldQuality yieldQuality = new YieldQuality();

    public AdslStats(List<Map<String, Object>> sourceList)
    {
	super(sourceList);

    }

    @Override
    public boolean parse(List<String> lines)
    {
	this.lines = lines;
	this.parsed = this.toMap(lines);

	// Cleared first, so rows from an earlier parse never mix with this one.
	this.rows.clear();

	// parseLine creates "Conn_Standard" only by renaming a line containing "Mode". Null or empty
	// input, or output with no such line, therefore takes the defaults.
	if (!this.parsed.containsKey("Conn_Standard"))
	{
	    this.fillDefaults();
	} else
	{
	    // lineInfo parses the map first, and the two channel rows are read from it afterwards.
	    this.lineInfo.parse(this.parsed);
	    this.rows.add(this.lineInfo.fastMap());
	    this.rows.add(this.lineInfo.interleavedMap());
	    this.rows.add(this.maxSpeed.buildResult(this.parsed));
	    this.rows.add(this.speedUtil.buildResult(this.parsed));
	    this.rows.add(this.snrMargin.buildResult(this.parsed));
	    this.rows.add(this.lineAttn.buildResult(this.parsed));
	    this.rows.add(this.txPower.buildResult(this.parsed));
	    this.rows.add(this.yieldQuality.buildResult(this.parsed));

	    // Eight rows were just added, so this test is always true here.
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

    /**
     * Keeps the same row order as parse, so row positions mean the same thing in both cases.
     */
    private void fillDefaults()
    {
	this.rows.clear();

	this.rows.add(this.lineInfo.fastZeroMap());
	this.rows.add(this.lineInfo.interleavedZeroMap());

	this.rows.add(this.maxSpeed.buildEmpty());
	this.rows.add(this.speedUtil.buildEmpty());
	this.rows.add(this.snrMargin.buildEmpty());
	this.rows.add(this.lineAttn.buildEmpty());
	this.rows.add(this.txPower.buildEmpty());
	this.rows.add(this.yieldQuality.buildEmpty());
    }
}
