/*
 * Shows a searchable, paged list of work orders fetched from a server and opens an action dialog
 * for whichever row is tapped. loadRemoteData posts the session identity, the current filter
 * strings and pageIndex; parseResult appends the returned rows to the adapter, advances pageIndex
 * and updates the footer count. The search panel, the refresh button and the footer all change
 * shared state (the filter fields, pageIndex, the adapter) before asking for data again. The
 * isLoading flag keeps a second list request from starting until the previous response has been
 * parsed. Dialog buttons route the tapped row's map to other screens, chosen partly by the stored
 * "Facility" preference.
 */
package com.welvitor.app.ui.workform.revision;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.adapter.workform.revision.GCWorkOrderListAdapter;
import com.welvitor.app.common.BzCustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.dynamicform.DynamicDetailOrderActivityNew;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.CommonUntil;
import com.welvitor.app.util.SpUtil;
import com.welvitor.app.util.ViewUtils;
import com.welvitor.app.util.onu.IndexActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 挂测融合工单搜索页
 */
@SuppressLint("NewApi")
public class GCWorkOrderQueryActivity extends BaseActivity {
	
	private static final String TAG = "GCWorkOrderQueryActivity";

	private static final String mTitleName = "挂测工单";
	
	private static final int OPEN_REPLY_ORDER_REQUEST = 232;

	private static final int PAGE_SIZE = 10;

	private static final int SPEED = 30;
	
	private GCWorkOrderListAdapter adapter;
	
	private ListView listView;
	
	private Button image;
	
	private LinearLayout listFooter;
	
	private TextView tvMsg;
	
	private Dialog mPgDialog;
	
	private AjaxCallback<JSONObject> workOrderCallback;
	
	private AjaxCallback<JSONObject> configChangeCallback;
	
	private AjaxCallback<JSONObject> resetAccountCallback;

	/**
	 * One-based number of the next page to request: reset to 1 by refresh and search, and advanced
	 * only when a page actually returns rows.
	 */
	private int pageIndex = 1;

	private Resources res;
	
	private boolean bIsScrolling = false;

	private int mScroll = 0, iLimited = 0;

	private boolean bIsLeft = true, isLoading = false;
	
	/**
	 * When true, inputListData replaces the adapter before appending; parseResult clears it after
	 * every successful response.
	 */
	private boolean resetIndex = false;

	private boolean loadMore;

	private LinearLayout linearLayoutReply = null, rightLayout;

	String isDial = "0";
	
	private RelativeLayout mainLayout;
	
	/**
	 * Rows currently in the adapter and the server's TotalNum; the footer loads more only while
	 * the first is smaller than the second.
	 */
	private long currCount = 0L, totalCount = 0L;
	
	private GestureDetector mGestureDetector;
	
	private int curSelectedPos, prevSelectedPos = -1;
	
	// 当前点击的工单数据
	private Map<String, String> clickDataMap;
	
	private Dialog ktDialog;
	//融合维护查询搜索
	private EditText orderCode_edt,prjCode_edt,prjName_edt,gc_olt_edt,gc_pon_edt;
	/**
	 * Filter values sent with every list request; an empty string means that condition is not
	 * applied.
	 */
	private  String prjCode="",prjName="",orderCode="",gc_olt="",gc_pon="";
	private TextView tv_reset,tv_search;
	LinearLayout condition_line_inner,condition_line;
	private ImageView search_btn,dismiss_btn_;
	/**
	 * Value of the "Facility" preference, read once in onCreate; it selects where the first dialog
	 * button leads.
	 */
	private String strFacility = "";
	private Map dataMap;
	
	/**
	 * Given to each adapter, so list rows can post message 1 to open the action dialog.
	 */
	private MyHandler handler = new MyHandler(this);

	private static class MyHandler extends Handler{
		
		/**
		 * Held weakly, so a pending message does not keep a finished activity in memory; messages
		 * that arrive after it is collected are dropped.
		 */
		private final WeakReference<GCWorkOrderQueryActivity> mActivity;

	    public MyHandler(GCWorkOrderQueryActivity activity) {
	        mActivity = new WeakReference<GCWorkOrderQueryActivity>(activity);
	    }
	    
	    @Override
	    public void handleMessage(Message msg) {
	        GCWorkOrderQueryActivity activity = mActivity.get();
	        if (activity != null) {
	            // Only message 1 is handled; any other what value is ignored.
	            if(msg.what == 1) {
	            	activity.MyDialog(activity);
	            }
	        }
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gc_workform_private_query);
		
		res = this.getResources();
		showSupportActionBar(mTitleName, true, true);
		
		SharedPreferences preferences = getSharedPreferences("Facility",
				Activity.MODE_PRIVATE);
		// An absent preference yields "", which matches none of the branches in the first dialog
		// button.
		strFacility = preferences.getString("Facility", "");

		ImageButton ibtnRefresh = (ImageButton)getActionBar().getCustomView().findViewById(R.id.right_btn);
		ibtnRefresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshList();
			}
		});
		
		// Callbacks must exist before initDataList, whose request passes workOrderCallback, and
		// controls must exist first because initDataList sets the list adapter.
		initAjaxCallback();
		
		initControls();

		initDataList();
	}
	
	//跳过搜索操作，直接点击刷新按钮查询全部
	@SuppressLint("NewApi")
	private void refreshList(){
		
		// Both the text boxes and the stored filter strings are cleared, because loadRemoteData
		// reads the strings, not the boxes.
		condition_line.setVisibility(View.GONE);
		search_btn.setVisibility(View.VISIBLE);
		
		prjName_edt.setText("");
		prjCode_edt.setText("");
		orderCode_edt.setText("");
		gc_olt_edt.setText("");
		gc_pon_edt.setText("");
		pageIndex = 1;
		prjName = "";
		prjCode = "";
		orderCode = "";
		gc_olt = "";
		gc_pon = "";
		initDataList();
	}
	
	//搜索操作，查询搜索条件下内容
	@SuppressLint("NewApi")
	private void searchList(){
		
		condition_line.setVisibility(View.GONE);
		search_btn.setVisibility(View.VISIBLE);
		// Filters were already copied from the boxes by the search button; only the paging and the
		// list are reset here.
		pageIndex = 1;  //查询时将分页index置为1
		initDataList();
	}

	/*
	 * 弹层
	 */
	public void MyDialog(final Context context) {
		ktDialog = new Dialog(context, R.style.MyDialog);
		ktDialog.setContentView(R.layout.dynamic_dialog);
		Window window = ktDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Offsets the window vertically by the full display height, which together with the window
		// animation style places the panel at the screen edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		ktDialog.onWindowAttributesChanged(wl);
		ktDialog.setCanceledOnTouchOutside(true);

		RelativeLayout linearLayoutButtonOne = (RelativeLayout) ktDialog
				.findViewById(R.id.linearLayoutButtonOne);
		RelativeLayout linearLayoutButtonTwo = (RelativeLayout) ktDialog
				.findViewById(R.id.linearLayoutButtonTwo);
		RelativeLayout linearLayoutButtonThree = (RelativeLayout) ktDialog
				.findViewById(R.id.linearLayoutButtonThree);
		TextView buttonOne = (TextView) ktDialog.findViewById(R.id.buttonOne);
		TextView buttonTwo = (TextView) ktDialog.findViewById(R.id.buttonTwo);
		TextView buttonThree = (TextView) ktDialog
				.findViewById(R.id.buttonThree);

		// All three rows share optListener, which tells them apart by view id.
		linearLayoutButtonOne.setOnClickListener(optListener);
		linearLayoutButtonTwo.setOnClickListener(optListener);
		linearLayoutButtonThree.setOnClickListener(optListener);

		condition_line.setVisibility(View.GONE);   //弹层占位后，隐去查询组件
		search_btn.setVisibility(View.VISIBLE);
		
		ktDialog.show();

	}

	private void initDataList() {
		// A new empty adapter drops every row already shown, so the first page starts from a blank
		// list.
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new GCWorkOrderListAdapter(this, mAppContext,tmpList, handler);
		listView.setAdapter(adapter);
		mPgDialog = createPgDialog();
		mPgDialog.show();
        loadRemoteData();
	}
	
	private void initAjaxCallback() {
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				parseResult(url, json, status);
				// Dismissed after parsing, so the progress dialog stays up while rows are added.
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};
		
		configChangeCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// Dismissed before parsing here, because a successful operation opens its own
				// confirmation dialog.
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
				parseOperResult(url, json, status);
			}
		};
	}
	
	@SuppressWarnings("unchecked")
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(mAppContext) {
			@Override
			protected void onException(Exception ex) {
				super.onException(ex);
			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
				// Only a first-page failure empties the list; a failed load-more keeps the rows
				// already shown.
				if (pageIndex == 1) {
					adapter.removeAllItems();  //清空列表
				}
				tvMsg.setText("更多");
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e(TAG, json.toString());
				
				JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
				int len = workOrderArr == null ? 0 : workOrderArr.length();
				// An empty or missing array leaves pageIndex unchanged, so the next footer click
				// asks for the same page again.
				if (workOrderArr != null && len != 0) {
					pageIndex ++;
					List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);
					for (int i = 0; i < len; i++) {
						JSONObject itemObj = workOrderArr.getJSONObject(i);
						Map<String, String> itemMap = new HashMap<String, String>();

						//map集合
						itemMap.put("WorkOrderID", itemObj.optString("WorkOrderID", ""));
						itemMap.put("OrderID", itemObj.optString("OrderID", ""));
						itemMap.put("OrderCode", itemObj.optString("OrderCode", ""));
						itemMap.put("ServiceName", itemObj.optString("ServiceName", ""));
						itemMap.put("PrjCode", itemObj.optString("PrjCode", ""));
						itemMap.put("PrjName", itemObj.optString("PrjName", ""));
						itemMap.put("OltTelenetIpaddr", itemObj.optString("OltTelenetIpaddr", ""));
						itemMap.put("OltIdinems", itemObj.optString("OltIdinems", ""));
						itemMap.put("UpBaspor", itemObj.optString("UpBaspor", ""));
						itemMap.put("OltCvlan", itemObj.optString("OltCvlan", ""));
						itemMap.put("Parent_ObdCode", itemObj.optString("Parent_ObdCode", ""));
						itemMap.put("Loid", itemObj.optString("Loid", ""));
						itemMap.put("Autidentifier", itemObj.optString("Autidentifier", ""));
						itemMap.put("WorkOrderType", itemObj.optString("WorkOrderType", ""));
						itemMap.put("ExtState", itemObj.optString("ExtState", ""));
						itemMap.put("AcceptStaff", itemObj.optString("AcceptStaff", ""));
						itemMap.put("ContactPhone", itemObj.optString("ContactPhone", ""));
						itemMap.put("CreateDate", itemObj.optString("CreateDate", ""));
						
						itemMap.put("DNSUBNECODE", itemObj.optString("DNSUBNECODE", ""));
						itemMap.put("DNPACKAGECODE",itemObj.optString("DNPACKAGECODE", ""));
						itemMap.put("PORTNO", itemObj.optString("PORTNO", ""));
						itemMap.put("UPBASSLOT", itemObj.optString("UPBASSLOT", ""));
						itemMap.put("UPBASPACKAGE", itemObj.optString("UPBASPACKAGE", ""));
						itemMap.put("OLTSVLAN", itemObj.optString("OLTSVLAN", ""));
												
						list.add(itemMap);
					}
					inputListData(list);
				}
				
				// Example: after two pages of 10 rows with TotalNum 25 the footer reads "当前(20/25)
				// 更多".
				currCount = adapter.getCount();
				totalCount = json.optLong("TotalNum", 0);
				tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");
				resetIndex = false;
		}	
		};

		JsonCallbackHandler handler = new JsonCallbackHandler(this) {
			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {
				super.onFailure(url, json, status);
			}
		};

		handler.handle(url, json, status, parser);
		
		// Runs after success and failure alike, releasing the isLoading guard so another request
		// can start.
		this.setLodingStatus(false);
		
		this.loading(false);
	}
	
	private void parseOperResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this){
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// On success the user confirms a dialog, and the list is then reloaded from page 1
				// without filters.
				new BzCustomDialog.Builder(GCWorkOrderQueryActivity.this)
				.setMessage("操作成功").setTitle("提示")
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						refreshList();
					}
				}).create().show();
			}
			
			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
			}
		};
		
		JsonCallbackHandler handler = new JsonCallbackHandler(this);

		handler.handle(url, json, status, parser);
	}
	
	private void initControls() {
		listView = (ListView) findViewById(R.id.listViewWorkOrder);
		
		LayoutInflater inflater = LayoutInflater.from(this);
        listFooter = (LinearLayout) inflater.inflate(R.layout.list_footer, null);
        tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);        
        // The footer is a list row, so tapping it goes through its own listener rather than the
        // item click handler.
        listView.addFooterView(listFooter);
        
        //初始化融合维护查询 搜索组件
        initSearchView();
	
		//点击button 加载更多信息
		listFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	mPgDialog = createPgDialog();
            	
            	// Example: 20 of 25 loaded requests page 3; 25 of 25, or TotalNum 0, does nothing
            	// beyond building an unused dialog.
            	if (currCount < totalCount && totalCount != 0) {
            		mPgDialog.show();
                	loadMore = true;
                	Log.i(TAG, "list_footer clicked. loadRemoteData request.");
                	loadRemoteData();
                	showLoadingBar();
            	}
            }
        });
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				clickDataMap = (Map<String, String>) adapter.getItem(position);

				// The tapped row is also saved in shared preferences under "dataMap2" before the
				// action dialog opens.
				SpUtil.putMap(GCWorkOrderQueryActivity.this, "dataMap2", clickDataMap);
				
				MyDialog(GCWorkOrderQueryActivity.this);
			}
		});
		
		rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
		
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		
	}

	/*
	 * 弹层功能键
	 */
	private OnClickListener optListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog is closed before branching, so it disappears even when a branch returns
			// early.
			if (ktDialog != null && ktDialog.isShowing()) {
				ktDialog.dismiss();
			}
			Intent intent;
			switch (v.getId()) {
			case R.id.linearLayoutButtonOne:
				if (clickDataMap == null || clickDataMap.size() == 0)
					return;
				// Facility "1" opens IndexActivity, "2" opens the reply screen with the row map,
				// "3" passes only the Loid to the Wi-Fi screen; any other value does nothing.
				if (strFacility.equals("1")) {
					intent = new Intent(GCWorkOrderQueryActivity.this,IndexActivity.class);
					startActivity(intent);
				} else if (strFacility.equals("2")) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("dataMap", (Serializable) clickDataMap);
					intent = new Intent(GCWorkOrderQueryActivity.this,
							GCReplyActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (strFacility.equals("3")) {
					Bundle bundle = new Bundle();
					bundle.putString("Loid", clickDataMap.get("Loid"));
					// Without a Wi-Fi connection the user is sent toward the wireless settings
					// instead of the next screen.
					if (!CommonUntil.isWifiConnected(GCWorkOrderQueryActivity.this)) {
						setNetworkMethod();
					}else {
						intent = new Intent(GCWorkOrderQueryActivity.this,GCLinkWIFIActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
				break;

			case R.id.linearLayoutButtonTwo:
				if (clickDataMap == null || clickDataMap.size() == 0)
					return;
				Bundle bundle = new Bundle();
				bundle.putSerializable("dataMap", (Serializable) clickDataMap);
				intent = new Intent(GCWorkOrderQueryActivity.this,GCReplyActivity.class);
				intent.putExtras(bundle);

				// Started for a result so that onActivityResult can reload the list when the reply
				// screen reports a change.
				startActivityForResult(intent, 611);
				break;
			case R.id.linearLayoutButtonThree:
				bundle = new Bundle();
				intent = new Intent(GCWorkOrderQueryActivity.this,DynamicDetailOrderActivityNew.class);
				// Example: OrderID 12 and WorkOrderID 34 give
				// "OrderID:12,WorkOrderID:34,tacheCode:NOTACHE".
				bundle.putString("listParams", "OrderID:"+ clickDataMap.get("OrderID")+ ",WorkOrderID:"+ clickDataMap.get("WorkOrderID")+ ",tacheCode:" + "NOTACHE");
				bundle.putString("detailUrl", "/gc/order/orderdetail");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
		}
	};
	
	/*
	 * 搜索组件事件注册
	 */
	private void initSearchView(){
		condition_line = (LinearLayout) findViewById(R.id.condition_line);
		condition_line_inner = (LinearLayout) findViewById(R.id.condition_line_inner);
		search_btn = (ImageView) findViewById(R.id.search_btn);
		dismiss_btn_ = (ImageView) findViewById(R.id.dismiss_btn);
		prjName_edt = (EditText) findViewById(R.id.prjName_edt);
		prjCode_edt = (EditText) findViewById(R.id.prjCode_edt);
		orderCode_edt = (EditText) findViewById(R.id.orderCode_edt);
		gc_olt_edt = (EditText) findViewById(R.id.gc_olt_edt);
		gc_pon_edt = (EditText) findViewById(R.id.gc_pon_edt);
		tv_reset = (TextView) findViewById(R.id.tv_reset);
		tv_search = (TextView) findViewById(R.id.tv_search);
		
		// The panel slides down from 800 pixels above its place over one second with an overshoot,
		// while fading in to 93% opacity over 0.8 seconds.
		TranslateAnimation conditionAnimatMove  = new TranslateAnimation(0F,0F,-800F, 0F);
		conditionAnimatMove.setDuration(1000);  
		conditionAnimatMove.setInterpolator(new OvershootInterpolator(2));
		
		AlphaAnimation conditionAnimatAlpha = new AlphaAnimation(0F, 0.93F);
		conditionAnimatAlpha.setDuration(800);
		
		tv_reset.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only clears the inputs and stored filters; the list is not reloaded until
				// refresh or search.
				prjName_edt.setText("");
				prjCode_edt.setText("");
				orderCode_edt.setText("");
				gc_olt_edt.setText("");
				gc_pon_edt.setText("");
				prjName = "";
				prjCode = "";
				orderCode = "";
				gc_olt = "";
				gc_pon = "";
			}
		});
		
		tv_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(!ViewUtils.isFastDoubleClick()){    //防止频繁点击
					
				    // OLT and PON must both be filled or both blank; for example OLT "A" with an
				    // empty PON only shows a warning.
				    if((StringUtils.isBlank(gc_olt_edt.getText()) && !StringUtils.isBlank(gc_pon_edt.getText())) || (!StringUtils.isBlank(gc_olt_edt.getText()) && StringUtils.isBlank(gc_pon_edt.getText()))){
				    	
				    	Toast.makeText(GCWorkOrderQueryActivity.this, "查询中所属OLT与所属PON口必须同时绑定查询...", Toast.LENGTH_SHORT).show();
				    }else{
				    	// PON is not checked here, because the rule above already forces a
				    	// non-empty PON to come with a non-empty OLT.
				    	if(StringUtils.isBlank(prjName_edt.getText()) && StringUtils.isBlank(prjCode_edt.getText()) && StringUtils.isBlank(orderCode_edt.getText()) && StringUtils.isBlank(gc_olt_edt.getText())){
							Toast.makeText(GCWorkOrderQueryActivity.this, "请输入任意一个查询条件", Toast.LENGTH_SHORT).show();
						}else{
							
							
							// Each filter keeps the box text when it is not blank and becomes ""
							// otherwise, so stale values from an earlier search are replaced.
							if(!StringUtils.isBlank(prjName_edt.getText())){ //项目名称
								prjName = prjName_edt.getText().toString();
							}else{
								prjName = "";
							}
							
							if(!StringUtils.isBlank(prjCode_edt.getText())){  //项目编码
								prjCode = prjCode_edt.getText().toString();
							}else{
								prjCode = "";
							}
							
							if(!StringUtils.isBlank(orderCode_edt.getText())){ //订单Code
								orderCode = orderCode_edt.getText().toString();
							}else{
								orderCode = "";
							}
							
							if(!StringUtils.isBlank(gc_olt_edt.getText())){
								gc_olt = gc_olt_edt.getText().toString();
							}else{
								gc_olt = "";
							}
							
							if(!StringUtils.isBlank(gc_pon_edt.getText())){
								gc_pon = gc_pon_edt.getText().toString();
							}else{
								gc_pon = "";
							}
							
							searchList();
						}
				    }
				}
				
			}
		});
		//取消按钮事件
		dismiss_btn_.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				condition_line.setVisibility(View.GONE);
				search_btn.setVisibility(View.VISIBLE);
			}
		});
		//搜索按钮事件
		search_btn.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Opening the panel hides the search icon; closing, searching, refreshing and the
				// action dialog restore it.
				search_btn.setVisibility(View.GONE);
				condition_line.setVisibility(View.VISIBLE);
				condition_line_inner.startAnimation(conditionAnimatMove);
				condition_line.startAnimation(conditionAnimatAlpha);
			}
		});
		
	}
	
	private void inputListData(List<Map<String, String>> list) {
		
		// Swapping adapters here discards rows from earlier pages, so the new list starts with
		// this page only.
		if (resetIndex) {
			initAdapter();
			setListAdapter();
		}
		
		// Otherwise rows are appended below the ones already shown, which is how load-more builds
		// the list.
		adapter.addFromFooter(list);
	}

	private void initAdapter() {
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new GCWorkOrderListAdapter(this, mAppContext,tmpList,handler);
	}
	
	private void setListAdapter() {
		listView.setAdapter(adapter);
	}

	/**
	 * 调用此方法, 获取服务器的数据
	 */
	private void loadRemoteData() {
		Log.d("GCWorkOrderQueryActivity", "调用loadRemoteData, 获取服务器的数据");
		// A request already in flight makes this call return without doing anything; parseResult
		// clears the flag when the response arrives.
		if (!isLoading) {
			// The flag is set before the request is built, so a second call made before the
			// response is skipped.
			this.setLodingStatus(true);
			this.loading(true);
			String url = "http://203.0.113.10:7003/MOBILE/api/client/gc/private/page";
		JSONObject json = new JSONObject();
		Map<String, Object> params = null;
		try {
			json.put("username", SessionManager.getInstance().getUsername());
			json.put("jobId", ""+ SessionManager.getInstance().getCurrentJob().getJobId());
			json.put("orgId", ""+ SessionManager.getInstance().getCurrentJob().getOrgId());
			json.put("staffId", "" + SessionManager.getInstance().getStaffId());
				json.put("prjCode", prjCode);
				json.put("prjName", prjName);
				json.put("orderCode", orderCode);
				// The OLT and PON filters travel under the server's own field names, OltIdinems
				// and PORTNO.
				json.put("OltIdinems", gc_olt);
				json.put("PORTNO", gc_pon);
			json.put("pageIndex", pageIndex);
			json.put("pageSize", PAGE_SIZE);
			
			params = ParamHelper.buildJSONParam(url, json);
		} catch (JSONException e) {
			e.printStackTrace();
			
			// A JSON error releases the loading state, so a later call is not blocked by the
			// guard.
			this.setLodingStatus(false);
			
			this.loading(false);
		}
		Log.e(TAG, "提交：" +json.toString());
		aQuery.ajax(url, params, JSONObject.class, workOrderCallback);
	  }
	}
	
	/**
	 * Builds the same page request as loadRemoteData but without the OLT and PON filters, and it
	 * neither sets isLoading nor changes the footer.
	 */
	private void doSubmit() {
		Log.d("GCWorkOrderQueryActivity", "调用doSubmit, 获取服务器的数据");
		if (!isLoading) {
			mPgDialog = createPgDialog();
			mPgDialog.show();
			String url = "http://203.0.113.10:7003/MOBILE/api/client/gc/private/page";
			JSONObject json = new JSONObject();
			Map<String, Object> params = null;
			try {
				json.put("username", SessionManager.getInstance().getUsername());
				json.put("jobId", ""+ SessionManager.getInstance().getCurrentJob().getJobId());
				json.put("orgId", ""+ SessionManager.getInstance().getCurrentJob().getOrgId());
				json.put("staffId", "" + SessionManager.getInstance().getStaffId());
					json.put("prjCode", prjCode);
					json.put("prjName", prjName);
					json.put("orderCode", orderCode);
				json.put("pageIndex", pageIndex);
				json.put("pageSize", PAGE_SIZE);
				
				params = ParamHelper.buildJSONParam(url, json);
			} catch (JSONException e) {
				e.printStackTrace();
				this.setLodingStatus(false);
				
				this.loading(false);
			}
			Log.e(TAG, "提交：" +json.toString());
			aQuery.ajax(url, params, JSONObject.class, workOrderCallback);
		  }
	}
	
	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,res.getString(R.string.loading_and_wait));
		// Cancelling aborts the pending list request; because parseResult never runs then, the
		// isLoading flag set by loadRemoteData is not cleared here.
		mPgDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				workOrderCallback.abort();
				dialog.dismiss();
			}
		});
		
		return mPgDialog;
	}
	
    /**
     * Synchronized so the loading flag is read and written under the activity's monitor.
     */
    private synchronized void setLodingStatus(boolean isLoading) {
		this.isLoading = isLoading;
	}

	private void showLoadingBar() {
        // While loading, the footer text is hidden; hideLoadingBar shows it again.
        tvMsg.setVisibility(View.GONE);
    }

    private void hideLoadingBar() {
        tvMsg.setVisibility(View.VISIBLE);
    }
    
    private void loading(boolean flag) {
    	if (flag) {
    		showLoadingBar();
    		// A dialog is created only when none exists, so an existing mPgDialog is shown again
    		// rather than replaced.
    		if (mPgDialog == null) {
    			mPgDialog = createPgDialog();
    		}
    		mPgDialog.show();
    	} else {
    		hideLoadingBar();
    		// Dismisses whatever dialog mPgDialog refers to now, which is the latest one created.
    		mPgDialog.dismiss();
    	}
	}
    
    public void setNetworkMethod(){
		 new AlertDialog.Builder(this)
		 .setTitle("网络设置提示")
		 .setMessage("请先连接光猫无线再进行操作！")
		 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		  @Override
		  public void onClick(DialogInterface dialog, int which) {
			   //跳转到设置界面
			   Intent intent = null;
			   //判断手机系统版本号 
			   if (Build.VERSION.SDK_INT>10){
			    //3.0以上 打开设置界面 
			    intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			   }else{
			    intent = new Intent();
			    ComponentName component =new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
			    intent.setComponent(component); 
			    intent.setAction("android.intent.action.VIEW"); 
			   }
			   startActivity(intent);
		  }
		 }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		      //取消按钮事件
		      dialog.dismiss();
		        }
		     }).show();
		   }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// 从返单界面的返回，对数据进行刷新
    	if(resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
    		// Reloads page 1 with no filters whenever the returned result code is REFRESH,
    		// whatever the request code was.
    		refreshList();
    	} 
    }
    
    /**
     * 提交配置重启请求。
     * @param lineId 账号
     * @param operId 未使用
     * @param userNbr 未使用
     * @param workOrderId 工单ID
     */
    public void itmsConfigReboot(String lineId, String operId,
			String userNbr, String workOrderId) {
    	
		String url = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/config/reboot/submit";
		JSONObject json = new JSONObject();
		// Stays an empty map when the JSON body cannot be built.
		Map<String, Object> params = Collections.emptyMap();
		try {
			mPgDialog = createPgDialog();
			// Replaces the listener set by createPgDialog, so cancelling here aborts the reboot
			// request rather than a list request.
			mPgDialog.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					configChangeCallback.abort();
					dialog.dismiss();
				}
			});
			mPgDialog.show();

			json.put("UserName", SessionManager.getInstance().getStaffInfo().getUsername());
			json.put("WorkOrderID", workOrderId);
			json.put("AccNbr", lineId);
			// Every reboot request uses the fixed service type SVC0081, and only the line and work
			// order ids vary.
			json.put("ServiceType", "SVC0081");
			params = ParamHelper.buildJSONParam(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "请求参数json:" + json.toString());
		aQuery.ajax(url, params, JSONObject.class, configChangeCallback);
	}
}
