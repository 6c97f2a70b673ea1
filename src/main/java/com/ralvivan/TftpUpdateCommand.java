/*
 * Registers a command that fetches a firmware file over TFTP from a fixed host, choosing the
 * transfer type by PON type, and reports success without reading the output.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class TftpUpdateCommand implements ValueCodec {
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_TFTP_UPDATE_VERSION.ordinal();
            command.name = OnuCommand2.EG_TFTP_UPDATE_VERSION.toString();
            command.priority = 196608;
            // 170000 ms is ten times the 17000 ms used by the setter commands.
            command.timeoutMs = 170000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... command) {
        // Expects two arguments in order: the PonType, then the file name.
        Object[] args = RegexUtils.checkArray(2, command);
        final OnuConst.PonType p;
        p = (OnuConst.PonType) args[0];
        String fileName = (String) args[1];// 文件位置
        switch (p) {
            default:
                throw new RuntimeException();
            case GPON:
                return String.format("tftp -g -t ig -f %s 192.168.2.2", fileName);
            case EPON:
                return String.format("tftp -g -t ie -f %s 192.168.2.2", fileName);
        }
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        // 不检查升级结果，直接返回SUCCESS
        return MacParser.parseSuccess("SUCCESS");
    }
}
