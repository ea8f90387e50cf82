/*
 * Static helpers for the app's screens. They map wealth, user, host, guard, VIP and manage levels
 * to drawables and titles, turn document URIs into file paths, size views, open dialogs and rooms,
 * cache downloads in folders, and format numbers, durations and text. Wealth display starts from
 * getWealthLevel, which turns an amount into a level; the setWealth helpers then pick a drawable
 * or title for that level. Levels past the built-in tiers fall through to per-user custom entries
 * that getUserLevels reads from stored JSON, and the first entry whose uid matches the user sign
 * wins. Some state lives in static fields shared across calls, here and in CommonUtils2: the
 * cached item width, and the last click time that isFastClick reads and writes.
 */
package com.lorrarel.main.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.lorrarel.base.utils.ExternalStoragePaths;
import com.lorrarel.base.utils.NineShowFilePathManager;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AccountBindPhoneActivity;
import com.lorrarel.main.bean.UserCustomLevel;
import com.lorrarel.main.tools.JsonUtilsKt;
import session.AppContext;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.lorrarel.main.common.util.AppGlobals;
import com.lorrarel.main.bean.PayTypeShowBean;
import com.lorrarel.main.bean.RoomSystemMessage;
import com.lorrarel.main.bean.WealthLevelData;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.download.DownloadManager;
import com.lorrarel.main.view.dialog.BaseDialog;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.lorrarel.main.view.dialog.LiveCommonStealthDialog;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Pair;
import com.lorrarel.main.activity.PersonalInforActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.BaseRoomInfo;
import com.lorrarel.main.bean.DownloadSource;
import com.lorrarel.main.bean.RankInfo;
import com.lorrarel.main.login.MsOneContractKeyLoginActivity;
import kotlin.jvm.functions.Function2;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.Unit;
import org.apache.commons.lang3.RandomStringUtils;
import session.GlobalState;

/**
 * Holds only static members. It extends CommonUtils2, whose equalsIgnoreCaseSafe, dpToPx and
 * lastClickTime are used here, either unqualified or by class name.
 */
public class CommonUtils extends CommonUtils2 {

    /**
     * Maps dialog result codes with 1 confirming and 2 cancelling, the reverse of
     * dispatchResultNormal. confirm always receives an empty string and any other code is ignored.
     * The callback must be non-null whenever the code is 1 or 2.
     */
    public static final void dispatchResultSwapped(final ConfirmCallback confirmCallback, final int code) {
        if (1 == code) {
            confirmCallback.confirm("");
        } else if (2 == code) {
            confirmCallback.cancle();
        }
    }

    /**
     * Code 1 cancels and code 2 confirms with an empty value. Other codes, including 3, do
     * nothing, so a single-button result is dropped here.
     */
    public static final void dispatchResultNormal(final ConfirmCallback confirmCallback, final int code) {
        if (1 == code) {
            confirmCallback.cancle();
        } else if (2 == code) {
            confirmCallback.confirm("");
        }
    }

    /**
     * Codes 2 (the confirm button) and 3 (the single button) confirm and code 1 (the cancel
     * button) cancels. Any other code does nothing.
     */
    public static final void dispatchResultCode(final ConfirmCallback confirmCallback, final int code) {
        switch (code) {
            case 2:
            case 3:
                confirmCallback.confirm("");
                break;
            case 1:
                confirmCallback.cancle();
                break;
        }
    }

    /**
     * Only code 3 reaches the callback, as confirm(""). Codes 1 and 2 and all others are dropped,
     * so there is no cancel path.
     */
    public static final void dispatchConfirmOnly(final ConfirmCallback confirmCallback, final int code) {
        switch (code) {
            case 3:
                confirmCallback.confirm("");
                break;
        }
    }

    /**
     * Resolves a URI to a filesystem path. A URI that is not a document URI goes by scheme:
     * content URIs are queried through CommonUtil.getDataPath, unless CommonUtil.isGooglePhotosUri
     * accepts them, in which case the last path segment is returned; file URIs yield their path.
     * Document URIs are split by provider into external storage, downloads and media. Any other
     * scheme or provider, and an external document that is not on the primary volume, gives null.
     */
    @SuppressLint("NewApi")
    public static final String getPathFromUri(final Context context, final Uri uri) {
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            if (equalsIgnoreCaseSafe("content", uri.getScheme())) {
                return (CommonUtil.isGooglePhotosUri(uri) ? uri.getLastPathSegment() : CommonUtil.getDataPath(context, uri, null, null));
            } else if (equalsIgnoreCaseSafe("file", uri.getScheme())) {
                return uri.getPath();
            } else {
                return null;
            }
        } else if (isExternalStorageDocument(uri)) {
            // An external document id has the form type:relative-path. For example
            // "primary:DCIM/a.jpg" becomes the external storage path plus "/DCIM/a.jpg". An id
            // with no colon has no split[1], and reading it throws ArrayIndexOutOfBoundsException.
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            String type = split[0];
            if (equalsIgnoreCaseSafe("primary", type)) {
                return ExternalStoragePaths.getExternalPath() + "/" + split[1];
            }
        } else if (CommonUtil.isDownloadsDocument(uri)) {
            String id = DocumentsContract.getDocumentId(uri);
            // The download document id is parsed as a number and appended to the public downloads
            // URI; an id that is not all digits gives null.
            try {
                return CommonUtil.getDataPath(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)), null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if (CommonUtil.isMediaDocument(uri)) {
            // Media document ids also have the form type:id. For example "image:42" queries the
            // images table for the row whose _id is 42, passed as the single selection argument.
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            String type = split[0];
            Uri contentUri = null;
            if (TextUtils.equals("image", type)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if (TextUtils.equals("video", type)) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if (TextUtils.equals("audio", type)) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            return CommonUtil.getDataPath(context, contentUri, "_id=?", new String[]{split[1]});
        }
        return null;
    }

    /**
     * Sets width and height to the same pixel value. The view must already have layout params,
     * because getLayoutParams is used directly; setLayoutParams then requests a new layout.
     */
    public static final void setViewSquareSize(final View view, final int size) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = size;
        lp.height = size;
        view.setLayoutParams(lp);
    }

    /**
     * Converts both sizes from dp to pixels through DensityUtil and applies them. A null context
     * or view returns with no change, but the view's layout params are assumed to exist.
     */
    public static final void setViewSizeDp(final Context context, final View view, int width, int height) {
        if (context == null || view == null)
            return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = DensityUtil.dip2px(context, width);
        lp.height = DensityUtil.dip2px(context, height);
        view.setLayoutParams(lp);
    }

    /**
     * Cached result of getItemWidth in pixels, where -1 means not yet computed. Nothing in this
     * class resets it, so the first computed value is kept for the life of the process.
     */
    public static int cachedItemWidth = -1;

    /**
     * Returns half of the screen's short side after 15 dp is taken off. For example, if the short
     * side is 1080 px and 15 dp comes to 45 px, the result is (1080 - 45) / 2 = 517 with integer
     * division. The short side does not change on rotation, so computing it once is enough. A null
     * context returns whatever is cached, which is -1 before the first computation.
     */
    public static final int getItemWidth(final Context context) {
        if (context == null) {
            return cachedItemWidth;
        }
        if (cachedItemWidth == -1) {
            int widthScreen = AppContext.getShortSide(context);
            int itemMargin = CommonUtils2.dpToPx(context, 15.0F);
            cachedItemWidth = (widthScreen - itemMargin) / 2;
        }
        return cachedItemWidth;
    }

    /**
     * Shows a transparent dialog with the given phone text and two actions. One cancels the
     * dialog; the other opens AccountBindPhoneActivity for uid and then cancels. Nothing is shown
     * while the activity is finishing.
     */
    public static final void showBindPhoneDialog(final Activity activity, String phone, final String uid) {
        if (activity.isFinishing()) {
            return;
        }
        final AlertDialog dialog;
        final Window dialogWindow;
        View view;
        TextView tvToken;
        dialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        dialog.setCanceledOnTouchOutside(true);
        // The window content is set after show(). By then the AlertDialog has built its own
        // layout, so the inflated view replaces that layout instead of being overwritten by it.
        dialog.show();
        dialogWindow = dialog.getWindow();
        view = View.inflate(activity, R.layout.dialog_phone_micro_binding, null);
        dialogWindow.setContentView(view);
        view.findViewById(R.id.tv_dissmiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        view.findViewById(R.id.tv_gobinding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountBindPhoneActivity.Companion.startActivity(activity, 0, uid);
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        tvToken = view.findViewById(R.id.tv_token);
        // An empty phone leaves the text that the layout already has.
        if (!TextUtils.isEmpty(phone))
            tvToken.setText(phone);
    }

    /**
     * Maps a wealth amount given as decimal text to a level from 1 to 39. Zero counts as level 1,
     * and anything from 49868000000 up is level 39. Text rejected by isValidInput gets level 1, as
     * zero does, without being parsed.
     */
    public static int getWealthLevel(String wealth) {
        if (JsonUtilsKt.isValidInput(wealth)) {
            long absoulteWealth = Long.valueOf(wealth.trim());
            // Each branch covers a half-open range [low, high): 150000 lies in [50000, 200000) and
            // gives level 2, while exactly 200000 gives level 3. Bounds from 2618000000 up exceed
            // Integer.MAX_VALUE (2147483647), so they are built with Long.valueOf from text and
            // compared as longs. The trimmed text is parsed with Long.valueOf, which throws
            // NumberFormatException for anything other than an optional sign and digits, such as
            // "1.5". This method does not catch that exception.
            if (absoulteWealth == 0) {
                return 1;
            } else if (0 < absoulteWealth && absoulteWealth < 50000) {
                return 1;
            } else if (50000 <= absoulteWealth && absoulteWealth < 200000) {
                return 2;
            } else if (200000 <= absoulteWealth && absoulteWealth < 500000) {
                return 3;
            } else if (500000 <= absoulteWealth && absoulteWealth < 1000000) {
                return 4;
            } else if (1000000 <= absoulteWealth && absoulteWealth < 2000000) {
                return 5;
            } else if (2000000 <= absoulteWealth && absoulteWealth < 4000000) {
                return 6;
            } else if (4000000 <= absoulteWealth && absoulteWealth < 7500000) {
                return 7;
            } else if (7500000 <= absoulteWealth && absoulteWealth < 13000000) {
                return 8;
            } else if (13000000 <= absoulteWealth && absoulteWealth < 21000000) {
                return 9;
            } else if (21000000 <= absoulteWealth && absoulteWealth < 33000000) {
                return 10;
            } else if (33000000 <= absoulteWealth && absoulteWealth < 48000000) {
                return 11;
            } else if (48000000 <= absoulteWealth && absoulteWealth < 68000000) {
                return 12;
            } else if (68000000 <= absoulteWealth && absoulteWealth < 98000000) {
                return 13;
            } else if (98000000 <= absoulteWealth && absoulteWealth < 148000000) {
                return 14;
            } else if (148000000 <= absoulteWealth && absoulteWealth < 228000000) {
                return 15;
            } else if (228000000 <= absoulteWealth && absoulteWealth < 348000000) {
                return 16;
            } else if (348000000 <= absoulteWealth && absoulteWealth < 528000000) {
                return 17;
            } else if (528000000 <= absoulteWealth && absoulteWealth < 778000000) {
                return 18;
            } else if (778000000 <= absoulteWealth && absoulteWealth < 1108000000) {
                return 19;
            } else if (1108000000 <= absoulteWealth && absoulteWealth < 1518000000) {
                return 20;
            } else if (1518000000 <= absoulteWealth && absoulteWealth < 2018000000) {
                return 21;
            } else if (2018000000 <= absoulteWealth && absoulteWealth < Long.valueOf("2618000000")) {
                return 22;
            } else if (Long.valueOf("2618000000") <= absoulteWealth && absoulteWealth < Long.valueOf("3318000000")) {
                return 23;
            } else if (Long.valueOf("3318000000") <= absoulteWealth && absoulteWealth < Long.valueOf("4118000000")) {
                return 24;
            } else if (Long.valueOf("4118000000") <= absoulteWealth && absoulteWealth < Long.valueOf("5018000000")) {
                return 25;
            } else if (Long.valueOf("5018000000") <= absoulteWealth && absoulteWealth < Long.valueOf("6018000000")) {
                return 26;
            } else if (Long.valueOf("6018000000") <= absoulteWealth && absoulteWealth < Long.valueOf("7118000000")) {
                return 27;
            } else if (Long.valueOf("7118000000") <= absoulteWealth && absoulteWealth < Long.valueOf("8368000000")) {
                return 28;
            } else if (Long.valueOf("8368000000") <= absoulteWealth && absoulteWealth < Long.valueOf("9868000000")) {
                return 29;
            } else if (Long.valueOf("9868000000") <= absoulteWealth && absoulteWealth < Long.valueOf("10868000000")) {
                return 30;
            } else if (Long.valueOf("10868000000") <= absoulteWealth && absoulteWealth < Long.valueOf("12868000000")) {
                return 31;
            } else if (Long.valueOf("12868000000") <= absoulteWealth && absoulteWealth < Long.valueOf("15868000000")) {
                return 32;
            } else if (Long.valueOf("15868000000") <= absoulteWealth && absoulteWealth < Long.valueOf("19368000000")) {
                return 33;
            } else if (Long.valueOf("19368000000") <= absoulteWealth && absoulteWealth < Long.valueOf("23368000000")) {
                return 34;
            } else if (Long.valueOf("23368000000") <= absoulteWealth && absoulteWealth < Long.valueOf("28368000000")) {
                return 35;
            } else if (Long.valueOf("28368000000") <= absoulteWealth && absoulteWealth < Long.valueOf("34868000000")) {
                return 36;
            } else if (Long.valueOf("34868000000") <= absoulteWealth && absoulteWealth < Long.valueOf("41868000000")) {
                return 37;
            } else if (Long.valueOf("41868000000") <= absoulteWealth && absoulteWealth < Long.valueOf("49868000000")) {
                return 38;
            } else {
                return 39;
            }
        }
        return 1;
    }

    /**
     * Picks one of ten badge drawables by tier: level 0, then the groups 1-3, 4-7, 8-10, 11-15,
     * 16-18, 19-22, 23-26 and 27-31. Every other value, from 32 up and below 0, shares the last
     * drawable. A null view is ignored.
     */
    public static void setWealthBadge(String userSign, int wealthLevel, ImageView levelIc) {
        if (levelIc == null)
            return;
        switch (wealthLevel) {
            case 0:
                levelIc.setImageResource(R.drawable.icon_personal_wealth00);
                break;
            case 1:
            case 2:
            case 3:
                levelIc.setImageResource(R.drawable.icon_personal_wealth01);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                levelIc.setImageResource(R.drawable.icon_personal_wealth02);
                break;
            case 8:
            case 9:
            case 10:
                levelIc.setImageResource(R.drawable.icon_personal_wealth03);
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                levelIc.setImageResource(R.drawable.icon_personal_wealth04);
                break;
            case 16:
            case 17:
            case 18:
                levelIc.setImageResource(R.drawable.icon_personal_wealth05);
                break;
            case 19:
            case 20:
            case 21:
            case 22:
                levelIc.setImageResource(R.drawable.icon_personal_wealth06);
                break;
            case 23:
            case 24:
            case 25:
            case 26:
                levelIc.setImageResource(R.drawable.icon_personal_wealth07);
                break;
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                levelIc.setImageResource(R.drawable.icon_personal_wealth08);
                break;
            default:
                levelIc.setImageResource(R.drawable.icon_personal_wealth09);
                break;
        }
    }

    /**
     * Uses the same tier groups as setWealthBadge, with the user-style drawables. Levels outside 0
     * to 31 go to setGodLevelIcon instead of a fixed drawable. That method acts only from 32
     * upward, so a negative level leaves the view's image unchanged.
     */
    public static void setWealthIcon(Context context, String userSign, int wealthLevel, ImageView levelIc) {
        if (levelIc == null)
            return;
        switch (wealthLevel) {
            case 0:
                levelIc.setImageResource(R.drawable.icon_personal_user_wealth00);
                break;
            case 1:
            case 2:
            case 3:
                levelIc.setImageResource(R.drawable.icon_personal_user_wealth01);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                levelIc.setImageResource(R.drawable.icon_personal_user_wealth02);
                break;
            case 8:
            case 9:
            case 10:
                levelIc.setImageResource(R.drawable.icon_personal_user_wealth03);
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                levelIc.setImageResource(R.drawable.icon_personal_user_wealth04);
                break;
            case 16:
            case 17:
            case 18:
                levelIc.setImageResource(R.drawable.icon_personal_user_wealth05);
                break;
            case 19:
            case 20:
            case 21:
            case 22:
                levelIc.setImageResource(R.drawable.icon_personal_user_wealth06);
                break;
            case 23:
            case 24:
            case 25:
            case 26:
                levelIc.setImageResource(R.drawable.icon_personal_user_wealth07);
                break;
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                levelIc.setImageResource(R.drawable.icon_personal_user_wealth08);
                break;
            default:
                CommonUtils.setGodLevelIcon(context, wealthLevel, userSign, levelIc);
                break;
        }
    }

    /**
     * Overwrites the view's text with the custom level name of the first entry from getUserLevels
     * whose non-zero uid, written as a decimal string, equals userSign. An entry with an empty
     * name gets the fixed fallback title. With no list or no match, the text is left as it was;
     * setWealthTitle therefore writes the fallback before calling this.
     */
    public static void setCustomLevelName(String userSign, TextView nameView) {
        if (nameView == null) {
            return;
        }
        List<UserCustomLevel> levelList = getUserLevels();
        if (levelList != null && levelList.size() > 0) {
            for (UserCustomLevel customLevel : levelList) {
                if (customLevel != null && customLevel.getUid() != 0 && TextUtils.equals(userSign, customLevel.getUid() + "")) {
                    String levelName = customLevel.getLevelName();
                    if (!TextUtils.isEmpty(levelName)) {
                        nameView.setText(levelName);
                    } else {
                        nameView.setText("自封神");
                    }
                    break;
                }
            }
        }
    }

    /**
     * For level 32 and up, a user with a custom entry gets that entry's remote icon through
     * ImageLoader. The loop returns on the first match, even when the icon URL is empty. Without
     * an entry, the drawable named ic_god_info_level_ plus the level is looked up by name, so
     * level 35 looks for ic_god_info_level_35. A missing name gives id 0 and leaves the image as
     * it was. Below 32 nothing happens.
     */
    public static void setGodLevelIcon(Context context, int wealthLevel, String userSign, ImageView levelIc) {
        if (levelIc != null) {
            if (wealthLevel >= 32) {
                List<UserCustomLevel> levelList = getUserLevels();
                // 1. 优先使用自定义等级图标
                if (levelList != null && levelList.size() > 0) {
                    for (UserCustomLevel customLevel : levelList) {
                        if (customLevel != null && customLevel.getUid() != 0 && TextUtils.equals(userSign, customLevel.getUid() + "")) {
                            String customWealthIcon = customLevel.getCustomWealthIcon();
                            if (!TextUtils.isEmpty(customWealthIcon)) {
                                ImageLoader.loadImageAutoCache(context, customWealthIcon, levelIc);
                            }
                            return;
                        }
                    }
                }
                // 2. 使用本地资源
                Resources resources = context.getResources();
                String drawableName = "ic_god_info_level_" + wealthLevel;
                int resId = resources.getIdentifier(drawableName, "drawable", context.getPackageName());
                if (resId != 0) {
                    levelIc.setImageResource(resId);
                }
            }
        }
    }

    /**
     * Shows a user's custom high-grade level image, resized to 54 by 14 dp, when getUserLevels has
     * an entry whose uid matches userSign. Without such an entry the view keeps its image and
     * size. A null context falls back to the application context.
     */
    public static void setHighGradeLevelImage(String userSign, ImageView levelIc, Context context, String headUrl) {
        if (context == null) {
            context = AppContext.appContext;
        }
        List<UserCustomLevel> levelList = getUserLevels();
        if (levelList == null || levelList.size() <= 0) {
            return;
        }
        for (UserCustomLevel customLevel : levelList) {
            if (customLevel != null && customLevel.getUid() != 0 && TextUtils.equals(userSign, customLevel.getUid() + "")) {
                ViewGroup.LayoutParams lp = levelIc.getLayoutParams();
                lp.height = DensityUtil.dip2px(context, 14.0F);
                lp.width = DensityUtil.dip2px(context, 54.0F);
                levelIc.setLayoutParams(lp);
                try {
                    String levelUrl = customLevel.getLevelUrl();
                    // GIF URLs are always loaded from the network. Other images are cached as a
                    // file named high_grade_ plus the user sign in the zip cache folder. The first
                    // call loads the URL and starts saving it in the background; later calls
                    // decode the saved file and fall back to the URL when decoding yields null.
                    if (!TextUtils.isEmpty(customLevel.getLevelUrl()) && customLevel.getLevelUrl().contains(".gif")) {
                        ImageLoader.loadGifImage(context, customLevel.getLevelUrl(), levelIc);
                    } else {
                        File zipCacheDirFromContext = getZipCacheDirFromContext(context);
                        File avatarLevelBg = new File(zipCacheDirFromContext, "/high_grade_" + userSign);
                        if (avatarLevelBg.exists()) {
                            Bitmap bitmap = ImageLoader.fetchBitmapFromFile(context, avatarLevelBg);
                            if (bitmap != null) {
                                levelIc.setImageBitmap(bitmap);
                            } else {
                                ImageLoader.loadImageWithTag(context, customLevel.getLevelUrl(), levelIc, R.drawable.anthor_moren_item);
                            }
                        } else {
                            ImageLoader.loadImageWithTag(context, customLevel.getLevelUrl(), levelIc, R.drawable.anthor_moren_item);
                            CommonUtil.saveInBackground(context, levelUrl, "high_grade_" + userSign);
                        }
                    }
                } catch (Exception error) {
                    // If any step in the try throws, the image is loaded straight from the URL,
                    // using the same GIF test to choose the loader.
                    error.printStackTrace();
                    if (customLevel.getLevelUrl().contains(".gif")) {
                        ImageLoader.loadGifImage(context, customLevel.getLevelUrl(), levelIc);
                    } else {
                        ImageLoader.loadImageWithTag(context, customLevel.getLevelUrl(), levelIc, R.drawable.anthor_moren_item);
                    }
                }
                break;
            }
        }
    }

    /**
     * Makes the container visible and sets its size in dp: 61 by 46 up to level 22, and 61 by 56
     * for 23 to 31. From 32 up the size is not touched, so whatever size the view had before
     * stays.
     */
    public static void showLevelBadge(Context context, String userSign, int wealthLevel, View leftLevelCt) {
        if (leftLevelCt == null) {
            return;
        }
        leftLevelCt.setVisibility(View.VISIBLE);
        if (wealthLevel <= 22) {
            CommonUtils.setViewSizeDp(context, leftLevelCt, 61, 46);
        } else if (wealthLevel <= 31) {
            CommonUtils.setViewSizeDp(context, leftLevelCt, 61, 56);
        }
    }

    /**
     * Writes a title for the level. Level 0 and each level from 11 to 31 have their own fixed
     * text. Levels 1 to 10 put the number before a fixed suffix, so level 5 shows "5" followed by
     * that suffix. Any other level, including 32 and up and negatives, first gets the fallback
     * title, which setCustomLevelName may then replace with the user's own name.
     */
    public static void setWealthTitle(String userSign, int wealthLevel, TextView levelTitleTv) {
        if (levelTitleTv == null) {
            return;
        }
        switch (wealthLevel) {
            case 0:
                levelTitleTv.setText("新手");
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                levelTitleTv.setText(String.format("%s富", wealthLevel));
                break;
            case 11:
                levelTitleTv.setText("男爵");
                break;
            case 12:
                levelTitleTv.setText("子爵");
                break;
            case 13:
                levelTitleTv.setText("伯爵");
                break;
            case 14:
                levelTitleTv.setText("侯爵");
                break;
            case 15:
                levelTitleTv.setText("公爵");
                break;
            case 16:
                levelTitleTv.setText("郡公");
                break;
            case 17:
                levelTitleTv.setText("国公");
                break;
            case 18:
                levelTitleTv.setText("王爵");
                break;
            case 19:
                levelTitleTv.setText("藩王");
                break;
            case 20:
                levelTitleTv.setText("郡王");
                break;
            case 21:
                levelTitleTv.setText("亲王");
                break;
            case 22:
                levelTitleTv.setText("诸侯");
                break;
            case 23:
                levelTitleTv.setText("国王");
                break;
            case 24:
                levelTitleTv.setText("皇帝");
                break;
            case 25:
                levelTitleTv.setText("大帝");
                break;
            case 26:
                levelTitleTv.setText("天王");
                break;
            case 27:
                levelTitleTv.setText("神");
                break;
            case 28:
                levelTitleTv.setText("天尊");
                break;
            case 29:
                levelTitleTv.setText("神皇");
                break;
            case 30:
                levelTitleTv.setText("神尊");
                break;
            case 31:
                levelTitleTv.setText("创世");
                break;
            default:
                levelTitleTv.setText("自封神");
                CommonUtils.setCustomLevelName(userSign, levelTitleTv);
                break;
        }
    }

    // 通过反射修改 PopupWindow 的 mLayoutInScreen
    public static void setLayoutInScreen(boolean inScreen, PopupWindow window) {
        // Writes the private field mLayoutInScreen by reflection. If the field does not exist on
        // the running platform, or access fails, the stack trace is printed and the window keeps
        // its current setting.
        try {
            Field field = PopupWindow.class.getDeclaredField("mLayoutInScreen");
            field.setAccessible(true);
            field.set(window, inScreen);
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Starts an explicit activity by package and class name. No intent flags are added, and an
     * ActivityNotFoundException from startActivity is not caught, so the target must exist.
     */
    public static void startComponentActivity(final Context context, final String pkg, final String clazz) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(pkg, clazz);
        intent.setComponent(cn);
        context.startActivity(intent);
    }

    /**
     * Resolves the ".zip/" folder through the shared file-path manager and creates it with mkdirs
     * when it is missing. The result of mkdirs is not checked, so a folder that could not be
     * created is still returned.
     */
    public static File getZipCacheDir() {
        File zipCacheDirFromContext = new File(NineShowFilePathManager.Companion.getInstanceLazy().resolvePath(".zip/"));
        if (!zipCacheDirFromContext.exists()) {
            zipCacheDirFromContext.mkdirs();
        }
        return zipCacheDirFromContext;
    }

    /**
     * Returns the same folder, by the same steps, as getZipCacheDir.
     */
    public static File getZipCacheDirFromContext(Context context) {
        File zipCacheDirFromContext = new File(NineShowFilePathManager.Companion.getInstanceLazy().resolvePath(".zip/"));
        if (!zipCacheDirFromContext.exists()) {
            zipCacheDirFromContext.mkdirs();
        }
        return zipCacheDirFromContext;
    }

    /**
     * Two-way result callback used by the dispatch helpers and dialogs in this class. The
     * dispatchers here always pass an empty string to confirm.
     */
    public interface ConfirmCallback {
        void confirm(String value);

        void cancle();
    }
    public static long lastClickTime2 = 0L;

    /**
     * 设置用户等级图标
     */
    public static void setUserLevelIcon(String level, ImageView img, String uid, Context context) {
        // Text that CommonUtil.isNumeric rejects is ignored. Level n shows drawable
        // user_level_(n+1) for 0 to 40, so level 0 uses user_level_1. For 32 to 40, the local
        // drawable is set first and setHighGradeLevelImage replaces it only when uid has a custom
        // entry. Above 40 only that custom lookup runs, so without an entry the previous image
        // stays.
        if (CommonUtil.isNumeric(level)) {
            switch (Integer.parseInt(level)) {
                case 0:
                    img.setImageResource(R.drawable.user_level_1);
                    break;//用户等级icon
                case 1:
                    img.setImageResource(R.drawable.user_level_2);
                    break;
                case 2:
                    img.setImageResource(R.drawable.user_level_3);
                    break;
                case 3:
                    img.setImageResource(R.drawable.user_level_4);
                    break;
                case 4:
                    img.setImageResource(R.drawable.user_level_5);
                    break;
                case 5:
                    img.setImageResource(R.drawable.user_level_6);
                    break;
                case 6:
                    img.setImageResource(R.drawable.user_level_7);
                    break;
                case 7:
                    img.setImageResource(R.drawable.user_level_8);
                    break;
                case 8:
                    img.setImageResource(R.drawable.user_level_9);
                    break;
                case 9:
                    img.setImageResource(R.drawable.user_level_10);
                    break;
                case 10:
                    img.setImageResource(R.drawable.user_level_11);
                    break;
                case 11:
                    img.setImageResource(R.drawable.user_level_12);
                    break;
                case 12:
                    img.setImageResource(R.drawable.user_level_13);
                    break;
                case 13:
                    img.setImageResource(R.drawable.user_level_14);
                    break;
                case 14:
                    img.setImageResource(R.drawable.user_level_15);
                    break;
                case 15:
                    img.setImageResource(R.drawable.user_level_16);
                    break;
                case 16:
                    img.setImageResource(R.drawable.user_level_17);
                    break;
                case 17:
                    img.setImageResource(R.drawable.user_level_18);
                    break;
                case 18:
                    img.setImageResource(R.drawable.user_level_19);
                    break;
                case 19:
                    img.setImageResource(R.drawable.user_level_20);
                    break;
                case 20:
                    img.setImageResource(R.drawable.user_level_21);
                    break;
                case 21:
                    img.setImageResource(R.drawable.user_level_22);
                    break;
                case 22:
                    img.setImageResource(R.drawable.user_level_23);
                    break;
                case 23:
                    img.setImageResource(R.drawable.user_level_24);
                    break;
                case 24:
                    img.setImageResource(R.drawable.user_level_25);
                    break;
                case 25:
                    img.setImageResource(R.drawable.user_level_26);
                    break;
                case 26:
                    img.setImageResource(R.drawable.user_level_27);
                    break;
                case 27:
                    img.setImageResource(R.drawable.user_level_28);
                    break;
                case 28:
                    img.setImageResource(R.drawable.user_level_29);
                    break;
                case 29:
                    img.setImageResource(R.drawable.user_level_30);
                    break;
                case 30:
                    img.setImageResource(R.drawable.user_level_31);
                    break;
                case 31:
                    img.setImageResource(R.drawable.user_level_32);
                    break;
                case 32:
                    img.setImageResource(R.drawable.user_level_33);
                    setHighGradeLevelImage(uid + "", img, context, level);
                    break;
                case 33:
                    img.setImageResource(R.drawable.user_level_34);
                    setHighGradeLevelImage(uid + "", img, context, level);
                    break;
                case 34:
                    img.setImageResource(R.drawable.user_level_35);
                    setHighGradeLevelImage(uid + "", img, context, level);
                    break;
                case 35:
                    img.setImageResource(R.drawable.user_level_36);
                    setHighGradeLevelImage(uid + "", img, context, level);
                    break;
                case 36:
                    img.setImageResource(R.drawable.user_level_37);
                    setHighGradeLevelImage(uid + "", img, context, level);
                    break;
                case 37:
                    img.setImageResource(R.drawable.user_level_38);
                    setHighGradeLevelImage(uid + "", img, context, level);
                    break;
                case 38:
                    img.setImageResource(R.drawable.user_level_39);
                    setHighGradeLevelImage(uid + "", img, context, level);
                    break;
                case 39:
                    img.setImageResource(R.drawable.user_level_40);
                    setHighGradeLevelImage(uid + "", img, context, level);
                    break;
                case 40:
                    img.setImageResource(R.drawable.user_level_41);
                    setHighGradeLevelImage(uid + "", img, context, level);
                    break;
                default:
                    setHighGradeLevelImage(uid + "", img, context, level);
                    break;
            }
        }
    }

    //播放新手宝箱动画
    public static void playNewUserTreasure(String svgaName, SVGAImageView svga) {
        // When decoding completes, the view is made visible and the animation starts. onError does
        // nothing, so a failed decode leaves the view as it was.
        SVGAParser.ParseCompletion parseCompletion = new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {
            }

            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                if (svga != null) {
                    svga.setVisibility(View.VISIBLE);
                    svga.setVideoItem(videoItem);
                    svga.startAnimation();

                }
            }

        };
        try {
            // A file that SystemBigResourcesDownManage saved earlier for this base URL and name is
            // decoded from disk. When no file is found, the animation is fetched from the
            // configured resource base plus svgaName. Any exception, such as a malformed URL or an
            // unreadable file, is swallowed.
            SystemBigResourcesDownManage manage = SystemBigResourcesDownManage.Companion.getInstance();
            final String oldResourceDomain = ConfigManager.Companion.getInstance().replaceResourceDomain("https://img.cdn.example/resource/mobile/activity/newusertreasure/");
            File file = manage.getOldBackSvga(oldResourceDomain, svgaName);
            if (file == null) {
                final String resourceDomain = ConfigManager.Companion.getInstance().replaceResourceDomain("https://img.cdn.example/resource/mobile/activity/newusertreasure/");
                SVGAParser.Companion.shareParser().decodeFromURL(new URL(resourceDomain + svgaName), parseCompletion, null);
            } else {
                InputStream is = new FileInputStream(file);
                final String resourceDomain = ConfigManager.Companion.getInstance().replaceResourceDomain("https://img.cdn.example/resource/mobile/activity/newusertreasure/");
                // The true argument lets the parser close the input stream once it has finished
                // reading, so the stream is not closed here.
                SVGAParser.Companion.shareParser().decodeFromInputStream(is, file.getAbsolutePath(), parseCompletion, true, null, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the common dialog with empty button texts, but only while the activity is not null and
     * not finishing. The code of the chosen button is passed to CommonUtil.handleConfirmChoice,
     * which decides between confirm and cancel.
     */
    public static void showConfirmDialog(final Activity activity, String title, String message, final ConfirmCallback callback) {
        if (activity != null && !activity.isFinishing()) {
            CommonUtil.showCommonDialog(activity, title, message, "", "", true, which -> CommonUtil.handleConfirmChoice(callback, which));
        }
    }

    /**
     * 没有的时候下载
     */
    public static void downloadFileIfAbsent(File folder, String url, final String name) {
        // Downloads url into folder/name only when that file is missing or empty, since
        // File.length() returns 0 for both. An empty file is created before the request. Its
        // length stays 0 until data is written, so a second call before the download finishes
        // starts another request.
        if (folder != null) {
            File basic_resource = new File(folder, name);
            if (basic_resource.length() == 0) {
                LogUtil.logWarnSafe("开始下载了" + url);
                try {
                    if (!basic_resource.exists()) {
                        basic_resource.createNewFile();//不存在文件的时候创建
                    }
                    //发起下载请求
                    DownloadManager.getInstance().download(url, folder.getPath(), name, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 从流中读取文本
     */
    public static String readStreamToString2(InputStream stream) {
        // Lines are joined with no separator, so "a\nb" becomes "ab". An IOException while reading
        // returns the text read so far. The stream is closed in every case, including on success,
        // so the caller must not reuse it.
        try {
            StringBuffer out = new StringBuffer();
            BufferedReader br = new BufferedReader(new InputStreamReader(stream));
            String line = null;
            try {
                while ((line = br.readLine()) != null) {
                    out.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return out.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {

        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * 加载图片如果为空，就隐藏
     */
    public static void loadImageOrHide(Context context, String url, ImageView imageview) {
        // Loads url without caching and shows the view, or hides the view with GONE when url is
        // empty. Nothing happens when the view or the context is null.
        if (imageview != null && context != null) {
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.loadImageNoCache(context, url, imageview);
                imageview.setVisibility(View.VISIBLE);
            } else {
                imageview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates a new dialog on each call. The title, message and confirm text go through
     * setCommonStyle2 only after show() has run.
     */
    public static void showStealthDialogStyle2(Context context, String title, String msg, String confirm, BaseDialog.OnClickCallback mOnClickCallback) {
        LiveCommonStealthDialog mCommonDialog = new LiveCommonStealthDialog(context);
        mCommonDialog.setButtonClickListener(mOnClickCallback);
        mCommonDialog.show();
        mCommonDialog.setCommonStyle2(title, msg, confirm);
    }

    /**
     * 自己封装的一个dialog
     */
    public static void showCurrencyDialog(final Context mContext, String moneyStr, String startTime, String videoDuration, int type, int price, BaseDialog.OnClickCallback mOnClickCallback) {

        // Builds a currency dialog: videoDuration and startTime fill the text, moneyStr fills the
        // content, and type with price choose the text colour. No show() call is made here, so
        // whether the dialog appears depends on CurrencyDialog.
        CurrencyDialog.create(mContext)
                .setText(videoDuration, startTime)
                .setContentText(moneyStr)
                .setTextColor(type, price)
                .setButtonClickListener(mOnClickCallback);
    }


    /**
     * 自己封装的一个dialog(单行显示)
     */
    public static void showSingleLineCurrencyDialog(final Context mContext, String moneyStr, String startTime, String videoDuration, BaseDialog.OnClickCallback mOnClickCallback) {

        // Same chain as showCurrencyDialog without the colour step, switched to the single-line
        // layout.
        CurrencyDialog.create(mContext)
                .setText(videoDuration, startTime)
                .setContentText(moneyStr)
                .singleLineView()
                .setButtonClickListener(mOnClickCallback);
    }

    /**
     * 以去掉扩展名的文件名保存，文件为空、超过一周或需要重新加载时下载
     */
    public static void downloadByBaseName(File folder, String url, boolean needReLoad) {
        // The file is saved under the last URL segment with its extension removed, so a URL ending
        // in /x/icon.png is stored as icon. That segment must contain a dot; otherwise lastIndexOf
        // returns -1 and substring throws before the try block is reached.
        if (folder == null) {
            return;
        }
        String name = url.substring(url.lastIndexOf("/") + 1, url.length());
        name = name.substring(0, name.lastIndexOf("."));


        File img = new File(folder, name);
        long length = img.length();

        //一周下载一次
        long dd = 7 * 24 * 3600 * 1000;
        // The week limit is 7 * 24 * 3600 * 1000 = 604800000 ms, which fits in an int, so nothing
        // overflows before the value widens to long. A missing file has lastModified 0, so it
        // always counts as expired.
        boolean isExpiry = (System.currentTimeMillis() - img.lastModified()) > dd;

        if (length == 0 || isExpiry || needReLoad) {
            LogUtil.logWarnSafe("开始下载了" + url);
            try {
                if (!img.exists()) {
                    img.createNewFile();//不存在文件的时候创建
                }

                //发起下载请求
                DownloadManager.getInstance().download(url, folder.getPath(), name, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文件为空、超过一周或需要重新加载时下载
     */
    public static void downloadIfExpired(File folder, String url, String name, boolean needReLoad) {
        // Like downloadByBaseName, but saves under the given name. A download starts when that
        // file is missing or empty, is more than a week old (604800000 ms), or needReLoad is true.
        if (folder == null) {
            return;
        }
        url.substring(url.lastIndexOf("/") + 1, url.length());
        boolean mNeedDelete = false;
        File img = new File(folder, name);
        long length = img.length();
        mNeedDelete = (System.currentTimeMillis() - img.lastModified()) > 7 * 24 * 3600 * 1000;
        if (length == 0 || mNeedDelete || needReLoad) {
            LogUtil.logWarnSafe("开始下载了" + url);
            try {
                if (!img.exists()) {
                    img.createNewFile();//不存在文件的时候创建
                }

                //发起下载请求
                DownloadManager.getInstance().download(url, folder.getPath(), name, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 以去掉扩展名的文件名判断是否需要下载，下载时保留完整文件名
     */
    public static void downloadCachedFile(File folder, String url, boolean needReLoad) {
        if (folder == null) {
            return;
        }
        // Freshness is judged on the name without the extension (icon for icon.png), and that
        // empty file is created if it is missing. The download itself is written under the full
        // file name.
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        String name = fileName.substring(0, fileName.lastIndexOf("."));

        File img = new File(folder, name);
        long length = img.length();

        //一周下载一次
        long dd = 7 * 24 * 3600 * 1000;
        boolean isExpiry = (System.currentTimeMillis() - img.lastModified()) > dd;
        if (length == 0 || isExpiry || needReLoad) {
            LogUtil.logWarnSafe("开始下载了" + url);
            try {
                if (!img.exists()) {
                    img.createNewFile();//不存在文件的时候创建
                }

                //发起下载请求
                DownloadManager.getInstance().download(url, folder.getPath(), fileName, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文件为空时下载，并回调下载进度
     */
    public static void downloadFileWithListener(File folder, String url, String name, DownloadManager.DownloadListener2 listenter){
        // Only a missing or empty file starts a download, with no age check. The listener is
        // passed on to DownloadManager and is never called when no download starts.
        if (folder == null) {
            return;
        }
        File img = new File(folder, name);
        long length = img.length();

        if (length == 0) {
            LogUtil.logWarnSafe("开始下载了" + url);
            try {
                if (!img.exists()) {
                    img.createNewFile();//不存在文件的时候创建
                }

                //发起下载请求
                DownloadManager.getInstance().download(url, folder.getPath(), name, listenter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 图片转成base64字符串
     *
     * @param bitmap 上传的bitmap,
     * @return
     */
    @SuppressLint("NewApi")
    public static String bitmapToBase64(Bitmap bitmap) {

        // Compresses the bitmap to JPEG at quality 100 and encodes it with Base64.DEFAULT, which
        // breaks the output into lines. A null bitmap gives null.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // data after close. The second flush and close in finally are harmless for the
                // same reason.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);

            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns "WIFI" or "MOBILE" by comparing the active network's type name without regard to
     * case. It returns "" when no network is connected, for any other type name, or when an
     * exception occurs, such as a null application context.
     */
    public static String getNetworkType2() {
        String networkType = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppGlobals.appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                networkType = "";
            } else {

                String typeName = networkInfo.getTypeName();
                if (CommonUtils2.equalsIgnoreCaseSafe(typeName, "WIFI")) {
                    networkType = "WIFI";
                } else if (CommonUtils2.equalsIgnoreCaseSafe(typeName, "MOBILE")) {
                    networkType = "MOBILE";
                } else {
                    networkType = "";
                }
            }

        } catch (Exception e) {
        }
        return networkType;
    }


    /**
     * 返回系统NavigationBar高度, 若存在返回高度（像素）.
     */
    public static int getNavigationBarHeight() {
        // The bar height is the display's full height from getRealMetrics minus the height the app
        // gets: a real height of 2400 px and a usable height of 2280 px give 120. getRealMetrics
        // is reached by reflection, and any failure returns 0.
        int navigationBarHeight = 0;
        WindowManager wm = (WindowManager) AppGlobals.appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, realDisplayMetrics);
            navigationBarHeight =
                    realDisplayMetrics.heightPixels - wm.getDefaultDisplay().getHeight();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return navigationBarHeight;
    }

    /**
     * Parses the stored pay-type JSON into a list. An empty preference or a parse failure gives
     * null, so callers must handle null.
     */
    @Nullable
    public static List<PayTypeShowBean> getPayTypeShowList() {
        String payTypeShow = AppPrefs.getInstance().getPayTypeShow();
        LogUtil.logDebugWithTag("dsdsds", "payTypeShow = " + payTypeShow);
        if (TextUtils.isEmpty(payTypeShow)) {
            return null;
        }

        try {
            return GsonIteratorUtil.fromJsonList(payTypeShow, PayTypeShowBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as showStealthDialogStyle2 but applies setCommonStyle3 after show().
     */
    public static void showStealthDialogStyle3(Context context, String title, String msg, String confirm, BaseDialog.OnClickCallback mOnClickCallback) {
        LiveCommonStealthDialog mCommonDialog = new LiveCommonStealthDialog(context);
        mCommonDialog.setButtonClickListener(mOnClickCallback);
        mCommonDialog.show();
        mCommonDialog.setCommonStyle3(title, msg, confirm);

    }

    /**
     * 获取系统进入直播间信息
     * @return
     */
    public static List<RoomSystemMessage> getRoomSystemMessages(){
        // Parses the stored enter-room system message JSON. Empty text or any parse error gives
        // null, and errors are not logged.
        String systemJson = AppPrefs.getInstance().getEnterRoomSystemMessage();
        if(TextUtils.isEmpty(systemJson)){
            return null;
        }
        try {
            return GsonIteratorUtil.fromJsonList(systemJson,RoomSystemMessage.class);
        }catch (Exception e){ }
        return null;
    }

    /**
     * base64 加密
     */
    public static String base64Encode(String source) {
        // Encodes the bytes of source in the platform default charset, without line breaks
        // (NO_WRAP). Null or empty text gives "".
        if (TextUtils.isEmpty(source)) return "";
        return Base64.encodeToString(source.getBytes(), Base64.NO_WRAP);
    }

    /**
     * 超过8位时以万(w)为单位显示，无法解析时按0处理
     */
    public static String formatToWan(String count) {
        // More than 8 characters, that is 9 or more digits, switches to a count of ten-thousands
        // with integer division, so "123456789" becomes "12345w". Text that long that is not a
        // valid long becomes "0w". Shorter text is returned unchanged, and count must not be null.
        if (count.length() > 8) {
            long value = 0L;
            try {
                value = Long.parseLong(count);
            } catch (Exception e) {
            }
            return value / 10000L + "w";
        }
        return "" + count;
    }

    /**
     * 获取用户自定义等级：顶级用户中与神级用户重复的以神级为准
     */
    public static List<UserCustomLevel> getUserLevels() {
        // An empty preference asks WealthAccountsLevelManager to reload and returns null. Missing
        // data or a parse failure also triggers a reload but returns a list that may be empty, so
        // callers check for both null and empty.
        String levelJson = AppPrefs.getInstance().getWealthLevelData();
        List<UserCustomLevel> levels = new ArrayList<>();
        if (TextUtils.isEmpty(levelJson)) {
            WealthAccountsLevelManager.INSTANCE.reloadLevelData();
            return null;
        }
        try {
            WealthLevelData data = GsonIteratorUtil.fromJson(levelJson, WealthLevelData.class);
            if (data != null && data.getData() != null) {
                List<UserCustomLevel> topUserLevel = data.getData().getTopUserLevel();
                List<UserCustomLevel> godUserLevel = data.getData().getGodUserLevel();
                // A uid found in both lists is kept once, from the god list. Top entries come
                // first and god entries are appended, so top [A, B] with god [B, C] gives [A, B
                // from god, C]. If either inner list is null, its loop throws before anything is
                // added, and the catch returns the empty list after a reload.
                Set<Object> godUids = new HashSet<>();
                for (UserCustomLevel level : godUserLevel) {
                    godUids.add(level.getUid());
                }
                for (UserCustomLevel level : topUserLevel) {
                    if (!godUids.contains(level.getUid())) {
                        levels.add(level);
                    }
                }
                levels.addAll(godUserLevel);
            } else {
                WealthAccountsLevelManager.INSTANCE.reloadLevelData();
            }
        } catch (Exception e) {
            WealthAccountsLevelManager.INSTANCE.reloadLevelData();
        }
        return levels;
    }


    /**
     * Parses the text with the default-locale NumberFormat and reformats it with grouping and no
     * decimals. "1234567" becomes "1,234,567" in an English locale, and "1234.56" becomes "1,235"
     * after rounding. Parsing stops at the first character it cannot read, so "12ab" gives "12".
     * Text with no leading number throws ParseException and gives "".
     */
    public static String formatNumberWithComma(String numberStr) {
        if (TextUtils.isEmpty(numberStr)) {
            return "";
        }
        // 使用NumberFormat类来格式化数字
        NumberFormat formatter = NumberFormat.getInstance();

        // 将字符串转换为数字
        try {
            DecimalFormat decimalFormat = new DecimalFormat("#,###");
            return decimalFormat.format(formatter.parse(numberStr));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

    }

    // 用于把汉字转换成拼音
    public static String toPinyinUpperCase(String chinese) {
        // Builds upper-case pinyin without tones. Whitespace is dropped. Each character above 127
        // that pinyin4j can convert contributes its first reading. All other characters are copied
        // unchanged, including lower-case ASCII, so "北京 ab" gives "BEIJINGab". A character with
        // several readings always takes the first one in pinyin4j's list, and a null input throws.
        String pinyin = "";
        char[] chars = chinese.toCharArray();
        HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
        outputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < chars.length; i++) {
            if (Character.isWhitespace(chars[i])) {
                continue;
            }
            if (chars[i] > 127) {
                try {
                    String[] result = PinyinHelper.toHanyuPinyinStringArray(chars[i], outputFormat);
                    if (result != null) {
                        pinyin += result[0];
                    } else {
                        pinyin += chars[i];
                    }
                } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                    badHanyuPinyinOutputFormatCombination.printStackTrace();
                    pinyin += chars[i];
                }
            } else {
                pinyin += chars[i];
            }
        }
        return pinyin;
    }

    /**
     * Sets the open enter and exit animations for the next transition, and finishes the activity
     * only when needFinish is true. A null activity is ignored.
     */
    public static void finishWithOpenAnim(Activity act, boolean needFinish) {
        if (act != null) {
            act.overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit);
            if (needFinish) {
                act.finish();
            }
        }
    }

    public static long savedTime = 0L;

    public static boolean isFeatureEnabled() {
        return false;
    }

    /**
     * This check and isFlagAllowed both read the global toggle. A toggle of 0 allows this one for
     * any argument, and 1 allows isFlagAllowed for any argument. A toggle of 2 makes each follow
     * its argument: this one is true when required is false, and isFlagAllowed is true when value
     * is true. Any other toggle value makes both false.
     */
    public static boolean isPermissionAllowed(boolean required) {
        return AppPrefs.getInstance().getGlobalToggleClick() == 0 || (!required && AppPrefs.getInstance().getGlobalToggleClick() == 2);
    }

    public static boolean isFlagAllowed(boolean value) {
        return AppPrefs.getInstance().getGlobalToggleClick() == 1 || (value && AppPrefs.getInstance().getGlobalToggleClick() == 2);
    }

    /**
     * Returns "1" when CommonUtil.isFoldableScreen reports a foldable screen for the configuration
     * in GlobalState, else "0".
     */
    public static String getPermissionFlag(Activity activity) {
        return CommonUtil.isFoldableScreen(activity, GlobalState.configuration) ? "1" : "0";
    }

    /**
     * Returns whether CommonUtil.isPackageInstalled finds input as an installed package, checked
     * against the application held in GlobalState.
     */
    public static boolean isInputAllowed(String input) {
        return CommonUtil.isPackageInstalled(GlobalState.application, input);
    }

    /**
     * True only when both second-floor URLs held by the application are non-empty.
     */
    public static boolean hasUserCredentials() {
        return !TextUtils.isEmpty(NineShowApplication.getSecondFloorBackgroundUrl()) && !TextUtils.isEmpty(NineShowApplication.getSecondFloorUrl());
    }

    /**
     * Returns sqrt(y / x) in double arithmetic, so y = 16 and x = 4 give 2.0. An x of 0 gives
     * Infinity, or NaN when y is also 0, instead of throwing.
     */
    public static double computeSqrtRatio(int x, int y) {
        double r = y;
        return java.lang.Math.sqrt(r / x);
    }

    /**
     * Joins the current time in milliseconds with six random digits: a 13-digit timestamp plus 6
     * digits gives 19 characters. Two calls in the same millisecond can still produce the same id.
     */
    public static String generateRandomId() {
        return System.currentTimeMillis() + "" + RandomStringUtils.randomNumeric(6);
    }

    public static void emptyAction() {}

    /**
     * Statistics are off until the privacy terms are agreed, as BaseActivity counts pages.
     */
    public static boolean isStatDisabled() {
        // isPrivacyAgreed is compared with Boolean.TRUE, so a null value counts as not agreed.
        return !Boolean.TRUE.equals(AppPrefs.getInstance().isPrivacyAgreed());
    }

    /**
     * The user came back to the activity from the reading page (action_enter_read); the return is logged.
     */
    public static void onReadBookReturn(Activity activity) {
        // A null activity is logged as null instead of throwing.
        LogUtil.logWarnWithTag("ReadBook", "back from reading to " + (activity == null ? null : activity.getClass().getSimpleName()));
    }

    /**
     * Matches only the external storage documents authority. A URI without an authority gives
     * false.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Formats the value with two decimals in the default locale and appends the ten-thousand unit
     * character. The value is not divided, so callers pass it already scaled: 1.5 gives "1.50"
     * followed by the unit.
     */
    public static String formatTenThousand(double value) {
        return String.format("%.2f", Double.valueOf(value)) + "万";
    }

    /**
     * Same as formatTenThousand, with the hundred-million unit character.
     */
    public static String formatHundredMillion(double value) {
        return String.format("%.2f", Double.valueOf(value)) + "亿";
    }

    /**
     * Unboxes amount, so a null amount throws NullPointerException. The result is boxed into a
     * Long.
     */
    public static Long subtract(long value, Integer amount) throws Exception {
        return value - amount.intValue();
    }

    /**
     * Joins the badge base URL resolved by ConfigManager, the name and ".png". The name is not
     * escaped.
     */
    public static String getBadgeUrl(String name) {
        return ConfigManager.Companion.getInstance().resolveUrl("https://img.badges.example/public/img/badge/") + name + ".png";
    }

    /**
     * Passes a threshold of 0.6666667, about two thirds, to CommonUtil.isViewVisibleOver.
     */
    public static boolean isViewMostlyVisible(Context context, ViewGroup group) {
        return CommonUtil.isViewVisibleOver(context, group, 0.6666667F);
    }

    /**
     * Throws IllegalArgumentException, so a null context fails at once with a clear message
     * instead of further down.
     */
    public static void checkContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
    }

    /**
     * Activity.isDestroyed needs API 17 or higher. Null, finishing and destroyed activities all
     * give false.
     */
    public static boolean isActivityAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    // Formats a duration in seconds as h:mm:ss or mm:ss
    public static String formatDuration(Context context, int seconds) {
        if (context == null) {
            return "00";
        }
        // Splits the seconds into parts: 4000 gives 1 hour with 400 left, which becomes 6 minutes
        // and 40 seconds.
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
        if (minutes >= 0 && minutes < 10) {
            minuteText = "0" + minutes;
        }
        // Seconds are always padded to two digits, hours only when 1 to 9, and minutes when 0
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
        ToastUtil.showShort(str);
    }

    /**
     * Each openLoginPage variant opens the same login screen through openLoginActivity.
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
     * A null context is ignored. Otherwise the login activity is started through its companion
     * with argument 1.
     */
    public static void openLoginActivity(Context context) {
        if (context == null) {
            return;
        }
        MsOneContractKeyLoginActivity.Companion.start(context, 1);
    }

    /**
     * openAnchorRoomWithFlag passes Boolean.FALSE and false as the two middle flags of
     * openAnchorRoomWithOptions, and this method also passes false for openLive.
     */
    public static void openAnchorRoom(Context context, AnchorInfo anchorInfo) {
        openAnchorRoomWithFlag(context, anchorInfo, false);
    }

    public static void openAnchorRoomWithFlag(Context context, AnchorInfo anchorInfo, boolean openLive) {
        CommonUtil.openAnchorRoomWithOptions(context, anchorInfo, Boolean.FALSE, false, openLive);
    }

    /**
     * The last flag passed to startLiveRoom is true only when the global toggle is 0.
     * openAnchorRoomQuietly passes false for that flag and an empty tag.
     */
    public static void openAnchorRoomWithTip(Context context, AnchorInfo anchorInfo, String callingActivityTag) {
        CommonUtil.startLiveRoom(context, anchorInfo, Boolean.FALSE, false, false, callingActivityTag, AppPrefs.getInstance().getGlobalToggleClick()==0);
    }

    public static void openAnchorRoomQuietly(Context context, AnchorInfo anchorInfo) {
        CommonUtil.startLiveRoom(context, anchorInfo, Boolean.FALSE, false, false, "", false);
    }

    /**
     * Four VIP type codes map to icons 1 to 4. Any other code returns 0, which is not a resource
     * id, so callers must check for it before using the result.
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

    /**
     * Whichever button is pressed, its dialog id is passed to CommonUtil.openAccountActivity.
     * isCloseActivity is set before show(), and both buttons get the same colour resource.
     */
    public static void showRealNameDialog(Context context, boolean closeActivity) {
        LiveCommonStealthDialog dialog = new LiveCommonStealthDialog(context);
        dialog.setButtonClickListener(new LiveCommonStealthDialog.ButtonClickListener() {
            @Override
            public void callback(int dialogId) {
                CommonUtil.openAccountActivity(context, dialogId);
            }
        });
        dialog.isCloseActivity = closeActivity;
        dialog.show();
        int color = R.color.color_ff3030;
        dialog.setCommonStyle1("根据相关法律规定，想要进行此操作，您需要完成手机绑定或实名认证", "", "去绑定", "去认证", color, color);
    }


    public static void showRealNameDialogDefault(Context context) {
        showRealNameDialog(context, false);
    }

    /**
     * A new SimpleDateFormat in the default locale is made on each call, because instances are not
     * safe to share across threads. Text that does not fit the pattern throws ParseException.
     */
    public static Date parseDate(String dateString, String pattern) throws ParseException {
        SimpleDateFormat simpleDate = new SimpleDateFormat(pattern);
        return simpleDate.parse(dateString);
    }

    /**
     * Forwards to showChoiceDialog with 0 and true fixed for the two extra arguments.
     */
    public static void showConfirmDialog(Context context, String title, String question, String content, int style, ConfirmCallback callback) {
        CommonUtil.showChoiceDialog(context, title, question, content, style, 0, true, callback);
    }

    /**
     * cancelable is passed for both boolean arguments of createLoadingDialog.
     */
    public static Dialog createCommonDialog(Context context, String title, boolean cancelable) {
        return CommonUtil.createLoadingDialog(context, title, cancelable, cancelable);
    }

    public static String getDeviceId() {
        return ExternalStoragePaths.getExternalPath();
    }

    public static void hideKeyboard(Activity activity) {
        LiveEnterHelper.hideKeyboard(activity);
    }

    /**
     * Returns true when less than 800 ms has passed since the last accepted click. That time is
     * kept in CommonUtils2.lastClickTime, shared by all callers, and only accepted clicks update
     * it. With clicks at 0, 500 and 900 ms, the first is accepted, the second is fast, and the
     * third is accepted because 900 ms have passed since 0.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentTime = System.currentTimeMillis();
        if (currentTime - CommonUtils2.lastClickTime < 800L) {
            return flag;
        }
        flag = false;
        CommonUtils2.lastClickTime = currentTime;
        return flag;
    }

    /**
     * Below 10000 it returns the number with an empty unit. Otherwise it returns the quotient by
     * 10000 with one truncated decimal and the ten-thousand unit: 123456 gives "12.3" and 10999
     * gives "1.0". Negative values are all below 10000 and are returned as they are.
     */
    public static Pair<String, String> toWanPair(long j) {
        if (j < 10000) {
            return new Pair<>(String.valueOf(j), "");
        }
        String valueOf = String.valueOf(j / 10000);
        String valueOf2 = String.valueOf((j % 10000) / 1000);
        return new Pair<>(valueOf + "." + valueOf2, "万");
    }

    /**
     * Grades -1, 0 and 1 share host_level_1, and 2 to 44 map to the drawable with the same number.
     * Anything else, from 45 up or below -1, gets host_level_45.
     */
    public static int getHostLevelIcon(int hostGrade) {
        int icon = R.drawable.host_level_45;
        switch (hostGrade) {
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

    /**
     * Loads a drawable by path and scales its bounds to 15 dp high while keeping the aspect ratio.
     * For example, a 60 by 30 drawable with 15 dp at 45 px gets bounds of 90 by 45. The 15 dp is
     * converted with the global application context, not the context passed in. The callback fires
     * only for a non-null drawable, and nothing happens when context is null.
     */
    public static void loadDrawable(Context context, String iconPath, final DrawableCallback callback) {
        if (context != null) {
            LiveFileImageLoader imageLoader = LiveFileImageLoader.Companion.getInstance();
            imageLoader.loadDrawable(iconPath, new Function2<String, Drawable, Unit>() {
                @Override
                public Unit invoke(String str, Drawable drawable) {
                    if (drawable != null) {
                        int intrinsicWidth = drawable.getIntrinsicWidth();
                        int intrinsicHeight = drawable.getIntrinsicHeight();
                        int dip = DensityUtil.dp2px(GlobalState.appContext, 15.0F);
                        drawable.setBounds(0, 0, (int) ((float) intrinsicWidth * dip / intrinsicHeight), dip);
                        callback.onLoaded(drawable);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Looks up user_level_(level + 1) by name, so level 5 gives user_level_6. A name with no
     * matching drawable falls back to user_level_1.
     */
    public static int getUserLevelIcon(Context context, int level) {
        int levelId = context.getResources().getIdentifier("user_level_" + (level + 1), "drawable", context.getPackageName());
        return levelId != 0 ? levelId : R.drawable.user_level_1;
    }

    /**
     * Level 1 gives dynamic_managelevel_grude_more, level 2 gives dynamic_pop_managelevel_anthor,
     * and any other level gives 0.
     */
    public static int getManageLevelIcon(int level) {
        return level != 1 ? level != 2 ? 0 : R.drawable.dynamic_pop_managelevel_anthor : R.drawable.dynamic_managelevel_grude_more;
    }

    /**
     * Each guard level from 1 to 7 picks its drawable by one of four type codes, named
     * guard_level_sm followed by the level and the code's position. An unknown level or type
     * leaves 0, which is not a drawable.
     */
    public static int getGuardLevelIcon(long guardType, int guardLevel) {
        int iconId = 0;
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

    /**
     * The three enterRoom variants all call CommonUtil.openGameRoom with false fixed. They differ
     * only in tag and download source, which default to empty text and null.
     */
    public static void enterRoomSimple(Context context, BaseRoomInfo item, String name, String url, int channel) {
        CommonUtil.openGameRoom(context, item, name, url, channel, false, "", null);
    }

    public static void enterRoomWithTag(Context context, BaseRoomInfo item, String name, String url, int channel, String tag) {
        CommonUtil.openGameRoom(context, item, name, url, channel, false, tag, null);
    }

    public static void enterRoomWithSource(Context context, BaseRoomInfo roomInfo, String roomName, String roomUrl, int channel, String tag, DownloadSource source) {
        CommonUtil.openGameRoom(context, roomInfo, roomName, roomUrl, channel, false, tag, source);
    }

    /**
     * Types 1 and 2 open the anchor's room directly, with status "1" mapped to 1 and anything else
     * to 0. For other types, identity "2" opens the room when status is "1", replacing room type
     * -1 with 19; otherwise it opens the profile with true. Any other identity opens the profile
     * with false. Any exception, such as a null status reaching equals, shows a not-found toast
     * chosen by the same type and identity test.
     */
    public static void openRankTarget(Context context, RankInfo rankInfo, int type) {
        try {
            if (type == 1 || type == 2) {
                AnchorInfo anchorInfo = new AnchorInfo();
                anchorInfo.setRid(rankInfo.getRid());
                anchorInfo.setRoomType(rankInfo.getRoomType());
                anchorInfo.setStatus(rankInfo.getStatus().equals("1") ? 1 : 0);
                openAnchorRoom(context, anchorInfo);
            } else if (TextUtils.equals("2", rankInfo.getIdentity())) {
                if (TextUtils.equals("1", rankInfo.getStatus())) {
                    AnchorInfo anchorInfo = new AnchorInfo();
                    anchorInfo.setRid(rankInfo.getRid());
                    anchorInfo.setStatus(rankInfo.getStatus().equals("1") ? 1 : 0);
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
                ToastUtil.showMessage(context, "没有找到主播！");
            } else {
                ToastUtil.showMessage(context, TextUtils.equals("2", rankInfo.getIdentity()) ? "没有找到主播！" : "没有找到用户！");
            }
        }
    }



    /**
     * Writes one string through a new SPUtil bound to the preference file named sp_key.
     */
    public static void putSpString(Context context, String sp_key, String key, String value) {
        new SPUtil(context, sp_key).putString(key, value);
    }

    /**
     * Called only with a non-null drawable whose bounds loadDrawable has already set.
     */
    public interface DrawableCallback {
        void onLoaded(Drawable drawable);
    }

    /**
     * Rejects the whole inserted text by returning "" when any character in it matches, so pasting
     * a sentence with one emoji inserts nothing. Text without a match is returned as it is and
     * kept.
     */
    public static class EmojiFilter implements InputFilter {
        /**
         * The first two classes are surrogate-pair ranges matched as whole code points, U+1F000 to
         * U+1F3FF and U+1F400 to U+1F7FF, and the third is U+2600 to U+27FF. The flag value 66 is
         * CASE_INSENSITIVE (2) plus UNICODE_CASE (64).
         */
        public Pattern emojiPattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", 66);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = this.emojiPattern.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }
            return source;
        }
    }

    /**
     * Cuts {@code cut} pixels off the bitmap's width and height, half on each side: the one-pixel
     * frame of a nine-patch image that was not compiled.
     */
    public static Bitmap getBitmapCut(Bitmap bitmap, int cut) {
        // A 100 by 50 bitmap with cut 2 gives a 98 by 48 result that starts at (1, 1). An odd cut
        // takes the larger share from the right and bottom: with cut 3 the result starts at (1, 1)
        // and loses 2 pixels on those sides. cut must be smaller than both dimensions.
        int side = cut / 2;
        return Bitmap.createBitmap(bitmap, side, side, bitmap.getWidth() - cut, bitmap.getHeight() - cut);
    }

    /**
     * Single-method callback that receives a BaseResultInfo.
     */
    public interface ResultCallback {
        void onResult(BaseResultInfo baseResultInfo);
    }
}
