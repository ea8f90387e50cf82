package com.lorrarel.main.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The channel a build was packed for, written into the apk as an empty entry
 * "META-INF/channel_<name>". None gives "", and the manifest channel is used instead.
 */
public class ChannelUtils {
    public static final String CHANNEL_PREFIX = "META-INF/channel_";
    public static String channel;

    public static String getChannel(Context context) {
        if (channel != null) {
            return channel;
        }
        String found = "";
        if (context != null && context.getApplicationInfo() != null
                && !TextUtils.isEmpty(context.getApplicationInfo().sourceDir)) {
            try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
                Enumeration<? extends ZipEntry> entries = apk.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(CHANNEL_PREFIX)) {
                        found = name.substring(CHANNEL_PREFIX.length());
                        break;
                    }
                }
            } catch (Exception e) {
                // No readable apk, as under a test runner: no packed channel.
            }
        }
        channel = found;
        return channel;
    }
}
