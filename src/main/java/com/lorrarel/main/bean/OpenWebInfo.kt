/*
 * Serializable non-data class of two Ints and a nullable url.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class OpenWebInfo(val is_open: Int, val show_type: Int, val url: String?): Serializable
