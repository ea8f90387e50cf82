package alipay;

import android.app.Activity;

/**
 * The app's Alipay payment. The Alipay SDK is not part of this build, so nothing is paid: every
 * order is answered as failed, in the SDK's result format ("resultStatus={4000};memo=…;result={}"),
 * and the pay screens then check the order and report it unpaid. Like the SDK call it replaces,
 * pay must not run on the main thread.
 */
public class AliPayClient {

    /** The SDK's status for an order that was not paid. */
    private static final String STATUS_UNPAID = "4000";

    public AliPayClient(Activity activity) {
    }

    /** Pays the signed order orderInfo; the answer is always that it was not paid. */
    public String pay(String orderInfo) {
        return "resultStatus={" + STATUS_UNPAID + "};memo={支付宝不可用};result={}";
    }
}
