package app.context

import kotlin.reflect.jvm.internal.impl.descriptors.a_2
import kotlin.reflect.jvm.internal.impl.types.c0_2

/**
 * Pairs a declaration descriptor with a receiver type. The parent may be null.
 */
internal class DeclarationContext(
    val declarationDescriptor: a_2,
    receiverType: c0_2,
    parent: ParentContext?
) : ContextBase(receiverType, parent), ContextElement {
    override fun toString(): String =
        "Cxt { $declarationDescriptor }"
}
