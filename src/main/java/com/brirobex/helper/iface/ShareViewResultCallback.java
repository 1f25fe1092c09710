/*
 * Callback reporting a share view's result as an int code.
 */
package com.brirobex.helper.iface;

public interface ShareViewResultCallback {

    void shareReuslt(int result);

}
