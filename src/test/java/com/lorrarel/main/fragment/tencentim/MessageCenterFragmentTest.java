/*
 * Starts the IM layer, logs in as the test user and hosts MessageCenterFragment in a bare
 * FragmentActivity. It then sends a first message to 30003 while the tab is open and checks that
 * the conversation list picks up that chat and that its row opens ConversationActivity for it. The
 * earlier chat with 30003 is deleted before the fragment is added, so the chat only comes into
 * being while the tab is showing.
 */
package com.lorrarel.main.fragment.tencentim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.ConversationActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.lorrarel.main.tencentim.TxImManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.CircleConversationListLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import chat.ChatIntentKeys;

/** The messages tab lists the chats over IM as they start, and a row opens that chat. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterFragmentTest {

    @Test
    public void aChatStartedWhileTheTabIsOpenIsListedAndItsRowOpensTheChat() throws Exception {
        FakeBackend.get().reset();
        TestUser.signIn();
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TxImManager.getInstance().init();
        // Logs into IM as TestUser.UID; the null callback means the result isn't checked.
        V2TIMManager.getInstance().login(String.valueOf(TestUser.UID), "sig", null);
        // the IM stand-in keeps the chats of earlier tests; this friend's chat is made anew
        V2TIMManager.getConversationManager().deleteConversation("c2c_30003", null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageCenterFragment()).commitNow();
        // Runs two seconds of main-looper time so the fragment's first load and any delayed posts
        // finish before the message is sent.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // the first message to the friend goes out while the tab is already open
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage("hi"),
                "30003", null, 0, false, null, null);
        // Runs the list updates the send posted to the main thread.
        ShadowLooper.idleMainLooper();

        CircleConversationListLayout list = host.findViewById(R.id.conversation_list);
        // -1 means not found. The loop scans every row because chats from earlier tests can be
        // listed too; the last match wins.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if ("30003".equals(list.getAdapter().getItem(i).getId())) {
                row = i;
            }
        }
        assertTrue("the friend's chat is listed", row >= 0);
        // The row's view holder exists only after the list is measured and laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        CommonUtils2.lastClickTime = 0; // past the double-click guard
        list.findViewHolderForAdapterPosition(row).itemView.performClick();

        // The chat is passed as a serializable ChatInfo under chatInfoKey, and its id must be the
        // friend's uid.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("30003", ((ChatInfo) next.getSerializableExtra(ChatIntentKeys.chatInfoKey)).getId());
    }
}
