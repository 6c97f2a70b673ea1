/*
 * Serializable holder for the attributes of one form element. Every value is a String, even
 * length, visibility and allowBlank, so callers convert them themselves. The public constants are
 * key names that this class never reads, and some, such as OrderId or href, have no matching
 * field. Choice data is held either in ValueList, whose maps have String values, or in
 * valueListArray, whose map values may be any Object.
 */
package com.welvitor.app.bean.workform.revision;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DynamicBean implements Serializable{
	/**
	 * Fixed so that Java serialization does not derive a new id when the class is recompiled.
	 * Stored data still reads back only if field changes stay compatible.
	 */
	private static final long serialVersionUID = 7820623558004321456L;
	
	/**
	 * Keys differ in case, for example OrderId against code, and string comparison is
	 * case-sensitive, so each key must be used exactly as written.
	 */
	public static final String CODE_INS = "code";
	public static final String VISIBLE_INS = "visible";
	public static final String TITLE_INS = "title";
	public static final String ORDERID_INS = "OrderId";
	public static final String WORKORDERID_INS = "WorkOrderId";
	public static final String TACHECODE_INS = "TacheCode";
	public static final String FLOWCODE_INS = "FlowCode";
	public static final String LENGTH_INS = "length";
	public static final String ALLOWBLANK = "allowBlank";
	public static final String TYPE_INS = "type";
	public static final String VALUE_INS = "value";
	public static final String PROCESSID_INS = "ProcessId";
	public static final String VALUELIST_INS = "valueList";
	public static final String TITLE_COLOR_INS = "title_Color";
	public static final String LEVEL_INS = "level";
	public static final String HIDE_STATE_INS = "hideState";
	public static final String PARENT_ID_INS = "parent_Id";
	public static final String HAS_CHILD_INS = "has_Child";
	public static final String VALUELIST_ARRAY_INS = "valueListArray";//自定义 选择类型数据源
	public static final String SELECT_DATA_ID_INS = "select_Data_Id";
	public static final String INDEX_INS = "index";
	public static final String NAME_INS = "name";
	public static final String HREF_INS = "href";
	public static final String MOBILE_FORM_ELE_TYPE_ID_INS = "mobile_Form_Ele_Type_Id";
	
	public static final String FILESIZE_INS = "fileSize";
	
	
	/**
	 * Fields start with capitals, and their accessors add get or set to the same name, as in
	 * getParent_Id for Parent_Id. Each field is null until set.
	 */
	private String Code;
	private String Visible;
	private String Title;
	private String Length;
	private String AllowBlank;
	private String Type;
	private String Value;
	private String Title_Color;
	private String Level;
	private String HideState;
	private String Parent_Id;
	private String Has_Child;
	
	private List<Map<String, String>> ValueList;
	private List<Map<String, Object>> valueListArray; //自定义 选择类型数据源
	
	/**
	 * Has no key constant above and is filled only through setValueMap.
	 */
	private Map<String, String> valueMap;
	
	
	public String getParent_Id() {
		return Parent_Id;
	}

	public void setParent_Id(String parent_Id) {
		Parent_Id = parent_Id;
	}

	public String getHas_Child() {
		return Has_Child;
	}

	public void setHas_Child(String has_Child) {
		Has_Child = has_Child;
	}

	public String getLevel() {
		return Level;
	}

	public void setLevel(String level) {
		Level = level;
	}

	public List<Map<String, String>> getValueList() {
		return ValueList;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getValueList.
	 */
	public void setValueList(List<Map<String, String>> valueList) {
		ValueList = valueList;
	}


	public List<Map<String, Object>> getValueListArray() {
		return valueListArray;
	}

	public void setValueListArray(List<Map<String, Object>> valueListArray) {
		this.valueListArray = valueListArray;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getTitle_Color() {
		return Title_Color;
	}

	public void setTitle_Color(String title_Color) {
		Title_Color = title_Color;
	}

	public String getLength() {
		return Length;
	}

	public void setLength(String length) {
		Length = length;
	}

	public String getAllowBlank() {
		return AllowBlank;
	}

	public void setAllowBlank(String allowBlank) {
		AllowBlank = allowBlank;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getVisible() {
		return Visible;
	}

	public void setVisible(String visible) {
		Visible = visible;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}


	public Map<String, String> getValueMap() {
		return valueMap;
	}

	public void setValueMap(Map<String, String> valueMap) {
		this.valueMap = valueMap;
	}

	public String getHideState() {
		return HideState;
	}

	public void setHideState(String hideState) {
		HideState = hideState;
	}

}
