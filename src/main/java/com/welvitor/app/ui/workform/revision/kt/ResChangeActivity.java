/*
 * Lets the user pick one device from a list the server returns for the current work order, then
 * one free port on that device, and submits that pair back to the server. onCreate builds the
 * three request callbacks and the two lists, then loads the devices. Tapping a device marks it and
 * requests its ports, tapping a port marks it, and the confirm button asks before doSubmit sends
 * both choices. All three requests post JSON to one endpoint and differ only by the ServiceType
 * field. The isLoading flag, one shared progress dialog and loadingCallback keep track of the
 * device or port load in flight and let a cancel abort it.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.adapter.workform.revision.kt.OtherResAdapter;
import com.welvitor.app.adapter.workform.revision.kt.PortResAdapter;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线改资源
 */
public class ResChangeActivity extends BaseActivity {
	private static final String TAG = ResChangeActivity.class.getSimpleName();


	/**
	 * One endpoint serves the device list, the port list and the submit; the ServiceType value put
	 * into each JSON body picks the operation.
	 */
	private final static String URL = "http://203.0.113.10:7003/MOBILE/api/client/gs/yidong/ktworkorder/opertion";

	private Session session;

	/**
	 * Copied from AppContext globals in onCreate and sent with both list loads; doSubmit reads the
	 * globals again instead of these fields.
	 */
	private String workOrderId;// 工单号

	private String orderId;

	/**
	 * Device rows fetched by loadRemoteOtherData; portList below shows the free ports of whichever
	 * device is marked here.
	 */
	private PullToRefreshListView otherList;

	private PullToRefreshListView portList;

	private View mNoticeFooter_other;

	private View mNoticeFooter_port;

	/**
	 * Each adapter's getState() map uses a row index string as key and Boolean.TRUE as value, and
	 * the click handlers keep at most one entry in it, which doSubmit and the port refresh read
	 * back.
	 */
	private OtherResAdapter otherResAdapter;

	private PortResAdapter portResAdapter;

	/**
	 * True from the start of a device or port list request until its parse method finishes; while
	 * it is true, further list loads are ignored.
	 */
	private boolean isLoading = false;

	private List<Map<String, String>> mAlllist = new ArrayList<Map<String, String>>();
	
	private Button mConfirmBtn;
	
	private Button mCancelBtn;

	/**
	 * Whichever progress dialog was created last; loading() only builds one when this is null, and
	 * doSubmit replaces it with a dialog carrying the submitting text.
	 */
	private Dialog mPgDialog;
	
	private Resources res;
	
    /**
     * 改资源提交
     */
	private AjaxCallback<JSONObject> changeCallback;
	
	/**
	 * 获取空闲端口
	 */
	private AjaxCallback<JSONObject> portCallback;
	
	/**
	 * 获取原有资源
	 */
	private AjaxCallback<JSONObject> otherCallback;

	/**
	 * 当前加载中的请求
	 */
	private AjaxCallback<JSONObject> loadingCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.res_change_form);

		res = getResources();
		showSupportActionBar("在线改资源", true, false);

		session = mAppContext.getSession();

		getIntent().getExtras();

		workOrderId = AppContext.GLOBAL_WORKORDERID;
		orderId = AppContext.GLOBAL_ORDERID;
		// Callbacks and views must exist before the first load, because loadRemoteOtherData passes
		// otherCallback and its reply touches otherList.
		initAjaxCallback();
		initControls();
		loadRemoteOtherData();

	}

	/**
	 * Builds fresh callbacks, and is run again after a cancel; each callback first dismisses the
	 * progress dialog, the list ones then end the pull-to-refresh spinner, and only then parse the
	 * reply.
	 */
	private void initAjaxCallback() {
		changeCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};	
		
		otherCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				otherList.onRefreshComplete();
				parseOtherResult(url, json, status);
			}
		};
		
		portCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				portList.onRefreshComplete();
				parsePortResult(url, json, status);
			}
		};
	}

	private void initControls() {
		otherList = (PullToRefreshListView) findViewById(R.id.otherList);
		portList = (PullToRefreshListView) findViewById(R.id.portList);

		// The footer is added before setAdapter, which older ListView versions require; the click
		// handlers compare against this view to ignore taps on it.
		mNoticeFooter_other = LayoutInflater.from(this).inflate(
				R.layout.listview_footer, null);
		otherList.addFooterView(mNoticeFooter_other);  
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		otherResAdapter = new OtherResAdapter(ResChangeActivity.this, list);
		otherList.setAdapter(otherResAdapter);

		otherList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {

				// The shown ports belong to the previously chosen device, so pulling the device
				// list empties the port list before reloading the devices.
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				portResAdapter.addNoticeList(list);
				setListViewHeightBasedOnChildren(portList);
				loadRemoteOtherData();
			}
		});

		otherList.setItemsCanFocus(true);
		otherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is one higher than the adapter index, so tapping the first
				// data row at position 1 stores key "0" and reads item 0.
				if(view != mNoticeFooter_other){
					OtherResAdapter.ListItemView bv = (OtherResAdapter.ListItemView) view.getTag();
					CheckBox cBox = bv.cBox;
					cBox.isChecked();
					// Clearing before the put keeps a single selection, so picking a second device
					// unmarks the first.
					otherResAdapter.getState().clear();
					otherResAdapter.getState().put(String.valueOf(position-1), Boolean.valueOf(true));
					Map<String,String> map = (Map<String, String>) otherResAdapter.getItem(position-1);
					String deviceId = map.get("DeviceId");
					String deviceName = map.get("Name");
					// The port request is skipped without notice if another load is still running
					// or the row's DeviceId is empty.
					loadRemotePortData(deviceId,deviceName);
					otherResAdapter.notifyDataSetChanged();
				}
			}
		});

		mNoticeFooter_port = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
		portList.addFooterView(mNoticeFooter_port);
		List<Map<String, String>> list2 =  new ArrayList<Map<String, String>>();
		portResAdapter= new PortResAdapter(ResChangeActivity.this, list2);
		portList.setAdapter(portResAdapter);
		portList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Re-requests ports for the marked device; when none is marked no callback will
				// end the spinner, so it is ended here.
				int groupCount = otherResAdapter.getCount();
				List<Map<String,String>> list2 = new ArrayList<Map<String, String>>();
				boolean selected = false;
				for (int i=0; i<groupCount; i++) {
					if(otherResAdapter.getState().get(i+"") != null && otherResAdapter.getState().get(i+"")){
						Map<String,String> map = (Map<String, String>) otherResAdapter.getItem(i);
						selected = true;
						loadRemotePortData(map.get("DeviceId"),map.get("Name"));
					}
				}
				if(!selected){
					portList.onRefreshComplete();
				}
				
			}

		});
		portList.setItemsCanFocus(true);
		portList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same single-selection pattern as the device list, with the same one-row shift
				// from click position to adapter index.
				if(view != mNoticeFooter_port){
					PortResAdapter.ListItemView bv = (PortResAdapter.ListItemView) view.getTag();
					CheckBox cBox = bv.cBox;
					cBox.isChecked();
					portResAdapter.getState().clear();
					portResAdapter.getState().put(String.valueOf(position-1), Boolean.valueOf(true));
					portResAdapter.notifyDataSetChanged();
				}
			}
		});
		
		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The submit only runs from the positive button, and the dialog is dismissed first
				// so it is gone before the progress dialog appears.
				CustomDialog.Builder builder = new CustomDialog.Builder(ResChangeActivity.this);
				builder.setMessage("确定要提交改资源请求吗?");
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doSubmit();
					}
				});

				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				
			}
		});
		
		// Leaving through cancel finishes without setting a result code.
		mCancelBtn = (Button) findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResChangeActivity.this.finish();
			}
		});
	}

	/**
	 * 加载远程数据
	 */
	private void loadRemoteOtherData() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");

		// Marks loading and shows the dialog before the request, and parseOtherResult clears both
		// after the reply is handled.
		if(!isLoading) {
			setLodingStatus(true);
			loading(true);

			JSONObject json = new JSONObject();
			Map<String, Object> params = null;
			try {
				json.put("ServiceType", "SVC00013");
				json.put("WorkOrderID", workOrderId);
				json.put("OrderID", orderId);
				params = ParamHelper.buildJSONParam(URL,json);

			} catch (JSONException e) {
				e.printStackTrace();
				setLodingStatus(false);
				loading(false);
			} 
			Log.e(TAG, "请求参数json:" + json.toString());
			String url = URL;
			// Recorded so that cancelling the loading dialog aborts this request and not another
			// one.
			loadingCallback = otherCallback;
			aQuery.ajax(url, params, JSONObject.class, otherCallback);
		}
	}
	
	/**
	 * 加载远程端口数据
	 */
	private void loadRemotePortData(String deviceId, String deviceName) {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");

		if(!isLoading) {
			// With a null or empty device id nothing is sent and no dialog is shown.
			if(deviceId!=null && deviceId.length()!=0){
				setLodingStatus(true);
				loading(true);

				JSONObject json = new JSONObject();
				Map<String, Object> params = null;
				try {
					// Besides the order ids, the port request names the device by both id and
					// name, and the reply fills portList.
					json.put("ServiceType", "SVC00014");
					json.put("WorkOrderID", workOrderId);
					json.put("OrderID", orderId);
					json.put("DeviceName",deviceName);
					json.put("DeviceId", deviceId);
					params = ParamHelper.buildJSONParam(URL,json);

				} catch (JSONException e) {
					e.printStackTrace();
					setLodingStatus(false);
					loading(false);
				} 
				Log.e(TAG, "空闲端口请求参数:" + json.toString());
				String url = URL;
				loadingCallback = portCallback;
				aQuery.ajax(url, params, JSONObject.class, portCallback);
			}
			
		}
	}
	
	private void doSubmit(){
        // Scans for the first marked device; otherCount counts unmarked rows before the break, so
        // it equals groupCount only when nothing is marked. With 3 rows and row 1 marked it stops
        // at 1 and goes on; with 0 rows, 0 equals 0 and the toast shows.
        String dId = "";
        String dName = "";
        int groupCount=otherResAdapter.getCount();
        int otherCount = 0;
        for(int i=0; i<groupCount; i++) {
            if(otherResAdapter.getState().get(i+"") != null && otherResAdapter.getState().get(i+"")){
                Map<String,String> map = (Map<String, String>) otherResAdapter.getItem(i);
                dId = map.get("DeviceId");
                dName = map.get("Name");
                break;
            } else {
            	otherCount +=1;
            }
        }
        
        if(otherCount==groupCount){
            Toast.makeText(this, "尚未选择覆盖方式!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Same scan over the ports, reading the "Id" and "Name" keys that parsePortResult fills.
        String pId = "";
        String pName = "";
        int portCount=portResAdapter.getCount();
        int unselectedPortCount = 0;
        for(int i=0; i<portCount; i++) {
            if(portResAdapter.getState().get(i+"") != null && portResAdapter.getState().get(i+"")){
                Map<String,String> map = (Map<String, String>) portResAdapter.getItem(i);
                pId = map.get("Id");
                pName = map.get("Name");
                break;
            } else {
            	unselectedPortCount +=1;
            }
        }
        
        if(unselectedPortCount==portCount){
            Toast.makeText(this, "尚未选择空闲端口!", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // The staff id comes from the session, and the device and port chosen above complete the
        // body.
        JSONObject json = new JSONObject();
        try {
            json.put("StaffId",session.getStaffInfo().getStaffId());
            json.put("WorkOrderID", AppContext.GLOBAL_WORKORDERID);
            json.put("OrderID", AppContext.GLOBAL_ORDERID);
            json.put("DeviceName",dName);
            json.put("DeviceId",dId);
            json.put("DevicePortName", pName);
            json.put("DevicePortId",pId);
            json.put("ServiceType","SVC00015");

            Map<String, Object> params = ParamHelper.buildJSONParam(URL,json);
            // This dialog's cancel listener calls aQuery.ajaxCancel rather than aborting a stored
            // callback.
            mPgDialog = createPgDialog(R.string.submitting_and_wait);
            mPgDialog.show();
            Log.e(TAG, "请求参数json:" + json.toString());
            aQuery.ajax(URL, params, JSONObject.class, changeCallback);

        } catch (JSONException e) {
            // A failed put shows the JSON parse alert; any other exception while building or
            // sending shows the unknown-error alert, and in both cases no request goes out.
            AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
            e.printStackTrace();
        } catch (Exception ex) {
            AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
            ex.printStackTrace();
        }
        
	}
	
	/**
	 * Submit variant of the progress dialog: the message comes from the given string resource, and
	 * cancelling calls aQuery.ajaxCancel.
	 */
	private Dialog createPgDialog(int resId) {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(ResChangeActivity.this, res.getString(resId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	
	
	/**
	 * Only success is overridden here; on success a dialog appears whose confirm button sets the
	 * REFRESH result code and then finishes the screen.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
                CustomDialog.Builder builder = new CustomDialog.Builder(ResChangeActivity.this);
                builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());

						dialog.dismiss();
						ResChangeActivity.this.finish();
					}
				});
				
                builder.create().show();
			}

		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	
	
	/**
	 * Turns each RetList element into a map with keys Name, AccessMode, StandardAddr and DeviceId,
	 * with absent fields as empty strings, and gives the list to the device adapter.
	 */
	private void parseOtherResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(mAppContext) {
			protected void onException(Exception ex) {
				super.onException(ex);
			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
				//设置空内容提示
				addEmptyViewWhenNoData(otherList,ResChangeActivity.this);	 
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray workOrderArr = json.optJSONArray("RetList");
				int len = workOrderArr != null ? workOrderArr.length() : 0;
				Log.e("返回数据", json+"   len="+len);
				if (workOrderArr!=null && len > 0) {
					final List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);

					for (int i = 0; i < len; i++) {
						JSONObject itemObj = workOrderArr.getJSONObject(i);
						Map<String, String> map_ = new HashMap<String, String>();

						map_.put("Name", itemObj.optString("DeviceName", ""));
						map_.put("AccessMode", itemObj.optString("AccessMode", ""));
						map_.put("StandardAddr", itemObj.optString("StandardAddr", ""));
						map_.put("DeviceId", itemObj.optString("DeviceId", ""));

						list.add(map_);
					}
					Log.e("返回数据list", ""+list.size());

					otherResAdapter.addNoticeList(list);
					// Selection keys are row indexes, so they are cleared once new rows arrive and
					// cannot point at a different device.
					otherResAdapter.getState().clear();
					setListViewHeightBasedOnChildren(otherList);
				} else {
					// An absent or empty RetList leaves the adapter as it was and only adds the
					// empty-list notice.
					addEmptyViewWhenNoData(otherList,ResChangeActivity.this);
				}
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
		// Runs after the handler whatever the outcome, so the next list load is accepted and the
		// dialog closes.
		setLodingStatus(false);
		loading(false);
	}
	
	/**
	 * Maps DevicePortName to Name and DevicePortId to Id, the keys doSubmit reads for the port.
	 */
	private void parsePortResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(mAppContext) {
			protected void onException(Exception ex) {
				super.onException(ex);
			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
				//设置空内容提示
				addEmptyViewWhenNoData(portList,ResChangeActivity.this);
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray workOrderArr = json.optJSONArray("RetList");	
				int len = workOrderArr != null ? workOrderArr.length() : 0;
				Log.e("返回数据", json+"   len="+len);
				if (workOrderArr!=null && len > 0) {
					final List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);

					for (int i = 0; i < len; i++) {
						JSONObject itemObj = workOrderArr.getJSONObject(i);
						Map<String, String> map_ = new HashMap<String, String>();

						map_.put("Name", itemObj.optString("DevicePortName", ""));
						map_.put("Id", itemObj.optString("DevicePortId", ""));

						list.add(map_);
					}
					Log.e("返回数据list", ""+list.size());

					portResAdapter.addNoticeList(list);
					portResAdapter.getState().clear();
					setListViewHeightBasedOnChildren(portList);
				} else {
					// Unlike the device list, an empty reply also empties the port list and its
					// selection, so ports of the previous device cannot be submitted.
					portResAdapter.addNoticeList(new ArrayList<Map<String, String>>());
					portResAdapter.getState().clear();
					setListViewHeightBasedOnChildren(portList);
					addEmptyViewWhenNoData(portList,ResChangeActivity.this);
				}

			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
		setLodingStatus(false);
		loading(false);
	}

	/**
	 * 设置正在加载状态
	 * @param isLoading
	 */
	private synchronized void setLodingStatus(boolean isLoading){
		this.isLoading = isLoading;
	}
	
	/**
	 * Shows or hides the shared progress dialog, making a loading-text one the first time.
	 */
	private void loading(boolean flag) {
		if(flag) {
			if(mPgDialog == null){
				mPgDialog = createPgDialog();
			}
			mPgDialog.show();
		} else {
			// Relies on mPgDialog having been set by an earlier show or by doSubmit.
			mPgDialog.dismiss();
		}
	}

	/**
	 * Loading variant of the progress dialog: cancelling aborts the callback of the load in flight
	 * through loadingCallback.
	 */
	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				loadingCallback.abort();
				// An aborted callback refuses every later request, so the loads get fresh ones.
				initAjaxCallback();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	
    /**
     * listview无数据时显示的默认空内容提示
     * @param listView
     * @param parentActivity
     */
    public static void addEmptyViewWhenNoData(ListView listView,Activity parentActivity){
	   // The adapter count is reduced by header and footer views to get the data rows; for
	   // example, a count of 2 with one header and one footer gives 0, so the notice is added.
	   if(listView!=null && listView.getAdapter()!=null && listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() == 0){
		   TextView emptyView = new TextView(parentActivity);
			LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			layoutParams.gravity = Gravity.CENTER;
			emptyView.setLayoutParams(layoutParams);
		   emptyView.setText(Html.fromHtml("<![CDATA[<font color='#ff0000'>列表无数据</font>]]>"));
		   // Starts hidden; after setEmptyView the ListView itself shows it while the adapter is
		   // empty.
		   emptyView.setVisibility(View.GONE);
		   //往listview的父容器中添加
		   int childCount = ((ViewGroup)listView.getParent()).getChildCount();
		   // Only added while the list is its parent's only child, so the first call adds the
		   // notice and later calls find two children and add nothing.
		   if(1==childCount ){
			   ((ViewGroup)listView.getParent()).addView(emptyView);
			   listView.setEmptyView(emptyView);
		   }
		  
	}
}
}
