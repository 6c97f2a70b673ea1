/*
 * Drives an expandable list in which group i shows the headline at mHeadlineList[i] and its
 * children come from mDetailList[i]. The two lists are parallel and must stay the same length and
 * in the same order. Group and child rows are inflated from headline and key/value layouts, with
 * their TextViews kept in small holders set as view tags. Groups and children can be appended
 * together, or both lists cleared, and each change calls notifyDataSetChanged.
 */
package com.welvitor.app.adapter.workform.shanghai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.welvitor.app.bean.workform.shanghai.WorkOrderDetail;
import com.welvitor.app.hbgc.R;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderDetailExListAdapter extends BaseExpandableListAdapter{

	private static final String TAG = WorkOrderDetailExListAdapter.class.getSimpleName();
	
	private List<String> mHeadlineList;
	private List< List<WorkOrderDetail> > mDetailList;
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	public WorkOrderDetailExListAdapter(Context context, List<String> headlineList) {
		mHeadlineList = new ArrayList<String>();
		mDetailList = new ArrayList<List<WorkOrderDetail>>();
		
		mContext = context;
		
		// A null headline list keeps the empty default. With this constructor mDetailList starts
		// empty, so children must be added before any group is expanded.
		if(headlineList != null)
			mHeadlineList = headlineList;
		
		mInflater = (LayoutInflater)mContext.
				 getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public WorkOrderDetailExListAdapter(Context context, List<String> headlineList, 
			List< List<WorkOrderDetail> > detailList) {
		mHeadlineList = new ArrayList<String>();
		mDetailList = new ArrayList<List<WorkOrderDetail>>();
		
		mContext = context;
		
		if(headlineList != null)
			mHeadlineList = headlineList;
		
		if(detailList != null)
			mDetailList = detailList;
		
		mInflater = (LayoutInflater)mContext.
				 getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the entry's name string rather than the WorkOrderDetail itself.
		return mDetailList.get(groupPosition).get(childPosition).getName();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ChildViewHolder childViewHolder = null;

		WorkOrderDetail item = mDetailList.get(groupPosition).get(childPosition);
		 
		//get a convertView  reused
		if(convertView == null || convertView.getId()!= 16711683){
			childViewHolder = new ChildViewHolder();
			convertView = mInflater.inflate(R.layout.workorder_detail_item,null);
			
			//Name
			childViewHolder.mChildViewName = (TextView) convertView.findViewById(R.id.textViewWorkOrderDetialItemKey);
			
			//Value
			childViewHolder.mChildViewValue = (TextView) convertView.findViewById(R.id.textViewWorkOrderDetialItemValue);

			childViewHolder.mChildViewName.setText(item.getName());
			childViewHolder.mChildViewValue.setText(item.getValue());
		}else{
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		// The holder is stored on every call so that a later reuse can read it back with getTag.
		convertView.setTag(childViewHolder);
		return convertView;
	}
	

	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Needs a child list at groupPosition. If mDetailList is shorter than mHeadlineList, this
		// throws IndexOutOfBoundsException for the groups that have no entry.
		return mDetailList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mHeadlineList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mHeadlineList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String strHeadline = mHeadlineList.get(groupPosition);
		GroupViewHolder groupViewHolder = null;

		//Get a convertView 
		if(convertView == null || convertView.getId()!= 16711683){
			groupViewHolder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.workorder_detail_head_item,	null);
			//Name
			groupViewHolder.mGroupViewName = (TextView) convertView.findViewById(R.id.textViewHeadline);
			groupViewHolder.mGroupViewName.setText(strHeadline);
		}else{
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		convertView.setTag(groupViewHolder);
		return convertView;
	
	}
	
 
	@Override
	public boolean hasStableIds() {
		// Ids are positions, which change when groups are added or cleared, so they are reported
		// as unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows can't be selected, so the list reports no child clicks as selections.
		return false;
	}

	private static class ChildViewHolder{
		TextView mChildViewName =null;    //子名称 key
		TextView mChildViewValue = null;  //子 value
	}
	
	private static class GroupViewHolder{
		TextView mGroupViewName =null;  //组名称 key
	}
	
	/** 在末尾追加分组及其明细 */
	public synchronized void addWorkOrderDetailFromFooter(List<String> groupsList, List<List<WorkOrderDetail>> childList) {
		// Groups and child lists are appended separately, so both arguments must be the same size.
		// With headlines [A] and details [[x]], adding groups [B, C] with only [[y]] leaves C
		// without a child list.
		mHeadlineList.addAll(groupsList);
		mDetailList.addAll(childList);
		notifyDataSetChanged();
	}
	
	/** 删除所有的节点 */
	public synchronized void removeAllItems(){
		// Both lists are cleared together to keep them paired. When they came from the
		// constructor, the caller's lists are emptied too.
		mHeadlineList.clear();
		mDetailList.clear();
		notifyDataSetChanged();
	}
}
