/*
 * Holds one topic's fields and writes them to an Android Parcel so a TopicInfo can be passed
 * between components. writeToParcel and the Parcel constructor move the same nine fields in
 * declaration order, and CREATOR uses that constructor to rebuild instances.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable

data class TopicInfo(
    val id: String?,
    val title: String?,
    val introduce: String?,
    val cover_url: String?,
    val tab: Int,
    val ac_title: String?,
    val ac_url: String?,
    val is_activity: Int,
    val addtm: String?
) : Parcelable {
    /**
     * The read order must match writeToParcel exactly: four strings, an int, two strings, an int,
     * then a string. Any mismatch shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(introduce)
        parcel.writeString(cover_url)
        parcel.writeInt(tab)
        parcel.writeString(ac_title)
        parcel.writeString(ac_url)
        parcel.writeInt(is_activity)
        parcel.writeString(addtm)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TopicInfo> {
        override fun createFromParcel(parcel: Parcel): TopicInfo {
            return TopicInfo(parcel)
        }

        override fun newArray(size: Int): Array<TopicInfo?> {
            return arrayOfNulls(size)
        }
    }
}
