package com.lorrarel.main.fragment;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.lorrarel.main.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import events.EventBus;
import session.AppContext;

/** The Mine tab shows my profile and the server's function icons; the history icon opens my watch history, the start-live icon starts the live. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void theMineTabShowsMyProfileAndItsIconsOpenTheirPages() throws Exception {
        FakeBackend backend = FakeBackend.get().reset()
                .answer("/userPerson/index", "{\"code\":200,\"data\":{\"uid\":10001,\"nickname\":\"tester\",\"is_anchor\":0,"
                        + "\"fansNum\":5,\"wealth\":{\"wealthlevel\":1},\"noble_level\":\"0\",\"backimg\":[\"https://img.app.example/b.png\"]}}")
                .answer("/ucenter/my/getMainIconList", "{\"code\":200,\"data\":[[{\"id\":8,\"name\":\"History\"},{\"id\":13,\"name\":\"Live\"}]]}");
        // the main tabs make the Mine tab at start, before anyone signs in; the user info refresh after the
        // sign-in announces the user (MainTabActivity.getUserInfo)
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        TestUser.signIn();
        EventBus.getInstance().post("refresh_login_view");

        RecyclerView icons = mine.getView().findViewById(R.id.rc_mine_tabs);
        TextView fans = mine.getView().findViewById(R.id.tv_fans);
        waitFor("my profile and the function icons", () -> icons.getAdapter() != null && icons.getAdapter().getItemCount() > 0
                && "5".contentEquals(fans.getText()));
        assertEquals("5", fans.getText().toString());
        assertEquals("10001", backend.requests("/userPerson/index").get(0).getRequestUrl().queryParameter("uid"));

        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) icons.getAdapter();
        CommonUtils2.lastClickTime = 0; // taps of earlier tests are long past
        adapter.getOnItemClickListener().onItemClick(adapter, icons, 0); // the tap on the first icon

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(HistoryFragment.class, next.getSerializableExtra(SubPageActivity.CLASSFRAMENT));

        // the start-live icon's dialog: with camera and microphone granted, the live starts from the room's live info
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppContext.currentUser.setRid("5001");
        CommonUtils2.lastClickTime = 0;
        adapter.getOnItemClickListener().onItemClick(adapter, icons, 1);
        CommonUtils2.lastClickTime = 0;
        ((View) ShadowDialog.getLatestDialog().findViewById(R.id.tv_live).getParent()).performClick(); // the tap on 开直播 goes to its row
        Waits.waitForRequest("/live/roomlive/getRoomLiveInfo");
        assertEquals("5001", backend.requests("/live/roomlive/getRoomLiveInfo").get(0).getRequestUrl().queryParameter("rid"));
    }
}
