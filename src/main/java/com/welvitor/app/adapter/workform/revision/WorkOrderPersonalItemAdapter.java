/*
 * Shows a list of WorkOrder beans as rows of the workform_personal_item layout, putting each
 * order's ID, service name and limit date into three text views, with a holder kept in each row's
 * tag so recycled rows skip the view lookups. The list can be given at construction and grown at
 * either end with the two add methods, which notify the view to redraw; getDataList returns that
 * same live list.
 */
package com.welvitor.app.adapter.workform.revision;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvitor.app.bean.workform.revision.WorkOrder;
import com.welvitor.app.hbgc.R;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderPersonalItemAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts empty for the one-argument constructor; the two-argument constructor keeps the
	 * caller's list object itself, so the add methods change that list as well.
	 */
	private  List<WorkOrder> mList=new ArrayList<WorkOrder>();
	private static final String TAG="WorkOrderPersonalItemAdapter";

	public WorkOrderPersonalItemAdapter(Context context) {
		mContext = context;
		mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public WorkOrderPersonalItemAdapter(Context context,List<WorkOrder> list) {
		mContext = context;
		mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(list!=null)mList=list;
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
	 * Only a newly inflated row gets a fresh holder and its three findViewById lookups; a recycled
	 * row reuses the holder stored in its tag.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkOrderPersonalItemViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.workform_personal_item, null);
			
			holder =new WorkOrderPersonalItemViewHolder();
			convertView.setTag(holder);
			holder.tvWorkOrderId=(TextView) convertView.findViewById(R.id.textViewWorkFormId);
			holder.tvServiceName=(TextView) convertView.findViewById(R.id.textViewServiceName);
			holder.tvLimitDate=(TextView)convertView.findViewById(R.id.textViewActiviteTime);
		} else {
			holder = (WorkOrderPersonalItemViewHolder)convertView.getTag();
		}
		
		// The ID is converted with toString, so each WorkOrder shown must have its ID set.
		holder.tvWorkOrderId.setText(mList.get(position).getWorkOrderId().toString());
		holder.tvServiceName.setText(mList.get(position).getServiceName());
		holder.tvLimitDate.setText(mList.get(position).getLimitDate());

		
		return convertView;
	}
	
	public class WorkOrderPersonalItemViewHolder {
		boolean isAcceptWorkOrder=false;
        TextView tvWorkOrderId;
        TextView tvServiceName;
        TextView tvLimitDate;
        
}
	
	public List<WorkOrder> getDataList(){
		return mList;
	}
	
	/**
	 * adds items at the beginning of the list
	 * thread safe
	 */
	public synchronized void addWorkOrderListFromHeader(List<WorkOrder> l) {
		// New items go in front in their given order: [A, B] plus [C, D] becomes [C, D, A, B].
		mList.addAll(0, l);
		notifyDataSetChanged();
	}

	/**
	 * adds items at the end of the list
	 * thread safe
	 */
	public synchronized void addWorkOrderListFromFooter(List<WorkOrder> l) {
		// New items follow the existing ones: [A, B] plus [C, D] becomes [A, B, C, D].
		mList.addAll(l);
		notifyDataSetChanged();
	}
	
}
