/*
 * Queues "tcapi show GPON_ONU" and returns the value after "=" on the password line of the reply.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/*！
 * Get the GPON ONU password.
 *
 */
 class CmccPasswordCommand implements ValueCodec{
    public void register(CommandSession commandSession) {
        if(commandSession!=null){
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_CMCC_GPON_ONU_PASSWORD.ordinal();
            command.name = PonCommandType.EG_GET_CMCC_GPON_ONU_PASSWORD.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "tcapi show GPON_ONU";
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        // An empty reply throws, but a reply that has no Password= line returns null, so callers
        // must handle both outcomes.
        if(TextUtils.isEmpty(s)){
            throw new ParseException("命令没有返回", 0);
        }
        for (String str : s.split("\r\n")) {
            // The first matching line wins. Because this is a substring test, a longer key that
            // ends in Password= would also be taken.
            if (!TextUtils.isEmpty(str) && str.contains("Password=")) {
                return (V) CommandResultParser.getValueAfter( str,"=");
            }
        }
        return null;
    }

}
