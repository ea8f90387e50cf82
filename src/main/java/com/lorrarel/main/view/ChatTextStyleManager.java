package com.lorrarel.main.view;

import android.graphics.Color;
import android.widget.TextView;

/**
 * The text style shared by the rows of the live-room chat: a light shadow keeps the text readable
 * over the video.
 */
public class ChatTextStyleManager {

    private static final ChatTextStyleManager INSTANCE = new ChatTextStyleManager();

    public static ChatTextStyleManager getInstance() {
        return INSTANCE;
    }

    public void apply(TextView textView) {
        if (textView == null) {
            return;
        }
        float density = textView.getResources().getDisplayMetrics().density;
        textView.setShadowLayer(density, 0, density / 2, Color.parseColor("#66000000"));
    }
}
