package com.lorrarel.main.common.util;

import android.text.TextUtils;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;
import org.jetbrains.annotations.NotNull;


/**
 * Loads SVGA files into one view. It tracks the requested and loaded URL so a URL that is already
 * shown is not parsed again.
 */
public class SvgaLoader2 {
    public SVGAImageView svgaView;
    public SVGAParser parser;
    public String requestedUrl;
    public String loadedUrl;
    
    public SvgaLoader2 (SVGAImageView view) {
        this.svgaView = view;
    }
    
    public void reset() {
        requestedUrl = null;
        loadedUrl = null;
    }
    
    /**
     * ensureParser() must run first; both load methods return silently while parser is null.
     */
    public void ensureParser() {
        if (parser == null) {
            parser = SVGAParser.Companion.shareParser();
        }
    }
    
    /**
     * ".svga" is appended to the asset name. On completion, loadedUrl takes requestedUrl, not the
     * asset name.
     */
    public void loadAsset(final String name) {
        if (svgaView == null || parser == null) {
            return;
        }
        try {
            parser.decodeFromAssets(name + ".svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    svgaView.setVideoItem(svgaVideoEntity);
                    svgaView.startAnimation();
                    loadedUrl = requestedUrl;
                }

                @Override
                public void onError() {
                    LogUtil.logWarnSafe("onError parseSVGA ");
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void loadUrl(String url) {
        if (svgaView == null || parser == null) {
            return;
        }
        try {
            requestedUrl = url;
            // A URL that is already loaded is skipped, except URLs containing "blind_box", which
            // always reload. An empty or null URL is not skipped and fails in new URL(), which is
            // caught.
            if (!TextUtils.isEmpty(url) && !requestedUrl.contains("blind_box")) {
                if (TextUtils.equals(loadedUrl, requestedUrl)) {
                    return;
                }
            }

            parser.decodeFromURL(new URL(requestedUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    svgaView.setVideoItem(svgaVideoEntity);
                    svgaView.startAnimation();
                    loadedUrl = requestedUrl;
                }

                @Override
                public void onError() {
                    LogUtil.logWarnSafe("onError parseSVGA ");
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Clearing both URLs makes the next loadUrl of the same URL parse it again.
     */
    public void stop() {
        if (svgaView == null) {
            return;
        }
        requestedUrl = null;
        loadedUrl = null;
        if (svgaView.isAnimating()) {
            svgaView.stopAnimation();
            svgaView.clear();
        }
    }
    
    
}
