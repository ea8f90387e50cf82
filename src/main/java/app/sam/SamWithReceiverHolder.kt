/*
 * Implements SamConversionResolver around a group of resolvers and a cache, created from the given
 * StorageManager, that maps class descriptors to simple types.
 */
package app.sam

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.sam.SamConversionResolver
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.storage.CacheWithNullableValues
import kotlin.reflect.jvm.internal.impl.types.SimpleType

internal class SamWithReceiverHolder(
        storageManager: StorageManager,
        private val samWithReceiverResolvers: Iterable<Any>
) : SamConversionResolver {
    /**
     * Nullable values let a null result be stored for a descriptor, so it is kept apart from a
     * descriptor not yet computed.
     */
    private val cache: CacheWithNullableValues<ClassDescriptor, SimpleType> = storageManager.createCacheWithNullableValues()

}
