/*
 * Opens a chat for the serialized ChatInfo in the intent extras, or routes elsewhere based on the
 * chat id. initByIntent runs from both initializeData and onNewIntent. Ids 300000 and 500000 start
 * another activity and finish this one, 200000 returns without showing anything, and any other id
 * (or a missing ChatInfo) puts a TencentChatFragment into tencent_content with the same bundle as
 * its arguments. On back press, the unread count of the matching c2c conversation is cleared
 * through the Tencent IM SDK.
 */
package com.lorrarel.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.fragment.tencentim.DynamicNoticeFragment;
import com.lorrarel.main.fragment.tencentim.TencentChatFragment;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import chat.ChatIntentKeys;

import statusbar.StatusBarUtil;

public class ConversationActivity extends BaseActivity{

    private ChatInfo mChatInfo;
    private Bundle bundle;



    @Override
    public void bindLayout() {
        // ADJUST_PAN makes the window pan instead of resizing when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        setContentView(R.layout.conversation_tencent_pure);
    }

    @Override
    public void initializeData() {
        super.initializeData();
        Intent intent = getIntent();
        if (intent != null){
            initByIntent(intent);
        }
    }

    private void initByIntent(Intent intent) {
        bundle = intent.getExtras();
        // With no extras a toast is shown and nothing else happens.
        if (bundle == null){
            ToastUtil.showLongMessage("加载会话失败");
        }else {
            mChatInfo = (ChatInfo) bundle.getSerializable(ChatIntentKeys.chatInfoKey);
            // The flag defaults to true when absent and is written back into the bundle, so the
            // fragment always finds an explicit value in its arguments.
            boolean isAudienceChat = intent.getBooleanExtra(ChatIntentKeys.booleanFlagKey, true);
            bundle.putBoolean(ChatIntentKeys.booleanFlagKey, isAudienceChat);
            if (mChatInfo != null){
                String chatId = mChatInfo.getId();
                // 100000 falls through to the shared fragment path below.
                if (TextUtils.equals("100000", chatId)){
                    // shown by the chat fragment below
                }else if (TextUtils.equals("200000", chatId)){
                    // 200000 leaves the activity open without adding a fragment.
                    return;
                }else if (TextUtils.equals("300000", chatId)){
                    //打开活动中心
                    Intent intent1 = new Intent(this, ActivityCenterActivity.class);
                    startActivity(intent1);
                    finish();
                    return;
                }
                // This is a separate if, but because 300000 has already returned, at most one
                // redirect branch can run for an id.
                if (TextUtils.equals("500000", chatId)){
                    //打开动态消息
                    Intent intent1 = new Intent(this, SubPageActivity.class);
                    intent1.putExtra("CLASSFRAMENT", DynamicNoticeFragment.class);
                    startActivity(intent1);
                    finish();
                    return;
                }
            }
            // Reached both when ChatInfo is null and for ids that were not redirected.
            enterFragment();
        }
    }

    private void enterFragment() {
        // A new fragment is built on every call, and replace swaps out whatever is in
        // tencent_content, so a new intent rebuilds the chat view.
        TencentChatFragment kefuFragment = new TencentChatFragment();
        setActivityFinishListener(kefuFragment);
        kefuFragment.setArguments(bundle);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(com.lorrarel.main.R.id.tencent_content, kefuFragment);
        // commitAllowingStateLoss lets the transaction run even after state is saved, for example
        // when onNewIntent arrives while the activity is stopped.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initByIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the unread clean-up is sent asynchronously while the activity is
        // already finishing.
        super.onBackPressed();
        if (null != mChatInfo){
            // Conversation ids are "c2c_" plus the peer id; for example, chat id 12345 gives
            // "c2c_12345".
            V2TIMManager.getConversationManager().getConversation("c2c_" + mChatInfo.getId(), new V2TIMValueCallback<V2TIMConversation>() {
                @Override
                public void onSuccess(V2TIMConversation v2TIMConversation) {
                    // The clear call is made only when unread messages exist. It uses the
                    // conversation's own user id, and its success and error results are ignored.
                    if (v2TIMConversation.getUnreadCount() > 0){
                        V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount("c2c_"
                                + v2TIMConversation.getUserID(), 0, 0, new V2TIMCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(int code, String desc) {

                            }
                        });
                    }
                }

                @Override
                public void onError(int code, String desc) {

                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
