/*
 * Finds the first file in a directory whose whole name matches a regular expression, by passing a
 * compiled-pattern FilenameFilter to File.listFiles.
 */
package com.ralvivan.support.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * 更便捷易用的文件查找！
 * <p>
 * 通过文件名(正则)+文件上级目录轻松定位文件
 * </p>
 */
public final class FileFinder {
	/**
	 * 通过PatternFilter来实现正则查找
	 */
	private static class PatternFilter implements FilenameFilter {
		private Pattern mPattern;

		PatternFilter(String pattern) {
			mPattern = Pattern.compile(pattern);
		}

		@Override
		public boolean accept(File dir, String filename) {
			// matches() requires the entire file name to fit the pattern, not just part of it.
			return mPattern.matcher(filename).matches();
		}
	}

	/**
	 * 实现文件(正则)+文件上级目录轻松定位文件
	 * 
	 * @param dirPath
	 *            上级目录
	 * @param fileNamePattern
	 *            文件名正则
	 * @return 第一个匹配的文件，没有则返回null
	 */
	public static File findFile(String dirPath, String fileNamePattern) {
		File dirs = new File(dirPath);
		File[] listAry = dirs.listFiles(new PatternFilter(fileNamePattern));
		// listFiles gives null when the path is not a readable directory, and either that or no
		// match returns null. Listing order is unspecified, so with several matches the first one
		// is not fixed.
		if (listAry == null || listAry.length == 0)
			return null;
		return listAry[0];
	}
}
