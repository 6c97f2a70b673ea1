/*
 * Base for the error-counter rows. A subclass sets the row name and the two keys to read from the
 * parsed map. buildResult copies their values under "phy_name", "phy_up" and "phy_down", and
 * buildEmpty fills both directions with defaultValue. A key missing from the map, or a null map,
 * reads as "0".
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

abstract class PhyCounter
{
    String nameKey = "phy_name";
    String upKey = "phy_up";
    String downKey = "phy_down";
    
    String name;
    String upSource;
    String downSource;
    public String defaultValue = "0";
    Map<String, Object> sourceValues;

    public HashMap<String, Object> buildResult(Map<String, Object> values)
    {
	// Kept in a field so getUpValue and getDownValue can read the map. It stays set until the next
	// buildResult.
	this.sourceValues = values;

	HashMap<String, Object> row = new HashMap<String, Object>();
	row.put(this.nameKey, this.name);
	row.put(this.upKey, this.getUpValue());
	row.put(this.downKey, this.getDownValue());
	return row;
    }

    public HashMap<String, Object> buildEmpty()
    {
	HashMap<String, Object> row = new HashMap<String, Object>();
	row.put(this.nameKey, this.name);
	row.put(this.upKey, this.defaultValue);
	row.put(this.downKey, this.defaultValue);
	return row;
    }

    public Object getUpValue()
    {
	return this.getValue(this.upSource);
    }

    public Object getDownValue()
    {
	return this.getValue(this.downSource);
    }

    public Object getValue(String key)
    {
	if (null != this.sourceValues)
	{
	    if (this.sourceValues.containsKey(key))
	    {
		return this.sourceValues.get(key);
	    } else
	    {
		return "0";
	    }
	} else
	{
	    return "0";
	}
    }
}
