/*
 * Builds the shell command that deletes a WAN connection by name, and registers itself in a
 * CmdRepository as both the builder and the parser of that command. buildCommand needs the name
 * under key_param_wan_instance_name. The device reply is passed unchanged to
 * OnuResultParser.parseSuccess.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class DelWanInstanceCmd implements OnuCmdCodec {
    private final static String TAG = DelWanInstanceCmd.class.getSimpleName();

    public DelWanInstanceCmd() {
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        String result = null;
        // A null map and a map without the key are handled the same way: an error is logged and a
        // RuntimeException is thrown, so no command string is ever returned for them.
        if (params != null && params.containsKey("key_param_wan_instance_name")) {
            String name = (String) params
                    .get("key_param_wan_instance_name");
            // e.g. "wan1" gives "sendcmd 71 wancdbg deltestwan 'wan1'". The name is shell-quoted,
            // so spaces stay in the one argument.
            result = String.format("sendcmd 71 wancdbg deltestwan %s", shellQuote(name));
        } else {
            DebugLogger.logError(TAG, "没有找到设置的网络连接参数值");
            throw new RuntimeException("没有找到设置的网络连接参数值");
        }
        return result;
    }

    /**
     * The value is wrapped in single quotes, and each inner quote becomes '\'' (close the quote,
     * add an escaped quote, reopen it). For example, it's becomes 'it'\''s'. A present but null
     * name becomes the text "null", quoted.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public HashMap<String, Object> parseResponse(String retString) throws ParseException {
        return OnuResultParser.parseSuccess(retString);
    }

    public void register(CmdRepository repository) throws Exception {
        if (null == repository) {
            return;
        }
        CmdBean onuCmdEntry = new CmdBean();
        onuCmdEntry.setCmdId(CommandId.EG_DEL_WAN_INSTANCE.ordinal());
        onuCmdEntry.setCmdName(CommandId.EG_DEL_WAN_INSTANCE.toString());
        onuCmdEntry.setCmdCode(0x00030202);
        // The timeout is the same hex value that ClearPonMacStatCmd uses.
        onuCmdEntry.setTimeout(0x00004268);
        onuCmdEntry.setResponseParser(this);
        onuCmdEntry.setCommandBuilder(this);

        try {
            repository.addCmd(onuCmdEntry);
        } catch (Exception e) {
            // Rethrows a failure from addCmd with this command's name added to the message.
            throw new Exception(e.toString() + ":"
                    + onuCmdEntry.getCmdName());
        }
    }

}
