/*
 * Shows WorkOrderDetail name and value pairs in a list, with rows 0 and 5 drawn as section
 * headings instead of pairs. getView inflates a new view for every row, choosing the heading
 * layout or the pair layout by position.
 */
package com.welvitor.app.adapter.workform.revision;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvitor.app.bean.workform.revision.WorkOrder;
import com.welvitor.app.bean.workform.revision.WorkOrderDetail;
import com.welvitor.app.hbgc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkOrderDetailAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private  List<WorkOrderDetail> mList=new ArrayList<WorkOrderDetail>();
	private WorkOrder workOrder;
	private HashMap<String, String> dataMap;
	private static final String TAG="WorkOrderDetialAdapter";

	public WorkOrderDetailAdapter(Context context) {
		mContext = context;
		mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public WorkOrderDetailAdapter(Context context,List<WorkOrderDetail> list) {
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

	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		TextView textViewKey;
		TextView textViewValue;

		// Position 0 gets the heading 工单信息 (work order information) and position 5 gets 其他信息
		// (other information); the entries at those indexes still count in getCount but their name
		// and value are not shown, so real pairs must not sit at index 0 or 5.
		if(position==0||position==5){
			view=mInflater.inflate(R.layout.workorder_detail_head_item, null);
			textViewKey=(TextView) view.findViewById(R.id.textViewHeadline);
			textViewKey.setText((position==0)?"工单信息":"其他信息");
			
		}else{
			
			// Other positions show the item's name in the key view and its value in the value
			// view; with 8 items, rows 0 and 5 are headings and rows 1–4 and 6–7 are pairs.
			view = mInflater.inflate(R.layout.workorder_detail_item, null);
			textViewKey=(TextView) view.findViewById(R.id.textViewWorkOrderDetialItemKey);
			textViewValue=(TextView) view.findViewById(R.id.textViewWorkOrderDetialItemValue);
			textViewKey.setText(mList.get(position).getName());
			textViewValue.setText(mList.get(position).getValue());
		}
		
		return view;
	}
	
	public class WorkOrderDetialItemHolder {
        TextView textViewKey;
        TextView textViewValue;
}
	
}
