/*
 * Response body for the update check: the base response fields plus one DataBean that holds
 * versionCode, versionName, an info text and the apk url.
 */
package com.brirobex.helper.entity.user;

import com.brirobex.helper.entity.base.BaseEntity;

/**
 * 版本更新: the newest version and its apk url.
 */
public class UpdateEntity extends BaseEntity {
    /**
     * A single object, not a list; it is null until set.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An int that can be compared numerically with an installed version code; it holds 0 when
         * never set.
         */
        private int versionCode;
        private String versionName;
        private String info;
        private String url;

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
