/*
 * An Android screen that lists the current user's open fault work orders, loaded page by page from
 * a server, with local search, local date sorting and a slide-out action menu for the selected
 * order. Each request sends the user name, job id, page index and a page size of 10;
 * workOrderCallback passes the reply to parseResult, which appends the rows to the adapter and to
 * mAlllist. Searching and sorting work only on mAlllist and rebuild the adapter from it. The
 * adapter reports row taps through the handler, which sets curSelectedPos and configures the menu
 * buttons; the buttons open other screens whose results may trigger a full reload.
 */
package com.welvitor.app.ui.workform.revision.bz;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.adapter.workform.revision.bz.PrivateWorkOrderBzListAdapter;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.ui.workform.revision.kt.AppointOrderKtActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ChangeAppointApplyActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ReportOrderActivity;
import com.welvitor.app.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 故障待办工单查询.
 */
@SuppressLint("NewApi")
public class CopyOfWorkOrderQueryFaultBzActivity extends BaseActivity implements GestureDetector.OnGestureListener,View.OnTouchListener,SearchView.OnQueryTextListener{
	
	/**
	 * Log tag for every message written by this screen.
	 */
	private final static String TAG = "WorkOrderQueryFaultBzActivity";
	
	/**
	 * Adapter behind the list; it is replaced, not cleared, on refresh, sort and search, so code
	 * holding the old instance sees stale rows.
	 */
	private PrivateWorkOrderBzListAdapter adapter;
	
	/**
	 * Shared callback for every page request; createPgDialog's cancel listener aborts it.
	 */
	private AjaxCallback<JSONObject> workOrderCallback;
	
	private LinearLayout listFooter;
	/** The list view. */
	private ListView listView;
	
	/**
	 * Next page to request, 1-based. It goes back to 1 on refresh and rises by one only when a
	 * reply holds at least one order.
	 */
	private int pageIndex=1;
	
	/**
	 * Rows asked for per request, sent as pageSize.
	 */
	private static final int PAGE_SIZE=10;
	
	/**
	 * Search field name passed to searchItem, taken from R.array.searchTypeValue_Bz; index 0 by
	 * default, index 2 after the work-order-code option is picked.
	 */
	private String searchType;
	
	/**
	 * Popup with the four sort buttons, toggled by img_btn.
	 */
	private PopupWindow oPopWindow;
	
	/**
	 * Popup that picks the search field, toggled by searchby_img_btn.
	 */
	private PopupWindow sPopWindow;
	
	private Resources res;
	
	/**
	 * Progress dialog for the current request; it is recreated by sortDataList and by footer taps,
	 * and dismissed by the ajax callback and by loading(false).
	 */
	private Dialog mPgDialog;
	
	/** The load more. */
	private boolean loadMore;
	
	/** The tv msg. */
	private TextView tvMsg;
	
	/** The loading. */
	private LinearLayout loading;
	
	/**
	 * True once a horizontal drag has moved the layouts during the current gesture, so a finger
	 * lift or row tap must snap the menu via onRelease.
	 */
	private boolean bIsScrolling = false;
	
	private GestureDetector mGestureDetector;
	
	/**
	 * Horizontal distance of the last scroll event after clamping, in pixels; positive means the
	 * finger moved left.
	 */
	private int mScroll = 0;
	
	/**
	 * Side the main layout was offset to when the gesture began: 1 right, -1 left with the menu
	 * open, 0 closed.
	 */
	private int iLimited = 0;
	
	/**
	 * Arrow image of the most recently tapped row, delivered in the handler message.
	 */
	private ImageView image;
	
	/**
	 * Position of the selected row in listView.getAdapter(), which counts the search header at
	 * position 0.
	 */
	private int curSelectedPos;
	
	/**
	 * False after the menu was closed by an action or the back key; the next rollLayout then
	 * resets the selected row's arrow and sets this back to true.
	 */
	private boolean bIsLeft = true;
	
	/**
	 * Guard that stops loadRemoteData from sending a second request while one is in progress.
	 */
	private boolean isLoading = false;
	
	// 当需要重置pageIndex的时候为true
	private boolean resetIndex = false;
	
	// 功能按钮
	private LinearLayout linearLayoutAccept = null;
	private LinearLayout linearLayoutReply = null;
	private LinearLayout linearLayoutCallPhone = null;
	private LinearLayout linearLayoutFeedBack = null;
	private LinearLayout linearLayoutWorkOrderReserve = null;
	private LinearLayout linearLayoutWorkOrderChangeAppoint = null;
	/**
	 * Action menu panel; resizeLayout parks it just past the right edge of the screen, and
	 * rollLayout moves it together with mainLayout.
	 */
	private LinearLayout rightLayout;
	/**
	 * Screen-wide content layout; a negative left margin means it is shifted left and the menu is
	 * showing.
	 */
	private RelativeLayout mainLayout;
	
	/**
	 * Row count of the adapter after the last successful reply; compared with totalCount to decide
	 * whether the footer may load more.
	 */
	private long currCount = 0;
	private long totalCount = 0;
	
	/** The handler. */
	private Handler  handler = new Handler() {
		  @Override
		  public void handleMessage(Message msg) {  	
			  // Message 1 comes from the adapter when a row is tapped: arg1 is the row index and
			  // obj its arrow image. One is added because the ListView wraps the adapter with the
			  // search header in front. Example: tapping the first order gives arg1 0 and
			  // curSelectedPos 1, which getItem maps back to that order.
			  if (msg.what == 1) {
				  curSelectedPos = msg.arg1+1;
				  image = (ImageView)msg.obj;
				  // Selecting a different row shifts the current arrow to prevImage and counts the
				  // change, so rollLayout can reset the old row's arrow once clickCount passes 1.
				  if (prevSelectedPos != curSelectedPos) {
					  prevSelectedPos = curSelectedPos;
					  prevImage = curImage;
					  curImage = image;
					  clickCount++;
				  }
				  // 设置菜单选项事件
				  initMenus();
				  if (bIsScrolling) { 
					  onRelease();
				  }
			  }
			  // Passed on to the default Handler behaviour after the tap is handled.
			  super.handleMessage(msg);
		  }
	};
	
	/**
	 * Arrow of the row selected before the current one; rollLayout resets it only when clickCount
	 * is above 1.
	 */
	private ImageView prevImage = null;
	private ImageView curImage = null;
	private int clickCount = 0;
	/**
	 * Last row position seen by the handler; -1 so that the first tap always counts as a new
	 * selection.
	 */
	private int prevSelectedPos = -1;
	
	/** The search view. */
	private SearchView searchView;
	
	/** The img_btn. */
	private ImageView img_btn;
	
	/** The serchby_img_btn. */
	private ImageView searchby_img_btn;
	
	/** The all list. */
	private List<Map<String, String>> mAlllist;
	
	/** The on button click listener. */
	View.OnClickListener onButtonClickListener=null;
	
	/** The on order click listener. */
	View.OnClickListener onOrderClickListener=null;
	
	/**
	 * Sort button that is highlighted now, stored as its view id, a comma and ASC or DESC; it
	 * starts on the book-time descending button.
	 */
	private String directButton = "";
	
	/**
	 * View id of the highlighted search-type button, so its check mark can be cleared when another
	 * one is picked.
	 */
	private int searchButtonId = -1;
	
	/** The title name. */
	private static final String mTitleName = "故障待办";
	
	// 请求码
	private static final int OPEN_REPLY_ORDER_REQUEST = 232;
	private static final int OPEN_ACCEPT_ORDER_REQUEST = 235;
	private static final int OPEN_CALL_PHONE_REQUEST = 236;
	private static final int OPEN_ORDER_RESERVE_REQUEST = 240;
	private static final int OPEN_ORDER_CHANGEAPPOINT_REQUEST = 242;
	private static final int OPEN_ORDER_FEEDBACK_REQUEST = 243;
	/**
	 * Pixels moved per SlideMenu step; a positive value slides right (closing the menu) and a
	 * negative value slides left (opening it).
	 */
	private static final int SPEED = 30;
	
	/**
	 * Shared by every menu button. It reads the selected row through the list's wrapping adapter,
	 * puts its WorkOrderID, WorkOrderCode and position into a bundle, slides the menu closed, then
	 * starts the screen for the tapped button with its own request code.
	 */
	private View.OnClickListener optListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Bundle data = new Bundle();
			@SuppressWarnings("unchecked")
			Map<String, String> item = (Map<String, String>) listView.getAdapter().getItem(curSelectedPos);
			Log.e(TAG, "f==" + item);
			data.putSerializable("WorkOrderID", item.get("WorkOrderID"));
			data.putSerializable("WorkOrderCode", item.get("WorkOrderCode"));
			data.putInt("position", curSelectedPos);
			// Closes the menu by sliding right by its full width; clearing bIsLeft makes the next
			// rollLayout reset the selected arrow.
			new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
			bIsLeft = false;
			switch (v.getId()) {
				case R.id.linearLayoutReplyOrder: {
					Intent intentReply = new Intent(CopyOfWorkOrderQueryFaultBzActivity.this,ReplyOrderFaultBzActivity.class);
					intentReply.putExtras(data);
					String alertState = item.get("AlertState");
					intentReply.putExtra("AlertState", alertState);
					intentReply.putExtra("FaultKind", item.get("FaultKind"));
					startActivityForResult(intentReply, OPEN_REPLY_ORDER_REQUEST);
					break;
				}
				case R.id.linearLayoutCallPhone: {
					// ACTION_CALL dials at once rather than showing the dialer, using the row's
					// CustLinkPhone.
					Intent intentCallPhone = new Intent(Intent.ACTION_CALL);
					String phoneNumber = item.get("CustLinkPhone");
					intentCallPhone.setData(Uri.parse("tel:" + phoneNumber));
					startActivityForResult(intentCallPhone, OPEN_CALL_PHONE_REQUEST);
					break;
				}
				case R.id.linearLayoutAcceptOrder: {
					Intent intentAccept = new Intent(CopyOfWorkOrderQueryFaultBzActivity.this,AcceptOrderFaultBzActivity.class);
					intentAccept.putExtras(data);
					startActivityForResult(intentAccept, OPEN_ACCEPT_ORDER_REQUEST);
					break;
				}
				case R.id.linearLayoutWorkOrderReserve: {
					Intent intentReserve = new Intent(CopyOfWorkOrderQueryFaultBzActivity.this, AppointOrderKtActivity.class);
					intentReserve.putExtras(data);
					intentReserve.putExtra("ContactPhone", item.get("CustLinkPhone"));
					intentReserve.putExtra("AccNbr", item.get("AccNbr"));
					startActivityForResult(intentReserve, OPEN_ORDER_RESERVE_REQUEST);
					break;
				}
				case R.id.linearLayoutWorkOrderChangeAppoint: {
					Intent intentChangeAppoint = new Intent(CopyOfWorkOrderQueryFaultBzActivity.this, ChangeAppointApplyActivity.class);
					intentChangeAppoint.putExtras(data);
					intentChangeAppoint.putExtra("BokTime", item.get("BokTime"));
					intentChangeAppoint.putExtra("OrderClass", "1SA");
					startActivityForResult(intentChangeAppoint, OPEN_ORDER_CHANGEAPPOINT_REQUEST);
					break;
				}
				case R.id.linearLayoutFeedBack: {
					Intent intentFeedBack = new Intent(CopyOfWorkOrderQueryFaultBzActivity.this,ReportOrderActivity.class);
					intentFeedBack.putExtras(data);
					intentFeedBack.putExtra("OrderClass", "1SA");
					startActivityForResult(intentFeedBack, OPEN_ORDER_FEEDBACK_REQUEST);
					break;
				}
			}
		}
	};
	
	/* (non-Javadoc)
	 * @see com.welvitor.app.ui.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup order matters: the callback must exist before the first request, controls and the
		// gesture detector before the adapter that receives them, and the popups before their
		// toggle buttons are tapped.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_pnet_workform_private_query_bz);
		res = getResources();
		showSupportActionBar(mTitleName, true, true);
		// The refresh button sits in the custom action bar view installed by showSupportActionBar.
		ImageButton ibtnRefresh = (ImageButton) getActionBar().getCustomView().findViewById(R.id.right_btn);
		ibtnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshList();
			}
		});
		initAjaxCallback();
		initControls();
		initPopupWindow();
		initSearchPopupWindow();
		// The no-argument overload does not sort; it installs an empty adapter and requests page
		// 1.
		sortDataList();
	}
	
	/**
	 * Closes an open menu, then reloads from the first page.
	 */
	private void refreshList() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		// Only a negative margin means the menu is open; a slide right by its full width hides it.
		if (lp.leftMargin != 0 && lp.leftMargin < 0) {
			new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
		} 
		pageIndex=1;
		sortDataList();
	}
	
	/**
	 * Starts a fresh load: a new empty adapter is set before the request, so the reply's rows land
	 * in an empty list.
	 */
	private void sortDataList() {
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new PrivateWorkOrderBzListAdapter(this,
				mAppContext, tmpList, handler, mGestureDetector);
		listView.setAdapter(adapter);
		mPgDialog = createPgDialog();
		mPgDialog.show();
		loadRemoteData();
	}
	
	private void initAjaxCallback() {
		// Runs on each server reply; parsing comes first so the list is filled before the progress
		// dialog goes away.
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json , AjaxStatus status){
				parseResult(url, json, status);
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();			
				}	
			}
		};
	}
	
	/**
	 * Turns one reply into list rows and footer text; JsonCallbackHandler selects which parser
	 * branch runs, after which the loading flag and indicators are always cleared.
	 */
	private void parseResult(String url,
			JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(mAppContext) {
			@Override
			protected void onException(Exception ex) {
				super.onException(ex);
			}
			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
				// A failed first page leaves an empty list, while a failed later page keeps the
				// rows already shown.
				if (pageIndex == 1) {
					adapter.removeAllItems();
				}
				tvMsg.setText("更多");
			}
			
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e(TAG, json.toString());
				JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
				// A missing or empty WorkOrderList adds nothing and leaves pageIndex unchanged, so
				// the next footer tap asks for the same page again.
				int len = workOrderArr == null ? 0 : workOrderArr.length();
				if (workOrderArr != null && len != 0) {
					// Incremented before inputListData, which relies on it: a value of 2 there
					// means this batch was page 1.
					pageIndex=pageIndex+1;
					List<Map<String,String>> list = new ArrayList<Map<String, String>>(len);
					for (int i = 0; i < len; i++) {
						JSONObject itemObj = workOrderArr.getJSONObject(i);	
						Map<String,String> item = new HashMap<String, String>();
						// Every field defaults to an empty string, so the adapter, menus and sort
						// read strings rather than JSON nulls.
						item.put("WorkOrderID", itemObj.optString("WorkOrderID", ""));
						item.put("WorkOrderCode", itemObj.optString("WorkOrderCode", ""));
						item.put("ProfType", itemObj.optString("ProfType", ""));
						item.put("AccNbr", itemObj.optString("AccNbr", ""));
						item.put("CustLinkPerson", itemObj.optString("CustLinkPerson", ""));
						item.put("CustLinkPhone", itemObj.optString("CustLinkPhone", ""));
						item.put("Address", itemObj.optString("Address", ""));
						item.put("BokTime", itemObj.optString("BokTime", ""));
						item.put("FaultPhenomenaComment", itemObj.optString("FaultPhenomenaComment", ""));
						item.put("OrderTitle", itemObj.optString("OrderTitle", ""));
						item.put("WorkOrderState", itemObj.optString("WorkOrderState", ""));
						item.put("OrderState", itemObj.optString("OrderState", ""));
						item.put("FirstDealTime", itemObj.optString("FirstDealTime", ""));
						item.put("AlertState", itemObj.optString("AlertState", ""));
						item.put("BookState", itemObj.optString("BookState", ""));
						item.put("FaultKind", itemObj.optString("FaultKind", ""));
						list.add(item);
					}
					inputListData(list);
				}
				// Footer shows loaded versus server total; for example 20 rows with a totalCount
				// of 35 shows 20/35, and the footer will still load more.
				currCount = adapter.getCount();
				totalCount = json.optLong("totalCount", 0);
				tvMsg.setText("当前("+currCount+"/"+totalCount+") 更多");
				resetIndex = false;
			}
		};
		new JsonCallbackHandler(this){
			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {
				super.onFailure(url, json, status);
			}
		}.handle(url, json, status, parser);
		// Runs on both success and failure, reopening loadRemoteData for the next request.
		setLodingStatus(false);
		loading(false);
	}
	
	/**
	 * Inits the controls.
	 */
	private void initControls() {
		// Header and footer are added here, before any adapter is set; older platform versions
		// require that order.
		listView = (ListView) findViewById(R.id.listViewWorkOrder);
		listFooter = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		
		// 更多 loading
		tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
		loading = (LinearLayout) listFooter.findViewById(R.id.loading);
		listView.addFooterView(listFooter);
		initSearchView();
		
		// Loads the next page only while fewer rows are shown than the server reported: at 10 of
		// 35 it requests, at 35 of 35 or with a total of 0 it does nothing.
		listFooter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPgDialog = createPgDialog();
				if (currCount < totalCount && totalCount != 0) {
					mPgDialog.show();
					loadMore = true;
					Log.i(TAG, "list_footer clicked. loadRemoteData request.");
					loadRemoteData();
					showLoadingBar();
				}
			}
		});
		
		rightLayout = (LinearLayout)findViewById(R.id.rightLayout);
		mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
		
		// 按钮
		linearLayoutAccept = (LinearLayout) findViewById(R.id.linearLayoutAcceptOrder);
		linearLayoutReply = (LinearLayout) findViewById(R.id.linearLayoutReplyOrder);
		linearLayoutFeedBack = (LinearLayout) findViewById(R.id.linearLayoutFeedBack);
		linearLayoutCallPhone = (LinearLayout) findViewById(R.id.linearLayoutCallPhone);
		linearLayoutWorkOrderReserve = (LinearLayout) findViewById(R.id.linearLayoutWorkOrderReserve);
		linearLayoutWorkOrderChangeAppoint = (LinearLayout) findViewById(R.id.linearLayoutWorkOrderChangeAppoint);
		// Both panels send touches through onTouch to the gesture detector, which drives the menu
		// drag.
		rightLayout.setOnTouchListener(this);
		mainLayout.setOnTouchListener(this);
		
		mGestureDetector = new GestureDetector(this);
		// With long press off, holding a finger still yields scroll events, so a slow drag keeps
		// moving the menu.
		mGestureDetector.setIsLongpressEnabled(false);
		// Needs mainLayout and rightLayout, so it runs after they are looked up.
		resizeLayout();
	}
	
	/**
	 * Inflates the search bar as the list header, which is why row positions from the wrapping
	 * adapter are offset by one.
	 */
	private void initSearchView(){
		LinearLayout searchLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.searchview, null);
		listView.addHeaderView(searchLayout);
		searchView = (SearchView)searchLayout.findViewById(R.id.srv1);
		img_btn = (ImageView)searchLayout.findViewById(R.id.img_btn);
		searchby_img_btn = (ImageView)searchLayout.findViewById(R.id.searchby_img_btn);
		listView.setTextFilterEnabled(true);
		searchView.setOnQueryTextListener(this);
		searchView.setSubmitButtonEnabled(false);//设置是否显示搜索框展开时的提交按钮
		searchView.setIconifiedByDefault(false);
		searchView.setQueryHint("请输入查询内容");
		// Default search field, the same value the account-number option sets.
		searchType = getResources().getStringArray(R.array.searchTypeValue_Bz)[0];
		Log.e(TAG, "默认的搜索：" + searchType);
		
		// Toggles the sort popup: a tap while it shows closes it, otherwise it drops down under
		// the button.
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
	 * Configures the menu for the row at curSelectedPos. Feedback and call are always wired; state
	 * N shows only accept, any other state shows reply and either reserve or, when BookState is 1,
	 * change appointment. A null row leaves visibility as it was.
	 */
	protected void initMenus() {
		// 功能按钮
		if (listView != null && listView.getAdapter() != null) {
			@SuppressWarnings("unchecked")
			Map<String, String> item = (Map<String, String>) listView.getAdapter().getItem(curSelectedPos);
			Log.e(TAG, "gg==" + listView.getAdapter().getCount() +" --- "+listView.getAdapter());
			Log.e(TAG, "g==" + item);
			Log.d(TAG, "" + curSelectedPos);
			
			linearLayoutFeedBack.setOnClickListener(optListener);
			linearLayoutCallPhone.setOnClickListener(optListener);
			
			if (item != null) {
				String flag = item.get("WorkOrderState");
				if (flag != null && flag.equals("N")) {
					linearLayoutAccept.setOnClickListener(optListener);
					linearLayoutWorkOrderReserve.setVisibility(View.GONE);
					linearLayoutWorkOrderChangeAppoint.setVisibility(View.GONE);
					linearLayoutReply.setVisibility(View.GONE);
					linearLayoutAccept.setVisibility(View.VISIBLE);
				} else {
					if (item != null) {
						String BookState = item.get("BookState");
						if ("1".equals(BookState)) {
							linearLayoutWorkOrderReserve.setVisibility(View.GONE);
							linearLayoutWorkOrderChangeAppoint.setVisibility(View.VISIBLE);
							linearLayoutWorkOrderChangeAppoint.setOnClickListener(optListener);
						} else {
							linearLayoutWorkOrderReserve.setOnClickListener(optListener);
							linearLayoutWorkOrderChangeAppoint.setVisibility(View.GONE);
							linearLayoutWorkOrderReserve.setVisibility(View.VISIBLE);
						}
					}
					linearLayoutReply.setOnClickListener(optListener);
					linearLayoutReply.setVisibility(View.VISIBLE);
					linearLayoutAccept.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Inits the pop window.
	 */
	private void initPopupWindow() {
		LayoutInflater lay = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         
		//显示排序选择框弹出窗口
		View layout = lay.inflate(R.layout.orderby_list_popupwindow,null);
			
		initOrderByOpt(layout);
			
		oPopWindow=new PopupWindow(layout);
		oPopWindow.setFocusable(true);
		// Measuring with UNSPECIFIED gives the layout's natural size, which becomes the popup size
		// because no window exists yet to size it.
		layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int widthPixels= metric.widthPixels;
		oPopWindow.setWidth(layout.getMeasuredWidth());
		oPopWindow.setHeight(layout.getMeasuredHeight());
		// A background is set along with outside-touchable so that taps outside close the popup.
		oPopWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
		oPopWindow.setOutsideTouchable(true);
	}
	
	
	/**
	 * Inits the pop window.
	 */
	private void initSearchPopupWindow() {
		LayoutInflater lay = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         
		//显示调度搜索弹出框
		View layout = lay.inflate(R.layout.search_list_popupwindow,null);
			
		initSearchByOpt(layout);
			
		sPopWindow=new PopupWindow(layout);
		sPopWindow.setFocusable(true);
		layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int widthPixels= metric.widthPixels;
		sPopWindow.setWidth(layout.getMeasuredWidth());
		sPopWindow.setHeight(layout.getMeasuredHeight());
		sPopWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
		sPopWindow.setOutsideTouchable(true);
	}
	
	/**
	 * Wires the four sort buttons. A tap clears the search text, closes the menu, resets the
	 * previously highlighted button, sorts mAlllist by BokTime or FirstDealTime in the chosen
	 * direction, highlights the tapped button, records it in directButton and shows the whole
	 * sorted list.
	 */
	private void initOrderByOpt(final View parent) {
		ImageButton booktime_acs = (ImageButton)parent.findViewById(R.id.booktime_acs);
		ImageButton accept_time_acs = (ImageButton)parent.findViewById(R.id.accept_time_acs);
		ImageButton booktime_desc = (ImageButton)parent.findViewById(R.id.booktime_desc);
		ImageButton accept_time_desc = (ImageButton)parent.findViewById(R.id.accept_time_desc);
		 
		directButton = booktime_desc.getId() + ",DESC";
		
		onOrderClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				searchView.setQuery("", false);
				closeRightLayout();
				if (directButton != null && !"".equals(directButton)) {
					// directButton holds the id before the comma and the direction after it, which
					// picks the matching unselected drawable.
					int id = Integer.parseInt(directButton.split(",")[0]); 
					ImageButton selected = (ImageButton)parent.findViewById(id);
					if ("ASC".equals(directButton.split(",")[1])) {
						selected.setBackground(getResources().getDrawable(R.drawable.asc_unselected));
					} else {
						selected.setBackground(getResources().getDrawable(R.drawable.desc_unselected));
					}
				} 
				
				if (view.getId()==booktime_acs.getId()){
					sortDataList("BokTime", "ASC");
					view.setBackground(getResources().getDrawable(R.drawable.asc_selected));
					directButton = view.getId() + ",ASC";
				} else if (view.getId()==accept_time_acs.getId()){
					sortDataList("FirstDealTime", "ASC");
					view.setBackground(getResources().getDrawable(R.drawable.asc_selected));
					directButton = view.getId() + ",ASC";
				} else if(view.getId()==booktime_desc.getId()) {
					sortDataList("BokTime", "DESC");
					view.setBackground(getResources().getDrawable(R.drawable.desc_selected));
					directButton = view.getId() + ",DESC";
				} else if(view.getId()==accept_time_desc.getId()) {
					sortDataList("FirstDealTime", "DESC");
					view.setBackground(getResources().getDrawable(R.drawable.desc_selected));
					directButton = view.getId() + ",DESC";
				}
				oPopWindow.dismiss();
				// Rebuilds the adapter from the full list, so any active search filter is dropped.
				updateLayout(mAlllist);
			}
		}; 
		
		booktime_acs.setOnClickListener(onOrderClickListener);
		accept_time_acs.setOnClickListener(onOrderClickListener);
		booktime_desc.setOnClickListener(onOrderClickListener);
		accept_time_desc.setOnClickListener(onOrderClickListener);
	}
	
	/**
	 * Wires the two search-field buttons: the old check mark is cleared, the tapped one is checked
	 * and searchType is set from the string array. The search text is cleared first because it was
	 * typed for the previous field.
	 */
	private void initSearchByOpt(final View parent) {
		ImageButton accNbr_bt = (ImageButton)parent.findViewById(R.id.busi_nbr);
		ImageButton workOrderCode_bt = (ImageButton)parent.findViewById(R.id.work_order_code);
		
		searchButtonId = accNbr_bt.getId();
		
		onButtonClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				searchView.setQuery("", false);
				closeRightLayout();
				
				// Ids are non-negative, so -1 means no button was checked before.
				if (-1 < searchButtonId) {
					ImageButton checked = (ImageButton)parent.findViewById(searchButtonId);
					checked.setBackground(getResources().getDrawable(R.drawable.singleselect));
				} 
				
				searchButtonId = view.getId();
				
				if (view.getId()==accNbr_bt.getId()){
					searchType = getResources().getStringArray(R.array.searchTypeValue_Bz)[0];
					view.setBackground(getResources().getDrawable(R.drawable.singleselected));
				} else if(view.getId()==workOrderCode_bt.getId()) {
					searchType = getResources().getStringArray(R.array.searchTypeValue_Bz)[2];
					view.setBackground(getResources().getDrawable(R.drawable.singleselected));
					// Only the work-order-code choice calls hideIM with the popup view.
					hideIM(parent);
				}
				
				sPopWindow.dismiss();
			}
		}; 
		
		accNbr_bt.setOnClickListener(onButtonClickListener);
		workOrderCode_bt.setOnClickListener(onButtonClickListener);
	}
	
	/**
	 * Input list data.
	 *
	 * @param list the list
	 */
	private void inputListData(final List<Map<String, String>> list) {
		
		if (resetIndex) {
			initAdapter();
			setListAdapter();
		} 
		
		adapter.addFromFooter(list);
		// mAlllist starts over when none exists, when resetIndex is set, or when pageIndex is 2,
		// meaning this batch is page 1 after onSuccess's increment; later pages are added to the
		// end.
		if (mAlllist == null || resetIndex || pageIndex == 2) {
			mAlllist = new ArrayList<Map<String, String>>();
		}
		mAlllist.addAll(list);
		
	}
	
	/**
	 * Inits the adapter.
	 */
	private void initAdapter() {
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new PrivateWorkOrderBzListAdapter(this,
				mAppContext, tmpList, handler, mGestureDetector);
	}
	
	/**
	 * Sets the list adapter.
	 */
	private void setListAdapter() {
		listView.setAdapter(adapter);
	}
	
	/**
	 * Load remote data.
	 */
	private void loadRemoteData() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		// Ignored while another request is in flight; the flag is cleared in parseResult after the
		// reply.
		if (!isLoading) {
			setLodingStatus(true);
			loading(true);
			
			JSONObject json = new JSONObject();
			Map<String, Object> params = null;
			final String ACTION = "/api/client/xj/bz/faultorder/private/page";
			try {
				json.put("username",
						SessionManager.getInstance().getUsername());
				json.put("jobId", SessionManager.getInstance()
						.getCurrentJob().getJobId());
				// Paging sent to the server: pageIndex is 1-based and PAGE_SIZE is 10, so page 3
				// asks for rows 21 to 30.
				json.put("pageIndex", pageIndex);
				json.put("pageSize", PAGE_SIZE);
				params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE"
						+ ACTION, json);
			} catch (JSONException e) {
				e.printStackTrace();
				setLodingStatus(false);
				loading(false);				
			}
			// aQuery sends the request and later calls workOrderCallback, which leads to
			// parseResult.
			aQuery.ajax("http://203.0.113.10:7003/MOBILE" + ACTION, params,
					JSONObject.class, workOrderCallback);
	
		}	
	}
	
	/**
	 * Creates the pg dialog.
	 */
	private Dialog createPgDialog(){		
		// Each call builds a new dialog; cancelling it aborts the shared callback's request.
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(R.string.loading_and_wait));
		// 终止数据加载
        mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            	workOrderCallback .abort();
                dialog.dismiss();
            }
        });
        return mPgDialog;
	}
	
	/**
	 * Sets the loding status.
	 *
	 * @param isLoading the new loding status
	 */
	private synchronized void setLodingStatus(boolean isLoading){
		this.isLoading = isLoading;
	}
	
	/**
	 * Show loading bar.
	 */
	private void showLoadingBar() {
		loading.setVisibility(View.VISIBLE);
		tvMsg.setVisibility(View.GONE);
	}

	/**
	 * Hide loading bar.
	 */
	private void hideLoadingBar() {
		loading.setVisibility(View.GONE);
		tvMsg.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Loading.
	 *
	 * @param flag the flag
	 */
	private void loading(boolean flag){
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
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (OPEN_REPLY_ORDER_REQUEST == requestCode) {
			if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
				//调用回复操作，刷新整个列表
				refreshList();
			}
		} else if (OPEN_ORDER_RESERVE_REQUEST == requestCode) {
			if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
				//刷新整个列表
				refreshList();
			}
		} else if (OPEN_ACCEPT_ORDER_REQUEST == requestCode) {
			if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
				// The accept screen is expected to return the position it was given; -1 means none
				// came back and nothing changes.
				int position = data.getIntExtra("position", -1);
				if (position != -1) {
					//完成受理操作
					adapter.setAccepted(position, "2");
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}		
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (MotionEvent.ACTION_UP == event.getAction()) {
			if (bIsScrolling) {
				onRelease();
			}
		}
		return mGestureDetector.onTouchEvent(event);
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		bIsScrolling = false;
		mScroll = 0;
		iLimited = 0;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		if (lp.leftMargin > 0) {
			iLimited = 1;
		} else if (lp.leftMargin < 0) {
			iLimited = -1;
		}
		
		// Returning true claims the gesture so the detector will report the following scrolls.
		return true;
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// distanceX is the previous x minus the current x, so it is positive when the finger moves
		// left.
		onScroll(distanceX);
		return false;
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
	 */
	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		if (lp.leftMargin < 0) {
			new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
		} else {
			new SlideMenu().execute(rightLayout.getLayoutParams().width, -SPEED);
		}
		
		return true;
	}
	
	/**
	 * Moves both panels by distance pixels, negative meaning left, changing left and right margins
	 * in opposite directions so their widths stay the same. Before moving, the selected row's
	 * arrow is reset after a menu close, and the previous row's arrow after a change of selection.
	 */
	private void rollLayout(int distance) {
		if (!bIsLeft) {
			image.setImageResource(R.drawable.arrow2);
			bIsLeft = true;
		}
		if (clickCount > 1) {
			prevImage.setImageResource(R.drawable.arrow2);
		}
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		lp.leftMargin = lp.leftMargin + distance;
		lp.rightMargin = lp.rightMargin - distance;
		mainLayout.setLayoutParams(lp);
		
		RelativeLayout.LayoutParams rightLp = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
		rightLp.leftMargin = rightLp.leftMargin + distance;
		rightLp.rightMargin = rightLp.rightMargin - distance;
		rightLayout.setLayoutParams(rightLp);
	}
	
	/**
	 * Turns one scroll step into a clamped layout shift. A left swipe opens the menu but stops at
	 * its width; a right swipe closes it but stops at margin 0. Example with a 300 pixel menu at
	 * margin -250 and distanceX 80: only 50 remain, so rollLayout(-50) brings the margin to -300.
	 */
	private void onScroll(float distanceX) {
		bIsScrolling = true;
		mScroll = (int) distanceX;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
		int distance = 0;
		if (mScroll > 0) {
			if (lp.leftMargin <= 0) {
				// A gesture that began with the content shifted right may not pull the menu open.
				if (iLimited > 0) {
					return;
				}
				distance = lpRight.width - Math.abs(lp.leftMargin);
			} else if (lp.leftMargin > 0) {
				distance = lp.leftMargin;
			}
			
			if (mScroll >= distance) {
				mScroll = distance;
			}
		} else if (mScroll < 0) {
			// With the menu closed distance stays 0, so a right swipe is clamped to no movement.
			if (lp.leftMargin < 0) {
				distance = Math.abs(lp.leftMargin);
			}
			
			if (mScroll <= -distance) {
				mScroll = -distance;
			}
		}
		
		if (mScroll != 0) {
			rollLayout(-mScroll);
		}
	}
	
	/**
	 * Snaps a partly open menu: more than half open finishes opening, otherwise it springs back.
	 * Example with a 300 pixel menu: at -200, 200 exceeds 150 so it slides 100 further left; at
	 * -100 it slides 100 back right.
	 */
	private void onRelease() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		if (lp.leftMargin < 0) {
			if(Math.abs(lp.leftMargin) > rightLayout.getLayoutParams().width / 2) {
				new SlideMenu().execute(rightLayout.getLayoutParams().width - Math.abs(lp.leftMargin), -SPEED);
			} else {
				// 弹回
				new SlideMenu().execute(Math.abs(lp.leftMargin), SPEED);
			} 
		}
	}
	
	/**
	 * Animates the panels in steps of |speed| pixels: the background loop only publishes step
	 * numbers, and each step moves the views on the UI thread through onProgressUpdate. Params are
	 * total pixels and signed speed.
	 */
	public class SlideMenu extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			if (params.length != 2) {
				Log.e(TAG, "error, params must have 2!");
			}
			// Rounds the step count up so a remainder still gets a step: 100 pixels at speed 30
			// gives 3 plus 1, so 4 steps.
			int times = params[0] / Math.abs(params[1]);
			if (params[0] % Math.abs(params[1]) != 0) {
				times += 1;
			}
			for (int i = 0; i < times; i++) {
				publishProgress(params[0], params[1], i+1);
			}
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (values.length != 3) {
				Log.e(TAG, "error, values must have 3!");
			}
			// left is what remains after step values[2]; full steps move by speed and the final
			// step moves only the rest. For 100 at -30: -30, -30, -30, then left is -20 so the
			// last move is -10, for -100 in all.
			int tmp = Math.abs(values[1])*values[2];
			int left = values[0] - tmp;
			int distance;
			if (values[1] < 0) {
				if (left > 0) {
					distance = values[1];
				} else {
					distance = -(Math.abs(values[1])-Math.abs(left));
				}
			} else {
				if (left > 0) {
					distance = values[1];
				} else {
					distance = Math.abs(values[1])-Math.abs(left);
				}
			}
			rollLayout(distance);
		}
	}
	
	/**
	 * Makes the content exactly screen wide and parks the menu just past the right edge, with left
	 * margin at screen width and right margin at minus its width, so both can slide together.
	 */
	private void resizeLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		lp.width = dm.widthPixels;
		mainLayout.setLayoutParams(lp);
		RelativeLayout.LayoutParams rightLp = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
		rightLp.leftMargin = dm.widthPixels;
		rightLp.rightMargin = -rightLp.width;
		rightLayout.setLayoutParams(rightLp);
		Log.d(TAG, "right l.margin = " + rightLp.leftMargin);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the menu open closes it and consumes the key; otherwise, and for repeats, the
		// default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
				if (lp.leftMargin != 0) {
					if (lp.leftMargin < 0) {
						new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
						bIsLeft = false;
						return true;
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onQueryTextChange(String query) {
		if (mAlllist != null && mAlllist.size()>0) {
			List<Map<String, String>> searchresultlist = searchItem(mAlllist, searchType,query);

			Log.e(TAG, "===" + searchresultlist.toString());
			updateLayout(searchresultlist);
		}
		// Focus goes back to the search field after the list adapter has been replaced.
		searchView.requestFocus();
		return false;
	}
	
	/**
	 * Replaces the adapter with a new one holding the given rows, or an empty one for null or
	 * empty input; mAlllist itself is left unchanged.
	 */
	public void updateLayout(List<Map<String, String>> obj) {
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new PrivateWorkOrderBzListAdapter(this,
				mAppContext, tmpList, handler, mGestureDetector);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (obj != null && obj.size() > 0) {
			adapter.addFromFooter(obj);
		} else {
			adapter.removeAllItems();
		}
	}
	
	/**
	 * Slides the menu shut if it is open, used before sorting and search-field changes.
	 */
	private void closeRightLayout() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		if (lp.leftMargin != 0) {
			if (lp.leftMargin < 0) {
				new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
			}
		}
	}
	
	/**
	 * Sorts mAlllist in place by the date in the keyword field, read as yyyy-MM-dd HH:mm:ss; DESC
	 * puts the latest first and any other direction the earliest first.
	 */
	private void sortDataList(final String keyword, final String direction) {
		// 尚未加载数据时无需排序
		if (mAlllist == null) {
			return;
		}
		Collections.sort(mAlllist, new Comparator<Map<String,String>>() {
			@Override
			public int compare(Map<String, String> o1, Map<String, String> o2) {
				Date date1 = DateUtils.getDate(o1.get(keyword), "yyyy-MM-dd HH:mm:ss");
				Date date2 = DateUtils.getDate(o2.get(keyword), "yyyy-MM-dd HH:mm:ss");
				if ("DESC".equals(direction)) {
					return date2.compareTo(date1);
				} else {
					return date1.compareTo(date2);
				}
			}
		});
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}
}
