/*
 * Combines the result fields inherited from BaseEntity with a CommentStatusDataEntity payload,
 * which stays null until setData is called.
 */
package com.brirobex.helper.entity.comment;

import com.brirobex.helper.entity.base.BaseEntity;

public class CommentStatusEntity extends BaseEntity {
	private CommentStatusDataEntity data;

	public CommentStatusDataEntity getData() {
		return data;
	}

	public void setData(CommentStatusDataEntity data) {
		this.data = data;
	}
}
