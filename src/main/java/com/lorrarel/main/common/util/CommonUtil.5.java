package com.lorrarel.main.common.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.HotWordListBean;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.tools.ValidationUtils;
import com.lorrarel.main.view.dialog.BaseDialog;
import com.lorrarel.main.view.dialog.LiveCommonStealthDialog;
import java.io.File;

// Helpers that pick level icons, build file URIs, read cached hot-word data and show a common dialog.
public class CommonUtil extends AppUtil {

    /**
     * Picks one of the level icons from a numeric string. A null or empty level is passed to
     * ValidationUtils first, and only input it accepts is parsed. Any text that Long.valueOf
     * cannot read as a whole number throws NumberFormatException to the caller. userId plays no
     * part in choosing the icon.
     */
    public static void setUserLevelIcon(String userId, String userLevel, ImageView imageView) {
        if (ValidationUtils.isValidInput(userLevel)){
            // Parsed as a long because the upper thresholds go past the int range: 2323570000 is
            // larger than Integer.MAX_VALUE (2147483647), so those bounds carry the L suffix. The
            // boxed Long is unboxed for every comparison below.
            Long level = Long.valueOf(userLevel);
            // Zero shows the same icon as 1 to 99. A negative value matches no branch and leaves
            // the ImageView's current image unchanged.
            if (level == 0) {
                // Each band includes its lower bound and excludes its upper bound. Each lower
                // bound equals the previous band's upper bound, so the chain is checked in
                // ascending order and the first match wins. For example, "150000" is at least
                // 140000 and below 260000, so it gets user_level_7.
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
            } else if(level >= 5239400000L && level < 5239400000L) {
                imageView.setImageResource(R.drawable.user_level_60);
            } else if(level >= 5239400000L && level < 6187790000L) {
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
        Uri uri = null;
        if (file != null && file.exists()) {
            // The authority string has to match the provider authority declared in the manifest.
            // FileProvider also only serves files under the paths configured for that provider. A
            // mismatch in either makes getUriForFile throw IllegalArgumentException instead of
            // returning null.
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.lorrarel.main.FileProvider", file);
        }

        return uri;
    }


    /**
     * Reads the cached hot-word JSON from AppPreferences and parses it into a HotWordListBean. It
     * returns null when nothing is cached (null or empty string) or when parsing fails, so a
     * missing cache and a corrupt cache look the same to callers.
     */
    public static HotWordListBean getHotWordList() {
        String strJson = AppPreferences.getInstance().getHotWordData();
        if (TextUtils.isEmpty(strJson)) {
            return null;
        }

        // A new Gson is built on every call. No parsed result is cached, so each call re-reads and
        // re-parses the stored string.
        final Gson gson = new GsonBuilder().create();
        HotWordListBean wordListBean;
        try {
            wordListBean = gson.fromJson(strJson, HotWordListBean.class);
        } catch (Exception e) {
            return null;
        }
        return wordListBean;
    }

    /**
     * Shows a LiveCommonStealthDialog with a title, a message and two button labels. The callback
     * receives the button clicks, and cancelable controls whether the dialog can be dismissed
     * without choosing a button.
     */
    public static void showCommonDialog(Context context,String title, String msg, String leftBtn, String rightBtn, boolean cancelable, BaseDialog.OnClickCallback callback) {
        LiveCommonStealthDialog dialog = new LiveCommonStealthDialog(context);
        dialog.setButtonClickListener(callback);
        dialog.setIsCancel(cancelable);
        // show() comes before the text and button labels are set. A Dialog runs onCreate on its
        // first show(), so views a subclass builds there only exist afterwards. Moving
        // setCommonStyle1 above show() could apply the style before those views exist.
        dialog.show();

        dialog.setCommonStyle1(title,msg,leftBtn,rightBtn);
    }

}
