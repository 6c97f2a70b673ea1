/*
 * Builds the fixed TR-069 status query and maps its ConnectStatus, InformStatus and ServiceStatus
 * lines onto OnuStates values. All three keys are seeded with defaults before the scan, so the
 * returned map always has them, even when the reply lacks those lines. Each matching line
 * overwrites its key, so with repeated lines the last one wins. A value matching no known token
 * rewrites the state carried from an earlier line, or the default.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class Tr069StatusCommand2 implements OnuCmdCodec {
    Tr069StatusCommand2() {
    }

    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean commandParam = new CmdBean();
            commandParam.setId(CommandId.EG_GET_TR069_STATUS.ordinal());
            commandParam.setName(CommandId.EG_GET_TR069_STATUS.toString());
            commandParam.setCode(196865);
            commandParam.setParser(this);
            commandParam.setBuilder(this);
            try {
                cmdRepository.addCmd(commandParam);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + commandParam.getName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> map) {
        return "sendcmd 71 othertest tr069test showtr069status";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> map = new HashMap();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = response.split("\r\n");
        // Besides seeding the map, these locals carry the current state from line to line, which
        // is the fallback when a value is not recognised.
        OnuStates.RemoteRequestState connState = OnuStates.RemoteRequestState.NO_REMOTE_REQ;
        map.put("key_param_tr069_conn_state", connState);
        OnuStates.ReportState informState = OnuStates.ReportState.NO_REPORT_GATEWAY_IS_BOOTING;
        map.put("key_param_tr069_inform_state", informState);
        OnuStates.ItmsConfigState service = OnuStates.ItmsConfigState.ITMS_NOT_ISSUE_CONFIG;
        map.put("key_param_tr069_service_status", service);
        for (String ss : lines) {
            // The line is split on every colon, so only the first value segment is examined. Lines
            // without a colon are skipped.
            String[] strs = ss.split(":");
            if (!(strs == null || strs.length <= 1)) {
                if (strs[0].contains("ConnectStatus")) {
                    // Tokens are tested with contains in this order, and an unrecognised value
                    // keeps the current connState.
                    if (strs[1].contains("NOT_CONN")) {
                        connState = OnuStates.RemoteRequestState.NO_REMOTE_REQ;
                    } else if (strs[1].contains("CONN_CANCEL")) {
                        connState = OnuStates.RemoteRequestState.SESSION_INT;
                    } else if (strs[1].contains("CONN_SUCC")) {
                        connState = OnuStates.RemoteRequestState.CONN_REQ_SUCCESS;
                    }
                    map.put("key_param_tr069_conn_state", connState);
                } else if (strs[0].contains("InformStatus")) {
                    // A NOT_START value is refined by a reason token. If ISSTARTING also appears,
                    // or the reason is NO_ACS_INFO or unknown, the prior state is kept.
                    if (strs[1].contains("NOT_START")) {
                        if (!strs[1].contains("ISSTARTING")) {
                            if (strs[1].contains("NO_REASON")) {
                                informState = OnuStates.ReportState.UNKNOWN_ERROR;
                            } else if (strs[1].contains("NO_TR069_WAN")) {
                                informState = OnuStates.ReportState.NO_REPORT_NO_REMOTE_WAN_CONN;
                            } else if (strs[1].contains("TR069_WAN_NOTON")) {
                                informState = OnuStates.ReportState.NO_REPORT_REMOTE_WAN_IS_INVALID;
                            } else if (strs[1].contains("NO_TR069_DNS")) {
                                informState = OnuStates.ReportState.NO_REPORT_WAN_DNS_IS_NULL;
                            } else if (strs[1].contains("NO_ACS_INFO")) {
                                // state stays unchanged
                            }
                        }
                    } else if (strs[1].contains("INFORMING")) {
                        // INFORMING is tested before FAIL and SUCC. Because NOT_START comes first,
                        // a value holding both NOT_START and SUCC never reaches the SUCC test.
                        informState = OnuStates.ReportState.REPORTING;
                    } else if (strs[1].contains("FAIL")) {
                        // NORESPONSE and CANCEL are tested before AUTH_FAIL and DNS_FAIL. A FAIL
                        // value matching none of them keeps the prior state, and it is never
                        // treated as SUCC.
                        if (strs[1].contains("NORESPONSE")) {
                            informState = OnuStates.ReportState.REPORTED_NO_RESPONSE;
                        } else if (strs[1].contains("CANCEL")) {
                            informState = OnuStates.ReportState.SESSION_INTERRUPT;
                        } else if (strs[1].contains("AUTH_FAIL")) {
                            informState = OnuStates.ReportState.NO_REPORT_INVALID_ACS_CONFIG;
                        } else if (strs[1].contains("DNS_FAIL")) {
                            informState = OnuStates.ReportState.NO_REPORT_ACS_RESOLVE_FAIL;
                        }
                    } else if (strs[1].contains("SUCC")) {
                        informState = OnuStates.ReportState.REPORTED_SUCCESS;
                    }
                    map.put("key_param_tr069_inform_state", informState);
                } else if (strs[0].contains("ServiceStatus")) {
                    // Tested in this order. NO_RESULT resets to the default, and an unknown value
                    // keeps the current state.
                    if (strs[1].contains("SETCONFIG_START")) {
                        service = OnuStates.ItmsConfigState.ITMS_IS_ISSUING_CONFIG;
                    } else if (strs[1].contains("SETCONFIG_SUCCESS")) {
                        service = OnuStates.ItmsConfigState.ITMS_ISSUED_SUCCESS;
                    } else if (strs[1].contains("SETCONFIG_FAIL")) {
                        service = OnuStates.ItmsConfigState.ITMS_ISSUED_FAIL;
                    } else if (strs[1].contains("NO_RESULT")) {
                        service = OnuStates.ItmsConfigState.ITMS_NOT_ISSUE_CONFIG;
                    }
                    map.put("key_param_tr069_service_status", service);
                }
            }
        }
        // Always returns the three state keys, even when every line was skipped.
        return map;
    }
}
