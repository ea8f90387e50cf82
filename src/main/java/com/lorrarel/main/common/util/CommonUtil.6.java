package com.lorrarel.main.common.util;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.HtmlUserInfo;
import com.lorrarel.main.common.util.manager.PermissionRequester;
import com.lorrarel.main.fragment.MBLiveFragment;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CommonUtil extends AppUtil{

    /**
     * Returns a numeric region code for a free-form province string. A null or empty string gives
     * 1, the same code as the first named province. Matching uses contains, so the first listed
     * name found anywhere in the text wins. A string naming two regions gets the code of whichever
     * is checked earlier. "全国" is checked first and gives -1. Text matching no name gives 35.
     */
    public static int getProvinceCode(String province){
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

    /**
     * Builds the user payload for the page. Status is 200 when a user is signed in and 4001 when
     * not. Room, device, package and channel fields are filled in either case.
     */
    public static HtmlUserInfo buildUserInfo(Context context, String roomID) {
        HtmlUserInfo htmluser = new HtmlUserInfo();
        if (GlobalState.AppContext.currentUser != null) {
            htmluser.setToken(GlobalState.AppContext.currentUser.getToken());
            htmluser.setNickName(GlobalState.AppContext.currentUser.getUsername());
            htmluser.setUid(GlobalState.AppContext.currentUser.getUid());
            htmluser.setIsAnchor(GlobalState.AppContext.currentUser.getIs_anchor());
            if (GlobalState.AppContext.currentUser.getIs_anchor() == 1) {
                // Long.parseLong throws NumberFormatException if the stored rid is not numeric. An
                // anchor with an empty rid leaves rid unset rather than -1, and credit is copied
                // only for anchors.
                if (!TextUtils.isEmpty(GlobalState.AppContext.currentUser.getRid()))
                    htmluser.setRid(Long.parseLong(GlobalState.AppContext.currentUser.getRid()));
                htmluser.setCredit(GlobalState.AppContext.currentUser.getCredit());
            } else {
                // Non-anchors always carry rid -1.
                htmluser.setRid(-1L);
            }
            if (!TextUtils.isEmpty(NineShowApplication.shuMeiDeviceId)) {
                htmluser.setShuMeiDeviceId(NineShowApplication.shuMeiDeviceId);
            }
            htmluser.setWealth(GlobalState.AppContext.currentUser.getWealth());
            htmluser.setStatus(200);
        } else {
            htmluser.setStatus(4001);
        }
        if (!TextUtils.isEmpty(roomID)) {
            htmluser.setRoomID(roomID);
        }
        // The imei field is taken from GlobalState.AppContext.extra and the channel field from
        // deviceId. Both are set whether or not a user is signed in.
        htmluser.setImei(GlobalState.AppContext.extra);

        htmluser.setOs(1);
        // Version name and code are included only when a context is given and read-phone-state is
        // granted. Otherwise the payload has no version info.
        if (context != null && PermissionRequester.getInstance().hasReadPhoneStateGranted(context)) {
            htmluser.setVersionName(AppVersionHelper.getInstance().info.getVersionName());
            htmluser.setVersionCode(AppVersionHelper.getInstance().info.getVersionCode());
        }
        htmluser.setPackageName(GlobalState.AppContext.appContext.getPackageName());
        htmluser.setChannel(GlobalState.AppContext.deviceId);
        return htmluser;
    }

    /**
     * Same user, room and device fields as buildUserInfo, but version info is added with no
     * context or permission check. It also adds navigation bar height, status bar height and a
     * width unit.
     */
    public static HtmlUserInfo buildUserInfoWithRoom(String roomID) {
        HtmlUserInfo htmluser = new HtmlUserInfo();
        if (GlobalState.AppContext.currentUser != null) {
            htmluser.setToken(GlobalState.AppContext.currentUser.getToken());
            htmluser.setNickName(GlobalState.AppContext.currentUser.getUsername());
            htmluser.setUid(GlobalState.AppContext.currentUser.getUid());
            htmluser.setIsAnchor(GlobalState.AppContext.currentUser.getIs_anchor());
            if (GlobalState.AppContext.currentUser.getIs_anchor() == 1) {
                if (!TextUtils.isEmpty(GlobalState.AppContext.currentUser.getRid()))
                    htmluser.setRid(Long.parseLong(GlobalState.AppContext.currentUser.getRid()));
                htmluser.setCredit(GlobalState.AppContext.currentUser.getCredit());
            } else {
                htmluser.setRid(-1L);
            }
            if (!TextUtils.isEmpty(NineShowApplication.shuMeiDeviceId)) {
                htmluser.setShuMeiDeviceId(NineShowApplication.shuMeiDeviceId);
            }
            htmluser.setWealth(GlobalState.AppContext.currentUser.getWealth());
            htmluser.setStatus(200);
        } else {
            htmluser.setStatus(4001);
        }
        if (!TextUtils.isEmpty(roomID)) {
            htmluser.setRoomID(roomID);
        }
        htmluser.setImei(GlobalState.AppContext.extra);

        htmluser.setOs(1);
        htmluser.setVersionName(AppVersionHelper.getInstance().info.getVersionName());
        htmluser.setVersionCode(AppVersionHelper.getInstance().info.getVersionCode());
        htmluser.setPackageName(GlobalState.AppContext.appContext.getPackageName());
        htmluser.setChannel(GlobalState.AppContext.deviceId);
        htmluser.setNavHeight(NavBarUtils.getNavigationBarHeight(GlobalState.AppContext.appContext));
        htmluser.setStatusHeight(UiUtils.StatusBarUtil.getStatusBarHeight(GlobalState.AppContext.appContext));
        htmluser.setStatusHeight(UiUtils.StatusBarUtil.getStatusBarHeight(GlobalState.AppContext.appContext));
        // widthRem is one tenth of the screen width in pixels, using integer division: 1080 gives
        // 108, and 1085 also gives 108. Any exception here leaves widthRem unset while the rest of
        // the payload is still returned.
        try {
            htmluser.setWidthRem(DisplayWidthUtils.getScreenWidth(GlobalState.AppContext.appContext) / 10);
        } catch (Exception e) {
        }
        return htmluser;
    }

    /**
     * Maps a coin total to a level from 0 to 100 using half-open bands [lower, upper), where each
     * band's lower bound equals the previous band's upper bound. For example, 150000 coins falls
     * in [140000, 260000) and gives level 6. Bounds such as 2323570000 exceed the int range, so
     * all comparisons are done on long values.
     */
    public static int getLevelFromCoins(Long coins) {

            // The argument is unboxed here, so a null coins value throws NullPointerException
            // before any band is tested.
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
            } else if (coins >= Long.valueOf("5239400000") && coins < Long.valueOf("5239400000")) {
                return 59;
            } else if (coins >= Long.valueOf("5239400000") && coins < Long.valueOf("6187790000")) {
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
        LogUtil.logWarnSafe("enterMBliveRoom interceptClick--" + interceptClick);
        // When interceptClick is true, nothing is started. The log line above still records the
        // call.
        if (interceptClick) {
            return;
        }
        Intent intent = new Intent(context, MBLiveRoomActivity.class);
        // The fragment class goes in as a Serializable extra under the key "CLASSFRAMENT", spelled
        // as is. The receiving activity must read that exact key.
        intent.putExtra("CLASSFRAMENT", MBLiveFragment.class);
        intent.putExtra("bundle", bundle);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context, such as the
        // application context, which Android otherwise rejects.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * Creates the report directory under the getDeviceId() prefix before the storage check,
     * whatever the storage state. The path returned depends on whether external storage is
     * mounted.
     */
    public static String getReportDir(){
        String dir =getDeviceId()+ "/nineShow/report";
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // When external storage is not mounted, the fixed "/nineShow/report" path is returned, and
        // this method does not create that directory.
        String sdrootDir= Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? dir : "/nineShow/report";
        return sdrootDir;
    }


    /**
     * A null activity is a no-op. The close-enter and close-exit animations are set for the
     * transition that finish starts.
     */
    public static void finishWithAnimation(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.act_close_enter,
                    R.anim.act_close_exit);
            activity.finish();
        }
    }

    //测量文字宽度
    public static int measureTextWidth(TextView textView, String text){
        // Uses the TextView's own Paint so text size and typeface match what the view draws. The
        // float width is truncated toward zero, so 57.8 px becomes 57. A null textView throws.
        Paint paint = textView.getPaint();
        return  (int)paint.measureText(text);
    }

    //获取屏幕的宽度
    public static int getScreenWidth(Activity context) {

        // Width in pixels of the default display, read through the given Activity's window
        // manager.
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }


    /**
     * Places a call through the hidden telephony "call" method reached by reflection. The listed
     * exceptions are only printed, so the caller gets no signal that no call was made.
     */
    public static void callPhone(String phonenum, Context mContext) {
        TelephonyManager tm;
        try {

            tm = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getDeclaredMethod searches only the exact runtime class of tm, not its superclasses.
            Method getITelephonyMethod = tm.getClass().getDeclaredMethod(
                    "getITelephony");
            // setAccessible is needed so invoke does not throw IllegalAccessException on a
            // non-public method.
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

}
