/*
 * Contract for one command: build its text from parameters, then parse the device reply into a
 * result map.
 */
package com.ralvivan;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public interface OnuCmdCodec {
	HashMap<String, Object> parseResponse(String response)
			throws ParseException;

	String buildCommand(Map<String, Object> params);
}
