/*
 * Base for the measured-value rows. A subclass names the row and sets the up and down keys plus a
 * unit suffix. buildResult stores the map, runs the onParsed hook, then reads each direction
 * through getUpValue and getDownValue, which subclasses may override to compute values. applyUnit
 * adds the unit to plain numbers. Helper methods read the downstream SNR, the attenuation and the
 * status for subclasses that grade the line.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

abstract class PhyRateItem
{
    String upSource;
    String downSource;
    String unit;
    public String defaultValue = "0";
    String nameKey = "phy_name";
    String upKey = "phy_up";
    String downKey = "phy_down";
    String name;
    Map<String, Object> sourceValues;

    public HashMap<String, Object> buildResult(Map<String, Object> values)
    {
	this.sourceValues = values;

	this.onParsed();

	HashMap<String, Object> row = new HashMap<String, Object>();
	row.put(this.nameKey, this.name);
	row.put(this.upKey, this.applyUnit(this.getUpValue()));
	row.put(this.downKey, this.applyUnit(this.getDownValue()));
	return row;
    }

    private Object applyUnit(Object value)
    {
	Object result = null;
	if (null == value)
	{
	    result = "0" + this.unit;
	} else
	{
	    // Minus signs are dropped, and the unit is added only when what remains is digits and
	    // dots. With unit "dBm", "-3.5" gives "3.5dBm", while "N/A" is returned unchanged. A value
	    // that is not a String throws ClassCastException.
	    String valStr = ((String) value).replaceAll("-", "");
	    String realStr = valStr.replaceAll("[0-9\\.]*", "").trim();
	    if (realStr.isEmpty())
		result = valStr + this.unit;
	    else
		result = value;
	}

	return result;
    }

    /**
     * Hook that runs after the map is stored and before any value is read. It does nothing here.
     */
    public void onParsed()
    {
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

    protected Float getSnrDown()
    {
	return this.parseFloat((String) this.getValue("SNR (dB) Down"));
    }

    protected Float getAttnDown()
    {
	return this.parseFloat((String) this.getValue("Attn(dB) Down"));
    }

    /**
     * Only lower-case "kbps" is removed. Any other text is left for the Float parse.
     */
    protected String trimKbps(String downRate)
    {
	if (null == downRate)
	    return null;
	downRate = downRate.trim();
	downRate = downRate.replace("kbps", "");
	return downRate;
    }

    /**
     * Returns null for null input. Text that is not a number makes new Float throw
     * NumberFormatException.
     */
    protected Float parseFloat(String str)
    {
	str = this.trimKbps(str);
	if (null == str)
	    return null;
	return new Float(str);
    }

    /**
     * A missing status reads as "0", which never contains "Showtime".
     */
    protected boolean isShowtime()
    {
	return ((String) this.getValue("Oper_Status")).contains("Showtime");
    }
}
