package com.brirobex.helper.entity.comment;

/**
 * count is 0 when the comment no longer exists.
 */
public class CommentStatusDataEntity {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
