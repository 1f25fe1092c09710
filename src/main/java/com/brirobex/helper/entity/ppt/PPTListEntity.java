/*
 * Carries a list of PPTItemEntity records alongside the fields inherited from BaseEntity; the list
 * is returned and stored as given.
 */
package com.brirobex.helper.entity.ppt;

import com.brirobex.helper.entity.base.BaseEntity;

import java.util.List;

public class PPTListEntity extends BaseEntity{

    private List<PPTItemEntity> data;

    public List<PPTItemEntity> getData() {
        return data;
    }

    public void setData(List<PPTItemEntity> data) {
        this.data = data;
    }

}
