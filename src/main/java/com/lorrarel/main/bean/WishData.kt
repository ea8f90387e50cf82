/*
 * Pairs a HelpInfo with a WishInfo so both can pass through a Parcel or Java serialization. Each
 * part writes and reads its own fields in turn.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable


data class WishData(
    val helpInfo: HelpInfo,
    val wishInfo: WishInfo
) : Parcelable, Serializable {
    override fun describeContents(): Int = 0

    /**
     * The two parts are written back to back with no tag or length. createFromParcel must read
     * them in the same order, HelpInfo first.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        helpInfo.writeToParcel(out, flags)
        wishInfo.writeToParcel(out, flags)
    }

    companion object CREATOR : Parcelable.Creator<WishData> {
        override fun createFromParcel(parcel: Parcel): WishData = WishData(
            HelpInfo.CREATOR.createFromParcel(parcel),
            WishInfo.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<WishData?> = arrayOfNulls(size)
    }
}
