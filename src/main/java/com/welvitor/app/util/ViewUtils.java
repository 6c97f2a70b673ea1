package com.welvitor.app.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welvitor.app.ui.BaseActivity;

/**
 * 视图工具
 */
public class ViewUtils {

	private static long lastClickTime;

	/**
	 * 两次点击间隔小于 800 毫秒时返回 true
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		if (0 < interval && interval < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 按子项高度设置 ListView 的高度（ListView 嵌在 ScrollView 中时使用）
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		BaseActivity.setListViewHeightBasedOnChildren(listView);
	}

	/**
	 * 按子项高度设置 GridView 的高度（GridView 嵌在 ScrollView 中时使用）
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = gridView.getNumColumns();
		if (columns <= 0) {
			columns = 1;
		}
		int count = adapter.getCount();
		int totalHeight = 0;
		for (int i = 0; i < count; i += columns) {
			View item = adapter.getView(i, null, gridView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}
}
