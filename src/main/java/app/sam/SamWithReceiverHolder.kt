package app.sam

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.storage.b_2
import kotlin.reflect.jvm.internal.impl.types.i0_2

internal class SamWithReceiverHolder(
        storageManager: StorageManager,
        private val samWithReceiverResolvers: Iterable<Any>
) : SamWithReceiverResolver {
    /**
     * Entries are keyed by ClassDescriptor, so each class maps to at most one stored value.
     */
    private val cache: b_2<ClassDescriptor, i0_2> = storageManager.d()

}
