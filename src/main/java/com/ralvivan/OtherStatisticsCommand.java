/*
 * Reads module temperature, supply voltage and transmit bias current from the same ddmi listing
 * used for optical power. register queues the command with this object as parser, format returns
 * the fixed ponmgr text, and parse turns matching lines into unit-suffixed strings on an
 * OtherStatistics. Only a null or empty reply throws ParseException; missing lines leave fields as
 * constructed.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.OtherStatistics;

import java.text.DecimalFormat;
import java.text.ParseException;

class OtherStatisticsCommand
        implements ValueCodec{

    /**
     * 发送命令
     *
     * @param session 贯穿本次所有命令的session
     */
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_DDMI2.ordinal();
            command.name = PonCommandType.EG_GET_DDMI2.toString();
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
        OtherStatistics otherStatistics = new OtherStatistics();
        if (!TextUtils.isEmpty(responses)) {
            // 处理返回的字符串，获取温度、电压和偏置电流
            String[] split = responses.split("\r\n");
            String value;
            for (String s : split) {
                if (!TextUtils.isEmpty(s)) {
                    if (s.contains("temperature:")) {
                        value = CommandResultParser.extractValue(s);
                        // The temperature text is kept as received and only suffixed, so "45"
                        // becomes "45℃"; no numeric check is made.
                        otherStatistics.setTemperature(value + "℃");
                    } else if (s.contains("supplyVoltage:")) {
                        value = CommandResultParser.extractValue(s);
                        float powVoltage = Float.parseFloat(value);
                        // The raw reading is divided by 1000 before formatting, so "3300" becomes
                        // 3.3 and is formatted as "3.300 V". A non-numeric value throws
                        // NumberFormatException out of parse.
                        powVoltage = powVoltage / 1000;

                        String voltage = new DecimalFormat("##0.000 V").format(powVoltage);

                        otherStatistics.setVoltage(voltage);
                    } else if (s.contains("txBiasCurrent:")) {
                        value = CommandResultParser.extractValue(s);
                        // Bias current is passed through unparsed with "mA" appended, so "12"
                        // gives "12mA".
                        otherStatistics.setBias(value + "mA");
                    }
                }
            }

        } else {
            throw new ParseException("命令没有返回", 0);
        }
        return (V) otherStatistics;
    }
}
