/*
 * Static pairs of arrays hold spinner choices. Each label array has a code array whose entries sit
 * at the same positions, and callers send the code. Every pair stays null until its init method
 * runs, so a caller must run the matching init before reading the pair.
 */
package com.welvitor.app.ui.workform.revision.assist;

public class SearchSpinnerValue {
	public static String[]   spinnerModemQryType;
	public static String[]   spinnerModemQryTypeValue;
	
	public static String[]   spinnerUpper;
	public static String[]   spinnerUpperValue;
	public static String[][] spinnerLower;
	public static String[][] spinnerLowerValue;
	
	public static String[] spinnerProductType;
	public static String[] spinnerProductTypeValue;
	
	public static String[] spinnerUserType;
	public static String[] spinnerUserTypeValue;
	
	public static String[] spinnerTerminalType;
	public static String[] spinnerTerminalTypeValue;
	
	public static String[] spinnerResType;
	public static String[] spinnerResTypeValue;

	public static void init()
	{
		// spinnerUpper and spinnerUpperValue hold four entries each. Row i of spinnerLower lists
		// the sub-choices for upper entry i, and row i of spinnerLowerValue gives their codes. For
		// example, upper entry 1 (code PortNo) pairs with row 1, whose codes are PortSpeed and
		// PortStatus.
		spinnerUpper = new String[] { "宽带账号", "宽带端口", "IPTV接入账号", "IP地址" };
		spinnerUpperValue = new String[] { "AccNbr", "PortNo", "IPTVAccNbr", "IPAddress" };
		spinnerLower = new String[][] {
				{ "账号信息", "清除绑定", "错误691查询", "实际用户数清零", "用户账号激活", "故障查询", "在线测速" },
				{ "端口速率", "端口状态" },
				{ "账号信息", "清除绑定", "错误691查询" },
				{ "用户账号信息" } };
		spinnerLowerValue = new String[][] {
				{ "AccountInfo", "UnBind", "Error691", "Count0", "ReSet", "FaultQuery", "TestSpeed" },
				{ "PortSpeed", "PortStatus" },
				{ "AccountInfo", "Line", "Error691" },
				{ "UserInfo" } };
	}

	public static void initProductType(){
		spinnerProductType =  new String[]{"普通电话接入", "宽带", "网络电视(IPTV)"};
		spinnerProductTypeValue =  new String[]{"TEL", "ASDL", "IPTV"};
	}
	
	/**
	 * Each call allocates new arrays and replaces the previous ones. Position 0 maps to AccNbr and
	 * position 1 to UserTel.
	 */
	public static void initResType(){
		spinnerResType =  new String[]{"用户帐号", "用户电话"};
		spinnerResTypeValue =  new String[]{"AccNbr", "UserTel"};
	}
	
	public static void initModemQryType(){
		spinnerModemQryType = new String[] { "承载号", "宽带接入号", "宽带上网账号", "ITV接入号", "LOID" };
		spinnerModemQryTypeValue =new String[] {"BearingNbr","BroadbandAccNbr","BroadbandInterNbr","ITVAccNbr","LOID"};
	}
	
	public static void initUserType(){
		spinnerUserType =  new String[]{"用户帐号", "用户电话"};
		spinnerUserTypeValue=new String[] {"AccNbr","UserTel"};
	}
	
	public static void initTerminalType(){
		spinnerTerminalType =  new String[]{"承载号", "宽带接入号", "宽带上网账号", "Itv接入号", "LOID"};
		spinnerTerminalTypeValue=new String[]{"CzNbr","AdslNbr","AdslAccount","ItvNbr","Loid"};
	}
	
	
}
