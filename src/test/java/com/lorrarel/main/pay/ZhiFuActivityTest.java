package com.lorrarel.main.pay;

import static com.lorrarel.main.testing.Waits.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The recharge page creates an order for the amount picked, and an order the payment SDK left unpaid is never credited. */
@RunWith(RobolectricTestRunner.class)
public class ZhiFuActivityTest {

    @Test
    public void anOrderTheSdkLeftUnpaidIsReportedUnpaidAndNotCredited() throws Exception {
        FakeBackend backend = FakeBackend.get().reset()
                .answer("/mobile/pay/getTips", "{\"code\":200,\"data\":{\"recharge_agreement_status\":1,"
                        + "\"options\":[{\"amount\":10,\"type\":\"index\"},{\"amount\":100,\"type\":\"index\"}]}}")
                .answer("/mobile/pay/createorder", "{\"code\":200,\"data\":{\"orderid\":\"o-1\",\"type\":110,\"sign\":\"s\"}}")
                .answer("/mobile/pay/checkorder", "{\"code\":200,\"data\":{\"is_pay\":false}}")
                .answer("/user/getuserinfo", "{\"code\":200,\"data\":{\"money\":99999}}");
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        UserBase user = TestUser.signIn();
        CommonUtils2.lastClickTime = 0; // the double-tap guard keeps an earlier test's last tap
        user.setMoney(5);
        ActivityController<ZhiFuActivity> controller = Robolectric.buildActivity(ZhiFuActivity.class).setup();
        ZhiFuActivity activity = controller.get();
        Button confirm = activity.findViewById(R.id.btConfirm);
        // the app's clock runs while waiting: the pay polling is timed
        waitWhileTimePasses("the recharge options", () -> confirm.getText().toString().contains("100"));
        // the user picks 10 from the amount grid, in place of the default 100
        RecyclerView amounts = activity.findViewById(R.id.recy);
        amounts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.zhifuItem).performClick();

        confirm.performClick();
        // the order's answer, then the Alipay stand-in's on its own thread, which leaves the order to be checked
        waitWhileTimePasses("the Alipay stand-in's answer", () -> ReflectionHelpers.<Boolean>getField(activity, "isNoCallBackPay"));
        // the user comes back from the payment: the page asks the server whether the order was paid
        controller.pause().resume();
        waitWhileTimePasses("the unpaid order's notice", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("10", backend.requests("/mobile/pay/createorder").get(0).getBody().readUtf8().replaceAll(".*amount=([^&]*).*", "$1"));
        assertEquals("o-1", backend.requests("/mobile/pay/checkorder").get(0).getBody().readUtf8().replaceAll(".*orderid=([^&]*).*", "$1"));
        assertEquals("微信未付款或未查询到您的订单～", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("/user/getuserinfo").isEmpty());
        assertEquals(5, user.getMoney());
    }

    @Test
    public void aSingleAmountOfferedIsTheOnePreselected() throws Exception {
        FakeBackend.get().reset()
                .answer("/mobile/pay/getTips", "{\"code\":200,\"data\":{\"recharge_agreement_status\":1,"
                        + "\"options\":[{\"amount\":30,\"type\":\"index\"}]}}");
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();
        ZhiFuActivity activity = Robolectric.buildActivity(ZhiFuActivity.class).setup().get();
        Button confirm = activity.findViewById(R.id.btConfirm);

        waitWhileTimePasses("the recharge options", () -> confirm.getText().toString().contains("30"));

        assertEquals("立即充值30元", confirm.getText().toString());
    }
}
