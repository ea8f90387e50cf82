/*
 * Exercises the live room's gift path end to end with Robolectric. A room entered through
 * MBLiveRoomActivityTest.enterRoom fetches its gift list from the fake backend, and the gift
 * button opens a panel shown in a popup window. An item click plus the send button posts
 * /send/sendGift, and chat frames written to the room's socket make relayed gifts show in the
 * giftDistriParent slots. Because the panel and banners live in their own windows, the helpers
 * walk every root view held by WindowManagerGlobal rather than the activity's tree. Other tests
 * drive the SVGA queues, the alpha-video view and the count dialog directly, releasing static
 * caches and singletons in finally blocks.
 */
package com.lorrarel.main.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.MBLiveRoomActivityTest;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.GiftInfo;
import com.lorrarel.main.bean.SvgGiftDownBean;
import com.lorrarel.main.bean.SvgResBean;
import com.lorrarel.main.common.util.gift.SvgaMemoryCache;
import com.lorrarel.main.common.util.manager.MBInputCodeGiftNumberDialogHelper;
import com.lorrarel.main.common.util.svg.AssociatedFlipLiveSvgManager;
import com.lorrarel.main.common.util.svg.LiveSvgEnumManager;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.Waits;
import com.lorrarel.main.view.GiftSendControllerButton;
import com.lorrarel.main.view.alphaVideo.AlphaVideoEmotionView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.qgame.animplayer.AnimView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import kotlin.Unit;
import events.EventBus;
import okhttp3.mockwebserver.RecordedRequest;

/** The room's gift button opens the gift panel; picking a gift and tapping send posts /send/sendGift; a relayed gift plays; a one-key naming send with no gift picked is dropped. */
@RunWith(RobolectricTestRunner.class)
public class MbLiveGiftClickManagerTest {

    /** The first view of this type in the app's windows (the gift panel is a popup window). */
    private static <T extends View> T find(Class<T> type) {
        // WindowManagerGlobal is hidden API, so its singleton and its list of added root views are
        // reached by reflection.
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(MbLiveGiftClickManagerTest.class.getClassLoader(), "android.view.WindowManagerGlobal"),
                "getInstance");
        List<View> roots = ReflectionHelpers.getField(global, "mViews");
        // Walks the roots from the last added to the first, so a popup opened over the activity is
        // searched before the activity's own window.
        for (int i = roots.size() - 1; i >= 0; i--) {
            T found = find(roots.get(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first shown view of the type. A matching view that is
     * not shown is passed over, but its children are still searched.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        // isShown is true only when the view and all its ancestors are visible and attached, so
        // views inside hidden containers never match.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a shown text of the view's tree holds this text. */
    public static boolean holds(View view, String text) {
        // A substring match: the text only has to appear inside a shown TextView's text, not equal
        // it.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The app's window whose shown texts hold this text. */
    private static View windowHolding(String text) {
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(MbLiveGiftClickManagerTest.class.getClassLoader(), "android.view.WindowManagerGlobal"),
                "getInstance");
        // Unlike find, the roots are scanned in the order they were added, and the first whose
        // tree holds the text is returned.
        for (View root : ReflectionHelpers.<List<View>>getField(global, "mViews")) {
            if (holds(root, text)) {
                return root;
            }
        }
        return null;
    }

    /** Opens the room's gift panel once its gift list has come, and gives the grid of its first page. */
    private static GridView openGiftPanel(MBLiveRoomActivityTest.Room room) throws InterruptedException {
        // Waits until the room has requested its gift list before the gift button is pressed.
        Waits.waitForRequest("/index.php/common/getALLGiftListByTagV4");
        room.activity.findViewById(R.id.iv_liveroom_gift).performClick();
        // A one-element array lets the polling lambda hand the found grid back, since captured
        // locals must be effectively final.
        GridView[] gifts = new GridView[1];
        // The grid counts only once it has children, so a panel that is still empty when first
        // found is polled again.
        Waits.waitFor("the gift panel's gifts", () -> (gifts[0] = find(GridView.class)) != null && gifts[0].getChildCount() > 0);
        return gifts[0];
    }

    @Test
    public void aGiftPickedInThePanelIsSentToTheAnchor() throws Exception {
        // The backend lists one gift, Rose with gid 2001, on a single Hot tab, and accepts the
        // send.
        FakeBackend.get().reset()
                .answer("/index.php/common/getALLGiftListByTagV4", "{\"code\":200,\"data\":{\"tabNameList\":[\"Hot\"],"
                        + "\"giftList\":[[{\"gid\":2001,\"name\":\"Rose\",\"price\":10}]]}}")
                .answer("/send/sendGift", "{\"code\":200,\"message\":\"\"}");
        try (ServerSocket chatServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MBLiveRoomActivityTest.Room room = MBLiveRoomActivityTest.enterRoom(chatServer);

            GridView gifts = openGiftPanel(room);
            assertNotNull("the gift panel shows the gifts", gifts);
            assertEquals(4, gifts.getNumColumns()); // a page of 8 gifts in two rows
            // Clicks the first cell as a user would, with position 0 and id 0; the send button is
            // then looked up among the shown windows.
            gifts.performItemClick(gifts.getChildAt(0), 0, 0);
            find(GiftSendControllerButton.class).performClick();
            Waits.waitForRequest("/send/sendGift");

            // The recorded send must name the picked gift and the room's anchor: uid 7 in room
            // 7001, as the room entered by enterRoom is expected to have.
            RecordedRequest send = FakeBackend.get().requests("/send/sendGift").get(0);
            assertEquals("2001", send.getRequestUrl().queryParameter("gid"));
            assertEquals("7", send.getRequestUrl().queryParameter("dstuid"));
            assertEquals("7001", send.getRequestUrl().queryParameter("rid"));

            // the gift the chat relays plays in the room's gift slots
            View slots = room.activity.findViewById(R.id.giftDistriParent);
            // A chat frame with msgid 8 reporting Eve's 10 Roses to Anna in room 7001. The test
            // expects the sender's name to appear in the slots.
            MBLiveRoomActivityTest.writeFrame(room.chat, "{\"msghead\":{\"msgid\":8,\"rid\":7001},\"msgbody\":{\"srcuid\":23,"
                    + "\"srcnickname\":\"Eve\",\"dstuid\":7,\"dstnickname\":\"Anna\",\"gid\":2001,\"giftname\":\"Rose\",\"giftcount\":10,"
                    + "\"srcVipId\":0,\"srcGuardId\":0,\"srcGuardLevel\":0,\"srcLoveLevel\":0}}");
            // Relayed frames are read off the socket asynchronously, so the slots are polled.
            Waits.waitFor("the relayed gift's effect", () -> holds(slots, "Eve"));
            assertTrue(holds(slots, "Eve"));
            room.chat.close();
        }
    }

    /**
     * The same relayed gift without the srcVipId, guard and love-level fields must still reach the
     * slots, so handling it cannot depend on those fields.
     */
    @Test
    public void aRelayedGiftWithoutGuardLevelsStillPlays() throws Exception {
        FakeBackend.get().reset();
        try (ServerSocket chatServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MBLiveRoomActivityTest.Room room = MBLiveRoomActivityTest.enterRoom(chatServer);
            View slots = room.activity.findViewById(R.id.giftDistriParent);
            MBLiveRoomActivityTest.writeFrame(room.chat, "{\"msghead\":{\"msgid\":8,\"rid\":7001},\"msgbody\":{\"srcuid\":23,"
                    + "\"srcnickname\":\"Eve\",\"dstuid\":7,\"dstnickname\":\"Anna\",\"gid\":2001,\"giftname\":\"Rose\",\"giftcount\":10}}");
            Waits.waitFor("the relayed gift's effect", () -> holds(slots, "Eve"));
            room.chat.close();
        }
    }

    @Test
    public void aStackedSvgaGiftThatEndsWhileAnotherWaitsPostsItsOwnDanmu() {
        AssociatedFlipLiveSvgManager manager = new AssociatedFlipLiveSvgManager();
        // Method references fit this manager's own attach, enqueue and release methods to the
        // shared helper, which is expected to count exactly one danmu.
        assertEquals(1, danmusWhenGift2001EndsBefore2004(manager::inflateView, manager::enqueueGift, manager::release));
    }

    @Test
    public void aStackedSvgaGiftOfTheRoomQueueThatEndsWhileAnotherWaitsPostsItsOwnDanmu() {
        LiveSvgEnumManager manager = LiveSvgEnumManager.Companion.getInstance();
        // LiveSvgEnumManager is a shared instance, so the helper releases it in finally before
        // other tests use it.
        assertEquals(1, danmusWhenGift2001EndsBefore2004(manager::attachView, manager::enqueueMessage, manager::release));
    }

    @Test
    public void aStackedSvgaGiftWhoseTextHasNoColourStillPlays() {
        AssociatedFlipLiveSvgManager manager = new AssociatedFlipLiveSvgManager();
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(room);
        ViewStub stub = new ViewStub(room);
        root.addView(stub);
        room.setContentView(root);
        manager.inflateView(stub);
        // The same 10-frame, 20 fps movie as in the helper below is cached under the gid's string,
        // so gift 2005 plays without a download.
        SvgaMemoryCache.Companion.getInstance().put("2005", ReflectionHelpers.callConstructor(SVGAVideoEntity.class,
                ClassParameter.from(double.class, 100d), ClassParameter.from(double.class, 100d),
                ClassParameter.from(int.class, 20), ClassParameter.from(int.class, 10),
                ClassParameter.from(Map.class, new HashMap<String, Bitmap>())));
        SvgResBean name = new SvgResBean(); // the sender's name as text, its colour left empty
        name.setKey("name");
        name.setResUrl("Eve");
        name.setResType(1);
        ChatMessage gift = new ChatMessage();
        gift.setGid(2005);
        gift.setSource_type(1);
        gift.setGiftCount(1);
        gift.setSvgRes(Collections.singletonList(name));
        try {
            manager.enqueueGift(gift);
            // Enqueuing on an idle manager is expected to start the animation at once, with no
            // looper idling, even though the text entry has no colour.
            assertTrue(manager.getSvgaViewRef().get().isAnimating());
        } finally {
            // release runs whether or not the assertion passes.
            manager.release();
        }
    }

    /** Queues SVGA gifts 2001 (a danmu gift) and 2004 and lets 2001 end; answers the danmus posted. */
    private static int danmusWhenGift2001EndsBefore2004(Consumer<ViewStub> attach, Consumer<ChatMessage> enqueue, Runnable release) {
        // Each call builds a fresh activity whose only content is a ViewStub in a FrameLayout;
        // that stub is what the manager's attach method receives.
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(room);
        ViewStub stub = new ViewStub(room);
        root.addView(stub);
        room.setContentView(root);
        attach.accept(stub);
        // a movie of 10 frames at 20 fps, already parsed for both gifts: each plays half a second
        SVGAVideoEntity movie = ReflectionHelpers.callConstructor(SVGAVideoEntity.class,
                ClassParameter.from(double.class, 100d), ClassParameter.from(double.class, 100d),
                ClassParameter.from(int.class, 20), ClassParameter.from(int.class, 10),
                ClassParameter.from(Map.class, new HashMap<String, Bitmap>()));
        // Both gids share one cached movie, so neither gift waits on a download and each lasts the
        // same half second.
        SvgaMemoryCache.Companion.getInstance().put("2001", movie);
        SvgaMemoryCache.Companion.getInstance().put("2004", movie);
        // Only 2001 is listed as a danmu gift, so any danmu counted must come from it.
        NineShowApplication.setGiftDanmuIds(Collections.singletonList(2001));
        int[] danmus = new int[1];
        // Counts every action_play_gift_danmu broadcast; the receiver is registered before the
        // gifts are queued, so none is missed.
        EventBus.getInstance().getBroadcastManager().registerReceiver(EventBus.getInstance().getBroadcastManager()
                .createReceiver((action, cmid, data) -> danmus[0]++), new IntentFilter("action_play_gift_danmu"));
        try {
            // Both gifts are queued back to back, so 2004 waits while 2001 plays.
            for (int gid : new int[] {2001, 2004}) {
                ChatMessage gift = new ChatMessage();
                gift.setGid(gid);
                gift.setSource_type(1);
                gift.setGiftCount(1);
                enqueue.accept(gift);
            }
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // 2001 ends, 2004 starts
            // 600 ms passes the 500 ms length of 2001, but 2004, starting at 500 ms, would end
            // only at 1000 ms. One danmu for 2001 and none yet for 2004 gives the expected count
            // of 1.
            return danmus[0];
        } finally {
            // Clears the static danmu list and releases the manager, so later tests start without
            // either.
            NineShowApplication.setGiftDanmuIds(Collections.emptyList());
            release.run();
        }
    }

    @Test
    public void aSecondAlphaVideoGiftStopsTheOneStillLoopingBeforeItPlays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlphaVideoEmotionView view = new AlphaVideoEmotionView(activity);
        int[] stops = {0};
        // The AnimView subclass counts stopPlay calls and still calls super, so playback itself is
        // unchanged.
        view.setMAnimView(new AnimView(activity) {
            @Override
            public void stopPlay() {
                stops[0]++;
                super.stopPlay();
            }
        });

        // Two starts in a row: exactly one stop is expected across both, which the test name ties
        // to the second start stopping the first video.
        view.startVideoGift("/gifts", "a.mp4");
        view.startVideoGift("/gifts", "b.mp4");

        assertEquals(1, stops[0]);
    }

    @Test
    public void aLongCountPastedIntoTheCountDialogStopsAt9999() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        // The count callback is a Kotlin function returning Unit, so the lambda must return
        // Unit.INSTANCE.
        MBInputCodeGiftNumberDialogHelper dialog = new MBInputCodeGiftNumberDialogHelper(room, count -> Unit.INSTANCE);
        dialog.show();
        EditText count = dialog.findViewById(R.id.et_gift_othernum2);
        // An 11-digit count, as a paste would give, must be cut to the cap of 9999 as soon as the
        // text is set.
        count.setText("12345678901");
        assertEquals("9999", count.getText().toString());
    }

    @Test
    public void aRelayedGiftPlaysWhenTheResourceListHasNoSvgaList() throws Exception {
        // The resource list names gift 2001 with updatetime 5 and carries no SVGA list, which is
        // the case under test.
        FakeBackend.get().reset().answer("/common/getGiftListBySvg",
                "{\"code\":200,\"data\":{\"giftList\":[{\"gid\":\"2001\",\"updatetime\":\"5\"}]}}");
        SvgGiftDownBean[] resources = new SvgGiftDownBean[1];
        // The callback stores the list in an array slot that is polled below. The room is entered
        // only after the list has come, so the list is already in place when the gift is relayed.
        AppInitDownloadResFeedbackHelper.INSTANCE.loadFromNetwork(bean -> {
            resources[0] = bean;
            return Unit.INSTANCE;
        });
        Waits.waitFor("the gift resource list", () -> resources[0] != null);
        try (ServerSocket chatServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MBLiveRoomActivityTest.Room room = MBLiveRoomActivityTest.enterRoom(chatServer);
            View slots = room.activity.findViewById(R.id.giftDistriParent);
            MBLiveRoomActivityTest.writeFrame(room.chat, "{\"msghead\":{\"msgid\":8,\"rid\":7001},\"msgbody\":{\"srcuid\":23,"
                    + "\"srcnickname\":\"Eve\",\"dstuid\":7,\"dstnickname\":\"Anna\",\"gid\":2001,\"giftname\":\"Rose\",\"giftcount\":10}}");
            Waits.waitFor("the relayed gift's effect", () -> holds(slots, "Eve"));
            // the slot shows the gift's picture of the listed version
            Waits.waitFor("the gift's picture", () -> FakeBackend.get().requests("/resource/mobile/image/gift/mgift2001.png")
                    .stream().anyMatch(r -> "5".equals(r.getRequestUrl().queryParameter("v"))));
            room.chat.close();
        }
    }

    /**
     * A one-key naming send arrives with a gift although none was picked in the panel; the room
     * must not finish.
     */
    @Test
    public void aOneKeyNamingSendBeforeAnyGiftIsPickedLeavesTheRoomRunning() throws Exception {
        FakeBackend.get().reset();
        try (ServerSocket chatServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MBLiveRoomActivityTest.Room room = MBLiveRoomActivityTest.enterRoom(chatServer);
            GiftInfo gift = new GiftInfo();
            gift.setGid(2001);
            Bundle bundle = new Bundle();
            bundle.putSerializable("giftInfo", gift);
            bundle.putInt("lastCount", 1);
            // Posted straight on the event bus with no panel opened, so no gift is selected when
            // it is handled.
            EventBus.getInstance().post("action_one_key_send_gift_to_naming", bundle);
            ShadowLooper.idleMainLooper();
            // Idling runs the handler; a room that finished in response would report isFinishing.
            assertFalse(room.activity.isFinishing());
            room.chat.close();
        }
    }

    @Test
    public void theBannerOfAGiftPickedInThePanelTakesTheUsersTap() throws Exception {
        // Picking the gift also asks /common/getBannerByGid; the answered banner is then found by
        // its desc text in whichever window shows it.
        FakeBackend.get().reset()
                .answer("/index.php/common/getALLGiftListByTagV4", "{\"code\":200,\"data\":{\"tabNameList\":[\"Hot\"],"
                        + "\"giftList\":[[{\"gid\":2001,\"name\":\"Rose\",\"price\":10}]]}}")
                .answer("/common/getBannerByGid", "{\"code\":200,\"data\":{\"showType\":3,\"title\":\"Star\",\"desc\":\"Rose of the week\"}}");
        try (ServerSocket chatServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MBLiveRoomActivityTest.Room room = MBLiveRoomActivityTest.enterRoom(chatServer);
            GridView gifts = openGiftPanel(room);

            gifts.performItemClick(gifts.getChildAt(0), 0, 0);
            View[] banner = new View[1];
            Waits.waitFor("the gift's banner", () -> (banner[0] = windowHolding("Rose of the week")) != null);

            // A window root's layout params are WindowManager.LayoutParams; the banner takes taps
            // only if FLAG_NOT_TOUCHABLE is clear, so the masked value must be 0.
            int flags = ((WindowManager.LayoutParams) banner[0].getLayoutParams()).flags;
            assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            room.chat.close();
        }
    }
}
