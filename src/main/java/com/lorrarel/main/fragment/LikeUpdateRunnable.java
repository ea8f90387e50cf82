/*
 * Applies a successful like reply on the UI thread. The like value kept by LikeResponseCallback
 * sets the fragment's isLike flag and heart icon: 2 means un-liked and any other value means
 * liked.
 */
package com.lorrarel.main.fragment;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.MicroVideoLikeBean;
import com.lorrarel.main.common.util.CommonUtils2;

public class LikeUpdateRunnable implements Runnable {
    public final LikeResponseCallback callback;
    public final MicroVideoLikeBean bean;

    public LikeUpdateRunnable(LikeResponseCallback callback, MicroVideoLikeBean bean) {
        this.callback = callback;
        this.bean = bean;
    }

    @Override
    public void run() {
        if (callback.like == 2) {
            callback.fragment.isLike = false;
            callback.fragment.iv_like.setImageResource(R.drawable.micro_video_call_heart);
        } else {
            callback.fragment.isLike = true;
            callback.fragment.iv_like.setImageResource(R.drawable.micro_get_video_heart_clicked);
        }
        // The label shows the server's likenum from the reply, not a count kept locally.
        callback.fragment.tv_video_hearts.setText(CommonUtils2.formatCount(bean.getData().getLikenum()));
    }
}
