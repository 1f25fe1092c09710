/*
 * Callback for a delete click on the comment at the given list position.
 */
package com.brirobex.helper.iface;

public interface CommentDeleteClickedListener {

    void onDeleteClickedListener(int position);

}
