/*
 * Callback for a SwitchButton state change, passing the button and its new checked state.
 */
package com.brirobex.helper.iface;

import com.brirobex.helper.view.SwitchButton;

public interface SwitchButtonChangeListener {

    void checked(SwitchButton buttonView,boolean ischecked);

}
