package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class Tr069RequestPasswordCommand2 implements OnuCmdCodec {
	public static final String TAG = Tr069RequestPasswordCommand2.class
			.getSimpleName();

	public Tr069RequestPasswordCommand2() {
	}

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean cmdBean = new CmdBean();
			cmdBean.setCmdId(CommandType.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD
							.ordinal());
			cmdBean.setCmdName(CommandType.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD
							.toString());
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
		if (params != null
				&& params.containsKey("key_param_tr069_request_pwd")) {
			password = (String) params.get("key_param_tr069_request_pwd");
			// The "itms" check runs first: any value containing it becomes exactly "itms", e.g.
			// "itms123" gives "itms". Otherwise a value containing "rms" becomes "rms". Anything
			// else is sent as given, and a null value throws here.
			if (password.contains("itms")) {
				password = "itms";
			} else if (password.contains("rms")) {
				password = "rms";
			}
		} else {
			throw new RuntimeException("参数信息不全");
		}
		return String.format(
				"mdm setpv InternetGatewayDevice.ManagementServer.ConnectionRequestPassword %s",
				checkParam(password));
	}

	/**
	 * Control characters and whitespace are rejected so the password cannot break the mdm
	 * command line.
	 */
	private static String checkParam(String value) {
		if (value != null) {
			for (int i = 0; i < value.length(); i++) {
				if (Character.isISOControl(value.charAt(i))) {
					throw new RuntimeException("参数包含控制字符");
				}
				if (Character.isWhitespace(value.charAt(i))) {
					throw new RuntimeException("参数包含非法字符");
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
