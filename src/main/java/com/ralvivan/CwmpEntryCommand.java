/*
 * Queues "tcapi show Cwmp_Entry" and turns its AcsConnStatus and Inform_Status lines into an
 * ItmsStatus. The result carries an inform state and a connection-request state, and its issue
 * result is left null. Both states start from defaults, and every matching line overwrites them,
 * so the last occurrence of each key wins. An empty reply throws ParseException.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

class CwmpEntryCommand implements ValueCodec{
    public void register(CommandSession commandSession) {
        if(commandSession!=null){
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_ENTRY_CWMP.ordinal();
            command.name = PonCommandType.EG_GET_ENTRY_CWMP.toString();
            command.priority = 196608;
            command.timeoutMs = 17000 ;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "tcapi show Cwmp_Entry";
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        // These defaults are returned when the matching line is absent: ACS resolve failure for
        // the inform state and no remote request for the connection-request state.
        ItmsStatus.InformState informState = ItmsStatus.InformState.NO_REPORT_ACS_RESOLVE_FAIL;
        ItmsStatus.ConnReqState connReqState = ItmsStatus.ConnReqState.NO_REMOTE_REQ;
        if(TextUtils.isEmpty(s)){
            throw new ParseException("命令没有返回", 0);
        }
        String[] result = s.split("\r\n");

        for (String str : result) {
            str = str.trim();
            if(!TextUtils.isEmpty(str)) {
                // Reset for each line so that one line's code never carries over to the next.
                int stateCode = 999;
                String state = "";
                if (str.contains("AcsConnStatus")) {
                    state = CommandResultParser.getValue(str);
                    stateCode = 999; // 999:非正常状态，统一视为NO_REMOTE_REQ，没有远程请求,只要出错就统一为无请求
                    if (!TextUtils.isEmpty(state)) {
                        // A value that is not a decimal integer, for example "abc", throws an
                        // unchecked NumberFormatException rather than ParseException.
                        stateCode = Integer.parseInt(state);
                    }
                    // For example, AcsConnStatus=2 gives CONN_REQ_SUCCESS, while 0, 3 or an empty
                    // value (999) give NO_REMOTE_REQ.
                    switch (stateCode) {
                        case 1:
                            connReqState = ItmsStatus.ConnReqState.SESSION_INT; // 会话中断
                            break;
                        case 2:
                            connReqState = ItmsStatus.ConnReqState.CONN_REQ_SUCCESS; // 连接请求成功
                            break;
                        default: // 非正常状态
                            connReqState = ItmsStatus.ConnReqState.NO_REMOTE_REQ;
                    }
                    // These continue with the next line, so an Inform_Status line after this one
                    // is still read. CONN_REQ_FAIL text overrides the numeric state.
                    if (str.contains("CONN_REQ_SUCCESS")) { // 连接请求成功
                        continue;
                    } else if (str.contains("CONN_REQ_FAIL")) { // 连接请求失败
                        connReqState = ItmsStatus.ConnReqState.CONN_REQ_FAIL;
                        continue;
                    } else if (str.contains("SESSION_INT")) { // 会话中断
                        continue;
                    }
                } else if (str.contains("Inform_Status")) {
                    state = CommandResultParser.getValue(str);
                    stateCode = 999; // 999:非正常状态，统一为其他错误
                    if (!TextUtils.isEmpty(state)) {
                        stateCode = Integer.parseInt(state);
                    }
                    // For example, Inform_Status=8 gives REPORTED_SUCCESS, while 9 or an empty
                    // value (999) give UNKNOWN_ERROR rather than the initial default.
                    switch (stateCode) {
                        case 0:
                            informState = ItmsStatus.InformState.NO_REPORT_GATEWAY_IS_BOOTING;// "等待CPE开机"
                            break;
                        case 1:
                            informState = ItmsStatus.InformState.NO_REPORT_NO_REMOTE_WAN_CONN;// "无远程WAN连接"
                            break;
                        case 2:
                            informState = ItmsStatus.InformState.NO_REPORT_REMOTE_WAN_IS_INVALID;// "远程WAN连接无效"
                            break;
                        case 3:
                            informState = ItmsStatus.InformState.NO_REPORT_WAN_DNS_IS_NULL;// "WAN DNS为空"
                            break;
                        case 4:
                            informState = ItmsStatus.InformState.NO_REPORT_INVALID_ACS_CONFIG;// "无效ACS配置"
                            break;
                        case 5:
                            informState = ItmsStatus.InformState.NO_REPORT_ACS_RESOLVE_FAIL;// "ACS域名解析异常"
                            break;
                        case 6:
                            informState = ItmsStatus.InformState.REPORTED_NO_RESPONSE;// "已上报网管没回应"
                            break;
                        case 7:
                            informState = ItmsStatus.InformState.SESSION_INTERRUPT;// "会话中断"
                            break;
                        case 8:
                            informState = ItmsStatus.InformState.REPORTED_SUCCESS;// "上报成功"
                            break;
                        default: // 其他错误
                            informState = ItmsStatus.InformState.UNKNOWN_ERROR;
                            break;
                    }
                }
            }
        }

        // The constructor arguments are the inform state, the issue result (null here) and the
        // connection-request state, in that order.
        return (V)new ItmsStatus(informState,null,connReqState);
    }

}
