/*
 * Base for the modem-output parsers. Subclasses call toMap to turn text lines into a flat
 * key/value map kept in parsed, then fill rows with display maps. toMap passes each line to
 * parseLine until a line containing "Latest" appears, and parseLine picks a splitting rule from
 * what the line contains. rows is the list handed in by the subclass constructor, so it is shared
 * with whoever supplied it.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DslInfoParser
{
    protected Map<String, Object> parsed;
    protected List<Map<String, Object>> rows;
    protected List<String> lines;

    protected DslInfoParser(List<Map<String, Object>> sourceList)
    {
	this.rows = sourceList;
    }

    protected Map<String, Object> toMap(List<String> lines)
    {
	Map<String, Object> result = new HashMap<String, Object>();

	int len = 0;

	if (null != lines)
	{
	    len = lines.size();
	    for (int i = 0; i < len; i++)
	    {
		// Lines from the first one containing "Latest" onward are not parsed, so they cannot
		// overwrite earlier values.
		if (lines.get(i).contains("Latest"))
		    break;
		this.parseLine(lines.get(i), result);
	    }
	}

	return result;
    }

    private void parseLine(String line, Map<String, Object> map)
    {
	String[] split;
	if (null == line || null == map)
	{
	    return;
	}
	// Whitespace runs become colons, and field 3 is stored as the key for field 0. A line with
	// fewer than four fields throws ArrayIndexOutOfBoundsException. The line then also goes
	// through the general rules below.
	if (line.contains("br_0"))
	{
	    line = line.replaceAll("\\s+", ":");
	    split = line.split(":");

	    map.put(split[3].trim(), split[0].trim());

	}
	
	// Colons with surrounding spaces, and all commas, become bare colons, so "Status : Showtime"
	// becomes "Status:Showtime" and later splits see one separator per field.
	line = line.replaceAll("\\s*:\\s*|,", ":");

	// Turns the "rate" keys into "Max rate" keys, which MaxSpeed and SpeedUtilization read, and
	// stores the two pairs found in fields 0 to 3.
	if (line.contains("Max"))
	{
	    line = line.replaceAll("Max:", " ").replaceAll("rate", "Max rate");
	    split = line.split("=|:");
	    map.put(split[0].trim(), split[1].trim());
	    map.put(split[2].trim(), split[3].trim());
	} else if (line.contains("Channel:"))
	{
	    split = line.split(":|=");
	    map.put(split[0].trim(), split[1].trim());
	    map.put(split[2].trim(), split[3].trim());
	    map.put(split[4].trim(), split[5].trim());
	} else if (line.contains("Channel Type:"))
	{
	    line = line.replaceAll("Channel Type:", "Channel:");
	    split = line.split(":");
	    map.put(split[0].trim(), split[1].trim());
	} else if (line.contains("Path:"))
	{
	    split = line.split(":|=");
	    map.put(split[0].trim(), split[1].trim());
	    map.put(split[2].trim(), split[3].trim());
	    map.put(split[4].trim(), split[5].trim());

	} else
	{

	    // Runs of seven or more whitespace characters count as column breaks, so a label with
	    // single spaces stays whole while wide gaps separate values.
	    line = line.replaceAll("\\s*:\\s*", ":").replaceAll("\\s{7,}", ":");

	    // Renames the label to "Oper_Status" or "Conn_Standard", the keys read by ModemCondition,
	    // AdslStats and PhyRateItem. A line containing both words is handled as Status.
	    if (line.contains("Status"))
	    {
		line = line.replaceAll("Status", "Oper_Status");

	    } else if (line.contains("Mode"))
	    {
		line = line.replaceAll("Mode", "Conn_Standard");
	    }
	    split = line.split(":");
	    
	    // Two fields give one pair. Three fields give "<key> Down" and then "<key> Up": "SNR
	    // (dB):6.5:9.0" stores "SNR (dB) Down"=6.5 and "SNR (dB) Up"=9.0. Any other field count
	    // stores nothing.
	    if (2 == split.length)
	    {
		map.put(split[0].trim(), split[1].trim());
	    } else if (3 == split.length)
	    {
		map.put(split[0].trim() + " Down", split[1].trim());
		map.put(split[0].trim() + " Up", split[2].trim());
	    } 
	}
    }

    public abstract boolean parse(List<String> lines);
}
