/*
 * Reads the GPON SN prefix the way the SN getter does, with query "setmac 2 2176" and result key
 * key_param_gpon_sn_prefix, but logs the raw response and each parsing step.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取sn前缀<br>
 * ---<br>
 * setmac 2 2176<br>
 */
class GetSnPrefixCommand implements OnuCmdCodec {
	private static final String TAG = GetSnPrefixCommand.class.getSimpleName();

	public void register(CmdRepository cmdRepo) throws Exception {
		if (cmdRepo != null) {
			// 拼装命令
			CmdBean cmdBean = new CmdBean();
			cmdBean.setId(CommandId.G_GET_SN_PREFIX.ordinal());
			cmdBean.setName(CommandId.G_GET_SN_PREFIX.toString());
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
		return "setmac 2 2176";
	}

	@Override
	public HashMap<String, Object> parseResponse(String respStr) throws ParseException {
		HashMap<String, Object> result = new HashMap<String, Object>();
		if (TextUtils.isEmpty(respStr)) {
			throw new ParseException("命令没有返回", 0);
		}
		DebugLogger.logDebug(TAG, respStr);
		// Here CRLF becomes a space and the slice is trimmed further down, so line breaks or
		// padding around the hex text are dropped before hexToString, while breaks inside it
		// remain as spaces.
		respStr = respStr.replace("\r\n", " ");
		String startTxtTag = "get tag:";
		String endTxtTag = "tag end";
		int pos1, pos2;
		String sn;
		pos1 = respStr.indexOf(startTxtTag);
		pos2 = respStr.indexOf(endTxtTag);

		// If either marker is missing only the raw response is logged and the map is empty; an end
		// marker before the start marker makes substring throw.
		if (pos1 > -1 && pos2 > -1) {
			DebugLogger.logDebug(TAG, respStr);
			sn = respStr.substring(pos1 + startTxtTag.length(), pos2);
			DebugLogger.logDebug(TAG, "pos1:" + pos1 + ",pos2:" + pos2);
			DebugLogger.logDebug(TAG, sn);
			sn = sn.trim();
			DebugLogger.logDebug(TAG, "before decode:" + sn);
			sn = OnuResultParser.hexToString(sn);
			DebugLogger.logDebug(TAG, "SN Prefix:" + sn);
			result.put("key_param_gpon_sn_prefix", sn);
		}
		return result;
	}

}
