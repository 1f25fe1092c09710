/*
 * Combines the result fields inherited from BaseEntity with a CidDataEntity payload held in data.
 */
package com.brirobex.helper.entity.cid;

import com.brirobex.helper.entity.base.BaseEntity;

public class CidEntity  extends BaseEntity{
	private CidDataEntity data;

	public CidDataEntity getData() {
		return data;
	}

	public void setData(CidDataEntity data) {
		this.data = data;
	}
}
