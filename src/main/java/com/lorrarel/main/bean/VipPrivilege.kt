/*
 * Holds one VIP privilege entry with its icon list, name, price options and display count, and
 * moves it through Android Parcels. The nested VipPrivilegeIcon and BuyTimeList lists use their
 * own CREATORs.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable

data class VipPrivilege(
    val gid: String?,
    val icon_url: String?,
    val icon_list : List<VipPrivilegeIcon>?,
    val name : String?,
    val price_info : List<BuyTimeList>?,
    val show_num : Int?=0
): Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing either side
     * alone misaligns every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(VipPrivilegeIcon.CREATOR),
        parcel.readString(),
        parcel.createTypedArrayList(BuyTimeList.CREATOR),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(gid)
        parcel.writeString(icon_url)
        parcel.writeTypedList(icon_list)
        parcel.writeString(name)
        parcel.writeTypedList(price_info)
        // writeValue tags the type, so a null show_num comes back as null, not the default 0.
        parcel.writeValue(show_num)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VipPrivilege> {
        override fun createFromParcel(parcel: Parcel): VipPrivilege {
            return VipPrivilege(parcel)
        }

        override fun newArray(size: Int): Array<VipPrivilege?> {
            return arrayOfNulls(size)
        }
    }
}
