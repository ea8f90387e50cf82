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

/** The centred invite list keeps its items on screen as it scrolls sideways. */
@RunWith(RobolectricTestRunner.class)
public class InviteCenterLayoutManagerTest {

    private static RecyclerView listOfThreeCentredItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new InviteCenterLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 50));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 200);
        return list;
    }

    @Test
    public void scrollingTheListTenPixelsLeftKeepsItsThreeItemsAttachedAndMovesThemTenPixels() {
        RecyclerView list = listOfThreeCentredItems();
        assertEquals(3, list.getChildCount());

        list.scrollBy(-10, 0);

        assertEquals(3, list.getChildCount());
        assertEquals(90, list.getChildAt(0).getLeft());
    }

    @Test
    public void scrollingTheListTenPixelsRightKeepsItsThreeItemsThatStayInsideTheList() {
        RecyclerView list = listOfThreeCentredItems();

        list.scrollBy(10, 0);

        assertEquals(3, list.getChildCount());
        assertEquals(110, list.getChildAt(0).getLeft());
    }

    @Test
    public void anItemHundredWideAndFiftyHighIsLaidOutFiftyHighInTheMiddleOfTheList() {
        RecyclerView list = listOfThreeCentredItems();

        assertEquals(100, list.getChildAt(0).getLeft());
        assertEquals(100, list.getChildAt(0).getWidth());
        assertEquals(50, list.getChildAt(0).getHeight());
    }
}
