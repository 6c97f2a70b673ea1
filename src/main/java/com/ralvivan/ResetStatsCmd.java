/*
 * Clears the PON statistics. buildCommand always returns "ctwan resetstats", whatever the
 * parameters. parseResponse uses CommandResultParser2's success parsing. register adds this object
 * to a CmdRepository as parser and composer under EG_CLR_PON_STAT.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class ResetStatsCmd implements OnuCmdCodec {

	@Override
	public String buildCommand(Map<String, Object> params) {
		return "ctwan resetstats";
	}

	@Override
	public HashMap<String, Object> parseResponse(String response)
			throws ParseException {
		return CommandResultParser2.parseSuccessResult(response);

	}

	/**
	 * A null repository is ignored, and a failed add is rethrown with the command name appended to
	 * its message.
	 */
	public void register(CmdRepository cmdRepo) throws Exception {
		if(cmdRepo != null){
    	  CmdBean cmdBean = new CmdBean();
    	  cmdBean.setId(CommandType.EG_CLR_PON_STAT.ordinal());
    	  cmdBean.setName(CommandType.EG_CLR_PON_STAT.toString());
    	  cmdBean.setAttr(131330); // CMD_ATTR_EPON | CMD_ATTR_STATISTIC | CMD_ATTR_SET
                cmdBean.setTimeout(17000);
    	  cmdBean.setParser(this);
    	  cmdBean.setComposer(this);
			try {
				cmdRepo.addCmd(cmdBean);
			} catch (Exception e) {
				throw new Exception(e.toString() + ":"+cmdBean.getName());
			}
		}
	}
}
