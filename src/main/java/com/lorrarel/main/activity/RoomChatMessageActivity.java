/*
 * Hosts LivingRoomMessageFragment in a no-title window with a transparent, light status bar. The
 * activity closes itself when either of two broadcast actions arrives. initViews places the
 * fragment in R.id.main under the tag held in the tag field. finish looks the fragment up by that
 * tag and finishes it too. registerReceiver returns true and configureBroadcastFilter adds both
 * actions, which is how onReceive gets them.
 */
package com.lorrarel.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.lorrarel.main.R;
import com.lorrarel.main.fragment.tencentim.LivingRoomMessageFragment;

import statusbar.StatusBarUtil;

public class RoomChatMessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fragment tag for the transaction in initViews. The null check in finish repeats this value
     * as a literal, so changing one means changing both.
     */
    private final String tag = "live_chat_message";

    public RoomChatMessageActivity() {

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RoomChatMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    /**
     * 设置状态栏
     */
    @Override
    public void setStatusBar() {
        StatusBarUtil.setTransparentForView(this, null);
        StatusBarUtil.setLightMode(this);
    }

    @Override
    public void bindLayout() {
        // Errors from window setup are swallowed so that setContentView below still runs.
        try {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setStatusBar();
        } catch (Exception e) {
        }
        setContentView(R.layout.ns_sub_main_transparent_topic);
    }

    @Override
    public void configureBroadcastFilter(IntentFilter filter) {
        super.configureBroadcastFilter(filter);
        filter.addAction("action_closeing_liveroom");
        filter.addAction("action_system_click_game");
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after the activity's own finish. The cast assumes that whatever holds this tag is a
        // LivingRoomMessageFragment.
        if (getSupportFragmentManager().findFragmentByTag("live_chat_message") != null) {
            LivingRoomMessageFragment mRoomMessageFragment = (LivingRoomMessageFragment) getSupportFragmentManager()
                    .findFragmentByTag(tag);
            mRoomMessageFragment.finish();
        }
    }

    @Override
    public void initViews() throws IllegalAccessException, InstantiationException {
        super.initViews();
        try {
            FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
            // The four animations are enter and exit for this replace, then enter and exit used if
            // the transaction is popped.
            mTransaction.setCustomAnimations(R.anim.act_open_enter, R.anim.act_open_exit, R.anim.act_close_enter,
                    R.anim.act_close_exit);
            mTransaction.replace(R.id.main,
                    LivingRoomMessageFragment.Companion.newInstance(1), tag);
            // Allows the commit even after state has been saved, at the cost that the replace may
            // not survive a restore.
            mTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the back icon is handled; clicks from other ids are ignored.
        if (id == R.id.iv_back) {
            finish();

        }
    }

    @Override
    public void onReceive(String action, int actionId, Bundle bundle) {
        super.onReceive(action, actionId, bundle);

        // Both actions close the screen, and through the finish override they also close the
        // hosted fragment.
        switch (action) {
            case "action_closeing_liveroom":
            case "action_system_click_game":
                try {
                    RoomChatMessageActivity.this.finish();
                } catch (Exception e) {

                }
                break;


        }
    }
}
