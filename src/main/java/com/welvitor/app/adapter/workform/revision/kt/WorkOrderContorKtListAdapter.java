/*
 * Binds a list of work-order maps to rows of the xj_workform_query_kt_item layout, showing each
 * order's codes, contact, service, address and accept time, painting overdue rows red and opening
 * WorkOrderDetailKtActivity from each row's detail button. getView inflates a row once, caches its
 * views in a WorkformItemViewHolder and records that holder in holders, so setButtonState can
 * later reach every inflated row. A transparent touch button in each row posts a message to the
 * supplied Handler and flips the shared isLeft flag, which setState and setButtonState also read
 * or write. The add, clear and remove methods change mList and then call notifyDataSetChanged so
 * the ListView asks getView again.
 */
package com.welvitor.app.adapter.workform.revision.kt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.welvitor.app.AppContext;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.workform.revision.kt.contorl.WorkOrderDetailKtActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WorkOrderContorKtListAdapter extends BaseAdapter {

	private static final String TAG = "WorkOrderContorKtListAdapter";
	/**
	 * AlertState codes compared in getView; only the overtime code changes anything in this
	 * adapter, turning the row red.
	 */
	public static final String WORK_ORDER_LIMIT_OVERTIME = "10V";
	public static final String WORK_ORDER_LIMIT_ALERT = "10A";
	public static final String WORK_ORDER_LIMIT_NORMAL = "10N";

	private AQuery aQuery;
	private ProgressDialog mPgDialog;
	private Session session;
	private Context mContext;
	/**
	 * Replaced by the caller's own list object when a constructor receives a non-null list, so
	 * adding to or clearing it through this adapter also changes the caller's list.
	 */
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
	private LayoutInflater mInflater;
	private AppContext mAppContext;
	private Resources res;
	private AjaxCallback<JSONObject> workOrderOptCallback;

	private Handler handler;
	private GestureDetector mGestureDetector;
	/**
	 * One flag for the whole adapter, not one per row: a tap on any row's touch button toggles it,
	 * so the next tap on any row takes the other branch.
	 */
	private boolean isLeft=false;
	WorkformItemViewHolder holder;
	/**
	 * Grows by one each time getView inflates a new row view; recycled views reuse their holder
	 * and add nothing, so its size equals the number of row views ever created.
	 */
	private List<WorkformItemViewHolder> holders = new ArrayList<WorkformItemViewHolder>();

	public WorkOrderContorKtListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAQuery();
	}

	public WorkOrderContorKtListAdapter(Context context,
			List<Map<String, String>> list) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
	}

	/**
	 * Only this constructor stores the Handler and GestureDetector that the touch listener in
	 * getView calls on every event; it also reads the session from appContext.
	 */
	public WorkOrderContorKtListAdapter(Context context, AppContext appContext,
			List<Map<String, String>> list,Handler handler,GestureDetector mGestureDetector) {
		mContext = context;
		mAppContext = appContext;
		session = mAppContext.getSession();
		this.handler=handler;
		this.mGestureDetector=mGestureDetector;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
		initAQuery();
	}

	private void initAQuery() {
		aQuery = new AQuery(mContext);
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
		// The row id is the position itself, so ids shift when addFromHeader inserts rows at the
		// front.
		return position;
	}

	/*
	 * 为ListView中的每一项填充数据
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WorkformItemViewHolder holder;
		// A null convertView means the ListView has no view to recycle, so a new row is inflated
		// and its views are looked up once; otherwise the holder stored as the view's tag is
		// reused.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.xj_workform_query_kt_item, null);

			holder = new WorkformItemViewHolder();
			// This field always ends up holding the holder inflated last. setButtonState writes
			// to every holder kept in holders.
			this.holder = holder;
			holders.add(holder);
			convertView.setTag(holder);

			holder.tvWorkOrderCode = (TextView) convertView
					.findViewById(R.id.workorder_ordercode_tv);
			holder.tvContactPhone = (TextView) convertView
					.findViewById(R.id.workorder_contact_tel_tv);
			holder.tvCustName = (TextView) convertView
					.findViewById(R.id.workorder_contact_name_tv);
			holder.tvServiceName = (TextView) convertView
					.findViewById(R.id.workorder_service_name_tv);
			holder.tvAccNbr = (TextView) convertView
					.findViewById(R.id.workorder_service_nbr_tv);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.workorder_address_tv);
			holder.tvSingleTime = (TextView) convertView
					.findViewById(R.id.workorder_order_daodantime_tv);
			holder.btnWorkOrderDetail = (Button) convertView
					.findViewById(R.id.btnWorkOrderDetail);
			holder.touch = (Button) convertView.findViewById(R.id.touch);
			holder.touch.setTag("1");
			holder.btnWorkOrderDetail.setTag("0");
			// Colors are captured from the freshly inflated layout before any red is applied, and
			// their order must match the indices 0 to 6 read in restoreColor.
			holder.defaultColors = new ColorStateList[] {
					holder.tvWorkOrderCode.getTextColors(), holder.tvContactPhone.getTextColors(),
					holder.tvCustName.getTextColors(), holder.tvServiceName.getTextColors(),
					holder.tvAccNbr.getTextColors(), holder.tvAddress.getTextColors(),
					holder.tvSingleTime.getTextColors() };
		}else{
			holder = (WorkformItemViewHolder) convertView.getTag();
		}
		final WorkformItemViewHolder itemHolder=holder;
		// The listener is replaced on every bind, so it refers to this call's position and to the
		// holder of this view even after recycling.
		holder.touch.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP sends the message and toggles the state; every other event goes
				// straight to the gesture detector.
				if (MotionEvent.ACTION_UP==event.getAction()) {
					// The message carries what = 1, the touch button as obj and the bound position
					// as arg1, for the Handler passed to the constructor.
					Message msg=new Message();
					msg.what=1;//区别滑动
					msg.obj=itemHolder.touch;
					msg.arg1= position;
					handler.sendMessage(msg);
					// Moving left disables the detail button and the touch button, and moving
					// right enables both again; either way isLeft flips for all rows.
					if (!isLeft) {
						//左移
						itemHolder.touch.setBackgroundResource(R.drawable.arrow02);
						isLeft=true;
						itemHolder.btnWorkOrderDetail.setClickable(false);
						itemHolder.btnWorkOrderDetail.setFocusable(false);
						itemHolder.touch.setClickable(false);
						itemHolder.touch.setFocusable(false);  
						itemHolder.touch.setFocusableInTouchMode(false);  
						
					}else {
						//右移
						itemHolder.touch.setBackgroundResource(R.drawable.arrow2);
						isLeft=false;
						itemHolder.btnWorkOrderDetail.setClickable(true);
						itemHolder.btnWorkOrderDetail.setFocusable(true);
						itemHolder.touch.setClickable(true);
						itemHolder.touch.setFocusable(true);  
						itemHolder.touch.setFocusableInTouchMode(true); 
					}
				}
				
				// Every event, ACTION_UP included, is handed to the GestureDetector, and its
				// result decides whether the touch is consumed.
				return mGestureDetector.onTouchEvent(event);
			}
		});

		Map<String, String> map = mList.get(position);
		final String workOrderId = map.get("WorkOrderID");
		String serviceName = map.get("ServiceName");
		String orderCode = map.get("OrderCode");
		String accNbr = map.get("AccNbr");
		String custName = map.get("CustName");
		String custLinkPhone = map.get("CustLinkPhone");
		String custPhone = map.get("ContactPhone");
		String address = map.get("Address");
		String singleTime = map.get("AcceptDate");
		String alertState = map.get("AlertState");

		// 超时单子设置不同颜色
		if (alertState != null && alertState.equals(WORK_ORDER_LIMIT_OVERTIME)) {
			setColor(holder, res.getColor(R.color.red));

		} else {
			restoreColor(holder);
		}
		// 设置单号
		holder.tvWorkOrderCode.setText(orderCode);
		// 设置联系电话
		holder.tvContactPhone.setText(custPhone);
		// 设置联系人/客户
		holder.tvCustName.setText(custName);
		// 设置业务类型
		holder.tvServiceName.setText(serviceName);
		// 设置宽带号码
		holder.tvAccNbr.setText(accNbr);
		// 设置地址
		holder.tvAddress.setText(address);
		// 设置单号接收时间
		holder.tvSingleTime.setText(singleTime);

		// The detail screen receives the WorkOrderID read at bind time and the OrderID read from
		// the row map when the button is clicked.
		holder.btnWorkOrderDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(v.getContext(),
						WorkOrderDetailKtActivity.class);
				bundle.putString("WorkOrderID", workOrderId);
				bundle.putString("OrderID",map.get("OrderID"));
				intent.putExtras(bundle);
				v.getContext().startActivity(intent);

			}
		});

		return convertView;
	}

	/**
	 * 将数据添加到单列表的头部
	 * 
	 * @param list
	 */
	public synchronized void addFromHeader(List<Map<String, String>> list) {
		// Inserts the new maps before the existing ones and keeps their order; with three rows and
		// two added, the old first row moves to position 2.
		mList.addAll(0, list);
		this.notifyDataSetChanged();
	}

	/**
	 * 将数据添加到单列表的底部
	 * 
	 * @param list
	 */
	public synchronized void addFromFooter(List<Map<String, String>> list) {
		mList.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * 将单列表置空
	 */
	public synchronized void clear() {
		mList.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Has the same effect as clear.
	 */
	public synchronized void removeAllItems() {
		mList.clear(); // 将list清空
		this.notifyDataSetChanged(); // 更新界面
	}

	/*
	 * 设置对应控件字体颜色
	 */
	public void setColor(
			final WorkformItemViewHolder holder,
			int color) {
		holder.tvWorkOrderCode.setTextColor(color);
		holder.tvContactPhone.setTextColor(color);
		holder.tvCustName.setTextColor(color);
		holder.tvServiceName.setTextColor(color);
		holder.tvAccNbr.setTextColor(color);
		holder.tvAddress.setTextColor(color);
		holder.tvSingleTime.setTextColor(color);
	}

	private void restoreColor(WorkformItemViewHolder holder) {
		holder.tvWorkOrderCode.setTextColor(holder.defaultColors[0]);
		holder.tvContactPhone.setTextColor(holder.defaultColors[1]);
		holder.tvCustName.setTextColor(holder.defaultColors[2]);
		holder.tvServiceName.setTextColor(holder.defaultColors[3]);
		holder.tvAccNbr.setTextColor(holder.defaultColors[4]);
		holder.tvAddress.setTextColor(holder.defaultColors[5]);
		holder.tvSingleTime.setTextColor(holder.defaultColors[6]);
	}

	/*
	 * 设置展开收缩状态 isLeft 为true时为展开状态，即点击透明的触摸点时发生的动画改变， isLeft为false时为收缩状态。
	 */
	public synchronized void setState(boolean isLeft) {
		// The new value is what the next touch on a row and the next setButtonState call will see.
		this.isLeft = isLeft;
		for (int i = 0; i < this.getCount(); i++) {
				Log.d(TAG, "00000");
		}
	}

	/*
	 * 详细信息按钮点击状态的设置
	 */
	public synchronized void setButtonState(boolean isClick) {
		// Each pass writes one inflated row's holder, and while the menu is collapsed (isLeft
		// false) the buttons stay clickable. With no inflated rows nothing changes.
		for (WorkformItemViewHolder holder : holders) {
			// Buttons are disabled only when isClick is false and isLeft is true; for example
			// setButtonState(false) after a left move disables every cached detail button.
			if(isClick || !isLeft){
				holder.btnWorkOrderDetail.setClickable(true);
				holder.btnWorkOrderDetail.setFocusable(true);
			}else{
				holder.btnWorkOrderDetail.setClickable(false);
				holder.btnWorkOrderDetail.setFocusable(false);
			}
		}
	}

	public class WorkformItemViewHolder {
		TextView tvWorkOrderCode;
		TextView tvContactPhone;
		TextView tvCustName;
		TextView tvServiceName;
		TextView tvAccNbr;
		TextView tvAddress;
		TextView tvSingleTime;
		Button btnWorkOrderDetail;
		Button touch;
		/**
		 * Seven original text colors, in the order tvWorkOrderCode, tvContactPhone, tvCustName,
		 * tvServiceName, tvAccNbr, tvAddress, tvSingleTime.
		 */
		ColorStateList[] defaultColors;
	}

}
