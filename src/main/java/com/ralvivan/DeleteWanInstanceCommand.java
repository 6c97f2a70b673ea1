/*
 * Registers the command that deletes a WAN connection instance by name. buildCommand formats
 * "ctwan delete <name>" from the caller's parameter map, and parseResponse hands the device output
 * to CommandResultParser2.parseSuccessResult.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class DeleteWanInstanceCommand implements OnuCmdCodec {
    private static final String TAG = DeleteWanInstanceCommand.class.getSimpleName();
    /**
     * 向仓储中加入删除网络连接实例的指令
     *
     * @param cmdRepository 命令的仓储
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCommandId(CommandType.EG_DEL_WAN_INSTANCE.ordinal());
            cmd.setCommandName(CommandType.EG_DEL_WAN_INSTANCE.toString());
            cmd.setAttr(197122);
            // The response delay of 30000 is the largest set by any command here; most others use
            // 17000.
            cmd.setResponseDelay(30000);
            cmd.setCommandBuilder(this);
            cmd.setResultParser(this);
            try {
                cmdRepository.addCmd(cmd);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + cmd.getCommandName());
            }
        }
    }

    /**
     * 删除网络连接实例的命令指令
     *
     * @param paramMap 删除网络实例需要该值
     *                 <h1>key_param_wan_instance_name</h1>
     */
    @Override
    public String buildCommand(Map<String, Object> paramMap) {
        // A null map or a missing key is logged and rejected with a RuntimeException before any
        // command text is produced.
        if (paramMap == null || !paramMap.containsKey("key_param_wan_instance_name")) {
            DebugLogger.logError(TAG,"没有找到设置的网络连接参数值");
            throw new RuntimeException("没有找到设置的网络连接参数值");
        }
        // The value must be a String, or the cast throws ClassCastException. For example, "wan1"
        // gives "ctwan delete wan1", while a key present with a null value formats as "ctwan
        // delete null".
        return String.format("ctwan delete %s",(String) paramMap.get("key_param_wan_instance_name"));
    }

    /**
     * @param commandResponse 命令返回的结果
     * @throws ParseException
     */
    @Override
    public HashMap<String, Object> parseResponse(String commandResponse) throws ParseException {
        return CommandResultParser2.parseSuccessResult(commandResponse);
    }

}
