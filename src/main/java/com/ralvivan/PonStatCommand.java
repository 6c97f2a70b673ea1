package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class PonStatCommand implements OnuCmdCodec {
    PonStatCommand() {

    }

    /**
     * A null repository is ignored. An addCmd failure is rethrown as an Exception with ":" and the
     * command name appended to its message.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setId(CommandType.EG_GET_PON_STAT.ordinal());
            cmd.setName(CommandType.EG_GET_PON_STAT.toString());
            cmd.setAttribute(196865);
            cmd.setBuilder(this);
            cmd.setParser(this);

            try {
                cmdRepository.addCmd(cmd);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + cmd.getName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return "ctwan showstats";
    }

    /**
     * Unlike the single-value commands, this always puts all six keys whenever the reply is
     * non-empty. A counter whose label never appears is reported as "0".
     */
    @Override
    public HashMap<String, Object> parseResponse(String resp) throws ParseException {
        HashMap<String, Object> result = new HashMap<String, Object>();

        if (TextUtils.isEmpty(resp)) {
            throw new ParseException("命令没有返回", 0);
        } else {
            String[] items = resp.split("\r\n");
            // All six totals start at zero and grow across the whole reply. For example, two lines
            // "TxPackets: 5" and "TxPackets: 7" give a sent-packet total of 12. This assumes
            // splitValue returns "5" and "7" for those lines.
            long txPackets = 0;
            long rxPackets = 0;
            long rxDropPackets = 0;
            long txDropPackets = 0;
            long rxBytes = 0;
            long txBytes = 0;
            for (String line : items) {
                if (!TextUtils.isEmpty(line)) {
                    // The else-if chain stops at the first label a line contains. None of these
                    // labels is a substring of another, so each line feeds at most one counter.
                    if (line.contains("TxPackets")) {
                        txPackets = accumulateCounter(txPackets, CommandResultParser2.splitValue(line, ":"));
                    } else if (line.contains("RxPackets")) {
                        rxPackets = accumulateCounter(rxPackets, CommandResultParser2.splitValue(line, ":"));
                    } else if (line.contains("RxDropPackets")) {
                        rxDropPackets = accumulateCounter(rxDropPackets, CommandResultParser2.splitValue(line, ":"));
                    } else if (line.contains("TxDropPackets")) {
                        txDropPackets = accumulateCounter(txDropPackets, CommandResultParser2.splitValue(line, ":"));
                    } else if (line.contains("RxBytes")) {
                        rxBytes = accumulateCounter(rxBytes, CommandResultParser2.splitValue(line, ":"));
                    } else if (line.contains("TxBytes")) {
                        txBytes = accumulateCounter(txBytes, CommandResultParser2.splitValue(line, ":"));
                    }
                }
            }

            result.put("key_param_packets_sent", String.valueOf(txPackets));
            result.put("key_param_apckets_received", String.valueOf(rxPackets));
            result.put("key_param_packets_droped_RX", String.valueOf(rxDropPackets));
            result.put("key_param_packets_droped_TX", String.valueOf(txDropPackets));
            result.put("key_param_bytes_received", String.valueOf(rxBytes));
            result.put("key_param_bytes_sent", String.valueOf(txBytes));
        }

        return result;
    }

    /**
     * Adds increment to base only when the text is non-empty and CommandResultParser2.isNumeric
     * accepts it; otherwise base is returned unchanged. The text is parsed as a double and the sum
     * is truncated toward zero: base 10 with "2.9" gives 12.
     */
    private long accumulateCounter(long base, String increment) {
        long result = base;
        if (!TextUtils.isEmpty(increment)) {
            if (CommandResultParser2.isNumeric(increment)) {
                result = (long) (result + Double.parseDouble(increment));
            }
        }

        return result;
    }
}
