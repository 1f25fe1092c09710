/*
 * Stands for PhotoWallActivity of the local image browser library (com.broserimage), which no
 * registry serves: a small working replacement. Lists the image files on external storage, newest
 * first, in a grid. A tap picks one image: the result is RESULT_OK with its path as the only item
 * of the String ArrayList extra "paths".
 */
package com.broserimage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.broserimage.utils.SDCardImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoWallActivity extends Activity {

	private static final int COLUMNS = 3;
	private static final int MAX_DEPTH = 6;

	private final List<String> images = new ArrayList<String>();
	private int cellSize;
	private SDCardImageLoader loader;
	private TextView titleView;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int screenW = getResources().getDisplayMetrics().widthPixels;
		int screenH = getResources().getDisplayMetrics().heightPixels;
		cellSize = screenW / COLUMNS;
		loader = new SDCardImageLoader(screenW, screenH);
		float density = getResources().getDisplayMetrics().density;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		titleView = new TextView(this);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundColor(Color.DKGRAY);
		titleView.setText("Loading images…");
		root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

		GridView grid = new GridView(this);
		grid.setNumColumns(COLUMNS);
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<String> chosen = new ArrayList<String>();
				chosen.add(images.get(position));
				Intent data = new Intent();
				data.putStringArrayListExtra("paths", chosen);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		new Thread() {
			@Override
			public void run() {
				final List<File> found = new ArrayList<File>();
				collect(Environment.getExternalStorageDirectory(), 0, found);
				Collections.sort(found, new Comparator<File>() {
					@Override
					public int compare(File a, File b) {
						return Long.compare(b.lastModified(), a.lastModified());
					}
				});
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						images.clear();
						for (File f : found) {
							images.add(f.getAbsolutePath());
						}
						titleView.setText(images.isEmpty() ? "No images found" : "Choose an image (" + images.size() + ")");
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	private static void collect(File dir, int depth, List<File> out) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName().toLowerCase();
			if (name.startsWith(".")) {
				continue;
			}
			if (f.isDirectory()) {
				if (depth < MAX_DEPTH) {
					collect(f, depth + 1, out);
				}
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
					|| name.endsWith(".webp") || name.endsWith(".bmp")) {
				out.add(f);
			}
		}
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view = (ImageView) convertView;
			if (view == null) {
				view = new ImageView(PhotoWallActivity.this);
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
				view.setPadding(2, 2, 2, 2);
				view.setBackgroundColor(Color.WHITE);
			}
			String path = images.get(position);
			if (!path.equals(view.getTag())) {
				view.setImageDrawable(null);
				view.setTag(path);
				loader.loadImage(COLUMNS, path, view);
			}
			return view;
		}
	}
}
