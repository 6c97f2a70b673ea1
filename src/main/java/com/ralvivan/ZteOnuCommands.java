/*
 * Carries out each BaseOnuCmdUtil operation by building a fresh parameter map per command and
 * sending it. Setters return the flag from execute and chain dependent commands, sending the later
 * one only when an earlier one succeeded. Getters call execRaw or execRawInto and cast values out
 * of the reply map by key. getOnuInfo, isOpticalConnected, getRegisterResult, getRegPhase and
 * getAuthState all send the same link-state command and differ only in which key of the reply they
 * read.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.BeanOnuWanInstance;
import com.ralvivan.support.util.DebugLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Each operation is sent as one or more singleton commands through the inherited execute/execRaw.
 * Each command is a parameter map holding "key_cmd_type", the CommandId ordinal under
 * "key_cmd_id", and command-specific keys.
 */
public class ZteOnuCommands extends BaseOnuCmdUtil {

    private final String logTag = "OnuCmdsUtilsZTE";

    @Override
    public boolean setLoid(String loid, String pwd) throws Exception {
        boolean loidSucc = false;
        HashMap<String, Object> paramsMap = new HashMap<>();
        if (TextUtils.isEmpty(loid) == false) {
            paramsMap.clear();
            paramsMap.put("key_cmd_type",
                    OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
            paramsMap.put("key_cmd_id",
                    CommandId.EG_SET_LOID.ordinal());
            paramsMap.put("key_param_epon_loid", loid);
            loidSucc = this.execute(paramsMap);
        }
        if (loidSucc) {
            // An empty password is sent as the literal text "null"; pwd must be non-null once the
            // LOID command has succeeded.
            if (pwd.length() < 1) {
                pwd = "null";
            }
            // The map is reused, so clearing it drops the LOID key before the password command is
            // built.
            paramsMap.clear();
            paramsMap.put("key_cmd_type",
                    OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
            paramsMap.put("key_cmd_id",
                    CommandId.EG_SET_LOID_PWD.ordinal());
            paramsMap.put("key_param_onu_loid_pwd", pwd);
            loidSucc = this.execute(paramsMap);
            return loidSucc;
        }
        return loidSucc;
    }

    @Override
    public boolean setMac(String mac) throws Exception {
        boolean macSet = false;
        HashMap<String, Object> paramsMap = new HashMap<>();
        // A null or empty mac returns false without sending a command.
        if (TextUtils.isEmpty(mac) == false) {
            paramsMap.put("key_cmd_type",
                    OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
            paramsMap.put("key_cmd_id",
                    CommandId.E_SET_MAC.ordinal());
            paramsMap.put("key_param_epon_mac", mac);
            macSet = this.execute(paramsMap);
        }
        return macSet;
    }

    @Override
    public boolean setLanMode(OnuStates.WanServiceType lanMode) throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("key_cmd_type",
                OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        paramsMap.put("key_cmd_id",
                CommandId.EG_SET_LANMODE.ordinal());
        // The enum value itself goes into the map, not its name.
        paramsMap.put("key_param_lan_mode", lanMode);
        return this.execute(paramsMap);
    }

    @Override
    public boolean addWan(BeanOnuWanInstance beanOnuWanInstance) throws Exception {
        // beanOnuWanInstance must be non-null; its net mode picks the command id, and the whole
        // bean travels under key_param_wan_instance.
        OnuStates.NetworkMode netMode = beanOnuWanInstance.getNetMode();
        boolean setWanSucc = false;
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("key_cmd_type",
                OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        paramsMap.put("key_param_wan_instance", beanOnuWanInstance);

        switch (netMode) {
            case ONU_NET_STATIC:
                paramsMap.put("key_cmd_id",
                        CommandId.EG_SET_WAN_STATIC.ordinal());
                break;
            case ONU_NET_DHCP:
                paramsMap.put("key_cmd_id",
                        CommandId.EG_SET_WAN_DHCP.ordinal());
                break;
            case ONU_NET_BRIDGE:
                paramsMap.put("key_cmd_id",
                        CommandId.EG_SET_WAN_BRIDGE.ordinal());
                break;
            case ONU_NET_PPPOE:
                paramsMap.put("key_cmd_id",
                        CommandId.EG_SET_WAN_PPPOE.ordinal());
                break;
            // Other modes only log, so the map reaches execute without a key_cmd_id entry.
            default:
                DebugLogger.logDebug(logTag, "没有wan连接类型");
        }
        setWanSucc = this.execute(paramsMap);
        // The configuration is saved only after the WAN command succeeds. The save's own result is
        // ignored, so the return value reflects the WAN command alone.
        if (setWanSucc) {
            paramsMap.clear();
            paramsMap.put("key_cmd_type",
                    OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
            paramsMap.put("key_cmd_id",
                    CommandId.EG_SET_SAVE_DB.ordinal());
            this.execute(paramsMap);
        }
        return setWanSucc;
    }

    @Override
    public boolean deleteWan(String wanName) throws Exception {
        boolean delete = false;
        // An empty or null name throws IllegalArgumentException instead of returning false.
        if (TextUtils.isEmpty(wanName)) {
            throw new IllegalArgumentException();
        } else {
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("key_cmd_type",
                    OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
            paramsMap.put("key_cmd_id",
                    CommandId.EG_DEL_WAN_INSTANCE.ordinal());
            paramsMap.put("key_param_wan_instance_name", wanName);
            delete = this.execute(paramsMap);
        }
        return delete;
    }

    @Override
    public boolean setGponSn(String snPrefix, String serial, String serialPwd) throws Exception {
        // ponSet always holds the result of the last command sent and stays false if none is sent.
        boolean ponSet = false;

        HashMap<String, Object> paramsMap = new HashMap<>();

        // snPrefix must be non-null; an empty prefix only skips the prefix command.
        if (snPrefix.isEmpty() == false) {
            paramsMap.put("key_cmd_type",
                    OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
            paramsMap.put("key_cmd_id",
                    CommandId.G_SET_SN_PREFIX.ordinal());
            paramsMap.put("key_param_gpon_sn_prefix", snPrefix);
            ponSet = this.execute(paramsMap);
        }
        // The serial command is gated on serial, not on the prefix command's
        // result.
        if (TextUtils.isEmpty(serial) == false) {
            paramsMap.clear();
            paramsMap.put("key_cmd_type",
                    OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
            paramsMap.put("key_cmd_id",
                    CommandId.G_SET_SN.ordinal());
            paramsMap.put("key_param_gpon_sn", serial);
            ponSet = this.execute(paramsMap);
        }
        // The password is sent only if the last command sent succeeded.
        if (TextUtils.isEmpty(serialPwd) == false && ponSet) {
            paramsMap.clear();
            paramsMap.put("key_cmd_type",
                    OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
            paramsMap.put("key_cmd_id",
                    CommandId.G_SET_SN_PWD.ordinal());
            paramsMap.put("key_param_gpon_sn_pwd", serialPwd);
            ponSet = this.execute(paramsMap);
        }
        // For example, if the prefix succeeds, the serial fails and a password is given, ponSet is
        // false after the serial command, so the password is skipped and false is returned.
        return ponSet;
    }

    @Override
    public boolean setTr069OuiAndSn(String oui, String cpeSn) throws Exception {

        // Both commands run independently and ouiSnSet keeps only the last result, so a failed OUI
        // followed by a successful serial still returns true; both arguments must be non-null.
        boolean ouiSnSet = false;

        HashMap<String, Object> paramsMap = new HashMap<>();

        if (oui.isEmpty() == false) {
            paramsMap.clear();
            paramsMap.put("key_cmd_type",
                    OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
            paramsMap.put("key_cmd_id",
                    CommandId.EG_SET_TR069_OUI.ordinal());
            paramsMap.put("key_param_cpe_oui", oui);
            ouiSnSet = this.execute(paramsMap);
        }
        if (cpeSn.isEmpty() == false) {
            paramsMap.clear();
            paramsMap.put("key_cmd_type",
                    OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
            paramsMap.put("key_cmd_id",
                    CommandId.EG_SET_TR069_SN.ordinal());
            paramsMap.put("key_param_cpe_sn", cpeSn);
            ouiSnSet = this.execute(paramsMap);
        }
        return ouiSnSet;

    }

    @Override
    public boolean setAcsInfo(String url, String user, String pwd,
                              String requestUser, String requestPwd) throws Exception {
        // Only a non-empty url sends anything. url, user and pwd go out in one command, and the
        // request credentials follow only if that command succeeds.
        boolean acsInfoSet = false;

        HashMap<String, Object> paramsMap = new HashMap<>();

        if (url.isEmpty() == false) {
            paramsMap.clear();
            paramsMap.put("key_cmd_type",
                    OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
            paramsMap.put("key_cmd_id",
                    CommandId.EG_SET_TR069ACS_INFO.ordinal());
            paramsMap.put("key_param_tr069_acs_url", url);
            paramsMap.put("key_param_tr069_acs_user", user);
            paramsMap.put("key_param_tr069_acs_pwd", pwd);
            acsInfoSet = this.execute(paramsMap);


            if (acsInfoSet) {

                // The ACS result is replaced by the request-auth result, so an empty requestUser
                // or requestPwd makes this return false even though the ACS command itself
                // succeeded.
                acsInfoSet = this.setTr069RequestAuth(requestUser, requestPwd);

            }

        }
        return acsInfoSet;
    }


    private boolean setTr069RequestAuth(String user, String pwd) throws Exception {

        boolean authSet = false;

        HashMap<String, Object> paramsMap = new HashMap<>();

        // Both values must be non-null and non-empty; otherwise nothing is sent and false is
        // returned.
        if (user.isEmpty() == false && pwd.isEmpty() == false) {

            paramsMap.clear();
            paramsMap.put("key_cmd_type",
                    OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
            paramsMap.put("key_cmd_id",
                    CommandId.EG_SET_TR069REQUEST_INFO.ordinal());
            paramsMap.put("key_param_tr069_request_user", user);
            paramsMap.put("key_param_tr069_request_pwd", pwd);
            authSet = this.execute(paramsMap);

        }
        return authSet;
    }

    @Override
    public boolean saveDb() throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.clear();
        paramsMap.put("key_cmd_type",
                OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        paramsMap.put("key_cmd_id",
                CommandId.EG_SET_SAVE_DB.ordinal());
        // Sends the same save command that addWan issues after a successful WAN command.
        return execute(paramsMap);
    }

    @Override
    public boolean registerToAcs(String loid, String pwd) throws Exception {
        // Only loid is required; a null or empty pwd is sent as an empty string, and any pwd is
        // trimmed first.
        if (TextUtils.isEmpty(loid)) {
            throw new IllegalArgumentException("loid==null");
        }

        pwd = TextUtils.isEmpty(pwd) ? "" : pwd;
        pwd = pwd.trim();

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("key_cmd_type",
                OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);

        // Unlike setLoid, the LOID and the password travel together in a single command.
        paramsMap.put("key_param_epon_loid", loid);
        paramsMap.put("key_param_onu_loid_pwd", pwd);
        paramsMap.put("key_cmd_id",
                CommandId.EG_SET_ACS_REGISTE.ordinal());
        return this.execute(paramsMap);
    }

    @Override
    public boolean isOpticalConnected() throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("key_cmd_type",
                OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        paramsMap.put("key_cmd_id",
                CommandId.EG_GET_LINK_STATE.ordinal());

        // The reply replaces the request map; a null reply, or one without key_param_loss_info, is
        // treated as not connected.
        paramsMap = execRaw(paramsMap);
        // 链路正常时，丢失信息中不含"Los"
        if (paramsMap != null && paramsMap.containsKey("key_param_loss_info")) {
            String errMsg = (String) paramsMap
                    .get("key_param_loss_info");
            return !errMsg.contains("Los");
        }
        return false;
    }


    @Override
    public boolean factoryReset() throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("key_cmd_type",
                OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        paramsMap.put("key_cmd_id",
                CommandId.EG_RESET.ordinal());
        // The command's result is ignored. The method then waits a fixed 10 seconds on the calling
        // thread and always reports true, and an interrupt during the wait propagates as
        // InterruptedException.
        execute(paramsMap);
        Thread.sleep(10000);
        return true;
    }

    @Override
    public HashMap<String, Object> getLoidInfo() throws Exception {

        HashMap<String, Object> paramsMap = new HashMap<>();
        HashMap<String, Object> result = new HashMap<>();

        paramsMap.put("key_cmd_type",
                OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        paramsMap.put("key_cmd_id",
                CommandId.EG_GET_LOID_INFO.ordinal());
        // The reply is gathered into result, which is returned as it stands.
        execRawInto(result, paramsMap);

        return result;

    }

    @Override
    public OnuStates.WanServiceType getLanMode() throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<>();
        HashMap<String, Object> result = new HashMap();

        paramsMap.put("key_cmd_type",
                OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        paramsMap.put("key_cmd_id",
                CommandId.EG_GET_LANMODE.ordinal());
        execRawInto(result, paramsMap);
        // A reply without key_param_lan_mode gives UNKNOWN.
        if (result.containsKey("key_param_lan_mode")) {
            return (OnuStates.WanServiceType) result
                    .get("key_param_lan_mode");
        }
        return OnuStates.WanServiceType.UNKNOWN;
    }

    @Override
    public ArrayList<BeanOnuWanInstance> getWanInstances() throws Exception {
        ArrayList<BeanOnuWanInstance> beanOnuWanInstances = new ArrayList<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("key_cmd_type",
                OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        paramsMap.put("key_cmd_id",
                CommandId.EG_GET_WAN_INFO.ordinal());
        // A null reply yields an empty list; otherwise the collection under
        // key_param_wan_instance_list is copied into the new list.
        paramsMap = execRaw(paramsMap);

        if (paramsMap != null) {
            beanOnuWanInstances.addAll((Collection<BeanOnuWanInstance>) paramsMap.get("key_param_wan_instance_list"));
        }

        return beanOnuWanInstances;
    }

    @Override
    public BeanOnuWanInstance getWanInstance(
            String instanceName) throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("key_cmd_type",
                OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        paramsMap.put("key_cmd_id",
                CommandId.EG_GET_WAN_INSTANCE.ordinal());
        // Here the key carries the instance name as a string, whereas addWan puts a whole bean
        // under the same key.
        paramsMap.put("key_param_wan_instance", instanceName);
        paramsMap = execRaw(paramsMap);
        // The returned bean always has its instance set to the argument; every other field is
        // filled only when the reply holds its key, so absent fields keep the bean's defaults.
        BeanOnuWanInstance beanOnuWanInstance = new BeanOnuWanInstance();
        beanOnuWanInstance.setInstance(instanceName);

        if (paramsMap.containsKey("key_param_wan_instance_name")) {
            beanOnuWanInstance.setInterfaceName((String) paramsMap
                    .get("key_param_wan_instance_name"));
        }


        if (paramsMap
                .containsKey("key_param_wan_instance_netmode")) {
            beanOnuWanInstance.setNetMode((OnuStates.NetworkMode) paramsMap
                    .get("key_param_wan_instance_netmode"));
        }


        if (paramsMap.containsKey("key_param_wan_instance_ip")) {
            beanOnuWanInstance.setIp((String) paramsMap
                    .get("key_param_wan_instance_ip"));
        }

        if (paramsMap
                .containsKey("key_param_wan_instance_netmask")) {
            beanOnuWanInstance.setNetmask((String) paramsMap
                    .get("key_param_wan_instance_netmask"));
        }


        if (paramsMap
                .containsKey("key_param_wan_instance_netgate")) {
            beanOnuWanInstance.setGateway((String) paramsMap
                    .get("key_param_wan_instance_netgate"));
        }

        if (paramsMap.containsKey("key_param_wan_instance_dns1")) {
            beanOnuWanInstance.setDns1((String) paramsMap
                    .get("key_param_wan_instance_dns1"));
        }

        if (paramsMap.containsKey("key_param_wan_instance_dns2")) {
            beanOnuWanInstance.setDns2((String) paramsMap
                    .get("key_param_wan_instance_dns2"));
        }

        if (paramsMap
                .containsKey("key_param_wan_instance_conn_state")) {
            beanOnuWanInstance.setConnState((String) paramsMap
                    .get("key_param_wan_instance_conn_state"));
        }

        if (paramsMap
                .containsKey("key_param_wan_instance_nat_enable")) {
            // NAT 状态不写入实例
        }


        // The VLAN id arrives as a string and is parsed, e.g. "100" becomes 100; a non-numeric
        // value throws NumberFormatException.
        if (paramsMap
                .containsKey("key_param_wan_instance_vlan_id")) {
            beanOnuWanInstance
                    .setVlanId(Integer
                            .valueOf((String) paramsMap
                                    .get("key_param_wan_instance_vlan_id")));
        }


        if (paramsMap
                .containsKey("key_param_wan_instance_vlan_tag")) {

            beanOnuWanInstance
                    .setVlanTag((OnuStates.VlanMode) paramsMap
                            .get("key_param_wan_instance_vlan_tag"));
        }


        if (paramsMap
                .containsKey("key_param_wan_instance_business_mode")) {
            // Raw List cast: the element type of the business modes is not checked here.
            beanOnuWanInstance
                    .setBusinessModes((List) paramsMap
                            .get("key_param_wan_instance_business_mode"));
        }


        if (paramsMap
                .containsKey("key_param_wan_instance_ppppoe_user")) {
            beanOnuWanInstance
                    .setPppoeUser((String) paramsMap
                            .get("key_param_wan_instance_ppppoe_user"));
        }


        if (paramsMap
                .containsKey("key_param_wan_instance_pppoe_pwd")) {
            beanOnuWanInstance
                    .setPppoePwd((String) paramsMap
                            .get("key_param_wan_instance_pppoe_pwd"));
        }
        DebugLogger.logDebug(logTag, "收到的wan：" + beanOnuWanInstance.toString());
        return beanOnuWanInstance;
    }


    @Override
    public HashMap<String, Object> getOnuInfo() throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("key_cmd_type",
                OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        paramsMap.put("key_cmd_id",
                CommandId.EG_GET_LINK_STATE.ordinal());

        // Returns the link-state reply unchanged, with every key it holds, for the caller to read.
        paramsMap = execRaw(paramsMap);
        return paramsMap;
    }

    @Override
    public HashMap<String, Object> getMacInfo() throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<>();
        HashMap<String, Object> result = new HashMap<>();
        paramsMap.put("key_cmd_type",
                OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        paramsMap.put("key_cmd_id",
                CommandId.E_GET_MAC.ordinal());


        execRawInto(result, paramsMap);

        return result;

    }

    @Override
    public String getSerialNumber() throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("key_cmd_type",
                OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        paramsMap.put("key_cmd_id",
                CommandId.G_GET_SN_PREFIX.ordinal());

        // Two commands run in order, prefix first and then serial. The prefix passes through
        // TextUtil.toHex before the serial string is appended.
        String sn = (String) execRaw(paramsMap)
                .get("key_param_gpon_sn_prefix");

        paramsMap.clear();
        paramsMap.put("key_cmd_type",
                OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);

        paramsMap.put("key_cmd_id",
                CommandId.G_GET_SN.ordinal());

        sn = TextUtil.toHex(sn) + (String) execRaw(paramsMap).get("key_param_gpon_sn");

        return sn;
    }

    @Override
    public String getAccessType() throws Exception {
        // Always returns null.
        return null;
    }

    @Override
    public String getSerialNumberAscii() throws Exception {
        HashMap<String, Object> paramsMap = new HashMap();

        paramsMap.put("key_cmd_type",
                OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);

        paramsMap.put("key_cmd_id",
                CommandId.G_GET_SN_PREFIX.ordinal());
        // Sends the same two commands as getSerialNumber, but the prefix is concatenated
        // unchanged.
        String sn = (String) execRaw(paramsMap)
                .get("key_param_gpon_sn_prefix");

        paramsMap.clear();
        paramsMap.put("key_cmd_type",
                OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        paramsMap.put("key_cmd_id",
                CommandId.G_GET_SN.ordinal());
        sn += (String) execRaw(paramsMap).get("key_param_gpon_sn");

        return sn;
    }

    @Override
    public HashMap<String, Object> getAcsRegisterProgress() throws Exception {
        DebugLogger.logDebug(logTag, "获取ACS注册状态 ... ");
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.clear();
        paramsMap.put("key_cmd_type",
                OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        paramsMap.put("key_cmd_id",
                CommandId.EG_GET_ACS_REGISTE.ordinal());
        // The raw reply map is returned without interpretation.
        return execRaw(paramsMap);
    }

    @Override
    public OnuStates.OnuRegisterResult getRegisterResult() throws Exception {

        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("key_cmd_type",
                OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        paramsMap.put("key_cmd_id",
                CommandId.EG_GET_LINK_STATE.ordinal());
        paramsMap = execRaw(paramsMap);
        // The value is cast directly; a reply without this key yields null.
        return (OnuStates.OnuRegisterResult) paramsMap
                .get("key_param_epon_reg_auth_state");


    }

    @Override
    public boolean isReady() throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("key_cmd_type",
                OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        paramsMap.put("key_cmd_id",
                CommandId.EG_HEARTBEAT.ordinal());
        // Readiness is the success flag of a heartbeat command.
        return this.execute(paramsMap);

    }

    @Override
    public OnuStates.RegPhase getRegPhase() throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("key_cmd_type",
                OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        paramsMap.put("key_cmd_id",
                CommandId.EG_GET_LINK_STATE.ordinal());
        paramsMap = execRaw(paramsMap);
        // Reads the registration phase from the same link-state reply; a missing key yields null.
        return (OnuStates.RegPhase) paramsMap.get("key_param_gpon_reg_state");

    }

    @Override
    public OnuStates.AuthState getAuthState() throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("key_cmd_type",
                OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
        paramsMap.put("key_cmd_id",
                CommandId.EG_GET_LINK_STATE.ordinal());
        paramsMap = execRaw(paramsMap);
        // Reads the authentication state from the link-state reply; a missing key yields null.
        return (OnuStates.AuthState) paramsMap.get("key_param_gpon_auth_state");
    }

}
