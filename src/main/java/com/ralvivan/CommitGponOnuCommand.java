package com.ralvivan;

import java.text.ParseException;

/**
 * <br>
 * 说 明 ：提交GPON_ONU配置<br>
 */
class CommitGponOnuCommand implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_SET_COMMIT_GPON_ONU.ordinal();
        command.name = PonCommandType.EG_SET_COMMIT_GPON_ONU.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        return "tcapi commit GPON_ONU";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return CommandResultParser.parse(content);
    }


}
