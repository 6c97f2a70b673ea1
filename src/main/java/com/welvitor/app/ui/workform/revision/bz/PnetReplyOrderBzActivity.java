/*
 * Collects the closing details for one work order through a form of cascading spinners and
 * optional rows, then posts them as JSON and finishes with a refresh result on success. onCreate
 * reads the order id and code from the intent extras, binds views in initControls, fills the fixed
 * spinners in initDatas, and loads the NetFaultReason lookup tables that the cascade reads.
 * Choosing a fault kind rebuilds the equipment-level and reason spinners, and choosing a reason
 * rebuilds the sub-reason spinner and may show the manufacturer and equipment-name rows. Each
 * spinner listener stores the chosen label in a field, and doSubmit turns those labels back into
 * codes through the matching maps before sending.
 */
package com.welvitor.app.ui.workform.revision.bz;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.bean.base.NetFaultReason;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.OrgStaffTreeView;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回单
 * 
 */
public class PnetReplyOrderBzActivity extends BaseActivity
{
	/**
	 * Only the request log in doSubmit uses this tag; the spinner listeners pass the class name to
	 * Log directly.
	 */
	private final static String TAG = "PnetReplyOrderBzActivity";// 用于打印调试信息

	private static final String mTitleName = "回单";

	/**
	 * Progress dialog shared by the load in initDatas and the submission in doSubmit; each
	 * reassigns it, and the reply callback dismisses whichever one is current.
	 */
	private Dialog mPgDialog;
	private Resources res;
	private Session session;
	/**
	 * Created anew on every submit; it dismisses the progress dialog and hands the server reply to
	 * parseSubmitResult.
	 */
	private AjaxCallback<JSONObject> replyOrderCallback; // 故障回单回调函数

	private TextView workorder_code_tv;// 工单号
	private Spinner fault_level_sp;// 故障级别
	private Spinner net_level_sp;// 网络级别
	private Spinner fault_kind_sp;// 专业类型
	private Spinner netEquip_level_sp;// 网络设备级别
	private Spinner fault_reason_sp;// 故障原因
	private Spinner fault_reason_leaf_sp;// 故障小类原因
	private Spinner responsor_sp;// 责任方
	private Spinner equip_provider_sp;// 厂家

	/**
	 * Both come from the launching intent's extras; the id is sent in the JSON body, while the
	 * code is only shown in workorder_code_tv.
	 */
	private String workOrderId;
	private String workOrderCode;

	private TextView fault_deal_man_tv;// 故障处理人

	private LinearLayout equip_provider_layout;// 设备厂家布局

	private EditText fault_desc_et;// 故障描述
	private EditText equip_name_et;// 设备名称

	private ImageButton mIsLeftYes;
	private ImageButton mIsLeftNo;

	private ImageButton mIsAdjustYes;
	private ImageButton mIsAdjustNo;

	private EditText affect_area_et;// 影响范围补充项

	private EditText adjust_res_desc_et;// 调整资源说明

	private EditText left_problem_desc_et;// 遗留问题说明

	private EditText recover_time_et;// 修复时间

	private LinearLayout section_layout;// 界面大布局

	private LinearLayout left_problem_desc_layout;// 遗留问题说明布局

	private LinearLayout adjust_res_desc_layout;// 调整资源说明布局

	private LinearLayout equip_name_layout;// 设备名称布局

	private EditText maintenance_staff_et;// 维护人
	/**
	 * Starts as the session user's staff id and is replaced by the party id returned from the
	 * staff chooser; sent as deal_staff.
	 */
	private Long maintenance_staffId;// 维护人ID

	private Button mConfirmBtn;
	private Button mCancelBtn;
	private Button btnRecoverTime;

	private Button mMaintainStaffBtn;// 选择维护人按钮

	/**
	 * Only STAFF_TYPE is used here, passed to the chooser as its PartyType extra.
	 */
	private static final String ORG_TYPE = "ORG";

	private static final String JOB_TYPE = "JOB";

	private static final String STAFF_TYPE = "STA";

	private String mType;

	/**
	 * These three flags record whether the left-issue, adjust-resource and manufacturer rows are
	 * currently attached to section_layout; every add and remove checks them, so a row is never
	 * added twice or removed when absent.
	 */
	boolean hasLeftIssue = false; // true表示已存在遗留问题 false表示不存在
	boolean hasAdjRes = false;
	boolean isResponseOfDevFactory = false;

	/**
	 * Child positions in section_layout where optional rows are inserted. Each shown left-issue or
	 * adjust-resource row moves both indices up by one, so the manufacturer rows land after them.
	 * Example: with both rows shown the indices are 3 and 3, so the manufacturer row goes in at
	 * child 3 and the equipment-name row at 4.
	 */
	int leftInsertIndex = 1;// 遗留问题说明栏插入位置
	/**
	 * Starts at 1 because field initializers run in declaration order, and it stays one above
	 * leftInsertIndex while the manufacturer rows are shown.
	 */
	int factoryInsertIndex = leftInsertIndex;// 设备厂家栏插入位置

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.xj_pnet_workorder_reply);

		showSupportActionBar(mTitleName, true, false);			
		
		res = this.getResources();
		session = mAppContext.getSession();
		// getExtras is dereferenced directly, so the launching intent must carry a bundle with
		// WorkOrderID and WorkOrderCode.
		Bundle data = getIntent().getExtras();
		workOrderId = data.getString("WorkOrderID");
		workOrderCode = data.getString("WorkOrderCode");
		// initControls has to run first: it looks up the spinners that initDatas attaches adapters
		// to, and it shows workOrderCode, which is read just above.
		initControls();
		initDatas();
		// The reason and sub-reason tables loaded here are what updateReasonSpiner and
		// updateFaultSubReasonSpiner look codes and labels up in.
		NetFaultReason.init();
		NetFaultReason.initSubReason(); 
	}

	/**
	 * Each map goes from a spinner label to the code string submitted for it, and the paired
	 * string holds the label last chosen in that spinner; doSubmit looks the label up to get the
	 * code.
	 */
	private Map faultGradeMap = new HashMap();// 故障等级
	private String faultGrade = "";
	private Map netGradeMap = new HashMap();// 网络等级
	private String netGrade = "";
	private Map faultKindMap = new HashMap();// 故障分类
	private String faultKind = "";
	private Map netEquipmentLevelMap = new HashMap();// 网络设备等级
	private String netEquipmentLevel = "";
	private Map faultReasonMap = new HashMap();// 故障原因
	private String faultReason = "";
	/**
	 * Label picked in the sub-reason spinner; set to null whenever the sub-reason list is rebuilt.
	 */
	private String faultSubReason = "";
	private Map responserValueMap = new HashMap();// 责任方
	private String responserValue = "";
	private Map faultProviderMap = new HashMap();// 厂家
	private String faultProvider = "";

	/**
	 * Builds the five spinners whose choices come from string-array resources: fault grade,
	 * network grade, fault kind, responsible party and manufacturer. For each one a label-to-code
	 * map is filled, an adapter is attached and a listener records the chosen label. Any exception
	 * raises the unknown-error alert.
	 */
	private void initDatas()
	{
		mPgDialog = createPgDialog(R.string.loading_and_wait);
		mPgDialog.show();

		JSONObject json = new JSONObject();

		try
		{
			String[] levelList = getResources().getStringArray(
					com.welvitor.app.hbgc.R.array.faultGrade);
			for (int i = 0; i < levelList.length; i++)
			{
				// Codes run from 100 upward by position: the first grade maps to "100" and the
				// third to "102".
				int value = 100 + i;
				faultGradeMap.put(levelList[i], value + "");
			}

			ArrayAdapter<String> levelAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, levelList);
			levelAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.fault_level_sp.setAdapter(levelAdapter);
			this.fault_level_sp.setPrompt("选择故障级别");

			Spinner.OnItemSelectedListener faultGradeSpinnerListener = new Spinner.OnItemSelectedListener()
			{
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id)
				{

					parent.setVisibility(View.VISIBLE);
					// The label is read back by position from the same resource array the adapter
					// was built from, so it is a key of faultGradeMap.
					faultGrade = getResources().getStringArray(R.array.faultGrade)[position];

					Log.i("PnetReplyOrderBzActivity", "选择的故障级别" + faultGrade
							+ " arg3:" + id + " arg2:" + position);
				}

				public void onNothingSelected(AdapterView<?> parent)
				{
				}
			};
			fault_level_sp.setOnItemSelectedListener(faultGradeSpinnerListener);

			////// 初始化网络等级
			levelList = getResources().getStringArray(
					com.welvitor.app.hbgc.R.array.netGrade);
			for (int i = 0; i < levelList.length; i++)
			{
				// Same scheme as the fault grades: position i maps to 100 + i.
				int value = 100 + i;
				netGradeMap.put(levelList[i], value + "");
			}

			ArrayAdapter<String> netGradeAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, levelList);
			netGradeAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.net_level_sp.setAdapter(netGradeAdapter);
			this.net_level_sp.setPrompt("选择网络级别");

			Spinner.OnItemSelectedListener netGradeSpinnerListener = new Spinner.OnItemSelectedListener()
			{
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id)
				{

					parent.setVisibility(View.VISIBLE);
					netGrade = getResources().getStringArray(R.array.netGrade)[position];

					Log.i("PnetReplyOrderBzActivity", "选择的netGrade"
							+ netGrade);
				}

				public void onNothingSelected(AdapterView<?> parent)
				{
				}
			};
			net_level_sp.setOnItemSelectedListener(netGradeSpinnerListener);

			////// 初始化故障分类
			levelList = getResources().getStringArray(
					com.welvitor.app.hbgc.R.array.faultKind);
			for (int i = 0; i < levelList.length; i++)
			{
				// Fault kinds map to 600001 + i, except position 10, which is given 600099 instead
				// of 600011. These codes are what updateNetEquipSpiner and
				// NetFaultReason.reasonKindRela are keyed by.
				int value = 600001 + i;
				if (i == 10)
				{
					value = 600099;
				}
				faultKindMap.put(levelList[i], value + "");
			}

			ArrayAdapter<String> faultKindAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, levelList);
			faultKindAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.fault_kind_sp.setAdapter(faultKindAdapter);
			this.fault_kind_sp.setPrompt("选择专业类型");

			Spinner.OnItemSelectedListener faultKindSpinnerListener = new Spinner.OnItemSelectedListener()
			{
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id)
				{

					parent.setVisibility(View.VISIBLE);
					faultKind = getResources().getStringArray(R.array.faultKind)[position];

					Log.i("PnetReplyOrderBzActivity", "选择的faultKind"
							+ faultKind);

					// Each fault-kind change rebuilds the equipment-level spinner first and then
					// the reason spinner, and both are driven by the kind's code rather than its
					// label.
					updateNetEquipSpiner(((String) faultKindMap.get(faultKind))
							.toString());

					// 根据faultKind动态更新故障原因
					updateReasonSpiner((String) faultKindMap.get(faultKind));
				}

				public void onNothingSelected(AdapterView<?> parent)
				{
				}
			};
			fault_kind_sp.setOnItemSelectedListener(faultKindSpinnerListener);

			////// 初始化责任方
			levelList = getResources().getStringArray(
					com.welvitor.app.hbgc.R.array.responserValue);
			for (int i = 0; i < levelList.length; i++)
			{
				// Responsible parties are numbered from 1: the first entry maps to "1", the second
				// to "2".
				int value = i + 1;
				responserValueMap.put(levelList[i], value + "");
			}

			ArrayAdapter<String> responserValueAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, levelList);
			responserValueAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.responsor_sp.setAdapter(responserValueAdapter);
			this.responsor_sp.setPrompt("选择责任方");

			Spinner.OnItemSelectedListener responserValueSpinnerListener = new Spinner.OnItemSelectedListener()
			{
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id)
				{

					parent.setVisibility(View.VISIBLE);
					responserValue = getResources().getStringArray(R.array.responserValue)[position];

					Log.i("PnetReplyOrderBzActivity", "选择的responserValue"
							+ responserValue);

				}

				public void onNothingSelected(AdapterView<?> parent)
				{
				}
			};
			responsor_sp.setOnItemSelectedListener(responserValueSpinnerListener);

			////// 初始化厂家
			levelList = getResources().getStringArray(
					com.welvitor.app.hbgc.R.array.faultProvider);
			for (int i = 0; i < levelList.length; i++)
			{
				// Manufacturers map to 100 + i, except the entry at position 16, whose code 116 is
				// replaced by 999.
				int value = i + 100;
				if (value == 116)
				{
					value = 999;
				}
				faultProviderMap.put(levelList[i], value + "");
			}

			ArrayAdapter<String> faultProviderAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, levelList);
			faultProviderAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.equip_provider_sp.setAdapter(faultProviderAdapter);
			this.equip_provider_sp.setPrompt("选择厂家");

			Spinner.OnItemSelectedListener faultProviderSpinnerListener = new Spinner.OnItemSelectedListener()
			{
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id)
				{

					parent.setVisibility(View.VISIBLE);
					faultProvider = getResources().getStringArray(R.array.faultProvider)[position];

					Log.i("PnetReplyOrderBzActivity", "选择的faultProvider"
							+ faultProvider);

				}

				public void onNothingSelected(AdapterView<?> parent)
				{
				}
			};
			equip_provider_sp
					.setOnItemSelectedListener(faultProviderSpinnerListener);
			// The manufacturer row starts detached; the reason listener attaches it only for the
			// two device-fault reasons.
			section_layout.removeView(equip_provider_layout);
			mPgDialog.dismiss();
		}
		catch (Exception ex)
		{
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	/**
	 * Chooses the equipment-level resource array for the given kind code and fills a fresh
	 * label-to-code map, each kind with its own base: 600003 gives 10000, 10001 and so on, while
	 * 600001 starts at 30000. Kinds 600009 and 600010 load labels but add nothing to the map. A
	 * null or unmatched kind loads nothing, and the spinner keeps its previous adapter.
	 */
	public void updateNetEquipSpiner(String faultKind)
	{
		String[] levelList = null;
		// A fresh map replaces the old one, so codes from a previously chosen kind never carry
		// over to a new kind.
		this.netEquipmentLevelMap = new HashMap();// 网络设备等级;
		if (faultKind != null && "600001".equalsIgnoreCase(faultKind))
		{
			levelList = getResources().getStringArray(
					com.welvitor.app.hbgc.R.array.netEquipmentLevel600001);
			for (int i = 0; i < levelList.length; i++)
			{
				int value = 30000 + i;
				netEquipmentLevelMap.put(levelList[i], value + "");
			}
		} else if (faultKind != null && "600002".equalsIgnoreCase(faultKind))
		{
			levelList = getResources().getStringArray(
					com.welvitor.app.hbgc.R.array.netEquipmentLevel600002);
			for (int i = 0; i < levelList.length; i++)
			{
				int value = 20001 + i;
				netEquipmentLevelMap.put(levelList[i], value + "");
			}
		} else if (faultKind != null && "600003".equalsIgnoreCase(faultKind))
		{
			levelList = getResources().getStringArray(
					com.welvitor.app.hbgc.R.array.netEquipmentLevel600003);
			for (int i = 0; i < levelList.length; i++)
			{
				int value = 10000 + i;
				netEquipmentLevelMap.put(levelList[i], value + "");
			}
		} else if (faultKind != null && "600004".equalsIgnoreCase(faultKind))
		{
			levelList = getResources().getStringArray(
					com.welvitor.app.hbgc.R.array.netEquipmentLevel600004);
			for (int i = 0; i < levelList.length; i++)
			{
				int value = 40000 + i;
				netEquipmentLevelMap.put(levelList[i], value + "");
			}
		} else if (faultKind != null && "600005".equalsIgnoreCase(faultKind))
		{
			levelList = getResources().getStringArray(
					com.welvitor.app.hbgc.R.array.netEquipmentLevel600005);
			for (int i = 0; i < levelList.length; i++)
			{
				int value = 60000 + i;
				netEquipmentLevelMap.put(levelList[i], value + "");
			}
		} else if (faultKind != null && "600006".equalsIgnoreCase(faultKind))
		{
			levelList = getResources().getStringArray(
					com.welvitor.app.hbgc.R.array.netEquipmentLevel600006);
			for (int i = 0; i < levelList.length; i++)
			{
				int value = 70000 + i;
				netEquipmentLevelMap.put(levelList[i], value + "");
			}
		} else if (faultKind != null && "600007".equalsIgnoreCase(faultKind))
		{
			levelList = getResources().getStringArray(
					com.welvitor.app.hbgc.R.array.netEquipmentLevel600007);
			for (int i = 0; i < levelList.length; i++)
			{
				int value = 50000 + i;
				netEquipmentLevelMap.put(levelList[i], value + "");
			}
		} else if (faultKind != null && "600008".equalsIgnoreCase(faultKind))
		{
			levelList = getResources().getStringArray(
					com.welvitor.app.hbgc.R.array.netEquipmentLevel600008);
			for (int i = 0; i < levelList.length; i++)
			{
				int value = 80000 + i;
				netEquipmentLevelMap.put(levelList[i], value + "");
			}
		} else if (faultKind != null && "600009".equalsIgnoreCase(faultKind))
		{
			levelList = getResources().getStringArray(
					com.welvitor.app.hbgc.R.array.netEquipmentLevel600009);
		} else if (faultKind != null && "600010".equalsIgnoreCase(faultKind))
		{
			levelList = getResources().getStringArray(
					com.welvitor.app.hbgc.R.array.netEquipmentLevel600010);
		} else if (faultKind != null && "600099".equalsIgnoreCase(faultKind))
		{
			levelList = getResources().getStringArray(
					com.welvitor.app.hbgc.R.array.netEquipmentLevel600099);
			for (int i = 0; i < levelList.length; i++)
			{
				int value = 90000 + i;
				netEquipmentLevelMap.put(levelList[i], value + "");
			}
		}

		// A new adapter and listener are attached only when a resource array matched the kind.
		if (levelList != null)
		{

			ArrayAdapter<String> levelAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, levelList);
			levelAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.netEquip_level_sp.setAdapter(levelAdapter);
			this.netEquip_level_sp.setPrompt("选择网络设备级别");

			levelAdapter.notifyDataSetChanged();

			Spinner.OnItemSelectedListener netEquipmentLevelSpinnerListener = new Spinner.OnItemSelectedListener()
			{
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id)
				{

					parent.setVisibility(View.VISIBLE);
					// The label is read from the spinner itself because the attached array differs
					// by fault kind.
					netEquipmentLevel = (String) PnetReplyOrderBzActivity.this.netEquip_level_sp.getItemAtPosition(position);

					Log.i("PnetReplyOrderBzActivity", "选择的netEquipmentLevel"
							+ netEquipmentLevel);

				}

				public void onNothingSelected(AdapterView<?> parent)
				{
				}
			};

			netEquip_level_sp
					.setOnItemSelectedListener(netEquipmentLevelSpinnerListener);
		}

		// 如果没有清空netEquipmentLevel
		if (this.netEquipmentLevelMap.size() == 0 || levelList == null)
		{
			netEquipmentLevel = "";
		}
	}

	/**
	 * Reverse maps from a displayed reason or sub-reason label to its code; the two update methods
	 * rebuild them, and the reason listener and doSubmit read them.
	 */
	Map<String, String> reasonMapNC = new HashMap<String, String>();
	Map<String, String> subReasonMapNC = new HashMap<String, String>();

	/**
	 * Takes the reason codes that NetFaultReason.reasonKindRela lists for the fault-kind code,
	 * turns each into its label through NetFaultReason.reasonMap, and records label-to-code in
	 * reasonMapNC so a chosen label can be mapped back. When the kind has no list, reasonMapNC is
	 * left empty and faultReason null, and the spinner keeps its previous adapter.
	 */
	public void updateReasonSpiner(String faultKind)
	{
		List<String> reasonList = null;
		String[] reasonArray = null;

		reasonList = NetFaultReason.reasonKindRela.get(faultKind);
		reasonMapNC.clear();

		// 初始化故障原因
		faultReason = null;
		if (reasonList != null)
		{
			List<String> reasonLabel = new LinkedList<String>();
			for (int i = 0; i < reasonList.size(); i++)
			{
				// Labels keep the order of the relation list, so spinner positions match
				// reasonList positions; two codes sharing one label leave only the later code in
				// reasonMapNC.
				reasonMapNC.put(NetFaultReason.reasonMap.get(reasonList.get(i)), reasonList.get(i));
				reasonLabel.add(NetFaultReason.reasonMap.get(reasonList.get(i)));
			}
			reasonArray = reasonLabel.toArray(new String[0]);
		}

		if (reasonArray != null)
		{

			ArrayAdapter<String> levelAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, reasonArray);
			levelAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			this.fault_reason_sp.setAdapter(levelAdapter);
			this.fault_reason_sp.setPrompt("选择故障原因大类");

			levelAdapter.notifyDataSetChanged();

			Spinner.OnItemSelectedListener faultReasonSpinnerListener = new Spinner.OnItemSelectedListener()
			{
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id)
				{

					parent.setVisibility(View.VISIBLE);
					faultReason = (String) PnetReplyOrderBzActivity.this.fault_reason_sp.getItemAtPosition(position);

					Log.i("PnetReplyOrderBzActivity", "选择的faultReason" + faultReason);

					// Only the two device-fault reasons need the manufacturer and equipment name;
					// the flag stops the rows being attached twice when the user switches between
					// these two reasons.
					if (faultReason.equals("设备硬件故障")
							|| faultReason.equals("设备软件故障"))
					{
						if (!isResponseOfDevFactory)
						{
							isResponseOfDevFactory = true;
							// The manufacturer row goes in at factoryInsertIndex, and the index is
							// then raised so the equipment-name row lands just below it.
							section_layout.addView(equip_provider_layout,
									factoryInsertIndex);
							factoryInsertIndex++;
							section_layout.addView(equip_name_layout,
									factoryInsertIndex);
						}
					} else
					{
						if (isResponseOfDevFactory)
						{
							isResponseOfDevFactory = false;
							section_layout
									.removeView(PnetReplyOrderBzActivity.this.equip_provider_layout);
							section_layout
									.removeView(PnetReplyOrderBzActivity.this.equip_name_layout);
							// Undoes the increment made when the rows were added, so
							// factoryInsertIndex again equals leftInsertIndex.
							factoryInsertIndex--;
						}
					}

					// 故障原因变化后更新故障原因小类
					updateFaultSubReasonSpiner(reasonMapNC.get(faultReason));

				}

				public void onNothingSelected(AdapterView<?> parent)
				{
				}
			};

			fault_reason_sp
					.setOnItemSelectedListener(faultReasonSpinnerListener);
		}

	}

	/**
	 * Repeats the reason step one level down: the reason code passed in selects a code list from
	 * NetFaultReason.subReasonRela, labels come from NetFaultReason.subReasonMap, and
	 * subReasonMapNC maps them back. The map is cleared first, so a reason with no sub-reasons
	 * leaves it empty, and doSubmit then omits sub_reason.
	 */
	public void updateFaultSubReasonSpiner(String faultReason)
	{
		String[] levelList = null;
		subReasonMapNC.clear();

		// 初始故障小类
		faultSubReason = null;

		Log.w("updateFaultSubReasonSpiner-faultReason", faultReason);

		List<String> subReasonList = NetFaultReason.subReasonRela.get(faultReason);
		List<String> subReasonLabel = new LinkedList<String>();
		Log.w("updateFaultSubReasonSpiner-subReasonList",
				String.valueOf(subReasonList));
		if (subReasonList != null)
		{

			for (int i = 0; i < subReasonList.size(); i++)
			{
				subReasonMapNC.put(NetFaultReason.subReasonMap.get(subReasonList.get(i)), subReasonList.get(i));
				subReasonLabel.add(NetFaultReason.subReasonMap.get(subReasonList.get(i)));
			}

			Log.w("updateFaultSubReasonSpiner-subReasonLabel",
					subReasonLabel.toString());

			levelList = subReasonLabel.toArray(new String[0]);
		}

		if (levelList != null)
		{

			ArrayAdapter<String> levelAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, levelList);
			levelAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.fault_reason_leaf_sp.setAdapter(levelAdapter);
			this.fault_reason_leaf_sp.setPrompt("选择故障原因小类");

			levelAdapter.notifyDataSetChanged();

			Spinner.OnItemSelectedListener faultSubReasonSpinnerListener = new Spinner.OnItemSelectedListener()
			{
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id)
				{

					parent.setVisibility(View.VISIBLE);
					faultSubReason = (String) PnetReplyOrderBzActivity.this.fault_reason_leaf_sp.getItemAtPosition(position);

					Log.i("PnetReplyOrderBzActivity", "选择的faultReason2" + faultSubReason);

				}

				public void onNothingSelected(AdapterView<?> parent)
				{
				}
			};

			fault_reason_leaf_sp
					.setOnItemSelectedListener(faultSubReasonSpinnerListener);
		}

	}

	/**
	 * Looks up every view, fills the maintainer fields from the session user and the recovery time
	 * with the current time, and detaches the optional rows so the form opens with only its base
	 * fields. It also wires the staff chooser, confirm, cancel and recovery-time buttons and the
	 * two yes/no pairs that attach or detach optional rows.
	 */
	private void initControls()
	{
		this.workorder_code_tv = (TextView) this.findViewById(R.id.workorder_code_tv);
		this.workorder_code_tv.setText(workOrderCode);

		this.fault_level_sp = (Spinner) this.findViewById(R.id.fault_level_sp);
		this.net_level_sp = (Spinner) this.findViewById(R.id.net_level_sp);
		this.fault_kind_sp = (Spinner) this.findViewById(R.id.fault_kind_sp);
		this.netEquip_level_sp = (Spinner) this.findViewById(R.id.netEquip_level_sp);
		this.fault_reason_sp = (Spinner) this.findViewById(R.id.fault_reason_sp);
		this.fault_reason_leaf_sp = (Spinner) this.findViewById(R.id.fault_reason_leaf_sp);
		this.responsor_sp = (Spinner) this.findViewById(R.id.responsor_sp);
		this.equip_provider_sp = (Spinner) this.findViewById(R.id.equip_provider_sp);

		this.mIsLeftYes = (ImageButton) this.findViewById(R.id.is_left_yes);
		this.mIsLeftNo = (ImageButton) this.findViewById(R.id.is_left_no);

		this.mIsAdjustYes = (ImageButton) this.findViewById(R.id.is_adjust_yes);
		this.mIsAdjustNo = (ImageButton) this.findViewById(R.id.is_adjust_no);

		this.affect_area_et = (EditText) this.findViewById(R.id.affect_area_et);

		this.maintenance_staff_et = (EditText) this.findViewById(R.id.maintenance_staff_et);
		// Defaults the maintainer to the logged-in staff member; the chooser can replace both the
		// name and the id.
		this.maintenance_staff_et.setText(session.getStaffInfo().getStaffName());
		this.maintenance_staffId = session.getStaffInfo().getStaffId();

		this.fault_desc_et = (EditText) this.findViewById(R.id.fault_desc_et);
		this.equip_name_et = (EditText) this.findViewById(R.id.equip_name_et);

		this.left_problem_desc_et = (EditText) this.findViewById(R.id.left_problem_desc_et);

		this.adjust_res_desc_et = (EditText) this.findViewById(R.id.adjust_res_desc_et);

		this.recover_time_et = (EditText) this.findViewById(R.id.recover_time_et);
		recover_time_et.setText(DateTimeUtils.now());

		this.section_layout = (LinearLayout) this.findViewById(R.id.section1);

		this.left_problem_desc_layout = (LinearLayout) this.findViewById(R.id.left_problem_desc_layout);

		this.adjust_res_desc_layout = (LinearLayout) this.findViewById(R.id.adjust_res_desc_layout);

		this.equip_name_layout = (LinearLayout) this.findViewById(R.id.equip_name_layout);
		this.equip_provider_layout = (LinearLayout) this.findViewById(R.id.equip_provider_layout);

		// These rows are detached but kept in fields, so the toggles and the reason listener can
		// reattach them at computed positions; initDatas detaches the manufacturer row the same
		// way.
		section_layout.removeView(left_problem_desc_layout);
		section_layout.removeView(adjust_res_desc_layout);
		section_layout.removeView(equip_name_layout);
		this.btnRecoverTime = (Button) this.findViewById(R.id.btnRecoverTime);
		this.btnRecoverTime.setOnClickListener(optListener);
		this.mMaintainStaffBtn = (Button) this.findViewById(R.id.choose_maintenance_staff_btn);
		this.mMaintainStaffBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("OrgId", "" + session.getCurrentJob().getOrgId());
				intent.putExtra("PartyType", STAFF_TYPE);
				intent.setClass(PnetReplyOrderBzActivity.this, OrgStaffTreeView.class);
				// The chooser is scoped to the current job's organisation; request code 131 is
				// what onActivityResult matches to accept the picked staff member.
				startActivityForResult(intent, 131);
			}
		});

		this.mConfirmBtn = (Button) this.findViewById(R.id.confirm);
		this.mConfirmBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// Submission goes ahead only after the user confirms in this dialog; the confirm
				// handler dismisses it before doSubmit validates and sends.
				CustomDialog.Builder builder = new CustomDialog.Builder(PnetReplyOrderBzActivity.this);
				builder.setMessage(res.getString(R.string.confirm_to_reply_order));

				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						doSubmit();
					}
				});

				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});

				builder.create().show();
			}
		});

		this.mCancelBtn = (Button) this.findViewById(R.id.cancel);
		this.mCancelBtn.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				PnetReplyOrderBzActivity.this.finish();
			}
		});

		View.OnClickListener isLeftListener = new View.OnClickListener()
		{

			public void onClick(View view)
			{
				// One listener serves both buttons and tells them apart by view id, swapping the
				// two backgrounds so they act as a radio pair.
				if (view.getId() == mIsLeftYes.getId())
				{
					mIsLeftYes
							.setBackgroundResource(R.drawable.singleselected);
					mIsLeftNo.setBackgroundResource(R.drawable.singleselect);

					// Attaching the left-issue row pushes every later optional row down one place,
					// so both insert indices advance; from 1 and 1 they become 2 and 2.
					if (!hasLeftIssue)
					{
						section_layout.addView(left_problem_desc_layout,
								leftInsertIndex);

						hasLeftIssue = true;
						leftInsertIndex++;
						factoryInsertIndex++;
					}
				} else if (view.getId() == mIsLeftNo.getId())
				{
					mIsLeftYes.setBackgroundResource(R.drawable.singleselect);
					mIsLeftNo
							.setBackgroundResource(R.drawable.singleselected);

					// The row is removed and the indices lowered only if the row was shown,
					// keeping the indices in step with the actual children.
					if (hasLeftIssue)
					{
						section_layout.removeView(left_problem_desc_layout);
						hasLeftIssue = false;
						leftInsertIndex--;
						factoryInsertIndex--;
					}
				}
			}
		};

		this.mIsLeftYes.setOnClickListener(isLeftListener);
		this.mIsLeftNo.setOnClickListener(isLeftListener);

		View.OnClickListener isAdjustListener = new View.OnClickListener()
		{

			public void onClick(View view)
			{
				if (view.getId() == mIsAdjustYes.getId())
				{
					mIsAdjustYes
							.setBackgroundResource(R.drawable.singleselected);
					mIsAdjustNo.setBackgroundResource(R.drawable.singleselect);

					// The adjust-resource row goes in at the current leftInsertIndex, so it sits
					// below the left-issue row when that is shown, and both indices advance again.
					if (!hasAdjRes)
					{
						section_layout.addView(adjust_res_desc_layout,
								leftInsertIndex);
						hasAdjRes = true;
						leftInsertIndex++;
						factoryInsertIndex++;
					}
				} else if (view.getId() == mIsAdjustNo.getId())
				{
					mIsAdjustYes.setBackgroundResource(R.drawable.singleselect);
					mIsAdjustNo
							.setBackgroundResource(R.drawable.singleselected);

					if (hasAdjRes)
					{
						section_layout.removeView(adjust_res_desc_layout);
						hasAdjRes = false;
						leftInsertIndex--;
						factoryInsertIndex--;
					}
				}
			}
		};
		this.mIsAdjustYes.setOnClickListener(isAdjustListener);
		this.mIsAdjustNo.setOnClickListener(isAdjustListener);

	}

	/**
	 * Only the recovery-time button is handled: it hides the soft keyboard and opens a time picker
	 * seeded with the current time, with recover_time_et as its target field.
	 */
	private View.OnClickListener optListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btnRecoverTime:
			{
				PnetReplyOrderBzActivity.this.hideIM(v);
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");

				String dateTime = sdf.format(new Date());

				DialogFactory df = new DialogFactory();
				Dialog dg = df.createTimeSelDialog(PnetReplyOrderBzActivity.this,
						recover_time_et, dateTime);
				dg.show();

				break;
			}
			}
		}
	};

	/**
	 * Checks the required text fields, builds the JSON body from the stored labels and their
	 * mapped codes, and sends it asynchronously. Each failed check shows an alert and returns
	 * before any request is made, and each optional section checks its own text only when its flag
	 * is set. A JSONException gets the JSON-parse alert, and any other exception gets the
	 * unknown-error alert.
	 */
	private void doSubmit()
	{
		if (recover_time_et.getText().toString().equals(""))
		{
			DialogFactory df = new DialogFactory();
			df.createAlertDialog(this, "提示", "修复时间不能空", "确定").show();
			;
			return;
		}

		if (maintenance_staff_et.getText().toString().equals(""))
		{
			DialogFactory df = new DialogFactory();
			df.createAlertDialog(this, "提示", "维护人不能空", "确定").show();
			;
			return;
		}

		JSONObject json = new JSONObject();
		try
		{
			json.put("recover_date", recover_time_et.getText());

			json.put("deal_staff_name", maintenance_staff_et.getText());// 维护人名字（必填）

			json.put("deal_staff", maintenance_staffId);// 维护人id（必填）

			// 故障级别（必填）
			json.put("fault_grade", faultGradeMap.get(faultGrade).toString());
			// Each chosen field is sent as a pair: the code looked up by label under the plain key
			// and the label under the same key plus Text. For example, fault_grade is "102" and
			// fault_gradeText is the third grade label.
			json.put("fault_gradeText", faultGrade);
			// 网络级别（必填）
			json.put("net_grade", netGradeMap.get(netGrade).toString());
			json.put("net_gradeText", netGrade);
			// 故障类型（必填）
			json.put("fault_kind", faultKindMap.get(faultKind).toString());
			json.put("fault_kindText", faultKind);
			json.put("responsible_party",
					responserValueMap.get(responserValue).toString());
			json.put("responsible_partyText", responserValue);
			// Reason and sub-reason codes come from the reverse maps as they were last rebuilt, so
			// they match the current fault kind and reason.
			String reasonStr = reasonMapNC.get(faultReason);
			json.put("reason", reasonStr);
			json.put("reasonText", faultReason);

			// Sub-reason and equipment level are sent only when their maps hold entries, that is,
			// when the current reason or kind offers choices.
			if (this.subReasonMapNC != null && subReasonMapNC.size() > 0)
			{
				json.put("sub_reason",
						this.subReasonMapNC.get(faultSubReason).toString());
				json.put("sub_reasonText", faultSubReason);
			}
			// 网络设备等级
			if (this.netEquipmentLevelMap != null
					&& this.netEquipmentLevelMap.size() > 0)
			{
				json.put("net_equip_grade",
						this.netEquipmentLevelMap.get(netEquipmentLevel)
								.toString());
				json.put("net_equip_gradeText", netEquipmentLevel);
			}

			json.put("effect_scope", this.affect_area_et.getText().toString());
			json.put("fault_desc", this.fault_desc_et.getText().toString());

			// 遗留问题说明
			if (this.hasLeftIssue)
			{
				// The flag is sent as "1" or "0", and an empty left-issue box stops submission
				// with an alert while that row is shown.
				json.put("hasLeftIssue", "1");
				if (left_problem_desc_et.getText().toString().equals(""))
				{
					DialogFactory df = new DialogFactory();
					df.createAlertDialog(this, "提示", "请填写遗留问题", "确定").show();
					return;
				}
				json.put("leftIssue",
						left_problem_desc_et.getText().toString() == null ? ""
								: left_problem_desc_et.getText().toString());
			} else
			{
				json.put("hasLeftIssue", "0");
				json.put("leftIssue", "");
			}

			// 调整资源说明
			if (this.hasAdjRes)
			{
				json.put("hasAdjRes", "1");
				if (adjust_res_desc_et.getText().toString().equals(""))
				{
					DialogFactory df = new DialogFactory();
					df.createAlertDialog(this, "提示", "请填写资源调整内容", "确定").show();
					return;
				}

				json.put("adjRes",
						adjust_res_desc_et.getText().toString() == null ? ""
								: adjust_res_desc_et.getText().toString());
			} else
			{
				json.put("hasAdjRes", "0");
				json.put("adjRes", "");
			}

			// 设备厂家
			if (this.isResponseOfDevFactory)
			{
				// Manufacturer and equipment name are sent only while a device-fault reason has
				// those rows attached; otherwise both keys are sent as empty strings.
				json.put("dev_factory",
						faultProviderMap.get(faultProvider).toString());
				json.put("dev_factoryText", faultProvider);

				// 设备名称
				if (equip_name_et.getText().toString().equals(""))
				{
					DialogFactory df = new DialogFactory();
					df.createAlertDialog(this, "提示", "请填写设备名称", "确定").show();
					return;
				}
				json.put("dev_name",
						equip_name_et.getText().toString() == null ? ""
								: equip_name_et.getText().toString());
			} else
			{
				json.put("dev_factory", "");
				json.put("dev_name", "");
			}

			json.put("workOrderId", workOrderId);

			json.put("UseName", this.session.getStaffInfo().getUsername());

			// ParamHelper.buildJSONParam turns the JSON body into the parameter map for the same
			// endpoint the request below is sent to.
			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:7003/MOBILE/api/client/xj/bz/pnet/reply", json);
			// A new progress dialog replaces the field; cancelling it aborts the request through
			// the listener set in createPgDialog.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			// 回调函数
			replyOrderCallback = new JsonAjaxCallback<JSONObject>()
			{
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status)
				{
					// The dialog is dismissed before parsing, so it closes whatever the reply
					// turns out to be.
					mPgDialog.dismiss();
					parseSubmitResult(url, json, status);
				}
			};

			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/bz/pnet/reply",
					params, JSONObject.class, replyOrderCallback);
		}
		catch (JSONException e)
		{
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
		}
		catch (Exception ex)
		{
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a progress dialog whose cancel action also calls aQuery.ajaxCancel, so backing out of
	 * a load or a submission stops the pending request. The local variable shadows the field, so
	 * callers assign the result themselves.
	 */
	private Dialog createPgDialog(int resId)
	{
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res
				.getString(resId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/**
	 * Passes the reply to JsonCallbackHandler with a parser whose onSuccess shows a confirmation
	 * dialog; pressing confirm sets the REFRESH result code for the launching activity and
	 * finishes. How failures are reported is left to JsonCallbackHandler and JsonResultParser.
	 */
	private void parseSubmitResult(String url, JSONObject json,
			AjaxStatus status)
	{
		JsonResultParser parser = new JsonResultParser(this)
		{
			protected void onSuccess(JSONObject json) throws Exception
			{
				CustomDialog.Builder builder = new CustomDialog.Builder(PnetReplyOrderBzActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								PnetReplyOrderBzActivity.this
										.setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
								dialog.dismiss();
								PnetReplyOrderBzActivity.this.finish();
							}
						});
				builder.create().show();
			}
		};
		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}

	/**
	 * Accepts only the staff chooser's reply (request 131 with RESULT_OK) and reads the party id,
	 * name and type from its extras. The id is parsed with Long.valueOf before anything is
	 * assigned, so a non-numeric id throws, the exception is caught and printed, and the earlier
	 * maintainer stays in place.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			super.onActivityResult(requestCode, resultCode, data);

			if (requestCode == 131 && RESULT_OK == resultCode)
			{
				Bundle extras = data.getExtras();
				String objId = extras.getString("partyId");
				String objName = extras.getString("partyName");
				String partyType = extras.getString("partyType");
				this.maintenance_staffId = Long.valueOf(objId);
				this.maintenance_staff_et.setText(objName);
				this.mType = partyType;
			}

		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}
	}
}
