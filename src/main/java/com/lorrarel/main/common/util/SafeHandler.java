/*
 * Handler that passes each message to a listener held through a SoftReference, so the handler does
 * not keep the listener strongly reachable. Once the listener is collected, incoming messages are
 * silently ignored.
 */
package com.lorrarel.main.common.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * 安全handler，自动释放内存
 */
public class SafeHandler extends Handler {
    public final SoftReference<MessageListener> listenerRef;
    
    // 定义消息处理接口
    public interface MessageListener {
        void handleMessage(Message msg);
    }
    
    public SafeHandler(MessageListener listener) {
        this.listenerRef = new SoftReference<>(listener);
    }
    
    @Override
    public void handleMessage(Message msg) {
        MessageListener listener = listenerRef.get();
        if (listener != null) {
            listener.handleMessage(msg);
        }
    }
}
