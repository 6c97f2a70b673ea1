package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * 启动ACS注册: "prolinecmd acsreg", as AcsRegisterCommand3 sends it. The box registers with the LOID
 * it holds, so the LOID and password in the map are not sent.
 */
class AcsRegisterCommand6 implements OnuCmdCodec {

    public void register(CmdRepository repository) throws Exception {
        if (repository != null) {
            CmdBean cmdAcsRegister = new CmdBean();
            cmdAcsRegister.setCmdId(CmdId.EG_SET_ACS_REGISTE.ordinal());
            cmdAcsRegister.setCmdName(CmdId.EG_SET_ACS_REGISTE.toString());
            cmdAcsRegister.setAttr(0x30202);
            cmdAcsRegister.setTimeout(17000);
            cmdAcsRegister.setResultParser(this);
            cmdAcsRegister.setCodec(this);
            repository.addCmd(cmdAcsRegister);
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return "prolinecmd acsreg";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return CmdResultParser.parseHashResult(response);
    }
}
