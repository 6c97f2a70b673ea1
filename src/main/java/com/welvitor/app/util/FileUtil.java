package com.welvitor.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 通知媒体库扫描目录下的文件（新拍的照片可在图库中看到）
	 */
	public static void folderScan(Context context, String folderPath) {
		File folder = new File(folderPath);
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
				context.sendBroadcast(scan);
			}
		}
	}
}
