/*
 * Shows WorkOrder beans as rows of order id, service name and limit date. The three TextViews are
 * cached in a holder kept as the row view's tag, and a recycled view is only re-filled. The list
 * can be given to the constructor or grown by the header and footer add methods, each of which
 * calls notifyDataSetChanged. getDataList exposes that same list.
 */
package com.welvitor.app.adapter.workform.shanghai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.hbgc.R;

import java.util.ArrayList;
import java.util.List;

public class DragListAdapter extends BaseAdapter{

	private  List<WorkOrder> mList = new ArrayList<WorkOrder>();
	private Context mContext;
	private LayoutInflater mInflater;
	
	public DragListAdapter(Context context){
		mContext = context;
		mInflater = (LayoutInflater)mContext.
				 getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public DragListAdapter(Context context,List<WorkOrder> data){
		mContext = context;
		mInflater = (LayoutInflater)mContext.
				 getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null list keeps the empty default. Otherwise the caller's list is used by reference.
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
		final WorkformItemViewHolder holder;
		// Views are looked up only on first inflation. Recycled rows reuse the holder from the tag
		// and are just rebound below.
		if(convertView == null){
		    	convertView = mInflater.inflate
		    			(R.layout.workform_personal_item, null);
		    	holder = new WorkformItemViewHolder();
			convertView.setTag(holder);
			
	        holder.tvWorkOrderId = 
	        		(TextView) convertView.findViewById(R.id.textViewOrderCode);

	        holder.tvServiceName = 
	        		(TextView) convertView.findViewById(R.id.textViewServiceName);

	        holder.tvCreateDate  = 
	        		(TextView) convertView.findViewById(R.id.textViewCreateDate);
	    		
	    }else{
	    	holder = (WorkformItemViewHolder)convertView.getTag();
	    }
		
		
		// toString() is called on the id, so each WorkOrder must have a non-null id here.
		holder.tvWorkOrderId.setText(mList.get(position).getWorkOrderId().toString());
		holder.tvServiceName.setText(mList.get(position).getServiceName());
		// The view named for the create date is filled from getLimitDate.
		holder.tvCreateDate.setText(mList.get(position).getLimitDate());
		return convertView;
	}

	/**
	 * Returns the live list, so a caller that changes it must call notifyDataSetChanged itself.
	 */
	public List<WorkOrder> getDataList() {
		return mList;
	}

	/**
	 * Prepending moves existing orders down by list.size(). Item ids are positions, so their ids
	 * change too.
	 */
	public synchronized void addWorkOrderListFromHeader(List<WorkOrder> list) {
		mList.addAll(0, list);
		notifyDataSetChanged();
	}
	
	public synchronized void addWorkOrderListFromFooter(List<WorkOrder> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	public class WorkformItemViewHolder {
		TextView tvWorkOrderId;
		TextView tvServiceName;
		TextView tvCreateDate;
		boolean isAcceptWorkOrder = false;
	}
}
