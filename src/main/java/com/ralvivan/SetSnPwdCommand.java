/*
 * Writes the GPON SN password: registered as G_SET_SN_PWD with attribute 66050 and timeout 17000,
 * it builds "setmac 1 2178" with the trimmed key_param_gpon_sn_pwd value appended when that value
 * is not blank, and checks the reply with OnuResultParser.parseSuccess.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置sn校验码<br>
 * ---<br>
 * setmac 1 2178 相关参数
 */
class SetSnPwdCommand implements OnuCmdCodec {
	public void register(CmdRepository cmdRepo) throws Exception {
		if (cmdRepo != null) {
			// 拼装命令
			CmdBean cmdBean = new CmdBean();
			cmdBean.setId(CommandId.G_SET_SN_PWD.ordinal());
			cmdBean.setName(CommandId.G_SET_SN_PWD.toString());
			cmdBean.setAttr(66050);
			cmdBean.setTimeout(17000);
			cmdBean.setCommandBuilder(this);
			cmdBean.setResponseParser(this);
			try {
				cmdRepo.addCmd(cmdBean);
			} catch (Exception e) {
				throw new Exception(e.toString() + ":" + cmdBean.getName());
			}
		}
	}

	@Override
	public String buildCommand(Map<String, Object> paramMap) {
		String format = "setmac 1 2178";
		// The key must be present even though a blank value is allowed; a missing map or key
		// throws RuntimeException.
		if (paramMap == null || !paramMap.containsKey("key_param_gpon_sn_pwd")) {
			throw new RuntimeException("参数为空sn pwd");
		}
		String pwd = (String) paramMap.get("key_param_gpon_sn_pwd");
		// A null value throws here. After trimming, only a non-empty value is
		// appended, so "" sends the bare "setmac 1 2178".
		pwd = pwd.trim();
		if (pwd.length() > 0) {
			format = "setmac 1 2178 %s";
			return String.format(format, pwd);
		}
		return String.format(format);
	}

	@Override
	public HashMap<String, Object> parseResponse(String respStr) throws ParseException {
		// All three SN setters share this parser, so success is judged the same way for each of
		// them.
		return OnuResultParser.parseSuccess(respStr);
	}

}
