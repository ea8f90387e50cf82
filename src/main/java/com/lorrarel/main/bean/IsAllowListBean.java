package com.lorrarel.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A friend on the allow or deny list of the voice call settings. Parcelable, because the friends
 * list receives the lists through getParcelableArrayList.
 */
public class IsAllowListBean implements Serializable, Parcelable {

    private String uid;
    private String nickname;

    public IsAllowListBean() {
    }

    protected IsAllowListBean(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
    }

    public static final Creator<IsAllowListBean> CREATOR = new Creator<IsAllowListBean>() {
        @Override
        public IsAllowListBean createFromParcel(Parcel in) {
            return new IsAllowListBean(in);
        }

        @Override
        public IsAllowListBean[] newArray(int size) {
            return new IsAllowListBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }
}
