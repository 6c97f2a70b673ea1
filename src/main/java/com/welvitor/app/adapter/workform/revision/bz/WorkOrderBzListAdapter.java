/*
 * Binds string maps, one per work order, to rows of a query list, inflating each row once and
 * reusing it through a holder stored in its tag. getView fills eight labels, colors them red when
 * AlertState is the overtime value, and otherwise restores the colors captured when the row was
 * inflated. Each row's touch button flips one adapter-wide isLeft flag on each up event, which
 * swaps that row's arrow and enables or disables its detail and touch buttons. setState lets a
 * caller set that flag directly. Handler and gesture detector are optional here, and every created
 * holder is kept so setButtonState can toggle all detail buttons.
 */
package com.welvitor.app.adapter.workform.revision.bz;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.welvitor.app.AppContext;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.hbgc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 班长查询工单的Adapter
 */
public class WorkOrderBzListAdapter extends BaseAdapter {
	private static final String TAG = "WorkOrderBzListAdapter";

	public static final String WORK_ORDER_LIMIT_ALERT = "10A";
	public static final String WORK_ORDER_LIMIT_NORMAL = "10N";
	public static final String WORK_ORDER_LIMIT_OVERTIME = "10V";

	/** 工单实例 */
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();

	private AppContext mAppContext;

	private Context mContext;
	private AjaxCallback<JSONObject> workOrderOptCallback;
	private Resources res;

	/**
	 * 班长查询工单项:<br>
	 * 成员：<br>
	 * tvWorkOrderCode：工单编码<br>
	 * tvOrderTitle ：工单主题<br>
	 * tvAccNbr: 服务号码<br>
	 * tvWorkOrderStateName: 工单状态<br>
	 * tvFaultPhenomena: 故障现象<br>
	 * tvFirstDealTime: 用户报障时间<br>
	 * btnWorkOrderDetail: 详情按钮<br>
	 * tvContactName: 联系人<br>
	 * tvContactTel: 联系电话
	 */
	public class WorkformItemViewHolder {
		TextView tvWorkOrderCode;
		TextView tvOrderTitle;
		TextView tvAccNbr;
		TextView tvWorkOrderStateName;
		TextView tvFaultPhenomena;
		TextView tvFirstDealTime;
		Button btnWorkOrderDetail;
		TextView tvContactName;
		TextView tvContactTel;
		Button touch;
		/**
		 * Text colors of colorViews' eight labels in the same order, captured once at inflation;
		 * getView restores them by index, so this array and colorViews must stay in step.
		 */
		ColorStateList[] defaultColors;

	}

	/**
	 * One flag for the whole adapter, not per row: a tap on any row flips it, so the next tap on
	 * another row takes the opposite branch.
	 */
	private boolean isLeft = false;
	/**
	 * Refers to the most recently created holder; getView's local variable of the same name
	 * shadows it.
	 */
	WorkformItemViewHolder holder;
	/**
	 * Grows by one per inflated row and removeAllItems does not clear it, so setButtonState still
	 * reaches rows inflated earlier.
	 */
	private List<WorkformItemViewHolder> holders = new ArrayList<WorkformItemViewHolder>();
	
	private ProgressDialog mPgDialog;
	private Session session;
	
	private Handler handler;
	
	private GestureDetector mGestureDetector;
	
	/**
	 * Leaves the list empty and mAppContext, session, handler and mGestureDetector null.
	 */
	public WorkOrderBzListAdapter(Context context) {

		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		initAQuery();

	}

	public WorkOrderBzListAdapter(Context context, AppContext appContext,
			List<Map<String, String>> list) {
		mContext = context;
		mAppContext = appContext;
		// getSession is called on appContext, so this constructor requires it to be non-null.
		session = mAppContext.getSession();

		mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
		initAQuery();
	}
	
	public WorkOrderBzListAdapter(Context context, AppContext appContext,
			List<Map<String, String>> list, Handler handler, GestureDetector mGestureDetector) {
		mContext = context;
		mAppContext = appContext;
		session = mAppContext.getSession();
		this.handler = handler;
		this.mGestureDetector = mGestureDetector;
		
		mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
		initAQuery();
	}

	/**
	 * Leaves mAppContext and session null; it still calls initAQuery, so res is set.
	 */
	public WorkOrderBzListAdapter(Context context,
			List<Map<String, String>> list) {
		mContext = context;

		mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
		initAQuery();
	}

	/**
	 * Declared after the constructors, but with no initializer it keeps the value they assign.
	 */
	private LayoutInflater mInflater;

	/**
	 * Only caches the context's Resources in res, which getView needs for the overtime color.
	 */
	private void initAQuery() {
		

		res = mContext.getResources();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WorkformItemViewHolder holder;
		// Inflates only when the list has no recycled row; a recycled row brings its holder as its
		// tag, so findViewById runs once per inflated row.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.xj_public_workform_query_bz_item, null);

			holder = new WorkformItemViewHolder();
			// every created holder is kept so setButtonState can act on all rows
			this.holder = holder;
			holders.add(holder);
			convertView.setTag(holder);

			holder.tvWorkOrderCode = (TextView) convertView
					.findViewById(R.id.workorder_ordercode_tv);

			holder.tvOrderTitle = (TextView) convertView
					.findViewById(R.id.workorder_title_tv);

			holder.tvAccNbr = (TextView) convertView
					.findViewById(R.id.workorder_service_nbr_tv);

			holder.tvWorkOrderStateName = (TextView) convertView
					.findViewById(R.id.workorder_state_name_tv);
			holder.tvFaultPhenomena = (TextView) convertView
					.findViewById(R.id.workorder_fault_phenom_tv);
			holder.tvFirstDealTime = (TextView) convertView
					.findViewById(R.id.workorder_first_deal_time_tv);

			holder.btnWorkOrderDetail = (Button) convertView
					.findViewById(R.id.btnWorkOrderDetail);

			holder.tvContactName = (TextView) convertView
					.findViewById(R.id.workorder_contact_name_tv);

			holder.tvContactTel = (TextView) convertView
					.findViewById(R.id.workorder_contact_tel_tv);
			
			holder.touch = (Button)convertView.findViewById(R.id.touch);

			holder.touch.setTag("1");
			
			holder.btnWorkOrderDetail.setTag("0");

			// Captured before any recoloring, so a recycled row that was red can be reset to the
			// layout's own colors.
			TextView[] views = colorViews(holder);
			holder.defaultColors = new ColorStateList[views.length];
			for (int i = 0; i < views.length; i++) {
				holder.defaultColors[i] = views[i].getTextColors();
			}
		} else {
			holder = (WorkformItemViewHolder) convertView.getTag();
		}
		
		final WorkformItemViewHolder touchHolder = holder;
		
		// Replaced on every bind so the listener captures this call's position instead of the
		// row's previous one.
		holder.touch.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(MotionEvent.ACTION_UP == event.getAction()){
					Message msg = new Message();
					msg.what=1;
					msg.obj=touchHolder.touch;
					msg.arg1 = position;
					// Both handler and detector may be null here, so rows still bind with the
					// shorter constructors; with no detector the listener returns false.
					if (handler != null) {
						handler.sendMessage(msg);
					}
					// With isLeft false, the first up shows arrow02 and disables this row's
					// buttons; the next up, on any row, shows arrow2 and re-enables only that
					// row's buttons.
					if(isLeft==false){
						touchHolder.touch.setBackgroundResource(R.drawable.arrow02);
						isLeft = true;
						touchHolder.btnWorkOrderDetail.setClickable(false);
						touchHolder.btnWorkOrderDetail.setFocusable(false);
						touchHolder.touch.setClickable(false);
						touchHolder.touch.setFocusable(false);
						touchHolder.touch.setFocusableInTouchMode(false);
					}else{
						touchHolder.touch.setBackgroundResource(R.drawable.arrow2);
						isLeft = false;
						touchHolder.btnWorkOrderDetail.setClickable(true);
						touchHolder.btnWorkOrderDetail.setFocusable(true);
						touchHolder.touch.setClickable(true);
						touchHolder.touch.setFocusable(true);
						touchHolder.touch.setFocusableInTouchMode(true);
					}
				}
				return mGestureDetector != null && mGestureDetector.onTouchEvent(event);
			}
		});
		
		Map<String, String> orderMap = mList.get(position);

		String workOrderId = orderMap.get("WorkOrderID");
		String orderCode = orderMap.get("WorkOrderCode");
		String orderTitle = orderMap.get("OrderTitle");
		String accNbr = orderMap.get("AccNbr");
		String workOrderStateName = orderMap.get("WorkorderStateName");
		String faultPhenomena = orderMap.get("FaultPhenomenaComment");
		String firstDealTime = orderMap.get("FirstDealTime");
		String contactName = orderMap.get("ContactName");
		String contactTel = orderMap.get("ContactTel");

		// 根据工单时限提示文字颜色

		String alertState = orderMap.get("AlertState");

		// Only the overtime state recolors. Other rows get back the text colors their view
		// had when inflated.
		if (alertState != null && alertState.equals(WORK_ORDER_LIMIT_OVERTIME)) {
			// res is set in every constructor through initAQuery.
			setColor(holder, res.getColor(R.color.red));
		} else {
			TextView[] views = colorViews(holder);
			for (int i = 0; i < views.length; i++) {
				views[i].setTextColor(holder.defaultColors[i]);
			}
		}

		holder.tvWorkOrderCode.setText(orderCode);
		holder.tvOrderTitle.setText(orderTitle);
		holder.tvAccNbr.setText(accNbr);
		holder.tvFaultPhenomena.setText(faultPhenomena);
		holder.tvWorkOrderStateName.setText(workOrderStateName);
		holder.tvFirstDealTime.setText(firstDealTime);
		holder.tvContactName.setText(contactName);
		holder.tvContactTel.setText(contactTel);
		
		// Gives the detail button a listener that does nothing; setButtonState and the touch
		// listener decide whether it is clickable.
		holder.btnWorkOrderDetail.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {}
		});

		return convertView;
	}
	
	
	/**
	 * Applied to overtime rows; the else branch in getView undoes it using defaultColors.
	 */
	public void setColor(WorkformItemViewHolder holder ,int color){
		holder.tvWorkOrderCode.setTextColor(color);
		holder.tvOrderTitle.setTextColor(color);
		holder.tvAccNbr.setTextColor(color);
		holder.tvFaultPhenomena.setTextColor(color);
		holder.tvWorkOrderStateName.setTextColor(color);
		holder.tvFirstDealTime.setTextColor(color);
		holder.tvContactName.setTextColor(color);
		holder.tvContactTel.setTextColor(color);
	}

	/**
	 * Fixed order shared by the capture and the restore of defaultColors; adding or moving a label
	 * here changes the indexes both use.
	 */
	private TextView[] colorViews(WorkformItemViewHolder holder) {
		return new TextView[] { holder.tvWorkOrderCode, holder.tvOrderTitle,
				holder.tvAccNbr, holder.tvFaultPhenomena,
				holder.tvWorkOrderStateName, holder.tvFirstDealTime,
				holder.tvContactName, holder.tvContactTel };
	}

	/**
	 * 添加列表项
	 * 
	 * @param list
	 */
	public synchronized void addFromHeader(List<Map<String, String>> list) {
		// Inserting at 0 shifts existing positions by the size of list; three new items move old
		// position 0 to 3.
		mList.addAll(0, list);
		notifyDataSetChanged();
	}

	/**
	 * 添加列表项
	 * 
	 * @param list
	 */
	public synchronized void addFromFooter(List<Map<String, String>> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Clears the backing list only; holders and the isLeft flag keep their state.
	 */
	public synchronized void removeAllItems() {
		mList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Sets the flag the next up event on a touch button reads, so a caller can make the two agree.
	 */
	public synchronized void setState(boolean isLeftClick) {
		this.isLeft = isLeftClick;
	}
	
	/**
	 * Changes every holder created by getView. With no rows inflated nothing changes.
	 */
	public synchronized void setButtonState(boolean isClick) {
		for(WorkformItemViewHolder holder : holders){
			if(isClick){
				holder.btnWorkOrderDetail.setClickable(true);
				holder.btnWorkOrderDetail.setFocusable(true);
			}else{
				holder.btnWorkOrderDetail.setClickable(false);
				holder.btnWorkOrderDetail.setFocusable(false);
			}
		}
	}

}
