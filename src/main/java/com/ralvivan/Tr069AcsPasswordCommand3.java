package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class Tr069AcsPasswordCommand3 implements OnuCmdCodec {
	public static final String TAG = Tr069AcsPasswordCommand3.class
			.getSimpleName();

	public Tr069AcsPasswordCommand3() {
	}

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean cmdBean = new CmdBean();
			cmdBean.setCmdId(CommandType.EG_SET_TR069ACS_PASSWORD.ordinal());
			cmdBean.setCmdName(CommandType.EG_SET_TR069ACS_PASSWORD.toString());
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
		String password = "";
		if (params != null && params.containsKey("key_param_tr069_acs_pwd")) {
			password = (String) params.get("key_param_tr069_acs_pwd");
			// "hgw" is checked first: any value containing it becomes "hgw", e.g. "myhgw1" gives
			// "hgw". Otherwise a value containing "cpe" becomes "cpe", and anything else is sent
			// unchanged. A null value throws here.
			if (password.contains("hgw")) {
				password = "hgw";
			} else if (password.contains("cpe")) {
				password = "cpe";
			}
		} else {
			throw new RuntimeException("参数信息不全");
		}
		return String
				.format("mdm setpv InternetGatewayDevice.ManagementServer.Password %s",
						checkParam(password));
	}

	/**
	 * Control characters are rejected so the password cannot start a new line in the mdm command.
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
