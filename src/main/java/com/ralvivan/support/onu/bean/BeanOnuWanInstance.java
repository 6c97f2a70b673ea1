package com.ralvivan.support.onu.bean;

import com.ralvivan.OnuStates;

import java.util.ArrayList;
import java.util.List;

/**
 * One WAN connection of the ONU (second command stack). The vendor commands read and write it
 * under several accessor names; each name reaches the same field.
 */
public class BeanOnuWanInstance {
	private String index;
	private String name;
	private String interfaceName;
	private OnuStates.NetworkMode netMode;
	private List<OnuStates.BusinessType> businessTypes = new ArrayList<OnuStates.BusinessType>();
	private OnuStates.VlanMode vlanMode;
	private int vlanId;
	private int multicastVlan;
	private String username;
	private String password;
	private String ipAddress;
	private String netmask;
	private String gateway;
	private String primaryDns;
	private String secondaryDns;
	private String connectionStatus;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setWanName(String name) {
		this.name = name;
	}

	public void setInstance(String name) {
		this.name = name;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public void setGuiInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public OnuStates.NetworkMode getNetMode() {
		return netMode;
	}

	public OnuStates.NetworkMode getNetworkMode() {
		return netMode;
	}

	public void setNetMode(OnuStates.NetworkMode netMode) {
		this.netMode = netMode;
	}

	public void setNetworkMode(OnuStates.NetworkMode netMode) {
		this.netMode = netMode;
	}

	public void setMode(OnuStates.NetworkMode netMode) {
		this.netMode = netMode;
	}

	public List<OnuStates.BusinessType> getBusinessTypes() {
		return businessTypes;
	}

	public void setBusinessTypes(List<OnuStates.BusinessType> businessTypes) {
		this.businessTypes = businessTypes;
	}

	public void setServiceModes(List<OnuStates.BusinessType> businessTypes) {
		this.businessTypes = businessTypes;
	}

	public void setBusinessModes(List businessTypes) {
		this.businessTypes = businessTypes;
	}

	public OnuStates.VlanMode getVlanMode() {
		return vlanMode;
	}

	public void setVlanMode(OnuStates.VlanMode vlanMode) {
		this.vlanMode = vlanMode;
	}

	public void setVlanTag(OnuStates.VlanMode vlanMode) {
		this.vlanMode = vlanMode;
	}

	public int getVlanId() {
		return vlanId;
	}

	public int getVlan() {
		return vlanId;
	}

	public void setVlanId(Integer vlanId) {
		this.vlanId = vlanId;
	}

	public int getMulticastVlan() {
		return multicastVlan;
	}

	public int getCtMulticastVlan() {
		return multicastVlan;
	}

	public void setMulticastVlan(int multicastVlan) {
		this.multicastVlan = multicastVlan;
	}

	public void setMulticastVlanId(int multicastVlan) {
		this.multicastVlan = multicastVlan;
	}

	public String getUsername() {
		return username;
	}

	public String getPppUser() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPppoeUser(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public String getPppPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPppoePwd(String password) {
		this.password = password;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getIpAddr() {
		return ipAddress;
	}

	public String getStaticIp() {
		return ipAddress;
	}

	public void setIp(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getNetmask() {
		return netmask;
	}

	public String getIpMask() {
		return netmask;
	}

	public String getStaticMask() {
		return netmask;
	}

	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}

	public void setNetMask(String netmask) {
		this.netmask = netmask;
	}

	public String getGateway() {
		return gateway;
	}

	public String getStaticGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getPrimaryDns() {
		return primaryDns;
	}

	public String getStaticDns1() {
		return primaryDns;
	}

	public void setPrimaryDns(String primaryDns) {
		this.primaryDns = primaryDns;
	}

	public void setDns(String primaryDns) {
		this.primaryDns = primaryDns;
	}

	public void setDns1(String primaryDns) {
		this.primaryDns = primaryDns;
	}

	public String getSecondaryDns() {
		return secondaryDns;
	}

	public String getStaticDns2() {
		return secondaryDns;
	}

	public void setSecondaryDns(String secondaryDns) {
		this.secondaryDns = secondaryDns;
	}

	public void setSecDns(String secondaryDns) {
		this.secondaryDns = secondaryDns;
	}

	public void setDns2(String secondaryDns) {
		this.secondaryDns = secondaryDns;
	}

	public String getConnectionStatus() {
		return connectionStatus;
	}

	public void setStatus(String connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	public void setConnState(String connectionStatus) {
		this.connectionStatus = connectionStatus;
	}
}
