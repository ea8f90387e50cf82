/*
 * Drives TranslucentPayActivity through a whole web-payment round trip against FakeBackend. Each
 * test adds its own createorder and checkorder answers on top of the userinfo answer from setUp,
 * calls payAndReturn, and then checks three things: the recorded requests, the latest toast and
 * whether the screen finished, and the signed-in user's money. setUp has to run before
 * payAndReturn because it initialises the app and signs the user in. Its starting balance of 5 is
 * set apart from the backend's 600, so either value shows what happened.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pay screen creates the order, then only the server's confirmation of payment credits the user. */
@RunWith(RobolectricTestRunner.class)
public class TranslucentPayActivityTest {

    /**
     * Reset in setUp, so requests recorded by an earlier test never count in this test's request
     * assertions.
     */
    private FakeBackend backend;
    private UserBase user;

    @Before
    public void setUp() {
        // The server balance of 600 differs from the local 5 set below, so a refresh from
        // getuserinfo is visible in user.getMoney().
        backend = FakeBackend.get().reset()
                .answer("/user/getuserinfo", "{\"code\":200,\"data\":{\"money\":600}}");
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        user = TestUser.signIn();
        // An unchanged 5 proves no credit was applied, while 600 can only have come from the
        // getuserinfo answer.
        user.setMoney(5);
    }

    /** Opens the web-payment order (type 159) and returns to the screen as the user does after paying. */
    private TranslucentPayActivity payAndReturn() throws InterruptedException {
        // The "count" extra of "60" is what the unpaid test later finds as amount=60 in the
        // createorder body.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslucentPayActivity.class)
                .putExtra("type", 159).putExtra("count", "60").putExtra("rid", 0);
        ActivityController<TranslucentPayActivity> controller = Robolectric.buildActivity(TranslucentPayActivity.class, intent).setup();
        // the order is made once its waiting dialog closes; then the user comes back from paying, and the app's
        // clock runs (the pay polling is timed)
        waitWhileTimePasses("the order", () -> !ShadowDialog.getLatestDialog().isShowing());
        // After this resume the tests expect one of two things: a checkorder request, or, for a
        // refused order, a screen that is already finishing.
        controller.pause().resume();
        // The condition accepts every outcome: a finishing screen for an unpaid or refused order,
        // or a getuserinfo request for a paid one. That is why one helper serves all three tests.
        waitWhileTimePasses("the payment's check to end",
                () -> controller.get().isFinishing() || !backend.requests("/user/getuserinfo").isEmpty());
        return controller.get();
    }

    @Test
    public void anUnpaidOrderEndsWithTheLaterArrivalNoticeAndNoCredit() throws Exception {
        backend.answer("/mobile/pay/createorder", "{\"code\":200,\"data\":{\"orderid\":\"o-2\",\"url\":\"https://pay.app.example/h5\"}}")
                .answer("/mobile/pay/checkorder", "{\"code\":200,\"data\":{\"is_pay\":false}}");

        TranslucentPayActivity activity = payAndReturn();

        // The body is read as UTF-8 form text, which ties the intent's "count" extra to the order
        // request.
        assertTrue(backend.requests("/mobile/pay/createorder").get(0).getBody().readUtf8().contains("amount=60"));
        assertTrue(activity.isFinishing());
        assertEquals("确认充值成功后在三十分钟内到账,如未到账请联系客服处理!", ShadowToast.getTextOfLatestToast());
        // No getuserinfo request at all means the balance was never refreshed for the unpaid
        // order.
        assertTrue(backend.requests("/user/getuserinfo").isEmpty());
        assertEquals(5, user.getMoney());
    }

    @Test
    public void anOrderTheServerConfirmsPaidRefreshesTheBalance() throws Exception {
        backend.answer("/mobile/pay/createorder", "{\"code\":200,\"data\":{\"orderid\":\"o-3\",\"url\":\"https://pay.app.example/h5\"}}")
                .answer("/mobile/pay/checkorder", "{\"code\":200,\"data\":{\"is_pay\":true}}");

        payAndReturn();
        // payAndReturn can return as soon as getuserinfo is requested, before its answer is
        // applied, so this waits until the money actually reaches 600.
        waitWhileTimePasses("the refreshed balance", () -> user.getMoney() == 600);

        // The regex keeps only the orderid field's value: for a body such as "a=1&orderid=o-3&b=2"
        // it yields "o-3". This proves checkorder asks about the order that createorder returned.
        assertEquals("o-3", backend.requests("/mobile/pay/checkorder").get(0).getBody().readUtf8().replaceAll(".*orderid=([^&]*).*", "$1"));
        assertEquals(600, user.getMoney());
    }

    @Test
    public void aRefusedOrderClosesTheScreenWithTheServerReason() throws Exception {
        // A non-200 code with no data, so no orderid exists to be checked.
        backend.answer("/mobile/pay/createorder", "{\"code\":4001,\"message\":\"x\"}");

        TranslucentPayActivity activity = payAndReturn();

        assertTrue(activity.isFinishing());
        assertEquals("第三方生成订单失败", ShadowToast.getTextOfLatestToast());
        // No checkorder request shows the payment check never starts after a refused order.
        assertTrue(backend.requests("/mobile/pay/checkorder").isEmpty());
    }
}
