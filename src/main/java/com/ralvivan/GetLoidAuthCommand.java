package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class GetLoidAuthCommand implements OnuCmdCodec {
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCommandId(CommandType.G_GET_LOID_AUTH.ordinal());
            cmd.setCommandName(CommandType.G_GET_LOID_AUTH.toString());
            cmd.setCommandFlags(0x10101);
            cmd.setTimeout(17000);
            cmd.setCommandBuilder(this);
            cmd.setResponseParser(this);

            cmdRepository.addCmd(cmd);

        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return "mdm getpv InternetGatewayDevice.X_ITU_T_ORG.G_984_4.EquipmentManagement.LOID.AuthenticationStates";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> result = new HashMap<String, Object>();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = response.split("\r\n");
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            if (line.contains("Param value=")) {
                String value = CommandResultParser2.splitValue(line, "=");
                int valueInt = Integer.parseInt(value);
                switch (valueInt) {
                    case 0:
                        result.put("key_param_gpon_auth_state", OnuStates.AuthState.AUTH_INIT);
                        break;
                    case 1:
                        result.put("key_param_gpon_auth_state", OnuStates.AuthState.AUTH_SUCCESS);
                        break;
                    case 2:
                        result.put("key_param_gpon_auth_state", OnuStates.AuthState.AUTH_LOID_NOT_EXIST);
                        break;
                    case 3:
                        result.put("key_param_gpon_auth_state", OnuStates.AuthState.AUTH_PASSWORD_ERROR);
                        break;
                    case 4:
                        result.put("key_param_gpon_auth_state", OnuStates.AuthState.AUTH_LOID_CONFLICT);
                        break;
                    case 5:
                        result.put("key_param_gpon_auth_state", OnuStates.AuthState.AUTH_REGISTER_COMPLETE);
                        break;
                    default:
                        result.put("key_param_gpon_auth_state", OnuStates.AuthState.AUTH_INIT);
                        break;
                }
                break;
            }
        }
        return result;
    }

}
