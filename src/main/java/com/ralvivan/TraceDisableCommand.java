/*
 * Builds the "trace telnet off" command for a host IP and port taken from the parameter map, and
 * interprets the reply with OnuResultParser.parseFailure instead of the parseSuccess used by the
 * setters. register adds a CmdBean with this object as both builder and parser.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class TraceDisableCommand implements OnuCmdCodec {

    private static final String TAG = TraceDisableCommand.class.getSimpleName();

    /**
     * Skipped for a null repository. An add failure is rethrown as Exception with the command name
     * appended to the cause's text.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
                CmdBean cmdBean = new CmdBean();
                cmdBean.setCmdId(CommandId.EG_SET_TRACE_DISABLE.ordinal());
                cmdBean.setCmdName(CommandId.EG_SET_TRACE_DISABLE.toString());
                cmdBean.setCmdMode(197122);
                cmdBean.setTimeout(17000);
                cmdBean.setRequestBuilder(this);
                cmdBean.setResponseParser(this);
                try {
                    cmdRepository.addCmd(cmdBean);
                } catch (Exception e) {
                    throw new Exception(e.toString() + ":" + cmdBean.getCmdName());
                }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {

        // The map, the IP key and the port key are checked in that order. The first one missing
        // logs a debug message and throws RuntimeException.
        if (null == params) {
            DebugLogger.logDebug(TAG, "参数为空");
            throw new RuntimeException("参数为空");
        }
        String ip = "";
        if (params.containsKey("key_param_trace_host_ip")) {
            ip = (String) params.get("key_param_trace_host_ip");
        } else {
            DebugLogger.logDebug(TAG, "没有IP参数");
            throw new RuntimeException("没有IP参数");
        }
        String port = "";
        if (params.containsKey("key_param_trace_host_port")) {
            port = (String) params.get("key_param_trace_host_port");
        } else {
            DebugLogger.logDebug(TAG, "没有Port参数");
            throw new RuntimeException("没有Port参数");
        }
        // Both values must be Strings, and checkArg rejects whitespace and control characters. For
        // example, port "9000" gives "sendcmd 71 trace telnet off <ip> 9000".
        return String.format("sendcmd 71 trace telnet off %s %s", checkArg(ip), checkArg(port));
    }

    /**
     * Any whitespace or ISO control character throws, so each value stays one argument. Null
     * passes and is formatted as "null".
     */
    private static String checkArg(String value) {
        if (value != null) {
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (Character.isWhitespace(c) || Character.isISOControl(c)) {
                    throw new RuntimeException("参数格式不正确");
                }
            }
        }
        return value;
    }

    /**
     * Uses parseFailure, as every trace command here does.
     */
    @Override
    public HashMap<String, Object> parseResponse(String cmdResponse) throws ParseException {
        return OnuResultParser.parseFailure(cmdResponse);
    }
}
