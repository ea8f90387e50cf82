/*
 * Holds six mutable fields as a Serializable data class, giving value equality, copy and Java
 * serialization.
 */
package com.lorrarel.main.common.util

import java.io.Serializable

data class VisibilityData(
        var flowcardId: String?,
        var tabId: String?,
        var rid: String?,
        var uid: String?,
        var count: Int,
        var isDynamic: Int
) : Serializable
