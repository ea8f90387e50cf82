/*
 * Binds Expression items into one face-cell layout and leaves all drawing to a
 * CupcakeExpressionHolder; it does not override getItemCount, so the count comes from the base
 * adapter.
 */
package com.lorrarel.main.adapter;

import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.Expression;
import com.lorrarel.main.holder.BaseBookRecyclerHolder;
import com.lorrarel.main.holder.CupcakeExpressionHolder;

public class ExpressionRecyAdapter extends BaseRecyclerAdapter<Expression> {

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_for_s3_item_face;
    }

    @Override
    public BaseBookRecyclerHolder getCreateViewHolder(View itemView, int viewType) {
        CupcakeExpressionHolder holder = new CupcakeExpressionHolder(itemView);

        return holder;
    }

    @Override
    public void getHolder(BaseBookRecyclerHolder holder, int position) {

        // The cast holds because getCreateViewHolder only ever creates this holder type.
        CupcakeExpressionHolder cupcakeExpressionHolder = (CupcakeExpressionHolder) holder;
        cupcakeExpressionHolder.setData(mDatas, position);
    }
}
