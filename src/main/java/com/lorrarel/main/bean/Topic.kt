package com.lorrarel.main.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A topic of the feeds and short videos. A topic built from a short video's topicid and
 * topic_title takes that title as its title. Parcelable so the publish page can get it in its
 * arguments, and Serializable so a short video's topics go with it in a serializable extra.
 */
class Topic(
    var topicid: Int = 0,
    topic_title: String? = null
) : Parcelable, Serializable {
    var title: String? = topic_title
    var name: String? = null
    var introduce: String? = null
    var url: String? = null
    var type: Int = 0
    var total: Int = 0
    var isfollow: Int = 0
    var tab_id: Int = 0

    @get:JvmName("getIs_activity")
    @set:JvmName("setIs_activity")
    var is_activity: Int = 0
    var ac_title: String? = null
    var ac_url: String? = null
    var cover_url: String? = null

    fun is_activity(): Int = is_activity

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString()) {
        name = parcel.readString()
        introduce = parcel.readString()
        url = parcel.readString()
        type = parcel.readInt()
        total = parcel.readInt()
        isfollow = parcel.readInt()
        tab_id = parcel.readInt()
        is_activity = parcel.readInt()
        ac_title = parcel.readString()
        ac_url = parcel.readString()
        cover_url = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(topicid)
        parcel.writeString(title)
        parcel.writeString(name)
        parcel.writeString(introduce)
        parcel.writeString(url)
        parcel.writeInt(type)
        parcel.writeInt(total)
        parcel.writeInt(isfollow)
        parcel.writeInt(tab_id)
        parcel.writeInt(is_activity)
        parcel.writeString(ac_title)
        parcel.writeString(ac_url)
        parcel.writeString(cover_url)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Topic> {
        override fun createFromParcel(parcel: Parcel): Topic = Topic(parcel)

        override fun newArray(size: Int): Array<Topic?> = arrayOfNulls(size)
    }
}
