/*
 * Wraps a wish response as Parcelable, writing code, then the nested WishData, then message, and
 * reading them back in that order.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class NewAnchorWishBean(
    val code: Int,
    val data: WishData,
    val message: String
): Parcelable, Serializable {
    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side breaks the
     * other; a null message throws at !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        WishData.CREATOR.createFromParcel(parcel),
        parcel.readString()!!
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(code)
        // WishData writes itself inline, with no class header, so the constructor reads it back
        // through WishData.CREATOR directly.
        data.writeToParcel(out, flags)
        out.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewAnchorWishBean> {
        override fun createFromParcel(parcel: Parcel): NewAnchorWishBean {
            return NewAnchorWishBean(parcel)
        }

        override fun newArray(size: Int): Array<NewAnchorWishBean?> {
            return arrayOfNulls(size)
        }
    }

}
