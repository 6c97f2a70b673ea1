package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class ResetCommand3 implements OnuCmdCodec {

	public ResetCommand3() {
	}

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean cmdBean = new CmdBean();
			cmdBean.setCmdId(CommandType.EG_RESET.ordinal());
			cmdBean.setCmdName(CommandType.EG_RESET.toString());
			cmdBean.setFlags(0x30202);
			// Uses a 15 second timeout, shorter than the 17 seconds the other commands here use.
			cmdBean.setTimeout(15 * 1000);
			cmdBean.setSender(this);
			cmdBean.setCodec(this);
			try {
				repository.addCmd(cmdBean);
			} catch (Exception e) {
				throw new Exception(e.toString() + ":"
						+ cmdBean.getDescription());
			}
		}
	}

	@Override
	public String buildCommand(Map<String, Object> params) {
		return "restoredefault";
	}

	@Override
	public HashMap<String, Object> parseResponse(String responsedata)
			throws ParseException {
		HashMap<String, Object> result = new HashMap<>();
		if (TextUtils.isEmpty(responsedata)) {
			throw new ParseException("没有返回值", 0);
		}

		// The wait message is checked before "FAIL", so a reply holding both counts as success. A
		// reply with neither returns an empty map with no key_exec_result.
		if (responsedata
				.contains("The system shell is being reset. Please wait...")) {
			result.put("key_exec_result", true);
		} else if (responsedata.contains("FAIL")) {
			result.put("key_exec_result", false);
			result.put("key_exec_failed_detail", responsedata);
		}

		return result;
	}
}
