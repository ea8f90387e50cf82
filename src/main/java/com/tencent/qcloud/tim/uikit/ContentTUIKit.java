/*
 * Static facade whose methods, apart from the audio manager getter, pass straight through to
 * ProxyTUIKitImpl for the application context, SDK init and teardown, login and logout, configs
 * and IM event listeners. The only state it keeps itself is three public static fields.
 * getAudioManager relies on getAppContext, so a context must be available through ProxyTUIKitImpl
 * before its first call.
 */
package com.tencent.qcloud.tim.uikit;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIListenerKitConfigs;

public class ContentTUIKit {
    public static int common_chat_status;
    public static int avoid_user;
    /**
     * Filled lazily by getAudioManager; being public and non-final, any code can replace it or set
     * it to null, which makes the next getter call fetch it again.
     */
    public static AudioManager audioManager;


    public static void setsAppContext(Context context) {
        ProxyTUIKitImpl.setsAppContext(context);
    }

    public static AudioManager getAudioManager() {
        if(null==audioManager){
           audioManager=  (AudioManager) getAppContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    public static Context getAppContext() {
        return ProxyTUIKitImpl.getAppContext();
    }

    public static void init(Context context, int appid, TUIListenerKitConfigs configs) {
        ProxyTUIKitImpl.init( context, appid, configs);
    }
    public static void unInit() {
        ProxyTUIKitImpl.unInit();
    }

    public static void login(final String userId, final String sign, final IUIKitCallBack callBack) {
        ProxyTUIKitImpl.login(  userId,  sign,  callBack);
    }

    public static void logout(final IUIKitCallBack callBack) {
        ProxyTUIKitImpl.logout( callBack);
    }

    public static TUIListenerKitConfigs getConfigs() {
        return ProxyTUIKitImpl.getConfigs();
    }

    public static void addIMEventListener(IMEventListener listener) {
        ProxyTUIKitImpl.addIMEventListener(listener);
    }

    public static void removeIMEventListener(IMEventListener listener) {
        ProxyTUIKitImpl.removeIMEventListener(listener);
    }

}
