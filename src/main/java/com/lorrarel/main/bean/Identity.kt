/*
 * Wraps a single integer identity value that has no default.
 */
package com.lorrarel.main.bean

data class Identity(
    val identity: Int
)
