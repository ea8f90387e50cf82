package com.lorrarel.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A kind of dress-up goods (a tab of the dress-up store).
 */
public class DressUpTab implements Parcelable {

    private int id;
    private String name;

    public DressUpTab() {
    }

    // Reads the fields in the order writeToParcel writes them.
    protected DressUpTab(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public static final Creator<DressUpTab> CREATOR = new Creator<DressUpTab>() {
        @Override
        public DressUpTab createFromParcel(Parcel in) {
            return new DressUpTab(in);
        }

        @Override
        public DressUpTab[] newArray(int size) {
            return new DressUpTab[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }
}
