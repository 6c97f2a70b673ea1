package com.welvitor.app.bean.base;

/**
 * 带文字标题与副标题的列表项
 */
public class MyAdapterExItem extends MyAdapterItem {

	private static final long serialVersionUID = 1L;

	private CharSequence textStr;
	private CharSequence subtextStr;

	public MyAdapterExItem(CharSequence textStr, CharSequence subtextStr,
			int drawableId, MyAdapterItem.ItemHandler handler) {
		super();
		this.textStr = textStr;
		this.subtextStr = subtextStr;
		setDrawableId(drawableId);
		setHandler(handler);
	}

	public CharSequence getTextStr() {
		return textStr;
	}

	public CharSequence getSubtextStr() {
		return subtextStr;
	}
}
