/*
 * Lists the VPI and VCI pairs found under the parsed keys "atm0" through "atm6" as rows. toMap
 * stores a line containing "br_0" with its fourth whitespace field as the key. parse then splits
 * each present value on dots and takes the second and third parts.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PvcInfo extends DslInfoParser
{
    public PvcInfo(List<Map<String, Object>> sourceList)
    {
	super(sourceList);
    }

    public Object getValue(String key)
    {
	if (null != this.parsed)
	{
	    if (this.parsed.containsKey(key))
	    {
		return this.parsed.get(key);
	    } else
	    {
		return "";
	    }
	} else
	{
	    return "NULL";
	}
    }

    @Override
    public boolean parse(List<String> lines)
    {
	this.lines = lines;
	this.parsed = this.toMap(lines);

	this.rows.clear();

	String strPVCValues = "";
	for (int i = 0; i < 7; i++)
	{
	    strPVCValues  = (String) this.getValue("atm" + i);
	    LogUtil.verbose("PVC--------","strTempPVCValue ["+i+"]" + strPVCValues);
	    if(!"".equals(strPVCValues))
	    {
	    	// The value "a.8.35" gives VPI "8" and VCI "35". A value with fewer than three parts
	    	// throws ArrayIndexOutOfBoundsException, which parse does not catch.
	    	String[] strArray = strPVCValues.split("\\.");
	
	    	String vpi = strArray[1].trim();
	    	String vci = strArray[2].trim();
	
	    	Map<String, Object> row = new HashMap<String, Object>();
	    	row.clear();
	    	// Names are 1-based, so "atm0" becomes "aal5-1". Missing indexes leave gaps in the
	    	// names instead of renumbering.
	    	String name = "aal5-"+(i+1);
	    	row.put("name",name);
	    	row.put("VPI", vpi);
	    	row.put("VCI", vci);
	    	LogUtil.debug("PVC----------------",name+vpi+vci);
	    	this.rows.add(row);
	    }
	}
	return this.rows.size() > 0;
    }
}
