/*
 * Maps an icon path to a drawable resource id by looking up a field on the generated R.drawable
 * class, and returns -1 when no id is found.
 */
package com.welvitor.app.common;

import android.util.Log;

import com.welvitor.android.util.StringUtils;
import com.welvitor.app.hbgc.R;

import java.lang.reflect.Field;

/**
 * 资源辅助类
 */
public class ResHelper {
	private static final String TAG = "ResHelper";
	
	/**
	 * 从图标路径取得图标的资源ID
	 * @param iconPath 图标路径
	 * @return -1为未找到
	 */
	public static int getDrawableId(String iconPath) {
		if (StringUtils.isBlank(iconPath)) {
			return -1;
		}
		// The field name lies between the last '/' and the last '.'. Example:
		// "icons/menu_home.png" gives "menu_home". A '.' before the last '/' makes substring
		// throw, and that is caught as -1.
		int firstIdx = iconPath.lastIndexOf('/');
		int lastIdx = iconPath.lastIndexOf('.');
		if (-1 == firstIdx || -1 == lastIdx) {
			return -1;
		}
		try {
			Class<R.drawable> drawable = R.drawable.class;
			Field field = null;
			field = drawable.getField(iconPath.substring(firstIdx + 1, lastIdx));
			// The drawable ids are static fields, so the instance passed to getInt is not used for
			// the value.
			return field.getInt(new R.drawable());
		} catch (Exception e) {
			Log.d(TAG, "根据字符串反向获取ID失败");
			return -1;
		}
	}
}
