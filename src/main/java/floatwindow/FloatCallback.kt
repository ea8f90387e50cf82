package floatwindow

/**
 * Tells whether a float window could be built and shown.
 */
interface FloatCallback {
    fun onResult(result: Boolean)
}
