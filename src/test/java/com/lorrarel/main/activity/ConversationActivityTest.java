/*
 * Robolectric tests that drive the one-to-one chat screen against FakeBackend and the IM SDK.
 * openChat answers the user-signature route, signs in the test user, initialises the application
 * and the IM manager, logs into IM and waits for a logged-in user. Only then does it build
 * ConversationActivity with a C2C ChatInfo extra. Each test then acts on the screen or its message
 * list and checks views, the IM conversation, adapter notifications or the requests FakeBackend
 * recorded. The backend, the IM manager and the signed-in user are shared singletons, so every
 * test starts with openChat, which resets the backend before anything else runs.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.EmojiTabList;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.common.util.MbLiveGiftClickManagerTest;
import com.lorrarel.main.tencentim.TxImManager;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.emoji.EmojiReturnSearchDialog;
import com.tencent.qcloud.tim.uikit.emoji.EmojiVisibilityManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLazyLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAttacherAdapter;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseMultiHolder;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoVideoUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import chat.ChatIntentKeys;

/** A text typed in a friend's chat is sent over IM; a friend's reply shows in the open chat, and a match notice without an extend object its content; a failed send for a lapsed IM login logs in again; the emoji panel opens; a revoke notice's row reused for the friend's revoke offers no re-edit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class ConversationActivityTest {

    /**
     * Canned getUserSig answer with code 200 and a userSig in data. The IM login fetches it, and
     * it is answered again whenever a test resets the backend.
     */
    private static final String SIG = "{\"code\":200,\"data\":{\"userSig\":\"sig\"}}";

    /** Signs in and logs into IM the way the start does, then opens the chat with this friend. */
    private ConversationActivity openChat(String friendId) throws Exception {
        // The reset drops earlier answers and recorded requests, so request counts later in a test
        // see only that test's calls.
        FakeBackend.get().reset().answer("/tcmsg/tim/getUserSig", SIG);
        TestUser.signIn();
        // The application and the IM manager are initialised before loginIm, and the wait below
        // holds until the SDK reports a logged-in user, so the chat is built only after the IM
        // login has finished.
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TxImManager.getInstance().init();
        AccountManager.loginIm(RuntimeEnvironment.getApplication(), String.valueOf(TestUser.UID));
        waitFor("the IM login", () -> V2TIMManager.getInstance().getLoginUser() != null);
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(friendId);
        chatInfo.setChatName("friend");
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        Intent intent = new Intent().putExtra(ChatIntentKeys.chatInfoKey, chatInfo);
        // setup() runs create, start and resume, and the one-second idle lets work posted to the
        // main looper during startup run before the test acts.
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    /**
     * Types the text into the input and taps send, then runs 100 ms of main-looper work so the
     * callbacks of the send are delivered before the caller asserts.
     */
    private static void send(ConversationActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.chat_message_input)).setText(text);
        activity.findViewById(R.id.send_btn).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aTypedTextIsSentToTheFriendAndShownInTheChat() throws Exception {
        ConversationActivity activity = openChat("20002");

        send(activity, "hello there");

        // A one-element array lets the anonymous callback hand the stored text back to the test
        // method.
        final String[] stored = new String[1];
        // The conversation id is "c2c_" followed by the friend id, matching the C2C type openChat
        // puts in the ChatInfo; for friend 20002 it is "c2c_20002".
        V2TIMManager.getConversationManager().getConversation("c2c_20002", new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation conversation) {
                stored[0] = conversation.getLastMessage().getTextElem().getText();
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        // Idling delivers the callback; if onError ran instead, stored[0] stays null and the
        // assertion below fails.
        ShadowLooper.idleMainLooper();
        assertEquals("hello there", stored[0]);
        // After a successful send the input is emptied and the sending progress bar is hidden.
        assertEquals("", ((EditText) activity.findViewById(R.id.chat_message_input)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.message_sending_pb).getVisibility());
    }

    @Test
    public void aSendWhileLoggedOutOfImFailsAndLogsInAgain() throws Exception {
        ConversationActivity activity = openChat("20003");
        // Logs out with no callback, then idles so the logout completes before the send is tried.
        V2TIMManager.getInstance().logout(null);
        ShadowLooper.idleMainLooper();
        // Reset again so the one getUserSig request counted below can only come from the login
        // that the failed send starts.
        FakeBackend.get().reset().answer("/tcmsg/tim/getUserSig", SIG);

        send(activity, "are you there");

        // The failed-send status icon shows on the message row.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_status_iv).getVisibility());
        waitFor("the IM login again", () -> V2TIMManager.getInstance().getLoginUser() != null);
        // Exactly one signature fetch: the send failure triggers a single new IM login, which ends
        // logged in as the same test user.
        assertEquals(1, FakeBackend.get().requests("/tcmsg/tim/getUserSig").size());
        assertEquals(String.valueOf(TestUser.UID), V2TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void aFriendsReplyShowsInTheOpenChat() throws Exception {
        ConversationActivity activity = openChat("20005");

        // Injects an incoming text message from friend 20005, as if the IM server had delivered it
        // to the open conversation.
        V2TIMManager.receive("20005", V2TIMManager.getMessageManager().createTextMessage("see you tonight"));

        // Lets time pass until the helper finds the reply's text under the window's decor view.
        waitWhileTimePasses("the reply in the chat", () -> MbLiveGiftClickManagerTest.holds(activity.getWindow().getDecorView(), "see you tonight"));
    }

    @Test
    public void aFriendsMatchNoticeWithoutAnExtendShowsItsContent() throws Exception {
        ConversationActivity activity = openChat("20007");

        // A custom message with empty data and extension arrays whose description JSON has msgType
        // ActionMsg and content but no extend field; the content text alone must show in the chat.
        V2TIMManager.receive("20007", V2TIMManager.getMessageManager().createCustomMessage(new byte[0],
                "{\"msgType\":\"ActionMsg\",\"content\":\"你们已匹配成功\"}", new byte[0]));

        waitWhileTimePasses("the notice in the chat", () -> MbLiveGiftClickManagerTest.holds(activity.getWindow().getDecorView(), "你们已匹配成功"));
    }

    @Test
    public void aRevokeRowReusedForTheFriendsRevokeLoadsNothingIntoTheInput() throws Exception {
        ConversationActivity activity = openChat("20006");
        MessageLazyLayout list = activity.findViewById(R.id.chat_message_layout);
        // The factory builds a holder for the revoke view type outside the list's own binding, so
        // the test can bind the same row twice in a row.
        MessageBaseMultiHolder row = (MessageBaseMultiHolder) MessageBaseMultiHolder.Factory.getInstance(list, list.getAdapter(), ChatMessageInfo.MSG_STATUS_REVOKE);

        // First bind: the user's own revoked message with a text message attached, the case in
        // which the row offers the text for re-editing.
        ChatMessageInfo mine = new ChatMessageInfo();
        mine.setMsgType(ChatMessageInfo.MSG_STATUS_REVOKE);
        mine.setStatus(ChatMessageInfo.MSG_STATUS_REVOKE);
        mine.setSelf(true);
        mine.setMsgTime(System.currentTimeMillis() / 1000);
        mine.setTimMessage(V2TIMManager.getMessageManager().createTextMessage("my revoked line"));
        row.layoutViews(mine, 1);
        // Second bind on the same row: a revoke left unmarked as self and carrying no IM message,
        // standing for the friend's revoke.
        ChatMessageInfo friends = new ChatMessageInfo();
        friends.setMsgType(ChatMessageInfo.MSG_STATUS_REVOKE);
        friends.setStatus(ChatMessageInfo.MSG_STATUS_REVOKE);
        friends.setMsgTime(System.currentTimeMillis() / 1000);
        row.layoutViews(friends, 1);

        // Tapping the tip text of the reused row must leave the input empty, so nothing from the
        // first bind carries over to the friend's row.
        row.itemView.findViewById(R.id.chat_tips_tv).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("", ((EditText) activity.findViewById(R.id.chat_message_input)).getText().toString());
    }

    @Test
    public void aPersonalInfoNoticeAddedToAChatWithMessagesIsAnnouncedAsOneRowAtTheEnd() throws Exception {
        ConversationActivity activity = openChat("20009");
        // Sends one line and waits until the adapter holds more than one item, so the notice below
        // goes into a non-empty list.
        send(activity, "hello there");
        MessageListAttacherAdapter adapter = (MessageListAttacherAdapter) ((MessageLazyLayout) activity.findViewById(R.id.chat_message_layout)).getAdapter();
        waitFor("the sent line in the list", () -> adapter.getItemCount() > 1);
        // The observer records each insertion as "start+count", so one list comparison checks the
        // position, the count and that no other insertion happened.
        List<String> inserted = new CopyOnWriteArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        // The row count is taken after the observer is registered; with 3 rows the only expected
        // entry is "3+1".
        int rows = adapter.getItemCount();

        // Adds a personal-info notice built from an empty JSON object.
        adapter.setPersonalInfoMessage("{}", MessageInfoVideoUtil.buildCustomMessage("{}", "", ""));

        assertEquals(Arrays.asList(rows + "+1"), inserted);
    }

    @Test
    public void theEmojiButtonOpensTheEmojiPanel() throws Exception {
        ConversationActivity activity = openChat("20004");

        // Taps the emoji button and runs 100 ms of main-looper work for the panel to open; the
        // panel group view must then be visible.
        activity.findViewById(R.id.face_btn).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.more_groups).getVisibility());
    }

    @Test
    public void theEmojiSearchDialogIsShownAgainWhenTheChatIsRecreatedByARotation() throws Exception {
        ConversationActivity activity = openChat("20008");
        // Shows the emoji search dialog under the tag "search" before the recreate.
        new EmojiReturnSearchDialog(activity, "hi", 4).show(activity.getSupportFragmentManager(), "search");
        ShadowLooper.idleMainLooper();

        activity.recreate();
        ShadowLooper.idleMainLooper();

        // recreate builds a new activity instance, so the resumed one is taken from the lifecycle
        // monitor; its fragment manager must restore the dialog under the same tag.
        Activity recreated = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
        assertTrue(((ConversationActivity) recreated).getSupportFragmentManager().findFragmentByTag("search") instanceof EmojiReturnSearchDialog);
    }

    @Test
    public void theEmojiPanelGetsATabIconForEachGroupWhenAnIconFailsToLoad() throws Exception {
        ConversationActivity activity = openChat("20006");
        // Two emoji groups, ids 3 and 5, each with normal and selected icon URLs that the backend
        // does not serve.
        List<EmojiTabList> groups = Arrays.asList(
                new EmojiTabList(3, 0, "faces", "https://img.liveshow.example/emoji/n3.png", "https://img.liveshow.example/emoji/s3.png", "faces", null, 0, 0),
                new EmojiTabList(5, 0, "hot", "https://img.liveshow.example/emoji/n5.png", "https://img.liveshow.example/emoji/s5.png", "hot", null, 0, 0));
        List<Integer> icons = new CopyOnWriteArrayList<>();

        // the backend has no icon pictures: the tab strip is still given one icon per group
        EmojiVisibilityManager.INSTANCE.getNetworkImageSelector(activity, groups, list -> {
            // The callback records how many tab icons it was handed; returning null satisfies its
            // return type.
            icons.add(list.size());
            return null;
        });

        waitFor("the emoji group tab icons", () -> !icons.isEmpty());
        // The first delivery carries two icons, one per group, even though every icon load fails.
        assertEquals(Integer.valueOf(2), icons.get(0));
    }
}
