/*
 * Lists WAN names and their interfaces from "wan show". parse keeps lines containing "_" and
 * starts a new Wan at each space-separated token that contains "_". The first later token that
 * mentions epon, veip or ppp becomes the interface name of the latest Wan.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

class WanNameCommand implements ValueCodec {
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_GET_WAN_NAME.ordinal();
            command.name = OnuCommand2.EG_GET_WAN_NAME.toString();
            command.priority = 196608;
            command.timeoutMs = 30000;
            command.parser = this;
            session.addCommand(command);

        }
    }

    @Override
    public String format(Object... args) {
        return "wan show";
    }

    @Override
    public synchronized <V> V parse(String content) throws ParseException {
        List<Wan> list = null;
        if (TextUtils.isEmpty(content))
            throw new ParseException("命令没有返回", 0);

        //返回内容含 lock 或 9809 时返回 null.
        if (content.contains("lock") || content.contains("9809")) return (V) list;

        Wan wan = null;
        // Past the check above, the result is never null; it is empty when no line contains "_".
        list = new ArrayList<>();

        for (String line : content.split("\r\n")) {
            if (TextUtils.isEmpty(line) || !line.contains("_"))
                continue;

            String tmp[] = line.split(" ");
            for (String info : tmp) {
                if (TextUtils.isEmpty(info))
                    continue;
                if (info.contains("_")) {
                    wan = new Wan();
                    wan.setName(info.trim());
                    list.add(wan);

                } else if (info.contains("epon") || info.contains("veip") || info.contains("ppp")) {
                    wan.setInterfaceName(info.trim());
                    // break stops the token scan at the interface, so later tokens on the line,
                    // even ones with "_", start no new Wan; "A_B veip0 C_D" yields one Wan named
                    // A_B with interface veip0.
                    break;
                }
            }
        }
        return (V) list;
    }
}
