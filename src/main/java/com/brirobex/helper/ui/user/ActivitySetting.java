/*
 * Settings screen that shows the image cache size and the app version, clears Glide's disk cache,
 * checks for updates and logs out. The cache size is measured, and the cache cleared, on
 * background threads. Each result is posted back with runOnUiThread before tvSize is touched. The
 * versionUpdate override replaces the version label when a newer version exists.
 */
package com.brirobex.helper.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirobex.helper.R;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.FileUtils;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.dialog.SimpleDialog;
import com.brirobex.helper.iface.DialogOkCallback;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.ui.login.ActivityLogin;

import java.io.File;

public class ActivitySetting extends BaseFragmentActivity {

    private TextView tvSize;
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void setUpViews() {
        initTitle(R.string.menu_setting, true);

        tvSize = (TextView) findViewById(R.id.tv_size);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        getFileCacheSize();
    }

    @Override
    public void setUpData() {
        tvVersion.setText("V" + Tools.getVersion(this));
        checkUpdate(false, false);
    }

    public void onClicked(View view) {
        // Ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.ll_clear:
                clearMemory();
                break;
            case R.id.ll_version:
                checkUpdate(true, true);
                break;
            case R.id.tv_about:
                startActivity(ActivityAbout.class);
                break;
            case R.id.btn_quit:
                doQuit();
                break;
        }
    }

    private void doQuit() {
        SimpleDialog.showSimpleDialog(this, "确定要退出登录吗?", new DialogOkCallback() {
            @Override
            public void okClicked() {
                // RESULT_OK tells the caller the user logged out; the stored login data is cleared
                // with null before the login screen opens and this one finishes.
                setResult(RESULT_OK);
                ShareConfigs.setLoginData(ActivitySetting.this, null);
                startActivity(ActivityLogin.class);
                finish();
            }

            @Override
            public void cancelClicked() {

            }
        });
    }

    private void getFileCacheSize() {
        // Walking the cache folder is disk work, so it runs off the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                File file = Glide.getPhotoCacheDir(ActivitySetting.this);
                final long size = FileUtils.getFolderSize(file);
                // A size of 0 leaves the label as the layout defines it rather than showing a zero
                // size.
                if (size != 0) {
                    // formatFileSize turns the byte count into a short readable size with a unit.
                    final String text = Formatter.formatFileSize(ActivitySetting.this, size);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvSize.setText(text);
                        }
                    });
                }
            }
        }.start();

    }

    private void clearMemory() {
        SimpleDialog.showSimpleDialog(this, getString(R.string.mine_clear_cache),
                new DialogOkCallback() {
                    @Override
                    public void okClicked() {
                        clear();
                    }

                    @Override
                    public void cancelClicked() {
                    }
                });
    }

    private void clear() {
        showLoadingDialog(null, true);
        new Thread() {
            @Override
            public void run() {
                // Glide requires clearDiskCache to run off the main thread, which is why the call
                // sits inside the worker thread.
                Glide.get(ActivitySetting.this).clearDiskCache();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingDialog();
                        // The label is set to a fixed zero value instead of measuring the folder
                        // again.
                        tvSize.setText("0KB");
                    }
                });
                super.run();
            }
        }.start();

    }

    public void toIntroduce(View view) {
        Intent intent = new Intent(this, ActivityWebView.class);
        intent.putExtra("isLocal", false);
        intent.putExtra("url", Commons.INTRODUCE_URL);
        intent.putExtra("title", getString(R.string.setting_intro));
        startActivity(intent);
    }

    public void toFeedback(View view) {
        startActivity(ActivityFeedback.class);
    }

    @Override
    public void versionUpdate(boolean hasNewVersion) {
        super.versionUpdate(hasNewVersion);
        // With no new version the label keeps the "V" plus version text set in setUpData.
        if (hasNewVersion) {
            tvVersion.setText("有新版本");
        }
    }
}
