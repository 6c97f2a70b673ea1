/*
 * Shows JobInfo entries as rows of job_list_item, with the job name on the first line and the
 * staff name on the second. The standard adapter methods read straight from mList.
 */
package com.welvitor.app.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitor.app.bean.base.JobInfo;
import com.welvitor.app.hbgc.R;

import java.util.ArrayList;
import java.util.List;

public class JobListItemAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<JobInfo> mList = new ArrayList<JobInfo>();
	
	public JobListItemAdapter(Context context) {
		mContext=context;
		mInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public JobListItemAdapter(Context context,List<JobInfo> list) {
		mContext=context;
		mInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The caller's list is stored, not copied, so later changes to it appear in the rows once
		// the list is redrawn.
		this.mList=list;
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
		JobListItemViewHolder viewHolder;//定义一个具体的view 句柄对象
		
		
		if (convertView == null) {//如果convertView为空，就新建一个view
			convertView = mInflater.inflate(R.layout.job_list_item, null);//new 一个Layout view
			
			viewHolder = new JobListItemViewHolder();
			convertView.setTag(viewHolder);//为view 设置Holder
		} 
		
		else {//如果convertView不为空，从tag中取出holder
			viewHolder=(JobListItemViewHolder) convertView.getTag();
		}
		
		//设置内容
		viewHolder.icon=(ImageView) convertView.findViewById(R.id.job_list_item_icon);
		viewHolder.text1=(TextView) convertView.findViewById(R.id.job_list_item_text1);
		viewHolder.text1.setText(mList.get(position).getJobName());;
		
		viewHolder.text2=(TextView) convertView.findViewById(R.id.job_list_item_text2);
		// Both texts are set on every bind, so a recycled row never keeps text from another
		// position.
		viewHolder.text2.setText(mList.get(position).getStaffName());
		return convertView;
	}
	
	public class JobListItemViewHolder {
		ImageView icon;//图标
		TextView text1;//第一行文字
		TextView text2;//第二行文字	
	}
}
