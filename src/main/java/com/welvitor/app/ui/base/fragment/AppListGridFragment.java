/*
 * Shows the menus of one menu catalog, read from the local database for the session's staff and
 * job, in a grid whose taps are passed to MenuHelper with each menu's stored configuration. The
 * grid sits in a main layout that can be dragged right to uncover a left panel: drag events reach
 * onScroll and onRelease, which clamp the drag and then finish or undo it through the SlideMenu
 * task. Every movement goes through rollLayout, which shifts both layouts by the same amount. The
 * fragment's own item-click handler changes currentIndex, and reLoad then refills the adapter with
 * the catalog at that index in keyList and map. A remote request sends the session identifiers and
 * writes the returned per-menu counts into menuNumList, the list the grid was first built from.
 */
package com.welvitor.app.ui.base.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.adapter.base.AppListItemAdapter;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.common.MenuHelper;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.SaveActionBar;
import com.welvitor.app.widget.LayoutRelative;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own gesture, touch and item-click listener; onTouch feeds mGestureDetector, whose
 * callbacks run the same slide logic as the LayoutRelative scroll listener.
 */
public class AppListGridFragment extends BaseFragment  implements
	GestureDetector.OnGestureListener, View.OnTouchListener, AdapterView.OnItemClickListener {

	private static final String TAG = "AppListGridFragment";

	/**
	 * Menu lists are padded with placeholder items until their size is a multiple of this value.
	 */
	private static final int NUMBER_OF_COLUMNS = 3;
	/**
	 * Created by initAjaxCallback; loadRemoteData passes it to the request, so initAjaxCallback
	 * has to run first.
	 */
	private AjaxCallback<JSONObject> numCallback;
	/**
	 * Read from the session when the fragment is constructed, then read again in onCreate and
	 * possibly replaced by saved state in onCreateView.
	 */
	private Long staffId = SessionManager.getInstance().getStaffId();
    private Long jobId = SessionManager.getInstance().getJobId();
    private Long defaultJobId = SessionManager.getInstance().getDefaultJobId();

    //应用菜单标识
    private Long menuCatalogId;
    private Activity mActivity;
    private Resources res;

    private AppListItemAdapter mAdapter;

    //滑动菜单布局
    private RelativeLayout mainLayout;
	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;
	private LayoutRelative layoutSlideMenu;

	/** 滚动标志 */
	private boolean bIsScrolling = false;
	private GestureDetector mGestureDetector;
	private int mScroll = 0;
	/**
	 * Sign of the main layout's left margin when the touch began (1 if shifted right, -1 if
	 * shifted left, 0 at rest); onScroll uses it to stop a drag once it crosses the rest position.
	 */
	private int iLimited = 0;
	/**
	 * Pixels moved per SlideMenu step; with a 20 ms pause per step, a 300 px panel slides in 10
	 * steps, about 200 ms.
	 */
	private static final int SPEED = 30;


	private GridView mMenuGrid;
	private ListView mListMore;
	private RelativeLayout.LayoutParams lp;
	private List<AppMenu> menuList = new ArrayList<AppMenu>();
	private List<AppMenu> savedMenuList = new ArrayList<AppMenu>();
	/**
	 * Last view passed to onTouch; onSingleTapUp only slides the panel when this is set.
	 */
	private View mClickedView = null;
	private View loadingView;
	/**
	 * Index into keyList of the catalog on screen; onItemClick compares the clicked position with
	 * it.
	 */
	private int currentIndex = 0;
	private int prevIndex = 0;
	/**
	 * Catalog id to its menus, filled by initMenusData; reLoad reads from here for every index
	 * except 0.
	 */
	private Map<Long, List<AppMenu>> map = new HashMap<Long, List<AppMenu>>();
	/**
	 * Catalog ids in the order initMenusData received them, so a list position maps to a catalog
	 * id.
	 */
	private List<Long> keyList = new ArrayList<Long>();
	private boolean isRefresh = false;
	private boolean isShowPopMenu = false;

	private Long prevMenuCatalogId;

	/**
	 * The id is set on the field rather than in the arguments bundle, so after the system
	 * recreates the fragment it comes back only from the state written in onSaveInstanceState.
	 */
	public static AppListGridFragment newInstance(Long menuCatalogId){
		AppListGridFragment fragment = new AppListGridFragment();
		fragment.menuCatalogId = menuCatalogId;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "Call onCreate method.");

		super.onCreate(savedInstanceState);

		mActivity = this.getActivity();
		res = mActivity.getResources();

		// Replaces the values captured when the object was constructed with the session's current
		// ones.
		staffId = SessionManager.getInstance().getStaffId();
		jobId = SessionManager.getInstance().getJobId();
		defaultJobId = SessionManager.getInstance().getDefaultJobId();



	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "调用onCreateView method.");
		// Bundle.getLong gives 0 for a missing key, so a bundle lacking these keys yields ids of
		// 0, not null.
		if(savedInstanceState != null) {
			staffId = savedInstanceState.getLong("staffId");
			jobId = savedInstanceState.getLong("jobId");
			defaultJobId = savedInstanceState.getLong("defaultJobId");
			menuCatalogId = savedInstanceState.getLong("menuCatalogId");
			Log.d(TAG, "从状态恢复中获取STAFF_ID: " + staffId +", JOB_ID: "+ jobId + ", DEFAULT_JOB_ID: "+ defaultJobId + ", MENU_CATALOG_ID: "+ menuCatalogId);
		}else{
			Log.d(TAG, "savedInstanceState的值为null");
		}
		View view = inflater.inflate(R.layout.app_list_grid_fragment, container, false);
		// initControls uses mActivity, which onCreate has already set.
		initControls(view);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "Call onDestroy method.");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "Call onPause method.");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "Call onResume method.");

	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "Call onStart method.");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Log.d(TAG, "Call onAttach method.");
	}

	@Override
	public void onDetach() {
		super.onDetach();
        Log.d(TAG, "Call onDetach method.");
	}

	//菜单点击后执行相关的动作

	private void reLoad(boolean isLoad){

		// With isLoad false nothing changes. Index 0 is always read fresh from the database; the
		// other catalogs come from the cached map, and the padding below is added to that cached
		// list itself.
		if(isLoad){
			//清除适配器内集合中的数据
			mAdapter.clearAll(true);


			if(currentIndex==0){
				menuCatalogId = keyList.get(currentIndex);
				menuList = AppContext.ebizDB.getMenu(menuCatalogId, staffId, jobId);

			}else{
				menuCatalogId = keyList.get(currentIndex);
				menuList = map.get(menuCatalogId);
			}

			if(menuList.size() > 0){
				//用占位项补齐为3的倍数
				int remainder = menuList.size() % NUMBER_OF_COLUMNS == 0 ? NUMBER_OF_COLUMNS : menuList.size() % NUMBER_OF_COLUMNS;
				int addNum = NUMBER_OF_COLUMNS - remainder;
				for(int i = addNum;i > 0;i--)
				{
					AppMenu menu_temp = new AppMenu();
					menu_temp.setMenuName("spaceHold");
					menuList.add(menu_temp);
				}
				mAdapter.addMenu(menuList);
			}


		}



	}


	/**
     * 初始化控件
     *
     * @param view
     */
    private void initControls(View view) {

    	//初始化各项控件
    	loadingView = view.findViewById(R.id.app_list_loading_layout);

    	// A local list that hides the menuList field; it is not padded, and the same list object
    	// is kept in menuNumList so parseResult can later set counts on these items.
    	List<AppMenu> menuList = AppContext.ebizDB.getMenu(menuCatalogId, staffId, jobId);

		menuNumList = menuList;

		mAdapter = new AppListItemAdapter(mActivity, menuList, AppContext.mCache);

		mMenuGrid = (GridView)view.findViewById(R.id.app_list_grid_view);


		//响应应用的点击事件
		mMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {



                @Override
                public void onItemClick(AdapterView<?> parent, View clickedView,int position, long id) {

					Log.d(TAG, "Click on " + position);

					// Positions include placeholder items, which are non-null AppMenu objects, so
					// this check lets them through to the lookup.
					if(mAdapter.getMenuList().get(position) != null){
						Long menuId = mAdapter.getMenuList().get(position).getMenuId();
						AppMenuConfig configItem = AppContext.ebizDB.getMainMenuConfigById(menuId);
						MenuHelper.handleMenu(mActivity, new Bundle(), configItem);
					}

                }
            });

		mMenuGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		mMenuGrid.setAdapter(mAdapter);


		//使用已保存的ActionBar，隐藏左侧按钮
		ActionBar actionBar = SaveActionBar.getActionBar();
		View actionBarView = actionBar.getCustomView();
		ImageButton leftBtn = (ImageButton) actionBarView
				.findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.GONE);


		//初始化菜单布局内部控件
		mainLayout = (RelativeLayout)view.findViewById(R.id.mainLayout);
		leftLayout = (RelativeLayout)view.findViewById(R.id.leftLayout);
		rightLayout = (RelativeLayout)view.findViewById(R.id.rightLayout);
		layoutSlideMenu=(LayoutRelative)view.findViewById(R.id.layoutSlideMenu);

		// Drags on the slide layout arrive here and go to onScroll(float), and lifting the finger
		// goes to onRelease.
		layoutSlideMenu.setOnScrollListener(new LayoutRelative.OnScrollListener(){

			@Override
			public void doOnScroll(MotionEvent e1, MotionEvent e2,
								   float distanceX, float distanceY) {
				AppListGridFragment.this.onScroll(distanceX);

			}

			@Override
			public void doOnRelease() {
				AppListGridFragment.this.onRelease();
			}
		});

		// Long press is turned off so that holding the finger still lets the detector deliver
		// scroll events.
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);
		// Needs mainLayout and leftLayout, looked up just above.
		resizeLayout();
    }

	/**
	 * 初始化AJAXCallBack
	 */
	private void initAjaxCallback() {
		numCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {

				parseResult(url, json, status);
			}
		};
	}

	/**
	 * 从服务器获取数据
	 */
	private void loadRemoteData() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userName", SessionManager.getInstance().getUsername());
		paramMap.put("staffId", staffId);
		paramMap.put("orgId", SessionManager.getInstance().getOrgId());
		paramMap.put("jobId", jobId);
		String uri = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/queryordernum";
		// Stays empty only if building the parameters fails, in which case an alert is shown and
		// no request is sent.
		Map<String, Object> params = Collections.emptyMap();
		try {
			params = ParamHelper.buildJSONParam(uri, paramMap);
		} catch (JSONException e) {
			e.printStackTrace();
			new DialogFactory().createAlertDialog(mActivity, "提示",
					getResources().getString(R.string.json_parser_failed),
					"确定").show();
			return;
		}
		// 提交服务器请求
		aQuery.ajax(uri, params, JSONObject.class, numCallback);
	}

	/**
	 * 解析对象
	 *
	 * @param url
	 * @param json
	 * @param status
	 */
	private  void parseResult(String url, JSONObject json, AjaxStatus status) {

		// For each WorkOrderList entry, the first menu in menuNumList whose id equals MenuId gets
		// Num as its count; entries with no match are ignored. Example: {MenuId: 12, Num: 3} sets
		// 3 on menu 12. A missing or empty array leaves the adapter untouched.
		JsonResultParser parser = new JsonResultParser(mActivity) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// 更新各菜单显示的工单数量
				JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
				int len = workOrderArr == null ? 0 : workOrderArr.length();

				if (workOrderArr == null || len == 0) {
				} else {
					mAdapter.clearAll(true);
					for (int i = 0; i < workOrderArr.length(); i++) {
						JSONObject obj = workOrderArr.getJSONObject(i);
						for(int j = 0; j< menuNumList.size();j++){
							if(menuNumList.get(j).getMenuId()==obj.optLong("MenuId")){
								menuNumList.get(j).setShowNum(new Long(obj.optLong("Num")));
								break;
							}
						}
					}
					mAdapter.addMenu(menuNumList);
				}
			}
		};
		// 结果解析
		new JsonCallbackHandler(mActivity).handle(url, json, status, parser);
	}




	/**
	 * 保存当前状态
	 *
	 * @param outState
	 *            保存当前对象
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Log.d(TAG, "Call onSaveInstanceState method @MENU_CATALOG_ID: "+ menuCatalogId);

		// putLong takes a primitive, so staffId, jobId and menuCatalogId must be non-null here; a
		// null defaultJobId is saved as jobId.
		outState.putLong("staffId", staffId);
    	outState.putLong("jobId", jobId);
    	outState.putLong("defaultJobId", (defaultJobId == null) ? jobId: defaultJobId);
    	outState.putLong("menuCatalogId", menuCatalogId);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


	/**
	 * The list the grid was first built from in initControls; parseResult writes order counts onto
	 * its items.
	 */
	List<AppMenu> menuNumList = new ArrayList<AppMenu>();
	/**
	 * The position is taken as a catalog index. Choosing another index first slides the panel
	 * closed if the main layout is shifted right, then reloads; clicking the current index reloads
	 * nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View clickedView, int position,
			long id) {

		boolean isLoad = false;
		if (position != this.currentIndex) {
			this.currentIndex = position;
			isLoad = true;
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
			if(lp.leftMargin > 0){
				// Slides back by the full panel width in -SPEED steps.
				new SlideMenu().execute(leftLayout.getLayoutParams().width, -SPEED);
			}
		}
		Log.e(TAG, "==================>currentIndex:" + currentIndex);
		Log.e(TAG, "==================>arg2:" + position);
		Log.e(TAG, "==================>isLoad:" + isLoad);
		//重新加载所选分类的菜单
		reLoad(isLoad);

	}




	/**
	* 滑动事件
	* @param distanceX
	* 滑动距离
	* */

	private void onScroll(float distanceX) {


		bIsScrolling = true;
		mScroll = (int) distanceX;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
		RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams)leftLayout.getLayoutParams();


		// 左滚边界
		int limitLeft = 0;
		// 右滚边界
		int limitRight = 0;

		// distanceX is positive when the finger moves left, and mScroll holds it for this
		// event. Moving left is clamped to the current leftMargin, so the main layout can come
		// back to 0 but never go past it.
		if(mScroll > 0){
			if(lp.leftMargin <= 0){
				// The touch began with the panel partly open and the drag has now passed the rest
				// position, so further leftward movement is ignored.
				if(iLimited > 0){
					return;
				}
			}else if(lp.leftMargin > 0){
				// 左侧已滚出一部分
				limitLeft = lp.leftMargin;
			}

			if(mScroll >= limitLeft){
				mScroll = limitLeft;
			}
		}else if(mScroll < 0){
			if(lp.leftMargin >= 0){
				if(iLimited < 0){
					return;
				}
				// 右侧已滚出一部分
				limitRight = lpLeft.width - Math.abs(lp.leftMargin);
			}else if(lp.leftMargin < 0){
				limitRight = Math.abs(lp.leftMargin);
			}

			if(mScroll <= -limitRight){
				mScroll = -limitRight;
			}
		}

		if(mScroll != 0 ){
			// The sign is flipped because a positive distanceX means the finger moved left, which
			// must reduce the margin.
			rollLayout(-mScroll);
		}
	}

	/**
	 * 释放后回调
	 * */
	private void onRelease(){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
		//左侧已滚出一部分，超过一半则展开，否则收回
		if(lp.leftMargin > 0){
			if(Math.abs(lp.leftMargin) > leftLayout.getLayoutParams().width / 2){
				new SlideMenu().execute(leftLayout.getLayoutParams().width - Math.abs(lp.leftMargin), SPEED);
			}else{
				new SlideMenu().execute(Math.abs(lp.leftMargin), -SPEED);
			}
		}
	}

	/**
	 * Runs a slide as timed steps: doInBackground publishes (distance, step size, step number)
	 * every 20 ms, and onProgressUpdate moves the layouts on the UI thread.
	 */
	public class SlideMenu extends AsyncTask<Integer, Integer, Void>{

		/**
		 * @param params params[0] 滚动距离, params[1] 每步滚动的速度
		 * */
		@Override
		protected Void doInBackground(Integer... params) {
			if(params.length != 2){
			}

			// Rounds the step count up, so 100 px at 30 px per step gives 3 full steps plus one
			// more for the remaining 10.
			int count = params[0] / Math.abs(params[1]);
			if(params[0] % Math.abs(params[1]) != 0){
				count++;
			}
			for(int i=0; i<count; i++){
				publishProgress(params[0], params[1], i+1);
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if(values.length != 4){
			}

			// speed is the distance covered after this step and variety what remains; a positive
			// remainder moves a full step, otherwise only the leftover. For 100 px at 30: steps 1
			// to 3 move 30 each, and step 4 has variety -20 and moves 30 - 20 = 10, totalling 100.
			int speed = Math.abs(values[1]) * values[2];
			int variety = values[0] - speed;

			int margin = 0;
			if(values[1] < 0){
				if(variety > 0){
					margin = values[1];
				}else{
					margin = -(Math.abs(values[1]) - Math.abs(variety));
				}
			}else{
				if(variety > 0){
					margin = values[1];
				}else{
					margin = Math.abs(values[1]) - Math.abs(variety);
				}
			}

			rollLayout(margin);
		}
	}

	/**
	 * The main layout's right margin changes by the opposite amount so its width stays fixed, and
	 * the left panel moves by the same amount, keeping the offset between them that resizeLayout
	 * set up.
	 */
	private void rollLayout(int margin){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();

		lp.leftMargin += margin;
		lp.rightMargin -= margin;
		mainLayout.setLayoutParams(lp);

		RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams)leftLayout.getLayoutParams();
		lpLeft.leftMargin += margin;
		leftLayout.setLayoutParams(lpLeft);
	}



	/*
	* 初始化主布局宽度，并将左侧布局移出屏幕
	*/
	private void resizeLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		lp.width = dm.widthPixels;
		mainLayout.setLayoutParams(lp);
		RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams) leftLayout.getLayoutParams();

		lpLeft.leftMargin = -lpLeft.width;
		leftLayout.setLayoutParams(lpLeft);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        mClickedView = v;
        if (MotionEvent.ACTION_UP == event.getAction() && bIsScrolling) {
            onRelease();
        }
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
        bIsScrolling = false;
        mScroll = 0;
        iLimited = 0;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
        if(lp.leftMargin > 0){
            iLimited = 1;
        }else if(lp.leftMargin < 0){
            iLimited = -1;
        }

		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        // Returning false leaves the move events unconsumed, even though the drag has been
        // applied.
        onScroll(distanceX);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

				/**
				 * Toggles the panel: from the rest position it slides open by the panel width, and
				 * from any other position it slides back by the panel width.
				 */
				@Override
	public boolean onSingleTapUp(MotionEvent e) {
        if(mClickedView != null){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
            if(lp.leftMargin == 0){
                new SlideMenu().execute(leftLayout.getLayoutParams().width, SPEED);
            }else{
                new SlideMenu().execute(leftLayout.getLayoutParams().width, -SPEED);
            }
        }
		return true;
	}
	/**
	 * Loads every catalog's menus into map and appends the ids to keyList without clearing it; a
	 * repeated id replaces its map entry. currentIndex must be a valid index into keyList. With
	 * isRefresh false a new adapter is created, otherwise the existing one is cleared and
	 * refilled. An empty catalog list changes nothing.
	 */
	private void initMenusData(List<AppMenuCatalog> list ,boolean isRefresh){
		if(!list.isEmpty()){
			for (int i = 0; i < list.size(); i++) {
				Long menuCatalogId = list.get(i).getMenuCatalogId();

				keyList.add(menuCatalogId);
				List<AppMenu> menuList = AppContext.ebizDB.getMenu(menuCatalogId, staffId, jobId);

				map.put(menuCatalogId, menuList);
			}

			this.menuCatalogId = keyList.get(currentIndex);
			this.menuList = map.get(this.menuCatalogId);

			int addNum = 0;
			// Same padding as in reLoad: 4 menus leave remainder 1, so 2 placeholders are added
			// for 6 in total.
			int remainder = menuList.size() % NUMBER_OF_COLUMNS == 0 ? NUMBER_OF_COLUMNS : menuList.size() % NUMBER_OF_COLUMNS;
			addNum = NUMBER_OF_COLUMNS - remainder;
			for(int i=addNum;i>0;i--)
			{
				AppMenu menu_temp = new AppMenu();
				menu_temp.setMenuName("spaceHold");
				menuList.add(menu_temp);
			}


			if(!isRefresh){
				mAdapter = new AppListItemAdapter(mActivity, this.menuList, AppContext.mCache);
			}else{
				mAdapter.clearAll(true);
				mAdapter.addMenu(this.menuList);
			}
		}
	}





}
