/*
 * Builds the line-attenuation row with "dB"-suffixed up and down values, set to "-" on VDSL
 * connections.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

/**
 * 线路衰减值.
 */
class LineAttnStat extends DslStatusParser {

    public LineAttnStat() {
        this.name = "NameVl_LineAttn";
        this.upField = "Attn(dB) Up";
        this.downField = "Attn(dB) Down";
        this.unit = "dB";
    }

    String attnUp;

    String attnDown;

    /**
     * Computes both values once and keeps them in fields that toRowMap reads, so setData must be
     * called first. A Conn_Standard containing "VDSL", such as "VDSL2", overrides both to "-".
     */
    public void setData(Map<String, Object> h) {
        map = h;

        String Conn_Standard = (String) getValue("Conn_Standard");
        attnUp = (String) appendUnit(getValue(upField));
        attnDown = (String) appendUnit(getValue(downField));

        if (Conn_Standard.contains("VDSL")) {
            attnDown = "-";
            attnUp = "-";
        }

    }

    public HashMap<String, Object> toRowMap() {
        beforeMap();
        HashMap<String, Object> HashMap = new HashMap<String, Object>();

        HashMap.put(nameKey, name);
        HashMap.put(upKey, attnUp);
        HashMap.put(downKey, attnDown);

        return HashMap;
    }
}
