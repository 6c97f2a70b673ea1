/*
 * Reads the optical receive power with laser power --rxread and turns it into a display string.
 * register queues a priority-3 PromptCommand for EG_GET_LASER_RX with a 17000 ms (17 s) timeout.
 * parse takes the first line mentioning dBm and returns either NA or the number formatted to three
 * decimals.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * 查询Rx功率
 */
class LaserRxPowerCommand implements ValueCodec {

    /**
     * 分发命令
     */
    public void register(CommandSession session) {
        if (session != null) {
            PromptCommand cmd = new PromptCommand();
            cmd.type = OnuCommand2.EG_GET_LASER_RX.ordinal();
            cmd.name = OnuCommand2.EG_GET_LASER_RX.toString();
            cmd.priority = 3 << 16; // 优先级为3
            cmd.timeoutMs = 17000;
            cmd.parser = this;
            session.addCommand(cmd);
        }
    }

    @Override
    public String format(Object... arg) {
        return "laser power --rxread";
    }

    @Override
    public <V> V parse(String response) throws ParseException {

        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            if (lines.length > 0) {
                for (String line : lines) {
                    if (line.contains("dBm")) {
                        String results;

                        // Readings containing inf or -40 are shown as NA instead of a number.
                        if (line.contains("inf") || line.contains("-40")) {
                            results = "NA";
                        } else {
                            // If the extracted text is not a valid float, Float.parseFloat throws
                            // NumberFormatException rather than ParseException.
                            float fpower = Float.parseFloat(RegexUtils.extractNumber(line));
                            // The pattern ##0.000 always keeps three decimals, e.g. -18.5 becomes
                            // -18.500; the decimal separator follows the default locale.
                            DecimalFormat df = new DecimalFormat("##0.000");
                            results = df.format(fpower);
                        }
                        return (V) results;
                    }
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

}
