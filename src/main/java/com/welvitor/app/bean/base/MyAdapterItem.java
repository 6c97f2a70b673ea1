package com.welvitor.app.bean.base;

import android.view.View;

import java.io.Serializable;

/**
 * 列表项：标题、摘要的字符串资源id，图标，点击处理
 */
public class MyAdapterItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int titleId;
	private int summaryId;
	private int drawableId;
	private transient ItemHandler handler;

	public MyAdapterItem() {
	}

	public MyAdapterItem(int titleId, int drawableId) {
		this(titleId, 0, drawableId, null);
	}

	public MyAdapterItem(int titleId, int drawableId, ItemHandler handler) {
		this(titleId, 0, drawableId, handler);
	}

	public MyAdapterItem(int titleId, int summaryId, int drawableId,
			ItemHandler handler) {
		this.titleId = titleId;
		this.summaryId = summaryId;
		this.drawableId = drawableId;
		this.handler = handler;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

	public ItemHandler getHandler() {
		return handler;
	}

	protected void setHandler(ItemHandler handler) {
		this.handler = handler;
	}

	/**
	 * 列表项点击处理
	 */
	public interface ItemHandler {
		public void handle(View v, int position);
	}
}
