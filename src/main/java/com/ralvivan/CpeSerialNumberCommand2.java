package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class CpeSerialNumberCommand2 implements OnuCmdCodec {

	public CpeSerialNumberCommand2() {
	}

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean cmdBean = new CmdBean();
			cmdBean.setCmdId(CommandType.EG_SET_CPE_SN.ordinal());
			cmdBean.setCmdName(CommandType.EG_SET_CPE_SN.toString());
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
	 * The serial number must be under key_param_cpe_sn, or this throws. A null value passes
	 * checkParam and is formatted as "null".
	 */
	@Override
	public String buildCommand(Map<String, Object> params) {
		String sn = "";
		if (params != null && params.containsKey("key_param_cpe_sn")) {
			sn = (String) params.get("key_param_cpe_sn");
		} else {
			throw new RuntimeException("参数为空或没有oui地址");
		}
		return String
				.format("mdm setpv InternetGatewayDevice.DeviceInfo.SerialNumber %s",
						checkParam(sn));
	}

	/**
	 * Any ISO control character, such as a line break, is rejected, so the value stays on the
	 * single mdm command line.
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
		return CommandResultParser2.parseSuccessResult(responsedata);
	}
}
