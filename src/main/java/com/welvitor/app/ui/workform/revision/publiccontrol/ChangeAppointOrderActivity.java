package com.welvitor.app.ui.workform.revision.publiccontrol;

import com.welvitor.app.BusiURLs;

/**
 * 改约（监控）：直接修改预约时间，其余与改约申请相同。
 * 入参：WorkOrderID、WorkOrderCode、OrderID、OrderClass、position、BokTime；成功后返回 REFRESH。
 */
public class ChangeAppointOrderActivity extends ChangeAppointApplyActivity {

	public ChangeAppointOrderActivity() {
		mTitleName = "改约";
		mSubmitUrl = BusiURLs.XJ_WORK_ORDER_CHANGEAPPOINT_API;
	}
}
