/*
 * Sends payment requests through the shared HttpClient and reports each outcome through a small
 * callback interface: order creation, paid-status checks, order status, marketing tips and user
 * info. The create, check and tips endpoints pass through ConfigManager.replacePayDomain.
 * checkOrderPaid and queryOrderStatus act on the JSON body only when code is "200", while order
 * creation and user info hand back the raw response string. Each instance also drives order
 * polling. startPolling stores the Handler, interval and a Runnable, pollOnce re-posts that
 * Runnable until the attempt limit, and stopPolling removes it, so startPolling must run first.
 * The static defaultRid is shared by every order creation.
 */
package com.lorrarel.main.pay;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.MarketingConsulTipsBean;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.LogUtil;

import org.json.JSONObject;

public class PayApi {

    public static final int DELAY_MS = 2000;
    public static final int SHORT_DELAY_MS = 1000;
    public static final int POLL_INTERVAL_MS = 5000;
    public static final float SCALE = 1.0f;
    public static final int CODE_23 = 23;

    public static final String SHOP_MALL_TYPE = "shopMall";
    public static final String TRUE_LOVE_TYPE = "trueLove";
    public static final String WELFARE_BAG_TYPE = "welfareBag";
    public static final String ONE_AR_TYPE = "oneAr";

    public static final int STATE_PENDING = 4;
    public static final int STATE_FAILED = 5;
    public static final int STATE_CLOSED = 7;

    // 创建订单
    public static final String CREATE_ORDER_URL = "https://pay.app.example/mobile/pay/createorder";
    // 检查订单
    public static final String CHECK_ORDER_URL = "https://pay.app.example/mobile/pay/checkorder";
    // 营销咨询提示接口
    public static final String MARKETING_TIPS_URL = "https://pay.app.example/mobile/pay/getMarketingConsulTips";

    /**
     * pollOnce increments this before comparing it with the limit, so starting from 0 the first
     * tick counts as 1.
     */
    public int checkCount = 0;
    /**
     * Set by startPolling and read by pollOnce and stopPolling; pollOnce assumes it is non-null.
     */
    public Handler handler;
    /**
     * Delay between ticks after the first; the first tick uses startPolling's delayMs instead.
     */
    public long pollIntervalMs;

    public PayApi() {
    }

    /**
     * Posts empty parameters to the url the caller gives, without replacePayDomain. On code "200"
     * it passes data.status to onStatus, which is 0 if status is absent because of optInt. A null
     * body, a parse error, a missing data object or an HTTP failure call failure instead.
     */
    public static void queryOrderStatus(String url, OrderStatusCallback callback) {
        HttpClient.getInstance().postParams(url, new NSRequestParams(), new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String responseString, String requestUrl, BaseResultInfo result) {
                if (responseString != null) {
                    try {
                        JSONObject json = new JSONObject(responseString);
                        if ("200".equals(json.optString("code"))) {
                            int status = json.getJSONObject("data").optInt("status");
                            callback.onStatus(status);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.failure();
                    }
                } else {
                    callback.failure();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                callback.failure();
            }
        });
    }

    /**
     * Reports success only when data.is_pay is true. optBoolean and optInt turn absent fields into
     * false and 0, so a missing is_pay reports failure, while missing amounts arrive as 0.
     */
    public static void checkOrderPaid(String orderId, UserBase user, CheckOrderCallback callback) {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("orderid", orderId);
        String url = ConfigManager.Companion.getInstance().replacePayDomain(CHECK_ORDER_URL);
        client.postParams(url, params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int statusCode, String errorMessage) {
                callback.failure();
                LogUtil.logWarnSafe("22responseString === " + errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, String responseString, String requestUrl, BaseResultInfo result) {
                if (responseString != null) {
                    LogUtil.logWarnSafe("11responseString === " + responseString);
                    try {
                        JSONObject json = new JSONObject(responseString);
                        if ("200".equals(json.optString("code"))) {
                            // getJSONObject throws when data is absent; that lands in the catch
                            // below and reports failure.
                            boolean isPaid = json.getJSONObject("data").optBoolean("is_pay");
                            int firstcharge = json.getJSONObject("data").optInt("firstcharge");
                            int onePay_money = json.getJSONObject("data").optInt("onePay_money");
                            if (isPaid) {
                                callback.success(firstcharge, onePay_money);
                            } else {
                                callback.failure();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.failure();
                    }
                } else {
                    callback.failure();
                }
            }
        });
    }

    /**
     * The fixed subtype "disCount" means card_id is always sent with disCountId, and rid is sent
     * too when that id is nonzero.
     */
    public static void createOrderWithDiscount(String amount, String type, UserBase user, int disCountId, Context context, CreateOrderCallback callback) {
        sendCreateOrderRequest(amount, type, "disCount", user, disCountId, "", "", "", context, callback);
    }

    /**
     * Empty subtype: a previousOrder of 0 sends card_id=0 and falls back to defaultRid for rid,
     * while a nonzero previousOrder is sent only as rid.
     */
    public static void createOrder(String amount, String type, UserBase user, int previousOrder, Context context, CreateOrderCallback callback) {
        sendCreateOrderRequest(amount, type, "", user, previousOrder, "", "", "", context, callback);
    }

    /**
     * 创建订单，未登录（无token）时不发请求
     */
    public static void sendCreateOrderRequest(String amount, String type, String subtype, UserBase user, int previousOrder, String app_order_id, String preConsultId, String consultId, Context context, CreateOrderCallback callback) {
        // Without a user or a token, the method returns before any request is made and neither
        // callback is invoked.
        if (user == null || user.getToken() == null) {
            return;
        }
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("amount", amount);
        params.put("type", type);
        if (previousOrder == 0 || !TextUtils.isEmpty(subtype)) {
            params.put("card_id", previousOrder);
        }
        if (!TextUtils.isEmpty(subtype)) {
            params.put("subtype", subtype);
        }
        if (!TextUtils.isEmpty(app_order_id)) {
            params.put("app_order_id", app_order_id);
        }
        // A nonzero previousOrder takes precedence over defaultRid; when both are absent or empty,
        // no rid is sent.
        if (previousOrder != 0) {
            params.put("rid", previousOrder);
        } else if (!TextUtils.isEmpty(defaultRid)) {
            params.put("rid", defaultRid);
        }
        // Both keys are always sent, even as the empty strings the two wrappers pass.
        params.put("preConsultId", preConsultId);
        params.put("payOperationInfo", consultId);
        String url = ConfigManager.Companion.getInstance().replacePayDomain(CREATE_ORDER_URL);
        client.postParams(url, params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String responseString, String requestUrl, BaseResultInfo result) {
                // The raw response is handed over without checking its code, so the callback must
                // parse it and judge success itself.
                callback.success(responseString);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                callback.failure();
            }
        });
    }

    /**
     * Unlike the other requests, this one uses getPlain and gives the callback the bean parsed by
     * the handler rather than the raw string.
     */
    public static void fetchMarketingTips(int amount, MarketingTipsCallback callback) {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("amount", amount);
        String url = ConfigManager.Companion.getInstance().replacePayDomain(MARKETING_TIPS_URL);
        client.getPlain(url, params, new JsonHttpResponseHandler<MarketingConsulTipsBean>() {
            @Override
            public void onSuccess(int statusCode, String responseString, String requestUrl, MarketingConsulTipsBean result) {
                callback.onTipsLoaded(result);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                callback.failure();
            }
        });
    }

    /**
     * Posts to a fixed user-info address that does not go through replacePayDomain, and hands back
     * the raw response.
     */
    public static void fetchUserInfo(UserBase user, final UserInfoCallback callback) {
        NSRequestParams params = new NSRequestParams();
        HttpClient.getInstance().postParams("https://api.app.example/user/getuserinfo", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String responseString, String requestUrl, BaseResultInfo result) {
                callback.success(responseString);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                callback.failure();
            }
        });
    }

    /**
     * Removes the previous poll Runnable from mainHandler before creating a new one. The first
     * tick fires after delayMs and later ones every intervalMs. With maxCount 3 and checkCount at
     * 0, ticks 1 and 2 call checkOrder and re-post, and tick 3 stops and calls failure, so
     * checkOrder runs maxCount - 1 times.
     */
    public void startPolling(PollListener listener, int intervalMs, int delayMs, int maxCount, Handler mainHandler) {
        handler = mainHandler;
        pollIntervalMs = (long) intervalMs;
        final int maxAttempts = maxCount;
        if (pollTask != null && handler != null) {
            handler.removeCallbacks(pollTask);
        }
        pollTask = new Runnable() {
            @Override
            public void run() {
                pollOnce(listener, maxAttempts);
            }
        };
        // mainHandler must be non-null, because it is dereferenced here unconditionally.
        handler.postDelayed(pollTask, (long) delayMs);
    }

    /**
     * Re-posting the same pollTask field keeps the chain cancellable by stopPolling. Once the
     * limit is reached, it removes any pending tick and calls failure once.
     */
    public final void pollOnce(PollListener listener, int maxAttempts) {
        if (++checkCount < maxAttempts) {
            listener.checkOrder();
            handler.postDelayed(pollTask, pollIntervalMs);
        } else {
            stopPolling();
            listener.failure();
        }
    }

    /**
     * Cancels any pending tick; the listener is not notified.
     */
    public void stopPolling() {
        new StringBuilder().append("stopCheck = ").append(checkCount);
        if (handler != null) {
            handler.removeCallbacks(pollTask);
        }
    }

    public static final String WECHAT_SCHEME_PREFIX = "weixin://dl/business/?";
    public static final int HTTP_OK = 200;

    /**
     * Static rid sent by every order creation whose previousOrder is 0, provided it is non-empty.
     */
    public static String defaultRid;

    /**
     * The current poll Runnable. removeCallbacks matches it by identity, which is why pollOnce
     * re-posts this same object.
     */
    public Runnable pollTask;

    public static final int CODE_112 = 112;
    public static final int CODE_114 = 114;

    public static final int CODE_110 = 110;
    public static final int CODE_126 = 126;

    public static final int CODE_10001 = 10001;
    public static final int CODE_10002 = 10002;
    public static final int CODE_10003 = 10003;
    public static final int CODE_10004 = 10004;
    public static final int CODE_10005 = 10005;

    public static final int CODE_11001 = 11001;
    public static final int CODE_11002 = 11002;
    public static final int CODE_11003 = 11003;
    public static final int CODE_11004 = 11004;
    public static final int CODE_11005 = 11005;

    public static final int CODE_20 = 20;
    public static final String CODE_00 = "00";

    public static final int CODE_146 = 146;

    public static final int CODE_178 = 178;
    public static final int CODE_179 = 179;

    public static final int CODE_181 = 181;
    public static final int CODE_163 = 163;

    public static final int CODE_210 = 210;
    public static final int CODE_205 = 205;
    public static final int CODE_145 = 145;
    public static final int CODE_600 = 600;
    public static final int CODE_601 = 601;
    public static final int FLAG_THREE = 3;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_ONE = 1;

    /**
     * Both methods are invoked by pollOnce on the thread of the Handler passed to startPolling.
     */
    public interface PollListener {
        void checkOrder();

        void failure();
    }

    public interface CreateOrderCallback {
        void success(String responseData);

        void failure();
    }

    /**
     * Both values come from optInt, so absent fields arrive as 0.
     */
    public interface CheckOrderCallback {
        void success(int firstcharge, int onePay_money);

        void failure();
    }

    public interface MarketingTipsCallback {
        void onTipsLoaded(MarketingConsulTipsBean data);

        void failure();
    }

    public interface UserInfoCallback {
        void success(String responseData);

        void failure();
    }

    public interface OrderStatusCallback {
        void onStatus(int status);

        void failure();
    }
}
