/*
 * Lets photo cells be dragged in any direction while the first cell and the cell given to
 * setPosition stay fixed. onMove shifts the adapter's data list one step at a time, so the dragged
 * item lands at the target index and the others keep their order, then reports the move to the
 * adapter. Long-press drag is off, so a drag starts only when ItemTouchHelper is asked to start
 * one. The head view is hidden from the start of a drag until clearView restores its earlier
 * visibility.
 */
package com.lorrarel.main.view.recyclerviewdrag;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.adapter.BaseRecyclerAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Drag-to-reorder for the photo grids: a dragged photo moves in all four directions and its data
 * moves with it. The first cell and the trailing "add" cell (setPosition) stay where they are,
 * and nothing is dropped onto them. The head label (if any) is hidden while a photo is dragged.
 */
public class RecyItemTouchTrailerHelperCallback extends ItemTouchHelper.Callback {

    private final BaseRecyclerAdapter<?> adapter;
    private final View headView;
    /**
     * -1 matches no adapter position, so until setPosition is called only position 0 is fixed.
     */
    private int position = -1;
    /**
     * The visibility the head view had when the drag started, restored in clearView.
     */
    private int headVisibility = View.VISIBLE;

    public RecyItemTouchTrailerHelperCallback(BaseRecyclerAdapter<?> adapter, View headView) {
        this.adapter = adapter;
        this.headView = headView;
    }

    /**
     * 不能拖动的“添加”格的位置
     */
    public void setPosition(int position) {
        this.position = position;
    }

    private boolean isFixed(int adapterPosition) {
        return adapterPosition == 0 || adapterPosition == position;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // With no drag or swipe flags, ItemTouchHelper will not pick up a fixed cell.
        if (isFixed(viewHolder.getAdapterPosition())) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Refusing a fixed target keeps photos from being dropped onto the first cell or the add
        // cell. NO_POSITION covers holders that are being removed or are not laid out yet.
        if (isFixed(to) || from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        List<?> datas = adapter.getDatas();
        if (datas != null && from < datas.size() && to < datas.size()) {
            // Adjacent swaps move one item and keep the rest in order. Moving from 1 to 3 on
            // [a,b,c,d] swaps 1↔2 and then 2↔3, giving [a,c,d,b].
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(datas, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(datas, i, i - 1);
                }
            }
        }
        // The adapter is told after the data has been reordered, so rebinding shows the new order.
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A drag has to be started explicitly through ItemTouchHelper.startDrag.
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only the start of a drag hides the head view; the end of the drag is handled in
        // clearView.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && headView != null) {
            headVisibility = headView.getVisibility();
            headView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (headView != null) {
            // Puts back the visibility saved at drag start rather than forcing VISIBLE, so a head
            // that was hidden before stays hidden.
            headView.setVisibility(headVisibility);
        }
    }
}
