/*
 * An SVGAImageView that plays a single-loop animation for a PassCheckBuy and holds the last frame
 * when done. The init block decodes the animation with the shared parser, from a local file when
 * one exists and otherwise from a remote URL. SvgaCallback fills a text slot with the description
 * and an image slot with the gift's big image, then starts playback. A tap on the click area or a
 * decode error stops the animation and removes the view from the Activity's window manager.
 */
package com.lorrarel.main.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.text.TextUtils
import com.lorrarel.main.bean.PassCheckBuy
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.SystemBigResourcesDownManage
import com.lorrarel.main.common.util.ToastUtils3
import com.opensource.svgaplayer.SVGAClickAreaListener
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.FileInputStream
import java.lang.ref.SoftReference
import java.net.URL

class PassCheckSvgaView(context: Context, val passCheckBuy: PassCheckBuy) :
    SVGAImageView(context) {
    val mContext: Context = context;
    private val svgaParser = SVGAParser.shareParser()

    init {
        loops = 1;
        fillMode = FillMode.Forward;
        try {
            // A null result means there is no local file, so the network path is taken.
            val svgaDir = SystemBigResourcesDownManage.getInstance().getActiveSvga("pass_check.svga")
            when(svgaDir){
                null -> {
                    svgaParser?.decodeFromURL(URL(ConfigManager.getInstance().replaceResourceDomain(
                        "https://img.app.example/resource/mobile/activeSvga/") + "pass_check.svga"), SvgaCallback(SoftReference(this)),null)
                }else -> {
                    svgaParser?.decodeFromInputStream(FileInputStream(svgaDir), "pass_check.svga", SvgaCallback(SoftReference(this)), true, null, "pass_check.svga")
                }
            }
        } catch (e: Exception) {
            // Errors from opening the file or building the URL are only logged, and the view is
            // left without a video.
            e.printStackTrace()
        }
    }

    /**
     * Holds the view softly so a pending parse does not keep it alive; each step calls get()
     * again, since the reference may be cleared between calls.
     */
    class SvgaCallback(val svgaImageRef: SoftReference<PassCheckSvgaView>) : SVGAParser.ParseCompletion {
        override fun onError() {
            // The toast is shown even when the view is already gone.
            ToastUtils3.showLong("当前网络较差，请前往开奖记录查看奖励")
            if (svgaImageRef.get() == null) return
            if (svgaImageRef.get()?.mContext == null) return
            // Removal only happens when mContext is an Activity.
            svgaImageRef.get()?.let { it.clearAnimation();it.stopAnimation();it.clear();(it.mContext as? Activity)?.windowManager?.removeView(it)}
        }

        override fun onComplete(videoItem: SVGAVideoEntity) {
            if (svgaImageRef.get() == null) return
            if (svgaImageRef.get()?.mContext == null) return
            if (svgaImageRef.get()?.passCheckBuy == null) return
            val svgaDrawable = SVGADynamicEntity()
            svgaDrawable.setClickArea("img_231")
            svgaImageRef.get()?.setOnAnimKeyClickListener(object : SVGAClickAreaListener{
                override fun onClick(clickedKey: String) {
                    if (svgaImageRef.get() == null) return
                    if (svgaImageRef.get()?.mContext == null) return
                    // Only a tap on the key registered with setClickArea closes the view.
                    if (!TextUtils.equals(clickedKey, "img_231")) return
                    svgaImageRef.get()?.let { it.clearAnimation();it.stopAnimation();it.clear();(it.mContext as? Activity)?.windowManager?.removeView(it)}
                }
            })
            val textPaint = TextPaint()
            // This size is in raw pixels and is not scaled by density.
            textPaint.textSize = 34f
            textPaint.isFakeBoldText = true;
            textPaint.color = Color.parseColor("#FFFFFF")
            textPaint.textAlign = Paint.Align.CENTER
            // A missing description or gift image leaves that slot as defined in the file.
            svgaImageRef.get()?.passCheckBuy?.desc?.let {
                svgaDrawable.setDynamicText(it, textPaint, "img_200")
            }
            svgaImageRef.get()?.passCheckBuy?.giftInfo?.bigImg?.let {
                svgaDrawable.setDynamicImage(it,"img_250")
            }
            // The entity is attached before startAnimation() is called.
            svgaImageRef.get()?.let{it.setVideoItem(videoItem,svgaDrawable)}
            svgaImageRef.get()?.let{it.startAnimation()}
        }
    }
}
