/*
 * Holds one advert's seven string fields and lets it travel between Android components either by
 * Java serialization or as a Parcel.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable


data class AdvertByPositiondata(
    /**
     * 广告id
     */
    val id: String,
    /**
     * 广告跳转的唯一id
     */
    val ad_click_rid: String,
    /**
     * 广告跳转类型
     */
    val ad_click_type: String,
    /**
     * 广告跳转地址
     */
    val ad_click_url: String,
    /**
     * 广告图片
     */
    var ad_img_url: String,
    val ad_mutual_logic: String,
    /**
     * 广告展现模式
     */
    val ad_show_mode: String
) : Serializable, Parcelable {

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order, and createFromParcel reads them back purely by
     * position, so adding or reordering a field must change both methods alike.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(ad_click_rid)
        parcel.writeString(ad_click_type)
        parcel.writeString(ad_click_url)
        parcel.writeString(ad_img_url)
        parcel.writeString(ad_mutual_logic)
        parcel.writeString(ad_show_mode)
    }

    class Creator : Parcelable.Creator<AdvertByPositiondata> {
        override fun createFromParcel(parcel: Parcel): AdvertByPositiondata {
            // Each string read is forced non-null with !!, so a field written as null makes this
            // throw.
            return AdvertByPositiondata(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AdvertByPositiondata?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdvertByPositiondata> = Creator()
    }

}
