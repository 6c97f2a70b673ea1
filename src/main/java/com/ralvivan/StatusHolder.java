/*
 * Gson-mapped holder for the JSON field "status", which stays -1 when absent.
 */
package com.ralvivan;

import com.google.gson.annotations.SerializedName;

class StatusHolder {
	@SerializedName("status")
	private int status = -1;
}
