/*
 * Carries a store item's tips, name, banner URL and price list, and passes them through an Android
 * Parcel field by field.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable

data class StoreProps(
    val tips: String?,
    val name: String?,
    val banner_url: String?,
    val priceInfo: MutableList<BuyTimeList>?
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them, so reordering either side shifts
     * every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(BuyTimeList)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tips)
        parcel.writeString(name)
        parcel.writeString(banner_url)
        // A null priceInfo is written as an empty marker, which createTypedArrayList reads back as
        // null.
        parcel.writeTypedList(priceInfo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StoreProps> {
        override fun createFromParcel(parcel: Parcel): StoreProps {
            return StoreProps(parcel)
        }

        override fun newArray(size: Int): Array<StoreProps?> {
            return arrayOfNulls(size)
        }
    }

}
