/*
 * Handles two custom broadcasts that track this app's network traffic. ACTION reads the traffic
 * counter since boot and takes off yesterday's stored value when the counter is larger. It then
 * inserts or updates today's row, keyed by a yyyyMMdd date string. CHECK_FLOW_ACTION compares the
 * month's stored total with a quota string kept in shared preferences. It raises a notification
 * when under 5 MB remain.
 */
package com.welvitor.app.receiver.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.welvitor.app.AppContext;
import com.welvitor.app.bean.base.AppFlowCount;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.util.DateUtils;
import com.welvitor.app.util.FlowMonitorUtils;

/**
 * 定时获取application用户的流量使用信息
 * 
 */
public class FlowCountBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = FlowCountBroadcastReceiver.class.getSimpleName();

    public static final String ACTION = "com.welvitor.app.updateFlowCount";
    
    public static final String CHECK_FLOW_ACTION = "com.welvitor.app.checkFlowCount";
    
    /**
     * Key and file name of the shared-preferences entry holding the monthly quota text, such as
     * "100M".
     */
    private static final String FLOW_COUNT_MONTH = "FlowCountMonth";
    
    private static final String FLOW_COUNT_INFOS = "FlowCountInfos";
    
    /**
     * Date format for all rows, giving eight-digit year-month-day keys used both for daily rows
     * and month range bounds.
     */
    private String pattern = "yyyyMMdd";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ACTION)) {
            Log.i(TAG, "定时更新流量记录");
            //当前应用在开机至当前时间的所有流量
            String currentDate = DateUtils.getCurrentDateStr(pattern);
            String preDate = DateUtils.getPreviousDayStr(pattern);
            Long flowCount = FlowMonitorUtils.getFlowCount(context);
            AppFlowCount appFlowCount = new AppFlowCount();
            appFlowCount.setFlowCountBytes(flowCount);
            appFlowCount.setFlowCountDate(currentDate);
            // Example: yesterday stored 30,000,000 bytes and the counter now reads 50,000,000, so
            // 20,000,000 is saved for today. If the counter is not larger, the raw value is saved
            // unchanged.
            if(AppContext.ebizDB.getAppFlowCount(preDate) != null && flowCount > AppContext.ebizDB.getAppFlowCount(preDate)) {
            	flowCount = flowCount - AppContext.ebizDB.getAppFlowCount(preDate);
            }
            // Overwrites the raw counter set above with the possibly reduced value.
            appFlowCount.setFlowCountBytes(flowCount);
            //在数据库中进行更新，如果不存在则插入一条数据
            if(AppContext.ebizDB.getAppFlowCount(currentDate) == null) {
            	AppContext.ebizDB.addAppFlowCount(appFlowCount);
            } else {
            	AppContext.ebizDB.updateAppFlowCount(appFlowCount);
            }
        } else if(action.equals(CHECK_FLOW_ACTION)) {
        	Log.i(TAG, "定时检查流量");
        	SharedPreferences settings = context.getSharedPreferences(FLOW_COUNT_INFOS, 0);
        	// The default text doubles as the "quota not set" marker checked on the next line.
        	String flowMonthTotal = settings.getString(FLOW_COUNT_MONTH, "请设置当月流量");
        	if(flowMonthTotal.equals("请设置当月流量")) {
        		Log.i(TAG, "未设置当月流量");
        	} else {
        		String startDate = DateUtils.getCurrentMonthFirstDay(pattern);
        		String endDate = DateUtils.getCurrentMonthLastDay(pattern);
        		//本月内用户的流量总和
        		Long flowMonthUsedTemp = AppContext.ebizDB.getAppFlowMonthCount(startDate, endDate);
        		String flowMonthUsed = formatFlowCount(flowMonthUsedTemp);
        		int numFlowMonthUsed;
        		// Any total shown in K counts as 1 MB used. Otherwise the number before "M" is
        		// taken, e.g. "2M" gives 2.
        		if(flowMonthUsed.contains("K")) {
        			numFlowMonthUsed = 1;
        		} else {
        			numFlowMonthUsed = Integer.valueOf((String)(flowMonthUsed.subSequence(0, flowMonthUsed.indexOf("M"))));
        		}
        		// The stored quota must begin with an integer followed by "M", e.g. "100M" gives
        		// 100.
        		int numFlowMonthTotal = Integer.valueOf((String)(flowMonthTotal.subSequence(0, flowMonthTotal.indexOf("M"))));
        		//以Notification的形式提醒用户当月流量
        		if(numFlowMonthTotal - numFlowMonthUsed < 5) {
        			Log.i(TAG, "当月剩余流量只剩余5M");
        			UIHelper.showFlowOverUsedNotification(context);
        		}
        	}
        }
    }
    
    /**
     * Formats bytes with integer division and returns null for null. "M" is used only when whole
     * megabytes exceed 1, i.e. from 2,097,152 bytes. Example: 1,500,000 bytes give 1 MB, so
     * "1464K" is returned. Anything under 2048 bytes gives "0K".
     */
    private String formatFlowCount(Long flow){
		String flowText = null;
		if (flow != null) {
			if (flow / 1024 / 1024 > 1) {
				flowText = flow / 1024 / 1024 + "M";
			} else if (flow / 1024 > 1) {
				flowText = flow / 1024 + "K";
			} else {
				flowText = "0K";
			}
		}
		return flowText;
	}
}
