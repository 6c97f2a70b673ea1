package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class CpeManufacturerCommand2 implements OnuCmdCodec {

	public CpeManufacturerCommand2() {
	}

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean cmdBean = new CmdBean();
			cmdBean.setCmdId(CommandType.EG_SET_CPE_MANUFACTURER.ordinal());
			cmdBean.setCmdName(CommandType.EG_SET_CPE_MANUFACTURER.toString());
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

	/**
	 * The manufacturer value is fixed in the command string and params is ignored, so every call
	 * builds the same command. The string holds no format specifiers.
	 */
	@Override
	public String buildCommand(Map<String, Object> params) {
		String cmdstr = "mdm setpv InternetGatewayDevice.DeviceInfo.Manufacturer ACME";
		return String.format(cmdstr);
	}

	@Override
	public HashMap<String, Object> parseResponse(String responsedata) throws ParseException {
		return CommandResultParser2.parseSuccessResult(responsedata);
	}
}
