/*
 * Shows MyAdapterMatertialItem entries as rows of material_item, each with an icon, a name and a
 * count. The adapter uses the caller's list directly, and setList can replace it.
 */
package com.welvitor.app.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitor.app.bean.base.MyAdapterMatertialItem;
import com.welvitor.app.hbgc.R;

import java.util.List;

public class MaterialItemAdapter extends BaseAdapter {
	private List<MyAdapterMatertialItem > mList ;
	private LayoutInflater mInflater;
	private Context mContext;

	public MaterialItemAdapter(Context context,List<MyAdapterMatertialItem> list) {
		mContext = context;
		this.mList = list;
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
		final MyAdapterMatertialItem item = mList.get(position);
		ViewHolder viewHolder = null;

		// A view is reused only when its id equals more_list_lv; any other view, null included,
		// causes a fresh inflate and new lookups.
		if (convertView != null && convertView.getId() == R.id.more_list_lv) {//如果大view存在viewholder也存在,list存在
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.material_item, null);
			viewHolder.icon =(ImageView)convertView.findViewById(R.id.micon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.mname);
			viewHolder.count = (TextView) convertView.findViewById(R.id.mcount);
		}

		// getDrawableId must name an existing drawable resource.
		viewHolder.icon.setImageResource(item.getDrawableId());
		viewHolder.name.setText(item.getName());	
		viewHolder.count.setText(item.getCount());
		// The holder is stored on every call, which also covers a freshly inflated view.
		convertView.setTag(viewHolder);
		return convertView;
	}
	
	public List<MyAdapterMatertialItem> getList() {
		return mList;
	}
	
	
	
	/**
	 * Replacing the list does not notify; the caller must call notifyDataSetChanged for the rows
	 * to update.
	 */
	public void setList(List<MyAdapterMatertialItem> mList) {
		this.mList = mList;
	}



	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView count;
	}
}
