/*
 * Carries one media entry's image, large picture and video URLs plus a video flag, and flattens
 * them into an Android Parcel and back.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable

data class LiaoLiaoDynamic(
    val imageurl: String?,
    val picturelargeurl: String?,
    val videourl: String?,
    val isvideo: Int?
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them, so changing one order without
     * the other mixes up the values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageurl)
        parcel.writeString(picturelargeurl)
        parcel.writeString(videourl)
        // A null flag is written as 0, so the rebuilt copy holds 0, not null.
        parcel.writeInt(isvideo ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiaoLiaoDynamic> {
        override fun createFromParcel(parcel: Parcel): LiaoLiaoDynamic {
            return LiaoLiaoDynamic(parcel)
        }

        override fun newArray(size: Int): Array<LiaoLiaoDynamic?> {
            return arrayOfNulls(size)
        }
    }
}
