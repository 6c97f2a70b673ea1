/*
 * Turns the parsed Hlog section into rows keyed by tone index "0", "1", ..., each with the
 * frequency (index × 4.3125) and a value shortened to one decimal, stopping at the first missing
 * index.
 */
package com.ralvivan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 音调统计对应的显示数据.
 */
public class HlogStat extends OutputParser {

    @Override
    public boolean parse(String cmd, List<String> outputLines) {
        boolean bResult = false;
        int i = 0;
        parsed = parseSection(cmd, outputLines);

        results.clear();

        Map<String, Object> item = new HashMap<String, Object>();
        String key = i + "";
        // getValue returns "" for a missing key, which ends the loop; each consumed key is removed
        // from parsed.
        while (!"".equals(getValue(key))) {
            item = new HashMap<String, Object>();
            key = i + "";
            item.put("name", key);

            item.put("Frequnce", String.format(Locale.ENGLISH, "%.1f", i * 4.3125f));

            // The cast expects String values. The shortening cuts rather than rounds, and values
            // of four characters or fewer, such as "1.25", are kept whole.
            String snr = (String) getValue(key);
            // Longer values with a decimal point keep one digit after the point; for example,
            // "-23.456" becomes "-23.4".
            if (snr.length() > 4 && snr.indexOf(".") >= 0)
                snr = snr.substring(0, snr.indexOf(".") + 2);
            item.put("Value", snr);

            parsed.remove(key);

            i++;
            key = i + "";
            results.add(item);
        }
        if (results.size() > 0)
            bResult = true;

        return bResult;
    }

    public Object getValue(String key) {
        if (null == parsed)
            return "NULL";
        if (parsed.containsKey(key))
            return parsed.get(key);

        return "";
    }

    public HlogStat(List<Map<String, Object>> results) {
        super(results);
        if (null == this.results) {
            this.results = new ArrayList<Map<String, Object>>();
        }
    }
}
