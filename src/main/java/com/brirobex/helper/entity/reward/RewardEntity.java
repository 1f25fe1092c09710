/*
 * Nests one page of tips three levels deep: data, then result, then the list of ResultDataBean
 * rows. Each row is a UserItemEntity with nickname, head_photo, money and time. Readers go through
 * getData().getResult().getData(), and each level is null until set.
 */
package com.brirobex.helper.entity.reward;

import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.base.UserItemEntity;
import java.util.List;

/**
 * 打赏列表: one page of tips with the totals.
 */
public class RewardEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public static class ResultBean {
            /**
             * The page this list belongs to, kept beside the totals.
             */
            private int current_page;
            /**
             * A String, unlike UserItemEntity's double money, so it must be parsed before any
             * arithmetic, and parsing throws NumberFormatException on text that is not a number.
             */
            private String total_reward_money;
            private int total_person_nums;
            /**
             * Null until set; it holds only the rows of current_page.
             */
            private List<ResultDataBean> data;

            public int getCurrent_page() {
                return current_page;
            }

            public void setCurrent_page(int current_page) {
                this.current_page = current_page;
            }

            public String getTotal_reward_money() {
                return total_reward_money;
            }

            public void setTotal_reward_money(String total_reward_money) {
                this.total_reward_money = total_reward_money;
            }

            public int getTotal_person_nums() {
                return total_person_nums;
            }

            public void setTotal_person_nums(int total_person_nums) {
                this.total_person_nums = total_person_nums;
            }

            public List<ResultDataBean> getData() {
                return data;
            }

            public void setData(List<ResultDataBean> data) {
                this.data = data;
            }

            /**
             * One tip.
             */
            public static class ResultDataBean extends UserItemEntity {
            }
        }
    }
}
