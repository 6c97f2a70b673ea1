package com.welvitor.app.ui.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;

/**
 * 图片预览：显示bundle "imagePath"指定的图片文件，点击图片关闭
 */
public class ImagePreviewActivity extends BaseActivity {

	private static final String mTitleName = "图片预览";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_preview);
		showSupportActionBar(mTitleName, true, false);

		Bundle data = getIntent().getExtras();
		String imagePath = data == null ? null : data.getString("imagePath");

		ImageView ivImage = (ImageView) findViewById(R.id.image_preview_iv);
		TextView tvMessage = (TextView) findViewById(R.id.image_preview_msg_tv);

		Bitmap bitmap = null;
		if (imagePath != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			// 大图按比例缩小，避免内存不足
			int sampleSize = 1;
			while (options.outWidth / sampleSize > 1280 || options.outHeight / sampleSize > 1280) {
				sampleSize *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		}

		if (bitmap == null) {
			ivImage.setVisibility(View.GONE);
			tvMessage.setVisibility(View.VISIBLE);
			tvMessage.setText(getResources().getString(R.string.image_preview_not_found)
					+ (imagePath == null ? "" : "\n" + imagePath));
		} else {
			ivImage.setImageBitmap(bitmap);
			tvMessage.setVisibility(View.GONE);
		}

		ivImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
