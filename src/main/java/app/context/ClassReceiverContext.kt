package app.context

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.c0_2

/**
 * Binds a class descriptor to a receiver type. The parent context is optional.
 */
internal class ClassReceiverContext(
    private val classDescriptor: ClassDescriptor,
    receiverType: c0_2,
    parent: ParentContext?
) : ContextBase(receiverType, parent), ContextElement {

    @Suppress("SpellCheckingInspection", "KDocUnresolvedReference")
    override fun toString() = "$type: Ctx { $classDescriptor }"
}
