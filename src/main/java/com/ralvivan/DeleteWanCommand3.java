/*
 * Registers the WAN-deletion command, which builds a wandelete line around a shell-quoted instance
 * name. A reply containing "Warning:" is handled by parseFailureIfContains. Registration errors
 * are rethrown with the command name appended.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class DeleteWanCommand3 implements OnuCmdCodec {

    private static final String tag = DeleteWanCommand3.class.getSimpleName();

    public void register(CmdRepository repository) throws Exception {
        if (repository != null) {
            CmdBean cmdBean = new CmdBean();
            cmdBean.setId(CmdId.EG_DEL_WAN_INSTANCE
                    .ordinal());
            cmdBean.setName(CmdId.EG_DEL_WAN_INSTANCE.toString());
            cmdBean.setCmdType(0x00030202);
            cmdBean.setTimeout(17000);

            cmdBean.setCommandBuilder(this);
            cmdBean.setResponseParser(this);
            try {
                repository.addCmd(cmdBean);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + cmdBean.getName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> param) {
        // The instance name is required. Without it the error is logged and a RuntimeException is
        // thrown. The name is shell-quoted; a null value under the key is formatted as 'null'.
        if (param != null
                && param.containsKey("key_param_wan_instance_name")) {
            // A non-String value under the key fails the cast with ClassCastException before
            // quoting.
            return String
                    .format(
                            "prolinecmd wandelete ifindex %s",
                            shellQuote((String) param.get("key_param_wan_instance_name")));
        }
        DebugLogger.logError(tag, "没有找到设置的网络连接参数值");
        throw new RuntimeException("没有找到设置的网络连接参数值");

    }

    /**
     * The value is wrapped in single quotes, and each embedded quote becomes '\'' (close, escaped
     * quote, reopen). So it's becomes 'it'\''s', which the shell reads as one literal argument.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return CmdResultParser.parseFailureIfContains(response, "Warning:");
    }

}
