/*
 * Sets the LAN bind mode from an OnuStates.WanServiceType held under key_param_lan_mode. register
 * stores this object as both builder and decoder. buildCommand maps NONE, INTERNET and IPTV to
 * codes 0, 1 and 2. The reply goes to OnuResultParser.parseSuccess.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * @see OnuStates.WanServiceType
 */
class SetLanModeCommand implements OnuCmdCodec {

    private static final String TAG = SetLanModeCommand.class.getSimpleName();

    public void register(CmdRepository repository) throws Exception {
        if (repository == null)
            return;
        CmdBean cmd = new CmdBean();
        cmd.setCmdId(CommandId.EG_SET_LANMODE.ordinal());
        cmd.setCmdName(CommandId.EG_SET_LANMODE.toString());
        cmd.setAttr(0x00030202);
        cmd.setTimeout(17000);
        cmd.setCodecResponse(this);
        cmd.setCodec(this);

        try {
            repository.addCmd(cmd);
        } catch (Exception e) {
            throw new Exception(e.toString() + ":" + cmd.getCmdName());
        }
    }

    @Override
    public String buildCommand(Map<String, Object> map) {
        // A missing key is logged and throws; a key present with a null value gets past this
        // check.
        if (map == null || !(map.containsKey("key_param_lan_mode"))) {
            DebugLogger.logError(TAG, "没有找到设置的LAN口模式 参数值");
            throw new RuntimeException("没有找到设置的LAN口模式 参数值");
        }
        String cmdText = "";

        // A null value makes the switch throw a NullPointerException, and a value that is not a
        // WanServiceType fails the cast. Any constant without a case here leaves cmdText empty.
        // For example, IPTV gives "sendcmd 71 wancdbg setbindmode 2".
        switch ((OnuStates.WanServiceType) map.get("key_param_lan_mode")) {
            case NONE:
                cmdText = String.format("sendcmd 71 wancdbg setbindmode %s", 0);
                break;
            case INTERNET:
                cmdText = String.format("sendcmd 71 wancdbg setbindmode %s", 1);
                break;
            case IPTV:
                cmdText = String.format("sendcmd 71 wancdbg setbindmode %s", 2);
                break;
        }
        return cmdText;
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return OnuResultParser.parseSuccess(response);
    }
}
