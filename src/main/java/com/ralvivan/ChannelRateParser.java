/*
 * Turns a key-value table of modem status into up and down rate strings for the interleaved and
 * fast channels. parse stores the table, resets all four rates, then reads "Channel": "INTR" or
 * "INTERLEAVED" fills the interleaved pair from "Upstream rate" and "Downstream rate" and sets the
 * fast pair to "0 Kbps", while any other value does the reverse. interleavedMap and fastMap wrap
 * the stored pair under the phy_name, phy_up and phy_down keys, so they reflect a table only after
 * parse has run. The zero-map methods return the same shape with "0" rates.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

class ChannelRateParser
{
    String interleavedRateName = "NameVl_InterleavedRate";

    String fastRateName = "NameVl_FastChannelRate";

    String upKey = "phy_up";

    String downKey = "phy_down";

    String nameKey = "phy_name";

    String interleavedUp;

    String interleavedDown;

    String fastUp;

    String fastDown;

    Map<String, Object> map;

    public void parse(Map<String, Object> maps)
    {
        map = maps;

        reset();
        // A null table or a missing "Channel" key yields "0", which is not an interleaved value,
        // so the fast branch runs.
        String channelMode = (String)getUpValue("Channel");
        if ("INTR".equals(channelMode) || "INTERLEAVED".equals(channelMode))
        {
            parseInterleaved();
        }
        else
        {
            parseFast();
        }
    }

    public void reset()
    {
        interleavedUp = "0";
        interleavedDown = "0";
        fastUp = "0";
        fastDown = "0";
    }

    public HashMap<String, Object> fastZeroMap()
    {
        HashMap<String, Object> objectMap = new HashMap<String, Object>();

        objectMap.put(nameKey, fastRateName);
        objectMap.put(upKey, "0");
        objectMap.put(downKey, "0");

        return objectMap;
    }

    public HashMap<String, Object> interleavedZeroMap()
    {
        HashMap<String, Object> objectMap = new HashMap<String, Object>();

        objectMap.put(nameKey, interleavedRateName);
        objectMap.put(upKey, "0");
        objectMap.put(downKey, "0");
        return objectMap;
    }

    public HashMap<String, Object> fastMap()
    {
        HashMap<String, Object> objectMap = new HashMap<String, Object>();

        objectMap.put(nameKey, fastRateName);
        objectMap.put(upKey, fastUp);
        objectMap.put(downKey, fastDown);

        return objectMap;
    }

    public HashMap<String, Object> interleavedMap()
    {
        HashMap<String, Object> objectMap = new HashMap<String, Object>();

        objectMap.put(nameKey, interleavedRateName);
        objectMap.put(upKey, interleavedUp);
        objectMap.put(downKey, interleavedDown);
        return objectMap;
    }

    protected void parseInterleaved()
    {
        // The casts require these entries to be strings; any other value type throws
        // ClassCastException.
        interleavedUp = (String)getUpValue("Upstream rate");
        interleavedDown = (String)getUpValue("Downstream rate");

        // The inactive channel gets "0 Kbps", which differs from the bare "0" set by reset and
        // used by the zero maps.
        fastUp = "0 Kbps";
        fastDown = "0 Kbps";

    }

    protected void parseFast()
    {
        fastUp = (String)getUpValue("Upstream rate");
        fastDown = (String)getUpValue("Downstream rate");

        interleavedUp = "0 Kbps";
        interleavedDown = "0 Kbps";
    }

    /**
     * Returns "0" both when no table is stored and when the key is absent; a key present with a
     * null value returns null.
     */
    public Object getUpValue(String key)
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
