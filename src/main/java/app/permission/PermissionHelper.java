/*
 * Supplies permission descriptions for display and sends the user to a manufacturer-specific
 * permission settings screen. A static table maps lowercase manufacturer keys to PermissionMenu
 * classes. jumpToPermissionMenu looks up the running device's manufacturer there, falls back to
 * the Default entry, creates the class reflectively and starts the Intent it builds. The two list
 * methods build their fixed entries again on each call, and isPermissionGranted checks one
 * permission string, such as those carried by getPermissionInfos entries. A shared instance is
 * created lazily by getInstance and kept in a public static field.
 */
package app.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.PermissionInfo;
import com.lorrarel.main.common.permission.menu.Default;
import com.lorrarel.main.common.permission.menu.HUAWEI;
import com.lorrarel.main.common.permission.menu.LETV;
import com.lorrarel.main.common.permission.menu.LG;
import com.lorrarel.main.common.permission.menu.MEIZU;
import com.lorrarel.main.common.permission.menu.OPPO;
import com.lorrarel.main.common.permission.menu.SAMSUNG;
import com.lorrarel.main.common.permission.menu.SONY;
import com.lorrarel.main.common.permission.menu.VIVO;
import com.lorrarel.main.common.permission.menu.XIAOMI;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import menu.PermissionMenu;
import session.AppContext;

public class PermissionHelper {
    /**
     * Set on the first getInstance call; it is public and non-final, so other code can replace it.
     */
    public static PermissionHelper instance;
    public static final String MANUFACTURER_DEFAULT = "Default";
    public static final String MANUFACTURER_HUAWEI  = "huawei";
    public static final String MANUFACTURER_MEIZU   = "meizu";
    public static final String MANUFACTURER_XIAOMI  = "xiaomi";
    public static final String MANUFACTURER_SONY    = "sony";
    public static final String MANUFACTURER_OPPO    = "oppo";
    public static final String MANUFACTURER_LG      = "lg";
    public static final String MANUFACTURER_VIVO    = "vivo";
    public static final String MANUFACTURER_SAMSUNG = "samsung";
    public static final String MANUFACTURER_LETV    = "letv";
    /**
     * Keys must be lowercase because jumpToPermissionMenu lowercases Build.MANUFACTURER before the
     * lookup. Each value class needs a public no-argument constructor for newInstance.
     */
    public static HashMap<String, Class<? extends PermissionMenu>> menuClassesByManufacturer = new HashMap<>();
    static {
        menuClassesByManufacturer.put(MANUFACTURER_DEFAULT, Default.class);
        menuClassesByManufacturer.put(MANUFACTURER_OPPO, OPPO.class);
        menuClassesByManufacturer.put(MANUFACTURER_VIVO, VIVO.class);
        menuClassesByManufacturer.put(MANUFACTURER_SONY, SONY.class);
        menuClassesByManufacturer.put(MANUFACTURER_XIAOMI, XIAOMI.class);
        menuClassesByManufacturer.put(MANUFACTURER_HUAWEI, HUAWEI.class);
        menuClassesByManufacturer.put(MANUFACTURER_MEIZU, MEIZU.class);
        menuClassesByManufacturer.put(MANUFACTURER_LG, LG.class);
        menuClassesByManufacturer.put(MANUFACTURER_LETV, LETV.class);
        menuClassesByManufacturer.put(MANUFACTURER_SAMSUNG, SAMSUNG.class);
    }

    public static PermissionHelper getInstance(){
        if (instance == null){
            instance = new PermissionHelper();
        }
        return instance;
    }
    /**
     * 获取各项权限的用途说明列表。
     */
    public List<PermissionInfo> getLocationAndStoragePermissionInfos() {
        // Arrays.asList returns a fixed-size list, so callers can't add or remove entries. Each
        // entry holds a title, a purpose description and a drawable id. The six entries cover
        // location, storage, device info, camera, audio recording and phone calls.
        List<PermissionInfo> permissionInfos = Arrays.asList(

                new PermissionInfo("定位信息","如您使用附近功能、直播定位功能或想进入直播间显示所在省时，我们将使用该权限"
                        ,R.drawable.permission_location_lock),

                new PermissionInfo("文件存储","如您需要更换头像或上传视频时需要调用设备上的照片、媒体内容和文件权限"
                        ,R.drawable.permission_summer_file),

                new PermissionInfo("获取设备信息","用于判别用户身份，预防恶意程序及安全运营所需"
                        ,R.drawable.history_permission_drvice),

                new PermissionInfo("使用手机摄像头","如您需要开直播、上传照片或视频，修改头像时，我们将使用该权限"
                        ,R.drawable.permission_true_camera),

                new PermissionInfo("录音功能","如您在APP中使用直播功能或录制小视频时，我们将使用该权限"
                        ,R.drawable.sport_permission_voice),

                new PermissionInfo("拨打电话","如您在APP中使用电话通讯功能与客服联系，我们将使用该权限"
                        ,R.drawable.permission_call_six)
        );
        return permissionInfos;
    }

    /**
     * 获取权限列表。
     */
    public List<PermissionInfo> getPermissionInfos() {
        // AppContext.appContext must be set before this is called, because the app name read here
        // is spliced into each description.
        String appName = AppContext.appContext.getString(tech.sud.mgp.R.string.app_name);
        // Each entry pairs a title, a description, a privacy-page URL and the Manifest permission
        // it describes; that permission can be passed to isPermissionGranted.
        List<PermissionInfo> permissionInfos = Arrays.asList(
                new PermissionInfo("位置信息", "允许"+appName+"访问位置信息", "https://www.app.example/mobileapp/mobile_privacy?type=2", Manifest.permission.ACCESS_COARSE_LOCATION),
                new PermissionInfo("相机权限", "允许"+appName+"使用相机功能","https://www.app.example/mobileapp/mobile_privacy?type=3" ,Manifest.permission.CAMERA),
                new PermissionInfo("录音权限", "允许"+appName+"使用录音功能", "https://www.app.example/mobileapp/mobile_privacy?type=5", Manifest.permission.RECORD_AUDIO),
                new PermissionInfo("文件存储和访问权限", "允许"+appName+"使用文件存储和访问功能", "https://www.app.example/mobileapp/mobile_privacy?type=4",Manifest.permission.WRITE_EXTERNAL_STORAGE)
        );
        return permissionInfos;
    }


    public void jumpToPermissionMenu(Context context){
        // Lowercasing lets a manufacturer name reported with capitals match the lowercase keys; an
        // unlisted manufacturer gets null here and falls back to Default below.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        Class<? extends PermissionMenu> menuClass = menuClassesByManufacturer.get(manufacturer);
        if (menuClass == null){
            menuClass = menuClassesByManufacturer.get(MANUFACTURER_DEFAULT);
        }
        try {
            // newInstance throws if the class lacks an accessible no-argument constructor. That
            // failure, and any failure from building or starting the Intent (such as no activity
            // handling it), is caught below and only printed.
            PermissionMenu menu = menuClass.newInstance();
            Intent intent = menu.getMenuIntent(context);
            // A null Intent from the menu ends the method without starting anything.
            if (intent == null) return;
            // NEW_TASK lets startActivity work when context is not an Activity, such as an
            // application context; setFlags replaces any flags the menu put on the Intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPermissionGranted(Context context,String permission){
        // Runtime permission checks apply only when the app targets API 23 or higher
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M){
            // Both branches return true only for PERMISSION_GRANTED, so denied or unknown
            // permission strings give false.
            return ContextCompat.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
        }
        // For older targets PermissionChecker is used instead, which also takes the permission's
        // app-op state into account.
        return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }
}
