/*
 * Wraps a class descriptor as a context whose type is the class's default type. Equality and
 * hashing come from the descriptor alone.
 */
package app.context

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.SimpleType

open class ClassTypeContext(
    classDescriptor: ClassDescriptor,
    parent: ClassTypeContext?
) : ContextElement, TypeDescriptorProvider {

    final override val classDescriptor: ClassDescriptor = classDescriptor

    /**
     * Read again on every access, so it always follows the descriptor's current default type.
     */
    override val type: SimpleType
        get() = classDescriptor.defaultType


    val ownerDescriptor: ClassDescriptor = classDescriptor

    /**
     * A null parent makes the context its own parent, so parentContext is never null.
     */
    val parentContext: ClassTypeContext = parent ?: this

    /**
     * Any two ClassTypeContext objects with the same descriptor are equal, including subclass
     * instances, and hashCode matches this.
     */
    override fun equals(other: Any?): Boolean = classDescriptor == (other as? ClassTypeContext)?.classDescriptor

    override fun hashCode(): Int = classDescriptor.hashCode()

    @Suppress("SpellCheckingInspection")
    override fun toString(): String = "Class{${type}}"
}
