/*
 * Registers the GEM statistics query and parses its reply of CRLF-separated key=value lines into a
 * map of strings. Packet and byte counters are summed over every line whose key contains the
 * counter name. The FEC, FCS and HEC error entries keep the text of the last matching line. The
 * five counter keys are always put in the result, as "0" when no line matched, while the error
 * keys appear only if some line carried them.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 *<p> 包名：       com.ralvivan
 *<p> 文件名：     {@link GetGemstatInfoCommand}
 *<p> 描述：       获取GEM层统计
 */

class GetGemstatInfoCommand implements OnuCmdCodec {
    private static final String TAG = GetGemstatInfoCommand.class.getSimpleName();
    public void register(CmdRepository repository) throws Exception {
        if(repository != null){
            CmdBean cmdBean = new CmdBean();
            cmdBean.setId(CommandId.G_GET_GEMSTAT_INFO.ordinal());
            cmdBean.setName(CommandId.G_GET_GEMSTAT_INFO.toString());
            cmdBean.setFlags(65793);
            cmdBean.setBuilder(this);
            cmdBean.setParser(this);
            try{
                // If addCmd fails, the exception is replaced by a plain Exception whose message is
                // the original's toString plus ":" and the command name.
                repository.addCmd(cmdBean);
            } catch (Exception e) {
                String msg = e.toString() + ":"+cmdBean.getName();
                throw new Exception(msg);
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> paramsMap) {
        return "sendcmd 71 pondbg  getgemstat";
    }

    @Override
    public HashMap<String, Object> parseResponse(String responseString) throws ParseException {
        HashMap<String, Object> map = new HashMap<>();
        // TextUtils.isEmpty treats null and "" alike, so both stop parsing with a ParseException
        // at offset 0 before any line is read.
        if(TextUtils.isEmpty(responseString)){
            throw new ParseException("命令没有返回", 0);
        }

        // Only "\r\n" separates lines; a reply that uses bare "\n" is handled as one single line.
        String[] lines = responseString.split("\r\n");
        DebugLogger.logDebug(TAG, "总行数："+lines.length);

        // 同名计数项出现多次时累加
        int packets_sent = 0;
        // The _temp variables only hold the last parsed value. The packet sums are int and wrap past
        // 2147483647.
        int packets_sent_temp = 0;
        int packets_received = 0;
        int packets_received_temp = 0;
        int packets_dropped = 0;
        int packets_dropped_temp = 0;
        long bytes_sent = 0;
        long bytes_sent_temp = 0;
        long bytes_received = 0;
        long bytes_received_temp = 0;

        for (String line : lines){
            // split drops trailing empty strings, so "PacketsSent=" yields one element and fails
            // the length test, while "PacketsSent=  " yields two and trims to an empty value. Text
            // after a second '=' is ignored.
            String[] args = line.split("=");
            if(args != null && args.length > 1){
                args[1] = args[1].trim();
                // Keys are matched with contains and tested in this order, so the first counter
                // name found in a key decides the branch, and prefixes or spaces around the key
                // still match.
                if(args[0].contains("PacketsSent")) {
                    // The length check skips whitespace-only values. A non-numeric value makes
                    // Integer.parseInt throw NumberFormatException, which leaves the method
                    // instead of a ParseException. Example: "PacketsSent=10" then "PacketsSent=5"
                    // gives 15.
                    if(args[1].length() > 0){
                        packets_sent_temp = Integer.parseInt(args[1]);
                        packets_sent += packets_sent_temp;
                    }
                }else if(args[0].contains("PacketsReceived")) {
                    if(args[1].length() > 0) {
                        packets_received_temp = Integer.parseInt(args[1]);
                        packets_received += packets_received_temp;
                    }
                } else if(args[0].contains("DropPackets")) {
                    if(args[1].length() > 0) {
                        packets_dropped_temp = Integer.parseInt(args[1]);
                        packets_dropped += packets_dropped_temp;
                    }
                }  else if(args[0].contains("FECErrors")) {
                    // Error counts are stored as text without being parsed, so a later matching
                    // line overwrites an earlier one rather than adding to it.
                    map.put("key_param_fec_err", args[1].trim());
                } else if(args[0].contains("FCSErrors")) {
                    map.put("key_param_fcs_err", args[1].trim());
                } else if(args[0].contains("HECError")) {
                    map.put("key_param_hec_err", args[1].trim());
                } else if(args[0].contains("BytesSent")) {
                    if(args[1].length() > 0) {
                        // Byte sums use long and Long.parseLong, so they hold totals beyond the
                        // int range used for packets.
                        bytes_sent_temp = Long.parseLong(args[1]);
                        bytes_sent += bytes_sent_temp;
                    }
                } else if(args[0].contains("BytesReceived")) {
                    if(args[1].length() > 0) {
                        bytes_received_temp = Long.parseLong(args[1]);
                        bytes_received += bytes_received_temp;
                    }
                }
            }
        }

        // Sums are turned into text by concatenation, so every value in the map is a String. These
        // keys must be used with exactly this spelling, which GetPonMacStatCommand shares.
        map.put("key_param_packets_sent", ""+packets_sent);
        map.put("key_param_apckets_received", ""+packets_received);
        map.put("key_param_packets_droped", ""+packets_dropped);
        map.put("key_param_bytes_sent", ""+bytes_sent);
        map.put("key_param_bytes_received", ""+bytes_received);

        return map;
    }
}
