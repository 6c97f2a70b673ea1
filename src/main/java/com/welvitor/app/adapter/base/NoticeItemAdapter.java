package com.welvitor.app.adapter.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvitor.app.bean.base.AppNotice;
import com.welvitor.app.hbgc.R;

import java.util.List;

/**
 * 公告列表适配器：每行显示公告标题和时间
 */
public class NoticeItemAdapter extends BaseAdapter {

	private List<AppNotice> mList;
	private LayoutInflater mInflater;

	public NoticeItemAdapter(Activity host, List<AppNotice> list) {
		mInflater = LayoutInflater.from(host);
		mList = list;
	}

	/** 新取到的公告加在列表最前面，保持它们原来的顺序 */
	public synchronized void addNoticeListFromHeader(List<AppNotice> list) {
		mList.addAll(0, list);
		notifyDataSetChanged();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.notice_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.notice_item_title);
			holder.time = (TextView) convertView.findViewById(R.id.notice_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppNotice item = mList.get(position);
		holder.title.setText(item.getTitle());
		holder.time.setText(item.getNoticeTime());
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		TextView time;
	}
}
