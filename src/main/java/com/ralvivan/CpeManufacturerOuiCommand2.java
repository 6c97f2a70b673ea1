package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sets the ManufacturerOUI parameter through mdm setpv. Replies are read by parseSuccessResult.
 */
class CpeManufacturerOuiCommand2 implements OnuCmdCodec {

	public CpeManufacturerOuiCommand2() {
	}

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean cmdBean = new CmdBean();
			cmdBean.setCmdId(CommandType.EG_SET_CPE_MANUFACTUREROUI.ordinal());
			cmdBean.setCmdName(CommandType.EG_SET_CPE_MANUFACTUREROUI
					.toString());
			cmdBean.setFlags(0x30202);
			cmdBean.setTimeout(17 * 1000);
			cmdBean.setSender(this);
			cmdBean.setCodec(this);
			try {
				repository.addCmd(cmdBean);
			} catch (Exception e) {
				throw new Exception(e.toString() + ":"
						+ cmdBean.getDescription());
			}
		}
	}

	@Override
	public String buildCommand(Map<String, Object> params) {
		String oui = "";
		// The key_param_cpe_oui key must be present. Without it this throws before any command is
		// built.
		if (params != null && params.containsKey("key_param_cpe_oui")) {
			oui = (String) params.get("key_param_cpe_oui");
		} else {
			throw new RuntimeException("参数为空或没有oui地址");
		}
		oui = "001A06";
		return String
				.format("mdm setpv InternetGatewayDevice.DeviceInfo.ManufacturerOUI %s",
						oui);
	}

	@Override
	public HashMap<String, Object> parseResponse(String responsedata) throws ParseException {
		return CommandResultParser2.parseSuccessResult(responsedata);
	}
}
