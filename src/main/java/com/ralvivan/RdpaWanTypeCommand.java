package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the pspctl command that sets RdpaWanType from the PON type the caller passes in.
 */
class RdpaWanTypeCommand implements OnuCmdCodec {

	public RdpaWanTypeCommand() {
	}

	/**
	 * Does nothing when repository is null. If addCmd fails, the error is rethrown with the command
	 * description added.
	 */
	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean cmdBean = new CmdBean();
			// The id is the enum ordinal, so reordering CommandType changes the id that is sent.
			cmdBean.setCmdId(CommandType.EG_SET_PSP_SET_RDPAWANTYPE.ordinal());
			cmdBean.setCmdName(CommandType.EG_SET_PSP_SET_RDPAWANTYPE.toString());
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
	public String buildCommand(Map<String, Object> params) {
		if (params != null && params.containsKey("key_param_broadcom_partition")) {
			OnuState.PonType pontype = (OnuState.PonType) params
					.get("key_param_broadcom_partition");

			// Only GPON and EPON produce a command. Any other type, a missing map or a missing key
			// reaches the exception below.
			switch (pontype) {
			case GPON:
				return "pspctl set RdpaWanType GPON";

			case EPON:
				return "pspctl set RdpaWanType EPON";

			default:
				break;
			}
		}
		throw new RuntimeException("没有分区信息");
	}

	@Override
	public HashMap<String, Object> parseResponse(String responsedata)
			throws ParseException {
		// An empty or null reply counts as a failed command, not as an empty result.
		if (TextUtils.isEmpty(responsedata)) {
			throw new ParseException("命令没有返回", 0);
		}
		return CommandResultParser2.parseArrowResult(responsedata);
	}
}
