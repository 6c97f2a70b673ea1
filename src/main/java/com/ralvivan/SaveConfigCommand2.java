package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class SaveConfigCommand2 implements OnuCmdCodec {

	public SaveConfigCommand2() {
	}

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean cmdBean = new CmdBean();
			cmdBean.setCmdId(CommandType.EG_SET_SAVE_DB.ordinal());
			cmdBean.setCmdName(CommandType.EG_SET_SAVE_DB.toString());
			cmdBean.setFlags(0x30202);
			cmdBean.setTimeout(17 * 1000);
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
		return "save";
	}

	@Override
	public HashMap<String, Object> parseResponse(String responsedata)
			throws ParseException {

		/*
		 * # save
		 * config saved
		 * #
		 */
		HashMap<String, Object> result = new HashMap<>();
		// An empty or null reply throws instead of returning a result.
		if (TextUtils.isEmpty(responsedata)) {
			throw new ParseException("没有返回值", 0);
		}

		// Matches the "config saved" line shown above, and it wins if "FAIL" also appears. Any
		// other non-empty reply gives an empty map, so a missing key_exec_result means the outcome
		// is unknown.
		if (responsedata.contains("config saved")) {
			result.put("key_exec_result", true);
		} else if (responsedata.contains("FAIL")) {
			result.put("key_exec_result", false);
			result.put("key_exec_failed_detail", responsedata);
		}

		return result;
	}
}
