// Stand-in for the CommonsWare cwac-cache library: a cache of images fetched from URLs, kept in
// memory and as files under cacheRoot. notify(url, message) sends the message on the bus at once
// when the image is in memory; otherwise, on a background thread, it reads the cached file or fetches
// the URL (through the app's setting welvitor.proxy, host:port, when it is set, as the app's
// downloads do) and stores the file, keeps the image as a BitmapDrawable and then sends the message
// on the bus (from that thread). A failed fetch is logged and no message is sent. get(url) returns
// the Drawable in memory or null.
package com.commonsware.cwac.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.commonsware.cwac.bus.AbstractBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SimpleWebImageCache<B extends AbstractBus<M>, M> {

	private static final String TAG = "SimpleWebImageCache";
	private static final int TIMEOUT = 15000;

	private final File cacheRoot;
	private final B bus;
	private final Map<String, Drawable> images = new HashMap<String, Drawable>();
	private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, TAG);
			t.setDaemon(true);
			return t;
		}
	});

	/** cacheRoot may be null: images are then kept in memory only. */
	public SimpleWebImageCache(File cacheRoot, B bus) {
		this.cacheRoot = cacheRoot;
		this.bus = bus;
	}

	public B getBus() {
		return bus;
	}

	public synchronized Drawable get(String url) {
		return images.get(url);
	}

	public void notify(final String url, final M message) {
		if (get(url) != null) {
			bus.send(message);
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				try {
					Drawable d = get(url);
					if (d == null) {
						d = load(url);
					}
					if (d != null) {
						synchronized (SimpleWebImageCache.this) {
							images.put(url, d);
						}
						bus.send(message);
					}
				} catch (Exception e) {
					Log.e(TAG, "Exception fetching image " + url, e);
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private Drawable load(String url) throws Exception {
		File file = cacheRoot == null ? null : new File(cacheRoot, fileName(url));
		byte[] data = null;
		if (file != null && file.isFile()) {
			data = readAll(new FileInputStream(file));
		}
		if (data == null) {
			data = fetch(url);
			if (data == null) {
				return null;
			}
			if (file != null && (cacheRoot.isDirectory() || cacheRoot.mkdirs())) {
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}

	private static byte[] fetch(String url) throws Exception {
		String proxy = System.getProperty("welvitor.proxy");
		int split = proxy == null ? -1 : proxy.lastIndexOf(':');
		HttpURLConnection conn = (HttpURLConnection) (split > 0
				? new URL(url).openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
						proxy.substring(0, split), Integer.parseInt(proxy.substring(split + 1)))))
				: new URL(url).openConnection());
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "HTTP " + conn.getResponseCode() + " for " + url);
				return null;
			}
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String fileName(String url) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
