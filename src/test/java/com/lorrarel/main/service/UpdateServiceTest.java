/*
 * Starts UpdateService with a package URL, an app name and a version name, then waits until it
 * starts an activity. It checks that the activity views an Android package through the app's
 * FileProvider authority, and that the package was downloaded exactly once.
 */
package com.lorrarel.main.service;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.core.content.FileProvider;

import com.lorrarel.main.testing.FakeBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.Map;

/** The update service downloads the new package and opens the installer on it through the app's FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    @Test
    public void theDownloadedPackageIsOpenedInTheInstaller() throws Exception {
        FakeBackend.get().reset().answer("/update/app-2.apk", "APK-BYTES");
        // FileProvider keeps the roots of the first test's application: forget them
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, hence the setAccessible call and get(null).
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The URL's path is the one the fake backend answers with the package bytes.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)
                .putExtra("Key_Down_Url", "https://cdn.app.example/update/app-2.apk")
                .putExtra("Key_App_Name", "app").putExtra("version_name", "2");
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Any started activity ends the wait; the assertions then check that it is the installer
        // view.
        waitFor("the installer", () -> app.peekNextStartedActivity() != null);

        Intent install = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data URI's authority shows the file is exposed through the FileProvider rather than
        // as a plain file path.
        assertEquals("com.lorrarel.main.FileProvider", install.getData().getAuthority());
        assertEquals(1, FakeBackend.get().requests("/update/app-2.apk").size());
    }
}
