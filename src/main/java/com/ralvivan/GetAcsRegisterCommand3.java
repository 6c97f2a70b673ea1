package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取ACS注册进度: the ITMS registration and issue result in "tcapi show deviceAccount_Entry", read as
 * Tr069AcsRegisterCommand reads it. Its state goes by name through the progress reader of this
 * stack (CommandResultParser2.parseRegisterProgress); a state that stack does not name reads as
 * REGISTER_POK (START).
 */
class GetAcsRegisterCommand3 implements OnuCmdCodec {

    private final Tr069AcsRegisterCommand registerResult = new Tr069AcsRegisterCommand();

    public void register(CmdRepository repository) throws Exception {
        if (repository != null) {
            CmdBean cmdAcsProgress = new CmdBean();
            cmdAcsProgress.setCmdId(CmdId.EG_GET_ACS_REGISTE.ordinal());
            cmdAcsProgress.setCmdName(CmdId.EG_GET_ACS_REGISTE.toString());
            cmdAcsProgress.setAttr(0x30001);
            cmdAcsProgress.setTimeout(17000);
            cmdAcsProgress.setResultParser(this);
            cmdAcsProgress.setCodec(this);
            repository.addCmd(cmdAcsProgress);
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return registerResult.format();
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        AcsRegStatus.RegisterProcess process = registerResult.parse(response);
        return CommandResultParser2.parseRegisterProgress(process.registerState.name());
    }
}
