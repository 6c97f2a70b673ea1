/*
 * Registers the heartbeat command, whose request is only a carriage return and whose reply
 * CommandResultParser2.parseArrowResult turns into the result map. An addCmd failure is rethrown
 * with the command name appended, and a null repository registers nothing.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class HeartbeatQuery implements OnuCmdCodec {

	public void register(CmdRepository cmds) throws Exception {
		if (cmds != null) {
			CmdBean cmd = new CmdBean();
			cmd.setCommandId(CommandType.EG_HEARTBEAT.ordinal());
			cmd.setCommandName(CommandType.EG_HEARTBEAT.toString());
			cmd.setAttr(196608);
			cmd.setParser(this);
			cmd.setBuilder(this);
			try {
				cmds.addCmd(cmd);
			} catch (Exception e) {
				throw new Exception(e.toString() + ":" + cmd.getCommandName());
			}
		}

	}

	@Override
	public String buildCommand(Map<String, Object> param) {
		return "\r";
	}

	@Override
	public HashMap<String, Object> parseResponse(String respond) throws ParseException {
		return CommandResultParser2.parseArrowResult(respond);
	}

}
