/*
 * Writes the GPON SN prefix: registered as G_SET_SN_PREFIX with attribute 66050 and timeout 17000,
 * it appends the key_param_gpon_sn_prefix value to "setmac 1 2176" and leaves reply checking to
 * OnuResultParser.parseSuccess.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置sn前缀<br>
 * ---<br>
 * setmac 1 2176 相关参数 <br>
 */
class SetSnPrefixCommand implements OnuCmdCodec {
	public void register(CmdRepository cmdRepo) throws Exception {
		if (cmdRepo != null) {
			// 拼装命令
			CmdBean cmdBean = new CmdBean();
			cmdBean.setId(CommandId.G_SET_SN_PREFIX.ordinal());
			cmdBean.setName(CommandId.G_SET_SN_PREFIX.toString());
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
		String format = "setmac 1 2176 %s";
		// A missing map or key throws RuntimeException without logging; the value is inserted as
		// given, without the trimming the SN password setter applies.
		if (paramMap == null || !paramMap.containsKey("key_param_gpon_sn_prefix")) {
			throw new RuntimeException("参数为空sn prefix");
		}
		return String.format(format, (String) paramMap.get("key_param_gpon_sn_prefix"));
	}

	@Override
	public HashMap<String, Object> parseResponse(String respStr) throws ParseException {
		return OnuResultParser.parseSuccess(respStr);
	}

}
