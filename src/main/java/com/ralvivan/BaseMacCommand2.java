package com.ralvivan;

import java.text.ParseException;

class BaseMacCommand2 implements ValueCodec {
    private static final String TAG = BaseMacCommand2.class.getSimpleName();

    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_SET_BASE_MAC.ordinal();
            command.name = OnuCommand2.EG_SET_BASE_MAC.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);

        }
    }

    @Override
    public String format(Object... args) {
        // The first argument must be the MAC string. The box keeps its base MAC, 10 below the MAC
        // the read (BaseMacCommand, MacParser.encodeMac) shows, so it goes through
        // MacParser.decodeMac before being placed after "addr".
        String macAddr = (String) RegexUtils.checkArray(1, args)[0];
        return String.format("addr %s", MacParser.decodeMac(macAddr));
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        // Judged by parseSuccess, unlike the prompt-based parsing the neighbouring set commands
        // use.
        return MacParser.parseSuccess(content);
    }
}
