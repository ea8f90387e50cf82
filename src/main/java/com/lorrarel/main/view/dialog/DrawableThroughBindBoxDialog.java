/*
 * Shows a centred dialog that lists a bean's show_gift items in a horizontal RecyclerView through
 * ThroughBindBoxAdapter, with a close image that dismisses it. initView sizes the list by its item
 * count before attaching the adapter. Each onDismiss call is passed on to the caller's
 * BoxDismissListener after the base class handles it. The factory only constructs the dialog, so
 * the caller has to show it.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.ThroughBindBoxAdapter;
import com.lorrarel.main.bean.StarWishBannerBean;
import com.lorrarel.main.common.util.DensityUtil;

import java.net.MalformedURLException;
import org.jetbrains.annotations.NotNull;


public class DrawableThroughBindBoxDialog extends BaseDialog implements View.OnClickListener {

    private DrawableThroughBindBoxDialog.BoxDismissListener boxDismissListener;

    private StarWishBannerBean.DataBean dataBean;
    private ImageView bind_box_dismiss_iv;
    private RecyclerView bind_box_rv;
    private Context mContext;

    public DrawableThroughBindBoxDialog(@NotNull Context context, StarWishBannerBean.DataBean dataBean,DrawableThroughBindBoxDialog.BoxDismissListener boxDismissListener) {
        super(context);
        mContext=context;
        this.dataBean = dataBean;
        this.boxDismissListener = boxDismissListener;
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        bind_box_dismiss_iv = findViewById(R.id.bind_box_dismiss_iv);
        bind_box_rv = findViewById(R.id.bind_box_rv);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        bind_box_rv.setLayoutManager(linearLayoutManager);
        ConstraintLayout.LayoutParams lp= (ConstraintLayout.LayoutParams) bind_box_rv.getLayoutParams();
        // initView reads dataBean here and again when building the adapter, so the bean given to
        // create must be non-null. A null gift list leaves the layout's width unchanged.
        if(lp!=null&&dataBean.getShow_gift()!=null){
            // More than two gifts gives width 0, which in ConstraintLayout means the list fills
            // its constraints and scrolls within them. For example, 3 gifts give width 0, while 2
            // or fewer use WRAP_CONTENT and the list is only as wide as its items.
            int width=dataBean.getShow_gift().size()>2?DensityUtil.dpToPx(mContext,0f):ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width=width;
            bind_box_rv.setLayoutParams(lp);
        }
        ThroughBindBoxAdapter bindBoxAdapter = new ThroughBindBoxAdapter(mContext, dataBean.getShow_gift());
        bind_box_rv.setAdapter(bindBoxAdapter);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        bind_box_dismiss_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the close image has this listener, so it is the only view that can reach here.
        if (id== R.id.bind_box_dismiss_iv) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Passed on for every dismissal that reaches onDismiss, not only for the close image.
        if (boxDismissListener != null) boxDismissListener.onDismiss();
    }

    public static DrawableThroughBindBoxDialog create(Context context, StarWishBannerBean.DataBean dataBean, DrawableThroughBindBoxDialog.BoxDismissListener boxDismissListener) {
        // Does not call show(); the caller must call it.
        return new DrawableThroughBindBoxDialog(context, dataBean, boxDismissListener);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_box_through_blind_pact;
    }

    @Override
    public boolean isCenter() {
        return true;
    }

    public interface BoxDismissListener {
        void onDismiss();
    }
}
