/*
 * Registers a command that reads the TR-069 inform state and maps its reply onto
 * OnuStates.ReportState under key_param_tr069_inform_state. Each trimmed line is tested against
 * nine markers, and the method returns as soon as one matches, so only the first matching line
 * matters. A null or empty reply throws ParseException; any other reply yields a map holding
 * exactly one state.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Result: HashMap with String[key_param_tr069_inform_state:OnuStates.ReportState]
 */

class Tr069InformStateQuery implements OnuCmdCodec {


	/**
	 * Push get inform state command into repository
	 */
	public void register(CmdRepository cmds) throws Exception {
		if (cmds != null) {
			CmdBean cmd = new CmdBean();
			cmd.setCommandId(CommandType.EG_GET_TR069_STATUS_INFORM.ordinal());
			cmd.setCommandName(CommandType.EG_GET_TR069_STATUS_INFORM.toString());
			cmd.setAttr(196865);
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
		return "mdm getpv InternetGatewayDevice.X_BROADCOM_COM_AppCfg.Tr69cCfg.InformState";
	}

	@Override
	public HashMap<String, Object> parseResponse(String respond) throws ParseException {
		HashMap<String, Object> hashmap=new HashMap<String, Object>();
		if (!TextUtils.isEmpty(respond)) {
			String[] tmp_str = respond.split("\r\n");
			// Default written before the scan, so a reply with no known marker still reports
			// NO_REPORT_GATEWAY_IS_BOOTING.
			hashmap.put("key_param_tr069_inform_state", OnuStates.ReportState.NO_REPORT_GATEWAY_IS_BOOTING);
			for (String string : tmp_str) {
				if (!TextUtils.isEmpty(string = string.trim())) {
					// Markers are tried in this fixed order, so a line holding several gets the
					// earliest; for example, a line with both Auth_Fail and Inform_Success maps to
					// REPORTED_AUTH_FAIL. Matching is a case-sensitive substring search.
					if (string.contains("Invalid_WANConn")) {
						hashmap.put("key_param_tr069_inform_state", OnuStates.ReportState.NO_REPORT_NO_REMOTE_WAN_CONN);
						return hashmap;
					} else if (string.contains("WANConn_Down")) {
						hashmap.put("key_param_tr069_inform_state", OnuStates.ReportState.NO_REPORT_REMOTE_WAN_IS_INVALID);
						return hashmap;
					} else if (string.contains("Invalid_Config")) {
						hashmap.put("key_param_tr069_inform_state", OnuStates.ReportState.NO_REPORT_INVALID_ACS_CONFIG);
						return hashmap;
					} else if (string.contains("Resolve_Fail")) {
						hashmap.put("key_param_tr069_inform_state", OnuStates.ReportState.NO_REPORT_ACS_RESOLVE_FAIL);
						return hashmap;
					} else if (string.contains("DNS_NULL")) {
						hashmap.put("key_param_tr069_inform_state", OnuStates.ReportState.NO_REPORT_WAN_DNS_IS_NULL);
						return hashmap;
					} else if (string.contains("Auth_Fail")) {
						hashmap.put("key_param_tr069_inform_state", OnuStates.ReportState.REPORTED_AUTH_FAIL);
						return hashmap;
					} else if (string.contains("No_Response")) {
						hashmap.put("key_param_tr069_inform_state", OnuStates.ReportState.REPORTED_NO_RESPONSE);
						return hashmap;
					} else if (string.contains("SESSION_INT")) {
						hashmap.put("key_param_tr069_inform_state", OnuStates.ReportState.SESSION_INTERRUPT);
						return hashmap;
					} else if (string.contains("Inform_Success")) {
						hashmap.put("key_param_tr069_inform_state", OnuStates.ReportState.REPORTED_SUCCESS);
						return hashmap;
					}
				}
			}
		}else {
			throw new ParseException("命令没有返回", 0);
		}
		// Reached only when no line matched, returning the booting default.
		return hashmap;
	}

}
