/*
 * Registers an mdm getpv read of InternetGatewayDevice.DeviceInfo.Manufacturer and turns the
 * device's reply into a map holding key_param_cpe_manufacturer. The same object serves as command
 * builder and result parser.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取 CPE厂商名称
 */
class GetCpeManufacturerCommand implements OnuCmdCodec {
    /**
     * 向仓储中加入获取厂商名称的指令
     *
     * @param cmdRepository 命令的仓储
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        // With a null repository nothing is registered and no error is raised.
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCommandId(CommandType.EG_GET_CPE_MANUFACTURER.ordinal());
            cmd.setCommandName(CommandType.EG_GET_CPE_MANUFACTURER.toString());
            cmd.setAttr(197122);
            cmd.setResponseDelay(17000);
            cmd.setCommandBuilder(this);
            cmd.setResultParser(this);
            try {
                cmdRepository.addCmd(cmd);
            } catch (Exception e) {
                // The rethrown exception carries the original exception text followed by ":" and
                // the command name; the original is not attached as a cause.
                throw new Exception(e.toString() + ":" + cmd.getCommandName());
            }
        }
    }

    /**
     * 根据参数 获取 当前命令的执行字符串
     *
     * @param paramMap 涉及参数，此处无
     */
    @Override
    public String buildCommand(Map<String, Object> paramMap) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.Manufacturer";
    }

    /**
     * @param commandResponse 命令返回参数
     * @throws ParseException
     */
    @Override
    public HashMap<String, Object> parseResponse(String commandResponse) throws ParseException {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (TextUtils.isEmpty(commandResponse)) {
            // An empty or null reply is treated as the command not returning and raises
            // ParseException at offset 0.
            throw new ParseException("命令没有返回", 0);
        }
        String str;
        String[] response = commandResponse.split("\r\n");
        for (String string : response) {
            // The reply is split on CRLF, and the first non-empty line containing "Param value"
            // supplies the value after "=". Later lines are ignored, and with no such line the map
            // is empty.
            if (!TextUtils.isEmpty(string) && string.contains("Param value")) {
                str = CommandResultParser2.splitValue(string, "=");
                hashMap.put("key_param_cpe_manufacturer", str);
                break;
            }
        }
        return hashMap;
    }

}
