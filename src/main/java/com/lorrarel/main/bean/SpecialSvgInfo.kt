/*
 * Holds text and image placeholder lists plus a url, width and height, and converts them to and
 * from an Android Parcel by hand. writeToParcel and CREATOR.createFromParcel must use the same
 * field order: text list, image list, url, width, height. Each list is written as a presence flag,
 * then a count, then each element's own parcel data. This keeps a null list distinct from an empty
 * one.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.ArrayList

import kotlinx.parcelize.parcelableCreator
/**
 * 特殊 Svg 占位替换数据解析模型
 */
data class SpecialSvgInfo(
    val text_placeholder: List<SvgUpdateTextModel>?,
    val img_placeholder: List<SvgUpdateModel>?,
    val url: String,
    val width: Int,
    val height: Float
) : Serializable, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpecialSvgInfo> = object : Parcelable.Creator<SpecialSvgInfo> {
            override fun createFromParcel(parcel: Parcel): SpecialSvgInfo {
                // Reads fields in exactly the order writeToParcel wrote them; a single mismatch
                // would shift every later read.
                return SpecialSvgInfo(
                    if (parcel.readInt() != 0) {
                        ArrayList<SvgUpdateTextModel>().apply {
                            // A count of zero gives the empty range 1..0, so an empty but non-null
                            // list is restored.
                            for (i in 1..parcel.readInt()) {
                                add(parcelableCreator<SvgUpdateTextModel>().createFromParcel(parcel))
                            }
                        }
                    } else {
                        null
                    },
                    if (parcel.readInt() != 0) {
                        ArrayList<SvgUpdateModel>().apply {
                            for (i in 1..parcel.readInt()) {
                                add(parcelableCreator<SvgUpdateModel>().createFromParcel(parcel))
                            }
                        }
                    } else {
                        null
                    },
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readFloat()
                )
            }

            override fun newArray(size: Int): Array<SpecialSvgInfo?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For a two-item text list and a null image list, this writes 1, 2, both items, then 0
        // before url.
        text_placeholder?.let { data ->
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            data.forEach {
                it.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)

        img_placeholder?.let { data ->
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            data.forEach {
                it.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)

        parcel.writeString(url)
        parcel.writeInt(width)
        parcel.writeFloat(height)
    }

}
