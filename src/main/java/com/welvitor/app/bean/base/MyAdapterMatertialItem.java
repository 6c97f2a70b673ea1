/*
 * Extends MyAdapterItem with three CharSequence values, name, count and id, for one entry. The
 * four-argument constructor stores these and passes drawableId to the inherited setDrawableId. The
 * int-based constructors forward their ids to the matching MyAdapterItem constructor and leave all
 * three values null.
 */
package com.welvitor.app.bean.base;

import android.view.View;

public class MyAdapterMatertialItem extends MyAdapterItem {

	private static final long serialVersionUID = -1695733886332764454L;
	private CharSequence name;
	private CharSequence count;
	private CharSequence id;

	public MyAdapterMatertialItem(CharSequence name, CharSequence count,
			CharSequence id, int drawableId) {
		super();
		setName(name);
		setCount(count);
		setId(id);
		setDrawableId(drawableId);
	}
	
	public MyAdapterMatertialItem() {
		super();
	}

	public MyAdapterMatertialItem(int titleId, int drawId) {
		super(titleId, drawId);
	}

	public MyAdapterMatertialItem(int titleId, int drawId, MyAdapterItem.ItemHandler handler) {
		super(titleId, drawId, handler);
	}

	public MyAdapterMatertialItem(int titleId, int summaryId, int drawId,
			MyAdapterItem.ItemHandler handler) {
		super(titleId, summaryId, drawId, handler);
	}

	public CharSequence getName() {
		return name;
	}

	public void setName(CharSequence name) {
		this.name = name;
	}

	public CharSequence getCount() {
		return count;
	}

	public void setCount(CharSequence count) {
		this.count = count;
	}

	public CharSequence getId() {
		return id;
	}

	public void setId(CharSequence id) {
		this.id = id;
	}
	
	/**
	 * A distinct type from the MyAdapterItem.ItemHandler that the constructors take.
	 */
	public interface ItemHandler{
		public void handle(View v, int pos);
	}
}
