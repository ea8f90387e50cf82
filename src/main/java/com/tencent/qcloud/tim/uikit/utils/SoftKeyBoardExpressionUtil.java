/*
 * Detects whether the soft keyboard is open, and how tall it is, on every global layout pass. It
 * compares the window's visible display frame with the root view height. Heights above 15% of that
 * root are kept in the static rootViewVisibleHeight, which every registration shares, and are also
 * written to SharedPreferences for getSoftKeyBoardHeight. registerEventListener attaches a layout
 * listener to the content root and returns an unregistrar, and setEventListener ties that
 * unregistrar to the activity lifecycle. The softKeyboardStateHelper overloads adapt it to
 * opened/closed callbacks reached through SoftReferences, while softKeyboardStateHelperNew
 * attaches its own listener to the decor view.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tencent.qcloud.tim.uikit.ContentTUIKit;
import com.tencent.qcloud.tim.uikit.utils.keyboard.AutoProviderActivityLifecycleCallback;
import com.tencent.qcloud.tim.uikit.utils.keyboard.KeyboardWrapperVisibilityEventListener;
import com.tencent.qcloud.tim.uikit.utils.keyboard.ManagerUnregistrar;
import com.tencent.qcloud.tim.uikit.utils.keyboard.SimpleUnitUnregistrar;

import java.lang.ref.SoftReference;

/**
 * 软键盘监听工具类
 */
public class SoftKeyBoardExpressionUtil {
    private static final String TAG = SoftKeyBoardExpressionUtil.class.getSimpleName();
    /**
     * Both statics are fetched from ContentTUIKit's app context when the class initializes, so
     * that context must already exist the first time any method here is touched.
     */
    private static SharedPreferences preferences = ContentTUIKit.getAppContext().getSharedPreferences(TUIDecorationKitConstants.UI_PARAMS, Context.MODE_PRIVATE);
    private static InputMethodManager imm = (InputMethodManager) ContentTUIKit.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    /**
     * Shared by every listener in every activity. Heights above the threshold are written on open,
     * and closing the keyboard resets it.
     */
    private static int rootViewVisibleHeight;// 记录上次保存的键盘高度
    /**
     * With a 2400 px root view the threshold is 360 px; smaller differences are treated as status
     * or navigation bars rather than a keyboard.
     */
    private static final double KEYBOARD_MIN_HEIGHT_RATIO = 0.15;// 输入法的高度阈值

    /**
     * Uses the application-level InputMethodManager with the field's window token; flags 0 hides
     * regardless of how the keyboard was shown.
     */
    public static void hideKeyBoard(EditText editText) {
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void hideKeyBoard(IBinder token) {
        imm.hideSoftInputFromWindow(token, 0);
    }

    /**
     * 隐藏软键盘
     */
    public static void hintKeyBoards(View view) {
        // Looks up the manager from the view's own context instead of the shared static one, and
        // skips hiding if none is returned.
        InputMethodManager mInputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != mInputMethodManager) {
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isKeyboardVisible(Activity activity) {
        Rect r = new Rect();
        View activityRoot = SoftKeyBoardExpressionUtil.getActivityRoot(activity);
        activityRoot.getWindowVisibleDisplayFrame(r);
        // Root view height includes the system bars, while r.height() excludes them. For example,
        // with root 2400 and a visible frame of 80 to 1400 px, keypadHeight is 2400 - 1320 = 1080,
        // above 360, so the result is true. With the keyboard closed and a visible frame of 80 to
        // 2270 px, it is 210, so the result is false.
        int screenHeight = activityRoot.getRootView().getHeight();
        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - r.height();
        return keypadHeight > screenHeight * KEYBOARD_MIN_HEIGHT_RATIO;
    }

    /**
     * 判断点击位置
     *
     * @param v     获取焦点view
     * @return 点击在输入框区域之外时返回true
     */
    public static boolean isShouldHideKeyBord(View v, MotionEvent event) {
        // Only an EditText can ask for hiding; any other view, or null, yields false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Strict comparisons put a touch exactly on the border outside the field. For example,
            // with left 40 and width 600, right is 640, so x = 640 returns true.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                //点击的是输入框区域保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public static View getActivityRoot(Activity context) {
        // Returns the first child of the content frame, the layout set through setContentView.
        // registerEventListener and isKeyboardVisible measure against this view.
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static int getSoftKeyBoardHeight() {
        // Returns 0 until a layout pass has stored a height above the threshold.
        int height = preferences.getInt(TUIDecorationKitConstants.SOFT_KEY_BOARD_HEIGHT, 0);
        TUSheetIKitLog.d(TAG, "getSoftKeyBoardHeight  height = " + height);
        return height;
    }

    public static int getNavigationBarHeight(Activity context) {
        int resourceId;
        // Stays 0 when the navigation bar is judged hidden or the platform dimen cannot be found,
        // so keyboard height formulas then subtract nothing.
        int rid = 0;
        if (isShowNav(context)) {
            Resources resources = context.getResources();
            resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            // 获取NavigationBar的高度
            if (resourceId > 0) {
                rid = resources.getDimensionPixelSize(resourceId);
            }
        }
        return rid;
    }

    // 检测是否显示导航栏
    public static boolean isShowNav(Activity activity) {
        boolean systemLayout = false;
        if (null != activity) {
            Window window = activity.getWindow();
            View contentView = window.getDecorView().findViewById(android.R.id.content);
            if (null != contentView) {
                Display display = null;
                // Android R added Activity.getDisplay; older versions fall back to the default
                // display from WindowManager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // 获取当前显示屏
                    display = activity.getDisplay();
                } else {
                    display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                }
                if (null != display) {
                    Point outPoint = new Point();
                    display.getRealSize(outPoint);
                    // Any gap between the content bottom and the real screen height counts as a
                    // shown bar. For example, a real height of 2400 with content ending at 2270
                    // gives true.
                    if (contentView.getBottom() != outPoint.y) {
                        systemLayout = true;
                    }
                }
            }
        }
        return systemLayout;
    }

    public static ManagerUnregistrar registerEventListener(Activity activity, KeyboardWrapperVisibilityEventListener listener) {
        if (activity == null) {
            throw new NullPointerException("Parameter:activity must not be null");
        }
        int softInputMode = activity.getWindow().getAttributes().softInputMode;
        // The window must resize for the visible frame to shrink, so an adjust-nothing soft input
        // mode is rejected before any listener is attached.
        if ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {
            throw new IllegalArgumentException("Parameter:activity window SoftInputMethod is SOFT_INPUT_ADJUST_NOTHING. In this case window will not be resized");
        }
        if (listener == null) {
            throw new NullPointerException("Parameter:listener must not be null");
        }

        final View activityRoot = getActivityRoot(activity);
        // Root view and navigation bar height are captured once at registration and reused by
        // every later layout pass.
        final int navigationBarHeight = getNavigationBarHeight(activity);
        // Keeps per-registration state (the reused Rect and wasOpened), while deduplication of
        // heights uses the shared static value.
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleFrame = new Rect();
            // Starts false, so a keyboard that is closed at registration produces no closed
            // callback until it has been opened once.
            private boolean wasOpened = false;

            @Override
            public void onGlobalLayout() {
                // visibleFrame will be populated with the coordinates of the area that is still visible.
                activityRoot.getWindowVisibleDisplayFrame(visibleFrame);
                int screenHeight = activityRoot.getRootView().getHeight();
                // 获取键盘的高度 = 实际屏幕高度 - 应用部分的高度 - 底部导航栏的高度
                int visibleHeight = visibleFrame.height();
                int visibleBottom = visibleFrame.bottom;
                // For example, with screen 2400, visible bottom 1400 and navigation bar 130, the
                // height is 870. With the keyboard closed the bottom is 2270, giving 0.
                int keyboardHeight = screenHeight - visibleBottom - navigationBarHeight;
                // Compared with the shared static value, so a repeated layout at the last stored
                // height skips both the save and onSoftKeyboardRefreshe.
                if (keyboardHeight != rootViewVisibleHeight) {// 防止重复回调
                    TUSheetIKitLog.d(TAG, "keyboardHeight = " + keyboardHeight + "  visibleHeight = " + visibleBottom + "   screenHeight = " + screenHeight + "   navigationBarHeight = " + navigationBarHeight);
                    // 判断键盘的高度是否大于屏幕高度的一定比例
                    if (keyboardHeight > screenHeight * KEYBOARD_MIN_HEIGHT_RATIO) {
                        // 将键盘的高度保存到本地
                        TUSheetIKitLog.d(TAG, "keyboardHeight  save = " + keyboardHeight);
                        // Other registrations that later see this same height compare equal to the
                        // shared value and skip their own save and refresh.
                        rootViewVisibleHeight = keyboardHeight;
                        preferences.edit()
                                .putInt(TUIDecorationKitConstants.SOFT_KEY_BOARD_HEIGHT, keyboardHeight)
                                .apply();
                        if (listener != null) {
                            listener.onSoftKeyboardRefreshe(keyboardHeight);
                        }
                    }
                }
                // Measured from the frame height, not its bottom, so the status bar also counts.
                // With a frame of 80 to 1400 px on a 2400 root, 1080 > 360 means shown; a frame of
                // 80 to 2190 px gives 290 ≤ 360, not shown.
                boolean isShown = screenHeight - visibleHeight > screenHeight * KEYBOARD_MIN_HEIGHT_RATIO;
                // Only changes are reported, so repeated layouts with the same state call nothing.
                if (isShown == wasOpened) {
                    return;
                }
                wasOpened = isShown;
                if (!isShown) {
                    // Resetting the shared height on close makes the next opening differ from it,
                    // so that height is saved and refreshed again even if unchanged.
                    rootViewVisibleHeight = 0;
                }
                listener.onVisibilityChanged(isShown);
            }
        };
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // The returned unregistrar receives both the activity and this listener; callers must use
        // it to detach the listener.
        return new SimpleUnitUnregistrar(activity, layoutListener);
    }

    public static void setEventListener(final Activity activity, final KeyboardWrapperVisibilityEventListener listener) {
        try {
            // Exceptions thrown by registration, such as the adjust-nothing or null-argument
            // checks, are caught below and ignored, so no listener is attached in those cases.
            final ManagerUnregistrar unregistrar = SoftKeyBoardExpressionUtil.registerEventListener(activity, listener);
            // The unregistrar is captured by the callback and run from onTargetActivityDestroyed.
            activity.getApplication().registerActivityLifecycleCallbacks(new AutoProviderActivityLifecycleCallback(activity) {
                @Override
                public void onTargetActivityDestroyed() {
                    unregistrar.unregister();
                }
            });
        } catch (Exception e) {

        }
    }

    public static void softKeyboardStateHelper(final Activity activity, SoftKeyboardStateListener softKeyboardStateListener) {
        // The listener is held only through a SoftReference, so each callback checks get() and
        // silently does nothing once it has been cleared.
        final SoftReference<SoftKeyboardStateListener> mSoftKeyboardListener = new SoftReference<>(softKeyboardStateListener);
        setEventListener(activity, new KeyboardWrapperVisibilityEventListener() {
            @Override
            public void onSoftKeyboardRefreshe(int height) {
            }

            @Override
            public void onVisibilityChanged(boolean isOpen) {
                TUSheetIKitLog.d(TAG, "setEventListener  isOpen = " + isOpen);
                // Only visibility flips are forwarded; height refreshes are ignored by this
                // overload.
                if (isOpen) {
                    if (mSoftKeyboardListener != null && mSoftKeyboardListener.get() != null) {
                        mSoftKeyboardListener.get().onSoftKeyboardOpened();
                    }
                } else {
                    if (mSoftKeyboardListener != null && mSoftKeyboardListener.get() != null) {
                        mSoftKeyboardListener.get().onSoftKeyboardClosed();
                    }
                }
            }
        });
    }

    public static void softKeyboardStateHelperNew(final Activity activity, SoftKeyboardListener softKeyboardListener) {
        // Returns without registering anything when the activity, its window or its decor view is
        // missing.
        if (activity == null || activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
            return;
        }
        final SoftReference<SoftKeyboardListener> mSoftKeyboardListener = new SoftReference<>(softKeyboardListener);
        ViewTreeObserver viewTreeObserver = activity.getWindow().getDecorView().getViewTreeObserver();
        // Measures against the decor view rather than the content child used by
        // registerEventListener, and the listener it adds is never removed here.
        View activityRootView = activity.getWindow().getDecorView();
        final int finalNavigationBarHeight = getNavigationBarHeight(activity);
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断窗口可见区域大小
                Rect r = new Rect();
                //获取屏幕的可视区域
                activityRootView.getWindowVisibleDisplayFrame(r);
                // Uses the frame bottom, so the keyboard height excludes the status bar. The same
                // 2400 / 1400 / 130 example gives 870.
                int visibleHeight = r.bottom;
                //获取屏幕的高度
                int heightPixels = activityRootView.getRootView().getHeight();
                //计算键盘高度
                int keyboardHeight = heightPixels - visibleHeight - finalNavigationBarHeight;
                // Because closing also stores its height below, repeated closed layouts at the
                // same value return here and report closed only once.
                if (keyboardHeight == rootViewVisibleHeight) {
                    return;
                }
                TUSheetIKitLog.d(TAG, "keyboardHeight = " + keyboardHeight + "  visibleHeight = " + visibleHeight
                        + "   heightPixels = " + heightPixels + "   navigationBarHeight = " + finalNavigationBarHeight);
                // With a 2400 px root, above 360 reports opened and 0 to 360 reports closed. Below
                // 0 reports nothing.
                if (keyboardHeight > heightPixels * KEYBOARD_MIN_HEIGHT_RATIO) {
                    TUSheetIKitLog.d(TAG, "keyboardHeight  save = " + keyboardHeight);
                    rootViewVisibleHeight = keyboardHeight;
                    preferences.edit()
                            .putInt(TUIDecorationKitConstants.SOFT_KEY_BOARD_HEIGHT, keyboardHeight)
                            .apply();
                    if (mSoftKeyboardListener != null && mSoftKeyboardListener.get() != null) {
                        mSoftKeyboardListener.get().onSoftKeyboardOpened(keyboardHeight);
                    }
                } else if (keyboardHeight >= 0 && keyboardHeight < heightPixels / 5) {//虚拟键盘隐藏
                    TUSheetIKitLog.d(TAG, "keyboardHeight  close = " + keyboardHeight);
                    // Stores the closed height, usually 0, so a later opening always differs from
                    // it and is saved and reported.
                    rootViewVisibleHeight = keyboardHeight;
                    if (mSoftKeyboardListener != null && mSoftKeyboardListener.get() != null) {
                        mSoftKeyboardListener.get().onSoftKeyboardClosed();
                    }
                }
            }
        });

    }

    public static void softKeyboardStateHelper(final Activity activity, SoftKeyboardListener softKeyboardListener) {
        // Heights come through onSoftKeyboardRefreshe and closing through visibility flips, both
        // from the shared registerEventListener path.
        final SoftReference<SoftKeyboardListener> mSoftKeyboardListener = new SoftReference<>(softKeyboardListener);

        setEventListener(activity, new KeyboardWrapperVisibilityEventListener() {
            @Override
            public void onSoftKeyboardRefreshe(int height) {
                // Every stored height is forwarded as opened. Closing resets the stored height, so
                // a reopen at the same height reaches here too.
                if (mSoftKeyboardListener != null && mSoftKeyboardListener.get() != null) {
                    mSoftKeyboardListener.get().onSoftKeyboardOpened(height);
                }
            }

            @Override
            public void onVisibilityChanged(boolean isOpen) {
                TUSheetIKitLog.d(TAG, "setEventListener  isOpen = " + isOpen);
                // Opening is ignored here because it is already reported with its height by
                // onSoftKeyboardRefreshe.
                if (!isOpen) {
                    if (mSoftKeyboardListener != null && mSoftKeyboardListener.get() != null) {
                        mSoftKeyboardListener.get().onSoftKeyboardClosed();
                    }
                }
            }
        });
    }

    /**
     * Height-less callbacks used by the visibility-only helper overload.
     */
    public interface SoftKeyboardStateListener {

        void onSoftKeyboardOpened();

        void onSoftKeyboardClosed();
    }

    /**
     * Callbacks whose opened event carries the measured keyboard height in pixels.
     */
    public interface SoftKeyboardListener {

        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }
}
