/*
 * Registers the base-MAC query. The query sends the fixed line "prolinecmd macshow" and ignores
 * its parameters, then pulls a MAC out of the reply and stores it under key_param_epon_mac.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class BaseMacCommand6 implements OnuCmdCodec {

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean cmdBean = new CmdBean();
			cmdBean.setId(
					CmdId.E_GET_BASE_MAC.ordinal());
			cmdBean.setName(
					CmdId.E_GET_BASE_MAC.toString());
			cmdBean.setCmdType(0x00020201);

			cmdBean.setCommandBuilder(this);
			cmdBean.setResponseParser(this);

			repository.addCmd(cmdBean);
		}
	}

	@Override
	public String buildCommand(Map<String, Object> param) {
		return "prolinecmd macshow";
	}

	@Override
	public HashMap<String, Object> parseResponse(String response) throws ParseException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// A null or empty reply is a ParseException at offset 0. Any other text goes to
		// extractMac, and its result is stored as returned.
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		}
		String mac = CmdResultParser.extractMac(response);
		map.put("key_param_epon_mac", mac);
		return map;
	}

}
