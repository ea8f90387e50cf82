/*
 * Carries one prop record between Android components by flattening it into a Parcel and rebuilding
 * it field by field. writeToParcel writes all 26 properties in declaration order, and the Parcel
 * constructor reads them back in that same order with matching read calls, so the two lists must
 * stay aligned. The CREATOR companion is the entry point the platform uses to call that
 * constructor. The nested price entries travel as a typed list through BuyTimeList's creator.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable

data class Props(
        val icon_url: String?,
        val background: String?,
        val category: Int,
        val deadLine: String?,
        val endtime: String?,
        val gid: String?,
        val giftname: String?,
        val id: String?,
        val imgurl: String?,
        val is_fast_expiration: Int,
        var isactive: Int,
        val name: String?,
        val num: Int,
        val price: String?,
        val priceInfo: List<BuyTimeList>?,
        val profit: String?,
        val rid: String?,
        val starttime: String?,
        val status: Int,
        val stocktype: Int = 0,
        val typeTag: Int,
        val uid: String?,
        val tips: String?,   //活动提示
        val is_has_info: Int = 0,       //是否有活动说明
        val is_good: Int = 0    ,   //是否热销商品
        val banner_url: String?
): Parcelable {
    /**
     * Reads are positional, so each call must match the type and slot of the corresponding write
     * below; for example, the 15th read is the typed list because priceInfo is the 15th write. A
     * new field must be inserted at the same index in both places.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.createTypedArrayList(BuyTimeList.CREATOR),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon_url)
        parcel.writeString(background)
        parcel.writeInt(category)
        parcel.writeString(deadLine)
        parcel.writeString(endtime)
        parcel.writeString(gid)
        parcel.writeString(giftname)
        parcel.writeString(id)
        parcel.writeString(imgurl)
        parcel.writeInt(is_fast_expiration)
        // isactive is the only var, so it can change after unparcelling, and whatever value it
        // holds at that moment is what gets written.
        parcel.writeInt(isactive)
        parcel.writeString(name)
        parcel.writeInt(num)
        parcel.writeString(price)
        // A null priceInfo is written as a null marker, so createTypedArrayList returns null
        // rather than an empty list on the reading side.
        parcel.writeTypedList(priceInfo)
        parcel.writeString(profit)
        parcel.writeString(rid)
        parcel.writeString(starttime)
        parcel.writeInt(status)
        parcel.writeInt(stocktype)
        parcel.writeInt(typeTag)
        parcel.writeString(uid)
        parcel.writeString(tips)
        parcel.writeInt(is_has_info)
        parcel.writeInt(is_good)
        parcel.writeString(banner_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Props> {
        override fun createFromParcel(parcel: Parcel): Props {
            return Props(parcel)
        }

        override fun newArray(size: Int): Array<Props?> {
            return arrayOfNulls(size)
        }
    }
}
