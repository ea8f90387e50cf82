/*
 * Marks a receiver context tied to a class descriptor. The receiver type and optional parent go to
 * ContextBase, and toString prints the type before the descriptor.
 */
package app.context

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType

internal class ClassReceiverContext(
    private val classDescriptor: ClassDescriptor,
    receiverType: KotlinType,
    parent: ParentContext?
) : ContextBase(receiverType, parent), ContextElement {

    @Suppress("SpellCheckingInspection", "KDocUnresolvedReference")
    override fun toString() = "$type: Ctx { $classDescriptor }"
}
