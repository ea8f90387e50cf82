/*
 * Carries a tab type and its options list, Parcelable so it can pass in a Bundle; both Parcel
 * methods handle type first and options second.
 */
package com.lorrarel.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A top tab of the discovery page and its sub tabs (options).
 */
public class DynamicOneTitleBean implements Parcelable {

    private String type;
    private List<DynamicTwoTitleBean> options;

    public DynamicOneTitleBean() {
    }

    // Reads the fields in the order writeToParcel writes them.
    protected DynamicOneTitleBean(Parcel in) {
        type = in.readString();
        // readValue returns an untyped value, so the cast is unchecked. The class loader is needed
        // to rebuild each DynamicTwoTitleBean written by writeValue, and a null options reads back
        // as null.
        options = (List<DynamicTwoTitleBean>) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<DynamicOneTitleBean> CREATOR = new Creator<DynamicOneTitleBean>() {
        @Override
        public DynamicOneTitleBean createFromParcel(Parcel in) {
            return new DynamicOneTitleBean(in);
        }

        @Override
        public DynamicOneTitleBean[] newArray(int size) {
            return new DynamicOneTitleBean[size];
        }
    };

    public String getType() {
        return type;
    }

    public List<DynamicTwoTitleBean> getOptions() {
        return options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeValue(options);
    }
}
