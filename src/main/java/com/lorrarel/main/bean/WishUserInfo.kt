/*
 * Carries a numeric uid and a nickname across a Parcel. uid is written first, then nickname, and
 * the read side follows the same order.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable


data class WishUserInfo(
    val uid: Int,
    val nickname: String
) : Parcelable, Serializable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(uid)
        out.writeString(nickname)
    }

    companion object CREATOR : Parcelable.Creator<WishUserInfo> {
        override fun createFromParcel(parcel: Parcel): WishUserInfo {
            return WishUserInfo(
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<WishUserInfo?> {
            return arrayOfNulls(size)
        }
    }

}
