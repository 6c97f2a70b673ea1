/*
 * Builds a one-row name/up/down map for a line error counter. toRow stores the source row, and
 * then upRate and downRate each sum three keys. Which key set is used depends on the static VDSL2
 * flag: remote/local keys when it is set, far/near keys otherwise. isRemoteMode only reads the
 * cached flag, so loadFlag(true) must be called first for the current configuration to apply.
 * Subclasses only fill in the key names.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

abstract class ErrorCounterBase
{
    String portName;
    String nameKey = "phy_name", upKey = "phy_up", downKey = "phy_down";
    String remoteCheck, remoteCheckAlt, remoteMgmt, farInterleave, farFast, farMgmt;
    String localCheck, localCheckAlt, localMgmt, nearInterleave, nearFast, nearMgmt;

    /**
     * Static, so one refresh updates the mode for every counter type at once.
     */
    static boolean flagCached = false;
    static boolean debugFlag = false;

    Map<String, Object> row;

    public HashMap<String, Object> toRow(Map<String, Object> item)
    {
        row = item;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(nameKey, portName);


        map.put(upKey, upRate());
        map.put(downKey, downRate());

        return map;
    }

    public Object upRate()
    {
        Float farrate = (isRemoteMode()) ? sumOf(remoteCheck, remoteCheckAlt, remoteMgmt) :
                sumOf(farInterleave, farFast, farMgmt);
        // Cast to int truncates, e.g. a sum of 3.7 becomes "3"; no matching keys at all gives "0".
        return (farrate == null ? "0" : String.valueOf((int) (float) farrate));
    }

    public Object downRate()
    {
        Float nearrate = (isRemoteMode()) ? sumOf(localCheck, localCheckAlt, localMgmt) :
                sumOf(nearInterleave, nearFast, nearMgmt);
        return (nearrate == null ? "0" : String.valueOf((int) (float) nearrate));
    }

    public Float sumOf(String key1, String key2, String key3)
    {
        Float f1 = readFloat(key1);
        Float f2 = readFloat(key2);
        Float f3 = readFloat(key3);
        // null only when all three keys are missing or unparsable; otherwise missing parts count
        // as 0, e.g. 5 + missing + 2 gives 7.
        if (f1 == null && f2 == null && f3 == null)
        {
            return null;
        } else
        {

            return (orZero(f1) + orZero(f2) + orZero(f3));
        }
    }

    public Float orZero(Float f)
    {
        return f == null ? 0f : f;
    }

    public Float readFloat(String key)
    {
        Float result = null;
        // Row values are expected to be Strings; an unparsable one is logged and treated as
        // missing.
        String s = (String) getRaw(key);
        if (s != null)
        {
            try
            {
                result = Float.valueOf(s);
            } catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    public Object getRaw(String key)
    {
        return row != null ? (row.containsKey(key) ? row.get(key) : null) : null;
    }

    private boolean isRemoteMode()
    {
        return loadFlag(false);
    }

    /**
     * 读取VDSL2标志，refresh为true时从DSL配置刷新缓存值
     */
    public boolean loadFlag(boolean refresh)
    {
        if (!refresh)
            return flagCached;
        // A missing config returns false without changing the cached flag.
        DslConfigInfo cfg = (DslConfigInfo) DslInfoFactory2.getInfoById(DslInfoFactory2.DslTableKind.idDslConfig);
        if (cfg == null)
            return false;
        else
            return (flagCached = cfg.isVdsl2());
    }

}
