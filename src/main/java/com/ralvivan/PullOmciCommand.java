/*
 * Builds a tftp command that sends /var/omci.msg to the host given as the single argument. It
 * registers as G_SET_PULL_OMCI with timeoutMs 136000, well above the 17000 used elsewhere. As in
 * OmciDebugCommand, parse ignores the reply.
 */
package com.ralvivan;

import java.text.ParseException;
import java.util.regex.Pattern;

class PullOmciCommand implements ValueCodec {
    /**
     * Allows only letters, digits and . _ : - [ ] %, which covers host names, IPv4 and bracketed
     * IPv6 with a scope suffix. It keeps spaces and characters such as ; or | out of the command
     * line.
     */
    private static final Pattern HOST_PATTERN = Pattern.compile("[A-Za-z0-9._:\\-\\[\\]%]+");

    @Override
    public String format(Object... args) {
        String host = (String) RegexUtils.checkArray(1, args)[0];
        if (host == null || !HOST_PATTERN.matcher(host).matches()) {
            throw new IllegalArgumentException("invalid tftp host");
        }
        return "tftp -p -r omci.msg -l  /var/omci.msg " + host;
    }

    @Override
    public <V>V parse(String response) throws ParseException {
        return MacParser.parseSuccess("SUCCESS");
    }

    public void register(CommandSession session) {
        if (session != null) {

            Command command = new PromptCommand();
            command.type = OnuCommand2.G_SET_PULL_OMCI.ordinal();
            command.name = OnuCommand2.G_SET_PULL_OMCI.toString();
            command.priority = 65536;
            command.timeoutMs = 136000;
            command.parser = this;
            session.addCommand(command);

        }
    }
}
