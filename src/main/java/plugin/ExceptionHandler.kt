/*
 * Callback for uncaught throwables with thread-death and safety flags, which is declared able to
 * throw.
 */
package plugin

interface ExceptionHandler {
    @Throws(Throwable::class)
    fun handleUncaught(t: Thread?, ex: Throwable?, threadDied: Boolean, isSafe: Boolean)
}
