/*
 * Registers the getponinfo debug command under E_GET_PON_INFO, with a 17000 timeout and a
 * different flag value from GetPonInfoAltCommand, which sends the same text. The builder ignores
 * paramsMap, so a null map is accepted.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 *<p> 包名：       com.ralvivan
 *<p> 文件名：     {@link GetPonInfoCommand}
 *<p> 描述：       获取PON口信息
 */

class GetPonInfoCommand implements OnuCmdCodec {
    public void register(CmdRepository repository) throws Exception {
        if(repository != null){
            CmdBean cmdBean = new CmdBean();
            cmdBean.setId(CommandId.E_GET_PON_INFO.ordinal());
            cmdBean.setName(CommandId.E_GET_PON_INFO.toString());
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
        return "sendcmd 71 pondbg getponinfo";
    }

    @Override
    public HashMap<String, Object> parseResponse(String responseString) throws ParseException {
        // Returns null for every reply, including an empty one, so no ParseException is raised and
        // callers get no result map.
        return null;
    }
}
