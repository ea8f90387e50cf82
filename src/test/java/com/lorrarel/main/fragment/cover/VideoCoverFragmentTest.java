/*
 * Opens the cover-video page in SubPageActivity twice: once with no short-video plugin path
 * stored, and once with a temp file as that path. With no path, the upload button must start
 * VideoDialogDownloadActivity with loadtype 13. With a path, upload shows a dialog instead, and a
 * video picked through onActivityResult must be handled with no toast and no change to the stored
 * path. Both tests reset lastClickTime before tapping upload.
 */
package com.lorrarel.main.fragment.cover;

import static com.lorrarel.main.testing.Waits.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrarel.main.R;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.UrlConstants;
import com.selector.picture.entity.Photo;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** My cover videos are listed; uploading first fetches the video plugin, then hands the picked video to it. */
@RunWith(RobolectricTestRunner.class)
public class VideoCoverFragmentTest {

    @Test
    public void myVideosAreListedAndUploadingWithoutThePluginOpensItsDownload() throws Exception {
        // uploadCount 3 is the number the tips text is checked for. The single list entry is the
        // row the play tap below uses.
        FakeBackend backend = FakeBackend.get().reset().answer("/anchor/videoList",
                "{\"code\":200,\"data\":{\"list\":[{\"id\":1,\"status\":1,\"video_url\":\"https://img.app.example/a.mp4\"}],"
                        + "\"uploadCount\":3,\"iscanUpload\":2,\"uploadFileSize\":20}}");
        TestUser.signIn();
        // A null plugin path is the case that must lead to the download activity.
        AppPrefs.getInstance().setShortVideoPluginPath(null);
        AppPrefs.getInstance().setShowGameCenter(1);
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, VideoCoverFragment.class);
        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();

        TextView tips = activity.findViewById(R.id.uploadTipsTv);
        // the list loads through an animated auto-refresh
        waitWhileTimePasses("my cover videos", () -> tips.getText().toString().contains("3"));
        assertTrue(tips.getText().toString().contains("3"));
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.videoCoverList)).getAdapter();
        assertEquals(1, list.getData().size());
        // Runs pending main-looper work before the row's views are read through getViewByPosition.
        ShadowLooper.idleMainLooper();
        list.getViewByPosition(0, R.id.playIv).performClick(); // the row's play button plays it over its cover
        // Playing hides the cover with INVISIBLE, not GONE, so the cover keeps its place in the
        // row's layout.
        assertEquals(View.INVISIBLE, list.getViewByPosition(0, R.id.coverImage).getVisibility());

        CommonUtils2.lastClickTime = 0; // taps of earlier tests are long past
        activity.findViewById(R.id.uploadTv).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lorrarel.main.activity.VideoDialogDownloadActivity", next.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is missing, so a missing loadtype fails this
        // check.
        assertEquals(13, next.getIntExtra("loadtype", 0));
    }

    @Test
    public void aPickedVideoIsHandedToTheVideoPluginOnceItIsThere() throws Exception {
        FakeBackend.get().reset();
        TestUser.signIn();
        // Only the temp zip's path matters here. The stored path must still equal it after the
        // picked video is handled.
        File zip = File.createTempFile("plugin-short", ".zip");
        AppPrefs.getInstance().setShortVideoPluginPath(zip.getPath());
        AppPrefs.getInstance().setShortVideoUrl(ConfigManager.Companion.getInstance().replaceResourceDomain(UrlConstants.PluginDebugShortZip));
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, VideoCoverFragment.class);
        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        // The fragment sits at R.id.main in SubPageActivity; holding it lets the test call
        // onActivityResult on it directly.
        VideoCoverFragment fragment = (VideoCoverFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main);

        CommonUtils2.lastClickTime = 0;
        activity.findViewById(R.id.uploadTv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the album picker, no plugin download
        assertNull(shadowOf(activity).getNextStartedActivity());

        Photo picked = new Photo();
        picked.path = "/sdcard/DCIM/a.mp4";
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(picked);
        // The result goes straight to the fragment with request code 1013 and the picker's result
        // key, carrying one video as if the album picker had returned it.
        fragment.onActivityResult(1013, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
        ShadowLooper.idleMainLooper();

        assertNull(ShadowToast.getTextOfLatestToast()); // entering the plugin raised no error
        // The plugin path is unchanged, so handling the video neither replaced nor cleared it.
        assertEquals(zip.getPath(), AppPrefs.getInstance().getShortVideoPluginPath());
    }
}
