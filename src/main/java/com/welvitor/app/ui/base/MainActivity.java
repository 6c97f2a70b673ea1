/*
 * The app's main screen. onCreate loads the layout, takes the application object and its session,
 * stores a new ServiceManager in a static field, builds a custom action bar, adds four tabs,
 * starts the location task and keeps the notification manager. The inner TabManager keeps one
 * TabInfo per tab tag. On each tab change it retitles the action bar and swaps fragments in the
 * realtabcontent container: it detaches the previous fragment and attaches or creates the next.
 * The other helpers fetch menu data into the app database, schedule repeating broadcasts through
 * AlarmManager, and kill background processes.
 */
package com.welvitor.app.ui.base;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseFragmentActivity;
import com.welvitor.app.ui.base.fragment.AppListFragment;
import com.welvitor.app.ui.base.fragment.HomeFragment;
import com.welvitor.app.ui.base.fragment.MoreFragmentNew;
import com.welvitor.app.ui.base.fragment.ToolboxFragment;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.SaveActionBar;
import com.welvitor.pn.client.ServiceManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Set in onCreate before initControls, because getPrefSelectedTab and createPgDialog read
     * strings through it.
     */
    private Resources res;
    private TabHost mTabHost;
    private TabManager mTabManager;
    private AppContext mAppContext;
    private Dialog mPgDialog;
    /**
     * Holds the callback of the menu request so it lives as long as the request it was passed to.
     */
    private JsonAjaxCallback<JSONObject> menuCallback;
    private Session session;

    /**
     * Static, so it is shared by all instances; each onCreate replaces it with a service manager
     * bound to the newest activity.
     */
    public static ServiceManager servMgr;
    public static final String APPLIST_TAG = "appList";
    public static final String TOOLBOX_TAG = "toolbox";
    public static final String HOME_TAG = "home";
    public static final String SHORTCUT_TAG = "shortcut";
    public static final String SEARCH_TAG = "search";
    public static final String MORE_TAG = "more";

    /**
     * Kept so onDestroy can cancel the notification with id 0.
     */
    public NotificationManager nManager = null;

    ActionBar actionBar;
    private TextView tvTitle;
    private ImageButton ibtnRefresh;
    private ImageButton ibtnBack;
    private ActivityManager mActivityManager;
    /**
     * Filled by clearCache, which also sets mActivityManager; getAvailMemory relies on that field
     * being set first.
     */
    private List<ActivityManager.RunningAppProcessInfo> mRunningAppProcessInfoList;
    private StringBuffer mCleanInfoStringBuffer;
    private static final String mTitleName = "应用列表";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "Call themes：begin");
        super.onCreate(savedInstanceState);

        // Main layout
        setContentView(R.layout.main);

        res = getResources();
        // MF Application instance
        mAppContext = (AppContext) getApplication();
        // MF Session instance
        session = mAppContext.getSession();
        // Must run after the session lookup and before initControls. initControls needs res, and
        // its tab listener writes to the action bar views.
        servMgr = new ServiceManager(this);

        // Builds the action bar before the tabs, because tab changes write to tvTitle, ibtnBack
        // and ibtnRefresh.
        initControls();
        initLocationService();
        nManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    }


    private void clearCache(){
        // A fresh buffer on each call, so the log line lists only the packages killed this time.
        mCleanInfoStringBuffer = new StringBuffer();
        mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        mRunningAppProcessInfoList = mActivityManager.getRunningAppProcesses();
        if (mRunningAppProcessInfoList != null) {
            for (int i = 0; i < mRunningAppProcessInfoList.size(); i++) {
                ActivityManager.RunningAppProcessInfo appProcessInfo = mRunningAppProcessInfoList.get(i);
                // Larger importance values mean less important processes. Only processes ranked
                // below visible, such as background or service ones, have their packages killed.
                if (appProcessInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    String[] pkgNameList = appProcessInfo.pkgList;
                    // A single process can host several packages, and each one is killed and
                    // logged separately.
                    for (int j = 0; j < pkgNameList.length; j++) {
                        mActivityManager.killBackgroundProcesses(pkgNameList[j]);
                        mCleanInfoStringBuffer.append(pkgNameList[j]).append(" is killed...\n");
                    }
                }
            }
        }
        Log.e(TAG, mCleanInfoStringBuffer.toString() + " " + getAvailMemory() + "MB");
    }

    /**
     * Uses the mActivityManager field that clearCache sets. Integer division drops the remainder,
     * so 1,572,864,000 available bytes divided by 1,048,576 gives 1500 MB.
     */
    private long getAvailMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(memoryInfo);
        return (memoryInfo.availMem / (1024 * 1024));
    }

    private void initLocationService() {
        // 启动位置服务
        mAppContext.openLocationTask();
    }

   @Override
    protected void onDestroy() {
        super.onDestroy();
       // Cancels the notification posted with id 0, if one is still showing.
       if(nManager != null)
            nManager.cancel(0);
    }

    private void initCheckFlowCountReceiver() {
        /*****************************启动定时查询任务********************************/
        final long start = 10 * 1000;
        // Repeats every 2 × 10 × 1000 = 20,000 ms, that is 20 seconds.
        final long interval = 2 * 10 * 1000;
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.welvitor.app.checkFlowCount");
        // FLAG_NO_CREATE returns an existing matching PendingIntent, or null if there is none, so
        // any schedule already in place is cancelled before a new one is registered.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pi != null ) {
            am.cancel(pi);
        }
        // Flags 0 create the PendingIntent, or reuse it. Request code 0 is shared with the refresh
        // alarm, but the two intents have different actions, so they stay separate PendingIntents.
        pi = PendingIntent.getBroadcast(this, 0, intent, 0);
        am.set(AlarmManager.RTC_WAKEUP, start, pi);
        am.setRepeating(AlarmManager.RTC_WAKEUP, start, interval, pi);
        /***************************************************************************/
    }

    private void initFlowCountReceiver() {
        /**
         * 启动定时刷新任务
         */
        final long start = 5 * 1000;
        // Repeats every 6 × 5 × 1000 = 30,000 ms, that is 30 seconds, using the same
        // cancel-then-reschedule steps as the check alarm.
        final long interval = 6 * 5 * 1000;
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.welvitor.app.updateFlowCount");
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pi != null ) {
            am.cancel(pi);
        }
        pi = PendingIntent.getBroadcast(this, 0, intent, 0);
        am.set(AlarmManager.RTC_WAKEUP, start, pi);
        am.setRepeating(AlarmManager.RTC_WAKEUP, start, interval, pi);
    }

    /**
     * 初始化主类需要的组件，包括标签栏
     */
    private void initControls() {
        Log.d(TAG, "Call initControls() method");

        showSupportActionBar();

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must be called before tabs are added to a TabHost that is found by id rather
        // than hosted by a TabActivity.
        mTabHost.setup();

		/* Define a TabManager helps to initialize tabs. */
        mTabManager = new TabManager(this, mTabHost, R.id.realtabcontent);

		/* Home Tab */
        View mainTabHomeView = getLayoutInflater().inflate(R.layout.main_tab_home_item, null);

        // Tabs are added in the order home, appList, toolbox, more, giving them indices 0 to 3.
        // The saved index read below refers to this order.
        mTabManager.addTab(
                mTabHost.newTabSpec(HOME_TAG).setIndicator(mainTabHomeView),
                HomeFragment.class, null);

        /* Application List */
        View mainTabApplistView = getLayoutInflater().inflate(R.layout.main_tab_applist_item, null);

        mTabManager.addTab(
                mTabHost
                        .newTabSpec(APPLIST_TAG)
                        .setIndicator(
                                mainTabApplistView),
                AppListFragment.class, null);

        /* Toolbox */
        View mainTabToolboxView = getLayoutInflater().inflate(R.layout.main_tab_toolbox_item, null);
        mTabManager.addTab(
                mTabHost.newTabSpec(TOOLBOX_TAG).setIndicator(mainTabToolboxView),
                ToolboxFragment.class, null);

		/* More Tab */
        View mainTabMoreView = getLayoutInflater().inflate(R.layout.main_tab_set_item, null);
        mTabManager.addTab(
                mTabHost.newTabSpec(MORE_TAG).setIndicator(mainTabMoreView),
                MoreFragmentNew.class, null);
        // Restores the last selected tab, with 0 (home) as the default. TabHost ignores an index
        // outside 0 to 3.
        int currentTab = getPrefSelectedTab();
        mTabHost.setCurrentTab(currentTab);
    }

    @Deprecated
    private void initData() {
        Log.d(TAG, "Call initData() method");

        // 打开进度对话框，提供取消功能
        mPgDialog = createPgDialog();
        mPgDialog.show();

        // 创建Callback对象
        menuCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // 关闭进度对话框
                mPgDialog.dismiss();
                // 调用结果解析函数
                parseResult(url, json, status);
                // 初始化标签栏组件
                initControls();
            }
        };

        // 从SessionService对象中获取input参数
        Long staffId = session.getStaffInfo().getStaffId();
        // The session must hold a staff, a current job and a default job, otherwise these getter
        // chains fail.
        Long jobId = session.getCurrentJob().getJobId();
        Long defaultJobId = session.getDefaultJob().getJobId();

        // 将input参数添加到params中
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("osType", BaseConstants.AppOsType.ANDROID);
        params.put("staffId", staffId);
        params.put("jobId", jobId);
        params.put("defaultJobId", defaultJobId);

        // 空的请求头，未使用
        Map<String, String> headers = Collections.emptyMap();

        try {
            // The parameters are turned into the request form by ParamHelper. A JSONException
            // there is only printed, and no request is sent.
            Map<String, Object> paramMap = ParamHelper
                    .buildJSONParam("http://203.0.113.227:7003/MOBILE/api/client/menu/all", params);

            // 执行请求
            aQuery.ajax("http://203.0.113.227:7003/MOBILE/api/client/menu/all",
                    paramMap, JSONObject.class, menuCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建进度对话框
     */
    private Dialog createPgDialog() {

        DialogFactory dialogFactory = new DialogFactory();
        Dialog mPgDialog = dialogFactory.createProgressDialog(
                this, res.getString(R.string.loading_and_wait));
        // Cancelling the dialog also aborts the pending aQuery requests, so the menu callback does
        // not run after the user backs out.
        mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                aQuery.ajaxCancel();
                dialog.dismiss();
            }
        });

        return mPgDialog;
    }

    private void parseResult(String url, JSONObject json, AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                // The response may carry three optional arrays. A missing array gives null from
                // optJSONArray and is skipped.
                Log.d(MainActivity.TAG, "Menu的Callback返回的JSON字符串是：" + json.toString());

                JSONArray jMenuCatalog = json.optJSONArray("menuCatalog");
                JSONArray jMenu = json.optJSONArray("menu");
                JSONArray jMenuConfig = json.optJSONArray("menuConfig");
                Log.e("menu:",String.valueOf(jMenu));
                Long staffId = session.getStaffInfo().getStaffId();
                Long jobId = session.getCurrentJob().getJobId();

                /* menu catalog */
                if (jMenuCatalog != null) {
                    for (int i=0; i < jMenuCatalog.length(); i++) {
                        // Each element is read back as a string and mapped into a bean by
                        // objectMapper. A malformed element throws out of onSuccess and stops the
                        // rest of the loop.
                        String str = jMenuCatalog.optString(i);
                        AppMenuCatalog item =
                                MainActivity.objectMapper.readValue(str, AppMenuCatalog.class);
                        // Catalog and menu rows are stamped with the current staff and job ids, so
                        // they are stored per user and job. Config rows below are stored without
                        // them.
                        item.setStaffId(staffId);
                        item.setJobId(jobId);

                        AppContext.ebizDB.addMenuCatalog(item);
                    }
                }

                /* menu */
                if (jMenu != null) {
                    for (int i=0; i < jMenu.length(); i++) {
                        String str = jMenu.optString(i);
                        AppMenu item =
                                MainActivity.objectMapper.readValue(str, AppMenu.class);
                        item.setStaffId(staffId);
                        item.setJobId(jobId);

                        AppContext.ebizDB.addMenu(item);
                    }
                }

                /* menu config */
                if (jMenuConfig != null) {
                    for (int i=0; i < jMenuConfig.length(); i++) {
                        String str = jMenuConfig.optString(i);
                        AppMenuConfig item =
                                MainActivity.objectMapper.readValue(str, AppMenuConfig.class);

                        AppContext.ebizDB.addMenuConfig(item);
                    }
                }
            }

        };
        // JsonCallbackHandler gets the raw response, its status and the parser whose onSuccess
        // stores the arrays.
        new JsonCallbackHandler(this)
                .handle(url, json, status, parser);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bHandle = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) { // 按下的如果是BACK键.
            // BACK does not pop the activity. It goes to UIHelper.exit, and the event is reported
            // as handled.
            UIHelper.exit(this);

            bHandle = true;
        } else if (KeyEvent.KEYCODE_SEARCH == keyCode) {
            // 忽略搜索键
        } else {
            // SEARCH leaves bHandle false without calling super, so the activity's own default
            // handling of that key is skipped. Every other key goes to super.
            bHandle = super.onKeyDown(keyCode, event);
        }
        // 是否继续向下传递，将事件交给系统处理.
        return bHandle;
    }

    private int getPrefSelectedTab() {
        SharedPreferences settings =
                getSharedPreferences(
                        res.getString(R.string.preferences_key),
                        MODE_PRIVATE);
        // Reads the saved tab index from the app's private preferences file, returning 0 if
        // nothing was saved.
        int val = settings.getInt(
                res.getString(R.string.preferences_current_tab),
                0);
        return val;
    }


    public void showSupportActionBar() {
        getSupportActionBar().show(); // 显示 actionbar
        actionBar = getSupportActionBar();
        // The MATCH_PARENT width and height with centre gravity let the custom title view fill the
        // whole action bar.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                android.view.Gravity.CENTER); // 开启一个新的 布局参数。
        View viewTitleBar = getLayoutInflater().inflate(
                R.layout.action_bar_title, null);
        actionBar.setCustomView(viewTitleBar, lp); // 添加 自定义的 布局。

        actionBar.setDisplayShowHomeEnabled(false); // 这两个是设置显示左侧图标的。
        actionBar.setDisplayShowTitleEnabled(false); // 我就给隐藏了。
        // setDisplayOptions replaces all display flags with DISPLAY_SHOW_CUSTOM alone, so only the
        // custom view is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        // Passes the configured bar to SaveActionBar.
        SaveActionBar.setActionBar(actionBar);
        // The title text and both buttons are kept in fields because onTabChanged changes their
        // text and visibility on every tab switch.
        tvTitle = (TextView) actionBar.getCustomView().findViewById(android.R.id.title);
        ibtnBack = (ImageButton) actionBar.getCustomView().findViewById(R.id.left_btn);
        ibtnRefresh = (ImageButton) actionBar.getCustomView().findViewById(R.id.right_btn);

    }

    /**
     * Connects TabHost selection to fragment transactions. TabHost only shows tab indicators, and
     * each tab's fragment is placed in mContainerId.
     */
    class TabManager implements TabHost.OnTabChangeListener {
        private final FragmentActivity mActivity;
        private final TabHost mTabHost;
        private final int mContainerId;
        /**
         * Maps each tab tag to its TabInfo. Adding the same tag twice replaces the earlier entry.
         */
        private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
        /**
         * The tab whose fragment is attached now, or null before the first switch.
         */
        TabInfo mLastTab;

        final class TabInfo {
            private final String tag;
            private final Class<?> clss;
            private final Bundle args;
            /**
             * Null until the tab is first shown, unless addTab finds a fragment with this tag
             * already in the fragment manager.
             */
            private Fragment fragment;

            TabInfo(String _tag, Class<?> _class, Bundle _args) {
                tag = _tag;
                clss = _class;
                args = _args;
            }
        }

        /**
         * TabHost needs content for every tab spec. A blank zero-size view is supplied because the
         * real content is a fragment in the container.
         */
        class DummyTabFactory implements TabHost.TabContentFactory {
            private final Context mContext;

            public DummyTabFactory(Context context) {
                mContext = context;
            }

            @Override
            public View createTabContent(String tag) {
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }

        public TabManager(FragmentActivity activity, TabHost tabHost,
                          int containerId) {
            mActivity = activity;
            mTabHost = tabHost;
            mContainerId = containerId;
            mTabHost.setOnTabChangedListener(this);
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {

            tabSpec.setContent(new DummyTabFactory(mActivity));

            String tag = tabSpec.getTag();

            TabInfo info = new TabInfo(tag, clss, args);

            // Check to see if we already have a fragment for this tab,
            // probably
            // from a previously saved state. If so, deactivate it, because our
            // initial state is that a tab isn't shown.
            info.fragment = mActivity.getSupportFragmentManager()
                    .findFragmentByTag(tag);
            // A fragment restored from saved state would still be attached. Detaching it makes
            // every tab start hidden, so only onTabChanged decides what is shown.
            if (info.fragment != null && !info.fragment.isDetached()) {
                FragmentTransaction ft = mActivity.getSupportFragmentManager()
                        .beginTransaction();
                ft.detach(info.fragment);
                ft.commit();
            }

            mTabs.put(tag, info);
            // Added after the mTabs entry is stored, so a tab change fired by TabHost can already
            // find this tab's TabInfo.
            mTabHost.addTab(tabSpec);
        }

        @Override
        public void onTabChanged(String tabId) {
            TabInfo newTab = mTabs.get(tabId);

            // The title and the visibility of the back and refresh buttons are set per tag. Only
            // the applist tab shows the back button. The home branch also sets the back button to
            // finish the activity.
            if (HOME_TAG.equals(tabId)) {
                ibtnBack.setVisibility(View.GONE);
                ibtnRefresh.setVisibility(View.GONE);
                String titleName = getString(R.string.main_tab_home);
                tvTitle.setText(titleName);
                ibtnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.this.finish();
                    }
                });
            } else if (APPLIST_TAG.equals(tabId)) {
                ibtnBack.setVisibility(View.VISIBLE);
                ibtnRefresh.setVisibility(View.GONE);
                String titleName = getString(R.string.main_tab_applist);
                tvTitle.setText(titleName);
            } else if (TOOLBOX_TAG.equals(tabId)) {
                ibtnBack.setVisibility(View.GONE);
                ibtnRefresh.setVisibility(View.GONE);
                String titleName = getString(R.string.main_tab_toolbox);
                tvTitle.setText(titleName);
            } else if (MORE_TAG.equals(tabId)) {
                ibtnBack.setVisibility(View.GONE);
                ibtnRefresh.setVisibility(View.GONE);
                String titleName = getString(R.string.main_tab_more);
                tvTitle.setText(titleName);
            }if (mLastTab != newTab) {
                FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
                if (mLastTab != null) {
                    if (mLastTab.fragment != null) {
                        ft.detach(mLastTab.fragment);
                    }
                }
                // An unknown tag gives null here. The old fragment is still detached, so the
                // container is left empty.
                if (newTab != null) {
                    if (newTab.fragment == null) {
                        // The fragment is created by class name with the stored args, and added
                        // under the tab's tag so addTab can find it again after a restore.
                        newTab.fragment = Fragment.instantiate(mActivity,
                                newTab.clss.getName(), newTab.args);
                        ft.add(mContainerId, newTab.fragment, newTab.tag);
                    } else {
                        ft.attach(newTab.fragment);
                    }
                }

                mLastTab = newTab;
                ft.commit();
                // Runs the transaction at once, so the new fragment is attached before
                // onTabChanged returns.
                mActivity.getSupportFragmentManager().executePendingTransactions();
            }
        }
    }

}
