/*
 * Reads the LOID and LOID password that the device reports for pondbg getloidinfo into a
 * LoidAuthInfo. register sets no timeoutMs, so the CommandPrompt keeps its default, and format
 * ignores its arguments.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.text.ParseException;

class LoidAuthInfoCommand implements ValueCodec {
    public void register(CommandSession commandSession) {
        CommandPrompt command = new CommandPrompt();
        command.type = OnuCommand.EG_GET_LOID_AUTH_INFO.ordinal();
        command.name = OnuCommand.EG_GET_LOID_AUTH_INFO.toString();
        command.priority = 196608;
        command.parser = this;
        commandSession.addCommand(command);
    }


    @Override
    public <V> V parse(String s) throws ParseException {
        LoidAuthInfo result = new LoidAuthInfo();
        String loid = null, loidPwd = null;
        if (TextUtils.isEmpty(s)) {
            throw new ParseException("命令没有返回", 0);
        }
        // Lines are scanned in order. A later Onu Loid: line replaces an earlier one, and the
        // first Onu LoidPwd: line ends the scan, so any Loid line after it is skipped. A line with
        // Onu LoidPwd: does not contain Onu Loid:, because Pwd sits before the colon.
        String[] lines = s.split("\r\n");
        for (String line : lines) {
            if (line.contains("Onu Loid:")) {
                loid = RegexUtils.splitValueOrEmpty(line, ":");
            } else if (line.contains("Onu LoidPwd:")) {
                loidPwd = RegexUtils.splitValueOrEmpty(line, ":");
                break;
            }
        }
        // A field never found stays null in the result; trimming runs only on non-empty values.
        if(!TextUtils.isEmpty(loid))
            loid=loid.trim();
        if(!TextUtils.isEmpty(loidPwd))
            loidPwd=loidPwd.trim();
        result.setLoid(loid);
        result.setPassword(loidPwd);
        return (V) result;
    }

    @Override
    public String format(Object... objects) {
        return "sendcmd 71 pondbg getloidinfo";
    }
}
