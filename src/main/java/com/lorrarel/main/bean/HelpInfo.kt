/*
 * Holds one nullable string that can travel through an Android Parcel or Java serialization;
 * writeToParcel and createFromParcel must keep fields in the same order, so adding a field needs
 * changes to both.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class HelpInfo(
    val top1: String?
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(top1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HelpInfo> {
        override fun createFromParcel(parcel: Parcel): HelpInfo {
            return HelpInfo(parcel.readString())
        }

        override fun newArray(size: Int): Array<HelpInfo?> {
            return arrayOfNulls(size)
        }
    }
}
