package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class SetGponPasswordCommand2 implements OnuCmdCodec {
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCommandId(CommandType.G_SET_GPON_PASSWORD.ordinal());
            cmd.setCommandName(CommandType.G_SET_GPON_PASSWORD.toString());

            cmd.setCommandFlags(0x10202);

            cmd.setTimeout(17000);
            cmd.setCommandBuilder(this);
            cmd.setResponseParser(this);

            try {
                cmdRepository.addCmd(cmd);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + cmd.getCommandName());
            }
        }

    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        String pwd = (String) params.get("key_param_gpon_sn_pwd");
        if (TextUtils.isEmpty(pwd)) {
            pwd = "\"\"";
        } else {
            pwd = "'" + pwd.replace("'", "'\\''") + "'";
        }
        String cmd = "mdm setpv InternetGatewayDevice.X_CT-COM_UserInfo.Password %s";
        cmd = String.format(cmd, pwd);
        return cmd;
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {

        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = response.split("\r\n");
        for (String line : lines) {
            if (TextUtils.isEmpty(line))
                continue;
            if (line.contains("[ 0]")
                    ) {
                return CommandResultParser2.successResult();
            }
        }
        return CommandResultParser2.failureResult();
    }
}
