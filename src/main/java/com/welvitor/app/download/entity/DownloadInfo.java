package com.welvitor.app.download.entity;

/**
 * 单个下载线程的进度：线程id、起止位置、已完成长度、下载地址
 */
public class DownloadInfo {

	private int threadId;
	private int startPos;
	private int endPos;
	private int compeleteSize;
	private String url;

	public DownloadInfo() {
	}

	public DownloadInfo(int threadId, int startPos, int endPos,
			int compeleteSize, String url) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.url = url;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 字节数格式化为 K/M
	 */
	public String getFileSize(int size) {
		String fileSize;
		if (size > 0 && size < 1024 * 1024) {
			fileSize = String.format("%.2f", size / 1024.00) + "K";
		} else {
			fileSize = String.format("%.2f", size / 1024.00 / 1024.00) + "M";
		}
		return fileSize;
	}
}
