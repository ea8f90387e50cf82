/*
 * Shows a content view as a floating system window for a fixed time, much like a toast that can
 * appear over other apps. The constructor stores the context and builds the window LayoutParams,
 * choosing the window type from the API level, the target SDK, the overlay permission and the
 * manufacturer. show then checks the overlay permission, adds the view once, and posts its removal
 * on the main looper. The factory methods only inflate a layout, optionally fill one TextView, and
 * pass the result to the constructor.
 */
package com.lorrarel.main.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.main.R;
import floatwindow.PermissionUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ToastUtils3;

import session.AppContext;

public class FloatingToast {

    public static final boolean FLAG_ENABLED = true;
    public static final boolean FLAG_DISABLED = false;

    public final static String MANUFACTURER_XIAOMI = "Xiaomi";
    public final static String MANUFACTURER_VIVO = "vivo";

    public Context context;
    public Toast toast;
    public View contentView;
    /**
     * A value of 0 places the view 225dp below the window center; any other value takes the other
     * branch in initLayoutParams.
     */
    public int location ;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public int offsetX;
    public int offsetY;
    public LinearLayout container;

    /**
     * Chooses the display time in show: 3000 ms when true and 2000 ms when false.
     */
    public boolean longDuration = true;

    /**
     * Guards show so the same view is not added to the window manager twice while a removal is
     * still pending.
     */
    public boolean showing;

    /**
     * Reads context and location, so the constructor must assign both before calling it.
     */
    public final void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = R.style.anim_view;

        // Window type selection: API 26 and up with a target SDK above 22 uses
        // TYPE_APPLICATION_OVERLAY, and API 25 alone uses TYPE_PHONE. Every other case, including
        // API 26 and up with an older target SDK, falls through to the permission and manufacturer
        // checks. For example, API 24 without the permission, on a device from neither listed
        // manufacturer, gets TYPE_TOAST.
        int currentAndroidVersion = Build.VERSION.SDK_INT;
        if (currentAndroidVersion >= Build.VERSION_CODES.O && AppContext.appContext.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if(currentAndroidVersion > Build.VERSION_CODES.N && currentAndroidVersion < Build.VERSION_CODES.O){
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            boolean isSystemAlertWindowPermission = context.getPackageManager().checkPermission("android.permission.SYSTEM_ALERT_WINDOW", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            if (isSystemAlertWindowPermission) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                String manufacturer = Build.MANUFACTURER;
                if(MANUFACTURER_XIAOMI.equals(manufacturer) || MANUFACTURER_VIVO.equals(manufacturer)){
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }else{
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
        }
        // The window is neither focusable nor touchable, so it takes no key or touch input and
        // touches reach whatever lies beneath it. It also keeps the screen on while shown.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.gravity = Gravity.CENTER;
        if(location == 0){
            // With CENTER gravity, a positive y moves the window down from the middle of the
            // screen.
            layoutParams.y = CommonUtils2.dpToPx(context, 225.0F);
        }else{
            layoutParams.y = Gravity.CENTER;
        }
    }

    /**
     * 打开悬浮窗权限设置页面
     */
    private void requestOverlayPermission(Activity activity, DialogInterface dialog, int whichButton) {
        // The package URI opens the overlay setting for this app's own package rather than the
        // general list. The dialog is dismissed after the launch.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        activity.startActivityForResult(intent, 0);
        dialog.dismiss();
    }

    /**
     * 以悬浮窗显示内容视图，延时后自动移除
     */
    public void show() {
        if(context != null){
            // Without permission, an Activity context gets a dialog and returns. Any other context
            // gets a short toast and returns.
            if(!PermissionUtil.INSTANCE.hasPermission(context)){
                if(context instanceof Activity){
                    Activity activity = (Activity) context;
                    new AlertDialog.Builder(context, R.style.AlertDialogHasTitle).setMessage("请配置悬浮窗权限").
                            setPositiveButton(context.getResources().getString(R.string.Ensure), (dialog, whichButton) -> {
                                requestOverlayPermission(activity, dialog, whichButton);
                            }).setNegativeButton(context.getResources().getString(R.string.Cancel), (dialog, whichButton) -> {
                        dialog.dismiss();
                    }).show();
                    return;
                }else{
                    if(context != null){
                        ToastUtils3.showShort("请配置悬浮窗权限");
                    }
                    return;
                }
            }
            // Removal is posted from the moment the view is added, so each call that passes this
            // check shows the view for exactly one period. Calls made while it is showing are
            // ignored and do not extend it.
            if (!showing) {
                showing = true;
                windowManager.addView(contentView, layoutParams);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // showing is reset in every case, so a later call can show the view again.
                        if (windowManager != null && contentView != null) {
                            windowManager.removeView(contentView);
                        }
                        showing = false;
                    }
                }, longDuration ? 3000 : 2000);
            }
        }
    }

    /**
     * Defaults location to 0, the below-center placement.
     */
    public FloatingToast(Context context, View contentView, boolean longDuration) {
        this(context, contentView, longDuration, 0);
    }

    public FloatingToast(Context context, View contentView, boolean longDuration, int location) {
        this.context = context;
        this.longDuration = longDuration;
        this.showing = false;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.contentView = contentView;
        this.location = location;
        initLayoutParams();
    }

    public static FloatingToast createFromLayout(Context context, int layoutId, boolean longDuration, int location) {
        // Inflating with a null parent drops the root's layout_ attributes, so the window's own
        // LayoutParams size the view instead.
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return new FloatingToast(context, contentView, longDuration, location);
    }

    public static FloatingToast createWithText(Context context, int layoutId, boolean longDuration, int location, int viewId, String text) {
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);
        TextView textView = contentView.findViewById(viewId);
        textView.setText(text);
        return new FloatingToast(context, contentView, longDuration, location);
    }

    public static FloatingToast createWithSpannable(Context context, int layoutId, boolean longDuration, int location, int viewId, SpannableStringBuilder spannable) {
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);
        TextView textView = contentView.findViewById(viewId);
        textView.setText(spannable);
        return new FloatingToast(context, contentView, longDuration, location);
    }

    public static FloatingToast createWithView(Context context, android.view.View view, boolean longDuration){
        return new FloatingToast(context, view, longDuration);
    }

    public static FloatingToast createWithLocation(Context context, android.view.View view, boolean longDuration, int location){
        return new FloatingToast(context, view, longDuration, location);
    }
}
