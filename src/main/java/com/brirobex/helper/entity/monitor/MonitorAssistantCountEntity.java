/*
 * Holds the summary counters of the assistant statistics. The three counts are ints that default
 * to 0 when unset, while the reward total is kept as a string, so it may be null and is never
 * parsed or validated here.
 */
package com.brirobex.helper.entity.monitor;

/**
 * 小助手 统计
 **/


public class MonitorAssistantCountEntity {
    private int total_live_time;//总计直播时长
    private int party_comment_nums;//活动评论数
    private int watch_nums;//观看人数
    /**
     * Kept as text, so its precision and format are whatever the response supplied.
     */
    private String profit_money;//总计获得打赏

    public int getTotal_live_time() {
        return total_live_time;
    }

    public void setTotal_live_time(int total_live_time) {
        this.total_live_time = total_live_time;
    }

    public int getParty_comment_nums() {
        return party_comment_nums;
    }

    public void setParty_comment_nums(int party_comment_nums) {
        this.party_comment_nums = party_comment_nums;
    }

    public int getWatch_nums() {
        return watch_nums;
    }

    public void setWatch_nums(int watch_nums) {
        this.watch_nums = watch_nums;
    }

    public String getProfit_money() {
        return profit_money;
    }

    public void setProfit_money(String profit_money) {
        this.profit_money = profit_money;
    }
}
