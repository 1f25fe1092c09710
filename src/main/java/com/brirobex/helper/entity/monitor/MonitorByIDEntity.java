/*
 * Wraps a lookup response on top of BaseEntity, adding only a nested DataBean with one String.
 * data is null until set, so callers must check it before reading the hash.
 */
package com.brirobex.helper.entity.monitor;

import com.brirobex.helper.entity.base.BaseEntity;

/**
 * 按活动id查询: data holds the activity's hash.
 */
public class MonitorByIDEntity extends BaseEntity {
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
