/*
 * Shows a paged list of work orders for the organisation view, fetched as JSON from a remote
 * endpoint and filtered by a sort column, a search field and a search text. onCreate reads the
 * staff and job ids from SessionManager. onCreateView builds the ajax callback, the list with its
 * search header and footer, and two popups for sort order and search field, then loads the first
 * page sorted by CreateDate ascending. Every request goes through loadRemoteData, guarded by
 * isLoading, and returns through workOrderCallback to parseResult, which appends rows, advances
 * pageIndex and updates the footer count. Sorting, searching, refreshing and a REFRESH activity
 * result all reset pageIndex to 1 and call initDataList, which swaps in an empty adapter before
 * loading.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.widget.SearchView;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.adapter.workform.revision.kt.WorkOrderKtListAdapter;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.base.fragment.BaseFragment;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.SaveActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单列表界面fragment
 *
 */
@SuppressLint("NewApi")
public class WorkOrderQueryKtOrgFragment extends BaseFragment implements SearchView.OnQueryTextListener {

    /**
     * Tag used by most log calls here; newInstance logs under a literal tag instead.
     */
    private static final String TAG = WorkOrderQueryKtOrgFragment.class.getSimpleName();

    /**
     * Sent as PageSize on every request; each footer click asks for the next page of this many
     * rows.
     */
    private static final int PAGE_SIZE = 10; // 每页数据条数

    private static final String mTitleName = "组织";

    /**
     * Cached in onCreate and used for inflating, resources, dialogs and system services, so
     * nothing that touches it may run before onCreate.
     */
    private Activity mActivity;

    private ListView listView;                  // 工单listview
    private WorkOrderKtListAdapter adapter;               // 自定义工单Adapter
    /**
     * Staff, job and default job ids are read from SessionManager in onCreate and overwritten from
     * saved state in onCreateView; the request body reads jobId from the session's current job,
     * not from these fields.
     */
    private Long staffId; // 员工ID
    private Long jobId; // 岗位ID

    private Long defaultJobId; // 默认岗位ID
    /**
     * One callback is shared by every request; it must exist before the first loadRemoteData, and
     * cancelling the progress dialog aborts it.
     */
    private AjaxCallback<JSONObject> workOrderCallback;
    /**
     * Replaced by initDataList and by each footer click; the callback dismisses whichever instance
     * the field holds when the response arrives.
     */
    private Dialog mPgDialog; // 进度条Dialog
    private Resources res;
    /**
     * Footer row whose text shows "current(loaded/total) more"; showLoadingBar hides that text
     * while a page loads.
     */
    private LinearLayout listFooter;
    private TextView tvMsg;
    /**
     * Last sort column and direction; loadRemoteData stores them so footer paging, refresh and
     * search repeat the same order.
     */
    private String KeyWord;
    private String Direction;
    private ArrayAdapter<String> ListTypeAdapter1;

    protected String[] businessCodeArr;
    protected String[] searchTypeArr;

    protected String[] stateCodeArr;
    private Spinner businessType;
    private Spinner orderState;
    private String curBusinessCode; // 当前选择的工单类型
    private String curStateCode; // 当前选择的工单状态
    /**
     * Starts as "accNbr" but initSearchView overwrites it with the first entry of the
     * searchTypeValue_Kt array.
     */
    private String searchType = "accNbr";
    /**
     * Updated on every keystroke by onQueryTextChange; while it is empty the search button only
     * resets the hint and sends nothing.
     */
    private String searchValue = "";
    private SearchView searchView;
    private ImageView img_btn;

    private ImageView search_btn;
    private ImageView searchby_img_btn;
    /**
     * oPopWindow holds the sort-order choices and sPopWindow the search-field choices; both are
     * built in onCreateView after initControls.
     */
    private PopupWindow oPopWindow;
    private PopupWindow sPopWindow;
    /**
     * Set true before a request is sent and false in parseResult, so loadRemoteData sends at most
     * one request at a time.
     */
    private boolean isLoading = false;
    /**
     * True only while a footer-triggered page is loading; on a failed response it keeps the rows
     * already shown instead of clearing them.
     */
    private boolean loadMore;
    /**
     * One-based page sent to the server; it advances only when a response carries rows, e.g. a
     * first page of 10 rows moves it from 1 to 2.
     */
    private int pageIndex = 1;
    private String workOrderId;
    private String workOrderType;
    /**
     * When true, inputListData builds a fresh adapter before appending; parseResult sets it back
     * to false after each response.
     */
    private boolean resetIndex = false;
    private int curSelectedPos;

    View.OnClickListener onButtonClickListener=null;
    View.OnClickListener onOrderClickListener=null;
    /**
     * Selected sort button as "<viewId>,<ASC|DESC>", read back on the next sort click to restore
     * that button's unselected image.
     */
    private String directButton="";
    /**
     * View id of the selected search-field button, -1 until initSearchByOpt runs.
     */
    private int searchButtonId=-1;




    private Button image;

    String isDial = "0";

    /**
     * currCount is the adapter's row count and totalCount the server's total; the footer loads
     * more only while currCount is below a non-zero totalCount, e.g. 10 of 25.
     */
    private long currCount = 0;
    private long totalCount = 0;
    /**
     * Collects every row parsed across pages; it is cleared when the first page of a new load
     * arrives.
     */
    private List<Map<String, String>> mAlllist = new ArrayList<Map<String, String>>();

    public WorkOrderKtListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WorkOrderKtListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Takes no arguments; the fragment's ids come from SessionManager in onCreate.
     */
    public static WorkOrderQueryKtOrgFragment newInstance() {
        Log.e("WorkOrderQueryKtOrgFragment", "@--> MyFragment.newInstance()");
        WorkOrderQueryKtOrgFragment f = new WorkOrderQueryKtOrgFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the session ids here so they are set before onCreateView, which may replace them
        // from saved state.
        mActivity = getActivity();
        staffId = SessionManager.getInstance().getStaffId();
        jobId = SessionManager.getInstance().getJobId();
        defaultJobId = SessionManager.getInstance().getDefaultJobId();
        res = mActivity.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "调用onCreateView method.");
        // Bundle.getLong returns 0 for a key that is absent, so a saved state without these keys
        // sets the ids to 0.
        if (savedInstanceState != null) {
            staffId = savedInstanceState.getLong("staffId");
            jobId = savedInstanceState.getLong("jobId");
            defaultJobId = savedInstanceState.getLong("defaultJobId");
            Log.d(TAG, "从状态恢复中获取STAFF_ID: " + staffId + ", JOB_ID: " + jobId
                    + ", DEFAULT_JOB_ID: " + defaultJobId);
        } else {
            Log.d(TAG, "savedInstanceState的值为null");
        }
        // A recreated view always starts again from the first page.
        pageIndex = 1;
        View myFragmentView = inflater.inflate(R.layout.workorder_query_org_kt, container, false);


        // The callback must exist before initDataList sends the first request, and initControls
        // must create listView before initDataList sets its adapter.
        initAjaxCallback();
        initControls(myFragmentView);
        initPopupWindow();
        initSearchPopupWindow();
        // Matches the initial directButton set in initOrderByOpt, so the accept-time ascending
        // button starts as the selected sort.
        initDataList("CreateDate", "ASC");

        return myFragmentView;
    }

    /**
     * Starts a new query: replaces the adapter with an empty one so earlier rows disappear, shows
     * a fresh progress dialog, then requests the page in pageIndex; callers set pageIndex to 1
     * first.
     */
    private void initDataList(String KeyWord,String Direction) {
        List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
        adapter = new WorkOrderKtListAdapter(mActivity, mAppContext, tmpList, null, null);
        listView.setAdapter(adapter);
        // ListView divider height is in pixels, not density-independent units.
        listView.setDividerHeight(10);

        mPgDialog = createPgDialog();
        mPgDialog.show();
        loadRemoteData(KeyWord, Direction);
    }





    /**
     * init ajax and load remote data using ajax.
     *
     * @param KeyWord
     * @param Direction
     */
    private void loadRemoteData(String KeyWord,String Direction) {
        // Stored before the isLoading check, so a skipped call still changes the sort that later
        // paging will use.
        this.KeyWord=KeyWord;
        this.Direction=Direction;
        Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
        // While a request is in flight this method sends nothing.
        if (!isLoading) {
            setLodingStatus(true);
            loading(true);
            // Request body: user, current job, sort, paging, search field and text, plus two fixed
            // values sent on every request; PageType ORG is also written into each parsed row.
            JSONObject json = new JSONObject();
            Map<String, Object> params = null;
            try {
                json.put("username", SessionManager.getInstance().getUsername());
                json.put("jobId",
                        SessionManager.getInstance().getCurrentJob().getJobId());

                json.put("KeyWord", this.KeyWord);
                json.put("Direction", this.Direction);
                json.put("PageIndex", pageIndex);
                json.put("PageSize", PAGE_SIZE);
                json.put("SearchType", this.searchType);
                json.put("SearchValue", this.searchValue);
                json.put("ServiceType","SVC0001");
                json.put("PageType","ORG");
                // ParamHelper turns the endpoint and JSON body into the ajax parameter map.
                params = ParamHelper.buildJSONParam(
                        "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/private/page", json);
            } catch (JSONException e) {
                e.printStackTrace();
                setLodingStatus(false);
                loading(false);
            }
            Log.e(TAG, "请求参数json:" + json.toString());
            String url = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/private/page";
            // Asynchronous; the result reaches parseResult through workOrderCallback.
            aQuery.ajax(url, params, JSONObject.class, workOrderCallback);

        }

    }

    /**
     * 初始化数据控件
     *
     * @param myFragmentView
     */
    private void initControls(View myFragmentView) {

        // Inflated without a parent, so the footer's root layout parameters are not applied from a
        // container.
        listFooter = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.list_footer, null);
        tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);


        listView = (ListView) myFragmentView.findViewById(R.id.listViewWorkOrder);
        // Footer and search header are added here, before initDataList calls setAdapter, since
        // older Android releases reject addFooterView after an adapter is set.
        listView.addFooterView(listFooter);
        initSearchView();

        listFooter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on every click, but it is shown only when more rows
                // remain.
                mPgDialog = createPgDialog();
                // With 10 of 25 loaded the next page is requested; with 25 of 25, or a total of 0,
                // the click does nothing.
                if ((currCount < totalCount) && (totalCount != 0)) {
                    mPgDialog.show();
                    loadMore = true;
                    Log.i(TAG, "list_footer clicked. loadRemoteData request.");
                    // 分页
                    loadRemoteData(KeyWord,Direction);
                    // Hides the footer text while the page loads; loading(false) makes it visible
                    // again.
                    showLoadingBar();
                }

            }

        });

        // The refresh button lives in the shared action bar's custom view, so this fragment takes
        // over its click handler.
        ActionBar actionBar = SaveActionBar.getActionBar();
        ImageButton ibtnRefresh = (ImageButton) actionBar.getCustomView()
                .findViewById(R.id.right_btn);
        ibtnRefresh.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                refreshList();
            }

        });
    }

    private void initSearchView() {
        LinearLayout searchLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.searchview, null);
        // The search bar is the list's header row, so it scrolls with the work orders.
        listView.addHeaderView(searchLayout);
        searchView = (SearchView) searchLayout.findViewById(R.id.srv1);

        img_btn = (ImageView) searchLayout.findViewById(R.id.img_btn);
        search_btn = (ImageView) searchLayout.findViewById(R.id.search_btn);
        searchby_img_btn = (ImageView) searchLayout.findViewById(R.id.searchby_img_btn);

        listView.setTextFilterEnabled(false);
        searchView.setOnQueryTextListener(this);

        search_btn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // An empty search shows the hint instead of sending a request.
                if (searchValue.length() == 0) {

                    searchView.setQueryHint("请输入查询内容");
                } else {
                    doSearchList();
                }
            }
        });

        //不显示提交按钮
        searchView.setSubmitButtonEnabled(false);

        //设置查询内嵌到编辑框里面
        searchView.setIconifiedByDefault(false);

        searchView.setQueryHint("请输入查询内容");


        // Same entry the search-field popup uses for its account-number button, so the default
        // matches that button's initial selection.
        searchType = mActivity.getResources().getStringArray(R.array.searchTypeValue_Kt)[0];
        Log.e(TAG, "默认的搜索：" + searchType);

        img_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the sort popup; a second tap on the button closes it.
                if (oPopWindow != null && oPopWindow.isShowing()) {
                    Log.i(TAG, "oPopWindow is about to dismiss.");
                    oPopWindow.dismiss();
                } else {
                    oPopWindow.showAsDropDown(v);
                }

            }

        });

        // Toggles the search-field popup the same way as the sort popup.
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
     * Builds the sort popup, wires its buttons, then sizes the window to its content.
     */
    private void initPopupWindow() {
        LayoutInflater listContainer = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = listContainer.inflate(R.layout.orderby_list_popupwindow,null);
        //创建所需要的PopupWindow
        initOrderByOpt(layout);

        oPopWindow = new PopupWindow(layout);
        // Focusable lets the popup take touches and key events while open.
        oPopWindow.setFocusable(true);

        // Measuring with 0 for both specs is the UNSPECIFIED mode, so the popup gets its content's
        // natural width and height.
        layout.measure(0,0);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        oPopWindow.setWidth(layout.getMeasuredWidth());// 设置弹出窗口的宽
        oPopWindow.setHeight(layout.getMeasuredHeight());// 设置弹出窗口的高

        Drawable blank = getResources().getDrawable(R.drawable.blank);
        // 设置背景，使点击弹出框以外的地方能关闭弹出框
        oPopWindow.setBackgroundDrawable(blank);
        // 弹出框点击以外的区域关闭弹出框
        oPopWindow.setOutsideTouchable(true);

    }

    /**
     * Builds the search-field popup in the same way as the sort popup.
     */
    private void initSearchPopupWindow() {

        LayoutInflater listContainer = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        //使用LayoutInflater获取所需要的视图
        View layout = listContainer.inflate(R.layout.search_list_popupwindow_kt,null);
        //创建所需要的PopupWindow
        initSearchByOpt(layout);

        sPopWindow = new PopupWindow(layout);
        sPopWindow.setFocusable(true);

        layout.measure(0,0);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        sPopWindow.setWidth(layout.getMeasuredWidth());// 设置弹出窗口的宽
        sPopWindow.setHeight(layout.getMeasuredHeight());// 设置弹出窗口的高



        Drawable blank = getResources().getDrawable(R.drawable.blank);
        // 设置背景，使点击弹出框以外的地方能关闭弹出框
        sPopWindow.setBackgroundDrawable(blank);
        // 弹出框点击以外的区域关闭弹出框
        sPopWindow.setOutsideTouchable(true);
    }

    /**
     * Eight buttons share one listener; each maps to a sort column and direction passed to
     * initDataList.
     */
    private void initOrderByOpt(View parent) {

        final ImageButton booktime_acs = (ImageButton) parent.findViewById(R.id.booktime_acs);
        final ImageButton accept_time_acs = (ImageButton) parent.findViewById(R.id.accept_time_acs);
        final ImageButton press_times_acs = (ImageButton) parent.findViewById(R.id.press_times_acs);
        final ImageButton deadline_acs = (ImageButton) parent.findViewById(R.id.deadline_acs);

        final ImageButton booktime_desc = (ImageButton) parent.findViewById(R.id.booktime_desc);
        final ImageButton accept_time_desc = (ImageButton) parent.findViewById(R.id.accept_time_desc);
        final ImageButton press_times_desc = (ImageButton) parent.findViewById(R.id.press_times_desc);
        final ImageButton deadline_desc = (ImageButton) parent.findViewById(R.id.deadline_desc);


        // Initial selection: accept time ascending, matching the first load with CreateDate ASC.
        directButton = accept_time_acs.getId()+",ASC";

        // Each click clears the search box, resets the previously selected button's image, starts
        // a new first-page load and records the new selection.
        onOrderClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the query text without submitting it.
                searchView.setQuery("",false);
                if(directButton!=null&&!"".equals(directButton)) {
                    // Splits directButton, e.g. "<id>,ASC" gives the view id to find and ASC to
                    // pick the unselected image for that button.
                    ImageButton selected = (ImageButton) parent.findViewById(Integer.parseInt(directButton.split(",")[0]));
                    // Ascending buttons use the desc_ images and descending buttons the asc_
                    // images, in both selected and unselected states.
                    if("ASC".equals(directButton.split(",")[1])) {
                        selected.setBackgroundResource(R.drawable.desc_unselected);
                    }else{
                        selected.setBackgroundResource(R.drawable.asc_unselected);
                    }
                }
                // Set before initDataList, so the new sort starts from the first page.
                pageIndex = 1;
                if(v.getId() == booktime_acs.getId()){
                    initDataList("BokTime","ASC");
                    v.setBackgroundResource(R.drawable.desc_selected);
                    directButton = v.getId()+",ASC";
                }else if(v.getId() == accept_time_acs.getId()){

                    initDataList("CreateDate","ASC");
                    v.setBackgroundResource(R.drawable.desc_selected);

                    directButton = v.getId()+",ASC";
                }else if(v.getId() == press_times_acs.getId()){
                    initDataList("PressTimes","ASC");
                    v.setBackgroundResource(R.drawable.desc_selected);
                    directButton = v.getId()+",ASC";
                }else if(v.getId() == deadline_acs.getId()){
                    initDataList("Deadline","ASC");
                    v.setBackgroundResource(R.drawable.desc_selected);
                    directButton = v.getId()+",ASC";
                }else if(v.getId() == booktime_desc.getId()){
                    initDataList("BokTime","DESC");
                    v.setBackgroundResource(R.drawable.asc_selected);
                    directButton = v.getId()+",DESC";
                }else if(v.getId() == accept_time_desc.getId()){
                    initDataList("CreateDate","DESC");
                    v.setBackgroundResource(R.drawable.asc_selected);

                    directButton = v.getId()+",DESC";
                }else if(v.getId() == press_times_desc.getId()){
                    initDataList("PressTimes","DESC");
                    v.setBackgroundResource(R.drawable.asc_selected);
                    directButton = v.getId()+",DESC";
                }else if(v.getId() == deadline_desc.getId()){
                    initDataList("Deadline","DESC");
                    v.setBackgroundResource(R.drawable.asc_selected);
                    directButton = v.getId()+",DESC";
                }
                // Closes the popup after any sort button.
                oPopWindow.dismiss();
            }
        };

        booktime_acs.setOnClickListener(onOrderClickListener);
        accept_time_acs.setOnClickListener(onOrderClickListener);
        press_times_acs.setOnClickListener(onOrderClickListener);
        deadline_acs.setOnClickListener(onOrderClickListener);

        booktime_desc.setOnClickListener(onOrderClickListener);
        accept_time_desc.setOnClickListener(onOrderClickListener);
        press_times_desc.setOnClickListener(onOrderClickListener);
        deadline_desc.setOnClickListener(onOrderClickListener);


    }

    /**
     * Two buttons choose which field the search text is matched against; the choice is an entry of
     * the searchTypeValue_Kt array.
     */
    private void initSearchByOpt(View layout) {
        final ImageButton accNbr_bt = (ImageButton) layout.findViewById(R.id.busi_nbr);
        final ImageButton workOrderCode_bt = (ImageButton) layout.findViewById(R.id.work_order_code);

        // The account-number button starts as the selected one.
        searchButtonId = accNbr_bt.getId();
        onButtonClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchView.setQuery("",false);

                // Restores the previous button's unselected image before marking the clicked one.
                if(-1<searchButtonId) ((ImageButton) layout.findViewById(searchButtonId)).setBackgroundResource(R.drawable.singleselect);
                searchButtonId=v.getId();
                if (v.getId() == accNbr_bt.getId()) {

                    searchType=mActivity.getResources().getStringArray(R.array.searchTypeValue_Kt)[0];
                    accNbr_bt.setBackgroundResource(R.drawable.singleselected);
                } else if (v.getId() == workOrderCode_bt.getId()) {
                    // Uses the array entry at index 4, so the array must hold at least five
                    // entries.
                    searchType=mActivity.getResources().getStringArray(R.array.searchTypeValue_Kt)[4];
                    workOrderCode_bt.setBackgroundResource(R.drawable.singleselected);
                    // Hides the soft keyboard using the popup's window token.
                    hideIM(layout);
                }
                sPopWindow.dismiss();
            }
        };

        accNbr_bt.setOnClickListener(onButtonClickListener);
        workOrderCode_bt.setOnClickListener(onButtonClickListener);
    }

    /**
     * 初始查询工单的ajax请求，并进行业务处理
     */
    private void initAjaxCallback() {
        // Parses the response first, then closes the progress dialog if it is still showing.
        workOrderCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                parseResult(url, json, status);
                if (mPgDialog.isShowing()) {
                    mPgDialog.dismiss();
                }
            }
        };
    }

    /**
     * 解析工单查询返回的结果
     *
     * @param url
     * @param json
     * @param status
     */
    private void parseResult(String url, JSONObject json, AjaxStatus status) {
        // Success, failure and exception handlers are passed to JsonCallbackHandler, which chooses
        // among them.
        JsonResultParser parser = new JsonResultParser(mAppContext) {

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
                // A failed page load keeps the rows already shown; a failed new query clears them.
                if (!loadMore) {
                    adapter.removeAllItems();
                }
                // The footer loses its count and shows only "more".
                tvMsg.setText("更多");
            }

            @Override
            protected void onSuccess(JSONObject json) throws Exception {

                Log.e("返回数据", json.toString());
                // A missing or empty WorkOrderList appends nothing and leaves pageIndex unchanged,
                // so the next footer click repeats that page.
                JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
                int len = workOrderArr == null ? 0 : workOrderArr.length();
                if (workOrderArr != null && len != 0) {
                    // After the first page pageIndex becomes 2, which marks the start of a new
                    // load and clears mAlllist; later pages only append.
                    pageIndex++;
                    if (pageIndex == 2) {
                        mAlllist.clear();
                    }
                    List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);
                    for (int i = 0; i < len; i++) {
                        JSONObject itemObj = workOrderArr.getJSONObject(i);
                        Map<String, String> map_ = new HashMap<String, String>();
                        // Each field defaults to an empty string, so rows never hold null values
                        // for absent keys.
                        map_.put("WorkOrderID", itemObj.optString("WorkOrderID", ""));
                        map_.put("OrderCode", itemObj.optString("OrderCode", ""));
                        map_.put("ServiceName", itemObj.optString("ServiceName", ""));
                        map_.put("AccNbr", itemObj.optString("AccNbr", ""));
                        map_.put("CustName", itemObj.optString("CustName", ""));
                        map_.put("OrderID", itemObj.optString("OrderID", ""));
                        map_.put("ContactPhone", itemObj.optString("ContactPhone", ""));
                        map_.put("LanId", itemObj.optString("LanId", ""));
                        map_.put("Address", itemObj.optString("Address", ""));
                        map_.put("WorkOrderType", itemObj.optString("WorkOrderType", ""));
                        map_.put("BokTime", itemObj.optString("BokTime", ""));
                        map_.put("ExtState", itemObj.optString("ExtState", ""));
                        map_.put("CreateDate", itemObj.optString("CreateDate", ""));
                        map_.put("AlertState", itemObj.optString("AlertState", ""));
                        map_.put("BookState", itemObj.optString("BookState", ""));
                        map_.put("Event", itemObj.optString("Event", ""));
                        map_.put("FinishTime", itemObj.optString("FinishTime", ""));
                        map_.put("PerformanceTime", itemObj.optString("PerformanceTime", ""));
                        map_.put("IsFlowZlht", itemObj.optString("IsFlowZlht", ""));
                        map_.put("TacheName", itemObj.optString("TacheName", ""));
                        map_.put("WorkOrderCode", itemObj.optString("WorkOrderCode", ""));
                        map_.put("PageType", "ORG");
                        list.add(map_);
                        mAlllist.add(map_);
                    }
                    inputListData(list);
                }
                // Counted from the adapter after the append, so it includes rows from every
                // earlier page.
                currCount = adapter.getCount();
                // A missing totalCount becomes 0, which stops further footer paging.
                totalCount = json.optLong("totalCount", 0);
                tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");
                resetIndex = false;
            }

        };
        // Dispatches the response to the parser's handlers according to the status and result.
        new JsonCallbackHandler(mActivity) {
            @Override
            protected void onFailure(String url, JSONObject json,
                                     AjaxStatus status) {
                super.onFailure(url, json, status);
            }
        }.handle(url, json, status, parser);
        // Runs after every response, successful or not, so the next request can start and the
        // loading indicators close.
        setLodingStatus(false);
        loading(false);
        // Paging and reset flags last only for the response that has just been handled.
        if (loadMore) {
            loadMore = false;
        }
        if (resetIndex) {
            resetIndex = false;
        }
    }

    // 加载进度条
    private void loading(boolean flag) {
        // Shows the footer's loading state and the progress dialog, creating the dialog if none
        // exists yet.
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
     * Appends a parsed page to the current adapter, rebuilding the adapter first only when
     * resetIndex is set.
     */
    private void inputListData(List<Map<String, String>> list) {
        if (resetIndex) {
            // 重新初始化.
            initAdapter();
            setListAdapter();
        }
        adapter.addFromFooter(list);
    }

    private void setListAdapter() {
        listView.setAdapter(adapter);
    }

    /**
     * Fresh adapter over an empty list; setListAdapter must follow for the list to show it.
     */
    private void initAdapter() {
        List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
        adapter = new WorkOrderKtListAdapter(mActivity, mAppContext,
                tmpList, null, null);
    }

    /**
     * Progress dialog whose cancellation aborts the shared request callback.
     */
    private Dialog createPgDialog() {

        Dialog mPgDialog = new DialogFactory().createProgressDialog(mActivity,
                res.getString(R.string.loading_and_wait));
        // 设置取消进度后的处理
        mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                workOrderCallback.abort();
                dialog.dismiss();
            }
        });

        return mPgDialog;
    }

    /**
     * 设置是否是刷新状态
     *
     * @param isLoading
     */
    synchronized private void setLodingStatus(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * 显示分页行加载效果
     */
    private void showLoadingBar() {
        tvMsg.setVisibility(View.GONE);
    }

    /**
     * 隐藏分页加载效果
     */
    private void hideLoadingBar() {
        tvMsg.setVisibility(View.VISIBLE);
    }

    // 刷新数据.
    public void refreshList() {
        pageIndex = 1;
        searchView.setQuery("",false);
        this.searchValue = "";
        initDataList(KeyWord,Direction);
    }

    // 按当前条件重新搜索.
    private void doSearchList() {
        pageIndex = 1;
        initDataList(KeyWord,Direction);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        this.searchValue = query;
        Log.d(TAG, searchValue);

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        pageIndex = 1;
        Log.e(TAG, searchValue);
        initDataList(KeyWord,Direction);
        searchView.requestFocus();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 此方法当子Activity执行完毕后调用 .
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
            refreshList();
        }
    }

    /**
     * Hides the soft keyboard for the window holding the given view; without a window token
     * nothing happens, and any exception is logged, not thrown.
     */
    public void hideIM(View edt) {
        try {
            InputMethodManager im = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder windowToken = edt.getWindowToken();
            if (windowToken != null) {
                im.hideSoftInputFromWindow(windowToken, 0);
            }

        } catch (Exception e) {
            Log.e("HideInputMethod", "failed:" + e.getMessage());
        }
    }

}
