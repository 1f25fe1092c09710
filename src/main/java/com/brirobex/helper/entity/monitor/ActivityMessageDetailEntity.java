/*
 * Holds one activity's details and moves them between Android components through a Parcel. The
 * Parcel constructor and writeToParcel must handle the same fields in the same order with the same
 * types: eight strings, three ints, a string, a double, a string, a long, and last the nested
 * UserEntity. Adding a field means inserting a write and a read at the same position; otherwise
 * every later value is read from the wrong offset. CREATOR is the static factory Android uses to
 * rebuild instances.
 */
package com.brirobex.helper.entity.monitor;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirobex.helper.entity.user.UserEntity;

/**
 * 活动详情: one activity; Parcelable, as intents carry it under "activity", "message" and "item".
 */
public class ActivityMessageDetailEntity implements Parcelable {
    private String hash;
    private String userhash;
    private String title;
    private String poster;
    private String begintime;
    private String endtime;
    private String address;
    private String info;
    private int state;//活动状态, see ActivityType
    private int plat_type;//推流方式 0 编码器直播
    private int playerset;//0公开 1加密 2付费 3邀请码 4验证码
    private String playerpwd;
    private double pay_price;//付费价格
    private String rtmp_preview_url;//预览地址
    /**
     * Written with writeLong and read back with readLong. Reading it with a different width, such
     * as readInt, would shift every value that follows, including userInfo.
     */
    private long time;//本地: 加入监控列表的时间 (ms)
    /**
     * A nested Parcelable that may be null: writeParcelable accepts null, and readParcelable then
     * returns null.
     */
    private UserEntity userInfo;//创建者

    public ActivityMessageDetailEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: the first readString takes the
     * first written string (hash), and so on down to userInfo.
     */
    protected ActivityMessageDetailEntity(Parcel in) {
        hash = in.readString();
        userhash = in.readString();
        title = in.readString();
        poster = in.readString();
        begintime = in.readString();
        endtime = in.readString();
        address = in.readString();
        info = in.readString();
        state = in.readInt();
        plat_type = in.readInt();
        playerset = in.readInt();
        playerpwd = in.readString();
        pay_price = in.readDouble();
        rtmp_preview_url = in.readString();
        time = in.readLong();
        // Passing UserEntity's class loader lets the nested object's class be found when the
        // parcel is unmarshalled.
        userInfo = in.readParcelable(UserEntity.class.getClassLoader());
    }

    /**
     * Android requires a public static field named CREATOR on every Parcelable. Without it,
     * reading the object back from an Intent throws at runtime.
     */
    public static final Creator<ActivityMessageDetailEntity> CREATOR =
            new Creator<ActivityMessageDetailEntity>() {
        @Override
        public ActivityMessageDetailEntity createFromParcel(Parcel in) {
            return new ActivityMessageDetailEntity(in);
        }

        @Override
        public ActivityMessageDetailEntity[] newArray(int size) {
            // Used when an array of these is unmarshalled; its elements start as null.
            return new ActivityMessageDetailEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor follows; change both together.
        dest.writeString(hash);
        dest.writeString(userhash);
        dest.writeString(title);
        dest.writeString(poster);
        dest.writeString(begintime);
        dest.writeString(endtime);
        dest.writeString(address);
        dest.writeString(info);
        dest.writeInt(state);
        dest.writeInt(plat_type);
        dest.writeInt(playerset);
        dest.writeString(playerpwd);
        dest.writeDouble(pay_price);
        dest.writeString(rtmp_preview_url);
        dest.writeLong(time);
        // flags are passed through so the nested UserEntity writes itself under the same options.
        dest.writeParcelable(userInfo, flags);
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getUserhash() {
        return userhash;
    }

    public void setUserhash(String userhash) {
        this.userhash = userhash;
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

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPlat_type() {
        return plat_type;
    }

    public void setPlat_type(int plat_type) {
        this.plat_type = plat_type;
    }

    public int getPlayerset() {
        return playerset;
    }

    public void setPlayerset(int playerset) {
        this.playerset = playerset;
    }

    public String getPlayerpwd() {
        return playerpwd;
    }

    public void setPlayerpwd(String playerpwd) {
        this.playerpwd = playerpwd;
    }

    public double getPay_price() {
        return pay_price;
    }

    public void setPay_price(double pay_price) {
        this.pay_price = pay_price;
    }

    public String getRtmp_preview_url() {
        return rtmp_preview_url;
    }

    public void setRtmp_preview_url(String rtmp_preview_url) {
        this.rtmp_preview_url = rtmp_preview_url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public UserEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserEntity userInfo) {
        this.userInfo = userInfo;
    }
}
