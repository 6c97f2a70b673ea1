/*
 * Grades line quality from the downstream SNR margin and attenuation into a text key for the up
 * column, and puts "-" in the down column. Grading applies only in Showtime. Otherwise, or when a
 * reading is null, the result is "-".
 */
package com.ralvivan;

import java.util.HashMap;

class YieldQuality extends PhyRateItem
{
    public String dashValue = "-";

    public YieldQuality()
    {
	this.name = "NameVl_YWZL";
	this.upSource = "phy_up";
	this.downSource = "phy_down";
	// With an empty unit, applyUnit returns a grade key unchanged. "-" loses its minus sign and
	// comes out as an empty string, so only buildEmpty puts a literal "-" in the row.
	this.unit = "";
    }

    @Override
    public Object getUpValue()
    {
	String result;

	Float snrDown = this.getSnrDown();
	if (null == snrDown)
	{
	    result = "-";
	} else if (this.isShowtime())
	{
	    float SNR = snrDown;
	    // A margin below 6 dB is graded bad whatever the attenuation.
	    if (SNR < 6)
	    {
		result = "keyUpStream_Qos_Bad";
	    } else
	    {
		Float attnDown = this.getAttnDown();
		if (null == attnDown)
		{
		    result = "-";
		} else
		{
		    float attn = attnDown;
		    // For example, 40 dB is not below 35.5 but is below 48.5, so the grade is
		    // "keyUpStream_Qos_Good". An attenuation of 62.5 or more is graded bad.
		    result = attn < 35.5f ? "keyUpStream_Qos_Perfect"
			    : attn < 48.5f ? "keyUpStream_Qos_Good"
				    : attn < 62.5f ? "keyUpStream_Qos_Normal"
					    : "keyUpStream_Qos_Bad";
		}
	    }
	} else
	{
	    result = "-";
	}

	return result;
    }

    @Override
    public Object getDownValue()
    {
	return "-";
    }

    @Override
    public HashMap<String, Object> buildEmpty()
    {

	HashMap<String, Object> row = new HashMap<String, Object>();
	row.put(this.nameKey, this.name);
	row.put(this.upKey, this.dashValue);
	row.put(this.downKey, "-");
	return row;
    }

}
