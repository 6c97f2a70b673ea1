/*
 * Builds PVC rows from the map parseSection produces, in which parseLine's br_0/ptm/pppoa_ rules
 * store interface entries. Keys atm0 to atm6 are checked in order; each one present gives a row
 * named aal5-(i+1) with VPI and VCI taken from its dotted value. pppoa0 adds a pppoa-1 row the
 * same way. If at least one such row exists, a ptm0 row with only a VPI is appended and parse
 * returns true; otherwise it returns false.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PvcParser extends OutputParser
{
    public PvcParser(List<Map<String, Object>> list)
    {
        super(list);
    }

    /**
     * 获取指定字段
     */
    public Object getValue(String key)
    {
        // A missing key gives "", which the loops below treat as absent; before any parse it gives
        // "NULL".
        return parsed != null ? (parsed.containsKey(key) ? parsed.get(key) : "") : "NULL";
    }

    @Override
    public boolean parse(String cmd, List<String> outputLines)
    {
        boolean bHasData = false;
        lines = outputLines;
        parsed = parseSection(cmd, outputLines);
        results.clear();
        int nListCount = 0;

        // Only indexes 0 to 6 are checked, and the row name is one-based, so atm0 becomes aal5-1.
        for (int i = 0; i < 7; ++i)
        {
            String strTempPVCValue = (String) getValue("atm" + i);
            LogUtil.verbose("PVC--------", "strTempPVCValue [" + i + "]" + strTempPVCValue);
            if (!"".equals(strTempPVCValue))
            {
                nListCount++;
                // The value needs at least three dot-separated parts, e.g. "0.8.35" gives VPI "8"
                // and VCI "35".
                String[] strstemp = strTempPVCValue.split("\\.");
                String vpi = strstemp[1].trim();
                String vci = strstemp[2].trim();
                Map<String, Object> temp = new HashMap<String, Object>();

                temp.clear();
                String strName = "aal5-" + (i + 1);
                temp.put("name", strName);
                temp.put("VPI", vpi);
                temp.put("VCI", vci);
                LogUtil.debug("PVC----------------", strName + vpi + vci);
                results.add(temp);
            }
        }
        String strTempPVCValuePPPoA = (String) getValue("pppoa0");
        if (!"".equals(strTempPVCValuePPPoA))
        {
            nListCount++;
            String[] strstemp = strTempPVCValuePPPoA.split("\\.");
            String vpi = strstemp[1].trim();
            String vci = strstemp[2].trim();
            Map<String, Object> temp = new HashMap<String, Object>();
            temp.put("name", "pppoa-1");
            temp.put("VPI", vpi);
            temp.put("VCI", vci);
            LogUtil.debug("PVC----------------pppoa~~~", "pppoa-1" + vpi + vci);
            results.add(temp);
        }


        if (nListCount != 0)
        {
            String strTempPVCKey = (String) getValue("ptm0");

            LogUtil.verbose("PTM--------", "strTempPVCKey" + strTempPVCKey);
            // A missing ptm0 gives "", which splits into one part, so VPI becomes "-"; "a.1" gives
            // "1".
            String[] strstemp = strTempPVCKey.split("\\.");
            String vpi = "";
            if (strstemp.length == 1)
            {
                vpi = "-";
            } else
            {
                vpi = strstemp[1];
            }

            Map<String, Object> temp = new HashMap<String, Object>();
            temp.put("name", "ptm0");
            temp.put("VPI", vpi);
            results.add(temp);

            if (results.size() > 0)
                bHasData = true;
        } else
            bHasData = false;

        return bHasData;
    }

}
