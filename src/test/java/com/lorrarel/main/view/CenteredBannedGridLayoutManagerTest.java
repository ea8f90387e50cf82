package com.lorrarel.main.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The centered grid shows its items in equal cells that fill the list. */
@RunWith(RobolectricTestRunner.class)
public class CenteredBannedGridLayoutManagerTest {

    @Test
    public void fourItemsOverTwoSpansShowInTwoRowsThatFillTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new CenteredBannedGridLayoutManager(activity, 2));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 200);

        assertEquals(4, list.getChildCount());
        View last = list.getChildAt(3);
        assertEquals(150, last.getLeft());
        assertEquals(100, last.getTop());
        assertEquals(100, last.getHeight());
    }

    @Test
    public void fourItemsOverTwoSpansFillTheAreaInsideTheListsPadding() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setPadding(10, 20, 10, 20);
        list.setLayoutManager(new CenteredBannedGridLayoutManager(activity, 2));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 200);

        View first = list.getChildAt(0);
        assertEquals(10, first.getLeft());
        assertEquals(20, first.getTop());
        View last = list.getChildAt(3);
        assertEquals(150, last.getLeft());
        assertEquals(100, last.getTop());
        assertEquals(140, last.getWidth());
        assertEquals(80, last.getHeight());
    }
}
