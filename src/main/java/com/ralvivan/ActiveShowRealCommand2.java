/*
 * Registers, builds and parses the "active showreal" device command, which reports which PON
 * partition is really active. register fills a CmdBean with this object as both command builder
 * and result parser and adds it to the repository. The repository side then calls buildCommand for
 * the fixed command text and passes the raw output to parseResponse. parseResponse turns that
 * output into a map holding an OnuState.PonType under key_param_broadcom_real_partition.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class ActiveShowRealCommand2 implements OnuCmdCodec {
    /**
     * 向命令仓储发送命令，此命令是获取当前激活分区信息的指令
     *
     * @param cmdRepository 命令仓储
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        // A null repository makes registration a silent no-op; no command is added and nothing is
        // thrown.
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCommandId(CommandType.EG_GET_ACTIVE_SHOW_REAL.ordinal());
            cmd.setCommandName(CommandType.EG_GET_ACTIVE_SHOW_REAL.toString());
            cmd.setAttr(197121);
            cmd.setResponseDelay(17000);
            cmd.setCommandBuilder(this);
            cmd.setResultParser(this);
            try {
                cmdRepository.addCmd(cmd);
            } catch (Exception e) {
                // Only the text of the original exception is kept in the new message, with the
                // command name appended so a failed registration can be traced to this command.
                throw new Exception(e.toString() + ":" + cmd.getCommandName());
            }
        }
    }

    /**
     * 获取当前激活分区信息的命令字符串
     *
     * @param paramMap 参数的键值对集合
     */
    @Override
    public String buildCommand(Map<String, Object> paramMap) {
        return "active showreal";
    }

    /**
     * 解析 获取当前激活分区信息的指令的执行结果
     * <br>
     * 分区信息中包含:
     * <br>
     * key_param_broadcom_real_partition
     *
     * @param commandResponse 命令的执行结果
     * @throws ParseException
     */
    @Override
    public HashMap<String, Object> parseResponse(String commandResponse) throws ParseException {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (TextUtils.isEmpty(commandResponse)) {
            // An empty or null reply is an error, reported at offset 0, rather than an empty
            // result.
            throw new ParseException("命令没有返回", 0);
        }
        String[] response = commandResponse.split("\r\n");
        for (String string : response) {
            if (!TextUtils.isEmpty(string) && string.contains("Real active:")) {
                String str = CommandResultParser2.splitValue(string, ":");
                if (!TextUtils.isEmpty(str)) {
                    // GPON is tested before EPON, so a value containing both maps to GPON. A value
                    // containing neither leaves the map without the key.
                    if (str.contains("GPON")) {
                        hashMap.put("key_param_broadcom_real_partition", OnuState.PonType.GPON);
                    }else  if (str.contains("EPON")) {
                        hashMap.put("key_param_broadcom_real_partition",OnuState.PonType.EPON);
                    }
                }
                // The loop stops at the first "Real active:" line even when no PON type was
                // recognised, so later lines are never examined.
                break;
            }
        }


        return hashMap;
    }
}
