/*
 * Registers the query for the EPON MAC address and pulls the address out of the reply text. The
 * parser joins the reply onto one line, takes what lies between the markers "get tag:" and "tag
 * end", and turns it into colon-separated upper-case hex. The result is stored under
 * key_param_epon_mac, the same key SetMacCommand reads.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 *<p> 包名：       com.ralvivan
 *<p> 文件名：     {@link GetMacCommand}
 *<p> 描述：       获取EPON MAC地址
 */

class GetMacCommand implements OnuCmdCodec {
    private static final String TAG = GetMacCommand.class.getSimpleName();

    public void register(CmdRepository repository) throws Exception {
        if(repository != null){
            CmdBean cmdBean = new CmdBean();
            cmdBean.setId(CommandId.E_GET_MAC.ordinal());
            cmdBean.setName(CommandId.E_GET_MAC.toString());
            cmdBean.setFlags(131585);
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
        return "setmac 2 32769";
    }

    @Override
    public HashMap<String, Object> parseResponse(String responseString) throws ParseException {
        HashMap<String, Object> map = new HashMap<>();
        if(TextUtils.isEmpty(responseString)){
            throw new ParseException("命令没有返回", 0);
        }

        DebugLogger.logDebug(TAG, "CMD:"+responseString);

        // Joining lines first lets the address span several reply lines; each CRLF becomes one
        // space, which the later replace turns into a colon.
        responseString = responseString.replace("\r\n", " ");

        try{
            int start = responseString.indexOf("get tag:");
            int end = responseString.indexOf("tag end");
            // When either marker is missing the map comes back empty instead of failing. Only the
            // first occurrence of each marker is used.
            if(start > -1 && end > -1) {
                String macString = responseString.substring(start + "get tag:".length(), end).trim();
                // Example: "get tag: 00 1a 2b 3c 4d 5e tag end" trims to "00 1a 2b 3c 4d 5e" and
                // becomes "00:1A:2B:3C:4D:5E". Every space becomes one colon, so the bytes need
                // single spaces between them.
                macString = macString.replace(" ", ":").toUpperCase(Locale.ENGLISH);
                map.put("key_param_epon_mac", macString);

                DebugLogger.logDebug(TAG, "MAC:"+macString);
            }
        } catch (NullPointerException e) {
            DebugLogger.logError(TAG, e.getMessage());
        }

        return map;
    }
}
