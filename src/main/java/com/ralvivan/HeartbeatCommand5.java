/*
 * Registers the heartbeat command with code 196608, and this object serves as both its builder and
 * its response parser. The command sent is a lone carriage return, and every response goes to
 * OnuResultParser.parseFailure.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class HeartbeatCommand5 implements OnuCmdCodec {

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean bean = new CmdBean();
			bean.setCommandId(CommandId.EG_HEARTBEAT.ordinal());
			bean.setCommandName(CommandId.EG_HEARTBEAT.toString());
			bean.setCommandCode(196608);
			bean.setResponseParser(this);
			bean.setCommandBuilder(this);

			try {
				repository.addCmd(bean);
			} catch (Exception e) {
				// Rethrows any repository failure as a plain Exception whose message has the
				// command name added, so the log shows which registration failed.
				throw new Exception(e.toString() + ":" + bean.getCommandName());
			}
		}
	}

	@Override
	public String buildCommand(Map<String, Object> params) {
		return "\r";
	}

	@Override
	public HashMap<String, Object> parseResponse(String response)
			throws ParseException {
		return OnuResultParser.parseFailure(response);
	}
}
