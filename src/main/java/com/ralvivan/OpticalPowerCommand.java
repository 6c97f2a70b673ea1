/*
 * Reads the transmit and receive optical power from "ponmgr system get ddmi". register queues the
 * command with this object as parser, and parse walks the reply line by line, turning the txPower:
 * and rxPower: readings into display strings on an OpticalPower. A null or empty reply throws
 * ParseException, while a reply without those lines returns an OpticalPower with neither value
 * set.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.OpticalPower;

import java.text.DecimalFormat;
import java.text.ParseException;

class OpticalPowerCommand
        implements ValueCodec{

    /**
     * 发送命令
     *
     * @param session 贯穿本次所有命令的session
     */
    public void register(CommandSession session) {
        // A null session is ignored, so no command is queued and nothing is thrown.
        if (session != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_DDMI1.ordinal();
            command.name = PonCommandType.EG_GET_DDMI1.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "ponmgr system get ddmi";
    }

    @Override
    public <V> V parse(String responses) throws ParseException {
        OpticalPower opticalPower = new OpticalPower();
        if (!TextUtils.isEmpty(responses)) {
            // 处理返回的字符串，获取收发光功率
            String[] split = responses.split("\r\n");
            String value;
            for (String s : split) {
                if (!TextUtils.isEmpty(s)) {
                    // These branches catch temperature, voltage and bias lines and set nothing, so
                    // such a line is never tested for txPower: or rxPower: further down.
                    if (s.contains("temperature:")) {
                    } else if (s.contains("supplyVoltage:")) {
                    } else if (s.contains("txBiasCurrent:")) {
                    } else if (s.contains("txPower:")) {
                        value = CommandResultParser.extractValue(s);
                        String txPower;
                        // A reading whose value is zero is reported as "NA". Others are
                        // reformatted to three decimals, e.g. "-21.5" becomes "-21.500". A
                        // non-numeric value makes parseFloat throw NumberFormatException out of
                        // parse.
                        if (Float.parseFloat(value) == 0f) {
                            txPower = "NA";
                        } else {
                            float powPower = Float.parseFloat(value);
                            txPower = new DecimalFormat("##0.000").format(powPower);
                        }
                        opticalPower.setTxPower(txPower);
                    } else if (s.contains("rxPower:")) {
                        value = CommandResultParser.extractValue(s);
                        String rxPower;
                        // Same rule as the transmit reading: "0", "0.0" or "-0" all compare equal
                        // to 0f and become "NA", while a reading such as "-8.25" becomes "-8.250".
                        if (Float.parseFloat(value) == 0f) {
                            rxPower = "NA";
                        } else {
                            float powPower = Float.parseFloat(value);
                            rxPower = new DecimalFormat("##0.000").format(powPower);
                        }
                        opticalPower.setRxPower(rxPower);
                    }
                }
            }

        } else {
            throw new ParseException("命令没有返回", 0);
        }
        // Readings absent from the reply leave their OpticalPower fields as constructed. The
        // unchecked cast means callers must take the result as OpticalPower.
        return (V) opticalPower;
    }
}
