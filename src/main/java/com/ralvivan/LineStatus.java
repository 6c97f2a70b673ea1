/*
 * Reports the line as connected whenever ProductSdk reports that it is powered.
 */
package com.ralvivan;

public class LineStatus {

	public static boolean isConnected() {
		return ProductSdk.getInstance().isPowered();
	}
}
