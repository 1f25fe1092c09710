package com.brirobex.helper.manager;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast for the whole app: a new message replaces the one still showing.
 */
public class MyToast {

    private static Toast toast;

    /**
     * @param duration milliseconds; up to 2000 shows a short toast, more a long one
     */
    public static void showToast(Context context, String msg, int duration) {
        if (context == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg,
                duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
