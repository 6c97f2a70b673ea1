package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class OpticalMappingToLanCommand2 implements OnuCmdCodec {

	public OpticalMappingToLanCommand2() {
	}

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean cmdBean = new CmdBean();
			cmdBean.setCmdId(CommandType.EG_SET_OPTICAL_MAPPING_TO_LAN.ordinal());
			cmdBean.setCmdName(CommandType.EG_SET_OPTICAL_MAPPING_TO_LAN.toString());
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

		String cmd;
		StringBuilder stringBuilder = new StringBuilder();
		// The bs line is entered after "sh" and is followed by "exit". Each line ends in CRLF, so
		// the three are sent as separate lines in this order.
		stringBuilder.append("sh");
		stringBuilder.append("\r\n");
		String wanCfg = "wan0";
		String lanCfg = "lan1";
		// Both the rx and tx of wan0 are mirrored to lan1. The port names are fixed and params is
		// not read.
		stringBuilder
				.append(String
						.format("bs /b/c port/index=%s mirror_cfg={rx_dst_port={port/index=%s},tx_dst_port={port/index=%s}}",
								wanCfg, lanCfg, lanCfg));
		stringBuilder.append("\r\n");
		stringBuilder.append("exit");
		stringBuilder.append("\r\n");
		cmd = stringBuilder.toString();
		return cmd;
	}

	@Override
	public HashMap<String, Object> parseResponse(String responsedata)
			throws ParseException {
		return CommandResultParser2.parseSuccessResult("SUCCESS");
	}
}
