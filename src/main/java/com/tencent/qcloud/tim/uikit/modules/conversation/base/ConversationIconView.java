package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.tencent.qcloud.tim.uikit.R;

import java.util.List;

/**
 * A conversation's avatar: its first icon (a URL or a drawable id), center-cropped with the set
 * corner radius. Without one it shows the default avatar.
 */
public class ConversationIconView extends AppCompatImageView {

    private int mRadius;

    public ConversationIconView(Context context) {
        super(context);
    }

    public ConversationIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversationIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Corner radius in pixels, used from the next setConversation.
     */
    public void setRadius(int radius) {
        mRadius = radius;
    }

    public void setConversation(ConversationInfo conversationInfo) {
        Object icon = null;
        List<Object> iconUrlList = conversationInfo == null ? null : conversationInfo.getIconUrlList();
        if (iconUrlList != null && !iconUrlList.isEmpty()) {
            icon = iconUrlList.get(0);
        }
        Glide.with(getContext())
                .load(icon)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(mRadius, 1)))
                .placeholder(R.drawable.anthor_moren_item)
                .error(R.drawable.anthor_moren_item)
                .into(this);
    }
}
