package com.tencent.qcloud.tim.uikit.utils;

import android.text.TextUtils;

import com.tencent.qcloud.tim.uikit.ProxyTUIKitImpl;

import java.io.File;

/**
 * The kit's shared names: preference keys and the folder downloaded voice messages go to.
 */
public class TUIDecorationKitConstants {

    /**
     * Preferences file holding UI measurements such as the soft keyboard height.
     */
    public static final String UI_PARAMS = "ui_params";
    public static final String SOFT_KEY_BOARD_HEIGHT = "soft_key_board_height";

    /**
     * Ends with a separator, so a file name can be appended directly.
     */
    public static final String RECORD_DOWNLOAD_DIR = ProxyTUIKitImpl.getAppContext() == null ? ""
            : ProxyTUIKitImpl.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "record"
            + File.separator + "download" + File.separator;

    /**
     * Escapes text for Html.fromHtml: &lt; &gt; &amp; and quotes become entities and line breaks
     * become &lt;br&gt;. Null or empty text gives "".
     */
    public static String covert2HTMLString(String original) {
        if (TextUtils.isEmpty(original)) {
            return "";
        }
        return original.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;")
                .replace("\n", "<br>");
    }
}
