/*
 * Registers the PON-type query and maps the Mode digit in its reply to a PonType stored under
 * key_param_dev_info_onutype. DeviceInfoTask copies that value into OnuState.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/***
 *
 * 获取onu的pon类型, 获取结果tcapi get XPON_LinkCfg Mode
 *
 * ***/
class PonTypeCommand implements OnuCmdCodec {

    /***
     * 获取pon类型
     *
     * ***/
    public void register(CmdRepository repository) throws Exception {
        if (repository != null) {
            CmdBean cmdBean = new CmdBean();
            cmdBean.setId(
                    CmdId.EG_CHECK_PON_TYPE
                            .ordinal());
            cmdBean.setName(CmdId.EG_CHECK_PON_TYPE.toString());
            cmdBean.setCmdType(0x00030001);

            cmdBean.setCommandBuilder(this);
            cmdBean.setResponseParser(this);
            try {
                repository.addCmd(cmdBean);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + cmdBean.getName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> param) {
        return "tcapi get XPON_LinkCfg Mode";
    }

    /**
     * 返回结果例:tcapi get XPON_LinkCfg Mode
     * Mode=2
     * SUCCESS
     * Mode:2 为EPON；
     * Mode:1 为GPON；
     */
    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] strs = response.split("\r\n");
        for (String str : strs) {
            // Lines with no extracted number are skipped. The first numeric line containing "1"
            // gives GPON and ends the scan. Otherwise one containing "2" gives EPON and ends it.
            // "1" is tested first, so "Mode=12" gives GPON, while "Mode=2" gives EPON. Any other
            // numeric line records UNKNOWN, but the scan continues, so a later line can replace
            // it. A reply with no numeric line gives an empty map.
            String value = CmdResultParser.extractNumber(str);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (str.contains("1")) {
                map.put("key_param_dev_info_onutype", OnuState.PonType.GPON);
                break;
            } else if (str.contains("2")) {
                map.put("key_param_dev_info_onutype", OnuState.PonType.EPON);
                break;
            } else {
                map.put("key_param_dev_info_onutype", OnuState.PonType.UNKNOWN);
            }
        }

        return map;
    }
}
