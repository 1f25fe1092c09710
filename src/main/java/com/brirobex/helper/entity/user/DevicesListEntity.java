/*
 * Response body for the device list: the base response fields plus data, a list of DataBean
 * entries, each pairing an encoder code with a title string.
 */
package com.brirobex.helper.entity.user;

import com.brirobex.helper.entity.base.BaseEntity;
import java.util.List;

/**
 * 我的设备: the user's encoders.
 */
public class DevicesListEntity extends BaseEntity {
    /**
     * Stays null until setData is called or a parser fills it, so callers should not take an empty
     * list for granted.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One encoder: code is its CID.
     */
    public static class DataBean {
        private String code;
        private String title;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
