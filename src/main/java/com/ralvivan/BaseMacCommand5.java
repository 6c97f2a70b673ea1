package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class BaseMacCommand5 implements OnuCmdCodec {

	private final static String TAG = BaseMacCommand5.class.getSimpleName();

	public BaseMacCommand5() {
	}

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean cmdBean = new CmdBean();
			cmdBean.setCmdId(CommandType.EG_SET_BASE_MAC.ordinal());
			cmdBean.setCmdName(CommandType.EG_SET_BASE_MAC.toString());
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
		// The MAC may be any object, and its toString() is used. A missing map or key is logged
		// and then thrown.
		if (params != null && params.containsKey("key_param_epon_mac")) {
			String macaddr = params.get("key_param_epon_mac").toString();
			// The command gets the normalizeMacMinus result, not the caller's raw string.
			macaddr = CommandResultParser2.normalizeMacMinus(macaddr);
			return String.format("addr %s", macaddr);
		} else {
			DebugLogger.logDebug(TAG, "参数为空");
			throw new RuntimeException("参数为空");
		}
	}

	@Override
	public HashMap<String, Object> parseResponse(String responsedata)
			throws ParseException {
		return CommandResultParser2.parseSuccessResult(responsedata);
	}
}
