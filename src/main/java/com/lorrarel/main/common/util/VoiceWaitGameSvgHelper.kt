/*
 * Keeps decoded SVGA animations for two game modes in process-wide fields that other code reads
 * directly. initSvg starts a background thread that runs initTeamPkSvg and then initLoveSvg. Each
 * of those makes sure the shared parser exists and starts decoding only the entries that are still
 * null. Listener callbacks then store each result in its field. The team PK background first tries
 * a locally downloaded file and otherwise falls back to a network URL, while the other five
 * animations come from bundled assets. release clears and nulls every entity, so a later init
 * decodes them again.
 */
package com.lorrarel.main.common.util

import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.FileInputStream
import java.net.URL
import kotlin.concurrent.thread

object VoiceWaitGameSvgHelper {
    /**
     * This object under the name Java callers reach it by.
     */
    @JvmField
    val Companion = this


    const val TAG = "VoiceWaitGameSvgHelper : "

    /**
     * Set once by initParser; the decode calls use ?. and so do nothing while this is null.
     */
    private var svgaParser: SVGAParser? = null

    /**
     * Each of these stays null until its SvgaLoadListener callback assigns it, which can happen
     * after the init call has returned.
     */
    var teamPkBgStart: SVGAVideoEntity? = null
    var teamPkBeginCut: SVGAVideoEntity? = null
    var teamPkFadeOut: SVGAVideoEntity? = null

    var loveBackground: SVGAVideoEntity? = null
    var loveCountdown: SVGAVideoEntity? = null
    var loveEnd: SVGAVideoEntity? = null

    /**
     * Calls clear on each cached entity before dropping the reference, so that later null checks
     * in the init methods trigger a new decode.
     */
    fun release(){
        teamPkBgStart?.clear()
        teamPkBgStart = null
        teamPkBeginCut?.clear()
        teamPkBeginCut = null
        teamPkFadeOut?.clear()
        teamPkFadeOut = null
        loveBackground?.clear()
        loveBackground = null
        loveCountdown?.clear()
        loveCountdown = null
        loveEnd?.clear()
        loveEnd = null
    }

    /**
     * Called at the start of both init methods so the first decode never meets a null parser;
     * later calls keep the existing instance.
     */
    fun initParser(){
        if(svgaParser == null){
            svgaParser = SVGAParser.shareParser()
        }
    }

    /**
     * Decoding runs on a new thread so the caller is not blocked; team PK decoding is started
     * before love decoding.
     */
    fun initSvg(){
        thread {
            //团战
            initTeamPkSvg()
            //心动
            initLoveSvg()
        }
    }

    /**
     * The null checks only see finished results, so a second call made while a decode is still
     * running starts that decode again.
     */
    fun initTeamPkSvg(){
        initParser()
        LogUtil.logDebugWithTag(TAG, "initTeamPkSvg")
        //团战背景
        if(teamPkBgStart == null){
            try {
                var file = SystemBigResourcesDownManage.getInstance().getSvgaFile(ConfigManager.getInstance().replaceResourceDomain("https://img.appsite.example/resource/mobile/activity/pk/"), "voice_pk_bg_start.svga")
                // A null file sends the request down the URL path, built from the same
                // domain-replaced base plus the file name.
                if(file == null){
                    val url = URL(ConfigManager.getInstance().replaceResourceDomain("https://img.appsite.example/resource/mobile/activity/pk/") + "voice_pk_bg_start.svga")
                    svgaParser?.decodeFromURL(url, SvgaLoadListener("团战背景"){teamPkBgStart = it})
                }else {
                    val inputStream = FileInputStream(file)
                    // The final true argument asks the parser to close the FileInputStream once
                    // decoding ends.
                    svgaParser?.decodeFromInputStream(inputStream, "voice_pk_bg_start.svga"
                        , SvgaLoadListener("团战背景") {
                            teamPkBgStart = it }
                        ,true)
                }
            }catch (e:Exception){

            }
        }
        //团战倒计时
        if(teamPkBeginCut == null){
            svgaParser?.decodeFromAssets("voice_pk_begin_cut.svga"
                , SvgaLoadListener("团战倒计时"){teamPkBeginCut = it })
        }
        //团战消失
        if(teamPkFadeOut == null){
            svgaParser?.decodeFromAssets("voice_pk_fade_out.svga"
                , SvgaLoadListener("团战消失"){teamPkFadeOut = it })
        }
    }

    fun initLoveSvg(){
        initParser()
        LogUtil.logDebugWithTag(TAG, "initLoveSvg")
        //心动背景
        if(loveBackground == null){
            svgaParser?.decodeFromAssets("voice_love_background.svga"
                , SvgaLoadListener("心动背景"){loveBackground = it })
        }
        //心动倒计时
        if(loveCountdown == null){
            svgaParser?.decodeFromAssets("voice_love_countdown.svga"
                , SvgaLoadListener("心动倒计时"){loveCountdown = it })
        }
        //心动消失
        if(loveEnd == null){
            svgaParser?.decodeFromAssets("voice_love_end.svga"
                , SvgaLoadListener("心动消失"){loveEnd = it })
        }
    }
}
