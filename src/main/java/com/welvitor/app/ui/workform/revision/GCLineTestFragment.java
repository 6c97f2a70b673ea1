/*
 * A line-test screen. It shows a work order's line details, taken from a map passed in the
 * fragment arguments. Tapping the test button posts a test request to the server, shows a
 * cancellable progress dialog, and disables the button for a ten-second countdown. A Timer and a
 * Handler share the time, mTimer and mTask fields to drive that countdown. The JSON response is
 * turned into one inflated section per title, each holding a list of node rows. onCreate must read
 * the arguments before onCreateView runs, and onCreateView builds the request callback before it
 * wires the button that uses it.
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

@SuppressLint("NewApi")
public class GCLineTestFragment extends BaseFragment {

	private static final String TAG = "GCLineTestFragment";
	private static final String mTitleName = "线路挂测";
	private Dialog mPgDialog;
	private Activity mActivity;
	private Resources res;
	private LinearLayout object_layout;
	private Button image;
	/**
	 * Read from the "dataMap" argument. It supplies the OrderID and WorkOrderID request keys and
	 * the five values shown on screen.
	 */
	private Map<String, String> dataMap;
	/**
	 * 当前选中的项
	 */
	private int curSelectedPos;

	// 判断是否正处于加载数据请求状态，如果在则不再重新加载数据
	private boolean isLoading = false;

	View.OnClickListener onButtonClickListener = null;
	View.OnClickListener onOrderClickListener = null;
	private ListView listView;
	private AjaxCallback<JSONObject> workOrderCallback;

	private Long staffId;
	private Long jobId;
	private Long defaultJobId;

	private String workOrderId;
	private String workOrderType;
	private Button btn_test;
	private TextView tvMsg;

	/**
	 * Seconds left on the countdown. Each click resets it to 10, and each handler tick lowers it
	 * by one.
	 */
	private Boolean isShow = true;
	private int time = 10;
	/**
	 * Both are replaced on every click and cleared by cancelTimer.
	 */
	private Timer mTimer;
	private TimerTask mTask;

	// 静态工厂方法，创建一个GCLineTestFragment的实例
	public static GCLineTestFragment newInstance() {
		Log.e(TAG, "@--> MyFragment.newInstance()");
		GCLineTestFragment fragment = new GCLineTestFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = getActivity();
		// Session values are the defaults; the saved state in onCreateView can replace them.
		staffId = SessionManager.getInstance().getStaffId();
		jobId = SessionManager.getInstance().getJobId();
		defaultJobId = SessionManager.getInstance().getDefaultJobId();

		res = mActivity.getResources();
		Bundle bundle = getArguments();
		Log.e(TAG, "调用onCreate method." + bundle);
		if (bundle != null) {
			// Unchecked cast; the argument must hold a Map of strings under this key.
			dataMap = (Map<String, String>) bundle.getSerializable("dataMap");
			Log.e(TAG, "调用onCreate method." + dataMap);
		}
	}

	/*
	 * 每当初始化或切换回来时执行
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "调用onCreateView method.");
		if(savedInstanceState!=null){
			// Bundle.getLong yields 0 for any missing key, so a partial saved state sets that id
			// to 0.
			staffId = savedInstanceState.getLong("staffId");
			jobId = savedInstanceState.getLong("jobId");
			defaultJobId = savedInstanceState.getLong("defaultJobId");
			Log.d(TAG, "从状态恢复中获取STAFF_ID: " + staffId+", JOB_ID: "+jobId+ ", DEFAULT_JOB_ID: "+defaultJobId);
		}else{
			Log.d(TAG, "savedInstanceState的值为null");
		}   
		View view = inflater.inflate(R.layout.gc_linetest, container, false);
		// 初始化请求回调函数
		initAjaxCallback();

		// Without arguments, initControls is skipped, so the text views stay empty and the button
		// gets no listener.
		Bundle bundle = getArguments();
		if (bundle != null) {
			initControls(view);
		}
		return view;
	}

	private void loadRemoteData() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");

		if (!isLoading) {
			mPgDialog = createPgDialog();

			mPgDialog.show();
			// 请求参数	
			JSONObject json = new JSONObject();
			Map<String, Object> params = null;
			try {
				// 设置请求参数
				json.put("staffId", SessionManager.getInstance().getStaffId()
						.toString());
				// dataMap is read here without a null check, so this path relies on the arguments
				// having carried it.
				json.put("OrderID", dataMap.get("OrderID"));
				json.put("WorkOrderID", dataMap.get("WorkOrderID"));
				json.put("Type", "lineTest");

				// 构建请求参数
				params = ParamHelper
						.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/gc/order/oper", json);
			} catch (JSONException e) {
				e.printStackTrace();
				setLodingStatus(false);
			}
			Log.e(TAG, "请求参数json:"+json.toString());
			String url = "http://203.0.113.10:7003/MOBILE/api/client/gc/order/oper";

			// 执行异步请求
			aQuery.ajax(url, params, JSONObject.class, workOrderCallback);
		}
	}

	private void initControls(View view) {
		object_layout = (LinearLayout) view.findViewById(R.id.order_detail_object_layout);
		TextView one_tv = (TextView) view.findViewById(R.id.one_tv);
		TextView two_tv = (TextView) view.findViewById(R.id.two_tv);
		TextView three_tv = (TextView) view.findViewById(R.id.three_tv);
		TextView four_tv = (TextView) view.findViewById(R.id.four_tv);
		TextView five_tv = (TextView) view.findViewById(R.id.five_tv);

		if(dataMap!=null&&dataMap.size()>0){
			one_tv.setText(dataMap.get("OltTelenetIpaddr"));
			two_tv.setText(dataMap.get("PORTNO"));
			three_tv.setText(dataMap.get("DNSUBNECODE"));
			four_tv.setText(dataMap.get("DNPACKAGECODE"));
			five_tv.setText(dataMap.get("Loid"));
		}
		
		btn_test = (Button) view.findViewById(R.id.upTest);
		
			// Each tap sends the request first and then starts a new countdown.
			btn_test.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Log.e("begin-->", "执行挂测");
					//发异步请求 执行挂测
					loadRemoteData();
					//10s倒计时，期间按钮不可用
					time = 10;
					mTimer = new Timer();
					mTask = new TimerTask() {
						public void run() {
							// TimerTask runs on the timer's own thread, so the button is changed
							// through the handler rather than here.
							handler.sendEmptyMessage(0x0000);
						}
					};
					// Zero delay makes the first tick arrive at once, so the button is disabled
					// right after the tap.
					mTimer.schedule(mTask, 0, 1000);
				}
			});
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Trace: after the reset to 10, ticks show "10s" down to "1s". The eleventh tick sees
			// 0, stops the timer and re-enables the button, about ten seconds after the tap. time
			// then ends at -1 until the next click resets it.
			if (time <= 0) {
				//结束动作
				cancelTimer();
				btn_test.setText("执行挂测");
				btn_test.setEnabled(true);
			} else {
				//正在等待10s
				btn_test.setText(time + "s");
				btn_test.setEnabled(false);
			}
			time--;
		};
	};

	/**
	 * The null checks let this run when no test was started, such as from onDestroy, or run twice.
	 */
	protected void cancelTimer() {
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		if(mTask != null){
			mTask.cancel();
			mTask = null;
		}
	}

	private void initAjaxCallback() {
		// 初始化ajax对象，并指定响应返回类型为JSONObject类型
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The response is parsed before the progress dialog is dismissed.
				parseResult(url, json, status);
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		// 对返回结果进行json解析转换为列表数据源
		JsonResultParser parser = new JsonResultParser(mAppContext) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				Log.e(TAG, json.toString());

				// ContentList and TitleList are read as parallel arrays. Title i pairs with
				// content object i, and the loop count comes from TitleList.
				JSONArray detailArr = json.optJSONArray("ContentList");
				JSONArray titileArr = json.optJSONArray("TitleList");
				int len = detailArr != null ? detailArr.length() : 0;
				if (detailArr != null && len != 0) {
					// Old sections are cleared so a repeated test replaces the results rather than
					// appending to them.
					object_layout.removeAllViewsInLayout();
					for (int i = 0; i < titileArr.length(); i++) {
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						
						JSONObject titileObj = titileArr.getJSONObject(i);
						Map<String, String> map_ = new HashMap<String, String>();
						map_.put("title", titileObj.optString("Title",""));
						
						JSONObject detailObj = detailArr.getJSONObject(i);
						// Rows are read as keys node0 to node(n-1), where n is the object's key
						// count. An object with three keys gives rows from node0, node1 and node2.
						// A missing key gives an empty row.
						for (int j=0;j<detailObj.length();j++){
							Map<String, Object> _map = new HashMap<String, Object>();
							_map.put("node", detailObj.optString("node"+j,""));
							list.add(_map);
						}
						addOrderDetailItemView(map_, list);	
					}

				}

			}

		};

		// 处理ajax json结果
		new JsonCallbackHandler(mAppContext).handle(url, json, status, parser);

	}

	private void addOrderDetailItemView(Map<String, String> map,List<Map<String, Object>> list) {

		// One section is inflated per title and added to object_layout in title order.
		LinearLayout convertView = (LinearLayout)LayoutInflater.from(mAppContext).inflate(R.layout.gc_detail_listview,null);
		object_layout.addView(convertView);
		
		TextView  titileName= (TextView) convertView.findViewById(R.id.titile_tv);
		DynamicListView detailListview = (DynamicListView) convertView.findViewById(R.id.detailListview);
		TextView  real_value_title_tv= (TextView) convertView.findViewById(R.id.real_value_title_tv);
		TextView  refernce_value_titile_tv = (TextView) convertView.findViewById(R.id.refernce_value_titile_tv);
		TextView  is_OK_titile_tv = (TextView) convertView.findViewById(R.id.is_OK_titile_tv);
		
		// The title must hold at least four semicolon-separated parts. "A;B;C;D" sets the section
		// title to A and the column headers for real value, reference value and OK status to B, C
		// and D.
		String[] titles = map.get("title").split(";");
		titileName.setText(titles[0]);
		real_value_title_tv.setText(titles[1]);
		refernce_value_titile_tv.setText(titles[2]);
		is_OK_titile_tv.setText(titles[3]);
		
		
		WorkOrderDetailHBAdapter workOrderHBAdapter = new WorkOrderDetailHBAdapter(mAppContext, list);
		detailListview.setAdapter(workOrderHBAdapter);
		
		// The list's height is set from its rows, since it sits inside an outer layout rather than
		// scrolling by itself.
		setListViewHeightBasedOnChildren(detailListview);//动态计算ListView的高度	

	}
		
	// 创建一个加载progress对话框
	private Dialog createPgDialog() {

		// This local shadows the field; loadRemoteData stores the returned dialog in the field.
		final Dialog mPgDialog = new DialogFactory().createProgressDialog(
				mActivity, res.getString(R.string.loading_and_wait));
		mPgDialog
		.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog also aborts the pending request.
				workOrderCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	private synchronized void setLodingStatus(boolean isLoading) {
		this.isLoading = isLoading;
	}
	
	/**
	 * The countdown is stopped so no more ticks reach the handler after the fragment is destroyed.
	 */
	public void onDestroy(){
		super.onDestroy();
		cancelTimer();
	}

	}
