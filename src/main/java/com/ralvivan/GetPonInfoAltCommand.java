/*
 * Registers the getponinfo debug command under the G_GET_PON_INFO id. The builder ignores its
 * parameters and returns a fixed string identical to GetPonInfoCommand's. The parser returns null
 * without reading the reply, so callers must handle a null map.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 *<p> 包名：       com.ralvivan
 *<p> 文件名：     {@link GetPonInfoAltCommand}
 *<p> 描述：       获取PON信息
 *<p> 备注：       和 GetPonInfo 命令一样
 */

class GetPonInfoAltCommand implements OnuCmdCodec {
    public void register(CmdRepository repository) throws Exception {
        if(repository != null){
            CmdBean cmdBean = new CmdBean();
            // Only the CommandId constant and the flag value differ from GetPonInfoCommand, and no
            // timeout is set here, so CmdBean keeps its default.
            cmdBean.setId(CommandId.G_GET_PON_INFO.ordinal());
            cmdBean.setName(CommandId.G_GET_PON_INFO.toString());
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
        return "sendcmd 71 pondbg getponinfo";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return null;
    }
}
