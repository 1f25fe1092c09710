/*
 * Callback that receives the Editable after its text has changed.
 */
package com.brirobex.helper.iface;

import android.text.Editable;

public interface TextChangeAfterCallback {

    void textChangeAfter(Editable s);

}
