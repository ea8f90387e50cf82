/*
 * Dialog that shows the dialog_limit_friend_desc layout at width ratio 1 and closes when mi_cancel
 * is tapped. create only builds it, so the caller must call show(). initView binds the close image
 * that setupListeners then wires to onClick.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.CommonUtils2;

import java.net.MalformedURLException;

public class FriendLimitPokeDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private ImageView mIvClose;


    /**
     * Private, so instances come only from create.
     */
    private FriendLimitPokeDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public static FriendLimitPokeDialog create(Context context) {
        return new FriendLimitPokeDialog(context);
    }

    @Override
    public void initializeData() {
        super.initializeData();
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        mIvClose = (ImageView) this.findViewById(com.lorrarel.main.R.id.mi_cancel);
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtils2.isFastDoubleClick flags as too quick are dropped before the id
        // check.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == com.lorrarel.main.R.id.mi_cancel) {
            dismiss();
        }
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        mIvClose.setOnClickListener(this);
    }

    @Override
    public float getDialogWidthRatio() {
        return 1f;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_limit_friend_desc;
    }
}
