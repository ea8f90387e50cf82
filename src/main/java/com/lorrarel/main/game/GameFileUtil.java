/*
 * Maps a game APK download URL to a file under the app's NineShowGame directory, creates that file
 * ahead of a download, and compares an installed package's version with a target version code.
 * getApkLocalPath builds the path that createFile creates, while doType scans installed packages
 * whose name ends the given path.
 */
package com.lorrarel.main.game;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lorrarel.base.utils.NineShowFilePathManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class GameFileUtil {

    /**
     * Set to false when createFile fails to create the file; nothing here sets it back to true.
     */
    public static boolean isCreateFileSucess = true;
    public static boolean isApkDownload = false;
    /**
     * Result codes returned by doType.
     */
    public static int UNINSTALLED = 1;
    public static int INSTALLED = 0;
    public static int INSTALLED_UPDATE = 2;

    public static void createFile(String downUrl) {
        String scanFilePathStr = NineShowFilePathManager.companion.getInstanceLazy().resolvePath("NineShowGame/");
        File dir = new File(scanFilePathStr);
        File downloadFile = new File(getApkLocalPath(downUrl));

        // The directory tree is created first so createNewFile has a parent; an existing file is
        // left untouched.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (!downloadFile.exists()) {
            try {
                downloadFile.createNewFile();
            } catch (IOException e) {
                isCreateFileSucess = false;
                e.printStackTrace();
            }
        }
    }


    /**
     * 判断当前apk安装情况以及版本
     *
     * @param apkPath       下载apk下载文件路径
     * @param apkVersionNew 新版本apk版本号
     * @return 返回0：已安装；1：未安装；2：有更新的apk版本
     */
    public static int doType(PackageManager pm, String apkPath, int apkVersionNew) {
        List<PackageInfo> pkgList = pm.getInstalledPackages(0x00002000);
        for (int i = 0; i < pkgList.size(); i++) {
            PackageInfo pI = pkgList.get(i);
            //获取当前设备包名
            String deviceApkName = pI.packageName;
            //获取当前设备包名对应的apk版本
            int deviceApkVersion = pI.versionCode;

            // Matching is by suffix, so a path ending in a.b.c matches installed package a.b.c.
            // Only a higher target reports an update: target 5 against installed 3 gives 2, while
            // equal or lower targets both give 0.
            if (apkPath.endsWith(deviceApkName)) { // 存在版本
                if (apkVersionNew == deviceApkVersion) {
                    return INSTALLED;// 版本一致
                } else if (apkVersionNew > deviceApkVersion) {
                    return INSTALLED_UPDATE;// 有更新的版本
                } else if (apkVersionNew < deviceApkVersion) {
                    return INSTALLED;// 小于当前安装版本
                }
            }
        }
        return UNINSTALLED;
    }

    /**
     * 获取apk的本地路径
     *
     * @param data apk网址
     * @return 本地路径
     */
    public static String getApkLocalPath(String data) {

        String apkLocalPath = "";
        // Takes the text after the last slash as the file name, so a/b/game.apk maps to the game
        // directory plus /game.apk; empty or slash-less input yields an empty path.
        if (!TextUtils.isEmpty(data) && data.contains("/")) {
            String apkName = data.substring(data.lastIndexOf("/") + 1);
            String scanFilePathStr = NineShowFilePathManager.companion.getInstanceLazy().resolvePath("NineShowGame/");
            apkLocalPath = scanFilePathStr + "/" + apkName;

        }
        return apkLocalPath;
    }
}
