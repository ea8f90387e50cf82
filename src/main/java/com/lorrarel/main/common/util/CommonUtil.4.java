package com.lorrarel.main.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.lorrarel.base.utils.ExternalStoragePaths;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AccountBindPhoneActivity;
import com.lorrarel.main.activity.AccountIdentityActivity;
import com.lorrarel.main.game.LiveRoomGamesActivity;
import com.lorrarel.main.tools.JsonUtilsKt;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationOperationResult;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import events.AppEventBus;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import session.GlobalState;

/**
 * Static helpers shared across screens for level icons, file paths, image saving and screen
 * launches.
 */
public class CommonUtil extends AppUtil {

    /**
     * Resolved once when the class loads, so later changes to the external path are not picked up.
     */
    public static final String photoDir = ExternalStoragePaths.getExternalPath() + "/nineShow/photo";


    /**
     * 用户等级大图标
     */
    public static void setGradeBigIcon(int grade, ImageView ImageView) {
        if (ImageView == null) {
            return;
        }
        // Levels come in bands of five, with 0 joining the first band: 0–5 gives big01, 6–10 gives
        // big02, up to 36–40 giving big08. Anything above 40 and any negative value falls to
        // big09. setGradeIcon uses the same bands, so keep them in step.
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

    /**
     * Opens the game screen with the current user's credentials appended to url. Does nothing
     * without a context or a logged-in user. Any exception, a null url included, is logged and
     * swallowed, so callers get no failure signal.
     */
    public static void openGameActivity(Context context, String url, String gameName, int show_type) {
        try {
            if (context == null) {
                return;
            }
            if (GlobalState.currentUser == null) {
                return;
            }
            // Generated once so that the reqtime sent in the URL is the same one hashed into
            // ncode.
            String reqtime = generateRandomId2();
            // The ncode signature is computed over token, device extra, the os value 1 and
            // reqtime, joined in that order. The same reqtime and the "1" sent as os below must
            // match it, so change them together.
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
                // When url has no query, "?" is added and the fields still begin with "&". For
                // example, "a.html" becomes "a.html?&token=...".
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
            // The slide-in transition can only be applied on an Activity. Other contexts start the
            // screen with the default animation.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
            }

        } catch (Exception e) {
            LogUtil.logWarnWithTag("fdsfsf", e.toString());
        }
    }

    public static void saveBitmap2(Bitmap bm, String fileName) throws IOException {

        // A null bitmap returns before any directory or file is touched. I/O errors propagate to
        // the caller.
        if (bm == null) {
            return;
        }

        // Parent directories are created first so that creating the file below does not fail on a
        // missing path.
        File tagFile = new File(photoDir);
        if (!tagFile.exists()) {
            // 如果所在的目录没有创建
            tagFile.mkdirs();
        }
        File f = new File(photoDir, fileName);
        if (!f.exists()) {
            f.createNewFile();
        }
        // An existing file with the same name is truncated and overwritten.
        FileOutputStream out = new FileOutputStream(f);
        // A recycled bitmap is skipped, which leaves an empty file behind.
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
        if (ImageView == null) {
            return;
        }
        // Same bands as setGradeBigIcon: 0–5 gives grade01 up to 36–40 giving grade08, and
        // everything else gives grade09.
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
        String mFilePath;
        File mFilePathDir;
        /*** 设置缓存文件卡及位置 */
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mFilePathDir = new File(ExternalStoragePaths.getExternalPath(), "nineShow/dynamic/");
            if (!mFilePathDir.exists()) {
                // The mkdirs() result is not checked, so the returned File may name a directory
                // that does not exist.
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
                // This last fallback has no nineShow/dynamic subfolder, so files go straight into
                // the cache root.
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
     * Only chatType 1 does anything. Other values return without any SDK call.
     */
    public static void clearAllConversations(int chatType) {

        if (chatType == 1) {//清空会话
            // Only one page is read: offset 0, at most 500 conversations. Anything beyond that is
            // left in place after a single call.
            V2TIMManager.getConversationManager()
                    .getConversationList(0, 500, new V2TIMValueCallback<V2TIMConversationResult>() {
                        @Override
                        public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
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
                                                    // The refresh event and the success toast are posted
                                                    // only when one result comes back per requested ID.
                                                    // A partial result shows nothing.
                                                    if (v2TIMConversationOperationResults != null && stringList.size() == v2TIMConversationOperationResults.size()) {
                                                        AppEventBus.getInstance().post("action_im_delete_all_refersh");  //通知刷新界面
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

                        // A failed fetch is silent, with no toast and no event.
                        @Override
                        public void onError(int code, String desc) {

                        }
                    });
        }

    }

    public static void saveDateToPrefs(SharedPreferences.Editor editor) {
        // Fields are read in GMT+8 whatever the device zone is. month is 0-based (January is 0)
        // and monthDay runs 1–31, so readers of these keys must use the same convention.
        Time t = new Time("GMT+8");
        t.setToNow();
        int year = t.year;
        int month = t.month;
        int date = t.monthDay;
        editor.putInt("year", year);
        editor.putInt("month", month);
        editor.putInt("date", date);

        // commit() writes synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.commit();
    }

    /**
     * 设置VIP等级图标，无效等级时隐藏
     */
    public static void setVipLevelIcon(int level, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Made visible first so that a view hidden by an earlier call with an invalid level
        // reappears for levels 1–4.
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
                // Any level outside 1–4, 0 included, hides the icon.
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
            // countdown is in seconds and both views must be non-null. Zero and negative values
            // show 00:00.
            tvHour.setText("00");
            tvMinute.setText("00");
        }//不足一小时，只显示分钟
        else if (countdown / 60 < 60) {
            tvHour.setText("00");
            tvMinute.setText(padTwoDigits(countdown / 60));

        }
        else {
            // For example, 3725 s is 62 minutes and shows "01":"02".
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
        // Built from getDeviceId(). The directory is created before the storage state is checked,
        // so creation is attempted even when external storage is not mounted.
        String picDirPath = getDeviceId() + "/nineShow/dynamic";

        File mFilePathDir = new File(picDirPath);
        if (!mFilePathDir.exists()) {
            mFilePathDir.mkdirs();
        }

        String mFilePath2 = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mFilePath2 = picDirPath;
        } else {
            // When external storage is not mounted, the returned path is "/nineShow/dynamic", not
            // the directory created above.
            mFilePath2 = "/nineShow/dynamic";
        }

        return mFilePath2;
    }


    public static void openAccountActivity(Context context, int type) {
        // Only types 1 and 2 open a screen; other types do nothing.
        if (1 == type) {
            AccountIdentityActivity.Companion.startActivity(context);
        } else if (2 == type) {
            AccountBindPhoneActivity.Companion.startActivity(context, 0);
        }
    }

    public static void saveImageToGallery(Context context, Bitmap bmp, String txt) {
        // The image goes directly under the external storage root, not under photoDir.
        File appDir = new File(ExternalStoragePaths.getExternalPath().toString());
        Date date = new Date(System.currentTimeMillis());
        // Names have one-second resolution, so two saves within the same second write to the same
        // file.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = simpleDateFormat.format(date);
        File file = new File(appDir, fileName + ".JPEG");
        try {
            OutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            // The media scan broadcast is what makes the file appear in the gallery. With a null
            // context the file is still written but not scanned.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            if (context != null) {
                context.sendBroadcast(intent);
            }
            // Shown only after a successful write. Any exception, a null bmp included, skips it
            // without notice.
            ToastUtil.showLongMessage(txt);
        } catch (Exception e) {
        }

    }

    /**
     * Values 1–6 each choose their own background. GlobalState.appContext must be set before this
     * runs.
     */
    public static void setFamilyBadge(LinearLayout ll_family_badge, TextView tv_family_name, String familyName, int isJoinFamily) {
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
            // The background and name are reset, not just hidden, so a reused view does not keep
            // the previous badge.
            ll_family_badge.setBackground(ContextCompat.getDrawable(GlobalState.appContext, R.drawable.transparent));
            tv_family_name.setText("");
            ll_family_badge.setVisibility(View.GONE);
        }
    }

    /**
     * Callback for handleConfirmChoice, which always passes an empty packetId to confirm.
     */
    public interface ConfirmCallback {
        void confirm(String packetId);

        void cancle();
    }

    public static void handleConfirmChoice(ConfirmCallback listener, int which) {
        // 1 confirms and 2 cancels. Any other value, or a null listener, does nothing.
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
        // If the input fails isValidInput, the image is left as it was. parseInt throws
        // NumberFormatException on text that is not a decimal int, and nothing here catches it.
        if (JsonUtilsKt.isValidInput(socre)) {
            int level = Integer.parseInt(socre);
            // 0 and 1 share host_level_1, and levels 2–45 map one to one. Anything else, negatives
            // included, also shows host_level_1.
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
}
