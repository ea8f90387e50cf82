package floatwindow

/**
 * The answer to an overlay-permission request: true when the app may now draw over other apps.
 */
interface PermissionCallback {
    fun permissionResult(result: Boolean)
}
