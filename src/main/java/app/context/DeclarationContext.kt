/*
 * Marks a context for a callable declaration. It keeps the descriptor public and passes the
 * receiver type and optional parent to ContextBase.
 */
package app.context

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType


internal class DeclarationContext(
    val declarationDescriptor: CallableDescriptor,
    receiverType: KotlinType,
    parent: ParentContext?
) : ContextBase(receiverType, parent), ContextElement {
    override fun toString(): String =
        "Cxt { $declarationDescriptor }"
}
