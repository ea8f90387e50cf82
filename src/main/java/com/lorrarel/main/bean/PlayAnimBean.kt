/*
 * Holds the settings for playing one effect or video and lets them travel between Android
 * components as a Parcelable. writeToParcel writes the fields in declaration order, and the Parcel
 * constructor reads them back in that same order, so the two must always be edited together.
 * CREATOR rebuilds instances through that constructor, and the nullable SpecialSvgInfo is written
 * after a presence flag.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable

data class PlayAnimBean(
    val type: Int,
    val close_time: Int, //持续的时间
    val to_click: String?,
    val jump_url: String?, // 外链和应用内跳转
    val url: String?,//特效url
    val name: String?,//特效名字
    val video_url: String?,//视频地址
    val video_name: String?,//视频名称
    val autoJump: Int,//自动跳转
    val setLastFrame: Int,//是否保持在最后一祯
    val specialSvgInfo: SpecialSvgInfo?
)  : Parcelable {
    /**
     * The read calls must mirror writeToParcel one for one, because a skipped or reordered read
     * shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        // 1 = SpecialSvgInfo follows, 0 = null
        if (parcel.readInt() != 0) SpecialSvgInfo.CREATOR.createFromParcel(parcel) else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(close_time)
        parcel.writeString(to_click)
        parcel.writeString(jump_url)
        parcel.writeString(url)
        parcel.writeString(name)
        parcel.writeString(video_url)
        parcel.writeString(video_name)
        parcel.writeInt(autoJump)
        parcel.writeInt(setLastFrame)
        // The nested object is written in place with flags 0, so its bytes sit directly after the
        // flag.
        if (specialSvgInfo != null) {
            parcel.writeInt(1)
            specialSvgInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<PlayAnimBean> {
        override fun createFromParcel(parcel: Parcel): PlayAnimBean {
            return PlayAnimBean(parcel)
        }

        override fun newArray(size: Int): Array<PlayAnimBean?> {
            return arrayOfNulls(size)
        }
    }
}
