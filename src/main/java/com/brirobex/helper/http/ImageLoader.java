package com.brirobex.helper.http;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brirobex.helper.iface.ImageLoaderCallback;

/**
 * Loads network images through Glide.
 */
public class ImageLoader {

	public static void loadWith(Context context, ImageView imageView, String url) {
		Glide.with(context).load(url).into(imageView);
	}

	/**
	 * Bound to the fragment's lifecycle.
	 */
	public static void loadWith(Fragment fragment, ImageView imageView, String url) {
		Glide.with(fragment).load(url).into(imageView);
	}

	/**
	 * Hands the loaded image to the callback, on the main thread; nothing is called on failure.
	 */
	public static void loadWith(Context context, String url, final ImageLoaderCallback callback) {
		Glide.with(context).load(url).into(new SimpleTarget<GlideDrawable>() {
			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
				if (callback != null) {
					callback.loadResult(resource);
				}
			}
		});
	}

	/**
	 * Shows defaultResId while loading and when the load fails.
	 */
	public static void loadWithDefault(Context context, ImageView imageView, String url, int defaultResId) {
		Glide.with(context).load(url).placeholder(defaultResId).error(defaultResId).into(imageView);
	}
}
