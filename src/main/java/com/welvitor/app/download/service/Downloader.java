/*
 * Downloads one URL into a local file in parallel byte ranges, resuming from progress saved
 * through Dao. getDownloaderInfos must run first. On a first download it reads the length from the
 * server, pre-sizes the file and splits it into ranges; otherwise it reloads the saved ranges.
 * download then starts one MyThread per range, and each thread writes at its own offset, saves its
 * completed count and posts the chunk size to mHandler. The volatile state is shared by all
 * threads: pause stops them after their current chunk, and segmentFinished sets FINISH once every
 * range is done.
 */
package com.welvitor.app.download.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.download.Dao.Dao;
import com.welvitor.app.download.entity.ApkInfo;
import com.welvitor.app.download.entity.DownloadInfo;
import com.welvitor.app.download.entity.LoadInfo;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载器
 */
public class Downloader {

	private Context context;
	private Handler mHandler;

	private volatile int state = INIT;// 下载器状态标志
	public static final int INIT = 1;// 初始化状态
	public static final int DOWNLOADING = 2;// 开始下载
	public static final int PAUSE = 3;// 暂停
	public static final int FINISH = 4;// 完成

	private String apkName;// 应用名称
	private String urlstr;// 网络路径
	private String localfile;// 本地路径
	private int threadcount;// 线程数
	private int fileSize;// 文件大小

	private List<DownloadInfo> infos; // 缓存各线程下载的长度
	private int finishedCount; // 已完成的线程数

	/**
	 * Synchronized because every range thread calls it; when the count reaches the number of
	 * ranges the whole download is FINISH, which also ends the retry loops of the other threads.
	 */
	private synchronized void segmentFinished() {
		if (++finishedCount >= infos.size())
			state = FINISH;
	}

	/**
	 * Close failures are only printed, so cleanup in finally blocks cannot throw.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Downloader(String urlstr, String localfile, int threadcount,
			String apkName, Context context, Handler mHandler) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = threadcount;
		this.apkName = apkName;
		this.mHandler = mHandler;
		this.context = context;
	}

	public Downloader(String urlstr, int threadcount, Context context) {
		this.urlstr = urlstr;
		this.threadcount = threadcount;
		this.context = context;
	}

	/**
	 * 是否正在下载
	 * 
	 * @return
	 */
	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	public HttpURLConnection getConnection(URL url) throws Exception {
		// 设置了系统属性welvitor.proxy（host:port）时与JSON请求一样经该代理访问服务器
		String proxy = System.getProperty(JsonAjaxCallback.PROXY_PROPERTY);
		// The property is host:port split at the last colon; indexOf > 0 requires a non-empty
		// host, and a non-numeric port makes parseInt throw to the caller.
		HttpURLConnection conn = (HttpURLConnection) (proxy != null && proxy.indexOf(':') > 0
				? url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
						proxy.substring(0, proxy.lastIndexOf(':')),
						Integer.parseInt(proxy.substring(proxy.lastIndexOf(':') + 1)))))
				: url.openConnection());
		// One-second limits; a stalled read surfaces as SocketTimeoutException in the range
		// threads.
		conn.setConnectTimeout(1000);// 设置连接超时时间
		conn.setReadTimeout(1000);// 设置读取超时时间
		conn.setRequestMethod("GET");
		return conn;
	}

	/**
	 * 判断是否连接网络
	 */
	public void netConnection() {
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			System.out.println("已经联网");
		} else {
			System.out.println("未联网");
		}
	}

	public LoadInfo getDownloaderInfos() {

		LoadInfo loadInfo = null;
		// 得到下载信息类的个数组成集合
		if (isFirst(urlstr)) {
			Log.i("TAG", "第一次下载或者初始化加载->" + urlstr);// 初始化线程数量
			// With threadcount 0 or less, or when init could not learn a positive length, infos
			// stays null and download does nothing.
			if (threadcount > 0) {// 逻辑分配线程下载
				init();
				if (fileSize > 0) {
					// Integer division leaves the remainder to the last range; e.g. fileSize 10
					// and threadcount 3 give range 3 and inclusive byte ranges 0-2, 3-5 and 6-9.
					int range = fileSize / threadcount;
					infos = new ArrayList<DownloadInfo>();
					for (int i = 0; i < threadcount - 1; i++) {
						DownloadInfo info = new DownloadInfo(i, i * range,
								(i + 1) * range - 1, 0, urlstr);
						infos.add(info);
					}
					DownloadInfo info = new DownloadInfo(threadcount - 1,
							(threadcount - 1) * range, fileSize - 1, 0, urlstr);
					infos.add(info);
					Dao.getInstance(context).saveInfos(infos);
				}
			}
			loadInfo = new LoadInfo(fileSize, 0, urlstr);
		} else {
			// A resumed download rebuilds its total from the saved inclusive ranges and sums what
			// each range has completed.
			infos = Dao.getInstance(context).getInfos(urlstr);
			Log.v("TAG", "not isFirst size=" + infos.size());
			int size = 0;
			int compeleteSize = 0;
			for (DownloadInfo info : infos) {
				compeleteSize += info.getCompeleteSize();
				size += info.getEndPos() - info.getStartPos() + 1;
			}

			loadInfo = new LoadInfo(size, compeleteSize, urlstr);
		}

		return loadInfo;
	}

	private void init() {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(this.urlstr);
			conn = getConnection(url);
			// getContentLength returns -1 when the length is unknown, which skips file creation
			// and range setup.
			this.fileSize = conn.getContentLength();// 根据响应获取文件大小

			System.out.println("初始获取文件大小:" + fileSize);
			if (this.fileSize > 0) {
				// 记录应用信息
				ApkInfo apk = new ApkInfo();
				apk.setApkName(this.apkName);
				apk.setVersion("1.0");
				apk.setFileSize(fileSize);

				Dao.getInstance(this.context).saveApkInfo(apk);

				File file = new File(this.localfile);
				if (!file.exists())
					file.createNewFile();
				// 本地访问文件
				RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
				try {
					// Setting the length up front lets each thread seek to its own offset and
					// write out of order; "rwd" writes content synchronously to storage.
					accessFile.setLength(this.fileSize);
				} finally {
					accessFile.close();
				}

			}
		} catch (SocketTimeoutException ste) {
			System.out.println("连接超时异常");
			ste.printStackTrace();
		} catch (Exception e) {
			System.out.println("init 文件创建异常");
			e.printStackTrace();
		} finally {
			if (null != conn)
				conn.disconnect();
		}

	}

	/**
	 * 判断是否是第一次下载
	 * 
	 * @return
	 */
	private boolean isFirst(String urlstr) {
		return Dao.getInstance(context).hasNoInfos(urlstr);
	}

	/**
	 * 利用线程开始下载数据
	 */
	public void download() {
		if (infos != null) {
			// A second call while downloading is ignored, so ranges are not fetched twice at once.
			if (state == DOWNLOADING)
				return;
			state = DOWNLOADING;
			// Reset so a resumed run counts only ranges finished in this run; ranges already
			// complete still report through segmentFinished.
			finishedCount = 0;
			for (DownloadInfo info : infos) {
				new MyThread(info.getThreadId(), info.getStartPos(),
						info.getEndPos(), info.getCompeleteSize(), info.getUrl())
						.start();
			}
		}
	}

	/**
	 * 删除下载缓存
	 * 
	 * @param urlstr
	 */
	public void delete(String urlstr) {
		Dao.getInstance(context).delete(urlstr);
	}

	/**
	 * 暂停下载
	 */
	public void pause() {
		// Threads check this only after writing a chunk, so a pause takes effect after the current
		// chunk of up to 4096 bytes, whose progress has already been saved.
		state = PAUSE;
	}

	/**
	 * 重置下载状态
	 */
	public void reset() {
		state = INIT;
	}

	/**
	 * 获取下载器状态
	 * 
	 * @return
	 */
	public int getState() {
		return state;
	}

	/**
	 * 下载线程
	 */
	public class MyThread extends Thread {

		private int threadId;
		private int startPos;
		private int endPos;
		private int compeleteSize;
		private String urlstr;

		/**
		 * @param threadId
		 *            线程ID
		 * @param startPos
		 *            开始点
		 * @param endPos
		 *            结束点
		 * @param compeleteSize
		 *            完成度
		 * @param urlstr
		 *            下载路径
		 */
		public MyThread(int threadId, int startPos, int endPos,
				int compeleteSize, String urlstr) {
			this.threadId = threadId;
			this.startPos = startPos;
			this.endPos = endPos;
			this.compeleteSize = compeleteSize;
			this.urlstr = urlstr;
		}

		@Override
		public void run() {
			/**
			 * 未到完成状态时循环下载
			 */
			while (state != FINISH) {
				// A range already complete from a previous run counts as finished without sending
				// a request.
				if (startPos + compeleteSize > endPos) {
					segmentFinished();
					return;
				}
				HttpURLConnection conn = null;
				RandomAccessFile threadfile = null;
				InputStream is = null;
				try {
					System.out
							.println("MyThread run---------------------------------------->"
									+ "threadId===" + threadId + ",state==="
									+ state);
					URL url = new URL(urlstr);
					conn = getConnection(url);
					// 添加数据范围标头
					conn.setRequestProperty("Range", "bytes="
							+ (startPos + compeleteSize) + "-" + endPos);
					threadfile = new RandomAccessFile(
							localfile, "rwd");
					// The Range start skips saved bytes and its end is inclusive; e.g. startPos 3,
					// compeleteSize 1, endPos 5 sends bytes=4-5 and seeks to offset 4.
					threadfile.seek(startPos + compeleteSize);

					is = conn.getInputStream();
					byte[] buffer = new byte[4096];
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						System.out.println("threadId===" + threadId
								+ ";length========" + len);

						netConnection();
						threadfile.write(buffer, 0, len);
						// Saving after every write lets a later run resume from the last written
						// byte.
						compeleteSize += len;
						// 更新已完成的进度
						Dao.getInstance(context).updataInfos(threadId,
								compeleteSize, urlstr);
						// 发送更新总进度的消息
						Message msg = Message.obtain();
						// what 1, the URL and the chunk length are the fields MyDownLoadHandler
						// reads to advance the row's bar.
						msg.what = 1;
						msg.obj = urlstr;
						msg.arg1 = len;
						mHandler.sendMessage(msg);
						System.out.println("state=====" + state);
						if (state == PAUSE) {
							return;
						}
					}
					// End of stream marks this range as finished.
					conn.disconnect();

					/**
					 * 完成状态
					 */
					segmentFinished();
					return;
				} catch (SocketTimeoutException ste) {
					System.out.println("线程连接超时异常");
					// download returns at once while state is DOWNLOADING, so the retry comes from
					// the next pass of the enclosing loop.
					download();
					ste.printStackTrace();
				} catch (Exception e) {
					// Other errors are printed, and the loop retries the range from its saved
					// position unless state has become FINISH.
					e.printStackTrace();
				} finally {
					System.out.println("结束线程state--" + state);
					closeQuietly(is);
					closeQuietly(threadfile);
					if (null != conn)
						conn.disconnect();
				}
			}
		}
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;

	}
}
