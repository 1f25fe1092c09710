/*
 * Carries one private boolean, canSay, that defaults to false until it is set.
 */
package com.brirobex.helper.entity.monitor;

/**
 * 评论是否允许
 **/


public class CommentCanSayEntity {
	private boolean canSay;

	public boolean isCanSay() {
		return canSay;
	}

	public void setCanSay(boolean canSay) {
		this.canSay = canSay;
	}
}
