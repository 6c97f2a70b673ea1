/*
 * Registers the "setmac show" query with code 197121 and parses its reply into five MAC values.
 * Each CRLF line is split on "is set to"; the left side is matched against the labels MAC1[ID:
 * 256] through MAC5[ID:   260], and the trimmed right side is stored. All five keys are always
 * returned, each holding an empty string when its label was not found.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class WanMacCommand implements OnuCmdCodec {

	private static final String TAG = WanMacCommand.class
			.getSimpleName();

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean bean = new CmdBean();
			bean.setCommandId(CommandId.EG_GET_WAN_MAC.ordinal());
			bean.setCommandName(CommandId.EG_GET_WAN_MAC.toString());
			bean.setCommandCode(197121);
			bean.setResponseParser(this);
			bean.setCommandBuilder(this);

			try {
				repository.addCmd(bean);
			} catch (Exception e) {
				throw new Exception(e.toString() + ":" + bean.getCommandName());
			}
		}
	}

	@Override
	public String buildCommand(Map<String, Object> params) {
		return "setmac show";
	}

	@Override
	public HashMap<String, Object> parseResponse(String response)
			throws ParseException {
		HashMap<String, Object> result = new HashMap<String, Object>();
		String mac1 = "";
		String mac2 = "";
		String mac3 = "";
		String mac4 = "";
		String mac5 = "";
		if (TextUtils.isEmpty(response))
			throw new ParseException("命令没有返回", 0);
		String[] lines = response.split("\r\n");
		if (lines.length > 0) {
			for (String line : lines) {
				DebugLogger.logDebug(TAG, "wan mac:" + line);
				// For "MAC1[ID:   256] is set to 00:11:22:33:44:55", parts[1] is
				// "00:11:22:33:44:55". A line without the phrase is ignored.
				String[] parts = line.split("is set to");
				if (parts.length > 1) {
					parts[1] = parts[1].trim();
					// A label must match with exactly the spacing shown, and a later line with the
					// same label overwrites the earlier value.
					if (parts[0].contains("MAC1[ID:   256]")
							&& parts.length > 1) {
						mac1 = parts[1].trim();
					}
					if (parts[0].contains("MAC2[ID:   257]")
							&& parts.length > 1) {
						mac2 = parts[1].trim();
					}
					if (parts[0].contains("MAC3[ID:   258]")
							&& parts.length > 1) {
						mac3 = parts[1].trim();
					}
					if (parts[0].contains("MAC4[ID:   259]")
							&& parts.length > 1) {
						mac4 = parts[1].trim();
					}
					if (parts[0].contains("MAC5[ID:   260]")
							&& parts.length > 1) {
						mac5 = parts[1].trim();
					}
				}
			}
		}
		result.put("key_param_pon_mac1", mac1);
		result.put("key_param_pon_mac2", mac2);
		result.put("key_param_pon_mac3", mac3);
		result.put("key_param_pon_mac4", mac4);
		result.put("key_param_pon_mac5", mac5);
		return result;
	}

}
