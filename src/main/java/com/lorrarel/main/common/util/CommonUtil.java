package com.lorrarel.main.common.util;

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
import com.lorrarel.main.common.net.NsOkHttpClient;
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

// Static helpers for formatting numbers and times, building loading dialogs, checking network and
// screen state, launching games and links, and saving bitmaps.
public class CommonUtil extends CommonUtils2 {

    public static CommonUtil instance;

    // Makes a desaturated copy of a bitmap
    public static Bitmap desaturateBitmap(Bitmap bitmap) {
        int w, h;
        w = bitmap.getWidth();
        h = bitmap.getHeight();
        Bitmap bmpGrayscale = Bitmap.createBitmap(w, h,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // 0.1 keeps a faint trace of colour. The result is always a new ARGB_8888 bitmap of the
        // same size.
        cm.setSaturation(0.1F);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(bitmap, 0, 0, paint);
        return bmpGrayscale;

    }

    // Draws the bitmap into a rounded rectangle of the given size in dp
    public static Bitmap createRoundedBitmap(Bitmap bitmap, int widthDp, int heightDp, Context context) {
        int width = CommonUtils2.dip2px(context, widthDp);
        int height = CommonUtils2.dip2px(context, heightDp);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dstRect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(dstRect);
        // Integer half of the width: a square gives a circle, and other shapes get corners of that
        // radius. E.g. 40 dp at density 3 gives 120 px and a radius of 60.
        float radius = width / 2;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // SRC_IN keeps the source pixels only where the rounded shape was drawn. The shape's
        // colour does not matter, only its alpha. The source is scaled to fill the target rect.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        return output;
    }


    public static final int STATE_NONE = 0;

    public interface ResultCallback {
        void onResult(BaseResultInfo baseResultInfo);
    }

    /**
     * Formats as mm:ss under an hour, e.g. 75 gives "01:15", and as hh:mm:ss from an hour up, e.g.
     * 3725 gives "01:02:05". Zero or negative gives "00:00", and 100 hours or more is clamped to
     * "99:59:59".
     */
    public static String formatDuration(int durationInSeconds) {
        if (durationInSeconds <= 0) {
            return "00:00";
        }

        final int SECONDS_IN_MINUTE = 60;
        final int MINUTES_IN_HOUR = 60;
        final int SECONDS_IN_HOUR = SECONDS_IN_MINUTE * MINUTES_IN_HOUR;

        int totalMinutes = durationInSeconds / SECONDS_IN_MINUTE;
        if (totalMinutes < MINUTES_IN_HOUR) {
            int seconds = durationInSeconds % SECONDS_IN_MINUTE;
            return padTwoDigits(totalMinutes) + ":" + padTwoDigits(seconds);
        }

        int hours = totalMinutes / MINUTES_IN_HOUR;
        if (hours > 99) {
            return "99:59:59";
        }

        int minutes = totalMinutes % MINUTES_IN_HOUR;
        int seconds = durationInSeconds - (hours * SECONDS_IN_HOUR) - (minutes * SECONDS_IN_MINUTE);

        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    // Always formats as hours:minutes:seconds
    public static String formatDurationWithHours(int durationInSeconds) {
        if (durationInSeconds <= 0) {
            return "00：00：00";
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
        // Only 0 to 9 gets a leading zero, so -5 stays "-5" and 123 stays "123".
        return (number >= 0 && number < 10) ? "0" + number : String.valueOf(number);
    }

    // 补零操作
    public static String formatTwoDigits(int number) {
        return (number >= 0 && number < 10) ? "0" + number : String.valueOf(number);
    }

    /**
     * Below 10000 the fraction is dropped, e.g. 9999.9 gives "9999". From 10000 up it is floored
     * to one decimal in units of 10000, e.g. 123456 gives "12.3万" and 10000 gives "1.0万".
     */
    public static String formatCount(double myCount) {
        if (myCount == 0) {
            return "0";
        }
        if (myCount < 10000.0) {
            return String.valueOf((int) (myCount));
        } else {
            // The BigDecimal takes the exact binary value of the double, so FLOOR acts on that
            // value.
            BigDecimal value = new BigDecimal(myCount);
            BigDecimal bigDecimal1 = new BigDecimal(Double.toString(10000.0));
            return value.divide(bigDecimal1, 1, RoundingMode.FLOOR).doubleValue() + "万";
        }
    }

    public static Dialog loadingDialog;

    public static boolean isTablet(Activity activity) {
        // Delegates entirely to isFoldableScreen.
        boolean isLargeScreen = isFoldableScreen(activity, GlobalState.AppGlobals.configuration);
        if (isLargeScreen) {
            NineLogger.logDebugWithTag("screenUtils","isLargeScreen = true");
            return true;
        }
        NineLogger.logDebugWithTag("screenUtils","isLargeScreen = false");
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Only wifi and mobile are checked, and availability is tested rather than connection,
            // so other transports give false.
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (wifiInfo != null && wifiInfo.isAvailable()) {
                return true;
            } else {
                return mobileInfo != null && mobileInfo.isAvailable();
            }
        }
    }

    /**
     * Evaluated once when the class loads.
     */
    public static final String photoDir = ExternalStoragePaths.getExternalPath() + "/nineShow/photo";

    public static boolean globalFlag = false;

    public static AnchorInfo anchorInfo = null;

    public static void openUrl(Activity activity, String url) {
        if (!JsonUtilsKt.isValidInput(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // startActivity throws when no app handles the link; the error is only logged.
            logMessage("请确认qq是否安装");
        }
    }

    /**
     * 是否是数字
     */
    public static boolean isDigitsOnly(String value) {
        // "*" also matches the empty string, so "" counts as digits.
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
    public static boolean isInteger(String value) {
        // Allows one leading minus sign but no plus sign; "" is false.
        return Pattern.compile("^-?\\d+$").matcher(value).matches();
    }


    /**
     * GooglePhotos
     */

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri
                .getAuthority());
    }

    /**
     * MediaProvider
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static void openRoomWithToken(Context context, RoomInfo info, String url, String gameName, int showType, int isShowNextDialog, boolean isShowGameLoadingDialog) {
        try {
            // Needs a logged-in user. Every failure, including a null url, is swallowed and
            // nothing is launched.
            if (context == null || info == null || GlobalState.AppGlobals.currentUser == null)
                return;
            String reqTime = generateRandomId2();
            // The "1" here matches the os=1 sent in the url, and reqTime is the same value sent as
            // reqtime.
            String ncode = (encodeIfNotEmpty(GlobalState.AppGlobals.currentUser.getToken() + GlobalState.AppGlobals.extra + "1" + reqTime));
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
            String token = "&token=";
            // With no query string yet, "?&token=" starts one; otherwise the token is appended
            // with "&".
            if (!url.contains("?")) {
                token = "?&token=";
            }
            mIntent.putExtra("url", url + token + GlobalState.AppGlobals.currentUser.getToken() + "&imei=" + GlobalState.AppGlobals.extra + "&os=" + 1 + "&reqtime=" + reqTime + "&ncode=" + ncode);
            mIntent.putExtra("show_type", showType);
            //游戏名称 name
            mIntent.putExtra("gameName", gameName);
            mIntent.putExtra("isShowNextDialog", isShowNextDialog);
            context.startActivity(mIntent);
            if (context instanceof Activity) {
                if (isShowGameLoadingDialog)
                    ((Activity) context).overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
            }
        } catch (Exception e) {
        }
    }

    public static void openGameRoom(Context context, BaseRoomInfo info, String url, String gameName, int showType, boolean isIntercept, String jsonStr, DownloadSource downloadSource) {
        try {
            if (context == null || info == null)
                return;
            String reqTime = generateRandomId2();
            String ncode = "";
            if (GlobalState.AppGlobals.currentUser != null) {
                // Without a logged-in user the code is built from extra, "1" and reqTime only, and
                // the url never carries a token.
                ncode = (encodeIfNotEmpty(GlobalState.AppGlobals.currentUser.getToken() + GlobalState.AppGlobals.extra + "1" + reqTime));
            } else {
                ncode = (encodeIfNotEmpty(GlobalState.AppGlobals.extra + "1" + reqTime));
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
            // An empty url puts no "url" extra on the intent.
            if (!TextUtils.isEmpty(url)) {
                StringBuilder stringBuilder = new StringBuilder(url);
                if (!url.contains("?"))
                    stringBuilder.append("?");
                stringBuilder.append("&imei=").append(GlobalState.AppGlobals.extra)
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
                // When the caller is this payment activity it is closed once the game screen has
                // started.
                if (context instanceof ZhiFuFastCDialog) {
                    ((ZhiFuFastCDialog) context).finish();
                }
            }
        } catch (Exception e) {

        }
    }

    public static boolean isRapidClick4() {
        long tmpTime = System.currentTimeMillis();
        // A click within 1500 ms of the last accepted click is rapid, and the timestamp is not
        // moved, so the window counts from the last accepted click. A zero or negative gap, such
        // as a clock set back, is accepted and resets the timestamp.
        if (0L < (tmpTime - lastClickTime2) && (tmpTime - lastClickTime2) < 1500) {
            return true;
        } else {
            lastClickTime2 = tmpTime;
            return false;
        }
    }

    public static long lastClickTime2 = 0;

    public static boolean checkAndSetFlag() {
        boolean flag;
        AppPrefs instance = AppPrefs.getInstance();
        // Returns the stored value and sets it to true on the first call, so only the first call
        // ever sees false.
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
        NsOkHttpClient httpClient = NsOkHttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("followuid", followuid);
        requestParams.put("identify", identify);
        requestParams.put("token", token);
        // When isShow is set, context must be an Activity or the cast throws.
        if (isShow && context != null && !((Activity) context).isFinishing()) {
            // loadingDialog is a single static field, so a second request replaces the reference
            // held by the first.
            loadingDialog = createCommonDialog(context, "加载中……", false);
            loadingDialog.show();
        }
        httpClient.getPlain("https://api.streaming.example/user/subscribeFollow", requestParams, new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onFailure(int code, String message) {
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
                // A non-200 result shows the server message but still reaches the callback.
                if (i != 200) {
                    ToastUtils2.showMessage(GlobalState.AppGlobals.appContext, showMsg);
                }
                if (propsCountCallback != null) {
                    propsCountCallback.onResult(baseResultInfo);
                }
            }
        });
    }

    public static Dialog createLoadingDialog(Context context, String message, boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        View view = LayoutInflater.from(context).inflate(R.layout.ns_level_loading, null);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.tipTextView)).setText(message);
        return dialog;
    }

    public static Dialog createLoadingDialog(Context context, String message, boolean cancelOnTouchOutside, boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setCancelable(cancelable);
        View view = LayoutInflater.from(context).inflate(R.layout.ns_level_loading, null);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.tipTextView)).setText(message);
        return dialog;
    }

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
                // No dimming behind this dialog.
                return 0.0F;
            }
        };
        // One flag controls both back-key and outside-touch cancelling.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static Dialog createSelectLoadingDialog(Context context, String message, boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.ns_dialog_more_select_loading, null);
        dialog.setContentView(view);
        // Only back-key cancelling is set; outside-touch behaviour comes from the style.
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
        OutputStream outStream = null;
        try {
            File file = FileUtils.getOrCreateFile(fileName);
            outStream = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality value has no effect. The boolean result is ignored,
            // while errors opening the file propagate.
            bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        } finally {
            if (outStream != null) {
                try {
                    // close() flushes the buffer, so it must run even on failure. Errors while
                    // closing are dropped.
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
        // Uses the default locale, so the decimal separator can be a comma, e.g. "3,14".
        return String.format("%.2f", d);
    }

    /**
     * 格式化数字为保留两位小数的字符串
     */
    public static String formatTwoDecimalsText(double d) {
        return String.format("%.2f", d);
    }

    /**
     * Exactly 11 digits with 1 as the first.
     */
    private static final String REGEX_MOBILE = "^(1[0-9]{2})\\d{8}$";
    public static int TEN_THOUSAND = 10000;
    public static int HUNDRED_MILLION = 100000000;

    /**
     * 校验手机号码
     */
    public static boolean isPhoneNumber(String telNo) {
        Pattern p = Pattern.compile(REGEX_MOBILE);
        return p.matcher(telNo).matches();
    }

    /**
     * 打开QQ并聊天
     *
     * @param qqNumber qq号码
     */
    public static void openQqChat(Activity context, String qqNumber) {
        if (!JsonUtilsKt.isValidInput(qqNumber)) {
            return;
        }
        try {
            String url = "mqq://im/chat?chat_type=wpa&uin=" + qqNumber + "&version=1" + "src_type=web";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            // 可能未安装QQ，提示用户
            logMessage("请确认qq是否安装");
        }
    }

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
        SpannableString spannableString = new SpannableString(matcherStr);
        int start = 0;
        int end = spannableString.length();
        // parseColor throws IllegalArgumentException on a colour string it cannot parse. The span
        // covers the whole text.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static double parseDoubleSafe(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return 0;
            }
            // null or "" gives 0, and malformed input also gives 0 after a stack trace, so 0 does
            // not tell the two apart.
            return Double.parseDouble(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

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

    public static int parseIntSafe(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return 0;
            }
            // Decimals and out-of-range values fail here, e.g. "3.5" gives 0.
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String formatTimeMillis(String timeMillis) {
        try {
            Calendar calendar = Calendar.getInstance();
            // A null or non-numeric value throws NumberFormatException and falls back to "00:00".
            // Shows local-time 24-hour hh:mm and drops the date.
            calendar.setTimeInMillis(Long.valueOf(timeMillis));
            Date date = calendar.getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            String result = formatter.format(date);
            return result;
        } catch (NumberFormatException e) {
        }
        return "00:00";
    }


    public static class EmojiFilter implements InputFilter {
        // emoji表情正则表达式
        public Pattern emojiPattern = Pattern.compile(
                "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            // One matching character rejects the whole inserted chunk. "" means nothing is
            // inserted, and returning source keeps it unchanged.
            Matcher matcher = emojiPattern.matcher(source);
            if (matcher.find()) {
                return "";
            }
            return source;
        }
    }

    /**
     * 7 days of milliseconds, 604,800,000.
     */
    public static final long WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L;


    public static boolean isFoldableScreen(Activity activity, Configuration newConfig) {
        try {
            boolean mFlat = WindowManagerConfig.Companion.getInstance().isFlat();
            Display display = activity.getWindowManager().getDefaultDisplay();
            int realHeight = display.getMode().getPhysicalHeight();
            int realWidth = display.getMode().getPhysicalWidth();
            float density = activity.getResources().getConfiguration().densityDpi;
            // Converts physical pixels to dp on the short side, e.g. 1800 px at 320 dpi gives 1800
            // / 320 * 160 = 900 dp. Taking the minimum makes orientation irrelevant.
            int smallestScreenWidthDp = (int) (Math.min(realHeight, realWidth) / density * 160f);
            NineLogger.logDebugWithTag( "WindowManagerConfig",
                    "内折叠屏    smallestScreenWidthDp = " + smallestScreenWidthDp + "    isFlat = " + mFlat);
            // Large and not flat counts as large; otherwise the result is whatever isFolded
            // reports. Any exception gives false.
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


    public static boolean isAppInForeground(Context context) {
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) {
                // Only a process named after the package counts; other processes of the app are
                // ignored. A null process list gives false.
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

    public static AlertDialog createImmortalWaterDialog(Context context, View.OnClickListener onClickListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog)
                .create();
        alertDialog.show();
        // setCanceledOnTouchOutside(true) also switches cancelable back on, so after this pair of
        // calls the back key cancels the dialog too; swap the order to change that.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        LayoutInflater dialog = LayoutInflater.from(context);
        View layout = dialog.inflate(R.layout.pk_update_immortal_water, null);

        WindowManager.LayoutParams layoutParams = alertDialog.getWindow()
                .getAttributes();
        layoutParams.width = GlobalState.AppGlobals.getShortSide(context);
        alertDialog.getWindow().setAttributes(layoutParams);
        // Replacing the window content only holds after show(), because showing an AlertDialog
        // installs its own layout into the window.
        window.setContentView(layout);
        window.setGravity(Gravity.CENTER);
        // Clearing this flag lets the soft keyboard attach to input fields in the custom layout.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        layout.findViewById(R.id.immortal_water_give).setOnClickListener(onClickListener);
        return alertDialog;
    }


}
