package com.lorrarel.main.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lorrarel.main.bean.GrapHatInfoBean;
import com.lorrarel.main.common.party.ContainerSvgUtil;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the full-screen PK and heartbeat animations (MVP, hat, correct and failure) on one
 * SVGAImageView, one after another. Each {@link GrapHatInfoBean} names its SVGA file; the file is
 * taken from the local activity cache, or fetched from the resource server when it is not there
 * yet. Nicknames and avatars of the bean are handed to the animation as dynamic texts and images
 * keyed by the bean's field names (maxNickname, maxHeadimage, upMaxNickname, ...); layers the
 * animation does not have are ignored.
 */
public class PkSvgaController implements SVGACallback {
    private static final String TAG = "PkSvgaController";
    private static final String BASE_URL = "https://img.liveshow.example/resource/mobile/activeSvga/";

    private final Context context;
    private final SVGAImageView svgaView;
    private final List<GrapHatInfoBean> queue = new ArrayList<>();
    private SVGAParser parser;
    private boolean playing;
    private int generation;

    public PkSvgaController(Context context, SVGAImageView svgaView) {
        this.context = context;
        this.svgaView = svgaView;
    }

    /** Gets the parser and the view ready; also done by the first play. */
    public void prepare() {
        if (parser == null) {
            parser = SVGAParser.Companion.shareParser();
        }
        if (svgaView != null) {
            svgaView.setCallback(this);
            svgaView.setLoops(1);
            svgaView.setFillMode(SVGAImageView.FillMode.Clear);
        }
    }

    /** Starts the queue if something is waiting and nothing plays. */
    public void play() {
        prepare();
        playNext();
    }

    /** Queues {@code bean} and starts it when nothing else plays. */
    public void play(GrapHatInfoBean bean) {
        setData(bean);
    }

    /** Queues {@code bean} and starts it when nothing else plays. */
    public void setData(GrapHatInfoBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getSvga())) {
            return;
        }
        queue.add(bean);
        play();
    }

    /** Stops the animation and forgets what was queued. */
    public void release() {
        queue.clear();
        generation++;
        playing = false;
        if (svgaView != null) {
            svgaView.stopAnimation(true);
            svgaView.setCallback(null);
        }
    }

    private void playNext() {
        if (playing || svgaView == null) {
            return;
        }
        if (queue.isEmpty()) {
            svgaView.setVisibility(View.GONE);
            return;
        }
        playing = true;
        final GrapHatInfoBean bean = queue.remove(0);
        final String name = bean.getSvga();
        final int token = generation;
        SVGAParser.ParseCompletion completion = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                if (token != generation) {
                    return;
                }
                svgaView.setVisibility(View.VISIBLE);
                svgaView.setVideoItem(videoItem, buildDynamic(bean));
                svgaView.startAnimation();
            }

            @Override
            public void onError() {
                LogUtil.logWarnWithTag(TAG, "decode failed: " + name);
                if (token != generation) {
                    return;
                }
                playing = false;
                playNext();
            }
        };
        try {
            File file = SystemBigResourcesDownManage.Companion.getInstance().getActiveSvga(name);
            if (file == null) {
                parser.decodeFromURL(new URL(ConfigManager.getInstance().replaceResourceDomain(BASE_URL) + name), completion, null);
            } else {
                parser.decodeFromInputStream(new FileInputStream(file), name, completion, true, null, name);
            }
        } catch (Exception e) {
            LogUtil.logWarnWithTag(TAG, "play failed: " + e.getMessage());
            playing = false;
            playNext();
        }
    }

    private SVGADynamicEntity buildDynamic(GrapHatInfoBean bean) {
        SVGADynamicEntity entity = new SVGADynamicEntity();
        setText(entity, bean.getMaxNickname(), "maxNickname");
        setText(entity, bean.getUpMaxNickname(), "upMaxNickname");
        setText(entity, bean.getDownMaxNickname(), "downMaxNickname");
        setImage(entity, bean.getMaxHeadimage(), "maxHeadimage");
        setImage(entity, bean.getUpMaxHeadImage(), "upMaxHeadImage");
        setImage(entity, bean.getDownMaxHeadImage(), "downMaxHeadImage");
        return entity;
    }

    private static void setText(SVGADynamicEntity entity, String text, String key) {
        if (!TextUtils.isEmpty(text)) {
            android.text.TextPaint paint = new android.text.TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            paint.setColor(android.graphics.Color.WHITE);
            paint.setTextSize(24f);
            entity.setDynamicText(text, paint, key);
        }
    }

    private static void setImage(SVGADynamicEntity entity, String url, String key) {
        if (!TextUtils.isEmpty(url)) {
            ContainerSvgUtil.INSTANCE.downloadBitmap(entity, url, key);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinished() {
        playing = false;
        playNext();
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int frame, double percentage) {
    }
}
