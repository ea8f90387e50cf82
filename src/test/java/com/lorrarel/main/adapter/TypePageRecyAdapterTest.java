package com.lorrarel.main.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.AnchorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** J13: the city list's anchor rows leave the window (scrolling, relayout) without tearing down their poster. */
@RunWith(RobolectricTestRunner.class)
public class TypePageRecyAdapterTest {

    @Test
    public void anAnchorRowLeavingTheWindowKeepsItsPoster() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<AnchorInfo> anchors = new ArrayList<>();
        AnchorInfo anchor = new AnchorInfo();
        anchor.setRid("7001");
        anchor.setNickname("Anna");
        anchors.add(anchor);
        TypePageRecyAdapter adapter = new TypePageRecyAdapter(activity, anchors, "city", 1, "附近");
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(1));

        adapter.onViewDetachedFromWindow(row);

        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.itemLeft).findViewById(R.id.icon).getVisibility());
    }
}
