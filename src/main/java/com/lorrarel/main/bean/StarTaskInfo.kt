/*
 * Carries a star task id, a min value and a star picture string, with hand-written Parcelable
 * support so it can be passed between Android components.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class StarTaskInfo(val star_task_id: String, val min: Int, val star_pic: String) :
    Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(star_task_id)
        out.writeInt(min)
        out.writeString(star_pic)
    }

    companion object CREATOR : Parcelable.Creator<StarTaskInfo> {
        /**
         * Reads string, int, string in writeToParcel's order; !! throws if either string comes
         * back null.
         */
        override fun createFromParcel(parcel: Parcel): StarTaskInfo {
            return StarTaskInfo(parcel.readString()!!, parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<StarTaskInfo?> {
            return arrayOfNulls(size)
        }
    }

}
