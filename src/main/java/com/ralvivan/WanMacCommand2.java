/*
 * Registers the command that sets one WAN MAC address, built from whichever of key_param_pon_mac1
 * to key_param_pon_mac5 comes first. Each key has its own fixed second setmac argument, 256 up to
 * 260 in key order. The reply goes to OnuResultParser.parseSuccess.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 *<p> 包名：       com.ralvivan
 *<p> 文件名：     {@link WanMacCommand2}
 *<p> 描述：       配置WAN mac
 */

class WanMacCommand2 implements OnuCmdCodec {
    private static final String TAG = WanMacCommand2.class.getSimpleName();

    public void register(CmdRepository repository) throws Exception {
        if(repository != null){
            CmdBean cmdBean = new CmdBean();
            // The id comes from the CommandId ordinal and the bean uses a 17000 timeout; addCmd
            // failures are rethrown with the command name added.
            cmdBean.setId(CommandId.EG_SET_WAN_MAC.ordinal());
            cmdBean.setName(CommandId.EG_SET_WAN_MAC.toString());
            cmdBean.setFlags(197122);
            cmdBean.setTimeout(17 * 1000);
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
        String cmd = "";
        // A null map throws RuntimeException, so only a map can reach the key checks below.
        if(paramsMap == null){
            DebugLogger.logDebug(TAG, "参数为空");
            throw new RuntimeException("参数为空");
        } else {

            // Keys are tried from 1 to 5 and only the first present one is used, so a map holding
            // mac2 and mac4 gives "setmac 1 257 " followed by the mac2 value. Values go in through
            // %s, so a null value becomes "null".
            if(paramsMap.containsKey("key_param_pon_mac1")){
                cmd = String.format("setmac 1 256 %s",
                        paramsMap.get("key_param_pon_mac1"));
            } else if (paramsMap.containsKey("key_param_pon_mac2")){
                cmd = String.format("setmac 1 257 %s",
                        paramsMap.get("key_param_pon_mac2"));
            } else if(paramsMap.containsKey("key_param_pon_mac3")){
                cmd = String.format("setmac 1 258 %s",
                        paramsMap.get("key_param_pon_mac3"));
            } else if (paramsMap.containsKey("key_param_pon_mac4")){
                cmd = String.format("setmac 1 259 %s",
                        paramsMap.get("key_param_pon_mac4"));
            } else if (paramsMap.containsKey("key_param_pon_mac5")){
                cmd = String.format("setmac 1 260 %s",
                        paramsMap.get("key_param_pon_mac5"));
            }

        }
        // A non-null map holding none of the five keys returns an empty string instead of
        // throwing.
        return cmd;
    }

    @Override
    public HashMap<String, Object> parseResponse(String responseString) throws ParseException {
        return OnuResultParser.parseSuccess(responseString);
    }
}
