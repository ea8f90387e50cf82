/*
 * A rationale dialog for the PermissionX library that asks for READ_PHONE_STATE. onCreate inflates
 * the layout, makes the window background transparent, sets the width to 75% of the screen with a
 * 0.6 dim behind it, and only then looks up the two buttons. The library gets those buttons
 * through getPositiveButton and getNegativeButton, so they are populated only after onCreate has
 * run.
 */
package com.tencent.qcloud.tim.uikit.component.dialog;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.permissionx.guolindev.dialog.RationaleDialog;
import com.tencent.qcloud.tim.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class LoadSplashPermissionDialog extends RationaleDialog {
    private TextView tv_argee;
    private TextView tv_disargee;

    public LoadSplashPermissionDialog(@NonNull Context context) {
        super(context);
    }

    private void initView() {
        // Must run after setContentView in onCreate, because before that findViewById has no
        // layout to search.
        tv_argee = findViewById(R.id.splashpermission_tv_argee);
        tv_disargee = findViewById(R.id.splashpermission_tv_disargee);
    }

    /**
     * 在这里声明会用到的权限
     */
    @NonNull
    @Override
    public List<String> getPermissionsToRequest() {
        List<String> permissionsToRequest = new ArrayList<>();
        // The list passed back to the library holds only this one permission.
        permissionsToRequest.add(Manifest.permission.READ_PHONE_STATE);
        return permissionsToRequest;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_voice_splashpermission);
        Window window = this.getWindow();
        if (window != null) {
            // A ColorDrawable of 0 is fully transparent, so only the layout's own background
            // shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager windowManager = window.getWindowManager();
            Display defaultDisplay = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            WindowManager.LayoutParams lp = window.getAttributes();
            // For example, a 1080 px wide display gives a window width of 810 px.
            lp.width = (int) (displayMetrics.widthPixels * 0.75f);
            //窗口完全不透明
            lp.alpha = 1f;
            //背景褪色
            lp.dimAmount = 0.6f;
            window.setAttributes(lp);
        }
        initView();
    }

    public LoadSplashPermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @NonNull
    @Override
    public View getPositiveButton() {
        // Both button getters return null until onCreate has called initView.
        return tv_argee;
    }

    @Nullable
    @Override
    public View getNegativeButton() {
        return tv_disargee;
    }
}
