package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class LanModeCommand5 implements OnuCmdCodec {
	private final static String TAG = LanModeCommand5.class.getSimpleName();

	public LanModeCommand5() {
	}

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean cmdBean = new CmdBean();
			cmdBean.setCmdId(CommandType.EG_SET_LANMODE.ordinal());
			cmdBean.setCmdName(CommandType.EG_SET_LANMODE.toString());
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
		String cmdstr = "";
		if (params != null && params.containsKey("key_param_lan_mode")) {
			// INTERNET, NONE and UNKNOWN all map to "testmode 0", and only IPTV selects "testmode
			// 1". Any other constant falls to default and returns an empty string. A null value
			// throws from the switch.
			switch ((OnuStates.WanServiceType) params
					.get("key_param_lan_mode")) {
			case INTERNET:
				cmdstr = "testmode 0";
				break;
			case IPTV:
				cmdstr = "testmode 1";
				break;
			case NONE:
			case UNKNOWN:
				cmdstr = "testmode 0";
				break;
			default:
				break;
			}
		} else {
			// A missing map or key is logged as an error before the exception is thrown.
			DebugLogger.logError(TAG, "没有找到设置的LAN口模式 参数值");
			throw new RuntimeException("没有找到设置的LAN口模式 参数值");
		}
		return cmdstr;

	}

	@Override
	public HashMap<String, Object> parseResponse(String responsedata)
			throws ParseException {
		return CommandResultParser2.parseArrowResult(responsedata);
	}

}
