package com.welvitor.app.download.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvitor.app.download.entity.ApkInfo;
import com.welvitor.app.download.entity.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载进度的数据库操作：每个下载线程一行
 */
public class Dao {

	private static Dao dao = null;
	private DBHelper dbHelper;

	private Dao(Context context) {
		dbHelper = new DBHelper(context);
	}

	public static synchronized Dao getInstance(Context context) {
		if (dao == null) {
			dao = new Dao(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
		return dao;
	}

	/**
	 * 该下载地址在数据库中没有任何线程记录时返回 true（即第一次下载）
	 */
	public synchronized boolean hasNoInfos(String urlstr) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(
				"select count(*) from download_info where url=?",
				new String[] { urlstr });
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count == 0;
	}

	/**
	 * 保存各线程的下载信息
	 */
	public synchronized void saveInfos(List<DownloadInfo> infos) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			for (DownloadInfo info : infos) {
				ContentValues values = new ContentValues();
				values.put("thread_id", info.getThreadId());
				values.put("start_pos", info.getStartPos());
				values.put("end_pos", info.getEndPos());
				values.put("compelete_size", info.getCompeleteSize());
				values.put("url", info.getUrl());
				database.insert("download_info", null, values);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 保存应用信息
	 */
	public synchronized void saveApkInfo(ApkInfo apkInfo) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("apk_name", apkInfo.getApkName());
		values.put("version", apkInfo.getVersion());
		values.put("file_size", apkInfo.getFileSize());
		database.insert("apk_info", null, values);
	}

	/**
	 * 得到该下载地址各线程的下载信息
	 */
	public synchronized List<DownloadInfo> getInfos(String urlstr) {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(
				"select thread_id, start_pos, end_pos, compelete_size, url"
						+ " from download_info where url=? order by thread_id",
				new String[] { urlstr });
		while (cursor.moveToNext()) {
			list.add(new DownloadInfo(cursor.getInt(0), cursor.getInt(1),
					cursor.getInt(2), cursor.getInt(3), cursor.getString(4)));
		}
		cursor.close();
		return list;
	}

	/**
	 * 更新某线程已完成的长度
	 */
	public synchronized void updataInfos(int threadId, int compeleteSize,
			String urlstr) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("compelete_size", compeleteSize);
		database.update("download_info", values, "thread_id=? and url=?",
				new String[] { String.valueOf(threadId), urlstr });
	}

	/**
	 * 下载完成后删除该地址的下载信息
	 */
	public synchronized void delete(String url) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.delete("download_info", "url=?", new String[] { url });
	}

	private static class DBHelper extends SQLiteOpenHelper {

		private static final String DB_NAME = "download.db";
		private static final int VERSION = 1;

		DBHelper(Context context) {
			super(context, DB_NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table download_info(_id integer primary key autoincrement,"
					+ " thread_id integer, start_pos integer, end_pos integer,"
					+ " compelete_size integer, url text)");
			db.execSQL("create table apk_info(_id integer primary key autoincrement,"
					+ " apk_name text, version text, file_size integer)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists download_info");
			db.execSQL("drop table if exists apk_info");
			onCreate(db);
		}
	}
}
