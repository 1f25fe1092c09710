package com.brirobex.helper.ui.capture;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.brirobex.helper.R;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.ui.main.ActivityInputByUser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫描编码器二维码. The "type" extra is the one ActivityInputByUser takes (0 and 1 bind the encoder
 * to the activity in "hash", 2 switches the encoder of the live activity, 3 adds a device). The
 * camera preview frames arrive in onPreviewFrame; the first one holding a QR code hands its text
 * to ActivityInputByUser as "cid", so a scanned CID goes through the same steps as a typed one.
 */
public class CaptureActivity extends BaseFragmentActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private int type;
    private String hash;
    private Camera camera;
    private Camera.Size previewSize;
    private SurfaceHolder surfaceHolder;
    private boolean hasSurface;
    private boolean scanned;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
    }

    @Override
    public void setUpViews() {
        initTitle(R.string.capture_title, true);
        type = getIntent().getIntExtra("type", 0);
        hash = getIntent().getStringExtra("hash");
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Type 1 comes from the home screen, which pairs no typed entry with the scan.
        if (type == 1) {
            findViewById(R.id.btn_input).setVisibility(View.GONE);
        }
    }

    @Override
    public void setUpData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    private void openCamera() {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            doToast(R.string.capture_no_camera);
            return;
        }
        previewSize = camera.getParameters().getPreviewSize();
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            doToast(R.string.capture_no_camera);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * One preview frame (NV21, the camera's default preview format) of the camera's preview size.
     * Frames without a readable QR code are skipped; the first code read ends the scan.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (scanned || data == null) {
            return;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width,
                previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
        try {
            String code = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText().trim();
            if (code.length() > 0) {
                scanned = true;
                onScanned(code);
            }
        } catch (ReaderException e) {
            // no QR code in this frame
        } finally {
            reader.reset();
        }
    }

    /**
     * ActivityInputByUser handles the CID as if typed; its result goes to this screen's caller.
     */
    private void onScanned(String code) {
        Intent intent = new Intent(this, ActivityInputByUser.class);
        intent.putExtra("type", type);
        intent.putExtra("hash", hash);
        intent.putExtra("cid", code);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    /**
     * The typed entry, as ActivityInputByUser.toScan leads back here: types 2 and 3 open it with the
     * same type; other types return RESULT_OK with an empty intent, and the caller opens it.
     */
    public void toInput(View view) {
        if (type == 2 || type == 3) {
            Intent intent = new Intent(this, ActivityInputByUser.class);
            intent.putExtra("type", type);
            startActivity(intent);
        } else {
            setResult(RESULT_OK, new Intent());
        }
        finish();
    }
}
