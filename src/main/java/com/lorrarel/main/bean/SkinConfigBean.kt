/*
 * Carries one skin setup as an immutable Serializable data class with value-based equals, hashCode
 * and copy.
 */
package com.lorrarel.main.bean

import java.io.Serializable

/**
 * The three background URLs must be non-null, while the zip fields, tabInfo and every font color
 * may be null.
 */
data class SkinConfigBean(
    val zipUrl: String?,
    val zipMd5: String?,
    val zipName: String?,
    val actTab: Int,
    val status_bar_mode: Int,
    val topNavColor: Int,
    val homeTopBgUrl: String,
    val tabBgUrl: String,
    val mineTopBgUrl: String,
    val tabInfo: MutableList<SkinTabBean>?,
    val nicknameFontColor: String?,
    val settingFontColor: String?,
    val accountFontColor: String?,
    val copyFontColor: String?,
    val tabFontColor: String?,
    val noLoginFontColor: String?,
    val regLogIcon: String?
): Serializable
