/*
 * Robolectric tests for the dress-up store. They cover the store screen fed by canned /shop
 * routes, the give screen's guard against a double tap, and DressUpAdapter rows bound and rebound
 * directly on a plain host activity. The adapter tests check that a late image load never lands on
 * a row that now shows other goods, and that a recycled frame row loads its animation again. Each
 * test resets FakeBackend and sets its answers first, then initialises the application, and signs
 * in where the screen needs a user. goodsShown and shownWidth read back the list count and the
 * cover bitmap width for the waits and asserts.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.gson.Gson;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.store.StoreGiveActivity;
import com.lorrarel.main.adapter.store.DressUpAdapter;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.BuyTimeList;
import com.lorrarel.main.bean.DressUpGoods;
import com.lorrarel.main.bean.DressUpTab;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The dress-up store shows a tab per kind of goods and lists the goods of the chosen kind. */
@RunWith(RobolectricTestRunner.class)
public class DressUpActivityTest {

    @Test
    public void theGoodsOfTheFirstKindAreListed() throws Exception {
        // One goods type, id 3, and two goods for it.
        FakeBackend backend = FakeBackend.get().reset()
                .answer("/shop/getGoodsType", "{\"code\":200,\"data\":[{\"id\":3,\"name\":\"frames\"}]}")
                .answer("/shop/getGoodsResultList", "{\"code\":200,\"data\":[{\"id\":\"a\",\"name\":\"gold\"},{\"id\":\"b\",\"name\":\"silver\"}]}");
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();

        DressUpActivity activity = Robolectric.buildActivity(DressUpActivity.class).setup().get();
        // After at least two goods show, the count must be exactly 2, and the goods request must
        // carry type_id "3", the id of the first and only type.
        waitWhileTimePasses("the first kind's goods", () -> goodsShown(activity) >= 2);

        assertEquals(2, goodsShown(activity));
        assertEquals("3", backend.requests("/shop/getGoodsResultList").get(0).getRequestUrl().queryParameter("type_id"));
    }

    @Test
    public void eachCoverLoadsItsSmallPicture() throws Exception {
        // The first goods has a full cover URL; the second has the bare value "cover", which has
        // no scheme or host.
        FakeBackend backend = FakeBackend.get().reset()
                .answer("/shop/getGoodsType", "{\"code\":200,\"data\":[{\"id\":3,\"name\":\"frames\"}]}")
                .answer("/shop/getGoodsResultList", "{\"code\":200,\"data\":[{\"id\":\"a\",\"name\":\"gold\","
                        + "\"background\":\"https://img.app.example/dress/cover.png\"},{\"id\":\"b\",\"name\":\"silver\",\"background\":\"cover\"}]}");
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();

        DressUpActivity activity = Robolectric.buildActivity(DressUpActivity.class).setup().get();
        // The small picture is the cover path with "_s" before the extension:
        // ".../dress/cover.png" is requested as ".../dress/cover_s.png" on the same host.
        waitWhileTimePasses("the first cover's small picture", () -> !backend.requests("/dress/cover_s.png").isEmpty());

        assertEquals("img.app.example", FakeBackend.hostOf(backend.requests("/dress/cover_s.png").get(0)));
        // The second goods with the bare cover value is still listed.
        assertEquals(2, goodsShown(activity));
    }

    @Test
    public void aQuickSecondTapOnGiveBuysTheGiftOnce() throws Exception {
        FakeBackend backend = FakeBackend.get().reset().answer("/shop/buyCar", "{\"code\":200,\"data\":[]}");
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();
        CommonUtils2.lastClickTime = 0; // the double-tap guard keeps an earlier test's last tap
        // The give screen gets goods type 2, a tab with id 2, goods id "8" and a price entry as
        // extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreGiveActivity.class)
                .putExtra(StoreGiveActivity.KEY_GOODS_TYPE, 2)
                .putExtra(StoreGiveActivity.KEY_GOODS_TAB, new Gson().fromJson("{\"id\":2}", DressUpTab.class))
                .putExtra(StoreGiveActivity.KEY_GOODS, new Gson().fromJson("{\"id\":\"8\"}", DressUpGoods.class))
                .putExtra(StoreGiveActivity.KEY_GOODS_PRICE, new BuyTimeList(0, 1, 100, 0, 0, null, null, 0, null, null));
        StoreGiveActivity give = Robolectric.buildActivity(StoreGiveActivity.class, intent).setup().get();
        ((EditText) give.findViewById(R.id.et_store_give)).setText("10001");

        // The first tap sends the purchase; the second tap, 300 ms later, must be dropped by the
        // double-tap guard.
        give.findViewById(R.id.tv_give).performClick();
        SystemClock.sleep(300); // the second tap of a double tap
        give.findViewById(R.id.tv_give).performClick();
        // Waits, letting time pass, until the give screen finishes after the backend's answer.
        waitWhileTimePasses("the gift's answer", give::isFinishing);

        // Only one buyCar request is recorded for the two taps.
        assertEquals(1, backend.requests("/shop/buyCar").size());
    }

    @Test
    public void aFigureRowReboundToOtherGoodsKeepsTheirPictureNotTheEarlierGoodsLateOne() throws Exception {
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The figures are inline data URIs, so the image loader decodes them without the network,
        // and the widths noted beside them tell the two apart once shown.
        DressUpGoods wide = new Gson().fromJson("{\"id\":\"a\",\"imgurl\":\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAASwAAABkCAIAAACzY5qXAAAA6ElEQVR42u3TAQkAAAgEsY9iFKMZ3RgiDJbg4DJdwKFIACYEEwImBBMCJgQTAiYEEwImBBMCJgQTAiYEEwImBBMCJgQTAiYEEwImBBMCJgQTAiYEEwImBBMCJgQTAiYEEwImBBMCJgQTAiYEEwImBBMCJgQTAiYEEwImBBMCJgQTAiYEEwImBBMCJgQTAiYEEwImBBMCJgQTAiYEEwImBBOCCVUAE4IJAROCCQETggkBE4IJAROCCQETggkBE4IJAROCCQETggkBE4IJAROCCQETggkBE4IJAROCCQETggkBE4IJARPCZwuhnY/7C/TUZAAAAABJRU5ErkJggg==\"}", DressUpGoods.class); // 300x100
        DressUpGoods square = new Gson().fromJson("{\"id\":\"b\",\"imgurl\":\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAGQAAABkCAIAAAD/gAIDAAAAoklEQVR42u3QMQ0AAAgDsElBCtKQjgU+niZV0EwXR1EgS5YsWbJkKZAlS5YsWbIUyJIlS5YsWQpkyZIlS5YsBbJkyZIlS5YCWbJkyZIlS4EsWbJkyZKlQJYsWbJkyVIgS5YsWbJkKZAlS5YsWbIUyJIlS5YsWQpkyZIlS5YsBbJkyZIlS5YCWbJkyZIlS4EsWbJkyZKlQJYsWbJkyVIgS9a3BSw7L/9hlbUPAAAAAElFTkSuQmCC\"}", DressUpGoods.class); // 100x100
        DressUpAdapter adapter = new DressUpAdapter(host, 3, Arrays.asList(wide, square));
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        // Row for the square goods, bound first and waited on, so its figure is already loaded
        // when it is bound again below.
        DressUpAdapter.DressUpHolder squareRow = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(squareRow, 1);
        waitFor("the square figure", () -> shownWidth(squareRow) == 100);

        // This reused row is bound to the wide goods and then, before that load can finish, to the
        // square goods.
        DressUpAdapter.DressUpHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0); // the wide figure is on its way
        adapter.bindViewHolder(row, 1); // scrolled: the row now shows the square goods, whose figure is at hand
        // A separate row loads the wide figure and is waited on, so the wide load has finished by
        // the time of the assertion.
        DressUpAdapter.DressUpHolder wideRow = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(wideRow, 0);
        waitFor("the wide figure", () -> shownWidth(wideRow) == 300);

        // The reused row still shows the 100-wide square figure: the wide load that finished later
        // did not replace it.
        assertEquals(100, shownWidth(row));
    }

    @Test
    public void aVipFrameRowRecycledAndReboundToTheSameFramePlaysItAgain() throws Exception {
        // The backend is only reset so that fetches of the frame file can be counted.
        FakeBackend backend = FakeBackend.get().reset();
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DressUpGoods gold = new Gson().fromJson("{\"id\":\"a\",\"headframeFullUrl\":\"https://img.app.example/frame/gold.svga\"}", DressUpGoods.class);
        // Adapter type 1 shows a head frame on each row.
        DressUpAdapter adapter = new DressUpAdapter(host, 1, Arrays.asList(gold));
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        DressUpAdapter.DressUpHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        // Binding the row fetches the frame file once.
        waitFor("the frame's first fetch", () -> backend.requests("/frame/gold.svga").size() == 1);

        adapter.onViewRecycled(row); // scrolled away: the frame is stopped and cleared
        adapter.bindViewHolder(row, 0); // scrolled back: the same goods in the same row
        // A second fetch shows that rebinding the same goods to the same row loads the frame again
        // instead of keeping the cleared view.
        waitFor("the frame fetched to play again", () -> backend.requests("/frame/gold.svga").size() == 2);

        assertEquals(2, backend.requests("/frame/gold.svga").size());
    }

    @Test
    public void aVipFrameRowReboundFromAStillFrameToAnAnimatedOneNoLongerShowsTheStillFrame() throws Exception {
        FakeBackend.get().reset();
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The still frame is an inline GIF under url; the animated goods has only a
        // headframeFullUrl.
        DressUpGoods still = new Gson().fromJson("{\"id\":\"a\",\"url\":\"data:image/gif;base64,R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==\"}", DressUpGoods.class);
        DressUpGoods animated = new Gson().fromJson("{\"id\":\"b\",\"headframeFullUrl\":\"https://img.app.example/frame/gold.svga\"}", DressUpGoods.class);
        DressUpAdapter adapter = new DressUpAdapter(host, 1, Arrays.asList(still, animated));
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        DressUpAdapter.DressUpHolder row = adapter.createViewHolder(list, 0);
        ImageView stillFrame = row.itemView.findViewById(R.id.iv_avatar_frame);
        adapter.bindViewHolder(row, 0);
        // The image loader decodes the GIF into a GifDrawable on the frame view.
        waitFor("the still frame", () -> stillFrame.getDrawable() instanceof GifDrawable);

        adapter.onViewRecycled(row);
        adapter.bindViewHolder(row, 1); // scrolled: the row now shows the animated frame's goods

        // After recycling and rebinding to the animated goods, the frame view no longer holds the
        // still GIF.
        assertFalse(stillFrame.getDrawable() instanceof GifDrawable);
    }

    /**
     * Returns 0 while the cover holds no bitmap drawable, so the waits only pass once a decoded
     * image of the expected width is shown.
     */
    private static int shownWidth(DressUpAdapter.DressUpHolder row) {
        ImageView figure = row.itemView.findViewById(R.id.iv_dressup_cover);
        return figure.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) figure.getDrawable()).getBitmap().getWidth() : 0;
    }

    /**
     * Returns 0 while the list or its adapter is not yet set, so polling before the goods load
     * does not throw.
     */
    private static int goodsShown(DressUpActivity activity) {
        RecyclerView goods = activity.findViewById(R.id.dressup_recycle);
        return goods == null || goods.getAdapter() == null ? 0 : goods.getAdapter().getItemCount();
    }
}
