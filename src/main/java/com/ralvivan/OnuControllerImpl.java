/*
 * Drives the ONU through a CommandSession. setCommandSession registers one codec per device
 * command. Most device methods then call their superclass counterpart, look the command up by its
 * OnuCommand ordinal and run it through the session, which formats the arguments and parses the
 * reply into the method's return type. Several operations chain commands: WAN listing reads an
 * index list and then each instance, GPON identity is split into prefix, body and password, and
 * ITMS data is merged from two replies. Some GPON and EPON methods return null or false without
 * querying unless OnuStatus holds the matching PON type.
 */
package com.ralvivan;

import android.content.Context;
import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.OnuConst.PonType;
import com.ralvivan.support.openapi.onu.OnuConst.SimulationMode;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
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
import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.openapi.onu.bean.Wan.ErrorNO;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The type Onu controller.
 */
public final class OnuControllerImpl extends AbstractOnuManager {
    /**
     * Set only by setCommandSession. Every device method dereferences it, so setCommandSession must be called
     * with a non-null session before any of them.
     */
    private CommandSession commandSender;

    public OnuControllerImpl(Context context, PlatformFactory.PowerControl power) {
        super(context, power);
    }

    @Override
    public void setCommandSession(CommandSession session) {
        // A null session is ignored: whatever session was set before stays in place, and nothing
        // is registered.
        if (session == null) {
            return;
        }
        commandSender = session;
        // register stores a CommandPrompt whose type is the command's ordinal, the same key the
        // methods below give to findCommand. A device command added later therefore needs both a
        // register line here and an ordinal lookup there.
        new GetOpticalStateCommand().register(session);
        new GetOtherLinkStateCommand().register(session);
        new GetEponAuthStatusCommand().register(session);
        new GetGponAuthStatusCommand().register(session);
        new GetOpticalPowerCommand().register(session);
        new GetEponMacStatCommand().register(session);
        new GetGponGemStatCommand().register(session);
        new GetItmsInfoCommand().register(session);
        // eponmac
        new SetEponMacCommand().register(session);
        new GetEponMacCommand().register(session);
        // gpon sn
        // gpon sn prefix
        new GponSnPrefixCommand().register(session);
        new GetGponSnPrefixCommand().register(session);
        // gpon sn code
        new GponSnCommand().register(session);
        new GetGponSnCommand().register(session);
        // gpon password
        new GponSnPwdCommand().register(session);
        new GetGponSnPwdCommand().register(session);
        // epon loid
        new SetLoidCommand().register(session);
        new SetLoidPwdCommand().register(session);
        new LoidAuthStateCommand().register(session);
        new LoidAuthInfoCommand().register(session);
        //tr069 oui and sn
        new SetTr069OuiCommand().register(session);
        new SetTr069SnCommand().register(session);
        new GetTr069OuiSnCommand().register(session);
        new Tr069StatusCommand().register(session);
        // wan
        new WanIndexCommand().register(session);
        new WanInstanceCommand().register(session);
        new CreateWanCommand().register(session);
        new DelWanCommand().register(session);
        // other
        new ResetCommand().register(session);
        new RebootCommand().register(session);
        new AuthNameCommand().register(session);
        // - 以下是onu用于调试的命令
        new SaveDbCommand().register(session);
        new TraceOamOffCommand().register(session);
        new TraceOamOnCommand().register(session);
        new TraceOmciOffCommand().register(session);
        new TraceOmciOnCommand().register(session);
        new TraceTr069OffCommand().register(session);
        new TraceTr069OnCommand().register(session);
        new TraceTableListOnCommand().register(session);

        // tr069配置方法
        new GetTr069AcsInfoCommand().register(session);
        new SetTr069AcsInfoCommand().register(session);
        new GetTr069RequestInfoCommand().register(session);
        new SetTr069RequestInfoCommand().register(session);
        // simulation
        new GetLanModeCommand().register(session);
        new LanModeCommand().register(session);
        // TR069 register and heartbeat
        new GetAcsRegisterCommand().register(session);
        new AcsRegisterCommand().register(session);
        new HeartbeatCommand().register(session);
        //映射
        new OpticalMappingToLanCommand().register(session);
        // deviceinfo
        new GetDeviceInfoCommand().register(session);
    }

    @Override
    public AcsRegStatus.RegisterProcess getRegisterStatus() throws IOException, InterruptedException {
        // Here and in the methods below, the superclass call's return value is discarded. What is
        // returned is the value the registered codec parses from the device reply, with execute's
        // type taken from the assignment.
        super.getRegisterStatus();
        Command command = commandSender.findCommand(OnuCommand.EG_GET_ACS_REGISTE.ordinal());
        return commandSender.execute(command);
    }

    @Override
    public LoidAuthInfo getLoidAuthInfo() throws IOException, InterruptedException {
        super.getLoidAuthInfo();
        Command command = commandSender.findCommand(OnuCommand.EG_GET_LOID_AUTH_INFO.ordinal());
        return commandSender.execute(command);
    }

    @Override
    public boolean setLoidAuthInfo(LoidAuthInfo loidAuthInfo) throws IOException, InterruptedException {
        super.setLoidAuthInfo(loidAuthInfo);
        // execute is called for the LOID whatever its value. The password command runs only for a
        // non-empty password, and an empty one counts as success, so in that case the result is
        // just the LOID outcome.
        String loid = loidAuthInfo.getLoid();
        String password = loidAuthInfo.getPassword();
        Command loidCmd = commandSender.findCommand(OnuCommand.EG_SET_LOID.ordinal());
        boolean resultOne = commandSender.execute(loidCmd, loid);
        boolean resultTwo = true;
        if (!TextUtils.isEmpty(password)) {
            Command pwdCmd = commandSender.findCommand(OnuCommand.EG_SET_LOID_PWD.ordinal());
            resultTwo = commandSender.execute(pwdCmd, password);
        }
        return resultOne && resultTwo;
    }

    @Override
    public LoidAuthStatus getLoidAuthStatus() throws IOException, InterruptedException {
        super.getLoidAuthStatus();
        Command command = commandSender.findCommand(OnuCommand.EG_GET_LOID_AUTH_STATE.ordinal());
        return commandSender.execute(command);
    }

    @Override
    public ErrorNO createWan(Wan wan) throws IOException, InterruptedException {
        Wan.ErrorNO errorNO = null;
        // 判断相同业务模式的WAN是否已存在
        ArrayList<Wan> wanArrayList = getWans();
        // When containsServiceModel finds the new WAN's service model among the current WANs, no
        // create command is sent and FAIL_SERVICE_MODE_ALREADY_EXISTED is returned.
        boolean isMapped = containsServiceModel(wanArrayList, wan);
        if (isMapped) {
            errorNO = Wan.ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED;
        } else {
            Command command = commandSender.findCommand(OnuCommand.EG_CREATE_WAN.ordinal());
            errorNO = commandSender.execute(command, wan);
            // After the device reports success, the list is read again. The first WAN with the
            // same service model, as the device returns it rather than the caller's object, goes
            // to super.createWan. An empty list turns the success into FAIL; no match leaves
            // SUCCESS without the superclass call.
            if(errorNO==Wan.ErrorNO.SUCCESS){
                wanArrayList=getWans();
                if (wanArrayList!=null && wanArrayList.size()!=0){
                    for (Wan item:wanArrayList) {
                        if (item.getServiceModel()==wan.getServiceModel()){
                            super.createWan(item);
                            break;
                        }
                    }
                }else {
                    errorNO= Wan.ErrorNO.FAIL;
                }
            }
        }
        return errorNO;
    }

    @Override
    public ErrorNO deleteWan(Wan wan) throws IOException, InterruptedException {
        // The superclass call comes before the device command. The instance is removed by its
        // interface name, and the command's boolean maps to SUCCESS or FAIL.
        super.deleteWan(wan);
        Command command = commandSender.findCommand(OnuCommand.EG_DEL_WAN_INSTANCE.ordinal());
        boolean dellResult = commandSender.execute(command, wan.getInterfaceName());
        return dellResult ? Wan.ErrorNO.SUCCESS : ErrorNO.FAIL;
    }

    @Override
    public ErrorNO modifyWan(Wan wan) throws IOException, InterruptedException {
        // Delete runs first because createWan refuses a WAN whose service model is already
        // present. If the WAN keeps its service model, creating before deleting would return
        // FAIL_SERVICE_MODE_ALREADY_EXISTED. A failed delete returns its error without trying the
        // create.
        ErrorNO errorNO = deleteWan(wan);
        if (errorNO == ErrorNO.SUCCESS) {
            errorNO = createWan(wan);
        }
        return errorNO;
    }

    @Override
    public ArrayList<Wan> getWans() throws IOException, InterruptedException {
        super.getWans();
        Command command = commandSender.findCommand(OnuCommand.EG_GET_WAN_INDEX.ordinal());
        // The first command yields the index strings, then one instance query runs per index. A
        // null instance is skipped, so indexes ["1", "2"] with index 2 answering null give a
        // one-element list. The instance command is looked up once and reused in the loop.
        ArrayList<String> wanIndexs = commandSender.execute(command);
        ArrayList<Wan> wanArrayList = new ArrayList<>();
        Command instanceCommand = commandSender.findCommand(OnuCommand.EG_GET_WAN_INSTANCE.ordinal());
        for (String wanIndex : wanIndexs) {
            Wan wan = commandSender.execute(instanceCommand, wanIndex);
            if (wan != null) {
                wanArrayList.add(wan);
            }
        }
        return wanArrayList;
    }

    @Override
    public boolean setSimulationMode(SimulationMode simulationMode) throws IOException, InterruptedException {
        super.setSimulationMode(simulationMode);
        Command command = commandSender.findCommand(OnuCommand.EG_SET_LANMODE.ordinal());
        // The mode enum itself is handed to the codec as the command argument.
        return commandSender.execute(command, simulationMode);
    }

    @Override
    public SimulationMode getSimulationMode() throws IOException, InterruptedException {
        super.getSimulationMode();
        Command command = commandSender.findCommand(OnuCommand.EG_GET_LANMODE.ordinal());
        return commandSender.execute(command);
    }

    @Override
    public boolean setPonType(PonType ponType) throws IOException, InterruptedException {
        // No command is looked up or run here; only the superclass sees the type, and the result
        // is always true.
        super.setPonType(ponType);
        return true;
    }

    @Override
    public DeviceInfo getDeviceInfo() throws IOException, InterruptedException {
        super.getDeviceInfo();
        Command command = commandSender.findCommand(OnuCommand.EG_GET_DEVICE_INFO.ordinal());
        return commandSender.execute(command);
    }

    @Override
    public GponAuthInfo getGPONAuthInfo() throws IOException, InterruptedException {
        // Nothing is queried unless OnuStatus says GPON; any other type, or an unset one, returns
        // null.
        OnuConst.PonType ponType = OnuStatus.getInstance().getPonType();
        if (ponType != PonType.GPON) {
            return null;
        }
        super.getGPONAuthInfo();
        Command command = commandSender.findCommand(OnuCommand.G_GET_SN_PREFIX.ordinal());
        // There are three reads: prefix, serial body and password. Prefix and body are
        // concatenated back into one serial, so "ABCD" and "12345678" give "ABCD12345678", the
        // inverse of the split in setGPONAuthInfo.
        String prefix = commandSender.execute(command);
        Command snCommand = commandSender.findCommand(OnuCommand.G_GET_SN.ordinal());
        String SN = commandSender.execute(snCommand);
        Command pwdCommand = commandSender.findCommand(OnuCommand.G_GET_SN_PWD.ordinal());
        String password = commandSender.execute(pwdCommand);
        return new GponAuthInfo(prefix + SN, password);
    }

    @Override
    public boolean setGPONAuthInfo(GponAuthInfo gponAuthInfo) throws IOException, InterruptedException {
        OnuConst.PonType ponType = OnuStatus.getInstance().getPonType();
        if (ponType != PonType.GPON) {
            return false;
        }
        super.setGPONAuthInfo(gponAuthInfo);
        // 当密码为空时,不设置密码参数
        String sn = gponAuthInfo.getSn();
        String password = gponAuthInfo.getPassword();
        // The serial is split after its fourth character, so "ABCD12345678" sends prefix "ABCD"
        // and body "12345678". A serial shorter than four characters makes substring throw
        // StringIndexOutOfBoundsException before any set command is sent.
        String prefix = sn.substring(0, 4);
        String snBody = sn.substring(4);
        Command command = commandSender.findCommand(OnuCommand.G_SET_SN_PREFIX.ordinal());
        // The body is sent even if the prefix command fails; the result ANDs every command that
        // ran.
        boolean prefixSet = commandSender.execute(command, prefix);
        Command snCommand = commandSender.findCommand(OnuCommand.G_SET_SN.ordinal());
        boolean snSet = commandSender.execute(snCommand, snBody);
        if (TextUtils.isEmpty(password)) {
            return prefixSet && snSet;
        } else {
            Command pwdCommand = commandSender.findCommand(OnuCommand.G_SET_SN_PWD.ordinal());
            boolean pwdSet = commandSender.execute(pwdCommand, password);
            return prefixSet && snSet && pwdSet;
        }
    }

    @Override
    public GponAuthStatus getGponAuthStatus() throws IOException, InterruptedException {
        OnuConst.PonType ponType = OnuStatus.getInstance().getPonType();
        if (ponType != PonType.GPON) {
            return null;
        }
        super.getGponAuthStatus();
        Command command = commandSender.findCommand(OnuCommand.G_GET_AUTHSTATUS.ordinal());
        return commandSender.execute(command);
    }

    @Override
    public boolean setEponAuthInfo(EponAuthInfo eponAuthInfo) throws IOException, InterruptedException {
        // Unlike in the GPON methods, the superclass call comes before the type check. The MAC is
        // written for every type except GPON, an unset one included; under GPON no MAC command is
        // sent and true is returned.
        super.setEponAuthInfo(eponAuthInfo);
        boolean isOk = true;
        PonType ponType = OnuStatus.getInstance().getPonType();
        if (ponType != PonType.GPON) {
            Command command = commandSender.findCommand(OnuCommand.E_SET_MAC.ordinal());
            isOk = commandSender.execute(command, eponAuthInfo.getMac());
        }
        return isOk;
    }

    @Override
    public EponAuthInfo getEponAuthInfo() throws IOException, InterruptedException {
        super.getEponAuthInfo();
        // There is no PON type check here: the MAC is read and wrapped whatever type OnuStatus
        // holds.
        Command command = commandSender.findCommand(OnuCommand.E_GET_MAC.ordinal());
        String mac = commandSender.execute(command);
        return new EponAuthInfo(mac);
    }

    @Override
    public EponAuthStatus getEponAuthStatus() throws IOException, InterruptedException {
        OnuConst.PonType ponType = OnuStatus.getInstance().getPonType();
        // Only EPON proceeds; GPON, or an unset type, returns null without a query.
        if (ponType != PonType.EPON) {
            return null;
        }
        super.getEponAuthStatus();
        Command command = commandSender.findCommand(OnuCommand.E_GET_AUTHSTATUS.ordinal());
        return commandSender.execute(command);
    }

    @Override
    public boolean setItmsConfig(ItmsConfig itmsConfig) throws IOException, InterruptedException {
        super.setItmsConfig(itmsConfig);
        // The ACS URL, user and password go in one command, the connection-request account in a
        // second, as getItmsConfig reads them back.
        Command command = commandSender.findCommand(OnuCommand.EG_SET_TR069ACS_INFO.ordinal());
        // The second command runs even if the first fails; the result is true only when both
        // succeed.
        boolean acsSet = commandSender.execute(command, itmsConfig);
        Command requestCommand = commandSender.findCommand(OnuCommand.EG_SET_TR069REQUEST_INFO.ordinal());
        boolean requestSet = commandSender.execute(requestCommand, itmsConfig);
        return acsSet && requestSet;
    }

    @Override
    public ItmsConfig getItmsConfig() throws IOException, InterruptedException {
        super.getItmsConfig();
        Command acsCommand = commandSender.findCommand(OnuCommand.EG_GET_TR069ACS_INFO.ordinal());
        // The ACS reply supplies the returned object. Only the request user and password are
        // copied into it from the second reply, so the second reply's other fields are dropped.
        ItmsConfig itmsUser = commandSender.execute(acsCommand);
        Command requestCommand = commandSender.findCommand(OnuCommand.EG_GET_TR069REQUEST_INFO.ordinal());
        ItmsConfig requestInfo = commandSender.execute(requestCommand);
        itmsUser.setRequestUser(requestInfo.getRequestUser());
        itmsUser.setRequestPassword(requestInfo.getRequestPassword());
        return itmsUser;
    }

    @Override
    public OpticalPower getOpticalPower() throws IOException, InterruptedException {
        super.getOpticalPower();
        Command command = commandSender.findCommand(OnuCommand.EG_GET_OPTICAL_POWER.ordinal());
        return commandSender.execute(command);
    }

    @Override
    public boolean isOpticalConnected() throws IOException, InterruptedException {
        super.isOpticalConnected();
        Command command = commandSender.findCommand(OnuCommand.EG_GET_OPTICAL_STATE.ordinal());
        return commandSender.execute(command);
    }

    @Override
    public ItmsStatus getItmsStatus() throws IOException, InterruptedException {
        super.getItmsStatus();
        Command command = commandSender.findCommand(OnuCommand.EG_GET_TR069_STATUS.ordinal());
        return commandSender.execute(command);
    }

    @Override
    public boolean reset() throws IOException, InterruptedException {
        super.reset();
        Command command = commandSender.findCommand(OnuCommand.EG_RESET.ordinal());
        return commandSender.execute(command);
    }

    @Override
    public boolean reboot() throws IOException, InterruptedException {
        super.reboot();
        Command command = commandSender.findCommand(OnuCommand.EG_REBOOT.ordinal());
        return commandSender.execute(command);
    }

    @Override
    public boolean register(LoidAuthInfo userInfo) throws IOException, InterruptedException {
        super.register(userInfo);
        Command command = commandSender.findCommand(OnuCommand.EG_SET_ACS_REGISTE.ordinal());
        // The whole LoidAuthInfo is handed to the ACS register codec as its argument.
        return commandSender.execute(command, userInfo);
    }

    @Override
    public boolean sendHeartbeat() throws IOException, InterruptedException {
        super.sendHeartbeat();
        Command command = commandSender.findCommand(OnuCommand.EG_HEARTBEAT.ordinal());
        return commandSender.execute(command);
    }

    @Override
    public boolean isNeedSetConfig() throws IOException, InterruptedException {
        return super.isNeedSetConfig();
    }

    @Override
    protected boolean isConfigured(AreaCodeInfo areaCodeInfo) {
        // Reports "not configured" for every areaCodeInfo, null included.
        return false;
    }

    @Override
    public PonType getPonType() throws IOException, InterruptedException {
        super.getPonType();
        Command command = commandSender.findCommand(OnuCommand.EG_GET_ITMS_INFO.ordinal());
        ItmsAuthInfo itmsAuthInfo = commandSender.execute(command);
        // The type comes from the ITMS model name: a name containing "X460", such as "ABC-X460",
        // gives EPON, and any other name gives GPON. The type is returned but not written to
        // OnuStatus here, while the gated methods read OnuStatus.
        return itmsAuthInfo.modelName.contains("X460") ? PonType.EPON : PonType.GPON;
    }

    /**
     * 获取 ITMS 配置信息
     *
     * @return ITMS 认证信息
     */
    @Override
    public ItmsAuthInfo getItmsAuthInfo() throws IOException, InterruptedException {
        super.getItmsAuthInfo();
        Command command = commandSender.findCommand(OnuCommand.EG_GET_ITMS_INFO.ordinal());
        // Model and version fields come from the ITMS info reply. serialNumber and manufacturerOUI
        // are then overwritten with the values from the OUI/SN reply.
        ItmsAuthInfo itmsAuthInfo = commandSender.execute(command);
        Command ouiSnCommand = commandSender.findCommand(OnuCommand.EG_GET_TR069_OUISN.ordinal());
        ItmsAuthInfo ouiSn = commandSender.execute(ouiSnCommand);
        itmsAuthInfo.serialNumber = ouiSn.serialNumber;
        itmsAuthInfo.manufacturerOUI = ouiSn.manufacturerOUI;
        return itmsAuthInfo;
    }

    /**
     * 设置 ITMS 配置信息
     *
     * @param itmsAuthInfo 配置数据
     * @return 成功返回true,失败返回false
     */
    @Override
    public boolean setItmsAuthInfo(ItmsAuthInfo itmsAuthInfo) throws IOException, InterruptedException {
        // If any one of hardware version, software version or model name is empty, all three are
        // replaced with the device's values, even those the caller filled in. This read issues two
        // extra commands.
        if (TextUtils.isEmpty(itmsAuthInfo.hardwareVersion) || TextUtils.isEmpty(itmsAuthInfo.softwareVersion) || TextUtils.isEmpty(itmsAuthInfo.modelName)) {
            ItmsAuthInfo itmsAuthInfoOfOnu = this.getItmsAuthInfo();
            itmsAuthInfo.hardwareVersion = itmsAuthInfoOfOnu.hardwareVersion;
            itmsAuthInfo.softwareVersion = itmsAuthInfoOfOnu.softwareVersion;
            itmsAuthInfo.modelName = itmsAuthInfoOfOnu.modelName;
        }
        super.setItmsAuthInfo(itmsAuthInfo);
        boolean isOk = true;
        String oui = itmsAuthInfo.manufacturerOUI;
        String sn = itmsAuthInfo.serialNumber;

        // The OUI is written only when both OUI and SN are non-empty; otherwise the result is
        // false and neither write command is sent. The SN command runs only after the OUI command
        // succeeds, so a failed OUI write leaves the SN unsent.
        if (!TextUtils.isEmpty(oui) && !TextUtils.isEmpty(sn)) {
            Command command = commandSender.findCommand(OnuCommand.EG_SET_TR069_OUI.ordinal());
            isOk = commandSender.execute(command, oui);
        } else {
            isOk = false;
        }
        if (isOk) {
            Command command = commandSender.findCommand(OnuCommand.EG_SET_TR069_SN.ordinal());
            isOk = commandSender.execute(command, sn);
        }
        return isOk;
    }
}
