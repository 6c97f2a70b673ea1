/*
 * Adapts the generic ONU manager to one device by turning each operation into one or more
 * commands, each looked up on a shared CommandSession by PonCommandType ordinal and run through
 * execute. Many overrides call the base implementation first and then issue their commands.
 * Several merge the answers of separate reads into one bean, or chain field writes so that commit
 * and save-to-database steps run after them. setCommandSession must be called with a non-null
 * session before anything else, because it installs commandChannel and registers the command
 * handlers on it. The PON type held by OnuStatus decides whether some GPON and EPON operations run
 * at all.
 */
package com.ralvivan;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.OnuConst.PonType;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.REGISTER_STATE;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.RegisterProcess;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo.Operator;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;
import com.ralvivan.support.openapi.onu.bean.EponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.EponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.GponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;
import com.ralvivan.support.openapi.onu.bean.ItmsConfig;
import com.ralvivan.support.openapi.onu.bean.ItmsStatus;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;
import com.ralvivan.support.openapi.onu.bean.OpticalPower;
import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;
import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.openapi.onu.bean.Wan.ErrorNO;
import com.ralvivan.support.openapi.onu.bean.Wan.ServiceModel;
import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.DebugSwitch;

import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * {@link AbstractOnuManager}的派生类,用于对接业务模块的组件对象<br/>
 * </p>
 * <p>
 * 建立了最终应用到业务模块的一次封装<br/>
 * </p>
 */
public final class OnuController extends AbstractOnuManager {

    /**
     * Log tag taken from the runtime class name, so DebugLogger entries from this controller
     * appear under its fully qualified name.
     */
    private final String tag = this.getClass().getName().toString();

    /**
     * Set only by setCommandSession, and null until then.
     */
    CommandSession commandChannel;

    public OnuController(Context context, PlatformFactory.PowerControl power) {
        super(context, power);
    }

    @Override
    public LoidAuthInfo getLoidAuthInfo() throws IOException, InterruptedException {
        super.getLoidAuthInfo();
        // The current PON type from OnuStatus is passed to execute together with the LOID read
        // command.
        Command command = this.commandChannel.findCommand(PonCommandType.EG_GET_XPON_LOID_AUTH_INFO.ordinal());
        LoidAuthInfo info = this.commandChannel.execute(command, OnuStatus.getInstance().getPonType());
        // A stored password equal to this placeholder is reported as empty. setLoidAuthInfo writes
        // the same placeholder when it is given an empty password, so a read after an empty write
        // returns an empty string again.
        if ("ev####".equals(info.getPassword())) {
            info.setPassword("");
        }
        return info;
    }

    @Override
    public boolean setLoidAuthInfo(LoidAuthInfo info) throws IOException, InterruptedException {
        super.setLoidAuthInfo(info);
        boolean loidSet = false, pwdSet = false;
        String loid = info.getLoid();
        String pwd = info.getPassword();
        // An empty LOID is never written and loidSet stays false, so the method returns false even
        // when the password write succeeds.
        if (!TextUtils.isEmpty(loid)) {
            Command loidCommand = this.commandChannel.findCommand(PonCommandType.EG_SET_XPON_LOID_AUTH_INFO_LOID.ordinal());
            loidSet = this.commandChannel.execute(loidCommand, loid);
        }
        // An empty or null password is replaced by the placeholder that getLoidAuthInfo turns back
        // into an empty string, so the password command is always sent.
        if (TextUtils.isEmpty(pwd)) {
            pwd = "ev####";
        }
        Command pwdCommand = this.commandChannel.findCommand(PonCommandType.EG_SET_XPON_LOID_AUTH_INFO_PWD.ordinal());
        pwdSet = this.commandChannel.execute(pwdCommand, pwd);

        // Both writes must succeed for true. The password write still happens when the LOID write
        // fails, so the device can be left with only one of the two values changed.
        return loidSet && pwdSet;
    }

    @Override
    public LoidAuthStatus getLoidAuthStatus() throws IOException, InterruptedException {
        super.getLoidAuthStatus();
        Command command = this.commandChannel.findCommand(PonCommandType.EG_GET_XPON_LOID_AUTH_STATUS.ordinal());
        return this.commandChannel.execute(command);
    }

    @Override
    public ErrorNO createWan(Wan wan) throws IOException, InterruptedException {
        ErrorNO result;
        // A TR069 WAN is not created as a new instance. Its index is forced to "1" and the TR069
        // modify command rewrites that slot, so it skips the duplicate check that other service
        // models go through.
        if (wan.getServiceModel() == ServiceModel.TR069) {
            wan.setIndex("1");
            Command command = this.commandChannel.findCommand(PonCommandType.EG_MODIFY_TR069_WAN.ordinal());
            result = this.commandChannel.execute(command, wan);
        } else {
            // Reads the device's WAN list fresh and passes it to containsServiceModel with the new
            // WAN. On a match no create command is sent and FAIL_SERVICE_MODE_ALREADY_EXISTED is
            // returned.
            if (containsServiceModel(getWans(), wan)) {
                result = ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED;
            } else {
                Command command = this.commandChannel.findCommand(PonCommandType.EG_CREATE_WAN.ordinal());
                result = this.commandChannel.execute(command, wan);
            }
        }

        return result;
    }

    @Override
    public ErrorNO deleteWan(Wan wan) throws IOException, InterruptedException {
        ErrorNO result;
        // Existence is checked against a fresh getWans read. A WAN that containsServiceModel does
        // not find returns FAIL_WAN_NO_EXIST without any command being sent.
        if (!containsServiceModel(getWans(), wan)) {
            result = ErrorNO.FAIL_WAN_NO_EXIST;
        } else if ("1".equals(wan.getIndex())) {
            result = ErrorNO.SUCCESS;
        } else {
            Command command = this.commandChannel.findCommand(PonCommandType.EG_DEL_WAN_INSTANCE.ordinal());
            result = commandChannel.execute(command, wan);
        }
        return result;
    }

    @Override
    public ErrorNO modifyWan(Wan wan) throws IOException, InterruptedException {
        ErrorNO result;
        // TR069 WANs are updated with a single command, the same one createWan uses for them.
        if (wan.getServiceModel() == ServiceModel.TR069) {
            Command command = this.commandChannel.findCommand(PonCommandType.EG_MODIFY_TR069_WAN.ordinal());
            result = this.commandChannel.execute(command, wan);
        } else {
            // For the PPPOE and STATIC net models, a model-specific command runs first and its
            // outcome is not kept. Any other net model goes straight to the VLAN step.
            switch (wan.getNetModel()) {
                case PPPOE:
                    Command pppoeCommand = this.commandChannel.findCommand(PonCommandType.EG_MODIFY_PPPOE_WAN.ordinal());
                    this.commandChannel.execute(pppoeCommand, wan);
                    break;
                case STATIC:
                    Command staticCommand = this.commandChannel.findCommand(PonCommandType.EG_MODIFY_NET_INFO_WAN.ordinal());
                    this.commandChannel.execute(staticCommand, wan);
                    break;
                default:
                    break;
            }

            // The VLAN command runs for every non-TR069 WAN, and its outcome is the one returned.
            Command vlanCommand = this.commandChannel.findCommand(PonCommandType.EG_MODIFY_VLAN_WAN.ordinal());
            result = this.commandChannel.execute(vlanCommand, wan);
        }

        return result;
    }

    @Override
    public ArrayList<Wan> getWans() throws IOException, InterruptedException {
        super.getWans();

        // A new list is always returned, never null. When the device answers null or an empty
        // list, the caller gets an empty list, so callers such as setSimulationMode can iterate it
        // directly.
        ArrayList<Wan> wans = new ArrayList<>();
        Command command = this.commandChannel.findCommand(PonCommandType.EG_GET_WAN_INFO.ordinal());
        ArrayList<Wan> deviceWans = this.commandChannel.execute(command);
        if (deviceWans != null && deviceWans.size() != 0) {
            wans.addAll(deviceWans);
        }
        return wans;
    }

    @Override
    public boolean setSimulationMode(OnuConst.SimulationMode mode) throws IOException, InterruptedException {
        super.setSimulationMode(mode);
        boolean result = false;
        // Maps the requested mode to a service-model name that is matched against WAN names.
        // INTERNET keeps the INTERNET name, IPTV uses OTHER, and any other mode keeps this
        // INTERNET default.
        String serviceModelName = ServiceModel.INTERNET.toString();
        switch (mode) {
            case INTERNET:
                serviceModelName = ServiceModel.INTERNET.toString();
                break;
            case IPTV:
                serviceModelName = ServiceModel.OTHER.toString();
                break;
            default:
                break;
        }
        // Only the first WAN whose name contains that name is changed. If none matches,
        // nothing is sent and false is returned.
        for (Wan wan : getWans()) {
            if (wan.getName().contains(serviceModelName)) {
                Command command = this.commandChannel.findCommand(PonCommandType.EG_SET_LANMODE.ordinal());
                // Success means the device answered ErrorNO.SUCCESS to the LAN-mode command; any
                // other error number is reported as false.
                result = ErrorNO.SUCCESS == this.commandChannel.execute(command, wan);
                break;
            }
        }
        return result;
    }

    @Override
    public OnuConst.SimulationMode getSimulationMode() throws IOException, InterruptedException {
        super.getSimulationMode();
        OnuConst.SimulationMode simulationMode = OnuConst.SimulationMode.INTERNET;
        Command command = this.commandChannel.findCommand(PonCommandType.EG_GET_LANMODE.ordinal());
        this.commandChannel.execute(command);

        return simulationMode;
    }

    @Override
    public boolean setPonType(OnuConst.PonType ponType) throws IOException, InterruptedException {
        super.setPonType(ponType);
        boolean result = false;
        // The partition activation result is kept only when no ITMS record is found or the
        // database query fails. Otherwise it is replaced by the result of rewriting the ITMS
        // identity below.
        Command command = this.commandChannel.findCommand(PonCommandType.EG_ACTIVE_PARTITION.ordinal());
        result = this.commandChannel.execute(command, ponType);
        try {
            // Reads the locally stored ITMS records through itmsAuthDao. Only the first record is
            // used, and a null or empty list just logs a warning and keeps the activation result.
            List<ItmsAuthInfo> list = this.itmsAuthDao.queryAll();
            if (list == null || list.size() == 0) {
                DebugLogger.logWarn(tag, "没有找到相关的ITMS配置");
            } else {
                ItmsAuthInfo itmsAuthInfo = list.get(0);
                String ouiPre = itmsAuthInfo.manufacturerOUI;
                String snPre = itmsAuthInfo.serialNumber;
                String oui = null, sn = null;
                // Each of the two PON types gets its own fixed OUI. For any other type, oui stays
                // null and the stored OUI is kept.
                switch (ponType) {
                    case EPON:
                        oui = "534545";
                        break;
                    case GPON:
                        oui = "534547";
                        break;
                }
                oui = null == oui ? ouiPre : oui;
                // The new serial is a fixed prefix, then the chosen OUI, then the last six
                // characters of the stored serial. For example, EPON with a stored serial ending
                // in "123456" gives "53656" + "534545" + "123456", a 17-character string. A stored
                // serial shorter than six characters makes substring throw
                // StringIndexOutOfBoundsException, which is not caught here.
                sn = "53656" + oui + snPre.substring(snPre.length() - 6);
                itmsAuthInfo.manufacturerOUI = oui;
                itmsAuthInfo.serialNumber = sn;
                // The rewritten record goes through setItmsAuthInfo, which sends the OUI and then
                // the serial to the device, and its outcome becomes the result.
                result = setItmsAuthInfo(itmsAuthInfo);
            }
        } catch (SQLException e) {
            // Only SQLException from the query is handled here. It is printed and the method goes
            // on with the result it had, while IOException from the device writes propagates to
            // the caller.
            e.printStackTrace();
        }
        // reset blocks for ten seconds after its command, so a successful setPonType takes at
        // least that long. A false result skips the reset entirely.
        return result ? reset() : false;// 在此操作上进行reset操作，使重启后的SN生效
    }

    @Override
    public PonType getPonType() throws IOException, InterruptedException {
        super.getPonType();
        // This is the same command that getDeviceInfo uses to fill its PON type field.
        Command command = this.commandChannel.findCommand(PonCommandType.EG_CHECK_PON_TYPE.ordinal());
        return this.commandChannel.execute(command);
    }

    @Override
    public DeviceInfo getDeviceInfo() throws IOException, InterruptedException {
        super.getDeviceInfo();
        // Built from three device round trips: the extended-version command, the operator command
        // and the PON type check. Each answer supplies one field of the fresh DeviceInfo.
        DeviceInfo deviceInfo = new DeviceInfo();
        Command extendVersionCommand = this.commandChannel.findCommand(PonCommandType.EG_GET_DEVICE_INFO_EXTENDVER.ordinal());
        DeviceInfo extendVersionInfo = this.commandChannel.execute(extendVersionCommand);
        Command operatorCommand = this.commandChannel.findCommand(PonCommandType.EG_GET_DEVICE_INFO_OPERATOR.ordinal());
        DeviceInfo operatorInfo = this.commandChannel.execute(operatorCommand);
        Command command = this.commandChannel.findCommand(PonCommandType.EG_CHECK_PON_TYPE.ordinal());
        PonType ponType = this.commandChannel.execute(command);

        deviceInfo.extendVersion = extendVersionInfo.extendVersion;
        deviceInfo.operator = operatorInfo.operator;
        // The area code is never read from the device, so every DeviceInfo returned here carries
        // the Common code.
        deviceInfo.areaCode = AreaCodeInfo.AreaCode.Common.toString();
        deviceInfo.ponType = ponType;
        return deviceInfo;
    }

    @Override
    public boolean setItmsAuthInfo(ItmsAuthInfo info) throws IOException, InterruptedException {
        // When any of the hardware version, software version or model name is missing, all three
        // are replaced from a fresh getItmsAuthInfo read, including the ones the caller did
        // supply. This changes the caller's object before the base class sees it.
        if (TextUtils.isEmpty(info.hardwareVersion)
                || TextUtils.isEmpty(info.softwareVersion)
                || TextUtils.isEmpty(info.modelName)) {
            ItmsAuthInfo infoGet = getItmsAuthInfo();
            info.hardwareVersion = infoGet.hardwareVersion;
            info.softwareVersion = infoGet.softwareVersion;
            info.modelName = infoGet.modelName;
        }

        super.setItmsAuthInfo(info);

        String oui = info.manufacturerOUI;
        String sn = info.serialNumber;

        // Without both an OUI and a serial, no command is sent and false is returned, although the
        // base call above has already run.
        if (TextUtils.isEmpty(oui) || TextUtils.isEmpty(sn)) {
            return false;
        }

        boolean ouiSet = false, snSet = false;
        Command ouiCommand = this.commandChannel.findCommand(PonCommandType.EG_SET_CPE_MANUFACTUREROUI.ordinal());
        ouiSet = this.commandChannel.execute(ouiCommand, oui);
        // The serial is written only after the OUI write succeeds. If the OUI write fails, no
        // serial command is sent and snSet stays false.
        if (ouiSet) {
            Command snCommand = this.commandChannel.findCommand(PonCommandType.EG_SET_CPE_MANUFACTURERSN.ordinal());
            snSet = this.commandChannel.execute(snCommand, sn);
        }
        return ouiSet && snSet;
    }

    @Override
    public ItmsAuthInfo getItmsAuthInfo() throws IOException, InterruptedException {
        super.getItmsAuthInfo();
        // Assembles one record from three reads: the versions and model name from the ITMS info
        // command, and the serial and OUI from their own commands. setItmsAuthInfo uses this to
        // fill in missing version fields.
        ItmsAuthInfo itmsAuthInfo = new ItmsAuthInfo();
        Command versionCommand = this.commandChannel.findCommand(PonCommandType.EG_GET_DEVICE_INFO_ITMSAUTHINFO.ordinal());
        ItmsAuthInfo versionInfo = this.commandChannel.execute(versionCommand);
        Command snCommand = this.commandChannel.findCommand(PonCommandType.EG_GET_DEVICE_INFO_SERIALNM.ordinal());
        String sn = this.commandChannel.execute(snCommand);
        Command ouiCommand = this.commandChannel.findCommand(PonCommandType.EG_GET_CPE_MANUFACTUREROUI.ordinal());
        String oui = this.commandChannel.execute(ouiCommand);

        itmsAuthInfo.hardwareVersion = versionInfo.hardwareVersion;
        itmsAuthInfo.softwareVersion = versionInfo.softwareVersion;
        itmsAuthInfo.modelName = versionInfo.modelName;
        itmsAuthInfo.serialNumber = sn;
        itmsAuthInfo.manufacturerOUI = oui;
        return itmsAuthInfo;
    }

    @Override
    public GponAuthInfo getGPONAuthInfo() throws IOException, InterruptedException {
        super.getGPONAuthInfo();
        // The serial and password come from two separate commands and are paired into one
        // GponAuthInfo without any PON type check, unlike setGPONAuthInfo.
        Command snCommand = this.commandChannel.findCommand(PonCommandType.G_GET_GPON_SN.ordinal());
        String sn = this.commandChannel.execute(snCommand);
        Command passwordCommand = this.commandChannel.findCommand(PonCommandType.G_GET_GPON_PASSWORD.ordinal());
        String password = this.commandChannel.execute(passwordCommand);
        return new GponAuthInfo(sn, password);
    }

    @Override
    public boolean setGPONAuthInfo(GponAuthInfo info) throws IOException, InterruptedException {
        // Writes are refused unless OnuStatus currently reports GPON. In that case false is
        // returned before the base call runs.
        if (OnuStatus.getInstance().getPonType() != PonType.GPON)
            return false;
        super.setGPONAuthInfo(info);
        String sn = info.getSn();
        String password = info.getPassword();
        Command snCommand = this.commandChannel.findCommand(PonCommandType.G_SET_GPON_SN.ordinal());
        boolean snSet = this.commandChannel.execute(snCommand, sn);
        Command passwordCommand = this.commandChannel.findCommand(PonCommandType.G_SET_GPON_PASSWORD.ordinal());
        // The password write is attempted even when the serial write failed; the two flags are
        // computed independently and combined.
        boolean passwordSet = this.commandChannel.execute(passwordCommand, password);
        return snSet && passwordSet;
    }

    @Override
    public EponAuthInfo getEponAuthInfo() throws IOException, InterruptedException {
        super.getEponAuthInfo();
        // Only the base MAC is read, and it is the sole value used to build the returned
        // EponAuthInfo.
        Command command = this.commandChannel.findCommand(PonCommandType.E_GET_BASE_MAC.ordinal());
        String baseMac = this.commandChannel.execute(command);
        return new EponAuthInfo(baseMac);
    }

    @Override
    public EponAuthStatus getEponAuthStatus() throws IOException, InterruptedException {
        super.getEponAuthStatus();
        // Returns null when the current PON type is not EPON, after the base call has already run,
        // so callers must handle that null.
        if (OnuStatus.getInstance().getPonType() != PonType.EPON)
            return null;
        Command command = this.commandChannel.findCommand(PonCommandType.E_GET_AUTHSTATUS.ordinal());
        return this.commandChannel.execute(command);
    }

    @Override
    public boolean setEponAuthInfo(EponAuthInfo info) throws IOException, InterruptedException {
        super.setEponAuthInfo(info);
        // The entire info object is handed to execute rather than a single field.
        Command command = this.commandChannel.findCommand(PonCommandType.EG_SET_BASE_MAC.ordinal());
        return this.commandChannel.execute(command, info);
    }

    @Override
    public boolean prepareRegisterConfig(LoidAuthInfo loidAuthInfo, AreaCodeInfo areaCodeInfo)
            throws IOException, InterruptedException {
        boolean result = super.prepareRegisterConfig(loidAuthInfo, areaCodeInfo);
        // When the debug switch is on, optical-to-LAN mapping is enabled as part of the
        // preparation. Its own success does not affect the returned value, which is the base
        // result only.
        if (DebugSwitch.getEnabled()) {
            enableMap2Lan();
        }
        return result;
    }

    @Override
    public boolean enableMap2Lan() throws IOException, InterruptedException {
        // The device command runs before the base method, and only the device result is returned;
        // the base return value is discarded.
        Command command = this.commandChannel.findCommand(PonCommandType.EG_SET_OPTICAL_MAPPING_TO_LAN_ON.ordinal());
        boolean result = this.commandChannel.execute(command);
        super.enableMap2Lan();
        return result;
    }

    @Override
    public GponAuthStatus getGponAuthStatus() throws IOException, InterruptedException {
        super.getGponAuthStatus();
        PonType ponType = OnuStatus.getInstance().getPonType();
        // Only for GPON: the registration state from one read and the authentication state from
        // another are combined into a fresh status object. Any other PON type yields null.
        if (ponType == PonType.GPON) {
            GponAuthStatus status = new GponAuthStatus();
            Command authStatusCmd = this.commandChannel.findCommand(PonCommandType.G_GET_AUTHSTATUS.ordinal());
            GponAuthStatus statusAuth = this.commandChannel.execute(authStatusCmd);
            Command regStateCmd = this.commandChannel.findCommand(PonCommandType.G_GET_GPON_REG.ordinal());
            GponAuthStatus regState = this.commandChannel.execute(regStateCmd);
            status.setRegStatus(regState.getRegStatus());
            status.setRegisterAuthState(statusAuth.getRegisterAuthState());
            return status;
        }
        return null;
    }

    @Override
    public boolean setItmsConfig(ItmsConfig cfg) throws IOException, InterruptedException {
        super.setItmsConfig(cfg);
        // The current settings are read from the device first. Each of the five fields is written
        // only when equalsIgnoreEmpty reports a difference, and an unchanged field counts as
        // successful.
        ItmsConfig itmsConfig = getItmsConfig();
        boolean needSave = false;
        boolean urlSet = true;
        if (!equalsIgnoreEmpty(itmsConfig.getUrl(), cfg.getUrl())) {
            Command command = this.commandChannel.findCommand(PonCommandType.EG_SET_TR069ACS_URL.ordinal());
            urlSet = this.commandChannel.execute(command, cfg.getUrl());
            needSave = true;
        }
        boolean acsUserSet = true;
        if (!equalsIgnoreEmpty(itmsConfig.getAcsUser(), cfg.getAcsUser())) {
            Command command = this.commandChannel.findCommand(PonCommandType.EG_SET_TR069ACS_USERNAME.ordinal());
            acsUserSet = this.commandChannel.execute(command, cfg.getAcsUser());
            needSave = true;
        }
        boolean acsPasswordSet = true;
        if (!equalsIgnoreEmpty(itmsConfig.getAcsPassword(), cfg.getAcsPassword())) {
            Command command = this.commandChannel.findCommand(PonCommandType.EG_SET_TR069ACS_PASSWORD.ordinal());
            acsPasswordSet = this.commandChannel.execute(command, cfg.getAcsPassword());
            needSave = true;
        }
        boolean requestUserSet = true;
        if (!equalsIgnoreEmpty(itmsConfig.getRequestUser(), cfg.getRequestUser())) {
            Command command = this.commandChannel.findCommand(PonCommandType.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME.ordinal());
            requestUserSet = this.commandChannel.execute(command, cfg.getRequestUser());
            needSave = true;
        }
        boolean requestPasswordSet = true;
        if (!equalsIgnoreEmpty(itmsConfig.getRequestPassword(), cfg.getRequestPassword())) {
            Command command = this.commandChannel.findCommand(PonCommandType.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD.ordinal());
            requestPasswordSet = this.commandChannel.execute(command, cfg.getRequestPassword());
            needSave = true;
        }
        boolean committed = true;
        boolean saved = true;
        // Commit and save run only when at least one field was written, and they run even if a
        // field write failed. For example, changing only the URL sends three commands: URL, commit
        // and save.
        if (needSave) {
            Command commitCommand = this.commandChannel.findCommand(PonCommandType.EG_SET_ITMSCONFIG_COMMIT.ordinal());
            committed = this.commandChannel.execute(commitCommand);
            Command saveCommand = this.commandChannel.findCommand(PonCommandType.EG_SET_SAVE_DB.ordinal());
            saved = this.commandChannel.execute(saveCommand);
        }
        // Every flag starts true, so a call that changes nothing sends no commands and returns
        // true.
        return urlSet && acsUserSet && acsPasswordSet && requestUserSet && requestPasswordSet && committed && saved;
    }

    @Override
    public ItmsConfig getItmsConfig() throws IOException, InterruptedException {
        super.getItmsConfig();
        Command command = this.commandChannel.findCommand(PonCommandType.EG_GET_ITMSCONFIG.ordinal());
        return this.commandChannel.execute(command);
    }

    @Override
    public OpticalPower getOpticalPower() throws IOException, InterruptedException {
        super.getOpticalPower();
        Command command = this.commandChannel.findCommand(PonCommandType.EG_GET_DDMI1.ordinal());
        return this.commandChannel.execute(command);
    }

    @Override
    public boolean isOpticalConnected() throws IOException, InterruptedException {
        super.isOpticalConnected();
        Command command = this.commandChannel.findCommand(PonCommandType.EG_GET_OPTICAL_STATE.ordinal());
        return this.commandChannel.execute(command);
    }

    @Override
    public boolean setAuthPassword(String pw) throws IOException, InterruptedException {
        super.setAuthPassword(pw);
        boolean passwordSet, committed, saved;
        // Commit and save always follow the password write, even when it fails, and all three must
        // succeed for true.
        Command passwordCommand = this.commandChannel.findCommand(PonCommandType.EG_SET_CMCC_GPON_ONU_PASSWORD.ordinal());
        passwordSet = this.commandChannel.execute(passwordCommand, pw);
        Command commitCommand = this.commandChannel.findCommand(PonCommandType.EG_SET_COMMIT_GPON_ONU.ordinal());
        committed = this.commandChannel.execute(commitCommand);
        Command saveCommand = this.commandChannel.findCommand(PonCommandType.EG_SET_SAVE_DB.ordinal());
        saved = this.commandChannel.execute(saveCommand);
        return passwordSet && committed && saved;
    }

    @Override
    public String getAuthPassword() throws IOException, InterruptedException {
        super.getAuthPassword();
        Command command = this.commandChannel.findCommand(PonCommandType.EG_GET_CMCC_GPON_ONU_PASSWORD.ordinal());
        return this.commandChannel.execute(command);
    }

    @Override
    public boolean setGponPassword(String pw) throws IOException, InterruptedException {
        super.setGponPassword(pw);
        // Unlike setGPONAuthInfo, this writes the GPON password without checking the PON type and
        // without touching the serial.
        Command command = this.commandChannel.findCommand(PonCommandType.G_SET_GPON_PASSWORD.ordinal());
        return this.commandChannel.execute(command, pw);
    }

    @Override
    public String getGponPassword() throws IOException, InterruptedException {
        super.getGponPassword();
        Command command = this.commandChannel.findCommand(PonCommandType.G_GET_GPON_PASSWORD.ordinal());
        return this.commandChannel.execute(command);
    }

    @Override
    public Operator getOperator() throws IOException, InterruptedException {
        // The operator is taken from the extended version string, which getDeviceInfo reads along
        // with two other commands. The checks run in the order CMCC, CTCC, CUCC and the first
        // substring found wins, so a string containing both CMCC and CTCC yields CMCC. An empty
        // version or no match falls back to the base operator.
        String version = getDeviceInfo().extendVersion;
        if (!TextUtils.isEmpty(version)) {
            if (version.contains("CMCC")) {
                return Operator.CMCC;
            } else if (version.contains("CTCC")) {
                return Operator.CTCC;
            } else if (version.contains("CUCC")) {
                return Operator.CUCC;
            }
        }
        return super.getOperator();
    }

    @Override
    public ItmsStatus getItmsStatus() throws IOException, InterruptedException {
        super.getItmsStatus();
        // The inform and request states come from the CWMP entry read and the issue result comes
        // from the device account read. The two answers are merged into a new ItmsStatus.
        Command cwmpCommand = this.commandChannel.findCommand(PonCommandType.EG_GET_ENTRY_CWMP.ordinal());
        ItmsStatus cwmpStatus = this.commandChannel.execute(cwmpCommand);
        Command accountCommand = this.commandChannel.findCommand(PonCommandType.EG_GET_ENTRY_DEVICE_ACCOUNT.ordinal());
        ItmsStatus accountStatus = this.commandChannel.execute(accountCommand);
        return new ItmsStatus(cwmpStatus.getInformState(), accountStatus.getIssueResult(), cwmpStatus.getReqState());
    }

    @Override
    public boolean reset() throws IOException, InterruptedException {
        super.reset();
        Command command = this.commandChannel.findCommand(PonCommandType.EG_RESET.ordinal());
        boolean result = this.commandChannel.execute(command);
        // After the reset command, the thread blocks for 10 × 1000 ms = 10 seconds through
        // SystemClock.sleep, which does not end early on interrupt. The command result is then
        // returned unchanged.
        SystemClock.sleep(10 * 1000);
        return result;
    }

    @Override
    public boolean reboot() throws IOException, InterruptedException {
        super.reboot();
        Command command = this.commandChannel.findCommand(PonCommandType.EG_REBOOT.ordinal());
        // Unlike reset, no wait follows the reboot command; the result returns as soon as the
        // command does.
        return this.commandChannel.execute(command);
    }

    @Override
    public boolean register(LoidAuthInfo info) throws IOException, InterruptedException {
        super.register(info);
        // The LoidAuthInfo argument reaches only the base call. The registration command itself is
        // sent without arguments.
        Command command = this.commandChannel.findCommand(PonCommandType.EG_SET_ACS_REGISTE.ordinal());
        return this.commandChannel.execute(command);
    }

    @Override
    public boolean sendHeartbeat() throws IOException, InterruptedException {
        super.sendHeartbeat();
        Command command = this.commandChannel.findCommand(PonCommandType.EG_HEARTBEAT.ordinal());
        return this.commandChannel.execute(command);
    }

    @Override
    public RegisterProcess getRegisterStatus() throws IOException, InterruptedException {
        super.getRegisterStatus();
        DebugLogger.logError(tag, "getRegisterStatus: acs reg olt");
        // Registration is checked in three stages, and each stage is queried only when the
        // previous one reports its OK state: OLT, then ACS connection, then completion. The
        // returned process comes from the last stage queried, showing where registration stopped.
        // For example, an OLT state other than REGISTER_OLT_OK returns that OLT result without
        // further commands.
        Command oltCommand = this.commandChannel.findCommand(PonCommandType.EG_GET_TR069ACS_REGISTER_OLT.ordinal());
        RegisterProcess result = this.commandChannel.execute(oltCommand);
        if (result.registerState == REGISTER_STATE.REGISTER_OLT_OK) {
            DebugLogger.logError(tag, "getRegisterStatus: acs reg acsconn");
            Command channelCommand = this.commandChannel.findCommand(PonCommandType.EG_GET_TR069ACS_REGISTER_CONN.ordinal());
            result = this.commandChannel.execute(channelCommand);
            if (result.registerState == REGISTER_STATE.REGISTER_CHANNEL_OK) {
                DebugLogger.logError(tag, "getRegisterStatus: acs reg complete");
                Command completeCommand = this.commandChannel.findCommand(PonCommandType.EG_GET_TR069ACS_REGISTER_COMPLETE.ordinal());
                result = this.commandChannel.execute(completeCommand);
                DebugLogger.logError(tag, "getRegisterStatus: acs reg return completereg");
            } else {
                DebugLogger.logError(tag, "getRegisterStatus: acs reg return tr069");
            }
        } else {
            DebugLogger.logError(tag, "getRegisterStatus: acs reg return loidauth");
        }

        return result;
    }

    @Override
    public VoIP getVoIP() throws IOException, InterruptedException {
        // The basic common read supplies the object that is returned. The other four reads
        // contribute only the fields copied onto it below; anything else they carry is dropped.
        Command basicCommonCommand = this.commandChannel.findCommand(PonCommandType.EG_GET_VOIPBASICCOMMON.ordinal());
        VoIP voip = this.commandChannel.execute(basicCommonCommand);
        Command basicEntryCommand = this.commandChannel.findCommand(PonCommandType.EG_GET_VOIPBASICENTRY0.ordinal());
        VoIP basicEntry = this.commandChannel.execute(basicEntryCommand);

        Command advancedCommand = this.commandChannel.findCommand(PonCommandType.EG_GET_VOIPADVANCEDCOMMON.ordinal());
        VoIP advanced = this.commandChannel.execute(advancedCommand);

        Command h248CommonCommand = this.commandChannel.findCommand(PonCommandType.EG_GET_VOIPH248_COMMON.ordinal());
        VoIP h248Common = this.commandChannel.execute(h248CommonCommand);

        Command h248EntryCommand = this.commandChannel.findCommand(PonCommandType.EG_GET_VOIPH248_ENTRY0.ordinal());
        VoIP h248Entry = this.commandChannel.execute(h248EntryCommand);

        voip.setVoIPAdvancedSIPDomain(advanced.getVoIPAdvancedSIPDomain());

        // The SIP account fields and the port enable flag all come from basic entry 0.
        voip.setVoIPBasicSIPDisplayNumber(basicEntry.getVoIPBasicSIPDisplayNumber());
        voip.setVoIPBasicSIPAuthenticationName(basicEntry.getVoIPBasicSIPAuthenticationName());
        voip.setVoIPBasicSIPPassword(basicEntry.getVoIPBasicSIPPassword());
        voip.setVoIPBasicSIPDisplayName(basicEntry.getVoIPBasicSIPDisplayName());
        voip.setVoIPBasicPortEnable(basicEntry.isVoIPBasicPortEnable());

        voip.setVoIPH248DeviceID(h248Common.getVoIPH248DeviceID());
        voip.setVoIPH248MGPort(h248Common.getVoIPH248MGPort());
        voip.setVoIPH248MGControler(h248Common.getVoIPH248MGControler());
        voip.setVoIPH248MGControlerPort(h248Common.getVoIPH248MGControlerPort());
        voip.setVoIPH248SBMGControler(h248Common.getVoIPH248SBMGControler());
        voip.setVoIPH248SBMGControlerPort(h248Common.getVoIPH248SBMGControlerPort());
        voip.setVoIPH248EphemeralTermIDNum(h248Common.getVoIPH248EphemeralTermIDNum());
        voip.setVoIPH248EphemeralTermIDUniform(h248Common.isVoIPH248EphemeralTermIDUniform());
        // The physical termination ID is the only field taken from H.248 entry 0.
        voip.setVoIPH248PhysicalTermID(h248Entry.getVoIPH248PhysicalTermID());

        DebugLogger.logError(tag, "getVoIP: " + voip.toString());
        return voip;
    }

    @Override
    public boolean setVoIP(VoIP voip) throws IOException, InterruptedException {
        boolean result = false;
        // Each protocol writes its own sequence of fields, and each step runs only if the previous
        // one succeeded. At the first failure result is false and the remaining steps, including
        // commit and save, are skipped. Any protocol other than SIP, H248 or IMSSIP sends nothing
        // and returns false.
        switch (voip.getVoIPSIPProtocol()) {
            // Plain SIP writes the protocol, then the registrar and proxies with their ports, then
            // the account fields and port enable. It finishes with the basic commit and the save.
            case SIP: {
                Command protocolCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_SIPPROTOCOL.ordinal());
                result = commandChannel.execute(protocolCommand, voip);
                if (!result) break;
                Command registerServerCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_REGISTSERVER.ordinal());
                result = commandChannel.execute(registerServerCommand, voip);
                if (!result) break;
                Command registerServerPortCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_REGISTSERVER_PORT.ordinal());
                result = commandChannel.execute(registerServerPortCommand, voip);
                if (!result) break;
                Command proxyCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_SIPPROXYADDR.ordinal());
                result = commandChannel.execute(proxyCommand, voip);
                if (!result) break;
                Command proxyPortCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_SIPPROXYADDR_PORT.ordinal());
                result = commandChannel.execute(proxyPortCommand, voip);
                if (!result) break;
                Command outboundProxyCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR.ordinal());
                result = commandChannel.execute(outboundProxyCommand, voip);
                if (!result) break;
                Command outboundProxyPortCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR_PORT.ordinal());
                result = commandChannel.execute(outboundProxyPortCommand, voip);
                if (!result) break;
                Command prePrxServerCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_SIPPREPRXSERVER.ordinal());
                result = commandChannel.execute(prePrxServerCommand, voip);
                if (!result) break;
                Command authNameCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_SIPAUTHNAME.ordinal());
                result = commandChannel.execute(authNameCommand, voip);
                if (!result) break;
                Command passwordCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_SIPPASSWORD.ordinal());
                result = commandChannel.execute(passwordCommand, voip);
                if (!result) break;
                Command displayNameCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_SIPDISPLAYNAME.ordinal());
                result = commandChannel.execute(displayNameCommand, voip);
                if (!result) break;
                Command portEnableCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_PORTENABLE.ordinal());
                result = commandChannel.execute(portEnableCommand, voip);
                if (!result) break;
                Command commitCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_COMMIT.ordinal());
                result = commandChannel.execute(commitCommand);
                if (!result) break;
                Command saveCommand = commandChannel.findCommand(PonCommandType.EG_SET_SAVE_DB.ordinal());
                result = commandChannel.execute(saveCommand);
                break;
            }
            // H.248 sets its protocol through the same SIP protocol command and then writes the
            // H.248 fields. It runs the basic commit and the H.248 commit before saving, and here
            // the H.248 commit and the save receive voip as an argument, unlike the saves in the
            // other branches.
            case H248: {
                Command protocolCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_SIPPROTOCOL.ordinal());
                result = commandChannel.execute(protocolCommand, voip);
                if (!result) break;
                Command deviceIdCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPH248_DEVICEID.ordinal());
                result = commandChannel.execute(deviceIdCommand, voip);
                if (!result) break;
                Command mgPortCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPH248_MGPORT.ordinal());
                result = commandChannel.execute(mgPortCommand, voip);
                if (!result) break;
                Command mgControlerCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPH248_MGCONTROLER.ordinal());
                result = commandChannel.execute(mgControlerCommand, voip);
                if (!result) break;
                Command mgControlerPortCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPH248_MGCONTROLER_PORT.ordinal());
                result = commandChannel.execute(mgControlerPortCommand, voip);
                if (!result) break;
                Command sbmgControlerCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPH248_SBMGCONTROLER.ordinal());
                result = commandChannel.execute(sbmgControlerCommand, voip);
                if (!result) break;
                Command sbmgControlerPortCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPH248_SBMGCONTROLER_PORT.ordinal());
                result = commandChannel.execute(sbmgControlerPortCommand, voip);
                if (!result) break;
                Command ephemeralTermIdUniformCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIDH248_EPHEMERALTERMIDUNIFORM.ordinal());
                result = commandChannel.execute(ephemeralTermIdUniformCommand, voip);
                if (!result) break;
                Command ephemeralTermIdNumCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIDH248_EPHEMERALTERMIDNUM.ordinal());
                result = commandChannel.execute(ephemeralTermIdNumCommand, voip);
                if (!result) break;
                Command physicalTermIdCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIDH248_PHYSICALTERMID.ordinal());
                result = commandChannel.execute(physicalTermIdCommand, voip);
                if (!result) break;
                Command commitCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_COMMIT.ordinal());
                result = commandChannel.execute(commitCommand);
                if (!result) break;
                Command h248CommitCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIDH248_COMMIT.ordinal());
                result = commandChannel.execute(h248CommitCommand, voip);
                if (!result) break;
                Command saveCommand = commandChannel.findCommand(PonCommandType.EG_SET_SAVE_DB.ordinal());
                result = commandChannel.execute(saveCommand, voip);
                break;
            }
            // IMS SIP adds the SIP domain right after the protocol, and the display number before
            // the authentication name. It commits both the basic and the advanced settings before
            // saving.
            case IMSSIP: {
                Command protocolCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_SIPPROTOCOL.ordinal());
                result = commandChannel.execute(protocolCommand, voip);
                if (!result) break;
                Command sipDomainCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPADVANCED_SIPDOMAIN.ordinal());
                result = commandChannel.execute(sipDomainCommand, voip);
                if (!result) break;
                Command registerServerCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_REGISTSERVER.ordinal());
                result = commandChannel.execute(registerServerCommand, voip);
                if (!result) break;
                Command registerServerPortCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_REGISTSERVER_PORT.ordinal());
                result = commandChannel.execute(registerServerPortCommand, voip);
                if (!result) break;
                Command proxyCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_SIPPROXYADDR.ordinal());
                result = commandChannel.execute(proxyCommand, voip);
                if (!result) break;
                Command proxyPortCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_SIPPROXYADDR_PORT.ordinal());
                result = commandChannel.execute(proxyPortCommand, voip);
                if (!result) break;
                Command outboundProxyCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR.ordinal());
                result = commandChannel.execute(outboundProxyCommand, voip);
                if (!result) break;
                Command outboundProxyPortCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR_PORT.ordinal());
                result = commandChannel.execute(outboundProxyPortCommand, voip);
                if (!result) break;
                Command prePrxServerCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_SIPPREPRXSERVER.ordinal());
                result = commandChannel.execute(prePrxServerCommand, voip);
                if (!result) break;
                Command displayNumberCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_SIPDISPLAYNUMBER.ordinal());
                result = commandChannel.execute(displayNumberCommand, voip);
                if (!result) break;
                Command authNameCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_SIPAUTHNAME.ordinal());
                result = commandChannel.execute(authNameCommand, voip);
                if (!result) break;
                Command passwordCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_SIPPASSWORD.ordinal());
                result = commandChannel.execute(passwordCommand, voip);
                if (!result) break;
                Command displayNameCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_SIPDISPLAYNAME.ordinal());
                result = commandChannel.execute(displayNameCommand, voip);
                if (!result) break;
                Command portEnableCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_PORTENABLE.ordinal());
                result = commandChannel.execute(portEnableCommand, voip);
                if (!result) break;
                Command commitCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPBASIC_COMMIT.ordinal());
                result = commandChannel.execute(commitCommand);
                if (!result) break;
                Command advancedCommitCommand = commandChannel.findCommand(PonCommandType.EG_SET_VOIPADVANCED_COMMIT.ordinal());
                result = commandChannel.execute(advancedCommitCommand);
                if (!result) break;
                Command saveCommand = commandChannel.findCommand(PonCommandType.EG_SET_SAVE_DB.ordinal());
                result = commandChannel.execute(saveCommand);
                break;
            }
            default:
                break;
        }
        return result;
    }

    @Override
    public VoIPCommon.VoipStatus getVoipStatus() throws IOException, InterruptedException {
        super.getVoipStatus();
        Command command = this.commandChannel.findCommand(PonCommandType.EG_GET_VOIP_ENABLE.ordinal());
        // When VoIP is disabled, no status query is sent and initializing is returned.
        boolean enabled = this.commandChannel.execute(command);
        if (enabled) {
            Command statusCommand = this.commandChannel.findCommand(PonCommandType.EG_GET_VOIP_STATUS.ordinal());
            return this.commandChannel.execute(statusCommand);
        } else {
            return VoIPCommon.VoipStatus.initializing;
        }
    }

    @Override
    public boolean isNeedSetConfig() throws IOException, InterruptedException {
        return super.isNeedSetConfig();
    }

    @Override
    public Date getExpiryDate() throws IOException, InterruptedException {
        // Reads only the extended-version command instead of calling getDeviceInfo, which would
        // send two more commands.
        Command command01 = this.commandChannel.findCommand(PonCommandType.EG_GET_DEVICE_INFO_EXTENDVER.ordinal());
        DeviceInfo result01 = (DeviceInfo) this.commandChannel.execute(command01);
        String extend = result01.extendVersion;
        if (!TextUtils.isEmpty(extend)) {
            // The trimmed version is split on underscores, and only when there are exactly three
            // parts is the third parsed as yyyyMMddHHmm. For example, "A_B_C" gives three parts
            // and "C" is parsed, which fails and falls back. "A_B" has two parts and falls back
            // directly.
            String[] parts = extend.trim().split("_");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
            try {
                if (parts.length == 3) {
                    return sdf.parse(parts[2]);
                }
            } catch (ParseException e) {
                // fall back to the default date below
            }
        }
        // Reached on an empty version, a part count other than three, or a parse failure.
        return super.getExpiryDate();
    }

    @Override
    protected boolean isConfigured(AreaCodeInfo areaCode) {
        // True only for a non-null area code that is not Common; null and Common both count as not
        // configured.
        return areaCode == null ? false : areaCode.getAreaCode() != AreaCodeInfo.AreaCode.Common;
    }

    @Override
    public void setCommandSession(CommandSession session) {
        // Every other method dereferences commandChannel, so this must run first with a non-null
        // session. A null session is ignored and any earlier session stays in place.
        if (null != session) {
            this.commandChannel = session;
            // commandChannel is assigned before registration starts, and every handler is
            // registered on the same session object that later lookups through commandChannel use.
            new HeartbeatCommand3().register(session);
            new CheckPonTypeCommand().register(session);
            new OpticalPowerCommand().register(session);
            new OtherStatisticsCommand().register(session);
            new CmccPasswordCommand().register(session);
            new CmccGponOnuPasswordCommand().register(session);
            new CommitGponOnuCommand().register(session);
            new ItmsAuthInfoCommand().register(session);
            new ExtendVersionCommand().register(session);
            new OperatorCommand().register(session);
            new SerialNumberCommand2().register(session);
            new RebootCommand3().register(session);
            new RestoreDefaultCommand2().register(session);
            new ClearCommand().register(session);
            new SaveDbCommand2().register(session);
            new ActivePartitionCommand2().register(session);
            new UpdateTftpVersion().register(session);
            new OpticalStateCommand().register(session);
            new WanStatsCommand().register(session);
            new PonWanStatsCommand().register(session);
            new SnCommand().register(session);
            new GetGponSn().register(session);
            new PasswordCommand().register(session);
            new GetGponPassword().register(session);
            new BaseMacCommand3().register(session);
            new LoidAuthInfoCommand2().register(session);
            new CwmpEntryCommand().register(session);
            new DeviceAccountCommand().register(session);
            new CreateWanCommand3().register(session);
            new DeleteWanCommand2().register(session);
            new WanInfoCommand2().register(session);
            new LanModeCommand3().register(session);
            new LanModeCommand2().register(session);
            new Tr069WanCommand().register(session);
            new WanStaticIpModifyCommand().register(session);
            new WanVlanModifyCommand().register(session);
            new WanPppoeModifyCommand().register(session);
            new GetEponAuthStatus().register(session);
            new ItmsConfigCommand().register(session);
            new ManufacturerOuiCommand2().register(session);
            new AcsRegisterCommand3().register(session);
            new CommitCwmpCommand().register(session);
            new Tr069AcsPasswordCommand2().register(session);
            new Tr069ConnectionRequestPasswordCommand().register(session);
            new Tr069ConnectionRequestUsernameCommand().register(session);
            new Tr069AcsUrlCommand2().register(session);
            new Tr069AcsUsernameCommand2().register(session);
            new ManufacturerOuiCommand3().register(session);
            new ManufacturerSnCommand().register(session);
            new SetXponLoidAuthInfoLoid().register(session);
            new SetXponLoidAuthInfoPwd().register(session);
            new GetGponAuthStatus().register(session);
            new GetGponReg().register(session);
            new LoidAuthStatusCommand2().register(session);
            new OltRegisterCommand().register(session);
            new AcsRegisterProgressCommand().register(session);
            new Tr069AcsRegisterCommand().register(session);
            new VoIPBasicCommit().register(session);
            new VoIPBasicPortEnable().register(session);
            new VoIPBasicSipPrePrxServer().register(session);
            new VoIPBasicRegistrarServerPort().register(session);
            new VoIPBasicRegistrarServer().register(session);
            new VoIPBasicSipAuthName().register(session);
            new VoIPBasicSipDisplayName().register(session);
            new VoIPBasicSipOutboundProxyAddr().register(session);
            new VoIPBasicSipOutboundProxyPort().register(session);
            new VoIPBasicSipProtocol().register(session);
            new VoIPBasicSipProxyAddr().register(session);
            new VoIPBasicSipProxyPort().register(session);
            new VoIPBasicSipPassword().register(session);
            new CommitVoipAdvanced().register(session);
            new SipDomainCommand().register(session);
            new VoIPBasicSipDisplayNumber().register(session);
            new VoipBasicCommonCommand().register(session);
            new VoipBasicEntry0Command().register(session);
            new VoipAdvancedCommand().register(session);
            new VoipH248CommonCommand().register(session);
            new VoipH248EntryCommand().register(session);
            new VoIPH248DeviceId().register(session);
            new SetVoipH248EphemeralTermIdNum().register(session);
            new VoIPH248EphemeralTermIdUniform().register(session);
            new VoIPH248MgControler().register(session);
            new VoIPH248MgControlerPort().register(session);
            new VoIPH248MgPort().register(session);
            new SetVoipH248PhysicalTermId().register(session);
            new SetVoipH248SbmgControler().register(session);
            new SetVoipH248SbmgControlerPort().register(session);
            new VoipEnableCommand().register(session);
            new VoipStatusCommand().register(session);
            new VoIPH248Commit().register(session);
            new GemPortCommand().register(session);
            new TcontCommand().register(session);
            new LlidCommand().register(session);
            new OpticalMappingLanOnCommand().register(session);
            new OpticalMappingLanOffCommand().register(session);
            new AreaCodeCommand4().register(session);
            new AreaCodeCommand3().register(session);
            new PppoeWanCommand().register(session);
            new VlanWanCommand().register(session);
            new StaticWanCommand().register(session);
            new BaseMacCommand4().register(session);
        }
    }
}
