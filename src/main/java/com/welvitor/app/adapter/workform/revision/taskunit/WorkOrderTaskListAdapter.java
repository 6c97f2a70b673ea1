/*
 * Binds a list of string maps, one per work order, to rows inflated from a task-item layout,
 * keeping each row's views in a holder stored as the view's tag. On a finger lift over a row's
 * touch button, a what=1 message carrying that button and the row position goes to the supplied
 * Handler. The lift also flips one isLeft flag shared by all rows, which swaps the arrow drawable
 * and toggles clickability. The event is then passed to the supplied GestureDetector. The detail
 * button opens WorkOrderDetailTaskActivity with the row's WorkOrderID and OrderID. setState and
 * setButtonState let outside code reset that flag and switch the detail buttons of every row
 * created so far.
 */
package com.welvitor.app.adapter.workform.revision.taskunit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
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
import com.welvitor.app.ui.workform.revision.taskunit.WorkOrderDetailTaskActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WorkOrderTaskListAdapter extends BaseAdapter{

	private static final String TAG = WorkOrderTaskListAdapter.class.getSimpleName();
	/** 工单正常标识 */
	public static final String WORK_ORDER_LIMIT_NORMAL = "10N";
	/** 工单超时标识 */
	public static final String WORK_ORDER_LIMIT_OVERTIME = "10V";
	/** 工单预警标识 */
	public static final String WORK_ORDER_LIMIT_ALERT = "10A";
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Map<String, String>> mList =new ArrayList<Map<String,String>>();
	private AppContext mAppContext;
	private Session session;
	
	/**
	 * Receives every touch event from each row's touch button and decides its return value. Only
	 * the five-argument constructor sets it.
	 */
	private GestureDetector  mGestureDetector;
	/**
	 * Gets a what=1 message on each finger lift over a touch button, with the button as obj and
	 * the row position as arg1. Only the five-argument constructor sets it.
	 */
	private Handler handler;
	/**
	 * This is a single flag for the whole list, not one per row, so a lift on one row's button
	 * decides which branch the next lift on any other row takes.
	 */
	private boolean isLeft=false;
	private ProgressDialog mPgDialog;
	
	
	// Resources 
	private Resources res;
	// web service
	private AjaxCallback<JSONObject> workOrderOptCallback;
	WorkformItemViewHolder  holder;
	/**
	 * Gains one entry per inflated row, and nothing here removes entries, so setButtonState also
	 * reaches rows that are scrolled off or recycled.
	 */
	private List<WorkformItemViewHolder> holders = new ArrayList<WorkformItemViewHolder>();
	/**
	 * Leaves mAppContext, session, handler and mGestureDetector unset and starts with an empty
	 * list.
	 */
	public WorkOrderTaskListAdapter(Context context){
		mContext = context;
		mInflater = (LayoutInflater)mContext.
				 getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAQuery();
	}
	
	/**
	 * A null list keeps the empty default. Otherwise the caller's list is held by reference, so
	 * the add and remove methods change it in place.
	 */
	public WorkOrderTaskListAdapter(Context context, AppContext appContext, List<Map<String, String>> list) {
		mContext = context;
		mAppContext = appContext;
		session = mAppContext.getSession();
		
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
		initAQuery();
	}
	public WorkOrderTaskListAdapter(Context context, AppContext appContext, List<Map<String, String>> list,
			Handler _handler,GestureDetector _mGestureDetector) {
		mContext = context;
		mAppContext = appContext;
		session = mAppContext.getSession();
		handler=_handler;
		mGestureDetector=_mGestureDetector;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
		initAQuery();
	}

	/**
	 * initAQuery is not called here, so res stays null.
	 */
	public WorkOrderTaskListAdapter(Context context, List<Map<String, String>> list) {
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
	}
	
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
		// Ids are plain positions, so they shift whenever addFromHeader prepends rows.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final WorkformItemViewHolder holder;
		// Inflating with a null parent means the layout's root layout parameters are not applied
		// against the list.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.xj_workform_query_task_item,
					null);
			holder = new WorkformItemViewHolder();
			// Only the most recently inflated holder is kept here. setButtonState acts on every
			// holder in holders.
			this.holder=holder;//用于点击手势失效
			holders.add(holder);
			convertView.setTag(holder);

			holder.tvOrderCode = (TextView) convertView
					.findViewById(R.id.ordercode_tv);
			holder.tvOrderTitle = (TextView) convertView
					.findViewById(R.id.ordertitle_tv);
			holder.tvOrdertype = (TextView) convertView
					.findViewById(R.id.ordertype_tv);
			holder.tvUrgeNum = (TextView) convertView
					.findViewById(R.id.urgenum_tv);
			holder.tvOrderstate = (TextView) convertView
					.findViewById(R.id.orderstate_tv);
			holder.tvTache = (TextView) convertView.findViewById(R.id.tache_tv);
			holder.tvBeginTime = (TextView) convertView.findViewById(R.id.begintime_tv);
			holder.tvStart = (TextView) convertView.findViewById(R.id.start_tv);
			holder.btnWorkOrderDetail = (Button) convertView.findViewById(R.id.btnWorkOrderDetail);
			holder.touch=(Button) convertView.findViewById(R.id.touch);
			holder.touch.setTag("1");
			holder.btnWorkOrderDetail.setTag("0");
		} else {
			holder = (WorkformItemViewHolder) convertView.getTag();
		}
			final WorkformItemViewHolder itemHolder=holder;
			// The listener is reattached on every bind so that it captures this call's position. A
			// recycled row would otherwise report the position it had when it was first bound.
			holder.touch.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					//抬起手势
					if(MotionEvent.ACTION_UP==event.getAction()){
						Message msg=new Message();
						msg.what=1;
						msg.obj=itemHolder.touch;
						msg.arg1=position;
						handler.sendMessage(msg);
						// First lift (isLeft false): shows arrow02 and disables the detail button
						// and the touch button itself. Next lift: restores arrow2 and re-enables
						// both.
						if(isLeft==false){
							itemHolder.touch.setBackgroundResource(R.drawable.arrow02);
							isLeft=true;
							itemHolder.btnWorkOrderDetail.setClickable(false);
							itemHolder.btnWorkOrderDetail.setFocusable(false);
							itemHolder.touch.setClickable(false);
							itemHolder.touch.setFocusable(false);
							itemHolder.touch.setFocusableInTouchMode(false);
						}
						
						else{
							itemHolder.touch.setBackgroundResource(R.drawable.arrow2);
							isLeft=false;
							itemHolder.btnWorkOrderDetail.setClickable(true);
							itemHolder.btnWorkOrderDetail.setFocusable(true);
							itemHolder.touch.setClickable(true);
							itemHolder.touch.setFocusable(true);
							itemHolder.touch.setFocusableInTouchMode(true);
						}
					}
					
					// Runs after the lift handling, so the detector's answer only decides whether
					// the event counts as consumed, not whether the flip happens.
					return mGestureDetector.onTouchEvent(event);
				}
			});
		Map<String, String> orderMap = mList.get(position);
		final String workOrderId= orderMap.get("WorkOrderID");
		String orderCode = orderMap.get("OrderCode");
		final String orderId = orderMap.get("OrderID");
		String beginTime = orderMap.get("BeginTime");
		String ordertype = orderMap.get("OrderType");
		String dealStaff=orderMap.get("DealStaff");
		
		String orderstate = orderMap.get("OrderState");
		String orderTitle = orderMap.get("OrderTitle");
		String urgeNUm = orderMap.get("UrgeNum");
		String tacheName=orderMap.get("TacheName");
		
		holder.tvOrderCode.setText(orderCode);
		holder.tvOrderTitle.setText(orderTitle);
		holder.tvOrdertype.setText(ordertype);
		holder.tvUrgeNum.setText(urgeNUm);
		holder.tvOrderstate.setText(orderstate);
		holder.tvTache.setText(tacheName);
		holder.tvBeginTime.setText(beginTime);
		holder.tvStart.setText(dealStaff);
		// Rebound on every call so the click carries this row's WorkOrderID and OrderID, not those
		// of the row the view first showed.
		holder.btnWorkOrderDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(v.getContext(), WorkOrderDetailTaskActivity.class);
				
				bundle.putString("WorkOrderID", workOrderId);
				bundle.putString("OrderID", orderId);
				
				
				intent.putExtras(bundle);
				v.getContext().startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * colorId goes straight to setTextColor, so it must be a packed ARGB color value, not a
	 * resource id. It is applied to all eight text views of the row.
	 */
	public void setColor(WorkformItemViewHolder holder, int colorId) {
		holder.tvOrderCode.setTextColor(colorId);
		holder.tvOrdertype.setTextColor(colorId);

		holder.tvOrderTitle.setTextColor(colorId);
		holder.tvUrgeNum.setTextColor(colorId);


		holder.tvStart.setTextColor(colorId);
		holder.tvBeginTime.setTextColor(colorId);
		holder.tvOrderstate.setTextColor(colorId);
		holder.tvTache.setTextColor(colorId);
	}

	/**
	 * Prepending shifts existing rows down. With 3 rows and 2 new ones, the old row 0 becomes row
	 * 2, and so does its item id.
	 */
	public synchronized void addFromHeader(List<Map<String, String>> list) {
		mList.addAll(0, list);
		notifyDataSetChanged();
	}
	
	public synchronized void addFromFooter(List<Map<String, String>> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * When the list came from a constructor, this also empties the caller's list.
	 */
	public synchronized void removeAllItems() {
		mList.clear();
		notifyDataSetChanged();
	}

	public class WorkformItemViewHolder {
		TextView tvOrderCode;
		TextView tvOrdertype;
		TextView tvOrderTitle;
		TextView tvUrgeNum;
		TextView tvOrderstate;
		TextView tvTache;
		TextView tvBeginTime;
		TextView tvStart;
		Button btnWorkOrderDetail;
		Button touch;
	}
	
	//点击左右滑动
	public synchronized void setState(boolean _state){
		isLeft=_state;
	}
	/**
	 * If _state is true or isLeft is false, every holder's detail button is enabled. Only _state
	 * false with isLeft true disables them. For example, after one lift sets isLeft true,
	 * setButtonState(false) disables them all. Touch buttons are left as they are.
	 */
	public synchronized void setButtonState(boolean _state){
		for(WorkformItemViewHolder rowHolder : holders){
			if(_state==true || !isLeft){
				rowHolder.btnWorkOrderDetail.setClickable(true);
				rowHolder.btnWorkOrderDetail.setFocusable(true);
			}
			else{
				rowHolder.btnWorkOrderDetail.setClickable(false);
				rowHolder.btnWorkOrderDetail.setFocusable(false);
			}
		}
	}
}
