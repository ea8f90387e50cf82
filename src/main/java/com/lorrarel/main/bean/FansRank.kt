/*
 * Holds a nickname and head image; @Parcelize generates the Parcelable code, and Serializable also
 * permits Java serialization.
 */
package com.lorrarel.main.bean

import android.os.Parcelable
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FansRank(
    val nickname: String,
    val headimage: String
) : Parcelable, Serializable
