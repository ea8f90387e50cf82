/*
 * Carries an anchor's wish-wall data between Android components as a Parcelable, and is also
 * Serializable. writeToParcel and Creator.createFromParcel must handle the fields in the same
 * order. Each nullable Int, list and nested object is preceded by a 0/1 presence flag, while
 * strings are written directly.
 */
package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.ArrayList

data class AnchorWishInfoBean(
    val isComplete: Int?,// 心愿墙是否完成
    val type: Int?,
    val topOneHeadImage: String?,// 排名第一贡献用户头像
    val topOneNickname: String?,// 排名第一贡献用户昵称
    val anchorH5Url: String?,// 主播H5链接
    val userH5Url: String?,// 用户H5
    val userName: String?,// 用户名
    val anchorName: String?,// 主播昵称
    val textTwo: String?,
    val emjUrl: String?,// emj url
    val gid: String?,
    val arr_count: String?,
    val user_num: Int?,
    val wish_desc: String?,// 心愿描述
    val user_info: List<WishUserInfo>?,
    val wishList: List<WishListData>?,
    val wishInfo: WishInfo?,
    val wish_info_five: List<String>?
) : Parcelable, Serializable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // A 0 flag means null; otherwise 1 is followed by the value, so isComplete = 5 is written
        // as 1, 5 and null as a single 0.
        if (isComplete == null) dest.writeInt(0) else { dest.writeInt(1);writeInt(isComplete) }
        if (type == null) dest.writeInt(0) else { dest.writeInt(1);writeInt(type) }
        writeString(topOneHeadImage)
        writeString(topOneNickname)
        writeString(anchorH5Url)
        writeString(userH5Url)
        writeString(userName)
        writeString(anchorName)
        writeString(textTwo)
        writeString(emjUrl)
        writeString(gid)
        writeString(arr_count)
        if (user_num == null) dest.writeInt(0) else { dest.writeInt(1);writeInt(user_num) }
        writeString(wish_desc)
        // A list is written as flag, element count, then each element's own parcel form, so two
        // items become 1, 2, item, item. An empty list writes 1, 0 and no items, and reads back as
        // an empty list, not null.
        if (user_info == null) dest.writeInt(0) else { dest.writeInt(1);val _size = user_info.size;writeInt(_size); for (i in 0..(_size - 1)) { val _item = user_info[i];_item.writeToParcel(dest, flags)} }
        if (wishList == null) dest.writeInt(0) else { dest.writeInt(1);val _size = wishList.size;writeInt(_size); for (i in 0..(_size - 1)) { val _item = wishList[i];_item.writeToParcel(dest, flags)} }
        if (wishInfo == null) dest.writeInt(0) else { dest.writeInt(1);wishInfo.writeToParcel(dest, flags) }
        // writeStringList does its own null marking, so no flag comes before it;
        // createStringArrayList reads it back last.
        writeStringList(wish_info_five)
    }

    class Creator : Parcelable.Creator<AnchorWishInfoBean> {
        /**
         * Reads in exactly the write order; each readInt() == 0 check consumes the flag before the
         * value is read. Adding or reordering a field means changing both methods together.
         */
        override fun createFromParcel(source: Parcel): AnchorWishInfoBean = AnchorWishInfoBean(
                if (source.readInt() == 0) null else source.readInt(),
                if (source.readInt() == 0) null else source.readInt(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else source.readInt(),
                source.readString(),
                // 列表按元素个数加逐个元素的方式读出
                if (source.readInt() == 0) null else source.readInt().let { size -> ArrayList<WishUserInfo>(size).apply { repeat(size) { add(WishUserInfo.CREATOR.createFromParcel(source)) } } },
                if (source.readInt() == 0) null else source.readInt().let { size -> ArrayList<WishListData>(size).apply { repeat(size) { add(WishListData.CREATOR.createFromParcel(source)) } } },
                if (source.readInt() == 0) null else WishInfo.CREATOR.createFromParcel(source),
                source.createStringArrayList()
        )

        override fun newArray(size: Int): Array<AnchorWishInfoBean?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnchorWishInfoBean> = Creator()
    }
}
