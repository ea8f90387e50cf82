/*
 * Serializable page of AnchorInfo entries with a total count; the list may be null.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class AttentionData(
    var list: List<AnchorInfo>? = null,
    var total: Int
) : Serializable
