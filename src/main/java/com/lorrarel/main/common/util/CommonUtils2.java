/*
 * Static helpers for an Android app: date strings from the clock or from timestamps, shortening of
 * counts with a ten-thousand unit, dp/sp/px conversion, soft-keyboard show/hide/toggle, drawable
 * lookup for level badges, MD5 and Base64 text, device, screen and network probes, and click
 * throttling. The methods are independent except the click throttles, which share the static
 * lastClickTime, so isFastDoubleClick, isRapidClick and their aliases reset each other's window.
 * Some helpers read the global AppContext.appContext instead of taking a Context. Many catch
 * exceptions and return a default such as "", 0, -1 or false. Near the end, a run of short methods
 * forwards to these helpers under other names.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorrarel.main.tools.JsonUtilsKt;
import com.nineshow.common.R;

import app.util.CryptoUtils;
import session.AppContext;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.RandomStringUtils;

public class CommonUtils2 {

    /**
     * A new SimpleDateFormat is built on every call, so callers on different threads share no
     * formatter state. The device's default time zone and locale decide which calendar day is
     * returned.
     */
    public static String getCurrentDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Same as getCurrentDate but down to the second, on a 24-hour clock (HH), so 3 pm prints as
     * 15.
     */
    public static String getCurrentDateTime() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * 时间转换
     */
    @Deprecated
    public static String formatTimestamp(long time) {
        // The argument is milliseconds since the epoch; formatTimestampSeconds takes seconds and
        // multiplies by 1000 instead.
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * Looks the drawable up by name with an offset of one, so value 0 gives "user_level_1" and
     * value 4 gives "user_level_5". getIdentifier returns 0 when no drawable has that name, which
     * is why a result of 0 falls back to user_level_1.
     */
    public static int getUserLevelIcon(Context context, int value) {
        int resid = context.getResources().getIdentifier("user_level_" + (value + 1), "drawable", context.getPackageName());
        if (resid == 0) {
            resid = R.drawable.user_level_1;
        }
        return resid;
    }

    /**
     * Only the interface named "wlan0" (matched case-insensitively) is read. The result is "" when
     * there is no such interface, when its hardware address is null, or when any exception is
     * thrown while listing interfaces.
     */
    public static String getWifiMacAddress() {
        String wifiAddress = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!equalsIgnoreCaseSafe(networkInterface.getName(), "wlan0")) {
                    continue;
                }
                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder buffer = new StringBuilder();
                for (byte macByte : macBytes) {
                    // For a negative byte, %X prints the unsigned value, so 0xAB prints as "AB"
                    // rather than a sign. For the bytes 0x02 and 0xAB the buffer becomes "02:AB:".
                    buffer.append(String.format("%02X:", macByte));
                }

                // Drops the trailing colon, turning "02:AB:" into "02:AB". The length check keeps
                // an empty address from calling deleteCharAt(-1).
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                return buffer.toString();
            }
        } catch (Exception ex) {

        }

        return wifiAddress;
    }

    public static void hideKeyboard(Context context) {
        try {
            // Does something only for an Activity that has a focused view. The token is taken from
            // that view's application window, and HIDE_NOT_ALWAYS leaves a keyboard that was shown
            // explicitly in place.
            if (null != context && context instanceof Activity) {
                // getCurrentFocus is called a second time below, so this early return is what
                // keeps the token lookup from running on null.
                if (((Activity) context).getCurrentFocus() == null)
                    return;
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logVerboseWithTag("hiddenKeyBoard", "错误信息" + e.getMessage() + "::" + e.getCause() + "::::" + e.getStackTrace());
        }
    }

    public static void hideKeyboardForView(Context context, EditText editText) {
        if (null == context) {
            return;
        }
        try {
            // A null editText makes getWindowToken throw a NullPointerException, which the catch
            // below prints and logs instead of rethrowing.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logVerboseWithTag("hiddenKeyBoard", "错误信息" + e.getMessage() + "::" + e.getCause() + "::::" + e.getStackTrace());
        }
    }

    public static boolean containsSpecialChar(String str) {
        // The character class mixes ASCII punctuation with full-width punctuation. Hyphen and
        // underscore are not in it, so "user_name-1" gives false while "a,b" gives true.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\\\.<>/?~！@#￥%……&*（）——+|{}‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // find() succeeds on the first listed character anywhere in the text; the whole string
        // does not have to match.
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shared by isFastDoubleClick and isRapidClick. It starts at 0, so the first call sees a gap
     * of the whole epoch time, returns false and stores the current time.
     */
    public static long lastClickTime;

    /**
     * 判断是否是平板
     */
    public static boolean isFlatFold(Activity context) {
        // Reports the isFlat value of WindowManagerConfig's shared instance and logs it.
        WindowManagerConfig.Companion foldState = WindowManagerConfig.Companion;
        boolean mIsFlat = foldState.getInstance().isFlat();
        LogUtil.logDebugWithTag("WindowManagerConfig", "isFlat = " + mIsFlat);
        return mIsFlat;
    }

    public static boolean isTablet(Activity context) {
        try {
            WindowManagerConfig.Companion foldState = WindowManagerConfig.Companion;
            boolean mIsFlat = foldState.getInstance().isFlat();
            WindowManager wm = context.getWindowManager();
            Display display = wm.getDefaultDisplay();
            int height = display.getMode().getPhysicalHeight();
            int width = display.getMode().getPhysicalWidth();
            float density = context.getResources().getConfiguration().densityDpi;
            float min = Math.min(height, width);
            // Smallest width in dp comes from the physical display mode, not the current window:
            // min pixels / densityDpi * 160. For 1080x2400 at 440 dpi this is 1080 / 440 * 160 =
            // 392.
            int smallestScreenWidthDp = (int) (min / density * 160f);

            LogUtil.logDebugWithTag("WindowManagerConfig", "    smallestScreenWidthDp = " + smallestScreenWidthDp + "      isFlat = " + mIsFlat);

            // A smallest width of at least 600 dp counts as a tablet only when the device is not
            // flat. Otherwise, for example at 392 dp, the answer is whatever isFolded() reports.
            // Any exception along the way gives false.
            if (!mIsFlat && smallestScreenWidthDp >= 600) {
                return true;
            } else {
                return foldState.getInstance().isFolded();
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断用户本次点击与上次点击时间间隔频率是否过高。间隔小于800毫秒判定为点击频率过高。
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The window is 800 ms. A click inside it returns true without updating lastClickTime, so
        // a burst is timed from the last accepted click. Accepted at 1000, a call at 1500 gives
        // true and keeps 1000. A call at 1900 then gives false and stores 1900. A zero or negative
        // gap, such as the same millisecond or the clock moving back, counts as not fast.
        if (0L < timeD && timeD < 800L) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isRapidClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Same rule with a 1000 ms window. Because it writes the same lastClickTime, a click
        // accepted here also starts isFastDoubleClick's 800 ms window, and the reverse.
        if (0L < timeD && timeD < 1000L) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 调用验证OPPO手机是否是折叠屏手机
     */
    public static boolean isFoldDevice() {
        // Stays false unless the reflective lookup succeeds and hasFeature returns a Boolean. On
        // devices that lack the class, the ClassNotFoundException is printed and false is
        // returned.
        boolean isFoldDevice = false;
        try {
            // 获取服务端支持的Feature类
            Class<?> oplusFeatureConfigManager = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            // 获取方法 getBroadcastHelper()
            Method getBroadcastHelper = oplusFeatureConfigManager.getMethod("getBroadcastHelper");
            // getBroadcastHelper is invoked with a null receiver, so it is called as a static
            // method. Its result is the object hasFeature is then invoked on.
            Object configManager = getBroadcastHelper.invoke(null);
            // 获取方法 hasFeature
            Method hasFeature = oplusFeatureConfigManager.getDeclaredMethod("hasFeature", String.class);
            Object obj = hasFeature.invoke(configManager, "oplus.hardware.type.fold");
            if (obj instanceof Boolean) {
                isFoldDevice = (boolean) obj;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return isFoldDevice;
    }

    /**
     * Either argument being null gives false, even when both are null.
     */
    public static boolean equalsIgnoreCaseSafe(String first, String second) {
        if (first == null || second == null) {
            return false;
        }
        return first.equalsIgnoreCase(second);
    }

    public static String formatCountWan(long count) {
        if (count <= 0) {
            return "0";
        }
        // Counts up to 9999 come back unchanged, for example 9999 gives "9999". Zero and negatives
        // all give "0".
        if (count < 10000) {
            return (count + "");
        }
        DecimalFormat df = new DecimalFormat("#.##");
        // Divides by 10000 and keeps at most two decimals. "#.##" already drops trailing zeros,
        // and the suffix checks below trim any that remain. 123456 gives 12.3456, then "12.35",
        // then "12.35w". 125000 gives "12.5w" and 120000 gives "12w". DecimalFormat follows the
        // default locale, so in a locale whose decimal separator is a comma the "." checks never
        // match.
        double tenThousands = count / 10000D;
        String str = df.format(tenThousands);
        if (str.endsWith(".00")) {
            str = str.substring(0, str.length() - 3);
        } else if (str.endsWith(".")) {
            str = str.substring(0, str.length() - 1);
        } else if (str.contains(".") && str.endsWith("0")) {
            str = str.substring(0, str.length() - 1);
        }
        return str + "w";
    }


    public static String getNetworkType() {
        try {
            //得到连接管理器对象
            ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Only a network that exists and is connected is read. Any type name other than WIFI
            // or MOBILE, a missing network, or an exception leaves the result as "".
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                String type = activeNetworkInfo.getTypeName();
                if (equalsIgnoreCaseSafe(type, "WIFI")) {
                    return "WIFI";
                } else if (equalsIgnoreCaseSafe(type, "MOBILE")) {
                    return "MOBILE";
                }
            }

        } catch (Exception ex) {

        }
        return "";
    }


    public static String getCurrentDateOnly() {
        Date date = new Date(System.currentTimeMillis());//获取当前时间
        // Same pattern and result as getCurrentDate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }


    public static void setHostLevelIcon(String hostStatus, ImageView hostView) {
        // Nothing is changed on the view when the status text does not pass
        // JsonUtilsKt.isValidInput.
        if (!JsonUtilsKt.isValidInput(hostStatus)) {
            return;
        }
        // parseInt throws NumberFormatException for text that is not a decimal int, and nothing in
        // this method catches it.
        int status = Integer.parseInt(hostStatus);
        switch (status) {
            case 1:
                hostView.setImageResource(R.drawable.host_level_1);
                break;
            case 2:
                hostView.setImageResource(R.drawable.host_level_2);
                break;
            case 3:
                hostView.setImageResource(R.drawable.host_level_3);
                break;
            case 4:
                hostView.setImageResource(R.drawable.host_level_4);
                break;
            case 5:
                hostView.setImageResource(R.drawable.host_level_5);
                break;
            case 6:
                hostView.setImageResource(R.drawable.host_level_6);
                break;
            case 7:
                hostView.setImageResource(R.drawable.host_level_7);
                break;
            case 8:
                hostView.setImageResource(R.drawable.host_level_8);
                break;
            case 9:
                hostView.setImageResource(R.drawable.host_level_9);
                break;
            case 10:
                hostView.setImageResource(R.drawable.host_level_10);
                break;
            case 11:
                hostView.setImageResource(R.drawable.host_level_11);
                break;
            case 12:
                hostView.setImageResource(R.drawable.host_level_12);
                break;
            case 13:
                hostView.setImageResource(R.drawable.host_level_13);
                break;
            case 14:
                hostView.setImageResource(R.drawable.host_level_14);
                break;
            case 15:
                hostView.setImageResource(R.drawable.host_level_15);
                break;
            case 16:
                hostView.setImageResource(R.drawable.host_level_16);
                break;
            case 17:
                hostView.setImageResource(R.drawable.host_level_17);
                break;
            case 18:
                hostView.setImageResource(R.drawable.host_level_18);
                break;
            case 19:
                hostView.setImageResource(R.drawable.host_level_19);
                break;
            case 20:
                hostView.setImageResource(R.drawable.host_level_20);
                break;
            case 21:
                hostView.setImageResource(R.drawable.host_level_21);
                break;
            case 22:
                hostView.setImageResource(R.drawable.host_level_22);
                break;
            case 23:
                hostView.setImageResource(R.drawable.host_level_23);
                break;
            case 24:
                hostView.setImageResource(R.drawable.host_level_24);
                break;
            case 25:
                hostView.setImageResource(R.drawable.host_level_25);
                break;
            case 26:
                hostView.setImageResource(R.drawable.host_level_26);
                break;
            case 27:
                hostView.setImageResource(R.drawable.host_level_27);
                break;
            case 28:
                hostView.setImageResource(R.drawable.host_level_28);
                break;
            case 29:
                hostView.setImageResource(R.drawable.host_level_29);
                break;
            case 30:
                hostView.setImageResource(R.drawable.host_level_30);
                break;
            case 31:
                hostView.setImageResource(R.drawable.host_level_31);
                break;
            case 32:
                hostView.setImageResource(R.drawable.host_level_32);
                break;
            case 33:
                hostView.setImageResource(R.drawable.host_level_33);
                break;
            case 34:
                hostView.setImageResource(R.drawable.host_level_34);
                break;
            case 35:
                hostView.setImageResource(R.drawable.host_level_35);
                break;
            case 36:
                hostView.setImageResource(R.drawable.host_level_36);
                break;
            case 37:
                hostView.setImageResource(R.drawable.host_level_37);
                break;
            case 38:
                hostView.setImageResource(R.drawable.host_level_38);
                break;
            case 39:
                hostView.setImageResource(R.drawable.host_level_39);
                break;
            case 40:
                hostView.setImageResource(R.drawable.host_level_40);
                break;
            case 41:
                hostView.setImageResource(R.drawable.host_level_41);
                break;
            case 42:
                hostView.setImageResource(R.drawable.host_level_42);
                break;
            case 43:
                hostView.setImageResource(R.drawable.host_level_43);
                break;
            case 44:
                hostView.setImageResource(R.drawable.host_level_44);
                break;
            case 45:
                hostView.setImageResource(R.drawable.host_level_45);
                break;
            // Any number outside 1 to 45, such as 0, 46 or a negative, shows the level-1 icon, so
            // the view never keeps a previous image.
            default:
                hostView.setImageResource(R.drawable.host_level_1);
        }

    }

    public static void hideSoftKeyboard(Activity act) {
        if (null == act) {
            return;
        }

        // peekDecorView returns null when the window has no decor view yet, and in that case
        // nothing is hidden. Flag 0 hides the keyboard whether it was shown implicitly or
        // explicitly.
        View currentFocusView = act.getWindow().peekDecorView();
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (currentFocusView != null && imm != null) {
            imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    public static void hideSoftKeyboardForView(Context context, EditText editText) {
        if (null == context || null == editText) {
            return;
        }

        // Unlike hideKeyboardForView, null arguments return early and nothing is caught. The input
        // service is fetched through the application context.
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    public static void showSoftKeyboard(EditText editText) {
        if (editText != null) {
            // Focus is set up and requested before showSoftInput because the input method shows
            // for the view that holds input focus.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
        }
    }

    public static void setVipLevelIcon(int level, ImageView imageView) {
        if (imageView == null)
            return;
        // Visibility is reset first so that a view hidden by an earlier level-0 call appears again
        // for levels 1 to 4.
        imageView.setVisibility(View.VISIBLE);
        switch (level) {
            case 0:
                imageView.setVisibility(View.GONE);
                break;
            case 1:
                imageView.setImageResource(R.drawable.ic_vip_level_1);
                break;
            case 2:
                imageView.setImageResource(R.drawable.ic_vip_level_2);
                break;
            case 3:
                imageView.setImageResource(R.drawable.ic_vip_level_3);
                break;
            case 4:
                imageView.setImageResource(R.drawable.ic_vip_level_4);
                break;
            default:
                // Level 0 and every value outside 1 to 4 hide the view with GONE, so it takes no
                // layout space.
                imageView.setVisibility(View.GONE);
                break;

        }
    }

    public static void toggleSoftKeyboard(Context activity) {
        if (null == activity) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles: the keyboard is shown if hidden and hidden if shown. The state is not
            // checked first, so calling twice restores the original state.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void toggleSoftKeyboardFromWindow(Context activity) {
        if (null == activity) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The cast needs an Activity with a focused view. Any other Context throws
            // ClassCastException, and a missing focus throws NullPointerException, and both are
            // only printed.
            imm.toggleSoftInputFromWindow(((Activity) activity).getCurrentFocus().getWindowToken(), InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MD5 Hash
     */
    public static final String md5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, while md5Hex encodes with UTF-8. For
            // non-ASCII text the two can give different hashes. A null string throws inside the
            // try and ends up as "".
            digest.update(string.getBytes());
            BigInteger bigInt = new BigInteger(1, digest.digest());
            // Signum 1 makes the digest a positive number, and %032x pads it with leading zeros to
            // 32 lowercase hex characters, so a digest whose first byte is 0x0a still starts with
            // "0a".
            return String.format("%032x", bigInt);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    public static String formatCountWanInt(int count) {
        if (count <= 0)
            return "0";
        // The boundary is inclusive, so 10000 returns "10000", not "1w".
        if (count <= 10000)
            return (count + "");
        // Anything from 9999999 upward is capped at "999.99w".
        if (count >= 9999999)
            return "999.99w";

        // Whole ten-thousands plus one truncated digit for the thousands. 12345 gives tmp 1 and
        // ext 2345, which becomes 2, so the result is "1.2w".
        int tmp = count / 10000;
        int ext = count % 10000;
        // A remainder under 1000 becomes -1 so the decimal is dropped: 10999 gives "1w" and 150000
        // gives "15w".
        if (ext > 999)
            ext = ext / 1000;
        else
            ext = -1;

        if (ext > 0) {
            return tmp + "." + ext + "w";
        } else {
            return tmp + "w";
        }
    }

    /**
     * 格式化秒
     */
    public static String formatSeconds(int countSec) {
        // Minutes are not wrapped into hours, so 3725 seconds gives "62:05".
        int minute = countSec / 60;
        int second = countSec % 60;

        String head = "";
        if (minute > 0) {
            // The minute part gets a leading "0" below ten minutes. For example, 125 seconds gives
            // "02:05" and 59 seconds gives "00:59".
            head = (minute < 10 ? "0" : "") + minute + ":";
        } else {
            head = "00:";
        }
        // Seconds under ten get a leading zero, so 7 prints as "07".
        if (second > 9)
            return head + second;
        else
            return head + "0" + second;
    }

    public static String formatSecondsLong(long count) {
        long minute = count / 60;
        long second = count % 60;

        String head;
        // Unlike formatSeconds, minutes are not padded: 65 gives "1:05" and 30 gives "0:30".
        if (minute > 0) {
            head = minute + ":";
        } else {
            head = "0:";
        }
        if (second > 9)
            return head + second;
        else
            return head + "0" + second;
    }


    public static String formatCountWanLong(long count) {
        if (count <= 0L) {
            return "0";
        }
        if (count >= 10000L) {
            // Truncates rather than rounds, so 19999 gives "1万" and 9999 gives "9999".
            return count / 10000L + "万";
        } else {
            return count + "";
        }
    }

    public static String formatCountWithWan(int count) {
        return formatCountWithUnit(count, "万");
    }

    public static String formatCountWithUnit(long count, String format) {
        if (count <= 0L) {
            return "0";
        }
        if (count >= 10000L) {
            // The first decimal comes from the thousands digit and the second from the hundreds.
            // 12345 gives tmp 1, ext 2345, dec 345, then 3, so the result is "1.23万". 12000 gives
            // "1.2万", 10500 gives "1.05万", 10050 gives "1.00万", and 20000 gives "2万".
            long tmp = count / 10000L;
            long ext = count % 10000L;
            if (ext > 0L) {
                long dec = ext % 1000L;
                if (dec > 0L) {
                    dec = dec / 100L;
                    // The unit is appended to the format pattern itself, so a '%' inside it is
                    // parsed by String.format.
                    return String.format("%s.%s%s" + format, tmp, ext / 1000L, dec);
                } else {
                    return tmp + "." + ext / 1000L + format;
                }
            } else {
                return tmp + format;
            }
        } else {
            return count + "";
        }
    }

    public static long parseCount(String count) {
        // Only a unit after the first character is handled, and only whole numbers may come before
        // it: "12万" gives 120000. "1.2万" and a leading "万" both throw NumberFormatException, as
        // does any text that is not a long.
        int index = count.indexOf("万");
        if (index > 0) {
            count = count.replace("万", "");
            long result = Long.parseLong(count) * 10000;
            return result;
        }
        return Long.parseLong(count);
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dpToPx(Context context, float dpValue) {
        // A null context falls back to the application context, and resources that are null give
        // 0.
        if (context == null) {
            context = AppContext.appContext;
        }
        if (context.getResources() == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5, giving 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int spToPx(Context context, float value) {
        // scaledDensity includes the user's font-size setting, so the same sp value grows with
        // larger system text. There is no null-context fallback here.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (value * scale + 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 100 px at density 2.75 is 36.36, plus 0.5, giving 36 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * base64Encode
     */

    public static String base64Encode(String val) {
        if (TextUtils.isEmpty(val)) {
            return "";
        }
        // Null or empty input gives "". Text is encoded with the default charset, and NO_WRAP
        // keeps the output on one line with no newlines.
        return Base64.encodeToString(val.getBytes(), Base64.NO_WRAP);
    }

    /**
     * 时间戳(秒)to日期
     */
    public static String formatTimestampSeconds(long time) {
        // Seconds are multiplied by a long 1000L, so large second values do not overflow int
        // arithmetic.
        Date date = new Date(time * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * 计算两个毫秒时间戳之间相隔的天数
     */
    public static int daysBetween(long startMillis, long endMillis) {
        try {
            // Plain 24-hour blocks with integer division toward zero, so 47 hours gives 1 day. An
            // end before the start gives a negative count. Calendar days and daylight-saving
            // shifts are not considered.
            long i = (endMillis - startMillis) / (1000L * 3600 * 24);
            return (int) i;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String decryptString(String signature) {
        // Non-empty input is handed to CryptoUtils.buildSignature and its result returned as is.
        // Null or empty input gives null.
        if (!TextUtils.isEmpty(signature)) {
            return CryptoUtils.buildSignature(signature);
        }
        return null;
    }

    public static String getBluetoothAddress(Context context) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            LogUtil.logDebugWithTag("Bluetooth", "device does not support bluetooth");
            return null;
        }
        String address = bluetoothAdapter.getAddress();
        // Only when the adapter reports exactly this value is the "bluetooth_address" secure
        // setting read. If that read throws, the reported value is returned unchanged.
        if (android.text.TextUtils.equals(address, "02:00:00:00:00:00")) {
            try {
                address = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
            } catch (Exception exception) {
            }
        }
        return address;
    }


    public static String generateRandomId() {
        StringBuffer sb = new StringBuffer();
        // Current epoch milliseconds followed by six random digits, so a 13-digit millisecond
        // value gives a 19-character id. Two calls in the same millisecond differ only in the
        // random part.
        sb.append(System.currentTimeMillis());
        sb.append(RandomStringUtils.randomNumeric(6));
        return sb.toString();
    }


    /**
     * 时间戳(秒)to日期
     */
    public static String formatDateChinese(long time) {
        // time is a long, so time * 1000 is long arithmetic. The pattern writes year, month and
        // day with the Chinese unit characters, in the same order as getCurrentDateChinese.
        Date date = new Date(time * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(date);
    }

    /**
     * 时间戳(秒)to日期
     */
    public static String formatDateSeconds(long time) {
        Date date = new Date(time * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 获取当前日期
     */
    public static String getCurrentDateChinese() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(date);
    }

    public static boolean isLandscape() {
        // Reads the application context's configuration rather than any particular Activity's.
        return AppContext.appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    /**
     * MD5 十六进制字符串
     */
    public static String md5Hex(String string) {
        //定义一个字节数组
        byte[] hash;
        try {
            //生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            //计算md5函数
            md.update(string.getBytes("UTF-8"));
            //一个byte是八位二进制，也就是2位十六进制字符（2的8次方等于16的2次方）
            hash = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255. A single hex digit is
                // padded, so 0x0A becomes "0a" and the output is always 32 lowercase characters.
                if ((Integer.toHexString(0xFF & hash[i])).length() == 1) {
                    hexString.append("0").append(Integer.toHexString(0xFF & hash[i]));
                } else {
                    hexString.append(Integer.toHexString(0xFF & hash[i]));
                }
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * 获取贵族等级图标
     */
    public static int getNobilityIcon(int level) {
        // The name uses the level directly with no offset, unlike getUserLevelIcon: level 3 looks
        // up "ic_nobility_3". A missing app context or an unknown name gives ic_nobility_1.
        if (AppContext.appContext == null) {
            return R.drawable.ic_nobility_1;
        }
        int resid = AppContext.appContext.getResources().getIdentifier("ic_nobility_" + level, "drawable", AppContext.appContext.getPackageName());
        if (resid == 0) {
            resid = R.drawable.ic_nobility_1;
        }
        return resid;
    }

    /**
     * 获取屏幕宽
     */
    public static int getScreenWidth(Context context) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 means the metrics could not be read, for example when the context is null;
        // getScreenHeight follows the same rule.
        return -1;
    }

    /**
     * 获取屏幕高
     */
    public static int getScreenHeight(Context context) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int sbar = 0;
        try {
            // The resource id is read by reflection from the platform's internal dimen class and
            // then resolved to pixels. If any step throws, the height stays 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            // The field is static, so the instance created above only fills the receiver argument
            // of field.get.
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    public static String getDeviceType(Context context) {
        try {
            // Codes are checked in order: "1" for the foldable system feature, "2" for a large
            // screen layout, "3" for a diagonal of 7 inches or more, otherwise "0". Any exception
            // also gives "0".
            if (context.getPackageManager().hasSystemFeature("android.hardware.type.foldable")) {
                return "1";
            } else if (isLargeScreen(context)) {
                return "2";
            } else {
                WindowManager windowManager = context.getSystemService(WindowManager.class);
                Display display = windowManager.getDefaultDisplay();
                int widthPixels = display.getWidth();
                int heightPixels = display.getHeight();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                // The diagonal in inches comes from pixels divided by dpi on each axis. 1080 / 400
                // = 2.7 and 2400 / 400 = 6 give sqrt(7.29 + 36) ≈ 6.58, which is "0".
                double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
                double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
                double screenInches = Math.sqrt(x + y);
                if (screenInches >= 7.0) {
                    return "3";
                } else {
                    return "0";
                }
            }
        } catch (Exception e) {
        }
        return "0";
    }

    public static boolean isLargeScreen(Context context) {
        // The size bits are masked out of screenLayout, and the size constants rise from small to
        // xlarge, so both large and xlarge give true.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 屏幕旋转方向与当前横竖屏配置不一致时返回 true
     */
    public boolean isOrientationMismatched(Activity activity) {
        if (activity == null) {
            return false;
        }
        int orientation = activity.getResources().getConfiguration().orientation;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Rotation 0 or 180 expects a portrait configuration and rotation 90 or 270 a landscape
        // one. For example, rotation 90 with a portrait configuration gives true.
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                return orientation != Configuration.ORIENTATION_PORTRAIT;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                return orientation != Configuration.ORIENTATION_LANDSCAPE;
            default:
                return false;
        }
    }

    /*
     * The names the callers reach the helpers above by.
     */
    public static int dp2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int sp2px(Context context, float value) {
        return spToPx(context, value);
    }

    /**
     * Like fastDoubleClick, this goes through isFastDoubleClick and so shares its 800 ms window
     * and lastClickTime.
     */
    public static boolean isFastClick() {
        return isFastDoubleClick();
    }

    public static boolean fastDoubleClick() {
        return isFastDoubleClick();
    }

    /**
     * Uses isRapidClick's 1000 ms window on the shared lastClickTime.
     */
    public static boolean isFastRepeatSend() {
        return isRapidClick();
    }

    /**
     * The double-click check kept per button: the callers pass the clicked view's id, as to
     * ClickFilter.
     */
    public static boolean isFastDoubleClick(int buttonId) {
        return ClickFilter.isFastDoubleClick(buttonId);
    }

    public static String formatCount(int count) {
        return formatCountWanInt(count);
    }

    public static String formatNum(int count) {
        return formatCountWanInt(count);
    }

    /**
     * Prices get the same ten-thousand shortening as counts: 12345 gives "1.2w".
     */
    public static String formatPrice(int price) {
        return formatCountWanInt(price);
    }

    public static String formatDuration(int seconds) {
        return formatSeconds(seconds);
    }

    public static String hash(String string) {
        return md5Hex(string);
    }

    public static boolean isWideScreen(Activity activity) {
        return isTablet(activity);
    }

    public static void showSoftInput(EditText editText) {
        showSoftKeyboard(editText);
    }

    /**
     * Today as "yyyy-MM-dd", the suffix of the once-a-day preference keys.
     */
    public static String getCurrentDateString() {
        return getCurrentDate();
    }

    public static String getTodayDateString() {
        return getCurrentDate();
    }

    public static String getTodayDate() {
        return getCurrentDate();
    }

    public static String getDateKey() {
        return getCurrentDate();
    }

    public static String getKeySuffix() {
        return getCurrentDate();
    }

    public static String getDeviceKey() {
        // Like the other date aliases, this returns today's date string, so any key built from it
        // changes each day.
        return getCurrentDate();
    }

    /**
     * Gift and other paid parts are closed in teen mode.
     */
    public static boolean isRestricted() {
        // Returns TeensAlarmHelper's teen-mode flag as is.
        return TeensAlarmHelper.INSTANCE.isTeensModeSet();
    }

    /**
     * Withdrawing the privacy terms ends the session: the stored login is dropped.
     */
    public static void onWithdrawPrivacyAgreement() {
        // Clears AccountManager's shared instance, and that is the method's only step.
        AccountManager.getInstance().clear();
    }

    /**
     * Grows the touch area of the view by the given dp on every side, through its parent.
     */
    public static void expandClickArea(final View view, final int dp) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        // Posted to the parent's queue so that it runs after layout, when the child's hit
        // rectangle has real bounds.
        parent.post(new Runnable() {
            @Override
            public void run() {
                android.graphics.Rect rect = new android.graphics.Rect();
                // getHitRect gives the child's bounds in the parent's coordinates, which is what
                // TouchDelegate expects. 10 dp at density 3 widens every side by 30 px.
                view.getHitRect(rect);
                int extra = dpToPx(view.getContext(), dp);
                rect.left -= extra;
                rect.top -= extra;
                rect.right += extra;
                rect.bottom += extra;
                // A view holds one TouchDelegate, so expanding a second child of the same parent
                // replaces the first child's delegate.
                parent.setTouchDelegate(new android.view.TouchDelegate(rect, view));
            }
        });
    }
}
