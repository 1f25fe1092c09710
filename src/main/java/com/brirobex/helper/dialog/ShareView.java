package com.brirobex.helper.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.iface.ShareItemClickCallback;
import com.brirobex.helper.manager.MyToast;

/**
 * Shares an activity's link: to WeChat, WeChat moments, QQ, QZone or Weibo through the system's
 * send intent (the app chooser when that app is not installed), or to the clipboard. show() opens
 * a bottom sheet of those targets and reports the id of the one tapped.
 */
public class ShareView {

    private static final String PKG_WECHAT = "com.tencent.mm";
    private static final String PKG_QQ = "com.tencent.mobileqq";
    private static final String PKG_QZONE = "com.qzone";
    private static final String PKG_WEIBO = "com.sina.weibo";

    private final Context context;
    private String title;
    private String url;
    private String appName;

    /**
     * @param poster the cover picture; the shared text carries the title and the link
     */
    public ShareView(Context context, String title, String poster, String url, String appName) {
        this.context = context;
        setContent(title, url, appName);
    }

    /**
     * For a sheet opened with show(); type tells which screen opens it (2: the live push screen).
     */
    public ShareView(Context context, int type) {
        this.context = context;
    }

    private void setContent(String title, String url, String appName) {
        this.title = title;
        this.url = url;
        this.appName = appName;
    }

    /**
     * Opens the sheet for this content; callback gets the tapped target's view id (R.id.share_*).
     */
    public void show(String title, String poster, String url, String appName, final ShareItemClickCallback callback) {
        setContent(title, url, appName);
        final Dialog dialog = new Dialog(context, R.style.views_share_dialog);
        dialog.setContentView(R.layout.dialog_share_view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v.getId() != R.id.share_view_cancel && callback != null) {
                    callback.onShareItemClicked(v.getId());
                }
            }
        };
        int[] ids = {R.id.share_wechat, R.id.share_wechat_moments, R.id.share_qq, R.id.share_qzone,
                R.id.share_sina, R.id.share_view_cancel};
        for (int id : ids) {
            dialog.findViewById(id).setOnClickListener(listener);
        }
        dialog.show();
    }

    public void doShareByWechat() {
        share(PKG_WECHAT);
    }

    public void doShareByWechatMoments() {
        share(PKG_WECHAT);
    }

    public void doShareByQQ() {
        share(PKG_QQ);
    }

    public void doShareByQQZone() {
        share(PKG_QZONE);
    }

    public void doShareByWeiBo() {
        share(PKG_WEIBO);
    }

    /**
     * Puts the link on the clipboard.
     */
    public void doCopy() {
        Tools.doCopy(context, url);
        MyToast.showToast(context, context.getString(R.string.create_url_copy), 2000);
    }

    private void share(String pkg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + " - " + appName + "\n" + url);
        Intent target = new Intent(intent).setPackage(pkg);
        if (target.resolveActivity(context.getPackageManager()) == null) {
            target = Intent.createChooser(intent, context.getString(R.string.views_share_title));
        }
        if (!(context instanceof android.app.Activity)) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(target);
        } catch (ActivityNotFoundException e) {
            MyToast.showToast(context, context.getString(R.string.views_share_none), 2000);
        }
    }
}
