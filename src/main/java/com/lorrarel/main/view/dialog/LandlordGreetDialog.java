/*
 * Shows a profile card (avatar and nickname) with a greet button that tries to open a private chat
 * with that user. sendGreetChat first checks the current user's PrivateChatBind state and may
 * divert to an identity or real-name dialog. It then asks ApiRequestManager whether a message may
 * be sent and branches on the returned status: it opens the conversation, opens the greeting
 * screen, shows the say-hello setting dialog, or toasts the message. mIsLoadOut blocks repeated
 * requests while one is pending, and dismiss also closes the setting dialog.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.AccountIdentityDialog;
import com.lorrarel.main.activity.ConversationActivity;
import com.lorrarel.main.activity.SayHelloHalfActivity;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.PersonalInfoBean;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.view.popwindow.GreetProgressHelpPopWindow;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import chat.ChatIntentKeys;
import session.AppContext;

import java.net.MalformedURLException;

public class LandlordGreetDialog extends BaseDialog implements View.OnClickListener {
    private ImageView mIvHead;
    private TextView mTvName;
    private FrameLayout mFlGreet;
    private ImageView mIvHelp;
    private Context mContext;
    private ImageView mIvClose;
    private RelativeLayout mRlTop;
    /**
     * True while the send-state request is in flight; it is set before the request and cleared in
     * its callback.
     */
    private boolean mIsLoadOut;
    private SayHelloPerpareSettingDialog sayHelloSettingDialog;//开启打招呼权限
    /**
     * Target user; a null value leaves the card blank and makes sendGreetChat do nothing.
     */
    private PersonalInfoBean mPersonalInfo;

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_remaind_greet;
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        mIvHead = (ImageView) findViewById(R.id.iv_head);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mFlGreet = (FrameLayout) findViewById(R.id.fl_greet);
        mIvHelp = (ImageView) findViewById(R.id.iv_help);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
    }

    private LandlordGreetDialog(@NonNull Context pContext, PersonalInfoBean pPersonalInfo) {
        super(pContext);
        mContext = pContext;
        mPersonalInfo = pPersonalInfo;
    }

    @Override
    public void initializeData() {
        super.initializeData();
        if (mPersonalInfo != null) {
            mTvName.setText(!TextUtils.isEmpty(mPersonalInfo.getNickname()) ? mPersonalInfo.getNickname() : "");
            ImageLoader.loadHeadImage(mContext, mPersonalInfo.getHeadimage120(), mIvHead);
        }
    }

    @Override
    public void onClick(View view) {
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        // Tapping the close icon or the top area dismisses the card.
        switch (view.getId()) {
            case R.id.iv_close:
            case R.id.rl_top:
                dismiss();
                break;
            case R.id.fl_greet:
                sendGreetChat();
                break;
            case R.id.iv_help:
                showPopWindow();
                break;
        }
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        mIvHelp.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mRlTop.setOnClickListener(this);
        mFlGreet.setOnClickListener(this);
    }


    @Override
    public float getDialogWidthRatio() {
        return 1;
    }

    @Override
    public boolean shouldAnimateFromBottom() {
        return true;
    }


    /**********************************业务逻辑********************************************************************/
    //跳往聊天室
    private void sendGreetChat() {
        if (mPersonalInfo == null || mContext == null) {
            return;
        }
        if (mIsLoadOut) {
            return;
        }
        // Bind states 1, 2 and 9004 each open their own verification dialog and stop here, before
        // any request is made; other values, or no current user, continue.
        if (AppContext.currentUser != null) {
            if (AppContext.currentUser.getPrivateChatBind() == 1) {
                // The string codes 9002 and 9003 passed here pair with bind states 1 and 2.
                AccountIdentityDialog.Companion.showDialog(mContext, "9002", mContext.getString(R.string.dialog_binding_phone_tips));
                return;
            }
            if (AppContext.currentUser.getPrivateChatBind() == 2) {
                AccountIdentityDialog.Companion.showDialog(mContext, "9003", mContext.getString(R.string.dialog_binding_face_tips));
                return;
            }
            if (AppContext.currentUser.getPrivateChatBind() == 9004) {
                CommonUtils.showRealNameDialogDefault(mContext);
                return;
            }
        }
        // Set before the async call so that a second tap is ignored until the response arrives.
        mIsLoadOut = true;
        ApiRequestManager.getInstance().getAcceptSendMsgState(mPersonalInfo.getUid(), new ManagerCallbacks.IntStringCallback() {
            @Override
            public void getData(int status, String msg) {
                // The response may arrive after the dialog is closed or the context is gone; in
                // that case nothing is done, and mIsLoadOut stays true.
                if (mPersonalInfo == null || mContext == null || !isShowing()) {
                    return;
                }
                mIsLoadOut = false;
                // Statuses 200 and 600 open the conversation, titled with the remark name or, when
                // that is empty, the nickname; only this branch dismisses the card.
                if (status == 200 || status == 600) {
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(1);
                    chatInfo.setId(mPersonalInfo.getUid());
                    String remark_name = mPersonalInfo.getRemark_name();
                    chatInfo.setChatName(TextUtils.isEmpty(remark_name) ? mPersonalInfo.getNickname() : remark_name);
                    Intent intent = new Intent(mContext, ConversationActivity.class);
                    intent.putExtra(ChatIntentKeys.chatInfoKey, chatInfo);
                    intent.putExtra(ChatIntentKeys.typeKey, 1);
                    mContext.startActivity(intent);
                    dismiss();
                } else if (status == 601) { //跳往开场白打招呼弹窗
                    // Status 601 copies the profile into an AnchorInfo, using headframe for both
                    // frame fields, and opens the greeting screen while this card stays open.
                    AnchorInfo anchorInfo = new AnchorInfo();
                    anchorInfo.setUid(mPersonalInfo.getUid());
                    anchorInfo.setNickname(mPersonalInfo.getNickname());
                    anchorInfo.setHeadimage(mPersonalInfo.getHeadimage());
                    anchorInfo.setHeadframe(mPersonalInfo.getHeadframe());
                    anchorInfo.setHeadframeFullUrl(mPersonalInfo.getHeadframe());
                    SayHelloHalfActivity.Companion.start(mContext, anchorInfo);
                } else if (status == 401) {
                    // Statuses 401 and 402 reuse one lazily built setting dialog and skip show if
                    // it is already visible, so repeated responses don't stack copies.
                    if (sayHelloSettingDialog == null) {
                        sayHelloSettingDialog = new SayHelloPerpareSettingDialog(mContext, null);
                    }
                    if (!sayHelloSettingDialog.isShowing()) {
                        sayHelloSettingDialog.show(status, msg);
                    }
                } else if (status == 402) {
                    if (sayHelloSettingDialog == null) {
                        sayHelloSettingDialog = new SayHelloPerpareSettingDialog(mContext, null);
                    }
                    if (!sayHelloSettingDialog.isShowing()) {
                        sayHelloSettingDialog.show(status, msg);
                    }
                } else {
                    // Any other status shows the server message, but only when it is non-empty.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils3.showShort(msg);
                    }
                }
            }
        });
    }
    private void showPopWindow() {
        // Any failure while building or showing the help popup is caught and printed, so the card
        // stays usable.
        try {
            GreetProgressHelpPopWindow
                    .create(mContext)
                    .setAnchorView(mIvHelp)
                    .showPopup();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Closes the child setting dialog together with this one and drops the reference, so the
        // next 401 or 402 response builds a new instance.
        if (sayHelloSettingDialog != null) {
            if (sayHelloSettingDialog.isShowing()) {
                sayHelloSettingDialog.dismiss();
            }
            sayHelloSettingDialog = null;
        }
    }
    /* **************************静态方法******************************/
    public static LandlordGreetDialog create(Context pContext, PersonalInfoBean pPersonalInfo) {
        return new LandlordGreetDialog(pContext, pPersonalInfo);
    }
}
