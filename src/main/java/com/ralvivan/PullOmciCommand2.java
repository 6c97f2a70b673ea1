package com.ralvivan;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import com.ralvivan.support.onu.bean.CmdBean;

/**
 * 通过tftp拉取omci
 *
 */
class PullOmciCommand2 implements OnuCmdCodec {

    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCommandId(CommandType.G_SET_PULL_OMCI.ordinal());
            cmd.setCommandName(CommandType.G_SET_PULL_OMCI.toString());
            cmd.setCommandFlags(0x10202);
            cmd.setTimeout(136000);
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
        String remoteIp = "192.168.2.2";

        if (params != null && params.containsKey("key_param_host_ip")) {
            remoteIp = (String) params.get("key_param_host_ip");
        }
        if (!isHostAddress(remoteIp)) {
            throw new RuntimeException("参数不正确");
        }
        return "tftp -p -r omci.msg -l  /var/omci.msg " + remoteIp;
    }

    private static boolean isHostAddress(String host) {
        if (host == null || host.isEmpty() || host.charAt(0) == '-') {
            return false;
        }
        for (int i = 0; i < host.length(); i++) {
            char c = host.charAt(i);
            boolean allowed = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9') || c == '.' || c == ':' || c == '-';
            if (!allowed) {
                return false;
            }
        }
        return true;
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return CommandResultParser2.parseSuccessResult(response);
    }

}
