package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class Tr069RequestUsernameCommand2 implements OnuCmdCodec {
	public static final String TAG = Tr069RequestUsernameCommand2.class
			.getSimpleName();

	public Tr069RequestUsernameCommand2() {
	}

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean cmdBean = new CmdBean();
			cmdBean.setCmdId(CommandType.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME
							.ordinal());
			cmdBean.setCmdName(CommandType.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME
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

	/**
	 * The key must exist or this throws. Unlike the password command, the username is sent as
	 * given, with no trimming or mapping.
	 */
	@Override
	public String buildCommand(Map<String, Object> params) {
		String username = "";
		if (params != null
				&& params.containsKey("key_param_tr069_request_user")) {
			username = (String) params.get("key_param_tr069_request_user");
		} else {
			throw new RuntimeException("参数信息不全");
		}
		return String
				.format("mdm setpv InternetGatewayDevice.ManagementServer.ConnectionRequestUsername %s",
						checkParam(username));
	}

	/**
	 * Rejects ISO control characters such as CR or LF, so the username stays on one line. Null
	 * passes and formats as "null".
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
		// Replies go through parseArrowResult, the same parser the request password command uses.
		return CommandResultParser2.parseArrowResult(responsedata);
	}
}
