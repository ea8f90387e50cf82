/*
 * Grid item whose id and type are fixed, while name, srcId, dotVisible and webUrl are vars that
 * can be changed in place.
 */
package com.lorrarel.main.bean

data class PercentGrideBean(val id: Int, val type: Int, var name: String, var srcId: String,
    var dotVisible: Boolean, var webUrl: String)
