/*
 * Plays live-room gift effects on two caller-supplied layouts and wraps a few one-shot HTTP calls.
 * Gift chat messages enter through handleGiftMessage, which either posts them to messageHandler
 * (at once or with staggered delays) or forwards them to the SVG queues. The handler then opens a
 * self-removing WebView page via showGiftPage or starts loadGiftAnimation, which picks a
 * point-pattern asset on a worker thread, parses it with parsePositions and hands the positions to
 * showFlowImages to draw on the UI thread. burstCount, lastFlowTime and pointCount are instance
 * state shared across these calls. After release, messages still queued on messageHandler find a
 * null gift layout and return early.
 */
package com.lorrarel.main.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.EnterRoomResultInfo;
import com.lorrarel.main.bean.NsLivePosition;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.svg.AssociatedFlipLiveSvgManager;
import com.lorrarel.main.common.util.svg.LiveSvgEnumManager;
import com.lorrarel.main.extension.StringUtils2;
import com.lorrarel.main.view.NsGiftCertifyWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import session.AppContext;

public class GiftOverlayManager {
    /**
     * Message.what that makes messageHandler run loadGiftAnimation for the message's gid.
     */
    public static final int MSG_GIFT_SHOW = 4003;
    /**
     * Message.what that makes messageHandler open the gift WebView page through showGiftPage.
     */
    public static final int MSG_GIFT_FLOW = 4005;

    /**
     * Grows by one per queued flow page while gifts keep arriving within 10 s, capped at 5, and
     * resets to 0 after a longer pause; it multiplies the delay of queued pages.
     */
    public int burstCount = 0;
    /**
     * Set when the first page of a flow gift is sent or scheduled. It starts at 0, so the very
     * first flow gift always takes the no-delay path.
     */
    public long lastFlowTime = 0L;
    /**
     * Arrival time of the latest high-price flow gift, used in handleGiftMessage only as the base
     * for the gap.
     */
    public long lastGiftTime = 0L;
    public RelativeLayout rootLayout;
    public FrameLayout giftLayout;
    public LiveSvgEnumManager svgManager;
    /**
     * Written as a side effect of parsePositions from the first attribute of the points element,
     * and read by loadGiftAnimation right after parsing.
     */
    public int pointCount;

    /**
     * Receives the outcome of requestRoomToken: onRoomLoaded with the response data, or
     * onRoomUnavailable on a null entity or a failed request.
     */
    public interface RoomTokenCallback {
        void onRoomLoaded(RoomInfo roomInfo);
        void onRoomUnavailable();
    }

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            synchronized (message) {
                final ChatMessage chatMessage = (ChatMessage) message.obj;
                switch (message.what) {
                    case MSG_GIFT_FLOW:
                        showGiftPage(getGiftLayout(GiftOverlayManager.this), chatMessage);
                        break;
                    case MSG_GIFT_SHOW:
                        try {
                            // The fixed count 12000 makes getLevelTier pick the 3344 tier, so
                            // v_3344.xml is the pattern used here, drawn with the cached file
                            // mgift<gid>. Exceptions thrown while starting it are swallowed.
                            loadGiftAnimation(
                                    new File(CommonUtil.getZipCacheDir().getAbsolutePath() + "/mgift" + chatMessage.getGid()),
                                    12000,
                                    getGiftLayout(GiftOverlayManager.this)
                            );
                        } catch (Exception e1) {
                        }
                        break;
                }
            }
        }
    };

    /**
     * Both layouts are kept until release. svgManager starts null and is fetched lazily by
     * initSvgManager or showSvgGift.
     */
    public GiftOverlayManager(RelativeLayout rootLayout, FrameLayout giftLayout) {
        this.svgManager = null;
        this.rootLayout = rootLayout;
        this.giftLayout = giftLayout;
    }

    /**
     * Throttled per room: a call within 1000 ms of the previous one for the same RoomInfo is
     * dropped without invoking the callback, and so is a null room.
     */
    public static void requestRoomToken(final RoomInfo room, final RoomTokenCallback callback) {
        if (room == null) return;
        if (System.currentTimeMillis() - room.getRoomTokenDelayTime() < 1000) {
            return;
        }
        // The timestamp is stored before the request goes out, so the throttle counts from the
        // send, not from the reply.
        room.setRoomTokenDelayTime(System.currentTimeMillis());
        HttpClient instance = HttpClient.getInstance();
        NSRequestParams nsrequestparams = new NSRequestParams();
        nsrequestparams.put("rid", room.getRid());
        instance.getPlain("https://api.showapp.example/api/getroomc/get", nsrequestparams, new JsonHttpResponseHandler<EnterRoomResultInfo>() {
            public void onSuccess(int statusCode, String responseString, String msg, EnterRoomResultInfo entity) {
                // A non-null entity is passed on through getData even if that data is null; only a
                // null entity counts as unavailable.
                if (entity != null) {
                    callback.onRoomLoaded(entity.getData());
                } else {
                    callback.onRoomUnavailable();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                callback.onRoomUnavailable();
            }
        });
    }

    /**
     * Sends uid and type to the block endpoint; with no current user it shows a toast and sends
     * nothing. type 1 selects the first success toast, and any other value selects the second.
     */
    public static void setUserBlack(final int type, long uid) {
        if (AppContext.currentUser == null) {
            ToastUtil.showLongToast("\u8bf7\u5148\u767b\u5f55\uff01");
            return;
        }
        HttpClient instance = HttpClient.getInstance();
        NSRequestParams nsrequestparams = new NSRequestParams();
        nsrequestparams.put("uid", uid);
        nsrequestparams.put("type", type);
        instance.getPlain("https://api.showapp.example/user/setBlack", nsrequestparams, new JsonHttpResponseHandler<BaseResultInfo>() {
            public void onSuccess(int statusCode, String responseString, String msg, BaseResultInfo entity) {
                // The reply is read from the raw responseString, not from entity. Code "200" means
                // success; otherwise the server's message is shown, or a fallback toast with the
                // code when that message is empty.
                if (responseString != null) {
                    try {
                        JSONObject jsonobject = new JSONObject(responseString);
                        String code = jsonobject.optString("code");
                        String serverMessage = jsonobject.optString("message");
                        LogUtil.logWarnWithTag("ActionLiveUtil", (new StringBuilder()).append("responseString=").append(responseString).toString());
                        if ("200".equals(code)) {
                            if (type == 1) {
                                ToastUtil.showLongToast("\u62c9\u9ed1\u6210\u529f\uff01");
                            } else {
                                ToastUtil.showLongToast("\u79fb\u51fa\u9ed1\u540d\u5355\u6210\u529f\uff01");
                            }
                        } else if (!TextUtils.isEmpty(serverMessage)) {
                            ToastUtil.showLongToast(serverMessage);
                        } else {
                            ToastUtil.showLongToast((new StringBuilder()).append("\u64cd\u4f5c\u5931\u8d25\uff01code=").append(code).toString());
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        ToastUtil.showLongToast("\u6570\u636e\u89e3\u6790\u51fa\u9519\uff01");
                    }
                } else {
                    ToastUtil.showLongToast("\u670d\u52a1\u7aef\u5f02\u5e38\uff01");
                }
            }

            @Override
            public void onFailure(int requestCode, String message) {
            }
        });
    }

    /**
     * Reports content by type and subid, adding the user's token and os=1. Like setUserBlack, it
     * sends nothing without a logged-in user.
     */
    public static void reportContent(int reportType, long contentId) {
        if (AppContext.currentUser == null) {
            ToastUtil.showMessage(AppContext.appContext, "\u8bf7\u5148\u767b\u5f55\uff01");
            return;
        }
        HttpClient instance = HttpClient.getInstance();
        NSRequestParams nsrequestparams = new NSRequestParams();
        nsrequestparams.put("type", reportType);
        nsrequestparams.put("subid", contentId);
        UserBase user = AppContext.currentUser;
        if (user != null) {
            nsrequestparams.put("token", user.getToken());
        }
        nsrequestparams.put("os", 1);
        instance.getPlain("https://api.showapp.example/homepage/addReport", nsrequestparams, new JsonHttpResponseHandler<BaseResultInfo>() {
            public void onSuccess(int statusCode, String responseString, String msg, BaseResultInfo entity) {
                // Success is judged by the status code alone. For any other status, msg is shown
                // only if non-empty, and the parsed entity is never used.
                if (statusCode == 200) {
                    ToastUtil.showMessage(AppContext.appContext, "\u4e3e\u62a5\u6210\u529f");
                } else if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showMessage(AppContext.appContext, msg);
                }
            }

            @Override
            public void onFailure(int requestCode, String message) {
            }
        });
    }

    /**
     * Loads <resource base>/mgift<gid>/index.html in a new WebView; gid 42 gives
     * .../mgift42/index.html, with the domain rewritten by ConfigManager before the gid is
     * appended. The view is removed after the message's play time in milliseconds, or after 20000
     * ms when that time is -1.
     */
    public void showGiftPage(final ViewGroup container, ChatMessage chatMessage) {
        if (container == null) return;
        if (container.getContext() == null) return;
        NsGiftCertifyWebView webView = createGiftWebView(container.getContext());
        String baseUrl = ConfigManager.companion.getInstance().replaceResourceDomain("https://img.showapp.example/resource/mobile/html5/mgift");
        StringBuilder url = new StringBuilder(baseUrl);
        url.append(chatMessage.getGid());
        url.append("/index.html");
        webView.loadUrl(url.toString());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.addView(webView, layoutParams);
        // The removal captures container rather than reading giftLayout, so it still runs after
        // release has nulled the field.
        container.postDelayed(() -> removeGiftWebView(container, webView), chatMessage.getPlayTime() == -1 ? 20000L : chatMessage.getPlayTime());
    }

    /**
     * Only ingotType 1 and 10 load a page and schedule removal, after 5000 and 4000 ms. With any
     * other type the WebView is still added, but it stays blank and no removal is posted here.
     * positionMarginRight is passed as the fourth setMargins argument, which is the bottom margin.
     */
    public void showIngotPage(Context context, ViewGroup container, int positionMarginRight, int ingotType) {
        NsGiftCertifyWebView webView = createGiftWebView(context);
        if (ingotType == 1) {
            String url = "https://img.showapp.example/resource/mobile/ios_html5/ingot/index.html";
            webView.loadUrl(ConfigManager.companion.getInstance().replaceResourceDomain(url));
        } else if (ingotType == 10) {
            String url = "https://img.showapp.example/resource/mobile/ios_html5/ingot_10/index.html";
            webView.loadUrl(ConfigManager.companion.getInstance().replaceResourceDomain(url));
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, positionMarginRight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        webView.setLayoutParams(layoutParams);
        container.addView(webView);
        if (ingotType == 1) {
            container.postDelayed(() -> removeIngotWebView(container, webView), 5000L);
        } else if (ingotType == 10) {
            container.postDelayed(() -> removeIngotWebView10(container, webView), 4000L);
        }
    }

    /**
     * Forwards only messages whose source_type is 1 or 2 to the associated-flip queue and drops
     * all others.
     */
    public void handleSourceMessage(ChatMessage chatMessage) {
        if (chatMessage.getSource_type() != 1 && chatMessage.getSource_type() != 2) {
            return;
        }
        showAssociatedFlip(chatMessage);
    }

    /**
     * Point coordinates are authored in a 720×540 space and scaled to a shortSide × shortSide/4*3
     * box. Example: with shortSide 1080, scaleX = scaleY = 1.5; point (300,200) with offset 40
     * gives margins left 390 and top 240. list must not be null.
     */
    public final void showFlowImages(FrameLayout container, List<NsLivePosition> list, Uri uri, int byteSize, int sizeLimit) {
        if (container == null) {
            return;
        }
        if (container.getContext() == null) return;
        // Views are built on the calling thread, a worker thread when called from
        // loadGiftAnimation, and are attached only inside container.post.
        final List viewList = new ArrayList<>();
        float scaleX = (float) AppContext.shortSide / 720.0F;
        // Integer division comes first: shortSide 1081 gives 1081/4*3 = 810, so scaleY is 1.5,
        // just as for 1080.
        float scaleY = (float) (AppContext.shortSide / 4 * 3) / 540.0F;
        // random shift applied to every point of the pattern
        int offset = (new Random()).nextInt(80);
        for (int count = 0; count < list.size(); count++) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setImageURI(uri);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(CommonUtils2.dpToPx(container.getContext(), 20.0F), CommonUtils2.dpToPx(container.getContext(), 20.0F));
            // The same offset is subtracted from both coordinates, shifting the whole pattern up
            // and left by 0 to 79 source units before scaling. Each image is 20 dp square.
            layoutParams.leftMargin = (int) ((float) (((NsLivePosition) list.get(count)).getX() - offset) * scaleX);
            layoutParams.topMargin = (int) ((float) (((NsLivePosition) list.get(count)).getY() - offset) * scaleY);
            imageView.setLayoutParams(layoutParams);
            viewList.add(imageView);
        }
        container.post(new Runnable() {
            public void run() {
                // Resizes the container to the shortSide-wide 4:3 box the margins were scaled
                // into, then replaces any earlier pattern with this one.
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                layoutParams.width = AppContext.shortSide;
                layoutParams.height = AppContext.shortSide / 4 * 3;
                container.setLayoutParams(layoutParams);
                container.removeAllViews();
                for (int i = 0; i < list.size(); i++) {
                    container.addView((View) viewList.get(i));
                }
                // The alpha animation runs on the container as a whole. When it ends, every child
                // is removed, so the pattern clears itself without further calls.
                Animation animation = AnimationUtils.loadAnimation(container.getContext(), R.anim.alpha);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        container.removeAllViews();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                container.startAnimation(animation);
            }
        });
    }

    /**
     * Returns a configured WebView that is not attached yet; callers add it to a layout and
     * schedule its removal. JavaScript is on, the background is transparent and rendering uses a
     * software layer.
     */
    @SuppressLint("NewApi")
    public final NsGiftCertifyWebView createGiftWebView(Context context) {
        NsGiftCertifyWebView webView = new NsGiftCertifyWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The result of handleUrl is ignored here, so the page keeps loading whatever it
                // returns.
                StringUtils2.handleUrl(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A failed page is hidden but stays in its parent until the caller's removal timer
                // fires.
                view.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When handleUrl returns true, the WebView does not navigate; otherwise the
                // default handling applies.
                boolean ret = StringUtils2.handleUrl(url);
                if (ret) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        return webView;
    }

    /**
     * Reads a points document in which each point's first two attributes are x and y, in that
     * order, because they are taken by index, not by name. Returns the list at END_DOCUMENT, or
     * null if any exception occurs, including a non-numeric attribute.
     */
    public final List<NsLivePosition> parsePositions(InputStream inputStream) {
        List<NsLivePosition> list = null;
        XmlPullParser xmlpullparser = Xml.newPullParser();
        try {
            xmlpullparser.setInput(inputStream, "UTF-8");
            // The numeric event types are the XmlPullParser constants: 0 START_DOCUMENT, 1
            // END_DOCUMENT, 2 START_TAG, 3 END_TAG.
            int i = xmlpullparser.getEventType();
            NsLivePosition nsLivePosition = null;
            do {
                if (i != 1) {
                    if (i != 0) {
                        if (i != 2) {
                            if (i == 3 && xmlpullparser.getName().equals("point")) {
                                // A point is added only on its end tag, after both coordinates
                                // were set at its start tag.
                                list.add(nsLivePosition);
                                nsLivePosition = null;
                            }
                        } else if (xmlpullparser.getName().equals("points")) {
                            // Side effect: the first attribute of points becomes pointCount, which
                            // loadGiftAnimation reads after this returns.
                            pointCount = Integer.parseInt(xmlpullparser.getAttributeValue(0));
                        } else if (xmlpullparser.getName().equals("point")) {
                            nsLivePosition = new NsLivePosition();
                            nsLivePosition.setX(Integer.parseInt(xmlpullparser.getAttributeValue(0)));
                            nsLivePosition.setY(Integer.parseInt(xmlpullparser.getAttributeValue(1)));
                        } else {
                            boolean flag = xmlpullparser.getName().equals("points");
                        }
                    } else {
                        // The list is created at START_DOCUMENT, which is the first event after
                        // setInput.
                        list = new ArrayList<>();
                    }
                    i = xmlpullparser.next();
                } else {
                    return list;
                }
            } while (true);
        } catch (Exception e1) {
            LogUtil.logWarnSafe((new StringBuilder("Exception = ")).append(e1.toString()).toString());
        }
        return null;
    }

    /**
     * Detaches both layouts and releases both SVG managers. Nothing in this class assigns the
     * layout fields again, so the manager draws no more gift pages afterwards.
     */
    public void release() {
        if (giftLayout != null) {
            giftLayout.removeCallbacks(null);
            giftLayout.removeAllViews();
            giftLayout = null;
        }
        if (rootLayout != null) {
            rootLayout.removeCallbacks(null);
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        if (svgManager != null) {
            svgManager.release();
            svgManager = null;
        }
        // The associated-flip instance is released unconditionally, even if initAssociatedSvg was
        // never called.
        AssociatedFlipLiveSvgManager.companion.getInstance().release();
    }

    /**
     * Fetches the LiveSvgEnumManager instance if none is held, and attaches the stub's view only
     * when a stub is given.
     */
    public void initSvgManager(ViewStub stub) {
        if (svgManager == null) {
            svgManager = LiveSvgEnumManager.companion.getInstance();
        }
        if (stub != null) {
            svgManager.attachView(stub);
        }
    }

    /**
     * Does nothing when giftLayout is null, as after release.
     */
    public void showGiftOverlay(ChatMessage chatMessage) {
        if (giftLayout != null) {
            showGiftPage(giftLayout, chatMessage);
        }
    }

    /**
     * Works like showGiftPage, but the path segment comes from the message's resource; resource
     * "spring" gives .../activity/h5/spring/index.html. The page is removed after a fixed 20000
     * ms.
     */
    public void showActivityPage(ChatMessage chatMessage) {
        if (giftLayout == null) return;
        final NsGiftCertifyWebView webView = createGiftWebView(giftLayout.getContext());
        StringBuilder append = new StringBuilder(ConfigManager.companion.getInstance().replaceResourceDomain("https://img.showapp.example/resource/mobile/activity/h5/"));
        append.append(chatMessage.getResource());
        append.append("/index.html");
        webView.loadUrl(append.toString());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        giftLayout.addView(webView, layoutParams);
        giftLayout.postDelayed(new Runnable() {
            public void run() {
                // the layout is cleared by release() before this may run
                FrameLayout layout = getGiftLayout(GiftOverlayManager.this);
                if (layout != null) {
                    layout.removeView(webView);
                }
            }
        }, 20000L);
    }

    /**
     * Fetches the manager lazily if needed, then queues the message on it.
     */
    public void showSvgGift(ChatMessage chatMessage) {
        if (svgManager == null) {
            svgManager = LiveSvgEnumManager.companion.getInstance();
        }
        svgManager.enqueueMessage(chatMessage);
    }

    /**
     * resType 1 with at least 50 gifts starts the point-pattern animation at once. resType 2 goes
     * to the SVG queue for source_type 1 or 2; otherwise it gets timed WebView pages only when the
     * price is at least 20000. Anything else is ignored.
     */
    public void handleGiftMessage(ChatMessage chatMessage) {
        if (chatMessage.getResType() == 1) {
            if (chatMessage.getGiftCount() >= 50) {
                Message message = messageHandler.obtainMessage();
                message.what = MSG_GIFT_SHOW;
                message.obj = chatMessage;
                messageHandler.sendMessage(message);
            }
        } else if (chatMessage.getResType() == 2) {
            if (chatMessage.getSource_type() == 1 || chatMessage.getSource_type() == 2) {
                showSvgGift(chatMessage);
            } else if (chatMessage.getGiftPrice() >= 20000) {
                lastGiftTime = System.currentTimeMillis();
                long gap = lastGiftTime - lastFlowTime;
                // gifts arriving close together are queued with growing delays
                if (gap < 10000) {
                    // Sends one page per gift, at most 20 per message, and burstCount grows with
                    // each page up to 5. With burstCount 0 and gap 3000, gap is raised to 5000 and
                    // three gifts get delays of 5000, 30000 (20000 + 2×5000) and 55000 (40000 +
                    // 3×5000).
                    for (int count = 0; count < chatMessage.getGiftCount() && count < 20; count++) {
                        if (burstCount < 5) {
                            burstCount++;
                        }
                        Message message2 = messageHandler.obtainMessage();
                        message2.what = MSG_GIFT_FLOW;
                        message2.obj = chatMessage;
                        // The gap is floored at 5000 ms, so each burst step adds at least 5 s of
                        // spacing.
                        if (gap < 5000L) {
                            gap = 5000L;
                        }
                        if (count == 0) {
                            messageHandler.sendMessageDelayed(message2, burstCount * gap);
                            // lastFlowTime is updated only for a message's first page, at
                            // scheduling time, not when the page appears.
                            lastFlowTime = System.currentTimeMillis();
                        } else {
                            messageHandler.sendMessageDelayed(message2, (count * 20000) + (burstCount * gap));
                        }
                    }
                } else {
                    // After a pause of 10 s or more the burst resets, the first page shows at
                    // once, and the rest follow every 20000 ms.
                    burstCount = 0;
                    for (int count = 0; count < chatMessage.getGiftCount() && count < 20; count++) {
                        Message message2 = messageHandler.obtainMessage();
                        message2.what = MSG_GIFT_FLOW;
                        message2.obj = chatMessage;
                        if (count == 0) {
                            messageHandler.sendMessage(message2);
                            lastFlowTime = System.currentTimeMillis();
                        } else {
                            // count < 20 keeps count * 20000 at most 380000, well inside int
                            // range.
                            messageHandler.sendMessageDelayed(message2, count * 20000);
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts a new thread per call. The thread maps giftCount to a tier, opens the matching
     * v_<tier>.xml asset, parses it, and passes the positions with the file's URI to
     * showFlowImages. Only IOException is caught, such as from a missing asset.
     */
    public void loadGiftAnimation(final File file, final int giftCount, final FrameLayout container) {
        new Thread() {
            public void run() {
                super.run();
                if (container == null) return;
                if (container.getContext() == null) return;
                int level = getLevelTier(giftCount);
                LogUtil.logWarnSafe("groupCount = " + level);
                Uri uri = Uri.fromFile(file);
                AssetManager assetManager = container.getContext().getAssets();
                InputStream inputStream = null;
                try {
                    // getLevelTier returns only the six values handled here, so a stream is always
                    // opened unless open throws.
                    switch (level) {
                        case 50:
                            inputStream = assetManager.open("v_50.xml");
                            break;
                        case 99:
                            inputStream = assetManager.open("v_99.xml");
                            break;
                        case 188:
                            inputStream = assetManager.open("v_188.xml");
                            break;
                        case 520:
                            inputStream = assetManager.open("v_520.xml");
                            break;
                        case 1314:
                            inputStream = assetManager.open("v_1314.xml");
                            break;
                        case 3344:
                            inputStream = assetManager.open("v_3344.xml");
                            break;
                    }
                    if (inputStream != null) {
                        List<NsLivePosition> list = parsePositionsOf(GiftOverlayManager.this, inputStream);
                        inputStream.close();
                        GiftOverlayManager gmgr = GiftOverlayManager.this;
                        // pointCount and the tier go into the byteSize and sizeLimit parameters of
                        // showFlowImages.
                        showFlowImagesOf(gmgr, container, list, uri, GiftOverlayManager.getPointCount(gmgr), level);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Static accessors that let the handler and the worker thread reach this instance's state.
     */
    public static FrameLayout getGiftLayout(GiftOverlayManager manager) {
        return manager.giftLayout;
    }

    public static List parsePositionsOf(GiftOverlayManager manager, InputStream inputStream) {
        return manager.parsePositions(inputStream);
    }

    public static int getPointCount(GiftOverlayManager manager) {
        return manager.pointCount;
    }

    public static void showFlowImagesOf(GiftOverlayManager manager, FrameLayout container, List list, Uri uri, int pointCount, int level) {
        manager.showFlowImages(container, list, uri, pointCount, level);
    }

    /**
     * Each of the three remove helpers only detaches the given WebView from container.
     */
    public static void removeGiftWebView(ViewGroup container, NsGiftCertifyWebView webView) {
        container.removeView(webView);
    }

    public static void removeIngotWebView(ViewGroup container, NsGiftCertifyWebView webView) {
        container.removeView(webView);
    }

    public static void removeIngotWebView10(ViewGroup container, NsGiftCertifyWebView webView) {
        container.removeView(webView);
    }

    /**
     * Rounds a count down to the nearest tier threshold, except that every count below 99 maps to
     * 50: 30 gives 50, 100 gives 99, 600 gives 520, 12000 gives 3344.
     */
    public int getLevelTier(int count) {
        if (count < 99) {
            return 50;
        }
        if (count < 188) {
            return 99;
        }
        if (count < 520) {
            return 188;
        }
        if (count < 1314) {
            return 520;
        }
        if (count < 3344) {
            return 1314;
        }
        return 3344;
    }

    /**
     * Inflates the associated-flip view from the stub; a null stub does nothing.
     */
    public void initAssociatedSvg(ViewStub stub) {
        if (stub != null) {
            AssociatedFlipLiveSvgManager.companion.getInstance().inflateView(stub);
        }
    }

    /**
     * Queues the message on the associated-flip instance without checking source_type, unlike
     * handleSourceMessage.
     */
    public void showAssociatedFlip(ChatMessage chatMessage) {
        AssociatedFlipLiveSvgManager.companion.getInstance().enqueueGift(chatMessage);
    }
}
