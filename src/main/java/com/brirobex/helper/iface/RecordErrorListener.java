/*
 * Callback reporting a recording error as an int type code.
 */
package com.brirobex.helper.iface;

public interface RecordErrorListener {

    void recordError(int type);

}
