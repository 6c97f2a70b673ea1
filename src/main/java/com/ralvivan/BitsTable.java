/*
 * Builds one row per numbered key of the parsed text ("0", "1", "2" and so on), stopping at the
 * first missing number. Each row carries the index as its name, a frequency of index times 4.3125
 * to one decimal place, and the parsed value.
 */
package com.ralvivan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BitsTable extends DslInfoParser
{

    public Object getValue(String key)
    {
	if (null != this.parsed)
	{
	    if (this.parsed.containsKey(key))
	    {
		return this.parsed.get(key);
	    } else
	    {
		return "";
	    }
	} else
	{
	    return "NULL";
	}
    }

    @Override
    public boolean parse(List<String> lines)
    {
	this.parsed = this.toMap(lines);

	this.rows.clear();

	String key = "" + 0;

	int i = 0;
	// The loop stops when getValue returns "", which happens for a missing key. toMap always
	// returns a map, so the "NULL" case does not arise here.
	while (!"".equals(this.getValue(key)))
	{
	    Map<String, Object> row = new HashMap<String, Object>();
	    String name = "" + i;
	    row.put("name", name);
	    // For example, index 3 gives 12.9375, shown as "12.9". Locale.ENGLISH keeps the decimal
	    // point a dot.
	    row.put("Frequnce", String.format(Locale.ENGLISH, "%.1f", i * 4.3125f));
	    row.put("Value", this.getValue(name));

	    // Consumed keys are removed, so parsed ends up holding only the entries that are not
	    // indexes.
	    this.parsed.remove(name);
	    key = "" + ++i;

	    this.rows.add(row);
	}

	return this.rows.size() > 0;
    }

    public BitsTable(List<Map<String, Object>> sourceList)
    {
	super(sourceList);

	if (null == this.rows)
	{
	    this.rows = new ArrayList<Map<String, Object>>();
	}
    }

}
