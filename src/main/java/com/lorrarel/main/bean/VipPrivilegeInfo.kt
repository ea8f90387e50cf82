/*
 * Holds three nullable display strings for a privilege and parcels them in the fixed order
 * background, message, name. The Parcel constructor must read them back in that same order.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable

data class VipPrivilegeInfo(
    val background : String?,
    val message : String?,
    val name : String?
):Parcelable{
    /**
     * readString returns null for a null that writeString wrote, so each nullable field survives
     * the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(background)
        parcel.writeString(message)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VipPrivilegeInfo> {
        override fun createFromParcel(parcel: Parcel): VipPrivilegeInfo {
            return VipPrivilegeInfo(parcel)
        }

        override fun newArray(size: Int): Array<VipPrivilegeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
