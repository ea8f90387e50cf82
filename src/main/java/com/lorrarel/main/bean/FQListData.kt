/*
 * Serializable data class whose id and title may be null but must still be passed in.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class FQListData(
    var id: String?,
    var title: String?,
) :
    Serializable
