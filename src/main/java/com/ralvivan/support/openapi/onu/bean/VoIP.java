package com.ralvivan.support.openapi.onu.bean;

/**
 * VoIP 参数(SIP / H248)
 */
public final class VoIP {
    private VoIPCommon.SIPProtocol voIPSIPProtocol;
    private String voIPBasicRegistrarServer;
    private int voIPBasicRegistrarServerPort;
    private String voIPBasicSIPProxyAddr;
    private int voIPBasicSIPProxyPort;
    private String voIPBasicSIPOutboundProxyAddr;
    private int voIPBasicSIPOutboundProxyPort;
    private String voIPBasicSIPPrePrxServer;
    private boolean voIPBasicPortEnable;
    private String voIPBasicSIPAuthenticationName;
    private String voIPBasicSIPPassword;
    private String voIPBasicSIPDisplayName;
    private String voIPBasicSIPDisplayNumber;
    private String voIPAdvancedSIPDomain;
    private String voIPH248DeviceID;
    private int voIPH248MGPort;
    private String voIPH248MGControler;
    private int voIPH248MGControlerPort;
    private String voIPH248SBMGControler;
    private int voIPH248SBMGControlerPort;
    private boolean voIPH248EphemeralTermIDUniform;
    private int voIPH248EphemeralTermIDNum;
    private String voIPH248PhysicalTermID;

    public VoIPCommon.SIPProtocol getVoIPSIPProtocol() {
        return voIPSIPProtocol;
    }

    public void setVoIPSIPProtocol(VoIPCommon.SIPProtocol voIPSIPProtocol) {
        this.voIPSIPProtocol = voIPSIPProtocol;
    }

    public String getVoIPBasicRegistrarServer() {
        return voIPBasicRegistrarServer;
    }

    public void setVoIPBasicRegistrarServer(String voIPBasicRegistrarServer) {
        this.voIPBasicRegistrarServer = voIPBasicRegistrarServer;
    }

    public int getVoIPBasicRegistrarServerPort() {
        return voIPBasicRegistrarServerPort;
    }

    public void setVoIPBasicRegistrarServerPort(int voIPBasicRegistrarServerPort) {
        this.voIPBasicRegistrarServerPort = voIPBasicRegistrarServerPort;
    }

    public String getVoIPBasicSIPProxyAddr() {
        return voIPBasicSIPProxyAddr;
    }

    public void setVoIPBasicSIPProxyAddr(String voIPBasicSIPProxyAddr) {
        this.voIPBasicSIPProxyAddr = voIPBasicSIPProxyAddr;
    }

    public int getVoIPBasicSIPProxyPort() {
        return voIPBasicSIPProxyPort;
    }

    public void setVoIPBasicSIPProxyPort(int voIPBasicSIPProxyPort) {
        this.voIPBasicSIPProxyPort = voIPBasicSIPProxyPort;
    }

    public String getVoIPBasicSIPOutboundProxyAddr() {
        return voIPBasicSIPOutboundProxyAddr;
    }

    public void setVoIPBasicSIPOutboundProxyAddr(String voIPBasicSIPOutboundProxyAddr) {
        this.voIPBasicSIPOutboundProxyAddr = voIPBasicSIPOutboundProxyAddr;
    }

    public int getVoIPBasicSIPOutboundProxyPort() {
        return voIPBasicSIPOutboundProxyPort;
    }

    public void setVoIPBasicSIPOutboundProxyPort(int voIPBasicSIPOutboundProxyPort) {
        this.voIPBasicSIPOutboundProxyPort = voIPBasicSIPOutboundProxyPort;
    }

    public String getVoIPBasicSIPPrePrxServer() {
        return voIPBasicSIPPrePrxServer;
    }

    public void setVoIPBasicSIPPrePrxServer(String voIPBasicSIPPrePrxServer) {
        this.voIPBasicSIPPrePrxServer = voIPBasicSIPPrePrxServer;
    }

    public boolean isVoIPBasicPortEnable() {
        return voIPBasicPortEnable;
    }

    public void setVoIPBasicPortEnable(boolean voIPBasicPortEnable) {
        this.voIPBasicPortEnable = voIPBasicPortEnable;
    }

    public String getVoIPBasicSIPAuthenticationName() {
        return voIPBasicSIPAuthenticationName;
    }

    public void setVoIPBasicSIPAuthenticationName(String voIPBasicSIPAuthenticationName) {
        this.voIPBasicSIPAuthenticationName = voIPBasicSIPAuthenticationName;
    }

    public String getVoIPBasicSIPPassword() {
        return voIPBasicSIPPassword;
    }

    public void setVoIPBasicSIPPassword(String voIPBasicSIPPassword) {
        this.voIPBasicSIPPassword = voIPBasicSIPPassword;
    }

    public String getVoIPBasicSIPDisplayName() {
        return voIPBasicSIPDisplayName;
    }

    public void setVoIPBasicSIPDisplayName(String voIPBasicSIPDisplayName) {
        this.voIPBasicSIPDisplayName = voIPBasicSIPDisplayName;
    }

    public String getVoIPBasicSIPDisplayNumber() {
        return voIPBasicSIPDisplayNumber;
    }

    public void setVoIPBasicSIPDisplayNumber(String voIPBasicSIPDisplayNumber) {
        this.voIPBasicSIPDisplayNumber = voIPBasicSIPDisplayNumber;
    }

    public String getVoIPAdvancedSIPDomain() {
        return voIPAdvancedSIPDomain;
    }

    public void setVoIPAdvancedSIPDomain(String voIPAdvancedSIPDomain) {
        this.voIPAdvancedSIPDomain = voIPAdvancedSIPDomain;
    }

    public String getVoIPH248DeviceID() {
        return voIPH248DeviceID;
    }

    public void setVoIPH248DeviceID(String voIPH248DeviceID) {
        this.voIPH248DeviceID = voIPH248DeviceID;
    }

    public int getVoIPH248MGPort() {
        return voIPH248MGPort;
    }

    public void setVoIPH248MGPort(int voIPH248MGPort) {
        this.voIPH248MGPort = voIPH248MGPort;
    }

    public String getVoIPH248MGControler() {
        return voIPH248MGControler;
    }

    public void setVoIPH248MGControler(String voIPH248MGControler) {
        this.voIPH248MGControler = voIPH248MGControler;
    }

    public int getVoIPH248MGControlerPort() {
        return voIPH248MGControlerPort;
    }

    public void setVoIPH248MGControlerPort(int voIPH248MGControlerPort) {
        this.voIPH248MGControlerPort = voIPH248MGControlerPort;
    }

    public String getVoIPH248SBMGControler() {
        return voIPH248SBMGControler;
    }

    public void setVoIPH248SBMGControler(String voIPH248SBMGControler) {
        this.voIPH248SBMGControler = voIPH248SBMGControler;
    }

    public int getVoIPH248SBMGControlerPort() {
        return voIPH248SBMGControlerPort;
    }

    public void setVoIPH248SBMGControlerPort(int voIPH248SBMGControlerPort) {
        this.voIPH248SBMGControlerPort = voIPH248SBMGControlerPort;
    }

    public boolean isVoIPH248EphemeralTermIDUniform() {
        return voIPH248EphemeralTermIDUniform;
    }

    public void setVoIPH248EphemeralTermIDUniform(boolean voIPH248EphemeralTermIDUniform) {
        this.voIPH248EphemeralTermIDUniform = voIPH248EphemeralTermIDUniform;
    }

    public int getVoIPH248EphemeralTermIDNum() {
        return voIPH248EphemeralTermIDNum;
    }

    public void setVoIPH248EphemeralTermIDNum(int voIPH248EphemeralTermIDNum) {
        this.voIPH248EphemeralTermIDNum = voIPH248EphemeralTermIDNum;
    }

    public String getVoIPH248PhysicalTermID() {
        return voIPH248PhysicalTermID;
    }

    public void setVoIPH248PhysicalTermID(String voIPH248PhysicalTermID) {
        this.voIPH248PhysicalTermID = voIPH248PhysicalTermID;
    }
}
