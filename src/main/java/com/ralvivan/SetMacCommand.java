/*
 * Registers the command that writes the EPON MAC address, taken from key_param_epon_mac, the key
 * GetMacCommand fills. The reply is handed to OnuResultParser.parseSuccess.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 *<p> 包名：       com.ralvivan
 *<p> 文件名：     {@link SetMacCommand}
 *<p> 描述：       设置MAC
 */

class SetMacCommand implements OnuCmdCodec {
    public void register(CmdRepository repository) throws Exception {
        if(repository != null){
            CmdBean cmdBean = new CmdBean();
            cmdBean.setId(CommandId.E_SET_MAC.ordinal());
            cmdBean.setName(CommandId.E_SET_MAC.toString());
            cmdBean.setFlags(131586);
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
        // A null map or a missing key throws RuntimeException before any text is built. A key
        // present with a null value passes this test and is formatted as "null".
        if(paramsMap == null || !paramsMap.containsKey("key_param_epon_mac")){
            throw new RuntimeException("参数为空或没有mac地址");
        } else {
            // The value must be a String or the cast throws ClassCastException. Example:
            // "00:1A:2B:3C:4D:5E" gives "setmac 1 32769 00:1A:2B:3C:4D:5E", with the text inserted
            // unchanged.
            String macString = (String) paramsMap.get("key_param_epon_mac");
            return String.format("setmac 1 32769 %s",
                    macString);
        }
    }

    @Override
    public HashMap<String, Object> parseResponse(String responseString) throws ParseException {
        return OnuResultParser.parseSuccess(responseString);
    }
}
