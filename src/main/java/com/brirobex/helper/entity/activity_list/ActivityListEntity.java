/*
 * Models one page of the user's activities as nested plain beans: the outer entity extends
 * BaseEntity and holds a DataBean, which holds paging numbers and a list of PartyListBean rows.
 * Every accessor only reads or stores a field, with no checks or copies.
 */
package com.brirobex.helper.entity.activity_list;

import com.brirobex.helper.entity.base.BaseEntity;
import java.util.List;

/**
 * 活动列表: one page of the user's activities; data stays null until set.
 */
public class ActivityListEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One page: current_page and pageSize drive load-more; partyList may be null.
     */
    public static class DataBean {
        /**
         * Ints read 0 until set, so an unset page reads as page 0 with size 0.
         */
        private int current_page;
        private int pageSize;
        private List<PartyListBean> partyList;

        public int getCurrent_page() {
            return current_page;
        }

        public void setCurrent_page(int current_page) {
            this.current_page = current_page;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public List<PartyListBean> getPartyList() {
            return partyList;
        }

        /**
         * The list is stored and returned as the same reference, so changes a caller makes show
         * through every later getPartyList.
         */
        public void setPartyList(List<PartyListBean> partyList) {
            this.partyList = partyList;
        }

        /**
         * One activity row; begintime is kept as the server sends it.
         */
        public static class PartyListBean {
            private String hash;
            private String title;
            private String poster;
            private String begintime;
            /**
             * A bare int with no range check; whatever value the setter gets is kept.
             */
            private int state;

            public String getHash() {
                return hash;
            }

            public void setHash(String hash) {
                this.hash = hash;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPoster() {
                return poster;
            }

            public void setPoster(String poster) {
                this.poster = poster;
            }

            public String getBegintime() {
                return begintime;
            }

            public void setBegintime(String begintime) {
                this.begintime = begintime;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }
        }
    }
}
