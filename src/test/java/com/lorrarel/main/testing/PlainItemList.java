/*
 * Builds a RecyclerView in a fresh activity with a given layout manager, a count of blank items of
 * one fixed size, and symmetric padding. It then measures and lays the list out at exactly 300 by
 * 200 pixels, so a test can read where the manager placed each child.
 */
package com.lorrarel.main.testing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.util.function.Function;

/** A list of plain items of one size, laid out at 300 x 200 by the layout manager under test. */
public final class PlainItemList {

    /**
     * Only static helpers are offered; the class is never instantiated.
     */
    private PlainItemList() {
    }

    public static RecyclerView laidOut(Function<Activity, RecyclerView.LayoutManager> manager, int count,
                                       int itemWidth, int itemHeight, int paddingLeftRight, int paddingTopBottom) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        // The same padding goes on left and right, and the same on top and bottom.
        list.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
        // The factory receives the host activity, so the manager can be built with that context.
        list.setLayoutManager(manager.apply(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                // Each item is a bare View whose size comes only from these layout parameters.
                item.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            // Items carry no data, so there is nothing to bind.
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        // Attaches the list to the activity's window before it is measured and laid out.
        activity.setContentView(list);
        // EXACTLY specs fix the list at 300 by 200 regardless of its content. The layout at 0,0
        // then places the children within that box, less the padding.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 200);
        return list;
    }
}
