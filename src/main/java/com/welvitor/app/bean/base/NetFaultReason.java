package com.welvitor.app.bean.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络故障原因：故障分类（600001~600099）下的故障原因大类，及大类下的小类
 */
public class NetFaultReason {

	/** 故障分类编码 -> 故障原因大类编码列表 */
	public static Map<String, List<String>> reasonKindRela = new HashMap<String, List<String>>();
	/** 故障原因大类编码 -> 名称 */
	public static Map<String, String> reasonMap = new HashMap<String, String>();
	/** 故障原因大类编码 -> 小类编码列表 */
	public static Map<String, List<String>> subReasonRela = new HashMap<String, List<String>>();
	/** 故障原因小类编码 -> 名称 */
	public static Map<String, String> subReasonMap = new HashMap<String, String>();

	private static final String[][] REASONS = { { "1", "设备硬件故障" }, { "2", "设备软件故障" },
			{ "3", "线路故障" }, { "4", "电源故障" }, { "5", "人为原因" }, { "6", "其他原因" } };

	private static final String[][] SUB_REASONS = { { "1", "101", "板卡故障" }, { "1", "102", "端口故障" },
			{ "2", "201", "软件缺陷" }, { "2", "202", "数据配置错误" }, { "3", "301", "光缆中断" },
			{ "3", "302", "电缆故障" }, { "4", "401", "市电停电" }, { "4", "402", "电源设备故障" },
			{ "5", "501", "施工误操作" }, { "5", "502", "外力破坏" }, { "6", "601", "原因不明" } };

	public static void init() {
		reasonKindRela.clear();
		reasonMap.clear();
		List<String> codes = new ArrayList<String>();
		for (String[] reason : REASONS) {
			reasonMap.put(reason[0], reason[1]);
			codes.add(reason[0]);
		}
		for (int i = 1; i <= 10; i++) {
			reasonKindRela.put(String.valueOf(600000 + i), codes);
		}
		reasonKindRela.put("600099", codes);
	}

	public static void initSubReason() {
		subReasonRela.clear();
		subReasonMap.clear();
		for (String[] sub : SUB_REASONS) {
			List<String> codes = subReasonRela.get(sub[0]);
			if (codes == null) {
				codes = new ArrayList<String>();
				subReasonRela.put(sub[0], codes);
			}
			codes.add(sub[1]);
			subReasonMap.put(sub[1], sub[2]);
		}
	}
}
