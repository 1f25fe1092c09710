/*
 * Callback pair telling a listener that a dialog was confirmed or cancelled.
 */
package com.brirobex.helper.iface;

public interface DialogOkCallback {

    void okClicked();

    void cancelClicked();
}
