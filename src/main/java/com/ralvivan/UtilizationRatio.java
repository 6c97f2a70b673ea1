/*
 * Reports line use for each direction as the current line rate divided by the line capability,
 * times 100, to two decimals; PhyMetricBase then appends "%". Up uses the Tx fields and down uses
 * the Rx fields. Any parse failure, or a result printed as NaN or Infinity, gives "0".
 */
package com.ralvivan;

class UtilizationRatio extends PhyMetricBase
{
    //利用率

    public UtilizationRatio()
    {
        portName = "NameVl_Bi";
        upField = "phy_up";
        downField = "phy_down";
        unit = "%";
    }

    @Override
    public Object upValue()
    {
        String s = "0";
        try
        {
            String CurrentSpeedOrg = (String) getField("Tx Line Rate(kbps)");
            String MaxSpeedOrg = (String) getField("Tx Line Capability");
            // "kbps" and spaces are stripped before parsing; a missing field reads as "0" through
            // getField.
            Float CurrentSpeed = Float.valueOf(CurrentSpeedOrg.replace("kbps", "").trim());
            MaxSpeedOrg = MaxSpeedOrg.replace("kbps", "");
            MaxSpeedOrg = MaxSpeedOrg.trim();
            Float MaxSpeed = Float.valueOf(MaxSpeedOrg);
            Float Bi = CurrentSpeed / MaxSpeed;
            Bi *= 100;
            // E.g. 2000 / 8000 gives 25, formatted as "25.00". A zero capability gives NaN or
            // Infinity, and both contain "N" or "n", so the check below turns them into "0".
            s = String.format("%.2f", Bi);
            if (s.contains("N") || s.contains("n"))
            {
                s = "0";
            }
        } catch (Exception e)
        {
            // Parse failures are only logged, and "0" is returned.
            e.printStackTrace();
        }
        return s;
    }

    @Override
    public Object downValue()
    {
        String s = "0";
        try
        {
            String CurrentSpeedOrg = (String) getField("Rx Line Rate(kbps)");
            String MaxSpeedOrg = (String) getField("Rx Line Capability");
            Float CurrentSpeed = Float.valueOf(CurrentSpeedOrg.replace("kbps", "").trim());
            String MaxSpeedTrimmed = MaxSpeedOrg.replace("kbps", "").trim();
            LogUtil.warn("ssssssssss  MaxSpeed=", MaxSpeedTrimmed);
            Float MaxSpeed = Float.valueOf(MaxSpeedTrimmed);
            Float Bi = CurrentSpeed / MaxSpeed;
            Bi *= 100;
            // 0 over 0, as when both fields are missing, gives NaN, which is logged and replaced
            // by "0".
            s = String.format("%.2f", Bi);
            if (s.contains("N") || s.contains("n"))
            {
                LogUtil.error("Bi", "CurrentSpeedOrg:" + CurrentSpeedOrg + "  MaxSpeedOrg:" + MaxSpeedOrg + "  Bi:" + s);
                s = "0";
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return s;
    }
}
