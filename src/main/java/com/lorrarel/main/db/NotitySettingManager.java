/*
 * Reads and writes notification and guide switches, plus a saved music list, in one private
 * SharedPreferences file. Boolean switches read true until the matching disable method stores
 * false, and the music list is kept as one Gson JSON string. Every method except getMusicList uses
 * the context without a null check, so the context has to be non-null.
 */
package com.lorrarel.main.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrarel.main.common.util.GiftInfo2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NotitySettingManager {
    /**
     * The keys and the file name are instance fields, so code reaches them through an instance
     * rather than through the class.
     */
    public final String PREF_NAME = "NOTIFYSETTINGMANAGER";
    public final String KEY_TIME_QUANTUM = "TIMEQUANTUM";
    public final String KEY_SOUND = "SOUND";
    public final String KEY_SHOCK = "SHOCK";
    public final String KEY_LIVE_MSG = "LIVEMSG";
    public final String KEY_NEARBY = "NEARBY";
    public final String KEY_GUIDE = "GUIDE";
    public final String KEY_LIVE_ANCHOR = "LIVEANCHOR";
    public final String KEY_HINT_ANCHOR = "HINTANCHOR";
    public final String KEY_MUSIC = "MUSIC";
    public final String KEY_BLACKLIST_TOKEN = "BLACKLISTTOKEN";
    public static final int FLAG_NONE = 0;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public Context context;

    public NotitySettingManager(Context context){
        this.context = context;
    }

    /**
     * Returns a boxed Boolean that reads true as long as no value has been stored.
     */
    public Boolean isBlacklistTokenEnabled() {
        SharedPreferences dictSettings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        return dictSettings.getBoolean(KEY_BLACKLIST_TOKEN, true);
    }

    public Boolean isGuideEnabled() {
        SharedPreferences dictSettings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return dictSettings.getBoolean(KEY_GUIDE, true);
    }

    public Boolean isLiveAnchorEnabled() {
        SharedPreferences dictSettings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        return dictSettings.getBoolean(KEY_LIVE_ANCHOR, true);
    }

    /**
     * Returns null when the context is null, when nothing has been saved yet (Gson yields null for
     * null input), or when the JSON fails to parse, since that exception is swallowed. Callers
     * must check for null.
     */
    public ArrayList<GiftInfo2> getMusicList() {
        if (context == null) return null;
        SharedPreferences dictSettings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = dictSettings.getString(KEY_MUSIC,null);
        ArrayList<GiftInfo2> musicList = null;
        try {
            Gson gson = new Gson();
            // Gson builds an ArrayList for a List type, which lets the result be held in the
            // ArrayList variable.
            Type type = new TypeToken<List<GiftInfo2>>(){}.getType();
            musicList = gson.fromJson(json, type);
        } catch (Exception e) {
        }

        return musicList;
    }

    public Boolean isHintAnchorEnabled() {
        SharedPreferences dictSettings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        return dictSettings.getBoolean(KEY_HINT_ANCHOR, true);
    }

    public void setSoundEnabled(boolean enabled) {
        SharedPreferences dictSettings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = dictSettings.edit();
        editor.putBoolean(KEY_SOUND, enabled);
        // commit writes synchronously and blocks until the file is saved; every setter here uses
        // it.
        editor.commit();
    }

    /**
     * Stores false; nothing in this class writes true back to this key, so once disabled it stays
     * disabled unless the stored data is cleared.
     */
    public void disableBlacklistToken() {
        SharedPreferences dictSettings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = dictSettings.edit();
        editor.putBoolean(KEY_BLACKLIST_TOKEN, false);
        editor.commit();
    }

    public void disableGuide() {
        SharedPreferences dictSettings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = dictSettings.edit();
        editor.putBoolean(KEY_GUIDE, false);
        editor.commit();
    }

    public void disableLiveAnchor() {
        SharedPreferences dictSettings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = dictSettings.edit();
        editor.putBoolean(KEY_LIVE_ANCHOR, false);
        editor.commit();
    }

    public void setMusicList(ArrayList<GiftInfo2> musicList) {
        SharedPreferences dictSettings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = dictSettings.edit();
        Gson gson = new Gson();
        // A null list is stored as the JSON text null, which getMusicList reads back as null.
        editor.putString(KEY_MUSIC, gson.toJson(musicList));
        editor.commit();
    }

    public void disableHintAnchor() {
        SharedPreferences dictSettings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = dictSettings.edit();
        editor.putBoolean(KEY_HINT_ANCHOR, false);
        editor.commit();
    }
}
