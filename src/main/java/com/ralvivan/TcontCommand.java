/*
 * Lists the GPON T-CONT IDs reported by "ponmgr gpon get tcont". register queues the command with
 * this object as parser, and parse logs the raw reply, then collects the value after each "TCONT
 * ID:" label into one comma-separated String. Only a null or empty reply throws ParseException.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;

final class TcontCommand
        implements ValueCodec {

    /**
     * 发送命令
     *
     * @param session 贯穿本次所有命令的session
     */
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_TCONTS.ordinal();
            command.name = PonCommandType.EG_GET_TCONTS.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "ponmgr gpon get tcont";
    }

    @Override
    public <V> V parse(String responses) throws ParseException {
        // The raw reply is logged under the CmdEGGetTCONTS tag before the empty check, so null and
        // empty replies are logged too.
        DebugLogger.logError("CmdEGGetTCONTS", responses);
        if (!TextUtils.isEmpty(responses)) {
            // 处理返回的字符串，获取TCONT ID列表
            String[] lines = responses.split("\r\n");
            String result = "";
            String substring;
            for (String line : lines) {
                if (!TextUtils.isEmpty(line)) {
                    if (line.contains("TCONT ID:")) {
                        int start = line.indexOf("TCONT ID:");
                        // The comma search starts at the label, so a comma earlier in the line
                        // does not cut the slice. Only the first TCONT ID on a line is read.
                        int end = line.indexOf(",", start);
                        if (end < 0) {
                            end = line.length();
                        }
                        // This takes the text from "TCONT ID:" up to the next comma or the end of the line,
                        // and extractValue then keeps just the ID.
                        substring = line.substring(start, end);

                        // IDs are joined with ", " in reply order, so lines carrying IDs 1 and 2
                        // give "1, 2". A reply with no TCONT ID line returns an empty string
                        // rather than throwing.
                        if (result.length() == 0) {
                            result = CommandResultParser.extractValue(substring);
                        } else {
                            result = result + ", " + CommandResultParser.extractValue(substring);
                        }
                    }
                }
            }
            return (V) result;
        } else {
            throw new ParseException("命令没有返回", 0);
        }
    }
}
