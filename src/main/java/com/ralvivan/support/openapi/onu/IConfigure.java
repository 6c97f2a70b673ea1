/*
 * Declares the operations for reading and changing ONU settings once the ONU has been initialised:
 * device and optical data, WAN connections, simulation mode, ITMS, GPON, EPON and LOID
 * authentication, passwords, VoIP and registration. ONUHelper.getConfigure hands out an
 * implementation taken from its control object. Its reboot and reset methods cast that same object
 * to OnuManager, so an implementation used there must also be an OnuManager. Every method declares
 * IOException and InterruptedException, so each call can fail on I/O or on an interrupted wait.
 */
package com.ralvivan.support.openapi.onu;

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
import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;
import com.ralvivan.support.openapi.onu.bean.Wan;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Getters return a bean or enum for current state, and most setters return a boolean result; only
 * the WAN operations return a coded Wan.ErrorNO outcome instead.
 */
public interface IConfigure {

    public DeviceInfo getDeviceInfo() throws IOException, InterruptedException;

    public OpticalPower getOpticalPower() throws IOException, InterruptedException;

    public ArrayList<Wan> getWans() throws IOException, InterruptedException;

    /**
     * Create, delete and modify each take a whole Wan bean and report through Wan.ErrorNO rather
     * than a boolean.
     */
    public Wan.ErrorNO createWan(Wan wan) throws IOException, InterruptedException;

    public Wan.ErrorNO deleteWan(Wan wan) throws IOException, InterruptedException;

    public Wan.ErrorNO modifyWan(Wan wan) throws IOException, InterruptedException;

    /**
     * Simulation mode is read and written as OnuConst.SimulationMode, which includes NONE and
     * UNKNOWN values besides INTERNET and IPTV.
     */
    public OnuConst.SimulationMode getSimulationMode() throws IOException, InterruptedException;

    public boolean setSimulationMode(OnuConst.SimulationMode mode) throws IOException, InterruptedException;

    public ItmsConfig getItmsConfig() throws IOException, InterruptedException;

    public boolean setItmsConfig(ItmsConfig config) throws IOException, InterruptedException;

    public GponAuthStatus getGponAuthStatus() throws IOException, InterruptedException;

    public GponAuthInfo getGPONAuthInfo() throws IOException, InterruptedException;

    public boolean setGPONAuthInfo(GponAuthInfo authInfo) throws IOException, InterruptedException;

    public EponAuthStatus getEponAuthStatus() throws IOException, InterruptedException;

    public EponAuthInfo getEponAuthInfo() throws IOException, InterruptedException;

    public boolean setEponAuthInfo(EponAuthInfo authInfo) throws IOException, InterruptedException;

    /**
     * The auth password and the GPON password are separate get/set pairs, each passed as a plain
     * String.
     */
    public boolean setAuthPassword(String password) throws IOException, InterruptedException;

    public String getAuthPassword() throws IOException, InterruptedException;

    public String getGponPassword() throws IOException, InterruptedException;

    public boolean setGponPassword(String password) throws IOException, InterruptedException;

    public VoIP getVoIP() throws IOException, InterruptedException;

    public boolean setVoIP(VoIP voip) throws IOException, InterruptedException;

    public ItmsStatus getItmsStatus() throws IOException, InterruptedException;

    public ItmsAuthInfo getItmsAuthInfo() throws IOException, InterruptedException;

    public boolean setItmsAuthInfo(ItmsAuthInfo authInfo) throws IOException, InterruptedException;


    public LoidAuthStatus getLoidAuthStatus() throws IOException, InterruptedException;

    public LoidAuthInfo getLoidAuthInfo() throws IOException, InterruptedException;

    public boolean setLoidAuthInfo(LoidAuthInfo authInfo) throws IOException, InterruptedException;



    /**
     * Optical link state and registration status are exposed separately from the auth info getters
     * above.
     */
    public boolean isOpticalConnected() throws IOException, InterruptedException;

    public AcsRegStatus.RegisterProcess getRegisterStatus() throws IOException, InterruptedException;

    /**
     * Takes both LOID credentials and area-code data, while register below takes only the LOID
     * credentials.
     */
    public boolean prepareRegisterConfig(LoidAuthInfo loidAuthInfo, AreaCodeInfo areaCodeInfo) throws IOException, InterruptedException;


    public boolean register(LoidAuthInfo info) throws IOException, InterruptedException;

    public AreaCodeInfo.Operator getOperator() throws IOException, InterruptedException;

    public VoIPCommon.VoipStatus getVoipStatus()throws IOException, InterruptedException;

    /**
     * Returns an IConfigure rather than a flag.
     */
    public IConfigure checkBootState()throws IOException, InterruptedException;
}
