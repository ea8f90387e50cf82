package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lorrarel.main.common.util.SvgaLoader2;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * SVGAImageView that plays an animation by name: an http(s) address is loaded from the net, any
 * other name ("xxx.svga") from the assets. Used for the speaking ring around a voice-room seat and
 * the sign-in animations.
 */
public class VoiceSoucePrivacySVGView extends SVGAImageView {

    private final SvgaLoader2 loader = new SvgaLoader2(this);

    public VoiceSoucePrivacySVGView(Context context) {
        this(context, null);
    }

    public VoiceSoucePrivacySVGView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceSoucePrivacySVGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnim(String name) {
        if (name == null || name.isEmpty()) {
            return;
        }
        loader.ensureParser();
        if (name.startsWith("http://") || name.startsWith("https://")) {
            loader.loadUrl(name);
        } else {
            loader.reset();
            loader.loadAsset(name.endsWith(".svga") ? name.substring(0, name.length() - ".svga".length()) : name);
        }
    }

    public void startPlay(String name) {
        startAnim(name);
    }

    public void playSvga(String name) {
        startAnim(name);
    }

    public void stopAnim() {
        loader.stop();
    }

    public void stopPlay() {
        stopAnim();
    }

    /**
     * 播放次数，0 为无限循环
     */
    public void setLoop(int loops) {
        setLoops(loops);
    }

    public void setSVGACallBack(SVGACallback callback) {
        setCallback(callback);
    }

    public void release() {
        setCallback(null);
        stopAnimation();
        clear();
        loader.reset();
    }
}
