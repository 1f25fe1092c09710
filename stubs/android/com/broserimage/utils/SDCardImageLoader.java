/*
 * Stands for SDCardImageLoader of the local image browser library (com.broserimage), which no
 * registry serves: a small working replacement. Decodes an image file off the main thread, scaled
 * down to what the screen needs, keeps recent ones in memory, and shows it in the ImageView if the
 * view's tag (when set) still names that file.
 */
package com.broserimage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SDCardImageLoader {

	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);

	private final int screenW, screenH;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public SDCardImageLoader(int screenW, int screenH) {
		this.screenW = screenW;
		this.screenH = screenH;
	}

	/**
	 * smallRate divides the screen size: the bitmap is decoded at the smallest power-of-two
	 * reduction that still keeps it at least (screen width / smallRate) by (screen height /
	 * smallRate).
	 */
	public void loadImage(final int smallRate, final String filePath, final ImageView imageView) {
		final String key = filePath + "#" + smallRate;
		Bitmap cached = cache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(filePath, Math.max(1, smallRate));
				if (bitmap == null) {
					return;
				}
				cache.put(key, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						Object tag = imageView.getTag();
						if (tag == null || tag.equals(filePath)) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap decode(String filePath, int smallRate) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int reqW = Math.max(1, screenW / smallRate), reqH = Math.max(1, screenH / smallRate);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= reqW && options.outHeight / (sample * 2) >= reqH) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
