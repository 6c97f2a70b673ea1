/*
 * Reads modem status output into one result map with Oper_Status and Conn_Standard, the keys
 * parseLine creates from Status and Mode lines; a key that is absent comes out as "". The parsed
 * map is kept as currentStatus so that getValue and isShowtime can read it after parse.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatusParser extends OutputParser
{
    public StatusParser(List<Map<String, Object>> list)
    {
        super(list);
    }

    Map<String, Object> currentStatus;

    /**
     * 获取指定字段
     */
    public Object getValue(String key)
    {
        return (currentStatus != null) ? (currentStatus.containsKey(key) ? currentStatus.get(key) : "") : "NULL";
    }

    protected Object getOperStatus()
    {
        Object v = getValue("Oper_Status");
        return (v == null) ? "" : v;
    }

    @Override
    public boolean parse(String cmd, List<String> outputLines)
    {

        lines = outputLines;
        parsed = parseSection(cmd, outputLines);
        currentStatus = parsed;
        results.clear();

        Map<String, Object> temp = new HashMap<String, Object>();
        temp.put("Oper_Status", getValue("Oper_Status"));
        temp.put("Conn_Standard", getValue("Conn_Standard"));
        LogUtil.error("打印一下猫当前状态收到的数据", getValue("Oper_Status") + "    " + getValue("Conn_Standard"));
        results.add(temp);


        return results.size() > 0;
    }

    /**
     * True when Oper_Status contains "Showtime"; before any parse, getValue gives "NULL" and this
     * is false.
     */
    public boolean isShowtime()
    {
        return ((String) getOperStatus()).contains("Showtime");
    }

}
