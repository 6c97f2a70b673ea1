/*
 * Builds a phy_name, phy_up and phy_down map for one named entry from a status table, reading the
 * upField and downField keys as they are, with no unit handling. toZeroMap returns the same shape
 * filled with zeroValue. getValue falls back to "0" when no table is stored or the key is absent,
 * and toMap is what stores the table for the getters.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

abstract class PhyEntryBase {
    String nameKey = "phy_name";
    String upKey = "phy_up";
    String downKey = "phy_down";

    String name;

    String upField;

    String downField;

    public String zeroValue = "0";

    Map<String, Object> map;

    public HashMap<String, Object> toMap(Map<String, Object> maps)
    {
        map = maps;

        HashMap<String, Object> objectMap = new HashMap<String, Object>();
        objectMap.put(nameKey, name);
        objectMap.put(upKey, getUpValue());
        objectMap.put(downKey, getDownValue());

        return objectMap;

    }

    public HashMap<String, Object> toZeroMap()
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
     * A key that is present but mapped to null returns null, not "0".
     */
    public Object getValue(String key)
    {
        Object up = "0";
        if (null != map)
        {

            if (map.containsKey(key))
            {
                up = map.get(key);

            }

            else
            {
                up = "0";
            }

        }

        return up;
    }

}
