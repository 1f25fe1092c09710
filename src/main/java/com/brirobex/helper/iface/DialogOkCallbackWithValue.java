/*
 * Dialog callback whose confirm path carries a string value and whose cancel path carries none.
 */
package com.brirobex.helper.iface;

public interface DialogOkCallbackWithValue {
    void okClicked(String value);

    void cancelClicked();
}
