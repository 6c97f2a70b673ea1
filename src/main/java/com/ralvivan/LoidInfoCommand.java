/*
 * Fetches the LOID credentials with loid show and packs them into a LoidAuthInfo. register adds a
 * priority-3 PromptCommand for EG_GET_LOID_INFO. parse walks every CRLF line and passes the LOID:
 * and Password: lines to RegexUtils.splitValueOrEmpty with a colon separator.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.text.ParseException;

/**
 * loid信息
 */
class LoidInfoCommand implements ValueCodec {

    /**
     * 分发命令
     */
    public void register(CommandSession session) {
        if (session != null) {
            PromptCommand cmd = new PromptCommand();
            cmd.type = OnuCommand2.EG_GET_LOID_INFO.ordinal();
            cmd.name = OnuCommand2.EG_GET_LOID_INFO.toString();
            cmd.priority = 3 << 16; // 优先级为3
            cmd.parser = this;
            session.addCommand(cmd);
        }
    }

    @Override
    public String format(Object... arg) {
        return "loid show";
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }


        // Both values stay null when their line is missing, so a non-empty reply without them
        // still returns a LoidAuthInfo holding nulls.
        String loid = null;
        String password = null;
        String[] results = response.split("\r\n");
        if (results.length > 0) {
            for (String line : results) {

                // There is no break, so a later matching line overwrites an earlier one. Because
                // of the else-if, a line with both labels only feeds the LOID.
                if (line.contains("LOID:")) {
                    loid = RegexUtils.splitValueOrEmpty(line, ":");
                } else if (line.contains("Password:")) {
                    password = RegexUtils.splitValueOrEmpty(line, ":");
                }
            }
        }



        return (V) new LoidAuthInfo(loid, password);
    }



}
