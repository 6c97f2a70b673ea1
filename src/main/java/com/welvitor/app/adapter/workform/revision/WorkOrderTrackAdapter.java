package com.welvitor.app.adapter.workform.revision;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvitor.app.hbgc.R;

import java.util.List;
import java.util.Map;

/**
 * 工单轨迹列表：每项为环节名称(childName)、处理时间(twoStatusTime)、处理信息(operInfo)；列表可为空(null)
 */
public class WorkOrderTrackAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;

	public WorkOrderTrackAdapter(Context context, List<Map<String, Object>> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.work_order_track_item, null);
			holder = new ViewHolder();
			holder.childName = (TextView) convertView.findViewById(R.id.track_child_name_tv);
			holder.twoStatusTime = (TextView) convertView.findViewById(R.id.track_time_tv);
			holder.operInfo = (TextView) convertView.findViewById(R.id.track_oper_info_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> item = list.get(position);
		holder.childName.setText(textOf(item.get("childName")));
		holder.twoStatusTime.setText(textOf(item.get("twoStatusTime")));
		holder.operInfo.setText(textOf(item.get("operInfo")));
		return convertView;
	}

	private static String textOf(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	static class ViewHolder {
		TextView childName;
		TextView twoStatusTime;
		TextView operInfo;
	}
}
