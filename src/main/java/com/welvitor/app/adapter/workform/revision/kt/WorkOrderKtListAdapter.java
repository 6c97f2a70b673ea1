/*
 * Binds work-order maps to rows of the xj_workform_query_kt_item layout, with text fields, an
 * alert icon picked from AlertState and an event icon picked from Event. getView inflates each row
 * once, caches its views in a WorkformItemViewHolder kept as the view's tag, and rebinds text,
 * icons and listeners on every call. Tapping the row body or the detail button stores the order
 * ids on AppContext and starts DynamicDetailOrderActivityNew for a result, while the phone icon
 * dials the contact. The touch button posts to the supplied Handler and picks its arrow from the
 * left margin of the activity's mainLayout.
 */
package com.welvitor.app.adapter.workform.revision.kt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.welvitor.app.AppContext;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.workform.revision.dynamicform.DynamicDetailOrderActivityNew;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderQueryKtActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WorkOrderKtListAdapter extends BaseAdapter {

	private static final String TAG = "WorkformItemKtAdapter";
	public static final String WORK_ORDER_LIMIT_OVERTIME = "10V";
	public static final String WORK_ORDER_LIMIT_ALERT = "10A";
	public static final String WORK_ORDER_LIMIT_NORMAL = "10N";

	private AQuery aQuery;
	private ProgressDialog mPgDialog;
	private Session session;
	private Context mContext;
	/**
	 * Replaced by the caller's own list object when a constructor receives a non-null list, so the
	 * add and clear methods also change the caller's list.
	 */
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
	private LayoutInflater mInflater;
	private AppContext mAppContext;
	private Resources res;
	private AjaxCallback<JSONObject> workOrderOptCallback;

	private Handler handler;
	private GestureDetector mGestureDetector;
	/**
	 * Set in getView to the holder of the most recently inflated row; getView itself works only
	 * with its local holder.
	 */
	WorkformItemViewHolder holder;

	public WorkOrderKtListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAQuery();
	}

	public WorkOrderKtListAdapter(Context context,
			List<Map<String, String>> list) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
	}

	public WorkOrderKtListAdapter(Context context, AppContext appContext,
			List<Map<String, String>> list) {
		mContext = context;
		mAppContext = appContext;
		session = mAppContext.getSession();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
		initAQuery();
	}

	/**
	 * Only this constructor supplies the Handler and GestureDetector that every touch on a row's
	 * touch button is passed to.
	 */
	public WorkOrderKtListAdapter(Context context, AppContext appContext,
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
		// The row id is the position, so ids shift when addFromHeader inserts rows at the front.
		return position;
	}

	/*
	 * 为ListView中的每一项填充数据
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WorkformItemViewHolder holder;
		// With no view to recycle, a new row is inflated and its views are found once; a recycled
		// view brings back its holder through getTag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.xj_workform_query_kt_item, null);

			holder = new WorkformItemViewHolder();
			this.holder = holder;
			convertView.setTag(holder);

			holder.tvWorkOrderCode = (TextView) convertView
					.findViewById(R.id.workorder_ordercode_tv);
			holder.tvPhone = (TextView) convertView
					.findViewById(R.id.tvPhone);
			holder.tvCustName = (TextView) convertView
					.findViewById(R.id.tvName);
			holder.tvServiceName = (TextView) convertView
					.findViewById(R.id.workorder_service_name_tv);
			holder.tvAccNbr = (TextView) convertView
					.findViewById(R.id.workorder_service_nbr_tv);
			holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.workorder_address_tv);
			holder.tvSingleTime = (TextView) convertView
					.findViewById(R.id.workorder_order_daodantime_tv);
			holder.tvTacheName=(TextView) convertView
					.findViewById(R.id.ext_state);
			holder.tvFinishTime = (TextView) convertView.findViewById(R.id.workorder_finish_time_tv);
			holder.event=(ImageView) convertView.findViewById(R.id.event);
			holder.ivPhoneCall=(ImageView) convertView.findViewById(R.id.ivPhone);
			holder.ivAlert=(ImageView) convertView.findViewById(R.id.ivAlert);
			holder.btDetail = (Button) convertView.findViewById(R.id.btDetail);
			holder.touch=(Button) convertView.findViewById(R.id.touch);
			holder.touch.setTag("1");
		}else{
			holder = (WorkformItemViewHolder) convertView.getTag();
		}
		final WorkformItemViewHolder itemHolder=holder;
		// A fresh listener is set on each bind so that arg1 carries this call's position even when
		// the view was recycled from another row.
		holder.touch.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_UP==event.getAction()) {
					Message msg=new Message();
					// The message carries what = 1, the touch button as obj and the position as
					// arg1.
					msg.what=1;
					msg.obj=itemHolder.touch;
					msg.arg1= position;
					handler.sendMessage(msg);
					//左右边距动画效果
					RelativeLayout mainLayout=((RelativeLayout)((Activity) mContext).findViewById(R.id.mainLayout));
					RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
					int left=lp.leftMargin;
					
					// A negative left margin shows leftarrow and makes the touch button
					// non-clickable and non-focusable; a margin of 0 or more shows rightarrow and
					// enables it again.
					if (left<0) {
						//右移
						itemHolder.touch.setBackgroundResource(R.drawable.leftarrow);
						itemHolder.touch.setClickable(false);
						itemHolder.touch.setFocusable(false);  
						itemHolder.touch.setFocusableInTouchMode(false);  
						
					}else {
						//左移
						itemHolder.touch.setBackgroundResource(R.drawable.rightarrow);
						itemHolder.touch.setClickable(true);
						itemHolder.touch.setFocusable(true);  
						itemHolder.touch.setFocusableInTouchMode(true);  
					}
				}
				
				// The detector sees every event, ACTION_UP included, and its return value decides
				// whether the touch is consumed.
				return mGestureDetector.onTouchEvent(event);
			}
		});

		Map<String, String> map = mList.get(position);
		final String workOrderId = map.get("WorkOrderID");
		final String orderId=map.get("OrderID");
		String serviceName = map.get("ServiceName");
		String orderCode = map.get("OrderCode");
		
		String workOrderCode = map.get("WorkOrderCode");
		
		String accNbr = map.get("AccNbr");
		String custName = map.get("CustName");
		String custLinkPerson = map.get("CustLinkPerson");
		String custPhone = map.get("ContactPhone");
		final String tacheName = map.get("TacheName");
		String tacheCode = map.get("TacheCode");
		String address = map.get("Address");
		String FinishTime = map.get("FinishTime");
		String TacheName = map.get("TacheName");
		String Event = map.get("Event");
		String pageType = map.get("PageType");
		final String createDate = map.get("CreateDate");
		final String alertState = map.get("AlertState");

		// 超时单子设置提标志
		if (alertState != null && alertState.equals(WORK_ORDER_LIMIT_NORMAL)) {
			holder.ivAlert.setImageResource(R.drawable.normal);
		}else if (alertState!=null && alertState.equals(WORK_ORDER_LIMIT_ALERT)) {
			holder.ivAlert.setImageResource(R.drawable.prealert);
		}else if (alertState!=null && alertState.equals(WORK_ORDER_LIMIT_OVERTIME)) {
			holder.ivAlert.setImageResource(R.drawable.overalert);
		}else {
			holder.ivAlert.setImageDrawable(null);
		}
		// Event values 1 to 4 make the icon visible and choose install, split, move or change; any
		// other value, null included, sets the install image without touching visibility, so the
		// view keeps whatever visibility it already had.
		if("1".equals(Event)){
			holder.event.setVisibility(View.VISIBLE);
			holder.event.setImageResource(R.drawable.state_install);
		}else if("2".equals(Event)){
			holder.event.setVisibility(View.VISIBLE);
			holder.event.setImageResource(R.drawable.state_split);
		}else if("3".equals(Event)){
			holder.event.setVisibility(View.VISIBLE);
			holder.event.setImageResource(R.drawable.state_move);
		}else if("4".equals(Event)){
			holder.event.setVisibility(View.VISIBLE);
			holder.event.setImageResource(R.drawable.state_change);
		}else{
			holder.event.setImageResource(R.drawable.state_install);
		}
		
		// 设置单号
		holder.tvWorkOrderCode.setText(orderCode);
		// 设置联系电话
		holder.tvPhone.setText(custPhone);
		// 设置联系人/客户
		holder.tvCustName.setText(custName);		
		// 设置业务类型
		holder.tvServiceName.setText(serviceName);
		// 设置宽带号码
		holder.tvAccNbr.setText(accNbr);
		holder.tvTacheName.setText(TacheName);
		holder.tvFinishTime.setText(FinishTime);
		// 设置地址
		holder.tvAddress.setText(address);
		// 设置单号接收时间
		holder.tvSingleTime.setText(createDate);

		// The row body and the detail button start the same screen with the same extras.
		holder.linearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(v.getContext(),
						DynamicDetailOrderActivityNew.class);
				// listParams packs the ids into one string; for OrderID 5 and WorkOrderID 9 it
				// reads OrderID:5,WorkOrderID:9,tacheCode:KTDB, with the step code always KTDB.
				bundle.putString("listParams","OrderID:"+ orderId+",WorkOrderID:"+workOrderId+",tacheCode:KTDB");
				bundle.putString("alertState",alertState);
				bundle.putString("pageType",pageType);
				bundle.putString("detailUrl","/workorder/dynamicdetail/query");//详情global请求url
				intent.putExtras(bundle);
				// The ids are also written to static fields on AppContext before the screen
				// starts; the view's context must be a WorkOrderQueryKtActivity for the cast, and
				// request code 911 is what that activity gets back in onActivityResult.
				AppContext.GLOBAL_WORKORDERID=workOrderId;
				AppContext.GLOBAL_ORDERID=orderId;
				((WorkOrderQueryKtActivity)v.getContext()).startActivityForResult(intent, 911);
			}
		});
		holder.btDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(v.getContext(),
						DynamicDetailOrderActivityNew.class);
				bundle.putString("listParams","OrderID:"+ orderId+",WorkOrderID:"+workOrderId+",tacheCode:KTDB");
				bundle.putString("alertState",alertState);
				bundle.putString("pageType",pageType);
				bundle.putString("detailUrl","/workorder/dynamicdetail/query");//详情global请求url
				// Sets the same global ids as the row-body listener, here before the extras are
				// attached to the intent.
				AppContext.GLOBAL_WORKORDERID=workOrderId;
				AppContext.GLOBAL_ORDERID=orderId;
				intent.putExtras(bundle);
				((WorkOrderQueryKtActivity)v.getContext()).startActivityForResult(intent, 911);
				
			}
		});
		holder.ivPhoneCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials the number directly instead of opening the dialer, which
				// Android allows only when the app holds the CALL_PHONE permission.
				Uri telUrl=Uri.parse("tel:"+custPhone);
				Intent intent=new Intent(Intent.ACTION_CALL, telUrl);
				mContext.startActivity(intent);
				
			}
		});

		return convertView;
	}


	/*
	 * 设置对应控件字体颜色
	 */
	public void setColor(
			final WorkformItemViewHolder holder,
			int color) {
		// Covers the seven main text fields; tvTacheName and tvFinishTime keep their colors.
		holder.tvWorkOrderCode.setTextColor(color);
		holder.tvPhone.setTextColor(color);
		holder.tvCustName.setTextColor(color);
		holder.tvServiceName.setTextColor(color);
		holder.tvAccNbr.setTextColor(color);
		holder.tvAddress.setTextColor(color);
		holder.tvSingleTime.setTextColor(color);
	}


	/**
	 * 将数据添加到单列表的头部
	 * 
	 * @param list
	 */
	public synchronized void addFromHeader(List<Map<String, String>> list) {
		// New maps go before the existing ones in their given order, so the row at position 0
		// moves to position list.size().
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

	public synchronized void setButtonState(boolean isClick) {
		for (int i = 0; i < this.getCount(); i++) {
		}
	}

	public class WorkformItemViewHolder {
		
		TextView tvWorkOrderCode;
		TextView tvPhone;
		TextView tvCustName;
		TextView tvServiceName;
		TextView tvAccNbr;
		TextView tvAddress;
		TextView tvSingleTime;
		TextView tvTacheName;
		TextView tvFinishTime;
		ImageView event;
		ImageView ivPhoneCall;
		ImageView ivAlert;
		Button btDetail;
		Button btRela;
		Button touch;
		/**
		 * Row body area whose click opens the same detail screen as btDetail.
		 */
		LinearLayout linearLayout;
	}

}
