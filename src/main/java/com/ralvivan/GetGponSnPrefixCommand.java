/*
 * Registers the GPON SN prefix read and extracts the tagged value from its reply. register binds a
 * CommandPrompt for OnuCommand.G_GET_SN_PREFIX to this codec, and format returns the fixed command
 * text. parse logs each step through DebugLogger while it slices and trims the value and hands it
 * to AcsRegisterParser.hexToString.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;

class GetGponSnPrefixCommand implements ValueCodec {
    private static final String TAG = GetGponSnPrefixCommand.class.getSimpleName();

    public void register(CommandSession session) {
        //        setmac 2 2176//获取SN前缀
        Command command = new CommandPrompt();
        command.type = OnuCommand.G_GET_SN_PREFIX.ordinal();
        command.name = OnuCommand.G_GET_SN_PREFIX.toString();
        command.priority = 65536;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public <V> V parse(String rsp) throws ParseException {
        if (!TextUtils.isEmpty(rsp)) {
            DebugLogger.logDebug(TAG, rsp);
            // Line breaks become spaces here, so the later trim is what removes the padding around
            // the value.
            rsp = rsp.replace("\r\n", " ");
            int pos1 = rsp.indexOf("get tag:");
            int pos2 = rsp.indexOf("tag end");
            if (pos1 > -1 && pos2 > -1) {
                DebugLogger.logDebug(TAG, rsp);
                // For example, "get tag: 41 42 tag end" gives " 41 42 " here and "41 42" after
                // trim. How the inner space is handled is left to hexToString.
                String tagValue = rsp.substring(pos1 + "get tag:".length()  , pos2);
                DebugLogger.logDebug(TAG, "pos1:" + pos1 + ",pos2:" + pos2);
                DebugLogger.logDebug(TAG, tagValue);
                tagValue = tagValue.trim();
                DebugLogger.logDebug(TAG, "before decode:" + tagValue);

                String snPrefix = AcsRegisterParser.hexToString(tagValue);
                DebugLogger.logDebug(TAG, "SN Prefix:" + snPrefix);

                return (V) snPrefix;
            }
        }
        // Reached when the reply is empty or when either marker is absent.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String format(Object... params) {
        return "setmac 2 2176";
    }

}
