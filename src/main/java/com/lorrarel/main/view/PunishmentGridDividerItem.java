/*
 * Sets spacing around RecyclerView grid items for both vertical and horizontal `GridLayoutManager`
 * orientations. Along the scroll axis, only the first row or column gets leading space, and every
 * item gets trailing space. Across it, the gap is split by span index so items in a row share it
 * evenly. The casts require a `GridLayoutManager` and its `LayoutParams`, or they throw.
 */
package com.lorrarel.main.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PunishmentGridDividerItem extends RecyclerView.ItemDecoration{

    private int leftRight;
    private int topBottom;

    public PunishmentGridDividerItem(int leftRight,int topBottom){
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        //为recyclerview的item添加间距
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // Supplies the item's span index and span size used below.
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        //获取位置
        int position = recyclerView.getChildAdapterPosition(view);
        //获取列数
        int spanCount =layoutManager.getSpanCount();
        if(layoutManager.getOrientation()== GridLayoutManager.VERTICAL){
            //获取分组索引
            int i = layoutManager.getSpanSizeLookup().getSpanGroupIndex(position,spanCount);
            //向下滚动时第一行需要加top
            if(i==0){
                // Group index 0 is the first row, which alone gets top space; other rows rely on
                // the bottom space of the row above.
                outRect.top = this.topBottom;
            }
            //每行加bottom
            outRect.bottom = this.topBottom;
            //两列中间 = (总column-当前列)*每列所占比例*间隔
            if(lp.getSpanSize()==spanCount){//占满
                // An item covering every span gets the full spacing on both outer edges.
                outRect.left = leftRight;
                outRect.right = leftRight;
            }else{
                int column = lp.getSpanIndex();
                // With spanCount 3 and leftRight 30, columns 0, 1 and 2 get left 30, 20 and 10 and
                // right 10, 20 and 30. Each item's total is 40, and every inner gap adds to 30.
                outRect.left =(int) ((float) (spanCount - column) / spanCount * leftRight);
                // Right is derived from left so that the two always sum to
                // leftRight*(spanCount+1)/spanCount, within integer truncation.
                outRect.right = (int) ((float) leftRight * (spanCount + 1) / spanCount - outRect.left);
            }
        }else{
            //获取分组索引
            int i = layoutManager.getSpanSizeLookup().getSpanGroupIndex(position,spanCount);
            //向右滚动时第一行需要加left
            if(i==0){
                // For horizontal scrolling the roles swap: the first column gets left space and
                // each column gets right space.
                outRect.left = this.leftRight;
            }
            //每行加right
            outRect.right = this.leftRight;
            //两行中间 = (总row-当前行)*每行所占比例*间隔
            if(lp.getSpanSize()==spanCount){//占满
                outRect.top = topBottom;
                outRect.bottom = topBottom;
            }else{
                int column = lp.getSpanIndex();
                // Same split as the vertical case, applied to top and bottom with topBottom; with
                // spanCount 2 and topBottom 20, index 0 gets 20 and 10, index 1 gets 10 and 20.
                outRect.top =(int) ((float) (spanCount - column) / spanCount * topBottom);
                outRect.bottom = (int) ((float) topBottom * (spanCount + 1) / spanCount - outRect.top);
            }
        }
    }
}
