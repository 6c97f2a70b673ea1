/*
 * Reads the GPON SN password: register files it as G_GET_SN_PWD with attribute 66049, buildCommand
 * sends "setmac 2 2178", and parseResponse converts the text between "get tag:" and "tag end" with
 * OnuResultParser.hexToString into key_param_gpon_sn_pwd.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取sn校验码<br>
 * ---
 * setmac 2 2178<br>
 */
class GetSnPwdCommand implements OnuCmdCodec {
	public void register(CmdRepository cmdRepo) throws Exception {
		if (cmdRepo != null) {
			// 拼装命令
			CmdBean cmdBean = new CmdBean();
			cmdBean.setId(CommandId.G_GET_SN_PWD.ordinal());
			cmdBean.setName(CommandId.G_GET_SN_PWD.toString());
			cmdBean.setAttr(66049);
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
		return "setmac 2 2178";
	}

	@Override
	public HashMap<String, Object> parseResponse(String respStr) throws ParseException {
		HashMap<String, Object> result = new HashMap<String, Object>();
		if (TextUtils.isEmpty(respStr)) {
			// An empty or null response is reported as a ParseException at offset 0, since
			// TextUtils.isEmpty treats null as empty.
			throw new ParseException("命令没有返回", 0);
		}
		respStr = respStr.replace("\r\n", "");
		String startTxtTag = "get tag:";
		String endTxtTag = "tag end";
		int pos1, pos2;
		String sn;
		pos1 = respStr.indexOf(startTxtTag);
		pos2 = respStr.indexOf(endTxtTag);

		// Without both markers the map is empty; the slice keeps any spaces because it is not
		// trimmed.
		if (pos1 > -1 && pos2 > -1) {
			sn = respStr.substring(pos1 + startTxtTag.length(), pos2);
			result.put("key_param_gpon_sn_pwd", OnuResultParser.hexToString(sn));
		}
		return result;
	}

}
