/*
 * Holds a list of Gift items plus two strings, and writes them to and reads them from a Parcel.
 * The list goes first with a count prefix, so the reader knows how many Gift records to take
 * before the strings.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable


import kotlinx.parcelize.parcelableCreator
data class WishInfo(
    val giftList: List<Gift>,
    val nick_name: String,
    val wish_think: String
) : Parcelable, Serializable {
    override fun describeContents(): Int = 0


    override fun writeToParcel(out: Parcel, flags: Int) {
        // The count prefix drives the read loop. For two gifts the parcel holds 2, then gift one,
        // then gift two, then nick_name and wish_think.
        out.writeInt(giftList.size)
        for (i in giftList) {
            i.writeToParcel(out, flags)
        }
        out.writeString(nick_name)
        out.writeString(wish_think)
    }


    companion object CREATOR : Parcelable.Creator<WishInfo> {
        override fun createFromParcel(parcel: Parcel): WishInfo {
            val p = parcel.readInt()
            val gift = ArrayList<Gift>(p)
            for (index in 0 until p) {
                // parcelize's parcelableCreator looks up Gift's CREATOR, and each call takes one
                // Gift record from the current parcel position.
                gift.add(parcelableCreator<Gift>().createFromParcel(parcel))
            }
            // The `!!` throws NullPointerException if a null string was written here.
            val nickName = parcel.readString()!!
            val wishThink = parcel.readString()!!
            return WishInfo(gift, nickName, wishThink)
        }

        override fun newArray(size: Int): Array<WishInfo?> = arrayOfNulls(size)
    }
}
