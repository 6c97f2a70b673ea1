package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sets ModelName through mdm setpv. The value comes from shared state, not from the caller.
 */
class CpeModelNameCommand2 implements OnuCmdCodec {

	public CpeModelNameCommand2() {

	}

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean cmdBean = new CmdBean();
			cmdBean.setCmdId(CommandType.EG_SET_CPE_MODELNAME.ordinal());
			cmdBean.setCmdName(CommandType.EG_SET_CPE_MODELNAME.toString());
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
		String cpe_modelName;
		// GPON in OnuState gives "X610". Every other value, including EPON or null, gives "X410".
		String ponType = OnuState.getInstance().getPonType() == OnuState.PonType.GPON ? "X610" : "X410";
		cpe_modelName = ponType;
		return String
				.format("mdm setpv InternetGatewayDevice.DeviceInfo.ModelName %s",
						cpe_modelName);
	}

	@Override
	public HashMap<String, Object> parseResponse(String responsedata) throws ParseException {
		return CommandResultParser2.parseSuccessResult(responsedata);
	}
}
