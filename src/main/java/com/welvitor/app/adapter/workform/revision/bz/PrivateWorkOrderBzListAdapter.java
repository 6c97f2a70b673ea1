/*
 * Binds a list of string maps, one per work order, to rows of an Android list, inflating a row
 * once and reusing it through a view holder kept in the view's tag. getView reads fixed keys from
 * the map at a position, fills the labels and picks an alert icon from "AlertState". It also wires
 * a touch button that posts a message (what=1, obj=button, arg1=position) to the supplied handler,
 * reads the hosting activity's mainLayout margin to swap arrows and enable or disable buttons,
 * then passes the event to the gesture detector. The phone icon hands the row's map to the hosting
 * activity. Each created holder is kept so setButtonState can toggle every detail button, and the
 * add and remove methods change the backing list and notify observers.
 */
package com.welvitor.app.adapter.workform.revision.bz;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.workform.revision.bz.WorkOrderQueryFaultBzActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrivateWorkOrderBzListAdapter extends BaseAdapter {
	private static final String TAG = "PrivateWorkOrderBzListAdapter";

	/**
	 * Matched against an item's "AlertState" to pick the alert icon. Any other value, or no value,
	 * restores the icon's background as the layout first had it.
	 */
	public static final String WORK_ORDER_LIMIT_ALERT = "10A";
	/**
	 * "10N" selects the normal icon and "10V" the overtime icon in getView.
	 */
	public static final String WORK_ORDER_LIMIT_NORMAL = "10N";
	public static final String WORK_ORDER_LIMIT_OVERTIME = "10V";

	/**
	 * Constructors replace this with the caller's list when it is not null, so adds, clears and
	 * the map writes below change that same list.
	 */
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();

	private LayoutInflater mInflater;
	private AppContext mAppContext;

	private Context mContext;

	private Resources res;
	
	private Handler handler;
	
	private GestureDetector mGestureDetector;
	
	
	/**
	 * Refers to the most recently created holder; getView's local variable of the same name
	 * shadows it.
	 */
	WorkformItemViewHolder holder;

	/**
	 * Grows by one per inflated row; removeAllItems does not clear it, so setButtonState still
	 * reaches rows inflated earlier.
	 */
	private List<WorkformItemViewHolder> holders = new ArrayList<WorkformItemViewHolder>();


	/**
	 * Leaves the list empty and mAppContext, handler and mGestureDetector null.
	 */
	public PrivateWorkOrderBzListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		initAQuery();
	}

	public PrivateWorkOrderBzListAdapter(Context context, AppContext appContext,
			List<Map<String, String>> list) {
		mContext = context;
		mAppContext = appContext;
		mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
		initAQuery();
	}

	/**
	 * The only constructor that sets handler and mGestureDetector, both of which the row touch
	 * listener calls on every event.
	 */
	public PrivateWorkOrderBzListAdapter(Context context, AppContext appContext,
			List<Map<String, String>> list, Handler handler, GestureDetector mGestureDetector) {
		mContext = context;
		mAppContext = appContext;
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
	 * Does not call initAQuery, so res stays null with this constructor.
	 */
	public PrivateWorkOrderBzListAdapter(Context context,
			List<Map<String, String>> list) {
		mContext = context;

		mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
	}

	/**
	 * Only caches the context's Resources in res.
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
		// Ids are positions, so they shift when addFromHeader inserts items ahead of existing
		// ones.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WorkformItemViewHolder holder;

		// Inflates only when the list has no recycled row; a recycled row carries its holder as
		// its tag, so findViewById runs once per inflated row.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.xj_workform_private_query_bz_item, null);

			holder = new WorkformItemViewHolder();
			// every created holder is one setButtonState acts on
			this.holder = holder;
			holders.add(holder);

			convertView.setTag(holder);

			holder.tvWorkOrderCode = (TextView) convertView
					.findViewById(R.id.workorder_code_tv);

			holder.tvCustName = (TextView) convertView
					.findViewById(R.id.tvName);
			holder.tvPhone = (TextView) convertView
					.findViewById(R.id.tvPhone);

			holder.tvServiceNbr = (TextView) convertView
					.findViewById(R.id.workorder_service_nbr_tv);

			holder.tvProType = (TextView) convertView
					.findViewById(R.id.workorder_protype_tv);
			
			holder.tvAddress = (TextView) convertView.findViewById(R.id.workorder_contact_address_tv);

			holder.tvPhnoem = (TextView) convertView
					.findViewById(R.id.workorder_fault_phenom_tv);
			
			holder.acceptTime = (TextView) convertView
					.findViewById(R.id.workorder_accept_time_tv);
			holder.touch = (Button)convertView.findViewById(R.id.touch);

			holder.touch.setTag("1");
			
			holder.ivPhoneCall = (ImageView) convertView.findViewById(R.id.ivPhone);
			
			holder.ivAlert = (ImageView)convertView.findViewById(R.id.ivAlert);
			// Saves the background the layout gave the alert icon, so a recycled row that showed a
			// state icon can be put back when its new item has an unknown or missing AlertState.
			holder.ivAlertDefault = holder.ivAlert.getBackground();
			
			holder.btDetail = (Button)convertView.findViewById(R.id.btDetail);
			
			holder.linearLayout = (LinearLayout)convertView.findViewById(R.id.linearLayout);

			
		} else {
			holder = (WorkformItemViewHolder) convertView.getTag();
		}
		
		final WorkformItemViewHolder touchHolder = holder;
		
		// A new listener is set on every bind so it captures this call's position; the one left
		// from the row's previous item is replaced.
		holder.touch.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP sends the message and updates the arrows; every event, including
				// UP, still goes to the gesture detector, whose result is returned.
				if(MotionEvent.ACTION_UP == event.getAction()){
					Message msg = new Message();
						msg.what=1;
						msg.obj=touchHolder.touch;
						msg.arg1 = position;
						handler.sendMessage(msg);
						// A negative left margin, for example -200, picks the left arrow and makes
						// the detail and touch buttons unclickable; zero or more picks the right
						// arrow and makes them clickable again.
						RelativeLayout mainLayout = (RelativeLayout)((Activity)mContext).findViewById(R.id.mainLayout);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
						if(lp.leftMargin<0){
							touchHolder.touch.setBackgroundResource(R.drawable.leftarrow);
							touchHolder.btDetail.setClickable(false);
							touchHolder.btDetail.setFocusable(false);
							touchHolder.touch.setClickable(false);
							touchHolder.touch.setFocusable(false);
							touchHolder.touch.setFocusableInTouchMode(false);
						}else{
							touchHolder.touch.setBackgroundResource(R.drawable.rightarrow);
							touchHolder.btDetail.setClickable(true);
							touchHolder.btDetail.setFocusable(true);
							touchHolder.touch.setClickable(true);
							touchHolder.touch.setFocusable(true);
							touchHolder.touch.setFocusableInTouchMode(true);
						}
				}
				return mGestureDetector.onTouchEvent(event);
			}
		});
		
		// A missing key gives null, and TextView shows null text as empty.
		final Map<String, String> orderMap = mList.get(position);
		String workOrderId = orderMap.get("WorkOrderID");
		String workOrderCode = orderMap.get("WorkOrderCode");
		String orderTitle = orderMap.get("OrderTitle");
		String contactLinkPerson = orderMap.get("CustLinkPerson");
		String contactLinkPhone = orderMap.get("CustLinkPhone");
		String subscribeTime = orderMap.get("subscribeTime");
		String accNbr = orderMap.get("AccNbr");
		String profType = orderMap.get("ProfType");
		String address = orderMap.get("Address"); // 客户联系地址
		String phonem = orderMap.get("FaultPhenomenaComment"); // 故障原象
		String acceptTime = orderMap.get("FirstDealTime"); // 受理时间
		
		// Final copy so the phone-icon listener can capture it.
		final String custLinkPersonNbr = contactLinkPhone;

		String alertState = orderMap.get("AlertState");

		// For example "10A" shows prealert, while "10X" or no value restores the saved default
		// background.
		if (alertState != null) {
			if (alertState.equals(WORK_ORDER_LIMIT_NORMAL)) {
				holder.ivAlert.setBackgroundResource(R.drawable.normal);

			} else if (alertState.equals(WORK_ORDER_LIMIT_ALERT)) {
				holder.ivAlert.setBackgroundResource(R.drawable.prealert);
			} else if (alertState.equals(WORK_ORDER_LIMIT_OVERTIME)) {
				holder.ivAlert.setBackgroundResource(R.drawable.overalert);
			} else {
				holder.ivAlert.setBackgroundDrawable(holder.ivAlertDefault);
			}
		} else {
			holder.ivAlert.setBackgroundDrawable(holder.ivAlertDefault);
		}

		holder.tvWorkOrderCode.setText(workOrderCode);
		holder.tvCustName.setText(contactLinkPerson);
		holder.tvPhone.setText(contactLinkPhone);
		holder.tvServiceNbr.setText(accNbr);	
		holder.tvProType.setText(profType);
		holder.tvAddress.setText(address);
		holder.tvPhnoem.setText(phonem);
		holder.acceptTime.setText(acceptTime);
		// Setting a listener makes the layout clickable, so taps on it are taken here and do
		// nothing.
		holder.linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { }
		});

		holder.ivPhoneCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requires the context to be a WorkOrderQueryFaultBzActivity; ContactPhone (the
				// row's CustLinkPhone) and an empty Sonbr are written into the row's own map, so
				// they stay in mList afterwards.
				WorkOrderQueryFaultBzActivity activity = (WorkOrderQueryFaultBzActivity) mContext;
				orderMap.put("ContactPhone", custLinkPersonNbr);
				orderMap.put("Sonbr", "");
				activity.phoneCall(orderMap);
			}
		});

		return convertView;
	}

	/**
	 * Sets one text color on each label and the detail button of the given holder; nothing here
	 * resets it.
	 */
	public void setColor(WorkformItemViewHolder holder, int color) {
		holder.tvWorkOrderCode.setTextColor(color);

		holder.tvCustName.setTextColor(color);
		holder.tvPhone.setTextColor(color);
		holder.tvServiceNbr.setTextColor(color);
		holder.tvProType.setTextColor(color);
		holder.tvAddress.setTextColor(color);
		holder.tvPhnoem.setTextColor(color);
		holder.acceptTime.setTextColor(color);
		holder.btDetail.setTextColor(color);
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

	public synchronized void setAccepted(int position, String isAccepted) {

		// Stores the value under WorkOrderState, the key isAccepted reads; observers are not
		// notified.
		mList.get(position).put("WorkOrderState", isAccepted);
	}

	public boolean isAccepted(int position) {

		// Any value other than "N" counts as accepted; a missing key makes get return null and
		// equals then throws NullPointerException.
		return !mList.get(position).get("WorkOrderState").equals("N");

	}

	public synchronized void removeAllItems() {
		mList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Acts on every holder created by getView. With no holders the loop does not run and nothing
	 * changes.
	 */
	public synchronized void setButtonState(boolean isClick) {
		for(WorkformItemViewHolder holder : holders){
			if(isClick){
				holder.btDetail.setClickable(true);
				holder.btDetail.setFocusable(true);
			}else{
				holder.btDetail.setClickable(false);
				holder.btDetail.setFocusable(false);
			}
		}
	}
		
	
	/**
	 * Holds one row's views; created only in getView and reached later through the row's tag or
	 * the holders list.
	 */
	public class WorkformItemViewHolder {

		TextView tvWorkOrderCode;
		TextView tvCustName;
		TextView tvServiceNbr;
		TextView tvProType;
		TextView tvAddress;
		TextView tvOrderTitle; // 工单主题
		TextView tvPhone;
		TextView acceptTime;
		TextView tvPhnoem;

		ImageView ivPhoneCall; // 拨打电话图标
		
		ImageView ivAlert; // 工单时限
		
		android.graphics.drawable.Drawable ivAlertDefault;
		
		LinearLayout linearLayout;
		
		Button btDetail;
		
		Button touch;

	}
	
}
