/*
 * Builds a custom-styled dialog from the alert_dialog_remove_fault_list layout with three buttons.
 * Each button forwards its click to a DialogInterface.OnClickListener given by the caller. Callers
 * set listeners on Builder and then call createList to get the dialog.
 */
package com.welvitor.app.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvitor.app.hbgc.R;

public class RemoveFaultDialog  extends Dialog {
	
	/**
	 * createList uses this constructor with R.style.Dialog.
	 */
	public RemoveFaultDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public RemoveFaultDialog(Context context) {
		super(context);
	}
	
	public static class Builder {
		private Context context;
		private OnClickListener deleteOnlineClickListener;
		private OnClickListener errorInfoQueryClickListener; 
		private OnClickListener exitClickListener; 
		private String message;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setDeleteOnlineClickListener(
				DialogInterface.OnClickListener listener) {
			this.deleteOnlineClickListener = listener;
			return this;
		}
		
		public Builder setErrorInfoQueryClickListener(
				DialogInterface.OnClickListener listener) {
			this.errorInfoQueryClickListener = listener;
			return this;
		}
		
		public Builder setExitClickListener(
				DialogInterface.OnClickListener listener) {
			this.exitClickListener = listener;
			return this;
		}

		/**
		 * A button whose listener was not set gets no click handler. Each handler passes the
		 * dialog itself and a which code to the listener: 1 for deleteOnline, and 2 for both
		 * errorInfoQuery and exit.
		 */
		public RemoveFaultDialog createList() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 实例化dialog样式
			final RemoveFaultDialog dialog = new RemoveFaultDialog(context, R.style.Dialog);
			// 使用准备好的alert_dialog_remove_fault_list界面作为dialog的内容
			View layout = inflater.inflate(R.layout.alert_dialog_remove_fault_list, null);
			// 向dialog中添加布局
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// 把删除在线告警与界面上的删除在线告警按钮对应起来
			if (deleteOnlineClickListener != null) {
				layout.findViewById(R.id.deleteOnline)
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// The dialog is not dismissed here, so the listener must dismiss
								// it if the click should close it.
								deleteOnlineClickListener.onClick(dialog, 1);
							}
						});
			}

			// 它将错误信息查询与界面上的错误信息查询按钮对应起来
			if (errorInfoQueryClickListener != null) {
				layout.findViewById(R.id.errorInfoQuery)
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								errorInfoQueryClickListener.onClick(dialog, 2);
							}
						});
			}
			//它将退出与界面上的退出按钮对应起来
			if (exitClickListener != null) {
				layout.findViewById(R.id.exit)
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								exitClickListener.onClick(dialog, 2);
							}
						});
			}

			// The layout is inflated and wired before this call, so the returned dialog is ready
			// to show.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
