/*
 * A sub tab made of a type string and a display name, which Android can pass between components as
 * a Parcelable. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.lorrarel.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sub tab of a discovery tab (a ranking kind).
 */
public class DynamicTwoTitleBean implements Parcelable {

    private String type;
    private String name;

    public DynamicTwoTitleBean() {
    }

    // Reads the fields in the order writeToParcel writes them.
    protected DynamicTwoTitleBean(Parcel in) {
        type = in.readString();
        name = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays of this class when it reads them
     * back from a Parcel.
     */
    public static final Creator<DynamicTwoTitleBean> CREATOR = new Creator<DynamicTwoTitleBean>() {
        @Override
        public DynamicTwoTitleBean createFromParcel(Parcel in) {
            return new DynamicTwoTitleBean(in);
        }

        @Override
        public DynamicTwoTitleBean[] newArray(int size) {
            return new DynamicTwoTitleBean[size];
        }
    };

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // This returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Type is written before name. Changing this order without changing the constructor would
        // swap the two values when they are read back.
        dest.writeString(type);
        dest.writeString(name);
    }
}
