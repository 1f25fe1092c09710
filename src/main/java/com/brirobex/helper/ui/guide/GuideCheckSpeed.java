/*
 * Measures download and then upload throughput over HTTP and shows a colour-coded verdict with
 * suggested next steps. download fetches a sample file and saves it at filePath, and upload then
 * posts that same file as a multipart form. During each phase a 200 ms timer turns the byte count
 * reported by the progress listener (mBytesRead) into a running KB/s figure on the gauge. A 30 s
 * timeout timer cancels the call and ends the phase early. The phases hand over through handler
 * messages: finishing the download queues message 2, which starts the upload, and finishing the
 * upload fills in the result view.
 */
package com.brirobex.helper.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.edu.zafu.coreprogress.helper.ProgressHelper;
import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.FileUtils;
import com.player.Logger;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.entity.monitor.ToFinish;
import com.brirobex.helper.entity.monitor.ToMonitor;
import com.brirobex.helper.enums.NetWork;
import com.brirobex.helper.iface.NetWorkChangedListener;
import com.brirobex.helper.manager.NetWorkChangedListenerMgr;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.melnovio.SpeedView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传文件至服务器计算网络速度
 */
public class GuideCheckSpeed extends BaseFragmentActivity implements NetWorkChangedListener{
    /**
     * Timeout in seconds, shared by the OkHttp connect, read and write limits and the timeout
     * timer, which fires after TIMEOUT*1000 = 30000 ms.
     */
    private static final String TAG = "GuideCheckSpeed";
	private final long TIMEOUT = 30;
	/**
	 * Shared by both phases: download derives a progress-reporting client from it through
	 * ProgressHelper, while upload uses it as-is and gets progress from its wrapped request body
	 * instead.
	 */
	private final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(TIMEOUT, TimeUnit.SECONDS).readTimeout(TIMEOUT, TimeUnit.SECONDS)// 设置读取超时时间
			.writeTimeout(TIMEOUT, TimeUnit.SECONDS)// 设置写的超时时间
			.build();
    private TextView checkTitle;
    private TextView errorMsg;
    private SpeedView speedView;
	private Timer autoStartTimer;
	/**
	 * The download writes here and the upload sends the file found here, so the upload depends on
	 * this path holding a file from an earlier download or timeout.
	 */
	private String filePath = Commons.SDCARD_CAMERA_PATH + "sample.txt";
	/**
	 * Pass threshold in the gauge's KB/s units: a phase counts as good only when its measured
	 * reading is above 100.
	 */
	private int bitrate = 100; //KB
	/**
	 * Written by the progress callbacks and read by the sampling timer's thread; startTimer and
	 * closeTime reset it to 0 so each phase counts from zero.
	 */
	private long mBytesRead;
	private double downloadSpeed = 0;
	private double uploadSpeed = 0;
	private Call uploadCall;
	private Call downloadCall;
	/**
	 * Set by setCheckSpeedResult and read by toSet to pick where the advice button leads.
	 */
	boolean downloadOk = false;
	boolean uploadOk = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_check_speed);
		// Paired with the removal in onDestroy, so netWorkChanged stops being called once the
		// activity is gone.
		NetWorkChangedListenerMgr.getInstance().addNetWorkChangedListener(this);
	}

    @Override
	public void setUpViews() {
		initTitle(R.string.guide_title2,true);
		speedView = (SpeedView)findViewById(R.id.speed_view);
		checkTitle = (TextView)findViewById(R.id.check_title);
		errorMsg = (TextView)findViewById(R.id.tv_error_msg);
	}

	@Override
	public void setUpData() {
		// When there is no network, the error view is shown at once and no request is made.
		if (!Tools.checkNetworkEnable(this)){
			netError();
		}else{
			download();
		}
	}

	@Override
	public void netWorkChanged(int statu) {
		// Only a disconnect is handled; reconnecting does not restart the test, and the user must
		// press reCheck.
		if(statu == NetWork.STATU_UNCONNECTED){
			netError();
		}
	}
    @Override
	protected void onDestroy() {
    	// All three timers are stopped so that no TimerTask posts work to the UI after
    	// destruction.
    	cancelAutoStartTimer();
		cancelTimeoutTimer();
		closeTime();
		NetWorkChangedListenerMgr.getInstance().removeNetWorkChangedListener(this);
    	super.onDestroy();
	}
	private void netError(){
		TextView nonetText = (TextView)findViewById(R.id.tv_error_msg);
		nonetText.setText("当前设备未连接网络,测速失败");
		findViewById(R.id.no_net_view).setVisibility(View.VISIBLE);
		findViewById(R.id.check_speed_sucesses).setVisibility(View.GONE);
		findViewById(R.id.check_title).setVisibility(View.GONE);

		// Stopping sampling and the timeout leaves the gauge at zero under the error view.
		closeTime();
		speedView.setKbps(0);
		cancelTimeoutTimer();
	}
	public void toSetNetWork(View v){
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		startActivity(intent);
	}
	public void reCheck(View v){

    	// Stops the 3-second auto-advance first, so it cannot finish the activity while the new
    	// test runs.
    	cancelAutoStartTimer();
		download();
	}
	public void toSet(View v){
		// Acts only when exactly one phase passed: a good download with a poor upload opens the
		// network-type guide, and the reverse opens system settings.
		if(downloadOk && !uploadOk){
			startActivity(GuideNetType.class);
            // Posted before this activity finishes so that subscribed guide screens can close as
            // well.
            EventBus.getDefault().post(new ToFinish());
            finish();
		}else if(!downloadOk && uploadOk){
			toSetNetWork(null);
		}
	}
	private void download(){
		// Clears the gauge and the result or error views so that a repeated run starts again from
		// the "preparing" state.
		speedView.reset();
		resetView();
		checkTitle.setText("正在准备网络...");
		UIProgressListener uiProgressResponseListener = new UIProgressListener() {
			@Override
			public void onUIProgress(long bytesRead, long contentLength, boolean done) {
				// Only stores the running total; the sampling timer turns it into a speed.
				mBytesRead = bytesRead;
				int progress = (int)(100 * bytesRead / contentLength);
			}

			@Override
			public void onUIStart(long bytesRead, long contentLength, boolean done) {
				super.onUIStart(bytesRead, contentLength, done);
				checkTitle.setText("正在测试下行速度...");
				// Type 1 makes the timeout treat this as the download phase.
				startTimeoutTimer(1);
				startTimer();
			}

			@Override
			public void onUIFinish(long bytesRead, long contentLength, boolean done) {
				super.onUIFinish(bytesRead, contentLength, done);
				downloadFinish();
			}
		};

		Request request = new Request.Builder().url(Commons.DOWNLOAD_URL + "sample.txt")
				.addHeader("Accept-Encoding", "identity").build();
		downloadCall = ProgressHelper.addProgressResponseListener(client, uiProgressResponseListener).newCall(request);
		downloadCall.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Logger.i(TAG, "error download "+ e.toString());
				if(!Tools.checkNetworkEnable(GuideCheckSpeed.this)){
					// Without a network the error view is shown at once; any other failure goes
					// through message 7 after one second, unless the timeout timer cancelled the
					// call and has already run downloadFinish.
					handler.sendEmptyMessage(5);
				}else if(!call.isCanceled()){
					handler.sendEmptyMessageDelayed(7, 1000);
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Runs on an OkHttp worker thread and copies the body to filePath in 2 KB chunks
				// for the upload phase to send.
				byte[] buf = new byte[2048];
				InputStream inputStream = response.body().byteStream();
				File file1 = new File(filePath);
				Logger.i("测速", "测速"+ filePath);
				if (!file1.exists()) {
					file1.createNewFile();
				}
				// Opening the stream truncates any copy left by an earlier run.
				FileOutputStream fileOutputStream = new FileOutputStream(file1);
				try {
					while (true) {
						int len = inputStream.read(buf);
						if (len == -1) {
							break;
						}
						fileOutputStream.write(buf, 0, len);
					}
					fileOutputStream.flush();
				} finally {
					fileOutputStream.close();
					inputStream.close();
				}
			}
		});

	}
	private void downloadFinish(){

		closeTime();
		cancelTimeoutTimer();
		// The last gauge reading becomes the result; closeTime stops sampling but leaves the gauge
		// value intact.
		downloadSpeed = speedView.getKbps();
		speedView.setKbps(0.0);

		// After 1.5 s, message 2 zeroes the gauge and starts the upload.
		handler.sendEmptyMessageDelayed(2, 1500);
	}
	private void upload(){
		File file = new File(filePath);
		checkTitle.setText("正在连接示例服务器...");
		UIProgressListener uiProgressRequestListener = new UIProgressListener() {
			@Override
			public void onUIProgress(long bytesWrite, long contentLength, boolean done) {
				Logger.i("TAG", "upload = bytesWrite:"+bytesWrite);
				Logger.i("TAG", "upload = contentLength"+contentLength);
				mBytesRead = bytesWrite;
				int progress = (int)(100 * bytesWrite / contentLength);
				Logger.i("TAG", "upload = contentLength"+contentLength);
			}
			@Override
			public void onUIStart(long bytesWrite, long contentLength, boolean done) {
				super.onUIStart(bytesWrite, contentLength, done);
				checkTitle.setText("正在测试上行速度");
				// Type 2 makes the timeout treat this as the upload phase.
				startTimeoutTimer(2);
				startTimer();
			}
			@Override
			public void onUIFinish(long bytesWrite, long contentLength, boolean done) {
				super.onUIFinish(bytesWrite, contentLength, done);
				uploadFinish();
			}
		};
		RequestBody requestBody = new MultipartBody.Builder()
			.setType(MultipartBody.FORM)
			.addFormDataPart("photo", file.getName(), RequestBody.create(null, file))
			.build();

		Request request = new Request.Builder()
			.url(Commons.DOWNLOAD_URL)
			.post(ProgressHelper.addProgressRequestListener(requestBody, uiProgressRequestListener))
			.build();
		uploadCall = client.newCall(request);
		uploadCall.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Logger.i(TAG, "error upload "+ e.toString());
				// A cancelled upload only zeroes the gauge. Any other failure still runs
				// uploadFinish through message 6, so whatever was measured becomes the result.
				// When the device is offline, message 5 also shows the error view at once.
				if(e.toString().contains("Canceled")){
					handler.sendEmptyMessageDelayed(1, 1000);
				}else{
					handler.sendEmptyMessageDelayed(6, 1000);
				}
				if(!Tools.checkNetworkEnable(GuideCheckSpeed.this)){
					handler.sendEmptyMessage(5);
				}
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The response text is only logged; it plays no part in the speed result.
				Log.e("TAG", response.body().string());
			}
		});
	}
	private void uploadFinish(){
		closeTime();
		cancelTimeoutTimer();
		if(!isFinishing()){
		}
		// The raw KB/s reading is kept, and setCheckSpeedResult converts it and renders both
		// results.
		uploadSpeed = speedView.getKbps();
		setCheckSpeedResult();
		speedView.setKbps(0.0);
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	private Timer timer;
	/**
	 * Ticks every 200 ms, starting 200 ms in, and adds 0.2 to time on each tick, so speed is total
	 * KB divided by elapsed seconds. For example, 512000 bytes after 5 ticks gives 512000/1024/1.0
	 * = 500 KB/s.
	 */
	private void startTimer(){
		mBytesRead = 0;
		timer = new Timer();
		time = 0;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				time += 0.2f;
				final double speed = (mBytesRead/1024f/time);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A tick that closeTime overtook shows nothing.
						if(timer != null){
							speedView.setKbps(speed);
						}
					}
				});
			}
		},200,200);
	}
	/**
	 * When no sampling timer is running, the call only zeroes mBytesRead.
	 */
	private void closeTime(){
		mBytesRead = 0;
		if(timer != null){
			time = 0;
			timer.cancel();
			timer = null;
		}
	}
	private double time = 0;
/**
 * "#.00" drops the leading zero for values below 1, so 0.5 formats as ".50"; that is why the
 * result code prefixes "0".
 */
private DecimalFormat df = new DecimalFormat("#.00");
	private double getMaxSpeed(){

    	return bitrate;
	}
	private double getMinSpeed(){

    	return bitrate/8.0 * 0.8;
	}
	
	private void checkSpeedFailed(String msg){
		findViewById(R.id.check_speed_sucesses).setVisibility(View.GONE);
		findViewById(R.id.no_net_view).setVisibility(View.VISIBLE);
		findViewById(R.id.check_title).setVisibility(View.GONE);
		TextView errorMsg = (TextView)findViewById(R.id.tv_error_msg);
		errorMsg.setText(msg);
	}
	private void resetView(){
		findViewById(R.id.check_speed_sucesses).setVisibility(View.GONE);
		findViewById(R.id.no_net_view).setVisibility(View.GONE);
		findViewById(R.id.check_title).setVisibility(View.VISIBLE);
	}
	private void setCheckSpeedResult(){
		// When offline, the method leaves the error view that netError already shows.
		if(!Tools.checkNetworkEnable(this)){
			return;
		}
		downloadOk = false;
		uploadOk = false;
		findViewById(R.id.no_net_view).setVisibility(View.GONE);
		findViewById(R.id.check_title).setVisibility(View.GONE);
		findViewById(R.id.check_speed_sucesses).setVisibility(View.VISIBLE);
		
		TextView tvSpeed = (TextView)findViewById(R.id.tv_speed);
		
		//下行带宽
		String downloadColor = "#FD5457";
		// The pass test runs on the raw KB/s value, before the unit conversion below.
		if(downloadSpeed > getMaxSpeed()){
			downloadColor = "#3BBE54";
			downloadOk = true;
		}
		String downloadStr = "M/s";
		// Converts KB/s to megabits: for example, 500 KB/s becomes 500*8/1024 = 3.90625, shown as
		// "3.91M/s". An exact 0 is special-cased because the pattern would print ".00".
		downloadSpeed = downloadSpeed * 8/1024f;
		String downloadSpeedStr = downloadSpeed == 0 ? "0" :df.format(downloadSpeed);
		if(downloadSpeedStr.startsWith(".")){
			downloadSpeedStr = "0"+ downloadSpeedStr;
		}
		downloadSpeedStr += downloadStr;

		//上行带宽
		String uploadColor = "#FD5457";
		if(uploadSpeed > getMaxSpeed()){
			uploadColor = "#3BBE54";
			uploadOk = true;
		}
		String uploadStr = "M/s";
		uploadSpeed = uploadSpeed * 8/1024f;
		String uploadSpeedStr = uploadSpeed == 0 ? "0" :df.format(uploadSpeed);

		if(uploadSpeedStr.startsWith(".")){
			uploadSpeedStr = "0"+ uploadSpeedStr;
		}
		uploadSpeedStr += uploadStr;

		String sourceStr = "下行带宽: ";
		sourceStr += "<font color='"+downloadColor+"'>"+downloadSpeedStr+"</font>  ";
		sourceStr += "上行带宽：";
		sourceStr += "<font color='"+uploadColor+"'>"+uploadSpeedStr+"</font>";
		tvSpeed.setText(Html.fromHtml(sourceStr) );

		TextView tvSpeedDes = (TextView)findViewById(R.id.tv_speed_des);
		TextView tvResultToMonitor = (TextView)findViewById(R.id.tv_result_to_monitor_des);
		TextView toSet = (TextView)findViewById(R.id.to_set);
		TextView des1 = (TextView)findViewById(R.id.tv_1_des);

		toSet.setVisibility(View.VISIBLE);
		tvResultToMonitor.setVisibility(View.VISIBLE);
		tvResultToMonitor.setText("建议参考以下操作");


		// The four branches cover every combination of the flags; only the both-pass case starts
		// the automatic move to monitoring, and the both-fail case hides the advice button.
		if(downloadOk && uploadOk){
			tvSpeedDes.setText("当前网络适合直播");
			tvSpeedDes.setTextColor(getResources().getColor(R.color.color_808080));
			findViewById(R.id.view_advice).setVisibility(View.GONE);

			startAutoStartTimer();
		}
		else if(downloadOk && !uploadOk){
			tvSpeedDes.setText("当前上行推流速度较差，直播推流存在风险。\n可能原因连接编码器的网络较差");
			tvSpeedDes.setTextColor(getResources().getColor(R.color.color_fd5457));
			findViewById(R.id.view_advice).setVisibility(View.VISIBLE);
			toSet.setText("设置向导");
			des1.setText("1.请检查编码器网络,或返回");
		}
		else if(!downloadOk && uploadOk){
			tvSpeedDes.setText("当前网络下行速度较差，可能原因本地网络信号不好。");
			tvSpeedDes.setTextColor(getResources().getColor(R.color.color_fd5457));
			findViewById(R.id.view_advice).setVisibility(View.VISIBLE);
			toSet.setText("设置");
			des1.setText("1.请检查当前网络设置");
		}else if(!downloadOk && !uploadOk){
			tvSpeedDes.setText("当前网络信号较差，直播存在风险。\n请检查现场网络信号情况。");
			tvSpeedDes.setTextColor(getResources().getColor(R.color.color_fd5457));
			findViewById(R.id.view_advice).setVisibility(View.VISIBLE);
			toSet.setVisibility(View.GONE);
			des1.setText("1.请检查现场网络，建议2M以上的宽带");
		}
		TextView tvReCheck = (TextView)findViewById(R.id.tv_to_recheck);
		TextView tvToMonitor = (TextView)findViewById(R.id.tv_to_monitor);
		
		String monitorStr = "2：";
		monitorStr += "<font color='#2793F1'>进入监控</font>";
		tvToMonitor.setText(Html.fromHtml(monitorStr) );
		
		String reCheckStr = "3：";
		reCheckStr += "<font color='#2793F1'>重新网络测速</font>";
		tvReCheck.setText(Html.fromHtml(reCheckStr) );


	}

	private int timerIndex = 3;
	/**
	 * The null check keeps a second result from starting another countdown. The text shows 3 at
	 * once, and the ticks at 1 s, 2 s, 3 s and 4 s show 3, 2, 1 and 0. The tick at 5 s finds
	 * timerIndex at -1 and calls toMonitor.
	 */
	private void startAutoStartTimer(){
		if(autoStartTimer == null){
			timerIndex = 3;
			final TextView des2 = (TextView)findViewById(R.id.tv_result_to_monitor_des);
			des2.setVisibility(View.VISIBLE);
			des2.setText(Html.fromHtml("<font color='#2793f1'>"+timerIndex+"s</font>后进入监控"));
			autoStartTimer = new Timer();
			autoStartTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(timerIndex == -1){
								toMonitor(null);
							}else{
								des2.setText(Html.fromHtml("<font color='#2793f1'>"+(timerIndex--)+"s</font>后进入监控"));
							}
						}
					});
				}
			},1000,1000);
		}
	}
	/**
	 * Subscribers such as GuideNetType finish on ToMonitor, so the whole guide closes along with
	 * this activity.
	 */
	public void toMonitor(View v) {
        cancelAutoStartTimer();
		EventBus.getDefault().post(new ToMonitor());
        finish();
	}
	private void cancelAutoStartTimer(){
		if(autoStartTimer != null){
			autoStartTimer.cancel();
			autoStartTimer = null;
		}
	}

	/**
	 * Created on the main thread, so every message runs there. Codes: 1 zeroes the gauge, 2 starts
	 * the upload, 3 and 4 show a failure view, 5 shows the no-network view, 6 ends the upload and
	 * 7 ends the download. The isFinishing check drops delayed messages that arrive after finish.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(isFinishing()){
				return;
			}
			if(msg.what == 1){
				speedView.setKbps(0);
			}else if(msg.what == 2){
				speedView.setKbps(0);
				upload();
			}else if(msg.what == 3){
				closeTime();
				speedView.setKbps(0);
				checkSpeedFailed("下行测速失败");
			}else if(msg.what == 4){
				closeTime();
				speedView.setKbps(0);
				checkSpeedFailed("上行测速失败");
			}else if(msg.what == 5){
				netError();
			}else if(msg.what == 6){
				uploadFinish();
			}else if(msg.what == 7){
				downloadFinish();
			}
		};
	};


	/**
	 * Fires once after 30 s. On the UI thread it cancels the current phase's call and ends that
	 * phase as if it had finished, so the gauge reading at that moment becomes the phase's result.
	 * Before ending the upload phase, it writes a file of the size shown at filePath.
	 */
	private void startTimeoutTimer(final int type){
		mTimeoutTimer = new Timer();
		mTimeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeTime();
						cancelTimeoutTimer();
						Logger.i(TAG, "测速超时了");
						if(type== 1){
							if(downloadCall != null){
								downloadCall.cancel();
								downloadCall = null;
							}
							downloadFinish();
						}else if(type == 2){
							if(uploadCall != null){
								uploadCall.cancel();
								uploadCall = null;
							}
							/* 手动创建一个6M的假文件 */
							FileUtils.createFile(filePath,6,FileUtils.FileUnit.MB);
							uploadFinish();
						}
						speedView.setKbps(0);
					}
				});
			}
		}, TIMEOUT*1000);
	}
	/**
	 * Nulling the field lets the null check skip a timer that has already been cancelled when
	 * several paths call this in turn.
	 */
	private void cancelTimeoutTimer(){
		if(mTimeoutTimer != null){
			mTimeoutTimer.cancel();
			mTimeoutTimer = null;
		}
	}
	private Timer mTimeoutTimer;
}
