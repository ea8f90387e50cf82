package settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system page of an app's details, where its permissions are switched on; the activity
 * gets requestCode back in onActivityResult when the user returns.
 */
public class AppSettingsHelper {

    public static void openAppSettings(Activity activity, String packageName, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        activity.startActivityForResult(intent, requestCode);
    }
}
