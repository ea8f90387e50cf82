/*
 * Creates a chat with 30004 by sending it a message before the list opens, then hosts
 * NsTMessageListFragment.newInstance(1). After two seconds of main-looper time, it checks that the
 * list's first row is that chat. The test does nothing after adding the fragment but idle the
 * looper, so the row has to come from the load the fragment starts as it opens.
 */
package com.lorrarel.main.fragment.tencentim;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.lorrarel.main.tencentim.TxImManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.conversation.NoticeConversationListAdapter;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The all-messages list loads its chats through autoRefresh when it opens. */
@RunWith(RobolectricTestRunner.class)
public class NsTMessageListFragmentTest {

    @Test
    public void openingLoadsTheChatsThroughAutoRefresh() {
        FakeBackend.get().reset();
        TestUser.signIn();
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TxImManager.getInstance().init();
        // Logs into IM as TestUser.UID; the null callback means the result isn't checked.
        V2TIMManager.getInstance().login(String.valueOf(TestUser.UID), "sig", null);
        // Any kept chat with 30004 is removed so that the message sent next starts it fresh; the
        // test counts on that to put 30004 at position 0.
        V2TIMManager.getConversationManager().deleteConversation("c2c_30004", null);
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage("hi"),
                "30004", null, 0, false, null, null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, NsTMessageListFragment.newInstance(1)).commitNow();
        // Two seconds of main-looper time lets the opening refresh and the updates it posts run;
        // nothing here polls with waitFor.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        RecyclerView list = host.findViewById(R.id.recyclerView);
        // getItem is reached through NoticeConversationListAdapter, hence the cast; position 0
        // must be the chat just started.
        assertEquals("30004", ((NoticeConversationListAdapter) list.getAdapter()).getItem(0).getId());
    }
}
