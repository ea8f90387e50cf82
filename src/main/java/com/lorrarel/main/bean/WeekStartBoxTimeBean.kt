/*
 * Single-field immutable record that carries lastTime as a plain Int value.
 */
package com.lorrarel.main.bean

data class WeekStartBoxTimeBean(
    val lastTime: Int
)
