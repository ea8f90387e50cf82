/*
 * Drives UpdateManager's check against a fake backend that answers the version endpoint and can
 * serve the package file. The tests then check the offer dialog, the download dialog and the
 * installer intent. setUp re-inits the application, signs in, sets the update flag and clears the
 * static download flag. It also resets FileProvider's root cache and the toast library, both of
 * which keep the first test's application while each test gets a new one. checkForUpdate ends its
 * wait on either a dialog or a toast, since the check ends in one or the other.
 */
package app.update;

import static com.lorrarel.main.testing.Waits.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.FileUtils;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.hjq.toast.Toaster;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** Checking for an update offers a newer version, downloads it and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private FakeBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = FakeBackend.get().reset();
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();
        AppPrefs.getInstance().setUpdataFlag(true);
        // The flag is static, so a download left running by an earlier test would otherwise still
        // count as in progress here.
        FileUtils.isDownloading = false;
        // FileProvider keeps the roots of the first test's application: forget them
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection has to open it before the map can be cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Toaster.init(RuntimeEnvironment.getApplication()); // the toast library keeps the first test's application
    }

    /** Checks by hand, as the settings' "check update" row does. */
    private Activity checkForUpdate(String version) throws InterruptedException {
        // The offered version is compared with the app's own: 103 leads to the offer dialog, while
        // 102 leads to the up-to-date toast in the last test. The download path /app-103.apk is
        // answered only by the first test.
        backend.answer("/common/appVersion", "{\"code\":200,\"data\":{\"version\":\"" + version + "\",\"app_version\":\"1.0.3\","
                + "\"content\":\"fixes\",\"downloadUrl\":\"https://cdn.app.example/app-103.apk\"}}");
        // A bare Activity is enough to host the dialogs and to record the installer start.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager.getInstance().checkUpdate(activity, true, null);
        waitWhileTimePasses("the update offer or the up-to-date toast",
                () -> ShadowDialog.getLatestDialog() != null || ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        backend.answer("/app-103.apk", "APK-BYTES");
        Activity activity = checkForUpdate("103");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());

        // Clicking update starts the download. peekNextStartedActivity leaves the intent queued,
        // so getNextStartedActivity below still finds it.
        offer.findViewById(R.id.update).performClick();
        waitWhileTimePasses("the installer", () -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package reaches the installer as a content URI with read permission granted. That is
        // why FileProvider's roots are reset in setUp.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aForcedDownloadThatCannotConnectClosesItsDialogForARetry() throws Exception {
        // A forced update points the download at a port with no listener, so the connection fails.
        backend.answer("/common/appVersion", "{\"code\":200,\"data\":{\"version\":\"103\",\"isForceUpdate\":true,"
                + "\"downloadUrl\":\"https://127.0.0.1:1/app-103.apk\"}}"); // nothing listens there
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager.getInstance().checkUpdate(activity, true, null);
        waitWhileTimePasses("the update offer", () -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();

        offer.findViewById(R.id.update).performClick();
        // The download dialog is read right after the click, while the download runs. Once it
        // closes, the offer must still be showing so the user can retry.
        Dialog download = UpdateManager.getInstance().downloadDialog;
        waitWhileTimePasses("the failed download's dialog to close", () -> !download.isShowing());
        assertTrue(offer.isShowing());
    }

    @Test
    public void aDownloadAnsweredWithAnErrorIsNotHandedToTheInstaller() throws Exception {
        Activity activity = checkForUpdate("103"); // the CDN has no /app-103.apk: it answers 404
        ShadowDialog.getLatestDialog().findViewById(R.id.update).performClick();
        Dialog download = UpdateManager.getInstance().downloadDialog;
        // The test waits for both the dialog closing and the static flag clearing, so the
        // no-installer check runs only after the download has fully ended.
        waitWhileTimePasses("the download to end", () -> !download.isShowing() && !FileUtils.isDownloading);

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theCurrentVersionIsReportedUpToDate() throws Exception {
        // Version 102 is not newer, so the check ends in the toast.
        checkForUpdate("102");

        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
