/*
 * Shows MyAdapterExItem entries as rows of more_item, each with an icon, a black title and a
 * subtitle. The adapter reads the caller's list directly, and setList can swap it. getView reuses
 * a view only when its id matches more_list_lv; otherwise it inflates a new one.
 */
package com.welvitor.app.adapter.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitor.app.bean.base.MyAdapterExItem;
import com.welvitor.app.hbgc.R;

import java.util.List;

public class MoreItemAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;//LayoutInflater对象，用于将定义好的xml转化为对应的view
	private Resources res;
	private List<MyAdapterExItem> mList;	//以List存储MyAdapterExItem 对象

	public MoreItemAdapter(Context context,List<MyAdapterExItem> list) {
		mContext = context;
		this.mList = list;
		// Resources are kept so getView can look up the title colour on each bind.
		res = mContext.getResources();//返回应用程序包的资源实例
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		final MyAdapterExItem item = mList.get(position);
		ViewHolder viewHolder = null;

		// Any view whose id differs from more_list_lv, including null, leads to a new inflate with
		// its own lookups.
		if (convertView != null && convertView.getId() == R.id.more_list_lv) {    //convertView的id和more_list_lv相同，则取convertView的标签TAG。
			viewHolder = (ViewHolder) convertView.getTag();
		} else {  //如果convertView的id没有和more_list_lv相同（说明没有实例化），则实例化一个视图句柄。
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.more_item, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.more_item_icon);
			
			viewHolder.title = (TextView) convertView.findViewById(R.id.more_item_title);
			viewHolder.subtitle = (TextView) convertView
					.findViewById(R.id.more_item_subtitle);
		}

		viewHolder.icon.setImageResource(item.getDrawableId());
		viewHolder.title.setText(item.getTextStr());
		// The colour is applied on every bind, so each row's title is black whichever view it
		// reuses.
		viewHolder.title.setTextColor(res.getColor(R.color.black));	
		viewHolder.subtitle.setText(item.getSubtextStr());
		// The tag is set on every call, so a newly inflated view carries its holder from the first
		// bind.
		convertView.setTag(viewHolder);
		return convertView;
	}
	
	public List<MyAdapterExItem> getList() {
		return mList;
	}
	
	/**
	 * Replacing the list does not notify; call notifyDataSetChanged afterwards.
	 */
	public void setList(List<MyAdapterExItem> mList) {
		this.mList = mList;
	}

	class ViewHolder {			//定义集合内部类
		ImageView icon;
		TextView title;
		TextView subtitle;		
	}
}
