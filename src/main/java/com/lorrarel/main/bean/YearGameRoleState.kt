/*
 * Immutable holder for a single integer named hero.
 */
package com.lorrarel.main.bean

data class YearGameRoleState (
    val hero: Int
)
