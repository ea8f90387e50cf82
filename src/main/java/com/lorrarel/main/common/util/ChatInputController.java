/*
 * Binds the live-room chat bar. It finds the face icon, input, send, gift and reply-delete views
 * under rootView, inflating ns_chat_layout_pager when none is given. Their clicks all go through
 * one onClick, which hands comment text, the gift view and reply-target resets to the
 * AnchorVideoInfoFragment. A TextWatcher keeps the send and gift buttons apart and shows the
 * delete button only while a named reply target exists and the input is empty. A
 * FacePanelController attached to chatInput opens the face panel, and the face icon's image tracks
 * whether that panel is open.
 */
package com.lorrarel.main.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.net.HttpRequestHelper;
import com.lorrarel.main.enums.ConfigurationNetType;
import com.lorrarel.main.fragment.AnchorVideoInfoFragment;

/**
 * 聊天输入栏控制器
 */
public class ChatInputController implements View.OnClickListener {
    public ImageView faceIconView;
    public EditText chatInput;
    public View sendButton;
    public View faceDeleteButton;
    public View giftButton;
    public FacePanelController faceController;
    public Context context;
    public AnchorVideoInfoFragment fragment;
    public View rootView;

    /**
     * fragment must be non-null, because initViews, called from here, reads its reply user at the
     * end.
     */
    public ChatInputController(Context context, View rootView, AnchorVideoInfoFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        this.rootView = rootView;
        initViews();
    }

    @SuppressLint("NewApi")
    public final void initViews() {
        // With a null rootView the controller builds its own layout, and callers then reach it
        // through the rootView field.
        if (null == rootView) {
            rootView = View.inflate(context, R.layout.ns_chat_layout_pager, null);
        }

        faceIconView = rootView.findViewById(R.id.live_face_icon);
        faceDeleteButton = rootView.findViewById(R.id.live_face_del);
        chatInput = rootView.findViewById(R.id.live_chat_input);
        sendButton = rootView.findViewById(R.id.live_chat_send);
        giftButton = rootView.findViewById(R.id.live_chat_gift);

        giftButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        faceDeleteButton.setOnClickListener(this);
        faceIconView.setOnClickListener(this);
        chatInput.setOnClickListener(this);
        // This runs on every edit, including the setText from clearInput, so button visibility
        // always follows the current text.
        chatInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 文本变化前
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 文本变化时
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (fragment == null) {
                    return;
                }
                // Non-empty text swaps gift for send, and the isShown check skips the swap when
                // send is already on screen. Empty text always restores gift.
                if (editable != null && editable.toString().length() > 0) {// 正在编辑
                    if (!sendButton.isShown()) {
                        sendButton.setVisibility(View.VISIBLE);
                        giftButton.setVisibility(View.GONE);
                    }
                } else {
                    sendButton.setVisibility(View.GONE);
                    giftButton.setVisibility(View.VISIBLE);
                }
                // With a reply target, the delete button shows only if the target has a nickname
                // and the input is empty. For example, replying to "Ann" with "hi" typed hides it,
                // and clearing the text shows it again. Without a reply target its visibility is
                // left as it was.
                if (fragment.getReplyUserbase() != null) {
                    if (TextUtils.isEmpty(fragment.getReplyUserbase().getNickname())) {
                        faceDeleteButton.setVisibility(View.GONE);
                    } else {
                        if (editable != null && editable.toString().length() > 0) {// 正在编辑
                            faceDeleteButton.setVisibility(View.GONE);
                        } else {
                            faceDeleteButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // The face panel is inflated from the live_face_stub ViewStub and writes into chatInput.
        faceController = new FacePanelController(context, chatInput, (ViewStub) rootView.findViewById(R.id.live_face_stub));

        // The delete button starts hidden, and updateReplyHint turns it back on if the fragment
        // already has a named reply target.
        faceDeleteButton.setVisibility(View.GONE);
        updateReplyHint(fragment.getReplyUserbase());
    }

    /**
     * Returns false when there is no face controller, otherwise the panel's own showing state.
     */
    public boolean isFacePanelVisible() {
        return faceController != null && faceController != null ? faceController.isPanelShowing() : false;
    }

    public boolean hideFacePanel() {
        // The icon is reset before the panel is asked to hide, so it shows the closed state even
        // if the panel was not open.
        faceIconView.setImageResource(R.drawable.live_empty_input_face_icon);
        return faceController != null && faceController != null ? faceController.hidePanel() : false;
    }

    /**
     * Hides the panel only when it is open, then dismisses the keyboard using the input's context.
     */
    public void closeInput() {
        if (null != faceController && faceController.isPanelShowing()) {
            faceIconView.setImageResource(R.drawable.live_empty_input_face_icon);
            faceController.hidePanel();
        }

        if (chatInput != null) {
            CommonUtils2.hideKeyboard(chatInput.getContext());
        }
    }

    /**
     * Only ever shows the delete button; hiding it is left to afterTextChanged and the delete
     * click. A nickname "Ann" gives the hint "回复Ann说", while no user or an empty nickname gives
     * "评论一下".
     */
    public void updateReplyHint(UserBase userBase) {
        if (fragment == null) {
            return;
        }
        if (userBase != null && !TextUtils.isEmpty(userBase.getNickname())) {
            faceDeleteButton.setVisibility(View.VISIBLE);
        }

        if (userBase != null && !TextUtils.isEmpty(userBase.getNickname())) {
            chatInput.setHint("回复" + userBase.getNickname() + "说");
        } else {
            chatInput.setHint("评论一下");
        }
    }

    public void openInput() {
        if (chatInput != null) {
            CommonUtils2.toggleSoftKeyboardFromWindow(chatInput.getContext());
        }
    }

    @Override
    public void onClick(View v) {
        // 必须先登录
        if (NineShowApplication.accountManager.isLoggedIn() == false && fragment.getActivity() != null) {
            // A logged-out user is sent to the login page whichever view was tapped, delete
            // included. The check is skipped only when the fragment has no activity.
            CommonUtil.openLoginPageWithTag(fragment.getActivity(), fragment.getString(R.string.live_login_audience));
            return;
        }

        switch (v.getId()) {
            case R.id.live_chat_gift: // 礼物
                if (NineShowApplication.accountManager.isLoggedIn() == false && fragment.getActivity() != null) {
                    CommonUtil.openLoginPageWithTag(fragment.getActivity(), fragment.getString(R.string.live_login_audience));
                    return;
                }
                CommonUtils2.hideKeyboard(context);
                fragment.showVideoGiftView();
                break;
            case R.id.live_chat_send: // 留言
                // With no network the comment is not sent. The stored net type is refreshed so a
                // later tap sees the current state.
                if (NineShowApplication.netType.equals(ConfigurationNetType.NONET)) {
                    CommonUtil.logMessage("当前没有网络！");
                    HttpRequestHelper.refreshNetType();
                    return;
                }

                // 必须先登录
                if (NineShowApplication.accountManager.isLoggedIn() == false && fragment.getActivity() != null) {
                    CommonUtil.openLoginPageWithTag(fragment.getActivity(), fragment.getString(R.string.live_login_audience));
                    return;
                }

                // The input is not cleared after sending; clearInput is a separate call.
                if (!TextUtils.isEmpty(chatInput.getText().toString())) {
                    fragment.addComment(chatInput.getText().toString());
                } else {
                    ToastUtil.showMessage(context, "请输出评论内容");
                }
                break;
            case R.id.live_face_del: // 删除回复信息
                // The delete button is hidden here explicitly because updateReplyHint never hides
                // it.
                fragment.resetReplyUserbase();
                updateReplyHint(fragment.getReplyUserbase());
                faceDeleteButton.setVisibility(View.GONE);
                break;
            case R.id.live_face_icon: // 表情
                // 必须先登录
                if (NineShowApplication.accountManager.isLoggedIn() == false && fragment.getActivity() != null) {
                    CommonUtil.openLoginPageWithTag(fragment.getActivity(), fragment.getString(R.string.live_login_audience));
                    return;
                }

                // The icon shows live_find_input_icon while the panel is open and
                // live_empty_input_face_icon while it is closed.
                if (isFacePanelVisible()) {
                    faceIconView.setImageResource(R.drawable.live_empty_input_face_icon);
                    faceController.hidePanel();
                } else {
                    faceIconView.setImageResource(R.drawable.live_find_input_icon);
                    // The panel opens 50 ms after the icon swap, posted through the icon view onto
                    // the UI thread.
                    faceIconView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            faceController.showPanel();
                        }
                    }, 50);
                }
                break;
        }
    }

    // 清空编辑框
    public void clearInput() {
        // Triggers afterTextChanged, which swaps send back to gift and may show the delete button
        // again.
        chatInput.setText("");
    }
}
