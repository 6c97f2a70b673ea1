/*
 * Version callback that stores the parsed software and hardware versions in the OnuState
 * singleton. It then runs the PON-type command and the external-version command, in that order,
 * through the inherited executor, and stores their results too.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.io.IOException;
import java.text.ParseException;
import java.util.Map;

/**
 * 获取版本信息的线程
 * 
 * 
 */
public class DeviceInfoTask extends VersionDetector {

	public DeviceInfoTask(OnuCmdExecutor $OnuCmdExecutor, CmdBean $BeanCmd) {
		super($OnuCmdExecutor, $BeanCmd);

	}

    /***
     *
     * 回调获取版本参数 并填充到onustate中
     *
     * ***/
	@Override
	protected void onVersionInfo(Map<String, Object> resultMap) {
		String softwareVersion = (String) resultMap.get("key_param_dev_info_software_version");
		String hardwareVersion = (String) resultMap.get("key_param_dev_info_hardware_version");
		String extendVersion = null;
		OnuState os = OnuState.getInstance();
		os.setSysVersion(softwareVersion);
		os.setHardwareVersion(hardwareVersion);

		// Both versions are stored before these commands run, so they survive a failure here. A
		// ParseException or IOException from either command skips the rest and stores the fixed
		// fallback as the extended version. Other exceptions propagate. An empty PON-type result
		// stores a null PonType.
		try {
			CmdRepository repository = DeviceProviderFactory.getCmdRepo();
			resultMap = executor.execCmd(repository.getCmdById(CmdId.EG_CHECK_PON_TYPE.ordinal()),
					null);
			/*** pon类型 ***/
			os.setPonType((OnuState.PonType) resultMap.get("key_param_dev_info_onutype"));

			/*** 扩展版本 ***/
			resultMap = executor.execCmd(repository.getCmdById(CmdId.EG_GET_EXTERNAL_VERSION.ordinal()),
					null);
			extendVersion = (String) resultMap.get("key_param_dev_info_software_ver_extent");
		} catch (ParseException | IOException e) {
			extendVersion = "hsUnknown";
		}
		os.setSysExtendVersion(extendVersion);

	}

}
