/*
 * Models a sign-in query response as nested beans: the result fields inherited from BaseEntity, a
 * DataBean, and within that a SingInfoBean that holds the count, end time and status. Callers
 * reach the sign-in details through getData().getSing_info(), and either step can return null if
 * the payload lacks it.
 */
package com.brirobex.helper.entity.mark;

import com.brirobex.helper.entity.base.BaseEntity;

/**
 * 签到查询实体类
 **/


public class SignInfoEntity extends BaseEntity{
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Intermediate wrapper whose only content is the sing_info bean.
     */
    public static class DataBean {
        private SingInfoBean sing_info;

        public SingInfoBean getSing_info() {
            return sing_info;
        }

        public void setSing_info(SingInfoBean sing_info) {
            this.sing_info = sing_info;
        }

        /**
         * Keeps the count and end time as strings and only the status as an int.
         */
        public static class SingInfoBean {
            private String sign_count;//签到总人数
            private String sign_end_time;//签到结束时间
            private int sign_status;//签到状态 0，未开始，1，进行中，2，已结束

            /**
             * Treats an end time of exactly "0" as meaning no sign-in has been created. A null end
             * time counts as created, since "0".equals(null) is false.
             */
            public boolean hasSignCreated(){
                return !"0".equals(sign_end_time);
            }
            public String getSign_count() {
                return sign_count;
            }

            public void setSign_count(String sign_count) {
                this.sign_count = sign_count;
            }

            public String getSign_end_time() {
                return sign_end_time;
            }

            public void setSign_end_time(String sign_end_time) {
                this.sign_end_time = sign_end_time;
            }

            public int getSign_status() {
                return sign_status;
            }

            public void setSign_status(int sign_status) {
                this.sign_status = sign_status;
            }
        }
    }
}
