/*
 * Registers a command that reads the user-info result code from the device and maps it onto
 * OnuStates.ItmsConfigState under key_param_tr069_service_status. A null or empty reply throws
 * ParseException.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Result: HashMap with String[key_param_tr069_service_status:OnuStates.ItmsConfigState]
 */

class Tr069ServiceStatusQuery implements OnuCmdCodec {


	/**
	 * Push get tr069 service status command into repository
	 */
	public void register(CmdRepository cmds) throws Exception {
		if (cmds != null) {
			CmdBean cmd = new CmdBean();
			cmd.setCommandId(CommandType.EG_GET_TR069_STATUS_ISSUE.ordinal());
			cmd.setCommandName(CommandType.EG_GET_TR069_STATUS_ISSUE.toString());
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
		return "mdm getpv InternetGatewayDevice.X_CT-COM_UserInfo.Result";
	}

	@Override
	public HashMap<String, Object> parseResponse(String respond) throws ParseException {
		HashMap<String, Object> hashmap=new HashMap<String, Object>();
		// This default stands when a non-empty reply has no line that isNumeric accepts.
		hashmap.put("key_param_tr069_service_status", OnuStates.ItmsConfigState.ITMS_NOT_ISSUE_CONFIG);
		
		if (!TextUtils.isEmpty(respond)) {
			String[] tmp_str = respond.split("\r\n");
			for (String string : tmp_str) {
				// Only the first trimmed line accepted as numeric is read; the break after the
				// switch ends the scan.
				if (CommandResultParser2.isNumeric((string = string.trim()))) {
					// Code 1 maps to issued, 0 to issuing and 99 to not issued; any other number,
					// such as 2, maps to ITMS_ISSUED_FAIL.
					switch (Integer.parseInt(string)) {
					case 1:
						hashmap.put("key_param_tr069_service_status", OnuStates.ItmsConfigState.ITMS_ISSUED_SUCCESS);
						break;
					case 0:
						hashmap.put("key_param_tr069_service_status", OnuStates.ItmsConfigState.ITMS_IS_ISSUING_CONFIG);
						break;
					case 99:
						hashmap.put("key_param_tr069_service_status", OnuStates.ItmsConfigState.ITMS_NOT_ISSUE_CONFIG);
						break;

					default:
						hashmap.put("key_param_tr069_service_status", OnuStates.ItmsConfigState.ITMS_ISSUED_FAIL);
						break;
					}
					break;
				}
			}
		}else {
			throw new ParseException("命令没有返回", 0);
		}
		return hashmap;
	}

}
