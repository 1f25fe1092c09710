/*
 * Combines the result fields inherited from BaseEntity with a CommentDataEntity payload, which
 * stays null until it is set.
 */
package com.brirobex.helper.entity.comment;

import com.brirobex.helper.entity.base.BaseEntity;

public class CommentEntity extends BaseEntity {
	private CommentDataEntity data;

	public CommentDataEntity getData() {
		return data;
	}

	public void setData(CommentDataEntity data) {
		this.data = data;
	}


}
