/*
 * Shows a paged, sortable and searchable list of fault work orders loaded from a server, with a
 * panel that slides in from the right to act on the selected row. loadRemoteData posts a page
 * request and parseResult appends the returned rows to the list adapter and advances pageIndex;
 * the list footer asks for further pages while fewer rows are shown than the server's reported
 * total. Row selection arrives as code-1 messages on handler, which is given to each list adapter,
 * and initMenus then copies the row's ids into fields that the menu screens and remote operations
 * read. The panel moves by shifting the margins of mainLayout and rightLayout, driven by drags,
 * taps and the SlideMenu task. Each remote device or account operation shows the shared progress
 * dialog, posts a JSON request and reports back through one of three callbacks.
 */
package com.welvitor.app.ui.workform.revision.bz;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.widget.SearchView;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.adapter.workform.revision.bz.PrivateWorkOrderBzListAdapter;
import com.welvitor.app.common.BzCustomDialog;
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
import com.welvitor.app.ui.workform.revision.publiccontrol.FaultDiagnoseActivity;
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
 * Activity that combines the order list, its search header and sort popups, the sliding action
 * panel with its gesture handling, and the remote operations. It is its own gesture, touch and
 * search-query listener, so the touch, gesture and query callbacks below all act on the same
 * layout and search fields.
 */
@SuppressLint("NewApi")
public class WorkOrderQueryFaultBzActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnTouchListener, SearchView.OnQueryTextListener {
    /**
     * Request code used when opening ToSendActivity; onActivityResult reloads the list when that
     * screen returns the REFRESH result.
     */
    public static final int TO_SEND_REQUEST = 300;
    private static final String TAG = "WorkOrderQueryFaultBzActivity";
    private ListView listView;
    private TextView tvMsg;
    private LinearLayout listFooter;
    private LinearLayout loading;
    /**
     * One-based number of the next page to request. Callers that start a fresh list set it back to
     * 1, and parseResult raises it only after a non-empty page arrives.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per request, sent as pageSize.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * workOrderCallback receives list pages; configChangeCallback and resetAccountCallback receive
     * the results of the remote operations. All three are built in initAjaxCallback, which must
     * run before any request is made.
     */
    private AjaxCallback<JSONObject> workOrderCallback;
    private AjaxCallback<JSONObject> configChangeCallback;
    private AjaxCallback<JSONObject> resetAccountCallback;
    private PrivateWorkOrderBzListAdapter adapter;
    private RelativeLayout mainLayout;
    private LinearLayout rightLayout;
    private LinearLayout btn_zhcs_fun;
    private LinearLayout btn_response_singleId;
    private Button image;
    private String accNbr;
    private String userNbr;
    private String workOrderId;
    private String workOrderCode;
    private String operId = "";
    /**
     * True while a page request is in flight; loadRemoteData sends nothing while it is set, and
     * parseResult clears it after handling the response.
     */
    private boolean isLoading = false;
    /**
     * When set, inputListData builds and installs a new adapter before appending rows; parseResult
     * clears it after each successful page.
     */
    private boolean resetIndex = false;
    /**
     * Shared by the touch listener and every list adapter. It must be created in initControls
     * before initDataList builds the first adapter, because the adapter receives this reference.
     */
    private GestureDetector mGestureDetector;
    /**
     * Set while a horizontal drag is moving the panel; onTouch and the handler use it to snap the
     * panel into place once the drag ends or a row is chosen.
     */
    private boolean bIsScrolling = false;
    /**
     * Last horizontal drag step in pixels, positive when the finger moves left, clamped in
     * onScroll(float) so the panel never moves past fully open or fully closed.
     */
    private int mScroll = 0;
    /**
     * Panel position captured at the start of each gesture: 1 if mainLayout's left margin was
     * positive, -1 if negative, 0 if the panel was closed.
     */
    private int iLimited = 0;
    /**
     * Set to false when the panel is closed from a menu action or the back key; the next
     * rollLayout call then resets the row arrow image and sets it back to true.
     */
    private boolean bIsLeft = true;
    private LinearLayout linearLayoutAccept = null;
    private LinearLayout linearLayoutCancelOrder = null;
    private LinearLayout linearLayoutReply = null;
    private LinearLayout linearLayoutFeedBack = null;
    private LinearLayout linearLayoutCallPhone = null;
    private LinearLayout zhuanpailayout = null;

    private LinearLayout linearLayoutWorkOrderReserve = null;
    private LinearLayout linearLayoutWorkOrderChangeAppoint = null;


    private ImageView img_btn;
    private ImageView searchby_img_btn;
    private SearchView searchView;

    View.OnClickListener onButtonClickListener = null;
    View.OnClickListener onOrderClickListener = null;

    private PopupWindow oPopWindow;
    private PopupWindow sPopWindow;

    /**
     * Holds the sort button now marked as selected, as "<view id>,<ASC or DESC>", so the order
     * listener can reset that button's image before marking a new one.
     */
    private String directButton = "";
    /**
     * View id of the search-by option now marked as selected; -1 means none is marked yet.
     */
    private int searchButtonId = -1;

    private static final String mTitleName = "公众障碍";
    /**
     * Request codes for the screens opened from the menu; onActivityResult uses them to decide
     * whether to reload the list or update a single row.
     */
    private static final int OPEN_REPLY_ORDER_REQUEST = 232;
    private static final int OPEN_ACCEPT_ORDER_REQUEST = 235;
    private static final int OPEN_CALL_PHONE_REQUEST = 236;
    private static final int OPEN_CANCEL_ORDER_REQUEST = 237;
    private static final int OPEN_ORDER_RESERVE_REQUEST = 240;
    private static final int OPEN_ORDER_CHANGEAPPOINT_REQUEST = 242;
    private static final int OPEN_ORDER_FEEDBACK_REQUEST = 243;
    /**
     * Builder for the most recent confirmation dialog opened from the operations toolkit.
     */
    private BzCustomDialog.Builder mPgDialogOper;

    String isDial = "0";

    /**
     * currCount is the number of rows the adapter holds and totalCount the server's reported
     * total; together they decide whether a footer tap fetches another page.
     */
    private long currCount = 0;
    private long totalCount = 0;

    /**
     * Sort field and direction of the last request, reused by refresh, search submit and loading
     * further pages so those keep the current ordering.
     */
    private String KeyWord;
    private String Direction;
    private String searchType;

    private Resources res;
    /**
     * The row map of the most recently selected order, set by initMenus; the outbound-call options
     * build their prefilled number from it and show a notice instead when it is null.
     */
    @SuppressWarnings("rawtypes")
    private Map dataMap;

    /**
     * Single progress dialog reference that every request replaces with a new dialog; the network
     * callbacks dismiss whichever dialog it points to when the response arrives.
     */
    private Dialog mPgDialog;

    private boolean loadMore;


    private int count;
    /**
     * Arrow buttons of the previous and current selected rows; rollLayout resets both to the left
     * arrow once more than one distinct row has been selected.
     */
    private Button prevImage = null;
    private Button curImage = null;

    /**
     * Position of the selected row in listView's own numbering, which counts the search header as
     * position 0, so it is passed straight to listView.getAdapter().getItem.
     */
    private int curSelectedPos;

    /**
     * Counts how many times the selection moved to a different row; from the second move on,
     * rollLayout also resets the previous row's arrow.
     */
    private int clickCount = 0;

    /**
     * Position of the last selected row, starting at -1 so the first selection always counts as a
     * change.
     */
    private int prevSelectedPos = -1;
    /**
     * Every row loaded since the first page of the current list; it is cleared when page 1 arrives
     * and extended with each later page.
     */
    private List<Map<String, String>> mAlllist = new ArrayList<Map<String, String>>();

    /**
     * Action codes passed to buildDialogForTips, whose confirm button uses them to pick the remote
     * operation to run.
     */
    private static final int UNWRAP_ACCOUNT = 9;
    private static final int PORT_REDO = 10;
    private static final int ACCOUNT_BIND = 11;
    private static final int ACCOUNT_RESET = 12;
    private static final int ITV_UNBIND = 14;
    private static final int DELETE_ONLINE_ACCOUNT = 15;
    private static final int PORT_REBOOT = 16;
    private static final int BROADBAND_UNWRAP = 17;
    private static final int RESET_MAC_PASSWORD = 18;
    private static final int ITV_RECOVERY = 19;
    private static final int PORT_REGISTER = 20;
    private static final int PORT_CANCLE = 21;
    private static final int PORT_SYNCH = 22;
    private static final int RESET_ITV_PSD = 23;
    private static final int CONFIG_REBOOT = 24;
    private static final int REBOOT_MAC = 25;
    /**
     * Pixels the panel moves per SlideMenu step; a positive step slides it shut and a negative
     * step slides it open.
     */
    private static final int SPEED = 30;

    /**
     * Current text of the search box, sent as SearchValue with every page request.
     */
    private String searchValue = "";

    /**
     * Public codes; CONFIG_RESET also serves as the action code for the modem reset confirmation
     * in buildDialogForTips.
     */
    public static final int CONFIG_RESET = 304;
    public static final int PERFORMANCE_REQ = 305;



    /**
     * Builds the screen in a fixed order: callbacks, then controls (which create the list, the
     * header search view and the gesture detector), then the two popups, then the first page load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xj_pnet_workform_private_query_bz);

        res = getResources();
        showSupportActionBar(mTitleName, true, true);
        // The refresh button in the custom action bar view reloads page 1 with the current sort
        // and search text.
        ImageButton ibtnRefresh = (ImageButton) (getActionBar().getCustomView().findViewById(R.id.right_btn));
        ibtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshList();
            }
        });

        // initControls must come before the popups because the popup listeners write to
        // searchView, which initSearchView creates, and before initDataList because the adapter
        // takes mGestureDetector.
        initAjaxCallback();
        initControls();
        initPopupWindow();
        initSearchPopupWindow();
        // The first load sorts by FirstDealTime ascending; pageIndex is still at its initial 1.
        initDataList("FirstDealTime", "ASC");
    }

    /**
     * Slides the panel shut if it is open, then reloads from page 1 keeping the last sort field,
     * direction and search text.
     */
    private void refreshList() {
        closeRightLayout();
        pageIndex = 1;
        initDataList(KeyWord, Direction);
    }

    /**
     * Closes the action panel only when mainLayout's left margin is negative, which is the open or
     * partly open state.
     */
    private void closeRightLayout() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        if (lp.leftMargin != 0 && lp.leftMargin < 0) {
            image.setBackgroundResource(R.drawable.leftarrow);
            // Slides right by the panel's full width in SPEED steps, which brings the margins back
            // to 0 when the panel was fully open.
            new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
        }
    }

    /**
     * Starts a fresh list: installs a new empty adapter, shows a new progress dialog and requests
     * the page named by pageIndex. It does not reset pageIndex, so callers set it to 1 first when
     * they want the first page.
     */
    private void initDataList(String keyWord, String dir) {
        List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
        // Each new adapter gets handler and mGestureDetector so row taps and swipes reach this
        // activity.
        adapter = new PrivateWorkOrderBzListAdapter(WorkOrderQueryFaultBzActivity.this, mAppContext, tmpList, handler, mGestureDetector);
        listView.setAdapter(adapter);
        mPgDialog = createPgDialog();
        mPgDialog.show();
        loadRemoteData(keyWord, dir);
    }

    /**
     * Creates the three response callbacks. The list callback parses first and then dismisses the
     * progress dialog; the two operation callbacks dismiss first and then parse, so a result
     * dialog is not hidden behind the progress dialog.
     */
    private void initAjaxCallback() {
        workOrderCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                parseResult(url, json, status);
                // Guarded by isShowing because parseResult may already have dismissed the dialog
                // through loading(false).
                if (mPgDialog.isShowing()) mPgDialog.dismiss();
            }
        };

        configChangeCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (mPgDialog.isShowing())
                    mPgDialog.dismiss();
                parseOperResult(url, json, status);
            }
        };

        resetAccountCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (mPgDialog.isShowing())
                    mPgDialog.dismiss();
                parseResetResult(url, json, status);
            }
        };

    }

    /**
     * Turns a page response into list rows. JsonCallbackHandler checks the transport status and
     * hands the body to the parser, which calls onSuccess or onFailure; afterwards the loading
     * flag is cleared whatever the outcome.
     */
    private void parseResult(String url, JSONObject json, AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(mAppContext) {

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
                // A failed first page empties the list so rows of an earlier query are not left on
                // screen; a failed later page keeps the rows already loaded.
                if (pageIndex == 1) {
                    adapter.removeAllItems();
                }
                tvMsg.setText("更多");
            }

            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.e(TAG, json.toString());
                JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
                // A missing or empty WorkOrderList leaves pageIndex and mAlllist unchanged, so the
                // next footer tap asks for the same page again.
                int len = workOrderArr == null ? 0 : workOrderArr.length();
                if (workOrderArr == null || len == 0) {
                } else {
                    // Advancing only after rows arrive keeps pageIndex pointing at the next
                    // unfetched page; for example, the first page of 10 rows moves it from 1 to 2.
                    pageIndex++;
                    // pageIndex reaching 2 means page 1 just arrived, so the full-row cache is
                    // cleared before the new rows are added to it.
                    if (pageIndex == 2) {
                        mAlllist.clear();
                    }
                    List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);
                    for (int i = 0; i < len; i++) {
                        JSONObject itemObj = workOrderArr.getJSONObject(i);
                        Map<String, String> map_ = new HashMap<String, String>();
                        map_.put("WorkOrderID", itemObj.optString("WorkOrderID", ""));
                        map_.put("WorkOrderCode", itemObj.optString("WorkOrderCode", ""));
                        map_.put("ProfType", itemObj.optString("ProfType", ""));
                        map_.put("AccNbr", itemObj.optString("AccNbr", ""));
                        map_.put("CustLinkPerson", itemObj.optString("CustLinkPerson", ""));
                        map_.put("CustLinkPhone", itemObj.optString("CustLinkPhone", ""));
                        map_.put("Address", itemObj.optString("Address", ""));
                        map_.put("BokTime", itemObj.optString("BokTime", ""));
                        map_.put("FaultPhenomenaComment", itemObj.optString("FaultPhenomenaComment", ""));
                        map_.put("OrderTitle", itemObj.optString("OrderTitle", ""));
                        map_.put("WorkOrderState", itemObj.optString("WorkOrderState", ""));
                        map_.put("OrderState", itemObj.optString("OrderState", ""));
                        map_.put("FirstDealTime", itemObj.optString("FirstDealTime", ""));
                        map_.put("AlertState", itemObj.optString("AlertState", ""));
                        map_.put("BookState", itemObj.optString("BookState", ""));
                        map_.put("FaultKind", itemObj.optString("FaultKind", ""));
                        map_.put("OrderID", itemObj.optString("OrderID", ""));
                        list.add(map_);
                        mAlllist.add(map_);
                    }
                    inputListData(list);
                }
                // Counts are refreshed even for an empty page so the footer always shows the
                // latest total.
                currCount = adapter.getCount();
                totalCount = json.optLong("totalCount", 0);
                // With 20 rows loaded out of 35, for example, the footer reads "当前(20/35) 更多".
                tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");

                resetIndex = false;
            }

        };

        JsonCallbackHandler callbackHandler = new JsonCallbackHandler(this) {
            @Override
            protected void onFailure(String url, JSONObject json, AjaxStatus status) {
                super.onFailure(url, json, status);
            }
        };

        // The loading flag and footer state are reset after handling, so a response that fails to
        // parse still lets the next request through.
        callbackHandler.handle(url, json, status, parser);
        setLodingStatus(false);
        loading(false);
    }

    /**
     * Handles results of the operations that use configChangeCallback. On success an
     * acknowledgment dialog is shown, and its OK button slides the panel shut and reloads the list
     * from page 1.
     */
    private void parseOperResult(String url, JSONObject json, AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(this) {

            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                new BzCustomDialog.Builder(WorkOrderQueryFaultBzActivity.this).
                        setMessage("操作成功").setTitle("提示").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // refreshList both closes the panel and reloads, so the list
                                // reflects whatever the operation changed on the server.
                                refreshList();
                            }
                        }).create().show();
            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
            }

        };

        JsonCallbackHandler callbackHandler = new JsonCallbackHandler(this);
        callbackHandler.handle(url, json, status, parser);
    }

    /**
     * Handles results of the three reset operations that use resetAccountCallback. On success a
     * fixed acknowledgment is shown, and its OK button only closes the panel without reloading the
     * list.
     */
    private void parseResetResult(String url, JSONObject json, AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(this) {

            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                new BzCustomDialog.Builder(WorkOrderQueryFaultBzActivity.this).
                        setMessage("操作成功,密码已经重置为:88888888").setTitle("提示").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same test as closeRightLayout: slide shut only when the panel is
                                // open.
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
                                if (lp.leftMargin != 0 && lp.leftMargin < 0) {
                                    image.setBackgroundResource(R.drawable.leftarrow);
                                    new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
                                }
                                dialog.dismiss();
                            }
                        }).create().show();
            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
            }

        };

        JsonCallbackHandler callbackHandler = new JsonCallbackHandler(this);
        callbackHandler.handle(url, json, status, parser);
    }

    // init everything for this activity
    private void initControls() {
        // Finds and wires every control: the list with its header and footer, the panel layouts
        // and their touch handling, and the operations toolkit button. It ends with resizeLayout,
        // which needs mainLayout and rightLayout already found.
        listView = (ListView) findViewById(R.id.listViewWorkOrder);
        listFooter = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
        loading = (LinearLayout) listFooter.findViewById(R.id.loading);

        // The footer sits after the last row and acts as the load-more control.
        listView.addFooterView(listFooter);

        initSearchView();

        // A footer tap fetches the next page only while more rows exist on the server. It also
        // shows a progress dialog, which loading(true) inside loadRemoteData shows again.
        listFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPgDialog = createPgDialog();
                // For example, with 10 rows shown out of 35 another page is requested; with 35 of
                // 35, or a total of 0, the tap does nothing.
                if (currCount < totalCount && totalCount != 0) {
                    mPgDialog.show();
                    loadMore = true;
                    Log.i(TAG, "list_footer clicked. loadRemoteData request.");
                    loadRemoteData(KeyWord, Direction);
                    showLoadingBar();
                }
            }
        });

        // On every scroll callback, one code-0 message is sent to handler for each visible row
        // after the first, carrying the first visible position and the visible count;
        // handleMessage acts only on code 1.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {
                Message msg = null;
                for (int i = 1; i < visibleItemCount; i++) {
                    Log.d(TAG, ":" + (firstVisibleItem + i));
                    msg = new Message();
                    msg.what = 0;
                    msg.arg1 = firstVisibleItem;
                    msg.arg2 = visibleItemCount;
                    handler.sendMessage(msg);
                }
            }
        });

        // Tapping any row while the panel is open slides it shut, resets the selected row's arrow
        // and tells the adapter to re-enable its buttons; with the panel closed the tap does
        // nothing here.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getChildAt takes an index among the visible children, so the first visible
                // position is subtracted; the result is null when the selected row has scrolled
                // off screen, which the next line checks.
                View selectedRow = listView.getChildAt(curSelectedPos - listView.getFirstVisiblePosition());
                Button touch = selectedRow == null ? null : (Button) selectedRow.findViewWithTag("1");
                Log.d(TAG, "uu:" + (curSelectedPos + 1 - listView.getFirstVisiblePosition()));

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
                // A negative left margin on mainLayout means the panel is at least partly open.
                if (lp.leftMargin < 0) {
                    image.setBackgroundResource(R.drawable.leftarrow);
                    new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
                    if (touch != null) touch.setBackgroundResource(R.drawable.leftarrow);
                    adapter.setButtonState(true);
                }
            }

        });

        rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        linearLayoutAccept = (LinearLayout) findViewById(R.id.linearLayoutAcceptOrder);
        linearLayoutCancelOrder = (LinearLayout) findViewById(R.id.linearLayoutCancelOrder);
        linearLayoutReply = (LinearLayout) findViewById(R.id.linearLayoutReplyOrder);
        linearLayoutFeedBack = (LinearLayout) findViewById(R.id.linearLayoutFeedBack);
        linearLayoutCallPhone = (LinearLayout) findViewById(R.id.linearLayoutCallPhone);
        zhuanpailayout = (LinearLayout) findViewById(R.id.zhuanpailayout);

        linearLayoutWorkOrderReserve = (LinearLayout) findViewById(R.id.linearLayoutWorkOrderReserve);
        linearLayoutWorkOrderChangeAppoint = (LinearLayout) findViewById(R.id.linearLayoutWorkOrderChangeAppoint);
        btn_zhcs_fun = (LinearLayout) findViewById(R.id.btn_zhcs_fun);
        btn_response_singleId = (LinearLayout) findViewById(R.id.btn_response_singleId);

        rightLayout.setOnTouchListener(this);
        mainLayout.setOnTouchListener(this);
        // The activity itself is the gesture listener, so drags on either layout reach onDown,
        // onScroll and onSingleTapUp below.
        mGestureDetector = new GestureDetector(this);
        // Long press is turned off so a slow drag is still delivered as scroll events.
        mGestureDetector.setIsLongpressEnabled(false);

        //一键装维
        View.OnClickListener zhcsFunListner = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the operations toolkit for the selected row. Most entries open a
                // confirmation dialog whose confirm button runs the matching remote operation with
                // the ids initMenus stored; the call, terminal and fault-diagnosis entries act
                // directly.
                new BzCustomDialog.Builder(WorkOrderQueryFaultBzActivity.this).
                        setFaultLocationClickListener(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Bundle data = new Bundle();
                                // Reads the selected row through the header-wrapped adapter, so
                                // curSelectedPos is used unchanged.
                                Map<String, String> map_ = (Map<String, String>) listView.getAdapter().getItem(curSelectedPos);
                                data.putSerializable("WorkOrderID", map_.get("WorkOrderID"));
                                data.putSerializable("AccNbr", map_.get("AccNbr"));
                                data.putSerializable("OrderID", map_.get("OrderID"));
                                data.putSerializable("WorkOrderCode", map_.get("WorkOrderCode"));
                                data.putInt("position", curSelectedPos);
                                Intent intent = new Intent(WorkOrderQueryFaultBzActivity.this, FaultDiagnoseActivity.class);
                                intent.putExtras(data);
                                intent.putExtra("OrderClass", "1SA");
                                // Uses OPEN_ORDER_FEEDBACK_REQUEST, so a REFRESH result from the
                                // diagnosis screen reloads the list.
                                startActivityForResult(intent, OPEN_ORDER_FEEDBACK_REQUEST);

                            }
                        }).setBindAccountClickListener(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Each confirmation builder is kept in mPgDialogOper; the action code
                        // chooses the operation once the user confirms.
                        mPgDialogOper = buildDialogForTips("是否进行用户帐号绑定", ACCOUNT_BIND);
                        mPgDialogOper.create().show();
                    }
                }).setResetPasswordClickListener(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPgDialogOper = buildDialogForTips("是否进行宽带密码重置", ACCOUNT_RESET);
                        mPgDialogOper.create().show();

                    }
                }).setUserPortRebootClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPgDialogOper = buildDialogForTips("是否进行端口重启/激活", PORT_REDO);
                        mPgDialogOper.create().show();
                    }
                }).setPonPortRegisterClickListenr(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPgDialogOper = buildDialogForTips("是否进行PON注册", PORT_REGISTER);
                        mPgDialogOper.create().show();
                    }
                }).setCanclePonPortRegisterClickListenr(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPgDialogOper = buildDialogForTips("是否取消PON注册", PORT_CANCLE);
                        mPgDialogOper.create().show();
                    }
                }).setAdslPortSynchClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPgDialogOper = buildDialogForTips("是否进行ADSL端口速率同步", PORT_SYNCH);
                        mPgDialogOper.create().show();
                    }
                }).setItmsConfigResetClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPgDialogOper = buildDialogForTips("是否进行modem恢复", CONFIG_RESET);
                        mPgDialogOper.create().show();
                    }
                }).setItmsConfigRebootClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPgDialogOper = buildDialogForTips("是否重启终端（光猫）", CONFIG_REBOOT);
                        mPgDialogOper.create().show();
                    }
                }).setResetItvPasswordClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPgDialogOper = buildDialogForTips("是否重置ITV帐号密码", RESET_ITV_PSD);
                        mPgDialogOper.create().show();
                    }
                }).setUnwrapAccountClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPgDialogOper = buildDialogForTips("是否进行用户帐号解绑", UNWRAP_ACCOUNT);
                        mPgDialogOper.create().show();
                    }
                }).setItvUnBindClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPgDialogOper = buildDialogForTips("是否进行ITV解绑", ITV_UNBIND);
                        mPgDialogOper.create().show();
                    }
                }).setItvRecoveryClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPgDialogOper = buildDialogForTips("是否进行ITV复机", ITV_RECOVERY);
                        mPgDialogOper.create().show();
                    }
                }).setAdslPortRebootClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPgDialogOper = buildDialogForTips("是否进行端口复位", PORT_REBOOT);
                        mPgDialogOper.create().show();
                    }
                }).setUnwrapBroadbandClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPgDialogOper = buildDialogForTips("是否进行宽带解绑", BROADBAND_UNWRAP);
                        mPgDialogOper.create().show();
                    }
                }).setDelOnlineAccountClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPgDialogOper = buildDialogForTips("是否删除在线用户", DELETE_ONLINE_ACCOUNT);
                        mPgDialogOper.create().show();
                    }
                }).setOutCallTelClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Builds an editable dial number from the selected row and asks the user
                        // to confirm it before calling.
                        isDial = "1";
                        // 拨打外线电话
                        if (dataMap != null) {
                            String orderCode = "" + dataMap.get("AccNbr");
                            final EditText confirmNumber = new EditText(WorkOrderQueryFaultBzActivity.this);
                            confirmNumber.setInputType(InputType.TYPE_CLASS_PHONE);
                            // The prefilled number is the contact phone, then the digit 0, then
                            // the account number; the string concatenation turns a missing value
                            // into the text "null".
                            confirmNumber.setText(dataMap.get("CustLinkPhone") + "0" + orderCode);

                            AlertDialog.Builder builder = new AlertDialog.Builder(WorkOrderQueryFaultBzActivity.this);
                            builder.setMessage(R.string.confirm_phone_number);

                            builder.setIcon(android.R.drawable.ic_dialog_info);
                            builder.setView(confirmNumber);
                            builder.setPositiveButton(R.string.call_phone_btn, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String phoneNumber = confirmNumber.getText().toString().trim();
                                    // An empty number shows a prompt instead of dialling.
                                    if ("".equals(phoneNumber)) {
                                        Toast.makeText(WorkOrderQueryFaultBzActivity.this, R.string.input_phone_number, Toast.LENGTH_LONG).show();
                                    } else {
                                        dialog.dismiss();
                                        try {
                                            Uri localUri = Uri.parse("tel:" + phoneNumber);
                                            Log.d(TAG, phoneNumber);
                                            Intent call = new Intent(Intent.ACTION_CALL, localUri);
                                            // Any exception thrown while starting the call is
                                            // caught and logged, so a failed dial does not close
                                            // the activity.
                                            call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            WorkOrderQueryFaultBzActivity.this.startActivity(call);
                                        } catch (Exception ex) {
                                            Log.e(TAG, "拨打电话 异常\n" + ex.toString());
                                        }
                                    }
                                }
                            });
                            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            builder.create().show();
                        } else {
                            new DialogFactory().createAlertDialog(WorkOrderQueryFaultBzActivity.this, "提示",
                                    "联系电话为空", "确定").show();
                        }
                    }
                }).setSupportCallClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        isDial = "1";
                        // 拨打外线电话
                        if (dataMap != null) {
                            String orderCode = "" + dataMap.get("AccNbr");
                            final EditText confirmNumber = new EditText(WorkOrderQueryFaultBzActivity.this);
                            confirmNumber.setInputType(InputType.TYPE_CLASS_PHONE);
                            // Same flow as the outbound call above, except the digit between
                            // contact phone and account number is 1.
                            confirmNumber.setText(dataMap.get("CustLinkPhone") + "1" + orderCode);

                            AlertDialog.Builder builder = new AlertDialog.Builder(WorkOrderQueryFaultBzActivity.this);
                            builder.setMessage(R.string.confirm_phone_number);

                            builder.setIcon(android.R.drawable.ic_dialog_info);
                            builder.setView(confirmNumber);
                            builder.setPositiveButton(R.string.call_phone_btn, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String phoneNumber = confirmNumber.getText().toString().trim();
                                    if ("".equals(phoneNumber)) {
                                        Toast.makeText(WorkOrderQueryFaultBzActivity.this, R.string.input_phone_number, Toast.LENGTH_LONG).show();
                                    } else {
                                        dialog.dismiss();
                                        try {
                                            Uri localUri = Uri.parse("tel:" + phoneNumber);
                                            Log.d(TAG, phoneNumber);
                                            Intent call = new Intent(Intent.ACTION_CALL, localUri);
                                            call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            WorkOrderQueryFaultBzActivity.this.startActivity(call);
                                        } catch (Exception ex) {
                                            Log.e(TAG, "拨打电话 异常\n" + ex.toString());
                                        }
                                    }
                                }
                            });
                            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            builder.create().show();
                        } else {
                            new DialogFactory().createAlertDialog(WorkOrderQueryFaultBzActivity.this, "提示",
                                    "联系电话为空", "确定").show();
                        }

                    }
                }).setChangeTerminalClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Asks for a new terminal identifier; the phone input type limits the
                        // on-screen keyboard, not the characters that may be entered.
                        final EditText confirmNumber = new EditText(WorkOrderQueryFaultBzActivity.this);
                        confirmNumber.setInputType(InputType.TYPE_CLASS_PHONE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(WorkOrderQueryFaultBzActivity.this);
                        builder.setTitle(R.string.mac_titile);
                        builder.setMessage(R.string.mac_tips);
                        builder.setIcon(android.R.drawable.ic_dialog_info);
                        builder.setView(confirmNumber);
                        builder.setPositiveButton(R.string.confirm_button, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String macNumber = confirmNumber.getText().toString().trim();
                                if ("".equals(macNumber)) {
                                    Toast.makeText(WorkOrderQueryFaultBzActivity.this, R.string.input_mac_number, Toast.LENGTH_LONG).show();
                                } else {
                                    dialog.dismiss();
                                    // The typed value, not the row's account number, is sent as
                                    // MacAddr, with workOrderId from the last selected row.
                                    changeMac(macNumber, workOrderId);
                                }
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.create().show();
                    }
                }).setAddMacClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final EditText confirmNumber = new EditText(WorkOrderQueryFaultBzActivity.this);
                        confirmNumber.setInputType(InputType.TYPE_CLASS_PHONE);

                        AlertDialog.Builder builder = new AlertDialog.Builder(WorkOrderQueryFaultBzActivity.this);
                        builder.setTitle(R.string.add_mac_titile);
                        builder.setMessage(R.string.mac_tips);
                        builder.setIcon(android.R.drawable.ic_dialog_info);
                        builder.setView(confirmNumber);

                        builder.setPositiveButton(R.string.confirm_button, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String macNumber = confirmNumber.getText().toString().trim();
                                if ("".equals(macNumber)) {
                                    Toast.makeText(WorkOrderQueryFaultBzActivity.this, R.string.input_mac_number, Toast.LENGTH_LONG).show();
                                } else {
                                    dialog.dismiss();
                                    // Same dialog as the terminal change, but the value goes to
                                    // addMac.
                                    addMac(macNumber, workOrderId);
                                }
                            }
                        });

                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.create().show();
                    }
                }).setResetMacPasswordClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPgDialogOper = buildDialogForTips("是否进行机顶盒密码重置", RESET_MAC_PASSWORD);
                        mPgDialogOper.create().show();
                    }
                }).setRebootMacClickListenr(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPgDialogOper = buildDialogForTips("是否重启机顶盒", REBOOT_MAC);
                        mPgDialogOper.create().show();
                    }
                }).setExitClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                        .createListForZzgn().show();
            }

        };
        // Only btn_zhcs_fun opens the toolkit; btn_response_singleId is looked up but not given a
        // listener here.
        btn_zhcs_fun.setOnClickListener(zhcsFunListner);

        // Runs after the layouts are found, since it rewrites their layout parameters.
        resizeLayout();
    }

    /**
     * Inflates the search bar as a list header, which shifts every list position by one, and wires
     * its two popup toggles.
     */
    private void initSearchView() {

        LinearLayout searchLayout = (LinearLayout) LayoutInflater.from(this).
                inflate(R.layout.searchview, null);

        // This header is added before any adapter is set, so listView.getAdapter() returns a
        // header-aware wrapper whose position 0 is this bar.
        listView.addHeaderView(searchLayout);

        searchView = (SearchView) searchLayout.findViewById(R.id.srv1);

        img_btn = (ImageView) searchLayout.findViewById(R.id.img_btn);
        searchby_img_btn = (ImageView) searchLayout.findViewById(R.id.searchby_img_btn);

        listView.setTextFilterEnabled(true);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("请输入查询内容");

        // The default search kind is the first entry of the searchTypeValue_Bz array, matching the
        // account-number option that initSearchByOpt marks as selected.
        searchType = getResources().getStringArray(R.array.searchTypeValue_Bz)[0];
        Log.e(TAG, "默认的搜索：" + searchType);

        // Toggles the sort popup; it is created in initPopupWindow, which onCreate runs before any
        // tap can arrive.
        img_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (null != oPopWindow && oPopWindow.isShowing()) {
                    Log.i(TAG, "oPopWindow is about to dismiss.");
                    oPopWindow.dismiss();
                } else {
                    oPopWindow.showAsDropDown(arg0);
                }
            }
        });

        searchby_img_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (null != sPopWindow && sPopWindow.isShowing()) {
                    Log.i(TAG, "sPopWindow is about to dismiss.");
                    sPopWindow.dismiss();
                } else {
                    sPopWindow.showAsDropDown(view);
                }

            }
        });


    }


    /**
     * Loads the selected row into the shared fields and sets which panel entries are visible and
     * clickable. Feedback, cancel and call are wired for every row; the rest depend on
     * WorkOrderState and BookState.
     */
    protected void initMenus() {
        Map<String, String> map_ = null;
        if (listView != null && listView.getAdapter() != null) {
            map_ = (Map<String, String>) listView.getAdapter().getItem(curSelectedPos);
            Log.d(TAG, "" + curSelectedPos);
            // dataMap, workOrderId, userNbr and accNbr stay set until the next selection, and the
            // toolkit operations read them then.
            dataMap = map_;
            linearLayoutFeedBack.setOnClickListener(optListener);
            linearLayoutCancelOrder.setOnClickListener(optListener);
            linearLayoutCallPhone.setOnClickListener(optListener);
            // userNbr and accNbr both take the row's AccNbr value.
            workOrderId = map_.get("WorkOrderID");
            userNbr = map_.get("AccNbr");
            accNbr = map_.get("AccNbr");

            if (map_ != null) {
                String flag = map_.get("WorkOrderState");
                // A WorkOrderState of "N" shows only the accept entry among the state-dependent
                // ones; any other state shows reply and transfer and hides accept.
                if (flag != null && flag.equals("N")) {
                    linearLayoutAccept.setOnClickListener(optListener);

                    linearLayoutWorkOrderReserve.setVisibility(View.GONE);
                    linearLayoutWorkOrderChangeAppoint.setVisibility(View.GONE);
                    linearLayoutReply.setVisibility(View.GONE);
                    linearLayoutAccept.setVisibility(View.VISIBLE);
                    zhuanpailayout.setVisibility(View.GONE);

                } else {
                    if (map_ != null) {
                        String BookState = map_.get("BookState");
                        // BookState "1" shows the change-appointment entry in place of the reserve
                        // entry; any other value, including a missing one, shows reserve.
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
                    zhuanpailayout.setVisibility(View.VISIBLE);
                    zhuanpailayout.setOnClickListener(optListener);
                }
            }
        }
    }

    /**
     * Builds the sort popup sized to its content. Measuring with UNSPECIFIED lets the layout
     * report its natural size, which becomes the popup's width and height.
     */
    private void initPopupWindow() {
        LayoutInflater mLayoutInflater;
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = mLayoutInflater.inflate(R.layout.orderby_list_popupwindow_bz, null);
        initOrderByOpt(layout);

        oPopWindow = new PopupWindow(layout);
        oPopWindow.setFocusable(true);
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）

        oPopWindow.setWidth(layout.getMeasuredWidth());
        oPopWindow.setHeight(layout.getMeasuredHeight());
        oPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.blank));
        oPopWindow.setOutsideTouchable(true);
    }

    /**
     * Builds the search-by popup the same way as the sort popup, sized to its measured content.
     */
    private void initSearchPopupWindow() {
        LayoutInflater mLayoutInflater;
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = mLayoutInflater.inflate(R.layout.search_list_popupwindow, null);
        initSearchByOpt(layout);

        sPopWindow = new PopupWindow(layout);
        sPopWindow.setFocusable(true);
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）

        sPopWindow.setWidth(layout.getMeasuredWidth());
        sPopWindow.setHeight(layout.getMeasuredHeight());
        sPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.blank));
        sPopWindow.setOutsideTouchable(true);
    }

    /**
     * Wires the four sort buttons. A tap clears the search text, restarts at page 1, closes the
     * panel, unmarks the previous button, reloads with the chosen field and direction, marks the
     * tapped button and hides the popup.
     */
    private void initOrderByOpt(final View parent) {
        final ImageButton booktime_acs = (ImageButton) parent.findViewById(R.id.booktime_acs);
        final ImageButton accept_time_acs = (ImageButton) parent.findViewById(R.id.accept_time_acs);
        final ImageButton booktime_desc = (ImageButton) parent.findViewById(R.id.booktime_desc);
        final ImageButton accept_time_desc = (ImageButton) parent.findViewById(R.id.accept_time_desc);

        // The booktime descending button is recorded as selected at start, so the first tap
        // unmarks it.
        directButton = booktime_desc.getId() + "," + "DESC";

        onOrderClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                ImageButton selected = null;
                // Clearing the text and resetting pageIndex make the new sort start from the first
                // page.
                searchView.setQuery("", false);
                pageIndex = 1;

                closeRightLayout();
                // The stored id is looked up inside the popup layout, and the suffix picks the
                // matching unselected image; for example "<id>,DESC" restores the desc_unselected
                // image.
                if (null != directButton && !"".equals(directButton)) {
                    selected = (ImageButton) parent.findViewById(Integer.parseInt(directButton.split(",")[0]));
                    if ("ASC".equals(directButton.split(",")[1])) {
                        selected.setBackground(getResources().getDrawable(R.drawable.asc_unselected));
                    } else {
                        selected.setBackground(getResources().getDrawable(R.drawable.desc_unselected));
                    }
                }

                // Each button maps to a server sort field and direction; for example
                // accept_time_desc loads CreateDate in DESC order and records "<its id>,DESC".
                if (paramView.getId() == booktime_acs.getId()) {
                    initDataList("BokTime", "ASC");
                    paramView.setBackground(getResources().getDrawable(R.drawable.asc_selected));
                    directButton = paramView.getId() + "," + "ASC";
                } else if (paramView.getId() == accept_time_acs.getId()) {
                    initDataList("CreateDate", "ASC");
                    paramView.setBackground(getResources().getDrawable(R.drawable.asc_selected));
                    directButton = paramView.getId() + "," + "ASC";
                } else if (paramView.getId() == booktime_desc.getId()) {
                    initDataList("BokTime", "DESC");
                    paramView.setBackground(getResources().getDrawable(R.drawable.desc_selected));
                    directButton = paramView.getId() + "," + "DESC";
                } else if (paramView.getId() == accept_time_desc.getId()) {
                    initDataList("CreateDate", "DESC");
                    paramView.setBackground(getResources().getDrawable(R.drawable.desc_selected));
                    directButton = paramView.getId() + "," + "DESC";
                }

                oPopWindow.dismiss();
            }

        };

        booktime_acs.setOnClickListener(onOrderClickListener);
        accept_time_acs.setOnClickListener(onOrderClickListener);
        booktime_desc.setOnClickListener(onOrderClickListener);
        accept_time_desc.setOnClickListener(onOrderClickListener);

    }

    /**
     * Wires the two search-by options. A tap clears the search text, closes the panel, unmarks the
     * previous option, marks the tapped one, sets searchType from the searchTypeValue_Bz array and
     * hides the popup.
     */
    private void initSearchByOpt(final View parent) {
        final ImageButton accNbr_bt = (ImageButton) parent.findViewById(R.id.busi_nbr);
        final ImageButton workOrderCode_bt = (ImageButton) parent.findViewById(R.id.work_order_code);

        //默认选中查询按钮：业务号码
        searchButtonId = accNbr_bt.getId();

        onButtonClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                ImageButton checked = null;
                searchView.setQuery("", false);

                closeRightLayout();
                // searchButtonId is set to the account option before any tap, so from the first
                // tap on there is always a previous option to unmark.
                if (-1 < searchButtonId) {
                    checked = (ImageButton) parent.findViewById(searchButtonId);
                    checked.setBackground(getResources().getDrawable(R.drawable.singleselect));
                }

                searchButtonId = paramView.getId();

                if (paramView.getId() == accNbr_bt.getId()) {
                    // The account option uses array index 0.
                    searchType = getResources().getStringArray(R.array.searchTypeValue_Bz)[0];
                    paramView.setBackground(getResources().getDrawable(R.drawable.singleselected));
                } else if (paramView.getId() == workOrderCode_bt.getId()) {
                    // The work-order code option uses array index 2.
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
     * Appends a parsed page to the adapter, first swapping in a new empty adapter when resetIndex
     * is set.
     */
    private void inputListData(List<Map<String, String>> list) {
        if (resetIndex) {
            initAdapter();
            setListAdapter();
        }
        adapter.addFromFooter(list);
    }

    private void initAdapter() {
        List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
        adapter = new PrivateWorkOrderBzListAdapter(WorkOrderQueryFaultBzActivity.this, mAppContext, tmpList, handler, mGestureDetector);
    }

    private void setListAdapter() {
        listView.setAdapter(adapter);
    }

    // get remote data
    private void loadRemoteData(String keyWord, String dir) {
        // Records the sort field and direction even when a request is already running, so the next
        // refresh or footer tap uses them.
        Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
        KeyWord = keyWord;
        Direction = dir;
        // Only one page request runs at a time; a call made while isLoading is set sends nothing.
        if (!isLoading) {
            setLodingStatus(true);
            loading(true);

            Map<String, Object> params = null;
            JSONObject json = new JSONObject();
            try {
                json.put("username", SessionManager.getInstance().getUsername());
                json.put("jobId", SessionManager.getInstance().getCurrentJob().getJobId());
                // The body carries the session user and job, paging, sort, search kind and search
                // text; pageIndex is sent as it stands, so the caller decides which page is
                // requested.
                json.put("pageIndex", pageIndex);
                json.put("KeyWord", KeyWord);
                json.put("Direction", Direction);
                json.put("pageSize", PAGE_SIZE);
                json.put("SearchType", searchType);
                json.put("SearchValue", searchValue);
                json.put("ServiceType", "SVC0038");
                params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/private/page", json);
            } catch (JSONException e) {
                e.printStackTrace();
                setLodingStatus(false);
                loading(false);
            }
            Log.e(TAG, "提交：" + json.toString());

            // workOrderCallback receives the response, and parseResult clears the loading flag.
            aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/private/page", params, JSONObject.class, workOrderCallback);

        }
    }

    /**
     * Builds a confirmation dialog for one action code. Confirm runs the matching operation with
     * the ids initMenus stored; cancel just closes the dialog.
     */
    private BzCustomDialog.Builder buildDialogForTips(String msg, final int reqCode) {
        BzCustomDialog.Builder builder = new BzCustomDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The chain compares reqCode with each action constant; a code matching none of
                // them closes the dialog without doing anything.
                if (reqCode == CONFIG_RESET) {
                    itmsConfigReset(accNbr, operId, userNbr, workOrderId);
                } else if (reqCode == ACCOUNT_BIND) {
                    bindAccount(accNbr, operId, userNbr, workOrderId);
                } else if (reqCode == ACCOUNT_RESET) {
                    resetPassword(accNbr, operId, userNbr, workOrderId);
                } else if (reqCode == ITV_UNBIND) {
                    itvUnBind(accNbr, operId, userNbr, workOrderId);
                } else if (reqCode == PORT_REDO) {
                    userPortReboot(accNbr, operId, userNbr, workOrderId);
                } else if (reqCode == UNWRAP_ACCOUNT) {
                    unwrapAccount(accNbr, operId, userNbr, workOrderId);
                } else if (reqCode == DELETE_ONLINE_ACCOUNT) {
                    delOnlineAccount(accNbr, operId, userNbr, workOrderId);
                } else if (reqCode == PORT_REBOOT) {
                    adslPortReboot(accNbr, operId, userNbr, workOrderId);
                } else if (reqCode == BROADBAND_UNWRAP) {
                    broadbandUnwrap(accNbr, operId, userNbr, workOrderId);
                } else if (reqCode == RESET_MAC_PASSWORD) {
                    resetMacPassword(accNbr, workOrderId);
                } else if (reqCode == PORT_REGISTER) {
                    ponPortRegister(accNbr, operId, userNbr, workOrderId);
                } else if (reqCode == PORT_CANCLE) {
                    canclePonPortRegister(accNbr, operId, userNbr, workOrderId);
                } else if (reqCode == PORT_SYNCH) {
                    adslPortSynch(accNbr, operId, userNbr, workOrderId);
                } else if (reqCode == RESET_ITV_PSD) {
                    resetItvPassword(accNbr, workOrderId);
                } else if (reqCode == ITV_RECOVERY) {
                    itvRecovery(accNbr, operId, userNbr, workOrderId);
                } else if (reqCode == CONFIG_REBOOT) {
                    itmsConfigReboot(accNbr, operId, userNbr, workOrderId);
                } else if (reqCode == REBOOT_MAC) {
                    rebootMac(accNbr, workOrderId);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder;
    }

    // to create a ProgessDialog
    private Dialog createPgDialog() {
        // Creates a progress dialog. Cancelling it aborts workOrderCallback and closes the dialog;
        // itmsConfigReboot replaces this listener with one that aborts configChangeCallback.
        Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
                res.getString(R.string.loading_and_wait));
        mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                workOrderCallback.abort();
                dialog.dismiss();
            }
        });
        return mPgDialog;
    }

    // synch method
    private synchronized void setLodingStatus(boolean isLoading) {
        // synchronized so the flag write and the read in loadRemoteData see one consistent value.
        this.isLoading = isLoading;
    }

    /**
     * showLoadingBar hides the footer text while loading, and hideLoadingBar shows it again.
     */
    private void showLoadingBar() {
        tvMsg.setVisibility(View.GONE);
    }

    private void hideLoadingBar() {
        tvMsg.setVisibility(View.VISIBLE);
    }

    /**
     * true hides the footer text and shows the progress dialog, creating one if none exists yet;
     * false restores the footer text and dismisses the current dialog.
     */
    private void loading(boolean flag) {
        if (flag == true) {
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
     * Handles results from the screens opened from the panel. Most request codes reload the list
     * from page 1 on a REFRESH result; accept updates just one row; unknown codes, such as the
     * call request, go to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (OPEN_REPLY_ORDER_REQUEST == requestCode) {
            if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH) {
                refreshList();
            }
        } else if (OPEN_ORDER_RESERVE_REQUEST == requestCode || OPEN_CANCEL_ORDER_REQUEST == requestCode
                || OPEN_ORDER_CHANGEAPPOINT_REQUEST == requestCode || OPEN_ORDER_FEEDBACK_REQUEST == requestCode
                || TO_SEND_REQUEST == requestCode) {
            if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH) {
                refreshList();
            }
        } else if (OPEN_ACCEPT_ORDER_REQUEST == requestCode) {
            if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH) {
                // The accept screen returns the position it was given; -1 means no position came
                // back and nothing is changed.
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    // The returned position counts the search header, so the header count is
                    // subtracted to get the adapter's own row index; for example list position 3
                    // becomes adapter row 2.
                    adapter.setAccepted(position - listView.getHeaderViewsCount(), "2");
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Feeds every touch on either layout to the gesture detector; a finger lift that ends a panel
     * drag first snaps the panel open or shut.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (MotionEvent.ACTION_UP == event.getAction() && bIsScrolling)
            onRelease();

        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Starts each gesture by clearing the drag state and recording in iLimited which side
     * mainLayout's margin sat on, so onScroll(float) can refuse moves past the limits.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        bIsScrolling = false;
        mScroll = 0;
        iLimited = 0;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        // A positive margin sets iLimited to 1, which blocks further leftward drags in
        // onScroll(float).
        if (lp.leftMargin > 0) {
            iLimited = 1;
        } else if (lp.leftMargin < 0) {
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
     * Passes only the horizontal distance on; returning false leaves the event unconsumed by this
     * callback.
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
     * A tap on either layout toggles the panel by its full width: closed if it was open, open if
     * it was closed.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        if (lp.leftMargin < 0) {
            image.setBackgroundResource(R.drawable.leftarrow);
            new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
        } else {
            new SlideMenu().execute(rightLayout.getLayoutParams().width, -SPEED);
        }

        return true;
    }

    /**
     * Moves the list and the panel together by margin pixels: a negative value slides them left,
     * opening the panel, and a positive one slides them right.
     */
    private void rollLayout(int margin) {
        if (bIsLeft == false) {
            image.setBackgroundResource(R.drawable.leftarrow);
            bIsLeft = true;
        }
        // From the second distinct row selection on, both the current and the previous row arrows
        // are reset before the move.
        if (clickCount > 1) {
            image.setBackgroundResource(R.drawable.leftarrow);
            prevImage.setBackgroundResource(R.drawable.leftarrow);
        }

        // Adding to the left margin while subtracting the same amount from the right margin shifts
        // each layout without changing its width.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        lp.leftMargin += margin;
        lp.rightMargin -= margin;
        mainLayout.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
        lp1.leftMargin += margin;
        lp1.rightMargin -= margin;
        rightLayout.setLayoutParams(lp1);

    }

    /**
     * Turns a drag step into a panel move clamped to the open and closed limits, then applies it
     * with rollLayout.
     */
    private void onScroll(float distanceX) {
        bIsScrolling = true;
        mScroll = (int) distanceX;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
        int distance = 0;
        // Finger moving left opens the panel; the step is capped at the room left to open. For
        // example, with a 300 px panel already 250 px open, an 80 px drag step moves it only 50
        // px.
        if (mScroll > 0) {
            if (lp.leftMargin <= 0) {
                if (iLimited > 0) return;
                distance = lpRight.width - Math.abs(lp.leftMargin);
            } else if (lp.leftMargin > 0) {
                distance = lp.leftMargin;
            }
            if (mScroll >= distance)
                mScroll = distance;
        } else if (mScroll < 0) {
            // Finger moving right closes the panel; the step is capped at how far it is open, and
            // is 0 when it is already shut, so it never overshoots past closed.
            if (lp.leftMargin < 0) {
                distance = Math.abs(lp.leftMargin);
            }
            if (mScroll <= -distance)
                mScroll = -distance;
        }
        // A zero step, such as a drag at a limit, leaves the layout untouched.
        if (mScroll != 0) {
            rollLayout(-mScroll);
        }
    }

    /**
     * Snaps a partly open panel: past half its width it finishes opening, otherwise it slides
     * shut.
     */
    private void onRelease() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        if (lp.leftMargin < 0) {
            image.setBackgroundResource(R.drawable.leftarrow);
            // For example, a 300 px panel open 200 px is past the 150 px midpoint, so it opens the
            // remaining 100 px; open 100 px, it closes those 100 px.
            if (Math.abs(lp.leftMargin) > (rightLayout.getLayoutParams().width / 2)) {
                new SlideMenu().execute(rightLayout.getLayoutParams().width - Math
                        .abs(lp.leftMargin), -SPEED);
            } else {
                new SlideMenu().execute(Math.abs(lp.leftMargin), SPEED);
            }
        }
    }

    /**
     * Pins the list to the screen width and parks the panel just beyond the right edge. For a 1080
     * px screen, mainLayout becomes 1080 px wide and rightLayout's left margin 1080, with a right
     * margin of minus its own width.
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
     * Animates the panel in steps. The first parameter is the total distance and the second the
     * signed step; the background thread only counts steps, and each published step moves the
     * layouts on the UI thread through onProgressUpdate.
     */
    public class SlideMenu extends AsyncTask<Integer, Integer, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            if (params.length != 2) Log.e(TAG, "error, params must have 2!");
            // The step count is the distance divided by the step size, rounded up; for example 100
            // px at 30 px per step takes 4 steps.
            int times = params[0] / Math.abs(params[1]);
            if ((params[0] % Math.abs(params[1])) != 0) times++;

            for (int i = 0; i < times; i++) {
                publishProgress(params[0], params[1], i + 1);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (values.length != 3) Log.e(TAG, "error, values must have 3!");
            // Each step moves the full step size until the remainder is smaller than it, then
            // moves only the remainder. For 100 px at step 30 the moves are 30, 30, 30 and 10; at
            // step -30 they are -30, -30, -30 and -10.
            int distance = Math.abs(values[1]) * values[2];
            int delta = values[0] - distance;
            int leftMargin = 0;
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
                    leftMargin = (Math.abs(values[1]) - Math.abs(delta));
                }
            }
            rollLayout(leftMargin);
        }
    }

    /**
     * The first back press while the panel is open only slides it shut and is consumed; with the
     * panel closed, back goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
            if (lp.leftMargin != 0 && lp.leftMargin < 0) {
                image.setBackgroundResource(R.drawable.leftarrow);
                new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
                bIsLeft = false;
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Typing closes the panel and records searchValue for the next server request;
     * backgroundSearch is fixed at true, so the local filter branch over mAlllist does not run.
     */
    @Override
    public boolean onQueryTextChange(String arg0) {
        boolean backgroundSearch = true;

        closeRightLayout();
        searchValue = arg0;
        Log.d(TAG, searchValue);
        if (!backgroundSearch) {
            if (mAlllist != null && mAlllist.size() > 0) {
                List<Map<String, String>> obj = searchItem(mAlllist, searchType, arg0);
                Log.e(TAG, "===" + obj.toString());
                updateLayout(obj);
            }
            searchView.requestFocus();
        }

        // Returning true tells the search view the change has been handled here.
        return backgroundSearch;
    }

    /**
     * Submitting reloads from page 1 with the current sort and the recorded searchValue.
     */
    @Override
    public boolean onQueryTextSubmit(String arg0) {
        closeRightLayout();
        pageIndex = 1;
        Log.e(TAG, searchValue);
        initDataList(KeyWord, Direction);
        searchView.requestFocus();
        return true;
    }

    /**
     * Replaces the list with the given rows in a new adapter, or an empty list when the rows are
     * null or empty.
     */
    public void updateLayout(List<Map<String, String>> obj) {
        List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
        adapter = new PrivateWorkOrderBzListAdapter(WorkOrderQueryFaultBzActivity.this, mAppContext, tmpList, handler, mGestureDetector);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if (obj != null && obj.size() > 0) {
            adapter.addFromFooter(obj);
        } else {
            adapter.removeAllItems();
        }
    }

    //Business Code
    //账号绑定
    public void bindAccount(String lineId, String operId, String userNbr, String workOrderId) {
        // Every remote operation below follows one pattern: create and show a new progress dialog,
        // build a JSON body from the session user and the selected row's ids, wrap it with
        // ParamHelper and post it. If building the body throws JSONException, params stays an
        // empty map and the request is still sent.
        Map<String, Object> params = Collections.emptyMap();
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            mPgDialog.show();
            json.put("UserName", SessionManager.getInstance().getStaffInfo().getUsername());
            json.put("WorkOrderID", workOrderId);
            json.put("ProductId", "1000143");//产品代码
            json.put("userNbr", userNbr);
            json.put("ServiceType", "SVC0025");
            params = ParamHelper.buildJSONParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        // Posts to the same endpoint as unwrapAccount; only ServiceType differs, and the reply
        // goes to parseOperResult.
        aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/account/bindAccount/submit", params, JSONObject.class, configChangeCallback);
    }

    //账号重置
    public void resetPassword(String lineId, String operId, String userNbr, String workOrderId) {
        // Sends the same fields as bindAccount with a different ServiceType; the reply goes
        // through resetAccountCallback, so success shows the reset acknowledgment without
        // reloading the list.
        Map<String, Object> params = Collections.emptyMap();
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            mPgDialog.show();
            json.put("UserName", SessionManager.getInstance().getStaffInfo().getUsername());
            json.put("WorkOrderID", workOrderId);
            json.put("ProductId", "1000143");
            json.put("userNbr", userNbr);
            json.put("ServiceType", "SVC0027");
            params = ParamHelper.buildJSONParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/account/reset/submit", params, JSONObject.class, resetAccountCallback);
    }

    /**
     * 更换终端
     *
     * @param lineId
     * @param workOrderId
     */
    public void changeMac(String lineId, String workOrderId) {
        // Sends the value typed in the terminal dialog as MacAddr; the lineId name is kept but
        // carries that typed value here.
        Map<String, Object> params = Collections.emptyMap();
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            mPgDialog.show();
            json.put("UserName", SessionManager.getInstance().getStaffInfo().getUsername());
            json.put("WorkOrderID", workOrderId);
            json.put("MacAddr", lineId);
            json.put("ServiceType", "SVC0031");
            params = ParamHelper.buildJSONParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        // Shares this endpoint with addMac; ServiceType tells the two requests apart.
        aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/changeMac/submit", params, JSONObject.class, configChangeCallback);
    }

    /**
     * 宽带复位
     *
     * @param lineId
     * @param workOrderId
     */
    public void adslPortReboot(String lineId, String operId, String userNbr, String workOrderId) {
        // Sends the selected account number as AdslNbr.
        Map<String, Object> params = Collections.emptyMap();
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            mPgDialog.show();
            json.put("UserName", SessionManager.getInstance().getStaffInfo().getUsername());
            json.put("WorkOrderID", workOrderId);
            json.put("AdslNbr", lineId);
            json.put("ServiceType", "SVC0030");
            params = ParamHelper.buildJSONParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/adslReset/submit", params, JSONObject.class, configChangeCallback);
    }

    /**
     * 宽带解绑
     *
     * @param lineId
     * @param workOrderId
     */
    public void broadbandUnwrap(String lineId, String operId, String userNbr, String workOrderId) {
        // Sends the selected account number as AdslNbr with its own ServiceType and endpoint.
        Map<String, Object> params = Collections.emptyMap();
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            mPgDialog.show();
            json.put("UserName", SessionManager.getInstance().getStaffInfo().getUsername());
            json.put("WorkOrderID", workOrderId);
            json.put("AdslNbr", lineId);
            json.put("ServiceType", "SVC0023");
            params = ParamHelper.buildJSONParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/broadbandUnwrap/submit", params, JSONObject.class, configChangeCallback);
    }

    /**
     * 机顶盒密码重置
     *
     * @param lineId
     * @param workOrderId
     */
    public void resetMacPassword(String lineId, String workOrderId) {
        // Replies through resetAccountCallback, like the other reset operations.
        Map<String, Object> params = Collections.emptyMap();
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            mPgDialog.show();
            json.put("UserName", SessionManager.getInstance().getStaffInfo().getUsername());
            json.put("WorkOrderID", workOrderId);
            json.put("MacAddr", lineId);
            json.put("ServiceType", "SVC0073");
            params = ParamHelper.buildJSONParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/resetMacPassword/submit", params, JSONObject.class, resetAccountCallback);
    }

    /**
     * 添加终端
     */
    public void addMac(String lineId, String workOrderId) {
        // Same endpoint as changeMac, with a different ServiceType.
        Map<String, Object> params = Collections.emptyMap();
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            mPgDialog.show();
            json.put("UserName", SessionManager.getInstance().getStaffInfo().getUsername());
            json.put("WorkOrderID", workOrderId);
            json.put("MacAddr", lineId);
            json.put("ServiceType", "SVC0077");
            params = ParamHelper.buildJSONParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/changeMac/submit", params, JSONObject.class, configChangeCallback);
    }

    /**
     * 端口注册
     */
    public void ponPortRegister(String lineId, String operId, String userNbr, String workOrderId) {
        // Sends the selected account number as PonNbr.
        Map<String, Object> params = Collections.emptyMap();
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            mPgDialog.show();
            json.put("UserName", SessionManager.getInstance().getStaffInfo().getUsername());
            json.put("WorkOrderID", workOrderId);
            json.put("PonNbr", lineId);
            json.put("ServiceType", "SVC0075");
            params = ParamHelper.buildJSONParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/ponPort/register", params, JSONObject.class, configChangeCallback);
    }

    /**
     * 取消端口注册
     */
    public void canclePonPortRegister(String lineId, String operId, String userNbr, String workOrderId) {
        // Sends the selected account number as PonNbr to the cancel endpoint.
        Map<String, Object> params = Collections.emptyMap();
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            mPgDialog.show();
            json.put("UserName", SessionManager.getInstance().getStaffInfo().getUsername());
            json.put("WorkOrderID", workOrderId);
            json.put("PonNbr", lineId);
            json.put("ServiceType", "SVC0076");
            params = ParamHelper.buildJSONParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/ponPort/cancle", params, JSONObject.class, configChangeCallback);
    }

    /**
     * 端口同步
     */
    public void adslPortSynch(String lineId, String operId, String userNbr, String workOrderId) {
        // Sends the selected account number as AdslNbr.
        Map<String, Object> params = Collections.emptyMap();
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            mPgDialog.show();
            json.put("UserName", SessionManager.getInstance().getStaffInfo().getUsername());
            json.put("WorkOrderID", workOrderId);
            json.put("AdslNbr", lineId);
            json.put("ServiceType", "SVC0079");
            params = ParamHelper.buildJSONParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/adslPortSynch/submit", params, JSONObject.class, configChangeCallback);
    }


    /**
     * ITV密码重置
     *
     * @param lineId
     * @param workOrderId
     */
    public void resetItvPassword(String lineId, String workOrderId) {
        // Sends the selected account number as ItvNbr and replies through resetAccountCallback.
        Map<String, Object> params = Collections.emptyMap();
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            mPgDialog.show();
            json.put("UserName", SessionManager.getInstance().getStaffInfo().getUsername());
            json.put("WorkOrderID", workOrderId);
            json.put("ItvNbr", lineId);
            json.put("ServiceType", "SVC0078");
            params = ParamHelper.buildJSONParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/resetItvPassword/submit", params, JSONObject.class, resetAccountCallback);
    }

    /**
     * ITV复机
     *
     * @param lineId
     * @param workOrderId
     */
    public void itvRecovery(String lineId, String operId, String userNbr, String workOrderId) {
        // Sends the selected account number as ItvNbr.
        Map<String, Object> params = Collections.emptyMap();
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            mPgDialog.show();
            json.put("UserName", SessionManager.getInstance().getStaffInfo().getUsername());
            json.put("WorkOrderID", workOrderId);
            json.put("ItvNbr", lineId);
            json.put("ServiceType", "SVC0074");
            params = ParamHelper.buildJSONParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itv/itvRecovery/submit", params, JSONObject.class, configChangeCallback);
    }

    /**
     * 用户端口重启
     *
     * @param lineId
     * @param operId
     * @param userNbr
     * @param workOrderId
     */
    public void userPortReboot(String lineId, String operId, String userNbr, String workOrderId) {
        // Sends the selected account number as PonNbr.
        Map<String, Object> params = Collections.emptyMap();
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            mPgDialog.show();
            json.put("UserName", SessionManager.getInstance().getStaffInfo().getUsername());
            json.put("WorkOrderID", workOrderId);
            json.put("PonNbr", lineId);
            json.put("ServiceType", "SVC0028");
            params = ParamHelper.buildJSONParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/port/redo/submit", params, JSONObject.class, configChangeCallback);
    }

    /**
     * modem恢复
     *
     * @param lineId
     * @param operId
     * @param userNbr
     * @param workOrderId
     */
    public void itmsConfigReset(String lineId, String operId, String userNbr, String workOrderId) {
        // Sends the selected account number as AccNbr.
        Map<String, Object> params = Collections.emptyMap();
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            mPgDialog.show();
            json.put("UserName", SessionManager.getInstance().getStaffInfo().getUsername());
            json.put("WorkOrderID", workOrderId);
            json.put("AccNbr", lineId);
            json.put("ServiceType", "SVC0072");
            params = ParamHelper.buildJSONParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/config/reset/submit", params, JSONObject.class, configChangeCallback);
    }

    /**
     * 用户帐号解绑
     *
     * @param lineId
     * @param operId
     * @param userNbr
     * @param workOrderId
     */
    public void unwrapAccount(String lineId, String operId, String userNbr, String workOrderId) {
        // Same body and endpoint as bindAccount except for ServiceType.
        Map<String, Object> params = Collections.emptyMap();
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            mPgDialog.show();
            json.put("UserName", SessionManager.getInstance().getStaffInfo().getUsername());
            json.put("WorkOrderID", workOrderId);
            json.put("ProductId", "1000143");//产品代码
            json.put("userNbr", userNbr);
            json.put("ServiceType", "SVC0026");
            params = ParamHelper.buildJSONParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/account/bindAccount/submit", params, JSONObject.class, configChangeCallback);
    }

    /**
     * ITV解绑
     *
     * @param lineId
     * @param operId
     * @param userNbr
     * @param workOrderId
     */
    public void itvUnBind(String lineId, String operId, String userNbr, String workOrderId) {
        // Sends the selected account number as ItvNbr.
        Map<String, Object> params = Collections.emptyMap();
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            mPgDialog.show();
            json.put("UserName", SessionManager.getInstance().getStaffInfo().getUsername());
            json.put("WorkOrderID", workOrderId);
            json.put("ItvNbr", lineId);
            json.put("ServiceType", "SVC0024");
            params = ParamHelper.buildJSONParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/unbind/submit", params, JSONObject.class, configChangeCallback);
    }

    /**
     * 删除在线用户
     *
     * @param lineId
     * @param operId
     * @param userNbr
     * @param workOrderId
     */
    public void delOnlineAccount(String lineId, String operId, String userNbr, String workOrderId) {
        // Unlike the other operations, the body carries only a search kind, the selected account
        // number and ServiceType, with no user name or work order id.
        Map<String, Object> params = Collections.emptyMap();
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            mPgDialog.show();
            json.put("SearchType", "AccNbr");
            json.put("SearchValue", lineId);
            json.put("ServiceType", "SVC0074");
            params = ParamHelper.buildJSONParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/account/delete/submit", params, JSONObject.class, configChangeCallback);
    }

    /**
     * 重启终端(光猫)
     */
    public void itmsConfigReboot(String lineId, String operId, String userNbr, String workOrderId) {
        // Same pattern as the other operations, but with its own cancel handling on the progress
        // dialog.
        Map<String, Object> params = Collections.emptyMap();
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            // This listener replaces the one createPgDialog installed, so cancelling aborts this
            // operation's callback rather than the list callback.
            mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    configChangeCallback.abort();
                    // An aborted callback refuses every later request, so the actions get fresh ones.
                    initAjaxCallback();
                    dialog.dismiss();
                }
            });
            mPgDialog.show();
            json.put("UserName", SessionManager.getInstance().getStaffInfo().getUsername());
            json.put("WorkOrderID", workOrderId);
            json.put("AccNbr", lineId);
            json.put("ServiceType", "SVC0081");
            params = ParamHelper.buildJSONParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/config/reboot/submit", params, JSONObject.class, configChangeCallback);
    }


    /**
     * 重启机顶盒
     *
     * @param lineId
     * @param workOrderId
     */
    public void rebootMac(String lineId, String workOrderId) {
        // Sends the selected account number as MacAddr.
        Map<String, Object> params = Collections.emptyMap();
        JSONObject json = new JSONObject();
        try {
            mPgDialog = createPgDialog();
            mPgDialog.show();
            json.put("UserName", SessionManager.getInstance().getStaffInfo().getUsername());
            json.put("WorkOrderID", workOrderId);
            json.put("MacAddr", lineId);
            json.put("ServiceType", "SVC0084");
            params = ParamHelper.buildJSONParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/rebootMac/submit", params, JSONObject.class, configChangeCallback);
    }

    /**
     * Receives row-selection messages. It holds the activity only through a WeakReference, so
     * queued messages do not keep a finished activity in memory, and it does nothing once the
     * activity has been collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WorkOrderQueryFaultBzActivity>
                mActivity;

        public MyHandler(WorkOrderQueryFaultBzActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WorkOrderQueryFaultBzActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    // Code 1 means a row was chosen: arg1 is its row number and obj its arrow
                    // button.
                    case 1:
                        // Adding 1 accounts for the search header, because curSelectedPos is used
                        // with listView.getAdapter(), which counts the header as position 0.
                        activity.curSelectedPos = msg.arg1 + 1;
                        activity.adapter.setButtonState(false);
                        activity.image = (Button) msg.obj;
                        // History is updated only when the selection moves to a different row, so
                        // repeated taps on one row do not raise clickCount.
                        if (activity.prevSelectedPos != activity.curSelectedPos) {
                            activity.prevSelectedPos = activity.curSelectedPos;
                            activity.prevImage = activity.curImage;
                            activity.curImage = activity.image;
                            activity.clickCount++;
                        }
                        // Refreshes the panel for the new row, and snaps the panel if a drag was
                        // in progress when the row was chosen.
                        activity.initMenus();
                        if (activity.bIsScrolling) activity.onRelease();
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * Created with the activity instance, before onCreate runs, so initDataList can hand it to the
     * first adapter.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Runs a panel entry for the selected row. It bundles the row's ids and position, slides the
     * panel shut, then opens the screen matching the tapped entry with a request code that
     * onActivityResult recognizes.
     */
    private View.OnClickListener optListener = new View.OnClickListener() {
        // 装维操作
        @Override
        public void onClick(View v) {
            Intent intent = null;
            Bundle data = new Bundle();
            Map<String, String> map_ = null;
            // Uses the header-wrapped adapter, matching the header-inclusive curSelectedPos.
            map_ = (Map<String, String>) listView.getAdapter().getItem(curSelectedPos);
            data.putSerializable("WorkOrderID", map_.get("WorkOrderID"));
            data.putSerializable("OrderID", map_.get("OrderID"));
            data.putSerializable("WorkOrderCode", map_.get("WorkOrderCode"));
            data.putInt("position", curSelectedPos);

            // Slides right by the full panel width, and clearing bIsLeft makes the next rollLayout
            // reset the arrow image.
            new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
            bIsLeft = false;

            switch (v.getId()) {

                case R.id.linearLayoutReplyOrder:
                    intent = new Intent(WorkOrderQueryFaultBzActivity.this, ReplyOrderFaultBzActivity.class);
                    intent.putExtras(data);
                    String alertState = map_.get("AlertState");
                    intent.putExtra("AlertState", alertState);
                    intent.putExtra("FaultKind", map_.get("FaultKind"));
                    startActivityForResult(intent, OPEN_REPLY_ORDER_REQUEST);
                    break;

                case R.id.linearLayoutCancelOrder:
                    intent = new Intent(WorkOrderQueryFaultBzActivity.this, CancelOrderBzActivity.class);
                    intent.putExtras(data);
                    startActivityForResult(intent, OPEN_CANCEL_ORDER_REQUEST);
                    break;

                case R.id.linearLayoutAcceptOrder:
                    intent = new Intent(WorkOrderQueryFaultBzActivity.this, AcceptOrderFaultBzActivity.class);
                    intent.putExtras(data);
                    startActivityForResult(intent, OPEN_ACCEPT_ORDER_REQUEST);
                    break;

                case R.id.linearLayoutWorkOrderReserve:
                    intent = new Intent(WorkOrderQueryFaultBzActivity.this, AppointOrderKtActivity.class);
                    intent.putExtras(data);
                    intent.putExtra("ContactPhone", map_.get("CustLinkPhone"));
                    intent.putExtra("AccNbr", map_.get("AccNbr"));
                    intent.putExtra("OrderClass", "10S");
                    startActivityForResult(intent, OPEN_ORDER_RESERVE_REQUEST);
                    break;

                case R.id.linearLayoutWorkOrderChangeAppoint:
                    intent = new Intent(WorkOrderQueryFaultBzActivity.this, ChangeAppointApplyActivity.class);
                    intent.putExtras(data);
                    intent.putExtra("BokTime", map_.get("BokTime"));
                    intent.putExtra("OrderClass", "1SA");
                    startActivityForResult(intent, OPEN_ORDER_CHANGEAPPOINT_REQUEST);
                    break;

                case R.id.linearLayoutFeedBack:
                    intent = new Intent(WorkOrderQueryFaultBzActivity.this, ReportOrderActivity.class);
                    intent.putExtras(data);
                    intent.putExtra("OrderClass", "1SA");
                    startActivityForResult(intent, OPEN_ORDER_FEEDBACK_REQUEST);
                    break;

                // Dials the row's contact phone directly; its request code is not among those
                // onActivityResult handles, so the result goes to the base class.
                case R.id.linearLayoutCallPhone:
                    intent = new Intent(Intent.ACTION_CALL);
                    String phoneNumber = map_.get("CustLinkPhone");
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivityForResult(intent, OPEN_CALL_PHONE_REQUEST);
                    break;

                // The transfer screen gets fixed OrderClass and ServiceType values in the bundle;
                // a REFRESH result from it reloads the list.
                case R.id.zhuanpailayout:
                    data.putSerializable("OrderClass", "1SA");
                    data.putSerializable("ServiceType", "SVC0042");
                    intent = new Intent(WorkOrderQueryFaultBzActivity.this, ToSendActivity.class);
                    intent.putExtras(data);
                    startActivityForResult(intent, TO_SEND_REQUEST);

                    break;

                default:
                    break;
            }
        }
    };
}
