/*
 * Holds the mutable list of titled prop groups inside the response.
 */
package com.lorrarel.main.bean

data class PropsListBean(
    val data: MutableList<PropsList>
)
