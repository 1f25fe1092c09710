/*
 * Carries a prize timing response: a BaseEntity subclass whose single data field holds a DataBean
 * with a sign status, a join end time kept as text and a current time kept as an int.
 */
package com.brirobex.helper.entity.prize;

import com.brirobex.helper.entity.base.BaseEntity;

public class PrizeTime extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Because join_endtime is a String and cur_time an int, comparing the two needs a conversion
     * that this class does not do.
     */
    public static class DataBean {
        private int sign_status;
        private String join_endtime;
        private int cur_time;

        public int getSign_status() {
            return sign_status;
        }

        public void setSign_status(int sign_status) {
            this.sign_status = sign_status;
        }

        public String getJoin_endtime() {
            return join_endtime;
        }

        public void setJoin_endtime(String join_endtime) {
            this.join_endtime = join_endtime;
        }

        public int getCur_time() {
            return cur_time;
        }

        public void setCur_time(int cur_time) {
            this.cur_time = cur_time;
        }
    }
}
