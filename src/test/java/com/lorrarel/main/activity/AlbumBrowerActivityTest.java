/*
 * Tests the photo viewer that AlbumBrowerActivity opens on a list of photos passed in the intent,
 * with a ViewPager for paging and curPosition as the start page. When the uid extra equals the
 * signed-in user, the footer with the delete button shows. Deleting confirms in a dialog, posts
 * the shown photo's id and drops it from the pager. A visitor's long click instead leads through
 * two dialogs to a report that carries the viewer's dynamicType and eId. The last test builds the
 * album grid adapter directly and checks that each photo's thumbnail is fetched.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.lorrarel.main.R;
import com.lorrarel.main.adapter.AnchorPhotoGridAdapter;
import com.lorrarel.main.bean.AnchorPhotoInfo;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.lorrarel.main.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.ArrayList;

/** The owner deletes a photo of his album from the photo viewer; the album's grid shows each photo. */
@RunWith(RobolectricTestRunner.class)
public class AlbumBrowerActivityTest {

    /**
     * Depth-first search in child order: it returns the first view whose text equals the given
     * text, or null if no view in the tree matches.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theOwnerDeletesTheShownPhotoAfterConfirming() throws Exception {
        FakeBackend backend = FakeBackend.get().reset().answer("/dynamic/photo/delPhoto", "{\"code\":200,\"message\":\"ok\"}");
        TestUser.signIn();
        ArrayList<AnchorPhotoInfo> photos = new ArrayList<>();
        photos.add(new Gson().fromJson("{\"id\":11}", AnchorPhotoInfo.class));
        photos.add(new Gson().fromJson("{\"id\":12}", AnchorPhotoInfo.class));
        // The uid matching TestUser.UID makes the viewer treat the user as the album's owner;
        // curPosition 1 opens on photo 12.
        Intent intent = new Intent().putExtra("uid", String.valueOf(TestUser.UID)).putExtra("dynamicType", 2)
                .putExtra("datas", photos).putExtra("curPosition", 1);
        AlbumBrowerActivity activity = Robolectric.buildActivity(AlbumBrowerActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.album_viewpager);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_photo_footer).getVisibility());

        activity.findViewById(R.id.photo_delete_btn).performClick();
        // The confirm button is found by its text in the dialog's whole view tree, since the
        // dialog's layout gives no shared id to look it up by.
        View confirm = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertNotNull(confirm);
        confirm.performClick();
        // The adapter's count leaving 2 marks that the delete answer was handled.
        waitFor("the deleted photo to leave the viewer", () -> pager.getAdapter().getCount() != 2);

        assertEquals(1, pager.getAdapter().getCount());
        // Form encoding escapes the brackets in ids[0], so the body is decoded before the match.
        String sent = URLDecoder.decode(backend.requests("/dynamic/photo/delPhoto").get(0).getBody().readUtf8(), "UTF-8");
        assertTrue(sent, sent.contains("ids[0]=12"));
    }

    @Test
    public void aVisitorReportsAPhotoUnderTheViewersDynamicType() throws Exception {
        FakeBackend backend = FakeBackend.get().reset().answer("/homepage/addReport", "{\"code\":200,\"message\":\"ok\"}");
        TestUser.signIn();
        ArrayList<AnchorPhotoInfo> photos = new ArrayList<>();
        photos.add(new Gson().fromJson("{\"id\":11,\"photothumburl\":\"https://img.example/p/11_s.jpg\"}", AnchorPhotoInfo.class));
        // uid 99 is not the signed-in user, so the viewer acts as a visitor.
        Intent intent = new Intent().putExtra("uid", "99").putExtra("dynamicType", 2).putExtra("eId", 55L)
                .putExtra("datas", photos).putExtra("curPosition", 0);
        AlbumBrowerActivity activity = Robolectric.buildActivity(AlbumBrowerActivity.class, intent).setup().get();

        activity.findViewById(R.id.iv_photo).performLongClick();
        // The long click opens a menu whose report item leads to a second dialog with a report
        // button of the same text; both are clicked in turn.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报").performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报").performClick();
        Waits.waitForRequest("/homepage/addReport");

        // The report type repeats dynamicType 2, and subid repeats eId 55.
        assertEquals("2", backend.requests("/homepage/addReport").get(0).getRequestUrl().queryParameter("type"));
        assertEquals("55", backend.requests("/homepage/addReport").get(0).getRequestUrl().queryParameter("subid"));
    }

    @Test
    public void theAlbumGridShowsEachPhotosPicture() throws Exception {
        FakeBackend backend = FakeBackend.get().reset();
        TestUser.signIn();
        ArrayList<AnchorPhotoInfo> photos = new ArrayList<>();
        photos.add(new Gson().fromJson("{\"id\":11,\"photothumburl\":\"https://img.example/p/11_s.jpg\"}", AnchorPhotoInfo.class));
        photos.add(new Gson().fromJson("{\"id\":12,\"photothumburl\":\"https://img.example/p/12_s.jpg\"}", AnchorPhotoInfo.class));
        Intent intent = new Intent().putExtra("uid", "99").putExtra("dynamicType", 2).putExtra("datas", photos).putExtra("curPosition", 0);
        AlbumBrowerActivity activity = Robolectric.buildActivity(AlbumBrowerActivity.class, intent).setup().get();
        // The adapter is built outside the activity, in the normal mode, with the same photo list
        // and owner uid 99.
        AnchorPhotoGridAdapter grid = new AnchorPhotoGridAdapter(activity, photos, AnchorPhotoGridAdapter.MODE_NORMAL, null, "99", null);

        grid.getView(0, null, null);
        // A single getView call for position 0 is expected to request both thumbnails, matched by
        // path on the fake backend.
        waitFor("the grid's pictures", () -> !backend.requests("/p/11_s.jpg").isEmpty() && !backend.requests("/p/12_s.jpg").isEmpty());
    }
}
