package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class AcsRegisterCommand4 implements OnuCmdCodec {

	public AcsRegisterCommand4() {
	}

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean cmdBean = new CmdBean();
			cmdBean.setCmdId(CommandType.EG_SET_ACS_REGISTE.ordinal());
			cmdBean.setCmdName(CommandType.EG_SET_ACS_REGISTE.toString());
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
		String loid = "";
		String pwd = "";
		// Both keys must be present or this throws. If either value is blank after trimming, a
		// bare "register" is sent with no arguments.
		if (params != null && params.containsKey("key_param_epon_loid")
				&& params.containsKey("key_param_onu_loid_pwd")) {
			loid = (String) params.get("key_param_epon_loid");
			pwd = (String) params.get("key_param_onu_loid_pwd");

			// Values are trimmed first, so " abc " goes out as "abc". A null value throws here.
			loid = loid.trim();
			pwd = pwd.trim();

			if (TextUtils.isEmpty(loid) || TextUtils.isEmpty(pwd)) {
				return "register";
			}

		} else {
			throw new RuntimeException("参数为空或没有loid/pwd");
		}
		return String.format("register %s %s", checkParam(loid),
				checkParam(pwd));
	}

	/**
	 * Rejects any ISO control character, such as CR or LF, which would otherwise split the single
	 * register line. Null passes through unchanged.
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
		return CommandResultParser2.parseArrowResult(responsedata);
	}
}
