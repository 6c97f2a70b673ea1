/*
 * Reads /proc/nvram/supported_optical_wan_types for EG_GET_FUSE_PON and reduces the text to one of
 * RegexUtils' true or false values.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class FusePonCommand implements ValueCodec {

    public void register(CommandSession session) {
        if (session != null) {
            PromptCommand command = new PromptCommand();
            command.type = OnuCommand2.EG_GET_FUSE_PON.ordinal();
            command.name = OnuCommand2.EG_GET_FUSE_PON.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "cat /proc/nvram/supported_optical_wan_types";
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parse(String raw) throws ParseException {
        // Null or empty output counts as false.
        if (TextUtils.isEmpty(raw)) return RegexUtils.falseValue();

        // The result is true only when "none" appears anywhere in the output, matched
        // case-sensitively; any other text gives false.
        return raw.contains("none") ? (V) RegexUtils.trueValue() : (V) RegexUtils.falseValue();
    }
}
