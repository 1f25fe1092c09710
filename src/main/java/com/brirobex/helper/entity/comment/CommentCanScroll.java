/*
 * Carries one flag, false by default, that tells listeners whether the comment list may scroll.
 */
package com.brirobex.helper.entity.comment;

/**
 * 评论列表是否可滚动
 */
public class CommentCanScroll {
    private boolean canScroll;

    public boolean isCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
