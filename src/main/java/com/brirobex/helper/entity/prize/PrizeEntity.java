/*
 * Models a prize draw response as nested holders. PrizeEntity adds data to BaseEntity, DataBean
 * pairs the draw with its prizes, and PrizeNameDataBean wraps the list of DatalistBean prizes.
 * Readers take getData().getPrizeDrawInfo() for the draw and
 * getData().getPrize_name_data().getDatalist() for the prizes; each level is null until set, so
 * every step needs a check. PrizeDrawInfoBean reuses the draw fields of
 * MonitorStateDataEntity.PrizeDrawInfo and adds only id and title. DatalistBean is the only
 * Serializable type here, so single prizes and lists of them can go through Java serialization
 * without the outer holders.
 */
package com.brirobex.helper.entity.prize;

import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.MonitorStateDataEntity;
import java.io.Serializable;
import java.util.List;

/**
 * 抽奖信息: the draw and its prizes.
 */
public class PrizeEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set. It holds the draw-level fields, while prize_name_data holds the
         * per-prize list.
         */
        private PrizeDrawInfoBean prizeDrawInfo;
        private PrizeNameDataBean prize_name_data;

        public PrizeDrawInfoBean getPrizeDrawInfo() {
            return prizeDrawInfo;
        }

        public void setPrizeDrawInfo(PrizeDrawInfoBean prizeDrawInfo) {
            this.prizeDrawInfo = prizeDrawInfo;
        }

        public PrizeNameDataBean getPrize_name_data() {
            return prize_name_data;
        }

        public void setPrize_name_data(PrizeNameDataBean prize_name_data) {
            this.prize_name_data = prize_name_data;
        }

        /**
         * The draw: state 1 shown to the audience; join_type 2 has an end time.
         */
        public static class PrizeDrawInfoBean extends MonitorStateDataEntity.PrizeDrawInfo {
            /**
             * id and title sit beside the fields PrizeDrawInfo declares. A field of the same name
             * in the parent would be hidden, not replaced.
             */
            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        public static class PrizeNameDataBean {
            /**
             * Null until set and possibly empty, so code listing prizes must handle both cases.
             */
            private List<DatalistBean> datalist;

            public List<DatalistBean> getDatalist() {
                return datalist;
            }

            public void setDatalist(List<DatalistBean> datalist) {
                this.datalist = datalist;
            }

            /**
             * One prize: state 0 not drawn yet; set_prize_user 1 when winners are preset.
             */
            public static class DatalistBean implements Serializable {
                /**
                 * DatalistBean declares no serialVersionUID, so the JVM derives one from the class
                 * shape. Adding or removing a field changes it and stops earlier serialized
                 * instances from being read.
                 */
                private String id;
                private String prize_draw_id;
                private String relation_id;
                private String title;
                private String prize_title;
                /**
                 * A plain int, 0 when never set; nothing here checks that it is positive.
                 */
                private int nums;
                /**
                 * Defaults to 0, so an entry built without a state reads as not yet drawn.
                 */
                private int state;
                /**
                 * Any value other than 1 counts as having no preset winners.
                 */
                private int set_prize_user;
                /**
                 * Held as a String and never parsed here, so a reader comparing times must convert
                 * it first.
                 */
                private String open_prize_time;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getPrize_draw_id() {
                    return prize_draw_id;
                }

                public void setPrize_draw_id(String prize_draw_id) {
                    this.prize_draw_id = prize_draw_id;
                }

                public String getRelation_id() {
                    return relation_id;
                }

                public void setRelation_id(String relation_id) {
                    this.relation_id = relation_id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getPrize_title() {
                    return prize_title;
                }

                public void setPrize_title(String prize_title) {
                    this.prize_title = prize_title;
                }

                public int getNums() {
                    return nums;
                }

                public void setNums(int nums) {
                    this.nums = nums;
                }

                public int getState() {
                    return state;
                }

                public void setState(int state) {
                    this.state = state;
                }

                public int getSet_prize_user() {
                    return set_prize_user;
                }

                public void setSet_prize_user(int set_prize_user) {
                    this.set_prize_user = set_prize_user;
                }

                public String getOpen_prize_time() {
                    return open_prize_time;
                }

                public void setOpen_prize_time(String open_prize_time) {
                    this.open_prize_time = open_prize_time;
                }
            }
        }
    }
}
