/*
 * Describes a background by url and name, with an integer expire value.
 */
package com.lorrarel.main.bean

data class BgInfo(val url: String, val name: String, val expire: Int)
