/*
 * Shows line parameters passed in the "dataMap" argument, and on a button press sends a test
 * request whose reply is drawn as titled groups of rows. A press both sends the request and starts
 * a Timer that ticks once a second into a Handler, which counts the button down from 10 and
 * re-enables it at zero. The reply goes through workOrderCallback to parseResult, whose parser
 * clears object_layout and inflates one group view per title. initAjaxCallback runs in
 * onCreateView before the button is wired, because loadRemoteData hands workOrderCallback to
 * aQuery.
 */
package com.welvitor.app.ui.workform.revision;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.adapter.workform.revision.WorkOrderDetailHBAdapter;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.base.fragment.BaseFragment;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.widget.DynamicListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资料挂测界面
 *
 */
@SuppressLint("NewApi")
public class GCDataTestFragment extends BaseFragment {
	private static final String TAG="GCDataTestFragment";
	private boolean isLoading = false;
	private Activity mActivity = null;
	private Dialog mPgDialog = null;
	private int curSelectedPos = 0;
	private Resources res;
	private String workOrderType;// 工单类型
	private String workOrderId;// 工单ID
	private Long jobId;
	private Long defaultJobId;
	private Long staffId;
	private ListView listView;
	View.OnClickListener onButtonClickListener = null;
	View.OnClickListener onOrderClickListener = null;
	private Button btn_test;
	private Button image;
	private Map<String, String> dataMap;
	private LinearLayout object_layout;
	
	private Timer mTimer;
	private TimerTask mTask;
	private Boolean isShow=true;
	/**
	 * Seconds left on the countdown, reset to 10 on each press and lowered once per Handler
	 * message.
	 */
	private int time=10;
	private TextView tvMsg;
	
	private static final String mTitleName = "资料挂测";
    //申明创建页面静态方法
    public static GCDataTestFragment newInstance() {
        Log.e(TAG, "@--> MyFragment.newInstance()");
        GCDataTestFragment contentFragment = new GCDataTestFragment();
        return contentFragment;
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// These ids come from the session, and onCreateView replaces them when saved state exists.
		staffId = SessionManager.getInstance().getStaffId();
		jobId = SessionManager.getInstance().getJobId();
		defaultJobId = SessionManager.getInstance().getDefaultJobId();
		res = mActivity.getResources();
		Bundle bundle = getArguments();
		Log.e(TAG, "调用onCreate method."+bundle);
		if (bundle != null ) {
			dataMap=(Map<String, String>) bundle.getSerializable("dataMap");
			Log.e(TAG, "调用onCreate method."+dataMap);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "调用onCreateView method.");
		// Restored values replace the session ids. Bundle.getLong returns 0 for a missing key.
		if (savedInstanceState != null) {
			staffId = savedInstanceState.getLong("staffId");
			jobId = savedInstanceState.getLong("jobId");
			defaultJobId = savedInstanceState.getLong("defaultJobId");
			
			Log.d(TAG, "从状态恢复中获取STAFF_ID: " + staffId + ", JOB_ID: " + jobId + ", DEFAULT_JOB_ID: " + defaultJobId);
		} else {
			Log.d(TAG,"savedInstanceState的值为null");
		}
		View view = inflater.inflate(R.layout.gc_datatest, container, false);
		initAjaxCallback();
		Bundle bundle = getArguments();
		// Views are wired only when arguments exist; without them, the test button gets no
		// listener.
		if (bundle != null) {
			initControls(view);
		} 
		
		return view;
	}
	
	
	private void loadRemoteData() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		if (!isLoading) {

			// A new progress dialog is made for each request and kept in mPgDialog so the callback
			// can close it.
			mPgDialog = createPgDialog();
			mPgDialog.show();
			JSONObject json = new JSONObject();
			Map<String, Object> params = null;
			try {
				json.put("staffId", SessionManager.getInstance().getStaffId().toString());
				// The order and work-order ids are taken from the dataMap argument.
				json.put("OrderID", dataMap.get("OrderID"));
				json.put("WorkOrderID", dataMap.get("WorkOrderID"));
				json.put("Type", "dataTest");


				params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/gc/order/oper", json);
			} catch (JSONException e) {
				e.printStackTrace();
				setLodingStatus(false);
			}

			Log.e(TAG, "请求参数json:" + json.toString());
			String url = "http://203.0.113.10:7003/MOBILE/api/client/gc/order/oper";
			// The reply arrives in workOrderCallback, which parses it and then dismisses
			// mPgDialog.
			aQuery.ajax(url, params, JSONObject.class, workOrderCallback);
			
		}
	}


	
	private void initControls(View view) {
		object_layout=(LinearLayout) view.findViewById(R.id.order_detail_object_layout);
		TextView one_tv=(TextView) view.findViewById(R.id.one_tv);
		TextView two_tv=(TextView) view.findViewById(R.id.two_tv);
		TextView three_tv=(TextView) view.findViewById(R.id.three_tv);
		TextView four_tv=(TextView) view.findViewById(R.id.four_tv);
		
		// The four labels are filled only when dataMap has entries; otherwise they keep their
		// layout text.
		if(dataMap!=null&&dataMap.size()>0){
			one_tv.setText(dataMap.get("UpBaspor"));
			two_tv.setText(dataMap.get("OLTSVLAN"));
			three_tv.setText(dataMap.get("OltCvlan"));
			four_tv.setText(dataMap.get("OltIdinems"));
		}
		btn_test=(Button) view.findViewById(R.id.upTest);
		btn_test.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each press sends the request and restarts the countdown. The first tick runs at
				// delay 0, so the button shows "10s" and is disabled at once. The label then
				// counts down to "1s", and at the tick near 10 seconds it reads "执行挂测" and is
				// enabled again.
				loadRemoteData();
				time=10;
				mTimer=new Timer();
				mTask = new TimerTask() {
					@Override
					public void run() {
						// The task runs on the Timer's thread, so it only posts a message, and the
						// button is changed in handleMessage.
						handler.sendEmptyMessage(0);
					}
				};
				mTimer.schedule(mTask, 0, 1000);
				
			}
		});
		
	}
	
	
	// 每秒刷新一次按钮倒计时，倒计时结束后恢复按钮
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		
		public void handleMessage(Message msg) {
			// At 0 the timer is stopped and the button is restored; any positive value is shown as
			// "Ns" with the button disabled.
			if(time<=0){
				cancelTimer();
				btn_test.setText("执行挂测");
				btn_test.setEnabled(true);
			}else{
				btn_test.setText(time+"s");
				btn_test.setEnabled(false);
			}
		time--;
		};
	};
	
	/**
	 * Both fields are nulled, so a second call from onDestroy after the countdown ended does
	 * nothing.
	 */
	protected void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}

	}
	
	private AjaxCallback<JSONObject> workOrderCallback;

	private void initAjaxCallback() {
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				parseResult(url, json, status);
				// The dismiss comes after parsing, so the progress dialog stays up while the
				// groups are inflated.
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};
	}
	
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(mAppContext) {
			@Override
			protected void onSuccess(JSONObject jsonData) throws Exception {
				Log.e(TAG, jsonData.toString());
				// The two arrays are paired by index: group i takes its title from TitleList[i]
				// and its rows from ContentList[i], so ContentList needs at least as many entries
				// as TitleList.
				JSONArray detailArr = jsonData.optJSONArray("ContentList");
				JSONArray titileArr = jsonData.optJSONArray("TitleList");
				int len = detailArr != null ? detailArr.length() : 0;

				if (detailArr != null && len != 0) {
					// Earlier results are removed once, so every group of this reply is shown.
					object_layout.removeAllViewsInLayout();
					for (int i = 0; i < titileArr.length(); i++) {
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						JSONObject titileObj = titileArr.getJSONObject(i);
						Map<String, String> map_ = new HashMap<String, String>();
						map_.put("title", titileObj.optString("Title", ""));
						JSONObject detailObj = detailArr.getJSONObject(i);
						// Rows are read by keys "node0", "node1" and so on, up to the object's key
						// count. For example, {node0, node1, node2} gives three rows, and a
						// missing key gives an empty row.
						for (int j = 0; j < detailObj.length(); j++) {
							Map<String, Object> detailMap = new HashMap<String, Object>();
							detailMap.put("node", detailObj.optString("node" + j, ""));

							list.add(detailMap);
						}

						addOrderDetailItemView(map_, list);
					}
				}
			}
		};

		// The parser's onSuccess is reached through this handler, which receives the raw url, json
		// and status.
		new JsonCallbackHandler(mAppContext).handle(url, json, status, parser);
	}
	
	private void addOrderDetailItemView(Map<String, String> map, List<Map<String, Object>> list) {
		LinearLayout convertView = (LinearLayout) LayoutInflater.from(mAppContext).inflate(R.layout.gc_detail_listview, null);
		object_layout.addView(convertView);
		TextView titileName = (TextView) convertView.findViewById(R.id.titile_tv);
		TextView real_value_title_tv = (TextView) convertView.findViewById(R.id.real_value_title_tv);
		TextView refernce_value_titile_tv = (TextView) convertView.findViewById(R.id.refernce_value_titile_tv);
		TextView is_OK_titile_tv = (TextView) convertView.findViewById(R.id.is_OK_titile_tv);
		DynamicListView detailListview = (DynamicListView) convertView.findViewById(R.id.detailListview);

		// The title must hold four ';'-separated parts: the group title and the real-value,
		// reference-value and is-OK column headers. For example, "A;B;C;D" fills all four, and
		// fewer parts throw.
		String[] titles = map.get("title").split(";");
		titileName.setText(titles[0]);
		real_value_title_tv.setText(titles[1]);
		refernce_value_titile_tv.setText(titles[2]);
		is_OK_titile_tv.setText(titles[3]);
		WorkOrderDetailHBAdapter workOrderHBAdapter = new WorkOrderDetailHBAdapter(mAppContext, list);
		detailListview.setAdapter(workOrderHBAdapter);
		setListViewHeightBasedOnChildren(detailListview);
	}
	
	private Dialog createPgDialog() {
		// The dialog's cancel listener aborts the pending request through workOrderCallback.
		Dialog mPgDialog = new DialogFactory().createProgressDialog(mActivity, res.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				workOrderCallback.abort();
				dialog.dismiss();
			}
		});

		return mPgDialog;
	}

	private synchronized void setLodingStatus(boolean isLoading) {
		this.isLoading = isLoading;
	}
	
	@Override
	public void onDestroy() {
	
		super.onDestroy();
		// Stops the timer so that no more ticks reach the Handler once the fragment is gone.
		cancelTimer();
	}
	
	
}
