/*
 * Pairs a replaceable dialog reference with a fixed identity string.
 */
package com.lorrarel.main.view

import android.app.Dialog

data class DialogSingle(
    var dialog: Dialog? = null,
    val identity: String
)
