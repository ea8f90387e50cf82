/*
 * Pairs a tab id with an optional name and makes the pair Parcelable. The constructor reads back
 * an int, then a string, which is the order writeToParcel writes them.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable

data class TopicTab(
    val tab_id: Int,
    val tab_name: String?
) : Parcelable {
    /**
     * Reordering the fields here needs the same change in writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(tab_id)
        parcel.writeString(tab_name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TopicTab> {
        override fun createFromParcel(parcel: Parcel): TopicTab {
            return TopicTab(parcel)
        }

        override fun newArray(size: Int): Array<TopicTab?> {
            return arrayOfNulls(size)
        }
    }
}
