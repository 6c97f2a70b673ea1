/*
 * Binds work-order records, each a map of string fields, to rows of an Android list, keeping each
 * row's view holder in the row's tag. getView fills nine text views from fixed map keys and
 * restores the text colors captured when the row was inflated. It then turns those texts red when
 * AlertState is the overtime value. A tap released on a row's arrow button posts a message to the
 * supplied Handler and flips one adapter-wide isLeft flag, which swaps the arrow image and locks
 * or unlocks that row's buttons; setState sets the same flag from outside. The list-changing
 * methods edit the backing list and then call notifyDataSetChanged.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.welvitor.app.AppContext;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.hbgc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WorkOrderContorListAdapter extends BaseAdapter {
	private static final String TAG = WorkOrderContorListAdapter.class.getSimpleName();
	
	// 工单超时预警状态值
	public static final String WORK_ORDER_LIMIT_ALERT = "10A";	// 预警提示
	public static final String WORK_ORDER_LIMIT_NORMAL = "10N";	// 不预警提示
	/**
	 * Compared with AlertState in getView using equals, so only an exact, case-sensitive match
	 * turns a row red.
	 */
	public static final String WORK_ORDER_LIMIT_OVERTIME = "10V";	// 红色预警提示
	/**
	 * A single flag for the whole adapter, not one per row: a tap on any row reads and flips it,
	 * and setState overwrites it.
	 */
	private boolean isLeft = false;
		
	/**
	 * When a constructor gets a non-null list, this field holds that same list object, so the add
	 * and remove methods also change the caller's list.
	 */
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();	// 当前工单列表
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Points at the holder created most recently in getView.
	 */
	WorkformItemViewHolder holder;
	/**
	 * Every holder inflated so far, in creation order; it is only ever appended to, so
	 * setButtonState reaches every row view created.
	 */
	private List<WorkformItemViewHolder> holders = new ArrayList<WorkformItemViewHolder>();
	private Resources res;
	private Session session;
    private AppContext mAppContext;
    private ProgressDialog mPgDialog;
    private AjaxCallback<JSONObject> workOrderOptCallback;
    private Handler handler;// 接收列表项触摸消息的handler
    private GestureDetector mGestureDetector;
	
	/**
	 * Leaves handler and mGestureDetector null, so a tap on the arrow only toggles state: no
	 * message is sent and onTouch returns false.
	 */
	public WorkOrderContorListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAQuery(); 
	}
	
	/**
	 * ac must not be null, since its session is read right away.
	 */
	public WorkOrderContorListAdapter(Context context, AppContext ac, List<Map<String, String>> list, Handler handler, GestureDetector mGestureDetector) {
		mContext = context;
		mAppContext = ac;
		this.session = mAppContext.getSession();
		this.handler = handler;
		this.mGestureDetector = mGestureDetector;
		mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			this.mList = list;
		}
		initAQuery();
	}
	
	public WorkOrderContorListAdapter(Context context, List<Map<String, String>> list) {
		mContext = context;
		initAQuery();
		mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			this.mList = list;
		}
	}
	
	/**
	 * Caches the context's resources; getView uses them to look up the red text color.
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
		// The id is the position itself, so every existing row's id shifts when addFromHeader
		// prepends items.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WorkformItemViewHolder holder;
		// A row is inflated only when there is no view to recycle; later items bound to the same
		// view reuse this holder through the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.xj_workform_monitor_query_bz_item, null);
			holder = new WorkformItemViewHolder();
			// 记录新建的holder，供setButtonState使用
			this.holder = holder;
			holders.add(holder);
			
			convertView.setTag(holder);
			
			holder.linearlayout_state = (LinearLayout)convertView.findViewById(R.id.linearlayout_state);
			holder.linearlayout_department = (LinearLayout)convertView.findViewById(R.id.linearlayout_department);
			holder.linearlayout_process_people = (LinearLayout)convertView.findViewById(R.id.linearlayout_process_people);

			// The state and process-people sections are forced visible whatever the layout says;
			// the department section keeps the layout's own visibility.
			holder.linearlayout_state.setVisibility(View.VISIBLE);
			holder.linearlayout_process_people.setVisibility(View.VISIBLE);
			
			holder.tvWorkOrderCode = (TextView) convertView.findViewById(R.id.workorder_ordercode_tv);
			holder.tvOrderTitle = (TextView) convertView.findViewById(R.id.workorder_title_tv);
			holder.tvAccNbr = (TextView) convertView.findViewById(R.id.workorder_service_nbr_tv);
			holder.tvWorkOrderStateName = (TextView) convertView.findViewById(R.id.workorder_state_name_tv);
			holder.tvFaultPhenomena = (TextView) convertView.findViewById(R.id.workorder_fault_phenom_tv);
			holder.tvFirstDealTime = (TextView) convertView.findViewById(R.id.workorder_first_deal_time_tv);
			holder.btnWorkOrderDetail = (Button) convertView.findViewById(R.id.btnWorkOrderDetail);
			holder.tvContactName = (TextView) convertView.findViewById(R.id.workorder_contact_name_tv);
			holder.tvContactTel = (TextView) convertView.findViewById(R.id.workorder_contact_tel_tv);
			holder.tvProcessPeople = (TextView) convertView.findViewById(R.id.workorder_process_people_tv);
            holder.touch = (Button)convertView.findViewById(R.id.touch);
            holder.touch.setTag("1");
            holder.btnWorkOrderDetail.setTag("0");
            // Captures each text view's original colors once, in the order colorViews returns
            // them, so a recycled row that was red can be restored by index.
            TextView[] views = colorViews(holder);
            holder.defaultColors = new ColorStateList[views.length];
            for (int i = 0; i < views.length; i++) holder.defaultColors[i] = views[i].getTextColors();
		} else {
			holder = (WorkformItemViewHolder) convertView.getTag();
		}
		
		final WorkformItemViewHolder holder_ = holder;
		// The listener is replaced on every bind, so the captured position always belongs to the
		// item currently shown in this view.
		holder_.touch.setOnTouchListener(new View.OnTouchListener() {
			@Override	
			public boolean onTouch(View v, MotionEvent event) {
				// 1 is MotionEvent.ACTION_UP, so the message and the toggle happen once per tap,
				// on release; down and move events reach only the gesture detector.
				if (1 == event.getAction()) {
					// The receiving handler gets what = 1, the arrow button as obj and the row
					// position in arg1.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = holder_.touch;
					msg.arg1 = position;
					if (handler != null) {
						handler.sendMessage(msg);
					}
					
					// Example: isLeft starts false, so a tap on row 3 shows arrow02, makes that
					// row's buttons unclickable and sets isLeft; the next tap, even on row 5,
					// finds it true and re-enables row 5's buttons.
					if (!isLeft) {
						holder_.touch.setBackgroundResource(R.drawable.arrow02);
						isLeft = true;
						holder_.btnWorkOrderDetail.setClickable(false);
						holder_.btnWorkOrderDetail.setFocusable(false);
						holder_.touch.setClickable(false);
						holder_.touch.setFocusable(false);
						holder_.touch.setFocusableInTouchMode(false);
					} else {
						holder_.touch.setBackgroundResource(R.drawable.arrow2);
						isLeft = false;
						holder_.btnWorkOrderDetail.setClickable(true);
						holder_.btnWorkOrderDetail.setFocusable(true);
						holder_.touch.setClickable(true);
						holder_.touch.setFocusable(true);
						holder_.touch.setFocusableInTouchMode(true);
					}
				 }
				// true only when a gesture detector exists and consumes the event; returning false
				// lets the button handle the touch itself.
				return mGestureDetector != null && mGestureDetector.onTouchEvent(event);
			}
			
		});
		
		// A missing key yields null, which TextView shows as empty text.
		Map<String, String> map_ = mList.get(position);
		String s = map_.get("WorkOrderID");
		String orderCode = map_.get("WorkOrderCode");
		String orderTitle = map_.get("OrderTitle");
		String accNbr = map_.get("AccNbr");
		String faultPhenomena = map_.get("FaultPhenomenaComment");
		String firstDealTime = map_.get("AcceptDate");
		String contactName = map_.get("ContactName");
		String contactTel = map_.get("ContactTel");
		String processPeople = map_.get("DealManName");
		String alertState = map_.get("AlertState");
		
		// Colors change only for 10V. For any other AlertState value, or a missing one, the row
		// gets its original text colors back.
		TextView[] colorViews = colorViews(holder);
		for (int i = 0; i < colorViews.length; i++) colorViews[i].setTextColor(holder.defaultColors[i]);
		if (alertState != null) {
			if (alertState.equals(WORK_ORDER_LIMIT_OVERTIME)) {
				// 红色
				setColor(holder, res.getColor(R.color.red));
			}
		}
		
		holder.tvWorkOrderCode.setText(orderCode);
		holder.tvOrderTitle.setText(orderTitle);
		holder.tvAccNbr.setText(accNbr);
		holder.tvFaultPhenomena.setText(faultPhenomena);
		holder.tvFirstDealTime.setText(firstDealTime);
		holder.tvContactName.setText(contactName);
		holder.tvContactTel.setText(contactTel);
		holder.tvProcessPeople.setText(processPeople);
		
		holder_.btnWorkOrderDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
		
		return convertView;
	}
	
	// 添加数据
	public synchronized void addFromHeader(List<Map<String, String>> list) {
		// Prepends the items, so each earlier item moves down by list.size() positions.
		mList.addAll(0, list);
		notifyDataSetChanged();
	}
	
	// 添加数据
	public synchronized void addFromFooter(List<Map<String, String>> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	public synchronized void removeAllItems() {
		// Also empties the caller's list when one was passed to the constructor.
		mList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * The order here must match the indices of defaultColors, which are filled from this same
	 * method.
	 */
	private TextView[] colorViews(WorkformItemViewHolder holder) {
		return new TextView[] {holder.tvWorkOrderCode, holder.tvOrderTitle, holder.tvAccNbr, holder.tvFaultPhenomena,
				holder.tvWorkOrderStateName, holder.tvFirstDealTime, holder.tvContactName, holder.tvContactTel, holder.tvProcessPeople};
	}
	
	/**
	 * Covers the same nine text views as colorViews, so a red row can be fully restored from
	 * defaultColors.
	 */
	public void setColor(WorkformItemViewHolder holder, int color) {
		holder.tvWorkOrderCode.setTextColor(color);
		holder.tvOrderTitle.setTextColor(color);
		holder.tvAccNbr.setTextColor(color);
		holder.tvFaultPhenomena.setTextColor(color);
		holder.tvWorkOrderStateName.setTextColor(color);
		holder.tvFirstDealTime.setTextColor(color);
		holder.tvContactName.setTextColor(color);
		holder.tvContactTel.setTextColor(color);
		holder.tvProcessPeople.setTextColor(color);
	}
	
	public synchronized void setState(boolean isFilter) {
		isLeft = isFilter;
	}

	/**
	 * Acts on every holder created in getView; does nothing until a row has been inflated.
	 */
	public synchronized void setButtonState(boolean b) {
		// Changes only the detail button; the arrow button keeps whatever the last tap left on it.
		for (WorkformItemViewHolder holder : holders) {
			if (b) {
				holder.btnWorkOrderDetail.setClickable(true);
				holder.btnWorkOrderDetail.setFocusable(true);
			} else {
				holder.btnWorkOrderDetail.setClickable(false);
				holder.btnWorkOrderDetail.setFocusable(false);
			}
			
		}
	}
		
	/**
	 * Filled once when a row is inflated, then reused for every item bound to that row view.
	 */
	public class WorkformItemViewHolder {
		LinearLayout linearlayout_state;
		LinearLayout linearlayout_department;
		LinearLayout linearlayout_process_people;
		
		TextView tvWorkOrderCode;
		TextView tvOrderTitle;
		TextView tvAccNbr;
		TextView tvWorkOrderStateName;
		TextView tvFaultPhenomena;
		TextView tvProcessDepartment;
		TextView tvProcessPeople;
		TextView tvFirstDealTime;
		Button btnWorkOrderDetail;
		TextView tvContactName;
		TextView tvContactTel;
		Button touch;
		/**
		 * One entry per view returned by colorViews, at the same index.
		 */
		ColorStateList[] defaultColors;
	}

}
