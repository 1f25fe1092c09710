/*
 * Callback invoked by NetWorkChangedListenerMgr.changed with the new NetWork status code.
 */
package com.brirobex.helper.iface;

public interface NetWorkChangedListener {

    void netWorkChanged(int statu);

}
