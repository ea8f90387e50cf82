package app.context

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType

/**
 * A context that has a type; a context's parent is one too.
 */
interface ParentContext {
    val type: KotlinType
}

/**
 * A context that stands for an implicit receiver.
 */
interface ContextElement : ParentContext

/**
 * A context bound to a class.
 */
interface TypeDescriptorProvider : ParentContext {
    val classDescriptor: ClassDescriptor
}

/**
 * A context of a given receiver type, under an optional parent.
 */
abstract class ContextBase(protected val receiverType: KotlinType, val parent: ParentContext?) : ParentContext {
    override val type: KotlinType
        get() = receiverType
}
