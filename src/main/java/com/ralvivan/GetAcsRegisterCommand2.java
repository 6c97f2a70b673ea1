/*
 * Registers the fixed "getregState" command, which reports the CPE's progress in registering with
 * the ACS. All parsing of its output is delegated to CommandResultParser2.parseRegisterProgress.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class GetAcsRegisterCommand2 implements OnuCmdCodec {
    public void register(CmdRepository cmdRepository) throws Exception{
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCommandId(CommandType.EG_GET_ACS_REGISTE.ordinal());
            cmd.setCommandName(CommandType.EG_GET_ACS_REGISTE.toString());
            // Uses the same attribute as the ACS status check and sets no response delay.
            cmd.setAttr(196609);
            cmd.setCommandBuilder(this);
            cmd.setResultParser(this);
            try {
                cmdRepository.addCmd(cmd);
            } catch (Exception e) {
                // A repository failure is rethrown with this command's name appended to the
                // original exception text.
                throw new Exception(e.toString() + ":" + cmd.getCommandName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> paramMap) {
        return "getregState";
    }

    /**
     * <b>获取cpe注册acs的进度</b>
     *
     * 继承{@link OnuCmdCodec} 接口必须实现的方法
     */
    @Override
    public HashMap<String, Object> parseResponse(String commandResponse) throws ParseException {
        return CommandResultParser2.parseRegisterProgress(commandResponse);
    }


}
