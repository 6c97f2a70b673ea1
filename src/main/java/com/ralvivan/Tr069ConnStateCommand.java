/*
 * Registers a command that sends "tcapi show Cwmp_Entry" and reports two states from the reply.
 * The first is the ACS connection-request state, under key_param_tr069_conn_state. The second is
 * the inform status, under key_param_tr069_inform_state. parseResponse trims each line, maps the
 * number on the AcsConnStatus line to a RemoteRequestState and the number on the Inform_Status
 * line to a ReportState, using fixed switch tables. Both keys are always written once the reply is
 * non-empty.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.OnuStates.RemoteRequestState;
import com.ralvivan.OnuStates.ReportState;
import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class Tr069ConnStateCommand implements OnuCmdCodec {
    public void register(CmdRepository repository) throws Exception {
        if (repository != null) {
            CmdBean cmdTr069ServiceStatus = new CmdBean();
            cmdTr069ServiceStatus.setCmdId(CmdId.EG_GET_ENTRY_CWMP.ordinal());
            cmdTr069ServiceStatus.setCmdName(CmdId.EG_GET_ENTRY_CWMP.toString());
            cmdTr069ServiceStatus.setAttr(196865);
            cmdTr069ServiceStatus.setResultParser(this);
            cmdTr069ServiceStatus.setCodec(this);
            try {
                repository.addCmd(cmdTr069ServiceStatus);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" +cmdTr069ServiceStatus.getCmdName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return "tcapi show Cwmp_Entry";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        // Defaults apply when a field is absent: UNKNOWN_ERROR for the inform state and
        // NO_REMOTE_REQ for the request state.
        ReportState state = ReportState.UNKNOWN_ERROR;
        RemoteRequestState remoteRequestState = RemoteRequestState.NO_REMOTE_REQ;
        HashMap<String, Object> result = new HashMap<>();

        if(TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] array = response.split("\r\n");
        // temp is reused for both fields. A line with no digits sets it to 999, which lands in
        // each switch's default branch.
        int temp = -1;
        // Later matching lines overwrite earlier ones, so the last AcsConnStatus and Inform_Status
        // lines decide the result.
        for(String str:array) {
            // Trimming first lets a line of only whitespace count as empty and be skipped.
            str=str.trim();
            if (!TextUtils.isEmpty(str)) {
                // AcsConnStatus is tested first, so a line carrying both names is handled only as
                // AcsConnStatus.
                if (str.contains("AcsConnStatus")) {
                    String jsonValue = CmdResultParser.extractNumber(str);
                    // Example: AcsConnStatus=2 gives CONN_REQ_SUCCESS and 1 gives SESSION_INT. A
                    // value of 0, or no digits at all, gives NO_REMOTE_REQ.
                    temp = TextUtils.isEmpty(jsonValue) ? 999 : Integer.parseInt(jsonValue);
                    switch (temp) {
                        case 1:
                            remoteRequestState = RemoteRequestState.SESSION_INT;
                            break;
                        case 2:
                            remoteRequestState = RemoteRequestState.CONN_REQ_SUCCESS;
                            break;
                        default:
                            remoteRequestState = RemoteRequestState.NO_REMOTE_REQ;
                            break;
                    }

                    // When the AcsConnStatus line also carries one of these labels, the loop
                    // moves on to the next line, so a later Inform_Status line is still read.
                    if(str.contains("CONN_REQ_SUCCESS")) {
                        continue;
                    }

                    // A CONN_REQ_FAIL label overrides whatever the number gave, replacing the
                    // state the switch just set.
                    if(str.contains("CONN_REQ_FAIL")) {
                        remoteRequestState = RemoteRequestState.CONN_REQ_FAIL;
                        continue;
                    }

                    if(str.contains("SESSION_INT")) {
                        continue;
                    }
                } else if(str.contains("Inform_Status")) {
                    //上报给网关的状态
                    String jsonValue = CmdResultParser.extractNumber(str);
                    temp = TextUtils.isEmpty(jsonValue) ? 999 : Integer.parseInt(jsonValue);

                    // Example: Inform_Status=8 gives REPORTED_SUCCESS and 6 gives
                    // REPORTED_NO_RESPONSE. Any value outside 0 to 8, including the 999 for
                    // missing digits, gives UNKNOWN_ERROR.
                    switch (temp) {
                        case 0:
                            state = ReportState.NO_REPORT_GATEWAY_IS_BOOTING;
                            break;
                        case 1:
                            state = ReportState.NO_REPORT_NO_REMOTE_WAN_CONN;
                            break;
                        case 2:
                            state = ReportState.NO_REPORT_REMOTE_WAN_IS_INVALID;
                            break;
                        case 3:
                            state = ReportState.NO_REPORT_WAN_DNS_IS_NULL;
                            break;
                        case 4:
                            state = ReportState.NO_REPORT_INVALID_ACS_CONFIG;
                            break;
                        case 5:
                            state = ReportState.NO_REPORT_ACS_RESOLVE_FAIL;
                            break;
                        case 6:
                            state = ReportState.REPORTED_NO_RESPONSE;
                            break;
                        case 7:
                            state = ReportState.SESSION_INTERRUPT;
                            break;
                        case 8:
                            state = ReportState.REPORTED_SUCCESS;
                            break;
                        default:
                            state = ReportState.UNKNOWN_ERROR;
                            break;
                    }

                }
            }
        }

        result.put("key_param_tr069_conn_state", remoteRequestState);
        result.put("key_param_tr069_inform_state", state);
        return result;
    }
}
