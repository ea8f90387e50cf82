/*
 * Keeps the app's persisted settings as typed key/value pairs, each read or written through one
 * SPUtil opened on the "app_config" file. Most methods come in getter/setter pairs on a fixed key,
 * and the getter's default stands for the unset case. Some keys are built at call time. Most
 * per-user keys append the uid of AppContext.currentUser and skip the write, or return 0 or false,
 * when nobody is logged in. Daily keys append CommonUtils2's current date string, so each day
 * starts from the default. Generic key methods and the aliases near the end reach the same entries
 * as the named accessors, so any two methods sharing a key see each other's writes.
 */
package com.lorrarel.main.common;

import android.text.TextUtils;

import com.lorrarel.main.bean.SearchHistoryBean;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.SPUtil;
import com.lorrarel.main.common.util.AppVersionHelper;
import session.AppContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Callers normally go through INSTANCE or getInstance(). The constructor is public, though, and
 * any further instance opens its own SPUtil on the same file name, so it sees the same entries.
 */
public class AppPrefs {
    /**
     * Every key below lives in this one file, so fixed keys, per-user keys and per-day keys share
     * a single namespace and must not collide.
     */
    public static final String PREF_NAME = "app_config";
    /**
     * Built eagerly when the class is first initialized. The constructor therefore opens the store
     * with whatever AppContext.appContext holds at the moment this class is first touched.
     */
    public static final AppPrefs INSTANCE = new AppPrefs();
    /**
     * Backing store for every accessor of this instance. It is public and not final, so assigning
     * another SPUtil redirects all later reads and writes.
     */
    public SPUtil prefs = null;

    /**
     * Keys of the effect and notice switches. They are instance fields, so outside code reaches
     * them through an instance such as INSTANCE. Unset, ALL and INIT_EFFECT read false through
     * their getters, and every other key here reads true.
     */
    public final String GIFT_KEY = "GIFT";
    public final String ALL_KEY = "ALL";
    public final String PRIZE_KEY = "PRIZE";
    public final String ENTER_ROOM_KEY = "ENTER_ROOM";
    public final String SOUND_KEY = "SOUND";
    public final String GIFT_VIBRATOR_EFFECT_KEY = "GIFT_VIBRATOR_EFFECT";
    public final String ENTER_ROOM_JINCHANG_KEY = "ENTER_ROOM_JINCHANG";
    public final String ENTER_ROOM_JINFANG_KEY = "ENTER_ROOM_JINFANG";
    public final String INIT_EFFECT_KEY = "INIT_EFFECT";


    public AppPrefs() {
        prefs = new SPUtil(AppContext.appContext, PREF_NAME);
    }

    public static AppPrefs getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null until some uid has been added, so callers must handle null. Otherwise it holds
     * the uids recorded by setFlowerCount.
     */
    public Set<String> getFlowerUids() {
        Set<String> uids = prefs.getStringSet("flower_uids", null);
        return uids;
    }

    /**
     * Writes only when something changes. An existing set that already holds the uid is left
     * untouched, and a missing set is replaced by a new one holding just this uid. Example: stored
     * {"7"} with uid "7" means no write; uid "9" stores {"7","9"}.
     */
    public void addFlowerUid(String uid) {
        Set<String> uids = this.getFlowerUids();
        if (uids != null && !uids.contains(uid)) {
            uids.add(uid);
            prefs.putStringSet("flower_uids", uids);
        } else if (uids == null) {
            uids = new HashSet<>();
            uids.add(uid);
            prefs.putStringSet("flower_uids", uids);
        }
    }


    public void setStatusBarMode(int mode) {
        prefs.putInt("status_bar_mode", mode);
    }

    public int getStatusBarMode() {
        return prefs.getInt("status_bar_mode", 0);
    }

    public void setDailySignatureConfig(int isShow) {
        prefs.putInt("daily_signature_config", isShow);
    }

    public int getDailySignatureConfig() {
        return prefs.getInt("daily_signature_config", 0);
    }

    public void setShowVideo(int isShow) {
        prefs.putInt("is_show_video", isShow);
    }

    public int getIsShowVideo() {
        // Unset reads 1, not 0, so callers see the value 1 until a different value is stored.
        // getIsShowLiaoLiao follows the same rule.
        return prefs.getInt("is_show_video", 1);
    }

    /**
     * 1 when an update that names another installed app should open that app instead; set from
     * the app config, 0 until then.
     */
    public int getIsOpenTargetApp() {
        // Read by callers as a plain 0/1 int; this class does not interpret it further.
        return prefs.getInt("is_open_target_app", 0);
    }

    public void setIsOpenTargetApp(int open) {
        prefs.putInt("is_open_target_app", open);
    }

    public void setShowLiaoLiao(int isShow) {
        prefs.putInt("is_show_liao_liao", isShow);
    }

    public int getIsShowLiaoLiao() {
        return prefs.getInt("is_show_liao_liao", 1);
    }

    public void setDialogWidth(int width) {
        prefs.putInt("dialog_width", width);
    }

    public int getDialogWidth() {
        return prefs.getInt("dialog_width", 0);
    }

    public void setShowFool(int isShow) {
        prefs.putInt("is_show_fool", isShow);
    }

    /**
     * Only a stored 1 counts as true; 0, 2 or any other stored value reads false.
     */
    public boolean isShowFool() {
        if (1 == prefs.getInt("is_show_fool", 0)) {
            return true;
        }
        return false;
    }

    public void setShowSignState(int isShow) {
        prefs.putInt("show_sign_state", isShow);
    }

    public int getShowSignState() {
        return prefs.getInt("show_sign_state", 0);
    }

    public void setShowGashaponState(int isShow) {
        prefs.putInt("show_gashapon_state", isShow);
    }

    public int getShowGashaponState() {
        return prefs.getInt("show_gashapon_state", 0);
    }

    public void setYear2021RaceStatus(int status) {
        prefs.putInt("year_2021race_status", status);
    }


    /**
     * Same 1-only rule as isShowFool: a status of 2 or -1 reads closed.
     */
    public boolean isYear2021RaceOpen() {
        int status = prefs.getInt("year_2021race_status", 0);
        if (status == 1) {
            return true;
        }
        return false;
    }

    public void setLimit2021LevelOneStatus(int status) {
        prefs.putInt("limit_2021_level_one_status", status);
    }


    public int getLimit2021LevelOneStatus() {
        return prefs.getInt("limit_2021_level_one_status", 0);
    }

    public void setYearPageantry2022Skin(int status) {
        prefs.putInt("yearPageantry2022Skin", status);
    }


    /**
     * Only the value 1 switches the skin on; anything else, including unset, reads false.
     */
    public boolean isYearPageantry2022Skin() {
        int status = prefs.getInt("yearPageantry2022Skin", 0);
        if (status == 1) {
            return true;
        }
        return false;
    }

    public void setJumpToHomePage(int status) {
        prefs.putInt("jump_to_the_home_page", status);
    }

    public int getJumpToHomePage() {
        return prefs.getInt("jump_to_the_home_page", 0);
    }

    /**
     * Paired with is8YearsStateOn, the value 2 works as a permanent off. Example: storing 1, then
     * 2, then 1 leaves 2 in place, and is8YearsStateOn then reads false because only 1 counts as
     * on.
     */
    public void set8YearsState(int status) {
        int oldStatus = prefs.getInt("8_years_state", 0);
        //状态为2后不再覆盖
        if (oldStatus != 2) {
            prefs.putInt("8_years_state", status);
        }
    }

    //是否开启8周年活动 0：否 1：开启
    public boolean is8YearsStateOn() {
        int status = prefs.getInt("8_years_state", 0);
        if (status == 1) {
            return true;
        }
        return false;
    }

    //按当天日期记录
    public void setJumpFlag(boolean jumpFlag) {
        String timeStr = CommonUtils2.getCurrentDateString();
        prefs.putBoolean("jump_" + timeStr, jumpFlag);
    }

    /**
     * Returns a boxed Boolean; a day with no setJumpFlag call reads false.
     */
    public Boolean getJumpFlag() {
        String timeStr = CommonUtils2.getCurrentDateString();
        return prefs.getBoolean("jump_" + timeStr, false);
    }

    /**
     * The key is "have_open_chat" + uid + str with no separators. For example, uid 12 and str
     * "room" give "have_open_chat12room". Only true is ever written, and nothing is written while
     * logged out.
     */
    public void setHaveOpenChat(String str) {
        if (AppContext.currentUser != null) {
            prefs.putBoolean("have_open_chat" + AppContext.currentUser.getUid() + str, true);
        }
    }

    /**
     * While logged out this always reads false, whatever was stored for earlier users.
     */
    public boolean isHaveOpenChat(String str) {
        if (AppContext.currentUser != null) {
            return prefs.getBoolean("have_open_chat" + AppContext.currentUser.getUid() + str, false);
        }
        return false;
    }

    public void setLoginDialogChecked(boolean checked) {
        prefs.putBoolean("login_dialog_check_state", checked);
    }

    public boolean isLoginDialogChecked() {
        return prefs.getBoolean("login_dialog_check_state", false);
    }

    /**
     * Per-user counter stored under "stock_new_count" + uid. It reads 0 while logged out.
     */
    public int getStockNewCount() {
        if (AppContext.currentUser == null) {
            return 0;
        }
        return prefs.getInt("stock_new_count" + AppContext.currentUser.getUid(), 0);
    }

    //count 为0时清零，否则累加
    public void setStockNewCount(int count) {
        if (AppContext.currentUser == null) {
            return;
        }
        if (count == 0) {
            prefs.putInt("stock_new_count" + AppContext.currentUser.getUid(), 0);
        } else {
            // Read-modify-write through getStockNewCount. For example, a stored 3 with count 2
            // stores 5, and a negative count lowers the total. Java int addition wraps past
            // Integer.MAX_VALUE.
            prefs.putInt("stock_new_count" + AppContext.currentUser.getUid(), getStockNewCount() + count);
        }
    }

    public void resetVipScrollGuide(boolean reset) {
    }

    public void setVipScrollGuide(boolean guide) {
        prefs.putBoolean("vip_scroll_guide", guide);
    }

    public boolean isVipScrollGuide() {
        return prefs.getBoolean("vip_scroll_guide", false);
    }

    public void ignoreShowState(int show) {
    }

    public void setSkinResourceVersion(String version) {
        prefs.putString("skin_resource_version", version);
    }

    public String getSkinResourceVersion() {
        return prefs.getString("skin_resource_version", "");
    }

    //登录用户优先取用户信息中的值
    public int getAvoidUser() {
        if (AppContext.currentUser != null) {
            return AppContext.currentUser.getAvoid_user();
        }
        // The stored "im_avoid_user" value applies only while logged out. setImAvoidUser writes
        // that same key, and getImAvoidUser reads it even when a user is logged in, so the two
        // getters can disagree.
        return prefs.getInt("im_avoid_user", 0);
    }

    public boolean isFirstOpen() {
        return prefs.getBoolean("is_first_open", false);
    }

    /**
     * Returns whatever SPUtil.putBoolean reports for the write. The other setters that return
     * boolean pass back their put result the same way.
     */
    public boolean setFirstOpen(boolean show) {
        return prefs.putBoolean("is_first_open", show);
    }

    public boolean isNewUserCheck() {
        return prefs.getBoolean("is_new_user_check", false);
    }

    public void setNewUserCheck(boolean value) {
        prefs.putBoolean("is_new_user_check", value);
    }


    /**
     * Stores the count under "flower_count" + uid, then records the uid in flower_uids, so that
     * set lists every user who ever had a count saved. While logged out neither write happens.
     */
    public void setFlowerCount(int count) {
        if (AppContext.currentUser == null) {
            return;
        }
        prefs.putInt("flower_count" + AppContext.currentUser.getUid(), count);
        addFlowerUid(String.valueOf(AppContext.currentUser.getUid()));
    }

    public int getFlowerCount() {
        if (AppContext.currentUser == null) {
            return 0;
        }
        return prefs.getInt("flower_count" + AppContext.currentUser.getUid(), 0);
    }

    /**
     * Per-user entry keyed as "morning_dew_count" + uid, written only while someone is logged in;
     * getMorningDewCount reads 0 otherwise.
     */
    public void setMorningDewCount(int count) {
        if (AppContext.currentUser == null) {
            return;
        }
        prefs.putInt("morning_dew_count" + AppContext.currentUser.getUid(), count);
    }

    public int getMorningDewCount() {
        if (AppContext.currentUser == null) {
            return 0;
        }
        return prefs.getInt("morning_dew_count" + AppContext.currentUser.getUid(), 0);
    }

    public void setReminderUserLevel(int value) {
        prefs.putInt("reminder_user_level", value);
    }

    public int getReminderUserLevel() {
        return prefs.getInt("reminder_user_level", 0);
    }

    /**
     * Keeps one global entry whose value is the uid with the time appended. For example, uid 42
     * and time "t1" store "42t1", so a single string carries both. While logged out nothing is
     * written.
     */
    public void setMineSignLoadTime(String time) {
        if (AppContext.currentUser != null) {
            prefs.putString("mine_sign_load_time", AppContext.currentUser.getUid() + time);
        }
    }

    /**
     * Returns the combined uid-and-time string, or "" if it was never set.
     */
    public String getMineSignLoadTime() {
        return prefs.getString("mine_sign_load_time", "");
    }

    /**
     * Only a stored 1 counts as clicked. An exception thrown by the read is printed and also
     * reported as false.
     */
    public boolean isGameClicked() {
        try {
            if (prefs.getInt("game_click_status", 0) == 1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void setPushRoomMsg(boolean click) {
        prefs.putBoolean("push_room_msg", click);
    }

    public Boolean isPushRoomMsg() {
        return prefs.getBoolean("push_room_msg", false);
    }

    /**
     * Returns the stored string as is, "" when unset; any splitting into room ids is left to
     * callers.
     */
    public String getPushRoomRids() {
        return prefs.getString("push_room_rids", "");
    }

    public void setPushRoomRids(String click) {
        prefs.putString("push_room_rids", click);
    }

    public void setBackLivePlay(Boolean click) {
        prefs.putBoolean("back_live_play_status", click);
    }

    public Boolean isBackLivePlay() {
        return prefs.getBoolean("back_live_play_status", false);
    }

    public void setAppOutLivePlayStatus(Boolean click) {
        prefs.putBoolean("app_out_live_play_status", click);
    }

    public Boolean getAppOutLivePlayStatus() {
        return prefs.getBoolean("app_out_live_play_status", false);
    }

    public void setBackLiveBackPermissionShown(Boolean click) {
        prefs.putBoolean("back_live_back_permission_show_status", click);
    }

    public Boolean getBackLiveBackPermissionShown() {
        return prefs.getBoolean("back_live_back_permission_show_status", false);
    }

    /**
     * Lists are stored under a key chosen by the caller, so separate searches can keep separate
     * histories. Serializing SearchHistoryBean items is left to SPUtil's list methods.
     */
    public ArrayList<SearchHistoryBean> getSearchHistory(String key) {
        return prefs.getSearchHistoryList(key);
    }


    public void saveSearchHistory(String key, ArrayList<SearchHistoryBean> list) {
        prefs.putSearchHistoryList(key, list);
    }


    /**
     * Logs only a fixed marker before storing the string as the login account; the value itself is
     * not logged.
     */
    public void setLoginAccount(String time) {

        LogUtil.logWarnWithTag("Login", "set");
        prefs.putString("login_account_data", time);
    }

    public String getLoginAccount() {
        LogUtil.logWarnWithTag("Login", "get");
        return prefs.getString("login_account_data", "");
    }

    public void setLoginPhone(String phone) {
        LogUtil.logWarnWithTag("Login", "setPhone:" + phone);
        prefs.putString("login_phone_data", phone);
    }

    /**
     * Reads the entry twice, once for the log line and once for the return value.
     */
    public String getLoginPhone() {
        LogUtil.logWarnWithTag("Login", "getPhone:" + prefs.getString("login_phone_data", ""));
        return prefs.getString("login_phone_data", "");
    }

    public void setMineUpdateStatus(int click) {
        // Stores the current channel with the click value appended. For example, channel "abc" and
        // click 1 store "abc1", so a reader gets both in one string.
        prefs.putString("mine_update_status", AppVersionHelper.getInstance().info.getChannel() + click);
    }

    public String getMineUpdateStatus() {
        return prefs.getString("mine_update_status", "");
    }

    /**
     * Keyed by the suid passed in, not by the logged-in user. Unset reads true, so the bubble
     * counts as shown until false is stored for that suid.
     */
    public void setShowLoginBubble(long suid, boolean isShow) {
        prefs.putBoolean("show_login_bubble_" + suid, isShow);
    }

    public boolean isShowLoginBubble(long suid) {
        return prefs.getBoolean("show_login_bubble_" + suid, true);
    }


    /**
     * Per-suid key "friend_chat_" + suid. The near-live and personal-recommend entries below use
     * the same pattern. Unset reads true here and for personal recommend, but false for near live.
     */
    public void setFriendChat(long suid, boolean showChat) {
        prefs.putBoolean("friend_chat_" + suid, showChat);
    }

    public boolean isFriendChatEnabled(long suid) {
        return prefs.getBoolean("friend_chat_" + suid, true);
    }

    public void setNearLive(long suid, boolean nearLive) {
        prefs.putBoolean("near_live_" + suid, nearLive);
    }

    public boolean isNearLive(long suid) {
        return prefs.getBoolean("near_live_" + suid, false);
    }

    public void setPersonalRecommend(long suid, boolean personalRecommend) {
        prefs.putBoolean("personal_recommend_" + suid, personalRecommend);
    }

    public boolean isPersonalRecommend(long suid) {
        return prefs.getBoolean("personal_recommend_" + suid, true);
    }

    /**
     * This key has no separator: suid 5 gives "follow_module5". Unset reads true.
     */
    public void setFollowModule(long suid, boolean followModule) {
        prefs.putBoolean("follow_module" + suid, followModule);
    }

    public boolean isFollowModuleEnabled(long suid) {
        return prefs.getBoolean("follow_module" + suid, true);
    }

    public void setConnectMicPayInfos(long suid, String connectMicPayInfos) {
        prefs.putString("connectmicpay_infos" + suid, connectMicPayInfos);
    }

    /**
     * Unlike most string getters here, this one defaults to null, so callers must check for null
     * before parsing.
     */
    public String getConnectMicPayInfos(long suid) {
        return prefs.getString("connectmicpay_infos" + suid, null);
    }

    /**
     * 缓存 emoji_icon
     */
    public String getEmojiResult(int catId) {
        // One cache entry per category. For example, catId 3 uses "s_emoji_result3". Unset reads
        // "".
        return prefs.getString("s_emoji_result" + catId, "");
    }

    public void setEmojiResult(int catId, String result) {
        prefs.putString("s_emoji_result" + catId, result);
    }

    public String getRecentlyUsedEmojis() {
        // Logs the stored value, then reads it a second time for the return.
        LogUtil.logWarnWithTag("AnchorEmoji", "get:" + prefs.getString("recently_used_emojis_data", ""));
        return prefs.getString("recently_used_emojis_data", "");
    }

    public void setRecentlyUsedEmojis(String result) {
        LogUtil.logWarnWithTag("AnchorEmoji", "recently_used_emojis_data:" + result);
        prefs.putString("recently_used_emojis_data", result);
    }

    /**
     * 缓存 emoji_icon
     *
     * @param tabNum tab号
     */
    public String getEmojiTabResult(String tabNum) {
        // One cache entry per tab string: tabNum "2" uses "s_emoji_tab_result2".
        return prefs.getString("s_emoji_tab_result" + tabNum, "");
    }

    public void setEmojiTabResult(String tabNum, String result) {
        prefs.putString("s_emoji_tab_result" + tabNum, result);
    }

    public String getHotEmojiResponse() {
        return prefs.getString("hot_emoji_response", "");
    }

    public void setHotEmojiResponse(String result) {
        prefs.putString("hot_emoji_response", result);
    }

    /**
     * The four emoji click and use values all read 1 when unset, and each has its own key.
     */
    public int getUserClickEmoji() {
        return prefs.getInt("user_click_emoji", 1);
    }

    public void setUserClickEmoji(int value) {
        prefs.putInt("user_click_emoji", value);
    }

    public int getUserUseEmoji() {
        return prefs.getInt("user_use_emoji", 1);
    }

    public void setUserUseEmoji(int value) {
        prefs.putInt("user_use_emoji", value);
    }

    public int getUserClickImEmoji() {
        return prefs.getInt("user_click_im_emoji", 1);
    }

    public void setUserClickImEmoji(int value) {
        prefs.putInt("user_click_im_emoji", value);
    }

    public int getUserUseImEmoji() {
        return prefs.getInt("user_use_im_emoji", 1);
    }

    public void setUserUseImEmoji(int value) {
        prefs.putInt("user_use_im_emoji", value);
    }


    public boolean setSplashAdJson(String json) {
        // Returns SPUtil's result for the write.
        return prefs.putString("splash_ad_json", json);
    }

    public String getSplashAdJson() {
        return prefs.getString("splash_ad_json", "");
    }

    public boolean setSkipTimeCheck(boolean skip) {
        return prefs.putBoolean("skip_time_check", skip);
    }

    public boolean isSkipTimeCheck() {
        return prefs.getBoolean("skip_time_check", false);
    }

    /**
     * Unset reads true, so the guide counts as first until false is stored. isFirstShortVideo and
     * isFirstEnterService follow the same rule.
     */
    public boolean isFirstRealLoveGuide() {
        return prefs.getBoolean("is_first_reallove_guide", true);
    }

    public void setFirstRealLoveGuide(boolean isFirst) {
        prefs.putBoolean("is_first_reallove_guide", isFirst);
    }

    public boolean isFirstShortVideo() {
        return prefs.getBoolean("is_first_short_video", true);
    }

    public boolean setFirstShortVideo(boolean isFirst) {
        return prefs.putBoolean("is_first_short_video", isFirst);
    }

    public boolean isFirstEnterService() {
        return prefs.getBoolean("first_enter_service", true);
    }

    public void setFirstEnterService(boolean isFirstEnter) {
        prefs.putBoolean("first_enter_service", isFirstEnter);
    }

    public int getXcrashUploadToggle() {
        // Unset reads 1.
        return prefs.getInt("xcrash_upload_toggle_config", 1);
    }

    public void setXcrashUploadToggle(int isOpen) {
        prefs.putInt("xcrash_upload_toggle_config", isOpen);
    }

    public boolean isPrivacyEnable() {
        // The key is spelled "privicy_enable". Renaming it would lose values already stored on
        // devices.
        return prefs.getBoolean("privicy_enable", false);
    }

    public void setPrivacyEnable(boolean privacyEnable) {
        prefs.putBoolean("privicy_enable", privacyEnable);
    }

    public boolean isFunPlayGame() {
        return prefs.getBoolean("fun_play_game", true);
    }

    public void setFunPlayGame(boolean funPlayGame) {
        prefs.putBoolean("fun_play_game", funPlayGame);
    }

    public boolean isFeatureDisabled() {
        return false;
    }

    public boolean isSoundEnabled() {
        // Unset reads true. getBoolean(SOUND_KEY) reads the same entry but defaults to false.
        return prefs.getBoolean(SOUND_KEY, true);
    }

    public void setFollowFromType(int type) {
        prefs.putInt("follow_from_type", type);
    }

    public int getFollowFromType() {
        // Defaults to -1, so an unset value can be told apart from a stored 0.
        return prefs.getInt("follow_from_type", -1);
    }


    /**
     * Generic access to any key in the same store. A key shared with a named accessor is the same
     * entry: putInt("status_bar_mode", 2) is what getStatusBarMode then returns.
     */
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.putInt(key, value);
    }

    public void setSound(boolean sound) {
        prefs.putBoolean(SOUND_KEY, sound);
    }

    public boolean isAllEnabled() {
        // Unlike the other switch keys, ALL reads false when unset.
        return prefs.getBoolean(ALL_KEY, false);
    }

    public void setAllEnabled(boolean all_requestblock) {
        prefs.putBoolean(ALL_KEY, all_requestblock);
    }

    public boolean isPrizeEnabled() {
        return prefs.getBoolean(PRIZE_KEY, true);
    }

    public void setPrize(boolean prizeEnable) {
        prefs.putBoolean(PRIZE_KEY, prizeEnable);
    }

    public void setEnterRoomJinChang(boolean jinxiu_identification) {
        prefs.putBoolean(ENTER_ROOM_JINCHANG_KEY, jinxiu_identification);
    }

    public boolean isEnterRoomJinChang() {
        return prefs.getBoolean(ENTER_ROOM_JINCHANG_KEY, true);
    }

    public void setEnterRoomJinFang(boolean jinfan_identification) {
        prefs.putBoolean(ENTER_ROOM_JINFANG_KEY, jinfan_identification);
    }

    public boolean isEnterRoomJinFang() {
        return prefs.getBoolean(ENTER_ROOM_JINFANG_KEY, true);
    }

    public void setEnterRoom(boolean enable) {
        prefs.putBoolean(ENTER_ROOM_KEY, enable);
    }

    public boolean isEnterRoom() {
        return prefs.getBoolean(ENTER_ROOM_KEY, true);
    }

    public void setGiftVibratorEffect(boolean enable) {
        prefs.putBoolean(GIFT_VIBRATOR_EFFECT_KEY, enable);
    }

    public boolean isGiftVibratorEffect() {
        return prefs.getBoolean(GIFT_VIBRATOR_EFFECT_KEY, true);
    }

    public void setNewUser(boolean isNewUser) {
        prefs.putBoolean("is_new_user", isNewUser);
    }

    public boolean isNewUser() {
        // Unset reads true until setNewUser(false) is stored.
        return prefs.getBoolean("is_new_user", true);
    }

    public void setGrayAppModel(int model) {
        prefs.putInt("gray_app_model", model);
    }

    public int getGrayAppModel() {
        return prefs.getInt("gray_app_model", 0);
    }

    public void setImRemoteAppid(int appid) {
        prefs.putInt("im_remote_appid", appid);
    }

    public int getImRemoteAppid() {
        return prefs.getInt("im_remote_appid", 0);
    }

    public void setImAvoidUser(int avoidUser) {
        prefs.putInt("im_avoid_user", avoidUser);
    }

    public int getImAvoidUser() {
        return prefs.getInt("im_avoid_user", 0);
    }

    public void setTodayTime(String todayTime) {
        prefs.putString("today_time", todayTime);
    }

    public String getTodayTime() {
        return prefs.getString("today_time", "");
    }

    public void setVf(boolean vf) {
        prefs.putBoolean("vf", vf);
    }

    public boolean isVf() {
        return prefs.getBoolean("vf", false);
    }

    public void setTouristModeStatus(int status) {
        prefs.putInt("tourist_mode_status", status);
    }

    public int getTouristModeStatus() {
        return prefs.getInt("tourist_mode_status", 0);
    }

    public void setUpdateVersion(int isUpdate) {
        prefs.putInt("is_update_version", isUpdate);
    }

    public int getIsUpdateVersion() {
        // Unset reads 1.
        return prefs.getInt("is_update_version", 1);
    }

    public void setLastPushTime(long value) {
        prefs.putLong("last_push_time", value);
    }

    public long getLastPushTime() {
        // Unset reads 0.
        return prefs.getLong("last_push_time", 0);
    }

    public void setLargeScreen(String isLargeScreen) {
        prefs.putString("is_large_screen", isLargeScreen);
    }

    public String getIsLargeScreen() {
        return prefs.getString("is_large_screen", "");
    }

    public boolean setSmDeviceId(String deviceId) {
        // Returns SPUtil's result for the write.
        return prefs.putString("sm_device_id", deviceId);
    }

    public String getSmDeviceId() {
        return prefs.getString("sm_device_id", "");
    }

    public void setChannelAn(String value) {
        prefs.putString("ch_an", value);
    }

    public String getChannelAn() {
        return prefs.getString("ch_an", "");
    }

    public int getNyCatRainStatus() {
        return prefs.getInt("NY_cat_rain_status", 0);
    }

    public void setNyCatRainStatus(int state) {
        prefs.putInt("NY_cat_rain_status", state);
    }

    public void setNyCatRuleContent(String content) {
        prefs.putString("NY_cat_rule_content", content);
    }

    public void setNyCatActivityOpen(int status) {
        prefs.putInt("NY_cat_activity_open", status);
    }

    public boolean isNyCatActivityOpen() {
        int status = prefs.getInt("NY_cat_activity_open", 0);
        // Only 1 opens the activity; any other stored status reads closed.
        if (status == 1) return true;
        return false;
    }

    public String getNyCatRuleContent() {
        return prefs.getString("NY_cat_rule_content", "");
    }

    public int getAvoidUserValue() {
        // Reads the "s1_activity_status" entry, the one setS1ActivityStatus writes, not
        // "im_avoid_user".
        return prefs.getInt("s1_activity_status", 0);
    }

    public void setS1ActivityStatus(int value) {
        prefs.putInt("s1_activity_status", value);
    }

    public boolean isChildrenModel() {
        // The key is spelled "is_childrenmodle" and must keep that spelling to match stored
        // values.
        return prefs.getBoolean("is_childrenmodle", false);
    }

    public void setChildrenModel(boolean isChildrenModel) {
        prefs.putBoolean("is_childrenmodle", isChildrenModel);
    }

    public boolean setTeenagersPassword(String teenagersPassword) {
        return prefs.putString("teenagers_password", teenagersPassword);
    }

    public String getTeenagersPassword() {
        // Defaults to null rather than "", so an unset password is null.
        return prefs.getString("teenagers_password", null);
    }

    public boolean setGdtAdRatio(int gdtAdRatio) {
        return prefs.putInt("gdt_ad_ratio", gdtAdRatio);
    }

    public int getGdtAdRatio() {
        return prefs.getInt("gdt_ad_ratio", 0);
    }

    public void setNewUserVersion(String userVersion) {
        prefs.putString("new_user_verison", userVersion);
    }

    public String getNewUserVersion() {
        // The key is spelled "new_user_verison". The getter defaults to null.
        return prefs.getString("new_user_verison", null);
    }

    public void setNewUserAct7(String data) {
        prefs.putString("new_user_act_7", data);
    }

    public String getNewUserAct7() {
        return prefs.getString("new_user_act_7", "");
    }

    public void setUserCustomLevel(String data) {
        prefs.putString("user_custom_level", data);
    }

    public String getUserCustomLevel() {
        return prefs.getString("user_custom_level", "");
    }


    public void setNewUserDialogShowTime(String showDate) {
        prefs.putString("new_user_dialog_show_time", showDate);
    }

    public String getNewUserDialogShowTime() {
        // Defaults to null when no show date has been stored.
        return prefs.getString("new_user_dialog_show_time", null);
    }

    public boolean isStoreGuide() {
        return prefs.getBoolean("store_guide", false);
    }

    public void setStoreGuide(boolean storeFlag) {
        prefs.putBoolean("store_guide", storeFlag);
    }

    public Boolean isPrivacyAgreed() {
        // Boxed Boolean. isPrivacyAgreed, getPrivacyProtocolState and getPrivacyProtocl all read
        // this one "privacy_protocl_agree" entry. setPrivacyProtocolAgree and setPrivacyAgreed
        // both write it.
        return prefs.getBoolean("privacy_protocl_agree", false);
    }

    public boolean getPrivacyProtocolState() {
        return isPrivacyAgreed();
    }

    public void setPrivacyProtocolAgree(boolean isAgree) {
        prefs.putBoolean("privacy_protocl_agree", isAgree);
    }


    public boolean isClickDiscover() {
        return prefs.getBoolean("is_click_discover", false);
    }

    public void setClickDiscover(boolean disover) {
        prefs.putBoolean("is_click_discover", disover);
    }

    public Boolean isClickChat() {
        return prefs.getBoolean("is_click_chat", false);
    }

    public void setClickChat(boolean isChat) {
        prefs.putBoolean("is_click_chat", isChat);
    }

    public String getChannel() {
        return prefs.getString("channel", "");
    }

    public void setChannel(String channel) {
        prefs.putString("channel", channel);
    }

    public int getIsShowDynamic() {
        return prefs.getInt("is_show_dynamic", 0);
    }

    public void setShowDynamic(int isShowDynamic) {
        prefs.putInt("is_show_dynamic", isShowDynamic);
    }

    public String getStringValue(String key) {
        // Reads any key as a string with default "", the same as getRawString and getString.
        return prefs.getString(key, "");
    }

    public int getIsForbidShare() {
        // Unset reads 1.
        return prefs.getInt("is_forbid_share", 1);
    }

    public void setForbidShare(int isFoBidShare) {
        prefs.putInt("is_forbid_share", isFoBidShare);
    }

    public int getIsShowClientRank() {
        return prefs.getInt("is_show_client_rank", 0);
    }

    public void setShowClientRank(int isShowClientRank) {
        prefs.putInt("is_show_client_rank", isShowClientRank);
    }

    public String getEnterRoomSystemMessage() {
        return prefs.getString("enter_room_system_message", "");
    }

    public void setEnterRoomSystemMessage(String enterSystemMessage) {
        prefs.putString("enter_room_system_message", enterSystemMessage);
    }

    public void setShowAnchorCenter(int showAnchorCenter) {
        prefs.putInt("show_anchor_center", showAnchorCenter);
    }

    public int getShowAnchorCenter() {
        return prefs.getInt("show_anchor_center", 0);
    }

    public void setShowGameCenter(int showGameCenter) {
        prefs.putInt("show_game_center", showGameCenter);
    }

    public int getShowGameCenter() {
        // Unset reads 1, unlike the anchor center entry, which reads 0.
        return prefs.getInt("show_game_center", 1);
    }

    public int getZeroStatus() {
        return 0;
    }

    public int getUrlGameName() {
        return prefs.getInt("url_game_name", 0);
    }

    public void setUrlGameName(int name) {
        prefs.putInt("url_game_name", name);
    }

    public String getVersionGame() {
        return prefs.getString("version_game", "");
    }

    public void setVersionGame(String vseionGame) {
        prefs.putString("version_game", vseionGame);
    }

    public String getPayTypeShow() {
        return prefs.getString("pay_type_show", "");
    }

    public void setPayTypeShow(String vseionGame) {
        prefs.putString("pay_type_show", vseionGame);
    }

    public String getDynamicTitle() {
        return prefs.getString("dynamic_title", "");
    }

    public void setDynamicTitle(String dynamicTitle) {
        prefs.putString("dynamic_title", dynamicTitle);
    }


    public void setOpenStatus(int openStatus) {
        prefs.putInt("is_open_ninexiu", openStatus);
    }

    public int getOpenStatus() {
        return prefs.getInt("is_open_ninexiu", 0);
    }

    public void setOpenLinkedApp(int openStatus) {
        // Writes the same entry as setOpenStatus, so getOpenStatus returns what this stores.
        setOpenStatus(openStatus);
    }

    public void setLastLoginUser(String lastUid) {
        prefs.putString("last_login_user", lastUid);
    }

    public String getLastLoginUser() {
        return prefs.getString("last_login_user", "");
    }

    //青少年模式是否显示收礼引导
    public void setShowTeenGiftHint(int isShowTeenGiftHint) {
        prefs.putInt("show_teen_gift_hint", isShowTeenGiftHint);
    }

    public int getShowTeenGiftHint() {
        // Unset reads 1.
        return prefs.getInt("show_teen_gift_hint", 1);
    }

    public void setShowBrill(int isShowBrill) {
        prefs.putInt("show_brill", isShowBrill);
    }


    public boolean isShowBrill() {
        // Only a stored 1 reads true.
        return prefs.getInt("show_brill", 0) == 1;
    }

    public void setAttentionGuideTime(String str) {
        if (AppContext.currentUser != null) {
            // Stores System.currentTimeMillis() under "attention_guide_" + str + "_" + uid; for
            // example, str "live" and uid 8 give "attention_guide_live_8". While logged out
            // nothing is stored.
            prefs.putLong("attention_guide_" + str + "_" + AppContext.currentUser.getUid(), System.currentTimeMillis());
        }
    }

    //距上次记录超过7天
    public boolean isAttentionGuideOver(String str) {
        if (AppContext.currentUser != null) {
            long time = prefs.getLong("attention_guide_" + str + "_" + AppContext.currentUser.getUid(), 0L);
            long result = CommonUtils2.daysBetween(time, System.currentTimeMillis());
            // Strictly greater: a result of exactly 7 from daysBetween reads false, and 8 reads
            // true. A guide never recorded reads 0L, so the gap is measured from the epoch. While
            // logged out this always reads false.
            return result > 7;
        } else {
            return false;
        }
    }

    public void setLogVf(boolean logVf) {
        prefs.putBoolean("log_vf", logVf);
    }

    public boolean isLogVf() {
        return prefs.getBoolean("log_vf", false);
    }

    public Long getChildrenStatistics() {
        // Boxed Long, 0 when unset.
        return prefs.getLong("children_statistics", 0L);
    }

    public void setChildrenStatistics(Long time) {
        prefs.putLong("children_statistics", time);
    }

    public void setFirstPersonalDialog(boolean firstPersonal) {
        prefs.putBoolean("is_first_personal_dialog", firstPersonal);
    }

    public boolean isFirstPersonalDialog() {
        return prefs.getBoolean("is_first_personal_dialog", true);
    }


    public String getTencentSystemLast() {
        return prefs.getString("tencent_systemLast", "");
    }

    public void setTencentSystemLast(String account) {
        prefs.putString("tencent_systemLast", account);
    }

    /**
     * 隐私条款更新时间记录
     */
    public void setPrivacyPolicyTime(long time) {
        prefs.putLong("privacy_policy_time", time);
    }

    public long getPrivacyPolicyTime() {
        // Unset reads -1, which no stored millisecond timestamp after the epoch can equal.
        return prefs.getLong("privacy_policy_time", -1);
    }

    public int getVoiceBgmPlayMode() {
        return prefs.getInt("voiceBGMPlayMode", 0);
    }

    public boolean setVoiceBgmPlayMode(int playMode) {
        return prefs.putInt("voiceBGMPlayMode", playMode);
    }

    public String getHotAllCategoryData() {
        // Defaults to null rather than "".
        return prefs.getString("hot_all_category_data", null);
    }

    public void setHotAllCategoryData(String hotAllCategoryData) {
        prefs.putString("hot_all_category_data", hotAllCategoryData);
    }

    public void putBoolean(String key, boolean value) {
        // putBoolean and setFlag write the same way. isBooleanFlag, isFlagSet and getBoolean read
        // the same way, each with default false.
        prefs.putBoolean(key, value);
    }

    public boolean isBooleanFlag(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setFlag(String key, boolean value) {
        prefs.putBoolean(key, value);
    }

    public boolean isFlagSet(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setLastLoginStatus(int status) {
        prefs.putInt("last_login_status", status);
    }

    public int getLastLoginStatus() {
        return prefs.getInt("last_login_status", 0);
    }

    public void setUseThird(boolean useThird) {
        prefs.putBoolean("useThird", useThird);
    }

    public boolean isUseThird() {
        return prefs.getBoolean("useThird", false);
    }

    public void clearAll() {
        // Calls clear on the single store that every accessor here uses. Markers that their own
        // setters never reset, such as INIT_EFFECT and the sticky 8-year state 2, get no other
        // reset among the named methods.
        prefs.clear();
    }

    /**
     * 插屏广告已展示，按当天日期记录
     */
    public void addInsertDialogShown(String key) {
        // Read-modify-write of today's set. A missing set starts empty, a key already present
        // leaves it unchanged, and the whole set is written back under "insert_dialog_show_state_"
        // + today's date string.
        Set showedSet = prefs.getStringSet("insert_dialog_show_state_" + CommonUtils2.getCurrentDateString(), null);
        if (showedSet == null) {
            showedSet = new HashSet<String>();
        }
        showedSet.add(key);
        prefs.putStringSet("insert_dialog_show_state_" + CommonUtils2.getCurrentDateString(), showedSet);
    }

    //当天未展示过时返回 true
    public boolean canShowInsertDialog(String key) {
        Set<String> showedSet = prefs.getStringSet("insert_dialog_show_state_" + CommonUtils2.getCurrentDateString(), null);
        if (showedSet != null) {
            // Only today's set is checked, so a key shown yesterday can be shown again today.
            return !showedSet.contains(key);
        }
        return true;
    }

    /**
     * 闪屏广告已展示，按当天日期记录
     */
    public void addSplashAdShown(String splashAdId) {
        // Same pattern as addInsertDialogShown, but the key "splash_ad_showed" has no separator
        // before the date string.
        Set showedSet = getSplashAdShowed();
        if (showedSet == null) {
            showedSet = new HashSet<String>();
        }
        showedSet.add(splashAdId);
        prefs.putStringSet("splash_ad_showed" + CommonUtils2.getCurrentDateString(), showedSet);
    }

    public Set<String> getSplashAdShowed() {
        // Returns null when no splash ad has been recorded today.
        return prefs.getStringSet("splash_ad_showed" + CommonUtils2.getCurrentDateString(), null);
    }

    public int getSplashAdShowIndex() {
        // Per-day index: a new day's key is unset, so the index starts again at 0.
        return prefs.getInt("splash_ad_show_index" + CommonUtils2.getCurrentDateString(), 0);
    }

    public void setSplashAdShowIndex(int index) {
        prefs.putInt("splash_ad_show_index" + CommonUtils2.getCurrentDateString(), index);
    }

    /**
     * 记录闪屏广告素材是否播放完成
     */
    public void setSplashPlayEnd(boolean playEnd) {
        // Not per day, unlike the splash entries above; the value persists until changed.
        prefs.putBoolean("splash_is_play_end", playEnd);
    }

    public boolean isSplashPlayEnd() {
        return prefs.getBoolean("splash_is_play_end", false);
    }

    /**
     * 记录闪屏视频广告素材状态
     */
    public void markSplashVideoPlayed(String key) {
        // Only ever stores true, under "splash_video_state" + key, so key "v1" gives
        // "splash_video_statev1". saveSplashVideoPlayed writes the same entry.
        prefs.putBoolean("splash_video_state" + key, true);
    }

    public boolean isSplashVideoPlayed(String key) {
        return prefs.getBoolean("splash_video_state" + key, false);
    }


    /**
     * 键盘弹起高度
     */
    public void setKeyboardHeight(int keyboardHeight) {
        // Kept separate from "key_board_height_inpx": neither setter updates the other entry.
        prefs.putInt("keyboard_height", keyboardHeight);
    }

    public int getKeyboardHeight() {
        return prefs.getInt("keyboard_height", 0);
    }

    /**
     * 键盘弹起高度(px)
     */
    public void setKeyBoardHeightPx(int keyboardHeight) {
        prefs.putInt("key_board_height_inpx", keyboardHeight);
    }

    public int getKeyBoardHeightPx() {
        return prefs.getInt("key_board_height_inpx", 0);
    }

    public String getRawString(String key) {
        return prefs.getString(key, "");
    }

    public int getGlobalToggleClick() {
        // Unset reads 1, while the share toggle below reads 0.
        return prefs.getInt("global_toggle_click", 1);
    }

    public void setGlobalToggleClick(int click) {
        prefs.putInt("global_toggle_click", click);
    }

    public int getGlobalToggleShareWxMiniProgram() {
        return prefs.getInt("global_toggle_share_wx_mini_program", 0);
    }

    public void setGlobalToggleShareWx(int shareWx) {
        prefs.putInt("global_toggle_share_wx_mini_program", shareWx);
    }

    public int getHomeDelayJumpTime() {
        // Unset reads 10.
        return prefs.getInt("home_delay_jump_time", 10);

    }

    public void setHomeDelayJumpTime(int time) {
        prefs.putInt("home_delay_jump_time", time);
    }

    public void putRawString(String key, String value) {
        prefs.putString(key, value);
    }

    public float getFloat(String key) {
        // Defaults to 0. getFloatOrDefault lets the caller pick the default, and putFloat and
        // setFloat write the same way.
        float f = prefs.getFloat(key, 0);
        return f;
    }

    public float getFloatOrDefault(String key, float df) {
        return prefs.getFloat(key, df);
    }

    public void putFloat(String key, float value) {
        prefs.putFloat(key, value);
    }

    public void setFloat(String key, float value) {
        prefs.putFloat(key, value);
    }

    public int getJumpLiveRoom() {
        return prefs.getInt("jump_live_room", 0);
    }

    public void setJumpLiveRoom(int jump) {
        prefs.putInt("jump_live_room", jump);
    }


    public String getThirdAppConfig() {
        return prefs.getString("third_app_config", "");
    }

    public void setThirdAppConfig(String version) {
        prefs.putString("third_app_config", version);
    }


    public String getPriceTodayTime() {
        return prefs.getString("price_today_time", "");
    }

    public void setPriceTodayTime(String data) {
        prefs.putString("price_today_time", data);
    }


    public int getFirstSweetHand() {
        return prefs.getInt("first_sweet_hand", 0);
    }

    public void setFirstSweetHand(int firstSweetHand) {
        // Only 1 is stored; 0 or any other value is ignored, so once set the flag stays 1 as far
        // as this setter goes.
        if (firstSweetHand == 1) {
            prefs.putInt("first_sweet_hand", firstSweetHand);
        }
    }

    //当天已提醒过返回1，否则返回0
    public int getSweetHandRemindState() {
        String state = prefs.getString("sweet_hand_today_remind", "");
        // The stored value is a date string. A reminder recorded on an earlier day no longer
        // matches today's string, so the state returns to 0 on a new day without being cleared.
        if (!TextUtils.isEmpty(state) && TextUtils.equals(state, CommonUtils2.getCurrentDateString())) {
            return 1;
        }
        return 0;
    }

    public void setSweetHandRemind(int state) {
        // Only state 1 writes, recording today's date. A 0 does not clear a reminder already
        // recorded today.
        if (state == 1) {
            prefs.putString("sweet_hand_today_remind", CommonUtils2.getCurrentDateString());
        }
    }

    public int getFirstSweetHandRank() {
        return prefs.getInt("first_sweet_hand_rank", 0);
    }

    public void setFirstSweetHandRank(int firstSweetHandRank) {
        // Same 1-only rule as setFirstSweetHand, for the rank entry.
        if (firstSweetHandRank == 1) {
            prefs.putInt("first_sweet_hand_rank", firstSweetHandRank);
        }
    }

    public void setTeensModelDay(String timeDate) {
        prefs.putString("teens_model_day", timeDate);
    }

    public String getTeensModelDay() {
        return prefs.getString("teens_model_day", "");
    }

    public boolean isTodayFirstInLiveRoom() {
        String date = prefs.getString("today_first_in_liveroom", "");
        // True when nothing was recorded or the recorded date is not today's string. For example,
        // recorded yesterday reads true and recorded today reads false.
        return TextUtils.isEmpty(date) || !TextUtils.equals(date, CommonUtils2.getCurrentDateString());
    }

    public void markTodayFirstInLiveRoom(boolean isFirst) {
        // false is ignored, so today's mark cannot be undone through this method.
        if (isFirst) {
            prefs.putString("today_first_in_liveroom", CommonUtils2.getCurrentDateString());
        }
    }

    public int getIsShowGameVoiceTurnText() {
        return prefs.getInt("is_show_game_voice_turn_text", 0);
    }

    public void setShowGameVoiceTurnText(int show) {
        prefs.putInt("is_show_game_voice_turn_text", show);

    }

    public boolean isGiftResDownloaded(long vipLevel) {
        // One entry per vipLevel: level 3 uses "gift_res_download3". Unset reads true.
        return prefs.getBoolean("gift_res_download" + vipLevel, true);
    }

    public void setGiftResDownloaded(long vipLevel, boolean downloaded) {
        prefs.putBoolean("gift_res_download" + vipLevel, downloaded);
    }

    public int getGiftResDownloadSetting(long vipLevel) {
        // Per-vipLevel setting with its own key prefix; unset reads 1.
        return prefs.getInt("gift_res_download_setting" + vipLevel, 1);
    }

    public void setGiftResDownloadSetting(long vipLevel, int downloaded) {
        prefs.putInt("gift_res_download_setting" + vipLevel, downloaded);
    }

    public void setSvgGiftList(String svgGiftList) {
        prefs.putString("svg_gift_list", svgGiftList);
    }

    public String getSvgGiftList() {
        return prefs.getString("svg_gift_list", "");
    }

    public String getSvgDownloadStatus() {
        return prefs.getString("svg_download_status", "");
    }

    public void setSvgDownloadStatus(String svgDownloadStatus) {
        prefs.putString("svg_download_status", svgDownloadStatus);
    }

    public String getGiftDownloadStatus() {
        return prefs.getString("gift_download_status", "");
    }

    public void setGiftDownloadStatus(String svgDownloadStatus) {
        prefs.putString("gift_download_status", svgDownloadStatus);
    }

    public String getGiftListResult() {
        return prefs.getString("Gift_List_Result", "");
    }

    public void setGiftListResult(String giftListResult) {
        prefs.putString("Gift_List_Result", giftListResult);
    }

    public int getGiftExhibitionStatus() {
        return prefs.getInt("gift_exhibition_status", 0);
    }

    public void setGiftExhibitionStatus(int status) {
        prefs.putInt("gift_exhibition_status", status);
    }

    public int getIsNobleSpecialStatus() {
        return prefs.getInt("is_noble_special_status", 0);
    }

    public long getGiftPictorialTime() {
        // Per-user key "gift_pictorial_time" + uid. Unlike the guarded per-user accessors, these
        // two read AppContext.currentUser.getUid() directly and need a logged-in user.
        return prefs.getLong("gift_pictorial_time" + AppContext.currentUser.getUid(), 0);
    }

    public void setGiftPictorialTime(long time) {
        prefs.putLong("gift_pictorial_time" + AppContext.currentUser.getUid(), time);
    }

    public void setNobleSpecialStatus(int status) {
        prefs.putInt("is_noble_special_status", status);
    }

    public String getOpenGame() {
        return prefs.getString("have_open_game", "");
    }

    public String getHaveOpenGames() {
        return getOpenGame();
    }

    public String getSurpriseGiftBagUrl() {
        return prefs.getString("surprise_gift_bag_url", "");
    }

    //以 "|" 分隔追加
    public void addOpenGame(String openGames) {
        // Each call appends, duplicates included. Starting from "" and adding "a", then "b", then
        // "a" stores "a|b|a|".
        prefs.putString("have_open_game", getOpenGame() + openGames + "|");
    }

    public void setActivity20217_1Status(int status) {
        prefs.putInt("activity_2021_7_1_status", status);
    }


    public int getActivity20217_1Status() {
        return prefs.getInt("activity_2021_7_1_status", 0);
    }

    public void setActivity2021NewYearStatus(int status) {
        prefs.putInt("activity_2021newyear_status", status);
    }

    public boolean isGiftEnabled() {
        // Unset reads true.
        return prefs.getBoolean(GIFT_KEY, true);
    }

    public void setGift(boolean prizeEnable) {
        prefs.putBoolean(GIFT_KEY, prizeEnable);
    }

    public boolean setUpdataFlag(boolean value) {
        return prefs.putBoolean("updataflag", value);
    }

    public boolean isUpdataFlag() {
        // Unset reads true until false is stored.
        return prefs.getBoolean("updataflag", true);
    }

    public String getActivity2022SinglePack() {
        // Unset reads the string "android" instead of "".
        return prefs.getString("activity_2022_single_pack", "android");
    }

    public void setActivity2022SinglePack(String channel) {
        prefs.putString("activity_2022_single_pack", channel);
    }

    public void setOpenLiveRemindSwitch(int isOpen) {
        prefs.putInt("open_live_remind_switch", isOpen);
    }

    public int getOpenLiveRemindSwitch() {
        return prefs.getInt("open_live_remind_switch", 0);
    }

    public boolean isShowWindow() {
        // Unset reads true, while the back-window entry below reads false.
        return prefs.getBoolean("is_show_window", true);
    }

    public void setShowWindow(boolean isShowWindow) {
        prefs.putBoolean("is_show_window", isShowWindow);
    }

    public boolean isBackShowWindow() {
        return prefs.getBoolean("is_back_show_window", false);
    }

    public void setBackShowWindow(boolean isBackShow) {
        prefs.putBoolean("is_back_show_window", isBackShow);
    }

    public int getIsShowHostRank() {
        return prefs.getInt("is_show_host_rank", 0);
    }

    public void setShowHostRank(int isShowClientRank) {
        prefs.putInt("is_show_host_rank", isShowClientRank);
    }

    public boolean isNewYear2022Shown() {
        int status = prefs.getInt("show_new_2022_year", 0);
        // Only 1 counts as shown.
        if (status == 1) return true;
        return false;
    }

    public void setShowNew2022Year(int status) {
        prefs.putInt("show_new_2022_year", status);
    }

    public void setLivePushDownResVersion(String version) {
        prefs.putString("live_push_down_res_version", version);
    }

    public String getLivePushDownResVersion() {
        return prefs.getString("live_push_down_res_version", "");
    }

    public Long getLastShowTime() {
        // Boxed Long, 0 when unset.
        return prefs.getLong("last_show_time", 0);
    }

    public void setLastShowTime(Long time) {
        prefs.putLong("last_show_time", time);
    }

    public boolean isHaveOpenRedpacket() {
        return prefs.getBoolean("have_open_redpacket", false);
    }

    public void setHaveOpenRedpacket(boolean isOpen) {
        prefs.putBoolean("have_open_redpacket", isOpen);
    }

    public String getShortVideoPluginPath() {
        return prefs.getString("short_video_plugin_path", "");
    }

    public void setShortVideoPluginPath(String url) {
        prefs.putString("short_video_plugin_path", url);
    }

    public void setShortVideoUrl(String url) {
        prefs.putString("short_video_url", url);
    }

    public String getShortVideoUrl() {
        return prefs.getString("short_video_url", "");
    }

    public String getFaceDetectionPluginPath() {
        return prefs.getString("face_detection_plugin_path", "");
    }

    public void setFaceDetectionPluginPath(String path) {
        prefs.putString("face_detection_plugin_path", path);
    }

    public String getFaceDetectionPluginUrl() {
        return prefs.getString("face_detection_plugin_url", "");
    }

    public void setFaceDetectionPluginUrl(String url) {
        prefs.putString("face_detection_plugin_url", url);
    }

    //设置初始化特效已完成标记
    public void setInitEffectDone() {
        // Only ever writes true, so isInitEffect reads false only until the first call here.
        prefs.putBoolean(INIT_EFFECT_KEY, true);
    }

    //是否完成特效初始化
    public boolean isInitEffect() {
        boolean isInit = prefs.getBoolean(INIT_EFFECT_KEY, false);
        return isInit;
    }

    public void setDumpOtherDomain(int dumpOtherDomain) {
        prefs.putInt("dump_other_domain", dumpOtherDomain);
    }

    public int getDumpOtherDomain() {
        return prefs.getInt("dump_other_domain", 0);
    }

    public ArrayList<String> getDomainWhiteList() {
        // Stored and read through SPUtil's string-list methods under "domain_white_list".
        return prefs.getStringList("domain_white_list");
    }

    public void setDomainWhiteList(ArrayList<String> domainWhiteList) {
        prefs.putStringList("domain_white_list", domainWhiteList);
    }

    public void setWebviewRefreshSwitch(int switchFlag) {
        // The key is spelled "webview_refersh_new_switch" and must keep that spelling to match
        // stored values.
        prefs.putInt("webview_refersh_new_switch", switchFlag);
    }

    public int getWebviewRefreshSwitch() {
        return prefs.getInt("webview_refersh_new_switch", 0);
    }

    public void setDoMainConfigApi(String api) {
        prefs.putString("do_main_config_api", api);
    }

    public String getDoMainConfigApi() {
        return prefs.getString("do_main_config_api", "");
    }

    public void setPermissionGranted(boolean isGranted) {
        prefs.putBoolean("have_granted_permission", isGranted);
    }

    public boolean isPermissionGranted() {
        return prefs.getBoolean("have_granted_permission", false);
    }

    public boolean setDenyReqLoc(boolean deny) {
        return prefs.putBoolean("deny_req_loc", deny);
    }

    public boolean isDenyReqLoc() {
        return prefs.getBoolean("deny_req_loc", false);
    }

    public void setLiveCarList(String carList) {
        prefs.putString("live_car_list", carList);
    }

    public String getLiveCarList() {
        return prefs.getString("live_car_list", "");
    }

    public void setSevenDayUrl(String hotfixInfo) {
        prefs.putString("seven_day_url", hotfixInfo);
    }

    public String getSevenDayUrl() {
        return prefs.getString("seven_day_url", "");
    }

    public void setSecondFloorUrl(String url) {
        prefs.putString("second_floor_url", url);
    }

    public String getSecondFloorUrl() {
        return prefs.getString("second_floor_url", "");
    }

    public void setSecondFloorBgUrl(String url) {
        prefs.putString("second_floor_bg_url", url);
    }

    public String getSecondFloorBgUrl() {
        return prefs.getString("second_floor_bg_url", "");
    }

    public void setSecondFloorLoadingUrl(String url) {
        prefs.putString("second_floor_loading_url", url);
    }

    public String getSecondFloorLoadingUrl() {
        return prefs.getString("second_floor_loading_url", "");
    }

    public void setSecondFloorBackBgUrl(String url) {
        prefs.putString("second_floor_back_bg_url", url);
    }

    public String getSecondFloorBackBgUrl() {
        return prefs.getString("second_floor_back_bg_url", "");
    }

    public void putStringByKey(String key, String value) {
        // Same write as putRawString and saveString: a string stored under any caller-chosen key.
        prefs.putString(key, value);
    }

    public void setReportUrl(String report_url) {
        prefs.putString("report_url", report_url);
    }

    public String getReportUrl() {
        return prefs.getString("report_url", "");
    }

    public void setTrueLoveGroupStatus(int status) {
        prefs.putInt("true_love_group_status", status);
    }

    public int getTrueLoveGroupStatus() {
        return prefs.getInt("true_love_group_status", 0);
    }

    public void setSystemViolationMsg(String msg) {
        prefs.putString("system_violation_msg", msg);
    }

    public String getSystemViolationMsg() {
        return prefs.getString("system_violation_msg", "");
    }

    public void setShowSpot(boolean isShowSpot) {
        prefs.putBoolean("is_show_spot", isShowSpot);
    }

    public Boolean isShowSpot() {
        return prefs.getBoolean("is_show_spot", false);
    }

    public void setVivoPushRegister(boolean registered) {
        prefs.putBoolean("vivo_push_register", registered);
    }

    public boolean isVivoPushRegister() {
        return prefs.getBoolean("vivo_push_register", false);
    }

    public void setWorshipStatus(boolean status) {
        prefs.putBoolean("worship_status", status);
    }

    public boolean isWorshipStatus() {
        return prefs.getBoolean("worship_status", false);
    }

    public void setArEffectDts(String dts) {
        prefs.putString("ar_effect_dts", dts);
    }

    public String getArEffectDts() {
        return prefs.getString("ar_effect_dts", "");
    }

    public void setFriendsAddMessage(boolean isAdd) {
        prefs.putBoolean("is_friends_add_message", isAdd);
    }

    public Boolean isFriendsAddMessage() {
        return prefs.getBoolean("is_friends_add_message", false);
    }

    public void setPushNotify(int pushNotify) {
        prefs.putInt("is_push_notify", pushNotify);
    }

    public int getIsPushNotify() {
        return prefs.getInt("is_push_notify", 0);
    }

    public void setVideoList(String videoList) {
        prefs.putString("video_list", videoList);
    }

    public String getVideoList() {
        return prefs.getString("video_list", "");
    }

    public void setHideHotWords(int hide) {
        prefs.putInt("hide_hot_words", hide);
    }

    public int getHideHotWords() {
        return prefs.getInt("hide_hot_words", 0);
    }

    public void setAlwaysShowYouke(int show) {
        prefs.putInt("is_always_show_youke", show);
    }

    public int getIsAlwaysShowYouke() {
        return prefs.getInt("is_always_show_youke", 0);
    }

    public void setClipboardContent(String content) {
        prefs.putString("clipboard_content", content);
    }

    public String getClipboardContent() {
        return prefs.getString("clipboard_content", "");
    }

    /*
     * Room switches read by the live room screens.
     */
    public int getQuitMode() {
        return prefs.getInt("quit_mode", 0);
    }

    public void setQuitMode(int mode) {
        // Plain int with default 0; its meaning is left to the room screens that read it.
        prefs.putInt("quit_mode", mode);
    }

    public int getUserHeartSwitch() {
        return prefs.getInt("user_heart_switch", 0);
    }

    public void setUserHeartSwitch(int status) {
        prefs.putInt("user_heart_switch", status);
    }

    /**
     * Unset reads 1: the spending reminder the server pushes is shown.
     */
    public int getSpendingLimitRemindSwitch() {
        return prefs.getInt("spending_limit_remind_switch", 1);
    }

    public void setSpendingLimitRemindSwitch(int status) {
        prefs.putInt("spending_limit_remind_switch", status);
    }

    /**
     * Unset reads true: gift messages run along the runway.
     */
    public boolean isRunwayGiftEnabled() {
        return prefs.getBoolean("runway_gift_enabled", true);
    }

    public void setRunwayGiftEnabled(boolean enabled) {
        prefs.putBoolean("runway_gift_enabled", enabled);
    }

    /*
     * The names other screens read the settings above by.
     */
    public boolean getBoolean(String key) {
        // Reads with default false, not the named accessor's default: getBoolean(SOUND_KEY) is
        // false on a fresh install while isSoundEnabled is true.
        return isBooleanFlag(key);
    }

    public String getString(String key) {
        // Reads any key as a string with default "".
        return getRawString(key);
    }

    public void saveString(String key, String value) {
        prefs.putString(key, value);
    }

    public void saveSplashVideoPlayed(String key) {
        // Alias that writes the same per-key true marker as markSplashVideoPlayed.
        markSplashVideoPlayed(key);
    }

    public boolean isInsertDialogNeedShow(String key) {
        // Alias of canShowInsertDialog, so it also checks only today's set.
        return canShowInsertDialog(key);
    }

    public Boolean getPrivacyProtocl() {
        return isPrivacyAgreed();
    }

    public void setPrivacyAgreed(boolean isAgree) {
        setPrivacyProtocolAgree(isAgree);
    }

    public int getLimitLevelOneStatus() {
        // getLimitLevelOneStatus and setCommonStatus share the "limit_2021_level_one_status" entry
        // with the named 2021 accessors.
        return getLimit2021LevelOneStatus();
    }

    public void setCommonStatus(int status) {
        setLimit2021LevelOneStatus(status);
    }

    public String getViolationTip() {
        // getViolationTip and getViolationNoticeTemplate both return the one
        // "system_violation_msg" entry.
        return getSystemViolationMsg();
    }

    public String getViolationNoticeTemplate() {
        return getSystemViolationMsg();
    }

    public String getWealthLevelData() {
        // Returns the "user_custom_level" entry, the one setUserCustomLevel writes.
        return getUserCustomLevel();
    }

    public int getLiveCenterType() {
        // Reads the "show_anchor_center" entry, default 0.
        return getShowAnchorCenter();
    }

    public int getThemeMode() {
        // getThemeMode and getAppMode both return the "gray_app_model" entry, so both change
        // whenever setGrayAppModel is called.
        return getGrayAppModel();
    }

    public int getAppMode() {
        return getGrayAppModel();
    }

    public boolean getPersonalizedRecommendationStatus(long suid) {
        // Same per-suid entry as isPersonalRecommend, default true.
        return isPersonalRecommend(suid);
    }

    public void setDeviceId(String deviceId) {
        prefs.putString("device_id", deviceId);
    }

    public void setSkin71Status(int status) {
        prefs.putInt("skin_71_status", status);
    }

    public void setGiftBagOpened(boolean opened) {
        prefs.putBoolean("gift_bag_opened", opened);
    }

    public void setPendingActivityResult(boolean pending) {
        prefs.putBoolean("pending_activity_result", pending);
    }

    public boolean isAcceptCakeEnabled() {
        return prefs.getBoolean("accept_cake_enabled", false);
    }

    /*
     * Gift send hints: the day each hint was last shown ("yyyy-MM-dd"), the first-gift hint's own
     * switch (on until the user turns it off), and the wealth level below which hints show.
     */
    public String getFirstGiftPopupDate() {
        return prefs.getString("first_gift_popup_date", "");
    }

    public void setFirstGiftPopupDate(String date) {
        // Stores the date string as given; this class does not check its format.
        prefs.putString("first_gift_popup_date", date);
    }

    public String getBigGiftHintDate() {
        return prefs.getString("big_gift_hint_date", "");
    }

    public void setBigGiftHintDate(String date) {
        prefs.putString("big_gift_hint_date", date);
    }

    public int getFirstGiftPopupSwitch() {
        return prefs.getInt("first_gift_popup_switch", 1);
    }

    public void setFirstGiftPopupSwitch(int status) {
        prefs.putInt("first_gift_popup_switch", status);
    }

    public int getGiftHintWealthLevel() {
        // Unset reads 0.
        return prefs.getInt("gift_hint_wealth_level", 0);
    }
}
