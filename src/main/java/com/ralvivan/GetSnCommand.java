/*
 * Reads the GPON SN: register files it as G_GET_SN with attribute 66049 (GPON, CONFIG and GET
 * bits), buildCommand sends a fixed query, and parseResponse returns the text between "get tag:"
 * and "tag end", passed through OnuResultParser.hexToString, under key_param_gpon_sn.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取sn<br>
 * ---
 * setmac 2 2177<br>
 */
class GetSnCommand implements OnuCmdCodec {
	public void register(CmdRepository cmdRepo) throws Exception {
		if (cmdRepo != null) {
			// 拼装命令
			CmdBean cmdBean = new CmdBean();
			cmdBean.setId(CommandId.G_GET_SN.ordinal());
			cmdBean.setName(CommandId.G_GET_SN.toString());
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
		return "setmac 2 2177";
	}

	@Override
	public HashMap<String, Object> parseResponse(String respStr) throws ParseException {
		HashMap<String, Object> result = new HashMap<String, Object>();
		if (TextUtils.isEmpty(respStr)) {
			throw new ParseException("命令没有返回", 0);
		}
		// CRLF pairs are deleted rather than replaced by spaces, and the slice is not trimmed
		// before conversion.
		respStr = respStr.replace("\r\n", "");
		String startTxtTag = "get tag:";
		String endTxtTag = "tag end";
		int pos1, pos2;
		String sn;
		pos1 = respStr.indexOf(startTxtTag);
		pos2 = respStr.indexOf(endTxtTag);

		// A missing marker yields an empty map; an end marker before the start marker makes
		// substring throw.
		if (pos1 > -1 && pos2 > -1) {
			sn = respStr.substring(pos1 + startTxtTag.length(), pos2);
			result.put("key_param_gpon_sn", OnuResultParser.hexToString(sn));
		}
		return result;
	}

}
