/*
 * Shows a paged, sortable, searchable list of personal work orders fetched as JSON from a server,
 * with a search header and a tap-to-load-more footer around the ListView. Sorting, searching,
 * refreshing and the footer all lead to initDataList or loadRemoteData. These post the username,
 * job, sort key, direction, page number, page size and search fields, tagged with service type
 * SVC0001 and page type STA. Each reply goes through workOrderCallback to parseResult, which
 * appends rows, advances pageIndex and updates the footer's count text. The fields pageIndex,
 * isLoading, loadMore, KeyWord and Direction carry paging and sort state from one request to the
 * next.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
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
 * 该类描述的是对个人工单的查询
 */
@SuppressLint("NewApi")
public class WorkOrderQueryKtPersonFragment extends BaseFragment implements SearchView.OnQueryTextListener {

    private static final String TAG = "WorkOrderQueryKtPersonFragment";
    private WorkOrderKtListAdapter adapter;
    private String curStateCode;
    /**
     * KeyWord and Direction hold the sort column and order of the last request, so footer paging,
     * refresh and search reuse them without the user choosing again.
     */
    private String curBusinessCode, KeyWord, Direction;
    private int curSelectedPos;
    private ListView listView;

    private Button image;
    private PopupWindow sPopWindow;
    private String workOrderType;
    private String workOrderId;
    /**
     * True while a request is in flight; initDataList and loadRemoteData do nothing while it is
     * set, so repeated taps send only one request.
     */
    private boolean isLoading = false;
    /**
     * Page number sent as PageIndex; set to 1 before each fresh load and incremented only when a
     * non-empty page arrives, so it names the next page to fetch.
     */
    private int pageIndex = 1;
    /**
     * When true, inputListData swaps in a new empty adapter before appending; parseResult clears
     * it after every response.
     */
    private boolean resetIndex = false;
    private Activity mActivity;
    protected String[] businessCodeArr;
    protected String[] stateCodeArr;
    protected String[] searchTypeArr;
    private Spinner orderState;
    private Spinner businessType;
    private AjaxCallback<JSONObject> workOrderCallback;
    private Dialog mPgDialog;
    private Resources res;
    private ArrayAdapter<String> ListTypeAdapter1;
    private LinearLayout listFooter;
    private TextView tvMsg;

    View.OnClickListener onButtonClickListener = null;
    View.OnClickListener onOrderClickListener = null;

    /**
     * Session identifiers captured in onCreate and overwritten from the saved bundle on
     * re-creation; the request reads username and job ID from SessionManager at send time instead.
     */
    private Long staffId;
    private Long jobId;
    private Long defaultJobId;

    /**
     * Highlighted sort button as "viewId,ASC" or "viewId,DESC"; for example "42,DESC" splits into
     * id 42 and direction DESC when that highlight is cleared.
     */
    private String directButton = ""; //用于记录点中哪个按钮
    /**
     * View id of the highlighted search-type button; -1 means none is highlighted.
     */
    private int searchButtonId = -1;
    private static final String mTitleName = "个人"; //标题
    private SearchView searchView;

    private ImageView img_btn;
    private ImageView search_btn;

    private ImageView searchby_img_btn;
    private PopupWindow oPopWindow;

    String isDial = "0";
    /**
     * With 10 per page, a totalCount of 25 takes three requests, showing 10, 20 and then 25 rows.
     */
    private static final int PAGE_SIZE = 10; //默认的分页条数
    /**
     * currCount is the adapter's item count after the last reply and totalCount is the server's
     * total; the footer loads more only while currCount is below a non-zero totalCount.
     */
    private long currCount = 0;
    private long totalCount = 0;
    /**
     * True only during a footer-triggered request, so a failed reply keeps the rows already shown;
     * reset after each response.
     */
    private boolean loadMore;
    /**
     * Collects every row from page 1 onward across pages and is cleared when a new page 1 arrives.
     */
    private List<Map<String, String>> mAlllist = new ArrayList<Map<String, String>>();
    /**
     * Replaced in initSearchView by the first entry of the searchTypeValue_Kt array.
     */
    private String searchType = "accNbr";
    private String searchValue = "";

    public WorkOrderKtListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WorkOrderKtListAdapter adapter) {
        this.adapter = adapter;
    }

    public static WorkOrderQueryKtPersonFragment newInstance() {
        Log.e(TAG, "@--> MyFragment.newInstance()");
        // Created without an arguments bundle; all identifiers come from the session in onCreate.
        WorkOrderQueryKtPersonFragment f = new WorkOrderQueryKtPersonFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity is used by every later setup step, and the lifecycle runs onCreate before
        // onCreateView, so it is always set before the view is built.
        mActivity = getActivity();
        staffId = SessionManager.getInstance().getStaffId();
        jobId = SessionManager.getInstance().getJobId();
        defaultJobId = SessionManager.getInstance().getDefaultJobId();
        res = mActivity.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "调用onCreateView method.");

        //如果不是第一次创建fragment，则从保存的状态中恢复staff_id等信息
        if (savedInstanceState != null) {
            // Bundle.getLong returns 0 when a key is absent, so a bundle saved without these keys
            // yields IDs of 0 rather than null.
            staffId = savedInstanceState.getLong("staffId");
            jobId = savedInstanceState.getLong("jobId");
            defaultJobId = savedInstanceState.getLong("defaultJobId");
            Log.d(TAG, "从状态恢复中获取STAFF_ID: " + staffId + ", JOB_ID: " + jobId + ", DEFAULT_JOB_ID: " + defaultJobId);
        } else {
            Log.d(TAG, "savedInstanceState的值为null");
        }
        // A re-created view always starts again from the first page.
        pageIndex = 1;
        View view = inflater.inflate(R.layout.workorder_query_kt, container, false);
        // Order matters: the callback must exist before initDataList sends a request, initControls
        // must create listView and add the header and footer before initDataList sets the adapter,
        // and both popups are built here because their toggle buttons show them directly.
        initAjaxCallback();

        initControls(view);
        initPopupWindow();
        initSearchPopupWindow();

        // The first load sorts by CreateDate ascending, matching the accept_time_acs button that
        // initOrderByOpt highlights by default.
        initDataList("CreateDate", "ASC");
        return view;

    }

    //注册广播接收事件

    public void registerBoradcastReceiver() {
        // Each call registers a new anonymous receiver on the activity; a "refresh" broadcast then
        // reloads page 1 through refreshList with the last sort.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("refresh");
        //注册广播
        mActivity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("refresh")) {
                    refreshList();
                }
            }
        }, myIntentFilter);
    }

    private void initDataList(String keyWord, String dir) {
        // A load already in progress wins; this call is dropped and the current rows stay as they
        // are.
        if (isLoading) {
            return;
        }
        List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
        // The empty adapter clears the visible rows at once, before the reply arrives; parseResult
        // later appends into this new adapter.
        adapter = new WorkOrderKtListAdapter(mActivity, mAppContext, tmpList, null, null);
        listView.setAdapter(adapter);
        listView.setDividerHeight(10);
        // A fresh dialog is created so that loading(true) inside loadRemoteData shows this
        // instance; cancelling it aborts the request.
        mPgDialog = createPgDialog();
        mPgDialog.show();
        loadRemoteData(keyWord, dir);
    }

    private void loadRemoteData(String keyWord, String dir) {
        // Stored before the busy check, so later footer clicks and refreshes reuse this sort even
        // if this call sends nothing.
        KeyWord = keyWord;
        Direction = dir;
        Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
        if (!isLoading) {
            // The busy flag is set first so any call made before the reply returns without
            // sending.
            setLodingStatus(true);
            loading(true);
            JSONObject json = new JSONObject();
            Map<String, Object> params = null;
            try {

                //根据用户、岗位ID、关键字、排序方式、每页数量、页码、以及搜索的类型参数向服务器端拼接取值
                json.put("username", SessionManager.getInstance().getUsername());
                json.put("jobId", SessionManager.getInstance().getCurrentJob().getJobId());
                json.put("KeyWord", KeyWord);
                json.put("Direction", Direction);
                // For example pageIndex 3 with PageSize 10 asks the server for the third block of
                // ten rows.
                json.put("PageIndex", pageIndex);
                json.put("PageSize", PAGE_SIZE);
                json.put("SearchType", searchType);
                json.put("SearchValue", searchValue);
                //个人工单，指定SVC0001
                json.put("ServiceType", "SVC0001");
                //此处个人为STA
                json.put("PageType", "STA");

                // ParamHelper wraps the JSON body into the parameter map passed to the ajax call.
                params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/xj/kt/private/page", json);
            } catch (JSONException e) {
                e.printStackTrace();
                setLodingStatus(false);
                loading(false);
            }
            Log.e(TAG, "请求参数json:" + json.toString());
            String url = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/private/page";
            // The call is asynchronous: it returns at once and workOrderCallback later runs
            // parseResult, and isLoading stays true until then.
            aQuery.ajax(url, params, JSONObject.class, workOrderCallback);
        }
    }

    private void initControls(View view) {


        // Inflated with no parent, so the footer gets its layout parameters only when the ListView
        // attaches it.
        listFooter = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.list_footer, null);
        tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
        listView = (ListView) view.findViewById(R.id.listViewWorkOrder);
        //添加列表底部的“更多”栏，用于分页加载
        listView.addFooterView(listFooter);
        //初始化列表头部的搜索框
        initSearchView();

        //注册监听事件：当点击更多的时候加载下一页数据
        listFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on every tap, but it is shown only when another page is
                // available.
                mPgDialog = createPgDialog();
                // Example: after the first page currCount is 10 and totalCount 25, so a tap loads
                // page 2; at 25/25, or when the reply gave no totalCount (0), a tap does nothing.
                if (currCount < totalCount && totalCount != 0L) {
                    mPgDialog.show();
                    // Set before the request so that, if it fails, onFailure keeps the rows
                    // already shown.
                    loadMore = true;
                    Log.i(TAG, "list_footer clicked. loadRemoteData request.");
                    // pageIndex was already advanced by the previous successful reply, so this
                    // fetches the next page with the same sort.
                    loadRemoteData(KeyWord, Direction);
                    showLoadingBar();
                }
            }
        });
        // The refresh button lives in the shared action bar's custom view from SaveActionBar, and
        // it is wired again each time this view is created.
        ActionBar actionBar = SaveActionBar.getActionBar();
        ImageButton ibtnRefresh = (ImageButton) actionBar.getCustomView().findViewById(R.id.right_btn);
        ibtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshList();
            }
        });

    }


    private void initSearchView() {
        LinearLayout searchLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.searchview, null);
        // The search box is a list header, so it scrolls with the rows.
        listView.addHeaderView(searchLayout);

        searchView = (SearchView) searchLayout.findViewById(R.id.srv1);
        img_btn = (ImageView) searchLayout.findViewById(R.id.img_btn);
        search_btn = (ImageView) searchLayout.findViewById(R.id.search_btn);
        searchby_img_btn = (ImageView) searchLayout.findViewById(R.id.searchby_img_btn);

        listView.setTextFilterEnabled(false);

        // The fragment itself receives typing and submit events through onQueryTextChange and
        // onQueryTextSubmit.
        searchView.setOnQueryTextListener(this);
        search_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty query sends nothing and only restores the hint.
                if (searchValue.length() == 0) {
                    searchView.setQueryHint("请输入查询内容");
                } else {
                    doSearchList();
                }
            }
        });
        //设置不提交搜索文字和图标
        searchView.setSubmitButtonEnabled(false);
        searchView.setIconifiedByDefault(false);
        // 默认使用第一种搜索类型
        searchType = mActivity.getResources().getStringArray(R.array.searchTypeValue_Kt)[0];
        searchView.setQueryHint("请输入查询内容");
        Log.e(TAG, "默认的搜索：" + searchType);
        img_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button both opens and closes the sort popup.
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
                // The same button both opens and closes the search-type popup.
                if (sPopWindow != null && sPopWindow.isShowing()) {
                    Log.i(TAG, "sPopWindow is about to dismiss.");
                    sPopWindow.dismiss();
                } else {
                    sPopWindow.showAsDropDown(v);
                }
            }
        });
    }

    /*自定义悬浮窗体*/
    private void initPopupWindow() {
        LayoutInflater mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = mLayoutInflater.inflate(R.layout.orderby_list_popupwindow, null);
        initOrderByOpt(layout);
        oPopWindow = new PopupWindow(layout);
        oPopWindow.setFocusable(true);

        // measure(0, 0) passes UNSPECIFIED specs, so the popup is sized to its content's natural
        // width and height.
        layout.measure(0, 0);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        oPopWindow.setWidth(layout.getMeasuredWidth());
        oPopWindow.setHeight(layout.getMeasuredHeight());
        // A background drawable is set so that, together with outside-touchable, a touch outside
        // the popup dismisses it.
        oPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.blank));
        oPopWindow.setOutsideTouchable(true);
    }

    /*自定义悬浮窗体*/
    private void initSearchPopupWindow() {
        LayoutInflater mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = mLayoutInflater.inflate(R.layout.search_list_popupwindow_kt, null);
        initSearchByOpt(layout);
        sPopWindow = new PopupWindow(layout);
        sPopWindow.setFocusable(true);

        // Sized to its content in the same way as the sort popup.
        layout.measure(0, 0);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        sPopWindow.setWidth(layout.getMeasuredWidth());
        sPopWindow.setHeight(layout.getMeasuredHeight());
        sPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.blank));
        sPopWindow.setOutsideTouchable(true);
    }

    /*排序选项*/
    private void initOrderByOpt(final View parent) {
        final ImageButton booktime_acs = (ImageButton) parent.findViewById(R.id.booktime_acs);
        final ImageButton accept_time_acs = (ImageButton) parent.findViewById(R.id.accept_time_acs);
        final ImageButton press_times_acs = (ImageButton) parent.findViewById(R.id.press_times_acs);
        final ImageButton deadline_acs = (ImageButton) parent.findViewById(R.id.deadline_acs);
        final ImageButton booktime_desc = (ImageButton) parent.findViewById(R.id.booktime_desc);
        final ImageButton accept_time_desc = (ImageButton) parent.findViewById(R.id.accept_time_desc);
        final ImageButton press_times_desc = (ImageButton) parent.findViewById(R.id.press_times_desc);
        final ImageButton deadline_desc = (ImageButton) parent.findViewById(R.id.deadline_desc);
        // The default highlight, accept time ascending, matches the initial CreateDate ASC load
        // from onCreateView.
        directButton = accept_time_acs.getId() + ",ASC";  //默认为受理时间排前
        onOrderClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any sort choice clears the text in the search box.
                searchView.setQuery("", false);
                //先判断点按钮之前，有没有点过其他的按钮。用替换图片表示哪个被点中了
                if (!(directButton == null || "".equals(directButton))) {
                    // The previous button's id is parsed back from directButton; an ASC button is
                    // restored to desc_unselected and a DESC button to asc_unselected, the same
                    // crossed pairing used when selecting below.
                    ImageButton resetbtn = (ImageButton) parent.findViewById(Integer.parseInt(directButton.split(",")[0]));
                    if ("ASC".equals(directButton.split(",")[1])) {
                        resetbtn.setBackgroundResource(R.drawable.desc_unselected);
                    } else {
                        resetbtn.setBackgroundResource(R.drawable.asc_unselected);
                    }
                }
                //每次执行排序，都对pageIndex标识初始化。表示就到01这一页。注意此时还没请求数据呢。所以请求Json此时pageIndex初始化为1.
                pageIndex = 1;
                // Each branch maps one button to a sort key and direction; for example
                // deadline_desc requests Deadline DESC, gets asc_selected and records "id,DESC".
                // All eight buttons registered below are matched.
                if (v.getId() == booktime_acs.getId()) {
                    initDataList("BokTime", "ASC");
                    v.setBackgroundResource(R.drawable.desc_selected);
                    directButton = v.getId() + ",ASC";
                } else if (v.getId() == accept_time_acs.getId()) {
                    initDataList("CreateDate", "ASC");
                    v.setBackgroundResource(R.drawable.desc_selected);
                    directButton = v.getId() + ",ASC";
                } else if (v.getId() == press_times_acs.getId()) {
                    initDataList("PressTimes", "ASC");
                    v.setBackgroundResource(R.drawable.desc_selected);
                    directButton = v.getId() + ",ASC";
                } else if (v.getId() == deadline_acs.getId()) {
                    initDataList("Deadline", "ASC");
                    v.setBackgroundResource(R.drawable.desc_selected);
                    directButton = v.getId() + ",ASC";
                } else if (v.getId() == booktime_desc.getId()) {
                    initDataList("BokTime", "DESC");
                    v.setBackgroundResource(R.drawable.asc_selected);
                    directButton = v.getId() + ",DESC";
                } else if (v.getId() == accept_time_desc.getId()) {
                    initDataList("CreateDate", "DESC");
                    v.setBackgroundResource(R.drawable.asc_selected);
                    directButton = v.getId() + ",DESC";
                } else if (v.getId() == press_times_desc.getId()) {
                    initDataList("PressTimes", "DESC");
                    v.setBackgroundResource(R.drawable.asc_selected);
                    directButton = v.getId() + ",DESC";
                } else if (v.getId() == deadline_desc.getId()) {
                    initDataList("Deadline", "DESC");
                    v.setBackgroundResource(R.drawable.asc_selected);
                    directButton = v.getId() + ",DESC";
                }
                // The popup closes after any choice, once the new load has started.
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

    /*搜索选项*/
    private void initSearchByOpt(final View parent) {
        final ImageButton accNbr_bt = (ImageButton) parent.findViewById(R.id.busi_nbr);
        final ImageButton workOrderCode_bt = (ImageButton) parent.findViewById(R.id.work_order_code);

        // Search-by starts on the account-number button, matching the default searchType set in
        // initSearchView.
        searchButtonId = accNbr_bt.getId();
        onButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setQuery("", false);

                // The previously highlighted button goes back to singleselect before the new one
                // is marked.
                if (-1 < searchButtonId) {
                    ImageButton resetbtn = (ImageButton) parent.findViewById(searchButtonId);
                    resetbtn.setBackgroundResource(R.drawable.singleselect);
                }
                searchButtonId = v.getId();
                if (v.getId() == accNbr_bt.getId()) {
                    // The account-number button selects entry 0 of searchTypeValue_Kt; the
                    // work-order-code button selects entry 4 and also hides the soft keyboard
                    // using the popup's window token.
                    searchType = mActivity.getResources().getStringArray(R.array.searchTypeValue_Kt)[0];
                    accNbr_bt.setBackgroundResource(R.drawable.singleselected);
                } else if (v.getId() == workOrderCode_bt.getId()) {
                    searchType = mActivity.getResources().getStringArray(R.array.searchTypeValue_Kt)[4];
                    workOrderCode_bt.setBackgroundResource(R.drawable.singleselected);
                    hideIM(parent);
                }
                // Choosing a type only changes searchType; nothing is sent until the user
                // searches.
                sPopWindow.dismiss();
            }
        };
        accNbr_bt.setOnClickListener(onButtonClickListener);
        workOrderCode_bt.setOnClickListener(onButtonClickListener);
    }

    private void initAjaxCallback() {
        // After parseResult has run, the progress dialog is closed whether the reply succeeded or
        // failed.
        workOrderCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                parseResult(url, json, status);
                // 结束对话框，无论成功与失败
                if (mPgDialog.isShowing()) {
                    mPgDialog.dismiss();
                }
            }
        };
    }

    private void parseResult(String url, JSONObject json, AjaxStatus status) {
        // JsonCallbackHandler inspects the status and JSON and calls onSuccess or onFailure on
        // this parser.
        JsonResultParser parser = new JsonResultParser(mAppContext) {

            @Override
            protected void onException(Exception e) {
                super.onException(e);
            }

            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                // A failed fresh load empties the list; a failed load-more keeps the earlier
                // pages. In both cases the footer drops its count and shows plain "更多".
                if (!loadMore) {
                    adapter.removeAllItems();
                }
                tvMsg.setText("更多");
            }

            @Override
            protected void onSuccess(JSONObject jsonObj) throws Exception {
                //进行具体的json解析，并展示数据
                Log.e("返回数据", jsonObj.toString() + "");
                JSONArray workOrderArr = jsonObj.optJSONArray("WorkOrderList");
                // A missing or empty WorkOrderList gives len 0: no rows are added and pageIndex
                // stays put, but the counts below are still refreshed.
                int len = workOrderArr == null ? 0 : workOrderArr.length();
                if (workOrderArr != null && len != 0) {
                    // Example: after a sort, pageIndex is 1; ten rows arrive, it becomes 2 and
                    // mAlllist is cleared before refilling. The next footer reply makes it 3 and
                    // mAlllist grows to 20.
                    pageIndex++;
                    if (pageIndex == 2) {
                        mAlllist.clear();
                    }
                    // list holds only this page for the adapter, while each map is also added to
                    // mAlllist.
                    List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);
                    for (int i = 0; i < len; i++) {
                        JSONObject itemObj = workOrderArr.getJSONObject(i);
                        Map<String, String> map = new HashMap<String, String>();
                        // optString with a "" default keeps every key present even when the server
                        // omits a field.
                        map.put("WorkOrderID", itemObj.optString("WorkOrderID", ""));
                        map.put("OrderCode", itemObj.optString("OrderCode", ""));
                        map.put("ServiceName", itemObj.optString("ServiceName", ""));
                        map.put("AccNbr", itemObj.optString("AccNbr", ""));
                        map.put("CustName", itemObj.optString("CustName", ""));
                        map.put("OrderID", itemObj.optString("OrderID", ""));
                        map.put("ContactPhone", itemObj.optString("ContactPhone", ""));
                        map.put("LanId", itemObj.optString("LanId", ""));
                        map.put("Address", itemObj.optString("Address", ""));
                        map.put("WorkOrderType", itemObj.optString("WorkOrderType", ""));
                        map.put("BokTime", itemObj.optString("BokTime", ""));
                        map.put("ExtState", itemObj.optString("ExtState", ""));
                        map.put("CreateDate", itemObj.optString("CreateDate", ""));
                        map.put("AlertState", itemObj.optString("AlertState", ""));
                        map.put("BookState", itemObj.optString("BookState", ""));
                        map.put("Event", itemObj.optString("Event", ""));
                        map.put("FinishTime", itemObj.optString("FinishTime", ""));
                        map.put("PerformanceTime", itemObj.optString("PerformanceTime", ""));
                        map.put("IsFlowZlht", itemObj.optString("IsFlowZlht", ""));
                        map.put("TacheName", itemObj.optString("TacheName", ""));
                        map.put("WorkOrderCode", itemObj.optString("WorkOrderCode",""));
                        //定义工单类型
                        map.put("PageType","STA");
                        list.add(map);
                        mAlllist.add(map);
                    }
                    inputListData(list);
                }
                //更新当前显示的条数
                currCount = adapter.getCount();
                // totalCount falls back to 0 when absent, and the footer handler treats 0 as no
                // more pages.
                totalCount = jsonObj.optLong("totalCount", 0);

                // For example, 20 rows shown out of 25 reads "当前(20/25) 更多".
                tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");
                resetIndex = false;    // 以重置为非重置数据(整页/刷新)，以便上拉时能以下一页数据加到List中
            }

        };
        // Only onFailure is overridden, and it defers to the base handler.
        new JsonCallbackHandler(mActivity) {
            @Override
            protected void onFailure(String url, JSONObject json, AjaxStatus status) {
                super.onFailure(url, json, status);    // 后台处理错误处理
            }
        }.handle(url, json, status, parser);
        // Runs after either outcome so that the next request is allowed and the footer text
        // reappears.
        setLodingStatus(false);
        loading(false);
        if (loadMore)
            loadMore = false;
        if (resetIndex)
            resetIndex = false;
    }

    /**
     * loading(true) hides the footer text and shows the dialog, creating one if none exists;
     * loading(false) restores the text and dismisses the dialog.
     */
    private void loading(boolean isLoading) {
        if (isLoading) {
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

    private void inputListData(List<Map<String, String>> list) {
        // Only when resetIndex is set does a new empty adapter replace the current one before this
        // page is added.
        if (resetIndex) {
            initAdapter();
            setListAdapter();
        }
        // addFromFooter appends this page after the rows already in the adapter.
        adapter.addFromFooter(list);
    }

    private void setListAdapter() {
        listView.setAdapter(adapter);
    }

    private void initAdapter() {
        List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
        adapter = new WorkOrderKtListAdapter(mActivity, mAppContext, tmpList, null, null);
    }

    private Dialog createPgDialog() {
        DialogFactory mDialogFactory = new DialogFactory();
        // The dialog text comes from the loading_and_wait string resource.
        Dialog mPgDialog = mDialogFactory.createProgressDialog(mActivity, res.getString(R.string.loading_and_wait));
        mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog, for example with the back key, aborts the in-flight
                // request through workOrderCallback.
                workOrderCallback.abort();
                dialog.dismiss();
            }
        });
        return mPgDialog;
    }

    private synchronized void setLodingStatus(boolean isLoading) {
        // Synchronized so that writes to the busy flag are serialized.
        this.isLoading = isLoading;
    }

    private void showLoadingBar() {
        // The footer text is hidden while a page loads and shown again by hideLoadingBar.
        tvMsg.setVisibility(View.GONE);
    }

    private void hideLoadingBar() {
        tvMsg.setVisibility(View.VISIBLE);
    }

    // 刷新列表
    public void refreshList() {
        // Resets paging, clears both the search box and searchValue, then reloads page 1 with the
        // last sort. The action bar button, the "refresh" broadcast and onActivityResult all call
        // this.
        pageIndex = 1;
        searchView.setQuery("", false);
        searchValue = "";
        initDataList(KeyWord, Direction);
    }

    // 按当前搜索内容从第一页重新加载列表
    private void doSearchList() {
        // Unlike refreshList, this keeps searchValue, so the request carries the current query.
        pageIndex = 1;
        initDataList(KeyWord, Direction);
    }

    @Override
    public boolean onQueryTextChange(String value) {
        // Only stores the text; nothing is sent until submit or the search button.
        searchValue = value;
        Log.d(TAG, searchValue);
        return true;
    }

    /*

    搜索框提交值*/
    @Override
    public boolean onQueryTextSubmit(String value) {
        // Submitting reloads from page 1 using the stored searchValue and the current sort, then
        // returns focus to the search view.
        pageIndex = 1;
        Log.e(TAG, searchValue);
        initDataList(KeyWord, Direction);
        searchView.requestFocus();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the REFRESH result code reloads the list; any other result is ignored.
        if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
            refreshList();
        }
    }

    /**
     * 隐藏输入法
     *
     * @param editText 用于获取窗口标识的视图
     */
    public void hideIM(View editText) {
        try {
            InputMethodManager im = (InputMethodManager) mActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The view's window token identifies which window's keyboard to hide.
            IBinder windowToken = editText.getWindowToken();
            // The token is null when the view is not attached, and then nothing is done.
            if (windowToken != null) {
                im.hideSoftInputFromWindow(windowToken, 0);
            }

        } catch (Exception e) {
            // Any failure is only logged, so the caller carries on even if the keyboard stays
            // open.
            Log.e("HideInputMethod", "failed:" + e.getMessage());
        }
    }


}
