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
 * 动态详情一节中的各行：每行的 "node" 为 "名称;值"（无 ";" 时整串作名称）
 */
public class GCWorkOrderDetailHBAdaapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public GCWorkOrderDetailHBAdaapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.workorder_detail_gc_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.detail_name_tv);
			holder.value = (TextView) convertView.findViewById(R.id.detail_value_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object node = list.get(position).get("node");
		String[] values = (node == null ? "" : node.toString()).split(";", 2);
		holder.name.setText(values[0]);
		holder.value.setText(values.length > 1 ? values[1] : "");
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView value;
	}
}
