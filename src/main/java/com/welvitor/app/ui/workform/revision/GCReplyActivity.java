/*
 * Shows the reply screen for an engineering work order, where the reply can only be sent after two
 * remote tests pass. On creation it reads the order map from the intent extras, shows the OLT
 * address and a derived port label, and sends a data test and a line test to the same
 * order-operation endpoint. Each test response is parsed by the flagged parseResult, which
 * rebuilds that test's layout with one table per title and records whether every item passed. The
 * confirm button appears only when both flags are true; otherwise a redo button reruns both tests.
 * Confirm posts a reply request whose success sets a refresh result and finishes the screen.
 */
package com.welvitor.app.ui.workform.revision;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppManager;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.adapter.workform.revision.WorkOrderDetailHBAdapter;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.widget.DynamicListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工程回单
 */
public class GCReplyActivity extends BaseActivity {
	private static final String TAG = GCReplyActivity.class.getSimpleName();
	
	private static final String mTitleName = "回单";
	private TextView oltip_tv;
	private TextView oltpon_tv;
	private EditText process_result_et;
	private EditText mRecoverReason;
	private int LOAD_RECOVER_REASON = 1;
	private Long cooperatorStaffId;
	private Button mConfirmBtn;
	private Button mChooseCooperatorBtn;
	private Button redoBtn;
	/**
	 * 启动时传入的工单数据
	 */
	private Map<String, String> dataMap;
	/**
	 * 运维人员
	 */
	private Map<String, String> mMaintainStaffMap;
	private Session session;
	private Resources res;
	protected AQuery aQuery;
	private Dialog mPgDialog;
	private AjaxCallback<JSONObject> replyOrderCallback;
	private LinearLayout data_layout ;
	private LinearLayout line_layout;

	private AjaxCallback<JSONObject> dataTestCallback;
	private AjaxCallback<JSONObject> lineTestCallback;

	/**
	 * Pass flags for the two tests, written only by the flagged parseResult; both must be true
	 * before confirm is shown.
	 */
	private Boolean dataTestOk=  false;
	private Boolean lineTestOk= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gc_reply);
		showSupportActionBar(mTitleName, true, false);
		setFinishOnTouchOutside(true);
		res = getResources();
		aQuery = new AQuery(this);
		AppManager.getAppManager().addActivity(this);
		Bundle data = getIntent().getExtras();
		// Everything below runs only when extras exist; without them the controls get no listeners
		// and no test is requested.
		if(data != null) {
			dataMap = (Map<String, String>)data.getSerializable("dataMap");
			initControls();
			// Callbacks must be built before the first requests, because loadDataTest and
			// loadLineTest hand these fields to aQuery.ajax.
			initAjaxCallback();
			loadDataTest();
			loadLineTest();
		}
	}
	
	public void initControls() {
		// The dialog is created first because the load methods call show() on it straight away.
		mPgDialog = createPgDialog();
		data_layout = (LinearLayout) findViewById(R.id.order_detail_object_layout_data);
		line_layout = (LinearLayout) findViewById(R.id.order_detail_object_layout_line);

		oltip_tv  = (TextView) findViewById(R.id.oltip_tv);
		oltpon_tv = (TextView) findViewById(R.id.oltpon_tv);
		// Builds the port label from the order fields, dropping one leading zero from the first
		// and third parts only when longer than one character; for example "05", "3", "012" gives
		// "NA-5-3-12", while "0" stays "0".
		if (dataMap!=null&&dataMap.size()>0){
			oltip_tv.setText(dataMap.get("OltTelenetIpaddr"));
			String input1 = dataMap.get("DNSUBNECODE");
			String input2 = dataMap.get("DNPACKAGECODE");
			String input3 = dataMap.get("PORTNO");
			String Para1;
			if(input1!=null  && input1.length()>1 && input1.startsWith("0")){
				Para1 = input1.substring(1);
			}else {
				Para1 = input1;
			}
			String Para3;
			if(input3!=null  && input3.length()>1 && input3.startsWith("0")){
				Para3 = input3.substring(1);
			}else {
				Para3 = input3;
			}
			String cmdPara = "NA-" + Para1 + "-"+ input2 + "-"+Para3;
			oltpon_tv.setText(cmdPara);
		}
		process_result_et = (EditText)findViewById(R.id.process_result_et);
		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmit();//提交回单
			}
		});
		Button mCancelBtn = (Button) findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		redoBtn = (Button) findViewById(R.id.reDo);
		redoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Redo reruns both tests; each response then clears and refills its own layout and
				// recomputes its flag.
				loadDataTest();
				loadLineTest();
			}
		});
	}

	/**
	 * Progress dialog for the two tests; cancelling it aborts both pending test callbacks,
	 * whichever is still running.
	 */
	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(GCReplyActivity.this,
				getResources().getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dataTestCallback.abort();
				lineTestCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}


	private void initAjaxCallback() {
		dataTestCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e(TAG, "" + json );
				parseResult(url,json,status ,"dataTest");
				// The dialog is shared by both tests, so the first response to arrive dismisses it
				// even if the other test is still pending.
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};

		lineTestCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e(TAG, json + "status:" + status.getCode());
				parseResult(url,json,status ,"lineTest");
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};
	}

	private void loadDataTest() {
		Log.d(TAG,"调用loadDataTest, 获取服务器的数据");
		mPgDialog.show();
		JSONObject json = new JSONObject();
		// Stays null if building the JSON fails, and the request is then sent without parameters.
		Map<String, Object> params = null;
		try {
			json.put("staffId", SessionManager.getInstance().getStaffId().toString());
			json.put("OrderID", dataMap.get("OrderID"));
			json.put("WorkOrderID", dataMap.get("WorkOrderID"));
			// The Type value is what tells the shared endpoint which operation to run;
			// loadLineTest sends "lineTest" and doSubmit sends "reply" to the same URL.
			json.put("Type", "dataTest");
			params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/gc/order/oper", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "请求参数json:" + json.toString());
		String url = "http://203.0.113.10:7003/MOBILE/api/client/gc/order/oper";
		aQuery.ajax(url, params, JSONObject.class, dataTestCallback);
	}

	private void loadLineTest() {
		Log.d(TAG,"调用loadLineTest, 获取服务器的数据");
		mPgDialog.show();
		JSONObject json = new JSONObject();
		Map<String, Object> params = null;
		try {
			json.put("staffId", SessionManager.getInstance().getStaffId().toString());
			json.put("OrderID", dataMap.get("OrderID"));
			json.put("WorkOrderID", dataMap.get("WorkOrderID"));
			json.put("Type", "lineTest");
			params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/gc/order/oper", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "请求参数json:" + json.toString());
		String url = "http://203.0.113.10:7003/MOBILE/api/client/gc/order/oper";
		aQuery.ajax(url, params, JSONObject.class, lineTestCallback);
	}


	/**
	 * 提交回单
	 */
	private  void doSubmit() {
		JSONObject json = new JSONObject();
		try {

			// An empty remark is sent as an empty string rather than omitted.
			if (process_result_et.getText()==null) {
				json.put("Remark", "");
			}else {
				json.put("Remark", process_result_et.getText().toString());
			}
			json.put("WorkOrderID", dataMap.get("WorkOrderID"));
			json.put("OrderID",  dataMap.get("OrderID"));
			json.put("StaffId", SessionManager.getInstance().getStaffId()+"");
			json.put("Type", "reply");
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/gc/order/oper" , json); //回单接口也放置于此

			// Replaces the shared dialog field with a submit dialog whose cancel aborts the reply
			// callback instead of the test callbacks.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					mPgDialog.dismiss();
					parseResult(url, json, status);
				}

			};
			Log.e(TAG, "请求参数json:"+json.toString());
			String url = "http://203.0.113.10:7003/MOBILE/api/client/gc/order/oper";
			aQuery.ajax(url, params,JSONObject.class, replyOrderCallback);
		} catch (Exception ex) {
			Toast.makeText(this, "回单参数异常", Toast.LENGTH_SHORT).show();
			ex.printStackTrace();
		}
	}
	
	/**
	 * Overload used for submitting: it builds an unthemed progress dialog with the given message,
	 * and cancelling aborts replyOrderCallback.
	 */
	private Dialog createPgDialog(int resId) {
		Dialog mPgDialog = new DialogFactory().createProgressDialogNoTheme(GCReplyActivity.this,
				res.getString(resId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				replyOrderCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}


	/**
	 * Handles the reply response: on success it shows a toast, sets the refresh result code for
	 * the caller and closes the screen.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Toast.makeText(GCReplyActivity.this, "回单成功", Toast.LENGTH_SHORT).show();
				setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
				finish();
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	/**
	 * Handles a test response; flag selects which layout to fill and which pass flag to update.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status ,final String flag ) {

		JsonResultParser parser = new JsonResultParser(mAppContext) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e(TAG, json.toString() );
				JSONArray detailArr = json.optJSONArray("ContentList");
				JSONArray titileArr = json.optJSONArray("TitleList");
				int len = detailArr == null ? 0 : detailArr.length();
				// An empty or missing ContentList returns early, leaving the layout, the flags and
				// the button visibility as they were.
				if (detailArr==null || len==0) {
					return;
				}
				// Title i is paired with detail object i; each pair becomes one table in the
				// layout.
				for (int i = 0; i < titileArr.length(); i++) {
					int countNum = 0 ;
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					JSONObject titileObj = titileArr.getJSONObject(i);
					Map<String, String> map_ = new HashMap<String, String>();
					map_.put("title", titileObj.optString("Title", ""));
					JSONObject detailObj = detailArr.getJSONObject(i);
					// Items are read as keys node0, node1, and so on, up to the number of keys in
					// the detail object.
					for (int j = 0; j < detailObj.length(); j++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("node", detailObj.optString("node"+j, ""));
						list.add(map);
						/* 
						 * 达标数与总测试项数相等时，说明该项所有测试通过
						 */
						if(detailObj.optString("node"+j, "").split(";")[3].trim().equals("达标")){
							countNum = countNum+1;
						}
					}

					if(flag.equals("dataTest")){
						// The flag ends true only if every group is non-empty and fully passed.
						// Example with two groups: the first passes 3 of 3 and gives true; the
						// second passes 1 of 2 and gives false. If the first group fails, the
						// false carries forward, since (i == 0 || false) is false for every later
						// group.
						dataTestOk =  (i == 0 || dataTestOk) && countNum>0 && countNum == detailObj.length() ? true:false;
						// The old tables are cleared only on the first group, so later groups
						// append after it.
						if (i == 0) data_layout.removeAllViewsInLayout();
						addOrderDetailItemView(map_, list, data_layout);
					} else if (flag.equals("lineTest")){
						lineTestOk = (i == 0 || lineTestOk) && countNum>0 && countNum == detailObj.length() ? true:false;
						if (i == 0) line_layout.removeAllViewsInLayout();
						addOrderDetailItemView(map_, list, line_layout);
					}
				}

				// Reads both flags on every response, so after a single test finishes the other
				// flag may still hold its earlier value.
				if(dataTestOk && lineTestOk){
					mConfirmBtn.setVisibility(View.VISIBLE);
					redoBtn.setVisibility(View.GONE);
				}else {
					mConfirmBtn.setVisibility(View.GONE);
					redoBtn.setVisibility(View.VISIBLE);
				}
			}
		};
		new JsonCallbackHandler(mAppContext).handle(url, json, status, parser);
	}
	/**
	 * 工单详情
	 *
	 * @param map
	 * @param list
	 * @param dataLayout
	 */
	private void addOrderDetailItemView(Map<String, String> map,List<Map<String, Object>> list ,LinearLayout dataLayout) {
		// Inflates one table block and adds it to the target layout before filling it.
		LinearLayout convertView = (LinearLayout) LayoutInflater.from(mAppContext).inflate(R.layout.gc_detail_listview, null);
		dataLayout.addView(convertView);
		TextView titileName = (TextView) convertView.findViewById(R.id.titile_tv);

		TextView real_value_title_tv = (TextView) convertView.findViewById(R.id.real_value_title_tv);
		TextView refernce_value_titile_tv = (TextView) convertView.findViewById(R.id.refernce_value_titile_tv);
		TextView is_OK_titile_tv = (TextView) convertView.findViewById(R.id.is_OK_titile_tv);
		DynamicListView detailListview = (DynamicListView) convertView.findViewById(R.id.detailListview);
		// The title string carries four semicolon-separated header cells: name, measured value,
		// reference value and pass state.
		String[] titles = map.get("title").split(";");
		titileName.setText(titles[0]);
		real_value_title_tv.setText(titles[1]);
		refernce_value_titile_tv.setText(titles[2]);
		is_OK_titile_tv.setText(titles[3]);


		WorkOrderDetailHBAdapter workOrderHBAdapter = new WorkOrderDetailHBAdapter(this, list);
		detailListview.setAdapter(workOrderHBAdapter);
		// The height is set from the rows so the nested list shows every row inside the outer
		// layout.
		setListViewHeightBasedOnChildren(detailListview);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the app-wide activity stack it was added to in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

}
