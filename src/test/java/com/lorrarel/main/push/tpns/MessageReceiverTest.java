/*
 * Sends pass-through pushes as app-scoped broadcasts and checks what the receiver stores: a count
 * taken from the push's extra data, and the status of a named red point. Each test signs a user in
 * and first sets the stored value to 0, so a changed value can only have come from the push.
 */
package com.lorrarel.main.push.tpns;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.testing.TestUser;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import remind.NewsRemindManager;

/** A pass-through push reaches the app's push receiver and updates what it announces. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    @Test
    public void aNewItemsPushStoresTheCountOfNewItems() {
        TestUser.signIn();
        AppPrefs.getInstance().setStockNewCount(0);
        // Setting the package limits delivery to this app's receivers. The push payload travels as
        // a JSON string in the custom_content extra, here with pushType 1 and pushCount 3.
        Intent push = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("custom_content", "{\"msgType\":\"PushFile\",\"extra\":{\"pushType\":1,\"pushCount\":3}}");

        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Delivery to the receiver happens on the main looper, so it only runs once the looper is
        // idled.
        ShadowLooper.idleMainLooper();

        assertEquals(3, AppPrefs.getInstance().getStockNewCount());
    }

    @Test
    public void aDressUpPushWithoutExtraDataStillRaisesTheDressUpRedPoint() {
        TestUser.signIn();
        NewsRemindManager.getInstance().addRemind("mine_dressup", 0, 0, 0);
        Intent push = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("custom_content", "{\"msgType\":\"PushFile\",\"extra\":{\"pushType\":14,\"pushCount\":1}}");

        RuntimeEnvironment.getApplication().sendBroadcast(push);
        ShadowLooper.idleMainLooper();

        // The status is 1 although the remind was added with 0, which shows that the pushType 14
        // push raised it.
        assertEquals(1, NewsRemindManager.getInstance().getRemind("mine_dressup").getStatus());
    }
}
