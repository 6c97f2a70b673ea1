/*
 * Base for one-row physical-line metrics. toRow stores the source row and runs the prepare() hook.
 * It then reads upField and downField through getField and adds the unit when a value is purely
 * numeric. A missing field reads as "0". zeroRow gives placeholder rows holding zeroValue with no
 * unit. Subclasses set the label, fields and unit, or override upValue/downValue.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

abstract class PhyMetricBase
{
    String unit, portName;                        //customization point
    String nameKey = "phy_name", upKey = "phy_up", downKey = "phy_down";
    String upField, downField;

    Map<String, Object> row;
    public  void prepare(){}                      //子类可在取值前预处理数据
    public String zeroValue = "0";

    public HashMap<String, Object> toRow(Map<String, Object> item)
    {
        row = item; prepare();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(nameKey, portName);
        map.put(upKey, withUnit(upValue()));
        map.put(downKey, withUnit(downValue()));


        return map;
    }

    private Object withUnit(Object v)
    {
        // Digits and dots are stripped to test the value: "12.5" becomes "12.5dB", while "12.5 dB"
        // is left as is because " dB" remains. Values are expected to be Strings.
        if (v == null) v = "0" + unit; //线路未同步时可能空
        else if (((String) v).replaceAll("[0-9\\.]*", "").trim().isEmpty())
        {
            v = v + unit;
        }
        return v;
    }

    public HashMap<String, Object> zeroRow()
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(nameKey, portName);
        map.put(upKey,   zeroValue);
        map.put(downKey, zeroValue);
        return map;
    }

    public Object upValue()
    {
        return getField(upField);
    }

    public Object downValue()
    {
        return getField(downField);
    }

    public Object getField(String key)
    {
        // A missing key or a missing row gives "0" rather than null, so withUnit shows e.g. "0dB".
        return row != null ? (row.containsKey(key) ? row.get(key) : "0") : "0";
    }

    protected Float localAtten()
    {
        return parseFloatValue((String) getField("Local Line Atten(dB)"));
    }

    protected Float localSnr()
    {
        return parseFloatValue((String) getField("Local SNR Margin(dB)"));
    }

    protected String trimUnit(String s)  //将"123232 kbps"转换为"123232"
    {
        return s == null ? null : s.trim().replace("kbps", "");
    }

    protected Float parseFloatValue(String s)
    {
        s = trimUnit(s);
        // Float.valueOf throws NumberFormatException for text left after "kbps" is removed, e.g.
        // "12 dB".
        return s == null ? null : Float.valueOf(s);
    }

    protected boolean isDslConfigured()
    {
        // True only when a DSL config record exists and reports showtime.
        DslConfigInfo cfg = (DslConfigInfo) DslInfoFactory2.getInfoById(DslInfoFactory2.DslTableKind.idDslConfig);
        return cfg == null ? false : cfg.isShowtime();
    }


}
