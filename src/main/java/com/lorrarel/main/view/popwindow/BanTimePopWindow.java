/*
 * Shows a pop-up with three tappable rows and turns a tap into a numeric choice. applyLayout sets
 * the layout, initViews looks up the three LinearLayouts, and bindListeners makes this class their
 * click handler. onClick then dismisses the window and passes code 1, 2 or 3 to the inherited
 * clickTypeListener.
 */
package com.lorrarel.main.view.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.CommonUtils2;

public class BanTimePopWindow extends BasePopWindow<BanTimePopWindow> implements View.OnClickListener {

    public LinearLayout tenLayout, twentyLayout, thirtyLayout;
    public Context context;

    public BanTimePopWindow(Context context) {
        this.context = context;
        setContext(context);
    }

    public static BanTimePopWindow newInstance(Context context) {
        return new BanTimePopWindow(context);
    }

    @Override
    public void applyLayout() {
        setContentView(R.layout.time_mb_banned_live_popwindow);
        setFocusAndOutsideEnable(true);
    }

    @Override
    public void initViews(View view, BanTimePopWindow instance) {
        tenLayout = (LinearLayout) findView(R.id.ll_ten);
        twentyLayout = (LinearLayout) findView(R.id.ll_twenty);
        thirtyLayout = (LinearLayout) findView(R.id.ll_thirty);

    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // The three row fields are only filled in initViews, so this must run after it or
        // setOnClickListener is called on null.
        tenLayout.setOnClickListener(this);
        twentyLayout.setOnClickListener(this);
        thirtyLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        // Each branch dismisses before it reports, and a null clickTypeListener means the tap only
        // closes the window. A view with any other id matches no case and neither dismisses nor
        // reports. Example: tapping ll_twenty sends 2.
        switch (v.getId()) {
            case R.id.ll_ten:
                dismiss();
                if (clickTypeListener != null) {
                    clickTypeListener.onClickType(1);
                }
                break;
            case R.id.ll_twenty:
                dismiss();
                if (clickTypeListener != null) {
                    clickTypeListener.onClickType(2);
                }
                break;
            case R.id.ll_thirty:
                dismiss();
                if (clickTypeListener != null) {
                    clickTypeListener.onClickType(3);
                }
                break;
        }

    }
}
