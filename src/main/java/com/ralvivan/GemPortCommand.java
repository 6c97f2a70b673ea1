/*
 * Queues "ponmgr gpon get gemport" and joins the value of every "GEM Port:" line into one
 * comma-separated string. An empty reply throws ParseException, and a reply with no such line
 * returns an empty string.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;

final class GemPortCommand implements ValueCodec {


    public void register(CommandSession commandSession) {
        if(commandSession!=null){
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_GEMPORT.ordinal();
            command.name = PonCommandType.EG_GET_GEMPORT.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "ponmgr gpon get gemport";
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        // Logs the raw reply at error level before the empty check, so a null reply is also
        // logged.
        DebugLogger.logError("CmdEGGetGEMPORT",  s);
        if(TextUtils.isEmpty(s)){
            throw new ParseException("命令没有返回", 0);
        }
        String[] result = s.split("\r\n");
        String gemPort = "";
        for (String str : result) {
            if (!TextUtils.isEmpty(str) && str.contains("GEM Port:")) {
                // Takes the text from the label up to the first comma. A line with no comma, or
                // with a comma before the label, throws StringIndexOutOfBoundsException.
                String tempPort = str.substring(str.indexOf("GEM Port:"), str.indexOf(","));
                // For example, lines with values 1 and 2 give "1, 2".
                if (gemPort.length() == 0) {
                    gemPort = CommandResultParser.getValue( tempPort);
                } else {
                    gemPort = gemPort + ", " + CommandResultParser.getValue( tempPort);
                }
            }
        }
        return (V) gemPort;
    }

}
