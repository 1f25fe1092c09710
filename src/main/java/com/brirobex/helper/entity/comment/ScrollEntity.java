/*
 * Carries one boolean flag, read by isAdapterViewAttach and written by setAdapterViewAttach,
 * defaulting to false.
 */
package com.brirobex.helper.entity.comment;

/**
 * 评论列表  接近底部
 **/


public class ScrollEntity {
	private boolean isAdapterViewAttach;

	public boolean isAdapterViewAttach() {
		return isAdapterViewAttach;
	}

	public void setAdapterViewAttach(boolean adapterViewAttach) {
		isAdapterViewAttach = adapterViewAttach;
	}
}
