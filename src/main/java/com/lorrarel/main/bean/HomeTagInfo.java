/*
 * Holds the home hall's tabs as a list of DataBean, each of which may carry its own list of
 * sub-tabs in topic. DataBean is Parcelable: writeToParcel and the Parcel constructor must handle
 * the same fields in the same order. The nested topic list is written and read through the same
 * CREATOR, so a tab and its sub-tabs travel together.
 */
package com.lorrarel.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs (tags) of the home hall.
 */
public class HomeTagInfo extends BaseResultInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One hall tab; topic holds its sub-tabs. Parcelable so the sub-tab list can go into a
     * fragment's arguments.
     */
    public static class DataBean implements Parcelable {

        private int id;
        private String name;
        private int position;
        private String h5Url;
        private int rand;
        private int isDefault;
        private int isTransparent;
        private String activityTopicColor;
        private ArrayList<DataBean> topic;

        public DataBean() {
        }

        /**
         * Reads fields back in exactly the order writeToParcel writes them. Ints and strings share
         * one stream, so swapping two reads would put values into the wrong fields without any
         * error.
         */
        protected DataBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            position = in.readInt();
            h5Url = in.readString();
            rand = in.readInt();
            isDefault = in.readInt();
            isTransparent = in.readInt();
            activityTopicColor = in.readString();
            // Uses this class's own CREATOR for the sub-tabs, so nested tabs are rebuilt the same
            // way at any depth. A null topic written by writeTypedList comes back as null, not as
            // an empty list.
            topic = in.createTypedArrayList(CREATOR);
        }

        /**
         * Android uses this CREATOR to rebuild tabs from a Parcel. newArray lets a Parcel create
         * typed arrays of this class.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * name is the only DataBean field with a setter, so it is the one value callers can change
         * on a tab after it is built.
         */
        public void setName(String name) {
            this.name = name;
        }

        public int getPosition() {
            return position;
        }

        public String getH5Url() {
            return h5Url;
        }

        public int getRand() {
            return rand;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public int getIsTransparent() {
            return isTransparent;
        }

        public String getActivityTopicColor() {
            return activityTopicColor;
        }

        public ArrayList<DataBean> getTopic() {
            return topic;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        // Same order as the Parcel constructor reads them.
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeInt(position);
            dest.writeString(h5Url);
            dest.writeInt(rand);
            dest.writeInt(isDefault);
            dest.writeInt(isTransparent);
            dest.writeString(activityTopicColor);
            // Writes the sub-tabs through their own writeToParcel, so a field added to this class
            // must be written and read in both places, or nested tabs lose it.
            dest.writeTypedList(topic);
        }
    }
}
