/*
 * Runs the reply form for a work order. It collects the execution time, builder, an SN that can be
 * filled by barcode scan, materials, a combine flag, work photos and, when alertState is "10V", a
 * timeout reason, then posts them as one JSON reply. Photos come from the camera or the gallery
 * through onActivityResult, which makes thumbnails and posts a Message to the handler; the handler
 * adds an AppUploadPhoto to mWorkAdapter. On confirm, doUpload sends the photos one at a time.
 * Each success in parseUploadResult_w starts the next upload, and after the last one it sets
 * submitWork and calls doSubmit. curPhotoPos_W, submitWork and the single mPgDialog slot are
 * shared by the loading, upload and submit steps.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.adapter.base.MaterialItemAdapter;
import com.welvitor.app.adapter.base.MultiCaptureItemAdapter;
import com.welvitor.app.bean.base.AppUploadPhoto;
import com.welvitor.app.bean.base.MyAdapterMatertialItem;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.base.zxing.activity.CaptureActivity;
import com.welvitor.app.ui.workform.revision.OrgStaffTreeView;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.DateTimeUtils;
import com.welvitor.app.util.DateUtils;
import com.welvitor.app.util.ImageUtils;
import com.welvitor.app.util.ViewUtils;
import com.welvitor.app.widget.SlideCutListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyOrderKtActivity extends BaseActivity implements SlideCutListView.RemoveListener {

	/**
	 * Request code for AddMaterialKtActivity; a RESULT_OK reply with data appends one row to
	 * mMoreList.
	 */
	public static final int SELECT_MATERIAL = 106;
	/**
	 * Carries the gallery picture's path and thumbnail paths from onActivityResult to the
	 * handler's what == 4 branch. It is replaced with a fresh Intent on every gallery result.
	 */
	private Intent lastIntent;
	
	private String picPath;
	private Uri photoUri;
	
	MaterialItemAdapter mAdapter;
	private AjaxCallback<JSONObject> replyOrderCallback;
	private Dialog mPgDialog;
	private Resources res;
	private TextView mWorkOrderCode;
	private TextView execute_time_et;
	private EditText sn_et;
	private EditText process_result_et;
	private EditText builder_et;
	private EditText timeout_reason_describe_et;
	private Button btn_builder;
	private Button add_material_button;
	private Button scan_btn;
	private Button mConfirmBtn;
	private Button mCancelBtn;
	private Button work_photo_btn;
	private Button btnTime;
	private Button btnRecoverTime;
	private EditText mTime;
	private Spinner timeout_reason_type_spinner;
	private String workOrderId;
	private String workOrderCode;
	private String orderId;
	private Long builderId;
	private String builderOrgId;
	private String alertState;
	public Toast toast = null;
	private Session session;
	/**
	 * Backs mAdapter and the slide-to-delete list; doSubmit turns every entry into one Material
	 * element of MaterialList.
	 */
	private List<MyAdapterMatertialItem> mMoreList = new ArrayList<MyAdapterMatertialItem>();
	private SlideCutListView materialView;
	
	private LinearLayout timeout_reason_type_ly;
	private LinearLayout timeout_reason_describe_ly;
	private JsonAjaxCallback<JSONObject> timeoutReasonCallback;
	/*0|否/1|是 是否合击*/
	private ImageButton isCombineYes;
	private ImageButton isCombineNo;
	/**
	 * Set to "1" or "0" only by the two combine buttons; while still null, doSubmit sends an empty
	 * string.
	 */
	private String isCombine;	
	protected String[] mReplyReasonArr;
	
	/**
	 * Filled in the same order as mReplyReasonArr, so a spinner position is also an index into
	 * this list. It stays empty when the placeholder entry is shown.
	 */
	private List<Map<String, String>> replyReasonList = new ArrayList<Map<String, String>>();
	private ArrayAdapter<String> cancelReasonTypeAdapter;
	public String mReplyReasonId;
	private String reply_reason_type_et_id;
	
	private GridView workPhotosView;
	private MultiCaptureItemAdapter mWorkAdapter = null;
	/**
	 * Index of the next photo to upload. It goes up by one after each successful upload and is set
	 * back to 0 when the upload dialog is cancelled.
	 */
	private int curPhotoPos_W = 0;
	/**
	 * Becomes true only after the last photo uploads successfully; doSubmit refuses to send while
	 * photos exist and this is still false.
	 */
	private Boolean submitWork = false;
	/**
	 * 上传附加图片回调
	 */
	private AjaxCallback<JSONObject> uploadCallback_w;
	/**
	 * Name given to the camera output file. Being static, it keeps its value across instances of
	 * this activity within the same process, and the camera branches rebuild every path from it.
	 */
	private static String currPhotoName_W;
	
	private final static String TAG = "ReplyOrderKtActivity";
	private static final String mTitleName = "开通工单回单";
	
	private static final int PHOTO_PICKED_WITH_DATA_W = 3021;
	public static final int CAMERA_REQUEST_CODE_W = 1003;
	private static final int BARCODE_SCANNER_REQUEST_CODE = 1002;
	private static final String EXTENSION = ".jpg";
	
	/**
	 * Adds photos to the grid on the main thread. what == 4 is a gallery pick whose paths are in
	 * lastIntent, what == 1 is a camera shot named by currPhotoName_W, and what == 0 reports a
	 * failed thumbnail.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj holds the target grid type; only "WORK" adds the item. If lastIntent is
			// null, the message is dropped.
			if (msg.what == 4 && msg.obj != null) {
				// 相册选取的图片
				if (lastIntent != null) {
					String picPath = lastIntent.getStringExtra("picPath");
					String type = msg.obj.toString();
					String name = getFileName(picPath);
					Log.e(TAG, name);
					String thumbnailImgPath = lastIntent.getStringExtra("thumbnailImgPath");
					String thumbnailSquareImgPath = lastIntent.getStringExtra("thumbnailSquareImgPath");
					AppUploadPhoto item = new AppUploadPhoto();
					item.setPhotoMgrStatus(BaseConstants.PhotoMgrStatus.UNCAPTURED);
					item.setBuildTime(DateUtils.getCurrentDateStr());
					item.setPhotoName(name);
					item.setPhotoPath(picPath);
					item.setThumbnailPath(thumbnailImgPath);
					item.setThumbnailSquarePath(thumbnailSquareImgPath);
					// Batch number and owner both come from the logged-in staff id in the session,
					// so a session with staff info is required here.
					item.setBatchNo(genBatchNo(session.getStaffInfo().getStaffId()));
					item.setPhotoOwner(session.getStaffInfo().getStaffId());
					item.setPhotoOwnerType(BaseConstants.PhotoOwnerType.PERSONAL);
					if ("WORK".equals(type)) {
						mWorkAdapter.add(item);
						ViewUtils.setGridViewHeightBasedOnChildren(workPhotosView);
					}
				}
			} else if (msg.what == 1 && msg.obj != null) {
				// 相机拍摄的图片
				AppUploadPhoto item = new AppUploadPhoto();
				item.setPhotoMgrStatus(BaseConstants.PhotoMgrStatus.CAPTURED);
				item.setBuildTime(DateUtils.getCurrentDateStr());
				item.setPhotoName(currPhotoName_W);
				item.setPhotoPath(AppContext.CURRENT_PHOTOS_FOLDER + currPhotoName_W);
				item.setThumbnailPath(AppContext.CURRENT_THUMBNAILS_FOLDER + currPhotoName_W);
				item.setThumbnailSquarePath(AppContext.CURRENT_THUMBNAILS_SQUARE_FOLDER + currPhotoName_W);
				item.setBatchNo(genBatchNo(session.getStaffInfo().getStaffId()));
				item.setPhotoOwner(session.getStaffInfo().getStaffId());
				item.setPhotoOwnerType(BaseConstants.PhotoOwnerType.PERSONAL);
				mWorkAdapter.add(item);
				ViewUtils.setGridViewHeightBasedOnChildren(workPhotosView);
			} else if (msg.what == 0) {
				new DialogFactory().createAlertDialog(ReplyOrderKtActivity.this, "提示", "创建微缩图失败！", "确定").show();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_reply_kt);
		res = getResources(); 
		session = mAppContext.getSession();
		
		showSupportActionBar(mTitleName, true, false);
		
		// 获取传入参数：工单ID
		Bundle data = this.getIntent().getExtras();
		// Without extras, the ids and code fall back to "-1" and alertState stays null, which
		// hides the timeout section below.
		if (data != null) {
			workOrderId = data.getString("WorkOrderID");
			workOrderCode = data.getString("OrderCode");
			alertState = data.getString("AlertState");
			orderId = data.getString("OrderID");
	    } else {
	    	workOrderId = "-1";
	    	workOrderCode = "-1";
	    	orderId = "-1";
	    }
		
		Log.d(TAG, "workOrderId==>"+workOrderId+"workOrderCode==>"+workOrderCode);
		
		initControls();
		
		// Only alertState "10V" shows the timeout fields and loads the reason list. doSubmit
		// checks the same value to decide whether to send them.
		if("10V".equals(alertState)){
			timeout_reason_type_ly.setVisibility(View.VISIBLE);
			timeout_reason_describe_ly.setVisibility(View.VISIBLE);
			initTimeoutDatas();
		}else{
			timeout_reason_type_ly.setVisibility(View.GONE);
			timeout_reason_describe_ly.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Shows a progress dialog and posts the work order id to the reason query. The callback
	 * dismisses the dialog and hands the response to parseTimeoutReasonTypeResult; a failure while
	 * building the request shows the unknown-error alert.
	 */
	private void initTimeoutDatas() {
		final String url = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/workorder/reason/query";
		JSONObject json = new JSONObject();
		try {
			mPgDialog = createPgDialog(R.string.loading_and_wait);
			mPgDialog.show();
			
			json.put("WorkOrderID", workOrderId);
			Map<String, Object> params = ParamHelper.buildJSONParam(url, json);
			timeoutReasonCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseTimeoutReasonTypeResult(url, json, status);
				}
			};
			aQuery.ajax(url, params, JSONObject.class, timeoutReasonCallback);
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	}
	
	/**
	 * On success, turns CANCEL_REASON_LIST into names for the spinner and code/name maps in
	 * replyReasonList. Rows are appended to any already in the list, and error handling is left to
	 * JsonCallbackHandler.
	 */
	protected void parseTimeoutReasonTypeResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray cancelReasonTypeArr = json.optJSONArray("CANCEL_REASON_LIST");
				if(cancelReasonTypeArr != null && cancelReasonTypeArr.length() > 0) {
					mReplyReasonArr = new String[cancelReasonTypeArr.length()];
					for (int i = 0; i < cancelReasonTypeArr.length(); i++) {
						JSONObject cancelReason = cancelReasonTypeArr.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("RETURN_REASON_CODE", cancelReason.getString("ReasonCode"));
						map.put("RETURN_REASON_NAME", cancelReason.getString("ReasonName"));
						replyReasonList.add(map);
						mReplyReasonArr[i]=cancelReason.getString("ReasonName");
					}
					// Picks the first reason as the default, so a submit without touching the
					// spinner still sends a reason code.
					reply_reason_type_et_id=replyReasonList.get(0).get("RETURN_REASON_CODE");
				}else {
					// With no reasons, the spinner shows a single placeholder that has no code,
					// and reply_reason_type_et_id keeps its previous value.
					mReplyReasonArr = new String[1];
					mReplyReasonArr[0]="暂无超时原因";
				}
				cancelReasonTypeAdapter = new ArrayAdapter<String>(ReplyOrderKtActivity.this,
						android.R.layout.simple_spinner_item, mReplyReasonArr);
				cancelReasonTypeAdapter .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				timeout_reason_type_spinner.setAdapter(cancelReasonTypeAdapter );
				timeout_reason_type_spinner.setOnItemSelectedListener(new CancelReasonSelectedListener());
				timeout_reason_type_spinner.setVisibility(View.VISIBLE);
			}
		};

		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}
	
	private void initControls() {
		
		mWorkOrderCode = (TextView) findViewById(R.id.workorder_code_tv);
		mWorkOrderCode.setText(workOrderCode);
		mWorkOrderCode.setEnabled(false);
		
		execute_time_et = (TextView) findViewById(R.id.execute_time_et);
		execute_time_et.setText(DateTimeUtils.now());
		execute_time_et.setEnabled(false);
		
		timeout_reason_type_ly = (LinearLayout) findViewById(R.id.timeout_reason_type_ly);
		timeout_reason_describe_ly = (LinearLayout) findViewById(R.id.timeout_reason_describe_ly);
		
		// The two image buttons act as one single-choice control: tapping either swaps both
		// backgrounds and stores "1" for yes or "0" for no.
		isCombineYes = (ImageButton) findViewById(R.id.is_combine_yes);
		isCombineNo = (ImageButton) findViewById(R.id.is_combine_no);
		View.OnClickListener isCombineListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(view.getId() == isCombineYes.getId()){
					isCombineYes.setBackgroundResource(R.drawable.singleselected);
					isCombineNo.setBackgroundResource(R.drawable.singleselect);
					isCombine = "1";
				}else if(view.getId() == isCombineNo.getId()){
					isCombineYes.setBackgroundResource(R.drawable.singleselect);
					isCombineNo.setBackgroundResource(R.drawable.singleselected);
					isCombine = "0";
				}
				
			}
		};
		isCombineYes.setOnClickListener(isCombineListener);
		isCombineNo.setOnClickListener(isCombineListener);
		
		add_material_button = (Button) findViewById(R.id.add_material_button);
		materialView = (SlideCutListView) findViewById(R.id.materialListView);
		mTime = (EditText) findViewById(R.id.mtime_et);
		btnTime = (Button) findViewById(R.id.btnTime);
		
		//slidecutlistview
		materialView.setRemoveListener(this);
		// mAdapter shares the mMoreList instance, which is why later code changes mMoreList and
		// then only calls notifyDataSetChanged.
		mAdapter = new MaterialItemAdapter(this, mMoreList);
		materialView.setAdapter(mAdapter);
		
		mTime.setText(DateTimeUtils.now());
		mTime.setEnabled(false);
		
		btnTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ReplyOrderKtActivity.this.hideIM(v);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateTime = sdf.format(new Date());

				Dialog dialog = null;
				dialog = new DialogFactory().createTimeSelDialog(
						ReplyOrderKtActivity.this, mTime, dateTime);
				dialog.show();
			}
		});
		
		scan_btn = (Button) findViewById(R.id.scan_btn);
		sn_et = (EditText) findViewById(R.id.sn_et);
		
		work_photo_btn = (Button) findViewById(R.id.work_photo_btn);
		scan_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReplyOrderKtActivity.this, CaptureActivity.class);
		    	startActivityForResult(intent, BARCODE_SCANNER_REQUEST_CODE);
			}
		});
		
		work_photo_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleTakingPhotos_w();
				
			}
		});
		
		initGridViewControls();
		
		process_result_et = (EditText) findViewById(R.id.process_result_et);
		process_result_et.setEnabled(true);
		builder_et = (EditText) findViewById(R.id.builder_et);
		builder_et.setText(SessionManager.getInstance().getStaffName());
		// The builder defaults to the session's staff, with the org id turned into a string. The
		// staff picker under request code 131 can replace all three values.
		builderId = SessionManager.getInstance().getStaffId();
		builderOrgId = SessionManager.getInstance().getOrgId() + "";
		builder_et.setEnabled(false);
		btn_builder = (Button) findViewById(R.id.btn_builder);
		btn_builder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
		    	// The picker receives the current job's org id and party type "STA"; its reply is
		    	// read in onActivityResult under the same code 131.
		    	intent.putExtra("OrgId", ReplyOrderKtActivity.this.mAppContext.getSession().getCurrentJob().getOrgId()+"");
				intent.putExtra("PartyType", "STA");
				intent.setClass(ReplyOrderKtActivity.this, OrgStaffTreeView.class);
		    	startActivityForResult(intent, 131);
			}
		});
		
		timeout_reason_type_spinner = (Spinner) findViewById(R.id.timeout_reason_type);
		timeout_reason_describe_et = (EditText) findViewById(R.id.timeout_reason_describe_et);
		timeout_reason_describe_et.setEnabled(true);
		
		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						ReplyOrderKtActivity.this);
				builder.setMessage(res
						.getString(R.string.confirm_to_reply_order));
				builder.setPositiveButton(R.string.confirm,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								doUpload(); //开始数据上报之前，先上传附件
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
		
		mCancelBtn = (Button) findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//实现按钮监听
		add_material_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(ReplyOrderKtActivity.this,
						AddMaterialKtActivity.class);
				startActivityForResult(intent, SELECT_MATERIAL);
			}

		});
	}
	
	private void initGridViewControls() {
        
        // The grid starts with an empty list; photos are added only through the handler and
        // removed through the long-press menu.
        ArrayList<AppUploadPhoto> photoList = new ArrayList<AppUploadPhoto>();
        mWorkAdapter = new MultiCaptureItemAdapter(this, photoList);
        workPhotosView = (GridView) findViewById(R.id.workPhotos);
        
        workPhotosView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AppUploadPhoto item = mWorkAdapter.get(position);
				String imagePath = item.getPhotoPath();
				UIHelper.showImagePreview(ReplyOrderKtActivity.this, imagePath);
			}
		});
        
        workPhotosView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        	
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					final int position, long id) {
				
				// Item order in R.array.reply_order_pic_opt matters: index 0 previews the photo
				// and index 1 removes it from the adapter.
				new AlertDialog.Builder(ReplyOrderKtActivity.this).setItems(
			                    R.array.reply_order_pic_opt, new DialogInterface.OnClickListener() {
			                        public void onClick(DialogInterface dialog, int which) {
			                            switch (which) {
			                                case 0:
			                                	AppUploadPhoto item = mWorkAdapter.get(position);
			                    				String imagePath = item.getPhotoPath();
			                    				UIHelper.showImagePreview(ReplyOrderKtActivity.this, imagePath);
			                                	
			                                    break;
			                                case 1:
			                                	mWorkAdapter.remove(position);
			                                    break;
			                            }
			                        }
			                    }).create().show();					
				return true;
			}
		});
        
		workPhotosView.setAdapter(mWorkAdapter);
	}

	/**
	 * Returns false and shows an alert when external storage is not mounted. Otherwise it shows
	 * the camera/gallery/cancel chooser and returns true.
	 */
	private boolean handleTakingPhotos_w() {
		boolean rs = false;

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			DialogFactory dialog = new DialogFactory();
			Dialog alertDialog = dialog.createAlertDialog(ReplyOrderKtActivity.this,
					"提示", "无法打开照片，请检查SD卡是否挂载！", "确定");
			alertDialog.show();

		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(
					"功能选择").setItems(R.array.take_pic,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String[] items = getResources().getStringArray(
									R.array.take_pic);
							// Choices are matched by the label text read from R.array.take_pic, so
							// these literals must match that array's entries.
							if ("拍照".equals(items[which])) {

								// The file name is the current time to the second plus .jpg, so
								// two shots within the same second get the same name.
								currPhotoName_W = DateUtils
										.getCurrentDateStr("yyyyMMddHHmmss")
										+ EXTENSION;

								Log.e(TAG, "新建相片文件名: " + currPhotoName_W);

								Uri mUri = Uri.fromFile(new File(
										AppContext.CURRENT_PHOTOS_FOLDER + currPhotoName_W));

								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes the full image to this file; onActivityResult
								// under CAMERA_REQUEST_CODE_W rebuilds the same path from
								// currPhotoName_W.
								intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
								startActivityForResult(intent, CAMERA_REQUEST_CODE_W);

							} else if ("相册".equals(items[which])) {
								
							    Intent localIntent = new Intent("android.intent.action.PICK",
							      MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							    startActivityForResult(localIntent, PHOTO_PICKED_WITH_DATA_W);
							    
							} else if ("取消".equals(items[which])) {
								dialog.dismiss();
							}
						}
					}).show();
			rs = true;
		}
		return rs;
	}

	private void handleBarcodeScannerResponse(int requestCode, int resultCode,
			Intent data) {
		// A successful scan puts the "result" extra into the SN field; any other result code
		// clears the field.
		if (RESULT_OK == resultCode) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			
			sn_et.setText(scanResult);
		} else {
			sn_et.setText("");
		}
	}
	
	/**
	 * Joins a yyyyMMddHHmmss timestamp with the staff id without a separator; staff id 42 gives
	 * the 14 timestamp digits followed by "42".
	 */
	private static String genBatchNo(Long staffId) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String current = sdf.format(new Date());
		return current + staffId;
	}
	
	/**
	 * Starts the photo chain if any photo is still unsent; otherwise goes straight to doSubmit.
	 * Once all photos are sent, curPhotoPos_W equals the count, so another confirm skips the
	 * uploads.
	 */
	private void doUpload() {
		
		int requestNum = 0;
		
		
		if(mWorkAdapter != null && curPhotoPos_W < mWorkAdapter.getCount()){
			//--------附加照片上传-----------
			requestNum++;
			doSubmitUpload_W();
		}
		
		//没有进行任何上传动作
		if(requestNum == 0){
			//进行数据提交
			doSubmit();
		}
	}
	
	/**
	 * Uploads the photo at curPhotoPos_W. Any earlier progress dialog is closed first because
	 * mPgDialog holds only one dialog, and the new one shows the position, such as "(2/3)".
	 */
	private void doSubmitUpload_W() {
		final String url = "http://203.0.113.10:7003/MOBILE/api/client/upload/kt/photo";
		try {
			if(mPgDialog != null && mPgDialog.isShowing()){
				mPgDialog.dismiss();
			}
			
			mPgDialog = createPhotoDialog_W(R.string.photo_uploading_and_wait);
			mPgDialog.show();
			uploadCallback_w = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					// A response from a callback that is no longer the current one is ignored.
					// Cancelling sets uploadCallback_w to null, so a late reply after a cancel
					// does not continue the chain.
					if (uploadCallback_w != this) {
						return;
					}
					if (mPgDialog != null && mPgDialog.isShowing()) {
						mPgDialog.dismiss();
					}
					parseUploadResult_w(url, json, status);
				}
			};
		
			
			Long staffId = SessionManager.getInstance().getStaffId();
			Map<String, Object> uploadparams = new HashMap<String, Object>();
			//----上传图片
			uploadparams.put("photoFile2", Bitmap2Bytes(ImageUtils.getBitmapByPath(
					mWorkAdapter.get(curPhotoPos_W).getThumbnailPath())));
			
			uploadparams.put("StaffId", staffId);
			uploadparams.put("StaffName", SessionManager.getInstance().getStaffName());
			uploadparams.put("OrderID", orderId);
			uploadparams.put("WorkOrderID", workOrderId);
			uploadparams.put("TypeName", "WORK");
			aQuery.ajax(url, uploadparams, JSONObject.class, uploadCallback_w);
		} catch (Exception e) {
			AlertUtils.showAlert(ReplyOrderKtActivity.this,
					R.string.opt_prompt, R.string.unknown_error);
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the reply JSON from the form fields and posts it. A JSONException shows the JSON
	 * parse alert and any other exception the unknown-error alert.
	 */
	private void doSubmit() {
		final String url = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/replyorder/submit";
		JSONObject json = new JSONObject();
		try {
			// With photos present, submitting is blocked until the upload chain sets submitWork;
			// this keeps the reply from going out before all photos are sent.
			if (mWorkAdapter != null && mWorkAdapter.getCount() > 0) {
				if(!submitWork){
					return;
				}
			}
			json.put("WorkOrderID", workOrderId);
			json.put("OrderID", orderId);
			json.put("workOrderCode", mWorkOrderCode.getText().toString());
			json.put("trackHelpName", "");
			json.put("builderId", builderId);
			json.put("builderName", builder_et.getText());
			json.put("builderOrgId", builderOrgId);
			json.put("trackHelpId", SessionManager.getInstance().getStaffId());
			json.put("executeTime", execute_time_et.getText().toString());
			json.put("handleResult", process_result_et.getText().toString());
			json.put("SNCode", sn_et.getText() == null ? "" : sn_et.getText());
			// Outside the "10V" state, both timeout fields are sent as empty strings.
			if("10V".equals(alertState)){
				json.put("overTimeReasonId", reply_reason_type_et_id);
				json.put("overTimeReasonDesc", timeout_reason_describe_et.getText().toString());
			}else{
				json.put("overTimeReasonId", "");
				json.put("overTimeReasonDesc", "");
			}
			json.put("MaterialTime", mTime.getText());
			// Builds one Material element per row holding MaterialId and Mcount. A list of two
			// rows gives two Material elements joined with no separator or outer wrapper.
			if(mMoreList != null) {
				StringBuffer materialString = new StringBuffer();
				for (int i = 0; i < mMoreList.size(); i++) {
					MyAdapterMatertialItem item = mMoreList.get(i);
					materialString.append("<Material>");
					materialString.append("<MaterialId>").append(item.getId())
							.append("</MaterialId>");
					materialString
							.append("<Mcount>")
							.append(item.getCount().toString().split(" ")[0])
							.append("</Mcount>");
					materialString.append("</Material>");

				}
				json.put("MaterialList", materialString.toString());
			}
			json.put("IsCombine", isCombine == null ? "" : isCombine);
			json.put("ServiceType", "SVC0003");
			
			Map<String, Object> params = ParamHelper.buildJSONParam(url, json);

			// The cancel listener from createPgDialog aborts replyOrderCallback, which is assigned
			// just below before the request starts.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseResult(url, json, status);
				}
			};
			Log.e(TAG, "请求参数json:"+json.toString());
			aQuery.ajax(url, params, JSONObject.class, replyOrderCallback);

		} catch (JSONException e) {
			AlertUtils.showAlert(ReplyOrderKtActivity.this,
					R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(ReplyOrderKtActivity.this,
					R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a progress dialog from a string resource. Its cancel listener aborts
	 * replyOrderCallback if one has been assigned, whatever request the dialog was shown for.
	 */
	private Dialog createPgDialog(int resId) {
		DialogFactory dialog = new DialogFactory();
		Dialog mPgDialog = dialog.createProgressDialog(ReplyOrderKtActivity.this,
				res.getString(resId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (replyOrderCallback != null) {
					replyOrderCallback.abort();
				}
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/**
	 * On success, shows a confirmation whose button sets the REFRESH result code and finishes the
	 * activity; failures are left to JsonCallbackHandler.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				CustomDialog.Builder builder = new CustomDialog.Builder(ReplyOrderKtActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ReplyOrderKtActivity.this
										.setResult(BaseConstants.ActivityCallbackOpt.REFRESH
												.intValue());
								dialog.dismiss();
								finish();
							}
						});
				builder.create().show();
			}
		};

		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}
	
	/**
	 * Each success moves to the next photo or, after the last one, sets submitWork and calls
	 * doSubmit. curPhotoPos_W changes here only on success, so a later confirm resumes from the
	 * same photo.
	 */
	private void parseUploadResult_w(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				curPhotoPos_W++;
				if (curPhotoPos_W < mWorkAdapter.getCount()) {
					doSubmitUpload_W();
				} else {
					submitWork = true;
					Toast.makeText(ReplyOrderKtActivity.this, "施工照片上传完成", Toast.LENGTH_SHORT).show();
					doSubmit();
				}
			}
		};
		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. Any exception in the branches, such as a non-numeric
		// partyId, ends in the unknown-error alert.
		if (RESULT_OK == resultCode) {
			try{
				super.onActivityResult(requestCode, resultCode, data);
				if (requestCode == 131) {
					if (RESULT_OK == resultCode) {
						
						Bundle bundle = data.getExtras();
						// partyType is read but not stored; the builder takes the id, name and org
						// id from the picker.
						long StaffId = Long.parseLong(bundle.getString("partyId"));
						String StaffName = bundle.getString("partyName");
						bundle.getString("partyType");
						builderOrgId = bundle.getString("partyOrgId");
						
						builderId = StaffId;
						builder_et.setText(StaffName);
						Log.d(TAG, "StaffId==>"+StaffId);
						
					}
				} else if (requestCode == SELECT_MATERIAL) {
					if(data != null) {
						Bundle bundle = data.getExtras();
						String materialId = bundle.getString("MaterialId");
						String materialName = bundle.getString("MaterialName");
						String unit = bundle.getString("Unit");
						
						MyAdapterMatertialItem item =  new MyAdapterMatertialItem(materialName,
								unit,materialId,
								R.drawable.material_ico);
						mMoreList.add(item);
						mAdapter.notifyDataSetChanged();
						setListViewHeightBasedOnChildren(materialView);
					}
					
				} else if (requestCode == BARCODE_SCANNER_REQUEST_CODE) {//二维码
					
					handleBarcodeScannerResponse(requestCode, resultCode, data);
					
				}  else if(requestCode == CAMERA_REQUEST_CODE_W) {//相机拍照
					
					// A null name means no camera file name was set, so there is no path to make a
					// thumbnail from.
					if(currPhotoName_W == null) {
						Log.e(TAG, "创建照片失败");
						UIHelper.toastMessage(this, "创建图片失败，请重试！");
					} else {

						try {
							String largeImgPath = AppContext.CURRENT_PHOTOS_FOLDER + currPhotoName_W;
							String thumbnailImgPath = AppContext.CURRENT_THUMBNAILS_FOLDER + currPhotoName_W;
							String thumbnailSquareImgPath = AppContext.CURRENT_THUMBNAILS_SQUARE_FOLDER + currPhotoName_W;
							ImageUtils.createImageThumbnail(this,largeImgPath, thumbnailImgPath, 
									thumbnailSquareImgPath, 1000, 100);
							
							Message msg = new Message();
							msg.what = 1;
							msg.obj = thumbnailImgPath;
							Log.d(TAG,"设备图片:" + thumbnailImgPath);
							
							handler.sendMessage(msg);
						} catch (IOException e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 0;
							msg.obj = null;
							handler.sendMessage(msg);
						} catch(Exception e) {
							e.printStackTrace();
							new DialogFactory().createAlertDialog(this, "提示", "创建图片缩略图失败，请重试！", "确定").show();
						}
					}
				} else if(requestCode ==PHOTO_PICKED_WITH_DATA_W) {//相册
					
					// Cleared first so the handler never reads extras left over from an earlier
					// pick.
					lastIntent = new Intent();
					if (data != null) {
						// Get the URI of the selected file
						photoUri = data.getData();

						if (photoUri == null) {
							Toast.makeText(this, "没有选择图片文件", Toast.LENGTH_LONG).show();
						} else {

							String[] projection = { MediaStore.Images.Media.DATA };

							Log.d(TAG, "imagePath = " + picPath);
							// Resolves the content Uri to a file path through the MediaStore DATA
							// column. If the cursor is null, picPath keeps its earlier value.
							Cursor cursor = managedQuery(photoUri, projection, null, null, null);

							if (cursor != null) {
								int column_index = cursor
										.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								cursor.moveToFirst();
								picPath = cursor.getString(column_index);

								// The cursor is closed here only below API 14; from 14 on it is
								// left to the activity, since it came from managedQuery.
								if (Integer.parseInt(Build.VERSION.SDK) < 14) {
									cursor.close();
								}

							}

							Log.d(TAG, "imagePath = " + picPath);

							// Accepts only .png, .PNG, .jpeg, .jpg and .JPG paths; anything else
							// shows a toast and returns before a thumbnail is made.
							if ((picPath != null)
									&& (picPath.endsWith(".png") || picPath
											.endsWith(".PNG")
											|| picPath.endsWith(".jpeg")
											|| picPath.endsWith(".jpg") || picPath
											.endsWith(".JPG"))) {
								lastIntent.putExtra("picPath", picPath);
							} else {
								Toast.makeText(this, "选择图片文件不正确",
										Toast.LENGTH_LONG).show();
								return;
							}
							
							String name = getFileName(picPath);

							String largeImgPath = picPath;
							// Thumbnails for picked images are named after the source file, so two
							// picks with the same file name map to the same thumbnail paths.
							String thumbnailImgPath = AppContext.CURRENT_THUMBNAILS_FOLDER + name;
							Log.d(TAG,"thumbnailImgPath = " + thumbnailImgPath);
							
							lastIntent.putExtra("thumbnailImgPath", thumbnailImgPath);
							String thumbnailSquareImgPath = AppContext.CURRENT_THUMBNAILS_SQUARE_FOLDER + name;
							lastIntent.putExtra("thumbnailSquareImgPath", thumbnailSquareImgPath);
							ImageUtils.createImageThumbnail(this,largeImgPath, thumbnailImgPath, 
									thumbnailSquareImgPath, 1000, 100);
							
							Message msg = new Message();
							msg.what = 4;
							msg.obj = "WORK";
							handler.sendMessage(msg);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			}
			
		}
	}

	@Override
	public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
		mMoreList.remove(position);
		mAdapter.notifyDataSetChanged();
		setListViewHeightBasedOnChildren(materialView);
	}
	
	/**
	 * Returns the text after the last slash: "/a/b/c.jpg" gives "c.jpg", a path with no slash is
	 * returned whole, and null or empty input gives null.
	 */
	private String getFileName(String pathandname){

		String path = null;
		if(pathandname != null && !"".equals(pathandname)){
			int start=pathandname.lastIndexOf("/");
			path = pathandname.substring(start+1);
			Log.d(TAG, "文件名：" + path);
		}
        return path;
	}
	
	
	private ProgressDialog createPhotoDialog_W(int messageResId) {
		ProgressDialog mPgDialog = new ProgressDialog(this);
		
		String msg;
		// Only the upload message gets a position suffix; with curPhotoPos_W 1 and three photos,
		// it reads "(2/3)".
		if (messageResId == R.string.photo_uploading_and_wait) {
			String hint = "(" + (curPhotoPos_W + 1) + "/"
					+ mWorkAdapter.getCount() + ")";
			msg = res.getString(messageResId) + hint;
		} else {
			msg = res.getString(messageResId);
		}
		mPgDialog.setMessage(msg);
		mPgDialog.setCancelable(true);
		mPgDialog.setIndeterminate(false);
		mPgDialog.setCanceledOnTouchOutside(false);
		// Cancelling clears uploadCallback_w before aborting, so the stale-callback check drops
		// any reply. It also resets curPhotoPos_W so the next confirm starts again from the first
		// photo.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				AjaxCallback<JSONObject> pending = uploadCallback_w;
				uploadCallback_w = null;
				if (pending != null) {
					pending.abort();
				}
				curPhotoPos_W = 0;
				dialog.dismiss();
			}
		});
		return mPgDialog;
	} 
	
	/**
	 * Encodes the bitmap as JPEG at quality 100 into memory and returns the bytes for the upload.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
	/**
	 * Maps the chosen spinner position to its reason code through replyReasonList.
	 */
	class CancelReasonSelectedListener implements AdapterView.OnItemSelectedListener{

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
        	// 无超时原因时只有占位项，没有对应的原因编码
        	if (position >= replyReasonList.size()) {
        		return;
        	}
        	Map<String, String> cancelReasonMap = replyReasonList.get(position);
        	reply_reason_type_et_id=cancelReasonMap.get("RETURN_REASON_CODE");
        }
        public void onNothingSelected(AdapterView<?> parent){
        }

	}

}
