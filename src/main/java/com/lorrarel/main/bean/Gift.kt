package com.lorrarel.main.bean

import android.os.Parcelable
import java.io.Serializable
import kotlinx.parcelize.Parcelize

// Parcelable implementation (CREATOR, writeToParcel) is generated from the annotation
@Parcelize
data class Gift(val gid: String, val set_num: Int, val send_num: Int) : Parcelable, Serializable
