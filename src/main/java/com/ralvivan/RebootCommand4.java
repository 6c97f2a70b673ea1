package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a bare "reboot" with a 17 second timeout and reads no parameters.
 */
class RebootCommand4 implements OnuCmdCodec {

	public RebootCommand4() {
	}

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean cmdBean = new CmdBean();
			cmdBean.setCmdId(CommandType.EG_REBOOT.ordinal());
			cmdBean.setCmdName(CommandType.EG_REBOOT.toString());
			cmdBean.setFlags(0x30202);
			cmdBean.setTimeout(17 * 1000);
			cmdBean.setSender(this);
			cmdBean.setCodec(this);
			try {
				repository.addCmd(cmdBean);
			} catch (Exception e) {
				throw new Exception(e.toString()
						+ ":" + cmdBean.getDescription());
			}
		}
	}

	@Override
	public String buildCommand(Map<String, Object> params) {
		return "reboot";
	}

	/**
	 * The reply is never parsed, so callers always get null and must not read from it.
	 */
	@Override
	public HashMap<String, Object> parseResponse(String responsedata)
			throws ParseException {
		return null;
	}
}
