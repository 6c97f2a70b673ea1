package com.welvitor.app.bean.base;

/**
 * 基站定位结果：result "1"成功、"0"失败（msg为原因）
 */
public class SItude {
	public String result;
	public String msg;
	public int LAC;
	public int CID;
	public String latitude;
	public String longitude;
}
