/*
 * Carries one boolean flag, read by isFull and written by setFull.
 */
package com.brirobex.helper.entity.comment;

/**
 * 评论填入 满了 打印
 **/


public class CommentFullEntity {
	private boolean isFull;

	public boolean isFull() {
		return isFull;
	}

	public void setFull(boolean full) {
		isFull = full;
	}
}
