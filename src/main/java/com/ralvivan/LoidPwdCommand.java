package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class LoidPwdCommand implements OnuCmdCodec {
	private final static String TAG = LoidPwdCommand.class.getSimpleName();

	public LoidPwdCommand() {
	}

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean cmdBean = new CmdBean();
			cmdBean.setCmdId(CommandType.EG_SET_LOID_PWD.ordinal());
			cmdBean.setCmdName(CommandType.EG_SET_LOID_PWD.toString());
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
		String cmdstr = "";
		String loidStr = "";
		String pwdStr = "";

		// The LOID key is required and the password is optional. Without a password only "--loid"
		// is sent, e.g. "loid --loid abc". Unlike the register command, values are not trimmed.
		if (params != null && params.containsKey("key_param_epon_loid")) {
			loidStr = (String) params.get("key_param_epon_loid");
			if (params.containsKey("key_param_onu_loid_pwd")) {
				pwdStr = (String) params.get("key_param_onu_loid_pwd");
				cmdstr = String.format("loid --loid %s --password %s",
						checkParam(loidStr), checkParam(pwdStr));
			} else {
				cmdstr = String.format("loid --loid %s", checkParam(loidStr));
			}
		} else {
			DebugLogger.logError(TAG, "没有找到设置的loid参数值");
			throw new RuntimeException("没有找到设置的loid参数值");
		}
		return cmdstr;
	}

	/**
	 * Rejects ISO control characters, so neither value can add a line to the loid command. Null is
	 * returned unchanged and formats as "null".
	 */
	private static String checkParam(String value) {
		if (value != null) {
			for (int i = 0; i < value.length(); i++) {
				if (Character.isISOControl(value.charAt(i))) {
					throw new RuntimeException("参数包含控制字符");
				}
			}
		}
		return value;
	}

	@Override
	public HashMap<String, Object> parseResponse(String responsedata)
			throws ParseException {
		return CommandResultParser2.parseSuccessResult(responsedata);
	}
}
