/*
 * Turns per-tone output into one row per tone, reading keys "0", "1", "2" and so on until the
 * first missing index. Each row holds the index as name, the index times 4.3125 formatted to one
 * decimal as Frequnce, and the tone value. The constructor creates a results list when given null,
 * so parse can always clear and fill it.
 */
package com.ralvivan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ToneSnrParser extends OutputParser
{
    public ToneSnrParser(List<Map<String, Object>> list)
    {
        super(list);
        if (results == null)
        {
            results = new ArrayList<Map<String, Object>>();
        }
    }

    /**
     * 获取指定字段
     */
    public Object getValue(String key)
    {
        return (parsed != null) ? (parsed.containsKey(key) ? parsed.get(key) : "") : "NULL";
    }

    @Override
    public boolean parse(String cmd, List<String> outputLines)
    {
        boolean bHasData = false;
        parsed = parseSection(cmd, outputLines);
        results.clear();
        Map<String, Object> temp = new HashMap<String, Object>();
        String strTempKey = "" + 0;

        int nTemp = 0;

        //按tone序号依次读取，直到缺少下一个序号
        while (!"".equals(getValue(strTempKey)))
        {
            temp = new HashMap<String, Object>();
            strTempKey = "" + nTemp;
            temp.put("name", strTempKey);
            // E.g. tone 2 gives 8.625, printed as "8.6"; Locale.ENGLISH keeps "." as the decimal
            // mark.
            float nTempKey = 4.3125f * nTemp;
            String strFormatTemp = String.format(Locale.ENGLISH, "%.1f", nTempKey);
            temp.put("Frequnce", strFormatTemp);
            String strTempValue = (String) getValue(strTempKey);
            // Values of four or more characters with a decimal point are cut, not rounded, to one
            // decimal place, e.g. "12.345" becomes "12.3".
            if (strTempValue.length() >= 4 && strTempValue.indexOf(".") >= 0)
            {
                strTempValue = String.valueOf(strTempValue).substring(0, String.valueOf(strTempValue).indexOf(".") + 2);
            }
            temp.put("Value", strTempValue);
            // Consumed tone keys are removed, so afterwards parsed holds only the keys that were
            // not read as tones.
            parsed.remove(strTempKey);
            ++nTemp;
            strTempKey = "" + nTemp;
            results.add(temp);
        }

        // An empty or tone-less output leaves results empty and returns false.
        if (results.size() > 0)
            bHasData = true;

        return bHasData;
    }

}
