/*
 * VersionDetector subclass whose hook copies the parsed software version, extended version,
 * hardware version and PON type into the OnuState singleton.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.util.Map;

public class SoftwareVersionCmd extends VersionDetector {
	public SoftwareVersionCmd(OnuCmdExecutor executor, CmdBean cmdBean) {
		super(executor, cmdBean);
	}

	@Override
	protected void onVersionInfo(Map<String, Object> versionInfo) {
		// Nothing is stored unless the software version key exists. The other three values are
		// copied as found, so a missing key sets null.
		if (versionInfo.containsKey("key_param_dev_info_software_version")) {
			String sysVersion = (String) versionInfo
					.get("key_param_dev_info_software_version");
			String versionExtend = (String) versionInfo
					.get("key_param_dev_info_software_ver_extent");
			String hardwareVersion = (String) versionInfo
					.get("key_param_dev_info_hardware_version");
			OnuState.PonType ponType = (OnuState.PonType) versionInfo
					.get("key_param_dev_info_onutype");
			OnuState onuState = OnuState.getInstance();
			onuState.setSysVersion(sysVersion);
			onuState.setSysExtendVersion(versionExtend);
			onuState.setHardwareVersion(hardwareVersion);
			onuState.setPonType(ponType);
		}
	}
}
