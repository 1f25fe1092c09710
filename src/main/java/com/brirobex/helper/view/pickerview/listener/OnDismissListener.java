package com.brirobex.helper.view.pickerview.listener;

/**
 * dialog dismiss 的接口
 */

public interface OnDismissListener {
    /**
     * Called when the dialog is dismissed; tag is an untyped Object, so callers must cast it.
     */
    void onDismiss(Object tag);
}
