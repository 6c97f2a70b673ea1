/*
 * Collects optical module temperature, supply voltage and bias current from the PON link-state
 * query into an OtherStatistics. Each value is the number extracted from its row, and rows missing
 * from the reply leave the matching setter uncalled.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.OtherStatistics;

import java.text.ParseException;

class GetOtherLinkStateCommand implements ValueCodec {

    public void register(CommandSession session) {
        Command command = new CommandPrompt();
        command.type = OnuCommand.EG_GET_OTHER_LINK_STATE.ordinal();
        command.name = OnuCommand.EG_GET_OTHER_LINK_STATE.toString();
        command.priority = 196608;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... objs) {
        return "sendcmd 71 pondbg getponlinkstate";
    }

    @Override
    public <V> V parse(String in) throws ParseException {
        OtherStatistics otherStatistics = new OtherStatistics();
        // An empty or null reply throws ParseException, so an all-empty OtherStatistics is
        // returned only when no row matches.
        if (TextUtils.isEmpty(in))
            throw new ParseException("命令没有返回", 0);
        String inArray[] = in.split("\r\n");
        // Every row is scanned with no early exit, so a repeated key keeps its last value.
        for (String row : inArray) {
            if (row.contains("Optical Temperature")) {
                otherStatistics.setTemperature(RegexUtils.extractNumber(row));
            } else if (row.contains("Optical SupplyVoltage")) {
                otherStatistics.setVoltage(RegexUtils.extractNumber(row));
            } else if (row.contains("Optical BiasCurrent")) {
                otherStatistics.setBias(RegexUtils.extractNumber(row));
            }
        }
        return (V) otherStatistics;
    }


}
