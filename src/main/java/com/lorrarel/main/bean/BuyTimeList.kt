/*
 * Describes a purchasable option with its current, original and pre prices, labels and icon. It is
 * Parcelable so it can be passed between Android components. The parcel constructor rebuilds it
 * from the stream that writeToParcel fills, and realMoney picks the price that applies.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable

data class BuyTimeList(
    val gid: Int = 0,                   // id
    val type: Int = 0,
    val money: Long = 0,                // 金额
    val old_money: Long = 0,            // 原金额
    val pre_price: Long = 0,            // pre金额
    val labelstr: String?,
    val message:String?,               // 描述
    val is_old_user: Int = 0,           // 是否老用户
    val timeLimit: String?,             // 时间限制
    val icon_url:String?,//图标
): Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value into the wrong field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(gid)
        parcel.writeInt(type)
        parcel.writeLong(money)
        parcel.writeLong(old_money)
        parcel.writeLong(pre_price)
        parcel.writeString(labelstr)
        parcel.writeString(message)
        parcel.writeInt(is_old_user)
        parcel.writeString(timeLimit)
        parcel.writeString(icon_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR so Android's Parcelable machinery can find it to rebuild instances and
     * typed arrays.
     */
    companion object CREATOR : Parcelable.Creator<BuyTimeList> {
        override fun createFromParcel(parcel: Parcel): BuyTimeList {
            return BuyTimeList(parcel)
        }

        override fun newArray(size: Int): Array<BuyTimeList?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Uses pre_price when it is positive, otherwise money; e.g. pre_price 0 with money 600 gives
     * 600, while pre_price 450 gives 450.
     */
    val realMoney: Long
        get() = if (pre_price <=0) {
            money
        } else {
            pre_price
        }
}
