package com.lorrarel.main.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;
import com.lorrarel.base.utils.ExternalStoragePaths;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.PersonalInforActivity;
import com.lorrarel.main.application.MainApplication;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.BaseRoomInfo;
import com.lorrarel.main.bean.DownloadSource;
import com.lorrarel.main.bean.RankInfo;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.login.MsOneContractKeyLoginActivity;
import com.lorrarel.main.view.dialog.LiveCommonStealthDialog;
import functions.TwoArgCallback;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.Unit;
import org.apache.commons.lang3.RandomStringUtils;
import session.GlobalState;

public class CommonUtils extends BaseCommonUtils {

    public static long savedTime = 0L;

    public static boolean isFeatureEnabled() {
        return false;
    }

    public static boolean isPermissionAllowed(boolean required) {
        // Toggle 0 allows in every case and 2 allows only when not required. Any other value,
        // including 1, returns false.
        return AppPrefs.getInstance().getGlobalToggleClick() == 0 || (!required && AppPrefs.getInstance().getGlobalToggleClick() == 2);
    }

    public static boolean isFlagAllowed(boolean value) {
        // This mirrors isPermissionAllowed. Toggle 1 allows in every case, 2 allows only when
        // value is true, and other values return false.
        return AppPrefs.getInstance().getGlobalToggleClick() == 1 || (value && AppPrefs.getInstance().getGlobalToggleClick() == 2);
    }

    public static String getPermissionFlag(Activity activity) {
        // This returns "1" for a foldable screen and "0" otherwise.
        return isFoldableScreen(activity, GlobalState.configuration) ? "1" : "0";
    }

    public static boolean isInputAllowed(String input) {
        return isPackageInstalled(GlobalState.application, input);
    }

    public static boolean hasUserCredentials() {
        // Both URLs must be non-empty. One alone is not enough.
        return !TextUtils.isEmpty(MainApplication.getSecondFloorBackgroundUrl()) && !TextUtils.isEmpty(MainApplication.getSecondFloorUrl());
    }

    public static double computeSqrtRatio(int x, int y) {
        double r = y;
        // The division is done in double, so 4 and 9 give 1.5. x = 0 gives Infinity, or NaN when y
        // is also 0.
        return java.lang.Math.sqrt(r / x);
    }

    public static String generateRandomId() {
        // This appends six random digits to the millisecond clock. Two ids made in the same
        // millisecond differ only in those digits.
        return System.currentTimeMillis() + "" + RandomStringUtils.randomNumeric(6);
    }

    public static void emptyAction() {}

    public static boolean isExternalStorageDocument(Uri uri) {
        // A null authority returns false, because equals is called on the literal.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static String formatWan(double value) {
        // String.format uses the default locale, so the decimal separator can differ by device.
        // For example, 1.5 gives "1.50万" in an English locale.
        return String.format("%.2f", Double.valueOf(value)) + "万";
    }

    public static String formatYi(double value) {
        return String.format("%.2f", Double.valueOf(value)) + "亿";
    }

    public static Long subtract(long value, Integer amount) throws Exception {
        // A null amount throws NullPointerException on unboxing.
        return value - amount.intValue();
    }

    public static String getBadgeUrl(String name) {
        // The resolved base is followed by the name and ".png", so "gold" ends in "gold.png".
        return HostConfig.Companion.getInstance().resolveUrl("https://img.badges.example/public/img/badge/") + name + ".png";
    }

    public static boolean checkViewGroup(Context context, ViewGroup group) {
        // The threshold ratio is 2/3.
        return checkViewGroupRatio(context, group, 0.6666667F);
    }

    public static void checkContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
    }

    // Formats a duration in seconds as h:mm:ss or mm:ss
    public static String formatDuration(Context context, int seconds) {
        // A null context yields the bare "00" rather than a formatted string, because the format
        // resources cannot be read without it.
        if (context == null) {
            return "00";
        }
        int hours = seconds / 3600;
        int rest = seconds - hours * 3600;
        int minutes = rest / 60;
        int secs = rest - minutes * 60;
        String hourText = "" + hours;
        String minuteText = "" + minutes;
        String secondText = "" + secs;
        if (hours > 0 && hours < 10) {
            hourText = "0" + hours;
        }
        if (minutes > 0 && minutes < 10) {
            minuteText = "0" + minutes;
        }
        // Seconds are always padded to two digits, hours only when 1 to 9, and minutes only when 1
        // to 9. For example, 3725 gives hms("01", "02", "05"), 65 gives ms("01", "05") and 5 gives
        // ms("00", "05"). Negative input skips all padding.
        if (secs >= 0 && secs < 10) {
            secondText = "0" + secs;
        }
        return hours > 0 ? context.getString(R.string.video_duration_time_hms, hourText, minuteText, secondText)
                : minutes > 0 ? context.getString(R.string.video_duration_time_ms, minuteText, secondText)
                : context.getString(R.string.video_duration_time_ms, "00", secondText);
    }

    public static void logMessage(String str) {
        QuickToast.showShort(str);
    }

    /**
     * requestCode and the other extra arguments of these overloads are ignored, and all of them
     * route to openLoginActivity.
     */
    public static void openLoginPage(Activity activity, int requestCode) {
        openLoginActivity(activity);
    }

    public static void openLoginPageWithFlag(Activity activity, int requestCode, boolean fromFullscreen) {
        openLoginActivity(activity);
    }

    public static void openLoginPageAt(Activity activity, int requestCode, int screenId) {
        openLoginActivity(activity);
    }

    public static void openLoginPageWithTag(Activity activity, String tag) {
        openLoginActivity(activity);
    }

    /**
     * A null context is ignored silently rather than thrown, unlike checkContext.
     */
    public static void openLoginActivity(Context context) {
        if (context == null) {
            return;
        }
        MsOneContractKeyLoginActivity.Companion.start(context, 1);
    }

    public static void openAnchorRoom(Context context, AnchorInfo anchorInfo) {
        openAnchorRoomWithFlag(context, anchorInfo, false);
    }

    public static void openAnchorRoomWithFlag(Context context, AnchorInfo anchorInfo, boolean openLive) {
        enterAnchorRoom(context, anchorInfo, Boolean.FALSE, false, openLive);
    }

    public static void openAnchorRoomWithTip(Context context, AnchorInfo anchorInfo, String callingActivityTag) {
        // The last argument is true only when the global toggle is 0.
        startLiveRoom(context, anchorInfo, Boolean.FALSE, false, false, callingActivityTag, AppPrefs.getInstance().getGlobalToggleClick()==0);
    }

    public static void openAnchorRoomQuietly(Context context, AnchorInfo anchorInfo) {
        // An empty tag and a false last argument are fixed here, independent of the global toggle.
        startLiveRoom(context, anchorInfo, Boolean.FALSE, false, false, "", false);
    }

    /**
     * Only the four listed types have icons. Any other value returns 0.
     */
    public static int getVipLevelIcon(long vipType) {
        int levelId = 0;
        if (vipType == 800001L) {
            levelId = R.drawable.ic_vip_level_1;
        } else if (vipType == 800002L) {
            levelId = R.drawable.ic_vip_level_2;
        } else if (vipType == 800003L) {
            levelId = R.drawable.ic_vip_level_3;
        } else if (vipType == 800004L) {
            levelId = R.drawable.ic_vip_level_4;
        }
        return levelId;
    }

    public static void showRealNameDialog(Context context, boolean closeActivity) {
        LiveCommonStealthDialog dialog = new LiveCommonStealthDialog(context);
        dialog.setButtonClickListener(new LiveCommonStealthDialog.ButtonClickListener() {
            @Override
            public void callback(int dialogId) {
                // The id of the clicked dialog button decides which account screen opens.
                CommonUtils.openAccountActivity(context, dialogId);
            }
        });
        dialog.isCloseActivity = closeActivity;
        dialog.show();
        int color = R.color.color_ff3030;
        // The same color resource is used for both buttons.
        dialog.setCommonStyle1("根据相关法律规定，想要进行此操作，您需要完成手机绑定或实名认证", "", "去绑定", "去认证", color, color);
    }


    public static void showRealNameDialogDefault(Context context) {
        showRealNameDialog(context, false);
    }

    public static Date parseDate(String dateString, String pattern) throws ParseException {
        // A new formatter is built on each call, so no parser state carries between callers.
        // Unparsable text throws ParseException.
        SimpleDateFormat simpleDate = new SimpleDateFormat(pattern);
        return simpleDate.parse(dateString);
    }

    public static void showConfirmDialog(Context context, String title, String question, String content, int style, ConfirmCallback callback) {
        // Style index 0 and a true flag are fixed for every confirm dialog.
        showChoiceDialog(context, title, question, content, style, 0, true, callback);
    }

    public static Dialog createCommonDialog(Context context, String title, boolean cancelable) {
        // The same flag is passed for both cancel-related arguments.
        return createCancelableLoadingDialog(context, title, cancelable, cancelable);
    }

    public static String getDeviceId() {
        return ExternalStoragePaths.getExternalPath();
    }

    public static void hideKeyboard(Activity activity) {
        LiveEnterHelper.hideKeyboard(activity);
    }

    public static boolean isFastClick() {
        boolean flag = true;
        long currentTime = System.currentTimeMillis();
        // The window is measured from the last accepted click. Rejected clicks do not move
        // lastClickTime, so steady tapping still gets one click through every 800 ms.
        if (currentTime - BaseCommonUtils.lastClickTime < 800L) {
            return flag;
        }
        flag = false;
        BaseCommonUtils.lastClickTime = currentTime;
        return flag;
    }

    public static Pair<String, String> toWanPair(long j) {
        // Negative values also take this branch and come back unscaled with an empty unit.
        if (j < 10000) {
            return new Pair<>(String.valueOf(j), "");
        }
        // The result keeps one decimal, truncated rather than rounded. For example, 12345 gives
        // ("1.2", "万") and 19999 gives ("1.9", "万").
        String valueOf = String.valueOf(j / 10000);
        String valueOf2 = String.valueOf((j % 10000) / 1000);
        return new Pair<>(valueOf + "." + valueOf2, "万");
    }

    public static int getHostLevelIcon(int hostGrade) {
        int icon = R.drawable.host_level_45;
        switch (hostGrade) {
            // Grades -1, 0 and 1 share the first icon. Any grade below -1 or above 44 falls to the
            // default host_level_45.
            case -1:
            case 0:
            case 1:
                return R.drawable.host_level_1;
            case 2:
                return R.drawable.host_level_2;
            case 3:
                return R.drawable.host_level_3;
            case 4:
                return R.drawable.host_level_4;
            case 5:
                return R.drawable.host_level_5;
            case 6:
                return R.drawable.host_level_6;
            case 7:
                return R.drawable.host_level_7;
            case 8:
                return R.drawable.host_level_8;
            case 9:
                return R.drawable.host_level_9;
            case 10:
                return R.drawable.host_level_10;
            case 11:
                return R.drawable.host_level_11;
            case 12:
                return R.drawable.host_level_12;
            case 13:
                return R.drawable.host_level_13;
            case 14:
                return R.drawable.host_level_14;
            case 15:
                return R.drawable.host_level_15;
            case 16:
                return R.drawable.host_level_16;
            case 17:
                return R.drawable.host_level_17;
            case 18:
                return R.drawable.host_level_18;
            case 19:
                return R.drawable.host_level_19;
            case 20:
                return R.drawable.host_level_20;
            case 21:
                return R.drawable.host_level_21;
            case 22:
                return R.drawable.host_level_22;
            case 23:
                return R.drawable.host_level_23;
            case 24:
                return R.drawable.host_level_24;
            case 25:
                return R.drawable.host_level_25;
            case 26:
                return R.drawable.host_level_26;
            case 27:
                return R.drawable.host_level_27;
            case 28:
                return R.drawable.host_level_28;
            case 29:
                return R.drawable.host_level_29;
            case 30:
                return R.drawable.host_level_30;
            case 31:
                return R.drawable.host_level_31;
            case 32:
                return R.drawable.host_level_32;
            case 33:
                return R.drawable.host_level_33;
            case 34:
                return R.drawable.host_level_34;
            case 35:
                return R.drawable.host_level_35;
            case 36:
                return R.drawable.host_level_36;
            case 37:
                return R.drawable.host_level_37;
            case 38:
                return R.drawable.host_level_38;
            case 39:
                return R.drawable.host_level_39;
            case 40:
                return R.drawable.host_level_40;
            case 41:
                return R.drawable.host_level_41;
            case 42:
                return R.drawable.host_level_42;
            case 43:
                return R.drawable.host_level_43;
            case 44:
                return R.drawable.host_level_44;
            default:
                return icon;
        }
    }

    public static void loadIconDrawable(Context context, String iconPath, final DrawableCallback callback) {
        if (context != null) {
            LiveFileImageLoader imageLoader = LiveFileImageLoader.Companion.getInstance();
            imageLoader.loadDrawable(iconPath, new TwoArgCallback<String, Drawable, Unit>() {
                @Override
                public Unit invoke(String str, Drawable drawable) {
                    // The callback fires only for a non-null drawable. With a null context nothing
                    // is loaded, so the callback is never invoked in either case.
                    if (drawable != null) {
                        int intrinsicWidth = drawable.getIntrinsicWidth();
                        int intrinsicHeight = drawable.getIntrinsicHeight();
                        int dip = DensityUtil.dp2px(GlobalState.appContext, 15.0F);
                        // The height is fixed at 15 dp and the width keeps the aspect ratio. For
                        // example, a 60x30 drawable at 45 px per 15 dp gets bounds 90x45.
                        drawable.setBounds(0, 0, (int) ((float) intrinsicWidth * dip / intrinsicHeight), dip);
                        callback.onLoaded(drawable);
                    }
                    return null;
                }
            });
        }
    }

    public static int getUserLevelIcon(Context context, int level) {
        // Resource names are offset by one, so level 0 maps to user_level_1. getIdentifier returns
        // 0 for a missing name, which falls back to user_level_1.
        int levelId = context.getResources().getIdentifier("user_level_" + (level + 1), "drawable", context.getPackageName());
        return levelId != 0 ? levelId : R.drawable.user_level_1;
    }

    public static int getManageLevelIcon(int level) {
        // Level 1 and level 2 each map to their own icon. Any other level returns 0.
        return level != 1 ? level != 2 ? 0 : R.drawable.dynamic_pop_managelevel_anthor : R.drawable.dynamic_managelevel_grude_more;
    }

    public static int getGuardLevelIcon(long guardType, int guardLevel) {
        int iconId = 0;
        // Only levels 1 to 7 with types 90001 to 90004 map to an icon. Every other combination
        // returns 0, so callers must treat 0 as "no icon".
        switch (guardLevel) {
            case 1:
                if (guardType == 90001L) {
                    iconId = R.drawable.guard_level_sm1_1;
                }
                if (guardType == 90002L) {
                    iconId = R.drawable.guard_level_sm1_2;
                }
                if (guardType == 90003L) {
                    iconId = R.drawable.guard_level_sm1_3;
                }
                if (guardType == 90004L) {
                    iconId = R.drawable.guard_level_sm1_4;
                    break;
                }
                break;
            case 2:
                if (guardType == 90001L) {
                    iconId = R.drawable.guard_level_sm2_1;
                }
                if (guardType == 90002L) {
                    iconId = R.drawable.guard_level_sm2_2;
                }
                if (guardType == 90003L) {
                    iconId = R.drawable.guard_level_sm2_3;
                }
                if (guardType == 90004L) {
                    iconId = R.drawable.guard_level_sm2_4;
                    break;
                }
                break;
            case 3:
                if (guardType == 90001L) {
                    iconId = R.drawable.guard_level_sm3_1;
                }
                if (guardType == 90002L) {
                    iconId = R.drawable.guard_level_sm3_2;
                }
                if (guardType == 90003L) {
                    iconId = R.drawable.guard_level_sm3_3;
                }
                if (guardType == 90004L) {
                    iconId = R.drawable.guard_level_sm3_4;
                    break;
                }
                break;
            case 4:
                if (guardType == 90001L) {
                    iconId = R.drawable.guard_level_sm4_1;
                }
                if (guardType == 90002L) {
                    iconId = R.drawable.guard_level_sm4_2;
                }
                if (guardType == 90003L) {
                    iconId = R.drawable.guard_level_sm4_3;
                }
                if (guardType == 90004L) {
                    iconId = R.drawable.guard_level_sm4_4;
                    break;
                }
                break;
            case 5:
                if (guardType == 90001L) {
                    iconId = R.drawable.guard_level_sm5_1;
                }
                if (guardType == 90002L) {
                    iconId = R.drawable.guard_level_sm5_2;
                }
                if (guardType == 90003L) {
                    iconId = R.drawable.guard_level_sm5_3;
                }
                if (guardType == 90004L) {
                    iconId = R.drawable.guard_level_sm5_4;
                    break;
                }
                break;
            case 6:
                if (guardType == 90001L) {
                    iconId = R.drawable.guard_level_sm6_1;
                }
                if (guardType == 90002L) {
                    iconId = R.drawable.guard_level_sm6_2;
                }
                if (guardType == 90003L) {
                    iconId = R.drawable.guard_level_sm6_3;
                }
                if (guardType == 90004L) {
                    iconId = R.drawable.guard_level_sm6_4;
                    break;
                }
                break;
            case 7:
                if (guardType == 90001L) {
                    iconId = R.drawable.guard_level_sm7_1;
                }
                if (guardType == 90002L) {
                    iconId = R.drawable.guard_level_sm7_2;
                }
                if (guardType == 90003L) {
                    iconId = R.drawable.guard_level_sm7_3;
                }
                if (guardType == 90004L) {
                    iconId = R.drawable.guard_level_sm7_4;
                    break;
                }
                break;
            default:
                return iconId;
        }
        return iconId;
    }

    public static void enterRoomSimple(Context context, BaseRoomInfo item, String name, String url, int channel) {
        openGameRoom(context, item, name, url, channel, false, "", null);
    }

    public static void enterRoomWithTag(Context context, BaseRoomInfo item, String name, String url, int channel, String tag) {
        openGameRoom(context, item, name, url, channel, false, tag, null);
    }

    public static void enterRoomWithSource(Context context, BaseRoomInfo roomInfo, String roomName, String roomUrl, int channel, String tag, DownloadSource source) {
        openGameRoom(context, roomInfo, roomName, roomUrl, channel, false, tag, source);
    }

    public static void openRankTarget(Context context, RankInfo rankInfo, int type) {
        try {
            // Types 1 and 2 always open a room. For other types, identity "2" with status "1"
            // opens a room, identity "2" with any other status opens the personal page flagged
            // true, and everything else opens it flagged false.
            if (type == 1 || type == 2) {
                AnchorInfo anchorInfo = new AnchorInfo();
                anchorInfo.setRid(rankInfo.getRid());
                anchorInfo.setRoomType(rankInfo.getRoomType());
                // A null status throws here. The catch below turns that into a not-found toast
                // instead of a crash.
                anchorInfo.setStatus(rankInfo.getStatus().equals("1") ? 1 : 0);
                openAnchorRoom(context, anchorInfo);
            } else if (TextUtils.equals("2", rankInfo.getIdentity())) {
                if (TextUtils.equals("1", rankInfo.getStatus())) {
                    AnchorInfo anchorInfo = new AnchorInfo();
                    anchorInfo.setRid(rankInfo.getRid());
                    anchorInfo.setStatus(rankInfo.getStatus().equals("1") ? 1 : 0);
                    // A room type of -1 is replaced by 19 before the room is opened.
                    anchorInfo.setRoomType(rankInfo.getRoomType() == -1 ? 19 : rankInfo.getRoomType());
                    openAnchorRoom(context, anchorInfo);
                    return;
                }
                PersonalInforActivity.start(context, true, rankInfo.getUid());
            } else {
                PersonalInforActivity.start(context, false, rankInfo.getUid());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (type == 1 || type == 2) {
                ToastHelper.showMessage(context, "没有找到主播！");
            } else {
                ToastHelper.showMessage(context, TextUtils.equals("2", rankInfo.getIdentity()) ? "没有找到主播！" : "没有找到用户！");
            }
        }
    }



    public static void putSpString(Context context, String sp_key, String key, String value) {
        new SPUtil(context, sp_key).putStringValue(key, value);
    }

    public interface ConfirmCallback {
        void cancle();

        void confirm(String str);
    }

    public interface DrawableCallback {
        void onLoaded(Drawable drawable);
    }

    public static class EmojiFilter implements InputFilter {
        /**
         * Flag 66 is CASE_INSENSITIVE | UNICODE_CASE. The first two alternatives match surrogate
         * pairs, so characters above the BMP are tested as whole pairs.
         */
        public Pattern emojiPattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", 66);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = this.emojiPattern.matcher(source);
            // The whole inserted chunk is rejected if any character matches. Pasting mixed text
            // with one match inserts nothing.
            if (emojiMatcher.find()) {
                return "";
            }
            return source;
        }
    }

    public interface ResultCallback {
        void onResult(BaseResultInfo baseResultInfo);
    }
}
