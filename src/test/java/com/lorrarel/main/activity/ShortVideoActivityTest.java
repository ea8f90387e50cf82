/*
 * Opens the short video player for video 7 with FROM_OTHER, after the user sign-in and the
 * application init. The tests then drive the MicroVideoPlayFragment tagged "RoomFragment" against
 * scripted backend answers. They cover showing the details and liking the video, with the returned
 * count replacing the shown one. They check that a video with status 0 is blocked with a toast and
 * no request. They send a comment through the input popup, and check that a comment sent after a
 * dismissed reply carries no touid. A last test checks that a video's topic list survives the
 * parcel round trip of the start intent.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.bean.VideoRoomBean;
import com.lorrarel.main.fragment.MicroVideoPlayFragment;
import com.lorrarel.main.fragment.VideoCommentFragment;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;

/** A short video opens in the player page, loads its details and can be liked and commented on. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoActivityTest {


    /**
     * Returns a player built from a one-video list holding only videoid 7. The details come later
     * from the playVideo answer.
     */
    private ShortVideoActivity open() {
        TestUser.signIn();
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication()); // the start the splash runs
        VideoRoomBean.VideoInfo video = new VideoRoomBean.VideoInfo();
        video.setVideoid(7);
        ArrayList<VideoRoomBean.VideoInfo> list = new ArrayList<>();
        list.add(video);
        Intent intent = new Intent()
                .putExtra(ShortVideoActivity.FROM, ShortVideoActivity.FROM_OTHER)
                .putExtra(ShortVideoActivity.SHORT_VIDEO_LIST, list);
        return Robolectric.buildActivity(ShortVideoActivity.class, intent).setup().get();
    }

    @Test
    public void aVideoShowsItsDetailsAndALikeSendsThePraise() throws Exception {
        // likenum 3 is the first count shown; the praise answer's num 4 then replaces it.
        FakeBackend backend = FakeBackend.get().reset()
                .answer("/dynamic/videoshort/playVideo",
                        "{\"code\":200,\"data\":{\"videoid\":7,\"dynamicid\":70,\"status\":1,\"likenum\":3,\"uid\":20002,\"nickname\":\"author\"}}")
                .answer("/dynamic/praise/addPraise", "{\"code\":200,\"data\":{\"num\":4}}");
        ShortVideoActivity activity = open();
        // The request is waited for first, so the fragment lookup and the polling run after the
        // load has started.
        waitForRequest("/dynamic/videoshort/playVideo");
        MicroVideoPlayFragment fragment = (MicroVideoPlayFragment) activity.getSupportFragmentManager().findFragmentByTag("RoomFragment");
        assertNotNull(fragment);
        TextView hearts = fragment.getView().findViewById(R.id.tv_video_hearts);
        // The like count only becomes "3" once the details have arrived.
        waitFor("the video's details", () -> "3".contentEquals(hearts.getText()));
        assertEquals("7", backend.requests("/dynamic/videoshort/playVideo").get(0).getRequestUrl().queryParameter("videoid"));
        assertEquals("author", ((TextView) fragment.getView().findViewById(R.id.tv_name)).getText().toString());

        CommonUtils2.lastClickTime = 0; // taps of earlier tests are long past
        fragment.getView().findViewById(R.id.iv_like).performClick();
        waitFor("the praise's count", () -> "4".contentEquals(hearts.getText()));

        assertEquals("4", hearts.getText().toString());
        // The praise request names the dynamicid 70 as subid, not the videoid 7.
        assertEquals("70", backend.requests("/dynamic/praise/addPraise").get(0).getRequestUrl().queryParameter("subid"));
    }

    @Test
    public void aVideoUnderReviewCannotBeLiked() throws Exception {
        // status 0 marks the video as under review. No praise endpoint is scripted, so no praise
        // request is expected.
        FakeBackend backend = FakeBackend.get().reset().answer("/dynamic/videoshort/playVideo",
                "{\"code\":200,\"data\":{\"videoid\":7,\"dynamicid\":70,\"status\":0,\"likenum\":3}}");
        ShortVideoActivity activity = open();
        MicroVideoPlayFragment fragment = (MicroVideoPlayFragment) activity.getSupportFragmentManager().findFragmentByTag("RoomFragment");
        TextView hearts = fragment.getView().findViewById(R.id.tv_video_hearts);
        waitFor("the video's details", () -> "3".contentEquals(hearts.getText()));

        CommonUtils2.lastClickTime = 0;
        fragment.getView().findViewById(R.id.iv_like).performClick();

        // The toast is checked right after the tap, with no wait, so the refusal happens on the
        // main thread before any request.
        assertEquals("等待审核中，请勿操作。", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("/dynamic/praise/addPraise").isEmpty());
    }

    @Test
    public void aCommentIsSentAndTheCountUpdates() throws Exception {
        FakeBackend backend = FakeBackend.get().reset()
                .answer("/dynamic/videoshort/playVideo", "{\"code\":200,\"data\":{\"videoid\":7,\"dynamicid\":70,\"status\":1}}")
                .answer("/dynamic/comment/addComment", "{\"code\":200,\"data\":\"{\\\"replynum\\\":5}\"}");
        ShortVideoActivity activity = open();
        MicroVideoPlayFragment fragment = (MicroVideoPlayFragment) activity.getSupportFragmentManager().findFragmentByTag("RoomFragment");
        // currentInfo only carries dynamicid 70 after the playVideo answer has been applied.
        waitFor("the video's details",
                () -> !backend.requests("/dynamic/videoshort/playVideo").isEmpty() && fragment.currentInfo.getDynamicid() == 70);

        CommonUtils2.lastClickTime = 0;
        fragment.getView().findViewById(R.id.input_click_view).performClick();
        // The tap opens a PopupWindow, and the chat input lives in that window's content view, not
        // in the fragment's view.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(R.id.et_chat_input)).setText("nice video");
        CommonUtils2.lastClickTime = 0; // typing takes longer than the repeat-send guard
        popup.findViewById(R.id.input_send_iv).performClick();
        TextView comments = fragment.getView().findViewById(R.id.tv_video_comments);
        // The comment count is replaced by the replynum 5 from the answer.
        waitFor("the comment's count", () -> "5".contentEquals(comments.getText()));

        assertEquals("5", comments.getText().toString());
        // The body is form-encoded, so it is URL-decoded before the plain-text checks.
        String sent = URLDecoder.decode(backend.requests("/dynamic/comment/addComment").get(0).getBody().readUtf8(), "UTF-8");
        assertTrue(sent, sent.contains("content=nice video") && sent.contains("dynamicid=70"));
    }

    @Test
    public void aCommentAfterACancelledReplyIsNotAReply() throws Exception {
        // One scripted comment, from uid 20003, gives the sheet a row whose reply button can be
        // tapped.
        FakeBackend backend = FakeBackend.get().reset()
                .answer("/dynamic/videoshort/playVideo", "{\"code\":200,\"data\":{\"videoid\":7,\"dynamicid\":70,\"status\":1}}")
                .answer("/dynamic/comment/getComment", "{\"code\":200,\"data\":{\"commentCount\":1,\"commentList\":"
                        + "[{\"commentId\":\"11\",\"uid\":\"20003\",\"nickname\":\"fan\",\"content\":\"hi\",\"addtime\":\"1\"}]}}")
                .answer("/dynamic/comment/addComment", "{\"code\":200,\"data\":\"{\\\"replynum\\\":2}\"}");
        ShortVideoActivity activity = open();
        MicroVideoPlayFragment fragment = (MicroVideoPlayFragment) activity.getSupportFragmentManager().findFragmentByTag("RoomFragment");
        waitFor("the video's details",
                () -> !backend.requests("/dynamic/videoshort/playVideo").isEmpty() && fragment.currentInfo.getDynamicid() == 70);
        CommonUtils2.lastClickTime = 0;
        fragment.getView().findViewById(R.id.iv_comment_bt).performClick();
        // The comment sheet is a child fragment of the player, and it is found through
        // commentSheet.
        waitFor("the comment sheet", () -> commentSheet(fragment) != null);
        View sheet = commentSheet(fragment);
        RecyclerView list = sheet.findViewById(R.id.comment_rv);
        // The adapter is a BaseQuickAdapter, so its backing data is checked for the one comment.
        waitFor("the comment", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        // Exact measure specs give the list a fixed size, so row 0 gets a view holder in the
        // layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);

        // reply to the comment, then close the reply's input without sending
        CommonUtils2.lastClickTime = 0;
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_comment_back_tv).performClick();
        // Dismissing the popup closes the reply input without sending. The next comment must then
        // not target that comment's author.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // then write a comment of one's own from the sheet's input bar
        sheet.findViewById(R.id.input_click_view).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(R.id.et_chat_input)).setText("nice video");
        CommonUtils2.lastClickTime = 0;
        popup.findViewById(R.id.input_send_iv).performClick();
        waitForRequest("/dynamic/comment/addComment");

        String sent = URLDecoder.decode(backend.requests("/dynamic/comment/addComment").get(0).getBody().readUtf8(), "UTF-8");
        // A plain comment has no touid field; its presence would mean the dismissed reply's target
        // was still used.
        assertTrue(sent, sent.contains("content=nice video") && !sent.contains("touid"));
    }

    @Test
    public void aVideoWithTopicsIsHandedToThePlayerPage() {
        // Gson fills topicTitleArr from JSON, so the nested topic objects are real instances.
        VideoRoomBean.VideoInfo video = new Gson().fromJson(
                "{\"videoid\":7,\"topicTitleArr\":[{\"topicid\":3,\"title\":\"dance\"}]}", VideoRoomBean.VideoInfo.class);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ShortVideoActivity.Companion.start(home, ShortVideoActivity.FROM_OTHER, 0, 0L, 1, false,
                new ArrayList<>(Collections.singletonList(video)), false);
        Intent started = shadowOf(home).getNextStartedActivity();
        // Writing the intent to a parcel and reading it back serializes the extras. This checks
        // that the topic list survives the trip to the new activity.
        Parcel parcel = Parcel.obtain(); // as the system carries the intent to the new activity
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ArrayList<?> list = (ArrayList<?>) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra(ShortVideoActivity.SHORT_VIDEO_LIST);
        assertEquals("dance", ((VideoRoomBean.VideoInfo) list.get(0)).getTopicTitleArr().get(0).getTitle());
    }

    /**
     * Returns the view of the first VideoCommentFragment among the player's child fragments, or
     * null while none has been added.
     */
    private static View commentSheet(MicroVideoPlayFragment fragment) {
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof VideoCommentFragment) {
                return child.getView();
            }
        }
        return null;
    }
}
