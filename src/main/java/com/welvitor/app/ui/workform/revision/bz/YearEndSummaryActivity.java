/*
 * Shows a staff member's yearly work summary. On creation it requests the figures for the
 * logged-in staff id behind a progress dialog, copies six bundled PNGs into the photos folder, and
 * displays them once every copy succeeds. The reply travels from queryOrderCallback through
 * parseResult into the text views bound by initControls, so the views and the callback must exist
 * before queryData runs. The share button renders the summary layout into a bitmap and writes it
 * as a JPEG into the same folder. AppContext.CURRENT_PHOTOS_FOLDER is the one directory shared by
 * the copy, load and save steps.
 */
package com.welvitor.app.ui.workform.revision.bz;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.ui.workform.revision.reportform.WebChromeClientSelf;
import com.welvitor.app.util.AlertUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YearEndSummaryActivity extends BaseActivity {

	private static final String mTitleName = "我的2014";
	private static final String TAG = "YearEndSummaryActivity";
	/**
	 * Root layout of the summary; the share button draws exactly this view into the saved image.
	 */
	private LinearLayout test;
	Handler handler = new Handler();
	WebView webView;
	private Long staffId;
	private TextView total_order_num;
	private TextView defeat_rate;
	private TextView adsl_cust_num;
	private TextView phone_cust_num;
	private TextView itv_cust_num;
	private TextView busy_week_time;
	private TextView busy_week_order;
	private TextView busy_average_time;
	private TextView busy_last_time;
	private TextView bad_day_order;
	private TextView bad_day;
	private TextView return_visit_cust_num;
	private TextView return_visit_satisfy_num;
	private TextView return_visit_rate;
	private Button share_btn;
	/**
	 * Becomes true only when copyAllPng gets through all six copies without an IOException; it
	 * gates loadPic.
	 */
	private boolean picsCopied;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.year_end_summary);
		showSupportActionBar(mTitleName, true, false);

		// res has to be set before queryData, because createPgDialog reads the progress message
		// from it.
		res = getResources();
		session = mAppContext.getSession();
		staffId = session.getStaffInfo().getStaffId();
		// Order matters: queryData shows mPgDialog and hands queryOrderCallback to the request, so
		// both the views and the callback must already exist.
		initControls();
		initAjaxCallback();
		queryData();
		// 获取屏幕的尺寸与密度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDpi = metric.densityDpi;
		// Images are shown only after a fully successful copy, so one failed asset leaves all six
		// image views empty.
		copyAllPng();
		if (picsCopied) {
			loadPic();
		}

	}

	// 判断图片是否已存在于本地照片目录中
	public boolean fileIsExists(String filename) {
		// The folder constant is concatenated directly with the name, so it must end in a
		// separator for the path to point inside the folder; any exception counts as "not
		// present".
		try {
			File ret = new File(AppContext.CURRENT_PHOTOS_FOLDER + filename);
			if (ret.exists()) {
				return true;
			}

		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Output is opened before the asset, so a missing asset still goes through the finally blocks:
	 * the empty output is closed and deleted because done is still false.
	 */
	private void copyAssetToPhotos(String file) throws IOException {
		String outFileName = AppContext.CURRENT_PHOTOS_FOLDER + file;
		OutputStream myOutput = new FileOutputStream(outFileName);
		InputStream myInput = null;
		boolean done = false;
		try {
			myInput = this.getAssets().open(file);
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1024-byte chunks until read signals end of stream with -1.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			done = true;
		} finally {
			try {
				if (myInput != null) {
					myInput.close();
				}
			} finally {
				myOutput.close();
				if (!done) {
					new File(outFileName).delete();
				}
			}
		}
	}

	private void copyAllPng() {
		// Creates the whole folder chain if needed; an existing folder is only logged.
		File tmp = new File(AppContext.CURRENT_PHOTOS_FOLDER);
		if (!tmp.exists()) {
			tmp.mkdirs();
		} else {
			Log.d(TAG, tmp.getAbsolutePath() + "已创建");
		}
		try {
			// Each asset is copied only when its file is missing, so an existing file, even a
			// stale one, is never overwritten.
			if (!fileIsExists("first.png")) {
				copyAssetToPhotos("first.png");
			}
			if (!fileIsExists("second.png")) {
				copyAssetToPhotos("second.png");
			}
			if (!fileIsExists("third.png")) {
				copyAssetToPhotos("third.png");
			}
			if (!fileIsExists("fourth.png")) {
				copyAssetToPhotos("fourth.png");
			}
			if (!fileIsExists("fifth.png")) {
				copyAssetToPhotos("fifth.png");
			}
			if (!fileIsExists("sixth.png")) {
				copyAssetToPhotos("sixth.png");
			}
			picsCopied = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void loadPic() {
		// Loads first through sixth into im1 through im6 in that order; if the bytes cannot be
		// decoded, decodeByteArray returns null and the view is cleared.
		String iconPath = AppContext.CURRENT_PHOTOS_FOLDER + "first.png";
		byte[] peg = Util.decodeBitmap(iconPath);
		Bitmap mBitmap = BitmapFactory.decodeByteArray(peg, 0,
				Util.decodeBitmap(iconPath).length);
		ImageView im1 = (ImageView) findViewById(R.id.im1);
		im1.setImageBitmap(mBitmap);

		String iconPath1 = AppContext.CURRENT_PHOTOS_FOLDER + "second.png";
		byte[] peg1 = Util.decodeBitmap(iconPath1);
		Bitmap mBitmap1 = BitmapFactory.decodeByteArray(peg1, 0,
				Util.decodeBitmap(iconPath1).length);
		ImageView im2 = (ImageView) findViewById(R.id.im2);
		im2.setImageBitmap(mBitmap1);

		String iconPath2 = AppContext.CURRENT_PHOTOS_FOLDER + "third.png";
		byte[] peg2 = Util.decodeBitmap(iconPath2);
		Bitmap mBitmap2 = BitmapFactory.decodeByteArray(peg2, 0,
				Util.decodeBitmap(iconPath2).length);
		ImageView im3 = (ImageView) findViewById(R.id.im3);
		im3.setImageBitmap(mBitmap2);

		String iconPath3 = AppContext.CURRENT_PHOTOS_FOLDER + "fourth.png";
		byte[] peg3 = Util.decodeBitmap(iconPath3);
		Bitmap mBitmap3 = BitmapFactory.decodeByteArray(peg3, 0,
				Util.decodeBitmap(iconPath3).length);
		ImageView im4 = (ImageView) findViewById(R.id.im4);
		im4.setImageBitmap(mBitmap3);

		String iconPath4 = AppContext.CURRENT_PHOTOS_FOLDER + "fifth.png";
		byte[] peg4 = Util.decodeBitmap(iconPath4);
		Bitmap mBitmap4 = BitmapFactory.decodeByteArray(peg4, 0,
				Util.decodeBitmap(iconPath4).length);
		ImageView im5 = (ImageView) findViewById(R.id.im5);
		im5.setImageBitmap(mBitmap4);

		String iconPath5 = AppContext.CURRENT_PHOTOS_FOLDER + "sixth.png";
		byte[] peg5 = Util.decodeBitmap(iconPath5);
		Bitmap mBitmap5 = BitmapFactory.decodeByteArray(peg5, 0,
				Util.decodeBitmap(iconPath5).length);
		ImageView im6 = (ImageView) findViewById(R.id.im6);
		im6.setImageBitmap(mBitmap5);

	}

	/** 初始化页面控件 */
	private void initControls() {

		test = (LinearLayout) findViewById(R.id.test);
		total_order_num = (TextView) findViewById(R.id.total_order_num);
		defeat_rate = (TextView) findViewById(R.id.defeat_rate);
		adsl_cust_num = (TextView) findViewById(R.id.adsl_cust_num);
		phone_cust_num = (TextView) findViewById(R.id.phone_cust_num);
		itv_cust_num = (TextView) findViewById(R.id.itv_cust_num);
		busy_week_time = (TextView) findViewById(R.id.busy_week_time);
		busy_week_order = (TextView) findViewById(R.id.busy_week_order);
		busy_average_time = (TextView) findViewById(R.id.busy_average_time);
		busy_last_time = (TextView) findViewById(R.id.busy_last_time);
		bad_day_order = (TextView) findViewById(R.id.bad_day_order);
		bad_day = (TextView) findViewById(R.id.bad_day);
		return_visit_cust_num = (TextView) findViewById(R.id.return_visit_cust_num);
		return_visit_satisfy_num = (TextView) findViewById(R.id.return_visit_satisfy_num);
		return_visit_rate = (TextView) findViewById(R.id.return_visit_rate);
		//btn分享
		share_btn = (Button) findViewById(R.id.share_btn);
		// The layout must already be measured: Bitmap.createBitmap rejects a zero width or height,
		// so a click before layout throws.
		share_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//将layout放到bitmap中，调用保存图片的方法
				Bitmap bitmap = Bitmap.createBitmap(test.getWidth(), test.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				test.draw(canvas);
		
				// A fixed name means every share overwrites the previous image; the boolean result
				// of saveBitmap is not checked here.
				String bitName = "my2014.jpg";
				saveBitmap(bitmap, bitName);
			}
		});
	}

	

	/**
	 * Configures a JavaScript-enabled WebView that exposes this activity to the page as
	 * "SurveyUtil", makes its background transparent and loads a page bundled under the app
	 * assets.
	 */
	void loadFlowHtml() {
		webView = (WebView) findViewById(R.id.reportwebview);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAllowFileAccess(true);
		CookieManager.getInstance().setAcceptCookie(true);
		webView.getSettings().setNeedInitialFocus(false);
		webView.addJavascriptInterface(this, "SurveyUtil");

		webView.setWebChromeClient(new WebChromeClientSelf(this));
		webView.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		webView.stopLoading();
		webView.clearFocus();
		webView.clearHistory();
		webView.loadUrl("file:///android_asset/www/sharecount.html");

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

			}
		}, 1000);
	}

	private AjaxCallback<JSONObject> replyOrderCallback;
	private AjaxCallback<JSONObject> queryOrderCallback;
	private Session session;
	private Resources res;

	/**
	 * Created in queryData just before the request is sent and dismissed by queryOrderCallback, so
	 * the callback relies on queryData having assigned it.
	 */
	private Dialog mPgDialog;

	private String mType;
	private AjaxCallback<JSONObject> uploadCallback;

	private static final String EXTENSION = ".jpg";
	private static final int ASSETS_SUFFIX_BEGIN = 101;
	private static final int ASSETS_SUFFIX_END = 102;

	/** 初始化AjaxCallback */
	private void initAjaxCallback() {
		// Dismisses the progress dialog first, so it closes whatever the reply contains, then
		// hands the reply to parseResult.
		queryOrderCallback = new JsonAjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
	}

	/**
	 * 解析数据
	 * 
	 * @param url
	 * @param json
	 * @param status
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {

		// The parse logic sits in onSuccess and is run through JsonCallbackHandler; status and
		// error handling are left to those classes.
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// 此处执行解析操作
				JSONObject workOrderArr = json.optJSONObject("WorkOrderList");
				// When WorkOrderList is absent, the views keep their layout text; optString gives
				// "" for any missing key, so one absent field just blanks its view.
				if (workOrderArr != null) {
					total_order_num.setText(workOrderArr
							.optString("TOTAL_ORDER_NUM"));
					defeat_rate.setText(workOrderArr.optString("DEFEAT_RATE"));
					adsl_cust_num.setText(workOrderArr
							.optString("ADSL_CUST_NUM"));
					phone_cust_num.setText(workOrderArr
							.optString("PHONE_CUST_NUM"));
					itv_cust_num.setText(workOrderArr.optString("ITV_CUST_NUM"));
					// Joins two fields with "到": BUSY_WEEK_BEGIN "A" and BUSY_WEEK_END "B" show
					// "A到B", and a missing end shows "A到".
					busy_week_time.setText(workOrderArr
							.optString("BUSY_WEEK_BEGIN")
							+ "到"
							+ workOrderArr.optString("BUSY_WEEK_END"));
					busy_week_order.setText(workOrderArr
							.optString("BUSY_WEEK_ORDER"));
					busy_average_time.setText(workOrderArr
							.optString("BUSY_AVERAGE_TIME"));
					busy_last_time.setText(workOrderArr
							.optString("BUSY_LAST_TIME"));
					bad_day.setText(workOrderArr.optString("BAD_DAY"));
					bad_day_order.setText(workOrderArr
							.optString("BAD_DAY_ORDER"));
					return_visit_cust_num.setText(workOrderArr
							.optString("RETURN_VISIT_CUST_NUM"));
					return_visit_satisfy_num.setText(workOrderArr
							.optString("RETURN_VISIT_SATISFY_NUM"));
					return_visit_rate.setText(workOrderArr
							.optString("RETURN_VISIT_RATE"));
				}

			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	private void queryData() {
		// The request body holds only staffId; with a null id, JSONObject.put removes the key, so
		// the body becomes {}.
		JSONObject json = new JSONObject();
		try {
			json.put("staffId", staffId);
			String nwUrl = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/my2014";
			Map<String, Object> params = ParamHelper.buildJSONParam(nwUrl,
					json);
			// The dialog is shown before the ajax call and closed only by the callback or by
			// cancelling it.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax(nwUrl, params, JSONObject.class, queryOrderCallback);
		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception e) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			e.printStackTrace();
		}
	}

	/**
	 * Joins a 14-digit second-precision timestamp with the staff id, e.g. id 42 gives the stamp
	 * followed by "42"; a null id appends "null".
	 */
	private static String genBatchNo(Long staffId) {
		String s = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		return s + staffId;
	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect on the output.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public static boolean saveBitmap(Bitmap bmp, String bitName) {
		// mkdir creates only the last folder level, so the parent directory must already exist or
		// the write below fails.
		File tmp = new File(AppContext.CURRENT_PHOTOS_FOLDER);
		if (!tmp.exists()) {
			tmp.mkdir();
		}
		File file = new File(tmp, bitName);
		try {
			// createNewFile does nothing for an existing file, and FileOutputStream truncates it,
			// so an earlier image of the same name is replaced.
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);// 以 JPEG 格式、质量 50 压缩保存
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Both failure paths print the trace and return false; true means compress, flush and
			// close all finished without an exception.
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private void doSubmit() {
	}

	private Dialog createPgDialog(int msgId) {
		DialogFactory factory = new DialogFactory();
		String msg = res.getString(msgId);
		Dialog pgDialog = factory.createProgressDialog(this, msg);
		// Cancelling the dialog, e.g. with back, calls ajaxCancel on aQuery and then dismisses the
		// dialog.
		pgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return pgDialog;
	}

	private void parseSubmitResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser resultParser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				// On success, asks for confirmation; confirming sets the REFRESH result code and
				// finishes, so the calling activity can reload.
				CustomDialog.Builder builder = new CustomDialog.Builder(
						YearEndSummaryActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								YearEndSummaryActivity.this.setResult(BaseConstants.ActivityCallbackOpt.REFRESH
										.intValue());
								dialog.dismiss();
								YearEndSummaryActivity.this.finish();
							}
						});
				builder.create().show();
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, resultParser);

	}
}
