package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lorrarel.main.bean.DanmuItem;

/**
 * The danmu layer over a short video: XHomeCDanmuView's lanes, fed one comment at a time.
 */
public class ServerVideoXCDanmuView extends XHomeCDanmuView {

    public ServerVideoXCDanmuView(Context context) {
        super(context);
    }

    public ServerVideoXCDanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServerVideoXCDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the comment when a lane is free, else queues it.
     */
    public void addDanmaku(DanmuItem danmuItem) {
        enqueueDanmu(danmuItem);
    }
}
