/*
 * Holds a nullable list of strings used as spending limit options.
 */
package com.lorrarel.main.bean

data class SpendingLimitOptionBean(
    val list: List<String>?
)
