/*
 * Shows a paged list of fault work orders fetched from the server, with a slide-out action panel
 * for the selected row and a local search filter over the rows loaded so far. onCreate builds the
 * callback, controls and two popups, then initDataList requests page 1; parseResult appends each
 * page to the adapter and to mAlllist, advances pageIndex and updates the footer's loaded/total
 * text. Tapping a row's arrow button posts message 1 to MyHandler, which records the selected
 * position and calls initMenus to pick the visible actions. Gestures and SlideMenu move mainLayout
 * and rightLayout together by changing their margins to reveal or hide the panel. Actions start
 * other screens for a result, and a REFRESH result reloads from page 1 with the current sort.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.actionbarsherlock.widget.SearchView.OnQueryTextListener;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.adapter.workform.revision.bz.WorkOrderContorListAdapter;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.ui.workform.revision.kt.AppointOrderKtActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.AppointActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ChangeAppointOrderActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.DispatchActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.HangupActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ReportOrderActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.SolutionActivity;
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
 * 功能描述：故障监控界面的实现
 *
 */
@SuppressLint("NewApi")
public class BarrierOrderControlActivity extends BaseActivity implements
        OnGestureListener, OnTouchListener, OnQueryTextListener {
    // 参数、常量、资源文件等定义
    private final static String mTitleName = "故障监控";

    /**
     * Rows requested per page, sent to the server as pageSize.
     */
    private static final int PAGE_SIZE = 10;
    private static final String TAG = BarrierOrderControlActivity.class
            .getSimpleName();
    private WorkOrderContorListAdapter adapter;
    private int count;

    private ListView listView;

    private Session session;
    /**
     * Position in the ListView's adapter, which counts the search header as position 0, so data
     * row 0 is stored here as 1 (MyHandler adds 1).
     */
    private int curSelectedPos = 0;

    /* 工单控制相关======Start */
    public static final int REQUEST_TO_SEND = 300; // 转派请求代码
    /**
     * Request codes passed to startActivityForResult; onActivityResult ignores them and reacts
     * only to the result code.
     */
    public static final int REQUEST_APPOINT = 301; // 指派请求代码
    public static final int REQUEST_DISPATCH = 302; // 加派请求代码
    public static final int REQUEST_HANGUP = 303; // 挂起请求代码
    public static final int REQUEST_SOLUTION = 304; // 解挂请求代码
    public static final int REQUEST_CALL_PHONE = 305; // 拨打电话请求代码
    public static final int REQUEST_FEEDBACK = 306; // 反馈请求代码
    public static final int REQUEST_RESERVE = 307; // 预约请求代码
    public static final int REQUEST_CHANGE_APPOINT = 308; // 改约请求代码

    /**
     * One callback object reused for every page request; it must exist before the first
     * loadRemoteData call.
     */
    private AjaxCallback<JSONObject> workOrderCallback;

    /**
     * Both layouts are shifted by the same margin delta in rollLayout; a mainLayout leftMargin of
     * 0 means the panel is closed, and a negative value means the panel is partly or fully
     * revealed.
     */
    private RelativeLayout mainLayout;
    private LinearLayout rightLayout;
    /**
     * Action buttons in the right panel; initMenus decides which of these are visible and
     * clickable for the selected row.
     */
    private LinearLayout zhuanpailayout = null;
    private LinearLayout jiapailayout = null;
    private LinearLayout zhipailayout = null;
    private LinearLayout guaqilayout = null;
    private LinearLayout jiegualayout = null;
    private LinearLayout linearLayoutCallPhone = null;
    private LinearLayout yuyuelayout = null;
    private LinearLayout gaiyuelayout = null;
    private LinearLayout fankuilayout = null;

    /**
     * 查询过滤相关属性
     */
    private SearchView searchView;
    /**
     * img_btn toggles the sort popup (oPopWindow) and searchby_img_btn toggles the search-field
     * popup (sPopWindow).
     */
    private ImageView img_btn;
    private ImageView searchby_img_btn;
    private PopupWindow oPopWindow;
    private PopupWindow sPopWindow;

    OnClickListener onButtonClickListener;
    OnClickListener onOrderClickListener;

    private String directButton = "";
    /**
     * Id of the highlighted search-field button, set in initSearchByOpt, so the next choice can
     * reset its background.
     */
    private int searchButtonId = -1;
    private String searchType;

    /* 工单控制相关======End */

    private GestureDetector mGestureDetector;
    /**
     * Pixels moved per SlideMenu step; a positive step raises mainLayout's leftMargin toward 0
     * (closing the panel) and a negative step lowers it (opening the panel).
     */
    private static final int SPEED = 30;
    /**
     * Arrow button of the row last tapped, received as msg.obj in MyHandler and reset to the plain
     * arrow in rollLayout.
     */
    private Button image;
    private LinearLayout listFooter;
    /**
     * Replaced with a new dialog on each load; the response callback dismisses whichever dialog is
     * current.
     */
    private Dialog mPgDialog;
    private LinearLayout loading;
    private TextView tvMsg;
    private Resources res;

    /**
     * Sort field and direction of the last request, kept so the footer and refresh reload with the
     * same ordering.
     */
    private String KeyWord;// 工单属性条件用于排序
    private String Direction;// 排序方式

    /**
     * Checked by loadRemoteData before sending a request; parseResult clears it through
     * setLodingStatus after every response.
     */
    private boolean isLoading = false;// 分页控制调用服务器次数

    /**
     * Next page to request; starts at 1, grows only when a response contains rows, and is reset to
     * 1 by refresh and by a sort change.
     */
    private int pageIndex = 1;// 分页
    /**
     * Rows loaded so far, capped at totalCount; the footer loads more only while this is below
     * totalCount.
     */
    private long currCount = 0;// 当前条数
    private long totalCount = 0;// 工单总数

    /**
     * Set by onScroll and cleared by onDown, so an ACTION_UP after a drag triggers onRelease to
     * snap the panel open or closed.
     */
    private boolean bIsScrolling = false;
    /**
     * Cleared when an action or Back slides the panel closed; the next rollLayout call then resets
     * the current arrow image and sets it again.
     */
    private boolean bIsLeft = true;
    private int mScroll = 0;

    /**
     * Arrows of the last two distinct rows tapped; once more than one row has been tapped,
     * rollLayout resets prevImage as the panel moves.
     */
    private Button prevImage = null;
    private Button curImage = null;
    private int clickCount = 0;
    private int prevSelectedPos = -1;
    /**
     * Every row loaded across pages, unfiltered; cleared when a page-1 response arrives and used
     * as the source for search filtering and for restoring the list.
     */
    private List<Map<String, String>> mAlllist = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xj_border_contorl_query_bz);
        res = getResources();
        session = mAppContext.getSession();
        Bundle data = getIntent().getExtras();
        showSupportActionBar(mTitleName, true, true);
        // The refresh button sits in the action bar's custom view and reloads from page 1 with the
        // current sort.
        ImageButton ibtnRefresh = (ImageButton) this.getActionBar()
                .getCustomView().findViewById(R.id.right_btn);
        ibtnRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshList();
            }
        });

        // Order matters: the callback must exist before loading, and initControls creates listView
        // and mGestureDetector that the popups' listeners and initDataList rely on.
        initAjaxCallback();
        initControls();
        initPopupWindow();
        initSearchPopupWindow();
        initDataList("FirstDealTime", "ASC");
    }

    /**
     * Builds a fresh empty adapter on each call, discarding previously shown rows; rows arrive
     * later through parseResult. The adapter gets the handler and gesture detector so rows can
     * report taps and pass on swipes.
     */
    private void initDataList(String keyWord, String dir) {
        List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
        adapter = new WorkOrderContorListAdapter(this, mAppContext, tmpList,
                handler, mGestureDetector);
        listView.setAdapter(adapter);
        mPgDialog = createPgDialog();
        // The dialog stays up until the response callback; cancelling it aborts the pending
        // request through createPgDialog's listener.
        mPgDialog.show();
        // 加载远程数据
        loadRemoteData(keyWord, dir);
    }

    /**
     * Chooses the panel actions from the selected row: IsPause "0", empty or the text "null" shows
     * transfer, appoint, dispatch, hang-up and one of reserve or change-appointment by BookState;
     * IsPause "1" shows only the unhang action. A null or other IsPause value leaves the panel as
     * it was.
     */
    protected void initMenus() {
        // Returns early when the list or its adapter is not yet set up.
        if (listView == null || listView.getAdapter() == null) {
            return;
        }
        Map<String, String> map_ = (Map<String, String>) listView.getAdapter()
                .getItem(curSelectedPos);
        if (map_ != null) {
            String isPause = map_.get("IsPause");
            String bokState = map_.get("BookState");
            if (isPause != null && (isPause.equals("0") || isPause.equals("") || isPause.equals("null"))) {
                jiegualayout.setVisibility(View.GONE);
                zhuanpailayout.setVisibility(View.VISIBLE);
                zhipailayout.setVisibility(View.VISIBLE);
                jiapailayout.setVisibility(View.VISIBLE);
                guaqilayout.setVisibility(View.VISIBLE);
                yuyuelayout.setVisibility(View.VISIBLE);
                gaiyuelayout.setVisibility(View.VISIBLE);

                zhuanpailayout.setOnClickListener(optListener);
                zhipailayout.setOnClickListener(optListener);
                jiapailayout.setOnClickListener(optListener);
                guaqilayout.setOnClickListener(optListener);

                if ("1".equals(bokState)){ //已预约,显示'改约'
                    gaiyuelayout.setOnClickListener(optListener);
                    yuyuelayout.setVisibility(View.GONE);
                    gaiyuelayout.setVisibility(View.VISIBLE);
                }
                else{
                    yuyuelayout.setOnClickListener(optListener);
                    gaiyuelayout.setVisibility(View.GONE);
                    yuyuelayout.setVisibility(View.VISIBLE);
                }
                } else if (isPause != null && isPause.equals("1")) {
                jiegualayout.setOnClickListener(optListener);
                jiegualayout.setVisibility(View.VISIBLE);
                zhuanpailayout.setVisibility(View.GONE);
                zhipailayout.setVisibility(View.GONE);
                jiapailayout.setVisibility(View.GONE);
                guaqilayout.setVisibility(View.GONE);
                yuyuelayout.setVisibility(View.GONE);
                gaiyuelayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化组件
     */
    private void initControls() {
        /*
         * listFooter的布局
         */
        listFooter = (LinearLayout) LayoutInflater.from(BarrierOrderControlActivity.this).inflate(R.layout.list_footer, null);
        // The footer holds the loaded/total text and a loading area; clicking it requests the next
        // page.
        tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
        loading = (LinearLayout) listFooter.findViewById(R.id.loading);
        listView = (ListView) findViewById(R.id.listViewWorkOrder);
        listView.addFooterView(listFooter);

        //添加查询过滤
        initSearchView();
        // 添加listview 的页脚，用于实现分页
        listFooter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Loads only while rows remain, e.g. 10 of 25 loaded requests the next page, while
                // 25 of 25 or a total of 0 does nothing.
                if (currCount < totalCount && totalCount != 0) {
                    // An active search is cleared and the full list restored first, so the new
                    // page is appended after every loaded row rather than after a filtered subset.
                    if (searchView.getQuery().length() > 0) {
                        searchView.setQuery("", false);
                        updateLayout(new ArrayList<Map<String, String>>(mAlllist));
                    }

                    mPgDialog = createPgDialog();
                    mPgDialog.show();

                    Log.i(TAG, "list_footer clicked. loadRemoteData request.");
                    // Reuses the last sort so the next page continues the same ordering.
                    loadRemoteData(KeyWord, Direction);

                    showLoadingBar();
                }
            }
        });

        // 处理ListView的点击事件
        listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // getChildAt takes an index among visible rows, so the selected position is offset
                // by the first visible one: position 5 with row 3 first on screen gives child 2.
                View child = listView.getChildAt(
                        curSelectedPos
                                - listView.getFirstVisiblePosition());
                Button touch = child != null ? (Button) child.findViewWithTag("1") : null;

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
                // Tapping any row while the panel is open slides it closed by its full width and
                // resets the selected row's arrow found by its tag "1".
                if (lp.leftMargin < 0) {
                    new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
                    if (touch != null) {
                        touch.setBackgroundResource(R.drawable.arrow2);
                    }
                    adapter.setState(false);
                    adapter.setButtonState(true);
                }
            }
        });

        // These views are looked up after the listeners above are set, which works because those
        // listeners only read them when invoked later.
        rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        zhuanpailayout = (LinearLayout) findViewById(R.id.zhuanpailayout);
        zhipailayout = (LinearLayout) findViewById(R.id.zhipailayout);
        jiapailayout = (LinearLayout) findViewById(R.id.jiapailayout);
        guaqilayout = (LinearLayout) findViewById(R.id.guaqilayout);
        jiegualayout = (LinearLayout) findViewById(R.id.jiegualayout);
        //预约-改约
        yuyuelayout = (LinearLayout) findViewById(R.id.linearLayoutWorkOrderReserve);
        gaiyuelayout = (LinearLayout) findViewById(R.id.linearLayoutWorkOrderChangeAppoint);
        linearLayoutCallPhone = (LinearLayout) findViewById(R.id.linearLayoutCallPhone);
        fankuilayout = (LinearLayout) findViewById(R.id.linearLayoutFeedBack);

        rightLayout.setOnTouchListener(BarrierOrderControlActivity.this);
        mainLayout.setOnTouchListener(BarrierOrderControlActivity.this);

        // Call-phone and feedback are clickable for every row; the other actions get their
        // listener from initMenus.
        fankuilayout.setOnClickListener(optListener);
        linearLayoutCallPhone.setOnClickListener(optListener);

        // The activity itself is the gesture listener; long press is turned off so a held finger
        // still produces scroll events for dragging the panel.
        mGestureDetector = new GestureDetector(this);
        mGestureDetector.setIsLongpressEnabled(false);

        // Sizes the main area to the screen and parks the right panel just off its right edge.
        resizeLayout();
    }

    /**
     * 初始化查询布局
     */
    private void initSearchView(){
        LinearLayout searchLayout = (LinearLayout) LayoutInflater.from(BarrierOrderControlActivity.this).inflate(R.layout.searchview, null);
        // Added as a list header, which is why list positions are one higher than data indexes.
        listView.addHeaderView(searchLayout);
        searchView = (SearchView) searchLayout.findViewById(R.id.srv1);
        img_btn = (ImageView) searchLayout.findViewById(R.id.img_btn);
        searchby_img_btn = (ImageView) searchLayout.findViewById(R.id.searchby_img_btn);
        listView.setTextFilterEnabled(true);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("请输入查询内容");

        // 设置默认的搜索方式
        searchType = getResources().getStringArray(R.array.searchTypeValue_Bz)[0];
        Log.e(TAG, "默认的搜索：" + searchType);

        img_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each icon toggles its popup: a second tap dismisses it, otherwise it drops down
                // below the icon.
                if (oPopWindow != null && oPopWindow.isShowing()) {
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
     * Builds the sort popup; the content is measured with UNSPECIFIED specs so the popup takes the
     * layout's natural width and height.
     */
    private void initPopupWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(
                R.layout.orderby_list_popupwindow, null);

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

        oPopWindow.setBackgroundDrawable(BarrierOrderControlActivity.this
                .getResources().getDrawable(R.drawable.pop_bg));

        // Focusable plus outside-touchable with a background lets a touch outside the popup close
        // it.
        oPopWindow.setOutsideTouchable(true);
    }

    /**
     * Builds the search-field popup the same way as the sort popup, with a left-pointing
     * background.
     */
    private void initSearchPopupWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(
                R.layout.search_list_popupwindow, null);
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

        sPopWindow.setBackgroundDrawable(BarrierOrderControlActivity.this.
                getResources().getDrawable(R.drawable.pop_bg_left));
        sPopWindow.setOutsideTouchable(true);
    }

    /**
     * Wires four sort buttons, booking time or create date in ascending or descending order, to
     * one listener.
     */
    private void initOrderByOpt(View v) {
        final View parent = v;
        final ImageButton booktime_acs = (ImageButton) parent
                .findViewById(R.id.booktime_acs);
        final ImageButton accept_time_acs = (ImageButton) parent
                .findViewById(R.id.accept_time_acs);

        final ImageButton booktime_desc = (ImageButton) parent
                .findViewById(R.id.booktime_desc);
        final ImageButton accept_time_desc = (ImageButton) parent
                .findViewById(R.id.accept_time_desc);

        // directButton holds "id,DIRECTION" of the highlighted sort button, starting with booking
        // time descending.
        directButton = booktime_desc.getId() + ",DESC";
        // A sort choice clears the search, restarts at page 1, closes the panel, resets the old
        // button to its unselected image by splitting directButton at the comma, then reloads with
        // the new sort and records the chosen button.
        onOrderClickListener = new OnClickListener() {
            public void onClick(View paramView) {
                searchView.setQuery("", false);
                pageIndex = 1;
                closeRightLayout();
                if (directButton != null && !"".equals(directButton)) {
                    ImageButton selected = (ImageButton) parent
                            .findViewById(Integer.parseInt(directButton
                                    .split(",")[0]));
                    if ("ASC".equals(directButton.split(",")[1])) {
                        selected.setBackground(getResources().getDrawable(
                                R.drawable.asc_unselected));
                    } else {
                        selected.setBackground(getResources().getDrawable(
                                R.drawable.desc_unselected));
                    }
                }

                if (paramView.getId() == booktime_acs.getId()) {
                    initDataList("BokTime", "ASC");
                    paramView.setBackground(getResources().getDrawable(
                            R.drawable.asc_selected));
                    directButton = paramView.getId() + ",ASC";
                } else if (paramView.getId() == accept_time_acs.getId()) {
                    initDataList("CreateDate", "ASC");
                    paramView.setBackground(getResources().getDrawable(
                            R.drawable.asc_selected));
                    directButton = paramView.getId() + ",ASC";
                } else if (paramView.getId() == booktime_desc.getId()) {
                    initDataList("BokTime", "DESC");
                    paramView.setBackground(getResources().getDrawable(
                            R.drawable.desc_selected));
                    directButton = paramView.getId() + ",DESC";
                } else if (paramView.getId() == accept_time_desc.getId()) {
                    initDataList("CreateDate", "DESC");
                    paramView.setBackground(getResources().getDrawable(
                            R.drawable.desc_selected));
                    directButton = paramView.getId() + ",DESC";
                }
                oPopWindow.dismiss();

            }
        };
        booktime_acs.setOnClickListener(onOrderClickListener);
        accept_time_acs.setOnClickListener(onOrderClickListener);
        booktime_desc.setOnClickListener(onOrderClickListener);
        accept_time_desc.setOnClickListener(onOrderClickListener);
    }

    @SuppressLint("NewApi")
    private void initSearchByOpt(View v) {
        final View parent = v;
        final ImageButton accNbr_bt = (ImageButton) parent
                .findViewById(R.id.busi_nbr);
        final ImageButton workOrderCode_bt = (ImageButton) parent
                .findViewById(R.id.work_order_code);

        searchButtonId = accNbr_bt.getId();
        onButtonClickListener = new OnClickListener() {
            public void onClick(View paramView) {
                searchView.setQuery("", false);
                closeRightLayout();
                // Resets the previously chosen button's background before highlighting the new
                // one.
                if (-1 < searchButtonId) {
                    ImageButton checked = (ImageButton) parent
                            .findViewById(searchButtonId);
                    checked.setBackground(getResources().getDrawable(
                            R.drawable.singleselect));

                }
                searchButtonId = paramView.getId();
                if (paramView.getId() == accNbr_bt.getId()) {
                    searchType = getResources().getStringArray(
                            R.array.searchTypeValue_Bz)[0];
                    paramView.setBackground(getResources().getDrawable(
                            R.drawable.singleselected));
                } else if (paramView.getId() == workOrderCode_bt.getId()) {
                    searchType = getResources().getStringArray(
                            R.array.searchTypeValue_Bz)[2];
                    paramView.setBackground(getResources().getDrawable(
                            R.drawable.singleselected));
                    // Also calls hideIM with the popup content after choosing the work order code
                    // field.
                    hideIM(parent);

                }
                sPopWindow.dismiss();

            }
        };
        accNbr_bt.setOnClickListener(onButtonClickListener);
        workOrderCode_bt.setOnClickListener(onButtonClickListener);
    }

    /**
     * 加载远程数据
     */
    private void loadRemoteData(String keyWord, String dir) {
        KeyWord = keyWord;
        Direction = dir;

        Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
        if (!isLoading) {
            JSONObject json = new JSONObject();
            // If building the JSON throws, params stays an empty map and the request is still sent
            // with it.
            Map<String, Object> params = Collections.emptyMap();
            try {
                json.put("username", SessionManager.getInstance().getUsername());
                json.put("jobId", SessionManager.getInstance().getCurrentJob().getJobId());
                json.put("staffId", SessionManager.getInstance().getStaffId());
                json.put("KeyWord", KeyWord);
                json.put("Direction", Direction);
                json.put("pageIndex", pageIndex);
                json.put("pageSize", PAGE_SIZE);
                params = ParamHelper.buildJSONParam(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "请求参数json:" + json.toString());

            // The reply is delivered to workOrderCallback as a JSONObject.
            aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/bz/workorder/barrier/query", params,
                    JSONObject.class, workOrderCallback);
        }
    }

    /**
     * 初始化AjaxCallback
     */
    private void initAjaxCallback() {
        // 获取工单回调函数
        workOrderCallback = new JsonAjaxCallback<JSONObject>() {
            // Dismisses the progress dialog before parsing, then dismisses it again if parsing
            // left it showing.
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                mPgDialog.dismiss();
                parseResult(url, json, status);
                // 若 progress dialog 仍在显示则关闭
                if (mPgDialog.isShowing()) {
                    mPgDialog.dismiss();
                }
            }
        };

    }

    /**
     * 解析返回json数据,更新 List对象
     *
     * @param url    请求URL
     * @param json   返回的json对象
     * @param status 执行结果状态
     */
    private void parseResult(String url, JSONObject json, AjaxStatus status) {

        // Parser whose onSuccess turns the WorkOrderList array into string maps; failure and
        // exception cases defer to the base parser.
        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
            }

            @Override
            protected void onException(Exception ex) {
                // 字段解析异常
                super.onException(ex);
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.e("returnJson", json.toString());
                JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
                int len = workOrderArr != null ? workOrderArr.length() : 0;

                // A page-1 response clears mAlllist so a refresh or sort change does not duplicate
                // rows; the adapter was already emptied by initDataList.
                if (pageIndex == 1) {
                    mAlllist.clear();
                }
                // An empty or missing array leaves pageIndex unchanged, so the next footer click
                // asks for the same page again.
                if (workOrderArr != null && len != 0) {

                    List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);
                    for (int i = 0; i < len; i++) {
                        JSONObject itemObj = workOrderArr.getJSONObject(i);
                        Map<String, String> map_ = new HashMap<String, String>();
                        // Missing fields become empty strings so later lookups such as IsPause and
                        // BookState get "" rather than null.
                        map_.put("OrderID", itemObj.optString("OrderID", ""));
                        map_.put("WorkOrderID", itemObj.optString("WorkOrderID", ""));
                        map_.put("WorkOrderCode", itemObj.optString("WorkOrderCode", ""));
                        map_.put("AccNbr", itemObj.optString("AccNbr", ""));
                        map_.put("FaultPhenomenaComment",itemObj.optString("FaultPhenomenaComment", ""));
                        map_.put("OrderTitle",itemObj.optString("OrderTitle", ""));
                        map_.put("AcceptDate", itemObj.optString("AcceptDate", ""));
                        map_.put("ContactName", itemObj.optString("ContactName", ""));
                        map_.put("ContactTel", itemObj.optString("ContactTel", ""));
                        map_.put("OrderID",itemObj.optString("OrderID", ""));
                        map_.put("DealManName", itemObj.optString("DealManName", ""));
                        map_.put("IsPause", itemObj.optString("IsPause", ""));
                        map_.put("AlertState", itemObj.optString("AlertState", ""));
                        map_.put("BokTime",itemObj.optString("BokTime", ""));
                        map_.put("BookState",itemObj.optString("BookState", ""));

                        list.add(map_);
                        mAlllist.add(map_);
                    }

                    // The page is appended to the adapter here and was added to mAlllist row by
                    // row above.
                    adapter.addFromFooter(list);
                    pageIndex++;
                }

                // Counts from the adapter, e.g. 12 shown rows with totalCount 10 are capped to 10
                // below, and a missing totalCount is read as 0.
                currCount = adapter.getCount();
                totalCount = json.optLong("totalCount", 0);

                if (currCount > totalCount) {
                    // currCount 可能大于totalCount，
                    // 此时以totalCount为准
                    currCount = totalCount;
                }

                // 显示已加载条数 / 总条数
                tvMsg.setText("当前("+currCount+"/"+totalCount+") 更多");

            }
        };

        // 处理公共异常（服务器连接异常等）调用子类重载方法对结果进行解析
        new JsonCallbackHandler(this).handle(url, json, status, parser);

        // Runs whatever the outcome: the footer text is shown again and isLoading cleared so a
        // later load can proceed.
        hideLoadingBar();
        /* 重置加载状态 */
        setLodingStatus(false);

    }

    /**
     * 创建进度对话框Dialog
     *
     * @return 进度对话框
     */
    private Dialog createPgDialog() {
        // Each load gets its own dialog; cancelling it aborts all pending requests through
        // aQuery.ajaxCancel before dismissing.
        Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res
                .getString(R.string.loading_and_wait));

        mPgDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                aQuery.ajaxCancel();
                dialog.dismiss();
            }
        });

        return mPgDialog;
    }

    /**
     * 设置加载数据的状态
     *
     * @param isLoading true - 加载中
     */
    private synchronized void setLodingStatus(boolean isLoading) {
        // Synchronized so the flag write is visible to other threads that read it.
        this.isLoading = isLoading;
    }

    private void showLoadingBar() {
        // During a footer load the loaded/total text is hidden; hideLoadingBar shows it again
        // after the response.
        tvMsg.setVisibility(View.GONE);
    }

    private void hideLoadingBar() {
        tvMsg.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // Closes the panel and reloads from page 1 with the last sort field and direction.
        closeRightLayout();
        pageIndex = 1;
        initDataList(KeyWord, Direction);
    }

    /**
     * 关闭右侧Button显示
     */
    private void closeRightLayout() {
        // Slides the panel closed only when it is open (negative margin), moving by the full panel
        // width, e.g. 300px in 10 steps of 30.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
                .getLayoutParams();
        if (lp.leftMargin != 0) {
            if (lp.leftMargin < 0) {
                new SlideMenu().execute(rightLayout.getLayoutParams().width,
                        SPEED);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any started screen that returns the REFRESH code triggers a reload, whichever request
        // code it was.
        if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
            refreshList();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("deprecation")
    public boolean onTouch(View v, MotionEvent event) {
        // Action value 1 is ACTION_UP; after a drag the panel snaps to fully open or fully closed.
        if (1 == event.getAction() && bIsScrolling) {
            onRelease();
        }

        return mGestureDetector.onTouchEvent(event);
    }

    public boolean onDown(MotionEvent e) {
        // Resets drag state at the start of each gesture and records the margin's sign in
        // iLimited: 1 if the main area sits right of 0, -1 if the panel is revealed, 0 if closed.
        bIsScrolling = false;
        mScroll = 0;

        iLimited = 0;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
                .getLayoutParams();
        if (lp.leftMargin > 0) {
            iLimited = 1;
        } else if (lp.leftMargin < 0) {
            iLimited = -1;
        }

        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent e) {

    }

    /**
     * Forwards only the horizontal distance; returning false leaves the event unconsumed.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        onScroll(distanceX);
        return false;
    }

    public void onShowPress(MotionEvent e) {

    }

    @SuppressWarnings("deprecation")
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap toggles the panel: when open it slides closed by the full width, otherwise it
        // slides open with a negative step.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
                .getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightLayout
                .getLayoutParams();
        if (lp.leftMargin < 0) {
            new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
        } else {
            new SlideMenu().execute(rightLayout.getLayoutParams().width, -SPEED);
        }

        return true;
    }

    @SuppressWarnings("deprecation")
    private void resizeLayout() {
        // Makes the main area exactly screen wide and puts the panel's left edge at the screen's
        // right edge, e.g. 720px screen gives leftMargin 720 and rightMargin equal to minus the
        // panel width.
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

        Log.d(TAG,
                new StringBuilder("right l.margin = ").append(lp1.leftMargin)
                        .toString());
    }

    @SuppressWarnings("deprecation")
    private void onRelease() {
        // Snaps after a drag: past half the panel width it finishes opening, otherwise it closes.
        // Width 300 at margin -200 opens the remaining 100px (steps -30,-30,-30,-10); at -100 it
        // closes by 100px with +30 steps.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
                .getLayoutParams();
        if (lp.leftMargin < 0) {
            if (Math.abs(lp.leftMargin) > rightLayout.getLayoutParams().width / 2) {
                new SlideMenu().execute((rightLayout.getLayoutParams().width - Math
                        .abs(lp.leftMargin)), -SPEED);
            } else {
                new SlideMenu().execute(Math.abs(lp.leftMargin), SPEED);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void onScroll(float distanceX) {
        bIsScrolling = true;
        mScroll = (int) distanceX;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
                .getLayoutParams();
        RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams) rightLayout
                .getLayoutParams();
        int distance = 0;
        if (mScroll > 0) { // 手指向左滑动
            if (lp.leftMargin <= 0) { // 左margin=0时，符号可能为'-'或'+'
                // A drag that started with the main area shifted right may not open the panel
                // further.
                if (iLimited > 0) {
                    return;
                }

                distance = lpRight.width - Math.abs(lp.leftMargin);
            } else if (lp.leftMargin > 0) { // 需要回滚到0的位置
                distance = lp.leftMargin;
            }

            if (mScroll >= distance) { // 如果滚动距离大于范围则用最大边界值
                mScroll = distance;
            }
        } else if (mScroll < 0) { // 手指向右滑动
            // Moving right only undoes a revealed panel; at margin 0 the distance stays 0, mScroll
            // becomes 0 and nothing moves.
            if (lp.leftMargin < 0) { // 需要回滚到0的位置
                distance = Math.abs(lp.leftMargin);
            }

            if (mScroll <= -distance) { // 如果滚动距离大于最大范围则用最大边界值
                mScroll = -distance;
            }
        }

        if (mScroll != 0) {
            rollLayout(-mScroll);
        }
    }

    /**
     * Shifts both layouts by the same signed amount so the panel stays attached to the main area's
     * right edge; adjusting rightMargin by the opposite amount keeps each layout's width.
     */
    private void rollLayout(int margin) {
        // 处理左右滚动时箭头图像指向问题
        if (!bIsLeft) {
            if (image != null) {
                image.setBackgroundResource(R.drawable.arrow2);
            }
            bIsLeft = true;
        }
        // Once a second row has been tapped, the previous row's arrow is reset as the panel moves.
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

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the panel open closes it and consumes the key; otherwise default Back handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
                    .getLayoutParams();
            if (lp.leftMargin != 0) {
                if (lp.leftMargin < 0) {
                    new SlideMenu().execute(rightLayout.getLayoutParams().width,
                            SPEED);
                    bIsLeft = false;
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive; messages
     * for a collected activity are ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<BarrierOrderControlActivity> mActivity;

        public MyHandler(BarrierOrderControlActivity activity) {
            mActivity = new WeakReference<BarrierOrderControlActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BarrierOrderControlActivity activity = mActivity.get();

            if (activity != null) {
                // Message 1 comes from an adapter row: arg1 is the row's data index and obj its
                // arrow Button.
                if (msg.what == 1) {
                    activity.curSelectedPos = msg.arg1 + 1;
                    activity.adapter.setButtonState(false);
                    activity.image = (Button) msg.obj;

                    Log.d(TAG, "" + activity.curSelectedPos);

                    // Only a tap on a different row shifts the arrow history and counts toward
                    // clickCount.
                    if (activity.prevSelectedPos != activity.curSelectedPos) {
                        activity.prevSelectedPos = activity.curSelectedPos;
                        activity.prevImage = activity.curImage;
                        activity.curImage = activity.image;

                        activity.clickCount++;
                    }

                    activity.initMenus();

                    // If a drag was still in progress when the row was tapped, the panel snaps to
                    // its nearest state.
                    if (activity.bIsScrolling)
                        activity.onRelease();
                }
            }

            super.handleMessage(msg);
        }
    }

    private MyHandler handler = new MyHandler(this);
    /**
     * Sign of mainLayout's leftMargin at the start of a drag, set by onDown and read by onScroll.
     */
    private int iLimited = 0;

    /**
     * 右侧工单操作按钮的点击处理
     */
    private OnClickListener optListener = new OnClickListener() {

        // Packs the selected row's identifiers into a bundle, closes the panel, then starts the
        // screen for the clicked action; nothing happens if the selected position has no row.
        @Override
        public void onClick(View v) {
            // init a bundle
            Bundle data = new Bundle();

            Map<String, String> map_ = (Map<String, String>) listView
                    .getAdapter().getItem(curSelectedPos);
            if (map_ == null) {
                return;
            }
            data.putSerializable("WorkOrderID", map_.get("WorkOrderID"));
            data.putSerializable("WorkOrderCode", map_.get("WorkOrderCode"));
            data.putSerializable("OrderID", map_.get("OrderID"));
            data.putSerializable("AccNbr", map_.get("AccNbr"));
            // Every action receives the fixed order class "1SA" and the list position alongside
            // the row's ids.
            data.putSerializable("OrderClass", "1SA");
            data.putSerializable("IsPause", map_.get("IsPause"));

            data.putInt("position", curSelectedPos);

            new SlideMenu().execute(
                    rightLayout.getLayoutParams().width, SPEED);
            bIsLeft = false;

            Intent intent = null;
            switch (v.getId()) {
                case R.id.zhuanpailayout:
                    intent = new Intent(BarrierOrderControlActivity.this, ToSendActivity.class);
                    intent.putExtras(data);
                    startActivityForResult(intent, REQUEST_TO_SEND);
                    break;
                case R.id.zhipailayout:
                    intent = new Intent(BarrierOrderControlActivity.this, AppointActivity.class);
                    intent.putExtras(data);
                    startActivityForResult(intent, REQUEST_APPOINT);
                    break;
                case R.id.jiapailayout:
                    intent = new Intent(BarrierOrderControlActivity.this, DispatchActivity.class);
                    intent.putExtras(data);
                    startActivityForResult(intent, REQUEST_DISPATCH);
                    break;

                case R.id.guaqilayout:
                    intent = new Intent(BarrierOrderControlActivity.this, HangupActivity.class);
                    intent.putExtras(data);
                    startActivityForResult(intent, REQUEST_HANGUP);
                    break;
                case R.id.jiegualayout:
                    intent = new Intent(BarrierOrderControlActivity.this, SolutionActivity.class);
                    intent.putExtras(data);
                    startActivityForResult(intent, REQUEST_SOLUTION);
                    break;

                case R.id.linearLayoutCallPhone:
                    // Dials ContactTel directly with ACTION_CALL using a tel: URI.
                    intent = new Intent(Intent.ACTION_CALL);
                    String phoneNumber = map_.get("ContactTel");
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivityForResult(intent, REQUEST_CALL_PHONE);
                    break;
                case R.id.linearLayoutFeedBack:
                    intent = new Intent(BarrierOrderControlActivity.this, ReportOrderActivity.class);
                    intent.putExtras(data);
                    startActivityForResult(intent, REQUEST_FEEDBACK);
                    break;
                case R.id.linearLayoutWorkOrderReserve:
                    intent = new Intent(BarrierOrderControlActivity.this, AppointOrderKtActivity.class);
                    intent.putExtras(data);
                    // The reserve screen gets the contact phone under the key ContactPhone.
                    String accNbr = map_.get("ContactTel");
                    intent.putExtra("ContactPhone", accNbr);
                    startActivityForResult(intent, REQUEST_RESERVE);
                    break;
                case R.id.linearLayoutWorkOrderChangeAppoint:
                    intent = new Intent(BarrierOrderControlActivity.this, ChangeAppointOrderActivity.class);
                    intent.putExtras(data);
                    intent.putExtra("BokTime", map_.get("BokTime"));
                    startActivityForResult(intent, REQUEST_CHANGE_APPOINT);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Animates the panel in steps: params[0] is the total distance in pixels and params[1] the
     * signed step. The background thread only counts steps; each published step is applied on the
     * UI thread.
     */
    public class SlideMenu extends AsyncTask<Integer, Integer, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            if (params.length != 2) {
                Log.e(TAG, "error, params must have 2!");
            }

            // 移动总步数
            int times = params[0] / Math.abs(params[1]);
            if (params[0] % Math.abs(params[1]) != 0)
                times += 1;

            for (int i = 0; i < times; i++) {
                publishProgress(params[0], params[1], i + 1);
            }

            return null;
        }

        protected void onProgressUpdate(Integer... values) {
            if (values.length != 3) {
                Log.e(TAG, "error, values must have 3!");
            }

            // 当前的左移/右移距离
            int distance = Math.abs(values[1]) * values[2];
            int delta = values[0] - distance;

            int leftMargin;
            if (values[1] < 0) {
                if (delta > 0) {
                    leftMargin = values[1];
                } else {
                    leftMargin = -(Math.abs(values[1]) - Math.abs(delta));
                }
            } else {
                if (delta > 0) {
                    leftMargin = values[1];
                } else {
                    leftMargin = Math.abs(values[1]) - Math.abs(delta);
                }
            }

            rollLayout(leftMargin);

        }
    }

    /**
     * Returning false keeps the SearchView's default submit behaviour; filtering happens on each
     * text change instead.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * 过滤数据
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Closes the panel and filters every loaded row by the chosen search field and text; with
        // no rows loaded the list is left unchanged.
        closeRightLayout();
        if (mAlllist != null && mAlllist.size() > 0) {
            List<Map<String, String>> obj = searchItem(mAlllist, searchType,newText);
            Log.e(TAG, "===" + obj.toString());
            updateLayout(obj);
        }
        searchView.requestFocus();

        return false;
    }

    /**
     * Swaps in a new adapter holding only the given rows, or an empty list when there are none, so
     * paging appends later start from this content.
     */
    public void updateLayout(List<Map<String, String>> obj) {
        List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
        adapter = new WorkOrderContorListAdapter(this, mAppContext, tmpList,
                handler, mGestureDetector);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (obj != null && obj.size() > 0) {
            adapter.addFromFooter(obj);
        } else {
            adapter.removeAllItems();
        }
    }

}
