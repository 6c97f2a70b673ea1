/*
 * Extracts the operating status and connection standard from modem output into a single row. parse
 * flattens the lines with toMap, exposes the map as values, and reads "Oper_Status" and
 * "Conn_Standard" from it. isShowtime then checks the stored status text. Before any parse, values
 * is null and every lookup returns "NULL".
 */
package com.ralvivan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModemCondition extends DslInfoParser {
    Map<String, Object> values;

    public ModemCondition(List<Map<String, Object>> sourceList) {
        super(sourceList);

        if (null == this.rows) {
            this.rows = new ArrayList<Map<String, Object>>();
        }

    }

    public Object getValue(String key) {
        if (null != this.values) {
            if (this.values.containsKey(key)) {
                return this.values.get(key);
            } else {
                return "";
            }
        } else {
            return "NULL";
        }
    }

    protected Object getOperStatus() {
        Object res = this.getValue("Oper_Status");
        if (null == res)
            res = "";
        return res;
    }

    @Override
    public boolean parse(List<String> lines) {
        this.lines = lines;
        this.parsed = this.toMap(lines);

        this.rows.clear();
        // values refers to the same map as parsed, so getValue and isShowtime see the latest
        // parse.
        this.values = this.parsed;

        Map<String, Object> row = new HashMap<String, Object>();
        row.put("Oper_Status", this.getValue("Oper_Status"));
        row.put("Conn_Standard", this.getValue("Conn_Standard"));

        this.rows.add(row);

        return this.rows.size() > 0;
    }

    /**
     * True only when the status contains "Showtime". Before parse the status is "NULL", and a
     * missing key gives "", so both give false.
     */
    public boolean isShowtime() {
        return ((String) this.getOperStatus()).contains("Showtime");
    }
}
