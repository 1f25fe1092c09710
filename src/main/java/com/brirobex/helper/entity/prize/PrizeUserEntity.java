/*
 * Wraps a paged list of draw users on top of BaseEntity: data holds three counters and one page of
 * ListBean rows. The counters are separate fields, so the size of one page says nothing about
 * them; for example, a page of 20 rows can sit beside a total of 150.
 */
package com.brirobex.helper.entity.prize;

import com.brirobex.helper.entity.base.BaseEntity;
import java.util.List;

/**
 * 中奖/参与用户列表
 */
public class PrizeUserEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * total counts all users; join_nums the participants, join_prizenums the winners.
     */
    public static class DataBean {
        /**
         * Set from the response, not counted from list, so it stays correct while only one page is
         * loaded.
         */
        private int total;
        private int join_nums;
        private int join_prizenums;
        /**
         * Null until set, and it holds only the current page of users.
         */
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getJoin_nums() {
            return join_nums;
        }

        public void setJoin_nums(int join_nums) {
            this.join_nums = join_nums;
        }

        public int getJoin_prizenums() {
            return join_prizenums;
        }

        public void setJoin_prizenums(int join_prizenums) {
            this.join_prizenums = join_prizenums;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            /**
             * Three independent Strings per user, each null when never set.
             */
            private String truename;
            private String mobile;
            private String head_photo;

            public String getTruename() {
                return truename;
            }

            public void setTruename(String truename) {
                this.truename = truename;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getHead_photo() {
                return head_photo;
            }

            public void setHead_photo(String head_photo) {
                this.head_photo = head_photo;
            }
        }
    }
}
