package com.welvitor.app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pgyersdk.javabean.AppBean;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import java.io.File;

/**
 * 版本更新：提示新版本，下载安装包后打开安装界面
 */
public class UpdateManager {

	private static final UpdateManager instance = new UpdateManager();

	public static UpdateManager getUpdateManager() {
		return instance;
	}

	public interface OnNoticeDialogClickListener {
		void onPositiveButtonClick(DialogInterface dialog, int which);

		void onNegativeButtonClick(DialogInterface dialog, int which);
	}

	public interface OnDownloadDialogClickListener {
		void onPositiveButtonClick(DialogInterface dialog, int which);

		void onNegativeButtonClick(DialogInterface dialog, int which);

		void onCancelButtonClick(DialogInterface dialog);
	}

	public void showNoticeDialog(final Context context, final AppBean appBean,
			final OnNoticeDialogClickListener noticeListener,
			final OnDownloadDialogClickListener downloadListener) {
		new AlertDialog.Builder(context).setTitle(R.string.update_vesion).setMessage(appBean.getReleaseNote())
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						noticeListener.onPositiveButtonClick(dialog, which);
						showDownloadDialog(context, appBean, downloadListener);
					}
				}).setNegativeButton(R.string.update_later, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						noticeListener.onNegativeButtonClick(dialog, which);
					}
				}).create().show();
	}

	private void showDownloadDialog(final Context context, AppBean appBean,
			final OnDownloadDialogClickListener downloadListener) {
		final Dialog dialog = new DialogFactory().createProgressDialog(context,
				context.getString(R.string.update_now));
		final AjaxCallback<File> callback = new AjaxCallback<File>() {
			@Override
			public void callback(String url, File file, AjaxStatus status) {
				dialog.dismiss();
				if (file == null) {
					downloadListener.onNegativeButtonClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					return;
				}
				downloadListener.onPositiveButtonClick(dialog, DialogInterface.BUTTON_POSITIVE);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		};
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				callback.abort();
				downloadListener.onCancelButtonClick(d);
			}
		});
		dialog.show();
		new AQuery(context).download(appBean.getDownloadURL(),
				new File(context.getExternalCacheDir(), "update.apk"), callback);
	}
}
