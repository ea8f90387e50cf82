/*
 * Flattens a wish list row, made of a type code, three nullable gift strings, a progress range and
 * a description, into a Parcel and rebuilds it. Parcels carry no field names, so the write order
 * and the read order are the only link between the two sides.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable


data class WishListData(
    val fansWishType: Int,
    val gName: String?,
    val gid: String?,
    val gPic: String?,
    val maxProgress: Int,
    val minProgress: Int,
    val wishDesc: String?
) : Parcelable, Serializable {
    override fun describeContents(): Int = 0

    /**
     * Order is int, three strings, two ints, then a string. Any change here needs the same change
     * in createFromParcel, or later fields are read from the wrong bytes.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(fansWishType)
        out.writeString(gName)
        out.writeString(gid)
        out.writeString(gPic)
        // maxProgress is written before minProgress, which matches the constructor order used when
        // reading.
        out.writeInt(maxProgress)
        out.writeInt(minProgress)
        out.writeString(wishDesc)
    }


    companion object CREATOR : Parcelable.Creator<WishListData> {
        override fun createFromParcel(parcel: Parcel): WishListData {
            // readString can return null, which fits the nullable String parameters. Arguments are
            // read in declaration order.
            return WishListData(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<WishListData?> {
            return arrayOfNulls(size)
        }
    }
}
