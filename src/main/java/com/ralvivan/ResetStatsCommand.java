/*
 * Clears PON statistics by sending "ctwan resetstats", then checks the reply for the "SUCCESS"
 * marker through MacParser.parseSuccess. register adds it as EG_CLR_PON_STAT with priority 131072,
 * unlike the other commands here, which use 196608.
 */
package com.ralvivan;

import java.text.ParseException;

/**
 * 清除 PON 口收发包统计
 *
 */
@SuppressWarnings({"unchecked"})
class ResetStatsCommand implements ValueCodec {

    public void register(CommandSession session) {
        if (session != null) {
            PromptCommand command = new PromptCommand();
            command.type = OnuCommand2.EG_CLR_PON_STAT.ordinal();
            command.name = OnuCommand2.EG_CLR_PON_STAT.toString();
            command.priority = 131072;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "ctwan resetstats";
    }

    @Override
    public <V> V parse(String raw) throws ParseException {
        return MacParser.parseSuccess(raw);
    }
}
