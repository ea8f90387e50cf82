package com.lorrarel.main.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.WindowCallbackWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * What the phone shows: the windows of the top activity (its own, then its dialogs and popup windows, in the
 * order the window manager stacks them, found through its root views) and the app's windows of no activity.
 * Prints them, finds a view by id name or text (topmost window first), taps, types, presses back and takes a
 * picture, the way a finger and the keys would: a tap is a touch at the middle of the view's visible part,
 * sent to its window.
 */
final class Screen {

    private final Phone phone;

    Screen(Phone phone) {
        this.phone = phone;
    }

    private Bitmap frame;

    /** The root views of what shows, bottom first. */
    @SuppressWarnings("unchecked")
    List<View> windows() {
        List<View> shown = new ArrayList<>();
        try {
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            Activity top = phone.top();
            for (View root : new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()))) {
                Activity owner = ownerOf(root);
                // an overlay (a system window type, such as a small floating window) shows over every screen
                boolean overlay = root.getLayoutParams() instanceof WindowManager.LayoutParams
                        && ((WindowManager.LayoutParams) root.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW;
                if (root.getVisibility() == View.VISIBLE && root.isAttachedToWindow() && (owner == null || owner == top || overlay)) {
                    shown.add(root);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // an activity's own window lies under its dialogs and popups, even one shown before the activity's window
        shown.sort(java.util.Comparator.comparingInt(root -> root.getLayoutParams() instanceof WindowManager.LayoutParams
                && ((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? 0 : 1));
        return shown;
    }

    private List<View> topmostFirst() {
        List<View> roots = windows();
        java.util.Collections.reverse(roots);
        return roots;
    }

    /** What the window's callback is: its activity or dialog (the support library wraps it). */
    static Object callbackOf(View root) {
        try {
            Field field = root.getClass().getDeclaredField("mWindow");
            field.setAccessible(true);
            Object callback = ((Window) field.get(root)).getCallback();
            while (callback instanceof WindowCallbackWrapper) {
                callback = ((WindowCallbackWrapper) callback).getWrapped();
            }
            return callback;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static Activity ownerOf(View root) {
        Object callback = callbackOf(root);
        if (callback instanceof Activity) {
            return (Activity) callback;
        }
        Context context = callback instanceof Dialog ? ((Dialog) callback).getContext() : root.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    // ---- printing

    void print() {
        Activity top = phone.top();
        if (top == null) {
            System.out.println("   (no activity open: the app is closed)");
        } else {
            String line = "   activity: " + top.getClass().getSimpleName();
            if (top instanceof FragmentActivity) {
                List<String> names = new ArrayList<>();
                fragments(((FragmentActivity) top).getSupportFragmentManager().getFragments(), names);
                if (!names.isEmpty()) {
                    line += "  fragments: " + String.join(", ", names);
                }
            }
            System.out.println(line);
        }
        for (View root : windows()) {
            Object callback = callbackOf(root);
            String name;
            if (callback instanceof Activity) {
                name = "screen";
            } else if (callback instanceof Dialog) {
                name = "dialog " + dialogName((Dialog) callback, top);
            } else if (root.getClass().getName().contains("PopupDecorView")) {
                name = "popup " + (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0
                        ? idName(((ViewGroup) root).getChildAt(0)) : "");
            } else {
                name = "window " + root.getClass().getSimpleName();
            }
            List<String> items = new ArrayList<>();
            texts(root, items);
            System.out.println("   " + name.trim() + ": " + Phone.shorten(String.join(" | ", items), 1500));
            for (WebView web : webViews(root)) {
                String url = Shadows.shadowOf(web).getLastLoadedUrl();
                if (url != null) {
                    System.out.println("   web page: " + url);
                }
            }
        }
    }

    private static List<WebView> webViews(View view) {
        List<WebView> found = new ArrayList<>();
        if (view instanceof WebView && visible(view)) {
            found.add((WebView) view);
        } else if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(webViews(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * What a web page's script does when it calls a method of an object the app gave it
     * (addJavascriptInterface): "myFun.getUserData" with a JSON array of arguments. The method must be a
     * {@link JavascriptInterface} one; it runs on a thread of its own, as WebView's bridge runs it, and its
     * answer is printed. The page is the topmost shown WebView that has the object.
     */
    void callPage(String call, String arguments) throws Exception {
        String[] names = call.split("\\.", 2);
        if (names.length != 2) {
            throw new Steps.Refused("a page calls OBJECT.METHOD, not " + call);
        }
        org.json.JSONArray args = new org.json.JSONArray(arguments.isEmpty() ? "[]" : arguments);
        for (View root : topmostFirst()) {
            for (WebView web : webViews(root)) {
                Object bridge = Shadows.shadowOf(web).getJavascriptInterface(names[0]);
                if (bridge == null) {
                    continue;
                }
                for (Method method : bridge.getClass().getMethods()) {
                    if (method.getName().equals(names[1]) && method.getParameterCount() == args.length()
                            && method.isAnnotationPresent(JavascriptInterface.class)) {
                        Object[] values = new Object[args.length()];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = fromScript(args.get(i), method.getParameterTypes()[i]);
                        }
                        Object[] answer = new Object[1];
                        Throwable[] failed = new Throwable[1];
                        Thread bridgeThread = new Thread(() -> {
                            try {
                                answer[0] = method.invoke(bridge, values);
                            } catch (java.lang.reflect.InvocationTargetException e) {
                                failed[0] = e.getCause();
                            } catch (IllegalAccessException e) {
                                failed[0] = e;
                            }
                        }, "JavaBridge");
                        bridgeThread.start();
                        bridgeThread.join(10000);
                        if (bridgeThread.isAlive()) {
                            bridgeThread.interrupt();
                            throw new AssertionError("the page's call " + call + " did not return within 10 s");
                        }
                        if (failed[0] != null) {
                            throw new AssertionError("the page's call " + call + " threw", failed[0]);
                        }
                        System.out.println("   page called " + call + args + (method.getReturnType() == void.class
                                ? "" : " -> " + Phone.shorten(String.valueOf(answer[0]), 300)));
                        return;
                    }
                }
                throw new Steps.Refused(names[0] + " has no page method " + names[1] + " taking " + args.length());
            }
        }
        throw new Steps.Refused("no shown web page has " + names[0]);
    }

    private static Object fromScript(Object value, Class<?> type) {
        if (type == String.class) {
            return value == org.json.JSONObject.NULL ? null : String.valueOf(value);
        } else if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        } else if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        } else if (type == boolean.class || type == Boolean.class) {
            return value;
        }
        throw new Steps.Refused("a page can't pass a " + type.getSimpleName());
    }

    private static void fragments(List<Fragment> fragments, List<String> names) {
        for (Fragment fragment : fragments) {
            if (fragment.isResumed() && fragment.isVisible() && fragment.getUserVisibleHint()
                    && !(fragment instanceof DialogFragment)) {
                names.add(fragment.getClass().getSimpleName());
                fragments(fragment.getChildFragmentManager().getFragments(), names);
            }
        }
    }

    private static String dialogName(Dialog dialog, Activity top) {
        if (top instanceof FragmentActivity) {
            String name = dialogFragment(((FragmentActivity) top).getSupportFragmentManager().getFragments(), dialog);
            if (name != null) {
                return name;
            }
        }
        return dialog.getClass().getSimpleName();
    }

    private static String dialogFragment(List<Fragment> fragments, Dialog dialog) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() == dialog) {
                return fragment.getClass().getSimpleName();
            }
            String inner = dialogFragment(fragment.getChildFragmentManager().getFragments(), dialog);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The visible texts in reading order; fields and switches show their id, as do tappable views with no text. */
    private void texts(View view, List<String> items) {
        if (!visible(view)) {
            return;
        }
        String id = idName(view);
        if (view instanceof EditText) {
            CharSequence text = ((EditText) view).getText();
            items.add("[" + (text.length() > 0 ? text : ((EditText) view).getHint() == null ? "" : "hint: " + ((EditText) view).getHint()) + "]" + (id.isEmpty() ? "" : "#" + id));
        } else if (view instanceof CompoundButton && !id.isEmpty()) {
            items.add((((CompoundButton) view).isChecked() ? "(on)" : "(off)") + ((TextView) view).getText() + "#" + id);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            items.add(((TextView) view).getText().toString().trim());
        } else if (!(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) && view.hasOnClickListeners() && !id.isEmpty()) {
            items.add("#" + id);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), items);
            }
        }
    }

    /**
     * Shown, and not put out of sight by a parent: not on a pager's other page, not moved above or left of a
     * parent (a pull-to-refresh header, a view slid away). What a parent can't fit below or right of its
     * bounds counts as shown: the project's layouts hold just the views the code uses and don't size them
     * for a phone's screen, and a user would scroll there.
     */
    static boolean visible(View view) {
        if (!view.isShown()) {
            return false;
        }
        // a view of no size (a layout that gives it none) counts as a point
        float left = 0;
        float right = Math.max(1, view.getWidth());
        float top = 0;
        float bottom = Math.max(1, view.getHeight());
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            float x = child.getLeft() + child.getTranslationX() - parent.getScrollX();
            float y = child.getTop() + child.getTranslationY() - parent.getScrollY();
            left += x;
            right += x;
            top += y;
            bottom += y;
            boolean pager = parent instanceof androidx.viewpager.widget.ViewPager
                    || parent.getParent() instanceof androidx.viewpager2.widget.ViewPager2;
            if (pager) {
                // the page itself must be the one in view
                if (x + child.getWidth() <= 0 || y + child.getHeight() <= 0 || x >= parent.getWidth() || y >= parent.getHeight()) {
                    return false;
                }
            } else if ((right <= 0 && !parent.canScrollHorizontally(-1)) || (bottom <= 0 && !parent.canScrollVertically(-1))) {
                return false;
            }
        }
        return true;
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) == 0) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    static String toastText(Toast toast) {
        try {
            Field text = Shadow.extract(toast).getClass().getDeclaredField("text");
            text.setAccessible(true);
            if (text.get(Shadow.extract(toast)) != null) {
                return (String) text.get(Shadow.extract(toast));
            }
        } catch (ReflectiveOperationException ignored) {
        }
        List<String> items = new ArrayList<>();
        if (toast.getView() != null) {
            collect(toast.getView(), items);
        }
        return String.join(" ", items);
    }

    private static void collect(View view, List<String> items) {
        if (view instanceof TextView) {
            items.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), items);
            }
        }
    }

    // ---- finding

    /**
     * The view with this id name, else the text that is this text, else the one that holds it; topmost first.
     * As on a phone, a view under a window that takes every touch (a dialog's) can't be tapped.
     */
    View find(String target) {
        int id = 0;
        if (target.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            Context app = phone.app();
            id = app.getResources().getIdentifier(target, "id", app.getPackageName());
            if (id == 0) {
                id = app.getResources().getIdentifier(target, "id", "android");
            }
        }
        View modal = null;
        for (View root : topmostFirst()) {
            View found = id != 0 ? byId(root, id) : null;
            if (found == null) {
                found = byText(root, target, true);
            }
            if (found == null) {
                found = byText(root, target, false);
            }
            if (found == null && target.equals(root.getClass().getSimpleName())) {
                found = root; // a window with nothing to name it by but its kind, as the report prints it ("window CardView")
            }
            if (found != null && modal != null) {
                Object above = callbackOf(modal);
                throw new Steps.Refused("\"" + target + "\" lies under " + (above instanceof Dialog
                        ? "the dialog " + dialogName((Dialog) above, phone.top()) : "the window " + modal.getClass().getSimpleName())
                        + ", which takes every tap");
            }
            if (found != null) {
                return found;
            }
            if (modal == null && modal(root)) {
                modal = root;
            }
        }
        return null;
    }

    /** A window that takes every touch, outside its bounds too (a dialog's): none reaches the windows under it. */
    private static boolean modal(View root) {
        int passes = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        return root.getLayoutParams() instanceof WindowManager.LayoutParams
                && (((WindowManager.LayoutParams) root.getLayoutParams()).flags & passes) == 0;
    }

    private static View byId(View view, int id) {
        if (!visible(view)) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byId(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View byText(View view, String text, boolean whole) {
        if (!visible(view)) {
            return null;
        }
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString().trim();
            if (whole ? shown.equals(text) : shown.contains(text)) {
                return view;
            }
        }
        CharSequence description = view.getContentDescription();
        if (whole && description != null && text.contentEquals(description)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text, whole);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- acting

    /**
     * A finger's tap: down and up at the middle of the view's visible part (or of the tapped link in a text; of the
     * view where it lies when its parents show none of it), the finger staying down this long (0: a tap) on the app's
     * clock and on the time of day the app reads. A view of no width or height can't be tapped and a touch that
     * nothing takes does nothing (both refused); a view lying below its window's bottom is scrolled to.
     */
    void tap(View view, String target, long hold) throws InterruptedException {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new Steps.Refused(named(view) + " has no " + (view.getWidth() == 0 ? "width" : "height") + ": a finger can't tap it");
        }
        System.out.println(hold > 0 ? "   held: " + named(view) + " for " + hold / 1000.0 + " s" : "   tapped: " + named(view));
        int[] where = new int[2];
        view.getLocationInWindow(where);
        if (where[1] >= view.getRootView().getHeight()) {
            // below the window's bottom: the user scrolls there (a layout that doesn't scroll can't), then taps
            System.out.println("   (it lies below the screen)");
            View clicked = view;
            while (clicked != null && !clicked.hasOnClickListeners()) {
                clicked = clicked.getParent() instanceof View ? (View) clicked.getParent() : null;
            }
            (clicked != null ? clicked : view).performClick();
            return;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect) || rect.isEmpty()) {
            rect.set(where[0], where[1], where[0] + view.getWidth(), where[1] + view.getHeight());
        }
        float x = rect.exactCenterX();
        float y = rect.exactCenterY();
        ClickableSpan link = null;
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned && ((TextView) view).getLayout() != null) {
            TextView text = (TextView) view;
            Spanned spanned = (Spanned) text.getText();
            int at = spanned.toString().indexOf(target);
            ClickableSpan[] links = at < 0 ? new ClickableSpan[0] : spanned.getSpans(at, at + target.length(), ClickableSpan.class);
            if (links.length > 0) {
                link = links[0];
                int middle = at + target.length() / 2;
                Layout layout = text.getLayout();
                int line = layout.getLineForOffset(middle);
                int[] inWindow = new int[2];
                text.getLocationInWindow(inWindow);
                x = inWindow[0] + text.getTotalPaddingLeft() - text.getScrollX() + layout.getPrimaryHorizontal(middle);
                y = inWindow[1] + text.getTotalPaddingTop() - text.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
            }
        }
        View root = view.getRootView();
        Rect frame = frameOf(root);
        for (View over : topmostFirst()) {
            // a window lying over the finger takes the touch, unless it is made to take none
            Rect above = frameOf(over);
            if (over == root || (over.getLayoutParams() instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) over.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0
                    && above.contains((int) (frame.left + x), (int) (frame.top + y)))) {
                x += frame.left - above.left;
                y += frame.top - above.top;
                root = over;
                break;
            }
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        boolean taken = root.dispatchTouchEvent(down);
        View taker = taker(root);
        phone.advance(hold);
        MotionEvent up = MotionEvent.obtain(now, now + Math.max(50, hold), MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        if (!taken) {
            throw new Steps.Refused("nothing under the finger takes the touch" + (link != null ? " (a text's links take touches through a LinkMovementMethod)" : "")
                    + ": the tap does nothing");
        }
        View holder = view;
        while (holder != null && holder != taker) {
            holder = holder.getParent() instanceof View ? (View) holder.getParent() : null;
        }
        if (holder == null) {
            System.out.println("   (the touch went to " + named(taker) + ", which lies over it)");
        }
    }

    /** The view that took the touch going on: each view group holds the child it handed the touch to (mFirstTouchTarget). */
    private static View taker(View root) {
        try {
            Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            View view = root;
            Object target;
            while (view instanceof ViewGroup && (target = first.get(view)) != null) {
                Field child = target.getClass().getDeclaredField("child");
                child.setAccessible(true);
                view = (View) child.get(target);
            }
            return view;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private String named(View view) {
        String shown = view instanceof TextView ? " \"" + Phone.shorten(((TextView) view).getText().toString(), 40) + "\"" : "";
        return view.getClass().getSimpleName() + (idName(view).isEmpty() ? "" : "#" + idName(view)) + shown;
    }

    /** A finger's drag across the middle of the topmost window, half its size, in this direction. */
    void swipe(String direction) {
        View root = topmostFirst().get(0);
        float dx = 0;
        float dy = 0;
        switch (direction) {
            case "up": dy = -root.getHeight() / 2f; break;
            case "down": dy = root.getHeight() / 2f; break;
            case "left": dx = -root.getWidth() / 2f; break;
            case "right": dx = root.getWidth() / 2f; break;
            default: throw new Steps.Refused("swipe up, down, left or right");
        }
        float x = (root.getWidth() - dx) / 2f;
        float y = (root.getHeight() - dy) / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        down.recycle();
        for (int i = 1; i <= 10; i++) {
            MotionEvent move = MotionEvent.obtain(now, now + i * 20, i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    x + dx * i / 10, y + dy * i / 10, 0);
            root.dispatchTouchEvent(move);
            move.recycle();
        }
        System.out.println("   swiped " + direction);
    }

    void type(String idName, String text) {
        Context app = phone.app();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = null;
        for (View root : topmostFirst()) {
            view = id == 0 ? null : byId(root, id);
            if (view != null) {
                break;
            }
        }
        EditText field = view instanceof EditText ? (EditText) view : view instanceof ViewGroup ? firstField((ViewGroup) view) : null;
        if (field == null) {
            throw new Steps.Refused("no field shows with the id " + idName);
        }
        field.requestFocus();
        field.setText(text);
        field.setSelection(field.getText().length());
    }

    private static EditText firstField(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                EditText inner = firstField((ViewGroup) child);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** The back key, pressed and let go, on the topmost window that takes key focus (a popup made not focusable gets no key). */
    void back() {
        View root = null;
        for (View shown : topmostFirst()) {
            if (!(shown.getLayoutParams() instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) shown.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0)) {
                root = shown;
                break;
            }
        }
        if (root == null) {
            throw new Steps.Refused("nothing that takes keys shows to press back on");
        }
        long now = SystemClock.uptimeMillis();
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        root.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /**
     * A frame as the display draws one: each window drawn, so that what moves on only as it is drawn (a drawer
     * sliding open, a list flinging) goes on with the clock.
     */
    void frame() {
        DisplayMetrics metrics = phone.app().getResources().getDisplayMetrics();
        if (frame == null) {
            frame = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(frame);
        for (View root : windows()) {
            root.draw(canvas);
        }
    }

    /** A picture of the screen: the windows drawn bottom first where the window manager puts them. */
    void shot(File file) throws Exception {
        DisplayMetrics metrics = phone.app().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : windows()) {
            WindowManager.LayoutParams params = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? (WindowManager.LayoutParams) root.getLayoutParams() : new WindowManager.LayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect frame = frameOf(root);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        File parent = file.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   shot: " + file.getAbsolutePath());
    }

    /** Where the window manager puts a window on the screen. */
    private Rect frameOf(View root) {
        DisplayMetrics metrics = phone.app().getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = root.getLayoutParams() instanceof WindowManager.LayoutParams
                ? (WindowManager.LayoutParams) root.getLayoutParams() : new WindowManager.LayoutParams();
        Rect frame = new Rect();
        Gravity.apply(params.gravity == Gravity.NO_GRAVITY ? Gravity.TOP | Gravity.START : params.gravity, root.getWidth(),
                root.getHeight(), new Rect(0, 0, metrics.widthPixels, metrics.heightPixels), params.x, params.y, frame);
        return frame;
    }
}
