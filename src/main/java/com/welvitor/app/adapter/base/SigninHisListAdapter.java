package com.welvitor.app.adapter.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvitor.app.bean.base.AppStaffSignin;
import com.welvitor.app.hbgc.R;

import java.util.List;

/**
 * 签到历史列表适配器：每行显示签到时间和签到地点
 */
public class SigninHisListAdapter extends BaseAdapter {

	private List<AppStaffSignin> mList;
	private LayoutInflater mInflater;

	public SigninHisListAdapter(Activity host, List<AppStaffSignin> list) {
		mInflater = LayoutInflater.from(host);
		mList = list;
	}

	/** 新取到的签到记录加在列表末尾 */
	public synchronized void addSigninListFromFooter(List<AppStaffSignin> list) {
		mList.addAll(list);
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
			convertView = mInflater.inflate(R.layout.signin_his_item, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.signin_his_item_time);
			holder.addr = (TextView) convertView.findViewById(R.id.signin_his_item_addr);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppStaffSignin item = mList.get(position);
		holder.time.setText(item.getSigninTime());
		holder.addr.setText(item.getSigninAddr());
		return convertView;
	}

	private static class ViewHolder {
		TextView time;
		TextView addr;
	}
}
