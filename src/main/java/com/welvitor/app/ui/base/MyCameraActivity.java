package com.welvitor.app.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.welvitor.app.AppContext;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍照：调用系统相机拍照，照片存入当前照片目录，
 * 拍照成功后以RESULT_OK返回，extra "imagePath"为照片路径(同时带回调用方传入的bundle)
 */
public class MyCameraActivity extends BaseActivity {

	private static final String TAG = MyCameraActivity.class.getSimpleName();
	private static final String mTitleName = "拍照";
	private static final int CAMERA_REQUEST_CODE = 1003;
	private static final String STATE_PHOTO_PATH = "photoPath";

	private String mPhotoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_camera);
		showSupportActionBar(mTitleName, true, false);

		if (savedInstanceState != null) {
			mPhotoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
		} else {
			takePhoto();
		}
	}

	private void takePhoto() {
		String folder = AppContext.CURRENT_PHOTOS_FOLDER;
		if (folder == null) {
			folder = getExternalCacheDir().getAbsolutePath() + File.separator;
		}
		File dir = new File(folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String photoName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
		mPhotoPath = new File(dir, photoName).getAbsolutePath();
		Log.d(TAG, "新建相片文件: " + mPhotoPath);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoPath)));
		try {
			startActivityForResult(intent, CAMERA_REQUEST_CODE);
		} catch (Exception e) {
			Log.e(TAG, "无法打开相机", e);
			UIHelper.toastMessage(this, R.string.has_no_carema);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_PHOTO_PATH, mPhotoPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != CAMERA_REQUEST_CODE) {
			return;
		}
		if (resultCode == RESULT_OK) {
			Intent result = new Intent();
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				result.putExtras(extras);
			}
			result.putExtra("imagePath", mPhotoPath);
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
