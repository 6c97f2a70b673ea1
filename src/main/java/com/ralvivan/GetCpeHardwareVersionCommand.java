/*
 * Registers an mdm getpv read of InternetGatewayDevice.DeviceInfo.HardwareVersion and parses the
 * reply into key_param_dev_info_hardware_version. register sets the id and name from CommandType
 * and uses this object as both builder and parser.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class GetCpeHardwareVersionCommand implements OnuCmdCodec {
    /**
     * 向仓储中加入获取硬件版本的指令
     *
     * @param cmdRepository 命令的仓储
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCommandId(CommandType.EG_GET_CPE_HARDWAREVERSION.ordinal());
            cmd.setCommandName(CommandType.EG_GET_CPE_HARDWAREVERSION.toString());
            cmd.setAttr(197122);
            cmd.setResponseDelay(17000);
            cmd.setCommandBuilder(this);
            cmd.setResultParser(this);
            try {
                cmdRepository.addCmd(cmd);
            } catch (Exception e) {
                // A repository failure is rethrown as a plain Exception whose message joins the
                // original exception text and this command's name.
                throw new Exception(e.toString() + ":" + cmd.getCommandName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> paramMap) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.HardwareVersion";
    }

    @Override
    public HashMap<String, Object> parseResponse(String commandResponse) throws ParseException {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (TextUtils.isEmpty(commandResponse)) {
            // A null or empty reply raises ParseException at offset 0 instead of returning an
            // empty map.
            throw new ParseException("命令没有返回", 0);
        }
        String str;
        String[] response = commandResponse.split("\r\n");
        for (String string : response) {
            // Matching is on "Param value" without "=", and only the first matching line is used.
            // With no match, the map is returned without the version key.
            if (!TextUtils.isEmpty(string) && string.contains("Param value")) {
                str = CommandResultParser2.splitValue(string, "=");
                hashMap.put("key_param_dev_info_hardware_version", str);
                break;
            }
        }
        return hashMap;
    }

}
