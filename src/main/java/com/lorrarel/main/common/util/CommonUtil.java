/*
 * Gathers static helpers for formatting counts, durations and dates, and for mapping score ladders
 * to level numbers and drawables. It also builds and shows dialogs, launches game, web and
 * live-room screens, and reads and writes bitmaps and text files. A few static fields carry state
 * between calls: loadingDialog for the follow request, lastClickTime2 and
 * CommonUtils2.lastClickTime for click throttling, anchorInfo for the last room requested, and
 * dict2Storage and dict3Storage as cached item widths. The game launchers all start
 * LiveRoomGamesActivity with a url extended by device, os and request-time parameters; all but
 * openLiveRoomGames also add a CryptoUtils signature as ncode. Dialog helpers either return an
 * unshown Dialog for the caller, or show one themselves and hand the user's choice to a
 * ConfirmCallback from CommonUtils.
 */
package com.lorrarel.main.common.util;

import statusbar.StatusBarUtil;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrarel.base.utils.ExternalStoragePaths;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.BaseRoomInfo;
import com.lorrarel.main.bean.DownloadSource;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.game.LiveRoomGamesActivity;
import com.lorrarel.main.pay.ZhiFuFastCDialog;
import com.lorrarel.main.tools.JsonUtilsKt;
import com.lorrarel.main.view.dialog.BaseDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.format.Time;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import session.AppContext;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.util.manager.LeaveRoomDialogManager;
import com.lorrarel.main.common.util.manager.SdkRouter;
import com.lorrarel.main.fragment.AttentionFragment;
import com.lorrarel.main.login.WorshipLoginManager;
import com.lorrarel.main.tencentim.TxImManager;
import com.tencent.qcloud.tim.uikit.ContentTUIKit;
import com.tencent.qcloud.tim.uikit.ProxyTUIKitImpl;
import com.tencent.qcloud.tim.uikit.PushLifecycleContants;
import com.tencent.qcloud.tim.uikit.modules.conversation.ListConversationManagerKit;
import com.tencent.qcloud.tim.uikit.utils.SharedPreferenceConstantsUtils;
import app.util.CryptoUtils;
import events.EventBus;
import plugin.ReportSink;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import android.text.format.DateFormat;
import android.widget.ImageView;
import com.lorrarel.main.tools.JsonUtilsKt;
import com.lorrarel.main.common.util.AppGlobals;
import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import android.os.Environment;
import android.widget.LinearLayout;
import com.lorrarel.main.activity.AccountBindPhoneActivity;
import com.lorrarel.main.activity.AccountIdentityActivity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationOperationResult;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import java.util.ArrayList;
import session.GlobalState;
import androidx.core.content.FileProvider;
import com.google.gson.GsonBuilder;
import com.lorrarel.main.bean.HotWordListBean;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.view.dialog.LiveCommonStealthDialog;
import android.telephony.TelephonyManager;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.bean.HtmlUserInfo;
import com.lorrarel.main.common.util.manager.PermissionRequester;
import com.lorrarel.main.fragment.MBLiveFragment;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import android.content.ActivityNotFoundException;
import android.graphics.Matrix;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import analytics.EventTracker;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.bean.RoomLastInfo;
import com.lorrarel.main.bean.UserCustomLevel;
import com.lorrarel.main.login.MsLoginBookActivity;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

// Static helpers for formatting numbers and times, building loading dialogs, checking network and
// screen state, launching games and links, and saving bitmaps.
public class CommonUtil extends CommonUtils {

    public static CommonUtil instance;

    // Makes a desaturated copy of a bitmap
    public static Bitmap desaturateBitmap(Bitmap bitmap) {
        // The copy is always ARGB_8888 at the source's size, and the source bitmap is left
        // untouched and not recycled. setSaturation(0.1F) keeps a tenth of the colour saturation
        // instead of going fully grey, so strong colours still show a faint tint.
        int w, h;
        w = bitmap.getWidth();
        h = bitmap.getHeight();
        Bitmap bmpGrayscale = Bitmap.createBitmap(w, h,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0.1F);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(bitmap, 0, 0, paint);
        return bmpGrayscale;

    }

    // Draws the bitmap into a rounded rectangle of the given size in dp
    public static Bitmap toRoundBitmap(Bitmap bitmap, int widthDp, int heightDp, Context context) {
        // The output size comes only from widthDp and heightDp through CommonUtils2.dip2px, never
        // from the source bitmap, which is stretched from srcRect onto dstRect to fill it. The
        // corner radius is width / 2 in integer arithmetic, so a square output gives a circle and
        // an odd width such as 81 px gives a radius of 40.
        int width = CommonUtils2.dip2px(context, widthDp);
        int height = CommonUtils2.dip2px(context, heightDp);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dstRect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(dstRect);
        float radius = width / 2;
        paint.setAntiAlias(true);
        // Clearing to fully transparent first matters because SRC_IN below keeps source pixels
        // only where this canvas already has coverage; everything outside the rounded rect stays
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        // The fill colour itself never reaches the result: with SRC_IN only the alpha of this
        // rounded rect is used as a mask, and the bitmap's own colours replace it.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        return output;
    }


    public static final int STATE_NONE = 0;

    /**
     * subscribeFollow calls this only from its success handler, with whatever BaseResultInfo was
     * parsed, even when the status code is not 200; it is never called on a network failure.
     */
    public interface ResultCallback {
        void onResult(BaseResultInfo baseResultInfo);
    }

    /**
     * Returns mm:ss below one hour and hh:mm:ss from one hour on, with zero or negative input
     * giving 00:00. Example: 3725 s is 62 total minutes, so 1 hour and 2 minutes, and 3725 - 3600
     * - 120 leaves 5 seconds, giving 01:02:05.
     */
    public static String formatDuration(int durationInSeconds) {
        if (durationInSeconds <= 0) {
            return "00:00";
        }

        final int SECONDS_IN_MINUTE = 60;
        final int MINUTES_IN_HOUR = 60;
        final int SECONDS_IN_HOUR = SECONDS_IN_MINUTE * MINUTES_IN_HOUR;

        int totalMinutes = durationInSeconds / SECONDS_IN_MINUTE;
        // The two-part form covers up to 3599 s, so 59:59 is its longest output; exactly 3600 s
        // moves to the three-part form as 01:00:00.
        if (totalMinutes < MINUTES_IN_HOUR) {
            int seconds = durationInSeconds % SECONDS_IN_MINUTE;
            return padTwoDigits(totalMinutes) + ":" + padTwoDigits(seconds);
        }

        int hours = totalMinutes / MINUTES_IN_HOUR;
        // The cap applies from 100 hours, i.e. 360000 s or more; 99 hours and any minutes still
        // print normally, such as 99:30:00.
        if (hours > 99) {
            return "99:59:59";
        }

        int minutes = totalMinutes % MINUTES_IN_HOUR;
        // Subtraction gives the same value as durationInSeconds % 60 here, since hours and minutes
        // together account for all whole minutes.
        int seconds = durationInSeconds - (hours * SECONDS_IN_HOUR) - (minutes * SECONDS_IN_MINUTE);

        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    // Always formats as hours:minutes:seconds
    public static String formatDurationWithHours(int durationInSeconds) {
        // Uses the same branches as formatDuration but prefixes the short case with 00:, so 125 s
        // gives 00:02:05, and zero or negative input gives 00:00:00; 100 hours or more still caps
        // at 99:59:59.
        if (durationInSeconds <= 0) {
            return "00:00:00";
        }
        int totalMinutes = durationInSeconds / 60;
        if (totalMinutes < 60) {
            int seconds = durationInSeconds % 60;
            return "00:" + padTwoDigits(totalMinutes) + ":" + padTwoDigits(seconds);
        }
        int hours = totalMinutes / 60;
        if (hours > 99) {
            return "99:59:59";
        }
        int minutes = totalMinutes % 60;
        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":"
                + padTwoDigits(durationInSeconds - hours * 3600 - minutes * 60);
    }

    // 补零操作
    public static String padTwoDigits(int number) {
        // Only 0 through 9 gain a leading zero; negatives keep their sign without padding, so -5
        // stays -5, and values of 100 or more keep every digit, as in 123.
        return (number >= 0 && number < 10) ? "0" + number : String.valueOf(number);
    }

    // 补零操作
    public static String formatTwoDigits(int number) {
        // Same rule as padTwoDigits(int): 7 gives 07, 12 gives 12 and -3 gives -3.
        return (number >= 0 && number < 10) ? "0" + number : String.valueOf(number);
    }

    /**
     * Below 10000 the value is truncated toward zero, so 9999.9 shows 9999 and negative counts
     * also print as plain integers. From 10000 it divides by 10000 keeping one decimal with FLOOR
     * and appends 万: 123456 gives 12.3万, and 10000 gives 1.0万 because doubleValue prints the
     * trailing .0.
     */
    public static String formatCount(double myCount) {
        // Only an exact zero returns here; a fraction such as 0.5 falls through and also prints 0
        // after the int cast.
        if (myCount == 0) {
            return "0";
        }
        if (myCount < 10000.0) {
            return String.valueOf((int) (myCount));
        } else {
            BigDecimal value = new BigDecimal(myCount);
            BigDecimal bigDecimal1 = new BigDecimal(Double.toString(10000.0));
            return value.divide(bigDecimal1, 1, RoundingMode.FLOOR).doubleValue() + "万";
        }
    }

    /**
     * Shared by subscribeFollow, which assigns a new dialog here when isShow is true and, from its
     * response handlers, dismisses whichever dialog this field holds at that moment.
     */
    public static Dialog loadingDialog;

    /**
     * Delegates to isFoldableScreen with GlobalState.configuration, logs the outcome under the
     * screenUtils tag and returns it; isFoldableScreen already turns any exception into false.
     */
    public static boolean isTablet(Activity activity) {
        boolean isLargeScreen = isFoldableScreen(activity, GlobalState.configuration);
        if (isLargeScreen) {
            LogUtil.logDebugWithTag("screenUtils","isLargeScreen = true");
            return true;
        }
        LogUtil.logDebugWithTag("screenUtils","isLargeScreen = false");
        return false;
    }

    /**
     * Looks at the Wi-Fi network first and then the mobile one, using isAvailable rather than a
     * connected check, so a network that could connect but has not yet counts as available. A null
     * context gives false, and transports other than Wi-Fi and mobile are not consulted.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (wifiInfo != null && wifiInfo.isAvailable()) {
                return true;
            } else {
                return mobileInfo != null && mobileInfo.isAvailable();
            }
        }
    }

    /**
     * Computed once when the class loads; saveBitmap2 writes into this folder and creates it when
     * missing.
     */
    public static final String photoDir = ExternalStoragePaths.getExternalPath() + "/nineShow/photo";

    public static boolean flag = false;

    /**
     * startLiveRoom stores every AnchorInfo it is asked to open here, including room type 2 where
     * no room starts, and openPendingAnchor reads it back to open that room again.
     */
    public static AnchorInfo anchorInfo = null;

    /**
     * Returns quietly when JsonUtilsKt.isValidInput rejects the url. Otherwise it fires
     * ACTION_VIEW for any app that can open the uri; if none can, or the launch fails for another
     * reason, the exception is caught and only a log message is written.
     */
    public static void openUrl(Activity activity, String url) {
        if (!JsonUtilsKt.isValidInput(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            logMessage("请确认qq是否安装");
        }
    }

    /**
     * 是否是数字
     */
    public static boolean isDigitsOnly(String value) {
        // The pattern [0-9]* accepts zero digits, so an empty string returns true; only ASCII 0 to
        // 9 count, and a null value throws from matcher.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(value);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 是否是整数（可带负号）
     */
    public static boolean isIntegerString(String value) {
        // Needs at least one digit with an optional single leading minus: -12 and 007 pass, while
        // +5, 1.0, -- and the empty string fail. \\d matches ASCII digits only because no Unicode
        // character-class flag is set.
        return Pattern.compile("^-?\\d+$").matcher(value).matches();
    }


    /**
     * GooglePhotos
     */

    public static boolean isGooglePhotosUri(Uri uri) {
        // Compares the uri's authority exactly and case-sensitively with the photos app's content
        // authority; a uri without an authority returns null from getAuthority, which equals
        // treats as no match.
        return "com.google.android.apps.photos.content".equals(uri
                .getAuthority());
    }

    /**
     * MediaProvider
     */
    public static boolean isMediaDocument(Uri uri) {
        // Same exact authority comparison, here against the media documents provider used by the
        // system document picker.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Starts LiveRoomGamesActivity for a game inside a room, and returns without action when
     * context, info or the signed-in user is missing. Every exception, including one from
     * startActivity, is swallowed, so a failed launch is silent. The reqTime from generateRandomId
     * goes both into the reqtime parameter and into the signed string, so the two must always come
     * from the same value.
     */
    public static void openRoomWithToken(Context context, RoomInfo info, String url, String gameName, int showType, int isShowNextDialog, boolean isShowGameLoadingDialog) {
        try {
            if (context == null || info == null || GlobalState.currentUser == null)
                return;
            String reqTime = generateRandomId();
            // The signed input is the token, GlobalState.extra, the literal os value 1 and reqTime
            // joined with no separators, the same values and order the query string carries.
            // encodeIfNotEmpty turns it into the ncode value through CryptoUtils.buildSignature.
            String ncode = (encodeIfNotEmpty(GlobalState.currentUser.getToken() + GlobalState.extra + "1" + reqTime));
            Intent mIntent = new Intent(context, LiveRoomGamesActivity.class);
            mIntent.putExtra("roomId", info.getRid());
            mIntent.putExtra("anchorUid", info.getArtistuid());
            mIntent.putExtra("roomType", info.getRoomType());
            // A Gson failure is ignored so a room that cannot be serialised still opens, only
            // without the roomInfo extra.
            try {
                Gson gson = new Gson();
                String roomJson = gson.toJson(info);
                mIntent.putExtra("roomInfo", roomJson);
            } catch (Exception e) {
            }
            // A url that has no ? yet gets ?&token=, so game.html becomes game.html?&token=...; a
            // url that already has a query simply gets &token= appended.
            String token = "&token=";
            if (!url.contains("?")) {
                token = "?&token=";
            }
            mIntent.putExtra("url", url + token + GlobalState.currentUser.getToken() + "&imei=" + GlobalState.extra + "&os=" + 1 + "&reqtime=" + reqTime + "&ncode=" + ncode);
            mIntent.putExtra("show_type", showType);
            //游戏名称 name
            mIntent.putExtra("gameName", gameName);
            mIntent.putExtra("isShowNextDialog", isShowNextDialog);
            context.startActivity(mIntent);
            // The bottom-in animation is applied only when the caller is an Activity and the game
            // loading effect was requested; overridePendingTransition must come right after
            // startActivity to affect this launch.
            if (context instanceof Activity) {
                if (isShowGameLoadingDialog)
                    ((Activity) context).overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Like openRoomWithToken but works without a signed-in user, in which case the token is left
     * out of the signed string. The token never goes into this url, only into the signature. It
     * also passes jsonStr, the DownloadSource under resourceList and isIntercept as 1 or 0, and
     * finishes the caller when it is a ZhiFuFastCDialog activity.
     */
    public static void openGameRoom(Context context, BaseRoomInfo info, String url, String gameName, int showType, boolean isIntercept, String jsonStr, DownloadSource downloadSource) {
        try {
            if (context == null || info == null)
                return;
            String reqTime = generateRandomId();
            String ncode = "";
            if (GlobalState.currentUser != null) {
                ncode = (encodeIfNotEmpty(GlobalState.currentUser.getToken() + GlobalState.extra + "1" + reqTime));
            } else {
                ncode = (encodeIfNotEmpty(GlobalState.extra + "1" + reqTime));
            }
            Intent mIntent = new Intent(context, LiveRoomGamesActivity.class);
            mIntent.putExtra("roomId", info.getRid());
            mIntent.putExtra("anchorUid", info.getArtistuid());
            mIntent.putExtra("roomType", info.getRoomType());
            try {
                Gson gson = new Gson();
                String roomJson = gson.toJson(info);
                mIntent.putExtra("roomInfo", roomJson);
            } catch (Exception e) {
            }
            // A null or empty url leaves the url extra unset, so the game screen gets no
            // parameter-only string.
            if (!TextUtils.isEmpty(url)) {
                StringBuilder stringBuilder = new StringBuilder(url);
                // As in the token variant, a url without a query gains ? followed by &imei=,
                // giving the same ?& shape.
                if (!url.contains("?"))
                    stringBuilder.append("?");
                stringBuilder.append("&imei=").append(GlobalState.extra)
                        .append("&os=").append(1)
                        .append("&reqtime=").append(reqTime)
                        .append("&ncode=").append(ncode);
                mIntent.putExtra("url", stringBuilder.toString());

            }
            mIntent.putExtra("show_type", showType);
            //游戏名称 name
            mIntent.putExtra("gameName", gameName);

            mIntent.putExtra("jsonStr", jsonStr);

            mIntent.putExtra("resourceList", downloadSource);
            mIntent.putExtra("isIntercept", (isIntercept ? 1 : 0));
            context.startActivity(mIntent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
                // The caller finishes only after the game launch and transition were requested, so
                // the screen change animates from it before it closes.
                if (context instanceof ZhiFuFastCDialog) {
                    ((ZhiFuFastCDialog) context).finish();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * A tap 1 to 1499 ms after the last accepted one is rapid: it returns true and leaves the
     * stored time alone. Otherwise the time is stored in lastClickTime2 and false is returned.
     * Example: accepted at 10000 ms, a tap at 11000 is rapid and one at 11600 is accepted and
     * becomes the new reference. A zero or negative gap, such as after the clock is set back,
     * counts as not rapid.
     */
    public static boolean isRapidClick4() {
        long tmpTime = System.currentTimeMillis();
        if (0L < (tmpTime - lastClickTime2) && (tmpTime - lastClickTime2) < 1500) {
            return true;
        } else {
            lastClickTime2 = tmpTime;
            return false;
        }
    }

    /**
     * Within this class only isRapidClick4 reads and writes it, so its 1500 ms window is
     * independent of the checks that use CommonUtils2.lastClickTime.
     */
    public static long lastClickTime2 = 0;

    /**
     * Returns true when the isUseThird preference is already set. When it is unset, the call sets
     * it and returns false, so every later call returns true until something clears that
     * preference. The local flag shadows the static field of the same name and never touches it.
     */
    public static boolean checkAndSetFlag() {
        boolean flag;
        AppPrefs instance = AppPrefs.getInstance();
        flag = instance.isUseThird();
        if (flag) {
            return true;
        } else {
            instance.setUseThird(true);
        }
        return false;
    }

    /**
     * 关注和取消关注
     */
    public static void subscribeFollow(Context context, String followuid, String token, boolean isShow, ResultCallback propsCountCallback, int identify) {
        HttpClient httpClient = HttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("followuid", followuid);
        requestParams.put("identify", identify);
        requestParams.put("token", token);
        // Precondition: with isShow true and a non-null context, the context must be an Activity
        // or the cast throws; a finishing Activity gets no dialog, since showing a window on a
        // closing screen can fail.
        if (isShow && context != null && !((Activity) context).isFinishing()) {
            loadingDialog = createCommonDialog(context, "加载中……", false);
            loadingDialog.show();
        }
        httpClient.getPlain("https://api.streaming.example/user/subscribeFollow", requestParams, new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onFailure(int code, String message) {
                // A failure only dismisses the dialog; no toast is shown and propsCountCallback is
                // not called, so callers get no signal of a network failure.
                if (isShow) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onSuccess(int i, String status, String showMsg, BaseResultInfo baseResultInfo) {
                if (isShow) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                // i is the code passed in by JsonHttpResponseHandler; any value other than 200
                // shows showMsg through the application context, and the result still goes on to
                // the callback below.
                if (i != 200) {
                    ToastUtil.showMessage(GlobalState.appContext, showMsg);
                }
                if (propsCountCallback != null) {
                    propsCountCallback.onResult(baseResultInfo);
                }
            }
        });
    }

    /**
     * One flag controls both outside-touch and back-key cancelling. The dialog is returned unshown
     * for the caller to show. The ns_level_loading layout must hold a TextView with id
     * tipTextView, or setting the message throws.
     */
    public static Dialog createLoadingDialog(Context context, String message, boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        View view = LayoutInflater.from(context).inflate(R.layout.ns_level_loading, null);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.tipTextView)).setText(message);
        return dialog;
    }

    /**
     * Same layout and message handling as the three-argument version, but outside touches and the
     * back key are set apart: false and true lets only the back key close it.
     */
    public static Dialog createLoadingDialog(Context context, String message, boolean cancelOnTouchOutside, boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setCancelable(cancelable);
        View view = LayoutInflater.from(context).inflate(R.layout.ns_level_loading, null);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.tipTextView)).setText(message);
        return dialog;
    }

    /**
     * The message is written in initView after super.initView, once the layout from
     * getLayoutResourceId is in place. setBackgroundDimAlpha returns 0, and the single cancelable
     * argument sets both outside-touch and back-key cancelling.
     */
    public static Dialog createRecordVideoLoadingDialog(Context context, String message, boolean cancelable) {
        Dialog dialog = new BaseDialog(context, R.style.loading_dialog) {
            @Override
            public void initView() throws MalformedURLException {
                super.initView();
                ((TextView) findViewById(R.id.tipTextView)).setText(message);
            }

            @Override
            public int getLayoutResourceId() {
                return R.layout.living_loading_recordvideo;
            }

            @Override
            public float setBackgroundDimAlpha() {
                return 0.0F;
            }
        };
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * Only back-key cancelling is set here; outside-touch behaviour is whatever the loading_dialog
     * theme and Dialog defaults give. The message goes to tv_dialog in
     * ns_dialog_more_select_loading.
     */
    public static Dialog createMoreSelectLoadingDialog(Context context, String message, boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.ns_dialog_more_select_loading, null);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        ((TextView) view.findViewById(R.id.tv_dialog)).setText(message);
        return dialog;
    }


    /**
     * 保存图片;
     *
     * @param bm
     * @param fileName
     * @throws IOException
     */
    public static void saveBitmapToFile(Bitmap bm, String fileName)
            throws IOException {
        // Writes PNG, for which the quality 100 is ignored since PNG is lossless, into the file
        // FileUtils.getOrCreateFile returns for fileName. Failures opening or writing propagate as
        // IOException to the caller, while a failure while closing is swallowed. The stream is
        // closed in finally whenever it was opened.
        OutputStream outStream = null;
        try {
            File file = FileUtils.getOrCreateFile(fileName);
            outStream = new BufferedOutputStream(new FileOutputStream(file));
            bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException ioE) {
                    // do nothing;
                }
            }
        }
    }

    /**
     * 格式化数字为保留两位小数的字符串
     */
    public static String formatTwoDecimals(double d) {
        // Uses the default locale, so some devices print a comma as the decimal separator; 3.14159
        // gives 3.14 and 5 gives 5.00.
        return String.format("%.2f", d);
    }

    /**
     * 格式化数字为保留两位小数的字符串
     */
    public static String formatTwoDecimalsText(double d) {
        // Same body as formatTwoDecimals, so both return identical text for every input.
        return String.format("%.2f", d);
    }

    /**
     * Eleven digits starting with 1: the group takes 1 and any two digits, and \\d{8} the
     * remaining eight, so 10000000000 matches, while twelve digits, spaces or a leading + fail.
     */
    private static final String REGEX_MOBILE = "^(1[0-9]{2})\\d{8}$";
    /**
     * TEN_THOUSAND and HUNDRED_MILLION are the 万 and 亿 units read by formatCountWithUnit and
     * formatCountDecimal; they are mutable static ints, so a change here changes those outputs
     * too.
     */
    public static int TEN_THOUSAND = 10000;
    public static int HUNDRED_MILLION = 100000000;

    /**
     * 校验手机号码
     */
    public static boolean isPhoneNumber(String telNo) {
        // The pattern is compiled on every call, and a null telNo throws from matcher.
        Pattern p = Pattern.compile(REGEX_MOBILE);
        return p.matcher(telNo).matches();
    }

    /**
     * 打开QQ并聊天
     *
     * @param qqNumber qq号码
     */
    public static void openQqChat(Activity context, String qqNumber) {
        // Builds an mqq scheme url with the number as the uin parameter and fires ACTION_VIEW; if
        // no app handles it, the exception is caught and only a log message is written. The number
        // is inserted unescaped, so any & or = in it would alter the query.
        if (!JsonUtilsKt.isValidInput(qqNumber)) {
            return;
        }
        try {
            String url = "mqq://im/chat?chat_type=wpa&uin=" + qqNumber + "&version=1" + "&src_type=web";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            // 可能未安装QQ，提示用户
            logMessage("请确认qq是否安装");
        }
    }

    /**
     * Returns a Paint for callers to draw with, not a bitmap; 0.05 keeps a twentieth of the
     * saturation, a little greyer than the 0.1 used by desaturateBitmap.
     */
    public static Paint createGrayPaint() {
        Paint paint = new Paint();
        // 创建颜色矩阵将图像灰度化
        ColorMatrix colorMatrix = new ColorMatrix();
        // 设置图像灰度化处理程度
        colorMatrix.setSaturation(0.05f);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        return paint;
    }

    /**
     * 给整段文字设置颜色
     *
     * @param matcherStr 文字
     * @param color      颜色字符串
     * @return
     */
    public static SpannableString colorText(String matcherStr, String color) {
        // The span covers the whole string. Color.parseColor throws IllegalArgumentException for
        // text it cannot read: #FF0000 works, while FF0000 without the # fails. An empty
        // matcherStr gets a zero-length span.
        SpannableString spannableString = new SpannableString(matcherStr);
        int start = 0;
        int end = spannableString.length();
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Null or empty text returns 0 directly, and malformed text prints a stack trace and also
     * returns 0, so a 0 result cannot tell bad input from a real zero. Double.parseDouble trims
     * surrounding whitespace and accepts forms such as 1e3, which gives 1000.0.
     */
    public static double parseDoubleSafe(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return 0;
            }
            return Double.parseDouble(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same contract as parseDoubleSafe, but Long.parseLong accepts neither surrounding spaces nor
     * decimals, so " 5" and 5.0 both return 0, as does any value beyond the long range.
     */
    public static long parseLongSafe(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return 0;
            }
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same contract again for int: 2147483648 exceeds the int range and returns 0, as does 12abc.
     */
    public static int parseIntSafe(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return 0;
            }
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads the text as epoch milliseconds and prints the device's local hour and minute in
     * 24-hour form; 0 prints 08:00 in a UTC+8 zone. Non-numeric text, and null, which Long.valueOf
     * also reports as NumberFormatException, end at 00:00.
     */
    public static String formatTimeMillis(String timeMillis) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.valueOf(timeMillis));
            Date date = calendar.getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            String result = formatter.format(date);
            return result;
        } catch (NumberFormatException e) {
        }
        return "00:00";
    }


    /**
     * An InputFilter that rejects an inserted chunk when any character in it falls in the pattern:
     * code points U+1F000 to U+1F7FF, written as surrogate-pair ranges, and the symbols U+2600 to
     * U+27FF. Returning "" drops the whole insertion, not only the matching characters, so a paste
     * with one emoji inserts nothing; returning source keeps the text as typed.
     */
    public static class EmojiFilter implements InputFilter {
        // emoji表情正则表达式
        public Pattern emojiPattern = Pattern.compile(
                "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            Matcher matcher = emojiPattern.matcher(source);
            if (matcher.find()) {
                return "";
            }
            return source;
        }
    }

    /**
     * 7 × 24 × 60 × 60 × 1000 = 604800000 ms; the long suffix on the last factor makes the final
     * multiplication long.
     */
    public static final long WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L;


    /**
     * Computes the shortest physical side in dp from the display mode's pixel size and the
     * configured densityDpi: 1800 px at 480 dpi gives 1800 / 480 × 160 = 600 dp. At least 600 dp
     * while WindowManagerConfig reports not flat counts as large; otherwise the answer is
     * WindowManagerConfig's isFolded. Any Exception, such as a null activity, yields false.
     */
    public static boolean isFoldableScreen(Activity activity, Configuration newConfig) {
        try {
            boolean mFlat = WindowManagerConfig.Companion.getInstance().isFlat();
            Display display = activity.getWindowManager().getDefaultDisplay();
            int realHeight = display.getMode().getPhysicalHeight();
            int realWidth = display.getMode().getPhysicalWidth();
            float density = activity.getResources().getConfiguration().densityDpi;
            int smallestScreenWidthDp = (int) (Math.min(realHeight, realWidth) / density * 160f);
            LogUtil.logDebugWithTag( "WindowManagerConfig",
                    "内折叠屏    smallestScreenWidthDp = " + smallestScreenWidthDp + "    isFlat = " + mFlat);
            if (!mFlat && (smallestScreenWidthDp >= 600)) {
                return true;
            } else {
                boolean isFolded = WindowManagerConfig.Companion.getInstance().isFolded();
                return isFolded;
            }
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Scans getRunningAppProcesses for a process named exactly as the package with
     * IMPORTANCE_FOREGROUND; secondary processes named with a colon suffix never match. A null
     * context or a null process list returns false.
     */
    public static boolean isAppInForeground(Context context) {
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) {
                if (appProcessInfo.processName.equals(context.getPackageName())
                        && appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }

        }
        return false;
    }

    public static int cachedItemWidth = -1;
    public static int lastPosition = -1;

    /**
     * Shows the dialog before configuring it, because AlertDialog installs its own content while
     * showing, and the setContentView below must replace it afterwards. The window width becomes
     * GlobalState.getShortSide. Clearing FLAG_ALT_FOCUSABLE_IM lets views in the custom layout
     * bring up the soft keyboard. The give button gets the caller's listener; other views have
     * none.
     */
    public static AlertDialog createImmortalWaterDialog(Context context, View.OnClickListener onClickListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog)
                .create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        LayoutInflater dialog = LayoutInflater.from(context);
        View layout = dialog.inflate(R.layout.pk_update_immortal_water, null);

        WindowManager.LayoutParams layoutParams = alertDialog.getWindow()
                .getAttributes();
        layoutParams.width = GlobalState.getShortSide(context);
        alertDialog.getWindow().setAttributes(layoutParams);
        window.setContentView(layout);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        layout.findViewById(R.id.immortal_water_give).setOnClickListener(onClickListener);
        return alertDialog;
    }
	
	/**
	 * Last width computed by getHalfItemWidth, returned unchanged when no context is given; -1
	 * until the first successful call.
	 */
	public static int dict2Storage=-1;
	
	/**
	 * Last width computed by getThirdItemWidth, returned unchanged for a null context; -1 until
	 * the first call with a context.
	 */
	public static int dict3Storage=-1;
	
	//！！！！！获取三等分的宽度，公式开始进行计算
	public static int getThirdItemWidth(Context context) {
		if (context == null) {
			return dict3Storage;
		}
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		int w_screen = dm.widthPixels;
		// Three items share the screen width minus 44 dp of spacing, with integer division
		// dropping the remainder: on a 1080 px screen where dpToPx returns 132 for 44 dp, (1080 -
		// 132) / 3 gives 316.
		dict3Storage = (w_screen - dpToPx(context, 44.0f)) / 3;
		return dict3Storage;
	}
	
	//！！！！！获取一般的半等分的宽度
	public static int getHalfItemWidth(Context context) {
		// Unlike the third-width helper, this also accepts a context whose resources are null,
		// returning the cached value instead of throwing.
		if (context == null|| context.getResources()==null) {
			return dict2Storage;
		}
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		int w_screen = dm.widthPixels;
		// On a 1080 px screen where dpToPx returns 45 for 15 dp, (1080 - 45) / 2 gives 517, with
		// the half pixel dropped.
		dict2Storage = (w_screen - dpToPx(context, 15.0f)) / 2;
		return dict2Storage;
	}
	
	/**
	 * 带自定义进度图的加载框
	 */
	public static Dialog createLoadingDialog(Context context, String msg, @DrawableRes int drawableRes, boolean cancelable) {
		// Uses the more-select layout so its ProgressBar loadingPb can take a custom indeterminate
		// drawable; drawableRes must name a real drawable, since ContextCompat.getDrawable throws
		// for an unknown id. The local loadingDialog hides the static field of the same name,
		// which this method leaves untouched.
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.ns_dialog_more_select_loading, null);
		loadingDialog.setContentView(view);
		loadingDialog.setCancelable(cancelable);
		ProgressBar progressBar = view.findViewById(R.id.loadingPb);
		progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(context, drawableRes));
		TextView tipTextView = view.findViewById(R.id.tv_dialog);
		tipTextView.setText(msg);
		return loadingDialog;
	}
	
	/**
	 * The single flag sets both outside-touch and back-key cancelling; the ProgressDialog is
	 * returned unshown, typed as a plain Dialog.
	 */
	public static Dialog createProgressDialog(Context context, String message, boolean one) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(one);
		progressDialog.setCancelable(one);
		return progressDialog;
		
	}
	
	/**
	 * 列表数字显示，一万及以上以万为单位显示，例如 1.2万
	 */
	public static String formatCount(String strCount) {
		// Text that is not a whole int, including null and decimals such as 1.5, is returned as
		// given from the catch. Below 10000 the input string comes back unchanged, leading zeros
		// included. From 10000 it shows whole 万 plus the thousands digit, truncated: 123456 gives
		// 12 and 3456 / 1000 = 3, so 12.3万, and 10000 gives 1.0万.
		try {
			int count = Integer.parseInt(strCount);
			if(count < 10000){
				return strCount;
			}
			StringBuffer str = new StringBuffer();
			str.append(count/10000);
			int showNum = (count % 10000)/1000;
			if(showNum >= 0){
				str.append(".").append(showNum).append("万");
			}
			strCount = str.toString();
		} catch (Exception e) {
		}
		return strCount;
	}
	
	/**
	 * 从SharePrefance获取时间，并且和本地的时间比较
	 */
    public static boolean isNewDay(Context context) {
        // Once a true result has set isSkipTimeCheck, every later call returns true at once
        // without reading any dates.
        if(AppPrefs.getInstance().isSkipTimeCheck()){
            return true;
        }

        // The stored day lives in the startTime preferences under the keys year, month and date;
        // month is zero-based, as Time reports it.
        SharedPreferences times =context. getSharedPreferences("startTime", 0);
        SharedPreferences.Editor editor = times.edit();
        Time t = new Time();
        t.setToNow();
        int year = t.year;
        int month = t.month;// 从0开始计算
        int day = t.monthDay;
        int oldyear = times.getInt("year", -1);
        int oldmonth = times.getInt("month", -1);
        int oldday = times.getInt("date", -1);

        LogUtil.logWarnWithTag("RRRRRR","oldyear="+ oldyear+" oldmonth="+oldmonth+" olddate="+oldday);
        // -1 is the default for a missing key, so any absent field means no day has been stored
        // yet; that first call stores today and returns false.
        if ((oldyear != -1) && (oldmonth != -1) && (oldday != -1)) {
            // The checks run in order: a smaller stored year, else a smaller stored month, else a
            // smaller stored day returns true. Each true result sets the skip flag and leaves the
            // stored date as it was.
            if (oldyear < year) {
                AppPrefs.getInstance().setSkipTimeCheck(true);
                return true;
            } else if (oldmonth < month) {
                AppPrefs.getInstance().setSkipTimeCheck(true);
                return true;
            } else if (oldday < day) {
                AppPrefs.getInstance().setSkipTimeCheck(true);

                return true;
            } else {
                // A false result rewrites the stored date through saveDateToPrefs, which commits
                // it before returning.
                saveDateToPrefs(editor);
                return false;
            }
        } else {// 第一次第一天，默认没有

            saveDateToPrefs(editor);
             return false;
        }
    }

	/**
	 * 退出登录
	 */
	public static void logout(){
		// Tears the session down in sequence: detaches IM listeners and resets unread counts,
		// clears the account and user managers, posts the logout event and logs out of the IM UI
		// kit, then writes back teen-mode settings read earlier. All steps share one try block, so
		// an exception in any of them silently skips every step after it.
		try {
			ContentTUIKit.removeIMEventListener(null);
			TxImManager.listenerAdded = false;
			ChatPathCache.INSTANCE.setCurrentResourceName(null);
			PushLifecycleContants.systemBean=null;
			//重置未读消息
			ListConversationManagerKit.getInstance().updateUnreadTotal(0);
			//youth model
			Long key = AppPrefs.getInstance().getChildrenStatistics();
			// These values are read before the account and user managers are cleared and written
			// back afterwards. The teen flag and the statistics key are always written back, while
			// the password and date only when non-empty.
			boolean youthState = TeensAlarmHelper.INSTANCE.isTeenModeEnabled();
			String teenPwd = TeensAlarmHelper.INSTANCE.getTeenPassword();
			String youthModeDate = AppPrefs.getInstance().getTeensModelDay();
			NineShowApplication.accountManager.clear();
			NineShowApplication.getUserManager().clearUser();
			NineShowApplication.setUseOnkeyRegist(false);
			NineShowApplication.setOnkeyRegistChangePwd(true);
			AttentionFragment.IsChangeLoginStatus=true;
			Bundle b = new Bundle();
			b.putBoolean("isFresh", true);
			EventBus.getInstance().post("com.nineshow.logout", 1048581, b);
			ProxyTUIKitImpl.logout(null);
			TeensAlarmHelper.INSTANCE.setTeenModeEnabled(youthState);
			AppPrefs.getInstance().setChildrenStatistics(key);
			if (!TextUtils.isEmpty(teenPwd)) {
				TeensAlarmHelper.INSTANCE.setTeenPassword(teenPwd);
			}
			if (!TextUtils.isEmpty(youthModeDate)){
				AppPrefs.getInstance().setTeensModelDay(youthModeDate);
			}
			EventBus.getInstance().post("action_task_refresh_gamelist", 1048581, null);

			// The cached header, face list and user name are blanked by writing empty strings
			// instead of removing the keys.
			SharedPreferenceConstantsUtils.putStringData("sp_user_header", "");
			SharedPreferenceConstantsUtils.putStringData("sp_collection_face_list", "");
			SharedPreferenceConstantsUtils.putStringData("user_name", "");

			MainTabActivity.systemMessageUnReadCount = 0;
			MainTabActivity.isFirstIN = true;
			LeaveRoomDialogManager.INSTANCE.clearShownRecords();
			ReportSink liteOaidHelper = SdkRouter.INSTANCE.getLiteOaidHelper();
			if (liteOaidHelper != null) {
				liteOaidHelper.report(null);
			}

			// appConfig is shut down and then set to null, so a repeated logout skips this block.
			if (NineShowApplication.getInstance().appConfig != null){
				NineShowApplication.getInstance().appConfig.shutdown();
				NineShowApplication.getInstance().appConfig = null;
			}
			Bundle bundle = new Bundle();
			bundle.putBoolean("isChecked", AppPrefs.getInstance().isPersonalRecommend(0L));
			bundle.putBoolean("withoutShowToast",true);
			// The personal-recommend refresh event carries the stored setting under isChecked and
			// asks listeners to suppress their toast through withoutShowToast.
			HomeHotApplyHelper.INSTANCE.preloadHomeTags();
			EventBus.getInstance().post("action_setting_personal_recommend_refresh", bundle);
			ContentTUIKit.avoid_user = AppPrefs.getInstance().getAvoidUser();
			WorshipLoginManager.INSTANCE.setLoggedOut(true);
			NineShowApplication.logoutFlag = true;//退出登录
			ListConversationManagerKit.getInstance().updateUnreadTotal(0);

		} catch (Exception e) {

		}
	}

	/**
	 * Returns null, not an empty string, for null or empty input, and otherwise
	 * CryptoUtils.buildSignature of the text. The launchers in this class always pass a string
	 * containing the literal 1, so they never receive null from here.
	 */
	public static String encodeIfNotEmpty(String shortNo) {
		return TextUtils.isEmpty(shortNo)?null:CryptoUtils.buildSignature(shortNo);
	}

	/**
	 * @param count ping的次数
	 * @param host ping的服务器ip
	 * @return 返回结果
	 */
	public static String pingHost(int count,String host){
		// Runs the system ping binary with count and host as separate argv entries and waits for
		// it to exit, so the call blocks as long as ping runs and must stay off the main thread.
		// The result is ping's standard output, line by line with CRLF endings, followed by a
		// status line where exit code 0 means success. On an exception, whatever output was
		// gathered is returned with the status text, which is empty if the exit code was never
		// read.
		String status = "";
		StringBuffer buffer = new StringBuffer();
		try {
			Runtime runTime = Runtime.getRuntime();
			// 以参数数组执行，避免host被拆分成额外的命令参数
			Process process = runTime
					.exec(new String[]{"/system/bin/ping", "-c", String.valueOf(count), host});
			int ret = process.waitFor();
			if (ret == 0) {
				status = "ping request-->"+host+"  status-->success \r\n";
			} else {
				status = "ping request-->"+host+"  status-->failed \r\n";
			}
			LogUtil.logVerboseWithTag("ping", "result = " + status);
			/* 读出ping输出的丢包 */
			BufferedReader buff = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String content = new String();
			while ((content = buff.readLine()) != null) {
				content += "\r\n";
				buffer.append(content);
			}
			buff.close();
			process.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer.append(status).toString();
	}



	/**
	 * 加载框
	 *
	 * @param context
	 * @param v
	 * @return
	 */
	public static Dialog createLevelLoadingDialog(Context context, String msg, boolean v) {
		// Unlike the one-flag createLoadingDialog, the back key can always cancel this dialog; v
		// controls only outside touches.
		final Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setCanceledOnTouchOutside(v);
		loadingDialog.setCancelable(true);
		View view = LayoutInflater.from(context).inflate(R.layout.ns_level_loading, null);// 得到加载view
		loadingDialog.setContentView(view);// 设置布局
		TextView tipTextView = view.findViewById(R.id.tipTextView);// 提示文字
		tipTextView.setText(msg);
		return loadingDialog;
	}

	/**
	 * 说明:把下载的内容存储在应用的缓存目录
	 * @param prefix 下载的东西前缀 如:merge_gift_gare
	 * @param dwnUrl 下载的文件地址
	 */
	public static void saveInBackground(final Context context, final String prefix, final String dwnUrl) {
		// A null context returns before any thread starts. Each call starts a new raw thread and
		// returns at once; the file is fetched into getZipCacheDirFromContext through
		// downloadFileIfAbsent, and any failure there is only printed.
		if (context == null) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File dir = getZipCacheDirFromContext(context);
					downloadFileIfAbsent(dir, prefix, dwnUrl);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}




	/**
	 * 生成粉丝牌
	 * @param imgResId 粉丝牌等级
	 * @param text 文字
	 */
	public static Bitmap createFansLevelBadge(int imgResId, String text) {

		try {
			// With empty text it simply decodes true_love_fans_level_<imgResId>. With text it
			// copies true_love_fans_level_custom_<imgResId> into a mutable bitmap and draws the
			// text in bold white at 12 × density px. Lookups by name fall back to the level 1
			// drawable when getIdentifier returns 0, and any Exception or OutOfMemoryError retries
			// with null text, giving the plain badge.
			Resources resources = AppContext.appContext.getResources();
			float scale = resources.getDisplayMetrics().density;
			if (TextUtils.isEmpty(text)){
				int levelId;
				if(AppContext.appContext != null){
					levelId = AppContext.appContext.getResources().getIdentifier("true_love_fans_level_"+imgResId, "drawable", AppContext.appContext.getPackageName());
				}else{
					levelId = R.drawable.true_love_fans_level_1;
				}

				if(levelId == 0)
					levelId = R.drawable.true_love_fans_level_1;

				return BitmapFactory.decodeResource(resources,levelId);
			}


			int levelId;
			if(AppContext.appContext != null){
				levelId = AppContext.appContext.getResources().getIdentifier("true_love_fans_level_custom_"+imgResId, "drawable", AppContext.appContext.getPackageName());
			}else{
				levelId = R.drawable.true_love_fans_level_custom_1;
			}

			if(levelId == 0)
				levelId = R.drawable.true_love_fans_level_custom_1;

			Bitmap bitmap = BitmapFactory.decodeResource(resources,levelId);

			// getConfig can be null for some decoded formats, so ARGB_8888 is used then; copy with
			// true is needed because bitmaps decoded from resources are immutable and a Canvas can
			// only draw into a mutable one.
			Bitmap.Config bitmapConfig = bitmap.getConfig();
			if(bitmapConfig == null){
				bitmapConfig = Bitmap.Config.ARGB_8888;
			}
			bitmap = bitmap.copy(bitmapConfig,true);
			Canvas canvas = new Canvas(bitmap);
			TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize((int)(12*scale));
			textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

			Rect rect = new Rect();
			textPaint.getTextBounds(text, 0 ,text.length(),rect);


			// width_1 and height_1 are the bitmap's width over 66 and height over 23. For a 132 by
			// 46 px badge both are 2, so digits or letters start at x = 2 × 30 + 2 × 9 + 1 = 79,
			// and with text 12 px tall the baseline lands at 46 / 2 - 2 × 2 + 12 / 2 + 1 = 26.
			double height_1 = bitmap.getHeight()/23.0;
			double width_1 = bitmap.getWidth()/66.0;

			if(isDigitsOnly(text)){
				canvas.drawText(text,(float)(width_1*30+9*height_1)+1, (float) (bitmap.getHeight() / 2 - 2 * height_1+rect.height()/2+1), textPaint);

			}else if(isAlphabetic(text)){
				canvas.drawText(text,(float)(width_1*30+9*height_1)+1, (float) (bitmap.getHeight() / 2 - 2 * height_1+rect.height()/2+1), textPaint);
			}
			else {
				// Mixed text is placed by length: one character shifts right by 13 height steps
				// instead of 9, two characters use 9, and three or more none, so longer text
				// starts further left.
				if(text.length() == 1){
					canvas.drawText(text,(float)(width_1*30+13*height_1)+1, (float) (bitmap.getHeight() / 2 - 2 * height_1+rect.height()/2+1), textPaint);
				}else if(text.length() == 2){
					canvas.drawText(text,(float)(width_1*30+9*height_1)+1, (float) (bitmap.getHeight() / 2 - 2 * height_1+rect.height()/2+1), textPaint);
				} else {
					canvas.drawText(text,(float)(width_1*30)+1, (float) (bitmap.getHeight() / 2 - 2 * height_1+rect.height()/2+1), textPaint);
				}
			}
			return bitmap;

		} catch (Exception e) {
			e.printStackTrace();
			return createFansLevelBadge(imgResId, null);
		}catch (OutOfMemoryError error){

			return createFansLevelBadge(imgResId, null);
		}
	}




	/**
	 * 带颜色矩阵（饱和度为1）的画笔
	 * @return
	 */
	public static Paint createGrayscalePaint() {
		// Saturation 1 is the identity matrix, so this paint draws colours unchanged; it differs
		// from a plain Paint only by carrying a ColorMatrixColorFilter.
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(1f);
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		return paint;
	}


	/**
	 * 判断是手机上否安装软件
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {

		// Lists the installed packages and compares names ignoring case; a null packageName
		// matches nothing. On newer Android versions the list holds only packages visible to this
		// app under its declared queries, so an installed but hidden package reports false.
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> list = pm.getInstalledPackages(0);

		for(int i = 0; i < list.size(); i++){
			String pn = list.get(i).packageName;
			if(pn.equalsIgnoreCase(packageName)){


				return true;
			}
		}
		return false;
	}
	


	/**
	 * 获取图片角度
	 * 
	 * @param path
	 * @return
	 */
	public static int getExifRotation(String path) {
		// Maps the EXIF orientation tag to clockwise degrees: 90, 180 or 270. Mirrored and
		// transposed orientations, a missing tag and a file that cannot be read all give 0.
		int exifRotation = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// 读取图片中相机方向信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90: // 旋转90度
				exifRotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180: // 旋转180度
				exifRotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270: // 旋转270度
				exifRotation = 270;
				break;
			default:
				exifRotation = 0;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return exifRotation;
	}


	/**
	 *说明:解码
	 * @param source
	 * @return
	 */
	public static  String decodeCustomBase64(String source){
		// Reverses encodeCustomBase64: each character c becomes (c - 1) / 2, so the encoded char
		// 163 returns to Q (81), and the result is Base64-decoded and read as UTF-8, the Android
		// default charset. Null or empty input gives "", and text that is not valid Base64 after
		// mapping makes Base64.decode throw IllegalArgumentException.
		if(TextUtils.isEmpty(source)){
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for ( int i=0; i<source.toString().length(); i++){
			sb.append((char)((source.charAt(i)-1)/2));
		}
		return 	new String(Base64.decode(sb.toString(), Base64.DEFAULT));
	}
	/**
	 * 获取当前时间的时分 15:38
	 * @return
	 */
	public static String getCurrentHourMinute() {
		// 24-hour time in the device's default zone; building the formatter on each call keeps
		// this usable from any thread, as SimpleDateFormat instances are not thread-safe.
		String currentTimeStr="";
		Date date=new Date();
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("HH:mm");
		currentTimeStr=simpleDateFormat.format(date);
		return currentTimeStr;
	}


	public static  String readStreamToString(InputStream in) throws IOException {
		// Reads to the end in 1 KB chunks and decodes all bytes as UTF-8 in one step, so
		// multi-byte characters split across chunk borders still decode correctly. The caller owns
		// the stream: it is not closed here, and an IOException from read propagates.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		int i = -1;
		byte[] b = new byte[1024];
		while ((i = in.read(b)) != -1){
			bo.write(b, 0, i);
		}
		byte[] result = bo.toByteArray();
		bo.close();
		String str = new String(result, "UTF-8");
		return str;
	}


	/**
	 * desc:编码
	 * @param source
	 * @return
	 */
	public static  String encodeCustomBase64(String source){
		// Base64-encodes the default-charset bytes and then maps each Base64 character c to the
		// char 2c + 1: A (65) becomes 131. Base64.DEFAULT adds a newline every 76 characters and
		// at the end, and those are mapped too (10 becomes 21), so the output always ends in that
		// char and decodeCustomBase64 maps them back. Null or empty input gives "".
		if(TextUtils.isEmpty(source))
			return "";
		String tmpBase64 = Base64.encodeToString(source.getBytes(), Base64.DEFAULT);
		StringBuilder sb = new StringBuilder();
		for ( int i=0; i<tmpBase64.length(); i++){
			int jieshao = tmpBase64.charAt(i);
			sb.append( (char)(jieshao*2 + 1));
		}

		return  sb.toString();
	}

	/**
	 * 获取当前日期 年月日
	 * @return
	 */
	public static String getCurrentDate2() {
		// Returns the same yyyy-MM-dd text as getToday, in the device's default zone.
		String nowDateStr="";
		Date date=new Date();
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
		nowDateStr=simpleDateFormat.format(date);
		return nowDateStr;
	}

	public static boolean isThirdPartyUser() {
		// No signed-in user counts as third-party. Otherwise a non-empty getThird value other than
		// nineshow is third-party, while an empty value or nineshow is not.
		if (AppContext.currentUser == null) {
			return true;
		}
		if (!TextUtils.isEmpty(AppContext.currentUser.getThird())
				&& !TextUtils.equals("nineshow", AppContext.currentUser.getThird())) {
			return true;
		}
		return false;
	}

	/**
	 * 根据时间日期类型 得到相应的单位时间
	 */
		public static int formatDateField(String birthday,String dateType){
			// Parses birthday as yyyy-MM-dd, reformats the date with the dateType pattern and
			// reads that text as an int: a birthday in month 07 with pattern MM gives 7, and yyyy
			// gives the year. An unparseable birthday prints a trace and returns 0, as does a
			// pattern whose output is not a number, such as MMM.
			SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
		    SimpleDateFormat formatter2=new SimpleDateFormat(dateType);
		    String dataFormat="";
		    try {
				Date parseBirthDay=formatter.parse(birthday);
				dataFormat=formatter2.format(parseBirthDay);
			} catch (ParseException e) {
				e.printStackTrace();
			}	  
			return parseIntSafe(dataFormat);
	}

	public static String getDataPath(Context context, Uri uri,  String selection, String[] selectionArgs) {
		// Queries the content resolver for the single _data column and returns the first row's
		// value, or null when there is no cursor or no row; selection and selectionArgs pass
		// straight into the query. The cursor is always closed in finally, and a missing column
		// makes getColumnIndexOrThrow throw IllegalArgumentException.
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				path = cursor.getString(column_index);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	
	/**
	 * 缩放大图
	 * @param url
	 * @return
	 */
	public static Bitmap decodeScaledBitmap(String url) {
		// Decodes the file in two passes, bounds only and then sampled with a factor from
		// calculateInSampleSize for a budget of 800 × 1024 pixels, and finally scales the decoded
		// bitmap toward a 600 × 1024 pixel area. File-opening and read errors in the inner block
		// are printed and return null. Any other Throwable, OutOfMemoryError included, leaves
		// through sneakyRethrow unchanged.
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url, opts);

			// Example: a 4000 × 3000 image has 12000000 pixels; calculateOptionSize gives
			// ceil(sqrt(12000000 / 819200)) = ceil(3.83) = 4, and calculateInSampleSize keeps 4 as
			// a power of two, so roughly 1000 × 750 pixels are decoded.
			opts.inSampleSize = calculateInSampleSize(opts, -1, 800*1024);
			opts.inJustDecodeBounds = false;
			opts.inInputShareable = true;
			opts.inDither = false;
			opts.inPurgeable = true;
			opts.inTempStorage = new byte[16 * 1024];

			FileInputStream is = null;
			Bitmap bmp = null;

			try {
				is = new FileInputStream(url);
				Bitmap inputBitmp = BitmapFactory.decodeFileDescriptor(is.getFD(), null, opts);

				// After the full decode, outWidth and outHeight describe the sampled bitmap rather
				// than the file, so in the example above the final scaling starts from about 1000
				// × 750 = 750000 pixels.
				double scale = computeSqrtRatio(opts.outWidth * opts.outHeight, 600 * 1024);
				int outputW = (int) (opts.outWidth * scale);
				int outputH = (int) (opts.outHeight * scale);
				bmp = Bitmap.createScaledBitmap(inputBitmp, outputW, outputH, true);
				inputBitmp.recycle();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				System.gc();
			}

			return bmp;

		} catch (Throwable e) {
			throw sneakyRethrow(e);
		}

	}

	// Throws t as it is, checked or not; the return type only lets the caller write "throw".
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * 判断与上次操作的间隔是否小于800ms
	 *
	 * @return boolean
	 */
	public static boolean isRapidClick2() {
		long currentTime = System.currentTimeMillis();
		// Uses CommonUtils2.lastClickTime, not lastClickTime2. The time is saved only when the click is
		// accepted. Example: accepted at 1000, a click at 1500 is rejected, and one at 1900 is
		// accepted. A negative gap (clock moved back) counts as not rapid.
		long timeDistance = currentTime - CommonUtils2.lastClickTime;
		if (0 < timeDistance && timeDistance < 800) {
			return true;
		}
		CommonUtils2.lastClickTime = currentTime;
		return false;
	}

	/**
	 * 时间戳格式化为 yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDateTime(long time) {
		return android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss", time).toString();
	}

	/**
	 * 校验充值卡卡号和密码
	 */
	public static boolean isCardInfoValid(String cardType, String cardNumber, String cardPwd) {
		// Each of the types 1121, 1122 and TELECOM has its own length and digit checks, and any
		// other cardType returns false. For those three types a null cardNumber or cardPwd throws
		// when its length is read.
		LogUtil.logWarnWithTag("card", "cardType=" + cardType);
		if (TextUtils.equals(cardType, "1121")) {
			if (cardNumber.length() != 17 && cardPwd.length() != 18) {
				return cardNumber.length() == 10 || cardPwd.length() == 8 || cardNumber.length() == 16 || cardPwd.length() == 17;
			}
			if (isNumeric(cardPwd)) {
				return true;
			}
			return false;
		}
		// For 1122, once the length test passes, both the number and the password must be digits
		// only, as judged by isNumeric.
		if (TextUtils.equals(cardType, "1122")) {
			if (cardNumber.length() != 15 && cardPwd.length() != 19) {
				return false;
			}
			return isNumeric(cardNumber) && isNumeric(cardPwd);
		}
		return TextUtils.equals(cardType, "TELECOM") && (cardNumber.length() == 19 || cardPwd.length() == 18) && isNumeric(cardPwd);
	}

    public static int getHostLevel(String source) {
        // Maps a score to host level 1 to 45 through fixed half-open ranges whose lower bound is
        // inclusive: 0 and everything below 50000 is level 1, and 117868000000 or more is level
        // 45. For example 300000 falls in [200000, 500000) and gives 3. Input rejected by
        // isValidInput returns 0, while text that is not a whole number, such as 12.5, makes
        // Long.valueOf throw NumberFormatException.
        if (JsonUtilsKt.isValidInput(source)) {
            int level = 0;
            long tem = Long.valueOf(source.trim());
            if (tem == 0L) {
                level = 1;
            } else if (0 < tem && tem < 50000L) {
                level = 1;
            } else if (50000L <= tem && tem < 200000L) {
                level = 2;
            } else if (200000L <= tem && tem < 500000L) {
                level = 3;
            } else if (500000L <= tem && tem < 1000000L) {
                level = 4;
            } else if (1000000L <= tem && tem < 2000000L) {
                level = 5;
            } else if (2000000L <= tem && tem < 4000000L) {
                level = 6;
            } else if (4000000L <= tem && tem < 7500000L) {
                level = 7;
            } else if (7500000L <= tem && tem < 13000000L) {
                level = 8;
            } else if (13000000L <= tem && tem < 21000000L) {
                level = 9;
            } else if (21000000L <= tem && tem < 33000000L) {
                level = 10;
            } else if (33000000L <= tem && tem < 48000000L) {
                level = 11;
            } else if (48000000L <= tem && tem < 68000000L) {
                level = 12;
            } else if (68000000L <= tem && tem < 98000000L) {
                level = 13;
            } else if (98000000L <= tem && tem < 148000000L) {
                level = 14;
            } else if (148000000L <= tem && tem < 228000000L) {
                level = 15;
            } else if (228000000L <= tem && tem < 348000000L) {
                level = 16;
            } else if (348000000L <= tem && tem < 528000000L) {
                level = 17;
            } else if (528000000L <= tem && tem < 778000000L) {
                level = 18;
            } else if (778000000L <= tem && tem < 1108000000L) {
                level = 19;
            } else if (1108000000L <= tem && tem < 1518000000L) {
                level = 20;
            } else if (1518000000L <= tem && tem < 2018000000L) {
                level = 21;
            } else if (2018000000L <= tem && tem < Long.valueOf("2618000000")) {
                level = 22;
            } else if (Long.valueOf("2618000000") <= tem && tem < Long.valueOf("3318000000")) {
                level = 23;
            } else if (Long.valueOf("3318000000") <= tem && tem < Long.valueOf("4118000000")) {
                level = 24;
            } else if (Long.valueOf("4118000000") <= tem && tem < Long.valueOf("5018000000")) {
                level = 25;
            } else if (Long.valueOf("5018000000") <= tem && tem < Long.valueOf("6018000000")) {
                level = 26;
            } else if (Long.valueOf("6018000000") <= tem && tem < Long.valueOf("7118000000")) {
                level = 27;
            } else if (Long.valueOf("7118000000") <= tem && tem < Long.valueOf("8368000000")) {
                level = 28;
            } else if (Long.valueOf("8368000000") <= tem && tem < Long.valueOf("9868000000")) {
                level = 29;
            } else if (Long.valueOf("9868000000") <= tem && tem < Long.valueOf("10868000000")) {
                level = 30;
            } else if (Long.valueOf("10868000000") <= tem && tem < Long.valueOf("12868000000")) {
                level = 31;
            } else if (Long.valueOf("12868000000") <= tem && tem < Long.valueOf("15868000000")) {
                level = 32;
            } else if (Long.valueOf("15868000000") <= tem && tem < Long.valueOf("19368000000")) {
                level = 33;
            } else if (Long.valueOf("19368000000") <= tem && tem < Long.valueOf("23368000000")) {
                level = 34;
            } else if (Long.valueOf("23368000000") <= tem && tem < Long.valueOf("28368000000")) {
                level = 35;
            } else if (Long.valueOf("28368000000") <= tem && tem < Long.valueOf("34868000000")) {
                level = 36;
            } else if (Long.valueOf("34868000000") <= tem && tem < Long.valueOf("41868000000")) {
                level = 37;
            } else if (Long.valueOf("41868000000") <= tem && tem < Long.valueOf("49868000000")) {
                level = 38;
            } else if (Long.valueOf("49868000000") <= tem && tem < Long.valueOf("58868000000")) {
                level = 39;
            } else if (Long.valueOf("58868000000") <= tem && tem < Long.valueOf("68868000000")) {
                level = 40;
            } else if (Long.valueOf("68868000000") <= tem && tem < Long.valueOf("79868000000")) {
                level = 41;
            } else if (Long.valueOf("79868000000") <= tem && tem < Long.valueOf("91868000000")) {
                level = 42;
            } else if (Long.valueOf("91868000000") <= tem && tem < Long.valueOf("104868000000")) {
                level = 43;
            } else if (Long.valueOf("104868000000") <= tem && tem < Long.valueOf("117868000000")) {
                level = 44;
            } else {
                // everything else, negative values included, is the top level
                level = 45;
            }
            return level;
        }
        return 0;
    }

    public static int showHostLevel(String source, ImageView img) {
        // Same ranges as getHostLevel, also setting host_level_N for the same level on img, so the
        // two ladders must change together. Input rejected by isValidInput returns 0 and leaves
        // img untouched, while a null img throws as soon as a valid score arrives.
        if (JsonUtilsKt.isValidInput(source)) {
            int level = 0;
            long tem = Long.valueOf(source.trim());
            if (tem == 0L) {
                img.setImageResource(R.drawable.host_level_1);
                level = 1;
            } else if (0 < tem && tem < 50000L) {
                img.setImageResource(R.drawable.host_level_1);
                level = 1;
            } else if (50000L <= tem && tem < 200000L) {
                img.setImageResource(R.drawable.host_level_2);
                level = 2;
            } else if (200000L <= tem && tem < 500000L) {
                img.setImageResource(R.drawable.host_level_3);
                level = 3;
            } else if (500000L <= tem && tem < 1000000L) {
                img.setImageResource(R.drawable.host_level_4);
                level = 4;
            } else if (1000000L <= tem && tem < 2000000L) {
                img.setImageResource(R.drawable.host_level_5);
                level = 5;
            } else if (2000000L <= tem && tem < 4000000L) {
                img.setImageResource(R.drawable.host_level_6);
                level = 6;
            } else if (4000000L <= tem && tem < 7500000L) {
                img.setImageResource(R.drawable.host_level_7);
                level = 7;
            } else if (7500000L <= tem && tem < 13000000L) {
                img.setImageResource(R.drawable.host_level_8);
                level = 8;
            } else if (13000000L <= tem && tem < 21000000L) {
                img.setImageResource(R.drawable.host_level_9);
                level = 9;
            } else if (21000000L <= tem && tem < 33000000L) {
                img.setImageResource(R.drawable.host_level_10);
                level = 10;
            } else if (33000000L <= tem && tem < 48000000L) {
                img.setImageResource(R.drawable.host_level_11);
                level = 11;
            } else if (48000000L <= tem && tem < 68000000L) {
                img.setImageResource(R.drawable.host_level_12);
                level = 12;
            } else if (68000000L <= tem && tem < 98000000L) {
                img.setImageResource(R.drawable.host_level_13);
                level = 13;
            } else if (98000000L <= tem && tem < 148000000L) {
                img.setImageResource(R.drawable.host_level_14);
                level = 14;
            } else if (148000000L <= tem && tem < 228000000L) {
                img.setImageResource(R.drawable.host_level_15);
                level = 15;
            } else if (228000000L <= tem && tem < 348000000L) {
                img.setImageResource(R.drawable.host_level_16);
                level = 16;
            } else if (348000000L <= tem && tem < 528000000L) {
                img.setImageResource(R.drawable.host_level_17);
                level = 17;
            } else if (528000000L <= tem && tem < 778000000L) {
                img.setImageResource(R.drawable.host_level_18);
                level = 18;
            } else if (778000000L <= tem && tem < 1108000000L) {
                img.setImageResource(R.drawable.host_level_19);
                level = 19;
            } else if (1108000000L <= tem && tem < 1518000000L) {
                img.setImageResource(R.drawable.host_level_20);
                level = 20;
            } else if (1518000000L <= tem && tem < 2018000000L) {
                img.setImageResource(R.drawable.host_level_21);
                level = 21;
            } else if (2018000000L <= tem && tem < Long.valueOf("2618000000")) {
                img.setImageResource(R.drawable.host_level_22);
                level = 22;
            } else if (Long.valueOf("2618000000") <= tem && tem < Long.valueOf("3318000000")) {
                img.setImageResource(R.drawable.host_level_23);
                level = 23;
            } else if (Long.valueOf("3318000000") <= tem && tem < Long.valueOf("4118000000")) {
                img.setImageResource(R.drawable.host_level_24);
                level = 24;
            } else if (Long.valueOf("4118000000") <= tem && tem < Long.valueOf("5018000000")) {
                img.setImageResource(R.drawable.host_level_25);
                level = 25;
            } else if (Long.valueOf("5018000000") <= tem && tem < Long.valueOf("6018000000")) {
                img.setImageResource(R.drawable.host_level_26);
                level = 26;
            } else if (Long.valueOf("6018000000") <= tem && tem < Long.valueOf("7118000000")) {
                img.setImageResource(R.drawable.host_level_27);
                level = 27;
            } else if (Long.valueOf("7118000000") <= tem && tem < Long.valueOf("8368000000")) {
                img.setImageResource(R.drawable.host_level_28);
                level = 28;
            } else if (Long.valueOf("8368000000") <= tem && tem < Long.valueOf("9868000000")) {
                img.setImageResource(R.drawable.host_level_29);
                level = 29;
            } else if (Long.valueOf("9868000000") <= tem && tem < Long.valueOf("10868000000")) {
                img.setImageResource(R.drawable.host_level_30);
                level = 30;
            } else if (Long.valueOf("10868000000") <= tem && tem < Long.valueOf("12868000000")) {
                img.setImageResource(R.drawable.host_level_31);
                level = 31;
            } else if (Long.valueOf("12868000000") <= tem && tem < Long.valueOf("15868000000")) {
                img.setImageResource(R.drawable.host_level_32);
                level = 32;
            } else if (Long.valueOf("15868000000") <= tem && tem < Long.valueOf("19368000000")) {
                img.setImageResource(R.drawable.host_level_33);
                level = 33;
            } else if (Long.valueOf("19368000000") <= tem && tem < Long.valueOf("23368000000")) {
                img.setImageResource(R.drawable.host_level_34);
                level = 34;
            } else if (Long.valueOf("23368000000") <= tem && tem < Long.valueOf("28368000000")) {
                img.setImageResource(R.drawable.host_level_35);
                level = 35;
            } else if (Long.valueOf("28368000000") <= tem && tem < Long.valueOf("34868000000")) {
                img.setImageResource(R.drawable.host_level_36);
                level = 36;
            } else if (Long.valueOf("34868000000") <= tem && tem < Long.valueOf("41868000000")) {
                img.setImageResource(R.drawable.host_level_37);
                level = 37;
            } else if (Long.valueOf("41868000000") <= tem && tem < Long.valueOf("49868000000")) {
                img.setImageResource(R.drawable.host_level_38);
                level = 38;
            } else if (Long.valueOf("49868000000") <= tem && tem < Long.valueOf("58868000000")) {
                img.setImageResource(R.drawable.host_level_39);
                level = 39;
            } else if (Long.valueOf("58868000000") <= tem && tem < Long.valueOf("68868000000")) {
                img.setImageResource(R.drawable.host_level_40);
                level = 40;
            } else if (Long.valueOf("68868000000") <= tem && tem < Long.valueOf("79868000000")) {
                img.setImageResource(R.drawable.host_level_41);
                level = 41;
            } else if (Long.valueOf("79868000000") <= tem && tem < Long.valueOf("91868000000")) {
                img.setImageResource(R.drawable.host_level_42);
                level = 42;
            } else if (Long.valueOf("91868000000") <= tem && tem < Long.valueOf("104868000000")) {
                img.setImageResource(R.drawable.host_level_43);
                level = 43;
            } else if (Long.valueOf("104868000000") <= tem && tem < Long.valueOf("117868000000")) {
                img.setImageResource(R.drawable.host_level_44);
                level = 44;
            } else if (Long.valueOf("117868000000") >= tem) {
                img.setImageResource(R.drawable.host_level_45);
                level = 45;
            } else {
                img.setImageResource(R.drawable.host_level_45);
                level = 45;
            }
            return level;
        }
        return 0;
    }

    public static String getTomorrow() {
        // 24 × 60 × 60 × 1000 = 86400000 fits in an int and is added to the long current time, so
        // the sum is exact; the date is formatted in the device's default zone.
        return DateFormat.format("yyyy-MM-dd", System.currentTimeMillis() + 24 * 60 * 60 * 1000).toString();
    }

    public static String getToday() {
        return DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
    }

    public static void openWebView(Context context, String url) {
        // Opens the url in LiveRoomGamesActivity with an empty game name and show type 2; like
        // openGameActivity it does nothing without a signed-in user.
        openGameActivity(context, url, "", 2);
    }

    public static void openLiveRoomGames(Context context, RoomInfo item, String url, String name, int ShowType) {
        // Unlike the other game launchers, it always appends its parameters with &, takes the
        // device value from AppGlobals.extra rather than GlobalState.extra, and sends neither
        // token nor ncode, so it needs no signed-in user. All exceptions are swallowed.
        try {
            if (context == null)
                return;

            if (item == null)
                return;

            String reqtime = generateRandomId();
            Intent intent1 = new Intent(context, LiveRoomGamesActivity.class);
            intent1.putExtra("roomId", item.getRid());
            intent1.putExtra("anchorUid", item.getArtistuid());
            intent1.putExtra("roomType", item.getRoomType());
            try {
                Gson gson = new Gson();
                intent1.putExtra("roomInfo", gson.toJson(item));
            } catch (Exception e) {
            }
            intent1.putExtra("url", url + "&imei=" + AppGlobals.extra + "&os=" + 1 + "&reqtime=" + reqtime);
            intent1.putExtra("show_type", ShowType);
            intent1.putExtra("gameName", name);
            context.startActivity(intent1);
            if (context instanceof Activity) ((Activity) context).overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
        } catch (Exception e) {
        }
    }

    public static void saveBitmap(Bitmap mBitmap, String saveName) {
        // Writes only when getDeviceId returns non-null. The bitmap goes out as JPEG at quality
        // 100 to FileUtils.getFile(saveName), so any transparency becomes opaque, and every
        // failure is printed and swallowed.
        if (getDeviceId() != null) {
            try {
                File file = FileUtils.getFile(saveName);
                FileOutputStream outStream = new FileOutputStream(file);
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String saveTextToFile(Context context, String value, String prefixFile, String subfileName) {
        // Appends value as UTF-8 to a private app file named prefixFile plus the trimmed
        // subfileName, creating it when absent, and returns that name. The result is null only
        // when opening fails with FileNotFoundException; other I/O errors still return the name. A
        // name containing a path separator makes openFileOutput throw IllegalArgumentException,
        // which is not caught. The writer is closed before the stream so its buffered text is
        // flushed first.
        FileOutputStream stream = null;
        BufferedWriter buf = null;
        String fileName = null;
        try {
            fileName = prefixFile + subfileName.trim();
            stream = context.openFileOutput(fileName, Context.MODE_APPEND);
            buf = new BufferedWriter(new OutputStreamWriter(stream, "utf-8"));
            buf.write(value);
        } catch (FileNotFoundException e) {
            fileName = null;
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            // the file name is still returned
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (buf != null)
                    buf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (stream != null)
                    stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileName;
    }


    /**
     * 用户等级大图标
     */
    public static void setGradeBigIcon(int grade, ImageView ImageView) {
        // Buckets grades in fives: 0 to 5 use big01, 6 to 10 big02, and so on up to 36 to 40 with
        // big08; 41 and above and every negative grade fall to big09. A null view is ignored.
        if (ImageView == null) {
            return;
        }
        switch (grade) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                ImageView.setImageResource(R.drawable.icon_personal_grade_big01);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                ImageView.setImageResource(R.drawable.icon_personal_grade_big02);
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                ImageView.setImageResource(R.drawable.icon_personal_grade_big03);
                break;
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                ImageView.setImageResource(R.drawable.icon_personal_grade_big04);
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                ImageView.setImageResource(R.drawable.icon_personal_grade_big05);
                break;
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
                ImageView.setImageResource(R.drawable.icon_personal_grade_big06);
                break;
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                ImageView.setImageResource(R.drawable.icon_personal_grade_big07);
                break;
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                ImageView.setImageResource(R.drawable.icon_personal_grade_big08);
                break;
            default:
                ImageView.setImageResource(R.drawable.icon_personal_grade_big09);
                break;
        }
    }

    public static void openGameActivity(Context context, String url, String gameName, int show_type) {
        // Needs a signed-in user and returns silently otherwise; room id, anchor uid and room type
        // are all sent as -1. The url gets token, imei, os, reqtime and ncode, with ? added first
        // when it has none, and isIntercept is fixed at 0. Exceptions, including one from a null
        // url, are logged under fdsfsf and swallowed.
        try {
            if (context == null) {
                return;
            }
            if (GlobalState.currentUser == null) {
                return;
            }
            String reqtime = generateRandomId();
            // The int 1 concatenates to the same text as the "1" literal the other launchers use,
            // so the signed string has the same layout.
            String ncode = encodeIfNotEmpty(
                    GlobalState.currentUser.getToken() + GlobalState.extra + 1 + reqtime);
            Intent intent = new Intent(context, LiveRoomGamesActivity.class);
            intent.putExtra("roomId", -1);
            intent.putExtra("anchorUid", -1);
            intent.putExtra("roomType", -1);
            String playUrl = "";
            if (url.contains("?")) {
                playUrl = url + "&token=" + GlobalState.currentUser.getToken() +
                        "&imei=" + GlobalState.extra +
                        "&os=" + "1" +
                        "&reqtime=" + reqtime +
                        "&ncode=" + ncode;
            } else {
                playUrl = url + "?" + "&token=" + GlobalState.currentUser.getToken() +
                        "&imei=" + GlobalState.extra +
                        "&os=" + "1" +
                        "&reqtime=" + reqtime +
                        "&ncode=" + ncode;
            }
            intent.putExtra("url", playUrl);
            intent.putExtra("show_type", show_type);
            intent.putExtra("gameName", gameName);
            intent.putExtra("isIntercept", 0);

            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
            }

        } catch (Exception e) {
            LogUtil.logWarnWithTag("fdsfsf", e.toString());
        }
    }

    /**
     * Writes into photoDir, creating the folder and the file when absent; a null bitmap returns
     * before touching the disk. A recycled bitmap still opens the stream, which truncates the
     * file, so an empty file is left at that name. Errors propagate to the caller as IOException.
     */
    public static void saveBitmap2(Bitmap bm, String fileName) throws IOException {

        if (bm == null) {
            return;
        }

        File tagFile = new File(photoDir);
        if (!tagFile.exists()) {
            // 如果所在的目录没有创建
            tagFile.mkdirs();
        }
        File f = new File(photoDir, fileName);
        if (!f.exists()) {
            f.createNewFile();
        }
        FileOutputStream out = new FileOutputStream(f);
        if (!bm.isRecycled()) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        out.flush();
        out.close();
    }

    /**
     * 用户等级
     */
    public static void setGradeIcon(int grade, ImageView ImageView) {
        // Same five-grade buckets as setGradeBigIcon, using the small icons icon_personal_grade01
        // to icon_personal_grade09; a null view is ignored.
        if (ImageView == null) {
            return;
        }
        switch (grade) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                ImageView.setImageResource(R.drawable.icon_personal_grade01);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                ImageView.setImageResource(R.drawable.icon_personal_grade02);
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                ImageView.setImageResource(R.drawable.icon_personal_grade03);
                break;
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                ImageView.setImageResource(R.drawable.icon_personal_grade04);
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                ImageView.setImageResource(R.drawable.icon_personal_grade05);
                break;
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
                ImageView.setImageResource(R.drawable.icon_personal_grade06);
                break;
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                ImageView.setImageResource(R.drawable.icon_personal_grade07);
                break;
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                ImageView.setImageResource(R.drawable.icon_personal_grade08);
                break;
            default:
                ImageView.setImageResource(R.drawable.icon_personal_grade09);
                break;
        }
    }

    /**
     * 获取动态缓存文件地址
     */
    public static File getDynamicCacheDir(Context context) {
        // Picks nineShow/dynamic under ExternalStoragePaths when external storage is mounted,
        // otherwise under the app cache directory, otherwise the package's cache path under
        // /data/data. Each folder is created when missing, but the mkdirs result is not checked,
        // so the returned File can still be absent if creation failed.
        String mFilePath;
        File mFilePathDir;
        /*** 设置缓存文件卡及位置 */
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mFilePathDir = new File(ExternalStoragePaths.getExternalPath(), "nineShow/dynamic/");
            if (!mFilePathDir.exists()) {
                mFilePathDir.mkdirs();
            }

        } else {
            File file = context.getCacheDir();
            if (file != null) {
                mFilePathDir = new File(file, "nineShow/dynamic/");
                if (!mFilePathDir.exists()) {
                    mFilePathDir.mkdirs();
                }
            } else {
                // Used only when getCacheDir returns null: a path built from the package name,
                // without the nineShow/dynamic part the other two choices add.
                mFilePath = "/data/data/" + context.getPackageName() + "/cache/";
                mFilePathDir = new File(mFilePath);
                if (!mFilePathDir.exists()) {
                    mFilePathDir.mkdirs();
                }
            }

        }
        return mFilePathDir;
    }

    /**
     * Only chatType 1 does anything. It fetches the first page of up to 500 conversations from
     * offset 0 and deletes them all, with the true flag also clearing their messages.
     * Conversations beyond that page are untouched, and a failed fetch is ignored without a
     * message.
     */
    public static void clearAllConversations(int chatType) {

        if (chatType == 1) {//清空会话
            V2TIMManager.getConversationManager()
                    .getConversationList(0, 500, new V2TIMValueCallback<V2TIMConversationResult>() {
                        @Override
                        public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                            // A null result or an empty list stops here, with no deletion and no
                            // toast.
                            if (v2TIMConversationResult != null && v2TIMConversationResult.getConversationList() != null && !v2TIMConversationResult.getConversationList().isEmpty()) {
                                List<String> stringList = new ArrayList<>();
                                for (V2TIMConversation conversation : v2TIMConversationResult.getConversationList()) {
                                    String conversationID = conversation.getConversationID();
                                    stringList.add(conversationID);
                                }
                                if (stringList.size() == v2TIMConversationResult.getConversationList().size()) {
                                    V2TIMManager.getConversationManager().deleteConversationList(stringList, true,
                                            new V2TIMValueCallback<List<V2TIMConversationOperationResult>>() {
                                                @Override
                                                public void onSuccess(List<V2TIMConversationOperationResult> v2TIMConversationOperationResults) {
                                                    // Success is announced only when one result came
                                                    // back per requested id; the refresh event and the
                                                    // success toast are skipped for a partial answer.
                                                    if (v2TIMConversationOperationResults != null && stringList.size() == v2TIMConversationOperationResults.size()) {
                                                        EventBus.getInstance().post("action_im_delete_all_refersh");  //通知刷新界面
                                                        ToastUtil.showLongToast("清空会话成功了"); // 提示删除结果
                                                    }
                                                }

                                                @Override
                                                public void onError(int code, String desc) {
                                                    ToastUtil.showLongToast("清空会话失败了");
                                                }
                                            });
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String desc) {

                        }
                    });
        }

    }

    /**
     * Stores today's year, zero-based month and day of month as seen in the GMT+8 zone under the
     * keys year, month and date. commit writes synchronously, so isNewDay reads the new values on
     * its next call.
     */
    public static void saveDateToPrefs(SharedPreferences.Editor editor) {
        Time t = new Time("GMT+8");
        t.setToNow();
        int year = t.year;
        int month = t.month;
        int date = t.monthDay;
        editor.putInt("year", year);
        editor.putInt("month", month);
        editor.putInt("date", date);

        editor.commit();
    }

    /**
     * 设置VIP等级图标，无效等级时隐藏
     */
    public static void setVipLevelIcon(int level, ImageView imageView) {
        // The view is made visible first and hidden again for any level outside 1 to 4, so a
        // reused view from a VIP row is reset for level 0. A null view is ignored.
        if (imageView == null) {
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        switch (level) {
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
                imageView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 将秒数显示为小时和分钟文本
     */
    public static void setCountdownText(int countdown, TextView tvHour, TextView tvMinute) {
        //00:00
        if (countdown <= 0) {
            // Shows hours and minutes only, dropping seconds: 3725 s gives 01 and 02, 59 s gives
            // 00 and 00, and 100 hours or more shows 99 and 59. Zero or negative input shows 00
            // and 00; both TextViews must be non-null.
            tvHour.setText("00");
            tvMinute.setText("00");
        }//不足一小时，只显示分钟
        else if (countdown / 60 < 60) {
            tvHour.setText("00");
            tvMinute.setText(padTwoDigits(countdown / 60));

        }
        else {
            int lasTimes = countdown / 60;
            //超过99小时显示99:59
            if (lasTimes / 60 > 99) {
                tvHour.setText("99");
                tvMinute.setText("59");

            }//小时:分钟
            else {
                tvHour.setText(padTwoDigits(lasTimes / 60));
                tvMinute.setText(padTwoDigits(lasTimes % 60));
            }
        }

    }

    public static String getDynamicDirPath() {
        // Creates the folder under getDeviceId plus /nineShow/dynamic either way, but returns the
        // bare /nineShow/dynamic when external storage is not mounted, so only the mounted case
        // returns the folder just created.
        String picDirPath = getDeviceId() + "/nineShow/dynamic";

        File mFilePathDir = new File(picDirPath);
        if (!mFilePathDir.exists()) {
            mFilePathDir.mkdirs();
        }

        String mFilePath2 = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mFilePath2 = picDirPath;
        } else {
            mFilePath2 = "/nineShow/dynamic";
        }

        return mFilePath2;
    }


    public static void openAccountActivity(Context context, int type) {
        // Type 1 starts AccountIdentityActivity and type 2 starts AccountBindPhoneActivity with
        // argument 0; any other type does nothing.
        if (1 == type) {
            AccountIdentityActivity.Companion.startActivity(context);
        } else if (2 == type) {
            AccountBindPhoneActivity.Companion.startActivity(context, 0);
        }
    }

    public static void saveImageToGallery(Context context, Bitmap bmp, String txt) {
        // The file name is the current time to the second as yyyyMMddHHmmss plus .JPEG, so two
        // saves in the same second overwrite each other. After a successful write it broadcasts
        // ACTION_MEDIA_SCANNER_SCAN_FILE for the file, skipped for a null context, and then toasts
        // txt. Any exception skips the broadcast and the toast without a message.
        File appDir = new File(ExternalStoragePaths.getExternalPath().toString());
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = simpleDateFormat.format(date);
        File file = new File(appDir, fileName + ".JPEG");
        try {
            OutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            if (context != null) {
                context.sendBroadcast(intent);
            }
            ToastUtil.showLongMessage(txt);
        } catch (Exception e) {
        }

    }

    public static void setFamilyBadge(LinearLayout ll_family_badge, TextView tv_family_name, String familyName, int isJoinFamily) {
        // isJoinFamily 1 to 6 picks the matching mb_audience_family_N background, sets the name
        // and shows the badge; any other value clears the name, sets a transparent background and
        // hides it. Drawables load through GlobalState.appContext rather than the views' own
        // context.
        if (isJoinFamily == 1) {
            ll_family_badge.setBackground(ContextCompat.getDrawable(GlobalState.appContext, R.drawable.mb_audience_family_1));
            tv_family_name.setText(familyName);
            ll_family_badge.setVisibility(View.VISIBLE);
        } else if (isJoinFamily == 2) {
            ll_family_badge.setBackground(ContextCompat.getDrawable(GlobalState.appContext, R.drawable.mb_audience_family_2));
            tv_family_name.setText(familyName);
            ll_family_badge.setVisibility(View.VISIBLE);
        } else if (isJoinFamily == 3) {
            ll_family_badge.setBackground(ContextCompat.getDrawable(GlobalState.appContext, R.drawable.mb_audience_family_3));
            tv_family_name.setText(familyName);
            ll_family_badge.setVisibility(View.VISIBLE);
        } else if (isJoinFamily == 4) {
            ll_family_badge.setBackground(ContextCompat.getDrawable(GlobalState.appContext, R.drawable.mb_audience_family_4));
            tv_family_name.setText(familyName);
            ll_family_badge.setVisibility(View.VISIBLE);
        } else if (isJoinFamily == 5) {
            ll_family_badge.setBackground(ContextCompat.getDrawable(GlobalState.appContext, R.drawable.mb_audience_family_5));
            tv_family_name.setText(familyName);
            ll_family_badge.setVisibility(View.VISIBLE);
        } else if (isJoinFamily == 6) {
            ll_family_badge.setBackground(ContextCompat.getDrawable(GlobalState.appContext, R.drawable.mb_audience_family_6));
            tv_family_name.setText(familyName);
            ll_family_badge.setVisibility(View.VISIBLE);
        } else {
            ll_family_badge.setBackground(ContextCompat.getDrawable(GlobalState.appContext, R.drawable.transparent));
            tv_family_name.setText("");
            ll_family_badge.setVisibility(View.GONE);
        }
    }

    // handleConfirmChoice takes the ConfirmCallback of CommonUtils, and always passes an empty
    // packetId to confirm.
    public static void handleConfirmChoice(ConfirmCallback listener, int which) {
        // which 1 confirms and 2 cancels; any other value and a null listener do nothing.
        if (1 == which) {
            if (listener != null) {
                listener.confirm("");
            }
        } else if (2 == which) {//取消
            if (listener != null) {
                listener.cancle();
            }
        }
    }

    public static void setHostLevelIcon2(String socre, ImageView registerIc) {
        // Here the text is already a level number, not a score: 0, 1 and anything outside 0 to 45
        // show host_level_1, and 2 to 45 show the drawable with that number. Text that passes
        // isValidInput but is not an int makes Integer.parseInt throw.
        if (JsonUtilsKt.isValidInput(socre)) {
            int level = Integer.parseInt(socre);
            switch (level) {
                case 0:
                case 1:
                    registerIc.setImageResource(R.drawable.host_level_1);
                    break;
                case 2:
                    registerIc.setImageResource(R.drawable.host_level_2);
                    break;
                case 3:
                    registerIc.setImageResource(R.drawable.host_level_3);
                    break;
                case 4:
                    registerIc.setImageResource(R.drawable.host_level_4);
                    break;
                case 5:
                    registerIc.setImageResource(R.drawable.host_level_5);
                    break;
                case 6:
                    registerIc.setImageResource(R.drawable.host_level_6);
                    break;
                case 7:
                    registerIc.setImageResource(R.drawable.host_level_7);
                    break;
                case 8:
                    registerIc.setImageResource(R.drawable.host_level_8);
                    break;
                case 9:
                    registerIc.setImageResource(R.drawable.host_level_9);
                    break;
                case 10:
                    registerIc.setImageResource(R.drawable.host_level_10);
                    break;
                case 11:
                    registerIc.setImageResource(R.drawable.host_level_11);
                    break;
                case 12:
                    registerIc.setImageResource(R.drawable.host_level_12);
                    break;
                case 13:
                    registerIc.setImageResource(R.drawable.host_level_13);
                    break;
                case 14:
                    registerIc.setImageResource(R.drawable.host_level_14);
                    break;
                case 15:
                    registerIc.setImageResource(R.drawable.host_level_15);
                    break;
                case 16:
                    registerIc.setImageResource(R.drawable.host_level_16);
                    break;
                case 17:
                    registerIc.setImageResource(R.drawable.host_level_17);
                    break;
                case 18:
                    registerIc.setImageResource(R.drawable.host_level_18);
                    break;
                case 19:
                    registerIc.setImageResource(R.drawable.host_level_19);
                    break;
                case 20:
                    registerIc.setImageResource(R.drawable.host_level_20);
                    break;
                case 21:
                    registerIc.setImageResource(R.drawable.host_level_21);
                    break;
                case 22:
                    registerIc.setImageResource(R.drawable.host_level_22);
                    break;
                case 23:
                    registerIc.setImageResource(R.drawable.host_level_23);
                    break;
                case 24:
                    registerIc.setImageResource(R.drawable.host_level_24);
                    break;
                case 25:
                    registerIc.setImageResource(R.drawable.host_level_25);
                    break;
                case 26:
                    registerIc.setImageResource(R.drawable.host_level_26);
                    break;
                case 27:
                    registerIc.setImageResource(R.drawable.host_level_27);
                    break;
                case 28:
                    registerIc.setImageResource(R.drawable.host_level_28);
                    break;
                case 29:
                    registerIc.setImageResource(R.drawable.host_level_29);
                    break;
                case 30:
                    registerIc.setImageResource(R.drawable.host_level_30);
                    break;
                case 31:
                    registerIc.setImageResource(R.drawable.host_level_31);
                    break;
                case 32:
                    registerIc.setImageResource(R.drawable.host_level_32);
                    break;
                case 33:
                    registerIc.setImageResource(R.drawable.host_level_33);
                    break;
                case 34:
                    registerIc.setImageResource(R.drawable.host_level_34);
                    break;
                case 35:
                    registerIc.setImageResource(R.drawable.host_level_35);
                    break;
                case 36:
                    registerIc.setImageResource(R.drawable.host_level_36);
                    break;
                case 37:
                    registerIc.setImageResource(R.drawable.host_level_37);
                    break;
                case 38:
                    registerIc.setImageResource(R.drawable.host_level_38);
                    break;
                case 39:
                    registerIc.setImageResource(R.drawable.host_level_39);
                    break;
                case 40:
                    registerIc.setImageResource(R.drawable.host_level_40);
                    break;
                case 41:
                    registerIc.setImageResource(R.drawable.host_level_41);
                    break;
                case 42:
                    registerIc.setImageResource(R.drawable.host_level_42);
                    break;
                case 43:
                    registerIc.setImageResource(R.drawable.host_level_43);
                    break;
                case 44:
                    registerIc.setImageResource(R.drawable.host_level_44);
                    break;
                case 45:
                    registerIc.setImageResource(R.drawable.host_level_45);
                    break;
                default:
                    registerIc.setImageResource(R.drawable.host_level_1);
                    break;
            }
        }
    }

    public static void setUserLevelIcon(String userId, String userLevel, ImageView imageView) {
        // Maps a wealth value through 101 half-open ranges to user_level_1 to user_level_101.
        // getLevelFromCoins uses the same bounds with a level number one less than the drawable
        // suffix here: 2500 gives user_level_3 here and level 2 there. Negative values match no
        // branch and leave the image unchanged.
        if (JsonUtilsKt.isValidInput(userLevel)){
            Long level = Long.valueOf(userLevel);
            if (level == 0) {
                imageView.setImageResource(R.drawable.user_level_1);
            } else if (level >  0 && level < 100) {
                imageView.setImageResource(R.drawable.user_level_1);
            } else if(level >= 100 && level < 2000) {
                imageView.setImageResource(R.drawable.user_level_2);
            } else if(level >= 2000 && level < 10000) {
                imageView.setImageResource(R.drawable.user_level_3);
            } else if(level >= 10000 && level < 30000) {
                imageView.setImageResource(R.drawable.user_level_4);
            } else if(level >= 30000 && level < 70000) {
                imageView.setImageResource(R.drawable.user_level_5);
            } else if(level >= 70000 && level < 140000) {
                imageView.setImageResource(R.drawable.user_level_6);
            } else if(level >= 140000 && level < 260000) {
                imageView.setImageResource(R.drawable.user_level_7);
            } else if(level >= 260000 && level < 460000) {
                imageView.setImageResource(R.drawable.user_level_8);
            } else if(level >= 460000 && level < 780000) {
                imageView.setImageResource(R.drawable.user_level_9);
            } else if(level >= 780000 && level < 1270000) {
                imageView.setImageResource(R.drawable.user_level_10);
            } else if(level >= 1270000 && level < 1990000) {
                imageView.setImageResource(R.drawable.user_level_11);
            } else if(level >= 1990000 && level < 3010000) {
                imageView.setImageResource(R.drawable.user_level_12);
            } else if(level >= 3010000 && level < 4410000) {
                imageView.setImageResource(R.drawable.user_level_13);
            } else if(level >= 4410000 && level < 6280000) {
                imageView.setImageResource(R.drawable.user_level_14);
            } else if(level >= 6280000 && level < 8720000) {
                imageView.setImageResource(R.drawable.user_level_15);
            } else if(level >= 8720000 && level < 11840000) {
                imageView.setImageResource(R.drawable.user_level_16);
            } else if(level >= 11840000 && level < 15760000) {
                imageView.setImageResource(R.drawable.user_level_17);
            } else if(level >= 15760000 && level < 20610000) {
                imageView.setImageResource(R.drawable.user_level_18);
            } else if(level >= 20610000 && level < 26530000) {
                imageView.setImageResource(R.drawable.user_level_19);
            } else if(level >= 26530000 && level < 33670000) {
                imageView.setImageResource(R.drawable.user_level_20);
            } else if(level >= 33670000 && level < 42190000) {
                imageView.setImageResource(R.drawable.user_level_21);
            } else if(level >= 42190000 && level < 52260000) {
                imageView.setImageResource(R.drawable.user_level_22);
            } else if(level >= 52260000 && level < 64060000) {
                imageView.setImageResource(R.drawable.user_level_23);
            } else if(level >= 64060000 && level < 77780000) {
                imageView.setImageResource(R.drawable.user_level_24);
            } else if(level >= 77780000 && level < 93620000) {
                imageView.setImageResource(R.drawable.user_level_25);
            } else if(level >= 93620000 && level < 111790000) {
                imageView.setImageResource(R.drawable.user_level_26);
            } else if(level >= 111790000 && level < 132530000) {
                imageView.setImageResource(R.drawable.user_level_27);
            } else if(level >= 132530000 && level < 156110000) {
                imageView.setImageResource(R.drawable.user_level_28);
            } else if(level >= 156110000 && level < 182830000) {
                imageView.setImageResource(R.drawable.user_level_29);
            } else if(level >= 182830000 && level < 213020000) {
                imageView.setImageResource(R.drawable.user_level_30);
            } else if(level >= 213020000 && level < 247040000) {
                imageView.setImageResource(R.drawable.user_level_31);
            } else if(level >= 247040000 && level < 285280000) {
                imageView.setImageResource(R.drawable.user_level_32);
            } else if(level >= 285280000 && level < 328160000) {
                imageView.setImageResource(R.drawable.user_level_33);
            } else if(level >= 328160000 && level < 376130000) {
                imageView.setImageResource(R.drawable.user_level_34);
            } else if(level >= 376130000 && level < 429670000) {
                imageView.setImageResource(R.drawable.user_level_35);
            } else if(level >= 429670000 && level < 489290000) {
                imageView.setImageResource(R.drawable.user_level_36);
            } else if(level >= 489290000 && level < 555530000) {
                imageView.setImageResource(R.drawable.user_level_37);
            } else if(level >= 555530000 && level < 628960000) {
                imageView.setImageResource(R.drawable.user_level_38);
            } else if(level >= 628960000 && level < 710180000) {
                imageView.setImageResource(R.drawable.user_level_39);
            } else if(level >= 710180000 && level < 799820000) {
                imageView.setImageResource(R.drawable.user_level_40);
            } else if(level >= 799820000 && level < 898540000) {
                imageView.setImageResource(R.drawable.user_level_41);
            } else if(level >= 898540000 && level < 1007030000) {
                imageView.setImageResource(R.drawable.user_level_42);
            } else if(level >= 1007030000 && level < 1126010000) {
                imageView.setImageResource(R.drawable.user_level_43);
            } else if(level >= 1126010000 && level < 1256250000) {
                imageView.setImageResource(R.drawable.user_level_44);
            } else if(level >= 1256250000 && level < 1398570000) {
                imageView.setImageResource(R.drawable.user_level_45);
            } else if(level >= 1398570000 && level < 1553840000) {
                imageView.setImageResource(R.drawable.user_level_46);
            } else if(level >= 1553840000 && level < 1722980000) {
                imageView.setImageResource(R.drawable.user_level_47);
            } else if(level >= 1722980000 && level < 1906960000) {
                imageView.setImageResource(R.drawable.user_level_48);
            } else if(level >= 1906960000 && level < 2106800000) {
                imageView.setImageResource(R.drawable.user_level_49);
            } else if(level >= 2106800000 && level < 2323570000L) {
                imageView.setImageResource(R.drawable.user_level_50);
            } else if(level >= 2323570000L && level < 2558390000L) {
                imageView.setImageResource(R.drawable.user_level_51);
            } else if(level >= 2558390000L && level < 2812430000L) {
                imageView.setImageResource(R.drawable.user_level_52);
            } else if(level >= 2812430000L && level < 3086910000L) {
                imageView.setImageResource(R.drawable.user_level_53);
            } else if(level >= 3086910000L && level < 3383100000L) {
                imageView.setImageResource(R.drawable.user_level_54);
            } else if(level >= 3383100000L && level < 3702320000L) {
                imageView.setImageResource(R.drawable.user_level_55);
            } else if(level >= 3702320000L && level < 4045990000L) {
                imageView.setImageResource(R.drawable.user_level_56);
            } else if(level >= 4045990000L && level < 4415630000L) {
                imageView.setImageResource(R.drawable.user_level_57);
            } else if(level >= 4415630000L && level < 4812860000L) {
                imageView.setImageResource(R.drawable.user_level_58);
            } else if(level >= 4812860000L && level < 5239400000L) {
                imageView.setImageResource(R.drawable.user_level_59);
            } else if(level >= 5239400000L && level < 5697070000L) {
                imageView.setImageResource(R.drawable.user_level_60);
            } else if(level >= 5697070000L && level < 6187790000L) {
                imageView.setImageResource(R.drawable.user_level_61);
            } else if(level >= 6187790000L && level < 6713580000L) {
                imageView.setImageResource(R.drawable.user_level_62);
            } else if(level >= 6713580000L && level < 7276560000L) {
                imageView.setImageResource(R.drawable.user_level_63);
            } else if(level >= 7276560000L && level < 7878950000L) {
                imageView.setImageResource(R.drawable.user_level_64);
            } else if(level >= 7878950000L && level < 8523070000L) {
                imageView.setImageResource(R.drawable.user_level_65);
            } else if(level >= 8523070000L && level < 9211340000L) {
                imageView.setImageResource(R.drawable.user_level_66);
            } else if(level >= 9211340000L && level < 9946280000L) {
                imageView.setImageResource(R.drawable.user_level_67);
            } else if(level >= 9946280000L && level < 10730510000L) {
                imageView.setImageResource(R.drawable.user_level_68);
            } else if(level >= 10730510000L && level < 11566950000L) {
                imageView.setImageResource(R.drawable.user_level_69);
            } else if(level >= 11566950000L && level < 12458820000L) {
                imageView.setImageResource(R.drawable.user_level_70);
            } else if(level >= 12458820000L && level < 13409640000L) {
                imageView.setImageResource(R.drawable.user_level_71);
            } else if(level >= 13409640000L && level < 14423230000L) {
                imageView.setImageResource(R.drawable.user_level_72);
            } else if(level >= 14423230000L && level < 15503710000L) {
                imageView.setImageResource(R.drawable.user_level_73);
            } else if(level >= 15503710000L && level < 16655500000L) {
                imageView.setImageResource(R.drawable.user_level_74);
            } else if(level >= 16655500000L && level < 17883320000L) {
                imageView.setImageResource(R.drawable.user_level_75);
            } else if(level >= 17883320000L && level < 19192390000L) {
                imageView.setImageResource(R.drawable.user_level_76);
            } else if(level >= 19192390000L && level < 20588430000L) {
                imageView.setImageResource(R.drawable.user_level_77);
            } else if(level >= 20588430000L && level < 22077660000L) {
                imageView.setImageResource(R.drawable.user_level_78);
            } else if(level >= 22077660000L && level < 23666800000L) {
                imageView.setImageResource(R.drawable.user_level_79);
            } else if(level >= 23666800000L && level < 25363070000L) {
                imageView.setImageResource(R.drawable.user_level_80);
            } else if(level >= 25363070000L && level < 27174390000L) {
                imageView.setImageResource(R.drawable.user_level_81);
            } else if(level >= 27174390000L && level < 29109380000L) {
                imageView.setImageResource(R.drawable.user_level_82);
            } else if(level >= 29109380000L && level < 31177360000L) {
                imageView.setImageResource(R.drawable.user_level_83);
            } else if(level >= 31177360000L && level < 33388350000L) {
                imageView.setImageResource(R.drawable.user_level_84);
            } else if(level >= 33388350000L && level < 35753270000L) {
                imageView.setImageResource(R.drawable.user_level_85);
            } else if(level >= 35753270000L && level < 38283940000L) {
                imageView.setImageResource(R.drawable.user_level_86);
            } else if(level >= 38283940000L && level < 40993080000L) {
                imageView.setImageResource(R.drawable.user_level_87);
            } else if(level >= 40993080000L && level < 43894310000L) {
                imageView.setImageResource(R.drawable.user_level_88);
            } else if(level >= 43894310000L && level < 47002150000L) {
                imageView.setImageResource(R.drawable.user_level_89);
            } else if(level >= 47002150000L && level < 50332120000L) {
                imageView.setImageResource(R.drawable.user_level_90);
            } else if(level >= 50332120000L && level < 53900740000L) {
                imageView.setImageResource(R.drawable.user_level_91);
            } else if(level >= 53900740000L && level < 57725530000L) {
                imageView.setImageResource(R.drawable.user_level_92);
            } else if(level >= 57725530000L && level < 61825010000L) {
                imageView.setImageResource(R.drawable.user_level_93);
            } else if(level >= 61825010000L && level < 66218700000L) {
                imageView.setImageResource(R.drawable.user_level_94);
            } else if(level >= 66218700000L && level < 70927120000L) {
                imageView.setImageResource(R.drawable.user_level_95);
            } else if(level >= 70927120000L && level < 75972290000L) {
                imageView.setImageResource(R.drawable.user_level_96);
            } else if(level >= 75972290000L && level < 81377730000L) {
                imageView.setImageResource(R.drawable.user_level_97);
            } else if(level >= 81377730000L && level < 87168460000L) {
                imageView.setImageResource(R.drawable.user_level_98);
            } else if(level >= 87168460000L && level < 93371000000L) {
                imageView.setImageResource(R.drawable.user_level_99);
            } else if(level >= 93371000000L && level < 100013370000L) {
                imageView.setImageResource(R.drawable.user_level_100);
            } else if(level >= 100013370000L) {
                imageView.setImageResource(R.drawable.user_level_101);
            }
        }
    }



    public static Uri getFileUri(Context context, File file) {
        // Returns a content uri from the app's FileProvider authority for an existing file, or
        // null for a null or missing file. The file must lie under a path that provider's
        // configuration exposes, or getUriForFile throws IllegalArgumentException.
        Uri uri = null;
        if (file != null && file.exists()) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.lorrarel.main.FileProvider", file);
        }

        return uri;
    }


    public static HotWordListBean getHotWordList() {
        // Parses the cached hot-word JSON from AppPreferences with Gson; an empty cache and
        // malformed JSON both return null, so null means nothing usable either way.
        String strJson = AppPreferences.getInstance().getHotWordData();
        if (TextUtils.isEmpty(strJson)) {
            return null;
        }

        final Gson gson = new GsonBuilder().create();
        HotWordListBean wordListBean;
        try {
            wordListBean = gson.fromJson(strJson, HotWordListBean.class);
        } catch (Exception e) {
            return null;
        }
        return wordListBean;
    }

    public static void showCommonDialog(Context context,String title, String msg, String leftBtn, String rightBtn, boolean cancelable, BaseDialog.OnClickCallback callback) {
        // The listener and cancel flag are set before show, and the title, message and button
        // texts are applied after the dialog is already showing.
        LiveCommonStealthDialog dialog = new LiveCommonStealthDialog(context);
        dialog.setButtonClickListener(callback);
        dialog.setIsCancel(cancelable);
        dialog.show();

        dialog.setCommonStyle1(title,msg,leftBtn,rightBtn);
    }

    public static int getProvinceCode(String province){
        // Tests substrings in a fixed order and returns on the first match: -1 for the nationwide
        // entry, 1 to 34 for the listed regions and 35 for anything else. Null or empty input
        // returns 1, the same code as the first region, and a string naming two regions returns
        // the code of the one tested first.
        if(TextUtils.isEmpty(province))
            return 1;
        if(province.contains("全国"))
            return -1;
        else if(province.contains("北京"))
            return 1;
        else if(province.contains("天津"))
            return 2;
        else if(province.contains("河北"))
            return 3;
        else if(province.contains("山西"))
            return 4;
        else if(province.contains("内蒙古"))
            return 5;
        else if(province.contains("辽宁"))
            return 6;
        else if(province.contains("吉林"))
            return 7;
        else if(province.contains("黑龙江"))
            return 8;
        else if(province.contains("上海"))
            return 9;
        else if(province.contains("江苏"))
            return 10;
        else if(province.contains("浙江"))
            return 11;
        else if(province.contains("安徽"))
            return 12;
        else if(province.contains("福建"))
            return 13;
        else if(province.contains("江西"))
            return 14;
        else if(province.contains("山东"))
            return 15;
        else if(province.contains("河南"))
            return 16;
        else if(province.contains("湖北"))
            return 17;
        else if(province.contains("湖南"))
            return 18;
        else if(province.contains("广东"))
            return 19;
        else if(province.contains("广西"))
            return 20;
        else if(province.contains("海南"))
            return 21;
        else if(province.contains("重庆"))
            return 22;
        else if(province.contains("四川"))
            return 23;
        else if(province.contains("贵州"))
            return 24;
        else if(province.contains("云南"))
            return 25;
        else if(province.contains("西藏"))
            return 26;
        else if(province.contains("陕西"))
            return 27;
        else if(province.contains("甘肃"))
            return 28;
        else if(province.contains("青海"))
            return 29;
        else if(province.contains("宁夏"))
            return 30;
        else if(province.contains("新疆"))
            return 31;
        else if(province.contains("香港"))
            return 32;
        else if(province.contains("澳门"))
            return 33;
        else if(province.contains("台湾"))
            return 34;
        else return 35;
    }

    public static HtmlUserInfo buildUserInfo(Context context, String roomID) {
        // Fills an HtmlUserInfo from the signed-in user with status 200, or sets only status 4001
        // when nobody is signed in. Anchors get their rid when non-empty, and a rid that is not a
        // number makes Long.parseLong throw; other users get rid -1. Version name and code are set
        // only when the read-phone-state permission has been granted.
        HtmlUserInfo htmluser = new HtmlUserInfo();
        if (GlobalState.currentUser != null) {
            htmluser.setToken(GlobalState.currentUser.getToken());
            htmluser.setNickName(GlobalState.currentUser.getUsername());
            htmluser.setUid(GlobalState.currentUser.getUid());
            htmluser.setIsAnchor(GlobalState.currentUser.getIs_anchor());
            if (GlobalState.currentUser.getIs_anchor() == 1) {
                if (!TextUtils.isEmpty(GlobalState.currentUser.getRid()))
                    htmluser.setRid(Long.parseLong(GlobalState.currentUser.getRid()));
                htmluser.setCredit(GlobalState.currentUser.getCredit());
            } else {
                htmluser.setRid(-1L);
            }
            if (!TextUtils.isEmpty(NineShowApplication.shuMeiDeviceId)) {
                htmluser.setShuMeiDeviceId(NineShowApplication.shuMeiDeviceId);
            }
            htmluser.setWealth(GlobalState.currentUser.getWealth());
            htmluser.setStatus(200);
        } else {
            htmluser.setStatus(4001);
        }
        if (!TextUtils.isEmpty(roomID)) {
            htmluser.setRoomID(roomID);
        }
        // The imei field is taken from GlobalState.extra and the channel field from
        // deviceId. Both are set whether or not a user is signed in.
        htmluser.setImei(GlobalState.extra);

        htmluser.setOs(1);
        if (context != null && PermissionRequester.getInstance().hasReadPhoneStateGranted(context)) {
            htmluser.setVersionName(AppVersionHelper.getInstance().info.getVersionName());
            htmluser.setVersionCode(AppVersionHelper.getInstance().info.getVersionCode());
        }
        htmluser.setPackageName(GlobalState.appContext.getPackageName());
        htmluser.setChannel(GlobalState.deviceId);
        return htmluser;
    }

    public static HtmlUserInfo buildUserInfoWithRoom(String roomID) {
        // Same user fields as buildUserInfo, but the version fields are always set, with no
        // permission check. It also adds navigation and status bar heights and a width unit of
        // screen width / 10 in integer division, so 1080 px gives 108. A failure reading the
        // screen width leaves that field unset.
        HtmlUserInfo htmluser = new HtmlUserInfo();
        if (GlobalState.currentUser != null) {
            htmluser.setToken(GlobalState.currentUser.getToken());
            htmluser.setNickName(GlobalState.currentUser.getUsername());
            htmluser.setUid(GlobalState.currentUser.getUid());
            htmluser.setIsAnchor(GlobalState.currentUser.getIs_anchor());
            if (GlobalState.currentUser.getIs_anchor() == 1) {
                if (!TextUtils.isEmpty(GlobalState.currentUser.getRid()))
                    htmluser.setRid(Long.parseLong(GlobalState.currentUser.getRid()));
                htmluser.setCredit(GlobalState.currentUser.getCredit());
            } else {
                htmluser.setRid(-1L);
            }
            if (!TextUtils.isEmpty(NineShowApplication.shuMeiDeviceId)) {
                htmluser.setShuMeiDeviceId(NineShowApplication.shuMeiDeviceId);
            }
            htmluser.setWealth(GlobalState.currentUser.getWealth());
            htmluser.setStatus(200);
        } else {
            htmluser.setStatus(4001);
        }
        if (!TextUtils.isEmpty(roomID)) {
            htmluser.setRoomID(roomID);
        }
        htmluser.setImei(GlobalState.extra);

        htmluser.setOs(1);
        htmluser.setVersionName(AppVersionHelper.getInstance().info.getVersionName());
        htmluser.setVersionCode(AppVersionHelper.getInstance().info.getVersionCode());
        htmluser.setPackageName(GlobalState.appContext.getPackageName());
        htmluser.setChannel(GlobalState.deviceId);
        htmluser.setNavHeight(ScreenUtils2.getNavigationBarHeight(GlobalState.appContext));
        htmluser.setStatusHeight(StatusBarUtil.getStatusBarHeight(GlobalState.appContext));
        htmluser.setStatusHeight(StatusBarUtil.getStatusBarHeight(GlobalState.appContext));
        try {
            htmluser.setWidthRem(CommonUtils2.getScreenWidth(GlobalState.appContext) / 10);
        } catch (Exception e) {
        }
        return htmluser;
    }

    public static int getLevelFromCoins(Long coins) {

            if (coins == 0l) {
                return  0;
            } else if (coins > 0l && coins < 100l) {
                return  0;
            } else if (coins >= 100l && coins < 2000l) {
                return  1;
            } else if (coins >= 2000l && coins < 10000l) {
                return  2;
            } else if (coins >= 10000l && coins < 30000l) {
                return  3;
            } else if (coins >= 30000l && coins < 70000l) {
                return  4;
            } else if (coins >= 70000l && coins < 140000l) {
                return  5;
            } else if (coins >= 140000l && coins < 260000l) {
                return  6;
            } else if (coins >= 260000l && coins < 460000l) {
                return  7;
            } else if (coins >= 460000l && coins < 780000l) {
                return  8;
            } else if (coins >= 780000l && coins < 1270000l) {
                return 9;
            } else if (coins >= 1270000l && coins < 1990000l) {
                return 10;
            } else if (coins >= 1990000l && coins < 3010000l) {
                return 11;
            } else if (coins >= 3010000l && coins < 4410000l) {
                return 12;
            } else if (coins >= 4410000l && coins < 6280000l) {
                return 13;
            } else if (coins >= 6280000l && coins < 8720000l) {
                return 14;
            } else if (coins >= 8720000l && coins < 11840000l) {
                return 15;
            } else if (coins >= 11840000l && coins < 15760000l) {
                return 16;
            } else if (coins >= 15760000l && coins < 20610000l) {
                return 17;
            } else if (coins >= 20610000l && coins < 26530000l) {
                return 18;
            } else if (coins >= 26530000l && coins < 33670000l) {
                return 19;
            } else if (coins >= 33670000l && coins < 42190000l) {
                return 20;
            } else if (coins >= 42190000l && coins < 52260000l) {
                return 21;
            } else if (coins >= 52260000l && coins < 64060000l) {
                return 22;
            } else if (coins >= 64060000l && coins < 77780000l) {
                // From this range on the bounds are parsed from strings; the comparisons still
                // unbox coins to a long.
                return 23;
            } else if (coins >= 77780000l && coins < Long.valueOf("93620000")) {
                return 24;
            } else if (coins >= Long.valueOf("93620000") && coins < Long.valueOf("111790000")) {
                return 25;
            } else if (coins >= Long.valueOf("111790000") && coins < Long.valueOf("132530000")) {
                return 26;
            } else if (coins >= Long.valueOf("132530000") && coins < Long.valueOf("156110000")) {
                return 27;
            } else if (coins >= Long.valueOf("156110000") && coins < Long.valueOf("182830000")) {
                return 28;
            } else if (coins >= Long.valueOf("182830000") && coins < Long.valueOf("213020000")) {
                return 29;
            } else if (coins >= Long.valueOf("213020000") && coins < Long.valueOf("247040000")) {
                return 30;
            } else if (coins >= Long.valueOf("247040000") && coins < Long.valueOf("285280000")) {
                return 31;
            } else if (coins >= Long.valueOf("285280000") && coins < Long.valueOf("328160000")) {
                return 32;
            } else if (coins >= Long.valueOf("328160000") && coins < Long.valueOf("376130000")) {
                return 33;
            } else if (coins >= Long.valueOf("376130000") && coins < Long.valueOf("429670000")) {
                return 34;
            } else if (coins >= Long.valueOf("429670000") && coins < Long.valueOf("489290000")) {
                return 35;
            } else if (coins >= Long.valueOf("489290000") && coins < Long.valueOf("555530000")) {
                return 36;
            } else if (coins >= Long.valueOf("555530000") && coins < Long.valueOf("628960000")) {
                return 37;
            } else if (coins >= Long.valueOf("628960000") && coins < Long.valueOf("710180000")) {
                return 38;
            } else if (coins >= Long.valueOf("710180000") && coins < Long.valueOf("799820000")) {
                return 39;
            } else if (coins >= Long.valueOf("799820000") && coins < Long.valueOf("898540000")) {
                return 40;
            } else if (coins >= Long.valueOf("898540000") && coins < Long.valueOf("1007030000")) {
                return 41;
            } else if (coins >= Long.valueOf("1007030000") && coins < Long.valueOf("1126010000")) {
                return 42;
            } else if (coins >= Long.valueOf("1126010000") && coins < Long.valueOf("1256250000")) {
                return 43;
            } else if (coins >= Long.valueOf("1256250000") && coins < Long.valueOf("1398570000")) {
                return 44;
            } else if (coins >= Long.valueOf("1398570000") && coins < Long.valueOf("1553840000")) {
                return 45;
            } else if (coins >= Long.valueOf("1553840000") && coins < Long.valueOf("1722980000")) {
                return 46;
            } else if (coins >= Long.valueOf("1722980000") && coins < Long.valueOf("1906960000")) {
                return 47;
            } else if (coins >= Long.valueOf("1906960000") && coins < Long.valueOf("2106800000")) {
                return 48;
            } else if (coins >= Long.valueOf("2106800000") && coins < Long.valueOf("2323570000")) {
                return 49;
            } else if (coins >= Long.valueOf("2323570000") && coins < Long.valueOf("2558390000")) {
                return 50;
            } else if (coins >= Long.valueOf("2558390000") && coins < Long.valueOf("2812430000")) {
                return 51;
            } else if (coins >= Long.valueOf("2812430000") && coins < Long.valueOf("3086910000")) {
                return 52;
            } else if (coins >= Long.valueOf("3086910000") && coins < Long.valueOf("3383100000")) {
                return 53;
            } else if (coins >= Long.valueOf("3383100000") && coins < Long.valueOf("3702320000")) {
                return 54;
            } else if (coins >= Long.valueOf("3702320000") && coins < Long.valueOf("4045990000")) {
                return 55;
            } else if (coins >= Long.valueOf("4045990000") && coins < Long.valueOf("4415630000")) {
                return 56;
            } else if (coins >= Long.valueOf("4415630000") && coins < Long.valueOf("4812860000")) {
                return 57;
            } else if (coins >= Long.valueOf("4812860000") && coins < Long.valueOf("5239400000")) {
                return 58;
            } else if (coins >= Long.valueOf("5239400000") && coins < Long.valueOf("5697070000")) {
                return 59;
            } else if (coins >= Long.valueOf("5697070000") && coins < Long.valueOf("6187790000")) {
                return 60;
            } else if (coins >= Long.valueOf("6187790000") && coins < Long.valueOf("6713580000")) {
                return 61;
            } else if (coins >= Long.valueOf("6713580000") && coins < Long.valueOf("7276560000")) {
                return 62;
            } else if (coins >= Long.valueOf("7276560000") && coins < Long.valueOf("7878950000")) {
                return 63;
            } else if (coins >= Long.valueOf("7878950000") && coins < Long.valueOf("8523070000")) {
                return 64;
            } else if (coins >= Long.valueOf("8523070000") && coins < Long.valueOf("9211340000")) {
                return 65;
            } else if (coins >= Long.valueOf("9211340000") && coins < Long.valueOf("9946280000")) {
                return 66;
            } else if (coins >= Long.valueOf("9946280000") && coins < Long.valueOf("10730510000")) {
                return 67;
            } else if (coins >= Long.valueOf("10730510000") && coins < Long.valueOf("11566950000")) {
                return 68;
            } else if (coins >= Long.valueOf("11566950000") && coins < Long.valueOf("12458820000")) {
                return 69;
            } else if (coins >= Long.valueOf("12458820000") && coins < Long.valueOf("13409640000")) {
                return 70;
            } else if (coins >= Long.valueOf("13409640000") && coins < Long.valueOf("14423230000")) {
                return 71;
            } else if (coins >= Long.valueOf("14423230000") && coins < Long.valueOf("15503710000")) {
                return 72;
            } else if (coins >= Long.valueOf("15503710000") && coins < Long.valueOf("16655500000")) {
                return 73;
            } else if (coins >= Long.valueOf("16655500000") && coins < Long.valueOf("17883320000")) {
                return 74;
            } else if (coins >= Long.valueOf("17883320000") && coins < Long.valueOf("19192390000")) {
                return 75;
            } else if (coins >= Long.valueOf("19192390000") && coins < Long.valueOf("20588430000")) {
                return 76;
            } else if (coins >= Long.valueOf("20588430000") && coins < Long.valueOf("22077660000")) {
                return 77;
            } else if (coins >= Long.valueOf("22077660000") && coins < Long.valueOf("23666800000")) {
                return 78;
            } else if (coins >= Long.valueOf("23666800000") && coins < Long.valueOf("25363070000")) {
                return 79;
            } else if (coins >= Long.valueOf("25363070000") && coins < Long.valueOf("27174390000")) {
                return 80;
            } else if (coins >= Long.valueOf("27174390000") && coins < Long.valueOf("29109380000")) {
                return 81;
            } else if (coins >= Long.valueOf("29109380000") && coins < Long.valueOf("31177360000")) {
                return 82;
            } else if (coins >= Long.valueOf("31177360000") && coins < Long.valueOf("33388350000")) {
                return 83;
            } else if (coins >= Long.valueOf("33388350000") && coins < Long.valueOf("35753270000")) {
                return 84;
            } else if (coins >= Long.valueOf("35753270000") && coins < Long.valueOf("38283940000")) {
                return 85;
            } else if (coins >= Long.valueOf("38283940000") && coins < Long.valueOf("40993080000")) {
                return 86;
            } else if (coins >= Long.valueOf("40993080000") && coins < Long.valueOf("43894310000")) {
                return 87;
            } else if (coins >= Long.valueOf("43894310000") && coins < Long.valueOf("47002150000")) {
                return 88;
            } else if (coins >= Long.valueOf("47002150000") && coins < Long.valueOf("50332120000")) {
                return 89;
            } else if (coins >= Long.valueOf("50332120000") && coins < Long.valueOf("53900740000")) {
                return 90;
            } else if (coins >= Long.valueOf("53900740000") && coins < Long.valueOf("57725530000")) {
                return 91;
            } else if (coins >= Long.valueOf("57725530000") && coins < Long.valueOf("61825010000")) {
                return 92;
            } else if (coins >= Long.valueOf("61825010000") && coins < Long.valueOf("66218700000")) {
                return 93;
            } else if (coins >= Long.valueOf("66218700000") && coins < Long.valueOf("70927120000")) {
                return 94;
            } else if (coins >= Long.valueOf("70927120000") && coins < Long.valueOf("75972290000")) {
                return 95;
            } else if (coins >= Long.valueOf("75972290000") && coins < Long.valueOf("81377730000")) {
                return 96;
            } else if (coins >= Long.valueOf("81377730000") && coins < Long.valueOf("87168460000")) {
                return 97;
            } else if (coins >= Long.valueOf("87168460000") && coins < Long.valueOf("93371000000")) {
                return 98;
            } else if (coins >= Long.valueOf("93371000000") && coins < Long.valueOf("100013370000")) {
                return 99;
            } else if (coins >= Long.valueOf("100013370000")) {
                return 100;
            } else return 0;
        }

    //跳转房间
    public static void enterLiveRoom(Context context, Bundle bundle, boolean interceptClick) {
        // After logging, returns without starting anything when interceptClick is true; otherwise
        // starts MBLiveRoomActivity with the fragment class and bundle. FLAG_ACTIVITY_NEW_TASK
        // lets a non-Activity context, such as the application, start it.
        LogUtil.logWarnSafe("enterMBliveRoom interceptClick--" + interceptClick);
        if (interceptClick) {
            return;
        }
        Intent intent = new Intent(context, MBLiveRoomActivity.class);
        intent.putExtra("CLASSFRAMENT", MBLiveFragment.class);
        intent.putExtra("bundle", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    public static String getReportDir(){
        // Same pattern as getDynamicDirPath for nineShow/report: the folder under getDeviceId is
        // created either way, and the bare /nineShow/report is returned when external storage is
        // not mounted.
        String dir =getDeviceId()+ "/nineShow/report";
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        String sdrootDir= Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? dir : "/nineShow/report";
        return sdrootDir;
    }


    public static void finishWithAnimation(Activity activity) {
        // A null activity is ignored; the close transition is set before finish is called.
        if (activity != null) {
            activity.overridePendingTransition(R.anim.act_close_enter,
                    R.anim.act_close_exit);
            activity.finish();
        }
    }

    //测量文字宽度
    public static int measureTextWidth(TextView textView, String text){
        // Uses the TextView's own paint, so its current text size and typeface apply; the float
        // width is truncated, so 12.9 px reports 12, and padding and compound drawables are not
        // included.
        Paint paint = textView.getPaint();
        return  (int)paint.measureText(text);
    }

    //获取屏幕的宽度
    public static int getScreenWidth(Activity context) {

        // getMetrics on the default display reports the app's usable area, which can leave out
        // system bars, unlike the physical mode size read in isFoldableScreen.
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }


    public static void callPhone(String phonenum, Context mContext) {
        TelephonyManager tm;
        // Reaches the hidden getITelephony method of TelephonyManager by reflection and invokes
        // call with the number on the returned object. Each reflective failure listed below is
        // printed and swallowed, so on platforms without these hidden methods nothing happens.
        try {

            tm = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Method getITelephonyMethod = tm.getClass().getDeclaredMethod(
                    "getITelephony");
            getITelephonyMethod.setAccessible(true);
            Object ITelephony;
            ITelephony = getITelephonyMethod.invoke(tm);
            Method dial = ITelephony.getClass().getDeclaredMethod("call",
                    String.class);
            dial.invoke(ITelephony, phonenum);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * view转bitmap
     */
    public static Bitmap viewToBitmap(View view) {
        // Measures the view with unspecified specs and lays it out at that size, so a view that
        // depends on its parent's size renders at its wrap size and an attached view is moved to
        // 0,0. The drawing cache is copied with createBitmap so the result outlives the cache; a
        // null cache gives null.
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null) {
            return Bitmap.createBitmap(bitmap);
        } else {
            return null;
        }
    }

    /**
     * view可见部分占屏幕高度的比例是否超过指定值
     */
    public static boolean isViewVisibleOver(Context context, ViewGroup rectView, float maxRadio) {
        // Compares rectView's visible height from getLocalVisibleRect with getItemWidth(context)
        // used as the reference height, and returns true when the ratio exceeds maxRadio. Example:
        // 300 of 1000 px visible against 0.25 gives 0.3, so true. A bottom edge outside 0 to that
        // height gives false, as does a null context.
        if (context == null) return false;
        boolean isOver = false;
        int height = getItemWidth(context);
        Rect r = new Rect();
        rectView.getLocalVisibleRect(r);
        int bot = r.bottom;
        int top = r.top;
        LogUtil.logDebugWithTag("theStateChanged : rectView : ", "height : " + height + " , bot : " + bot + " , top : " + top);
        if (bot >= 0 && bot <= height) {
            float rectViewRatio = (bot - top) * 1.00f / height;
            if (rectViewRatio > maxRadio) isOver = true;
        }
        return isOver;
    }

    /**
     * 加载贵族图标
     *
     * @param type
     */
    public static int getNobilityIcon(int type) {
        // Resolves ic_nobility_<type> through ViewFitterUtilKt.getDrawableId; only a missing app
        // context falls back to ic_nobility_1.
        if (GlobalState.appContext == null) return R.drawable.ic_nobility_1;
        return ViewFitterUtilKt.getDrawableId("ic_nobility_" + type);
    }


    /**
     * 获取真爱粉等级图标
     *
     * @param level
     * @return
     */
    public static int getTrueLoveLevelIcon(int level) {
        // Resolves true_love_fans_level_custom_<level> by name; getIdentifier returns 0 for a
        // missing name, which, like a missing app context, falls back to level 1.
        if (GlobalState.appContext == null) return R.drawable.true_love_fans_level_custom_1;
        int sourceId = GlobalState.appContext.getResources().getIdentifier(
                "true_love_fans_level_custom_" + level, "drawable",
                GlobalState.appContext.getPackageName());
        if (sourceId != 0) {
            return sourceId;
        } else return R.drawable.true_love_fans_level_custom_1;
    }

    /**
     * 打开上次进入的主播房间
     */
    public static void openPendingAnchor(Context context) {
        // Opens the room last passed to startLiveRoom through openAnchorRoom; nothing happens
        // before any room has been requested in this process.
        if (anchorInfo != null) {
            openAnchorRoom(context, anchorInfo);
        }
    }

    /**
     * 按类型弹出提示框
     */
    public static void showDialogByType(Context context, String content, int dialogType, ConfirmCallback i_) {
        // Goes through showTypedConfirm with empty left and ok texts and isTyped false, so the
        // common two-button dialog appears with the title chosen by dialogType.
        showTypedConfirm(context, "", "", content, dialogType, false, i_);
    }


    /**
     * 获取view在屏幕上的位置和尺寸
     *
     * @param view
     * @return
     */
    public static Bundle getViewLocationBundle(@NonNull View view) {
        // Screen coordinates of the view's top-left corner plus its current size, under
        // image_left, image_top, image_width and image_height; a view not yet laid out reports a
        // size of 0.
        int[] location = new int[2];
        Bundle bundle = new Bundle();
        view.getLocationOnScreen(location);
        bundle.putInt("image_left", location[0]);
        bundle.putInt("image_top", location[1]);
        bundle.putInt("image_width", view.getWidth());
        bundle.putInt("image_height", view.getHeight());
        return bundle;
    }


    public static String formatMinuteSecond(int timeSec) {
        // Handles only times below an hour: 3600 s or more returns an empty string. Minutes and
        // seconds are padded to two digits, so 125 gives 02:05.
        StringBuffer sb = new StringBuffer();
        if (timeSec < 3600) {
            int minute = timeSec / 60;//分钟
            if (minute == 0) sb.append("00:");
            else if (minute < 10)
                sb.append("0" + minute + ":");//分钟小于10,加0
            else sb.append(minute + ":");


            int second = timeSec % 60;//秒
            if (second < 10) sb.append("0" + second);//秒小于10,加0
            else sb.append(second);
        }

        return sb.toString();
    }


    /**
     * 通过uid查找到用户等级
     *
     * @return
     */
    public static UserCustomLevel findUserLevelByUid(String uid) {
        // Linear scan of getUserLevels for the first entry whose uid, turned to text, equals uid;
        // null entries and uid 0 are skipped, and a null uid finds nothing.
        List<UserCustomLevel> userLevels = getUserLevels();
        if (userLevels != null && userLevels.size() > 0) {
            for (UserCustomLevel level : userLevels) {
                if (level == null || level.getUid() == 0) continue;
                if (TextUtils.equals(uid, "" + level.getUid())) return level;
            }
        }
        return null;
    }

    /**
     * 弹出带类型的提示框
     *
     * @param context
     * @param msg
     * @param flagSource
     * @param flag
     * @param i_
     */
    public static void showDialogWithFlag(Context context, String msg, int flagSource, boolean flag, ConfirmCallback i_) {
        // Like showDialogByType, but flag chooses isTyped, which switches to the single-button
        // style3 dialog.
        showTypedConfirm(context, "", "", msg, flagSource, flag, i_);
    }

    public static Bitmap scaleBitmapToHeight(Bitmap bitmap) {
        // Scales uniformly so the height becomes ViewFitterUtilKt.dpToPx of 14, keeping the aspect
        // ratio: a 60 by 30 bitmap with 42 px for 14 dp scales by 1.4 to 84 by 42. The source
        // bitmap is not recycled.
        if (bitmap == null) return null;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float levelHeightScale = (float) ViewFitterUtilKt.dpToPx(GlobalState.appContext, 14) / bitmapHeight;
        Matrix bitmapMatrix = new Matrix();
        bitmapMatrix.postScale(levelHeightScale, levelHeightScale);
        Bitmap newEtcCompatibleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, bitmapMatrix, true);
        int newScaleWidth = newEtcCompatibleBitmap.getWidth();
        int newScaleHeight = newEtcCompatibleBitmap.getHeight();
        return newEtcCompatibleBitmap;
    }

    /**
     * 数量格式化为万、千万、亿
     */
    public static String formatCountWithUnit(long count) {
        // Below 10000 prints the plain number; 10000 to 99999 shows 万 with one truncated decimal,
        // so 12345 gives 1.2万; 100000 to 999999 shows whole 万, so 234567 gives 23万.
        int tenThousand = TEN_THOUSAND;
        if (count < tenThousand) {
            return "" + count;
        } else if (count < tenThousand * 10) {
            return count / 10000L + "." + count % 10000L / 1000L + "万";
        } else if (count < tenThousand * 100) {
            return count / 10000L + "万";
        } else if (count < tenThousand * 1000) {
            return count / 10000000L + "." + count / 1000000L + count % 1000000L / 100000L + "千万";
        } else if (count < HUNDRED_MILLION) {
            return count / HUNDRED_MILLION + "." + count / 10000000L + count % 10000000L / 1000000L + "亿";
        } else if (count < HUNDRED_MILLION * 10) {
            return count / HUNDRED_MILLION + "." + count % HUNDRED_MILLION / 10000000L + "亿";
        } else {
            return count / HUNDRED_MILLION + "亿";
        }
    }

    /**
     * 高等级时, 从缓存中读取或者从网络加载
     *
     * @param context
     * @param level
     * @param uid
     * @return
     */
    public static Bitmap loadUserLevelBitmap(Context context, int level, String uid) {
        // Levels below 32 decode the bundled user_level_<level + 1>, the same one-up offset
        // setUserLevelIcon uses, so level 2 loads user_level_3. From 32 up, a custom entry for uid
        // from getUserLevels supplies the image: the cached file high_grade_<uid> in the zip cache
        // directory is tried first, else it is fetched from the level url and a background save is
        // started. Custom images are scaled to 14 dp high; all remaining cases decode
        // getUserLevelIcon's drawable.
        if (level < 32) {
            int sourceId = context.getResources().getIdentifier(
                    "user_level_" + (level + 1), "drawable",
                    context.getPackageName());
            if (sourceId != 0) {
                return BitmapFactory.decodeResource(context.getResources(), sourceId);
            }
        }

        List<UserCustomLevel> userLevels = getUserLevels();
        if (level >= 32 && userLevels != null && userLevels.size() > 0) {
            for (UserCustomLevel level1 : userLevels) {
                if (level1 == null || level1.getUid() == 0) continue;
                if (TextUtils.equals(uid, "" + level1.getUid())) {
                    try {
                        String levelUrl = level1.getLevelUrl();
                        Bitmap bitmap;

                        File pathFolder = CommonUtil.getZipCacheDirFromContext(context);
                        File targetFile = new File(pathFolder, "/high_grade_" + uid);
                        if (targetFile.exists()) {
                            bitmap = ImageLoader.fetchBitmapFromFile(context, targetFile);
                            if (bitmap == null) {
                                bitmap = ImageLoader.fetchBitmap(context, levelUrl);
                            }
                        } else {
                            bitmap = ImageLoader.fetchBitmap(context, levelUrl);
                            saveInBackground(context, levelUrl, "high_grade_" + uid);
                        }
                        return scaleBitmapToHeight(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return scaleBitmapToHeight(ImageLoader.fetchBitmap(context, level1.getLevelUrl()));
                    }
                }
            }
        }

        return BitmapFactory.decodeResource(context.getResources(), getUserLevelIcon(context, level));
    }

    /**
     * 底部弹出带类型标示对话框
     */
    public static void showTypedDialog(Context context, String titleMsg, String okMsg, int dialogType, ConfirmCallback i_) {
        // A null context is ignored. dialogType 1 titles the dialog 提醒, 2 警告 and 3 购买, and any
        // other type leaves the title empty; the choice is handed to dispatchConfirmOnly with i_.
        if (context == null) return;
        String dialogTitleMsg = "";
        switch (dialogType) {
            case 1: {
                dialogTitleMsg = "提醒";
                break;
            }
            case 2: {
                dialogTitleMsg = "警告";
                break;
            }
            case 3: {
                dialogTitleMsg = "购买";
                break;
            }
        }
        showStealthDialogStyle3(context, dialogTitleMsg, okMsg, titleMsg, choice -> dispatchConfirmOnly(i_, choice));

    }


    public static String formatCountDecimal(long count) {
        // From 10000 to 100000000 inclusive it divides by 10000 rounding down, with two decimals
        // when the value is not a whole number of 万 and none otherwise: 12345 gives 1.23万, and
        // 20000 gives 2.0万 because doubleValue prints the .0. Above that it shows 亿 with two
        // truncated decimals, and below 10000, negatives included, the plain number.
        if (count >= TEN_THOUSAND && count <= HUNDRED_MILLION) {
            long wan_remainder = count % TEN_THOUSAND;
            BigDecimal big_count = new BigDecimal(count);
            BigDecimal temp_decimal = new BigDecimal(Double.toString(TEN_THOUSAND));
            if (wan_remainder > 0) {
                return big_count.divide(temp_decimal, 2, RoundingMode.FLOOR).doubleValue() + "万";
            } else {
                return big_count.divide(temp_decimal, 0, RoundingMode.FLOOR).doubleValue() + "万";
            }
        } else if (count > HUNDRED_MILLION) {
            BigDecimal big_count = new BigDecimal(count);
            BigDecimal temp_decimal = new BigDecimal(Double.toString(HUNDRED_MILLION));
            return big_count.divide(temp_decimal, 2, RoundingMode.FLOOR).doubleValue() + "亿";
        } else {
            return "" + count;
        }

    }

    public static void openRoomWithHistory(Context context, RoomInfo rinfo, AnchorInfo info, boolean showReturnLastRoom) {
        // Builds the return history: any entries rinfo already carries, then one more RoomLastInfo
        // with rinfo's id and head image, stored on info along with the entry source.
        // startLiveRoom gets mIsFromHome true when the global toggle preference is 0, and
        // enterLiveRoom then returns without starting the room.
        if (rinfo != null) {
            ArrayList<RoomLastInfo> roomLastInfos = new ArrayList<>();
            RoomLastInfo lastInfo = new RoomLastInfo();
            lastInfo.setRoomId(String.valueOf(rinfo.getRid()));
            lastInfo.setHeadimage(rinfo.getHeadimage());
            if (rinfo.getLastRoomInfos() != null) {
                roomLastInfos.addAll(rinfo.getLastRoomInfos());
            }
            roomLastInfos.add(lastInfo);
            info.setLastRoomInfos(roomLastInfos);
            if (!TextUtils.isEmpty(rinfo.getFromSoucre())) {
                info.setEnterFrom(rinfo.getFromSoucre());
            }
        }
        startLiveRoom(context, info, false, false, showReturnLastRoom, "", AppPrefs.getInstance().getGlobalToggleClick() == 0);
    }

    /**
     * 弹出普通提示框
     *
     * @param context
     * @param msg
     * @param ok_msg
     * @param c_msg
     * @param type
     * @param i
     * @param swap
     * @param c_
     */
    public static void showChoiceDialog(Context context, String msg, String ok_msg, String c_msg, int type, int i, boolean swap, ConfirmCallback c_) {
        // Skips a null context and a finishing Activity. Type 1 titles the dialog 提醒 and 3 购买,
        // other types leave it empty; c_msg is the message. With i equal to 0 the left button
        // shows msg and the right ok_msg, and dispatchResultNormal gets the choice; otherwise the
        // texts swap sides and dispatchResultSwapped is used. swap is passed on as
        // showCommonDialog's cancelable argument.
        if (context == null) return;
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        String title = "";
        switch (type) {
            case 1: {
                title = "提醒";
                break;
            }
            case 3: {
                title = "购买";
                break;
            }
        }

        if (i == 0) showCommonDialog(context, title, c_msg, msg, ok_msg, swap, choice -> dispatchResultNormal(c_, choice));
        else showCommonDialog(context, title, c_msg, ok_msg, msg, swap, choice -> dispatchResultSwapped(c_, choice));
    }

    public static boolean hasNavigationBar(Context context) {
        // Starts from the framework's config_showNavigationBar boolean, then the qemu.hw.mainkeys
        // system property may override it: 1 means no navigation bar and 0 means one. Any other
        // value, or a failure reading the property, keeps the resource value.
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = false;
        if (id > 0) {
            hasNav = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // SystemProperties is a hidden class reached by reflection; the Class object passed as
            // receiver is ignored because get is static.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
        } catch (Exception e) {

        }

        return hasNav;
    }

    /**
     * 显示金额单位
     *
     * @param count
     * @return
     */
    public static String formatCountUnits(long count) {
        // Groups digits in fours with the ,#### pattern and counts the groups: two groups show the
        // leading group with 万, three with 亿 and four with 万亿, so 123456789 formats as 1,2345,6789
        // and gives 1亿. A single group prints the number itself, and so do five or more groups.
        DecimalFormat df = new DecimalFormat(",####");
        String[] num = df.format(count).split(",");
        int len = num.length;

        StringBuffer sb = new StringBuffer();
        switch (len) {
            case 0:
            case 1: {
                sb.append(count);
                break;
            }
            case 2: {
                sb.append(num[0]);
                sb.append("万");
                break;
            }
            case 3: {
                sb.append(num[0]);
                sb.append("亿");
                break;
            }
            case 4: {
                sb.append(num[0]);
                sb.append("万亿");
                break;
            }
            default:
                sb.append(count);
                break;
        }
        return sb.toString();
    }

    public static void openLoginBook(Activity activity, int from) {
        // A null activity is ignored; from travels to MsLoginBookActivity as an int extra.
        if (activity == null) return;
        Intent intent = new Intent(activity, MsLoginBookActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    /**
     * 清除所有聊天记录
     */
    public static void showClearChatDialog(Activity activity) {
        // The dialog's button choice goes straight to clearAllConversations as chatType, so only a
        // choice value of 1 clears anything.
        CurrencyDialog.create(activity)
                .setContentText("将删除所有你与个人、主播的聊天记录")
                .singleLineView()
                .setCancelText("确定")
                .setCurrencyText("取消")
                .setButtonClickListener(choice -> clearAllConversations(choice));
    }


    public static String padTwoDigits(long num) {
        // Unlike the int overload, this pads on the right with two spaces when the text is at most
        // two characters long: 7 gives "7  ", -5 gives "-5  ", and 123 stays 123. Which overload
        // runs depends on the argument's static type, so an int argument gets the zero-padding
        // version.
        String numStr = String.valueOf(num);
        return numStr.length() <= 2 ? numStr + "  " : numStr;
    }

    /**
     * @param str
     * @return true: 字母, false: 其他
     */
    public static boolean isAlphabetic(String str) {
        // Only ASCII letters count, so accented or other-script letters return false; an empty
        // string returns true because the loop never runs, and a null str throws.
        char[] arr = str.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            boolean isLetter = (arr[i] >= 'a' && arr[i] <= 'z') || (arr[i] >= 'A' && arr[i] <= 'Z');
            if (!isLetter) return false;
        }
        return true;
    }

    /**
     * 通用提示
     *
     * @param context
     * @param leftMsg
     * @param okMsg
     * @param centerMsg
     * @param flag
     * @param isTyped
     * @param flag_
     */
    public static void showTypedConfirm(Context context, String leftMsg, String okMsg, String centerMsg, int flag, boolean isTyped, ConfirmCallback flag_) {
        // Titles follow flag as in showTypedDialog. With isTyped the single-action style3 dialog
        // shows centerMsg with leftMsg as its button, defaulting to 确定; otherwise the common
        // dialog shows leftMsg and okMsg as its two buttons and is cancelable. Either way the
        // choice reaches flag_ through dispatchResultCode.
        String titleMsg = "";
        switch (flag) {
            case 1: {
                titleMsg = "提醒";
                break;
            }
            case 2: {
                titleMsg = "警告";
                break;
            }
            case 3: {
                titleMsg = "购买";
                break;
            }
        }

        BaseDialog.OnClickCallback c_ = choice -> dispatchResultCode(flag_, choice);

        if (isTyped) showStealthDialogStyle3(context, titleMsg, centerMsg, TextUtils.isEmpty(leftMsg) ? "确定" : leftMsg, c_);
        else showCommonDialog(context, titleMsg, centerMsg, leftMsg, okMsg, true, c_);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Rounds calculateOptionSize's value up to a power of two when it is 8 or less, and up to
        // a multiple of 8 above that: 3 becomes 4, 5 becomes 8, 9 becomes 16 and 17 becomes 24. A
        // value of 1 or less stays 1 because the loop does not run.
        int init_size_options = calculateOptionSize(options, minSideLength, maxNumOfPixels);
        int rount_size_options = init_size_options;
        if (rount_size_options <= 8) {
            rount_size_options = 1;
            while (rount_size_options < init_size_options) {
                rount_size_options <<= 1;
            }
        } else {
            rount_size_options = (rount_size_options + 7) / 8 * 8;
        }
        return rount_size_options;
    }

    public static int calculateOptionSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // lowerBound is the smallest factor that brings width × height within maxNumOfPixels,
        // rounded up; upperBound is the largest factor that keeps both sides at least
        // minSideLength, and -1 turns either limit off, with 128 as upperBound's ceiling then.
        // When they conflict lowerBound wins, so the pixel budget has priority. Example: 4000 ×
        // 3000 with 819200 pixels and a 500 px side gives lowerBound 4 and upperBound min(8, 6) =
        // 6, and 6 is returned.
        int default_initial_size = 1;

        double width = options.outWidth;
        double height = options.outHeight;
        //按最大像素数计算的采样率
        int lowerBound = (maxNumOfPixels == -1) ? default_initial_size :
                (int) Math.ceil(Math.sqrt(width * height / maxNumOfPixels));
        //按最小边长计算的采样率
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(width / minSideLength),
                        Math.floor(height / minSideLength));

        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return default_initial_size;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Splits into days, hours and minutes, dropping seconds: 90061 gives 1天1时1分. Only the zero
     * units ahead of the first non-zero one print as 00, the rest are not padded, so 3660 gives
     * 00天1时1分 and anything under 60 s gives 00天00时00分.
     */
    public static String formatDurationChinese(long seconds) {
        long day = seconds / 86400;
        long hour = seconds % 86400 / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        if (day > 0) {
            return day + "天" + hour + "时" + minute + "分";
        } else if (hour > 0) {
            return "00天" + hour + "时" + minute + "分";
        } else if (minute > 0) {
            return "00天" + "00时" + minute + "分";
        } else {
            return "00天" + "00时" + "00分";
        }

    }

    /**
     * Character.isDigit also accepts digits from other scripts, an empty string returns true, and
     * a null str throws.
     */
    public static boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) return false;
        }
        return true;
    }

    /**
     * Every part is padded to two digits, with days uncapped: 90061 gives 01天01:01:01 with showDay
     * and 01:01:01 without, where the day count is dropped rather than added to the hours.
     * Negative parts print as 00.
     */
    public static String formatDurationClock(long seconds, boolean showDay) {
        long day = seconds / 86400;
        long hour = seconds % 86400 / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;

        String dayStr = "00";
        String hourStr = "00";
        String minuteStr = "00";
        String secondStr = "00";
        if (day > 0) {
            if (day < 10) {
                dayStr = "0" + day;
            } else {
                dayStr = "" + day;
            }
        }

        if (hour > 0) {
            if (hour < 10) {
                hourStr = "0" + hour;
            } else {
                hourStr = "" + hour;
            }
        }

        if (minute > 0) {
            if (minute < 10) {
                minuteStr = "0" + minute;
            } else {
                minuteStr = "" + minute;
            }
        }

        if (second > 0) {
            if (second < 10) {
                secondStr = "0" + second;
            } else {
                secondStr = "" + second;
            }
        }

        if (showDay) return dayStr + "天" + hourStr + ":" + minuteStr + ":" + secondStr;
        else return hourStr + ":" + minuteStr + ":" + secondStr;
    }

    public static boolean isRapidClick3() {
        // Rapid means 1 to 999 ms after the last accepted click; a zero gap, as with two calls in
        // the same millisecond, counts as not rapid.
        long time = System.currentTimeMillis();
        long timeD = time - CommonUtils2.lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        // The timestamp moves only on accepted clicks, so a steady stream of taps less than 1 s
        // apart is rejected until a full second passes. The field is shared with other CommonUtils2
        // click checks.
        CommonUtils2.lastClickTime = time;
        return false;
    }

    /**
     * 进入主播直播间
     *
     * @param mContext
     * @param info
     * @param state    是否是用户点击
     */
    public static void openAnchorRoomWithOptions(Context mContext, AnchorInfo info, Boolean state, boolean isOpenEgg, boolean isShowLastRoomInfo) {
        // Thin wrapper over startLiveRoom with an empty gift extra; as in openRoomWithHistory,
        // when the global toggle preference is 0 enterLiveRoom returns without starting the room.
        startLiveRoom(mContext, info, state, isOpenEgg, isShowLastRoomInfo, "", AppPrefs.getInstance().getGlobalToggleClick() == 0);
    }

    /**
     * 进入主播直播间
     *
     * @param mContext
     * @param info
     * @param state    是否是用户点击
     */
    public static void startLiveRoom(Context mContext, AnchorInfo info, Boolean state, boolean isOpenEgg, boolean isShowLastRoomInfo, String giftExtra, boolean mIsFromHome) {
        // Returns early for a null context or info. From inside MBLiveRoomActivity, or with
        // PkConfig.pkEnabled, an existing MBLiveRoomActivity is killed first unless mIsFromHome.
        // Room type 2 opens no room: with nobody signed in it opens a login page, otherwise
        // nothing happens. Every other type builds the bundle for enterLiveRoom, which itself does
        // nothing when mIsFromHome is true.
        if (mContext == null || info == null) return;
        if (mContext instanceof MBLiveRoomActivity || PkConfig.pkEnabled) {
            if (!mIsFromHome) {
                NineShowApplication.getInstance().killActivity(MBLiveRoomActivity.class);
            }
        }
        anchorInfo = info;
        try {
            if (info.getRoomType() != 2) {
                Bundle dataBundle = new Bundle();
                dataBundle.putParcelable("mb_anchor", info);
                // state is a Boolean and is unboxed here; a null throws inside the try, is only
                // logged, and leaves the room unopened.
                if (state) {
                    dataBundle.putBoolean("isUserReturn", true);
                }
                if (isOpenEgg) {
                    dataBundle.putBoolean("isOpenEgg", true);
                }
                dataBundle.putString("giftExtra", giftExtra);
                dataBundle.putBoolean("showReturnLastRoom", isShowLastRoomInfo);
                enterLiveRoom(mContext, dataBundle, mIsFromHome);
            } else {
                if (GlobalState.currentUser == null) {
                    if (mContext instanceof Activity) {
                        openLoginPage((Activity) mContext, 0);
                    } else {
                        Intent bookIntent = new Intent(mContext, MsLoginBookActivity.class);
                        mContext.startActivity(bookIntent);
                    }
                }
            }
            // The label 4 event is reported after either branch, whether or not a room was opened.
            if (anchorInfo.getLabel() == 4) {
                EventTracker.reportEvent(3, "91138", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logWarnSafe("Exception : ");
        }
    }

    //打开广告页
    public static void openAdvertise(Activity activity, String url, String advertiseMentTitle) {
        // A null or finishing activity is ignored; noShare is always sent as true together with
        // the url and title.
        if (activity == null || activity.isFinishing()) return;
        Intent intent = new Intent(activity, AdvertiseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("advertiseMentTitle", advertiseMentTitle);
        intent.putExtra("noShare", true);
        activity.startActivity(intent);
    }

    public static Uri fixImageOrientation(Activity activity, Uri selectedImageUri) {
        // Decodes the picked image at a quarter of each side with inSampleSize 4, rotates it by
        // the EXIF angle read from its file path and writes it back over that path as PNG through
        // saveBitmapToFile, then returns the same uri. The rewritten file therefore keeps the
        // reduced size and carries no EXIF data. File errors are printed and the uri is still
        // returned.
        if (selectedImageUri == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        String vPath = getPathFromUri(activity, selectedImageUri);
        int orientation = getExifRotation(vPath);
        try {
            InputStream is = activity.getContentResolver().openInputStream(selectedImageUri);
            Bitmap rawBitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
            Matrix rotator = new Matrix();
            rotator.postRotate(orientation);
            Bitmap rotatedBitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(), rawBitmap.getHeight(), rotator, true);
            saveBitmapToFile(rotatedBitmap, vPath);
            if (!rawBitmap.isRecycled()) {
                rawBitmap.recycle();
            }

            if (rotatedBitmap != null) {
                if (!rotatedBitmap.isRecycled()) {
                    rotatedBitmap.recycle();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return selectedImageUri;
    }


    public static String formatDurationHms(int timeSec) {
        // Same output as formatDuration except that there is no 99-hour cap: 360000 s prints
        // 100:00:00.
        if (timeSec <= 0) return "00:00";
        int minutes_total = timeSec / 60;
        if (minutes_total < 60) {
            int seconds = timeSec % 60;
            return padTwoDigits(minutes_total) + ":" + padTwoDigits(seconds);
        }
        int hours = minutes_total / 60;
        int minutes = minutes_total % 60;
        int seconds = timeSec - hours * 60 * 60 - minutes * 60;
        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    public static boolean isDownloadsDocument(Uri uri) {
        // Exact, case-sensitive authority comparison with the downloads documents provider; a uri
        // without an authority gives false.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }


    /**
     * 跳转应用市场APP详情界面
     */
    public static void openMarketDetail(Context mContext, String appPkg) {
        // Opens the market scheme details page for appPkg; when no app handles that scheme the
        // ActivityNotFoundException is caught and a short toast is shown.
        Uri uri = Uri.parse("market://details?id=" + appPkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException localActivityNotFoundException) {
            ToastUtil.showShort("Couldn't launch the market !");
        }

    }

    public static void startCountdown(long time, Observer<Long> response) {
        // Emits time + 1 values one second apart, the first immediately, each being
        // CommonUtil.subtract(time, v) for ticks v = 0 through time, delivered on the main thread.
        // For time 3 that is four emissions. The Observer gets onComplete after the last one, and
        // disposing its subscription stops the timer early.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(1L + time)
                .map(Long::intValue)
                .map(v -> CommonUtil.subtract(time, v))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response);
    }


}
