/*
 * Lets the user choose frame rate, resolution and bitrate for pushing a stream to an RTMP address,
 * then passes these to PushStreamToOtherController. setUpViews binds the widgets and loads the
 * saved URL. setUpData needs those widgets and wires up the resolution group and the bitrate seek
 * bar. Choosing a resolution resets the bitrate range, and the chosen bitrate is the range minimum
 * in currentBitrate plus the seek bar's progress. toPushStream checks the URL, saves it and starts
 * the controller with these values as extras.
 */
package com.brirobex.helper.ui.push_stream;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.view.EditLayout;

public class PushStreamToOtherConfig extends BaseFragmentActivity {
	private final static String TAG = PushStreamToOtherConfig.class.getSimpleName();

	/**
	 * Frame rate stays between 1 and 30 through the up and down handlers, and it starts at the
	 * maximum.
	 */
	private int FRAME_RATE_MIN = 1;
	private int FRAME_RATE_MAX = 30;
	private int FRAME_RATE_CURRENT = 30;

	// 分辨率 1080/720/480
	private int P_1080 = 1080;
	private int P_720 = 720;
	private int P_480 = 480;
	/**
	 * Holds the selected resolution. It starts at 480, but setUpData switches it to 720 by
	 * checking that button.
	 */
	private int P_CURRENT = P_480;

	// 码率
	private int P_1080_MIN_BITRATE = 1000;
	private int P_1080_MAX_BITRATE = 5000;

	private int P_720_MIN_BITRATE = 800;
	private int P_720_MAX_BITRATE = 3000;

	private int P_480_MIN_BITRATE = 500;
	private int P_480_MAX_BITRATE = 1500;

	/**
	 * Lower end of the active range. The seek bar's progress is an offset added to it, so the
	 * bar's max is the width of the range.
	 */
	private int currentBitrate = P_480_MIN_BITRATE;// 当前码率

	private TextView tvFrameRate;
	private RadioGroup pGroup;
	private RadioButton p1080;
	private RadioButton p720;
	private RadioButton p480;
	private TextView tvBitrateMin;
	private TextView tvBitrateMax;
	private SeekBar bitrateSeekBar;
	private TextView tvBitrateValue;
	private EditLayout urlEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_stream_to_other_config);
	}

	@Override
	public void setUpViews() {
		initTitle(getString(R.string.push_stream_config), true);
		setTitleBackgroundTranslate();
		tvFrameRate = (TextView) findViewById(R.id.tv_frame_rate);

		pGroup = (RadioGroup) findViewById(R.id.p_group);
		p1080 = (RadioButton) findViewById(R.id.p_1080);
		p720 = (RadioButton) findViewById(R.id.p_720);
		p480 = (RadioButton) findViewById(R.id.p_480);

		tvBitrateMin = (TextView) findViewById(R.id.tv_bitrate_min);
		tvBitrateMax = (TextView) findViewById(R.id.tv_bitrate_max);
		bitrateSeekBar = (SeekBar) findViewById(R.id.bitrate_seek_bar);
		tvBitrateValue = (TextView) findViewById(R.id.tv_bitrate_value);
		urlEdit = (EditLayout) findViewById(R.id.edit_url);

		String url = ShareConfigs.getRtmpUrl(this);
		urlEdit.setText(url);
		// Places the cursor after the loaded URL so typing continues from its end.
		urlEdit.getEditText().setSelection(url.length());
	}

	@Override
	public void setUpData() {
		tvFrameRate.setText(String.valueOf(FRAME_RATE_CURRENT));

		pGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.p_1080) {
					P_CURRENT = P_1080;
				} else if (checkedId == R.id.p_720) {
					P_CURRENT = P_720;
				} else if (checkedId == R.id.p_480) {
					P_CURRENT = P_480;
				}

				// Every resolution change rebuilds the range and resets the offset.
				showBitrateValueRange();
			}
		});

		bitrateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// For example, at 720p a progress of 200 shows 1000kbps.
				tvBitrateValue.setText((currentBitrate + progress) + "kbps");
			}
		});

		// Shows the 480 range first. The check on the next line then fires the listener registered
		// above and moves to 720p, with the slider at 800kbps.
		showBitrateValueRange();
		p720.setChecked(true);
	}

	@Override
	protected void onResume() {
		urlEdit.getEditText().requestFocus();
		super.onResume();
	}

	public void frameRateDown(View view) {
		FRAME_RATE_CURRENT--;
		// Dropping below 1 snaps back to the minimum, so the rate never reaches 0.
		if (FRAME_RATE_CURRENT <= 0) {
			FRAME_RATE_CURRENT = FRAME_RATE_MIN;
		}
		tvFrameRate.setText(String.valueOf(FRAME_RATE_CURRENT));
	}

	public void frameRateUp(View view) {
		FRAME_RATE_CURRENT++;
		// Stops at 30, however often the button is pressed.
		if (FRAME_RATE_CURRENT > FRAME_RATE_MAX) {
			FRAME_RATE_CURRENT = FRAME_RATE_MAX;
		}
		tvFrameRate.setText(String.valueOf(FRAME_RATE_CURRENT));
	}

	private void showBitrateValueRange() {
		if (P_CURRENT == P_1080) {
			tvBitrateMin.setText(String.valueOf(P_1080_MIN_BITRATE) + "kbps");
			tvBitrateMax.setText(String.valueOf(P_1080_MAX_BITRATE) + "kbps");

			// For example, 1080p gives a slider from 0 to 4000, which maps to 1000 to 5000kbps.
			bitrateSeekBar.setMax(P_1080_MAX_BITRATE - P_1080_MIN_BITRATE);
			currentBitrate = P_1080_MIN_BITRATE;
			bitrateSeekBar.setProgress(0);
		} else if (P_CURRENT == P_720) {
			tvBitrateMin.setText(String.valueOf(P_720_MIN_BITRATE) + "kbps");
			tvBitrateMax.setText(String.valueOf(P_720_MAX_BITRATE) + "kbps");

			bitrateSeekBar.setMax(P_720_MAX_BITRATE - P_720_MIN_BITRATE);
			currentBitrate = P_720_MIN_BITRATE;
			bitrateSeekBar.setProgress(0);
		} else if (P_CURRENT == P_480) {
			tvBitrateMin.setText(String.valueOf(P_480_MIN_BITRATE) + "kbps");
			tvBitrateMax.setText(String.valueOf(P_480_MAX_BITRATE) + "kbps");

			bitrateSeekBar.setMax(P_480_MAX_BITRATE - P_480_MIN_BITRATE);
			currentBitrate = P_480_MIN_BITRATE;
			// The slider starts at offset 100 here, so 480p opens at 600kbps rather than its 500
			// minimum.
			bitrateSeekBar.setProgress(100);
		}

		// Sets the label here as well, so it matches the new range whether or not the progress
		// listener runs.
		tvBitrateValue.setText((currentBitrate + bitrateSeekBar.getProgress()) + "kbps");
	}

	public void toPushStream(View view) {
		String url = urlEdit.getText();
		if (Tools.isEmpty(url)) {
			// An empty URL only shows the hint and starts nothing.
			doToast(R.string.push_stream_toast);
		} else {
			// Only the scheme is read without case: the stream's path and key keep theirs.
			if (!url.toLowerCase().startsWith("rtmp://") || Tools.isContainChinese(url)) {
				doToast(R.string.push_stream_toast);
				return;
			}

			// Saved only after the checks pass, so setUpViews reloads the last accepted address
			// next time.
			ShareConfigs.saveRtmpUrl(this, url);

			Intent intent = new Intent(this, PushStreamToOtherController.class);
			intent.putExtra("url", url);
			// Bitrate in kbps, computed the same way as the label. p_w carries 1080, 720 or 480.
			intent.putExtra("bitrate", (currentBitrate + bitrateSeekBar.getProgress()));
			intent.putExtra("p_w", P_CURRENT);
			intent.putExtra("frameRate", FRAME_RATE_CURRENT);

			startActivity(intent);
		}
	}
}
