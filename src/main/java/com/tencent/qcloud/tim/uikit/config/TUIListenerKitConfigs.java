/*
 * Holds the custom face settings and the general settings in one shared instance created on first
 * use. Each setter returns that instance, so calls can be chained, as in
 * getConfigs().setCustomFaceConfig(a).setGeneralConfig(b).
 */
package com.tencent.qcloud.tim.uikit.config;

/**
 * The kit's settings, one shared instance (ProxyTUIKitImpl.getConfigs). Set before init.
 */
public class TUIListenerKitConfigs {

    private static TUIListenerKitConfigs sConfigs;

    private InfoCustomFaceConfig customFaceConfig;
    private AudioGeneralConfig generalConfig;

    private TUIListenerKitConfigs() {
    }

    public static TUIListenerKitConfigs getConfigs() {
        // The instance is created on the first call and reused on every later call.
        if (sConfigs == null) {
            sConfigs = new TUIListenerKitConfigs();
        }
        return sConfigs;
    }

    public TUIListenerKitConfigs setCustomFaceConfig(InfoCustomFaceConfig customFaceConfig) {
        this.customFaceConfig = customFaceConfig;
        return this;
    }

    public TUIListenerKitConfigs setGeneralConfig(AudioGeneralConfig generalConfig) {
        this.generalConfig = generalConfig;
        return this;
    }
}
