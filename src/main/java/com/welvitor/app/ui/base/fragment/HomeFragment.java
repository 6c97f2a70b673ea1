/*
 * Builds the home screen: a profile strip with the staff and job names, a sign-in button, a notice
 * list filled from a server request, a ViewPager of menu pages with dot indicators, and a
 * device-choice dialog whose answer is saved to SharedPreferences. onCreate caches the session
 * ids. onCreateView inflates the layout and runs initControls, which wires the list, creates
 * noticeCallback, sends the request, then sets up the pager and dots. The response goes from
 * noticeCallback to parseResult, then through JsonCallbackHandler to the parser's onSuccess, which
 * hands the parsed notices to noticeAdapter.
 */
package com.welvitor.app.ui.base.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.adapter.base.AppListFragmentAdapter;
import com.welvitor.app.adapter.base.NoticeItemAdapter;
import com.welvitor.app.bean.base.AppNotice;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 应用首页
 * 
 * */
public class HomeFragment extends BaseFragment {
	private static final String TAG = "HomeFragment";
	private NoticeItemAdapter noticeAdapter;
	private AjaxCallback<JSONObject> noticeCallback;
	private ListView listView;
	private Resources res;
	private LinearLayout pub_kt_info;
	private LinearLayout pub_bz_info;
	private LinearLayout net_bz_info;
	private LinearLayout pel_bz_info;
	private Session session;
	/**
	 * Session ids read once in onCreate; staffId and jobId choose the menu catalog that feeds both
	 * the pager adapter and the dot count.
	 */
	private Long staffId;
	private Long jobId;
	private Long defaultJobId;
	private Activity mActivity;
	
	private AppListFragmentAdapter mAdapter;
	private ViewPager viewPager;
	private ViewGroup group;
	private ImageView imageView;
	private ImageView[] mImageViews;
	
	/**
	 * Guards the device dialog so it shows only on the first onCreateView of this fragment
	 * instance; a recreated view skips it, while a new instance starts at false and shows it
	 * again.
	 */
	private boolean isLoadFacility=false;
	/**
	 * Device code written to SharedPreferences: "1" for PDA, "2" for the wired option, "3" for the
	 * wireless option, "0" for any other label.
	 */
	private String strFacility="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化其他数据
		mActivity = getActivity();
		res = getResources();
		session = mAppContext.getSession();
		staffId = SessionManager.getInstance().getStaffId();
		jobId = SessionManager.getInstance().getJobId();
		defaultJobId = SessionManager.getInstance().getDefaultJobId();
	}
	
   
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fragment, container, false);
		// Runs before the dialog check, so the screen content is built whether or not the dialog
		// appears.
		initControls(view);
		//选择设备
		if (!isLoadFacility) {
			choiceFacility();
		}
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//将当前的fragment设置为有选项菜单的，开启options menu
		setHasOptionsMenu(true);

	}

	/**
	 * 初始化控件
	 * */
	private void initControls(View view) {
		/*初始化用户信息条块*/
		TextView staffNameText = (TextView) view
				.findViewById(R.id.home_profile_staffname);
		staffNameText.setText(SessionManager.getInstance().getStaffName());

		TextView jobNameText = (TextView) view
				.findViewById(R.id.home_profile_jobname);
		jobNameText.setText(SessionManager.getInstance().getJobName());

		ImageButton ibtnSignin = (ImageButton) view
				.findViewById(R.id.sign_in_btn);
		ibtnSignin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Log.d(TAG, "点击了签到按钮");
				doSignin();
			}
		});

		/*初始化公告信息条块*/
		initWorkItemsInfo(view);
		initPubInfoList(view);
		listView = (ListView) view.findViewById(R.id.listViewPubInfo);

		// 数据初始化
		List<AppNotice> list = new ArrayList<AppNotice>();
		// The adapter starts empty; rows appear only after the asynchronous notice request returns
		// and parseResult adds them.
		noticeAdapter = new NoticeItemAdapter(mActivity, list);
		listView.setAdapter(noticeAdapter);

		// 设置点击具体的公告其中一个
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView, int position,
					long id) {
				Bundle bundle = new Bundle();
				// The row item is cast to AppNotice and passed as a Serializable under the key
				// "notice", which the notice screen reads.
				bundle.putSerializable("notice", (AppNotice) parent.getItemAtPosition(position));
				UIHelper.showNotice(mActivity, bundle);
			}
		});

		// 构建请求回调对象
		initAjaxCallback();

		// 初始化处理后台服务数据
		loadRemoteData("-1", "-1"); //获取最新的公告列表
		
		//页面指示view
		group = (ViewGroup) view.findViewById(R.id.viewGroup);
		//设置ViewPager
		viewPager =  (ViewPager) view.findViewById(R.id.viewPager);
		//准备fragment资源
		mAdapter = new AppListFragmentAdapter(getChildFragmentManager(), mActivity,AppContext.ebizDB.getMenuCatalog(staffId, jobId));//获取该用户的菜单应用列表
		//设置适配器
		viewPager.setAdapter(mAdapter);
		// Needs group and viewPager assigned above, since it adds dots to group and sets the
		// listener on viewPager.
		initDots();
		
	}
	
	
	/**
	 * 选择设备
	 */
	private void choiceFacility(){
		// Set before the dialog is built, so the flag is already true even while the dialog is
		// still open.
		isLoadFacility=true;
		//--------选择设备--------
		AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
		// Not cancelable and with no buttons, so the dialog closes only when one of the listed
		// items is picked.
		builder.setCancelable(false);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("选择设备");
		final String[] facilitys={"手机+有线光猫","手机+无线光猫","PDA"};
		builder.setItems(facilitys, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(mActivity, "选择的设备为："+facilitys[which], Toast.LENGTH_SHORT).show();
				SharedPreferences sharedPreferences = mActivity.getSharedPreferences("Facility",
						Activity.MODE_PRIVATE); 
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Matching is by label text, so renaming an entry in facilitys needs the same
				// change here, or it falls through to "0".
				if (facilitys[which].equals("PDA")) {
					strFacility="1";
				}else if (facilitys[which].equals("手机+有线光猫")) {
					strFacility="2";
				}else if (facilitys[which].equals("手机+无线光猫")) {
					strFacility="3";
				}else {
					strFacility="0";
				}
				// 将选择的设备存储到SharedPreferences中
				editor.putString("Facility",strFacility);
				// commit writes synchronously to the "Facility" preferences file under the key
				// "Facility".
				editor.commit();
			}
		});
		builder.show();
	
	}
	
	/**
	 * 初始化指示点
	 */
	private void initDots() {
		//设置小圆点
				mImageViews = new ImageView[AppContext.ebizDB.getMenuCatalog(staffId, jobId).size()];
				for (int i = 0; i < mImageViews.length; i++) {
					//创建小圆点
					imageView = new ImageView(mActivity);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));//设置小圆点的大小
					mImageViews[i] = imageView;
					//设置默认的背景图片
					if (i == 0) {
						//设置第一个圆点，聚焦
						mImageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
					}else{
						//其余圆点为非聚焦状态
						mImageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
					}
					//把imageview加入到group中
					group.addView(mImageViews[i]);
				}
				
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						//设置圆点背景的改变---重写onPageSelected
						setImageBackground(position % mImageViews.length);
					}
					
					@Override
					public void onPageScrollStateChanged(int state) {
						
					}
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						
					}
				});
				
	}
	
	/**
	 * Marks the dot at selectItems as focused and all the others as unfocused; an index outside
	 * the array leaves every dot unfocused.
	 */
	private void setImageBackground(int selectItems){
		for (int i = 0; i < mImageViews.length; i++) {
			//设置不同的图片
			if (i == selectItems) {
				//被选中的圆点
				mImageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			}else{
				//非选中的
				mImageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}
	
	private void initWorkItemsInfo(View view) {
		TextView pub_kt_items = (TextView) view.findViewById(R.id.pub_kt_items);
		TextView pub_bz_items = (TextView) view.findViewById(R.id.pub_bz_items);
		TextView net_bz_items = (TextView) view.findViewById(R.id.net_bz_items);
		TextView pel_bz_items = (TextView) view.findViewById(R.id.pel_bz_items);

		// 静态数据
		pub_kt_items.setText("1");
		pub_bz_items.setText("1");
		net_bz_items.setText("1");
		pel_bz_items.setText("1");

		pub_kt_info = (LinearLayout) view.findViewById(R.id.pub_kt_info);
		pub_bz_info = (LinearLayout) view.findViewById(R.id.pub_bz_info);
		net_bz_info = (LinearLayout) view.findViewById(R.id.net_bz_info);
		pel_bz_info = (LinearLayout) view.findViewById(R.id.pel_bz_info);
	}

	/**
	 * 获取公告列表控件
	 * */
	private void initPubInfoList(View view) {
		listView = (ListView) view.findViewById(R.id.listViewPubInfo);
	}

	/**
	 * 签到
	 * */
	private void doSignin() {
		// 从本地session中获取数据
		Long staffId = SessionManager.getInstance().getStaffId();
		String staffName = SessionManager.getInstance().getStaffName();
		String username = SessionManager.getInstance().getUsername();

		// Reads the current session values on each tap rather than the fields cached in onCreate.
		UIHelper.showSignin(mActivity, staffId, staffName, username);
	}
	
	/** 
     * 构建异步请求的回调对象
     */ 
	private void initAjaxCallback() {
		noticeCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// Runs when the notice request completes; the notice-handling work is done in
				// parseResult.
				parseResult(url, json, status);
			}

		};
	}
	/**
	 * 初始化“公告信息”的数据
	 * */
	private void loadRemoteData(final String startNoticeTime,
			final String endNoticeTime) {
		// 调试代码
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");

		// 构建查询参数
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("startNoticeTime", startNoticeTime);
		paramMap.put("endNoticeTime", endNoticeTime);

		// Starts as an empty map and is replaced by buildJSONParam; on a JSONException an alert is
		// shown and the method returns without sending a request.
		Map<String, Object> params = Collections.emptyMap();
		try {
			params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/common/notice/list",
					paramMap);
		} catch (JSONException e) {
			e.printStackTrace();
			// 显示提示信息(会弹出对话框)
			DialogFactory dialogFactory = new DialogFactory();
			dialogFactory.createAlertDialog(
					mActivity,
					"提示",
					getResources().getString(
							R.string.json_parser_failed), "确定").show();
			return;
		}

		// 执行查询请求
		aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/common/notice/list", params, JSONObject.class,
				noticeCallback);
	}
	
	/** 
     * 解析服务器返回结果 
     * @param url
     * @param json
     * @param status
     */
    private void parseResult(String url, JSONObject json, AjaxStatus status){
    	// JsonCallbackHandler receives this parser with the raw result; onSuccess is where the
    	// notice array is read.
    	JsonResultParser parser = new JsonResultParser(mActivity){
    		@Override
        	protected void onSuccess(final JSONObject json) throws Exception{
    			JSONArray noticeArr = json.optJSONArray("noticeList");
    			
				// A missing or empty "noticeList" returns early, leaving the list as it was.
				if (noticeArr == null || noticeArr.length() == 0){
					return;
				}
				int len = noticeArr.length();
				
				List<AppNotice> list = new ArrayList<AppNotice>(len);
				for (int i = 0; i < len; i++) {
					// Each element is taken as a JSON string and mapped to AppNotice by the
					// inherited objectMapper; a mapping error is thrown out of onSuccess.
					AppNotice item = objectMapper.readValue(
							noticeArr.getString(i), AppNotice.class);
					
					//对公告中的“甘肃掌上运维“字段进行替换
        			item.setTitle(item.getTitle().replace("甘肃掌上运维", "工程挂测"));
					
					list.add(item);
				}
				
				//填充并更新界面
				noticeAdapter.addNoticeListFromHeader(list);
        	}
            
        };
            
        //处理返回结果
        new JsonCallbackHandler(mActivity).handle(url, json, status, parser);
    }
}
