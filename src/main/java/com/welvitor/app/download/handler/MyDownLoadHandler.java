/*
 * Updates one download row's progress bar and size label as chunk-length messages arrive. When the
 * bar reaches its maximum, it removes that download from the shared registries and launches
 * installation of the downloaded APK. Messages come from Downloader threads with what 1, the URL
 * in obj and the byte count in arg1. The row is reached through the grandparent of the current
 * view, which setView can swap.
 */
package com.welvitor.app.download.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.download.DownLoadActivity;
import com.welvitor.app.download.entity.DownloadInfo;
import com.welvitor.app.hbgc.R;

import java.io.File;

public class MyDownLoadHandler extends Handler {

	// 当前显示的view
	private View view;
	// 宿主activity
	private Activity mActivity;
	private int INSTALL_APK;

	public MyDownLoadHandler(Activity context, View view) {
		this.mActivity = context;
		this.view = view;
	}

	public void setView(View view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only what 1 is handled; arg1 is the number of bytes just written for the download whose
		// URL is in obj.
		if (msg.what == 1) {
			String url = (String) msg.obj;
			int length = msg.arg1;

			LinearLayout li = (LinearLayout) view.getParent().getParent();// 根view

			/**
			 * 更新进度条
			 */
			ProgressBar progress = (ProgressBar) li
					.findViewById(R.id.progress_horizontal);
			// Null once the bar has been removed on completion, so later messages for that row
			// change nothing.
			if (null != progress) {
				LinearLayout parent = (LinearLayout) view.getParent()
						.getParent();// 父view
				// Increments accumulate per message; e.g. chunks of 4096 and 1000 bytes advance
				// the bar by 5096.
				progress.incrementProgressBy(length);

				// 更新文件大小
				DownloadInfo info = new DownloadInfo();
				TextView tv_filesize = (TextView) parent
						.findViewById(R.id.tv_filesize);

				tv_filesize.setText(info.getFileSize(progress.getProgress())
						+ "/" + info.getFileSize(progress.getMax()));
				// The registry lookup keeps the completion steps from running when no downloader
				// is registered for this URL.
				if ((progress.getProgress() == progress.getMax())
						&& BaseConstants.downloaders.get(url) != null) {
					TextView textview = (TextView) parent
							.findViewById(R.id.tv_app_name);
					TextView textview_file = (TextView) parent
							.findViewById(R.id.tv_app_file_name);
					Toast.makeText(mActivity, "[" + textview.getText() + "]下载完成！",
							Toast.LENGTH_SHORT).show();
					li.removeView(progress);
					BaseConstants.handlers.remove(url);
					// Delete and reset read the entry from the map, so they must come before its
					// removal on the next line.
					BaseConstants.downloaders.get(url).delete(url);
					BaseConstants.downloaders.get(url).reset();
					BaseConstants.downloaders.remove(url);

					Button btn_start = (Button) parent
							.findViewById(R.id.btn_start);
					Button btn_pause = (Button) parent
							.findViewById(R.id.btn_pause);
					TextView tv_install = (TextView) parent
							.findViewById(R.id.tv_install);
					btn_pause.setVisibility(View.GONE);
					btn_start.setVisibility(View.GONE);
					tv_install.setVisibility(View.VISIBLE);
					tv_install.setText("安装中...");

					// 获取menuId
					TextView menuIdTV = (TextView) parent
							.findViewById(R.id.tv_menu_id);
					// Stores the row's menu id text in AppContext before the installer is
					// launched.
					AppContext.menuId = menuIdTV.getText().toString();

					// The APK path is SD_PATH joined directly to the file-name text, with no
					// separator added.
					String file_path = DownLoadActivity.SD_PATH
							+ textview_file.getText();
					installApk(file_path);
				}
			}
		}
	};

	/**
	 * APK安装程序
	 * 
	 * @param filePath
	 *            APK文件路径
	 */
	public void installApk(String filePath) {

		File apkfile = new File(filePath);
		// A missing file only logs and returns, so the row stays on its installing text.
		if (!apkfile.exists()) {
			System.out.println("不存在文件！！！！");
			return;
		} else {
			System.out.println("存在文件！！！！");
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setAction(Intent.ACTION_VIEW);

		// A file URI with the APK MIME type lets the system package installer handle the view
		// intent.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		// 调用 PackageInstaller 安装APK
		mActivity.startActivityForResult(i, INSTALL_APK);
	}
}
