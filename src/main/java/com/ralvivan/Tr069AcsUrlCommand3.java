package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class Tr069AcsUrlCommand3 implements OnuCmdCodec {
    public static final String TAG	= Tr069AcsUrlCommand3.class.getSimpleName();

    public Tr069AcsUrlCommand3()
    {
    }
 
	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean cmdBean = new CmdBean();
			cmdBean.setCmdId(CommandType.EG_SET_TR069ACS_URL
					.ordinal());
			cmdBean.setCmdName(CommandType.EG_SET_TR069ACS_URL
					.toString());
			cmdBean.setFlags(0x30202);
			cmdBean.setTimeout(17 * 1000);
			cmdBean.setSender(this);
			cmdBean.setCodec(this);
			try {
				repository.addCmd(cmdBean);
			} catch (Exception e) {
				throw new Exception(e.toString()
						+ ":" + cmdBean.getDescription());
			}
		}
	}

    @Override
    public String buildCommand(Map<String, Object> params)
    {
    	String url	= "";
		// The key must be present or this throws. The URL is not trimmed or mapped, only checked
		// for control characters.
		if (params != null && params.containsKey("key_param_tr069_acs_url")) {
			url = (String) params.get("key_param_tr069_acs_url");
		} else {
			throw new RuntimeException("参数信息不全");
		}
        return String.format("mdm setpv InternetGatewayDevice.ManagementServer.URL %s", checkParam(url));
    }

    /**
     * Any ISO control character, such as CR or LF, raises a RuntimeException, which keeps the URL
     * on one command line. Null passes through and formats as "null".
     */
    private static String checkParam(String value) {
        if (value != null) {
            for (int i = 0; i < value.length(); i++) {
                if (Character.isISOControl(value.charAt(i))) {
                    throw new RuntimeException("参数包含控制字符");
                }
            }
        }
        return value;
    }

    @Override
	public HashMap<String, Object> parseResponse(String responsedata) throws ParseException {
        return CommandResultParser2.parseArrowResult(responsedata);
    }
}
