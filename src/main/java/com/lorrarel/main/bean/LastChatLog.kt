/*
 * Serializable pair of nullable text and addtime strings, both reassignable after creation.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class LastChatLog(
    var text: String?,
    var addtime: String?
):Serializable
