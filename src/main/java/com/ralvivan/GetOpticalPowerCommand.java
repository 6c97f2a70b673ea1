/*
 * Reads the transmit and receive optical power from the PON link-state query into an OpticalPower.
 * Readings that contain "-40" (and, for TX, "Los") become "NA". Scanning stops at the RX row.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.OpticalPower;

import java.text.ParseException;

class GetOpticalPowerCommand implements ValueCodec {

    public void register(CommandSession session) {
        Command command = new CommandPrompt();
        command.type = OnuCommand.EG_GET_OPTICAL_POWER.ordinal();
        command.name = OnuCommand.EG_GET_OPTICAL_POWER.toString();
        command.priority = 196608;
        command.timeoutMs = 17 * 1000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... objs) {
        return "sendcmd 71 pondbg getponlinkstate";
    }

    @Override
    public <V> V parse(String in) throws ParseException {
        OpticalPower opticalPower = new OpticalPower();
        do {
            // Empty or null output is a ParseException at offset 0.
            if (TextUtils.isEmpty(in))
                throw new ParseException("命令没有返回", 0);
            String inArray[] = in.split("\r\n");
            for (String row : inArray) {
                if (row.contains("Optical TxPower")) {
                    String txPower = RegexUtils.extractNumber(row);
                    // The check is a substring test, so "-40.00" and "-40.5" both become "NA". TX
                    // also treats "Los" as no reading.
                    if (txPower.contains("-40") || txPower.contains("Los")) {
                        txPower = "NA";
                    }
                    opticalPower.setTxPower(txPower);
                } else if (row.contains("Optical RxPower")) {
                    String rxPower = RegexUtils.extractNumber(row);
                    if (rxPower.contains("-40")) {
                        rxPower = "NA";
                    }
                    opticalPower.setRxPower(rxPower);
                    // Stops at the RX row, so a TX row that comes after it is never read and TX
                    // stays unset.
                    break;
                }
            }
        } while (false);
        return (V) opticalPower;
    }


}
