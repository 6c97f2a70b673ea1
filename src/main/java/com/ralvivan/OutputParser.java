/*
 * Base for parsers of text command output. A subclass's parse() calls parseSection with the
 * command and its lines and gets back a flat key-value map, then fills the shared results list
 * from it. parseSection picks a line rule by the exact command string: the four per-tone commands
 * get a plain key-value split, and every other command goes through parseLine's pattern rules
 * until a "Latest" line. The section field carries parseLine's mode from one line to the next, and
 * from one call to the next.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析英文版命令回显的基类，实现K-V配对、行匹配
 */
public abstract class OutputParser
{

    protected List<Map<String, Object>> results;   //解析后的结果
    protected List<String> lines;                      //命令回显原始内容
    protected Map<String, Object> parsed;      //最近解析后的K-V对
    /**
     * 0 applies the general rules and 1 the profile table rules; marker lines switch it, and
     * parseSection does not reset it.
     */
    int section = 0;                                   //小节分隔边界

    protected OutputParser(List<Map<String, Object>> list)
    {
        this.results = list;
    }

    /**
     * 根据要解析的命令逐行解析回显，返回K-V对
     */
    protected Map<String, Object> parseSection(String cmd, List<String> lines)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        if (lines == null)
            return map;

        int size = lines.size();
        int k=0;
        // Exact match only; any other spelling falls through to parseLine.
        if (cmd.equals("adsl info --Hlog") || cmd.equals("adsl info --QLN") || cmd.equals("adsl info --Bits") || cmd.equals("adsl info --SNR"))
        {
            for (k = 0; k < size; k++)
            {
                parseKeyValue(lines.get(k), map);
            }
        } else
        {
            for (k = 0; k < size; k++)
            {
                //忽略Latest之后的内容
                if(lines.get(k).contains("Latest")){
                    break;
                }
                parseLine(lines.get(k), map);
            }
        }
        return map;
    }

    /**
     * 解析每行回显的K-V对
     */
    private void parseKeyValue(String s, Map<String, Object> map)
    {
        String[] arr = null;
        if (s == null || map == null)
            return;
        // Colons with the spaces around them and commas become ":", and then runs of 7 or more
        // spaces do too, e.g. "12" plus 8 spaces plus "34.5" becomes "12:34.5", giving key "12"
        // and value "34.5". Lines that split into any other number of parts are dropped.
        s = s.replaceAll("\\s*:\\s*|,", ":");
        s = s.replaceAll("\\s*:\\s*", ":");
        s = s.replaceAll("\\s{7,}", ":");

        arr = s.split(":");
        if (arr.length == 2)
        {
            map.put(arr[0].trim(), arr[1].trim());
        }

    }

    /**
     * 执行回显解析。子类必须实现
     */
    public abstract boolean parse(String cmd, List<String> lines);

    /**
     * 匹配规则
     */
    private void parseLine(String s, Map<String, Object> map)
    {
        String[] arr = null;
        String strTemp = "";
        if (s == null || map == null)
        {
            return;
        }

        // Both markers are checked on every line; a line holding both ends up in section 0.
        if (s.contains("adsl profile --show"))
        {
            section = 1;
        }
        if (s.contains("Phone line pair:"))
        {
            section = 0;
        }

        if (section == 1)
        {
            // Each whitespace run becomes ":", so an indented "  Name  Value" splits to ["",
            // "Name", "Value"] and stores Name to Value; other shapes are ignored.
            strTemp = s.replaceAll("\\s+", ":");
            arr = strTemp.split(":");
            if (arr.length == 3)
            {
                map.put(arr[1].trim(), arr[2].trim());
            }
        } else if (section == 0)
        {
            // Whitespace-separated line: the fourth field becomes the key and the first field the
            // value.
            if (s.contains("br_0"))
            {
                s = s.replaceAll("\\s+", ":");
                arr = s.split(":");
                map.put(arr[3].trim(), arr[0].trim());
            }

            // For ptm lines the same key is written again, now with the third field as its value,
            // replacing the entry from the block above.
            if (s.contains("br_0") && s.contains("ptm"))
            {
                if (s.contains("ptm0.0"))
                {
                    s = s.replace("ptm0.0", "ptm0");
                }
                s = s.replaceAll("\\s+", ":");
                arr = s.split(":");
                map.put(arr[3].trim(), arr[2].trim());
            }
            // pppoa_ lines: the third field becomes the key and the first the value. s stays
            // colon-joined for the checks that follow.
            if (s.contains("pppoa_"))
            {
                s = s.replaceAll("\\s+", ":");
                arr = s.split(":");
                map.put(arr[2].trim(), arr[0].trim());
            }

            s = s.replaceAll("\\s*:\\s*|,", ":");
            // E.g. "Max: Upstream rate = 1024 Kbps, Downstream rate = 2048 Kbps" becomes "
            // Upstream Max rate = 1024 Kbps:Downstream Max rate = 2048 Kbps", which stores
            // "Upstream Max rate" to "1024 Kbps" and "Downstream Max rate" to "2048 Kbps".
            if(s.contains("Max"))
            {
                s = s.replaceAll("Max:", " ");
                s = s.replaceAll("rate", "Max rate");
                arr = s.split("=|:");
                if(arr.length >= 4)
                {
                    map.put(arr[0].trim(), arr[1].trim());
                    map.put(arr[2].trim(), arr[3].trim());
                }

            }
            else if(s.contains("Channel:"))
            {
                // Only the first "Channel:" line is kept; later ones leave the stored pairs alone.
                if(map.containsKey("Channel"))
                {
                    return;
                }
                arr = s.split(":|=");
                map.put(arr[0].trim(), arr[1].trim());
                map.put(arr[2].trim(), arr[3].trim());
                map.put(arr[4].trim(), arr[5].trim());

            } else if(s.contains("Channel Type:"))
            {
                // Stored under the key "Channel", so a "Channel Type:" line can replace the value
                // taken from a "Channel:" line.
                s = s.replaceAll("Channel Type:", "Channel:");
                arr = s.split(":");
                map.put(arr[0].trim(), arr[1].trim());
            } else if(s.contains("Path:"))
            {
                arr = s.split(":|=");
                map.put(arr[0].trim(), arr[1].trim());
                map.put(arr[2].trim(), arr[3].trim());
                map.put(arr[4].trim(), arr[5].trim());
            } else if(s.contains("VDSL Band Status"))
            {
                // A colon is put after the label so the status text becomes the value; only the
                // first two parts are stored.
                s = s.replaceAll("VDSL Band Status", "VDSL Band Status:");
                arr = s.split(":");
                map.put(arr[0].trim(), arr[1].trim());

            } else if(s.contains("Line Attenuation(dB):"))
            {
                arr = s.split(":");
                map.put(arr[0].trim(), arr[1].trim());
            }   else if(s.contains("SNR Margin(dB):"))
            {
                arr = s.split(":");
                map.put(arr[0].trim(), arr[1].trim());
            }
            else if(s.contains("TX Power(dBm):"))
            {
                arr = s.split(":");
                map.put(arr[0].trim(), arr[1].trim());
            }
            else if(s.contains("ChipSet Vendor Id:"))
            {
                // Stored under the key "DSLAM_info" rather than the label printed on the line.
                s = s.replaceAll("ChipSet Vendor Id:", "DSLAM_info=");
                arr = s.split("=");
                if(arr.length > 1)
                    map.put(arr[0].trim(), arr[1].trim());
            }
            else
            {
                // Fallback rules: a line containing "Status" gets the key prefix Oper_Status,
                // "Mode:" lines become Conn_Standard, and TPS-TC lines lose parenthesised parts
                // such as "(0x1)" before splitting.
                s = s.replaceAll("\\s*:\\s*", ":");
                s = s.replaceAll("\\s{7,}", ":");
                if (s.contains("Status"))
                {
                    strTemp = s.replaceAll("Status", "Oper_Status");
                    arr = strTemp.split(":");
                } else if (s.contains("Mode:"))
                {
                    strTemp = s.replaceAll("Mode", "Conn_Standard");
                    arr = strTemp.split(":");
                }
                else if(s.contains("TPS-TC"))
                {
                    strTemp = s.replaceAll("\\([xX0-9]*\\)", "");
                    arr = strTemp.split(":");
                }
                else
                    arr = s.split(":");
                // Two parts give one pair. Three parts are down and up values, e.g. "Rate:1000"
                // plus 8 spaces plus "2000" stores "Rate Down" as 1000 and "Rate Up" as 2000.
                if (arr.length == 2)
                {
                    map.put(arr[0].trim(), arr[1].trim());

                } else if (arr.length == 3)
                {
                    //三列时分别为下行和上行值
                    String strKey = arr[0].trim();
                    map.put(strKey + " Down", arr[1].trim());
                    map.put(strKey + " Up", arr[2].trim());
                }
            }
        }
    }

}
