/*
 * Collects the JSON key names used for departments, to-do lists, paging, process steps, files and
 * leaders, and also serves as a small record of one organisation, department and staff member with
 * plain getters and setters. The constants are static and are used without an instance, while the
 * instance fields are filled only through the setters.
 */
package com.welvitor.app.ui.workform.revision.dynamicform;

import com.welvitor.app.bean.Entity;

/**
 * Extends Entity, so a record can be passed wherever an Entity is expected.
 */
public class OAInfo  extends Entity {
	public static final String RET_CODE = "retCode";
	public static final String RET_MSG = "retMsg";
	public static final String USER_NAME = "userName";
	public static final String USER_ID = "userId";
	/**
	 * Constants ending in _NODE hold upper-case list names such as DEPT_LIST, unlike the
	 * camel-case field keys around them.
	 */
	public static final String DEPT_LIST_NODE = "DEPT_LIST";
	public static final String DEPT_ID = "deptId";
	public static final String DEPT_NAME = "deptName";
	public static final String USER_ROLE_NAME = "userRoleName";
	public static final String USER_ROLE_ID = "userRoleId";
	public static final String PASSWORD = "passWord";
	public static final String ORG_ID = "orgId";
	public static final String ORG_NAME = "orgName";
	public static final String TODO_LIST_NODE = "TODO_LIST";
	public static final String ACTIVITY_ID = "activityId";
	public static final String ACTIVITY_NAME = "activityName";
	public static final String WORK_ITEM_ID = "workitemId";
	public static final String RES_ID = "resid";
	public static final String SRC_IP = "srcIp";
	/**
	 * PAGE_INDEX and PAGE_SIZE are sent under the names start and limit, not under their constant
	 * names.
	 */
	public static final String PAGE_INDEX ="start";
	public static final String PAGE_SIZE ="limit";
	public static final String STAFF_ID = "staffId";
	public static final String STAFF_NAME="staffName";
	public static final String STATUS="status";
	public static final String DOC_TYPE="docType";
	public static final String IS_ORDER = "isOrder";
	public static final String PROCESS_ID = "processId";
	public static final String PROCESS_NAME = "processName";
	public static final String TASK_TYPE = "taskType";
	public static final String INSTANCE_ID = "instanceId";
	public static final String SEND_TO = "sendTo";
	public static final String SEND_TO_DEPT = "sendToDept";
	public static final String PRIORITY = "priority";
	public static final String DOC_ID = "docId";
	public static final String TITLE = "title";
	public static final String UPPER_ORG_ID = "upperOrgId";
	public static final String UPPER_ORG_NAME = "upperOrgName";
	/**
	 * ORGNAME and ORG_NAME hold the same key, orgName, so code using either reads the same field.
	 */
	public static final String ORGNAME = "orgName";
	public static final String CURRENT_DEAL_NAME = "currentDealName";
	public static final String CN_NAME = "cnName";
	public static final String SELECT_ACTIVITY = "selectActivity";
	public static final String EN_NAME = "enName";
	public static final String NEXT = "next";
	public static final String INDEX = "index";
	public static final String ACTIVITY_INSTANCE_ID = "activityInstanceId";

	public static final String LINK_NUM_NODE="LinkNum";   //连接地址条数
	public static final String TOTAL_NUM = "count";   //总条数
	public static final String TOTAL_PAGE = "pageNum";   //数据页总数
	public static final String CHOOSE_STAFF="chooseStaff";

	public static final String TODO_COUMN_LIST_NODE="TODO_COLUMN_LIST";
	public static final String FILE_LIST_NODE="FILE_LIST";
	public static final String LEADER_LIST_NODE="LEADER_LIST";
	public static final String FILE_NAME="fileName";
	public static final String FILE_VALUE="fileValue";
	public static final String VALUE="value";
	public static final String TEXT="text";
	public static final String ID="id";
	public static final String LEADER_VALUE="leaderValue";
	public static final String VISIBLE="visible";
	/**
	 * These fields are not tied to the key constants above. Nothing here fills them from JSON, so
	 * callers set each one through its setter.
	 */
	private String orgName;
	private Long deptId;
	private String id;
	private String deptName;
	private String name;
	private String staffName;
	/**
	 * deptId and staffId are boxed Long values, so an unset id reads as null, and unboxing it into
	 * a long would throw.
	 */
	private Long staffId;

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public Long getStaffId() {
		return staffId;
	}

	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}

	public Long getDeptId() {
		return deptId;
	}

	public void setDeptId(Long deptId) {
		this.deptId = deptId;
	}
}
