package com.lorrarel.main.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.lorrarel.main.common.util.AppGlobals;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.PayTypeShowBean;
import com.lorrarel.main.bean.RoomSystemMessage;
import com.lorrarel.main.bean.UserCustomLevel;
import com.lorrarel.main.bean.WealthLevelData;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.download.DownloadManager;
import com.lorrarel.main.tools.TextCheckUtil;
import com.lorrarel.main.view.dialog.BaseDialog;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.lorrarel.main.view.dialog.LiveCommonStealthDialog;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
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
import java.util.List;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Static UI, download and formatting helpers; each method works on its arguments and app-wide
 * singletons, and holds no state except the public lastClickTime2 field.
 */
public class CommonUtils extends CommonUtils2 {
    public static long lastClickTime2 = 0L;

    /**
     * 设置用户等级图标
     */
    public static void setUserLevelIcon(String level, ImageView img, String uid, Context context) {
        // Only numeric level strings are handled; anything else leaves the ImageView unchanged.
        // Level n shows drawable n + 1, so "0" gives user_level_1 and "40" gives user_level_41.
        if (TextCheckUtil.isNumeric(level)) {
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
                    // From level 32 on, the local drawable is set first and setHighGradeLevelImage
                    // runs afterwards, so the bundled icon shows until that call replaces it. A
                    // null uid becomes the text "null" through uid + "".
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
                // Levels above 40 or below 0 have no bundled drawable, so the view keeps its
                // previous image until setHighGradeLevelImage sets one.
                default:
                    setHighGradeLevelImage(uid + "", img, context, level);
                    break;
            }
        }
    }

    //播放新手宝箱动画
    public static void playNewUserTreasure(String svgaName, SVGAImageView svga) {
        // onError is empty, so a failed parse leaves the SVGA view in whatever state it had.
        SVGAParser.ParseCompletion parseCompletion = new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {
            }

            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                // The view may be gone or null by the time parsing completes, hence the check
                // before use.
                if (svga != null) {
                    svga.setVisibility(View.VISIBLE);
                    svga.setVideoItem(videoItem);
                    svga.z();

                }
            }

        };
        // Any failure here, such as a malformed URL, is swallowed and nothing is played.
        try {
            SystemBigResourcesDownManage manage = SystemBigResourcesDownManage.Companion.getInstance();
            final String oldResourceDomain = ConfigManager.Companion.getInstance().replaceResourceDomain("https://img.cdn.example/resource/mobile/activity/newusertreasure/");
            File file = manage.getOldBackSvga(oldResourceDomain, svgaName);
            if (file == null) {
                final String resourceDomain = ConfigManager.Companion.getInstance().replaceResourceDomain("https://img.cdn.example/resource/mobile/activity/newusertreasure/");
                SVGAParser.Companion.shareParser().decodeFromURL(new URL(resourceDomain + svgaName), parseCompletion, null);
            } else {
                InputStream is = new FileInputStream(file);
                final String resourceDomain = ConfigManager.Companion.getInstance().replaceResourceDomain("https://img.cdn.example/resource/mobile/activity/newusertreasure/");
                SVGAParser.Companion.shareParser().decodeFromURL(new URL(resourceDomain + svgaName), parseCompletion, null);
            }
        } catch (Exception e) {
        }
    }

    public interface ConfirmCallback {
        void confirm(String message);

        void cancle();
    }

    public static void showConfirmDialog(final Activity activity, String title, String message, final ConfirmCallback callback) {
        // The dialog is skipped for a null or finishing activity, and the callback is then never
        // invoked.
        if (activity != null && !activity.isFinishing()) {
            showCommonDialog(activity, title, message, "", "", true, which -> notifyConfirm(callback, which));
        }
    }

    /**
     * 没有的时候下载
     */
    public static void downloadFileIfAbsent(File folder, String url, final String name) {
        if (folder != null) {
            File basic_resource = new File(folder, name);
            // length() is 0 for both a missing and an empty file, so either one triggers a
            // download. A non-empty file is never refreshed by this method.
            if (basic_resource.length() == 0) {
                NineLogger.logWarnSafe("开始下载了" + url);
                try {
                    // The placeholder stays at length 0 until the download writes content, so a
                    // later call made before then will request the file again.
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
        // Lines are joined without separators, so "a\nb" comes back as "ab". Bytes are decoded
        // with the platform default charset.
        try {
            StringBuffer out = new StringBuffer();
            BufferedReader br = new BufferedReader(new InputStreamReader(stream));
            String line = null;
            // A read error returns the text collected so far. A null stream fails in the reader
            // constructor and the method returns "".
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
            // The stream is closed on every path, including success, so callers must not reuse it.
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
        if (imageview != null && context != null) {
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.loadImageNoCache(context, url, imageview);
                imageview.setVisibility(View.VISIBLE);
            } else {
                imageview.setVisibility(View.GONE);
            }
        }
    }

    public static void showStealthDialogStyle2(Context context, String title, String msg, String confirm, BaseDialog.OnClickCallback mOnClickCallback) {
        LiveCommonStealthDialog mCommonDialog = new LiveCommonStealthDialog(context);
        mCommonDialog.setButtonClickListener(mOnClickCallback);
        // The listener is set and show() is called before the style is applied. Keep this order
        // when changing it.
        mCommonDialog.show();
        mCommonDialog.setCommonStyle2(title, msg, confirm);
    }

    /**
     * 自己封装的一个dialog
     */
    public static void showCurrencyDialog(final Context mContext, String moneyStr, String startTime, String videoDuration, int type, int price, BaseDialog.OnClickCallback mOnClickCallback) {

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
        if (folder == null) {
            return;
        }
        // The saved name is the last URL segment without its extension: ".../gift.svga" becomes
        // "gift". A last segment with no "." throws StringIndexOutOfBoundsException outside the
        // try block.
        String name = url.substring(url.lastIndexOf("/") + 1, url.length());
        name = name.substring(0, name.lastIndexOf("."));


        File img = new File(folder, name);
        long length = img.length();

        //一周下载一次
        long dd = 7 * 24 * 3600 * 1000;
        // For a missing file lastModified() is 0, so it also counts as expired.
        boolean isExpiry = (System.currentTimeMillis() - img.lastModified()) > dd;

        if (length == 0 || isExpiry || needReLoad) {
            NineLogger.logWarnSafe("开始下载了" + url);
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
        if (folder == null) {
            return;
        }
        url.substring(url.lastIndexOf("/") + 1, url.length());
        boolean mNeedDelete = false;
        File img = new File(folder, name);
        long length = img.length();
        // A file older than one week (604,800,000 ms) is downloaded again.
        mNeedDelete = (System.currentTimeMillis() - img.lastModified()) > 7 * 24 * 3600 * 1000;
        if (length == 0 || mNeedDelete || needReLoad) {
            NineLogger.logWarnSafe("开始下载了" + url);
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
        // The check and the placeholder use the base name ("gift"), while the download is saved
        // under the full name ("gift.svga").
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        String name = fileName.substring(0, fileName.lastIndexOf("."));

        File img = new File(folder, name);
        long length = img.length();

        //一周下载一次
        long dd = 7 * 24 * 3600 * 1000;
        boolean isExpiry = (System.currentTimeMillis() - img.lastModified()) > dd;
        if (length == 0 || isExpiry || needReLoad) {
            NineLogger.logWarnSafe("开始下载了" + url);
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
        // The listener is only passed on when a download starts. If the file already has content,
        // it is never called.
        if (folder == null) {
            return;
        }
        File img = new File(folder, name);
        long length = img.length();

        if (length == 0) {
            NineLogger.logWarnSafe("开始下载了" + url);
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

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            // A null bitmap returns null, not "".
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG has no alpha channel, so transparent pixels do not survive encoding.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // toByteArray still works after close on a ByteArrayOutputStream.
                byte[] bitmapBytes = baos.toByteArray();
                // DEFAULT inserts line breaks into the output, unlike the NO_WRAP used in
                // base64Encode.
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
     * Returns "WIFI" or "MOBILE", compared case-insensitively. It returns "" when there is no
     * connected network, for any other network type, or on any exception.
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
        // Height is the real display height minus the usable height, e.g. 2340 - 2214 = 126 px. It
        // stays 0 if the reflective call fails.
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

    @Nullable
    public static List<PayTypeShowBean> getPayTypeShowList() {
        // Returns null when the preference is empty or cannot be parsed, so callers must check for
        // null.
        String payTypeShow = AppPrefs.getInstance().getPayTypeShow();
        NineLogger.logDebugWithTag("dsdsds", "payTypeShow = " + payTypeShow);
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
        // Returns null when the preference is empty or parsing fails; the parse exception is
        // dropped silently.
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
        // null and "" both give "". The bytes use the platform default charset.
        if (TextUtils.isEmpty(source)) return "";
        return Base64.encodeToString(source.getBytes(), Base64.NO_WRAP);
    }

    /**
     * 超过8位时以万(w)为单位显示，无法解析时按0处理
     */
    public static String formatToWan(String count) {
        // Only strings longer than 8 characters are shortened. "123456789" becomes 12345 after
        // integer division and shows "12345w". A long non-numeric string shows "0w". Shorter
        // strings such as "99999999" are returned as-is. A null count throws.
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
    public static List<UserCustomLevel> getUserCustomLevels() {
        // Returns null, after asking for a reload, when nothing is stored. Otherwise it returns a
        // list, which may be empty.
        String levelJson = AppPrefs.getInstance().getWealthLevelData();
        List<UserCustomLevel> levels = new ArrayList<>();
        if (TextUtils.isEmpty(levelJson)) {
            WealthAccountsLevelManager.INSTANCE.reloadLevelData();
            return null;
        }
        try {
            WealthLevelData data = GsonIteratorUtil.fromJson(levelJson, WealthLevelData.class);
            if (data != null && data.getData() != null) {
                // Top users whose uid also appears among god users are dropped, then all god users
                // are appended. Top [A, B] and god [B, C] give [A, B(god), C].
                List<UserCustomLevel> topUserLevel = data.getData().getTopUserLevel();
                List<UserCustomLevel> godUserLevel = data.getData().getGodUserLevel();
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
            // A parse failure or a null sub-list triggers a reload and returns the entries
            // collected so far.
            WealthAccountsLevelManager.INSTANCE.reloadLevelData();
        }
        return levels;
    }


    public static String formatNumberWithComma(String numberStr) {
        if (TextUtils.isEmpty(numberStr)) {
            return "";
        }
        // 使用NumberFormat类来格式化数字
        NumberFormat formatter = NumberFormat.getInstance();

        // 将字符串转换为数字
        try {
            // The pattern has no fraction part, so decimals are rounded half-even: "1234567.5"
            // gives "1,234,568". Parsing stops at the first invalid character, so "12ab" gives
            // "12". Separators follow the default locale, and unparsable input gives "".
            DecimalFormat decimalFormat = new DecimalFormat("#,###");
            return decimalFormat.format(formatter.parse(numberStr));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

    }

    // 用于把汉字转换成拼音
    public static String toPinyinUpperCase(String chinese) {
        String pinyin = "";
        // Whitespace is dropped and Chinese characters become toneless uppercase pinyin, so "张 三"
        // gives "ZHANGSAN". A null argument throws.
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
                        // For characters with several readings, only the first one is used.
                        pinyin += result[0];
                    } else {
                        // Characters above 127 that have no pinyin are kept as they are.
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

    public static void finishWithOpenAnim(Activity act, boolean needFinish) {
        if (act != null) {
            // The transition is set even when needFinish is false, in which case it applies to the
            // next activity transition.
            act.overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit);
            if (needFinish) {
                act.finish();
            }
        }
    }
}
