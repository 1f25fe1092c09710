/*
 * Holds one snapshot of a live session's state. It covers on/off flags, device platform and
 * binding, stream and play addresses, signal level, charge mode, price, speed and several nested
 * objects. Every accessor only reads or writes its own field, with no checks or conversions, so a
 * code outside the values noted beside a field is stored as given. The nested static classes
 * PrizeDrawInfo and SignInfo are plain holders reached through getPrize_draw_info and
 * getSign_info. Numeric fields start at 0, the boolean at false and object fields at null until a
 * setter runs.
 */
package com.brirobex.helper.entity.monitor;

import com.brirobex.helper.entity.ballot.BallotResultInfoEntity;

public class MonitorStateDataEntity {

    /**
     * A fresh instance holds 0 here, which matches neither the on code 1 nor the off code 2, so an
     * unset value must not be read as off.
     */
    private int auto_barrage;//1 开 2关
    /**
     * Unlike auto_barrage, 0 means off here, so an unset instance already reads as rewards off.
     */
    private int is_reward;//0 关 1 开
    /**
     * Value 1 has no listed meaning; an unset instance reads as 0, ordinary live.
     */
    private int equipment_plat_type;//0,普通直播， 3，支持三分屏在直播，2，推流，4，支持四分屏在直播
    private String push_stream;//推流地址
    /**
     * An unset instance reads as 0, the no-network level.
     */
    private int signal_light_level;//0 ，无网络， 1 弱， 2 强

    private int qipao_sign;//气泡显示 0关闭 1开启
    /**
     * Only the value 1 is described; the default 0 is what a fresh instance holds.
     */
    private int packet_push_ing;//红包雨正在推送中 1为正在推送中
    private BallotResultInfoEntity vote_info;//投票信息

    /**
     * This flag and bchdInfo below are set independently; changing one neither fills nor clears
     * the other.
     */
    private int is_review;//0无会诊，1会诊

    private BchdInfoEntity bchdInfo;//会诊信息

    //收费模式
    private int charge_pattern;//0:"免费模式", 1:"单场付费模式 ", 2:"按月付费模式 ", 3:"年费模式 "

    private int ppt_is_display;//0关闭，1开启

    //currencyName 货币名称   currencyAmount货币金额
    private MoneyDisplay money_display_msg;
    /**
     * Separate from the single speed value and speed_message further down; none of the three is
     * derived from the others.
     */
    private ActivitySpeedRange speed_range;
    private int video_data_rate;//视频码率
    private String monitor_rtmp_play;//RTMP播放地址

    private String id;
    private String title;
    /**
     * Raw int code with no values defined in this class, distinct from the state field inside
     * PrizeDrawInfo.
     */
    private int state;
    private int playerset;
    /**
     * Stored as a double, so an amount such as 0.1 is held as a binary approximation; no rounding
     * happens here.
     */
    private double pay_price;
    private String hash;
    /**
     * Kept as text; no parsing or time-zone handling is done in this class.
     */
    private String begintime;
    private double speed;
    private String speed_message;
    private int party_live_time;
    private String equipment_title;
    private String equipment_code;
    /**
     * An int code, while equipment_join_state below is a boolean; the two are set separately.
     */
    private int equipment_bind_state;
    /**
     * The only boolean field here, so its getter is isEquipment_join_state rather than a
     * get-prefixed name.
     */
    private boolean equipment_join_state;
    /**
     * Null until setSign_info runs; see SignInfo below.
     */
    private SignInfo sign_info;
    private PrizeDrawInfo prize_draw_info;

    public int getAuto_barrage() {
        return auto_barrage;
    }

    public void setAuto_barrage(int auto_barrage) {
        this.auto_barrage = auto_barrage;
    }

    public int getIs_reward() {
        return is_reward;
    }

    public void setIs_reward(int is_reward) {
        this.is_reward = is_reward;
    }

    public int getEquipment_plat_type() {
        return equipment_plat_type;
    }

    public void setEquipment_plat_type(int equipment_plat_type) {
        this.equipment_plat_type = equipment_plat_type;
    }

    public String getPush_stream() {
        return push_stream;
    }

    public void setPush_stream(String push_stream) {
        this.push_stream = push_stream;
    }

    public int getSignal_light_level() {
        return signal_light_level;
    }

    public void setSignal_light_level(int signal_light_level) {
        this.signal_light_level = signal_light_level;
    }

    public int getQipao_sign() {
        return qipao_sign;
    }

    public void setQipao_sign(int qipao_sign) {
        this.qipao_sign = qipao_sign;
    }

    public int getPacket_push_ing() {
        return packet_push_ing;
    }

    public void setPacket_push_ing(int packet_push_ing) {
        this.packet_push_ing = packet_push_ing;
    }

    public BallotResultInfoEntity getVote_info() {
        return vote_info;
    }

    public void setVote_info(BallotResultInfoEntity vote_info) {
        this.vote_info = vote_info;
    }

    public int getIs_review() {
        return is_review;
    }

    public void setIs_review(int is_review) {
        this.is_review = is_review;
    }

    public BchdInfoEntity getBchdInfo() {
        return bchdInfo;
    }

    public void setBchdInfo(BchdInfoEntity bchdInfo) {
        this.bchdInfo = bchdInfo;
    }

    public int getCharge_pattern() {
        return charge_pattern;
    }

    public void setCharge_pattern(int charge_pattern) {
        this.charge_pattern = charge_pattern;
    }

    public int getPpt_is_display() {
        return ppt_is_display;
    }

    public void setPpt_is_display(int ppt_is_display) {
        this.ppt_is_display = ppt_is_display;
    }

    public MoneyDisplay getMoney_display_msg() {
        return money_display_msg;
    }

    public void setMoney_display_msg(MoneyDisplay money_display_msg) {
        this.money_display_msg = money_display_msg;
    }

    public ActivitySpeedRange getSpeed_range() {
        return speed_range;
    }

    public void setSpeed_range(ActivitySpeedRange speed_range) {
        this.speed_range = speed_range;
    }

    public int getVideo_data_rate() {
        return video_data_rate;
    }

    public void setVideo_data_rate(int video_data_rate) {
        this.video_data_rate = video_data_rate;
    }

    public String getMonitor_rtmp_play() {
        return monitor_rtmp_play;
    }

    public void setMonitor_rtmp_play(String monitor_rtmp_play) {
        this.monitor_rtmp_play = monitor_rtmp_play;
    }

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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPlayerset() {
        return playerset;
    }

    public void setPlayerset(int playerset) {
        this.playerset = playerset;
    }

    public double getPay_price() {
        return pay_price;
    }

    public void setPay_price(double pay_price) {
        this.pay_price = pay_price;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public String getSpeed_message() {
        return speed_message;
    }

    public void setSpeed_message(String speed_message) {
        this.speed_message = speed_message;
    }

    public int getParty_live_time() {
        return party_live_time;
    }

    public void setParty_live_time(int party_live_time) {
        this.party_live_time = party_live_time;
    }

    public String getEquipment_title() {
        return equipment_title;
    }

    public void setEquipment_title(String equipment_title) {
        this.equipment_title = equipment_title;
    }

    public String getEquipment_code() {
        return equipment_code;
    }

    public void setEquipment_code(String equipment_code) {
        this.equipment_code = equipment_code;
    }

    public int getEquipment_bind_state() {
        return equipment_bind_state;
    }

    public void setEquipment_bind_state(int equipment_bind_state) {
        this.equipment_bind_state = equipment_bind_state;
    }

    /**
     * Returns false for a fresh instance, since boolean fields default to false.
     */
    public boolean isEquipment_join_state() {
        return equipment_join_state;
    }

    public void setEquipment_join_state(boolean equipment_join_state) {
        this.equipment_join_state = equipment_join_state;
    }

    public SignInfo getSign_info() {
        return sign_info;
    }

    public void setSign_info(SignInfo sign_info) {
        this.sign_info = sign_info;
    }

    public PrizeDrawInfo getPrize_draw_info() {
        return prize_draw_info;
    }

    public void setPrize_draw_info(PrizeDrawInfo prize_draw_info) {
        this.prize_draw_info = prize_draw_info;
    }

    /**
     * Prize-draw sub-state: a join deadline kept as text, an int join type and an int state, none
     * of them interpreted or checked here.
     */
    public static class PrizeDrawInfo {

        private String join_endtime;
        private int join_type;
        /**
         * Independent of the outer class's state field even though both share the name.
         */
        private int state;

        public String getJoin_endtime() {
            return join_endtime;
        }

        public void setJoin_endtime(String join_endtime) {
            this.join_endtime = join_endtime;
        }

        public int getJoin_type() {
            return join_type;
        }

        public void setJoin_type(int join_type) {
            this.join_type = join_type;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    /**
     * Sign-in sub-state holding an end time as text and an int status code.
     */
    public static class SignInfo {

        /**
         * Text, not parsed, so comparing two end times needs parsing first.
         */
        private String sign_end_time;
        private int sign_status;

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
