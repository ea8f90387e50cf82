/*
 * Picks the settings screen by API level: from Android 8.0 (API 26) the app's notification
 * settings, keyed by package name, and before that the app-details page, keyed by a package URI.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the system page where the user turns the app's notifications on.
 */
public class NavigationHelper {

    public static void navigate(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
        }
        // NEW_TASK lets a context that is not an activity, such as the application context, start
        // the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // If the first start throws, the app-details page is tried instead. Below API 26 this
            // is the same screen again, and an exception from this second start reaches the
            // caller.
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(details);
        }
    }
}
