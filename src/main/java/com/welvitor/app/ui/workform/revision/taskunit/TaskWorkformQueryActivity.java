/*
 * Shows a paged list of pending task work orders fetched from a server, with a slide-out action
 * panel on the right for the selected row. onCreate builds the views, popups and AJAX callback,
 * then initDataList requests the first page through loadRemoteData. parseResult appends each page
 * both to the adapter and to mAlllist, and the search box filters mAlllist locally. Touch gestures
 * and the SlideMenu task move the main and right layouts together by changing their margins, so a
 * negative main left margin means the panel is partly or fully open. Panel actions start a task
 * activity for result, and a REFRESH result reloads from page one.
 */
package com.welvitor.app.ui.workform.revision.taskunit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.adapter.workform.revision.taskunit.WorkOrderTaskListAdapter;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own gesture, touch and query-text listener, so one instance holds all drag, paging
 * and search state.
 */
public class TaskWorkformQueryActivity extends BaseActivity implements
        GestureDetector.OnGestureListener, View.OnTouchListener,
        SearchView.OnQueryTextListener {

	private WorkOrderTaskListAdapter adapter;
	private ListView listView;
	private LinearLayout listFooter;
	private LinearLayout loading;
	private TextView tvMsg;
	/**
	 * currCount is the number of rows shown, capped at totalCount from the server; both feed the
	 * footer text and decide whether a footer tap loads more.
	 */
	private long currCount = 0;
	private long totalCount = 0;
	/**
	 * Created in initControls and handed to every adapter built later, so initControls must run
	 * before any adapter is made.
	 */
	private GestureDetector mGestureDetector;

	private Resources res;
	private Session session;
	/**
	 * One callback shared by every page request; it must exist before the first loadRemoteData
	 * call.
	 */
	private AjaxCallback<JSONObject> workOrderCallback;

	private Dialog mPgDialog;

	private static String TAG = TaskWorkformQueryActivity.class.getSimpleName();
	private static final String mTitleName = "任务单待办";

	private Context mContext;
	/**
	 * KeyWord holds the sort column chosen in the order-by popup ("UrgeNum" or "ReportTime") and
	 * Direction holds "ASC" or "DESC"; both stay null until an option is picked, and footer and
	 * refresh loads reuse them.
	 */
	private String KeyWord;
	private String Direction;
	private static final int REFRESH_ITEM_ID = 0;
	private static final int ROOT_ID = 0;
	private LinearLayout rightLayout;
	private RelativeLayout mainLayout;

	private ImageView img_btn;
	private ImageView searchby_img_btn;

	private PopupWindow oPopWindow;
	private PopupWindow sPopWindow;

	private LinearLayout linearLayoutAccept;
	private LinearLayout linearLayoutReplyOrder;
	private LinearLayout linearLayoutDispatch;
	private LinearLayout linearLayoutAudit;
	private LinearLayout linearLayoutCallPhone = null;
	
	/**
	 * Next page to request, starting at 1; onSuccess advances it only after a non-empty page, and
	 * every reload sets it back to 1 first.
	 */
	private int pageIndex = 1;
	private static final int PAGE_SIZE = 10;

	private boolean resetIndex = false;
	
	/**
	 * True only for a footer-triggered request, so onFailure keeps the rows already shown;
	 * parseResult clears it afterwards.
	 */
	private boolean loadMore = false;

	private SearchView searchView;

	/**
	 * Drag state: onScroll sets bIsScrolling and onDown clears it, mScroll is the last clamped
	 * step, and iLimited records which side of zero the main margin was on when the gesture began
	 * (1 right, -1 left, 0 at rest).
	 */
	private boolean bIsScrolling = false;
	private int mScroll = 0;
	private int iLimited = 0;
	/**
	 * Pixels moved per SlideMenu step.
	 */
	private static final int SPEED = 30;
	/**
	 * Set false when the back key or an action closes the panel; the next rollLayout call then
	 * restores the arrow2 background on the current row button and sets it true again.
	 */
	private boolean bIsLeft = true;
	/**
	 * image is the button of the last reported row; prevImage and curImage hold the last two
	 * distinct rows so rollLayout can reset the earlier row's arrow.
	 */
	private Button image;
	private Button prevImage = null;
	private Button curImage = null;
	private int clickCount = 0;
	private int prevSelectedPos = -1;

	/**
	 * Request codes for the action activities; onActivityResult refreshes on a REFRESH result
	 * whatever the code.
	 */
	public static final int OPEN_ACCEPT_REQUEST = 231;
	public static final int OPEN_REPLY_ORDER_REQUEST = 232;
	public static final int OPEN_AUDIT_REQUEST = 233;
	public static final int OPEN_DISPATCH_REQUEST = 234;
	public static final int OPEN_CALL_PHONE_REQUEST = 235;

	/**
	 * Value taken from a string array and passed to searchItem to choose the field the search text
	 * is matched against.
	 */
	private String searchType;
	/**
	 * Blocks loadRemoteData while a request is in flight; written through the synchronized
	 * setLodingStatus.
	 */
	private boolean isLoading = false;

	/**
	 * Every row loaded since the last page-one response; it is the only source for local search.
	 */
	private List<Map<String, String>> mAlllist = new ArrayList<Map<String, String>>();
	/**
	 * Order matters here: initControls creates the list and the gesture detector that initDataList
	 * gives to the adapter. On the first request KeyWord and Direction are null, and org.json's
	 * put drops a key whose value is null, so no sort is sent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.xj_border_contorl_query_task);

		showSupportActionBar(mTitleName, true, true);
		ImageButton ibtnRefresh = (ImageButton)getActionBar().getCustomView().findViewById(R.id.right_btn);
		ibtnRefresh.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshList();
			}
		});

		res = getResources();
		session = mAppContext.getSession();

		@SuppressWarnings("unused")
		Bundle param = this.getIntent().getExtras();
        
		showSupportActionBar();
		initAjaxCallback();
		
		initControls();
		
		initPopupWindow();
		initSearchPopupWindow();

		
		initDataList(KeyWord,Direction);
	}

	/**
	 * Swaps in a new empty adapter so rows from an earlier load or search are dropped, shows the
	 * progress dialog and requests pageIndex; callers reset pageIndex to 1 beforehand.
	 */
	private void initDataList(String keyWord,String dir) {
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new WorkOrderTaskListAdapter(this, mAppContext, tmpList,
				handler, mGestureDetector);
		listView.setAdapter(adapter);
		mPgDialog = createPgDialog();
		mPgDialog.show();
		loadRemoteData(keyWord, dir);
	}

	/**
	 * Messages with what 1 carry a row index in arg1 and that row's Button in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 列表项按钮被点击，记录所选位置
			if (msg.what == 1) {
				// The search layout is a header view, so ListView.getAdapter returns a wrapper
				// whose index 0 is the header; adding 1 maps row 0 to wrapped index 1.
				curSelectedPos = msg.arg1 + 1;
				adapter.setButtonState(false);
				image = (Button) msg.obj;
				// Only a different row advances clickCount and shifts curImage into prevImage;
				// pressing the same row again leaves them unchanged.
				if (prevSelectedPos != curSelectedPos) {
					prevSelectedPos = curSelectedPos;
					prevImage = curImage;
					curImage = image;
					++clickCount;
				}
				initMenus();
				
				// If a drag is under way, snap the panel open or shut as a finger lift would.
				if (bIsScrolling)
					onRelease();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Shows only the action matching the selected row's TacheName: "签收" Accept, "调度" Dispatch,
	 * "审核" Audit and "归档" ReplyOrder; an empty name hides all four.
	 */
	private void initMenus(){
		if(listView!=null&&listView.getAdapter()!=null){
			Map<String,String> map  = (Map<String,String>)listView.getAdapter().getItem(curSelectedPos);
			String TacheName = map.get("TacheName");
			if(TacheName==null||"".equals(TacheName)){
				linearLayoutAccept.setVisibility(View.GONE);
				linearLayoutReplyOrder.setVisibility(View.GONE);
				linearLayoutAudit.setVisibility(View.GONE);
				linearLayoutDispatch.setVisibility(View.GONE);
			}else{
				if("签收".equals(TacheName)){
					linearLayoutAccept.setVisibility(View.VISIBLE);
					linearLayoutReplyOrder.setVisibility(View.GONE);
					linearLayoutAudit.setVisibility(View.GONE);
					linearLayoutDispatch.setVisibility(View.GONE);
				}else if("调度".equals(TacheName)){
					linearLayoutDispatch.setVisibility(View.VISIBLE);
					linearLayoutAccept.setVisibility(View.GONE);
					linearLayoutReplyOrder.setVisibility(View.GONE);
					linearLayoutAudit.setVisibility(View.GONE);
				}else if("审核".equals(TacheName)){
					linearLayoutAudit.setVisibility(View.VISIBLE);
					linearLayoutAccept.setVisibility(View.GONE);
					linearLayoutReplyOrder.setVisibility(View.GONE);
					linearLayoutDispatch.setVisibility(View.GONE);
				}else if("归档".equals(TacheName)){
					linearLayoutReplyOrder.setVisibility(View.VISIBLE); 
					linearLayoutAccept.setVisibility(View.GONE);
					linearLayoutAudit.setVisibility(View.GONE);
					linearLayoutDispatch.setVisibility(View.GONE);
				}
			}
		}
	}
	/**
	 * Index into the header-wrapped adapter, set by handler and read by initMenus, onItemClick and
	 * optListener.
	 */
	private int curSelectedPos = 0;
	private void initControls() {
		listFooter = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);

		tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
		loading = (LinearLayout) listFooter.findViewById(R.id.loading);

		listView = (ListView) this.findViewById(R.id.listViewWorkOrder);
		// The footer here and the header in initSearchView are both added before any adapter is
		// set on the list.
		listView.addFooterView(listFooter);
		
		initSearchView();
		
		listFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPgDialog = createPgDialog();
				// Loads only when the server reported rows and not all are shown: at 20 of 23 it
				// loads the next page, at 23 of 23 it does nothing.
				if ((currCount < totalCount) && (totalCount != 0)) {
					mPgDialog.show();
					
					loadMore = true;
					Log.i(TAG,"list_footer clicked. loadRemoteData request.");
					loadRemoteData(KeyWord,Direction);
					showLoadingBar();
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getChildAt takes an on-screen index, so the first visible position is
				// subtracted; the result is null when the row is scrolled off.
				View child = listView
						.getChildAt(
								curSelectedPos
										- listView.getFirstVisiblePosition());
				Button touch = child != null ? (Button) child.findViewWithTag("1") : null;
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
						.getLayoutParams();
				// Row taps only act while the panel is open: the panel slides shut by its full
				// width and the row's arrow is restored.
				if (lp.leftMargin < 0) {
					new SlideMenu()
							.execute(rightLayout.getLayoutParams().width, SPEED);
					if (touch != null)
						touch.setBackgroundResource(R.drawable.arrow2);

					adapter.setState(false);
					adapter.setButtonState(true);
				}
			}
		});

		rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		linearLayoutAccept = (LinearLayout) this
				.findViewById(R.id.linearLayoutAccept);
		linearLayoutReplyOrder = (LinearLayout) this
				.findViewById(R.id.linearLayoutReplyOrder);
		linearLayoutDispatch = (LinearLayout) this
				.findViewById(R.id.linearLayoutDispatch);
		linearLayoutAudit = (LinearLayout) this
				.findViewById(R.id.linearLayoutAudit);

		linearLayoutAccept.setOnClickListener(optListener);
		linearLayoutReplyOrder.setOnClickListener(optListener);
		linearLayoutDispatch.setOnClickListener(optListener);
		linearLayoutAudit.setOnClickListener(optListener);
		rightLayout.setOnTouchListener(this);
		mainLayout.setOnTouchListener(this);
		// Long press is disabled so that holding a finger and then moving still produces scroll
		// events.
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false); 

		// 设置摸版右侧布局
		resizeLayout();
	}
	
	private void initSearchView() {
		
		LinearLayout searchLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.searchview, null);
		listView.addHeaderView(searchLayout);
		
		searchView = (SearchView)searchLayout.findViewById(R.id.srv1);
		img_btn = (ImageView) searchLayout.findViewById(R.id.img_btn);
		searchby_img_btn = (ImageView) searchLayout.findViewById(R.id.searchby_img_btn);
		
		listView.setTextFilterEnabled(true);
		searchView.setOnQueryTextListener(this);
		
		searchView.setSubmitButtonEnabled(false);
		searchView.setIconifiedByDefault(false);
		searchView.setQueryHint("请输入查询内容");
		
		// The default search type is the first entry of searchTypeValue_Task.
		searchType = getResources().getStringArray(R.array.searchTypeValue_Task)[0];
		Log.e(TAG,"默认的搜索："+searchType);
		img_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (oPopWindow != null && oPopWindow.isShowing()) {

					Log.i(TAG, "oPopWindow is about to dismiss.");
					oPopWindow.dismiss();
				} else {

					oPopWindow.showAsDropDown(v);
				}
			}
		});
		
		
		searchby_img_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sPopWindow != null && sPopWindow.isShowing()) {

					Log.i(TAG, "sPopWindow is about to dismiss.");
					sPopWindow.dismiss();
				} else {
					sPopWindow.showAsDropDown(v);
				}
			}
    	 });
		
		
	}

	/**
	 * Measuring with UNSPECIFIED gives the popup the natural size of its content; focusable plus
	 * outside-touchable with a background lets a tap outside dismiss it.
	 */
	private void initPopupWindow() {
		LayoutInflater mLayoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mLayoutInflater.inflate(
				R.layout.orderby_list_popupwindow_task, null);
		initOrderByOpt(layout);

		oPopWindow = new PopupWindow(layout);
		oPopWindow.setFocusable(true);

		layout.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int widthPixels = metric.widthPixels;

		oPopWindow.setWidth(layout.getMeasuredWidth());
		oPopWindow.setHeight(layout.getMeasuredHeight());

		oPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));
		oPopWindow.setOutsideTouchable(true);
	}

	/**
	 * Built like the order-by popup but for choosing the search field, with a left-pointing
	 * background.
	 */
	private void initSearchPopupWindow() {
		LayoutInflater mLayoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mLayoutInflater.inflate(
				R.layout.search_list_popupwindow_task, null);

		initSearchByOpt(layout);

		sPopWindow = new PopupWindow(layout);
		sPopWindow.setFocusable(true);

		layout.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int widthPixels = metric.widthPixels;

		sPopWindow.setWidth(layout.getMeasuredWidth());
		sPopWindow.setHeight(layout.getMeasuredHeight());

		sPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg_left));
		sPopWindow.setOutsideTouchable(true);
	}

	/**
	 * Each choice resets to page one, closes the panel and reloads sorted; e.g. urgenum_rb_down
	 * sends KeyWord "UrgeNum" with Direction "DESC".
	 */
	private void initOrderByOpt(View parent) {
		RadioGroup groups = (RadioGroup) parent.findViewById(R.id.orderby_rg);
		final RadioButton urgenum_rb_up = (RadioButton) parent
				.findViewById(R.id.urgenum_rb_up);
		final RadioButton reporttime_rb_up = (RadioButton) parent
				.findViewById(R.id.reporttime_rb_up);
		final RadioButton urgenum_rb_down = (RadioButton) parent
				.findViewById(R.id.urgenum_rb_down);
		final RadioButton reporttime_rb_down = (RadioButton) parent
				.findViewById(R.id.reporttime_rb_down);

		groups.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				pageIndex = 1;
				closeRightLayout();
				if (checkedId == urgenum_rb_up.getId()) {
					initDataList("UrgeNum","ASC");
				} else if(checkedId == urgenum_rb_down.getId()){
					initDataList("UrgeNum","DESC");
					
				} else if(checkedId == reporttime_rb_up.getId()){
					initDataList("ReportTime","ASC");
				}else if(checkedId == reporttime_rb_down.getId()){
					initDataList("ReportTime","DESC");
					
				}
				oPopWindow.dismiss();
			}
		});
	}

	/**
	 * Clears the query text, closes the panel and sets searchType from searchTypeValue_Pel: index
	 * 0 for OrderCode_rb, 1 for OrderTitle_rb.
	 */
	private void initSearchByOpt(View parent) {
		RadioGroup groups = (RadioGroup) parent.findViewById(R.id.search_rg);
		final RadioButton OrderCode_rb = (RadioButton) parent.findViewById(R.id.OrderCode_rb);
		final RadioButton OrderTitle_rb = (RadioButton) parent.findViewById(R.id.OrderTitle_rb);

		groups.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				searchView.setQuery("", false);
				closeRightLayout();
				if (checkedId == OrderCode_rb.getId()) {
					searchType = getResources().getStringArray(R.array.searchTypeValue_Pel)[0];
				}else if(checkedId == OrderTitle_rb.getId()){
					searchType = getResources().getStringArray(R.array.searchTypeValue_Pel)[1];

				}
				sPopWindow.dismiss();
			}
		});
	}

	private void initAjaxCallback() {
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The dialog is dismissed before parsing so it closes even if parsing fails.
				mPgDialog.dismiss();
				parseResult(url, json, status);

				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};
	}

	/**
	 * Stores the sort arguments before the isLoading check, so even a skipped call changes what
	 * later loads use. If building the JSON throws, params stays an empty map and the request is
	 * still sent.
	 */
	private void loadRemoteData(String keyWord,String dir) {
		KeyWord = keyWord;
		Direction = dir;
		Log.e(TAG,"调用loadRemoteData, 获取服务器的数据");

		if (!isLoading) {
			setLodingStatus(true);
			loading(true);

			JSONObject json = new JSONObject();
			Map<String, Object> params = Collections.emptyMap();
			try {
				json.put("JobId", SessionManager.getInstance().getCurrentJob()
						.getJobId());
				json.put("OperName", "queryTaskPageForEBiz");
				json.put("KeyWord", KeyWord);
				json.put("Direction",Direction);
				json.put("pageIndex", pageIndex);
				json.put("pageSize", PAGE_SIZE);

				params = ParamHelper.buildJSONParam(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.e(TAG,"请求参数json:"+json.toString());
			// The response comes back through workOrderCallback into parseResult.
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/task/operations",
					params, JSONObject.class, workOrderCallback);
		}
	}

	/**
	 * Builds a parser with page handlers, lets JsonCallbackHandler.handle run it on the response,
	 * then releases the loading lock and clears the one-shot flags.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
				// A failed page-one or refresh load empties the list; a failed "more" load keeps
				// the rows already shown.
				if (!loadMore) {
					adapter.removeAllItems();
				}
				tvMsg.setText("更多");
			}

			@Override
			protected void onException(Exception ex) {
				super.onException(ex);
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("returnJson", json.toString());
				JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
				// A missing WorkOrderList is treated as an empty page.
				int len = workOrderArr != null ? workOrderArr.length() : 0;
				// A page-one response starts mAlllist over, so search covers only the current
				// load.
				if(pageIndex==1)
					mAlllist.clear();
				if (workOrderArr != null && len != 0 ) {
					List<Map<String, String>> list = new ArrayList<Map<String, String>>(
							len);
					for (int i = 0; i < len; i++) { 
						JSONObject itemObj = workOrderArr.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						
						map.put("WorkOrderID", itemObj.optString("WorkOrderID", ""));
						map.put("OrderCode", itemObj.optString("OrderCode", ""));
						map.put("OrderID", itemObj.optString("OrderID", ""));
						map.put("OrderState", itemObj.optString("OrderState", ""));
						map.put("BeginTime", itemObj.optString("BeginTime", ""));
						map.put("OrderType", itemObj.optString("OrderType", ""));
						map.put("DealStaff", itemObj.optString("DealStaff", ""));
						map.put("OrderTitle", itemObj.optString("OrderTitle", ""));
						map.put("SourceType", itemObj.optString("SourceType", ""));
						map.put("TacheCode", itemObj.optString("TacheCode", ""));
						map.put("TacheName", itemObj.optString("TacheName", ""));
						map.put("UrgeNum", itemObj.optString("UrgeNum", ""));

						list.add(map);
						mAlllist.add(map);
					}
					
					adapter.addFromFooter(list);

					// Advancing only after rows arrive means an empty page leaves the same index
					// for the next request.
					pageIndex++;

				}
				currCount = adapter.getCount();
				totalCount = json.optLong("totalCount", 0);
				// With totalCount 23 the footer can show at most "当前(23/23) 更多".
				if (currCount > totalCount)
					currCount = totalCount;

				tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");
			}
		};

		// The footer message is made visible again before the handlers run, so text they set is
		// seen.
		hideLoadingBar();
		setLodingStatus(false);
		new JsonCallbackHandler(this) {

			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {
				super.onFailure(url, json, status);
			}

		}.handle(url, json, status, parser);

		setLodingStatus(false);
		loading(false);
		if (loadMore) {
			loadMore = false;
		}
		if (resetIndex) {
			resetIndex = false;
		}
	}

	/**
	 * true shows the footer loading state and the dialog, creating one if none exists; false hides
	 * both.
	 */
	private void loading(boolean flag) {
		if (flag) {
			showLoadingBar();
			if (mPgDialog == null) {
				mPgDialog = createPgDialog();
			}
			mPgDialog.show();
		} else {
			hideLoadingBar();
			mPgDialog.dismiss();
		}
	}

	/**
	 * Cancelling the dialog aborts pending AQuery requests, so the callback may never run for that
	 * load.
	 */
	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;

	}

	private synchronized void setLodingStatus(boolean isLoading) {
		this.isLoading = isLoading;
	}

	/**
	 * These only toggle the footer message: hidden while loading, shown afterwards.
	 */
	private void showLoadingBar() {
		tvMsg.setVisibility(View.GONE);
	}

	private void hideLoadingBar() {
		tvMsg.setVisibility(View.VISIBLE);
	}

	/**
	 * Closes the panel and reloads page one with the last sort.
	 */
	private void refreshList() {
		closeRightLayout();
		pageIndex = 1;
		initDataList(KeyWord,Direction);
	}
	
	/**
	 * Slides the panel shut only when the main left margin is negative.
	 */
	private void closeRightLayout() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
			.getLayoutParams(); 
		if (lp.leftMargin == 0 || lp.leftMargin >= 0) {

		} else {
			new SlideMenu()
					.execute(rightLayout.getLayoutParams().width, SPEED);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
			refreshList();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Lifting the finger after a drag snaps the panel; returning the detector's result, true on a
	 * down event from onDown, keeps the rest of the gesture coming to this view.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (MotionEvent.ACTION_UP == event.getAction()) { 
			if (bIsScrolling)
				onRelease();
		}

		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Snaps to the nearer end: with width 250 and margin -150, 150 > 125, so SlideMenu moves -100
	 * in steps -30, -30, -30, -10 to reach -250; at margin -100 it moves +100 back to 0.
	 */
	private void onRelease() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams(); 
		if (lp.leftMargin < 0) {
			if (Math.abs(lp.leftMargin) > rightLayout.getLayoutParams().width / 2) {
				new SlideMenu()
						.execute(rightLayout.getLayoutParams().width
								- Math.abs(lp.leftMargin), -SPEED);
			} else {
				new SlideMenu().execute(Math.abs(lp.leftMargin), SPEED);
			}
		}
	}

	/**
	 * Starts each gesture with cleared drag state and records which side of zero the main margin
	 * is on.
	 */
	@Override
	public boolean onDown(MotionEvent arg0) {
		bIsScrolling = false;
		mScroll = 0;
		iLimited = 0;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams(); 
		if (lp.leftMargin > 0)
			iLimited = 1; 
		else if (lp.leftMargin < 0)
			iLimited = -1;

		return true;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	/**
	 * Delegates the horizontal distance only and returns false.
	 */
	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float distanceX,
			float arg3) {

		onScroll(distanceX);

		return false;
	}

	/**
	 * distanceX is the previous x minus the current x, positive when the finger moves left, so
	 * rollLayout(-mScroll) moves the content with the finger. Moving left is clamped to the panel
	 * width: with width 250, margin -200 and distanceX 80, mScroll becomes 50 and the margin ends
	 * at -250.
	 */
	private void onScroll(float distanceX) {
		bIsScrolling = true;

		mScroll = (int) distanceX;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams(); 
		RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams) rightLayout
				.getLayoutParams();
		int distance = 0;
		if (mScroll > 0) {

			// A gesture that began right of zero may not move further left.
			if (lp.leftMargin <= 0) {
				if (iLimited > 0)
					return;
				distance = lpRight.width - Math.abs(lp.leftMargin);
			} else if (lp.leftMargin > 0)
				distance = lp.leftMargin;

			if (mScroll >= distance)
				mScroll = distance; 
		} else if (mScroll < 0) {
			// Moving right is limited to the current offset; at margin 0 the distance is 0, so
			// mScroll becomes 0 and nothing moves.
			if (lp.leftMargin < 0)
				distance = Math.abs(lp.leftMargin);

			if (mScroll <= -distance)
				mScroll = -distance;
		}

		if (mScroll != 0)
			rollLayout(-mScroll);
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * Closes the panel if it is open, otherwise opens it, always over the full panel width.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams(); 
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightLayout
				.getLayoutParams();
		if (lp.leftMargin < 0) {
			new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
		} else {
			new SlideMenu()
					.execute(rightLayout.getLayoutParams().width, -SPEED);
		}
		return true;
	}

	// 滑动线程用异步
	public class SlideMenu extends AsyncTask<Integer, Integer, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			if (params.length != 2)
				Log.e(TAG, "error, params must have 2!");

			// Ceiling division: 250 pixels at 30 per step gives 8 plus 1 for the remainder, so 9
			// steps.
			int times = params[0] / Math.abs(params[1]);
			if (params[0] % Math.abs(params[1]) != 0)
				++times;
			for (int i = 0; i < times; ++i) {
				publishProgress(params[0], params[1], i + 1);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (values.length != 3)
				Log.e(TAG, "error, values must have 3!");

			int leftMargin = 0;
			// For 250 at step 30, steps 1 to 8 leave delta > 0 and move 30 each; step 9 has delta
			// -20 and moves 10, totalling 250, with the signs flipped for a negative step.
			int distance = Math.abs(values[1]) * values[2];
			int delta = values[0] - distance;
			if (values[1] < 0) 
			{
				if (delta > 0)
					leftMargin = values[1];
				else
					leftMargin = -(Math.abs(values[1]) - Math.abs(delta));
			} else { 
				if (delta > 0)
					leftMargin = values[1];
				else
					leftMargin = Math.abs(values[1]) - Math.abs(delta);
			}
			rollLayout(leftMargin);
		}
	}

	/**
	 * Shifts both layouts by the same amount so the panel stays attached to the main layout's
	 * right edge; a positive margin moves right, toward closed.
	 */
	private void rollLayout(int margin) {
		if (!bIsLeft) {
			if (image != null)
				image.setBackgroundResource(R.drawable.arrow2);
			bIsLeft = true;
		}

		// After at least two different rows have been pressed, the earlier row's button is reset
		// to arrow2.
		if (clickCount > 1) {
			prevImage.setBackgroundResource(R.drawable.arrow2);
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		lp.leftMargin += margin;
		lp.rightMargin -= margin;
		mainLayout.setLayoutParams(lp);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightLayout
				.getLayoutParams();
		lp1.leftMargin += margin;
		lp1.rightMargin -= margin;
		rightLayout.setLayoutParams(lp1);
	}

	/**
	 * While the panel is open, a first back press closes it and is consumed; otherwise the default
	 * back handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
					.getLayoutParams(); 
			if (lp.leftMargin == 0 || lp.leftMargin >= 0) {

			} else {
				new SlideMenu().execute(
						rightLayout.getLayoutParams().width, SPEED);
				bIsLeft = false;
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Makes the main layout exactly screen-wide and parks the panel just off the right edge: on a
	 * 1080-pixel screen the panel gets leftMargin 1080 and a rightMargin of minus its own width.
	 */
	private void resizeLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		lp.width = dm.widthPixels;
		mainLayout.setLayoutParams(lp);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightLayout
				.getLayoutParams(); 
		lp1.leftMargin = dm.widthPixels;
		lp1.rightMargin = -lp1.width;
		rightLayout.setLayoutParams(lp1);

		// 调试用
		Log.d(TAG, "right l.margin = " + lp1.leftMargin);
	}

	/**
	 * Filters the loaded rows locally without a server request; if nothing is loaded yet, the list
	 * is left as it is.
	 */
	@Override
	public boolean onQueryTextChange(String arg0) {
		closeRightLayout();
		
		if(mAlllist!=null&&mAlllist.size()>0){
			List<Map<String, String>>  obj = searchItem(mAlllist, searchType, arg0);
			
			Log.e(TAG,"==="+obj.toString());
			updateLayout(obj);
		}
		searchView.requestFocus();
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String arg0) {
		return false;
	}
	
	/**
	 * Always builds a new adapter, so the filtered result replaces whatever rows were shown; an
	 * empty result leaves the list empty.
	 */
	public void updateLayout(List<Map<String, String>> obj) {
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new WorkOrderTaskListAdapter(this, mAppContext, tmpList,
				handler, mGestureDetector);
		listView.setAdapter(adapter);
		
		adapter.notifyDataSetChanged();
		if (obj != null && obj.size() > 0) {
			adapter.addFromFooter(obj);
		} else {
			adapter.removeAllItems();
		}

	}
    /** 右侧操作菜单点击处理 */
	private View.OnClickListener optListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle data = new Bundle();

			Map<String, String> map = (Map<String, String>) listView
					.getAdapter().getItem(curSelectedPos);
			// The header row has no data item, so selecting it returns null and the click ends
			// here.
			if (map == null)
				return;

			data.putString("WorkOrderID", map.get("WorkOrderID"));
			data.putString("OrderID", map.get("OrderID"));
			data.putString("OrderCode", map.get("OrderCode"));
			int buttonId = v.getId();
			new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
			bIsLeft = false;
			Intent intent = new Intent();
			switch (buttonId) {
			case R.id.linearLayoutReplyOrder:
				intent.setClass(TaskWorkformQueryActivity.this,
						ReplyOrderTaskActivity.class);
				intent.putExtras(data);
				startActivityForResult(intent, OPEN_REPLY_ORDER_REQUEST);
				break;
			case R.id.linearLayoutDispatch:
				intent.setClass(TaskWorkformQueryActivity.this,
						TaskDispatchActivity.class);
				intent.putExtras(data);
				startActivityForResult(intent, OPEN_DISPATCH_REQUEST);
				break;
			case R.id.linearLayoutAudit:
				intent.setClass(TaskWorkformQueryActivity.this,
						TaskAuditActivity.class);
				intent.putExtras(data);
				startActivityForResult(intent, OPEN_AUDIT_REQUEST);
				break;
			case R.id.linearLayoutAccept:
				intent.setClass(TaskWorkformQueryActivity.this,
						TaskSignActivity.class);
				intent.putExtras(data);
				startActivityForResult(intent, OPEN_ACCEPT_REQUEST);
				break;
			default:
				break;
			}
		}
	};
}
