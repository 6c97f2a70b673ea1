/*
 * Shows a paged list of fault work orders fetched from a server, with local filtering through a
 * search box, a sort popup and a slide-out action panel for the chosen row. loadRemoteData posts
 * the user, job, KeyWord (the sort field), Direction, pageIndex and PAGE_SIZE, and
 * workOrderCallback hands the reply to parseResult. parseResult turns each order into a string
 * map, adds it to both the adapter and mAlllist, and advances pageIndex. The footer asks for the
 * next page until currCount reaches totalCount, while refresh and sort changes restart at page 1.
 * Gesture callbacks and the SlideMenu task shift mainLayout and rightLayout margins together, and
 * the panel actions use curSelectedPos, which MyHandler sets from messages posted by the adapter.
 */
package com.welvitor.app.ui.workform.revision.bz;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.actionbarsherlock.widget.SearchView.OnQueryTextListener;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.adapter.workform.revision.bz.WorkOrderBzListAdapter;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.ui.workform.revision.publiccontrol.ReportOrderActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 故障待办(公有)列表页面，查看服务器返回的工单数据。
 */
@SuppressLint("NewApi")
public class PublicWorkOrderQueryBzActivity extends BaseActivity implements OnGestureListener,
        OnTouchListener, OnQueryTextListener {

    private static final String TAG = "PublicWorkOrderQueryBzActivity";

    /** 检索数据的关键字 */
    private String KeyWord;

    /** 检索数据的排序方式 */
    private String Direction;

    /** 服务器起始位置 */
    private int pageIndex = 1;

    /**
     * Sent as pageSize with every request; pageIndex counts pages of this size.
     */
    private static final int PAGE_SIZE = 10;

    private static final String mTitleName = "故障待办(公有)";

    /**
     * Set by onScroll and cleared by onDown; while true, a finger lift in onTouch or a row message
     * in MyHandler calls onRelease to snap the panel.
     */
    private boolean bIsScrolling = false;

    // 滑动距离
    private int mScroll = 0;

    // 记录滑动边界
    private int iLimited = 0;

    // 滑动速度
    private static final int SPEED = 30;

    /**
     * Set to false when a panel action or the back key starts closing the panel; the next
     * rollLayout step then resets the arrow on image and sets this back to true.
     */
    private boolean bIsLeft = true;

    /**
     * Footer row of the list; a click on it requests the next page, and tvMsg inside it shows the
     * "current/total" label.
     */
    private LinearLayout listFooter;

    private LinearLayout loading;

    private ListView listView;

    private TextView tvMsg;

    private Button image;

    private ImageView img_btn, searchby_img_btn;

    /**
     * Progress dialog shown during requests; initDataList and the footer click replace it with a
     * new one, and cancelling it aborts workOrderCallback.
     */
    private Dialog mPgDialog;

    /**
     * One callback instance is reused for every page request, so cancelling the dialog aborts
     * whichever request is running.
     */
    private AjaxCallback<JSONObject> workOrderCallback;

    /**
     * Guards loadRemoteData so only one request runs at a time; set true before the call and false
     * in parseResult after the reply.
     */
    private boolean isLoading = false;

    /**
     * True only while a footer-triggered request is running; inputListData then appends to the
     * current adapter instead of replacing it, and a failed reply keeps the rows already shown.
     */
    private boolean loadMore;

    /**
     * Set by refreshList and cleared again in parseResult once the reply arrives.
     */
    private boolean resetIndex = false;

    /**
     * Action panel that resizeLayout places just past the right screen edge; it slides in as
     * mainLayout's left margin goes negative.
     */
    private LinearLayout rightLayout;

    private LinearLayout linearLayoutAccept = null;

    private LinearLayout linearLayoutWorkOrderChangeAppoint;
    
    private LinearLayout linearLayoutReply = null;

    private LinearLayout linearLayoutCallPhone = null;

    private LinearLayout linearLayoutWorkOrderReserve;
    
    private LinearLayout linearLayoutFeedBack = null;
    
    /**
     * Replaced by a new instance in initDataList, initAdapter and updateLayout; each instance
     * receives handler and mGestureDetector.
     */
    private WorkOrderBzListAdapter adapter;
    
    private RelativeLayout mainLayout;
    
    private GestureDetector mGestureDetector;

    /**
     * Rows shown in the adapter, capped to totalCount; the footer stops loading once it reaches
     * totalCount.
     */
    private long currCount = 0;
    
    /**
     * Total order count reported by the server in the last successful reply; 0 also stops the
     * footer from loading.
     */
    private long totalCount = 0;
    
    /**
     * Arrow buttons of the previously and currently selected rows; rollLayout resets prevImage to
     * the plain arrow once clickCount exceeds 1.
     */
    private Button prevImage = null;
    
    private Button curImage = null;
    
    /**
     * Counts switches to a different row; once it exceeds 1, prevImage has been assigned from an
     * earlier curImage.
     */
    private int clickCount = 0;
    
    /**
     * List position of the selected row, which is the adapter row index plus one for the search
     * header view.
     */
    private int curSelectedPos;
    /**
     * Starts at -1 so the first row message always counts as a new selection.
     */
    private int prevSelectedPos = -1;
    
    /**
     * oPopWindow holds the sort choices and sPopWindow the search-type choices.
     */
    private PopupWindow oPopWindow;
    private PopupWindow sPopWindow;
    
    private Resources res;
    
    private SearchView searchView;
    
    /**
     * Row map key passed with the query text to searchItem; it defaults to entry 0 of
     * searchTypeValue_Bz.
     */
    private String searchType;
    
    /**
     * Every row loaded so far across pages, cleared when page 1 is reloaded; onQueryTextChange
     * filters this list locally.
     */
    private List<Map<String, String>> mAlllist = new ArrayList<Map<String,String>>();
    
    /**
     * Request codes for startActivityForResult; onActivityResult refreshes the list only for the
     * reply and accept codes, and only when the result is REFRESH.
     */
    private static final int OPEN_REPLY_ORDER_REQUEST = 232;
    
    public static final int OPEN_REPORT_ORDER_REQUEST = 233;
    
    private static final int OPEN_ACCEPT_ORDER_REQUEST = 235;
    
    private static final int OPEN_CALL_PHONE_REQUEST = 236;
    
    private static final int OPEN_ORDER_RESERVE_REQUEST = 240;
    
    private static final int OPEN_ORDER_CHANGEAPPOINT_REQUEST = 242;
    
    private static final int OPEN_ORDER_FEEDBACK_REQUEST = 243;
    
    /**
     * Shared by both search-type buttons in the search popup.
     */
    View.OnClickListener onButtonClickListener = null;
    
    View.OnClickListener onOrderClickListener = null;
    
    private String directButton = "";
    
    /**搜索类型按钮id*/
    private int searchButtonId = -1;

    /**
     * Order matters: the callback must exist before any request, and initControls must create
     * listView, mainLayout and mGestureDetector before the popups and the first load use them. The
     * first load sorts by FirstDealTime ascending.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xj_pnet_workform_public_query_bz);
        res = this.getResources();
        showSupportActionBar(mTitleName, true, true);
        // The refresh button lives in the action bar's custom view.
        ImageButton ibtnRefresh = (ImageButton) getActionBar().getCustomView().findViewById(R.id.right_btn);
        ibtnRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshList();
            }
        });
        
        initAjaxCallback();
        initControls();
        initPopupWindow();
        initSearchPopupWindow();
        initDataList("FirstDealTime", "ASC");
    }

    /**
     * 第一次进入此Activity 进行数据的加载
     * 
     * @param keyWord
     * @param dir
     */
    private void initDataList(String keyWord, String dir) {
        // Attaching an empty adapter first clears rows from an earlier load before the reply
        // arrives; the sort popup also calls this method.
        List<Map<String, String>> tmpList = new ArrayList<Map<String,String>>();
        adapter = new WorkOrderBzListAdapter(PublicWorkOrderQueryBzActivity.this, mAppContext, tmpList, handler, mGestureDetector);
        listView.setAdapter(adapter);
        mPgDialog = createPgDialog();
        mPgDialog.show();
        loadRemoteData(keyWord, dir);
    }

    private void initAjaxCallback() {
        // After parsing, the dialog is dismissed only if it is still showing, since a cancelled
        // dialog is already gone.
        workOrderCallback = new JsonAjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                parseResult(url, json, status);
                
                if (mPgDialog.isShowing())
                    mPgDialog.dismiss();
            }

        };
    }

    /**
     * Success fills the list and the count label, and failure clears rows unless more rows were
     * being appended. The loading flags are reset after the handler returns, whatever the outcome.
     */
    private void parseResult(String url, JSONObject json, AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(mAppContext) {

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                // On a failed fresh load the old rows are dropped; the footer goes back to the
                // plain "more" text without counts.
                super.onFailure(resultCode, resultMsg);
                if (!loadMore) {
                    adapter.removeAllItems();
                }
                tvMsg.setText("更多");
            }

            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.e("返回数据",json.toString());
                JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
                // A missing WorkOrderList array counts as zero rows.
                int len = workOrderArr == null ? 0 : workOrderArr.length();
                
                // pageIndex 1 means this reply answers an initial, sort or refresh load, so the
                // earlier rows and the search source are dropped.
                if (pageIndex == 1) {
                    mAlllist.clear();
                    adapter.removeAllItems();
                }
                if (workOrderArr != null && len != 0) {
                    // The index advances only when the page had rows, so an empty page is
                    // requested again on the next footer click. Example: a first reply with 10
                    // rows moves pageIndex to 2, and the footer then asks for page 2.
                    pageIndex += 1;
                    
                    // This matches the first-page check above, since pageIndex was 1 before the
                    // increment.
                    if(pageIndex == 2) {
                        mAlllist.clear();
                    }
                    // Each order becomes a map of ten string fields with "" for missing values;
                    // the same map instance goes into the page list and into mAlllist.
                    List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);
                    for (int i = 0; i < len; i++) {
                        JSONObject itemObj = workOrderArr.getJSONObject(i);
                        Map<String, String> map_ = new HashMap<String,String>();
                        map_.put("WorkOrderID", itemObj.optString("WorkOrderID", ""));
                        map_.put("WorkOrderCode", itemObj.optString("WorkOrderCode", ""));
                        map_.put("ProfType", itemObj.optString("ProfType", ""));
                        map_.put("AccNbr", itemObj.optString("AccNbr", ""));
                        map_.put("FaultPhenomenaComment", itemObj.optString("FaultPhenomenaComment", ""));
                        map_.put("OrderTitle", itemObj.optString("OrderTitle", ""));
                        map_.put("FirstDealTime", itemObj.optString("FirstDealTime", ""));
                        map_.put("ContactName", itemObj.optString("ContactName", ""));
                        map_.put("ContactTel", itemObj.optString("ContactTel", ""));
                        map_.put("AlertState", itemObj.optString("AlertState", ""));
                        list.add(map_);
                        mAlllist.add(map_);
                    }
                    inputListData(list);
                }
                
                // The count is capped so the label never shows more than the total. Example: 30
                // rows shown with totalCount 23 displays "23/23".
                currCount = adapter.getCount();
                totalCount = json.optLong("totalCount", 0);
                if (currCount > totalCount){
                    currCount = totalCount;
                }
                tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");
            }
        };
        // The reply is dispatched together with parser; the flag resets below run after handle
        // returns.
        new JsonCallbackHandler(this) {
            @Override
            protected void onFailure(String url, JSONObject json, AjaxStatus status) {
                super.onFailure(url, json, status);
            }

        }.handle(url, json, status, parser);
        // Clearing isLoading lets the next loadRemoteData go ahead, and loading(false) shows tvMsg
        // again and dismisses the dialog.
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
     * The GestureDetector constructor used below is deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private void initControls() {
      //listView填充布局
        listView = (ListView) findViewById(R.id.listViewWorkOrder);
        listFooter = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
        loading = (LinearLayout) listFooter.findViewById(R.id.loading);
        // Header and footer are added in initControls, before any setAdapter call, because older
        // Android versions accept them only before an adapter is set.
        listView.addFooterView(listFooter);
        initSearchView();
        listFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on every click, but nothing happens when all rows are
                // loaded or the total is 0.
                mPgDialog = createPgDialog();
                if(currCount >= totalCount || totalCount == 0) {return ;}
                mPgDialog.show();
                // loadMore makes the reply append to the current rows instead of rebuilding the
                // adapter.
                loadMore = true;
                Log.i(TAG, "list_footer clicked. loadRemoteData request.");
                loadRemoteData(KeyWord, Direction);
                showLoadingBar();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // curSelectedPos counts the header, so subtracting the first visible position
                // gives the child index; the child is null when the row is scrolled off screen.
                // Its arrow button is found by tag "1".
                View child = listView.getChildAt(curSelectedPos - listView.getFirstVisiblePosition());
                Button touch = child != null ? (Button) child.findViewWithTag("1") : null;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
                // A tap on any row while the panel is open (negative margin) slides it shut and
                // restores the row's arrow and the adapter's button state.
                if (lp.leftMargin < 0) {
                    // A positive step moves both layouts right by the full panel width, closing
                    // the panel.
                    new SlideMenu().execute(new Integer[] {rightLayout.getLayoutParams().width, SPEED});
                    if (touch != null)
                        touch.setBackgroundResource(R.drawable.arrow2);
                    adapter.setState(false);
                    adapter.setButtonState(true);
                }
            }
        });

        rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        linearLayoutAccept = (LinearLayout) findViewById(R.id.linearLayoutAcceptOrder);
        linearLayoutReply = (LinearLayout) findViewById(R.id.linearLayoutReplyOrder);
        linearLayoutCallPhone = (LinearLayout) findViewById(R.id.linearLayoutCallPhone);
        linearLayoutWorkOrderReserve = (LinearLayout) findViewById(R.id.linearLayoutWorkOrderReserve);
        linearLayoutWorkOrderChangeAppoint = (LinearLayout) findViewById(R.id.linearLayoutWorkOrderChangeAppoint);

        // Touches on both layouts go to onTouch and from there to the gesture detector that drives
        // the sliding.
        rightLayout.setOnTouchListener(this);
        mainLayout.setOnTouchListener(this);
        linearLayoutCallPhone.setOnClickListener(optListener);
        linearLayoutAccept.setOnClickListener(optListener);
        linearLayoutReply.setOnClickListener(optListener);
        linearLayoutWorkOrderReserve.setOnClickListener(optListener);
        //BZ版本隐藏 回复客户、修改预约时间、预约按钮
        linearLayoutReply.setVisibility(View.GONE);
        linearLayoutWorkOrderChangeAppoint.setVisibility(View.GONE);
        linearLayoutWorkOrderReserve.setVisibility(View.GONE);

        // Long press is disabled so a held finger keeps producing scroll events instead of
        // stopping at a long press.
        mGestureDetector = new GestureDetector(this);
        mGestureDetector.setIsLongpressEnabled(false);

        resizeLayout();
    }

    /**
     * 初始化排序条件的选择弹出框，点击排序按钮之后，选择排序条件。
     */
    private void initPopupWindow() {
        // measure(0, 0) uses unspecified sizes, so the popup takes the layout's natural width and
        // height.
        View layout = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
            R.layout.orderby_list_popupwindow, null);
        initOrderByOpt(layout);
        oPopWindow = new PopupWindow(layout);
        oPopWindow.setFocusable(true);
        layout.measure(0, 0);
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int widthPixels = metric.widthPixels;
        oPopWindow.setWidth(layout.getMeasuredWidth());
        oPopWindow.setHeight(layout.getMeasuredHeight());
        // The background drawable, together with outside-touchable, lets a tap outside the popup
        // dismiss it.
        oPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        oPopWindow.setOutsideTouchable(true);
    }
    
    /**
     * 初始化搜索条件选择按钮
     *
     */
    private void initSearchPopupWindow() {
        // Built the same way as the sort popup, with a left-pointing background.
        View layout = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_list_popupwindow, null);
        initSearchByOpt(layout);
        sPopWindow = new PopupWindow(layout);
        sPopWindow.setFocusable(true);
        layout.measure(0, 0);
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int widthPixels = metric.widthPixels;
        sPopWindow.setWidth(layout.getMeasuredWidth());
        sPopWindow.setHeight(layout.getMeasuredHeight());
        sPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg_left));
        sPopWindow.setOutsideTouchable(true);
    }

    private void initOrderByOpt(View parent) {
        RadioGroup groups = (RadioGroup) parent.findViewById(R.id.orderby_rg);
        groups.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // pageIndex is reset so the reply counts as a first page; the checked radio picks
                // the sort field, and the current direction is kept.
                pageIndex = 1;
                closeRightLayout();
                initDataList(checkedId == R.id.orderby_booktime_rb ? "BokTime" : "CreateDate", Direction);
                oPopWindow.dismiss();
            }
        });
    }
    
    private void initSearchByOpt(final View parent) {
        final ImageButton accNbr_bt     = (ImageButton) parent.findViewById(R.id.busi_nbr);
        final ImageButton workOrderCode_bt    = (ImageButton) parent.findViewById(R.id.work_order_code);
        // The account-number button starts as the selected search type, matching the default
        // searchType.
        searchButtonId = accNbr_bt.getId();
        onButtonClickListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View paramView) {
                // The query is cleared without submitting, and the panel is closed before the
                // search type changes.
                PublicWorkOrderQueryBzActivity.this.searchView.setQuery("", false);
                closeRightLayout();
                // The previously chosen button gets its unselected look back before the new one is
                // marked.
                if (-1 < searchButtonId) {
                    ImageButton mImageButton_ = (ImageButton)parent.findViewById(searchButtonId);
                    mImageButton_.setBackground(PublicWorkOrderQueryBzActivity.this.getResources().getDrawable(R.drawable.singleselect));
                }
                searchButtonId = paramView.getId();
                if (paramView.getId() == accNbr_bt.getId()) {
                    // The account-number button maps to entry 0 of searchTypeValue_Bz; the
                    // work-order-code button maps to entry 2 and also hides the keyboard.
                    searchType = PublicWorkOrderQueryBzActivity.this.getResources().getStringArray(R.array.searchTypeValue_Bz)[0];
                    paramView.setBackground(PublicWorkOrderQueryBzActivity.this.getResources().getDrawable(R.drawable.singleselected));
                } else if (paramView.getId() == workOrderCode_bt.getId()) {
                    searchType = PublicWorkOrderQueryBzActivity.this.getResources().getStringArray(R.array.searchTypeValue_Bz)[2];
                    paramView.setBackground(PublicWorkOrderQueryBzActivity.this.getResources().getDrawable(R.drawable.singleselected));
                    PublicWorkOrderQueryBzActivity.this.hideIM(parent);
                }
                sPopWindow.dismiss();
            }
        };
        accNbr_bt.setOnClickListener(onButtonClickListener);
        workOrderCode_bt.setOnClickListener(onButtonClickListener);
    }

    /**
     * 加载的数据放入列表中
     * 
     * @param list
     */
    private void inputListData(List<Map<String, String>> list) {
        // A fresh load builds and attaches a new adapter so earlier rows disappear; a footer load
        // appends to the existing adapter.
        if (!loadMore) {
            initAdapter();
            setListAdapter();
        }
        adapter.addFromFooter(list);
    }

    private void initAdapter() {
         List<Map<String, String>> tmpList = new ArrayList<Map<String,String>>();
         adapter = new WorkOrderBzListAdapter(PublicWorkOrderQueryBzActivity.this, mAppContext, tmpList, handler, mGestureDetector);
    }

    private void setListAdapter() {
        listView.setAdapter(adapter);
    }
    
    /**
     * The search box sits in a list header row, so it scrolls with the orders and shifts every row
     * position by one.
     */
    private void initSearchView() {
        LinearLayout searchLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.searchview, null);
        listView.addHeaderView(searchLayout);
        searchView = (SearchView) searchLayout.findViewById(R.id.srv1);
        img_btn = (ImageView) searchLayout.findViewById(R.id.img_btn);
        searchby_img_btn = (ImageView) searchLayout.findViewById(R.id.searchby_img_btn);
        listView.setTextFilterEnabled(true);

        searchView.setOnQueryTextListener(this);
        // 是否提交按钮
        searchView.setSubmitButtonEnabled(false);
        // 设置是否是按钮形式
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("请输入查询内容");
        // Defaults to entry 0, matching the account-number button preselected in initSearchByOpt.
        searchType = getResources().getStringArray(R.array.searchTypeValue_Bz)[0];
        Log.e(TAG, "默认的搜索："+searchType);
        // Each icon toggles its popup: a tap while it is showing dismisses it, otherwise it drops
        // down under the icon.
        img_btn.setOnClickListener(new OnClickListener() {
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
        
        searchby_img_btn.setOnClickListener(new OnClickListener(){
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
     * KeyWord and Direction are stored even while a request is running, so the next footer click
     * or refresh reuses them; the request itself is skipped while isLoading is true.
     */
    private void loadRemoteData(String keyWord, String dir) {
        Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
        this.KeyWord = keyWord;
        this.Direction = dir;
        if (!isLoading) {
            setLodingStatus(true);
            loading(true);
            // The body carries the session user and job, the sort field and direction, and the
            // page to fetch; ParamHelper wraps it into the ajax parameters.
            String url = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/public/page";
            JSONObject json = new JSONObject();
            Map<String, Object> params = null;
            try {
                json.put("username", SessionManager.getInstance().getUsername());
                json.put("jobId", SessionManager.getInstance().getCurrentJob().getJobId());
                json.put("KeyWord", KeyWord);
                json.put("Direction", Direction);
                json.put("pageIndex", pageIndex);
                json.put("pageSize", PAGE_SIZE);
                params = ParamHelper.buildJSONParam(url, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            aQuery.ajax(url, params, JSONObject.class, workOrderCallback);
        }
    }

    /**
     * Cancelling the dialog aborts the shared callback, so its reply is not delivered.
     */
    private Dialog createPgDialog() {
        Dialog mPgDialog = new DialogFactory().createProgressDialog(PublicWorkOrderQueryBzActivity.this,
                res.getString(R.string.loading_and_wait));
        mPgDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                workOrderCallback.abort();
                dialog.dismiss();
            }
        });
        return mPgDialog;
    }

    /**
     * Synchronized so the flag is written under the activity's lock.
     */
    private synchronized void setLodingStatus(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * While loading, only the count text is hidden; the progress dialog shows the wait.
     */
    private void showLoadingBar() {
        tvMsg.setVisibility(View.GONE);
    }

    private void hideLoadingBar() {
        tvMsg.setVisibility(View.VISIBLE);
    }

    /**
     * When the flag is false, mPgDialog must already exist, because dismiss is called on it
     * directly.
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
     * Keeps the current sort field and direction but restarts at page 1, so the reply replaces all
     * rows.
     */
    private void refreshList() {
        this.closeRightLayout();
        resetIndex = true;
        pageIndex = 1;
        loadRemoteData(KeyWord, Direction);
    }

    /**
     * 右边一栏展开时将其收回
     */
    private void closeRightLayout() {
        // A margin of 0 means the panel is closed; only a negative margin (panel open) is slid
        // back, and a positive margin is left as it is.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        if (lp.leftMargin == 0)
            return;
        // 向左
        if (lp.leftMargin < 0) {
            new SlideMenu().execute(new Integer[] {rightLayout.getLayoutParams().width, SPEED});
        }
    }
    
    /**
     * A REFRESH result from the reply or accept screens reloads the list from page 1; other
     * request codes only reach the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 回复完成故障单之后的回掉
        if (OPEN_REPLY_ORDER_REQUEST == requestCode) {
            if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH) {
                refreshList();
            }
        }
        else if(OPEN_ACCEPT_ORDER_REQUEST == requestCode) {
            if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH) {
                refreshList();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Static and holding only a weak reference, so pending messages do not keep a finished
     * activity alive. A what of 1 carries the row index in arg1 and the row's arrow Button in obj.
     */
    @SuppressLint("HandlerLeak")
    private static class MyHandler extends Handler {
        private final WeakReference<PublicWorkOrderQueryBzActivity> mActivity;

        public MyHandler(PublicWorkOrderQueryBzActivity activity) {
            mActivity = new WeakReference<PublicWorkOrderQueryBzActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PublicWorkOrderQueryBzActivity activity = mActivity.get();
            if (activity != null) {
                if (msg.what == 1) {
                    // Adding one accounts for the search header. Example: arg1 0 gives list
                    // position 1, the first order row.
                    activity.curSelectedPos = msg.arg1 + 1;
                    activity.adapter.setButtonState(false);
                    activity.image = (Button) msg.obj;
                    // Only a change to a different row shifts curImage into prevImage and counts
                    // the switch.
                    if(activity.prevSelectedPos != activity.curSelectedPos) {
                        activity.prevSelectedPos = activity.curSelectedPos;
                        activity.prevImage = activity.curImage;
                        activity.curImage = activity.image;
                        activity.clickCount++;
                    }
                    // If the row message arrives in the middle of a drag, the panel is snapped
                    // open or closed.
                    if (activity.bIsScrolling) {
                        activity.onRelease();
                    }
                }
            }
            super.handleMessage(msg);
        }
    }


    /**
     * Created with the activity instance so it exists before initDataList passes it to the first
     * adapter.
     */
    private MyHandler handler = new MyHandler(PublicWorkOrderQueryBzActivity.this);

    /**
     * Action 1 is ACTION_UP: lifting the finger after a drag snaps the panel. Every event is then
     * passed on to the gesture detector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (1 == event.getAction() && bIsScrolling) {
            onRelease();
        }
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Each gesture starts with fresh scroll state. iLimited records where mainLayout started: 1 if
     * right of its home position, -1 if left (panel open). Returning true keeps the detector
     * sending the rest of the gesture.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        bIsScrolling = false;
        mScroll = 0;
        iLimited = 0;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        // 向右滑动过
        if (lp.leftMargin > 0) {
            iLimited = 1;
        }
        // 向左滑动过
        else if (lp.leftMargin < 0) {
            iLimited = -1;
        }

        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Handled by the private onScroll(float), which clamps the movement.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        onScroll(distanceX);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * A single tap toggles the panel: open slides it closed by its width, otherwise it slides open
     * by the same width.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        if (lp.leftMargin < 0) {
            new SlideMenu().execute(new Integer[] {rightLayout.getLayoutParams().width, SPEED});
        } else {
            new SlideMenu().execute(new Integer[] {rightLayout.getLayoutParams().width, -SPEED});
        }
        return true;
    }

    /**
     * listView has a header and footer, so getAdapter returns the wrapping adapter, and
     * curSelectedPos (row index plus one) addresses the same row.
     */
    private OnClickListener optListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle data = new Bundle();
            Map<String,String> map_ = (Map<String, String>) listView.getAdapter().getItem(curSelectedPos);
            // No row at that position means there is nothing to act on.
            if (map_ == null)
                return;
            data.putSerializable("WorkOrderID", map_.get("WorkOrderID"));
            data.putSerializable("WorkOrderCode", map_.get("WorkOrderCode"));
            // The panel is slid shut before another screen is opened.
            new SlideMenu().execute(new Integer[] {rightLayout.getLayoutParams().width, SPEED});
            bIsLeft = false;
            switch (v.getId()) {
                case R.id.linearLayoutCallPhone:
                    // ACTION_CALL dials at once instead of opening the dialer, and it needs the
                    // CALL_PHONE permission.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    String phoneNumber = map_.get("ContactTel");
                    callIntent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivityForResult(callIntent, OPEN_CALL_PHONE_REQUEST);
                    break;
                case R.id.linearLayoutAcceptOrder:
                    Intent intentAccept = new Intent(PublicWorkOrderQueryBzActivity.this, AcceptOrderFaultBzActivity.class);
                    intentAccept.putExtras(data);
                    startActivityForResult(intentAccept, OPEN_ACCEPT_ORDER_REQUEST);
                    break;
                case R.id.linearLayoutFeedBack:
                    Intent feedIntent = new Intent(PublicWorkOrderQueryBzActivity.this, ReportOrderActivity.class);
                    feedIntent.putExtras(data);
                    feedIntent.putExtra("OrderClass", "1SA");
                    startActivityForResult(feedIntent, OPEN_REPORT_ORDER_REQUEST);
                    break;
                case R.id.linearLayoutWorkOrderReserve:  //预约
                    Intent locFailure = new Intent(PublicWorkOrderQueryBzActivity.this, ReplyOrderFaultBzActivity.class);
                    locFailure.putExtras(data);
                    startActivityForResult(locFailure, OPEN_ORDER_RESERVE_REQUEST);
                    break;
            }
        }
    };

    /**
     * 滑动程序
     * 
     * @param value
     */
    private void rollLayout(int value) {
        // rollLayout is the single place that moves the layouts; every drag step and SlideMenu
        // step passes through it.
        if (!bIsLeft) {
            if (image != null)
                image.setBackgroundResource(R.drawable.arrow2);
            bIsLeft = true;
        }

        // When a different row was chosen earlier, its arrow is reset too.
        if (clickCount > 1) {
            prevImage.setBackgroundResource(R.drawable.arrow2);
        }
        // Both layouts move by the same amount, so rightLayout stays against mainLayout's right
        // edge. Example: value -30 shifts both 30 pixels left and opens the panel by 30.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        lp.leftMargin += value;
        lp.rightMargin -= value;
        mainLayout.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
        lp1.leftMargin += value;
        lp1.rightMargin -= value;
        rightLayout.setLayoutParams(lp1);
    }

    /**
     * 调整主界面和右边菜单项的布局
     * 
     * @param distanceX
     */
    private void onScroll(float distanceX) {
        // distanceX is the previous x minus the current x, so it is positive when the finger moves
        // left. The clamping keeps mainLayout's left margin between minus the panel width and 0.
        bIsScrolling = true;
        mScroll = (int) distanceX;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
        int distance = 0;
        // Moving left from a margin of 0 or below: with panel width 200 and margin -150, distance
        // is 50, so a distanceX of 80 is cut to 50 and the margin ends at -200.
        if (mScroll > 0) {
            // 向左滑动
            if (lp.leftMargin <= 0) {
                // 已向右滑动过，或滑到不能滑动了，不进行操作
                if (iLimited > 0)
                    return;
                // 根据滑动的方向和位置确定向左极限移动距离。
                distance = lpRight.width - Math.abs(lp.leftMargin);
            } else if (lp.leftMargin > 0) {
                // From a positive margin, a leftward move may only go back as far as 0.
                distance = lp.leftMargin;
            }

            if (mScroll >= distance)
                mScroll = distance;
        }

        else if (mScroll < 0) {
            // 向右滑动
            if (lp.leftMargin < 0) {
                // Moving right is limited to the open amount. Example: margin -150 and distanceX
                // -180 is cut to -150, closing the panel exactly; at margin 0 or above, distance
                // stays 0 and nothing moves.
                distance = Math.abs(lp.leftMargin);
            }

            if (mScroll <= -distance)
                mScroll = -distance;
        }

        if (mScroll != 0)
            rollLayout(-mScroll);
    }

    /**
     * 收尾滑动
     */
    @SuppressWarnings("unchecked")
    private void onRelease() {
        // An open panel is either finished or undone. Example with width 200: margin -120 is more
        // than half open, so SlideMenu gets (80, -30) and ends at -200; margin -60 gets (60, 30)
        // and returns to 0. Positive margins are not changed.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        if (lp.leftMargin < 0) {
            if (Math.abs(lp.leftMargin) > rightLayout.getLayoutParams().width / 2) {
                // 向左滚动
                new SlideMenu().execute(new Integer[] {rightLayout.getLayoutParams().width + lp.leftMargin, -SPEED});
            } else {
                // 回到原位
                new SlideMenu().execute(new Integer[] {Math.abs(lp.leftMargin), SPEED});
            }
        }
    }

    /**
     * mainLayout is made exactly screen-wide, and the panel starts just past the right screen edge
     * with a negative right margin of its own width, so it is off screen until slid in.
     */
    private void resizeLayout() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        lp.width = dm.widthPixels;
        mainLayout.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
        lp1.leftMargin = dm.widthPixels;
        lp1.rightMargin = -lp1.width;
        rightLayout.setLayoutParams(lp1);
        Log.d(TAG, "right l.margin = " + lp1.leftMargin);
    }

    /**
     * params[0] is the total distance and params[1] the signed step; the step count is the
     * distance divided by the step size, rounded up. Example: 200 and 30 give 6 remainder 20, so 7
     * steps. Each step is published to the UI thread, where onProgressUpdate calls rollLayout.
     */
    public class SlideMenu extends AsyncTask<Integer, Integer, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            if(params.length != 2)
                Log.e(TAG, "error, params must have 2!");
            
            int times;
            int temp = params[0] / Math.abs(params[1]);
            int left = params[0] % Math.abs(params[1]);
            if(left != 0){
                times = temp + 1;
            }else{
                times = temp;
            }
            for (int i = 0; i < times; i++) {
                publishProgress(new Integer[] {params[0], params[1], i+1});
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if(values.length != 3){
                Log.e(TAG, "error, values must have 3!");
            }
            // values[2] is the step number and delta the distance left after a full step. Full
            // steps run while delta is positive; the last step moves only what remains. Example:
            // 200 with step 30 at step 7 gives distance 210, delta -10, so a move of 20, for
            // 6×30+20 = 200 in all.
            int leftMargin = 0;
            int distance = Math.abs(values[1]) * values[2];
            int delta = values[0] - distance;
            if(values[1] < 0){
                if(delta > 0){
                    leftMargin = values[1];
                }else{
                    leftMargin = -(Math.abs(values[1]) - Math.abs(delta));
                }
            }else{
                if(delta > 0){
                    leftMargin = values[1];
                }else{
                    leftMargin = Math.abs(values[1]) - Math.abs(delta);
                }
            }
            rollLayout(leftMargin);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open panel instead of leaving the screen; a closed panel, a positive
        // margin or a repeated key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
            if (lp.leftMargin == 0)
                return super.onKeyDown(keyCode, event);
            // 向左
            if (lp.leftMargin < 0) {
                new SlideMenu().execute(new Integer[] {rightLayout.getLayoutParams().width, SPEED});
                bIsLeft = false;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Returning false leaves submission to the SearchView; filtering happens as the text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String queryText) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String queryText) {
        // Filtering is local on mAlllist by searchType and sends no server request; it runs only
        // once some rows have been loaded.
        this.closeRightLayout();
        List<Map<String, String>> obj = null;
        if(this.mAlllist != null && this.mAlllist.size() > 0) {
            obj = searchItem(this.mAlllist, searchType, queryText);
            Log.e(TAG, "==="+obj.toString());
            updateLayout(obj);
        }
        // The search box asks for focus again after the list's adapter was replaced.
        searchView.requestFocus();
        return false;
    }
    
    /**
     * A new adapter holds only the filtered rows. mAlllist is not changed, so later queries still
     * search every loaded row.
     */
    public void updateLayout(List<Map<String, String>> obj){
        List<Map<String, String>> tmpList = new ArrayList<Map<String,String>>();
        adapter = new WorkOrderBzListAdapter(PublicWorkOrderQueryBzActivity.this,
                mAppContext, tmpList, handler, mGestureDetector);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (obj != null && obj.size() > 0) {
            adapter.addFromFooter(obj);
        } else {
            adapter.removeAllItems();
        }
    }

}
