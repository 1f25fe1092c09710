/*
 * Carries one boolean flag, read by isReViewOpen and written by setReViewOpen.
 */
package com.brirobex.helper.entity.comment;

/**
 * 查看评论
 **/


public class CommentReviewEntity {
	private boolean isReViewOpen;

	public boolean isReViewOpen() {
		return isReViewOpen;
	}

	public void setReViewOpen(boolean reViewOpen) {
		isReViewOpen = reViewOpen;
	}
}
