/*
 * Tests for the gift picture book. open() signs in and builds the activity with the fragment
 * class, a full-screen flag and a bundle naming user 7, "Anna". Each test answers
 * /userGiftCatalog/getList itself before calling open(), because open() does not touch the
 * backend. The tests check the grid, the title and the request parameter, or the empty note.
 */
package com.lorrarel.main.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.fragment.GiftPictorialBookFragment;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.Waits;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gift picture book lists another user's collectable catalogs, or says there are none. */
@RunWith(RobolectricTestRunner.class)
public class GiftPictorialBookActivityTest {

    /**
     * The title shown in the book is built from the bundle's userName, and the catalogs requested
     * are those of its uid.
     */
    private static GiftPictorialBookActivity open() {
        TestUser.signIn();
        Bundle args = new Bundle();
        args.putString("uid", "7");
        args.putString("userName", "Anna");
        args.putInt("isFull", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftPictorialBookActivity.class)
                .putExtra("className", GiftPictorialBookFragment.class).putExtra("isFull", 1).putExtra("bundle", args);
        return Robolectric.buildActivity(GiftPictorialBookActivity.class, intent).setup().get();
    }

    @Test
    public void theBookShowsTheUsersCatalogsInRowsOfThree() throws Exception {
        FakeBackend.get().reset().answer("/userGiftCatalog/getList",
                "{\"code\":200,\"data\":[{\"catalog_id\":\"1\",\"name\":\"Rose\"},{\"catalog_id\":\"2\",\"name\":\"Star\"}]}");
        GiftPictorialBookActivity book = open();
        RecyclerView grid = book.findViewById(R.id.rv_gift_pictorial_book);
        // Waits until the grid's adapter has any items, then checks the title built from "Anna".
        Waits.waitFor("the user's catalogs", () -> grid.getAdapter().getItemCount() > 0);

        assertEquals("Anna的礼物图鉴", ((TextView) book.findViewById(R.id.tv_gift_pictorial_book_title)).getText().toString());
        // two catalogs and one blank cell fill the row
        assertEquals(3, grid.getAdapter().getItemCount());
        // The catalog request asks for the bundle's uid "7" in see_uid.
        assertEquals("7", FakeBackend.get().requests("/userGiftCatalog/getList").get(0).getRequestUrl().queryParameter("see_uid"));
    }

    @Test
    public void anEmptyBookSaysThereIsNothingToCollect() throws Exception {
        FakeBackend.get().reset().answer("/userGiftCatalog/getList", "{\"code\":200,\"data\":[]}");
        GiftPictorialBookActivity book = open();
        TextView empty = book.findViewById(R.id.tv_gift_pictorial_no_data);
        // With an empty list the book shows its no-data note instead of catalogs.
        Waits.waitFor("the empty book's note", () -> "暂无可收集的图鉴噢～".contentEquals(empty.getText()));

        assertEquals("暂无可收集的图鉴噢～", empty.getText().toString());
    }
}
