/*
 * Holds a nullable SkinConfigBean in an immutable, serializable data class.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class SkinBean(
    val skinConfig: SkinConfigBean?
) : Serializable
