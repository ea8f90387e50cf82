package floatwindow

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lorrarel.main.common.floating.permission.PermissionDrawFragment

/**
 * The overlay ("draw over other apps") permission the floating windows need.
 */
object PermissionUtil {

    /** The request code PermissionDrawFragment waits for. */
    private const val REQUEST_CODE = 199

    fun hasPermission(context: Context): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
    }

    /** Opens the system page where the user grants the permission; the answer comes to fragment. */
    fun requestPermission(fragment: Fragment) {
        val context = fragment.context ?: return
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
        fragment.startActivityForResult(intent, REQUEST_CODE)
    }

    /** Asks for the permission through a PermissionDrawFragment added under tag; callback gets the answer. */
    fun requestPermission(tag: String, fragmentManager: FragmentManager, callback: PermissionCallback) {
        PermissionDrawFragment.show(tag, fragmentManager, callback)
    }
}
