/*
 * Builds the bind-mode command from the WanServiceType under key_param_lan_mode and registers it
 * under the EG_SET_AUTH_NAME id, with this object as builder and decoder. NONE, INTERNET and IPTV
 * map to codes 0, 1 and 2, and UNKNOWN is refused. Replies go to OnuResultParser.parseSuccess.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class WanBindModeCommand implements OnuCmdCodec {
    public void register(CmdRepository repository) throws Exception {
        // A null repository skips registration; an addCmd failure is rethrown with a colon and the
        // command name appended.
        if (repository == null)
            return;
        CmdBean cmd = new CmdBean();
        cmd.setCmdId(CommandId.EG_SET_AUTH_NAME.ordinal());
        cmd.setCmdName(CommandId.EG_SET_AUTH_NAME.toString());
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
        // A missing key throws straight away, without logging; a key mapped to null passes this
        // check.
        if (map == null || !(map.containsKey("key_param_lan_mode"))) {
            throw new RuntimeException("参数为空或没有LAN模式");
        }
        String cmdText = "";
        OnuStates.WanServiceType wanServiceType = (OnuStates.WanServiceType) map.get("key_param_lan_mode");
        // Switching on a null value throws a NullPointerException before any case runs. INTERNET
        // gives "sendcmd 71 wancdbg setbindmode 1", and a constant without a case leaves the text
        // empty.
        switch (wanServiceType) {
            case NONE:
                cmdText = String.format("sendcmd 71 wancdbg setbindmode %s", 0);
                break;
            case INTERNET:
                cmdText = String.format("sendcmd 71 wancdbg setbindmode %s", 1);
                break;
            case IPTV:
                cmdText = String.format("sendcmd 71 wancdbg setbindmode %s", 2);
                break;
            case UNKNOWN:
                throw new RuntimeException("参数不应为UNKNOWN");
        }
        return cmdText;
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return OnuResultParser.parseSuccess(response);
    }
}
