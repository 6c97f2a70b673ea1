package com.ralvivan;

/**
 * State of the ONU reached through the second command stack (OnuManager2): the vendor found at
 * login, and the PON type, operator and versions read from the device afterwards.
 */
public class OnuState {

	public static enum Vendor {
		HISENSE, ZTE, BROADCOM, UNKNOWN
	}

	public static enum PonType {
		GPON, EPON, UNKNOWN
	}

	public static enum Operator {
		CTCC, CUCC, CMCC, SFU, UNKNOWN
	}

	private static OnuState instance = null;

	private volatile Vendor vendor = Vendor.UNKNOWN;
	private volatile PonType ponType = PonType.UNKNOWN;
	private volatile Operator operator = Operator.UNKNOWN;
	private volatile String sysVersion = null;
	private volatile String sysExtendVersion = null;
	private volatile String hardwareVersion = null;

	private OnuState() {
	}

	public static synchronized OnuState getInstance() {
		if (instance == null) {
			instance = new OnuState();
		}
		return instance;
	}

	public Vendor getVendor() {
		return vendor;
	}

	public void setVendor(Vendor vendor) {
		this.vendor = vendor;
	}

	public PonType getPonType() {
		return ponType;
	}

	public void setPonType(PonType ponType) {
		this.ponType = ponType;
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	public String getSysVersion() {
		return sysVersion;
	}

	public void setSysVersion(String sysVersion) {
		this.sysVersion = sysVersion;
	}

	public String getSysExtendVersion() {
		return sysExtendVersion;
	}

	public void setSysExtendVersion(String sysExtendVersion) {
		this.sysExtendVersion = sysExtendVersion;
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}
}
