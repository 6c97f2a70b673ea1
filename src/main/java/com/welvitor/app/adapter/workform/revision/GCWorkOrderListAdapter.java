/*
 * Shows query results, each a map of string fields, as rows of gc_workform_private_query_item,
 * filling a name line and seven text views from named keys. Rows are added at either end or
 * cleared through synchronized methods that notify the view, and setAccepted and isAccepted write
 * and read a WorkOrderState entry in the same maps. getView keeps every holder it creates in
 * holders, and setButtonState later walks that list to turn each row's detail button's click and
 * focus on or off.
 */
package com.welvitor.app.adapter.workform.revision;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.hbgc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GCWorkOrderListAdapter extends BaseAdapter{
	private static final String TAG="GCWorkOrderListAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Replaced by the caller's list when one is given, so the adapter and the caller share one
	 * list object and removeAllItems empties both.
	 */
	private List<Map<String, String>> mList=new ArrayList<Map<String, String>>();
	private Resources res;
	private AppContext mAppContext;
	WorkformItemViewHolder holder;
	private List<WorkformItemViewHolder> holders = new ArrayList<WorkformItemViewHolder>();
	private Handler handler;
	
	/**
	 * This constructor and the four-argument one load resources through initAQuery; the
	 * two-argument constructor does not call it, so res stays null there.
	 */
	public GCWorkOrderListAdapter(Context context) {
		mContext = context;
		mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAQuery();
	}
	
	public GCWorkOrderListAdapter(Context context, AppContext appContext, List<Map<String, String>> list, Handler handler) {
		mContext = context;
		mAppContext = appContext;
		this.handler = handler;
		mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(list!=null)mList=list;
		initAQuery();
	}

	public GCWorkOrderListAdapter(Context context, List<Map<String, String>> list) {
		mContext = context;
		mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(list!=null)mList=list;
	}
	
	private void initAQuery() {
		res = mContext.getResources();
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A holder is created and recorded only when no recycled view is offered, so holders grows
	 * with inflated rows, not with data rows.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkformItemViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gc_workform_private_query_item, null);
			holder =new WorkformItemViewHolder();
			// Remembers every inflated row's holder for setButtonState.
			this.holder = holder;
			holders.add(holder);
			convertView.setTag(holder);
			holder.tvName=(TextView) convertView.findViewById(R.id.tvName);
			holder.one_tv=(TextView) convertView.findViewById(R.id.one_tv);
			holder.two_tv=(TextView) convertView.findViewById(R.id.two_tv);
			holder.three_tv=(TextView) convertView.findViewById(R.id.three_tv);
			holder.four_tv=(TextView) convertView.findViewById(R.id.four_tv);
			holder.five_tv=(TextView) convertView.findViewById(R.id.five_tv);
			holder.six_tv=(TextView) convertView.findViewById(R.id.six_tv);
			holder.seven_tv=(TextView) convertView.findViewById(R.id.seven_tv);
			holder.btDetail=(Button) convertView.findViewById(R.id.btDetail);
			holder.linearLayout=(LinearLayout) convertView.findViewById(R.id.linearLayout);

		} else {
			holder = (WorkformItemViewHolder)convertView.getTag();
		}
		
		// Fields are looked up by exact, case-sensitive key names; a key absent from the map
		// yields null for that field.
		Map<String, String> item = mList.get(position);
		
		String workOrderId = item.get("WorkOrderID");
		String orderId = item.get("OrderID");
		String PrjName = item.get("PrjName");
		String Autidentifier = item.get("Autidentifier");
		String OltTelenetIpaddr = item.get("OltTelenetIpaddr");
		String OltIdinems = item.get("OltIdinems");
		String UpBaspor = item.get("UpBaspor");
		String OltCvlan = item.get("OltCvlan");
		String Parent_ObdCode = item.get("Parent_ObdCode");
		String Loid = item.get("Loid");
		
		holder.tvName.setText(PrjName);
		// An Autidentifier of "0" shows the fixed label 待验证 (pending verification) instead of the
		// value; any other value is shown as it is.
		if("0".equals(Autidentifier)) {
			holder.one_tv.setText("待验证");
		} else {
			holder.one_tv.setText(Autidentifier);
		}
		holder.two_tv.setText(OltTelenetIpaddr);
		holder.three_tv.setText(OltIdinems);
		holder.four_tv.setText(UpBaspor);
		holder.five_tv.setText(OltCvlan);
		holder.six_tv.setText(Parent_ObdCode);
		holder.seven_tv.setText(Loid);
		
		return convertView;
	}
	
	public class WorkformItemViewHolder {
        TextView tvName;
        TextView one_tv;
        TextView two_tv;
        TextView three_tv;
        TextView four_tv;
        TextView five_tv;
        TextView six_tv;
        TextView seven_tv;
        Button btDetail;
        LinearLayout linearLayout;
	}
	
	/**
	 * adds items at the beginning of the list
	 * thread safe
	 */
	public synchronized void addFromHeader(List<Map<String, String>> l) {
		mList.addAll(0, l);
		notifyDataSetChanged();
	}

	/**
	 * adds items at the end of the list
	 * thread safe
	 */
	public synchronized void addFromFooter(List<Map<String, String>> l) {
		mList.addAll(l);
		notifyDataSetChanged();
	}
	
	/**
	 * Writes into the row's own map, so isAccepted sees the change at once, but no
	 * notifyDataSetChanged is called, so visible rows keep their look until the next refresh.
	 */
	public synchronized void setAccepted(int position, String isAccepted){
		mList.get(position).put("WorkOrderState",isAccepted);
	}
	
	/**
	 * Any WorkOrderState other than "N" counts as accepted, so "Y" or "1" give true; the row must
	 * already hold a WorkOrderState because the value is dereferenced before the compare.
	 */
	public boolean isAccepted(int position){
		String isAccepted=mList.get(position).get("WorkOrderState");
		
		return !isAccepted.equals("N");
	}
	
	public synchronized void removeAllItems() {
		mList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Acts on every holder created in getView; does nothing until a row has been inflated.
	 */
	public synchronized void setButtonState(boolean isClick) {
		// Rows inflated after this call keep their layout's button state until setButtonState is
		// called again.
		for (WorkformItemViewHolder holder : holders) {
			if(isClick) {
				holder.btDetail.setClickable(true);
				holder.btDetail.setFocusable(true);
			} else {
				holder.btDetail.setClickable(false);
				holder.btDetail.setFocusable(false);
			}
		}
	}
}
