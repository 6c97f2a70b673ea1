/*
 * Reads which partition is active. buildCommand always sends "active show", whatever the
 * parameters. parseResponse scans the reply for the "Active:" line and stores the matching PON
 * type under key_param_broadcom_partition. register adds this object to a CmdRepository as both
 * parser and composer.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class ActiveShowCmd implements OnuCmdCodec {
	@Override
	public String buildCommand(Map<String, Object> paramMap) {
		return "active show";
	}

	public void register(CmdRepository cmdRepo) throws Exception {
		if (cmdRepo != null) {
			CmdBean cmdBean = new CmdBean();
			cmdBean.setId(CommandType.EG_GET_ACTIVE_SHOW
					.ordinal());
			cmdBean.setName(CommandType.EG_GET_ACTIVE_SHOW
					.toString());
			// CMD_ATTR_GPON | CMD_ATTR_EPON | CMD_ATTR_CONFIG | CMD_ATTR_GET
			cmdBean.setAttr(197121);
			cmdBean.setTimeout(17000);

			cmdBean.setParser(this);
			cmdBean.setComposer(this);
			try {
				cmdRepo.addCmd(cmdBean);
			} catch (Exception e) {
				throw new Exception(e.toString() + ":" + cmdBean.getName());
			}
		}
	}

	@Override
	public HashMap<String, Object> parseResponse(String response)
			throws ParseException {
		String activePartition = null;
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (TextUtils.isEmpty(response))
			throw new ParseException("命令没有返回", 0);
		// Only the first line containing "Active:" is examined, and the loop breaks there even
		// when the value names neither type, which leaves the map empty. GPON is tested first, so
		// a value containing both names yields GPON.
		String[] respLines = response.split("\r\n");
		for (String line : respLines) {
			if (TextUtils.isEmpty(line))
				continue;

			if (line.contains("Active:")) {
				activePartition = CommandResultParser2.splitValue(line, ":");
				if (!TextUtils.isEmpty(activePartition)) {
					if (activePartition.contains("GPON")) {
						map.put("key_param_broadcom_partition",
								OnuState.PonType.GPON);
					} else if (activePartition.contains("EPON")) {
						map.put("key_param_broadcom_partition",
								OnuState.PonType.EPON);
					}
				}
				break;
			}

		}
		return map;
	}

}
