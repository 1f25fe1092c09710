/*
 * Callback that hands a loaded Drawable back to its caller.
 */
package com.brirobex.helper.iface;

import android.graphics.drawable.Drawable;

public interface ImageLoaderCallback {

    void loadResult(Drawable drawable);

}
