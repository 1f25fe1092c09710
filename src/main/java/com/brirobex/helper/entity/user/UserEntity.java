/*
 * Plain user record of three strings (userhash, nickname, head_photo) that can be written into an
 * Android Parcel and read back from it. A Parcel has no field names, so writeToParcel and the
 * Parcel constructor must handle the fields in the same order. CREATOR is the static entry point
 * the framework uses to rebuild instances and arrays. UserInfoEntity's UserInfoBean extends this
 * class.
 */
package com.brirobex.helper.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The owner of an activity (its userInfo); Parcelable so it travels inside ActivityMessageDetailEntity.
 */
public class UserEntity implements Parcelable {
    private String userhash;
    private String nickname;
    private String head_photo;

    public UserEntity() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them, so a new field has to go
     * at the same position in both methods.
     */
    protected UserEntity(Parcel in) {
        userhash = in.readString();
        nickname = in.readString();
        head_photo = in.readString();
    }

    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel in) {
            return new UserEntity(in);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userhash);
        dest.writeString(nickname);
        dest.writeString(head_photo);
    }

    public String getUserhash() {
        return userhash;
    }

    public void setUserhash(String userhash) {
        this.userhash = userhash;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_photo() {
        return head_photo;
    }

    public void setHead_photo(String head_photo) {
        this.head_photo = head_photo;
    }
}
