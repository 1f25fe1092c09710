package com.brirobex.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirobex.helper.R;

/**
 * The app's progress box: status 1 spins while loading; status 2 (success) and 3 (failed) show
 * their mark and message, then close by themselves and call the dismiss listener given.
 */
public class LoadingDialog extends Dialog {

    public static final int STATUS_LOADING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILED = 3;
    /** How long a success or failure stays on screen. */
    private static final long RESULT_SHOW_TIME = 1500;

    private final ImageView icon;
    private final TextView message;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public LoadingDialog(Context context) {
        super(context, R.style.views_loading_dialog);
        setContentView(R.layout.dialog_loading);
        icon = (ImageView) findViewById(R.id.loading_dialog_icon);
        message = (TextView) findViewById(R.id.loading_dialog_message);
    }

    /**
     * @param status          STATUS_LOADING, STATUS_SUCCESS or STATUS_FAILED
     * @param dismissListener called when the dialog closes; replaces the one set before
     */
    public void setStatus(int status, String msg, DialogInterface.OnDismissListener dismissListener) {
        handler.removeCallbacks(autoDismiss);
        setOnDismissListener(dismissListener);
        setLoadingMessage(msg);
        if (status == STATUS_LOADING) {
            icon.setImageResource(R.drawable.loading);
            icon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotating));
        } else {
            icon.clearAnimation();
            icon.setImageResource(status == STATUS_SUCCESS ? R.drawable.load_succeed : R.drawable.load_failed);
            if (!isShowing()) {
                show();
            }
            handler.postDelayed(autoDismiss, RESULT_SHOW_TIME);
        }
    }

    /**
     * Whether Back and a touch outside close the dialog.
     */
    public void setCancelAble(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setLoadingMessage(String msg) {
        message.setText(msg);
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(autoDismiss);
        icon.clearAnimation();
        super.dismiss();
    }
}
