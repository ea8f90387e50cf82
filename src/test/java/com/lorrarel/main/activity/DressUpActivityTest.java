package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J41: the dress-up store shows a tab per kind of goods and lists the goods of the chosen kind. */
@RunWith(RobolectricTestRunner.class)
public class DressUpActivityTest {

    @Test
    public void theGoodsOfTheFirstKindAreListed() throws Exception {
        FakeBackend backend = FakeBackend.get().reset()
                .answer("/shop/getGoodsType", "{\"code\":200,\"data\":[{\"id\":3,\"name\":\"frames\"}]}")
                .answer("/shop/getGoodsResultList", "{\"code\":200,\"data\":[{\"id\":\"a\",\"name\":\"gold\"},{\"id\":\"b\",\"name\":\"silver\"}]}");
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();

        DressUpActivity activity = Robolectric.buildActivity(DressUpActivity.class).setup().get();
        waitWhileTimePasses("the first kind's goods", () -> goodsShown(activity) >= 2);

        assertEquals(2, goodsShown(activity));
        assertEquals("3", backend.requests("/shop/getGoodsResultList").get(0).getRequestUrl().queryParameter("type_id"));
    }

    private static int goodsShown(DressUpActivity activity) {
        RecyclerView goods = activity.findViewById(R.id.dressup_recycle);
        return goods == null || goods.getAdapter() == null ? 0 : goods.getAdapter().getItemCount();
    }
}
