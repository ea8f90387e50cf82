/*
 * Holds one record's values, mostly as strings, plus its length and a list of PkUid entries.
 */
package com.lorrarel.main.bean

import java.io.Serializable

/**
 * Java serialization of this object also needs PkUid and the list held in pkuid to be
 * serializable.
 */
data class RecordData(
        val anchoraward: String,
        val during: String,
        val id: String,
        val length: Int,
        val pkid: String,
        val pkresult: String,
        val pktime: String,
        val pkuid: List<PkUid>,
        val redpack: String,
        val starttime: String,
        val status: String,
        val totalprice: String,
        val type: String,
        val uid: String,
        val useraward: String
) : Serializable
