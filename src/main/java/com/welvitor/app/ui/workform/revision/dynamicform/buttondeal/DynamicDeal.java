/*
 * Turns a dynamically built form into a JSON object for submission. builDefaultParams builds a
 * small object of staff and organisation fields from the session's default job.
 * getSaveArrayObj_JSON walks the rows of the form layout, picks a reader for each row by the row's
 * view id, and takes the field code and required rule from the DynamicBean stored as a view tag;
 * an empty required field shows a dialog and returns null. It then adds hidden fields, session
 * data, button parameters, caller parameters and a submit URL. Any exception also shows an alert
 * and yields null, so callers must treat null as "do not submit".
 */
package com.welvitor.app.ui.workform.revision.dynamicform.buttondeal;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvitor.android.util.StringUtils;
import com.welvitor.app.bean.base.MyAdapterMatertialItem;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.workform.revision.DynamicBean;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//动态表单业务处理方法
public class DynamicDeal {
	/**
	 * Log tag for most of the class's log lines; some debug lines pass their own literal tags
	 * instead.
	 */
	private static final String TAG = "DynamicDeal";

	//构造json公共参数
	public JSONObject builDefaultParams(Session session, Context context) {
		// Collects user name, staff id and staff name from the staff info, and org id and name
		// from the default job; the keys here are camelCase, unlike the capitalised keys that
		// getSaveArrayObj_JSON adds.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userName",  session.getStaffInfo().getUsername());
			jsonObj.put("staffId", session.getStaffInfo().getStaffId());
			jsonObj.put("staffName", session.getStaffInfo().getStaffName());
			jsonObj.put("orgId", session.getDefaultJob().getOrgId());
			jsonObj.put("orgName", session.getDefaultJob().getOrgName());

		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSONException the user sees the message in a dialog and the method returns null
			// rather than a partly filled object.
			new DialogFactory().createAlertDialog(context, "提示", "获取session信息出错："+e.getMessage(), "确定")
					.show();
			jsonObj=null;
		}
		return jsonObj;
	}


	/**
	 * 根据动态视图中的控件生成动态表单保存json对象
	 * 
	 * @param ll
	 *            动态表单布局
	 * @param mMoreList
	 *            附件列表对象
	 * @return 将动态视图中的控件生成动态表单保存json对象
	 */
	public JSONObject getSaveArrayObj_JSON(LinearLayout ll, Context context, List<MyAdapterMatertialItem> mMoreList, List<DynamicBean> invisibleList, JSONArray buttonArr,Session session, String detailParam) {
		// One flat object collects every field; rows write under their bean code, and a later
		// write to the same key replaces an earlier one.
		JSONObject jsonObj = new JSONObject();
		
		try {
			Log.e(TAG,"count="+ll.getChildCount());
			// Only direct children are inspected, in layout order, so the first empty required
			// field in that order stops the whole build; children that are not LinearLayouts are
			// skipped.
			for (int i = 0; i < ll.getChildCount(); i++) {
				View v = ll.getChildAt(i);
				Log.e(TAG,"============第"+i+"========");
				if (v instanceof LinearLayout) {
					int lId = v.getId();
					switch (lId) {
					// The value comes from the bean rather than from the TextView, and null or the
					// literal text "null" is stored as an empty string.
					case R.id.label: {
						TextView label_value = (TextView) v.findViewById(R.id.label_value);
						DynamicBean bn = (DynamicBean) label_value.getTag();
						Log.e(TAG,"label:"+bn.getCode());
						// 空值处理为空字符串
						jsonObj.put(bn.getCode(),(bn.getValue() != null && !"null".equals(bn.getValue())) ? bn.getValue() : "");
						break;
					}

					case R.id.text: {
						EditText text_value = (EditText) v.findViewById(R.id.text_value);
						DynamicBean bn = (DynamicBean) text_value.getTag();
						Log.e(TAG,"text:"+bn.getCode()+" value="+text_value.getText());
						// allowBlank "N" marks a required field; the dialog, focus request and
						// null return abandon everything collected so far.
						if ("N".equals(bn.getAllowBlank())
								&& StringUtils.isBlank(text_value.getText())) {
							new DialogFactory()
									.createAlertDialog(context, "提示", bn.getTitle() + "不能为空",
											"确定").show();
							text_value.requestFocus();
							return null;
						}
						jsonObj.put(bn.getCode(), text_value.getText());
						break;
					}
					// Bar-code rows keep their text in the sn_et field and follow the same
					// required rule as plain text rows.
					case R.id.bar_code: {
						EditText bar_value = (EditText) v.findViewById(R.id.sn_et);
						DynamicBean bn = (DynamicBean) bar_value.getTag();
						Log.e(TAG,"textarea:"+bn.getCode()+" value="+bar_value.getText());
						if ("N".equals(bn.getAllowBlank())
								&& StringUtils.isBlank(bar_value.getText())) {
							new DialogFactory()
									.createAlertDialog(context, "提示", bn.getTitle() + "不能为空",
											"确定").show();
							bar_value.requestFocus();
							return null;
						}
						jsonObj.put(bn.getCode(), bar_value.getText());
						Log.d("意见", jsonObj.toString());
						break;
					}
					case R.id.textarea: {
						EditText textarea_value = (EditText) v
								.findViewById(R.id.textarea_value);
						DynamicBean bn = (DynamicBean) textarea_value.getTag();
						Log.e(TAG,"textarea:"+bn.getCode()+" value="+textarea_value.getText());
						if ("N".equals(bn.getAllowBlank())
								&& StringUtils.isBlank(textarea_value.getText())) {
							new DialogFactory()
									.createAlertDialog(context, "提示", bn.getTitle() + "不能为空",
											"确定").show();
							textarea_value.requestFocus();
							return null;
						}
						jsonObj.put(bn.getCode(), textarea_value.getText());
						Log.d("意见", jsonObj.toString());
						break;
					}

					// Tags of the checked boxes are joined with commas in child order, e.g. boxes
					// tagged "a", "b", "c" with the first and third checked give "a,c"; the
					// counter c only decides whether a comma comes first.
					case R.id.checkbox: {
						LinearLayout chitem = (LinearLayout) v.findViewById(R.id.checkbox_item);
						Log.e(TAG,"checkbxo_count="+chitem.getChildCount());
						StringBuffer valueStr = new StringBuffer();
						// 标记是否第一个被勾选
						int c = 0;
						for (int j = 0; j < chitem.getChildCount(); j++) {
							View checkView = chitem.getChildAt(j);
							if (checkView instanceof CheckBox) {
								if (((CheckBox) checkView).isChecked()) {
									String value_t = (String) checkView.getTag();
									if (c == 0) {
										valueStr.append(""+ value_t);
										c++;
									} else {
										valueStr.append("," + value_t);
									}
								}
							}
						}
						// The bean sits on the box container, not on the individual boxes, whose
						// tags hold the option values.
						DynamicBean bn = (DynamicBean) chitem.getTag();
						//判空处理
						if ("N".equals(bn.getAllowBlank())
								&& StringUtils.isBlank(valueStr.toString())) {
							new DialogFactory()
									.createAlertDialog(context, "提示", bn.getTitle() + "请至少勾选一个",
											"确定").show();
							return null;
						}
						Log.e(TAG,"checkbox:"+bn.getCode() +" checkbxo_value="+valueStr.toString());
						jsonObj.put(bn.getCode(), valueStr.toString());
						break;
					}

					case R.id.radio: {
						RadioGroup rg = (RadioGroup) v.findViewById(R.id.radio_group);
						// 判定RadioGroup是否有选中项
						// -1 没有选中
						int sel = rg.getCheckedRadioButtonId();
						DynamicBean bn = (DynamicBean) rg.getTag();
						List<Map<String, String>> valueList_temp = bn.getValueList();
						if (valueList_temp != null && valueList_temp.size() > 0) {
							// The radios carry ids 0..n-1; -1 means none is checked.
							if (sel < 0 || sel >= valueList_temp.size()) {
								if ("N".equals(bn.getAllowBlank())) {
									new DialogFactory()
											.createAlertDialog(context, "提示", bn.getTitle() + "不能为空",
													"确定").show();
									return null;
								}
								break;
							}
							// The checked id is used directly as an index into the bean's value
							// list and the option's "value" entry is stored, e.g. id 1 stores the
							// second option's value; an empty value list writes nothing, even for
							// a required group.
							Map<String, String> map_ = valueList_temp.get(sel);
							Log.e(TAG,"radio:"+bn.getCode()+"radiotext="+map_.get("name")+ " value="+map_.get("value"));
							jsonObj.put(bn.getCode(), map_.get("value"));
						}
						break;
					}

					// Date, time and datetime rows all keep their text in a child with the same
					// id, date_value, so they are read the same way.
					case R.id.date: { // 日期
						EditText date_value = (EditText) v.findViewById(R.id.date_value);
						DynamicBean bn = (DynamicBean) date_value.getTag();
						//判空处理
						if ("N".equals(bn.getAllowBlank())
								&& StringUtils.isBlank(date_value.getText())) {
							new DialogFactory()
									.createAlertDialog(context, "提示", bn.getTitle() + "不能为空",
											"确定").show();
							date_value.requestFocus();
							return null;
						}
						Log.e(TAG,"date:"+bn.getCode()+" text="+date_value.getText());
						jsonObj.put(bn.getCode(), date_value.getText());
						break;
					}
					case R.id.time: { // 时间
						EditText date_value = (EditText) v.findViewById(R.id.date_value);
						DynamicBean bn = (DynamicBean) date_value.getTag();
						//判空处理
						if ("N".equals(bn.getAllowBlank())
								&& StringUtils.isBlank(date_value.getText())) {
							new DialogFactory()
									.createAlertDialog(context, "提示", bn.getTitle() + "不能为空",
											"确定").show();
							date_value.requestFocus();
							return null;
						}
						Log.e(TAG,"time:"+bn.getCode()+" text="+date_value.getText());
						jsonObj.put(bn.getCode(), date_value.getText());
						break;
					}

					case R.id.datetime: { // 日期时间
						EditText date_value = (EditText) v.findViewById(R.id.date_value);
						DynamicBean bn = (DynamicBean) date_value.getTag();
						//判空处理
						if ("N".equals(bn.getAllowBlank())
								&& StringUtils.isBlank(date_value.getText())) {
							new DialogFactory()
									.createAlertDialog(context, "提示", bn.getTitle() + "不能为空",
											"确定").show();
							date_value.requestFocus();
							return null;
						}
						Log.e(TAG,"datetime:"+bn.getCode() +" text="+date_value.getText());
						jsonObj.put(bn.getCode(), date_value.getText());
						break;
					}

					// Two keys are written: the option name under code+"Text" and its value under
					// code, e.g. code "level" gives "levelText" and "level". The spinner position
					// indexes the bean list directly, so the spinner items must match that list in
					// order; this row has no required check.
					case R.id.select_single: { // 静态加载下拉框
						Spinner selectsingle_sp = (Spinner) v
								.findViewById(R.id.selectsingle_sp);
						DynamicBean bn = (DynamicBean) selectsingle_sp.getTag();
						List<Map<String, String>> valueList_temp = bn.getValueList();
						int sel = selectsingle_sp.getSelectedItemPosition();
						if (valueList_temp != null && valueList_temp.size() > 0) {
							Map<String, String> map_ = valueList_temp.get(sel);
							Log.e(TAG,"select_single:"+bn.getCode()+ "select_single="+map_.get("name") + " value="+map_.get("value"));
							jsonObj.put(bn.getCode() + "Text", map_.get("name"));
							jsonObj.put(bn.getCode(), map_.get("value"));
						}
						break;
					}
					
					// Fixed keys PartyName, PartyId, PartyOrgId and PartyType are written besides
					// the code-prefixed copies, so with two staff rows the later row's fixed keys
					// replace the earlier ones.
					case R.id.selStaff: {
						// ------------选择人员类型
						EditText party_name = (EditText) v.findViewById(R.id.staff_name);
						TextView party_id_tv = (TextView) v.findViewById(R.id.party_id_tv);
						TextView party_org_id_tv = (TextView) v.findViewById(R.id.party_org_id_tv);
						TextView party_type_tv = (TextView) v.findViewById(R.id.party_type_tv);
						DynamicBean bn = (DynamicBean) party_name.getTag();
						Log.e(TAG,"textarea:"+bn.getCode()+" value="+party_name.getText());
						if ("N".equals(bn.getAllowBlank())
								&& StringUtils.isBlank(party_name.getText())) {
							new DialogFactory()
									.createAlertDialog(context, "提示", "请选择人员或组织",
											"确定").show();
							party_name.requestFocus();
							return null;
						}
						jsonObj.put("PartyName", party_name.getText());
						jsonObj.put("PartyId", party_id_tv.getText());
						jsonObj.put("PartyOrgId", party_org_id_tv.getText());
						jsonObj.put("PartyType", party_type_tv.getText());
						jsonObj.put(bn.getCode() + "StaffId",
								party_id_tv.getText());
						jsonObj.put(bn.getCode() + "OrgId",
								party_org_id_tv.getText());
						jsonObj.put(bn.getCode() + "Type",
								party_type_tv.getText());
						Log.d("选择人员", jsonObj.toString());
						break;
					}

					case R.id.select_multi: {
						// The stored value is the tag of the value field, not its text; a null tag
						// counts as empty and trips the required check.
						TextView tv = (TextView) v.findViewById(R.id.selectmulti_name);
						EditText value = (EditText) v.findViewById(R.id.selectmulti_value);
						DynamicBean bn = (DynamicBean) tv.getTag();
						String tagStr = "";
						if (value.getTag() != null) {
							tagStr = "" + value.getTag();
						}
						//判空处理
						if ("N".equals(bn.getAllowBlank())
								&& StringUtils.isBlank(tagStr)) {
							new DialogFactory()
									.createAlertDialog(context, "提示", bn.getTitle() + "请至少勾选一个",
											"确定").show();
							return null;
						}
						Log.e(TAG,"select_multi:"+bn.getCode()+" value="+tagStr.toString());
						jsonObj.put(bn.getCode(), tagStr);
						break;
					}

					// The keys reasonName and reasonId are fixed, so the bean code is not used as
					// a key and serves only for the required rule.
					case R.id.treeControls: { // 树形控件
						EditText reason_name = (EditText) v
								.findViewById(R.id.reason_name);
						TextView reason_id_tv = (TextView) v
								.findViewById(R.id.reason_id_tv);
						DynamicBean bn = (DynamicBean) reason_name.getTag();
						Log.e(TAG,"textarea:"+bn.getCode()+" value="+ reason_name.getText());
						if ("N".equals(bn.getAllowBlank())
								&& StringUtils.isBlank(reason_name.getText())) {
							new DialogFactory()
									.createAlertDialog(context, "提示", "请选择人员或组织",
											"确定").show();
							reason_name.requestFocus();
							return null;
						}
						jsonObj.put("reasonName", reason_name.getText());
						jsonObj.put("reasonId", reason_id_tv.getText());
						Log.d("树形原因类", jsonObj.toString());
						break;
					}

					case R.id.select_tree_single: { // 单选树形控件
						EditText tree_value = (EditText) v.findViewById(R.id.tree_value);
						// The bean comes from the row itself; the required check uses the visible
						// text, but the stored value is the field's tag, or an empty string when
						// no tag is set.
						DynamicBean bn = (DynamicBean) v.getTag();
						//判空处理
						if ("N".equals(bn.getAllowBlank())
								&& StringUtils.isBlank(tree_value.getText())) {
							new DialogFactory()
									.createAlertDialog(context, "提示", bn.getTitle() + "不能为空",
											"确定").show();
							tree_value.requestFocus();
							return null;
						}
						String value_sel = "";
						if (tree_value.getTag() != null) {
							value_sel = (String) tree_value.getTag();
						}
						Log.e(TAG,"select_tree_single:"+bn.getCode()+"value="+value_sel+" text="+tree_value.getText());
						jsonObj.put(bn.getCode(), value_sel);
						break;
					}

					// A code such as "a|b" names two keys: the first spinner's option value goes
					// under "a" and the second spinner's under "b".
					case R.id.union_select_single: { // 联动下拉框单选
						Spinner union_selectsingle_sp1 = (Spinner) v
								.findViewById(R.id.selectsingle_sp1);
						Spinner union_selectsingle_sp2 = (Spinner) v
								.findViewById(R.id.selectsingle_sp2);
						DynamicBean bn = (DynamicBean) union_selectsingle_sp1.getTag();
						List<Map<String, String>> valueList_temp = bn.getValueList();
						int sel = union_selectsingle_sp1.getSelectedItemPosition();
						//静态联动Code特殊处理
						String[] code = null;
						if (bn.getCode().contains("|")) {
							// The pipe is escaped because String.split takes a regular expression.
							code = bn.getCode().split("\\|");
						}
						if (valueList_temp != null && valueList_temp.size() > 0) {
							Map<String, String> map_ = valueList_temp.get(sel);
							Log.e(TAG,"union_select_single_1:"+code[0]+"  name="+map_.get("name") + " value="+map_.get("value"));
							jsonObj.put(code[0], map_.get("value"));
						}
						int sel2 = union_selectsingle_sp2.getSelectedItemPosition();
						List<Map<String, Object>> valueListArray = bn.getValueListArray();
						Log.e("getValueListArray!!!!!! ",""+ bn.getValueListArray().size());
						// Second-level options live in the first map of valueListArray, keyed by
						// the first spinner's position as a string, e.g. position 2 reads key "2",
						// and the second spinner's position indexes that list.
						Map<String, Object> Map_ = valueListArray.get(0);
						// 按第一级选中位置取第二级选项列表
						@SuppressWarnings("unchecked")
						List<Map<String, String>> valueList_one = (List<Map<String, String>>) Map_
								.get(sel + "");
						if (valueList_one != null && valueList_one.size() > 0) {
							Map<String, String> map2_ = valueList_one.get(sel2);
							Log.e(TAG,"union_select_single_2:"+code[1]+"name=" + map2_.get("name") + " value="+map2_.get("value"));
							jsonObj.put(code[1], map2_.get("value"));
						}
						break;
					}

					case R.id.phoneCall: { // 拨号电话
						// Phone rows store the typed number under the bean code, with the same
						// required rule as text rows.
						EditText number_et = (EditText) v.findViewById(R.id.number_et);
						DynamicBean bn = (DynamicBean) number_et.getTag();
						Log.e(TAG,"phoneNum:"+bn.getCode()+" value="+number_et.getText());
						if ("N".equals(bn.getAllowBlank())
								&& StringUtils.isBlank(number_et.getText())) {
							new DialogFactory()
									.createAlertDialog(context, "提示", bn.getTitle() + "不能为空",
											"确定").show();
							number_et.requestFocus();
							return null;
						}
						jsonObj.put(bn.getCode(), number_et.getText());
						Log.d("意见", jsonObj.toString());
						break;
					}

					case R.id.gps: { // GPS获取
						TextView gps_value = (TextView) v.findViewById(R.id.gps_value_tv);
						TextView longitude = (TextView) v.findViewById(R.id.longitude_tv);
						TextView latitude_value = (TextView) v.findViewById(R.id.latitude_tv);
						TextView address_value = (TextView) v.findViewById(R.id.address_tv);
						DynamicBean bn = (DynamicBean) gps_value.getTag();
						// Longitude, latitude and address are joined with "|", e.g.
						// "114.3|30.6|Main Road"; a null text becomes an empty part, so the two
						// separators are always present.
						String retVal = (longitude.getText() == null ? ""
								: longitude.getText().toString())
								+ "|"
								+ (latitude_value.getText() == null ? ""
										: latitude_value.getText().toString())
								+ "|"
								+ (address_value.getText() == null ? ""
										: address_value.getText().toString());
						Log.e(TAG,bn.getCode() +" value="+retVal);
						// The required check looks at the gps_value text, not at the joined
						// string, which is never blank because of its separators.
						if ("N".equals(bn.getAllowBlank())
								&& StringUtils.isBlank(gps_value.getText())) {
							new DialogFactory()
									.createAlertDialog(context, "提示", bn.getTitle() + "不能为空",
											"确定").show();
							gps_value.requestFocus();
							return null;
						}
						jsonObj.put(bn.getCode(), retVal);
						Log.d("位置:", jsonObj.toString());
						break;
					}

					case R.id.file: {
						TextView name = (TextView) v.findViewById(R.id.file_name);

						DynamicBean bn = (DynamicBean) name.getTag();
						// The attachment ids from mMoreList are joined with commas whatever the
						// row, so every file row stores the same list; a null list gives an empty
						// string and no required check applies.
						StringBuffer fileString = new StringBuffer("");
						if (mMoreList != null) {
							for (int u = 0; u < mMoreList.size(); u++) {
								MyAdapterMatertialItem item = mMoreList.get(u);
								if (fileString.length() > 0) {
									fileString.append("," + item.getId());
								} else {
									fileString.append("" + item.getId());
								}
							}
						}
						jsonObj.put(bn.getCode(), fileString.toString());
						break;
					}
					
					default:
						// Any other row type writes an empty "yl" entry; repeated hits overwrite
						// the same key.
						jsonObj.put("yl", "");
						break;
					}
				}
			}

			// 处理不可见控件
			if (invisibleList != null && invisibleList.size() > 0) {
				// Hidden fields are added after the visible ones, so a hidden bean with the same
				// code replaces the value read from the screen.
				for (int t = 0; t < invisibleList.size(); t++) {
					DynamicBean bn = invisibleList.get(t);
					jsonObj.put(bn.getCode(), bn.getValue());
				}
			}


			String buttonUrl="";
			String buttonSubmitParam="";
			// Each loop pass overwrites buttonUrl and buttonSubmitParam, so only the last readable
			// button entry counts; an entry that fails to parse is logged and skipped.
			int len_But = buttonArr == null ? 0 : buttonArr.length();
			//设置button按钮URL信息和按钮提交参数
			if (null != buttonArr && len_But > 0) {
				for (int i = 0; i < len_But; i++) {
					try {
						JSONObject jobj = buttonArr.getJSONObject(i);
						buttonUrl = jobj.optString("buttonUrl");
						buttonSubmitParam=jobj.optString("submitParam");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// Session data, parameters and the URL are added only when at least one field was
			// written; an object with no keys is returned without them. These keys use the current
			// job, unlike builDefaultParams, which uses the default job.
			if (jsonObj != null && jsonObj.length() > 0) {
				//封装session信息
				jsonObj.put("UserName",  session.getStaffInfo().getUsername());
				jsonObj.put("StaffId", session.getStaffInfo().getStaffId());
				jsonObj.put("StaffName", session.getStaffInfo().getStaffName());
				jsonObj.put("OrgId", session.getCurrentJob().getOrgId());
				jsonObj.put("OrgName", session.getCurrentJob().getOrgName());
				jsonObj.put("JobId", session.getCurrentJob().getJobId());

				//解析button配置的参数
				if(buttonSubmitParam==null || buttonSubmitParam.equals("null") || buttonSubmitParam.equals("")){

				}else{
					// The parameters are comma-separated "key:value" pairs split at the first
					// colon, so "mode:a:b" gives key "mode" with value "a:b"; entries without a
					// colon are ignored.
					String [] dp = buttonSubmitParam.split(",");
					for(int j=0;j<dp.length;j++){
						if(dp[j].indexOf(":")>-1){
							String param = dp[j].substring(0,dp[j].indexOf(":"));// okType
							String paramValue = dp[j].substring(dp[j].indexOf(":")+1,dp[j].length());// 01
							jsonObj.put(param, paramValue);
						}

					}
				}

				//解析之前界面带过来的参数
				if(detailParam==null || detailParam.equals("null") || detailParam.equals("")){

				}else{
					// Caller parameters are applied after the button parameters and after the form
					// fields, so on a shared key the caller's value wins.
					String [] dp = detailParam.split(",");
					for(int i=0;i<dp.length;i++){
						if(dp[i].indexOf(":")>-1){
							String param = dp[i].substring(0,dp[i].indexOf(":"));// okType
							String paramValue = dp[i].substring(dp[i].indexOf(":")+1,dp[i].length());// 01
							jsonObj.put(param, paramValue);
						}

					}
				}
				// The submit URL is a fixed base followed by the last button's buttonUrl; an empty
				// buttonUrl leaves just the base, which is stored under APK_URL.
				String submitUrl="http://203.0.113.10:7003/MOBILE/api/client"+buttonUrl;
				jsonObj.put("APK_URL", submitUrl);

			}
		} catch (JSONException e) {
			// A JSON failure at any step shows an alert and returns null instead of a partial
			// object.
			AlertUtils.showAlert(context, R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
			jsonObj = null;
		}catch (Exception ex) {
			// Any other exception, such as a ClassCastException from an unexpected tag type, is
			// handled the same way: an alert and a null result.
			AlertUtils.showAlert(context, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
			jsonObj = null;
		}

		return jsonObj;
	}

}
