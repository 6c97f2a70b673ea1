/*
 * Asks the device for its TR-069 status and folds the reply into an ItmsStatus built from three
 * states: inform progress, configuration issue result and connection request. parse reads
 * key:value lines and matches both keys and values by substring. A later line for the same key
 * overwrites an earlier one. format ignores its arguments, and register sets no timeoutMs.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

class Tr069StatusCommand implements ValueCodec {
    public void register(CommandSession commandSession) {
        CommandPrompt command = new CommandPrompt();
        command.type = OnuCommand.EG_GET_TR069_STATUS.ordinal();
        command.name = OnuCommand.EG_GET_TR069_STATUS.toString();
        command.priority = 196608;
        command.parser = this;
        commandSession.addCommand(command);
    }

    @Override
    public String format(Object... objects) {
        return "sendcmd 71 othertest tr069test showtr069status";
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        // These defaults survive when the reply lacks the matching line or when its value fits no
        // branch.
        ItmsStatus.InformState informState = ItmsStatus.InformState.NO_REPORT_GATEWAY_IS_BOOTING;
        ItmsStatus.IssueResult issueResult = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
        ItmsStatus.ConnReqState connReqState = ItmsStatus.ConnReqState.NO_REMOTE_REQ;
        if (TextUtils.isEmpty(s)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = s.split("\r\n");
        for (String line : lines) {
            // Only the text between the first and second colon is read as the value, and lines
            // without a colon are skipped.
            String[] temp = line.split(":");
            if (temp.length > 1) {
                if (temp[0].contains("ConnectStatus")) {
                    if (temp[1].contains("NOT_CONN")) {
                        connReqState = ItmsStatus.ConnReqState.NO_REMOTE_REQ;
                    } else if (temp[1].contains("CONN_CANCEL")) {
                        connReqState = ItmsStatus.ConnReqState.SESSION_INT;
                    } else if (temp[1].contains("CONN_SUCC")) {
                        connReqState = ItmsStatus.ConnReqState.CONN_REQ_SUCCESS;
                    }
                } else if (temp[0].contains("InformStatus")) {
                    // A NOT_START value that also holds ISSTARTING leaves the state unchanged.
                    // Otherwise the reason words choose the state, and a reason not listed leaves
                    // it as it was.
                    if (temp[1].contains("NOT_START")) {
                        if (!temp[1].contains("ISSTARTING")) {
                            if ((temp[1].contains("NO_REASON"))) {
                                informState = ItmsStatus.InformState.UNKNOWN_ERROR;
                            } else if ((temp[1].contains("NO_TR069_WAN"))) {
                                informState = ItmsStatus.InformState.NO_REPORT_NO_REMOTE_WAN_CONN;
                            } else if ((temp[1].contains("TR069_WAN_NOTON"))) {
                                informState = ItmsStatus.InformState.NO_REPORT_REMOTE_WAN_IS_INVALID;
                            } else if ((temp[1].contains("NO_TR069_DNS"))) {
                                informState = ItmsStatus.InformState.NO_REPORT_WAN_DNS_IS_NULL;
                            } else if ((temp[1].contains("NO_ACS_INFO"))) {
                            }
                        }
                    } else if (temp[1].contains("INFORMING")) {
                        // INFORMING is tested before FAIL and SUCC, so a value that holds both
                        // INFORMING and FAIL counts as REPORTING.
                        informState = ItmsStatus.InformState.REPORTING;
                    } else if (temp[1].contains("FAIL")) {
                        // Reasons are checked in the order NORESPONSE, CANCEL, AUTH_FAIL,
                        // DNS_FAIL. For FAIL_AUTH_FAIL the first two miss and AUTH_FAIL gives
                        // NO_REPORT_INVALID_ACS_CONFIG, while a FAIL value with no known reason
                        // keeps the earlier state.
                        if ((temp[1].contains("NORESPONSE"))) {
                            informState = ItmsStatus.InformState.REPORTED_NO_RESPONSE;
                        } else if (temp[1].contains("CANCEL")) {
                            informState = ItmsStatus.InformState.SESSION_INTERRUPT;
                        } else if (temp[1].contains("AUTH_FAIL")) {
                            informState = ItmsStatus.InformState.NO_REPORT_INVALID_ACS_CONFIG;
                        } else if (temp[1].contains("DNS_FAIL")) {
                            informState = ItmsStatus.InformState.NO_REPORT_ACS_RESOLVE_FAIL;
                        }
                    } else if (temp[1].contains("SUCC")) {
                        // SUCC is the last test, so a value such as FAIL_SUCC is taken by the FAIL
                        // branch first.
                        informState = ItmsStatus.InformState.REPORTED_SUCCESS;
                    }
                } else if (temp[0].contains("ServiceStatus")) {
                    // SETCONFIG_SUCCESS does not contain SETCONFIG_START, so for a value holding
                    // one of the four known words, the order of these tests does not change the
                    // outcome.
                    if (temp[1].contains("SETCONFIG_START")) {
                        issueResult = ItmsStatus.IssueResult.ITMS_IS_ISSUING_CONFIG;
                    } else if (temp[1].contains("SETCONFIG_SUCCESS")) {
                        issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_SUCCESS;
                    } else if (temp[1].contains("SETCONFIG_FAIL")) {
                        issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_FAIL;
                    } else if (temp[1].contains("NO_RESULT")) {
                        issueResult = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
                    }
                }
            }
        }
        return (V) new ItmsStatus(informState, issueResult, connReqState);
    }
}
