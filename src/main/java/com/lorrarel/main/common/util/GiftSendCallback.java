package com.lorrarel.main.common.util;

import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.GiftInfo;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;

import java.lang.ref.SoftReference;

// Callback for the send-gift request
public class GiftSendCallback extends JsonHttpResponseHandler<BaseResultInfo> {
    public final MbLiveGiftClickManager manager;
    public final GiftInfo gift;
    public final boolean updateCountView;
    /**
     * Soft reference, so the count view may be reclaimed. Readers check get() for null.
     */
    public final SoftReference viewRef;
    public final String deltaText;
    public final int position;
    
    public GiftSendCallback(MbLiveGiftClickManager manager, GiftInfo gift, boolean updateCountView, SoftReference viewRef, String deltaText, int position) {
        this.manager = manager;
        this.gift = gift;
        this.updateCountView = updateCountView;
        this.viewRef = viewRef;
        this.deltaText = deltaText;
        this.position = position;
    }
    
    @Override
    public void onFailure(int code, String message) {
    }
    
    @Override
    public void onSuccess(int code, String jsonStr, String message, BaseResultInfo t) {
        // Parsing and UI work happen in the posted task, which gets only the raw jsonStr.
        ThreadUtil.post(new GiftSendResponseTask(this, jsonStr));
    }
}
