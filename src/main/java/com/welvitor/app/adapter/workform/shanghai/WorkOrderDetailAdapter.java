/*
 * Lists WorkOrderDetail entries as key/value rows, except positions 0 and 4, which show a headline
 * layout with "工单信息" and "其他信息" instead of the entry's own name and value. Every getView call
 * inflates a new view and never uses convertView. The list can be set in the constructor,
 * prepended to, appended to, or replaced, and each change calls notifyDataSetChanged.
 */
package com.welvitor.app.adapter.workform.shanghai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.bean.workform.shanghai.WorkOrderDetail;
import com.welvitor.app.hbgc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkOrderDetailAdapter extends BaseAdapter{

	private static final String TAG = "WorkOrderDetialAdapter";
	
	private List<WorkOrderDetail> mList =new ArrayList<WorkOrderDetail> ();
	private Context mContext;
	private LayoutInflater mInflater;
	private WorkOrder workOrder;
	private HashMap<String, String> dataMap;
	
	public WorkOrderDetailAdapter(Context context){
		mContext = context;
		mInflater = (LayoutInflater)mContext.
				 getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public WorkOrderDetailAdapter(Context context,List<WorkOrderDetail> data){
		mContext = context;
		mInflater = (LayoutInflater)mContext.
				 getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null list keeps the empty default. Otherwise the given list is held by reference.
		if(data!=null)
			mList=data;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		 
		// The entries at indices 0 and 4 serve only as headline slots and their data is never
		// shown. With fewer than five entries, only position 0 becomes a headline.
		if (position == 0 || position == 4) { //简单用0, 4, 因为数据位置和些有关
			view = mInflater.inflate(R.layout.workorder_detail_head_item, null);
			TextView textViewKey = (TextView) view.findViewById(R.id.textViewHeadline);
			String headline = position == 0 ? "工单信息" : "其他信息";
			textViewKey.setText(headline);
			
		} else {
			// Each call inflates a fresh view because convertView is not checked for which of the
			// two layouts it came from.
			view = mInflater.inflate(R.layout.workorder_detail_item, null);
			TextView textViewKey = (TextView) view.findViewById(R.id.textViewWorkOrderDetialItemKey);
			TextView textViewValue = (TextView) view.findViewById(R.id.textViewWorkOrderDetialItemValue);
			textViewKey.setText(mList.get(position).getName());
			textViewValue.setText(mList.get(position).getValue());
		}
		return view;
	}

	/**
	 * The headline positions stay at 0 and 4, so prepending changes which entries become
	 * headlines. After 2 entries are prepended, the entry that was at index 2 sits at 4 and is
	 * drawn as a headline.
	 */
	public synchronized void addWorkOrderDetailFromHeader(List<WorkOrderDetail> list) {
		mList.addAll(0, list);
		notifyDataSetChanged();
	}
	
	public synchronized void addWorkOrderDetailFromFooter(List<WorkOrderDetail> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Swaps in the given list by reference. A null argument makes the next getCount throw
	 * NullPointerException.
	 */
	public synchronized void resetWorkOrderDetail(List<WorkOrderDetail> list) {
		mList= list;
		notifyDataSetChanged();
	}
	
	public class WorkOrderDetialItemHolder {
		TextView textViewKey;
		TextView textViewValue;
	}
}
