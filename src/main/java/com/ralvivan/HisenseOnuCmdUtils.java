/*
 * Carries out ONU operations through the inherited command executor. Each method builds a
 * parameter map that has the singleton exec type, a CmdId ordinal under key_cmd_id and any values
 * the command needs. It then calls execute for a success flag, or execRaw, execRawInto or
 * readParam for parsed reply values. Some operations send nothing and return true.
 */
package com.ralvivan;

import android.os.SystemClock;
import android.text.TextUtils;

import com.ralvivan.OnuStates.BusinessType;
import com.ralvivan.OnuStates.CmdExecType;
import com.ralvivan.OnuStates.NetworkMode;
import com.ralvivan.OnuState.PonType;
import com.ralvivan.support.onu.bean.BeanOnuWanInstance;
import com.ralvivan.support.util.DebugLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HisenseOnuCmdUtils extends BaseOnuCmdUtil {

    /**
     * epon的loid设置
     *
     * @param loid  设置的loid
     * @param lpwd 密码
     * @throws Exception 执行异常
     */
    @Override
    public boolean setLoid(String loid, String lpwd) throws Exception {
        // The LOID and its password are sent as two separate commands, and the result is that of
        // the last command sent. For example, if the LOID succeeds and the password fails, the
        // method returns false. If both values are empty, nothing is sent and it returns false.
        boolean result = false;
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(loid)) {
            map.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
            map.put("key_cmd_id", CmdId.EG_SET_XPON_LOID.ordinal());
            map.put("key_param_epon_loid", loid);
            result = execute(map);
        }
        // The map is reused, so it is cleared here to keep LOID values out of the password
        // command.
        map.clear();
        if (!TextUtils.isEmpty(lpwd)) {
            map.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
            map.put("key_cmd_id", CmdId.EG_SET_XPON_LOID_PASSWORD.ordinal());
            map.put("key_param_onu_loid_pwd", lpwd);
            result = execute(map);
        }
        return result;
    }

    /**
     * epon 不使用MAC设置
     *
     * @param mac mac地址
     * @throws Exception 执行异常
     */
    @Override
    public boolean setMac(String mac) throws Exception {
        // No command is sent, and true is returned.
        return true;
    }

    @Override
    public ArrayList<BeanOnuWanInstance> getWanInstances() throws Exception {
        ArrayList<BeanOnuWanInstance> beanOnuWanInstances = new ArrayList<BeanOnuWanInstance>();
        HashMap<String, Object> mapParmas = new HashMap<>();
        mapParmas.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        mapParmas.put("key_cmd_id", CmdId.EG_GET_WAN_INFO.ordinal());
        HashMap<String, Object> map = execRaw(mapParmas);
        // A null reply gives an empty list instead of null.
        if (map != null) {
            beanOnuWanInstances.addAll((Collection<BeanOnuWanInstance>) map.get("key_param_wan_instance_list"));
        }
        return beanOnuWanInstances;
    }

    @Override
    public boolean addWan(BeanOnuWanInstance beanOnuWanInstance) throws Exception {
        if (beanOnuWanInstance == null) {
            return false;
        }
        //桥接模式只允许INTERNET或OTHER业务
        NetworkMode networkMode = beanOnuWanInstance.getNetworkMode();
        List<BusinessType> businessTypeList = beanOnuWanInstance.getBusinessTypes();
        // Only bridge mode is restricted. For example, a bridge WAN with [INTERNET, IPTV] is
        // rejected because of IPTV.
        if (businessTypeList != null && networkMode == NetworkMode.ONU_NET_BRIDGE) {
            for (BusinessType businessType : businessTypeList) {
                if (businessType != BusinessType.ONU_BUSINESS_INTERNET && businessType != BusinessType.ONU_BUSINESS_OTHER) {
                    return false;
                }
            }
        }
        //其次，不能有冲突业务
        Set<BusinessType> mSetBusiness = new HashSet<BusinessType>();
        // This call sends a query to the device, so the conflict check uses the live WAN list.
        List<BeanOnuWanInstance> mListWanInstance = getWanInstances();
        for (BeanOnuWanInstance wanInstance : mListWanInstance) {
            List<BusinessType> businessTypeListOnu = wanInstance.getBusinessTypes();
            // A WAN with a null business list adds nothing to the set.
            if (businessTypeListOnu == null) {
                continue;
            }
            for (BusinessType businessType : businessTypeListOnu) {
                mSetBusiness.add(businessType);
            }
        }
        // Set.add returns false for a type that is already present, so a type used by an existing
        // WAN is rejected, and so is a type listed twice in the new WAN. For example, with
        // INTERNET already on the device, a new [INTERNET] returns false and no add command is
        // sent. OTHER is skipped and never causes a rejection.
        for (BusinessType businessType : businessTypeList != null ? businessTypeList : new ArrayList<BusinessType>()) {
            //OTHER业务不参与冲突检查
            if (businessType == BusinessType.ONU_BUSINESS_OTHER) {
                continue;
            }
            if (!mSetBusiness.add(businessType)) {//已经存在了
                return false;
            }
        }
        HashMap<String, Object> mapParmas = new HashMap<>();
        mapParmas.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        mapParmas.put("key_param_wan_instance", beanOnuWanInstance);
        // The network mode picks which set command receives the same WAN bean. A mode that is not
        // listed only logs a message.
        switch (networkMode) {
            case ONU_NET_DHCP:
                mapParmas.put("key_cmd_id", CmdId.EG_SET_WAN_DHCP.ordinal());
                break;
            case ONU_NET_STATIC:
                mapParmas.put("key_cmd_id", CmdId.EG_SET_WAN_STATIC.ordinal());
                break;
            case ONU_NET_BRIDGE:
                mapParmas.put("key_cmd_id", CmdId.EG_SET_WAN_BRIDGE.ordinal());
                break;
            case ONU_NET_PPPOE:
                mapParmas.put("key_cmd_id", CmdId.EG_SET_WAN_PPPOE.ordinal());
                break;
            default:
                DebugLogger.logDebug("OnuCmdUtilsHisense", "没有wan连接类型");
                break;
        }
        boolean added = execute(mapParmas);
        // After a successful add, saveDb sends EG_SET_SAVE_DB.
        if (added) {
            // The add result alone is returned, and the result of saveDb is ignored.
            saveDb();
        }
        return added;
    }

    @Override
    public boolean deleteWan(String wanName) throws Exception {
        if (TextUtils.isEmpty(wanName)) {
            // An empty name throws instead of returning false. The name goes under the key that
            // DelWanInstanceCmd reads, and no saveDb follows the delete.
            throw new IllegalArgumentException();
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        map.put("key_cmd_id", CmdId.EG_DEL_WAN_INSTANCE.ordinal());
        map.put("key_param_wan_instance_name", wanName);
        return execute(map);

    }

    /**
     * GPON设置
     *
     * @param snPrefix sn前四位
     * @param sn       sn后8位
     * @param password 密码
     * @throws Exception 异常
     */
    @Override
    public boolean setGponSn(String snPrefix, String sn, String password) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        // The SN command is sent only when both parts are non-empty, and its result is ignored.
        if (!TextUtils.isEmpty(snPrefix) && !TextUtils.isEmpty(sn)) {
            map.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
            map.put("key_cmd_id", CmdId.G_SET_GPON_SN.ordinal());
            map.put("key_param_gpon_sn_prefix", snPrefix);
            map.put("key_param_gpon_sn", sn);
            execute(map);
        }
        map.clear();
        // The password command is always sent, without the password key when the password is
        // empty. The method returns the result of that command only.
        if (!TextUtils.isEmpty(password)) {
            map.put("key_param_gpon_sn_pwd", password);
        }
        map.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        map.put("key_cmd_id", CmdId.G_SET_GPON_PASSWORD.ordinal());
        return execute(map);

    }

    /**
     * 不支持，直接返回true
     */
    @Override
    public boolean setTr069OuiAndSn(String oui, String cpeSn) throws Exception {
        return true;
    }

    /**
     * 不支持，直接返回true
     */
    @Override
    public boolean setAcsInfo(String acsUrl, String acsUser, String acsPwd, String requestUser, String requestPwd) throws Exception {
        return true;
    }

    @Override
    public boolean saveDb() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        map.put("key_cmd_id", CmdId.EG_SET_SAVE_DB.ordinal());
        return execute(map);
    }

    /**
     * 查询光路状态
     *
     * @return 无LOS告警时返回true
     * @throws Exception 异常
     */
    @Override
    public boolean isOpticalConnected() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        map.put("key_cmd_id", CmdId.EG_GET_OPTICAL_STATE.ordinal());
        HashMap<String, Object> result = execRaw(map);
        // True only when the reply holds key_param_loss_info and that text does not contain "Los".
        // A null reply or a missing key gives false. For example, "Los alarm" gives false.
        return result != null && result.containsKey("key_param_loss_info") ? !((String) result.get("key_param_loss_info")).contains("Los")
                : false;

    }

    @Override
    public boolean factoryReset() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        map.put("key_cmd_id", CmdId.EG_RESET.ordinal());
        boolean execute = execute(map);
        // Blocks the calling thread for 2000 ms after the reset command, whatever its result.
        SystemClock.sleep(2000);
        return execute;
    }

    @Override
    public boolean applyPonType(PonType partition) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        map.put("key_cmd_id", CmdId.EG_ACTIVE_PARTITION.ordinal());
        // The PonType value itself is passed as the parameter, not its name or ordinal.
        map.put("key_param_broadcom_partition", partition);
        return execute(map);
    }

    @Override
    public HashMap<String, Object> getLoidInfo() throws Exception {

        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Object> result = new HashMap<>();
        //查询LOID及密码
        map.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        map.put("key_cmd_id", CmdId.EG_GET_XPON_LOID_AND_PASSWORD.ordinal());
        // execRawInto fills the new result map, so each call returns a separate map.
        execRawInto(result, map);
        return result;

    }

    @Override
    public HashMap<String, Object> getOnuInfo() throws Exception {

        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Object> result = new HashMap<>();
        //查询DDMI参数
        map.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        map.put("key_cmd_id", CmdId.EG_GET_DDMI.ordinal());
        execRawInto(result, map);
        return result;
    }

    @Override
    public HashMap<String, Object> getMacInfo() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        map.put("key_cmd_id", CmdId.E_GET_BASE_MAC.ordinal());
        return execRaw(map);
    }

    @Override
    public String getSerialNumberAscii() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        params.put("key_cmd_id", CmdId.G_GET_GPON_SN.ordinal());
        HashMap<String, Object> map = execRaw(params);
        // The same query is sent twice: the prefix comes from the first reply and the rest from
        // the second. For example, "ABCD" and "12345678" join to give "ABCD12345678".
        String sn = (String) map.get("key_param_gpon_sn_prefix");
        sn += ((String) execRaw(params).get("key_param_gpon_sn"));
        return sn;
    }

    @Override
    public HashMap<String, Object> getAcsRegisterProgress() throws Exception {
        DebugLogger.logDebug("OnuCmdUtilsHisense", "获取ACS注册状态 ... ");
        HashMap<String, Object> map = new HashMap<>();
        map.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        map.put("key_cmd_id", CmdId.EG_GET_ACS_REGISTE.ordinal());
        return execRaw(map);

    }

    @Override
    public boolean registerToAcs(String loid, String passwd) throws Exception {
        if (TextUtils.isEmpty(loid)) {
            throw new IllegalArgumentException("loid==null");
        }
        // A null or empty password becomes "", and any password is trimmed, so " pw " is sent as
        // "pw".
        passwd = !TextUtils.isEmpty(passwd) ? passwd : "";
        passwd = passwd.trim();
        HashMap<String, Object> map = new HashMap<>();
        map.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        map.put("key_param_epon_loid", loid);
        map.put("key_param_onu_loid_pwd", passwd);
        map.put("key_cmd_id", CmdId.EG_SET_ACS_REGISTE.ordinal());
        return execute(map);
    }

    @Override
    public OnuStates.RegPhase getRegPhase() throws Exception {
        // readParam sends the given command and returns the value stored under the key. That value
        // is cast here to the registration phase.
        return (OnuStates.RegPhase) readParam(CmdId.G_GET_GPON_REG.ordinal(), "key_param_gpon_reg_state");
    }

    @Override
    public OnuStates.OnuRegisterResult getRegisterResult() throws Exception {
        // The LOID authentication command's value is cast here to the register result.
        return (OnuStates.OnuRegisterResult) readParam(CmdId.EG_GET_LOID_AUTH.ordinal(), "key_param_reg_auth_state");
    }

    @Override
    public boolean isReady() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        map.put("key_cmd_id", CmdId.EG_HEARTBEAT.ordinal());
        // Readiness means that the heartbeat command succeeded.
        return execute(map);
    }

    private final String logTag = "OnuCmdUtilsHisense";

}
