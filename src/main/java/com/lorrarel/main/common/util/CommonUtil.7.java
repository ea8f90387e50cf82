package com.lorrarel.main.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;

import analytics.EventTracker;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.application.MainApplication;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.RoomLastInfo;
import com.lorrarel.main.bean.UserCustomLevel;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.login.MsLoginBookActivity;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.dialog.BaseDialog;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import session.GlobalState;
import ca.a_2;
import la.b_2;
import z9.g0_2;
import z9.z_2;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CommonUtil extends AppUtil {

    public static int TEN_THOUSAND = 10000;
    /**
     * This is computed once when the class loads (10000 × 10000 = 100,000,000), so assigning
     * TEN_THOUSAND later does not change it.
     */
    public static int HUNDRED_MILLION = 10000 * TEN_THOUSAND;

    public static long lastClickTime2 = 0;
    public static AnchorInfo anchorInfo = null;

    public interface ConfirmCallback {
        void confirm(String result);

        void cancle();
    }

    /**
     * view转bitmap
     */
    public static Bitmap viewToBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        // The view is measured with UNSPECIFIED, so it lays out at its own content size regardless
        // of its parent.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        // The drawing cache is null when the view produced nothing, for example at zero size.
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
        if (context == null) return false;
        boolean isOver = false;
        int height = getItemWidth(context);
        Rect r = new Rect();
        rectView.getLocalVisibleRect(r);
        int bot = r.bottom;
        int top = r.top;
        LogUtil.logDebugWithTag("theStateChanged : rectView : ", "height : " + height + " , bot : " + bot + " , top : " + top);
        // The visible height (bottom − top) is compared only while bottom lies within 0 and
        // getItemWidth's value. For example, top 0 and bottom 600 against 1000 gives a ratio of
        // 0.6.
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
        // With no app context yet, level 1 is returned instead of looking up the type.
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
        if (GlobalState.appContext == null) return R.drawable.true_love_fans_level_custom_1;
        int sourceId = GlobalState.appContext.getResources().getIdentifier(
                "true_love_fans_level_custom_" + level, "drawable",
                GlobalState.appContext.getPackageName());
        // getIdentifier returns 0 for a missing drawable, and level 1 is used then.
        if (sourceId != 0) {
            return sourceId;
        } else return R.drawable.true_love_fans_level_custom_1;
    }

    /**
     * 打开上次进入的主播房间
     */
    public static void openPendingAnchor(Context context) {
        if (anchorInfo != null) {
            openAnchorRoom(context, anchorInfo);
        }
    }

    /**
     * 按类型弹出提示框
     */
    public static void showDialogByType(Context context, String content, int dialogType, ConfirmCallback i_) {
        showTypedPrompt(context, "", "", content, dialogType, i_);
    }


    /**
     * 获取view在屏幕上的位置和尺寸
     *
     * @param view
     * @return
     */
    public static Bundle getViewLocationBundle(@NonNull View view) {
        int[] location = new int[2];
        Bundle bundle = new Bundle();
        view.getLocationOnScreen(location);
        // The screen coordinates include the status bar. The receiving screen reads these keys.
        bundle.putInt("image_left", location[0]);
        bundle.putInt("image_top", location[1]);
        bundle.putInt("image_width", view.getWidth());
        bundle.putInt("image_height", view.getHeight());
        return bundle;
    }


    public static String formatMinuteSecond(int timeSec) {
        StringBuffer sb = new StringBuffer();
        // Inputs of an hour or more return an empty string. For example, 125 gives "02:05".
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
        List<UserCustomLevel> userLevels = getUserLevels();
        if (userLevels != null && userLevels.size() > 0) {
            for (UserCustomLevel level : userLevels) {
                // Entries with uid 0 are skipped, so "0" never matches. Matching compares the
                // string form of the uid.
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
        showTypedConfirm(context, "", "", msg, flagSource, flag, i_);
    }

    public static Bitmap scaleBitmapToHeight(Bitmap bitmap) {
        if (bitmap == null) return null;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // The bitmap is scaled uniformly so its height becomes 14 dp. For example, at density 3 an
        // 84 px tall bitmap is scaled by 42/84 = 0.5 on both axes.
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
        int tenThousand = TEN_THOUSAND;
        if (count < tenThousand) {
            return "" + count;
        } else if (count < tenThousand * 10) {
            // For example, 12,345 becomes "1.2万": the second part is the thousands digit,
            // truncated rather than rounded.
            return count / 10000L + "." + count % 10000L / 1000L + "万";
        } else if (count < tenThousand * 100) {
            return count / 10000L + "万";
        } else if (count < tenThousand * 1000) {
            // The range is 1,000,000 to 9,999,999, so the whole part is always 0. For example,
            // 2,500,000 becomes "0." + 2 + 5, giving "0.25千万".
            return count / 10000000L + "." + count / 1000000L + count % 1000000L / 100000L + "千万";
        } else if (count < HUNDRED_MILLION) {
            // The range is 10,000,000 to 99,999,999, so the whole part is 0. For example,
            // 35,000,000 gives "0.35亿", with one truncated digit after the 3.
            return count / HUNDRED_MILLION + "." + count / 10000000L + count % 10000000L / 1000000L + "亿";
        } else if (count < HUNDRED_MILLION * 10) {
            // For example, 150,000,000 becomes "1.5亿"; the decimal is the truncated ten-million
            // digit.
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
        // Levels 0–31 use the bundled drawable user_level_(level+1), so level 0 maps to
        // user_level_1. A missing drawable falls through to the generic icon at the end.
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
                        // The cached file is named high_grade_<uid> and is keyed only by uid. If
                        // it exists but cannot be decoded, the URL is used instead.
                        if (targetFile.exists()) {
                            bitmap = ImageLoader.fetchBitmapFromFile(context, targetFile);
                            if (bitmap == null) {
                                bitmap = ImageLoader.fetchBitmap(context, levelUrl);
                            }
                        } else {
                            bitmap = ImageLoader.fetchBitmap(context, levelUrl);
                            // With no cached file, the image is fetched now and saved in the
                            // background so later calls read from the cache.
                            saveInBackground(context, levelUrl, "high_grade_" + uid);
                        }
                        return scaleBitmapToHeight(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // After any failure on the cache path, the URL is fetched once more
                        // directly.
                        return scaleBitmapToHeight(ImageLoader.fetchBitmap(context, level1.getLevelUrl()));
                    }
                }
            }
        }

        // This is reached for unmatched uids, empty level lists, and missing low-level drawables.
        return BitmapFactory.decodeResource(context.getResources(), getUserLevelIcon(context, level));
    }

    /**
     * 底部弹出带类型标示对话框
     */
    public static void showTypedDialog(Context context, String titleMsg, String okMsg, int dialogType, ConfirmCallback i_) {
        if (context == null) return;
        String dialogTitleMsg = "";
        // Types other than 1–3 leave the title empty.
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
        if (count >= TEN_THOUSAND && count <= HUNDRED_MILLION) {
            long wan_remainder = count % TEN_THOUSAND;
            BigDecimal big_count = new BigDecimal(count);
            BigDecimal temp_decimal = new BigDecimal(Double.toString(TEN_THOUSAND));
            if (wan_remainder > 0) {
                // The value is cut to two decimals with FLOOR, so 12,345 gives "1.23万". Exactly
                // 100,000,000 still falls in this branch and gives "10000.0万".
                return big_count.divide(temp_decimal, 2, RoundingMode.FLOOR).doubleValue() + "万";
            } else {
                // A whole multiple of ten thousand still prints with ".0" because doubleValue is
                // appended, so 20,000 gives "2.0万".
                return big_count.divide(temp_decimal, 0, RoundingMode.FLOOR).doubleValue() + "万";
            }
        } else if (count > HUNDRED_MILLION) {
            BigDecimal big_count = new BigDecimal(count);
            BigDecimal temp_decimal = new BigDecimal(Double.toString(HUNDRED_MILLION));
            return big_count.divide(temp_decimal, 2, RoundingMode.FLOOR).doubleValue() + "亿";
        } else {
            // Values below ten thousand, including negatives, are printed as plain digits.
            return "" + count;
        }

    }

    public static void openRoomWithHistory(Context context, RoomInfo rinfo, AnchorInfo info, boolean showReturnLastRoom) {
        if (rinfo != null) {
            // The previous room trail is copied, and then the current room is appended at the end,
            // so the most recent room is last. info must be non-null whenever rinfo is.
            ArrayList<RoomLastInfo> roomLastInfos = new ArrayList<>();
            RoomLastInfo lastInfo = new RoomLastInfo();
            lastInfo.setRoomId(String.valueOf(rinfo.getRid()));
            lastInfo.setHeadimage(rinfo.getHeadimage());
            if (rinfo.getLastRoomInfos() != null) {
                roomLastInfos.addAll(rinfo.getLastRoomInfos());
            }
            roomLastInfos.add(lastInfo);
            info.setLastRoomInfos(roomLastInfos);
            // The entry source is overwritten only when one is present, so an empty source keeps
            // info's existing value.
            if (!TextUtils.isEmpty(rinfo.getFromSoucre())) {
                info.setEnterFrom(rinfo.getFromSoucre());
            }
        }
        // The launch counts as from home only when the global toggle setting is 0.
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
        if (context == null) return;
        // Nothing is shown once the hosting activity is finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        String title = "";
        // Only types 1 and 3 get a title here; type 2 and any other type show none.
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

        // A value of 0 for i keeps msg in the first text slot. Any other value swaps msg and
        // ok_msg and routes clicks through the swapped dispatcher.
        if (i == 0) showCommonDialog(context, title, c_msg, msg, ok_msg, swap, choice -> dispatchResultNormal(c_, choice));
        else showCommonDialog(context, title, c_msg, ok_msg, msg, swap, choice -> dispatchResultSwapped(c_, choice));
    }

    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = false;
        // If the resource is absent, the id is 0 and the result starts as false.
        if (id > 0) {
            hasNav = rs.getBoolean(id);
        }
        // The system property qemu.hw.mainkeys overrides the framework resource: "1" means
        // hardware keys and no bar, "0" forces a bar. It is read by reflection; on failure the
        // resource value stands.
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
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
        // The pattern groups digits by four, so 123456789 formats as "1,2345,6789". The number of
        // parts then picks the unit from the leading group, giving "1亿".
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
            // Five or more groups means at least 10^16, and that is printed as plain digits.
            default:
                sb.append(count);
                break;
        }
        return sb.toString();
    }

    public static void openLoginBook(Activity activity, int from) {
        if (activity == null) return;
        Intent intent = new Intent(activity, MsLoginBookActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    /**
     * 清除所有聊天记录
     */
    public static void showClearChatDialog(Activity activity) {
        CurrencyDialog.create(activity)
                .setContentText("将删除所有你与个人、主播的聊天记录")
                .singleLineView()
                .setCancelText("确定")
                .setCurrencyText("取消")
                .setButtonClickListener(choice -> clearAllConversations(choice));
    }


    public static String padTwoDigits(long num) {
        String numStr = String.valueOf(num);
        // Strings of up to two characters get two trailing spaces, so 7 becomes "7  ".
        return numStr.length() <= 2 ? numStr + "  " : numStr;
    }

    /**
     * @param str
     * @return true: 字母, false: 其他
     */
    public static boolean isAlphabetic(String str) {
        // Only ASCII letters pass. An empty string returns true, and null throws.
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

        // In typed style, an empty left text falls back to "确定".
        if (isTyped) showStealthDialogStyle3(context, titleMsg, centerMsg, TextUtils.isEmpty(leftMsg) ? "确定" : leftMsg, c_);
        else showCommonDialog(context, titleMsg, centerMsg, leftMsg, okMsg, true, c_);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int init_size_options = calculateOptionSize(options, minSideLength, maxNumOfPixels);
        int rount_size_options = init_size_options;
        // Sizes up to 8 round up to the next power of two (5 becomes 8, 3 becomes 4). Larger sizes
        // round up to a multiple of 8 (13 becomes 16). A size of 0 yields 1.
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

        // When the two limits conflict, the pixel cap wins.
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

    public static String formatDurationChinese(long seconds) {
        long day = seconds / 86400;
        long hour = seconds % 86400 / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        // The resolution is one minute; seconds are never shown. 90061 gives "1天1时1分", and 3700
        // gives "00天1时1分". Under a minute, the result is all zeros.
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

    public static boolean isNumeric(String str) {
        // Character.isDigit also accepts non-ASCII digits. An empty string returns true.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) return false;
        }
        return true;
    }

    /**
     * 90061 gives "01天01:01:01". With showDay false, days are dropped, so the hours only cover
     * 0–23. Negative input shows all zeros.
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
        long time = System.currentTimeMillis();
        long timeD = time - AppUtil.lastClickTime;
        // A gap of exactly 0 ms or a negative gap, such as after a clock change, counts as a
        // normal click.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        // The timestamp moves only on accepted clicks, so a steady stream of taps less than 1 s
        // apart is rejected until a full second passes. The field is shared with other AppUtil
        // click checks.
        AppUtil.lastClickTime = time;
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
        if (mContext == null || info == null) return;
        // When leaving one room for another, the existing MBLiveRoomActivity is killed so only one
        // room instance remains, except for launches marked as coming from home.
        if (mContext instanceof MBLiveRoomActivity || LiveRoomCache.pkEnabled) {
            if (!mIsFromHome) {
                MainApplication.getInstance().killActivity(MBLiveRoomActivity.class);
            }
        }
        // This is stored before launching so that openPendingAnchor can reopen the same anchor
        // later. It is kept even if the launch below fails.
        anchorInfo = info;
        try {
            // Room type 2 is not entered from here. The only action taken for it is sending a user
            // who is not logged in to the login screen.
            if (info.getRoomType() != 2) {
                Bundle dataBundle = new Bundle();
                dataBundle.putParcelable("mb_anchor", info);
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
            // This reports for label 4 whatever the room type was.
            if (anchorInfo.getLabel() == 4) {
                EventTracker.report(3, "91138", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logWarnSafe("Exception : ");
        }
    }

    //打开广告页
    public static void openAdvertise(Activity activity, String url, String advertiseMentTitle) {
        // Nothing opens for an activity that is already finishing.
        if (activity == null || activity.isFinishing()) return;
        Intent intent = new Intent(activity, AdvertiseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("advertiseMentTitle", advertiseMentTitle);
        intent.putExtra("noShare", true);
        activity.startActivity(intent);
    }

    public static Uri fixImageOrientation(Activity activity, Uri selectedImageUri) {
        if (selectedImageUri == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The image is decoded at a quarter of each side, so 4000×3000 becomes 1000×750. The
        // rotated result overwrites the file at vPath at that reduced size.
        options.inSampleSize = 4;
        String vPath = getPathFromUri(activity, selectedImageUri);
        int orientation = getExifRotation(vPath);
        try {
            InputStream is = activity.getContentResolver().openInputStream(selectedImageUri);
            Bitmap rawBitmap = BitmapFactory.decodeStream(is, null, options);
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
        // The same Uri is returned whether or not rotation and saving succeeded.
        return selectedImageUri;
    }


    public static String formatDurationHms(int timeSec) {
        // Zero and negative values show "00:00". Below an hour the format is mm:ss (125 gives
        // "02:05"); from 3600 up it is hh:mm:ss (3725 gives "01:02:05").
        if (timeSec <= 0) return "00:00";
        int minutes_total = timeSec / 60;
        if (minutes_total < 60) {
            int seconds = timeSec % 60;
            return padZeroTwoDigits(minutes_total) + ":" + padZeroTwoDigits(seconds);
        }
        int hours = minutes_total / 60;
        int minutes = minutes_total % 60;
        int seconds = timeSec - hours * 60 * 60 - minutes * 60;
        return padZeroTwoDigits(hours) + ":" + padZeroTwoDigits(minutes) + ":" + padZeroTwoDigits(seconds);
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }


    /**
     * 跳转应用市场APP详情界面
     */
    public static void openMarketDetail(Context mContext, String appPkg) {
        Uri uri = Uri.parse("market://details?id=" + appPkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException localActivityNotFoundException) {
            ToastUtil2.showShort("Couldn't launch the market !");
        }

    }

    public static void startCountdown(long time, g0_2<Long> response) {
        z_2.Z2(0L, 1L, TimeUnit.SECONDS)
                .V5(1L + time)
                .v3(Long::intValue)
                .v3(v -> CommonUtil.subtract(time, v))
                .E5(b_2.c())
                .W3(a_2.c())
                .subscribe(response);
    }

}
