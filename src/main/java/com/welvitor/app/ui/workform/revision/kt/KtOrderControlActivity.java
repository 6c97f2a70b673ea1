/*
 * Shows a paged list of work orders fetched from the server, with a right-hand action panel that
 * slides over the list and launches other screens for the selected order. onCreate wires the
 * views, then initDataList installs an empty adapter and calls loadRemoteData, whose aQuery.ajax
 * reply reaches workOrderCallback and then parseResult, which appends rows to the adapter and to
 * mAlllist. Footer clicks fetch the next page, and typing in the header search box filters
 * mAlllist locally through updateLayout. The panel's position is the shared leftMargin of
 * mainLayout and rightLayout, moved by touch gestures and by SlideMenu. The adapter reports
 * row-button taps through MyHandler, which sets curSelectedPos for the panel actions.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.actionbarsherlock.widget.SearchView.OnQueryTextListener;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.adapter.workform.revision.kt.WorkOrderContorKtListAdapter;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.ui.workform.revision.publiccontrol.AppointActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ChangeAppointOrderActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.DispatchActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ReportOrderActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ToSendActivity;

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
 * 装维-开通监控
 */
@SuppressLint("NewApi")
public class KtOrderControlActivity extends BaseActivity implements OnGestureListener, OnTouchListener,
		OnQueryTextListener {
	/**
	 * Rows requested per page, sent as pageSize.
	 */
	private static final int PAGE_SIZE = 10;
	private Dialog mPgDialog;
	private WorkOrderContorKtListAdapter adapter;
	private Session session;
	/**
	 * loadRemoteData skips the request while this is true; parseResult clears it once each reply
	 * has been handled.
	 */
	private boolean isLoading = false;
	private TextView tvMsg;
	private LinearLayout loading;
	private LinearLayout listFooter;
	private ListView listView;
	/**
	 * ListView position of the selected row, including the search header at position 0, so the
	 * first data row is 1; MyHandler adds 1 to the adapter index it receives.
	 */
	private int curSelectedPos = 0;
	/**
	 * -1 means no row has been picked yet, so the first pick always counts as a change in
	 * MyHandler.
	 */
	private int prevSelectedPos = -1;
	/**
	 * 1-based page to request next; reset to 1 by refreshList and the sort popup, and advanced
	 * only after a non-empty page.
	 */
	private int pageIndex = 1;
	private int count;
	private boolean resetIndex = false;
	private LinearLayout zhuanpailayout = null;
	private LinearLayout jiapailayout = null;
	private LinearLayout zhipailayout = null;
	private LinearLayout tuidanlayout = null;
	private LinearLayout yuyuelayout = null;
	private LinearLayout gaiyuelayout = null;
	private LinearLayout fankuilayout = null;
	private LinearLayout linearLayoutCallPhone = null;
	private LinearLayout linearLayoutWaitInstall;
	/**
	 * Rows shown versus the server's totalCount; the footer loads more only while currCount <
	 * totalCount.
	 */
	private long currCount = 0;
	private long totalCount = 0;
	private boolean loadMore = false;
	private String searchType;
	private AjaxCallback<JSONObject> workOrderCallback;
	private static final String mTitleName = "开通工单监控";
	private String KeyWord;
	private String Direction;
	private GestureDetector mGestureDetector;
	private RelativeLayout mainLayout;
	private LinearLayout rightLayout;
	/**
	 * Set by onScroll and cleared by onDown; it tells onTouch and MyHandler that a drag ended and
	 * the panel must snap.
	 */
	private boolean bIsScrolling = false;
	private int mScroll = 0;
	/**
	 * Sign of mainLayout's leftMargin when the gesture began (1, -1 or 0); onScroll uses it to
	 * block left drags that start from a positive margin.
	 */
	private int iLimited = 0;
	/**
	 * Row button from the latest MyHandler message; rollLayout resets its arrow after a back-key
	 * close.
	 */
	private Button image = null;
	private Resources res;
	private boolean bIsLeft = true;
	private Button prevImage = null;
	private Button curImage = null;
	/**
	 * Counts changes of selected row; once above 1, rollLayout resets prevImage to the closed
	 * arrow.
	 */
	private int clickCount = 0;
	/**
	 * Every row loaded so far across pages; emptied when page 1 arrives and used as the source for
	 * local search.
	 */
	private List<Map<String, String>> mAlllist = new ArrayList<Map<String, String>>();
	private SearchView searchView;
	private ImageView img_btn;
	private ImageView searchby_img_btn;
	private PopupWindow oPopWindow;
	private PopupWindow sPopWindow;
	View.OnClickListener onButtonClickListener = null;
	View.OnClickListener onOrderClickListener = null;
	private String directButton = "";
	/**
	 * Id of the search-by button drawn as selected, or -1 for none.
	 */
	private int searchButtonId = -1;

	/**
	 * Request codes for the launched screens; onActivityResult ignores them and refreshes on any
	 * REFRESH result.
	 */
	public static final int TO_SEND_REQUEST = 300;
	public static final int APPOINT_REQUEST = 301;
	public static final int DISPATCH_REQUEST = 302;
	public static final int CANCEL_ORDER_REQUEST = 305;
	public static final int CALL_PHONE_REQUEST = 306;
	public static final int RESERVE_REQUEST = 307;
	public static final int CHANGE_APPOINT_REQUEST = 308;
	public static final int FEEDBACK_REQUEST = 309;

	private static final int OPEN_WAIT_INSTALL_REQUEST = 238;

	/**
	 * Pixels the panel moves per SlideMenu step; positive closes the panel, negative opens it.
	 */
	private static final int SPEED = 30;

	private static final String TAG = KtOrderControlActivity.class.getSimpleName();
	private MyHandler handler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The call order below matters: the callback must exist before loadRemoteData uses it,
		// initControls creates listView and mGestureDetector that initDataList hands to the
		// adapter, and the popups must exist before their buttons are tapped.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_border_contorl_query);
		res = getResources();
		session = mAppContext.getSession();
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		showSupportActionBar(mTitleName, true, true);
		ImageButton ibtnRefresh = (ImageButton) this.getActionBar().getCustomView().findViewById(R.id.right_btn);
		ibtnRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshList();
			}
		});
		// workOrderCallback has to be built first because initDataList sends a request that
		// reports to it.
		initAjaxCallback();
		initControls();
		initPopupWindow();
		initSearchPopupWindow();
		initDataList("CreateDate", "ASC");
	}

	/**
	 * Replaces the adapter with an empty one so the list starts blank, shows the progress dialog
	 * that workOrderCallback dismisses, and requests the current pageIndex; callers reset
	 * pageIndex first when they want page 1.
	 */
	private void initDataList(String keyWord, String dir) {
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new WorkOrderContorKtListAdapter(this, mAppContext, tmpList, handler, mGestureDetector);
		listView.setAdapter(adapter);
		mPgDialog = createPgDialog();
		mPgDialog.show();
		loadRemoteData(keyWord, dir);
	}

	/**
	 * Rebuilds the action panel for the row at curSelectedPos: every action is shown and wired to
	 * optListener, except that reserve and change appointment swap on BookState.
	 */
	private void initMenus() {
		if (listView != null && listView.getAdapter() != null) {
			Map<String, String> map_ = (Map<String, String>) listView.getAdapter().getItem(curSelectedPos);
			Log.d(TAG, "" + curSelectedPos);
			if (map_ != null) {
				String bokState = map_.get("BookState");
				zhuanpailayout.setVisibility(View.VISIBLE);
				zhipailayout.setVisibility(View.VISIBLE);
				jiapailayout.setVisibility(View.VISIBLE);
				tuidanlayout.setVisibility(View.VISIBLE);
				yuyuelayout.setVisibility(View.VISIBLE);
				gaiyuelayout.setVisibility(View.VISIBLE);
				linearLayoutWaitInstall.setVisibility(View.VISIBLE);

				zhuanpailayout.setOnClickListener(optListener);
				zhipailayout.setOnClickListener(optListener);
				jiapailayout.setOnClickListener(optListener);
				tuidanlayout.setOnClickListener(optListener);
				linearLayoutWaitInstall.setOnClickListener(optListener);
				// BookState "1" shows only change appointment; any other value, including an empty
				// one, shows only reserve.
				if ("1".equals(bokState)) {
					gaiyuelayout.setOnClickListener(optListener);
					yuyuelayout.setVisibility(View.GONE);
					gaiyuelayout.setVisibility(View.VISIBLE);
				} else {
					yuyuelayout.setOnClickListener(optListener);
					yuyuelayout.setVisibility(View.VISIBLE);
					gaiyuelayout.setVisibility(View.GONE);
				}
			}
		}
	}

	private void initControls() {
		// 创建listView脚布局
		listFooter = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
		loading = (LinearLayout) listFooter.findViewById(R.id.loading);

		listView = (ListView) findViewById(R.id.listViewWorkOrder);
		// Added here, before initDataList sets any adapter.
		listView.addFooterView(listFooter);
		mGestureDetector = new GestureDetector(this);
		// With long press disabled, holding a finger still before dragging does not stop the
		// detector from reporting the scroll.
		mGestureDetector.setIsLongpressEnabled(false);
		rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		fankuilayout = (LinearLayout) findViewById(R.id.linearLayoutFeedBack);

		linearLayoutCallPhone = (LinearLayout) findViewById(R.id.linearLayoutCallPhone);
		zhuanpailayout = (LinearLayout) findViewById(R.id.zhuanpailayout);
		zhipailayout = (LinearLayout) findViewById(R.id.zhipailayout);
		jiapailayout = (LinearLayout) findViewById(R.id.jiapailayout);
		tuidanlayout = (LinearLayout) findViewById(R.id.tuidanlayout);
		yuyuelayout = (LinearLayout) findViewById(R.id.linearLayoutWorkOrderReserve);
		gaiyuelayout = (LinearLayout) findViewById(R.id.linearLayoutWorkOrderChangeAppoint);
		linearLayoutWaitInstall = (LinearLayout) findViewById(R.id.linearLayoutWaitInstall);

		// Touches on both layouts go through onTouch into the gesture detector, so the panel can
		// be dragged from either side.
		rightLayout.setOnTouchListener(this);
		mainLayout.setOnTouchListener(this);
		fankuilayout.setOnClickListener(optListener);
		linearLayoutCallPhone.setOnClickListener(optListener);
		resizeLayout();
		this.initSearchView();

		listFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPgDialog = createPgDialog();
				// Nothing is requested once every row is loaded or when the server reported zero
				// rows; the dialog is then created but never shown.
				if (currCount < totalCount && totalCount != 0) {
					mPgDialog.show();
					loadMore = true;
					Log.i(TAG, "list_footer clicked. loadRemoteData request.");
					loadRemoteData(KeyWord, Direction);
					showLoadingBar();
				}
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getChildAt takes an index among the visible children, so the first visible
				// position is subtracted; an off-screen row gives null and its arrow is left
				// alone.
				View child = listView.getChildAt(curSelectedPos - listView.getFirstVisiblePosition());
				Button touch = child != null ? (Button) child.findViewWithTag("1") : null;
				LayoutParams lp = (LayoutParams) mainLayout.getLayoutParams();
				// A negative leftMargin means the panel is at least partly open; tapping any row
				// slides it back by the full panel width.
				if (lp.leftMargin < 0) {
					new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
					if (touch != null)
						touch.setBackgroundResource(R.drawable.arrow2);
					adapter.setState(false);
					adapter.setButtonState(true);
				}
			}
		});
	}

	/**
	 * The search box is added as a list header, which is why selected positions are offset by one.
	 */
	private void initSearchView() {
		LinearLayout searchLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.searchview, null);
		listView.addHeaderView(searchLayout);
		searchView = (SearchView) searchLayout.findViewById(R.id.srv1);
		img_btn = (ImageView) searchLayout.findViewById(R.id.img_btn);
		searchby_img_btn = (ImageView) searchLayout.findViewById(R.id.searchby_img_btn);
		listView.setTextFilterEnabled(true);
		searchView.setOnQueryTextListener(this);
		searchView.setSubmitButtonEnabled(false);
		searchView.setIconifiedByDefault(false);
		searchView.setQueryHint("请输入查询内容");
		// The first entry of the kt search-type array is the default field until a search-by
		// button is pressed.
		searchType = getResources().getStringArray(R.array.searchTypeValue_Kt)[0];
		Log.e(TAG, "默认的搜索：" + searchType);

		img_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button toggles the sort popup: a second tap dismisses it.
				if (null != oPopWindow && oPopWindow.isShowing()) {
					Log.i(TAG, "oPopWindow is about to dismiss.");
					oPopWindow.dismiss();
				} else {
					oPopWindow.showAsDropDown(v);
				}
			}
		});
		searchby_img_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != sPopWindow && sPopWindow.isShowing()) {
					Log.i(TAG, "sPopWindow is about to dismiss.");
					sPopWindow.dismiss();
				} else {
					sPopWindow.showAsDropDown(v);
				}
			}
		});
	}

	/**
	 * Builds the sort-order popup, sized to its content.
	 */
	private void initPopupWindow() {
		View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.orderby_list_popupwindow, null);
		initOrderByOpt(layout);
		oPopWindow = new PopupWindow(layout);
		oPopWindow.setFocusable(true);
		// 调用popupWindow.getHeight()获取到的实际高度为0,原因在于popupWindow的高度在显示之后才会有实际值。
		layout.measure(0, 0);

		// 获取当前屏幕宽度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int widthPixels = metric.widthPixels;
		oPopWindow.setWidth(layout.getMeasuredWidth());
		oPopWindow.setHeight(layout.getMeasuredHeight());
		oPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		// With a background drawable set, outside touches close the popup.
		oPopWindow.setOutsideTouchable(true);
	}

	/**
	 * Builds the search-field popup the same way as the sort popup, with a left-pointing
	 * background.
	 */
	private void initSearchPopupWindow() {
		View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.search_list_popupwindow_kt, null);
		initSearchByOpt(layout);
		sPopWindow = new PopupWindow(layout);
		sPopWindow.setFocusable(true);
		// 调用popupWindow.getHeight()获取到的实际高度为0,原因在于popupWindow的高度在显示之后才会有实际值。
		layout.measure(0, 0);
		// 获取当前屏幕宽度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int widthPixels = metric.widthPixels;
		sPopWindow.setWidth(layout.getMeasuredWidth());
		sPopWindow.setHeight(layout.getMeasuredHeight());
		sPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg_left));
		sPopWindow.setOutsideTouchable(true);
	}

	private void initOrderByOpt(View parent) {
		RadioGroup groups = (RadioGroup) parent.findViewById(R.id.orderby_rg);
		// Any sort choice only resets paging and closes the panel and popup; the next load then
		// starts from page 1.
		groups.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				pageIndex = 1;
				closeRightLayout();
				oPopWindow.dismiss();
			}
		});
	}

	/**
	 * The two buttons behave like a radio pair: the old choice gets the unselected drawable, the
	 * clicked one gets the selected drawable and sets searchType.
	 */
	private void initSearchByOpt(final View parent) {
		final ImageButton accNbr_bt = (ImageButton) parent.findViewById(R.id.busi_nbr);
		final ImageButton workOrderCode_bt = (ImageButton) parent.findViewById(R.id.work_order_code);
		// The account-number button is taken as selected at start.
		searchButtonId = accNbr_bt.getId();
		onButtonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// The query is cleared before the field changes, so old text is not applied to the
				// new field.
				searchView.setQuery("", false);
				closeRightLayout();
				if (-1 < searchButtonId) {
					ImageButton checked = (ImageButton) parent.findViewById(searchButtonId);
					checked.setBackground(getResources().getDrawable(R.drawable.singleselect));
				}
				searchButtonId = paramView.getId();
				if (paramView.getId() == accNbr_bt.getId()) {
					// Account number maps to entry 0 of the Bz search-type array and work order
					// code to entry 2.
					searchType = getResources().getStringArray(R.array.searchTypeValue_Bz)[0];
					paramView.setBackground(getResources().getDrawable(R.drawable.singleselected));
				} else if (paramView.getId() == workOrderCode_bt.getId()) {
					searchType = getResources().getStringArray(R.array.searchTypeValue_Bz)[2];
					paramView.setBackground(getResources().getDrawable(R.drawable.singleselected));
					hideIM(parent);
				}
				sPopWindow.dismiss();
			}

		};
		accNbr_bt.setOnClickListener(onButtonClickListener);
		workOrderCode_bt.setOnClickListener(onButtonClickListener);
	}

	/**
	 * Sizes mainLayout to the screen width and puts rightLayout just past the right edge; for a
	 * 1080-pixel screen and a 300-pixel panel that is leftMargin 1080 and rightMargin -300.
	 */
	private void resizeLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		LayoutParams lp = (LayoutParams) mainLayout.getLayoutParams();
		lp.width = dm.widthPixels;
		mainLayout.setLayoutParams(lp);
		LayoutParams lp1 = (LayoutParams) rightLayout.getLayoutParams();
		lp1.leftMargin = dm.widthPixels;
		lp1.rightMargin = -lp1.width;
		rightLayout.setLayoutParams(lp1);
		Log.d(TAG, "right l.margin = " + lp1.leftMargin);
	}

	/**
	 * keyWord and dir are stored so refreshList and the footer can repeat the same call; the
	 * request itself carries only job, staff and paging values.
	 */
	private void loadRemoteData(String keyWord, String dir) {
		KeyWord = keyWord;
		Direction = dir;
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		if (!isLoading) {
			JSONObject json = new JSONObject();
			// If building the JSON throws, the request is still sent with these empty parameters.
			Map<String, Object> params = Collections.emptyMap();
			try {
				json.put("jobId", SessionManager.getInstance().getCurrentJob().getJobId());
				json.put("staffId", SessionManager.getInstance().getStaffInfo().getStaffId());
				json.put("pageIndex", pageIndex);
				json.put("pageSize", PAGE_SIZE);
				params = ParamHelper.buildJSONParam(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.e(TAG, "请求参数json:" + json.toString());
			// The reply, success or not, arrives in workOrderCallback.
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/kt/workorder/barrier/query", params,
					JSONObject.class, this.workOrderCallback);
		}

	}

	/**
	 * Builds the single callback shared by every page request; it dismisses the progress dialog
	 * before and after parsing.
	 */
	private void initAjaxCallback() {
		this.workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				KtOrderControlActivity.this.parseResult(url, json, status);
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			};
		};
	}

	/**
	 * Turns a reply into rows: JsonResultParser calls onSuccess or onFailure, then the loading
	 * state and the loadMore and resetIndex flags are cleared whichever way it went.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("returnJson", json.toString());
				JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
				// A missing WorkOrderList counts as zero rows.
				int len = workOrderArr == null ? 0 : workOrderArr.length();
				// Only page 1 clears mAlllist; the adapter needs no clearing because initDataList
				// already replaced it.
				if (pageIndex == 1) {// 第一页时重置全部数据列表
					mAlllist.clear();
				}
				if (workOrderArr != null && len != 0) {
					List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);

					for (int i = 0; i < len; i++) {
						JSONObject itemObj = workOrderArr.getJSONObject(i);
						Map<String, String> map_ = new HashMap<String, String>();

						// Each field defaults to "" so the adapter and search never meet a missing
						// key.
						map_.put("OrderID", itemObj.optString("OrderID", ""));
						map_.put("WorkOrderID", itemObj.optString("WorkOrderID", ""));
						map_.put("OrderCode", itemObj.optString("OrderCode", ""));
						map_.put("ServiceName", itemObj.optString("ServiceName", ""));
						map_.put("AccNbr", itemObj.optString("AccNbr", ""));
						map_.put("CustName", itemObj.optString("CustName", ""));
						map_.put("ContactPhone", itemObj.optString("ContactPhone", ""));
						map_.put("Address", itemObj.optString("Address", ""));
						map_.put("AcceptDate", itemObj.optString("AcceptDate", ""));
						map_.put("ExtState", itemObj.optString("ExtState", ""));
						map_.put("WorkOrderCode",
								itemObj.optString("WorkOrderCode", ""));
						map_.put("IsPause", itemObj.optString("IsPause", ""));
						map_.put("BookState", itemObj.optString("BookState", ""));
						map_.put("BokTime", itemObj.optString("BokTime", ""));
						map_.put("OrderClass", "10S");// 固定为10S
						map_.put("AlertState", itemObj.optString("AlertState", ""));
						list.add(map_);
						mAlllist.add(map_);
					}
					// 列表增加list
					adapter.addFromFooter(list);
					// Advanced only when rows arrived, so an empty page is asked for again on the
					// next footer click.
					pageIndex++;// 下次请求页数
				}
				currCount = adapter.getCount();
				totalCount = json.optLong("totalCount", 0);
				// Clamped so the footer never shows more than the total; with 30 rows loaded and
				// totalCount 25 it reads "25/25".
				if (currCount > totalCount) {
					currCount = totalCount;
				}
				tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");
			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
				// A failed first load empties the list, while a failed "load more" keeps the pages
				// already shown.
				if (!loadMore) {
					adapter.removeAllItems();
				}
				tvMsg.setText("更多");
			}

			@Override
			protected void onException(Exception ex) {
				super.onException(ex);
			}
		};

		new JsonCallbackHandler(this) {
			@Override
			protected void onFailure(String url, JSONObject json, AjaxStatus status) {
				super.onFailure(url, json, status);
			}
		}.handle(url, json, status, parser);
		setLodingStatus(false);
		loading(false);
		if (loadMore) {
			loadMore = false;
		}
		if (resetIndex)
			resetIndex = false;
	}

	/**
	 * true hides the footer text and shows the dialog, creating it if needed; false does the
	 * reverse.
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
	 * Cancelling the dialog, for example with back, aborts the pending request through aQuery.
	 */
	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(R.string.loading_and_wait));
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
	 * While a page loads the footer text is hidden; hideLoadingBar shows it again.
	 */
	private void showLoadingBar() {
		tvMsg.setVisibility(View.GONE);
	}

	private void hideLoadingBar() {
		tvMsg.setVisibility(View.VISIBLE);
	}

	/**
	 * Closes the panel and reloads from page 1 with the last sort values.
	 */
	private void refreshList() {
		this.closeRightLayout();
		pageIndex = 1;
		initDataList(KeyWord, Direction);
	}

	/**
	 * Slides the panel shut only when it is open, meaning a negative margin.
	 */
	private void closeRightLayout() {
		LayoutParams lp = (LayoutParams) mainLayout.getLayoutParams();
		if (lp.leftMargin != 0) {
			if (lp.leftMargin < 0)
				new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned screen that reports REFRESH reloads the list from page 1, whatever its
		// request code.
		if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH)
			refreshList();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Moves the panel in steps: params[0] is the total distance and params[1] the signed step, and
	 * each step is published to the main thread.
	 */
	public class SlideMenu extends AsyncTask<Integer, Integer, Void> {
		protected Void doInBackground(Integer... params) {
			if (params.length != 2)
				Log.e(TAG, "error, params must have 2!");

			// Step count rounds up: 300 at 30 gives 10 steps, 310 at 30 gives 11.
			int times = params[0] / Math.abs(params[1]);
			if (params[0] % Math.abs(params[1]) != 0)
				times++;

			for (int i = 0; i < times; i++) {
				// onProgressUpdate 在 main 线程执行
				publishProgress(params[0], params[1], i + 1);
			}

			return null;
		}

		protected void onProgressUpdate(Integer... values) {
			if (values.length != 3)
				Log.e(TAG, "error, values must have 3!");

			// 偏移距离
			int distance = Math.abs(values[1]) * values[2];

			int leftMargin;
			// Each step moves a full SPEED except the last partial one; for 310 at 30, step 11 has
			// delta -20 and moves 30-20=10, making 310 in total.
			int delta = values[0] - distance;
			if (values[1] < 0) {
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

	@Override
	public boolean onDown(MotionEvent e) {
		// Each gesture starts unscrolled, with iLimited recording which side the margin was on.
		bIsScrolling = false;
		mScroll = 0;
		iLimited = 0;
		LayoutParams lp = (LayoutParams) mainLayout.getLayoutParams();
		if (lp.leftMargin > 0)
			iLimited = 1;
		else if (lp.leftMargin < 0)
			iLimited = -1;
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// distanceX is positive when the finger moves left, which opens the panel.
		onScroll(distanceX);
		return false;
	}

	/**
	 * Moves both layouts by the drag distance, clamped so the panel stops fully open or fully
	 * closed.
	 */
	private void onScroll(float distanceX) {
		bIsScrolling = true;
		// 将float转换成int,每次滚动最小单位需要为1
		mScroll = (int) distanceX;

		LayoutParams lp = (LayoutParams) mainLayout.getLayoutParams();
		LayoutParams lpRight = (LayoutParams) rightLayout.getLayoutParams();
		int distance = 0;
		// 左滑动
		if (mScroll > 0) {
			if (lp.leftMargin <= 0) {
				if (iLimited > 0)
					return;

				// Room left to open; with a 300-pixel panel at margin -250 a drag of 80 is cut to
				// 50, ending at -300.
				distance = lpRight.width - Math.abs(lp.leftMargin);
			} else if (lp.leftMargin > 0) {
				distance = lp.leftMargin;
			}

			if (mScroll >= distance)
				mScroll = distance;
		}
		// 右滑动
		else if (mScroll < 0) {
			// Dragging right can only close the panel back to margin 0; at margin 0 or above the
			// drag is cut to 0 and nothing moves.
			if (lp.leftMargin < 0) {
				distance = Math.abs(lp.leftMargin);
			}

			if (mScroll <= -distance)
				mScroll = -distance;
		}

		// 只能从左端滑动出来, -mScroll, 其中mScroll还是按滑动的距离
		if (mScroll != 0) {
			rollLayout(-mScroll);
		}
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap on either layout toggles the panel: open slides it shut by the full width,
		// otherwise it slides open by the full width.
		LayoutParams lp = (LayoutParams) mainLayout.getLayoutParams();
		if (lp.leftMargin < 0)
			new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
		else
			new SlideMenu().execute(rightLayout.getLayoutParams().width, -SPEED);
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Lifting a finger after a drag snaps the panel; the detector still receives the event.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			if (bIsScrolling)
				onRelease();
		}

		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Snaps a half-open panel: beyond half the width it opens the rest, otherwise it closes.
	 */
	private void onRelease() {
		LayoutParams lp = (LayoutParams) mainLayout.getLayoutParams();
		if (lp.leftMargin < 0) {
			// With a 300-pixel panel at margin -200 it opens the remaining 100 in steps of 30, 30,
			// 30 and 10.
			if (Math.abs(lp.leftMargin) > rightLayout.getLayoutParams().width / 2) // open
				new SlideMenu().execute(rightLayout.getLayoutParams().width - Math.abs(lp.leftMargin), -SPEED);
			else
				// close
				new SlideMenu().execute(Math.abs(lp.leftMargin), SPEED);
		}
	}

	/**
	 * Shifts both layouts by margin, changing each rightMargin by the opposite amount so their
	 * widths stay the same.
	 */
	private void rollLayout(int margin) {
		if (!bIsLeft) {
			if (image != null)
				image.setBackgroundResource(R.drawable.arrow2);
			bIsLeft = true;
		}
		if (clickCount > 1)
			prevImage.setBackgroundResource(R.drawable.arrow2);

		LayoutParams lp = (LayoutParams) mainLayout.getLayoutParams();
		lp.leftMargin += margin;
		lp.rightMargin -= margin;
		mainLayout.setLayoutParams(lp);

		LayoutParams lp1 = (LayoutParams) rightLayout.getLayoutParams();
		lp1.leftMargin += margin;
		lp1.rightMargin -= margin;
		rightLayout.setLayoutParams(lp1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open panel and consumes the key; only with the panel closed does it
		// leave the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			LayoutParams lp = (LayoutParams) mainLayout.getLayoutParams();
			if (lp.leftMargin != 0) {
				if (lp.leftMargin < 0) {
					new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
					// Lets the next rollLayout reset the row button's arrow.
					bIsLeft = false;
					return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds the activity weakly so queued messages do not keep a finished activity alive; a
	 * cleared reference drops the message.
	 */
	private static class MyHandler extends Handler {

		private final WeakReference<KtOrderControlActivity> mActivity;

		public MyHandler(KtOrderControlActivity activity) {
			mActivity = new WeakReference<KtOrderControlActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			KtOrderControlActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				// what 1 comes from a row's button: arg1 is the adapter index, obj is that row's
				// Button.
				case 1:
					activity.curSelectedPos = msg.arg1 + 1;
					activity.adapter.setButtonState(false);
					activity.image = (Button) msg.obj;
					// A repeat tap on the same row keeps the previous images and the count
					// unchanged.
					if (activity.prevSelectedPos != activity.curSelectedPos) {
						activity.prevSelectedPos = activity.curSelectedPos;
						activity.prevImage = activity.curImage;
						activity.curImage = activity.image;
						activity.clickCount++;
					}
					activity.initMenus();

					// A tap that ends a drag also snaps the panel.
					if (activity.bIsScrolling)
						activity.onRelease();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Runs a panel action for the row at curSelectedPos: it copies the row's keys into a Bundle,
	 * closes the panel, then opens the matching screen.
	 */
	private View.OnClickListener optListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			Bundle data = new Bundle();
			// A null row, such as the header position, does nothing.
			final Map<String, String> map_ = (Map<String, String>) listView.getAdapter().getItem(curSelectedPos);
			if (map_ == null)
				return;
			data.putSerializable("WorkOrderID", map_.get("WorkOrderID"));
			data.putSerializable("OrderCode", map_.get("OrderCode"));
			data.putSerializable("WorkOrderCode", map_.get("OrderCode"));
			data.putSerializable("OrderID", map_.get("OrderID"));
			data.putSerializable("AccNbr", map_.get("AccNbr"));
			data.putSerializable("OrderClass", map_.get("OrderClass"));
			data.putSerializable("IsPause", map_.get("IsPause"));
			data.putInt("position", curSelectedPos);
			new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
			bIsLeft = false;
			Log.e(TAG, "map_.get(WorkOrderBz.WORK_ORDER_ID_NODE)=" + map_.get("WorkOrderID"));
			switch (v.getId()) {
			case R.id.zhuanpailayout:
				intent = new Intent(KtOrderControlActivity.this, ToSendActivity.class);
				intent.putExtras(data);
				startActivityForResult(intent, TO_SEND_REQUEST);
				break;
			case R.id.zhipailayout:
				intent = new Intent(KtOrderControlActivity.this, AppointActivity.class);
				intent.putExtras(data);
				startActivityForResult(intent, APPOINT_REQUEST);
				break;
			case R.id.jiapailayout:
				intent = new Intent(KtOrderControlActivity.this, DispatchActivity.class);
				intent.putExtras(data);
				startActivityForResult(intent, DISPATCH_REQUEST);
				break;
			case R.id.tuidanlayout:
				intent = new Intent(KtOrderControlActivity.this, CancelOrderKtActivity.class);
				intent.putExtras(data);
				startActivityForResult(intent, CANCEL_ORDER_REQUEST);
				break;
			case R.id.linearLayoutCallPhone:
				// Places a call to the row's ContactPhone directly.
				intent = new Intent(Intent.ACTION_CALL);
				String phoneNumber = map_.get("ContactPhone");
				intent.setData(Uri.parse("tel:" + phoneNumber));
				startActivityForResult(intent, CALL_PHONE_REQUEST);
				break;
			case R.id.linearLayoutWorkOrderReserve:
				intent = new Intent(KtOrderControlActivity.this, AppointOrderKtActivity.class);
				intent.putExtras(data);

				phoneNumber = map_.get("ContactPhone");
				intent.putExtra("ContactPhone", phoneNumber);
				startActivityForResult(intent, RESERVE_REQUEST);
				break;
			case R.id.linearLayoutWorkOrderChangeAppoint:
				intent = new Intent(KtOrderControlActivity.this, ChangeAppointOrderActivity.class);
				intent.putExtras(data);
				intent.putExtra("BokTime", map_.get("BokTime"));
				startActivityForResult(intent, CHANGE_APPOINT_REQUEST);
				break;
			case R.id.linearLayoutFeedBack:
				intent = new Intent(KtOrderControlActivity.this, ReportOrderActivity.class);
				intent.putExtras(data);
				startActivityForResult(intent, FEEDBACK_REQUEST);
				break;
			case R.id.linearLayoutWaitInstall:
				intent = new Intent(KtOrderControlActivity.this, WaitAndDelayOrderKtActivity.class);

				intent.putExtras(data);
				startActivityForResult(intent, OPEN_WAIT_INSTALL_REQUEST);

				break;
			default:
				break;
			}

		}
	};

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		this.closeRightLayout();
		if (mAlllist != null && mAlllist.size() > 0) {
			List<Map<String, String>> obj = searchItem(mAlllist, searchType, newText);
			Log.e(TAG, "===" + obj.toString());
			this.updateLayout(obj);
		}
		// Focus goes back to the search box after the list is rebuilt.
		searchView.requestFocus();
		return false;
	}

	/**
	 * Swaps in a fresh adapter holding only the given rows, or an empty list when there are none;
	 * later footer loads append to this adapter at the current pageIndex.
	 */
	public void updateLayout(List<Map<String, String>> obj) {
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new WorkOrderContorKtListAdapter(this, mAppContext, tmpList, handler, mGestureDetector);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (obj != null && obj.size() > 0) {
			adapter.addFromFooter(obj);
		} else {
			adapter.removeAllItems();
		}
	}
}
