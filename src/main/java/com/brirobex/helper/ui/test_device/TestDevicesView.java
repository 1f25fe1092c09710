/*
 * Adds a two-button overlay to a host activity's window that first checks an encoder's status over
 * HTTP and then lets the user send it an RTMP publish address. Both requests go through
 * OkHttpUtil.enqueue with a Basic Authorization header built by getAuth. Their callbacks arrive on
 * OkHttp threads and are posted through the shared handler, so button, dialog and toast updates
 * run on the handler's thread. addViewToWindow must run before any click or callback, because it
 * is what assigns both buttons. The loading dialog opened before each request is closed on both
 * its failure and response paths.
 */
package com.brirobex.helper.ui.test_device;

import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brirobex.helper.R;
import com.player.Logger;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.login.LoginDataEntity;
import com.brirobex.helper.entity.user.DevicesListEntity;
import com.brirobex.helper.http.HttpRequest;
import com.brirobex.helper.http.OkHttpUtil;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragmentActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class TestDevicesView implements View.OnClickListener {
    // 当前上下文
    private BaseFragmentActivity mContext;
    // 检测设备按钮
    private Button checkDevice;
    // 开始推流按钮
    private Button deviceName;

    /**
     * Stream key formatted into the publish address in startPush; it is set once, by the
     * constructor.
     */
    private String hash;

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs
     * this object; that thread must have one, or construction throws.
     */
    Handler handler = new Handler();

    public TestDevicesView(BaseFragmentActivity context, String hash) {
        this.mContext = context;
        this.hash = hash;
    }

    /**
     * 加载视图
     */
    public void addViewToWindow() {
        // The inflated layout is added straight onto the decor view, so it sits over the
        // activity's own content instead of inside its content layout.
        ViewGroup viewGroup = (ViewGroup) mContext.getWindow().getDecorView();
        View view = LayoutInflater.from(mContext).inflate(R.layout.test_devices, null);
        viewGroup.addView(view);
        checkDevice = (Button) view.findViewById(R.id.check_devices);
        checkDevice.setOnClickListener(this);
        deviceName = (Button) view.findViewById(R.id.device_name);
        deviceName.setOnClickListener(this);
        // Push stays disabled until a status check gets a response; requestStatusSuccesses enables
        // it and requestStatusFailure disables it again.
        deviceName.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener; any other view id falls through with no action.
        switch (v.getId()) {
            case R.id.check_devices:
                checkStatus();
                break;
            case R.id.device_name:
                // Always pushes with the hash given to the constructor.
                startPush(hash);
                break;
        }
    }

    /**
     * 检测设备状态
     */
    private void checkStatus() {
        String url = Commons.SERVER_URL + "get_status";
        //http请求
        url = OkHttpUtil.attachHttpGetParam(url, null);
        Logger.i("请求url:", url);

        mContext.showLoadingDialog("正在检查设备", false);

        String auth = "Basic " + getAuth();
        // Base64.DEFAULT 末尾带换行符，去掉最后一个字符
        if (!auth.endsWith("=")) {
            auth = auth.substring(0, auth.length() - 1);
        }
        final Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", auth)
                .build();

        OkHttpUtil.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mContext.closeLoadingDialog();
                        requestStatusFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the OkHttp thread, because string() does blocking I/O;
                // only the finished text is posted to the handler. Any HTTP status, error codes
                // included, ends up in requestStatusSuccesses.
                final String responseText = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mContext.closeLoadingDialog();
                        requestStatusSuccesses(responseText);
                    }
                });
            }
        });
    }

    /**
     * 获取授权码
     *
     * @return
     */
    public String getAuth() {
        String user = "admin";
        String password = "admin";

        // Joins user and password with a colon and Base64-encodes the bytes with DEFAULT flags,
        // which ends the output with a newline that both callers strip before building the header.
        String name = user + ":" + password;
        return new String(Base64.encode(name.getBytes(), Base64.DEFAULT));
    }

    /**
     * Rejects a null or empty header name, a null value, and any char in either that is at or
     * below 0x1f or at or above 0x7f, so control chars, tab, DEL and all non-ASCII fail. For
     * example the name "X-Id\n" throws, reporting the newline at index 4.
     */
    private void checkNameAndValue(String name, String value) {
        if (name == null) throw new IllegalArgumentException("name == null");
        if (name.isEmpty()) throw new IllegalArgumentException("name is empty");
        for (int i = 0, length = name.length(); i < length; i++) {
            char c = name.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                throw new IllegalArgumentException(String.format(
                        "Unexpected char %#04x at %d in header name: %s", (int) c, i, name));
            }
        }
        if (value == null) throw new IllegalArgumentException("value == null");
        for (int i = 0, length = value.length(); i < length; i++) {
            char c = value.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                throw new IllegalArgumentException(String.format(
                        "Unexpected char %#04x at %d in header value: %s", (int) c, i, value));
            }
        }
    }

    /**
     * 请求设备成功
     *
     * @param response 响应内容
     */
    private void requestStatusSuccesses(String response) {
        // The response text is not inspected; reaching this method only means the server answered.
        this.deviceName.setText("点击开始推流");
        this.deviceName.setEnabled(true);
    }

    /**
     * 检查设备失败
     *
     * @param res 错误信息
     */
    private void requestStatusFailure(String res) {
        this.deviceName.setText("检查设备失败");
        this.deviceName.setEnabled(false);
    }

    /**
     * 获取设备
     */
    private void getDevices() {
        mContext.showLoadingDialog("请稍等...", false);
        // The device list request is keyed by the saved login's user hash.
        LoginDataEntity loginDataEntity = ShareConfigs.getLoginData(mContext);
        new HttpRequest().getRequest(mContext, Params.getDeviceListParams(loginDataEntity.getUserhash()), Methods.METHOD_MY_DEVICE_, DevicesListEntity.class, new RequestCallback() {
            @Override
            public void onRequestFailed(String msg) {
                mContext.closeLoadingDialog();
                mContext.doToast(msg);
            }

            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                mContext.closeLoadingDialog();
                // A reply with isSucess() false closes the dialog and shows nothing.
                if (result.isSucess()) {
                    DevicesListEntity entity = (DevicesListEntity) result;
                    List<DevicesListEntity.DataBean> list = entity.getData();
                    if (list != null && list.size() > 0) {
                        // Only the first device's code is used, and it is passed on as startPush's
                        // cid.
                        String hash = list.get(0).getCode();
                        startPush(hash);
                    } else {
                        mContext.doToast("没有编码器设备ID");
                    }
                }
            }
        });
    }

    /**
     * 设置推流
     *
     * @param cid 推流ID
     */
    private void startPush(String cid) {
        String url = Commons.SERVER_URL + "set_output";
        // The hash field is formatted into the RTMP publish address; cid appears only in the
        // loading message.
        String r_url = String.format("rtmp://9957.lsspublish.aodianyun.com/test_preview/%s", hash);
        Map<String, String> map = new HashMap<>();
        map.put("rtmp_publish_uri", r_url);

        mContext.showLoadingDialog(String.format("正在设置推流地址 CID = %s", cid), false);
        //设置推流地址
        url = OkHttpUtil.attachHttpGetParam(url, map);
        Logger.i("请求url:", url);

        // Same trimming as in checkStatus: with DEFAULT flags the encoded text ends in a newline
        // rather than '=', so the check passes and that last char is dropped before the header is
        // built.
        String auth = "Basic " + getAuth();
        if (!auth.endsWith("=")) {
            auth = auth.substring(0, auth.length() - 1);
        }
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", auth)
                .build();

        OkHttpUtil.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mContext.closeLoadingDialog();
                        setPushUrlFailure();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP response, including error statuses, is reported as success. Only I/O
                // failures call setPushUrlFailure. The body is not read, so it is closed here.
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mContext.closeLoadingDialog();
                        setPushUrlSuccesses();
                    }
                });
            }
        });
    }

    /**
     * 设置推流地址成功
     */
    private void setPushUrlSuccesses() {
        mContext.doToast("设置成功");
    }

    /**
     * 设置推流地址失败
     */
    private void setPushUrlFailure() {
        mContext.doToast("设置失败");
    }

}
