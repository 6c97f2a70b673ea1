/*
 * Implements the ONU operations for this device family by turning each call into a parameter map
 * and handing it to the inherited execute, execRaw, execRawInto or readParam. Each map holds a
 * command type, a CommandType ordinal as the command id, and named arguments. Setters return the
 * boolean from execute, and getters read named keys out of the returned map. Several operations
 * chain calls: addWan reads the current WAN list to reject duplicate business types and then calls
 * saveDb, setAcsInfo looks up the TR069 WAN before sending five commands, and factoryReset waits
 * and may power-cycle the ONU.
 */
package com.ralvivan;

import android.os.SystemClock;
import android.text.TextUtils;

import com.ralvivan.OnuState.PonType;
import com.ralvivan.OnuStates.BusinessType;
import com.ralvivan.OnuStates.CmdExecType;
import com.ralvivan.OnuStates.NetworkMode;
import com.ralvivan.OnuStates.WanServiceType;
import com.ralvivan.ProductSdk.OnuPinCount;
import com.ralvivan.support.onu.bean.BeanOnuWanInstance;
import com.ralvivan.support.util.DebugLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BroadcomOnuCmds extends BaseOnuCmdUtil {
    /**
     * Tag passed to DebugLogger for this class's log lines.
     */
    private final String utilsName;

    public BroadcomOnuCmds() {
        utilsName = "OnuCmdsUtilsBroadcom";
    }

    /**
     * Returns false without sending anything when the LOID is empty; the password key is added
     * only when non-empty, so an empty password sends the LOID alone.
     */
    @Override
    public boolean setLoid(String loid, String loidPassword) throws Exception {
        boolean result = false;
        HashMap<String, Object> execParams = new HashMap();
        if (!TextUtils.isEmpty(loid)) {
            execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
            execParams.put("key_cmd_id", CommandType.EG_SET_LOID_PWD.ordinal());
            execParams.put("key_param_epon_loid", loid);
            if (!TextUtils.isEmpty(loidPassword)) {
                execParams.put("key_param_onu_loid_pwd", loidPassword);
            }
            result = this.execute(execParams);
        }
        return result;
    }

    /**
     * An empty MAC yields false with no command sent.
     */
    @Override
    public boolean setMac(String eponMac) throws Exception {
        boolean result = false;
        HashMap<String, Object> execParams = new HashMap();
        if (!TextUtils.isEmpty(eponMac)) {
            execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
            execParams.put("key_cmd_id", CommandType.EG_SET_BASE_MAC.ordinal());
            execParams.put("key_param_epon_mac", eponMac);
            result = this.execute(execParams);
        }
        return result;
    }

    /**
     * A null reply gives an empty list; otherwise the list stored under
     * key_param_wan_instance_list is copied into a new ArrayList, so callers may modify the result
     * without touching the reply map.
     */
    @Override
    public ArrayList<BeanOnuWanInstance> getWanInstances() throws Exception {
        ArrayList<BeanOnuWanInstance> result = new ArrayList();
        HashMap<String, Object> getParams = new HashMap();
        getParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        getParams.put("key_cmd_id", CommandType.EG_GET_WAN_INFO.ordinal());
        HashMap<String, Object> params = this.execRaw(getParams);
        if (null != params) {
            result.addAll((Collection) params.get("key_param_wan_instance_list"));
        }
        return result;
    }

    /**
     * Same pattern as getWanInstances, but uses the EG_GET_WAN_NAME command and reads
     * key_param_wan_instance_list_named.
     */
    public ArrayList<BeanOnuWanInstance> getWanInstancesNamed() throws Exception {
        ArrayList<BeanOnuWanInstance> result = new ArrayList();
        HashMap<String, Object> getParams = new HashMap();
        getParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        getParams.put("key_cmd_id", CommandType.EG_GET_WAN_NAME.ordinal());
        HashMap<String, Object> params = this.execRaw(getParams);
        if (null != params) {
            result.addAll((Collection) params.get("key_param_wan_instance_list_named"));
        }
        return result;
    }

    /**
     * Validates before sending. A null instance returns false, bridge mode accepts only INTERNET
     * and OTHER business types, and any non-OTHER business type already used by an existing WAN,
     * or repeated within the new list, returns false. The command id is then picked from the
     * network mode.
     */
    @Override
    public boolean addWan(BeanOnuWanInstance wanInstance) throws Exception {
        if (wanInstance != null) {
            NetworkMode networkMode = wanInstance.getNetworkMode();
            List<BusinessType> businessTypes = wanInstance.getBusinessTypes();// 新增的业务类型
            // Bridge mode rejects the whole WAN as soon as any listed type falls outside INTERNET
            // and OTHER; a null list skips this check.
            if (null != businessTypes && networkMode == NetworkMode.ONU_NET_BRIDGE) {
                // 桥接模式只允许INTERNET和OTHER业务
                for (BusinessType businessType : businessTypes) {
                    switch (businessType) {
                        case ONU_BUSINESS_INTERNET:
                        case ONU_BUSINESS_OTHER:
                            continue;
                        default:
                            return false;
                    }
                }
            }
            // Collects every business type across the current WAN instances, read from the device
            // at this point; instances without a list are skipped.
            Set<BusinessType> allBusinesss = new HashSet();
            // 重复业务类型检查
            for (BeanOnuWanInstance instance : this.getWanInstances()) {
                if (null == instance.getBusinessTypes()) {
                    continue;
                }
                for (BusinessType business : instance.getBusinessTypes()) {
                    allBusinesss.add(business);
                }
            }
            // A null list of new types is treated as empty, so nothing can clash.
            for (BusinessType business : null != businessTypes ? businessTypes : new ArrayList<BusinessType>()) {
                // Set.add returns false when the type is already present, which catches both
                // clashes with existing WANs and repeats inside the new list; OTHER is exempt, so
                // several WANs may carry it. Example: an existing WAN has INTERNET and the new one
                // lists TR069 then INTERNET; TR069 is added, INTERNET fails, and the result is
                // false.
                if (business != BusinessType.ONU_BUSINESS_OTHER && !allBusinesss.add(business)) {
                    return false;
                }
            }
            HashMap<String, Object> setParams = new HashMap();
            setParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
            setParams.put("key_param_wan_instance", wanInstance);
            // Each supported network mode maps to its own set-WAN command; the instance bean
            // itself travels under key_param_wan_instance.
            switch (networkMode) {
                case ONU_NET_PPPOE:
                    setParams.put("key_cmd_id", CommandType.EG_SET_WAN_PPPOE.ordinal());
                    break;
                case ONU_NET_DHCP:
                    setParams.put("key_cmd_id", CommandType.EG_SET_WAN_DHCP.ordinal());
                    break;
                case ONU_NET_STATIC:
                    setParams.put("key_cmd_id", CommandType.EG_SET_WAN_STATIC.ordinal());
                    break;
                case ONU_NET_BRIDGE:
                    setParams.put("key_cmd_id", CommandType.EG_SET_WAN_BRIDGE.ordinal());
                    break;
                default:
                    DebugLogger.logDebug(this.utilsName, "没有wan连接类型");
                    break;
            }
            // On success, the add is followed by saveDb(), which sends EG_SET_SAVE_DB. Its
            // outcome does not change the returned value.
            boolean result = this.execute(setParams);
            if (result) {
                this.saveDb();
            }
            return result;
        }

        return false;
    }

    /**
     * Unlike most setters here, an empty instance name raises IllegalArgumentException instead of
     * returning false.
     */
    @Override
    public boolean deleteWan(String instanceName) throws Exception {
        if (TextUtils.isEmpty(instanceName)) {
            throw new IllegalArgumentException();
        }
        HashMap<String, Object> execParams = new HashMap();

        execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        execParams.put("key_cmd_id", CommandType.EG_DEL_WAN_INSTANCE.ordinal());
        execParams.put("key_param_wan_instance_name", instanceName);

        return this.execute(execParams);
    }

    /**
     * Delegates to writeGponSnAndPassword.
     */
    @Override
    public boolean setGponSn(String gponVendor, String gponSn, String gponPassword) throws Exception {
        return this.writeGponSnAndPassword(gponVendor, gponSn, gponPassword);
    }

    /**
     * Sends up to two commands. The SN command goes out only when both the vendor prefix and the
     * SN are non-empty, and its result is discarded. The password command is always sent, so the
     * returned value reflects only that one.
     */
    private boolean writeGponSnAndPassword(String gponVendor, String gponSn, String gponPassword) throws Exception {
        HashMap<String, Object> execParams = new HashMap();
        if (!TextUtils.isEmpty(gponVendor) && !TextUtils.isEmpty(gponSn)) {
            execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
            execParams.put("key_cmd_id", CommandType.G_SET_GPON_SN.ordinal());
            execParams.put("key_param_gpon_sn_prefix", gponVendor);
            execParams.put("key_param_gpon_sn", gponSn);
            this.execute(execParams);
        }
        // Clearing keeps the SN keys out of the password command's map.
        execParams.clear();

        // With an empty password, the password command is sent without key_param_gpon_sn_pwd.
        if (!TextUtils.isEmpty(gponPassword)) {
            execParams.put("key_param_gpon_sn_pwd", gponPassword);
        }
        execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        execParams.put("key_cmd_id", CommandType.G_SET_GPON_PASSWORD.ordinal());
        return this.execute(execParams);
    }

    /**
     * Each non-empty argument sends its own command, and the result comes from the last command
     * sent. With both given, the OUI outcome is overwritten; with both empty, the result is false.
     */
    @Override
    public boolean setTr069OuiAndSn(String oui, String cpeSn) throws Exception {
        boolean result = false;
        HashMap<String, Object> execParams = new HashMap();
        if (!TextUtils.isEmpty(oui)) {
            execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
            execParams.put("key_cmd_id", CommandType.EG_SET_CPE_MANUFACTUREROUI.ordinal());
            execParams.put("key_param_cpe_oui", oui);
            result = this.execute(execParams);
        }
        if (!TextUtils.isEmpty(cpeSn)) {
            execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
            execParams.put("key_cmd_id", CommandType.EG_SET_CPE_SN.ordinal());
            execParams.put("key_param_cpe_sn", cpeSn);
            result = this.execute(execParams);
        }
        return result;
    }

    /**
     * Acts only when the URL is non-empty and some WAN carries the TR069 business type; otherwise
     * returns false without sending. The five commands go out in order, and only the last one's
     * outcome is returned.
     */
    @Override
    public boolean setAcsInfo(String acsUrl, String acsUsername, String acsPassword, String connectionRequestUsername,
                              String connectionRequestPassword) throws Exception {
        boolean result = false;
        String wanName = null;
        ArrayList<BeanOnuWanInstance> instances = new ArrayList();
        instances.addAll(this.getWanInstances());
        // 查找第一个带TR069业务的WAN连接
        search:
        for (BeanOnuWanInstance instance : instances) {
            for (BusinessType business : instance.getBusinessTypes()) {
                if (business == BusinessType.ONU_BUSINESS_TR069) {
                    wanName = instance.getName();
                    break search;
                }
            }
        }
        HashMap<String, Object> execParams = new HashMap();
        if (!TextUtils.isEmpty(acsUrl)) {
            result = false;
            if (!TextUtils.isEmpty(wanName)) {
                // Only the URL command carries the WAN instance name; each later map is cleared
                // and rebuilt with just its own key.
                execParams.put("key_param_wan_instance_name", wanName);
                execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
                execParams.put("key_cmd_id", CommandType.EG_SET_TR069ACS_URL.ordinal());
                execParams.put("key_param_tr069_acs_url", acsUrl);
                this.execute(execParams);
                execParams.clear();

                execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
                execParams.put("key_cmd_id", CommandType.EG_SET_TR069ACS_USERNAME.ordinal());
                execParams.put("key_param_tr069_acs_user", acsUsername);
                this.execute(execParams);
                execParams.clear();

                execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
                execParams.put("key_cmd_id", CommandType.EG_SET_TR069ACS_PASSWORD.ordinal());
                execParams.put("key_param_tr069_acs_pwd", acsPassword);
                this.execute(execParams);
                execParams.clear();

                execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
                execParams.put("key_cmd_id", CommandType.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME.ordinal());
                execParams.put("key_param_tr069_request_user", connectionRequestUsername);
                this.execute(execParams);
                execParams.clear();
                execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
                execParams.put("key_cmd_id", CommandType.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD.ordinal());
                execParams.put("key_param_tr069_request_pwd", connectionRequestPassword);
                result = this.execute(execParams);
            }
        }

        return result;
    }

    /**
     * Also invoked by addWan after a successful add.
     */
    @Override
    public boolean saveDb() throws Exception {
        HashMap<String, Object> execParams = new HashMap();
        execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        execParams.put("key_cmd_id", CommandType.EG_SET_SAVE_DB.ordinal());
        return this.execute(execParams);
    }

    /**
     * Reports connected only when the reply carries key_param_loss_info and that string does not
     * contain "Los"; a null reply or a missing key gives false.
     */
    @Override
    public boolean isOpticalConnected() throws Exception {
        boolean result = false;
        HashMap<String, Object> execParams = new HashMap();
        execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        execParams.put("key_cmd_id", CommandType.EG_GET_OPTICAL_STATE.ordinal());
        HashMap<String, Object> reply = this.execRaw(execParams);
        if (null != reply && reply.containsKey("key_param_loss_info")) {
            String lossState = (String) reply.get("key_param_loss_info");
            result = !lossState.contains("Los");
        }
        return result;
    }

    /**
     * Returns the reset command's result; the wait and optional power cycle that follow do not
     * change it.
     */
    @Override
    public boolean factoryReset() throws Exception {
        HashMap<String, Object> execParams = new HashMap();
        execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        execParams.put("key_cmd_id", CommandType.EG_RESET.ordinal());
        boolean result = this.execute(execParams);
        // Blocks the calling thread for 10 seconds after the reset command, before the version
        // check.
        SystemClock.sleep(10000L);
        // For every ONU version other than V2_0, the ONU is then power-cycled through
        // applyOnu2Pin.
        if (CommandResultParser2.OnuVersion.V2_0 != CommandResultParser2.getOnuVersion()) {
            this.applyOnu2Pin();
        }
        return result;
    }

    /**
     * Returns a fresh map filled by execRawInto with the EG_GET_LOID_INFO reply; getOnuInfo and
     * getMacInfo follow the same pattern with other command ids.
     */
    @Override
    public HashMap<String, Object> getLoidInfo() throws Exception {
        HashMap<String, Object> execParams = new HashMap();
        HashMap<String, Object> allParams = new HashMap();
        execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        execParams.put("key_cmd_id", CommandType.EG_GET_LOID_INFO.ordinal());
        this.execRawInto(allParams, execParams);
        return allParams;
    }

    /**
     * Uses the EG_GET_LASER_RX command.
     */
    @Override
    public HashMap<String, Object> getOnuInfo() throws Exception {
        HashMap<String, Object> execParams = new HashMap();
        HashMap<String, Object> allParams = new HashMap();
        execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        execParams.put("key_cmd_id", CommandType.EG_GET_LASER_RX.ordinal());
        this.execRawInto(allParams, execParams);
        return allParams;
    }

    @Override
    public HashMap<String, Object> getMacInfo() throws Exception {
        HashMap<String, Object> execParams = new HashMap();
        HashMap<String, Object> allParams = new HashMap();
        execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        execParams.put("key_cmd_id", CommandType.EG_GET_BASE_MAC.ordinal());
        this.execRawInto(allParams, execParams);
        return allParams;
    }

    /**
     * Sends the same G_GET_GPON_SN command twice, reading the vendor prefix from the first reply
     * and the SN from the second. It then prepends the prefix as converted by TextUtil.toHex.
     */
    @Override
    public String getSerialNumber() throws Exception {
        HashMap<String, Object> execParams = new HashMap();
        execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        execParams.put("key_cmd_id", CommandType.G_GET_GPON_SN.ordinal());
        String vendor = (String) this.execRaw(execParams).get("key_param_gpon_sn_prefix");
        String sn = (String) this.execRaw(execParams).get("key_param_gpon_sn");
        return TextUtil.toHex(vendor) + sn;
    }

    /**
     * Makes the same two requests as getSerialNumber, but joins the prefix unconverted.
     */
    @Override
    public String getSerialNumberAscii() throws Exception {
        HashMap execParams = new HashMap();
        execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        execParams.put("key_cmd_id", CommandType.G_GET_GPON_SN.ordinal());
        return (String) this.execRaw(execParams).get("key_param_gpon_sn_prefix")
                + (String) this.execRaw(execParams).get("key_param_gpon_sn");
    }

    /**
     * Sends the partition activation command, ignores its result, then returns the outcome of
     * applyPonMode with the same PonType.
     */
    @Override
    public boolean applyPonType(PonType type) throws Exception {
        HashMap<String, Object> execParams = new HashMap();
        execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        execParams.put("key_cmd_id", CommandType.EG_ACTIVE_PARTITION.ordinal());
        execParams.put("key_param_broadcom_partition", type);
        this.execute(execParams);
        return this.applyPonMode(type);
    }

    /**
     * The PonType travels under key_param_broadcom_partition, the same key applyPonType uses.
     */
    @Override
    public boolean applyPonMode(PonType type) throws Exception {
        HashMap<String, Object> execParams = new HashMap();
        execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        execParams.put("key_cmd_id", CommandType.EG_SET_PSP_SET_RDPAWANTYPE.ordinal());
        execParams.put("key_param_broadcom_partition", type);
        return this.execute(execParams);
    }

    @Override
    public boolean setLanMode(WanServiceType type) throws Exception {
        HashMap<String, Object> execParams = new HashMap();
        execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        execParams.put("key_cmd_id", CommandType.EG_SET_LANMODE.ordinal());
        execParams.put("key_param_lan_mode", type);
        return this.execute(execParams);
    }

    /**
     * Returns UNKNOWN when the reply map lacks key_param_lan_mode.
     */
    @Override
    public WanServiceType getLanMode() throws Exception {
        WanServiceType result = WanServiceType.UNKNOWN;
        HashMap<String, Object> execParams = new HashMap();
        HashMap<String, Object> allParams = new HashMap();
        execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        execParams.put("key_cmd_id", CommandType.EG_GET_LANMODE.ordinal());
        this.execRawInto(allParams, execParams);
        if (allParams.containsKey("key_param_lan_mode")) {
            result = (WanServiceType) allParams.get("key_param_lan_mode");
        }
        return result;
    }

    /**
     * Returns whatever execRaw gives back, with no checks or key extraction.
     */
    @Override
    public HashMap<String, Object> getAcsRegisterProgress() throws Exception {
        DebugLogger.logDebug(this.utilsName, "获取ACS注册状态 ... ");
        HashMap<String, Object> execParams = new HashMap();
        execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        execParams.put("key_cmd_id", CommandType.EG_GET_ACS_REGISTE.ordinal());
        return this.execRaw(execParams);
    }

    /**
     * An empty LOID raises IllegalArgumentException. A null or empty password becomes an empty
     * string, and any password is trimmed before it is sent with the LOID.
     */
    @Override
    public boolean registerToAcs(String loid, String password) throws Exception {
        if (TextUtils.isEmpty(loid)) {
            throw new IllegalArgumentException("loid==null");
        }
        if (TextUtils.isEmpty(password)) {
            password = "";
        }
        password = password.trim();
        HashMap<String, Object> execParams = new HashMap();
        execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        execParams.put("key_param_epon_loid", loid);
        execParams.put("key_param_onu_loid_pwd", password);
        execParams.put("key_cmd_id", CommandType.EG_SET_ACS_REGISTE.ordinal());
        return this.execute(execParams);
    }

    /**
     * Readiness is the boolean result of a heartbeat command.
     */
    @Override
    public boolean isReady() throws Exception {
        HashMap<String, Object> execParams = new HashMap();
        execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        execParams.put("key_cmd_id", CommandType.EG_HEARTBEAT.ordinal());
        return this.execute(execParams);
    }

    /**
     * Returns null when there is no reply.
     */
    @Override
    public String getAccessType() throws Exception {
        HashMap<String, Object> execParams = new HashMap();
        execParams.put("key_cmd_type", CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        execParams.put("key_cmd_id", CommandType.EG_GET_ACCESS_TYPE.ordinal());
        HashMap<String, Object> reply = this.execRaw(execParams);
        return null == reply ? null : (String) reply.get("key_param_accesstype");
    }

    /**
     * Reads one parameter through readParam with a GPON command id and casts it.
     */
    @Override
    public OnuStates.RegPhase getRegPhase() throws Exception {
        return (OnuStates.RegPhase) this.readParam(CommandType.G_GET_GPON_REG.ordinal(), "key_param_gpon_reg_state");
    }

    @Override
    public OnuStates.AuthState getAuthState() throws Exception {
        return (OnuStates.AuthState) this.readParam(CommandType.G_GET_LOID_AUTH.ordinal(), "key_param_gpon_auth_state");
    }

    /**
     * EPON registration from the link state, authentication from the LOID authentication status.
     */
    @Override
    public OnuStates.OnuRegisterResult getRegisterResult() throws Exception {
        // When the link is not Up, the authentication state is never queried; only an Up link
        // leads to the second readParam call, whose result picks authenticated or unauthenticated.
        if (this.readParam(CommandType.E_GET_EPON_REG.ordinal(), "key_param_epon_reg_state") != OnuStates.PortLinkState.Up) {
            return OnuStates.OnuRegisterResult.ONU_UNREGISTERED_UNAUTHENTICATED;
        }
        return this.readParam(CommandType.E_GET_LOID_AUTH.ordinal(), "key_param_epon_auth_state") == OnuStates.OnuAuthState.ONU_AUTHENTICATED
                ? OnuStates.OnuRegisterResult.ONU_REGISTERED_AUTHENTICATED
                : OnuStates.OnuRegisterResult.ONU_REGISTERED_UNAUTHENTICATED;
    }

    /**
     * Power-cycles the ONU through ProductSdk: disables the ONU2Pin line, waits one second, then
     * enables it again.
     */
    private void applyOnu2Pin() {
        ProductSdk onuPower = ProductSdk.getInstance();
        onuPower.disableOnu(OnuPinCount.ONU2Pin);
        SystemClock.sleep(1 * 1000);
        onuPower.enableOnu(OnuPinCount.ONU2Pin);
    }
}
