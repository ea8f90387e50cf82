/*
 * Holds one option's amount, money and type; selected, both tips and isDefault can change later.
 */
package com.lorrarel.main.bean

data class Option(
    val amount: Int,
    val money: Int,
    val type: String,
    val itemType: Int,
    var selected: Boolean,
    var payTypeOneTip: String?,
    var payTypeTwoTip: String?,
    val left_mark: String?,
    val right_mark: String?,
    var isDefault: Boolean = false
)
