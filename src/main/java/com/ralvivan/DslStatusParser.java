/*
 * Base for parsers that turn a status table into a phy_name, phy_up and phy_down map for one named
 * entry. toMap stores the table, calls the beforeMap hook, which is empty here, then reads upField
 * and downField through getValue and passes each through appendUnit. Subclasses supply name, the
 * two field keys and unit. The SNR, attenuation and showtime helpers read from the same stored
 * table, so they see whatever toMap stored last.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

abstract class DslStatusParser
{
	String nameKey = "phy_name";

    String upKey = "phy_up";

    String downKey = "phy_down";

    String name;

    String upField;

    String downField;

    public String zeroValue = "0";

    String unit;

    Map<String, Object> map;

    public HashMap<String, Object> toMap(Map<String, Object> maps)
    {
        map = maps;

        beforeMap();
        HashMap<String, Object> objectMap = new HashMap<String, Object>();
        objectMap.put(nameKey, name);
        objectMap.put(upKey, appendUnit(getUpValue()));
        objectMap.put(downKey, appendUnit(getDownValue()));

        return objectMap;

    }

    public Object appendUnit(Object value)
    {
        // A null value becomes "0" followed by the unit.
        if (null == value)
        {
            value = "0" + unit;

        }
        else
        {
            // Strips digits and dots; if nothing but whitespace remains, the value is a bare
            // number and gets the unit. With a unit of " kbps", "512" becomes "512 kbps" and ""
            // becomes " kbps", while "512 kbps" is left as is. A non-String value throws
            // ClassCastException.
            if ("".equals((((String)value).replaceAll("[0-9\\.]*", "")).trim()))
            {
                value = value + unit;
            }
        }

        return value;
    }

    public void beforeMap()
    {

    }

    public HashMap<String, Object> zeroMap()
    {
        HashMap<String, Object> objectMap = new HashMap<String, Object>();
        objectMap.put(nameKey, name);
        objectMap.put(upKey, zeroValue);
        objectMap.put(downKey, zeroValue);

        return objectMap;
    }

    public Object getUpValue()
    {
        return getValue(upField);
    }

    public Object getDownValue()
    {
        return getValue(downField);
    }

    /**
     * Gets the value.
     *
     * @param key the key
     * @return the value
     */
    public Object getValue(String key)
    {
        Object value = "0";
        if (null != map)
        {

            if (map.containsKey(key))
            {
                value = map.get(key);

            }

            else
            {
                value = "0";
            }

        }

        return value;
    }

    /**
     * Gets the snr down.
     *
     * @return the snr down
     */
    protected Float getSnrDown()
    {
        return parseFloat((String)getValue("SNR (dB) Down"));
    }

    /**
     * Gets the attn down.
     *
     * @return the attn down
     */
    protected Float getAttnDown()
    {
        return parseFloat((String)getValue("Attn(dB) Down"));
    }

    protected String trimKbps(String value)
    {
        // Only the lowercase "kbps" suffix is removed, so parseFloat accepts values such as "12.5"
        // or "12.5kbps".
        return (value == null) ? null : value.trim().replace("kbps", "");
    }

    protected Float parseFloat(String value)
    {
        String trimmed = trimKbps(value);
        return (trimmed == null) ? null : new Float(trimmed);
    }

    protected boolean isShowtime()
    {
        String statue = (String)getValue("Oper_Status");

        // True when the status text contains "Showtime" anywhere; a missing key reads as "0",
        // which gives false.
        return statue.contains("Showtime");
    }
}
