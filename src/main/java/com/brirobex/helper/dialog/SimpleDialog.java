/*
 * Builds modal confirmation dialogs from two shared layouts. Every variant creates a Dialog with
 * R.style.Dialog_Style, fills in the message and any button labels, turns off closing by back key
 * or outside touch, and shows the dialog at once. Button clicks, and in some variants the dismiss
 * listener, end in doOkCallback or doCancelCallback. These dismiss the dialog and then report
 * okClicked or cancelClicked to the caller's DialogOkCallback. showAutoCancelDialog and
 * showCanCancelDialog keep their dialog in the static autoCancelDialog field so that
 * closeSimpleDialog can dismiss it later; the other variants hold their dialog only in a local
 * final that their listeners capture.
 */
package com.brirobex.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.iface.DialogOkCallback;

/**
 * 简单对话框
 */
public class SimpleDialog {

    /**
     * Holds the dialog from the latest showAutoCancelDialog or showCanCancelDialog call. Each call
     * overwrites it, so only the most recent of those dialogs can be closed by closeSimpleDialog,
     * and only closeSimpleDialog clears it.
     */
    private static Dialog autoCancelDialog;

    /**
     * Two-button form that keeps the labels the layout gives the buttons. Cancel leads to
     * cancelClicked and OK to okClicked, each after the dialog is dismissed. No dismiss listener
     * is set, so a dismiss from anywhere else reports nothing.
     */
    public static void showSimpleDialog(Context context, String msg, final DialogOkCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.Dialog_Style);
        dialog.setContentView(R.layout.common_dialog_layout);
        dialog.setCancelable(false);
        TextView message = (TextView)dialog.findViewById(R.id.message);
        message.setText(msg);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCancelCallback(dialog, callback);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOkCallback(dialog, callback);
            }
        });
        dialog.show();
    }

    /**
     * Same as the three-argument form but relabels the buttons: btn1Text goes on OK and btn2Text
     * on Cancel. The shown dialog is returned so the caller can dismiss it, and such a dismiss
     * reports nothing because no dismiss listener is installed.
     */
    public static Dialog showSimpleDialog(Context context, String msg, String btn1Text, String btn2Text, final DialogOkCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.Dialog_Style);
        dialog.setContentView(R.layout.common_dialog_layout);
        dialog.setCancelable(false);
        TextView message = (TextView)dialog.findViewById(R.id.message);
        message.setText(msg);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        ok.setText(btn1Text);
        cancel.setText(btn2Text);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCancelCallback(dialog, callback);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOkCallback(dialog, callback);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Uses the second layout, whose message_des view shows secondDes beside the main message.
     * Labels and callbacks follow the five-argument form, but the dialog is not returned.
     */
    public static void showSimpleDialog(Context context, String msg, String secondDes, String btn1Text, String btn2Text, final DialogOkCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.Dialog_Style);
        dialog.setContentView(R.layout.common_dialog2_layout);
        dialog.setCancelable(false);
        TextView message = (TextView)dialog.findViewById(R.id.message);
        message.setText(msg);
        TextView messageDes = (TextView)dialog.findViewById(R.id.message_des);
        messageDes.setText(secondDes);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        ok.setText(btn1Text);
        cancel.setText(btn2Text);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCancelCallback(dialog, callback);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOkCallback(dialog, callback);
            }
        });
        dialog.show();
    }

    /**
     * 自定义单Ok按钮
     * @param context
     * @param msg
     * @param callback
     */
    public static Dialog showOkDialog(Context context, String msg, final DialogOkCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.Dialog_Style);
        dialog.setContentView(R.layout.common_dialog_layout);
        dialog.setCancelable(false);
        TextView message = (TextView)dialog.findViewById(R.id.message);
        message.setText(msg);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        // Hiding Cancel and v_live leaves OK as the only button, and its background is then
        // replaced by btn_left_right_bottom_selector.
        cancel.setVisibility(View.GONE);
        dialog.findViewById(R.id.v_live).setVisibility(View.GONE);
        Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        ok.setBackgroundResource(R.drawable.btn_left_right_bottom_selector);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOkCallback(dialog, callback);
            }
        });
        // Any dismiss that does not come through doOkCallback, for example the caller dismissing
        // the returned dialog, reports cancelClicked. doOkCallback removes this listener first, so
        // an OK click reports only okClicked.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                doCancelCallback(dialog, callback);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * One-button dialog stored in autoCancelDialog instead of a local, so closeSimpleDialog can
     * take it down. Closing it that way calls no callback, since the dismiss listener below is
     * empty.
     */
    public static void showAutoCancelDialog(Context context, String msg, final DialogOkCallback callback) {
        autoCancelDialog = new Dialog(context, R.style.Dialog_Style);
        autoCancelDialog.setContentView(R.layout.common_dialog_layout);
        autoCancelDialog.setCancelable(false);
        TextView message = (TextView)autoCancelDialog.findViewById(R.id.message);
        message.setText(msg);
        Button cancel = (Button) autoCancelDialog.findViewById(R.id.btn_cancel);
        cancel.setVisibility(View.GONE);
        autoCancelDialog.findViewById(R.id.v_live).setVisibility(View.GONE);
        Button ok = (Button) autoCancelDialog.findViewById(R.id.btn_ok);
        ok.setBackgroundResource(R.drawable.btn_left_right_bottom_selector);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the static field when clicked, not when built. If a later show call has
                // replaced the field, this acts on that newer dialog.
                doOkCallback(autoCancelDialog, callback);
            }
        });
        autoCancelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        autoCancelDialog.show();
    }

    /**
     * Two-button dialog also kept in autoCancelDialog: button1 labels OK and button2 labels
     * Cancel. Both handlers act on whatever dialog the field holds at click time, and closing
     * through closeSimpleDialog calls no callback.
     */
    public static void showCanCancelDialog(Context context, String msg,String button1, String button2, final DialogOkCallback callback) {
        autoCancelDialog = new Dialog(context, R.style.Dialog_Style);
        autoCancelDialog.setContentView(R.layout.common_dialog_layout);
        autoCancelDialog.setCancelable(false);
        TextView message = (TextView)autoCancelDialog.findViewById(R.id.message);
        message.setText(msg);
        Button cancel = (Button) autoCancelDialog.findViewById(R.id.btn_cancel);
        cancel.setText(button2);
        autoCancelDialog.findViewById(R.id.v_live).setVisibility(View.GONE);
        Button ok = (Button) autoCancelDialog.findViewById(R.id.btn_ok);
        ok.setText(button1);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCancelCallback(autoCancelDialog, callback);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOkCallback(autoCancelDialog, callback);
            }
        });
        autoCancelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        autoCancelDialog.show();
    }

    /**
     * Dismisses and forgets the stored dialog only while it is showing. If a button already
     * dismissed it, the field keeps pointing at the closed dialog until the next show call
     * replaces it.
     */
    public static void closeSimpleDialog() {
        if (autoCancelDialog != null && autoCancelDialog.isShowing()) {
            autoCancelDialog.dismiss();
            autoCancelDialog = null;
        }
    }

    /**
     * 自定义单Ok按钮
     * @param context
     * @param msg
     * @param ok_text
     * @param callback
     */
    public static void showOkDialog(Context context, String msg,String ok_text, final DialogOkCallback callback) {
        // Like the three-argument showOkDialog, but ok_text labels OK, the message is centred
        // horizontally and OK keeps the background the layout gives it. The dialog is not
        // returned; any dismiss other than through OK reports cancelClicked.
        final Dialog dialog = new Dialog(context, R.style.Dialog_Style);
        dialog.setContentView(R.layout.common_dialog_layout);
        dialog.setCancelable(false);
        TextView message = (TextView)dialog.findViewById(R.id.message);
        message.setText(msg);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        cancel.setVisibility(View.GONE);
        dialog.findViewById(R.id.v_live).setVisibility(View.GONE);
        Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        ok.setText(ok_text);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOkCallback(dialog, callback);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                doCancelCallback(dialog,callback);
            }
        });
        dialog.show();
    }

    /**
     * 自定义单Ok按钮
     * @param context
     * @param msg
     * @param callback
     */
    public static void showOkDialog2(Context context, String msg, final DialogOkCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.Dialog_Style);
        dialog.setContentView(R.layout.common_dialog_layout);
        dialog.setCancelable(false);
        TextView message = (TextView)dialog.findViewById(R.id.message);
        // The single-argument setTextSize takes scaled pixels (sp).
        message.setTextSize(14); //font 14
        message.setText(msg);

        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        cancel.setVisibility(View.GONE);
        dialog.findViewById(R.id.v_live).setVisibility(View.GONE);
        Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        ok.setBackgroundResource(R.drawable.btn_left_right_bottom_selector);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击不响应
            }
        });
        // Because the OK handler is empty, okClicked is reported only when the dialog is dismissed
        // by some other route. This listener then runs doOkCallback, which clears the listener
        // before dismissing again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                doOkCallback(dialog, callback);
            }
        });
        dialog.show();
    }

    /**
     * The callback runs only after the dialog is gone, and a null dialog means no callback at all.
     * Any RuntimeException thrown by dismiss or okClicked is dropped; one thrown by dismiss also
     * skips okClicked.
     */
    private static void doOkCallback(Dialog dialog, final DialogOkCallback callback) {
        try {
            if (dialog != null) {
                // OK is no cancel: a dismiss listener that reports a cancel must not hear this dismiss.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                if (callback != null) {
                    callback.okClicked();
                }
            }
        } catch (RuntimeException re) { }
    }

    /**
     * Leaves the dismiss listener in place, since in both showOkDialog forms that listener is what
     * calls this method. The callback follows the dismiss, and exceptions are dropped as in
     * doOkCallback.
     */
    private static void doCancelCallback(Dialog dialog, final DialogOkCallback callback) {
        try {
            if (dialog != null) {
                dialog.dismiss();
                if (callback != null) {
                    callback.cancelClicked();
                }
            }
        } catch (RuntimeException re) { }
    }
}
