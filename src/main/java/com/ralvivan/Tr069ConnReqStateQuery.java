/*
 * Registers a command that reads the connection-request state of the TR-069 client and maps its
 * reply onto OnuStates.RemoteRequestState under key_param_tr069_conn_state. A null or empty reply
 * throws ParseException; otherwise the key is always set.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Result: Hashmap with String[key_param_tr069_conn_state:OnuStates.RemoteRequestState]
 */

class Tr069ConnReqStateQuery implements OnuCmdCodec {


	/**
	 * Push get remote request state command into repository
	 */
	 public void register(CmdRepository cmds) throws Exception {
		 if (cmds != null) {
			 CmdBean cmd = new CmdBean();
			 cmd.setCommandId(CommandType.EG_GET_TR069_STATUS_CONNREQSTATE.ordinal());
			 cmd.setCommandName(CommandType.EG_GET_TR069_STATUS_CONNREQSTATE.toString());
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
		return "mdm getpv InternetGatewayDevice.X_BROADCOM_COM_AppCfg.Tr69cCfg.ConnReqState";
	}

	@Override
	public HashMap<String, Object> parseResponse(String respond) throws ParseException {
		HashMap<String, Object> hashmap=new HashMap<String, Object>();
		if (!TextUtils.isEmpty(respond)) {
			String[] tmp_str=respond.split("\r\n");
			// Kept when no trimmed line names any of the three states.
			OnuStates.RemoteRequestState requestState = OnuStates.RemoteRequestState.NO_REMOTE_REQ;
			for (String string : tmp_str) {
				if (!TextUtils.isEmpty(string = string.trim())) {
					// Lines are checked in order, and the first one matching any marker decides.
					// Within a line CONN_REQ_SUCCESS is tested before CONN_REQ_FAIL and
					// SESSION_INT, so a line holding two markers reports the one tested first.
					if (string.contains("CONN_REQ_SUCCESS")) {
						requestState = OnuStates.RemoteRequestState.CONN_REQ_SUCCESS;
						break;
					} else if (string.contains("CONN_REQ_FAIL")) {
						requestState = OnuStates.RemoteRequestState.CONN_REQ_FAIL;
						break;
					} else if (string.contains("SESSION_INT")) {
						requestState = OnuStates.RemoteRequestState.SESSION_INT;
						break;
					}
				}
			}
			hashmap.put("key_param_tr069_conn_state", requestState);
		}else {
			throw new ParseException("命令没有返回", 0);
		}
		return hashmap;
	}

}
