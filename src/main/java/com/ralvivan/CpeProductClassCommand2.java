package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class CpeProductClassCommand2 implements OnuCmdCodec {

	public CpeProductClassCommand2() {

	}

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean cmdBean = new CmdBean();
			cmdBean.setCmdId(CommandType.EG_SET_CPE_PRODUCTCLASS.ordinal());
			cmdBean.setCmdName(CommandType.EG_SET_CPE_PRODUCTCLASS.toString());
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
		String cpe_productClass;
		// Makes the same choice as the model name command: GPON gives "X610" and any other PON
		// type gives "X410". params is not read.
		String ponType = OnuState.getInstance().getPonType() == OnuState.PonType.GPON ? "X610" : "X410";
		cpe_productClass = ponType;
		return String
				.format("mdm setpv InternetGatewayDevice.DeviceInfo.ProductClass %s",
						cpe_productClass);
	}

	@Override
	public HashMap<String, Object> parseResponse(String responsedata) throws ParseException {
		return CommandResultParser2.parseSuccessResult(responsedata);
	}
}
