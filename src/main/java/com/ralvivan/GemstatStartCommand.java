/*
 * Registers a command whose builder returns a fixed setgemstat 0 debug string and whose parser
 * returns null, so callers get no result map from it. register fills a CmdBean with this object as
 * both builder and parser and adds it to the repository.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 *<p> 包名：       com.ralvivan
 *<p> 文件名：     {@link GemstatStartCommand}
 *<p> 描述：       开始GEM流量统计
 */

class GemstatStartCommand implements OnuCmdCodec {
    /**
     * A null repository registers nothing and returns quietly. The id is the CommandId constant's
     * ordinal, so reordering that enum changes the stored id.
     */
    public void register(CmdRepository repository) throws Exception {
        if(repository != null){
            CmdBean cmdBean = new CmdBean();
            cmdBean.setId(CommandId.G_GET_GEMSTAT_START.ordinal());
            cmdBean.setName(CommandId.G_GET_GEMSTAT_START.toString());
            cmdBean.setFlags(65793);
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
        return "sendcmd 71 pondbg  setgemstat 0";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return null;
    }
}
