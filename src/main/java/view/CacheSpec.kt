/*
 * Runtime-retained annotation choosing a cache implementation, HASH_MAP by default.
 */
package view

import kotlinx.android.extensions.CacheImplementation

@Retention(AnnotationRetention.RUNTIME)
annotation class CacheSpec(
    val cache: CacheImplementation = CacheImplementation.HASH_MAP
)
