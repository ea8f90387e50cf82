/*
 * Declares an opt-in marker, enforced as a compile error, usable only on annotation classes.
 */
package app.mivenia

@SinceKotlin("1.3")
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(allowedTargets = [AnnotationTarget.ANNOTATION_CLASS])
@RequiresOptIn(level = RequiresOptIn.Level.ERROR)
public annotation class ExperimentalMiveNia
