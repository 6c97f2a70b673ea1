package com.welvitor.app.common;

import android.content.Context;

import com.welvitor.app.hbgc.R;

/**
 * 皮肤设置：当前皮肤的主题
 */
public class SkinSettingManager {

	private Context context;

	public SkinSettingManager(Context context) {
		this.context = context;
	}

	public int getCurrentSkinRes() {
		return R.style.Theme_EBiz;
	}
}
