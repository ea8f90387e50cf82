/*
 * Holds one privilege icon with its nested VipPrivilegeInfo detail. It writes to a Parcel in the
 * order icon, info, name, and the Parcel constructor reads the fields back in that same order.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable

data class VipPrivilegeIcon(
    val icon : String?,
    val info : VipPrivilegeInfo?,
    val name : String?
):Parcelable{
    /**
     * readParcelable needs the VipPrivilegeInfo class loader to find its CREATOR, and a null info
     * written by writeParcelable reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(VipPrivilegeInfo::class.java.classLoader),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeParcelable(info, flags)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VipPrivilegeIcon> {
        override fun createFromParcel(parcel: Parcel): VipPrivilegeIcon {
            return VipPrivilegeIcon(parcel)
        }

        override fun newArray(size: Int): Array<VipPrivilegeIcon?> {
            return arrayOfNulls(size)
        }
    }
}
