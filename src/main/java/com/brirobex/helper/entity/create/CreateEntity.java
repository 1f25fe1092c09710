/*
 * Wraps a create response on top of BaseEntity, adding only the nested DataBean. data stays null
 * until set, so callers must check it before reading getData().getHash().
 */
package com.brirobex.helper.entity.create;

import com.brirobex.helper.entity.base.BaseEntity;

/**
 * 创建活动: data holds the new activity's hash.
 */
public class CreateEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String hash;

        public String getHash() {
            return hash;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }
    }
}
