/*
 * Groups props under a title and parcels them: the list is written first through Props.CREATOR,
 * then the title, and the constructor reads them in that same order.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable

//道具全部
data class PropsList(val list:List<Props>?, val title:String?):Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(Props.CREATOR),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list round-trips as null, not as an empty list.
        parcel.writeTypedList(list)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PropsList> {
        override fun createFromParcel(parcel: Parcel): PropsList {
            return PropsList(parcel)
        }

        override fun newArray(size: Int): Array<PropsList?> {
            return arrayOfNulls(size)
        }
    }
}
