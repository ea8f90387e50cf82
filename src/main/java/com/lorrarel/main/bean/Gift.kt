package com.lorrarel.main.bean

import android.os.Parcelable
import java.io.Serializable
import vc.c_2

// Parcelable implementation (CREATOR, writeToParcel) is generated from the annotation
@c_2
data class Gift(val gid: String, val set_num: Int, val send_num: Int) : Parcelable, Serializable
