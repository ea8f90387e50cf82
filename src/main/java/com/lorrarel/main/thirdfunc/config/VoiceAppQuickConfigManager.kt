/*
 * Reads which voice SDK to use from the encrypted third-party config in AppPrefs: the stored
 * string is decoded, parsed into ThirdAppConfig, and live_info.voice_sdk replaces the "tencent"
 * default only when present and non-empty. The value is loaded once, when the shared instance is
 * built, so loadVoiceSdk must be called again to pick up a later config change.
 */
package com.lorrarel.main.thirdfunc.config

import android.text.TextUtils
import com.lorrarel.main.bean.ThirdAppConfig
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.tools.parseJsonBean
import crypto.ConfigDecoder

/**
 *<pre>
 *  快速获取app config 单例
 *</pre>
 */
class VoiceAppQuickConfigManager {
    var voiceSdk: String? = "tencent"

    init {
        loadVoiceSdk()
    }

    fun loadVoiceSdk() {
        val appPrefs = AppPrefs.getInstance()
        val encryptedConfig = appPrefs.thirdAppConfig
        if (!TextUtils.isEmpty(encryptedConfig)) {
            val decryptedConfig = ConfigDecoder.decode(encryptedConfig)
            val config = if (!TextUtils.isEmpty(decryptedConfig)) {
                parseJsonBean(
                    decryptedConfig,
                    ThirdAppConfig::class.java
                )
            } else {
                null
            }

            val liveInfo = config?.live_info
            if (liveInfo != null && !TextUtils.isEmpty(liveInfo.voice_sdk)) {
                voiceSdk = liveInfo.voice_sdk
            }
        }
    }

    companion object {
        val instanceLazy: VoiceAppQuickConfigManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { VoiceAppQuickConfigManager() }
    }

}
