package com.welvitor.app.treelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitor.app.hbgc.R;

import java.util.List;

/**
 * TreeView的行：按层级缩进，有子节点的显示展开/收起图标
 */
public class TreeViewAdapter extends BaseAdapter {

	private List<TreeElement> elements;
	private LayoutInflater inflater;
	private Bitmap mIconCollapse;
	private Bitmap mIconExpand;

	public TreeViewAdapter(Context context, List<TreeElement> elements) {
		this.elements = elements;
		this.inflater = LayoutInflater.from(context);
		mIconCollapse = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.fold_ico_02);
		mIconExpand = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.open_ico_02);
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tree_view_item_layout, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.tree_view_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.tree_view_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TreeElement element = elements.get(position);
		holder.icon.setPadding(element.getLevel() * 25, 0, 0, 0);
		holder.title.setText(element.getTitle());
		if (element.isHasChild()) {
			holder.icon.setImageBitmap(element.isFold() ? mIconExpand : mIconCollapse);
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			holder.icon.setImageBitmap(mIconCollapse);
			holder.icon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
