/*
 * Reports the current line rate as a percentage of the maximum rate for each direction. Both
 * getters read the current and maximum rate strings, strip "Kbps", divide, and format the result
 * with two decimals; buildResult then appends "%". Any exception returns "0", and a NaN or
 * infinite result is logged and replaced by "0".
 */
package com.ralvivan;

class SpeedUtilization extends PhyRateItem
{
    public SpeedUtilization()
    {
	this.name = "NameVl_Bi";
	// Neither key is read, because both getters are overridden.
	this.upSource = "phy_up";
	this.downSource = "phy_down";
	this.unit = "%";
    }

    @Override
    public Object getUpValue()
    {
	try
	{
	    String type = "";
	    float bi = 0;
	    type = (String) this.getValue("Channel");
	    String strCurrentSpeed = (String) this.getValue("Upstream rate");
	    LogUtil.verbose("TAG", "CurrentSpeedOrg = " + strCurrentSpeed);

	    String strMaxSpeed = (String) this.getValue("Upstream Max rate");
	    
	    float fCurrentSpeed = new Float(strCurrentSpeed.replace("Kbps", "").trim());
	    LogUtil.verbose("TAG", "CurrentSpeedOrg = " + fCurrentSpeed);
	    float fMaxSpeed = new Float(strMaxSpeed.replace("Kbps", ""));
	    // For example, 800 over 1000 gives 0.8, formatted as "80.00" and shown as "80.00%".
	    bi = fCurrentSpeed / fMaxSpeed;
	    LogUtil.verbose("TAG", "Bi = " + bi);

	    String strBi = String.format("%.2f", bi * 100);

	    // Missing keys read as "0", so 0/0 yields "NaN", which this test catches. A non-zero rate
	    // over zero gives "Infinity", which also contains "n".
	    if (strBi.contains("N") || strBi.contains("n"))
	    {
		LogUtil.error("Bi", "CurrentSpeedOrg:" + strCurrentSpeed
			+ "  MaxSpeedOrg:" + strMaxSpeed + "  Bi:" + strBi);
		strBi = "0";
	    }

	    return strBi;
	} catch (Exception e)
	{
	    return "0";
	}

    }

    @Override
    public Object getDownValue()
    {
	try
	{
	    String type = "";
	    float bi = 0;
	    type = (String) this.getValue("Channel");
	    String strCurrentSpeed = (String) this.getValue("Downstream rate");
	    String strMaxSpeed = (String) this
		    .getValue("Downstream Max rate");
	    
	    float fCurrentSpeed = new Float(strCurrentSpeed.replace("Kbps", "").trim());
	    String strMaxTrimmed = strMaxSpeed.replace("Kbps", "").trim();
	    LogUtil.warn("ssssssssss  MaxSpeed=", strMaxTrimmed);
	    float fMaxSpeed = new Float(strMaxTrimmed);
	    
	    LogUtil.verbose("TAG", "fCurrentSpeed = " + fCurrentSpeed);
	    // The percentage is taken before formatting, which gives the same figure as the upstream
	    // getter.
	    bi = fCurrentSpeed / fMaxSpeed * 100;

	    String strBi = String.format("%.2f", bi);

	    LogUtil.verbose("TAG", "Bi = " + bi);
	    if (strBi.contains("N") || strBi.contains("n"))
	    {
		LogUtil.error("Bi", "CurrentSpeedOrg:" + strCurrentSpeed
			+ "  MaxSpeedOrg:" + strMaxSpeed + "  Bi:" + strBi);
		strBi = "0";
	    }

	    return strBi;
	} catch (Exception e)
	{
	    return "0";
	}

    }

}
