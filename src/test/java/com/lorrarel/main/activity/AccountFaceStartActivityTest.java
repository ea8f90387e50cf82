/*
 * Checks that the face screen, started with a name, an id number and verify data, hands a bundle
 * to the plug-in manager. When the plug-in's result comes back, the screen reports it to the
 * backend and shows the status view. The test swaps InitApplication's static pluginManager for a
 * lambda that records each bundle, and restores the original in finally so later tests keep it. A
 * temp zip, the stored plug-in path and URL, and the camera and audio permissions are set up
 * before the start click.
 */
package com.lorrarel.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.FaceVerifyData;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.UrlConstants;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.Waits;
import com.lorrarel.main.testing.TestUser;
import com.tencent.shadow.dynamic.host.PluginManager;
import com.tencent.shadow.sample.introduce_shadow_lib.InitApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The face screen hands the verify data to the face plug-in and reports the plug-in's result. */
@RunWith(RobolectricTestRunner.class)
public class AccountFaceStartActivityTest {

    @Test
    public void startingHandsTheOrderToThePluginAndItsResultIsReported() throws Exception {
        FakeBackend.get().reset().answer("/ucenter/userCertify/reportFaceCertify", "{\"code\":200,\"message\":\"ok\"}");
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();
        // The zip only has to exist; its path is expected back in the bundle as pluginZipPath.
        File zip = File.createTempFile("facedetection", ".zip");
        AppPrefs.getInstance().setFaceDetectionPluginPath(zip.getPath());
        AppPrefs.getInstance().setFaceDetectionPluginUrl(ConfigManager.Companion.getInstance().replaceResourceDomain(UrlConstants.PluginReleaseFaceDetectionZip));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the plug-in host is a stand-in: record what is handed to it
        List<Bundle> entered = new ArrayList<>();
        Field manager = InitApplication.class.getDeclaredField("pluginManager");
        manager.setAccessible(true);
        Object host = manager.get(null);
        // The lambda records the bundle and never calls back; the result is fed in later through
        // onActivityResult.
        manager.set(null, (PluginManager) (context, fromId, bundle, callback) -> entered.add(bundle));
        try {
            startAndReport(entered, zip);
        } finally {
            // Restored even when an assertion fails, because the field is static and outlives this
            // test.
            manager.set(null, host);
        }
    }

    private void startAndReport(List<Bundle> entered, File zip) throws Exception {
        // The verify data comes from another test's FACE_DATA JSON. Its order number order-1 is
        // checked in the bundle and again in the report.
        FaceVerifyData data = new Gson().fromJson(AccountIdentityActivityTest.FACE_DATA, FaceVerifyData.class);
        Intent start = new Intent();
        start.putExtra(AccountFaceStartActivity.VERIFY_NAME, "张三");
        start.putExtra(AccountFaceStartActivity.VERIFY_IDENTIFY, "110101199001011234");
        start.putExtra(AccountFaceStartActivity.VERIFY_FACE_DATA, data);
        AccountFaceStartActivity activity = Robolectric.buildActivity(AccountFaceStartActivity.class, start).setup().get();
        activity.findViewById(R.id.btStart).performClick();

        // Exactly one bundle is expected: the click enters the plug-in once.
        assertEquals(1, entered.size());
        assertEquals("plugin-facedetection", entered.get(0).getString("KEY_PLUGIN_PART_KEY"));
        assertEquals(zip.getPath(), entered.get(0).getString("pluginZipPath"));
        assertTrue(entered.get(0).getBundle("KEY_EXTRAS").getString("FaceVerifyData").contains("order-1"));

        // -1 is Activity.RESULT_OK, and the intent carries a true face_detection_result.
        activity.onActivityResult(AccountFaceStartActivity.REQUEST_CODE_FACE_DETECTION, -1,
                new Intent().putExtra("face_detection_result", true));
        TextView done = activity.findViewById(R.id.accountStatusView).findViewById(R.id.btConfirm);
        Waits.waitFor("the reported result's status", () -> "完成".contentEquals(done.getText()));

        String body = FakeBackend.get().requests("/ucenter/userCertify/reportFaceCertify").get(0).getBody().readUtf8();
        // A true result is reported as isSuccess=1, together with the order number.
        assertTrue(body, body.contains("isSuccess=1") && body.contains("orderNo=order-1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.accountStatusView).getVisibility());
    }
}
