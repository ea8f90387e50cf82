/*
 * Shows a prompt screen for recording a voice signature: it fetches a title and description from a
 * config endpoint and writes them into two text views. It falls back to built-in text when the
 * request fails or returns no data. The layout is set in bindLayout, the request starts in
 * initializeData, and the back button wired in initEvents closes the screen.
 */
package com.lorrarel.main.activity

import android.content.Intent
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.AudioSignIntroduceBaseBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.lib.view.widget.RippleImageButton

class AudioSignPromptActivity : BaseActivity() {
    override fun initializeData() {
        super.initializeData()
        HttpClient.getInstance().getPlain("https://api.app.example/liaoliao/config/introduce",
            null, object : JsonHttpResponseHandler<AudioSignIntroduceBaseBean>() {
                override fun onSuccess(code: Int, msg: String?, sign: String?, bean: AudioSignIntroduceBaseBean?) {
                    // Skips view updates once the activity is closing, because the response can
                    // arrive after the user has left.
                    if (isFinishing) {
                        return
                    }
                    // Missing fields inside present data become empty strings rather than the
                    // built-in text; only a missing data object falls back to title and desc.
                    if (bean?.data != null) {
                        findViewById<TextView>(R.id.audio_sign_prompt_tv1)
                            .text = bean.data.slave_title ?: ""
                        findViewById<TextView>(R.id.audio_sign_prompt_tv2)
                            .text = bean.data.desc ?: ""
                    } else {
                        findViewById<TextView>(R.id.audio_sign_prompt_tv1)
                            .text = title
                        findViewById<TextView>(R.id.audio_sign_prompt_tv2)
                            .text = desc
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    if (isFinishing) {
                        return
                    }
                    findViewById<TextView>(R.id.audio_sign_prompt_tv1)
                        .text = title
                    findViewById<TextView>(R.id.audio_sign_prompt_tv2)
                        .text = desc
                }
            })
    }

    override fun initEvents() {
        super.initEvents()
        findViewById<RippleImageButton>(R.id.audio_sign_prompt_back_iv)
            .setOnClickListener { finish() }
    }

    override fun bindLayout() {
        setContentView(R.layout.fragment_prompt_sign_audio_popitem)
    }

    @JvmField
    val title = "想要获取更多曝光，现在通过语音\n签名来展示你娓娓动听的声音吧"

    val desc = "一、首先在录制时可以选择系统里的某一段歌词作为你展现声音的示范文案，当然也可以进行自由发挥\n" +
            "二、录制时长最好控制在5s-60s内，时间太短或太长都可能会影响你的录制体验\n" +
            "三、录制完成后，点击试听，如符合你对于声音的标准即可发布\n" +
            "四、发布后语音会进入到审核状态，请耐心等待，通过后就会展示在个人主页了哦~"

    companion object{
        /**
         * Does nothing when given null.
         */
        fun startActivity(context: AudioSignActivity?){
            if (context == null){
                return
            }
            context.startActivity(Intent(context,AudioSignPromptActivity::class.java))
        }
    }
}
