/*
 * Holds two non-null lists of strings named defined and forbid.
 */
package com.lorrarel.main.bean

data class MessageLevelBean(
        val defined: List<String>,
        val forbid: List<String>
)
