/*
 * Callback for a request outcome: a BaseEntity plus a message on success, or an exception string
 * on failure.
 */
package com.brirobex.helper.iface;

import com.brirobex.helper.entity.base.BaseEntity;

public interface RequestCallback {
    void onRequestSuccesses(BaseEntity entity, String message);

    void onRequestFailed(String exception);
}
