/*
 * Implements the ONU management operations on top of a CommandSession: each public method looks up
 * a command by its OnuCommand2 ordinal, runs it through the session and returns or combines the
 * typed result, usually after first calling the superclass method of the same name.
 * setCommandSession must run before anything else, because it stores the session and registers the
 * command objects on it. Writes are made persistent through saveConfig, which sends an explicit
 * save only when the cutoff date from parseDate is later than the device expiry date read from
 * DeviceInfo.extendVersion. getRegisterStatus checks registration in stages: OLT authentication,
 * then the TR-069 management WAN, then the ACS result. It caches the first two stages in the
 * oltRegistered and channelReady flags, and register clears them.
 */
package com.ralvivan;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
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
import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.DebugSwitch;

import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Final subclass of AbstractOnuManager. The superclass call at the start of most overrides runs
 * before the device command, and its return value is ignored except in getAreaCode, getExpiryDate,
 * isNeedSetConfig and prepareRegisterConfig, where it is the result or the fallback.
 */
public final class OnuAuthHandler extends AbstractOnuManager {
   /**
    * Registry and executor for all device commands. It is assigned only by setCommandSession, so
    * every other method needs that call to have happened first.
    */
   private CommandSession session;
   /**
    * Log tag used when setPonType finds no stored ITMS record.
    */
   private final String tag = OnuAuthHandler.class.getName();
   /**
    * Latches true once getRegisterStatus sees LOID authentication SUCCESS, so later polls skip the
    * OLT query; register sets it back to false for a new attempt.
    */
   private boolean oltRegistered = false;
   /**
    * Latches true once getRegisterStatus finds the TR-069 WAN in the Connected state; register
    * clears it together with oltRegistered.
    */
   private boolean channelReady = false;

   /**
    * Only hands context and power control to the superclass; no session exists yet, so device
    * calls fail until setCommandSession is called.
    */
   public OnuAuthHandler(Context context, PlatformFactory.PowerControl power) {
      super(context, power);
   }

   @Override
   public LoidAuthInfo getLoidAuthInfo() throws IOException, InterruptedException {
      super.getLoidAuthInfo();
      Command cmd = this.session.findCommand(OnuCommand2.EG_GET_LOID_INFO.ordinal());
      LoidAuthInfo info = this.session.execute(cmd);
      // A password that is literally two double-quote characters is turned into an empty string,
      // so callers see an empty password instead of the quotes.
      if ("\"\"".equals(info.getPassword())) {
         info.setPassword("");
      }

      return info;
   }

   @Override
   public boolean setLoidAuthInfo(LoidAuthInfo info) throws IOException, InterruptedException {
      super.setLoidAuthInfo(info);
      Command cmd = this.session.findCommand(OnuCommand2.EG_SET_LOID_PWD.ordinal());
      // True only when the set command succeeds and saveConfig succeeds; && short-circuits, so no
      // save is attempted after a failed set.
      return (Boolean)this.session.execute(cmd, info) && this.saveConfig();
   }

   @Override
   public LoidAuthStatus getLoidAuthStatus() throws IOException, InterruptedException {
      super.getLoidAuthStatus();
      Command cmd = null;
      // The command is chosen from the PON type cached in OnuStatus rather than from a fresh
      // device query, so that cache must already hold EPON or GPON.
      switch (OnuStatus.getInstance().getPonType()) {
      case EPON:
         cmd = this.session.findCommand(OnuCommand2.E_GET_LOID_AUTH.ordinal());
         break;
      case GPON:
         cmd = this.session.findCommand(OnuCommand2.G_GET_LOID_AUTH.ordinal());
         break;
      default:
         break;
      }

      return this.session.execute(cmd);
   }

   @Override
   public Wan.ErrorNO createWan(Wan wan) throws IOException, InterruptedException {
      Wan.ErrorNO result = null;
      // When containsServiceModel finds the same service model in the current WAN list, the call
      // returns FAIL_SERVICE_MODE_ALREADY_EXISTED and sends no create command.
      if (this.containsServiceModel(this.getWans(), wan)) {
         result = Wan.ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED;
      } else {
         Command cmd = this.session.findCommand(OnuCommand2.EG_CREATE_WAN.ordinal());
         result = this.session.execute(cmd, wan);
         // A null reply from the device is mapped to FAIL, so the success checks below and the
         // caller never see null from this branch.
         if (result == null) {
            result = Wan.ErrorNO.FAIL;
         }

         if (result == Wan.ErrorNO.SUCCESS) {
            // After a successful create the WAN list is read again, and the device's own record of
            // the new WAN is given to super.createWan instead of the caller's object. If that list
            // is null or empty, the method returns FAIL at once without saving, even though the
            // create was accepted.
            Command wanInfoCmd = this.session.findCommand(OnuCommand2.EG_GET_WAN_INFO.ordinal());
            ArrayList wanInfos = this.session.execute(wanInfoCmd);
            if (wanInfos == null || wanInfos.size() == 0) {
               return Wan.ErrorNO.FAIL;
            }

            Iterator iterator = wanInfos.iterator();

            while(iterator.hasNext()) {
               Wan w = (Wan)iterator.next();
               // The first WAN with the same service model is used. If none matches,
               // super.createWan is skipped but the result stays SUCCESS and the save still runs.
               if (w.getServiceModel() == wan.getServiceModel()) {
                  super.createWan(w);
                  break;
               }
            }
         }

         // A failed save turns an accepted create into FAIL.
         if (result == Wan.ErrorNO.SUCCESS && !this.saveConfig()) {
            result = Wan.ErrorNO.FAIL;
         }
      }

      return result;
   }

   @Override
   public Wan.ErrorNO deleteWan(Wan wan) throws IOException, InterruptedException {
      Wan.ErrorNO result = null;
      // Deleting requires an existing WAN with this service model; otherwise FAIL_WAN_NO_EXIST is
      // returned without any device command.
      if (!this.containsServiceModel(this.getWans(), wan)) {
         result = Wan.ErrorNO.FAIL_WAN_NO_EXIST;
      } else {
         Command cmd = this.session.findCommand(OnuCommand2.EG_DEL_WAN.ordinal());
         result = this.session.execute(cmd, new Object[]{wan});
         if (result == Wan.ErrorNO.SUCCESS) {
            // The superclass is told about the deletion only after the device reports SUCCESS.
            super.deleteWan(wan);
         }

         if (result == Wan.ErrorNO.SUCCESS && !this.saveConfig()) {
            result = Wan.ErrorNO.FAIL;
         }
      }

      return result;
   }

   @Override
   public Wan.ErrorNO modifyWan(Wan wan) throws IOException, InterruptedException {
      Wan.ErrorNO result = null;
      // A modify is a delete followed by a create. FAIL_WAN_NO_EXIST is tolerated, so modifying a
      // WAN that does not exist creates it. If the create then fails, the old WAN stays deleted
      // and the create's error is returned.
      result = this.deleteWan(wan);
      if (result == Wan.ErrorNO.SUCCESS || result == Wan.ErrorNO.FAIL_WAN_NO_EXIST) {
         result = this.createWan(wan);
         if (result == Wan.ErrorNO.SUCCESS && !this.saveConfig()) {
            result = Wan.ErrorNO.FAIL;
         }
      }

      return result;
   }

   @Override
   public ArrayList<Wan> getWans() throws IOException, InterruptedException {
      super.getWans();
      // Always returns a new list, which is empty rather than null when the info query returns
      // null or nothing.
      ArrayList<Wan> wans = new ArrayList<>();
      Command infoCmd = this.session.findCommand(OnuCommand2.EG_GET_WAN_INFO.ordinal());
      ArrayList<Wan> infoList = this.session.execute(infoCmd);
      // The name query runs only when there is WAN info to attach names to.
      if (infoList != null && infoList.size() != 0) {
         Command nameCmd = this.session.findCommand(OnuCommand2.EG_GET_WAN_NAME.ordinal());
         ArrayList<Wan> nameList = this.session.execute(nameCmd);
         // Without a name list, the info entries are still returned, only without names.
         if (nameList != null) {
            // Names are merged by substring. For each named entry, the first info entry whose
            // interface name occurs anywhere in the named entry's interface name gets its name.
            // For example, a named interface "wan1.100" would give its name to an info entry
            // "wan1".
            for (Wan named : nameList) {
               for (Wan info : infoList) {
                  if (named.getInterfaceName().contains(info.getInterfaceName())) {
                     info.setName(named.getName());
                     break;
                  }
               }
            }
         }

         wans.addAll(infoList);
      }

      return wans;
   }

   @Override
   public boolean setPonType(OnuConst.PonType ponType) throws IOException, InterruptedException {
      super.setPonType(ponType);
      Command partitionCmd = this.session.findCommand(OnuCommand2.EG_ACTIVE_PARTITION.ordinal());
      // The partition and WAN-type commands both run even if the first fails, and their results
      // are combined only in the return.
      boolean partitionSet = this.session.execute(partitionCmd, ponType);
      Command wanTypeCmd = this.session.findCommand(OnuCommand2.EG_SET_PSP_SET_RDPAWANTYPE.ordinal());
      boolean wanTypeSet = this.session.execute(wanTypeCmd, ponType);

      try {
         // Only the first stored ITMS record is rewritten, so the serial number follows the new
         // PON type.
         List<ItmsAuthInfo> authInfos = this.itmsAuthDao.queryAll();
         if (authInfos != null && authInfos.size() != 0) {
            ItmsAuthInfo authInfo = authInfos.get(0);
            String oui = authInfo.manufacturerOUI;
            String sn = authInfo.serialNumber;
            switch(ponType) {
            case EPON:
               oui = "";
               break;
            case GPON:
               oui = "";
               break;
            default:
               break;
            }

            // The new serial keeps the last six characters of the stored one and prefixes the OUI
            // chosen for the PON type. For example, a stored serial "ABCD12345678" keeps "345678".
            // A serial shorter than six characters makes substring throw
            // StringIndexOutOfBoundsException.
            String snNew = "" + oui + sn.substring(sn.length() - 6);
            authInfo.manufacturerOUI = oui;
            authInfo.serialNumber = snNew;
            // Goes through setItmsAuthInfo, so the device is written only under that method's
            // factory-config or date condition.
            this.setItmsAuthInfo(authInfo);
         } else {
            DebugLogger.logDebug(this.tag, "没有找到相关的ITMS配置");
         }
      } catch (SQLException sqlException) {
         // A database error is printed and swallowed so the reset below still runs.
         sqlException.printStackTrace();
      }

      // The reset runs whatever the earlier steps returned. Since reset only ever returns true,
      // the result depends on the two set commands.
      boolean resetDone = this.reset();
      return partitionSet && wanTypeSet && resetDone;
   }

   @Override
   public DeviceInfo getDeviceInfo() throws IOException, InterruptedException {
      super.getDeviceInfo();
      Command cmd = this.session.findCommand(OnuCommand2.EG_GET_DEV_INFO.ordinal());
      return this.session.execute(cmd);
   }

   @Override
   public OnuConst.PonType getPonType() throws IOException, InterruptedException {
      super.getPonType();
      // Reads the PON type fresh from the device, unlike the auth-status methods, which use the
      // OnuStatus cache.
      Command cmd = this.session.findCommand(OnuCommand2.EG_GET_DEV_INFO.ordinal());
      DeviceInfo info = this.session.execute(cmd);
      return info.ponType;
   }

   @Override
   public ItmsAuthInfo getItmsAuthInfo() throws IOException, InterruptedException {
      super.getItmsAuthInfo();
      Command cmd = null;
      // Built from five separate queries; fields of ItmsAuthInfo that are not queried keep their
      // defaults.
      ItmsAuthInfo info = new ItmsAuthInfo();
      cmd = this.session.findCommand(OnuCommand2.EG_GET_CPE_HARDWAREVERSION.ordinal());
      info.hardwareVersion = this.session.execute(cmd);
      cmd = this.session.findCommand(OnuCommand2.EG_GET_CPE_SOFTWAREVERSION.ordinal());
      info.softwareVersion = this.session.execute(cmd);
      cmd = this.session.findCommand(OnuCommand2.EG_GET_CPE_MANUFACTUREROUI.ordinal());
      info.manufacturerOUI = this.session.execute(cmd);
      cmd = this.session.findCommand(OnuCommand2.EG_GET_CPE_MODELNAME.ordinal());
      info.modelName = this.session.execute(cmd);
      cmd = this.session.findCommand(OnuCommand2.EG_GET_CPE_SN.ordinal());
      info.serialNumber = this.session.execute(cmd);
      return info;
   }

   @Override
   public boolean setItmsAuthInfo(ItmsAuthInfo info) throws IOException, InterruptedException {
      boolean result = true;
      super.setItmsAuthInfo(info);
      // The device is written only for a factory config, or when the cutoff date from parseDate is
      // later than the expiry date. That is the same date case in which saveConfig sends an
      // explicit save. Otherwise the method returns true after only the superclass call.
      if (info.isFactoryConfig() || parseDate("").compareTo(this.getExpiryDate()) > 0) {
         Command lwst = null;
         lwst = this.session.findCommand(OnuCommand2.EG_SET_CPE_MANUFACTUREROUI.ordinal());
         // Only OUI and serial number are written. Both set commands run before their results are
         // combined, and the save is attempted only if both succeed.
         boolean resOui = (Boolean)this.session.execute(lwst, info.manufacturerOUI);
         lwst = this.session.findCommand(OnuCommand2.EG_SET_CPE_SN.ordinal());
         boolean resSn = (Boolean)this.session.execute(lwst, info.serialNumber);
         result = resOui && resSn && this.saveConfig();
      }

      return result;
   }

   @Override
   public GponAuthInfo getGPONAuthInfo() throws IOException, InterruptedException {
      super.getGPONAuthInfo();
      Command cmd = null;
      cmd = this.session.findCommand(OnuCommand2.G_GET_GPON_SN.ordinal());
      String sn = this.session.execute(cmd);
      cmd = this.session.findCommand(OnuCommand2.G_GET_GPON_PASSWORD.ordinal());
      String password = this.session.execute(cmd);
      return new GponAuthInfo(sn, password);
   }

   @Override
   public boolean setGPONAuthInfo(GponAuthInfo info) throws IOException, InterruptedException {
      boolean result = false;
      // Only allowed while the cached PON type is GPON; otherwise the method returns false and the
      // superclass is not called.
      if (OnuStatus.getInstance().getPonType() == OnuConst.PonType.GPON) {
         super.setGPONAuthInfo(info);
         Command cmd = null;
         cmd = this.session.findCommand(OnuCommand2.G_SET_GPON_SN.ordinal());
         boolean resSn = this.session.execute(cmd, info.getSn());
         cmd = this.session.findCommand(OnuCommand2.G_SET_GPON_PASSWORD.ordinal());
         boolean resPassword = this.session.execute(cmd, info.getPassword());
         result = resSn && resPassword && this.saveConfig();
      }

      return result;
   }

   @Override
   public GponAuthStatus getGponAuthStatus() throws IOException, InterruptedException {
      super.getGponAuthStatus();
      GponAuthStatus status;
      // Returns null instead of querying when the cached PON type is not GPON.
      if (OnuStatus.getInstance().getPonType() != OnuConst.PonType.GPON) {
         status = null;
      } else {
         Command cmd = this.session.findCommand(OnuCommand2.G_GET_GPON_REG.ordinal());
         status = this.session.execute(cmd);
      }

      return status;
   }

   @Override
   public boolean setItmsConfig(ItmsConfig config) throws IOException, InterruptedException {
      super.setItmsConfig(config);
      // The current values are read first so that only changed fields are written.
      ItmsConfig current = this.getItmsConfig();
      boolean resUrl;
      // Each field is sent only when equalsIgnoreEmpty reports the current and requested values as
      // different; an unchanged field counts as success.
      if (!this.equalsIgnoreEmpty(current.getUrl(), config.getUrl())) {
         Command cmd = this.session.findCommand(OnuCommand2.EG_SET_TR069ACS_URL.ordinal());
         resUrl = this.session.execute(cmd, config.getUrl());
      } else {
         resUrl = true;
      }

      boolean resAcsUser;
      if (!this.equalsIgnoreEmpty(current.getAcsUser(), config.getAcsUser())) {
         Command cmd = this.session.findCommand(OnuCommand2.EG_SET_TR069ACS_USERNAME.ordinal());
         resAcsUser = this.session.execute(cmd, config.getAcsUser());
      } else {
         resAcsUser = true;
      }

      boolean resAcsPassword;
      if (!this.equalsIgnoreEmpty(current.getAcsPassword(), config.getAcsPassword())) {
         Command cmd = this.session.findCommand(OnuCommand2.EG_SET_TR069ACS_PASSWORD.ordinal());
         resAcsPassword = this.session.execute(cmd, config.getAcsPassword());
      } else {
         resAcsPassword = true;
      }

      boolean resRequestUser;
      if (!this.equalsIgnoreEmpty(current.getRequestUser(), config.getRequestUser())) {
         Command cmd = this.session.findCommand(OnuCommand2.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME.ordinal());
         resRequestUser = this.session.execute(cmd, config.getRequestUser());
      } else {
         resRequestUser = true;
      }

      boolean resRequestPassword;
      if (!this.equalsIgnoreEmpty(current.getRequestPassword(), config.getRequestPassword())) {
         Command cmd = this.session.findCommand(OnuCommand2.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD.ordinal());
         resRequestPassword = this.session.execute(cmd, config.getRequestPassword());
      } else {
         resRequestPassword = true;
      }

      // The save is attempted only when every field write succeeded or was skipped.
      return resUrl && resAcsUser && resAcsPassword && resRequestUser && resRequestPassword && this.saveConfig();
   }

   @Override
   public ItmsConfig getItmsConfig() throws IOException, InterruptedException {
      super.getItmsConfig();
      Command cmd = null;
      cmd = this.session.findCommand(OnuCommand2.EG_GET_TR069ACS_URL.ordinal());
      String url = this.session.execute(cmd);
      cmd = this.session.findCommand(OnuCommand2.EG_GET_TR069ACS_USERNAME.ordinal());
      String acsUser = this.session.execute(cmd);
      cmd = this.session.findCommand(OnuCommand2.EG_GET_TR069ACS_PASSWORD.ordinal());
      String acsPassword = this.session.execute(cmd);
      cmd = this.session.findCommand(OnuCommand2.EG_GET_TR069ACS_CONNECTION_REQUEST_USERNAME.ordinal());
      String requestUser = this.session.execute(cmd);
      cmd = this.session.findCommand(OnuCommand2.EG_GET_TR069ACS_CONNECTION_REQUEST_PASSWORD.ordinal());
      String requestPassword = this.session.execute(cmd);
      // Constructor argument order is url, ACS user, ACS password, request user, request password,
      // which matches the query order above.
      return new ItmsConfig(url, acsUser, acsPassword, requestUser, requestPassword);
   }

   @Override
   public ItmsStatus getItmsStatus() throws IOException, InterruptedException {
      super.getItmsStatus();
      Command cmd = null;
      cmd = this.session.findCommand(OnuCommand2.EG_GET_TR069_STATUS_INFORM.ordinal());
      ItmsStatus.InformState inform = this.session.execute(cmd);
      cmd = this.session.findCommand(OnuCommand2.EG_GET_TR069_STATUS_CONNREQSTATE.ordinal());
      ItmsStatus.ConnReqState connReq = this.session.execute(cmd);
      cmd = this.session.findCommand(OnuCommand2.EG_GET_TR069_STATUS_ISSUERESULT.ordinal());
      ItmsStatus.IssueResult issueResult = this.session.execute(cmd);
      // The constructor takes issueResult before connReq, which is not the order they were queried
      // in.
      return new ItmsStatus(inform, issueResult, connReq);
   }

   @Override
   public OpticalPower getOpticalPower() throws IOException, InterruptedException {
      super.getOpticalPower();
      Command cmd = null;
      cmd = this.session.findCommand(OnuCommand2.EG_GET_LASER_RX.ordinal());
      String rx = this.session.execute(cmd);
      cmd = this.session.findCommand(OnuCommand2.EG_GET_LASER_TX.ordinal());
      String tx = this.session.execute(cmd);
      // RX and TX readings are stored as the raw strings the device returned, without parsing.
      OpticalPower power = new OpticalPower();
      power.setRxPower(rx);
      power.setTxPower(tx);
      return power;
   }

   @Override
   public boolean isOpticalConnected() throws IOException, InterruptedException {
      boolean connected = false;
      super.isOpticalConnected();
      OpticalPower opticalPower = this.getOpticalPower();
      if (opticalPower != null) {
         String rxPower = opticalPower.getRxPower();
         // The link counts as connected when the RX reading is not empty and differs, ignoring
         // case, from the literal it is compared with.
         if (!TextUtils.isEmpty(rxPower) && !"".equalsIgnoreCase(rxPower)) {
            connected = true;
         }
      }

      return connected;
   }

   @Override
   public EponAuthInfo getEponAuthInfo() throws IOException, InterruptedException {
      super.getEponAuthInfo();
      // EPON authentication info is made only from the base MAC address.
      Command cmd = this.session.findCommand(OnuCommand2.EG_GET_BASE_MAC.ordinal());
      String mac = this.session.execute(cmd);
      return new EponAuthInfo(mac);
   }

   @Override
   public EponAuthStatus getEponAuthStatus() throws IOException, InterruptedException {
      super.getEponAuthStatus();
      EponAuthStatus status;
      // Returns null instead of querying when the cached PON type is not EPON.
      if (OnuStatus.getInstance().getPonType() != OnuConst.PonType.EPON) {
         status = null;
      } else {
         Command cmd = this.session.findCommand(OnuCommand2.E_GET_EPON_REG.ordinal());
         status = this.session.execute(cmd);
      }

      return status;
   }

   @Override
   public boolean setEponAuthInfo(EponAuthInfo eponAuthInfo) throws IOException, InterruptedException {
      super.setEponAuthInfo(eponAuthInfo);
      Command cmd = this.session.findCommand(OnuCommand2.EG_SET_BASE_MAC.ordinal());
      // Unlike the other setters, no saveConfig follows and the PON type is not checked.
      return this.session.execute(cmd, eponAuthInfo.getMac());
   }

   @Override
   public boolean reset() throws IOException, InterruptedException {
      boolean reconnect = false;
      super.reset();
      // Whether to reconnect is decided from device info read before the reset command is sent.
      DeviceInfo deviceInfo = this.getDeviceInfo();
      if (deviceInfo != null) {
         String hardwareVersion = deviceInfo.hardwareVersion;
         if (!TextUtils.isEmpty(hardwareVersion) && hardwareVersion.contains("")) {
            reconnect = true;
         }
      }

      try {
         Command cmd = this.session.findCommand(OnuCommand2.EG_RESET.ordinal());
         // Any exception from the reset command is swallowed, including IOException, so the wait
         // and the reconnect below still happen.
         this.session.execute(cmd);
      } catch (Exception ignored) {
      }

      // Fixed five-second pause. Android's SystemClock.sleep is not ended by an interrupt.
      SystemClock.sleep(5000L);
      if (reconnect) {
         // these devices drop the link on reset, so reopen it
         this.session.getConnection().disconnect();
         Thread.sleep(1000L);
         this.session.getConnection().connect();
      }

      // Always true. Failures show up only as exceptions from getDeviceInfo or from the reconnect.
      return true;
   }

   @Override
   public boolean register(LoidAuthInfo info) throws IOException, InterruptedException {
      super.register(info);
      // Clearing both latches makes the next getRegisterStatus start again from the OLT stage.
      this.oltRegistered = false;
      this.channelReady = false;
      Command cmd = this.session.findCommand(OnuCommand2.EG_SET_ACS_REGISTER.ordinal());
      return this.session.execute(cmd, info);
   }

   @Override
   public boolean setSimulationMode(OnuConst.SimulationMode mode) throws IOException, InterruptedException {
      super.setSimulationMode(mode);
      Command cmd = this.session.findCommand(OnuCommand2.EG_SET_SIMULATION_MODE.ordinal());
      return this.session.execute(cmd, mode);
   }

   @Override
   public OnuConst.SimulationMode getSimulationMode() throws IOException, InterruptedException {
      super.getSimulationMode();
      Command cmd = this.session.findCommand(OnuCommand2.EG_GET_SIMULATION_MODE.ordinal());
      return this.session.execute(cmd);
   }

   @Override
   public boolean sendHeartbeat() throws IOException, InterruptedException {
      super.sendHeartbeat();
      Command cmd = this.session.findCommand(OnuCommand2.EG_HEARTBEAT.ordinal());
      return this.session.execute(cmd);
   }

   /**
    * Maps the fine-grained registration state to its coarse stage, such as REGISTER_CHANNEL_FAIL
    * to DOWN_MANAGER_CHANNEL or REGISTER_OK to SUCCESS. Any state not listed maps to null. The
    * anonymous subclass reads the registerState it was built with.
    */
   private AcsRegStatus.RegisterProcess buildRegisterProcess(AcsRegStatus.REGISTER_STATE state) {
      return new AcsRegStatus.RegisterProcess(state) {
         @Override
         public AcsRegStatus.REGISTER_PROCESS getRegisterProcess() {
            AcsRegStatus.REGISTER_PROCESS process;
            switch (registerState) {
            case REGISTER_POK:
               process = AcsRegStatus.REGISTER_PROCESS.START;
               break;
            case REGISTER_OLT:
            case REGISTER_OLT_FAIL:
            case REGISTER_OLT_TIMEOUT:
            case REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST:
            case REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR:
            case REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT:
            case REGISTER_OLT_FAIL_AUTH_REGISTER_COMPLETE:
            case REGISTER_OLT_OK:
               process = AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
               break;
            case REGISTER_CHANNEL_OK:
            case REGISTER_CHANNEL_FAIL:
               process = AcsRegStatus.REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
               break;
            case REGISTER_OLT_OK_CONNECT_ITMS:
            case REGISTER_NOACCOUNT_LIMITED:
            case REGISTER_NOACCOUNT_NOLIMITED:
            case REGISTER_NOMATCH_LIMITED:
            case REGISTER_NOMATCH_NOLIMITED:
            case REGISTER_NOUSER_LIMITED:
            case REGISTER_NOUSER_NOLIMITED:
            case REGISTER_REGISTED:
            case REGISTER_TIMEOUT:
               process = AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
               break;
            case REGISTER_DOWN_INIT:
            case REGISTER_DOWN_BUSINESS_NO:
            case REGISTER_NOAUTH_NORESULT:
            case REGISTER_DOWN_BUSINESS_FAIL:
            case REGISTER_DOWN_BUSINESS_TIMEOUT:
            case REGISTER_DOWN_TIMEOUT:
            case REGISTER_OK_DOWN_BUSINESS:
               process = AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;
               break;
            case REGISTER_OK:
               process = AcsRegStatus.REGISTER_PROCESS.SUCCESS;
               break;
            default:
               process = null;
               break;
            }

            return process;
         }
      };
   }

   @Override
   public AcsRegStatus.RegisterProcess getRegisterStatus() throws IOException, InterruptedException {
      super.getRegisterStatus();
      DebugLogger.logError("mine", "");
      if (!this.oltRegistered) {
         // Stage one: LOID authentication with the OLT. It is queried only until it has succeeded
         // once after the last register call.
         LoidAuthStatus.AuthStatus authStatus = this.getLoidAuthStatus().getAuthStatus();
         this.oltRegistered = authStatus == LoidAuthStatus.AuthStatus.SUCCESS;
         if (!this.oltRegistered) {
            AcsRegStatus.REGISTER_STATE registerState;
            // Each specific LOID failure keeps its own OLT failure state. Plain FAIL and any
            // unlisted status both become REGISTER_OLT_FAIL.
            switch(authStatus) {
            case FAIL:
               registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL;
               break;
            case FAIL_AUTH_LOID_CONFLICT:
               registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT;
               break;
            case FAIL_AUTH_LOID_NOT_EXIST:
               registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST;
               break;
            case FAIL_AUTH_PASSWORD_ERROR:
               registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR;
               break;
            case FAIL_AUTH_REGISTER_COMPLETE:
               registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_REGISTER_COMPLETE;
               break;
            default:
               registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL;
               break;
            }

            DebugLogger.logError("mine", "getRegisterStatus: OLT注册失败-->" + authStatus.toString());
            return this.buildRegisterProcess(registerState);
         }

         DebugLogger.logError("mine", "getRegisterStatus: OLT注册成功");
      }

      // Stage two: the management channel is ready only when the first TR-069 WAN in the list is
      // Connected. No TR-069 WAN also counts as not ready, and the log then shows "null".
      if (!this.channelReady) {
         List<Wan> wanList = this.getWans();
         Wan wan = null;
         if (wanList != null) {
            Iterator<Wan> iterator = wanList.iterator();

            while(iterator.hasNext()) {
               Wan w = iterator.next();
               if (w.getServiceModel() == Wan.ServiceModel.TR069) {
                  wan = w;
                  this.channelReady = wan.getWanState() == Wan.WanState.Connected;
                  break;
               }
            }
         }

         if (!this.channelReady) {
            AcsRegStatus.REGISTER_STATE registerState = AcsRegStatus.REGISTER_STATE.REGISTER_CHANNEL_FAIL;
            DebugLogger.logError("mine", "getRegisterStatus: 获取管理通道失败:wan-->" + (wan == null ? "null" : wan.toString()));
            return this.buildRegisterProcess(registerState);
         }

         DebugLogger.logError("mine", "getRegisterStatus: 获取管理通道成功:wan-->" + (wan == null ? "null" : wan.toString()));
         // Five-second wait, made only on the poll that first sees the channel ready, because the
         // latch skips this block afterwards.
         Thread.sleep(5000L);
      }

      // Stage three: once both latches are set, the device's own TR-069 register result is
      // returned unchanged.
      Command cmd = this.session.findCommand(OnuCommand2.EG_GET_TR069_REGISTER_STATUS_RESULT.ordinal());
      return this.session.execute(cmd);
   }

   @Override
   public boolean isNeedSetConfig() throws IOException, InterruptedException {
      return super.isNeedSetConfig();
   }

   @Override
   public boolean reboot() throws IOException, InterruptedException {
      super.reboot();
      Command cmd = this.session.findCommand(OnuCommand2.EG_REBOOT.ordinal());
      return this.session.execute(cmd);
   }

   @Override
   public boolean prepareRegisterConfig(LoidAuthInfo loidAuthInfo, AreaCodeInfo areaCodeInfo) throws IOException, InterruptedException {
      boolean prepared = super.prepareRegisterConfig(loidAuthInfo, areaCodeInfo);
      // Only when the debug switch is on: the mapping LAN is read and written back through the
      // optical-mapping command. A null or empty reading is replaced by a fixed literal first. The
      // set result is ignored, and the superclass result is returned.
      if (DebugSwitch.getEnabled()) {
         Command getCmd = this.session.findCommand(OnuCommand2.EG_GET_MAPPING_LAN.ordinal());
         String lan = this.session.execute(getCmd);
         String mappedLan = TextUtils.isEmpty(lan) ? "" : lan;
         Command setCmd = this.session.findCommand(OnuCommand2.EG_SET_OPTICAL_MAPPING_TO_LAN.ordinal());
         this.session.execute(setCmd, mappedLan);
      }

      return prepared;
   }

   @Override
   public AreaCodeInfo getAreaCode() {
      // The superclass value is kept unless the device is queried and succeeds.
      AreaCodeInfo result = super.getAreaCode();
      try {
         // The device is queried only when the cutoff date is earlier than the expiry date. Any
         // exception, including a failed expiry lookup, also leaves the superclass value.
         if (parseDate("").compareTo(this.getExpiryDate()) < 0) {
            Command cmd = this.session.findCommand(OnuCommand2.EG_GET_AREA_CODE.ordinal());
            result = (AreaCodeInfo)this.session.execute(cmd);
         }
      } catch (Exception ignored) {
      }

      return result;
   }

   @Override
   public Date getExpiryDate() throws IOException, InterruptedException {
      // The expiry date is carried in DeviceInfo.extendVersion as text.
      String expireData = this.getDeviceInfo().extendVersion;
      if (!TextUtils.isEmpty(expireData)) {
         expireData = expireData.trim();
         // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
         SimpleDateFormat df = new SimpleDateFormat("", Locale.CHINA);

         try {
            return df.parse(expireData);
         } catch (ParseException ignored) {
         }
      }

      // Used when extendVersion is null, empty or fails to parse.
      return super.getExpiryDate();
   }

   @Override
   protected boolean isConfigured(AreaCodeInfo areaCodeInfo) {
      // areaCodeInfo is not used; the device counts as configured exactly when it is not a fuse
      // PON.
      return !this.isFusePon();
   }

   private boolean isFusePon() {
      Command cmd = this.session.findCommand(OnuCommand2.EG_GET_FUSE_PON.ordinal());
      boolean fused;
      try {
         fused = this.session.execute(cmd);
      } catch (IOException | InterruptedException e) {
         e.printStackTrace();
         // A failed query counts as fused, so isConfigured then reports false.
         fused = true;
      }

      return fused;
   }

   @Override
   public boolean setAuthPassword(String password) throws IOException, InterruptedException {
      super.setAuthPassword(password);
      // Uses the GPON password command whatever the PON type is, and does not save afterwards.
      Command cmd = this.session.findCommand(OnuCommand2.G_SET_GPON_PASSWORD.ordinal());
      return this.session.execute(cmd, password);
   }

   @Override
   public String getAuthPassword() throws IOException, InterruptedException {
      Command cmd = this.session.findCommand(OnuCommand2.G_GET_GPON_PASSWORD.ordinal());
      return this.session.execute(cmd);
   }

   @Override
   public boolean setGponPassword(String password) throws IOException, InterruptedException {
      return this.setAuthPassword(password);
   }

   @Override
   public String getGponPassword() throws IOException, InterruptedException {
      return this.getAuthPassword();
   }

   @Override
   public void setCommandSession(CommandSession session) {
      // A null session is ignored, and any session set earlier stays in use.
      if (session != null) {
         // The session is stored before the command objects register on it. Each findCommand call
         // in this class needs its command to have been registered here.
         this.session = session;
         (new AccessTypeCommand()).register(session);
         (new AcsPasswordCommand()).register(session);
         (new AcsRegisterCommand2()).register(session);
         (new AcsUrlCommand()).register(session);
         (new AcsUsernameCommand()).register(session);
         (new ActivePartitionCommand()).register(session);
         (new ActiveShowCommand()).register(session);
         (new ActiveShowRealCommand()).register(session);
         (new AreaCodeCommand()).register(session);
         (new AreaCodeCommand2()).register(session);
         (new BaseMacCommand()).register(session);
         (new BaseMacCommand2()).register(session);
         (new BiasCommand()).register(session);
         (new ConnReqStateCommand()).register(session);
         (new ConnectionRequestPasswordCommand()).register(session);
         (new ConnectionRequestUsernameCommand()).register(session);
         (new CpeManufacturerCommand()).register(session);
         (new CpeManufacturerOuiCommand()).register(session);
         (new CpeModelNameCommand()).register(session);
         (new CpeProductClassCommand()).register(session);
         (new CpeSerialNumberCommand()).register(session);
         (new CreateWanCommand2()).register(session);
         (new DeleteWanCommand()).register(session);
         (new EponStatusCommand()).register(session);
         (new FusePonCommand()).register(session);
         (new GponPasswordQuery()).register(session);
         (new GponRegStatusQuery()).register(session);
         (new GponSnQuery()).register(session);
         (new HardwareVersionCommand()).register(session);
         (new HeartbeatCommand2()).register(session);
         (new InformStateCommand()).register(session);
         (new IssueResultCommand()).register(session);
         (new LaserRxPowerCommand()).register(session);
         (new LaserTxPowerCommand()).register(session);
         (new LlidQueryCommand()).register(session);
         (new LoidAuthCommand()).register(session);
         (new LoidAuthStatusCommand()).register(session);
         (new LoidAuthStatusQuery()).register(session);
         (new LoidInfoCommand()).register(session);
         (new ManufacturerCommand()).register(session);
         (new ManufacturerOuiCommand()).register(session);
         (new MappingLanCommand()).register(session);
         (new ModelNameCommand()).register(session);
         (new OmciDebugCommand()).register(session);
         (new OpticalMirrorCommand()).register(session);
         (new PonStatsCommand()).register(session);
         (new PonWanTypeCommand()).register(session);
         (new ProductClassCommand()).register(session);
         (new PullOmciCommand()).register(session);
         (new RateCommand()).register(session);
         (new RebootCommand2()).register(session);
         (new RegisterStatusCommand()).register(session);
         (new ResetCommand2()).register(session);
         (new ResetFlagCommand()).register(session);
         (new ResetStatsCommand()).register(session);
         (new SaveConfigCommand()).register(session);
         (new SerialNumberCommand()).register(session);
         (new SetGponPasswordCommand()).register(session);
         (new SetGponSnCommand()).register(session);
         (new SimulationModeCommand()).register(session);
         (new SimulationModeCommand2()).register(session);
         (new SoftwareVersionCommand()).register(session);
         (new SwVersionCommand()).register(session);
         (new TcontAllocIdQuery()).register(session);
         (new TcontCountQuery()).register(session);
         (new TemperatureCommand()).register(session);
         (new TftpUpdateCommand()).register(session);
         (new Tr069AcsConnectionRequestPasswordCommand()).register(session);
         (new Tr069AcsConnectionRequestUsernameCommand()).register(session);
         (new Tr069AcsPasswordCommand()).register(session);
         (new Tr069AcsUrlCommand()).register(session);
         (new Tr069AcsUsernameCommand()).register(session);
         (new VoltageCommand()).register(session);
         (new WanInfoCommand()).register(session);
         (new WanNameCommand()).register(session);
      }

   }

   /**
    * On a ParseException the result is Date(Long.MAX_VALUE), which is later than any real expiry.
    * In that case setItmsAuthInfo always writes, saveConfig always sends the save command, and
    * getAreaCode never queries the device.
    */
   private static Date parseDate(String dateText) {
      SimpleDateFormat simpledateformat = new SimpleDateFormat("", Locale.CHINA);
      Date target;
      try {
         target = simpledateformat.parse(dateText);
      } catch (ParseException processor) {
         target = new Date(Long.MAX_VALUE);
      }
      return target;
   }

   // newer firmware persists changes by itself; older firmware needs an explicit save
   private boolean saveConfig() throws IOException, InterruptedException {
      boolean saved;
      // When the expiry date is equal to or later than the cutoff, the method returns true without
      // a device command. When the expiry is earlier, EG_SET_SAVE_DB is sent and its result is
      // returned. Because getAreaCode uses a strict comparison, an expiry exactly equal to the
      // cutoff skips both the save and the area-code query.
      if (parseDate("").compareTo(this.getExpiryDate()) <= 0) {
         saved = true;
      } else {
         Command cmd = this.session.findCommand(OnuCommand2.EG_SET_SAVE_DB.ordinal());
         saved = (Boolean)this.session.execute(cmd);
      }

      return saved;
   }
}
