/*
 * Renders the "More" screen from fixed rows declared in the layout instead of an adapter. Six row
 * layouts share this fragment as their click listener, and onClick picks a UIHelper screen by view
 * id. The version-check row's memo is built from a format string and the version name, then shown
 * as HTML. The exit button has its own listener, and the lifecycle overrides only log and call
 * super.
 */
package com.welvitor.app.ui.base.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.hbgc.R;

/**APP的"更多"界面*/
public class MoreFragmentNew  extends BaseFragment implements View.OnClickListener{
    private static final String TAG = MoreFragmentNew.class.getSimpleName();
    private Activity mActivity;
    private Button mExitBtn;
    private Resources res;
    private boolean isInitData = false;
    private LinearLayout feed_back_line;
    private LinearLayout data_sync_line;
    private LinearLayout check_version_line;
    private LinearLayout app_list_line;
    private LinearLayout aboutus_line;
    private TextView check_version_memo_txt;
    private LinearLayout settings_line;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "call onCreate() method");

        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        res = mActivity.getResources();

        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "call onCreateView() method");

        // 把resource中自定义的fragment的layout xml文件，并转换成对应的View
        View view = inflater.inflate(R.layout.more_fragment_new, container, false);

        // 初始化控件
        initControls(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "call onCreateView() method");

        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "call onAttach() method");

        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        Log.d(TAG, "call onDetach() method");

        super.onDetach();

    }

    @Override
    public void onStart() {
        Log.d(TAG, "call onStart() method");

        super.onStart();

    }


    @Override
    public void onResume() {
        Log.d(TAG, "call onResume() method");

        super.onResume();

    }

    @Override
    public void onPause() {
        Log.d(TAG, "call onPause() method");

        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "call onStop() method");

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "call onDestroyView() method");

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "call onDestroy() method");

        super.onDestroy();
    }

    private void initData() {
        // Only sets the flag; this screen builds no list data.
        isInitData = true;
    }

    private void initControls(View view) {

        feed_back_line = (LinearLayout) view.findViewById(R.id.feed_back_line);
        data_sync_line = (LinearLayout) view.findViewById(R.id.data_sync_line);
        check_version_line = (LinearLayout) view.findViewById(R.id.check_version_line);
        app_list_line = (LinearLayout) view.findViewById(R.id.app_list_line);
        aboutus_line = (LinearLayout) view.findViewById(R.id.aboutus_line);
        settings_line = (LinearLayout) view.findViewById(R.id.settings_line);

        check_version_memo_txt = (TextView) view.findViewById(R.id.check_version_memo_txt);

        // Every row uses this fragment's onClick, so a new row needs both a registration here and
        // a matching case in the switch.
        feed_back_line.setOnClickListener(this);
        data_sync_line.setOnClickListener(this);
        check_version_line.setOnClickListener(this);
        app_list_line.setOnClickListener(this);
        aboutus_line.setOnClickListener(this);
        settings_line.setOnClickListener(this);

        //检查新版本
        // The version name fills the format argument, then $1$ and $2$ become opening and closing
        // font tags. For example, "$1$X$2$" renders X in red through Html.fromHtml.
        String strMemo = res.getString(R.string.check_version_memo, AppContext.versionName);
        strMemo = strMemo.replace("$1$", "<font color='#ff0000'><bold>");// 加粗显示
        strMemo = strMemo.replace("$2$", "</bold></font>");
        Spanned chekVersionMemo = Html.fromHtml(strMemo);
        // Set once per view creation, so the version shown is the one current when the view was
        // inflated.
        check_version_memo_txt.setText(chekVersionMemo);

        // 用户退出按钮
        mExitBtn = (Button) view.findViewById(R.id.more_exit_btn);
        mExitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用户退出
                UIHelper.exit(mActivity);

            }
        });


    }


    @Override
    public void onClick(View v) {
        // Ids are read on every click, before the switch; staffId is passed to the version check.
        Long staffId = SessionManager.getInstance().getStaffId();
        Long jobId = SessionManager.getInstance().getJobId();
        Long defaultJobId = SessionManager.getInstance().getDefaultJobId();
        switch (v.getId()) {
            case R.id.app_list_line:
                UIHelper.showAppList(v.getContext());
                break;
            case R.id.data_sync_line:
                Bundle bundle = new Bundle();
                // The data-sync row passes a new empty Bundle to UIHelper.logout.
                UIHelper.logout(v.getContext(), bundle);
                break;
            case R.id.check_version_line:
                UIHelper.showCheckVersion(v.getContext(), staffId);
                break;
            case R.id.feed_back_line:
                UIHelper.showFeedback(v.getContext());
                break;
            case R.id.aboutus_line:
                UIHelper.showAbout(v.getContext());
                break;
            case R.id.settings_line:
                UIHelper.showSettings(v.getContext());
                break;
            // Any other id is ignored, so clicks from views not listed here do nothing.
            default:
                break;
        }
    }
}
