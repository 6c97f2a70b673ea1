/*
 * Registers a command, with priority 196608, that sends one fixed firmware upgrade line naming the
 * image file and server. Its output goes to CommandResultParser.parse; format() ignores its
 * arguments.
 */
package com.ralvivan;

import java.text.ParseException;

class UpdateTftpVersion implements ValueCodec {

    public void register(CommandSession session) {
        if (session != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_TFTP_UPDATE_VERSION.ordinal();
            command.name = PonCommandType.EG_TFTP_UPDATE_VERSION.toString();
            command.priority = 196608;
            // 340000 ms is 340 s.
            command.timeoutMs = 340000; //升级耗时稍微长些
            command.parser = this;
            session.addCommand(command);
        }

    }

    @Override
    public <V> V parse(String value) throws ParseException {
        return CommandResultParser.parse(value);
    }

    /**
     * prolinecmd upgrade set filename tclinux.bin serverip 192.168.2.2
     */
    @Override
    public String format(Object... args) {
        return "prolinecmd upgrade set filename tclinux.bin serverip 192.168.2.2";
    }
}
