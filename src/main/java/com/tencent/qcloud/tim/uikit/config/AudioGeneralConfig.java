package com.tencent.qcloud.tim.uikit.config;

/**
 * General (voice message) settings handed to the kit through TUIListenerKitConfigs. The app sets
 * none of them, so the kit's defaults apply.
 */
public class AudioGeneralConfig {
}
