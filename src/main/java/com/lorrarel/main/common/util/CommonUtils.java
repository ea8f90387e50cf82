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

public class CommonUtils extends AppUtil {

    /**
     * Code 1 confirms and code 2 cancels. Any other code does nothing. dispatchResultNormal uses
     * the opposite mapping.
     */
    public static final void dispatchResultSwapped(final ConfirmCallback confirmCallback, final int code) {
        if (1 == code) {
            confirmCallback.confirm("");
        } else if (2 == code) {
            confirmCallback.cancle();
        }
    }

    /**
     * Code 1 cancels and code 2 confirms. Any other code is ignored.
     */
    public static final void dispatchResultNormal(final ConfirmCallback confirmCallback, final int code) {
        if (1 == code) {
            confirmCallback.cancle();
        } else if (2 == code) {
            confirmCallback.confirm("");
        }
    }

    /**
     * Codes 1 and 3 both confirm and code 2 cancels. Any other code does nothing.
     */
    public static final void dispatchResultCode(final ConfirmCallback confirmCallback, final int code) {
        switch (code) {
            case 1:
            case 3:
                confirmCallback.confirm("");
                break;
            case 2:
                confirmCallback.cancle();
                break;
        }
    }

    /**
     * Only code 3 triggers confirm, and nothing ever triggers cancle.
     */
    public static final void dispatchConfirmOnly(final ConfirmCallback confirmCallback, final int code) {
        switch (code) {
            case 3:
                confirmCallback.confirm("");
                break;
        }
    }

    @SuppressLint("NewApi")
    public static final String getPathFromUri(final Context context, final Uri uri) {
        // Document URIs also use the content scheme, so this check must come first. Otherwise they
        // would reach getDataPath with their raw document URI.
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            if (equalsIgnoreCaseSafe("content", uri.getScheme())) {
                // Google Photos content URIs carry the usable value in their last path segment, so
                // no query is run for them.
                return (isGooglePhotosUri(uri) ? uri.getLastPathSegment() : getDataPath(context, uri, null, null));
            } else if (equalsIgnoreCaseSafe("file", uri.getScheme())) {
                return uri.getPath();
            } else {
                return null;
            }
        } else if (isExternalStorageUri(uri)) {
            // For external storage the id has the form "volume:relative/path", and split[1] is
            // read without a length check. Only the "primary" volume resolves; any other volume
            // falls through to null.
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            String type = split[0];
            if (equalsIgnoreCaseSafe("primary", type)) {
                return ExternalStoragePaths.getExternalPath() + "/" + split[1];
            }
        } else if (isDownloadsDocument(uri)) {
            String id = DocumentsContract.getDocumentId(uri);
            // The download document id is parsed as a number and appended to the public downloads
            // URI, so the id must be all digits.
            return getDataPath(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)), null, null);
        } else if (isMediaDocumentUri(uri)) {
            // Media ids have the form "type:rowId". A type other than image, video or audio leaves
            // contentUri null.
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
            return getDataPath(context, contentUri, "_id=?", new String[]{split[1]});
        }
        return null;
    }

    /**
     * The size is in pixels. The view must already have layout params.
     */
    public static final void setViewSquareSize(final View view, final int size) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = size;
        lp.height = size;
        view.setLayoutParams(lp);
    }

    /**
     * The width and height are in dp and converted to pixels here.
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
     * A value of -1 means not computed yet. Once set, the width is kept for the life of the
     * process.
     */
    public static int cachedItemWidth = -1;

    /**
     * The item width is half of the screen's short side after a 15 dp margin, so it is the same in
     * both orientations. At density 3 on a 1080 px short side: (1080 - 45) / 2 = 517. A null
     * context returns the cached value, which is still -1 if no earlier call computed it.
     */
    public static final int getItemWidth(final Context context) {
        if (context == null) {
            return cachedItemWidth;
        }
        if (cachedItemWidth == -1) {
            int widthScreen = AppContext.getShortSide(context);
            int itemMargin = AppUtil.dpToPx(context, 15.0F);
            cachedItemWidth = (widthScreen - itemMargin) / 2;
        }
        return cachedItemWidth;
    }

    /**
     * Does nothing if the activity is finishing. Touching outside the dialog or tapping either
     * button closes it.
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
        // The dialog is shown before its window content is replaced. AlertDialog installs its own
        // layout while it is first shown, so a content view set before show() would be
        // overwritten.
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
        tvToken = (TextView) view.findViewById(R.id.tv_token);
        // If phone is empty, the text from the layout stays.
        if (!TextUtils.isEmpty(phone))
            tvToken.setText(phone);
    }

    /**
     * Maps a wealth amount given as decimal text to a level from 1 to 39. Zero counts as level 1,
     * and anything from 49868000000 up is level 39. Text rejected by isValidInput gets level 33
     * without being parsed.
     */
    public static int getWealthLevel(String wealth) {
        if (JsonUtilsKt.isValidInput(wealth)) {
            long absoulteWealth = Long.valueOf(wealth.trim());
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
        return 33;
    }

    /**
     * Each badge image covers a band of levels, for example 4 to 7 share icon_personal_wealth02.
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
            // Levels from 32 up and negative levels all use the last badge.
            default:
                levelIc.setImageResource(R.drawable.icon_personal_wealth09);
                break;
        }
    }

    public static void setUserWealthBadge(Context context, String userSign, int wealthLevel, ImageView levelIc) {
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
            // Levels from 32 up get an icon from setGodLevelIcon. Negative levels also land here,
            // but setGodLevelIcon ignores them, so the view keeps its previous image.
            default:
                CommonUtils.setGodLevelIcon(context, wealthLevel, userSign, levelIc);
                break;
        }
    }

    /**
     * If no entry matches, the text is left as it was. setWealthTitle sets the fallback name
     * before calling this.
     */
    public static void setCustomLevelName(String userSign, TextView nameView) {
        if (nameView == null) {
            return;
        }
        List<UserCustomLevel> levelList = getUserLevels();
        if (levelList != null && levelList.size() > 0) {
            for (UserCustomLevel customLevel : levelList) {
                // A uid of 0 never matches. The uid is compared as decimal text with userSign, and
                // the first match wins.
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
     * Acts only for levels 32 and up. A custom icon for a matching user wins. A matching entry
     * with an empty icon returns without falling back to the local drawable.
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
                // The local drawable is looked up by the name ic_god_info_level_N. A resId of 0
                // means no such drawable exists, and the image is left unchanged.
                String drawableName = "ic_god_info_level_" + wealthLevel;
                int resId = resources.getIdentifier(drawableName, "drawable", context.getPackageName());
                if (resId != 0) {
                    levelIc.setImageResource(resId);
                }
            }
        }
    }

    /**
     * Only the first custom level whose uid matches userSign is used. levelIc must be non-null and
     * already have layout params.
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
                    // GIF URLs are detected by the ".gif" substring and always loaded from the
                    // network.
                    if (!TextUtils.isEmpty(customLevel.getLevelUrl()) && customLevel.getLevelUrl().contains(".gif")) {
                        ImageLoader.loadGifImage(context, customLevel.getLevelUrl(), levelIc);
                    } else {
                        // Static images are cached as the file high_grade_<userSign> in the zip
                        // cache directory. The URL is used only when that file is missing or
                        // cannot be decoded.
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
                            // The first display loads from the URL and stores a copy, so later
                            // calls read it from disk.
                            saveInBackground(context, levelUrl, "high_grade_" + userSign);
                        }
                    }
                } catch (Exception error) {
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
     * Levels up to 22 use 61x46 dp and levels 23 to 31 use 61x56 dp. Higher levels keep their
     * current size but are still made visible.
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
                // Levels 1 to 10 are shown as the number followed by the suffix.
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
            // Levels from 32 up and negative levels show the fallback name first. A matching
            // custom name then replaces it.
            default:
                levelTitleTv.setText("自封神");
                CommonUtils.setCustomLevelName(userSign, levelTitleTv);
                break;
        }
    }

    // 通过反射修改 PopupWindow 的 mLayoutInScreen
    public static void setLayoutInScreen(boolean inScreen, PopupWindow window) {
        try {
            // The field is private inside PopupWindow. If it is missing, the stack trace is
            // printed and the window is left unchanged.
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
     * No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity. The target is named by
     * explicit package and class.
     */
    public static void startComponentActivity(final Context context, final String pkg, final String clazz) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(pkg, clazz);
        intent.setComponent(cn);
        context.startActivity(intent);
    }

    /**
     * Resolves the ".zip/" directory and creates it if missing. getZipCacheDirFromContext returns
     * the same path and does not use its context.
     */
    public static File getZipCacheDir() {
        File zipCacheDirFromContext = new File(NineShowFilePathManager.Companion.getInstanceLazy().resolvePath(".zip/"));
        if (!zipCacheDirFromContext.exists()) {
            zipCacheDirFromContext.mkdirs();
        }
        return zipCacheDirFromContext;
    }

    public static File getZipCacheDirFromContext(Context context) {
        File zipCacheDirFromContext = new File(NineShowFilePathManager.Companion.getInstanceLazy().resolvePath(".zip/"));
        if (!zipCacheDirFromContext.exists()) {
            zipCacheDirFromContext.mkdirs();
        }
        return zipCacheDirFromContext;
    }

    /**
     * All dispatchers here pass an empty string to confirm.
     */
    public interface ConfirmCallback {
        void confirm(String value);

        void cancle();
    }
}
