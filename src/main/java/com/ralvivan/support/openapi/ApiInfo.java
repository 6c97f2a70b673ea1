/*
 * Reports the SDK version and whether the current platform is supported. Support is decided only
 * by whether ProductSdk.getInstance() returns without throwing a RuntimeException. The two
 * package-private probes reuse that same check.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.ProductSdk;

public final class ApiInfo {
	@Deprecated
	private static final float Ver=2.7f;

	private ApiInfo() {
	}

	/**
	 * 
	 * @return
	 *          此SDK标识的版本，为便于后续版本控制不通告API之间的兼容性，可以在调用其他公共方法之前进行判断
	 */
	@Deprecated
	public static float getVer() {
		return Ver;
	}
	
	/**
	 * 获取SDK版本号
	 */
	public static Version getVersion(){
		return new Version();
	}
	
	
	/**
	 * 
	 * 
	 * @return 当前SDK支持此平台
	 */
	public static boolean isPlatformCompatible(){
		// Any RuntimeException from getInstance counts as "not supported", and its result is
		// discarded. Errors and checked throwables are not caught here.
		try {
			ProductSdk.getInstance();
			return true;
		} catch (RuntimeException e) {
		}
		return false;
	}

	/**
	 * @return 可能存在超高频
	 */
	static boolean mayUhfExits() {
		return isPlatformCompatible();
	}

	/**
	 * @return 可能存在条码扫描头
	 */
	static boolean mayBarcodeExits() {
		return isPlatformCompatible();
	}
	
	/**
	 * SDK版本号
	 *
	 */
	public static final class Version{
		private static int major=1;
		private static int minor=2;
		private static int patch=3;
		private static int revision=93;
		private Version(){
			
		}
		public int getMajor() {
			return major;
		}
		public int getMinor() {
			return minor;
		}
		public int getPatch() {
			return patch;
		}
		public int getReversion() {
			return revision;
		}
		public String toString(){
			return major+"."+minor+"."+patch+"."+revision;
		}
	}

}
