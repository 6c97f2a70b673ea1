/*
 * Registers the setgemstat 1 counterpart of the start command; its parser also returns null.
 * Unlike the start command it gives the CmdBean a timeout of 17 * 1000, that is 17000, and a
 * different flag value.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 *<p> 包名：       com.ralvivan
 *<p> 文件名：     {@link GemstatStopCommand}
 *<p> 描述：       停止GEM流量统计
 */

class GemstatStopCommand implements OnuCmdCodec {
    public void register(CmdRepository repository) throws Exception {
        if(repository != null){
            CmdBean cmdBean = new CmdBean();
            cmdBean.setId(CommandId.G_GET_GEMSTAT_STOP.ordinal());
            cmdBean.setName(CommandId.G_GET_GEMSTAT_STOP.toString());
            cmdBean.setFlags(65794);
            cmdBean.setTimeout(17 * 1000);
            cmdBean.setBuilder(this);
            cmdBean.setParser(this);
            try{
                repository.addCmd(cmdBean);
            } catch (Exception e) {
                // The rethrown Exception keeps only the original's toString text with the command
                // name appended, so a failing registration can be told apart by name.
                String msg = e.toString() + ":"+cmdBean.getName();
                throw new Exception(msg);
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> paramsMap) {
        return "sendcmd 71 pondbg  setgemstat 1";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return null;
    }
}
