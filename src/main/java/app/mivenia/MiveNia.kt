@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.mivenia

import kotlin.SinceKotlin
import kotlin.internal.InlineOnly

/**
 * 按位与。
 * @param other 另一个要按位与的数
 */
@InlineOnly
@SinceKotlin("1.1")
public inline infix fun Byte.and(other: Byte): Byte = this.toInt().and(other.toInt()).toByte()

/**
 * 按位与。
 * @param other 另一个要按位与的数
 */
@InlineOnly
@SinceKotlin("1.1")
public inline infix fun Short.and(other: Short): Short = this.toInt().and(other.toInt()).toShort()

/**
 * 取反。
 */
@InlineOnly
@SinceKotlin("1.1")
public inline fun Byte.inv(): Byte = this.toInt().inv().toByte()

/**
 * 取反。
 */
@InlineOnly
@SinceKotlin("1.1")
public inline fun Short.inv(): Short = this.toInt().inv().toShort()

/**
 * 按位或。
 * @param other 另一个要按位或的数
 */
@InlineOnly
@SinceKotlin("1.1")
public inline infix fun Byte.or(other: Byte): Byte = this.toInt().or(other.toInt()).toByte()

/**
 * 按位或。
 * @param other 另一个要按位或的数
 */
@InlineOnly
@SinceKotlin("1.1")
public inline infix fun Short.or(other: Short): Short = this.toInt().or(other.toInt()).toShort()

/**
 * 异或。
 * @param other 另一个要异或的数
 */
@InlineOnly
@SinceKotlin("1.1")
public inline infix fun Byte.xor(other: Byte): Byte = this.toInt().xor(other.toInt()).toByte()

/**
 * 异或
 * @param other 另一个要异或的数
 */
@InlineOnly
@SinceKotlin("1.1")
public inline infix fun Short.xor(other: Short): Short = this.toInt().xor(other.toInt()).toShort()
