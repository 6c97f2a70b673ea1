/*
 * Reads the current CDMA cell from TelephonyManager and returns it as an SItude. On success result
 * stays "1" and msg is empty. Failure sets result to "0" with a reason and covers two cases: no
 * CDMA cell location, or a network type other than 1xRTT, CDMA or EVDO_A. On success LAC holds the
 * network id, CID holds the base-station id, and latitude and longitude are decimal-degree
 * strings.
 */
package com.welvitor.app.util;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import com.welvitor.app.bean.base.SItude;

public class LocationService{
    public SItude getItudeInfoCdma(Context context) {

    	SItude cell = new SItude();
    	
        String result = "1";
        String msg = "";

        TelephonyManager mTelNet = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        CellLocation cellLocation = mTelNet.getCellLocation();
        // A null location and a non-CDMA location, such as a GSM one, both become null and take
        // the first failure branch.
        CdmaCellLocation location = cellLocation instanceof CdmaCellLocation ? (CdmaCellLocation) cellLocation : null;

        if (location == null) {
            result = "0";
            msg = "获取基站信息失败";
            cell.result = result;
            cell.msg = msg;
        } else {
            int netType = mTelNet.getNetworkType();
            if (!(netType == TelephonyManager.NETWORK_TYPE_1xRTT
                    || netType == TelephonyManager.NETWORK_TYPE_CDMA
                    || netType == TelephonyManager.NETWORK_TYPE_EVDO_A)) {
                result = "0";
                msg = "不属于电信网络";
                cell.result = result;
                cell.msg = msg;
            } else {
	            // 基站坐标单位为 0.25 秒，除以 14400 换算为度
	            double lat = location.getBaseStationLatitude() / 14400.0;
	            // Longitude is converted the same way: for example, a raw value of 1728000 /
	            // 14400.0 gives 120.0 degrees.
	            double lon = location.getBaseStationLongitude() / 14400.0;
	
	            // The CDMA network id is stored in the LAC field.
	            cell.LAC = location.getNetworkId();
	            cell.CID = location.getBaseStationId();
	            cell.latitude = Double.toString(lat);
	            cell.longitude = Double.toString(lon);	
	            cell.result = result;
	            cell.msg = msg;
            }
        }

        return cell;
    }
}
