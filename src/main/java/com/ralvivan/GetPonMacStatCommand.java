/*
 * Registers the PON MAC statistics query and maps each recognised key=value reply line to a fixed
 * result key. GetGemstatInfoCommand uses the same result keys, but here values are stored as raw
 * text: nothing is parsed, summed or trimmed, and a repeated counter keeps only its last line.
 * Keys for counters absent from the reply are left out of the map, and an empty or null reply
 * throws ParseException.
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
 *<p> 文件名：     {@link GetPonMacStatCommand}
 *<p> 描述：       获取PON统计信息
 */

class GetPonMacStatCommand implements OnuCmdCodec {
    private static final String TAG = GetPonMacStatCommand.class.getSimpleName();

    public void register(CmdRepository repository) throws Exception {
        if(repository != null){
            CmdBean cmdBean = new CmdBean();
            cmdBean.setId(CommandId.E_GET_PON_MAC_STAT.ordinal());
            cmdBean.setName(CommandId.E_GET_PON_MAC_STAT.toString());
            cmdBean.setFlags(131329);
            cmdBean.setBuilder(this);
            cmdBean.setParser(this);
            try{
                repository.addCmd(cmdBean);
            } catch (Exception e) {
                String msg = e.toString() + ":"+cmdBean.getName();
                throw new Exception(msg);
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> paramsMap) {
        return "sendcmd 71 pondbg  getponmacstat";
    }

    @Override
    public HashMap<String, Object> parseResponse(String responseString) throws ParseException {
        HashMap<String, Object> map = new HashMap<>();
        if(TextUtils.isEmpty(responseString)){
            throw new ParseException("命令没有返回", 0);
        }

        // Only CRLF separates lines. A line such as "PacketsSent=" is skipped because split drops
        // the trailing empty string and leaves one element.
        String[] lines = responseString.split("\r\n");
        DebugLogger.logDebug(TAG, "总行数："+lines.length);
        for (String line : lines){
            String[] args = line.split("=");
            if(args != null && args.length > 1){
                    if(args[0].contains("PacketsSent")) {
                        // Whitespace around the value stays in the stored text, so "PacketsSent=
                        // 42 " stores " 42 ". Keys are tested with contains in this order, and the
                        // first name contained in a key decides the entry.
                        map.put("key_param_packets_sent", args[1]);
                    }else if(args[0].contains("PacketsReceived")) {
                        map.put("key_param_apckets_received", args[1]);
                    } else if(args[0].contains("DropPackets")) {
                        map.put("key_param_packets_droped", args[1]);
                    } else if(args[0].contains("BytesSent")) {
                        map.put("key_param_bytes_sent", args[1]);
                    } else if(args[0].contains("BytesReceived")) {
                        map.put("key_param_bytes_received", args[1]);
                    } else if(args[0].contains("FECErrors")) {
                        map.put("key_param_fec_err", args[1]);
                    } else if(args[0].contains("FCSErrors")) {
                        map.put("key_param_fcs_err", args[1]);
                    } else if(args[0].contains("HECError")) {
                        map.put("key_param_hec_err", args[1]);
                    }
            }
        }

        return map;
    }
}
