/*
 * Registers the save-configuration command, whose line is always tcapi save regardless of params,
 * with this object as builder and parser; replies go to CmdResultParser.parseHashResult.
 */
package com.ralvivan;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import com.ralvivan.support.onu.bean.CmdBean;

/**
 * 保存配置 <br>
 */
class SaveDbCommand3 implements OnuCmdCodec {

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean bean = new CmdBean();
			bean.setCmdId(CmdId.EG_SET_SAVE_DB.ordinal());
			bean.setCmdName(CmdId.EG_SET_SAVE_DB.toString());
			bean.setType(197122);
			bean.setTimeout(17000);
			bean.setCommandBuilder(this);
			bean.setResponseParser(this);
			try {
				repository.addCmd(bean);
			} catch (Exception e) {
				// Rethrows with the command name appended so a failed registration names the
				// command; the cause is not chained.
				throw new Exception(e.toString() + ":" + bean.getCmdName());
			}
		}

	}

	@Override
	public String buildCommand(Map<String, Object> params) {
		return "tcapi save";
	}

	@Override
	public HashMap<String, Object> parseResponse(String lineStr)
			throws ParseException {
		return CmdResultParser.parseHashResult(lineStr);
	}

}
