/*
 * Calls ShareUtil.shareVideo for WeChat on a bare activity and checks the toast and the
 * /dynamic/videoshort/statisticShare request that follow. Whether WeChat is installed decides the
 * branch. With its package added to the shadow package manager, the share succeeds and is counted
 * with the video's id. Without it, only the failure toast shows and no statistic request is sent.
 */
package com.lorrarel.main.common.util;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.lorrarel.main.bean.NativeVideo;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sharing a short video to WeChat counts the share on the server; a failed share counts nothing. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    /**
     * A video with id 7, the value the statistic request must carry as videoid.
     */
    private static NativeVideo video() {
        NativeVideo video = new NativeVideo();
        video.setVideoid(7);
        video.setUrl("https://h5.app.example/v/7");
        return video;
    }

    @Test
    public void aVideoSharedToWeChatIsCounted() throws Exception {
        FakeBackend backend = FakeBackend.get().reset().answer("/dynamic/videoshort/statisticShare", "{\"code\":200}");
        // A signed-in user is set up for the counted share; the failure test needs none.
        TestUser.signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing com.tencent.mm in the shadow package manager makes WeChat look present.
        shadowOf(activity.getPackageManager()).installPackage(weChat);

        ShareUtil.shareVideo(activity, ShareUtil.SHARE_MEDIA_WEIXIN, video());
        // Waits for the backend to receive the count before the toast and the parameter are
        // checked.
        waitForRequest("/dynamic/videoshort/statisticShare");

        assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());
        assertEquals("7", backend.requests("/dynamic/videoshort/statisticShare").get(0).getRequestUrl().queryParameter("videoid"));
    }

    @Test
    public void aShareThatFailsIsNotCounted() throws Exception {
        FakeBackend backend = FakeBackend.get().reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ShareUtil.shareVideo(activity, ShareUtil.SHARE_MEDIA_WEIXIN, video()); // WeChat is not installed
        // The toast is polled for; only after it shows does the empty request list mean that
        // nothing was counted.
        waitFor("the failed share's toast", () -> "分享失败啦，请重试".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("分享失败啦，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("/dynamic/videoshort/statisticShare").isEmpty());
    }
}
