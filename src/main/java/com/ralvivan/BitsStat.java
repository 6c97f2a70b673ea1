/*
 * Turns the parsed tone section into one row per tone index, each with name, frequency and value,
 * stopping at the first missing index.
 */
package com.ralvivan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BitsStat extends OutputParser {

    /**
     * Returns "NULL" when nothing was parsed and "" for a missing key; parse treats "" as the end
     * of the tone list.
     */
    public Object getValue(String key) {
        if (null == parsed)
            return "NULL";
        if (parsed.containsKey(key))
            return parsed.get(key);

        return "";
    }

    @Override
    public boolean parse(String cmd, List<String> outputLines) {
        boolean bResult = false;
        int i = 0;
        parsed = parseSection(cmd, outputLines);

        results.clear();

        Map<String, Object> item = new HashMap<String, Object>();
        String key = i + "";
        // Keys are read as "0", "1", ... in order, so a gap ends the loop and any tones after it
        // are dropped.
        while (!"".equals(getValue(key))) {
            item = new HashMap<String, Object>();
            key = i + "";
            item.put("name", key);
            // Frequency is index × 4.3125 with one decimal; index 10 gives "43.1".
            item.put("Frequnce", String.format(Locale.ENGLISH, "%.1f", i * 4.3125f));
            item.put("Value", getValue(key));

            // Consumed tone keys are removed, leaving only the other keys in parsed.
            parsed.remove(key);

            i++;
            key = i + "";
            results.add(item);
        }
        if (results.size() > 0)
            bResult = true;

        return bResult;
    }

    public BitsStat(List<Map<String, Object>> results) {
        super(results);
        // When the list is still null after the base constructor, an empty one is created so parse
        // can clear and fill it.
        if (null == this.results) {
            this.results = new ArrayList<Map<String, Object>>();
        }
    }
}
