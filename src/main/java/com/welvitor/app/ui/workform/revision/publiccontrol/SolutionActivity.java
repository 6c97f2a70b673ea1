package com.welvitor.app.ui.workform.revision.publiccontrol;

import com.welvitor.app.BusiURLs;
import com.welvitor.app.hbgc.R;

/**
 * 解挂工单：填写解挂说明，其余与工单反馈相同。
 * 入参：WorkOrderID、WorkOrderCode、OrderID、OrderClass、position；成功后返回 REFRESH。
 */
public class SolutionActivity extends ReportOrderActivity {

	public SolutionActivity() {
		mTitleName = "解挂";
		mContentNullId = R.string.solution_comment_null;
		mConfirmId = R.string.confirm_to_solution_order;
		mContentKey = "SolutionComments";
		mSubmitUrl = BusiURLs.XJ_WORK_ORDER_HANGING_SOLUTION_API;
	}
}
