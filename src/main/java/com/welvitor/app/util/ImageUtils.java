package com.welvitor.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtils {

	/**
	 * 读取本地图片，文件不存在时返回 null
	 */
	public static Bitmap getBitmapByPath(String filePath) {
		if (filePath == null || !new File(filePath).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(filePath);
	}

	/**
	 * 由原图生成缩略图（最长边不超过 maxSize）和正方形缩略图（squareSize 见方，居中裁剪）
	 * 
	 * @param context 上下文
	 * @param largeImgPath 原图路径
	 * @param thumbnailImgPath 缩略图路径
	 * @param thumbnailSquareImgPath 正方形缩略图路径
	 * @param maxSize 缩略图最长边
	 * @param squareSize 正方形缩略图边长
	 */
	public static void createImageThumbnail(Context context, String largeImgPath,
			String thumbnailImgPath, String thumbnailSquareImgPath, int maxSize,
			int squareSize) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(largeImgPath, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			throw new IOException("无法读取图片：" + largeImgPath);
		}
		int longest = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (longest / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap source = BitmapFactory.decodeFile(largeImgPath, opts);
		if (source == null) {
			throw new IOException("无法读取图片：" + largeImgPath);
		}

		// 缩略图
		Bitmap thumbnail = source;
		int w = source.getWidth();
		int h = source.getHeight();
		if (Math.max(w, h) > maxSize) {
			float scale = (float) maxSize / Math.max(w, h);
			thumbnail = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(w * scale)),
					Math.max(1, Math.round(h * scale)), true);
		}
		saveBitmap(thumbnail, thumbnailImgPath);

		// 正方形缩略图
		int side = Math.min(w, h);
		Bitmap square = Bitmap.createBitmap(source, (w - side) / 2, (h - side) / 2, side, side);
		Bitmap squareScaled = Bitmap.createScaledBitmap(square, squareSize, squareSize, true);
		saveBitmap(squareScaled, thumbnailSquareImgPath);
	}

	private static void saveBitmap(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
