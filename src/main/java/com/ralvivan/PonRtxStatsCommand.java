/*
 * Registers a command that reads /proc/tc3162/gsw_mib6 and turns its packet counters into decimal
 * strings in the result map. parseResponse splits the reply into lines and each line into
 * comma-separated fields. It recognises nine counter labels by substring and converts each with
 * CmdResultParser.parseHexLiteral. It then writes three totals plus seven individual counters.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class PonRtxStatsCommand implements OnuCmdCodec {

    private static final String TAG = PonRtxStatsCommand.class.getSimpleName();

    public void register(CmdRepository repository) throws Exception {
        if (repository != null) {
            CmdBean cmdPonRtxStats = new CmdBean();
            cmdPonRtxStats.setCmdId(CmdId.EG_GET_PON_RTX_STATIC.ordinal());
            cmdPonRtxStats.setCmdName(CmdId.EG_GET_PON_RTX_STATIC.toString());
            cmdPonRtxStats.setAttr(196865);
            cmdPonRtxStats.setResultParser(this);
            cmdPonRtxStats.setCodec(this);
            try {
                repository.addCmd(cmdPonRtxStats);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + cmdPonRtxStats.getCmdName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return "cat /proc/tc3162/gsw_mib6";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        // Each counter starts at 0, so a label missing from the dump adds 0 to its sums instead of
        // failing. A label seen more than once keeps its last value.
        long tx_uni_cast_pkts = 0;
        long rx_uni_cast_pkts = 0;
        long tx_broadcast_pkts = 0;
        long rx_broadcast_pkts = 0;
        long tx_multicast_pkts = 0;
        long rx_multicast_pkts = 0;
        long rx_crc_error = 0;
        long tx_drop_pkts = 0;
        long rx_drop_pkts = 0;

        HashMap<String, Object> result = new HashMap<>();

        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] array = response.split("\r\n");
        for (String str : array) {
            // Splitting on commas lets several counters share one line. Each piece must carry its
            // own label to be matched.
            String[] childArray = str.split(",");
            for (String ss : childArray) {
                if (!TextUtils.isEmpty(ss)) {
                    if (ss.contains("Rx Drop Pkts")) {
                        rx_drop_pkts = CmdResultParser.parseHexLiteral(ss);
                    } else if (ss.contains("Tx Drop Pkts")) {
                        // Values come from CmdResultParser.parseHexLiteral, one per field.
                        tx_drop_pkts = CmdResultParser.parseHexLiteral(ss);
                    } else if (ss.contains("Rx Unicase Pkts")) {
                        rx_uni_cast_pkts = CmdResultParser.parseHexLiteral(ss);
                    } else if (ss.contains("Tx Unicase Pkts")) {
                        tx_uni_cast_pkts = CmdResultParser.parseHexLiteral(ss);
                    } else if (ss.contains("Rx Broadcast Pkts")) {
                        rx_broadcast_pkts = CmdResultParser.parseHexLiteral(ss);
                    } else if (ss.contains("Tx Broadcast Pkts")) {
                        tx_broadcast_pkts = CmdResultParser.parseHexLiteral(ss);
                    } else if (ss.contains("Rx Multicast Pkts")) {
                        rx_multicast_pkts = CmdResultParser.parseHexLiteral(ss);
                    } else if (ss.contains("Tx Multicast Pkts")) {
                        tx_multicast_pkts = CmdResultParser.parseHexLiteral(ss);
                    } else if (ss.contains("Rx CRC Error")) {
                        rx_crc_error = CmdResultParser.parseHexLiteral(ss);
                    }
                }
            }
        }

        // Totals add unicast, broadcast and multicast per direction. For example, tx counts 10, 2
        // and 3 give key_param_packets_sent "15". The long sums wrap silently if they overflow.
        result.put("key_param_packets_sent", String.valueOf(tx_uni_cast_pkts+tx_broadcast_pkts+tx_multicast_pkts));
        result.put("key_param_apckets_received", String.valueOf(rx_uni_cast_pkts+rx_broadcast_pkts+rx_multicast_pkts));
        // Dropped packets combine both directions, so tx 4 and rx 6 give "10". CRC errors are
        // reported for the receive side only.
        result.put("key_param_packets_droped", String.valueOf(tx_drop_pkts+rx_drop_pkts));
        result.put("key_param_fcs_err", String.valueOf(rx_crc_error));
        // The components of the totals are also stored one by one, each as a decimal String from
        // String.valueOf.
        result.put("key_param_rx_unicase_pkts", String.valueOf(rx_uni_cast_pkts));
        result.put("key_param_tx_unicase_pkts", String.valueOf(tx_uni_cast_pkts));
        result.put("key_param_rx_broadcast_pkts", String.valueOf(rx_broadcast_pkts));
        result.put("key_param_tx_broadcast_pkts", String.valueOf(tx_broadcast_pkts));
        result.put("key_param_rx_multicast_pkts", String.valueOf(rx_multicast_pkts));
        result.put("key_param_tx_multicast_pkts", String.valueOf(tx_multicast_pkts));

        return result;
    }
}
