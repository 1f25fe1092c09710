/*
 * Response body for the user-info request, with the user nested as data.userInfo. UserInfoBean
 * extends UserEntity, so it inherits userhash, nickname and head_photo. It adds the plan fields:
 * charge_pattern, which is meant to hold one of the four CHARGE_TYPE constants, and the counters
 * left_changci, left_minute, package_end_time and the experience fields. The classes only hold
 * values; nothing here computes or checks them.
 */
package com.brirobex.helper.entity.user;

import com.brirobex.helper.entity.base.BaseEntity;

/**
 * 用户信息: the logged-in user and their plan.
 */
public class UserInfoEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private UserInfoBean userInfo;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * charge_pattern picks the plan; package_end_time and experience_time are in seconds.
         */
        public static class UserInfoBean extends UserEntity {
            /**
             * The values 1 to 4 for charge_pattern; an unset charge_pattern is the int default 0
             * and matches none of them.
             */
            public static final int CHARGE_TYPE_TIME = 1;//按时长
            public static final int CHARGE_TYPE_PACAGE = 2;//套餐
            public static final int CHARGE_TYPE_BAO_CHANG = 3;//包场
            public static final int CHARGE_TYPE_TEST = 4;//体验

            private int charge_pattern;
            /**
             * left_changci and left_minute are plain counts; this class neither converts nor
             * decrements them and only returns what was set.
             */
            private int left_changci;
            /**
             * A long, unlike the other counters; the class comment gives it in seconds, so compare
             * it with System.currentTimeMillis() / 1000, not with the raw millisecond value.
             */
            private long package_end_time;
            private int left_minute;
            /**
             * experience_time shares the seconds unit but is an int, so it tops out at 2147483647
             * seconds.
             */
            private int experience_time;
            private int experience_bingfashu;//体验并发数

            public int getCharge_pattern() {
                return charge_pattern;
            }

            public void setCharge_pattern(int charge_pattern) {
                this.charge_pattern = charge_pattern;
            }

            public int getLeft_changci() {
                return left_changci;
            }

            public void setLeft_changci(int left_changci) {
                this.left_changci = left_changci;
            }

            public long getPackage_end_time() {
                return package_end_time;
            }

            public void setPackage_end_time(long package_end_time) {
                this.package_end_time = package_end_time;
            }

            public int getLeft_minute() {
                return left_minute;
            }

            public void setLeft_minute(int left_minute) {
                this.left_minute = left_minute;
            }

            public int getExperience_time() {
                return experience_time;
            }

            public void setExperience_time(int experience_time) {
                this.experience_time = experience_time;
            }

            public int getExperience_bingfashu() {
                return experience_bingfashu;
            }

            public void setExperience_bingfashu(int experience_bingfashu) {
                this.experience_bingfashu = experience_bingfashu;
            }
        }
    }
}
