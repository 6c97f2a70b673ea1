/*
 * Registers the image update command with this object as builder and parser. It uses a 102000
 * timeout, far longer than the 17000 of the LOID and WAN commands.
 */
package com.ralvivan;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import com.ralvivan.support.onu.bean.CmdBean;

/**
 * 更新Image动作 <br>
 */
class TftpUpdateCommand2 implements OnuCmdCodec {

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean bean = new CmdBean();
			bean.setCmdId(CmdId.EG_TFTP_UPDATE_VERSION.ordinal());
			bean.setCmdName(CmdId.EG_TFTP_UPDATE_VERSION.toString());
			bean.setType(197122);
			bean.setTimeout(102000);
			bean.setCommandBuilder(this);
			bean.setResponseParser(this);
			// Unlike the sibling commands, a failure here propagates as thrown, without the
			// command name added.
			repository.addCmd(bean);
		}
	}

	@Override
	public String buildCommand(Map<String, Object> params) {
		// Throws when the image-name key is absent; when the key is present, the returned line is
		// fixed.
		if (params == null
				|| !params.containsKey("key_param_broadcom_update_image_name")) {
			throw new RuntimeException("没有分区信息");
		}
		String strImageName = (String) params
				.get("key_param_broadcom_update_image_name");
		return "prolinecmd upgrade set filename tclinux.bin serverip 192.168.2.2";
	}

	@Override
	public HashMap<String, Object> parseResponse(String lineStr)
			throws ParseException {
		return CmdResultParser.parseHashResult(lineStr);
	}
}
