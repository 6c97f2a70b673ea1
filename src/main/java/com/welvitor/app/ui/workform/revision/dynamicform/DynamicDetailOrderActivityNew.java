/*
 * Shows one work order's details. On creation it reads list parameters and a detail path from the
 * launching intent, posts them as JSON, and builds one collapsible section for each returned title
 * with that title's content rows. The same response supplies the order's params string
 * (detailParams) and action buttons. The buttons are filtered by the intent's pageType, sorted by
 * buttonIndex and shown in a bottom dialog, which the action-bar menu button reopens. A tapped
 * button opens a named activity, a DynamicCommonActivity, or an alarm query whose result opens
 * FindAlarmInfoActivity. A REFRESH result from a launched screen is passed back to this screen's
 * caller, and this screen finishes.
 */
package com.welvitor.app.ui.workform.revision.dynamicform;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.adapter.workform.revision.GCWorkOrderDetailHBAdaapter;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.ui.workform.revision.publiccontrol.FindAlarmInfoActivity;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.widget.DynamicListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DynamicDetailOrderActivityNew extends BaseActivity{
	private static final String mTitleName = "详情";
	
	private static final String TAG = DynamicDetailOrderActivityNew.class.getSimpleName();
	private GridView buttonsGridView;
	private LinearLayout object_layout;

	/**
	 * Both are created once by initAjaxCallback, and loadData and showAlarmInfo hand them to
	 * aQuery, so initAjaxCallback must run before either request.
	 */
	private AjaxCallback<JSONObject> workOrderDetailCallback, findAlarmCallback;

	/**
	 * ktDialog is the button sheet that MyDialog builds once a detail response carries buttons; it
	 * stays null until then. mPgDialog is only ever checked for null and dismissed here.
	 */
	private Dialog mPgDialog,ktDialog;
	private Resources res;
	private Session session;
	/**
	 * detailParams holds the detail response's params string in key:value,key:value form. It is
	 * empty when the response has no such field, and it is reused by the alarm query and by every
	 * launched screen.
	 */
	private String listParams,detailUrl,alertState,staffId, detailParams;
	private GCWorkOrderDetailHBAdaapter workOrderHBAdapter;
	/**
	 * Holds the buttons that pass the pageType filter, each a map of string fields from addDatas.
	 * MyDialog sorts this list in place, and both the grid adapter and clickIntent read the same
	 * list.
	 */
	List<Map<String, Object>> buttonlist = new ArrayList<Map<String, Object>>();
	private int position = -1;
	private ImageView dismissBtn;
	private Context context;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_detail);
		context = DynamicDetailOrderActivityNew.this;
		showSupportActionBar(mTitleName, true, false);
		ImageButton ibtnOperation = (ImageButton) getActionBar().getCustomView().findViewById(R.id.menu_btn);
		ibtnOperation.setVisibility(View.VISIBLE);
		ibtnOperation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Before a detail response with buttons arrives, ktDialog is null and a tap does
				// nothing.
				if(ktDialog!=null){
					ktDialog.show();
				}
				
			}
		});
		res = getResources();
		session = mAppContext.getSession();
		Bundle bundle = this.getIntent().getExtras();
		// Without extras nothing is initialised or requested, so the screen stays empty.
		if(bundle != null){
			listParams = bundle.getString("listParams");
			detailUrl = bundle.getString("detailUrl");
			alertState = bundle.getString("alertState");
			staffId = SessionManager.getInstance().getStaffId()+"";
			Log.i(TAG, "listParams=" + listParams);
			Log.i(TAG, "detailUrl=" + detailUrl);
			// The container and callbacks must exist before loadData starts the request whose
			// result fills them.
			initControls();
			initAjaxCallback();
			loadData();
		}
	}
	
	private void initAjaxCallback() {
		workOrderDetailCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				parseResult(url, json, status);
				if (mPgDialog != null && mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};
		findAlarmCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The button sheet is closed first so that the alarm screen opened by
				// parseAlarmResult is not covered by it.
				if(ktDialog!=null && ktDialog.isShowing()) {
					ktDialog.dismiss();
				}
				parseAlarmResult(url,json,status);
				if (mPgDialog != null && mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};
	}
	
	private void initControls() {
		object_layout = (LinearLayout) findViewById(R.id.order_detail_object_layout);
	}
	

	private void loadData() {
		
		JSONObject json = new JSONObject();
		
		try {
			// Each key:value pair of listParams becomes a JSON string field, e.g. "a:1,b:2" gives
			// {"a":"1","b":"2"}. A null listParams throws inside split, and the catch below turns
			// that into the error alert.
			for (Map.Entry<String, String> pair : paramPairs(listParams).entrySet()) {
				json.put(pair.getKey(), pair.getValue());
			}
			
			Map<String, Object> params = ParamHelper.buildJSONParam(json);
			Log.e(TAG, "请求参数json:" + json.toString());

			// detailUrl is appended directly to the fixed base path, so it must carry its own
			// leading separator.
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client" + detailUrl, params, JSONObject.class, workOrderDetailCallback);

		} catch (Exception ex) {
			// Any failure while building the request shows a generic error alert and closes a
			// progress dialog if one exists.
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
			if (mPgDialog != null) {
				mPgDialog.dismiss();
			}
		}
	}
	/** Params written "key:value,key:value ...", in their order. */
	private static Map<String, String> paramPairs(String list) {
		// LinkedHashMap keeps the pairs in input order. A repeated key keeps its first position
		// but takes the last value.
		Map<String, String> pairs = new LinkedHashMap<String, String>();
		String[] dp = list.split(",");
		for (int i = 0; i < dp.length; i ++) {
			// Only the first colon splits a piece, so "time:10:30" gives key "time" and value
			// "10:30". Pieces without a colon are dropped, so an empty string yields no pairs.
			if (dp[i].indexOf(":") > -1) {
				String param = dp[i].substring(0, dp[i].indexOf(":"));
				String paramValue = dp[i].substring(dp[i].indexOf(":")+1, dp[i].length());
				pairs.put(param, paramValue);
			}
		}
		return pairs;
	}
	/** The detail's params, none when it has none. */
	private Map<String, String> detailParamPairs() {
		// The literal text "null" is treated like a missing value, the same as null or empty.
		if(detailParams!=null && !detailParams.equals("null") && !detailParams.equals("")){
			return paramPairs(detailParams);
		}
		// Returning an empty map lets callers loop without a null check.
		return new LinkedHashMap<String, String>();
	}
	private void showAlarmInfo(){
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, String> pair : detailParamPairs().entrySet()) {
				json.put(pair.getKey(), pair.getValue());
			}
			// Every detail param is sent together with a fixed ServiceType field.
			json.put("ServiceType", "SVC00016");
			Map<String, Object> params = ParamHelper.buildJSONParam(json);
			Log.e(TAG, "告警请求参数json:" + json.toString());
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/gs/yidong/ktworkorder/opertion",
					params, JSONObject.class, findAlarmCallback);
				
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
			if (mPgDialog != null) {
				mPgDialog.dismiss();
			}
		}
	}
	/**
	 * Cancelling this progress dialog also cancels aQuery's pending requests before closing.
	 */
	private Dialog createPgDialog(int pgStrId) {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(pgStrId));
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
				
				Log.e(TAG, json.toString());
				JSONArray detailArr = json.optJSONArray("ContentList");//详情List
				JSONArray titileArr = json.optJSONArray("TitleList");//详情标题
				JSONArray buttonArr = json.optJSONArray("ButtonList");//详情按钮
				detailParams = json.optString("params");
				// ContentList and TitleList are read as parallel arrays: section i takes its title
				// from TitleList[i] and its rows from ContentList[i].
				int len = detailArr != null ? detailArr.length() : 0;
				if (detailArr != null && len!=0) {
					for (int i = 0; i < titileArr.length(); i++) {
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						JSONObject titileObj = titileArr.getJSONObject(i);
						Map<String, String> map_ = new HashMap<String, String>();
						map_.put("title", titileObj.optString("Title", ""));
						JSONObject detailObj = detailArr.getJSONObject(i);
						// A content object with n fields is read through the keys node0 to
						// node(n-1). For example, {node0:"A",node1:"B"} gives two rows, and an
						// absent key yields an empty row.
						for ( int j = 0; j < detailObj.length(); j++) {
							Map<String, Object> detailMap = new HashMap<String, Object>();
							detailMap.put("node",detailObj.optString("node"+j,""));
							list.add(detailMap);
						}
						addOrderDetailItemView(map_,list);
					}
				}
				if(buttonArr!=null && buttonArr.length()!=0){
					// Cleared so that a repeated response does not duplicate buttons.
					buttonlist.clear();
					// pageType decides which buttons are kept: ORG keeps only kt_accept, STA keeps
					// every other code, and any other pageType keeps none.
					String pageType = getIntent().getExtras().getString("pageType");
					for(int k=0;k<buttonArr.length();k++){
						JSONObject buttonObj = buttonArr.getJSONObject(k);
						if("ORG".equals(pageType) && "kt_accept".equals(buttonObj.optString("buttonCode"))){
							addDatas(buttonObj);
						}else if("STA".equals(pageType) && !"kt_accept".equals(buttonObj.optString("buttonCode"))){
							addDatas(buttonObj);
						}
					}
					// The sheet is built and shown whenever the response has buttons, even if
					// filtering kept none.
					MyDialog(context);
				}
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	private void parseAlarmResult(String url, JSONObject json, AjaxStatus status) {

		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e(TAG, json.toString());
				// Absent fields become empty strings, so FindAlarmInfoActivity always receives all
				// four extras.
				String value = json.optString("value","");
				String ip = json.optString("ip","");
				String port = json.optString("port","");
				String time = json.optString("time","");
				Intent intent = new Intent(DynamicDetailOrderActivityNew.this, FindAlarmInfoActivity.class);
				intent.putExtra("value", value);
				intent.putExtra("ip", ip);
				intent.putExtra("port", port);
				intent.putExtra("time", time);
				startActivity(intent);
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	/**
	 * Copies every button field as a string. buttonIndex is later parsed as an integer for sorting
	 * and compared as a string in clickIntent.
	 */
	private void addDatas(JSONObject buttonObj){
		Map<String, Object> buttonMap = new HashMap<String,Object>();
		buttonMap.put("buttonName",buttonObj.optString("buttonName"));
		buttonMap.put("buttonCode",buttonObj.optString("buttonCode"));
		buttonMap.put("buttonIndex",buttonObj.optString("buttonIndex"));
		buttonMap.put("isDynamic",buttonObj.optString("isDynamic"));
		buttonMap.put("callActivity",buttonObj.optString("callActivity"));
		buttonMap.put("url",buttonObj.optString("url"));
		buttonMap.put("submitParam",buttonObj.optString("submitParam"));
		buttonMap.put("parseParams",buttonObj.optString("parseParams"));
		buttonlist.add(buttonMap);
	}
	private void addOrderDetailItemView(Map<String, String> map,
			List<Map<String, Object>> list) {

		// Each call appends one section below the earlier ones, so sections appear in TitleList
		// order.
		LinearLayout convertView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.hb_order_detail_listview, null);

		object_layout.addView(convertView);

		TextView titileName = (TextView) convertView
				.findViewById(R.id.titile_tv);
		DynamicListView detailListview = (DynamicListView) convertView
				.findViewById(R.id.detailListview);

		titileName.setText(map.get("title"));
		
		
		// Tapping the title collapses or expands this section's body.
		titileName.setOnClickListener(new AttentionButtonListener(
				(LinearLayout) convertView
						.findViewById(R.id.report_detail_layout), titileName));

		// The field keeps only the adapter of the most recently added section.
		workOrderHBAdapter = new GCWorkOrderDetailHBAdaapter(this, list);
		detailListview.setAdapter(workOrderHBAdapter);
		// 将listview高度撑开
		setListViewHeightBasedOnChildren(detailListview);
	}
	
	/**
	 * Builds a fresh sheet on each call, replacing ktDialog. It anchors the sheet at the bottom by
	 * setting y to the display height, sorts the buttons, wires the grid and close icon, and shows
	 * the sheet.
	 */
	private void MyDialog(Context context){
		ktDialog=new Dialog(context,R.style.Dialog);
		ktDialog.setContentView(R.layout.dynamic_dialog_new);
		Window window = ktDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		ktDialog.onWindowAttributesChanged(wl);
		ktDialog.setCanceledOnTouchOutside(true);
		
		if (buttonlist != null && buttonlist.size() > 0) {
			// Sorting parses buttonIndex as a number, so "10" comes after "2", and this fixes the
			// grid order.
			Collections.sort(buttonlist, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> o1,Map<String, Object> o2) {
					int map1value = Integer.parseInt((String)o1.get("buttonIndex"));
					int map2value = Integer.parseInt((String)o2.get("buttonIndex"));
					return map1value -map2value;
			    }
			});
		}
			buttonsGridView = (GridView)ktDialog.findViewById(R.id.buttons_grid_view);
			buttonsGridView.setAdapter(new myGridViewAdapter(context, buttonlist));
			buttonsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The item is the buttonlist map at that grid position; clickIntent finds it
					// again by its buttonIndex string.
					Map<String, Object> buttonMap = (Map<String, Object>)parent.getItemAtPosition(position);
					clickIntent(view,(String)buttonMap.get("buttonIndex"));
				}
			});
			dismissBtn = (ImageView)ktDialog.findViewById(R.id.dismissBtn);
			dismissBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ktDialog.dismiss();
				}
			});
			
			ktDialog.show();
	}
	
	/**
	 * Acts on the first button whose buttonIndex matches. With isDynamic "N", it launches the
	 * class named in callActivity and passes each detail param as its own extra. Otherwise the
	 * alarm-query button name runs showAlarmInfo, and every other button goes to
	 * DynamicCommonActivity with its code, url and alertState. Both launch paths also pass
	 * buttonName, the raw detailParams and submitParam, using request code 999.
	 */
	public void clickIntent(View v,String buttonIndex) {
		if(buttonlist != null && buttonlist.size() > 0){
			for (int i = 0; i < buttonlist.size(); i++) {
				Map _map = buttonlist.get(i);
				if(_map.get("buttonIndex").equals(buttonIndex)){
					Bundle bundle = new Bundle();
					Intent intent;
					try {
						if(_map.get("isDynamic")!=null && _map.get("isDynamic").equals("N")){
							intent = new Intent(v.getContext(), Class.forName((String)_map.get("callActivity")));
							// the screen reads the order's ids (WorkOrderID, OrderCode ...) as extras of their own
							for (Map.Entry<String, String> pair : detailParamPairs().entrySet()) {
								bundle.putString(pair.getKey(), pair.getValue());
							}
						}else{
							if(_map.get("buttonName").equals("告警查询")){
								showAlarmInfo();
								// Returns before any intent is built, because the alarm screen is
								// opened from findAlarmCallback.
								return;
							}
							intent = new Intent(v.getContext(), DynamicCommonActivity.class);
							bundle.putString("buttonCode", (String)_map.get("buttonCode"));
							bundle.putString("url", (String)_map.get("url"));
							bundle.putString("alertState", alertState);
						}
						bundle.putString("buttonName", (String)_map.get("buttonName"));
						bundle.putString("detailParam", detailParams);
						bundle.putString("submitParam", (String)_map.get("submitParam"));
						intent.putExtras(bundle);
						startActivityForResult(intent, 999);
						
						// Stops at the first launch. If the class lookup fails, the loop goes on
						// to any later button with the same index.
						break;
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is ignored: any launched screen that returns REFRESH closes the sheet,
		// hands REFRESH to this screen's caller and finishes this screen.
		if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
			ktDialog.dismiss();
			setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
			finish();
		}
	}
	/**
	 * Grid adapter over the shared button maps; it shows each map's buttonName as the cell text.
	 */
	public class myGridViewAdapter extends BaseAdapter {
		private int mCount = 0;
		private LayoutInflater mInflater;
		private Context mContext;
		private List dataList;
	    public myGridViewAdapter(Context context ,List list) {  
	        mInflater = LayoutInflater.from(context);
	        mContext = context;
	        dataList = list;
	    }  
	    
	  
	    @Override  
	    public int getCount() {  
	        return dataList.size();  
	    }  
	     
	    @Override  
	    public Object getItem(int position) {  
	        return dataList.get(position);  
	    }  
	   
	    @Override  
	    public long getItemId(int position) {  
	        return position;  
	    }
	    
	    
	    @Override  
	    public View getView(int position, View convertView, ViewGroup parent) {  
	        ViewHodler viewHodler = null;  
	        // New cells store their TextView in a holder tag, so recycled cells skip the
	        // findViewById lookup.
	        if (convertView == null ) {  
	            convertView = mInflater.inflate(R.layout.dynamic_buttons_gridview_item, null);  
	            viewHodler = new ViewHodler();
	             
	            viewHodler.button_txt = (TextView)convertView.findViewById(R.id.button_txt);  
	            convertView.setTag(viewHodler);  
	        } else {  
	            viewHodler = (ViewHodler)convertView.getTag();  
	        }
	        if(position==0){
	        	mCount++;
	        }else{
	        	mCount=0;
	        }
	        Map _map = (Map)dataList.get(position);
	        viewHodler.button_txt.setText((String)_map.get("buttonName"));
	        return convertView;  
	    }  
	    public class ViewHodler {  
	         public TextView button_txt;
	    }  
	}
	
	
	/**
	 * Toggles one section's body between shown and gone when its title is tapped, and swaps the
	 * right-hand arrow to match. Each section starts in the shown state.
	 */
	private class AttentionButtonListener implements View.OnClickListener {

		private LinearLayout attention;
		private TextView DetailProjName_tv;
		private boolean isShow = true;

		public AttentionButtonListener(LinearLayout attention,
				TextView DetailProjName_tv) {
			this.attention = attention;
			this.DetailProjName_tv = DetailProjName_tv;
		}

		@Override
		public void onClick(View v) {
			if (isShow) {
				attention.setVisibility(View.GONE);
				isShow = false;
				Drawable add = getResources().getDrawable(
						R.drawable.more_arrow_ye);
				// setCompoundDrawables draws nothing without bounds, so the drawable's own minimum
				// size is set first.
				add.setBounds(0, 0, add.getMinimumWidth(),
						add.getMinimumHeight());
				DetailProjName_tv.setCompoundDrawables(null, null, add, null);
			} else {
				attention.setVisibility(View.VISIBLE);
				isShow = true;
				Drawable add = getResources().getDrawable(
						R.drawable.no_arrow_ye);
				add.setBounds(0, 0, add.getMinimumWidth(),
						add.getMinimumHeight());
				DetailProjName_tv.setCompoundDrawables(null, null, add, null);
			}
		}
	}
}
