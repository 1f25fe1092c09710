/*
 * Measures download and then upload throughput over an OkHttp client and rates the upload speed
 * against a bitrate passed in the Intent. A button starts the download when the device is on
 * Wi-Fi. Its progress listener starts a 200 ms Timer that turns the shared byte counter into an
 * average speed on the meter. When the download finishes, a Handler message starts the upload of
 * the downloaded file, and later messages show the results. In guide mode, going back fetches
 * activity details and may open the monitor controller.
 */
package com.brirobex.helper.ui.check_speed;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.edu.zafu.coreprogress.helper.ProgressHelper;
import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Commons;
import com.player.Logger;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.dialog.SimpleDialog;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDataEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageEntity;
import com.brirobex.helper.enums.ActivityType;
import com.brirobex.helper.enums.ErrorCode;
import com.brirobex.helper.iface.DialogOkCallback;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.ui.monitor.ActivityMonitorController;
import com.brirobex.helper.view.meter.MeterView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Handler message codes are 1 (show results), 2 (start upload), 3 (download failed) and 4 (upload
 * failed). The download must run first because the upload sends the file it writes.
 */
public class ActivityCheckSpeed extends BaseFragmentActivity {
    private MeterView meterView;
    private ProgressBar progressBar;

    private TextView tvProgress;
    private TextView tvCheckDes;
    private TextView tvSpeed;
    /**
     * The timeout is in seconds, as applied with TimeUnit.SECONDS in the client builder below.
     */
    private final long TIMEOUT = 30L;

    /**
     * Connects, reads and writes time out after TIMEOUT (30) seconds, which ends a stalled download
     * or upload through onFailure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)//设置读取超时时间
            .writeTimeout(TIMEOUT, TimeUnit.SECONDS)//设置写的超时时间
            .build();
    /**
     * Read from the "bitrate" extra and used only for the thresholds bitrate/8 and 0.8 times that,
     * which the kb/s upload result is compared against.
     */
    private int bitrate;

    /**
     * The download body is written to this path, and upload() then posts the same file, so the
     * upload size equals the download size.
     */
    private String filePath = Commons.SDCARD_CAMERA_PATH + "sunyun.txt";

    private Timer timer;

    /**
     * Set by whichever progress listener is running and read by the timer thread on each tick;
     * startTimer and closeTime reset it to 0.
     */
    private long mBytesRead;
    /**
     * Elapsed seconds since startTimer, advanced by 0.2 on each tick and used as the divisor for
     * the average speed.
     */
    private double time = 0;

    /**
     * The "#.00" pattern drops the integer zero, so 0.5 formats as ".50" and 0 as ".00"; the
     * result setters patch both cases.
     */
    private DecimalFormat df = new DecimalFormat("#.00");

    /**
     * True when the Intent carries "isGuide"; it hides the title's back option and sends goBack
     * through the activity-detail request instead of finish().
     */
    private boolean isGuide;
    private String hash;
    private ActivityMessageDetailEntity item;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_speed);
    }

    @Override
    public void setUpViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress);
        meterView = (MeterView) findViewById(R.id.meterView);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        tvCheckDes = (TextView) findViewById(R.id.tv_check_des);
        tvSpeed = (TextView) findViewById(R.id.tv_speed_des);

        // getExtras() is dereferenced directly, so this screen expects to be started with extras.
        Bundle bundle = getIntent().getExtras();
        isGuide = bundle.getBoolean("isGuide", false);
        if (isGuide){
            hash = bundle.getString("hash");
            initTitle(R.string.speed_title,false);
        }else{
            initTitle(R.string.speed_title,true);
        }
        // getInt returns 0 when the extra is absent, which makes both thresholds 0, so any
        // non-zero upload rates as fast.
        bitrate = bundle.getInt("bitrate");
    }

    @Override
    public void setUpData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeTime();
    }

    /**
     * Public with a View parameter so a layout onClick can call it. Only a Wi-Fi connection starts
     * the test; otherwise a dialog offers to open the system settings.
     */
    public void doCheckSpeed(View view) {
        if (Tools.isWifiNetWorkType(ActivityCheckSpeed.this)) {
            tvSpeed.setVisibility(View.INVISIBLE);
            findViewById(R.id.ll_checking).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_start_check).setVisibility(View.GONE);
            download();

        } else {
            SimpleDialog.showSimpleDialog(ActivityCheckSpeed.this, "请连接编码器Wifi进行网络测速", "设置wifi", "取消", new DialogOkCallback() {
                @Override
                public void okClicked() {
                    connectWifi();
                }

                @Override
                public void cancelClicked() {

                }
            });
        }
    }

    /**
     * In guide mode, checks the activity on the server before leaving instead of simply closing
     * the screen.
     */
    public void goBack(View view){
        if (isGuide){
            getActivityDetail();
        }else{
            finish();
        }
    }

    private void connectWifi() {
        // Devices above API level 10 open the general settings screen; older ones open the
        // wireless settings.
        if (Build.VERSION.SDK_INT > 10) {
            startActivity(new Intent(
                    Settings.ACTION_SETTINGS));
        } else {
            startActivity(new Intent(
                    Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    /**
     * Resets the bar, percentage, meter and both result fields before each run, so a repeated test
     * starts from a clean display.
     */
    private void download() {
        // The download bar starts full and drains as bytes arrive; onUIProgress sets it to 100
        // minus the percentage.
        progressBar.setProgress(100);
        tvProgress.setText("0%");
        meterView.reset();
        setDownloadResult(0, View.INVISIBLE);
        setUploadResult(0, View.INVISIBLE);
        tvCheckDes.setText("正在连接服务器...");
        final UIProgressListener uiProgressResponseListener = new UIProgressListener() {
            @Override
            public void onUIProgress(long bytesRead, long contentLength, boolean done) {
                Logger.i("TAG","BBBBBBBBBBBBBBBBBBBBB bytesRead:" + bytesRead);
                Logger.i("TAG","BBBBBBBBBBBBBBBBBBBBB contentLength:" + contentLength);
                mBytesRead = bytesRead;
                if (contentLength != -1) {
                    //长度未知的情况下回返回-1
                    Logger.i("TAG",(100 * bytesRead) / contentLength + "% done");
                }
                Logger.i("TAG","================================");
                //ui层回调
                int progress = (int) ((100 * bytesRead) / contentLength);
                progressBar.setProgress(100 - progress);
                tvProgress.setText(progress + "%");
            }

            @Override
            public void onUIStart(long bytesRead, long contentLength, boolean done) {
                super.onUIStart(bytesRead, contentLength, done);
                tvCheckDes.setText("正在测试下载速度");
                // The speed timer starts only when bytes begin to flow, so connection setup time
                // is not counted in the average.
                startTimer();
            }

            @Override
            public void onUIFinish(long bytesRead, long contentLength, boolean done) {
                super.onUIFinish(bytesRead, contentLength, done);
                //ui层回调
                closeTime();
                setDownloadResult(meterView.getKbps(), View.VISIBLE);
                meterView.setKbps(0);
                // After a 2 s pause, message 2 starts the upload on the main thread.
                handler.sendEmptyMessageDelayed(2, 2 * 1000);
            }
        };


        //构造请求
        Request request = new Request.Builder()
                .url(Commons.DOWNLOAD_URL + "sunyun.txt")
                .addHeader("Accept-Encoding", "identity")
                .build();

        // ProgressHelper wraps the shared client so that response bytes report progress to the
        // listener above while onResponse reads the stream.
        ProgressHelper.addProgressResponseListener(client, uiProgressResponseListener).newCall(request).enqueue(new
                Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.e("TAG", "error " + e.toString());
                        // Shows the failure message and stops the timer, then message 1 after 2 s
                        // restores the start layout with the results.
                        handler.sendEmptyMessage(3);
                        handler.sendEmptyMessageDelayed(1, 2 * 1000);
                        meterView.setKbps(0);
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, Response response) throws IOException {
                        byte[] buf = new byte[2048];
                        int len = 0;
                        // The body must be fully read here for the progress listener to see bytes,
                        // and writing it out produces the file upload() sends.
                        InputStream is = response.body().byteStream();
                        File file = new File(filePath);
                        Logger.i("测速", "测速"+filePath);
                        if (!file.exists()){
                            file.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                            // 下载完成
                        } catch (IOException e) {
                            // OkHttp reports no failure thrown from here, so a dropped body is one.
                            onFailure(call, e);
                        } finally {
                            fos.close();
                            is.close();
                        }
                    }
                });
    }

    /**
     * Posts the downloaded file as a multipart form. Progress comes from wrapping the request body
     * rather than the client, so the timer measures bytes written.
     */
    private void upload() {
        File file = new File(filePath);
        progressBar.setProgress(0);
        tvCheckDes.setText("正在连接服务器...");
        final UIProgressListener uiProgressRequestListener = new UIProgressListener() {
            @Override
            public void onUIProgress(long bytesWrite, long contentLength, boolean done) {
                mBytesRead = bytesWrite;
                //ui层回调
                int progress = (int) ((100 * bytesWrite) / contentLength);
                progressBar.setProgress(progress);
                tvProgress.setText(progress + "%");
            }

            @Override
            public void onUIStart(long bytesWrite, long contentLength, boolean done) {
                super.onUIStart(bytesWrite, contentLength, done);
                tvCheckDes.setText("正在测试上传速度");
                startTimer();
            }

            @Override
            public void onUIFinish(long bytesWrite, long contentLength, boolean done) {
                super.onUIFinish(bytesWrite, contentLength, done);
                //ui层回调
                closeTime();
                tvCheckDes.setText("测速完成");
                if (!isFinishing()){
                    doToast("测速完成");
                }
                setUploadResult(meterView.getKbps(), View.VISIBLE);
                meterView.setKbps(0);
                // Message 1 after 1 s switches back to the start layout and shows the speed rating
                // set by setUploadResult.
                handler.sendEmptyMessageDelayed(1, 1 * 1000);
            }
        };

        //结合okhttp3.x
        RequestBody fileBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("photo", file.getName(), RequestBody.create(null, file))
                .build();


        Request request = new Request.Builder()
                .url(Commons.DOWNLOAD_URL)
                .post(ProgressHelper.addProgressRequestListener(fileBody, uiProgressRequestListener))
                .build();
        // The plain client is used here because progress is already reported by the wrapped
        // request body.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "error ", e);
                handler.sendEmptyMessage(4);
                handler.sendEmptyMessageDelayed(1, 1 * 1000);
                meterView.setKbps(0);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // The response body is only logged; a completed upload is reported through the
                // listener's onUIFinish, not here.
                Log.e("TAG", response.body().string());
            }
        });
    }

    /**
     * Runs on the main thread, which lets the OkHttp callbacks hand UI work and the next test
     * phase over to it by message code.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive while the activity is finishing are dropped, so no upload
            // starts and no view changes after the user leaves.
            if (!isFinishing()) {
                if (msg.what == 1) {
                    meterView.setKbps(0);
                    setResult();
                } else if (msg.what == 2) {
                    meterView.setKbps(0);
                    upload();
                } else if (msg.what == 3) {
                    doToast("下载速度测速失败");
                    closeTime();
                    meterView.setKbps(0);
                } else if (msg.what == 4) {
                    doToast("上传速度测速失败");
                    closeTime();
                    meterView.setKbps(0);
                }
            }
        }
    };

    /**
     * Each start replaces the timer and zeroes the counters. The first tick comes after 200 ms, so
     * time is never 0 when dividing.
     */
    private void startTimer() {
        mBytesRead = 0;
        timer = new Timer();
        time = 0;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Average speed in kb/s since the timer started, sampled every 200 ms
                time += 0.2f;
                // For example, 102400 bytes after two ticks (0.4 s) gives 100 / 0.4 = 250 kb/s.
                final double speed = mBytesRead / 1024f / time;
                Logger.i("TAG", "SPEED = " + speed + "    " + time);
                Logger.i("TAG", "aaaaaaaaaaaaaaaa " + mBytesRead);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A tick that closeTime overtook shows nothing.
                        if (timer != null) {
                            meterView.setKbps(speed);
                        }
                    }
                });
            }
        }, 200, 200);
    }

    /**
     * Zeroing the timer field is what the pending runOnUiThread ticks check, so a cancelled run
     * stops updating the meter.
     */
    private void closeTime() {
        mBytesRead = 0;
        if (timer != null) {
            time = 0;
            timer.cancel();
            timer = null;
        }
    }

    private void setDownloadResult(double result, int visible) {
        TextView tv = (TextView) findViewById(R.id.download_result);
        TextView kbps = (TextView) findViewById(R.id.download_kb);
        if (visible == View.VISIBLE) {
            findViewById(R.id.download_animation).setVisibility(View.INVISIBLE);
            tv.setVisibility(View.VISIBLE);
            kbps.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.download_animation).setVisibility(View.VISIBLE);
            tv.setVisibility(View.INVISIBLE);
            kbps.setVisibility(View.INVISIBLE);
        }

        // Values of 1024 kb/s or more are shown in mb/s; for example, 2048 becomes "2.00" mb/s.
        if (result >= 1024) {
            result = result / 1024;
            kbps.setText("mb/s");
        } else {
            kbps.setText("kb/s");
        }
        String strResult ;
        // Zero is special-cased because the format would otherwise print ".00".
        if (result == 0){
            strResult = "0";
        }else{
            strResult = df.format(result);
            // Adds the missing leading zero, so 0.5 shows as "0.50".
            if (strResult.startsWith(".")){
                strResult = "0"+strResult;
            }
        }
        tv.setText(strResult);
    }
    private void setUploadResult(double result, int visible) {
        TextView kbps = (TextView) findViewById(R.id.upload_kb);
        TextView tv = (TextView) findViewById(R.id.upload_result);
        if (visible == View.VISIBLE) {
            findViewById(R.id.upload_animation).setVisibility(View.INVISIBLE);
            tv.setVisibility(View.VISIBLE);
            kbps.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.upload_animation).setVisibility(View.VISIBLE);
            tv.setVisibility(View.INVISIBLE);
            kbps.setVisibility(View.INVISIBLE);
        }

        String strResult ;
        // result stays in kb/s for the speed rating below; only the displayed value is scaled
        double displayResult;
        if (result >= 1024) {
            displayResult = result / 1024;
            kbps.setText("mb/s");
        } else {
            displayResult = result;
            kbps.setText("kb/s");
        }

        if (result == 0){
            strResult = "0";
        }else{
            strResult = df.format(displayResult);
            if (strResult.startsWith(".")){
                strResult = "0"+strResult;
            }
        }
        tv.setText(strResult);
        // With a bitrate of 2000 the thresholds are 200 and 250: an upload of 180 is slow, 230 is
        // medium and 300 is fast.
        if (result <= getMinSpeed()) {
            tvSpeed.setText("您的网络速度较慢,直播有风险");
            tvSpeed.setTextColor(getResources().getColor(R.color.color_e73e3f));
        } else if (result <= getMaxSpeed()) {
            tvSpeed.setText("您的网络速度适中,直播有风险");
            tvSpeed.setTextColor(getResources().getColor(R.color.color_ffa200));
        } else {
            tvSpeed.setText("您的网络速度流畅,很适合进行直播");
            tvSpeed.setTextColor(getResources().getColor(R.color.color_26bc12));
        }
    }

    /**
     * The upper bound of the medium band, bitrate/8, in the same units as the kb/s result.
     */
    private double getMaxSpeed() {
        return bitrate / 8.0;
    }

    /**
     * 80% of the upper bound; results at or below it rate as slow.
     */
    private double getMinSpeed() {
        return (bitrate/8.0)*0.8;
    }

    /**
     * Swaps the progress area back to the start area, shows the back and retest buttons with
     * retest text, and reveals the rating text.
     */
    private void setResult() {
        findViewById(R.id.ll_checking).setVisibility(View.GONE);
        findViewById(R.id.ll_start_check).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_check).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_check_1).setVisibility(View.GONE);
        ((Button)findViewById(R.id.btn_check)).setText("重新测速");
        tvSpeed.setVisibility(View.VISIBLE);
    }


    /**
     * Asks the server for the activity identified by the hash extra and shows a blocking loading
     * dialog until a callback arrives.
     */
    public void getActivityDetail() {
        showLoadingDialog(getString(R.string.common_waiting), false);
        getRequest(Params.getCheckActivityParams(hash), Methods.METHOD_CHECK_ACTIVITY, ActivityMessageEntity.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                if (result.isSucess()) {
                    ActivityMessageEntity message = (ActivityMessageEntity) result;
                    ActivityMessageDataEntity data = message.getData();
                    if (data != null) {
                        item = data.getActivity();
                        // A finished activity only shows a notice; any other state offers to start
                        // monitoring.
                        if (item.getState() == ActivityType.TYPE_FINISH.getValue()) {
                            SimpleDialog.showOkDialog(ActivityCheckSpeed.this, getString(R.string.monitor_activity_finish), null);
                        }else{
                              _doMonitor();
                        }
                    } else {
                        // A success without data goes through the same delete dialog as the
                        // not-found error codes below.
                        showDeleteDialog(hash);
                    }
                } else {
                    // One error code shows a limit notice, two others lead to the delete dialog,
                    // and any other code shows the server's message.
                    if (result.getRetCode() == ErrorCode.ERROR_1042007.getValue()) {
                          SimpleDialog.showOkDialog(ActivityCheckSpeed.this, getString(R.string.monitor_limit), null);
                    } else if (result.getRetCode() == ErrorCode.ERROR_1040005.getValue()
                            || result.getRetCode() == ErrorCode.ERROR_1040013.getValue()) {
                        showDeleteDialog(hash);
                    } else {
                        doToast(result.getErrMsg());
                    }
                }
                // Closed after every branch above, since none of them returns early.
                closeLoadingDialog();
            }

            @Override
            public void onRequestFailed(String msg) {
                closeLoadingDialog();
                doToast(msg);
            }
        });
    }


    /**
     * Asks for confirmation and then opens the monitor controller with the fetched activity,
     * finishing this screen so back does not return here.
     */
    private void _doMonitor() {
        SimpleDialog.showSimpleDialog(ActivityCheckSpeed.this, getString(R.string.monitor_start),
                getString(R.string.button_ok), getString(R.string.cancel), new DialogOkCallback() {
                    @Override
                    public void okClicked() {
                        Intent intent = new Intent(ActivityCheckSpeed.this, ActivityMonitorController.class);
                        intent.putExtra("activity", item);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void cancelClicked() {

                    }
                });
    }

}
