package com.welvitor.app.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 系统字典的小型文件缓存：内存中按最近使用保留 maxSize 条，并保存到缓存目录下的一个文件
 */
public class ParamsCache {

	private static final String DEFAULT_FILE_NAME = "params.cache";

	private final File cacheFile;
	private final Map<String, String> cache;
	private boolean loaded = false;

	/**
	 * @param cacheDir 缓存目录
	 * @param fileName 缓存文件名，为 null 时使用 params.cache
	 * @param maxSize 最多保留的条数
	 */
	public ParamsCache(File cacheDir, String fileName, final int maxSize) {
		this.cacheFile = new File(cacheDir, fileName == null ? DEFAULT_FILE_NAME : fileName);
		this.cache = new LinkedHashMap<String, String>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
				return size() > maxSize;
			}
		};
	}

	public synchronized String get(String key) {
		load();
		return cache.get(key);
	}

	public synchronized void put(String key, String value) {
		load();
		cache.put(key, value);
		save();
	}

	private void load() {
		if (loaded) {
			return;
		}
		loaded = true;
		if (!cacheFile.exists()) {
			return;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(cacheFile);
			Properties props = new Properties();
			props.load(in);
			for (String name : props.stringPropertyNames()) {
				cache.put(name, props.getProperty(name));
			}
		} catch (IOException e) {
			// 缓存文件损坏时忽略
		} finally {
			close(in);
		}
	}

	private void save() {
		File dir = cacheFile.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(cacheFile);
			Properties props = new Properties();
			props.putAll(cache);
			props.store(out, null);
		} catch (IOException e) {
			// 写缓存失败时只保留内存缓存
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
