/*
 * Crops the image file named by the "path" extra at a fixed aspect ratio, taken from "aspectX" and
 * "aspectY" or defaulting to 10:5. It saves the crop as a dot-prefixed, timestamped JPEG under
 * Commons.SDCARD_SRC_ABS_PATH. It then returns that path in a RESULT_OK intent. When
 * Tools.needCompressImage asks for it, compression runs on a background thread behind a loading
 * dialog, and the compressed path is returned instead.
 */
package com.brirobex.helper.ui.capture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.broserimage.utils.SDCardImageLoader;
import com.brirobex.helper.R;
import com.brirobex.helper.application.HelperApplication;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.ui.base.BaseFragmentActivity;

import cropper.CropImageView;

import java.io.File;

public class CropImageActivity extends BaseFragmentActivity {

	private CropImageView cropImageView;

	private String path;
	/**
	 * These defaults apply when the intent lacks either key.
	 */
	private int aspectX = 10, aspectY = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage_layout);
	}

	@Override
	public void setUpViews() {
		Bundle bundle = getIntent().getExtras();
		path = bundle.getString("path");
		aspectX = bundle.getInt("aspectX", aspectX);
		aspectY = bundle.getInt("aspectY", aspectY);
		cropImageView = (CropImageView) findViewById(R.id.cropImageView);
		cropImageView.setTag(path);
		SDCardImageLoader loader = new SDCardImageLoader(HelperApplication
				.getInstance().getScreenWidth(), HelperApplication
				.getInstance().getScreenHeight());
		loader.loadImage(3, path, cropImageView);
	}

	@Override
	public void setUpData() {
		cropImageView.setFixedAspectRatio(true);
		cropImageView.setAspectRatio(aspectX, aspectY);
	}

	public void cancel(View view) {
		finish();
	}

	public void ok(View view) {
		Bitmap bitmap = cropImageView.getCroppedImage();
		try {
			// The millisecond timestamp keeps each save's name distinct, and the leading dot makes
			// the file hidden.
			String path = Commons.SDCARD_SRC_ABS_PATH + File.separator + "."
					+ System.currentTimeMillis() + ".jpg";
			Tools.saveFile(bitmap, path, 100);
			if (Tools.isEmpty(path) || !Tools.needCompressImage(path)) {
				setResultData(path);
			} else {
				startCompress(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			doToast("图片保存失败");
		}
	}

	public void startCompress(final String path) {
		showLoadingDialog("正在压缩图片...", false);
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The path returned from compression replaces the saved one in the result, and the
				// loading dialog is closed back on the UI thread.
				String resPath = Tools.compressByFilePath(path);
				setResultData(resPath);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						closeLoadingDialog();
					}
				});
			}
		}.start();
	}

	/**
	 * Both OK paths end here: RESULT_OK with the "path" extra, then finish.
	 */
	private void setResultData(String path) {
		Intent intent = new Intent();
		intent.putExtra("path", path);
		setResult(RESULT_OK, intent);
		finish();
	}

}
