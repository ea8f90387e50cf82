/*
 * Exercises TypePageRecyAdapter without a RecyclerView by calling createViewHolder, bindViewHolder
 * and onViewDetachedFromWindow directly. Anchor rows sit one position after their index in the
 * list: position 1 binds the first anchor and position 2 the second. The second test binds one
 * holder twice to imitate a recycled row.
 */
package com.lorrarel.main.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.SubLabelsAnchor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The city list's anchor rows leave the window (scrolling, relayout) without tearing down their poster; a reused row shows only its new anchor's labels. */
@RunWith(RobolectricTestRunner.class)
public class TypePageRecyAdapterTest {

    @Test
    public void anAnchorRowLeavingTheWindowKeepsItsPoster() {
        // A bare Activity is enough as the context for inflating rows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<AnchorInfo> anchors = new ArrayList<>();
        AnchorInfo anchor = new AnchorInfo();
        anchor.setRid("7001");
        anchor.setNickname("Anna");
        anchors.add(anchor);
        TypePageRecyAdapter adapter = new TypePageRecyAdapter(activity, anchors, "city", 1, "附近");
        // The FrameLayout serves only as the parent for inflation; getItemViewType(1) picks the
        // type of an anchor row.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(1));

        // Detached right after creation, with no bind in between.
        adapter.onViewDetachedFromWindow(row);

        // The poster icon is looked up inside itemLeft, the row's left half.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.itemLeft).findViewById(R.id.icon).getVisibility());
    }

    @Test
    public void aRowReusedForAnAnchorWithoutMainTagHidesTheEarlierAnchorsPageImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<AnchorInfo> anchors = new ArrayList<>();
        AnchorInfo tagged = new AnchorInfo();
        tagged.setRid("7001");
        tagged.setNickname("Anna");
        SubLabelsAnchor mainTag = new SubLabelsAnchor();
        // Only the first anchor gets a main tag with a background image; the second has none.
        mainTag.setBkImg("https://img.example/page.png");
        tagged.setMainTag(mainTag);
        anchors.add(tagged);
        AnchorInfo plain = new AnchorInfo();
        plain.setRid("7002");
        plain.setNickname("Bea");
        anchors.add(plain);
        TypePageRecyAdapter adapter = new TypePageRecyAdapter(activity, anchors, "city", 1, "附近");
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(1));
        // Position 1 binds the tagged anchor, so image_page must be visible before the reuse.
        adapter.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.image_page).getVisibility());

        // Rebinding the same holder to position 2, the anchor without a main tag, must hide
        // image_page rather than leave it from the earlier bind.
        adapter.bindViewHolder(row, 2);

        assertEquals(View.GONE, row.itemView.findViewById(R.id.image_page).getVisibility());
    }
}
