package com.welvitor.app.treelist;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 把 "id-level-title-fold-hasChild-hasParent-parentId" 格式的文本行解析为树节点。
 * 标题中可以含有 "-"：首两段为id、level，末四段为fold、hasChild、hasParent、parentId，其余为标题。
 */
public class TreeElementParser {

	private static final String TAG = "TreeElementParser";

	public static List<TreeElement> getTreeElements(List<String> lines) {
		List<TreeElement> elements = new ArrayList<TreeElement>();
		if (lines == null) {
			return elements;
		}
		for (String line : lines) {
			String[] parts = line.split("-", -1);
			if (parts.length < 7) {
				Log.e(TAG, "无法解析的节点: " + line);
				continue;
			}
			int n = parts.length;
			StringBuilder title = new StringBuilder(parts[2]);
			for (int i = 3; i < n - 4; i++) {
				title.append('-').append(parts[i]);
			}
			try {
				elements.add(new TreeElement(parts[0].trim(),
						Integer.parseInt(parts[1].trim()), title.toString(),
						Boolean.parseBoolean(parts[n - 4].trim()),
						Boolean.parseBoolean(parts[n - 3].trim()),
						Boolean.parseBoolean(parts[n - 2].trim()),
						parts[n - 1].trim()));
			} catch (NumberFormatException e) {
				Log.e(TAG, "节点层级不是数字: " + line);
			}
		}
		return elements;
	}
}
