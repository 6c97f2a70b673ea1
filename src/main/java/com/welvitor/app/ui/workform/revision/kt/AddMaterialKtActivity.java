package com.welvitor.app.ui.workform.revision.kt;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加材料：从服务器读取材料列表，选择一种并填写数量。
 * 返回RESULT_OK，extras: MaterialId, MaterialName, Unit("数量 单位"，调用方取空格前的数量)
 */
public class AddMaterialKtActivity extends BaseActivity {

	private static final String TAG = AddMaterialKtActivity.class.getSimpleName();
	private static final String mTitleName = "添加材料";

	private ListView mMaterialListView;
	private TextView mEmptyView;
	private EditText mCountEt;
	private Button mConfirmBtn;
	private Button mCancelBtn;

	private ArrayAdapter<String> mAdapter;
	private List<String> mMaterialNames = new ArrayList<String>();
	private List<Map<String, String>> mMaterialList = new ArrayList<Map<String, String>>();
	private Dialog mPgDialog;
	private JsonAjaxCallback<JSONObject> materialCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_material_kt);
		showSupportActionBar(mTitleName, true, false);

		initControls();
		initAjaxCallback();
		loadRemoteData();
	}

	private void initControls() {
		mMaterialListView = (ListView) findViewById(R.id.material_list_lv);
		mEmptyView = (TextView) findViewById(R.id.material_empty_tv);
		mMaterialListView.setEmptyView(mEmptyView);
		mMaterialListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, mMaterialNames);
		mMaterialListView.setAdapter(mAdapter);

		mCountEt = (EditText) findViewById(R.id.material_count_et);

		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doConfirm();
			}
		});

		mCancelBtn = (Button) findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void doConfirm() {
		int position = mMaterialListView.getCheckedItemPosition();
		if (position == ListView.INVALID_POSITION || position >= mMaterialList.size()) {
			UIHelper.toastMessage(this, R.string.material_not_selected);
			return;
		}
		String countStr = mCountEt.getText().toString().trim();
		int count = 0;
		try {
			count = Integer.parseInt(countStr);
		} catch (NumberFormatException e) {
			count = 0;
		}
		if (count <= 0) {
			UIHelper.toastMessage(this, R.string.material_count_invalid);
			return;
		}

		Map<String, String> material = mMaterialList.get(position);
		String unit = material.get("Unit");
		Intent intent = new Intent();
		intent.putExtra("MaterialId", material.get("MaterialId"));
		intent.putExtra("MaterialName", material.get("MaterialName"));
		intent.putExtra("Unit", unit == null || unit.length() == 0 ? String.valueOf(count)
				: count + " " + unit);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initAjaxCallback() {
		materialCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
	}

	private void loadRemoteData() {
		JSONObject json = new JSONObject();
		try {
			json.put("staffId", SessionManager.getInstance().getStaffId());
			json.put("jobId", SessionManager.getInstance().getJobId());
			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:7003/MOBILE/api/client/xj/zy/material/query", json);

			mPgDialog = new DialogFactory().createProgressDialog(this,
					getResources().getString(R.string.loading_and_wait));
			mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					aQuery.ajaxCancel();
					dialog.dismiss();
				}
			});
			mPgDialog.show();

			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/material/query", params,
					JSONObject.class, materialCallback);
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray materialArr = json.optJSONArray("MaterialList");
				mMaterialList.clear();
				mMaterialNames.clear();
				if (materialArr != null) {
					for (int i = 0; i < materialArr.length(); i++) {
						JSONObject item = materialArr.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("MaterialId", item.optString("MaterialId"));
						map.put("MaterialName", item.optString("MaterialName"));
						map.put("Unit", item.optString("Unit"));
						mMaterialList.add(map);
						String unit = item.optString("Unit");
						mMaterialNames.add(item.optString("MaterialName")
								+ (unit.length() == 0 ? "" : "（" + unit + "）"));
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
}
