/*
 * Writes the GPON SN: register files it as G_SET_SN with attribute 66050 (0x10000 + 0x200 + 2, the
 * GPON, CONFIG and SET bits) and timeout 17000, buildCommand appends the key_param_gpon_sn value
 * to "setmac 1 2177", and parseResponse defers to OnuResultParser.parseSuccess.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置SN<br>
 * ---<br>
 * setmac 1 2177 
 */
class SetSnCommand implements OnuCmdCodec {
	private static final String TAG = SetSnCommand.class.getSimpleName();

	public void register(CmdRepository cmdRepo) throws Exception {
		if (cmdRepo != null) {
			// 拼装命令
			CmdBean cmdBean = new CmdBean();
			cmdBean.setId(CommandId.G_SET_SN.ordinal());
			cmdBean.setName(CommandId.G_SET_SN.toString());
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
		String format = "setmac 1 2177 %s";
		// A missing map or key is logged and thrown as RuntimeException; a present value is
		// inserted as given, without trimming.
		if (paramMap == null || !paramMap.containsKey("key_param_gpon_sn")) {
			DebugLogger.logError(TAG, "没有找到设置的gpon sn参数值");
			throw new RuntimeException("没有找到设置的gpon sn参数值");
		}
		return String.format(format, (String) paramMap.get("key_param_gpon_sn"));
	}

	@Override
	public HashMap<String, Object> parseResponse(String respStr) throws ParseException {
		return OnuResultParser.parseSuccess(respStr);
	}

}
