/*
 * Builds the shell line that sets the LOID password and serves as both builder and parser for that
 * command id. The epon or gpon prefix comes from the shared OnuState singleton on every build, so
 * the PON type must be set first.
 */
package com.ralvivan;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import com.ralvivan.OnuState.PonType;
import com.ralvivan.support.onu.bean.CmdBean;

/**
 * 设置Loid密码 <br>
 */
class LoidPasswordCommand implements OnuCmdCodec {

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean bean = new CmdBean();
			bean.setCmdId(CmdId.EG_SET_XPON_LOID_PASSWORD.ordinal());
			bean.setCmdName(CmdId.EG_SET_XPON_LOID_PASSWORD.toString());
			bean.setType(197122);
			bean.setTimeout(17000);
			bean.setCommandBuilder(this);
			bean.setResponseParser(this);
			try {
				repository.addCmd(bean);
			} catch (Exception e) {
				throw new Exception(e.toString() + ":" + bean.getCmdName());
			}
		}

	}

	@Override
	public String buildCommand(Map<String, Object> params) {
		if (params == null || !params.containsKey("key_param_onu_loid_pwd")) {
			throw new RuntimeException("没有找到设置的loid参数值");
		}
		// A value that is not a String throws ClassCastException here; a null value later reaches
		// the shell as 'null'.
		String loidPassword = (String) params.get("key_param_onu_loid_pwd");
		return String.format(
				"prolinecmd %sloidpwd set %s",
				(OnuState.getInstance().getPonType() == PonType.EPON ? "epon"
						: "gpon"), shellQuote(loidPassword));
	}

	/**
	 * Same quoting as the LOID command: x'y becomes 'x'\''y'.
	 */
	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	@Override
	public HashMap<String, Object> parseResponse(String lineStr)
			throws ParseException {
		return CmdResultParser.parseHashResult(lineStr);
	}

}
