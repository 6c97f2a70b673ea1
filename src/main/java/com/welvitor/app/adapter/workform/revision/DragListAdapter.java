/*
 * Shows a list of WorkOrder beans as rows of the workform_personal_item layout, putting each
 * order's ID, service name and limit date into three text views. The list can be given at
 * construction and grown at either end with the two add methods, which notify the view so it
 * redraws; getDataList hands back the same list the rows are drawn from.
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

public class DragListAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts empty, so the one-argument constructor gives zero rows; the two-argument constructor
	 * replaces it with the caller's own list object, so later adds change that caller's list too.
	 */
	private  List<WorkOrder> mList=new ArrayList<WorkOrder>();

	public DragListAdapter(Context context) {
		mContext = context;
		mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public DragListAdapter(Context context,List<WorkOrder> list) {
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
	 * A recycled row's holder is read back from its tag, so the three findViewById lookups run
	 * only when a row is first inflated.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkformItemViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.workform_personal_item, null);
			holder =new WorkformItemViewHolder();
			convertView.setTag(holder);
			holder.tvWorkOrderId=(TextView) convertView.findViewById(R.id.textViewWorkFormId);
			holder.tvServiceName=(TextView) convertView.findViewById(R.id.textViewServiceName);
			holder.tvLimitDate=(TextView) convertView.findViewById(R.id.textViewActiviteTime);
		} else {
			holder = (WorkformItemViewHolder)convertView.getTag();
		}
		
		// The ID is turned to text with toString, so each WorkOrder shown must have its ID set.
		holder.tvWorkOrderId.setText(mList.get(position).getWorkOrderId().toString());
		holder.tvServiceName.setText(mList.get(position).getServiceName());
		holder.tvLimitDate.setText(mList.get(position).getLimitDate());

		
		return convertView;
	}
	
	public class WorkformItemViewHolder {
        TextView tvWorkOrderId;
        TextView tvServiceName;
        TextView tvLimitDate;
        boolean isAcceptWorkOrder=false;
}
	
	public List<WorkOrder> getDataList(){
		return mList;
	}
	
	/**
	 * adds items at the beginning of the list
	 * thread safe
	 */
	public synchronized void addWorkOrderListFromHeader(List<WorkOrder> l) {
		// Inserting at index 0 keeps the new batch in its own order ahead of the old rows: [A, B]
		// plus [C, D] becomes [C, D, A, B].
		mList.addAll(0, l);
		notifyDataSetChanged();
	}

	/**
	 * adds items at the end of the list
	 * thread safe
	 */
	public synchronized void addWorkOrderListFromFooter(List<WorkOrder> l) {
		mList.addAll(l);
		notifyDataSetChanged();
	}
}
