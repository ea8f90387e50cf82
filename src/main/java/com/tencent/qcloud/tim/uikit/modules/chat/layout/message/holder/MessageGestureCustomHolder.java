/*
 * Renders a custom message whose body is a fixed placeholder text, and lets other code put its own
 * view into the content frame or the whole row through the ITeamCustomMessageViewGroup methods.
 * layoutViews stores the message and position before the base layout runs. addMessageContentView
 * relies on them: it re-runs the base layout, shows only the supplied view, and reads the custom
 * element's JSON description to fill or hide the inherited tv_chat_content. layoutViews must
 * therefore run before addMessageContentView, or the stored message is still null.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIDecorationKitConstants;

import org.json.JSONObject;

public class MessageGestureCustomHolder extends MessageContentLineHolder implements ITeamCustomMessageViewGroup {

    /**
     * Body text view, looked up in initVariableViews; every layout pass resets its text to the
     * fixed placeholder.
     */
    private TextView msgBodyText;


    /**
     * Set only by layoutViews; addMessageContentView reads it later to re-run the base layout and
     * to find the custom element.
     */
    private ChatMessageInfo mMessageInfo;
    private int mPosition;

    public MessageGestureCustomHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.ai_adapter_message_text_content;
    }

    @Override
    public void initVariableViews() {
        msgBodyText = rootView.findViewById(R.id.msg_body_tv);
    }

    /**
     * Hides every direct child of the root except the time view, so the time row stays visible
     * while injected views replace the rest.
     */
    private void hideAll() {
        for (int i = 0; i < ((RelativeLayout) rootView).getChildCount(); i++) {
            if (((RelativeLayout) rootView).getChildAt(i).getId() != R.id.chat_time_tv) {
                ((RelativeLayout) rootView).getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void addMessageContentView(View view) {
        hideAll();
        // Re-applies the base layout with the message and position stored by layoutViews, right
        // after hideAll.
        super.layoutViews(mMessageInfo, mPosition);
        if (view != null) {
            // Hides whatever the frame already holds, so only the supplied view is visible.
            for (int i = 0; i < msgContentFrame.getChildCount(); i++) {
                msgContentFrame.getChildAt(i).setVisibility(View.GONE);
            }
            // Removing first lets the same view be passed again without being added twice; it ends
            // up as the frame's last child.
            msgContentFrame.removeView(view);
            msgContentFrame.addView(view);
            view.setVisibility(View.VISIBLE);
            if (mMessageInfo != null && mMessageInfo.getTimMessage() != null && mMessageInfo.getTimMessage().getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                V2TIMCustomElem element = mMessageInfo.getTimMessage().getCustomElem();
                if (element != null) {
                    // The description must be a JSON object; a missing or malformed description
                    // throws, is caught below, and hides the tip.
                    String data = element.getDescription();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // optString yields an empty string when the key is absent, which takes the
                        // hide branch.
                        String tipMsgContent = jsonObject.optString("tipMsgContent");
                        if (!TextUtils.isEmpty(tipMsgContent)) {
                            tv_chat_content.setText(tipMsgContent);
                            tv_chat_content.setVisibility(View.VISIBLE);
                        } else {
                            tv_chat_content.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        tv_chat_content.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void addMessageItemView(View view) {
        hideAll();
        // The view is moved into the root and laid out below the time view; nothing is done when
        // it is null.
        if (view != null) {
            ((RelativeLayout) rootView).removeView(view);
            ((RelativeLayout) rootView).addView(view);
            ((RelativeLayout.LayoutParams) view.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.chat_time_tv);
        }

    }

    @Override
    public void layoutVariableViews(final ChatMessageInfo msg, final int position) {
        msgBodyText.setVisibility(View.VISIBLE);
        String content = "升级App后，可查看该消息~";
        // The fixed text is converted by covert2HTMLString and then parsed with Html.fromHtml, so
        // the text shown is the parsed result.
        msgBodyText.setText(Html.fromHtml(TUIDecorationKitConstants.covert2HTMLString(content)));
        // A value of 0 means no size was configured, and the layout's default is kept.
        if (properties.getChatContextFontSize() != 0) {
            msgBodyText.setTextSize(properties.getChatContextFontSize());
        }

        // Own messages take the right-side colour and others the left-side colour; 0 again leaves
        // the default.
        if (msg.isSelf()) {
            if (properties.getRightChatContentFontColor() != 0) {
                msgBodyText.setTextColor(properties.getRightChatContentFontColor());
            }
        } else {
            if (properties.getLeftChatContentFontColor() != 0) {
                msgBodyText.setTextColor(properties.getLeftChatContentFontColor());
            }
        }
    }

    @Override
    public void layoutViews(ChatMessageInfo msg, final int position) {
        // Stored before the base layout so addMessageContentView can reuse the same message and
        // position.
        mMessageInfo = msg;
        mPosition = position;
        super.layoutViews(msg, position);
    }


}
