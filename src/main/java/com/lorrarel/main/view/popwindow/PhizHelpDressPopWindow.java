/*
 * Shows a help popup built on `BasePopWindow`, where `applyLayout` sets a fixed layout and calls
 * `setFocusAndOutsideEnable(true)`. `create` is a factory for the constructor, which also passes
 * the context to the base class. `initViews` and `onRelease` add nothing of their own.
 */
package com.lorrarel.main.view.popwindow;

import android.content.Context;
import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.CommonUtils2;

public class PhizHelpDressPopWindow extends BasePopWindow<PhizHelpDressPopWindow> implements View.OnClickListener {

    public Context context;

    public PhizHelpDressPopWindow(Context context){
        this.context=context;
        setContext(context);
    }

    @Override
    public void initViews(View contentView, PhizHelpDressPopWindow phizHelpWindow) {


    }

    @Override
    public void applyLayout() {
        setContentView(R.layout.phiz_popwindow_help_dress);
        setFocusAndOutsideEnable(true);
    }


    public static PhizHelpDressPopWindow create(Context context){
        return new PhizHelpDressPopWindow(context);
    }

    @Override
    public void onRelease() {
        super.onRelease();


    }

    @Override
    public void onClick(View v) {
        // Fast repeated clicks are ignored; other clicks only read the view id and take no action.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        v.getId();

    }
}
