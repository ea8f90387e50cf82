/*
 * Describes one equipment record and implements Parcelable by hand so it can cross Android
 * Parcels. writeToParcel writes the nine fields in declaration order, and the CREATOR companion
 * rebuilds an instance through the Parcel constructor.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable

data class GameEquip(
        val hero: Int,
        val id: Int,
        val name: String?,
        val pinzhi: Int,
        val shuxing: String?,
        val site: Int,
        val img: String?,
        val quantity: Int,
        val count: Int
):Parcelable{
    /**
     * Must read the fields in exactly the order writeToParcel writes them; any mismatch shifts
     * every later value into the wrong property.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(hero)
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(pinzhi)
        parcel.writeString(shuxing)
        parcel.writeInt(site)
        parcel.writeString(img)
        parcel.writeInt(quantity)
        parcel.writeInt(count)
    }

    /**
     * Zero says the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GameEquip> {
        override fun createFromParcel(parcel: Parcel): GameEquip {
            return GameEquip(parcel)
        }

        override fun newArray(size: Int): Array<GameEquip?> {
            return arrayOfNulls(size)
        }
    }

}
