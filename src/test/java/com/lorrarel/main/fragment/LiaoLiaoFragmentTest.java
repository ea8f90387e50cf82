package com.lorrarel.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SayHelloHalfActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** J26: the chat-match list shows the recommended users, and saying hello to one who takes greetings opens the greeting sheet. */
@RunWith(RobolectricTestRunner.class)
public class LiaoLiaoFragmentTest {

    private static void await(String path) throws InterruptedException {
        for (int i = 0; i < 60 && FakeBackend.get().requests(path).isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void helloToAUserWhoTakesGreetingsOpensTheGreetingSheet() throws Exception {
        FakeBackend.get().reset()
                .answer("/liaoliao/liaoliao/getRecommendLiaoLiaoList", "{\"code\":200,\"data\":{\"is_show_tab\":1,\"last_page\":1,"
                        + "\"data\":[{\"uid\":\"81\",\"nickname\":\"u81\"},{\"uid\":\"82\",\"nickname\":\"u82\"}]}}")
                .answer("/tcmsg/tim/getAcceptSendMsgState", "{\"code\":200}")
                .answer("/tcmsg/tim/getSendMsgState", "{\"code\":601}");
        TestUser.signIn();
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, LiaoLiaoFragment.class);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        await("/liaoliao/liaoliao/getRecommendLiaoLiaoList");
        RecyclerView list = page.findViewById(R.id.liaoRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);

        Thread.sleep(850); // past the double-click guard
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_liao_liao_hello_iv).performClick();
        await("/tcmsg/tim/getSendMsgState");

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SayHelloHalfActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("81", ((AnchorInfo) next.getParcelableExtra("anchor")).getUid());
    }
}
