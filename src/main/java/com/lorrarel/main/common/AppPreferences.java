/*
 * Persists app-wide settings and flags in one key-value store named "config", opened through
 * SPUtil with the application context from GlobalState. Nearly every method is a getter or setter
 * bound to a fixed key. Each getter supplies its own default, which callers see until the matching
 * setter has run. A few keys are built per user or per room by joining an id to a fixed text. Two
 * reminder checks compare a stored string with today's date string from CommonUtils2. Callers
 * normally share the single INSTANCE, so they read and write the same store.
 */
package com.lorrarel.main.common;

import android.text.TextUtils;

import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.SPUtil;

import java.util.HashSet;
import java.util.Set;

import session.GlobalState;

public class AppPreferences {

    public static final String CONFIG_FILE_NAME = "config";

    /**
     * Assigned only by the constructor. It is public and non-final, so callers can also reach
     * SPUtil directly with keys this class does not define.
     */
    public SPUtil prefs = null;

    /**
     * Built when the class is first loaded, so GlobalState.appContext must already be set by then;
     * SPUtil receives whatever that field holds at that moment.
     */
    public static final AppPreferences INSTANCE = new AppPreferences();

    public static final String IS_LOGIN_KEY = "is_login";
    public static final String CID_KEY = "cid";


    /**
     * The constructor is public, so other instances can be made, but each passes the same "config"
     * file name as INSTANCE.
     */
    public AppPreferences() {

        prefs = new SPUtil(GlobalState.appContext,
                CONFIG_FILE_NAME);

    }

    public static AppPreferences getInstance() {

        return INSTANCE;

    }

    public boolean isNotificationEnabled() {
        // Defaults to false, so notifications count as off until true has been stored.
        return prefs.getBoolean("SP_Notification_Status", false);
    }

    public void setNotificationEnabled(boolean hasEnabled) {
        prefs.putBoolean("SP_Notification_Status", hasEnabled);
    }

    public boolean isMbplayGuideShow() {
        // Defaults to true, so the guide counts as still pending until a caller stores false.
        return prefs.getBoolean("mbplay_guide_show", true);
    }

    public boolean setMbplayGuideShowEnabled(boolean enable) {
        return prefs.putBoolean("mbplay_guide_show", enable);
    }

    public boolean isMbplayPkGuideShow() {
        return prefs.getBoolean("mbplay_pk_guide_show", true);
    }

    public void setMbplayPkGuideShow(boolean enable) {
        prefs.putBoolean("mbplay_pk_guide_show", enable);
    }

    public long getRainLastTime() {
        return prefs.getLong("rain_last_time", 0L);
    }

    public void updateRainLastTime() {
        // Stores whole seconds, not milliseconds: a clock reading of 1,700,000,123,456 ms is saved
        // as 1,700,000,123. getRainLastTime returns 0 until this has run once.
        prefs.putLong("rain_last_time", System.currentTimeMillis() / 1000);
    }

    public boolean isReceiveStranger() {
        // The key is spelled "recive_stranger". Reads and writes must use that exact spelling to
        // reach the same value.
        return prefs.getBoolean("recive_stranger", true);
    }

    public void setReceiveStranger(boolean enabled) {
        prefs.putBoolean("recive_stranger", enabled);
    }

    public String getString(String key) {
        // A missing key comes back as "", not null. getStringOrZero instead falls back to "0".
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.putString(key, value);
    }

    public String getSaveServiceHelp() {
        return prefs.getString("saveServiceHelp", "");
    }

    public void setSaveServiceHelp(String data) {
        prefs.putString("saveServiceHelp", data);
    }

    public Set<String> getSayHiWordSet() {
        // Returns null, not an empty set, when nothing has been stored, so callers must check for
        // null.
        return prefs.getStringSet("say_hi_word_set", null);
    }

    public void addSayHiWord(String word) {
        // Reads the stored set, adds the word and writes the set back. Adding a word already
        // present leaves the set's size unchanged, because it is a Set.
        Set<String> wordList = getSayHiWordSet();
        if (wordList == null) {
            wordList = new HashSet<String>();
        }
        wordList.add(word);
        prefs.putStringSet("say_hi_word_set", wordList);
    }

    public void removeSayHiWord(String word) {
        // With no stored set there is nothing to remove, so nothing is written.
        Set<String> wordList = getSayHiWordSet();
        if (wordList != null) {
            wordList.remove(word);
            prefs.putStringSet("say_hi_word_set", wordList);
        }
    }

    public void setShowMagicNew(int isShowMagicNew) {
        prefs.putInt("showMagic_new", isShowMagicNew);
    }

    public int getShowMagicNew() {
        return prefs.getInt("showMagic_new", 0);
    }

    /**
     * 设置消息栏「消息」tab上新标记消息显示开关
     */
    public boolean setMsgTabTipsEnabled(boolean enabled) {
        return prefs.putBoolean("msg_tab_tips", enabled);
    }

    /**
     * 获取消息栏「消息」tab上标记消息是否显示的开关
     */
    public boolean isMsgTabTips() {
        return prefs.getBoolean("msg_tab_tips", true);
    }


    public void setMbplaySoundEffect(int soundEffect) {
        prefs.putInt("mbplay_sound_effect", soundEffect);
    }

    public int getMbplaySoundEffect() {
        return prefs.getInt("mbplay_sound_effect", 0);
    }

    public void setStealthDueTime(long date) {
        // The value is read back by getStealthStateLong, which uses this same
        // "SP_Stealth_Due_Time" key. getStealthState reads a different key.
        prefs.putLong("SP_Stealth_Due_Time", date);
    }

    public String getStartReminder() {
        return prefs.getString("startreminder", "");
    }

    public void setStealthState(int state) {
        prefs.putInt("SP_Stealth_State", state);
    }

    public long getStealthStateLong() {
        // Returns the due time stored by setStealthDueTime, or 0 when none is stored. It does not
        // return the int stored by setStealthState.
        return prefs.getLong("SP_Stealth_Due_Time", 0);
    }

    public boolean setStrangerMsgNotice(boolean enabled) {
        return prefs.putBoolean("stranger_msg_notice", enabled);
    }

    public int getStealthState() {
        return prefs.getInt("SP_Stealth_State", 0);
    }

    /**
     * 今天已提醒过返回1，否则返回0
     */
    public int getSweetHandRemindToday() {
        String remindDate = prefs.getString("sweet_hand_today_remind", "");
        // Uses an exact string match against today's date string. A mark left on any earlier day
        // no longer matches, so the result drops back to 0.
        if (!TextUtils.isEmpty(remindDate) && TextUtils.equals(remindDate, CommonUtils2.getTodayDateString())) {
            return 1;
        }
        return 0;
    }

    public void markSweetHandRemindToday(int type) {
        // Only type 1 records today's date; any other value leaves the stored date as it was.
        if (type == 1) {
            prefs.putString("sweet_hand_today_remind", CommonUtils2.getTodayDateString());
        }
    }

    public boolean isStrangerMsgNotice() {
        return prefs.getBoolean("stranger_msg_notice", true);
    }


    public void setTencentFriendApply(String filePath) {
        prefs.putString("tencent_friendapply", filePath);
    }

    public void setTencentInteractive(String filePath) {
        prefs.putString("tencent_interactive", filePath);
    }

    public String getTencentFriendApply() {
        return prefs.getString("tencent_friendapply", "");
    }

    public void setStartReminder(String path) {
        prefs.putString("startreminder", path);
    }

    public String getTencentInteractive() {
        return prefs.getString("tencent_interactive", "");
    }

    public void setThirdHitData(String data) {
        prefs.putString("ThirdHitData", data);
    }

    public String getThirdHitData() {
        // Falls back to "none" rather than "", so callers testing for "nothing stored" must
        // compare against that text.
        String data = prefs.getString("ThirdHitData", "none");
        return data;
    }

    public void setLiveUserDurationStatus(int status) {
        prefs.putInt("live_user_duration_status", status);
    }

    public String getStringOrZero(String key) {
        return prefs.getString(key, "0");
    }

    public void setUserReturnAuthorStatus(Boolean status) {
        prefs.putBoolean("user_return_author_status_v4", status);
    }


    public int getLiveUserDurationStatus() {
        return prefs.getInt("live_user_duration_status", 0);
    }

    /**
     * 今天已提醒过返回0，否则返回1
     */
    public int getUserTodaySpendingLimitRemind() {
        String remindDate = prefs.getString("user_today_spending_limit_remind", "");
        // Returns 0 only when the stored value equals today's date string.
        // setUserTodaySpendingLimitRemind stores its argument unchanged, so the caller must pass
        // that same date string for the reminder to count as done.
        if (!TextUtils.isEmpty(remindDate) && TextUtils.equals(remindDate, CommonUtils2.getTodayDateString())) {
            return 0;
        }
        return 1;
    }

    public void setUserTodaySpendingLimitRemind(String remainTime) {
        prefs.putString("user_today_spending_limit_remind", remainTime);
    }

    public Boolean getUserReturnAuthorStatus() {
        return prefs.getBoolean("user_return_author_status_v4", false);
    }

    public void setVoiceAnnouncementTime(String time) {
        prefs.putString("voice_annountment_time", time);
    }

    public void setVoiceRoomAnnounceWarn(boolean isShow) {
        prefs.putBoolean("voice_room_announce_warn", isShow);
    }

    public String getVoiceAnnouncementTime() {
        return prefs.getString("voice_annountment_time", "");
    }

    /**
     * Same as putString; both write through SPUtil.putString.
     */
    public void saveString(String key, String value) {
        prefs.putString(key, value);
    }

    public boolean isVoiceRoomAnnounceWarn() {
        return prefs.getBoolean("voice_room_announce_warn", false);
    }

    public boolean isMbFirstDoutu() {
        return prefs.getBoolean("mb_is_first_doutu", true);
    }

    public boolean isLoggedIn() {
        // Defaults to false, so a fresh or emptied store reads as logged out.
        return prefs.getBoolean(IS_LOGIN_KEY, false);
    }

    public boolean isNeedShowVideoCoverDot(String uid) {
        // The key starts with the uid, so each user has a separate flag; for uid "42" the key is
        // "42_is_need_show_video_cover_dot". It reads true until hideVideoCoverDot stores false
        // for that uid.
        return prefs.getBoolean(uid + "_is_need_show_video_cover_dot", true);
    }

    public void clear() {
        // Once the store is emptied, each getter returns its own default: isLoggedIn gives false,
        // getCid gives null and isMsgTabTips gives true.
        prefs.clear();
    }

    public boolean saveCameraEffectConfig(String config) {
        return prefs.putString("camera_effect_config", config);
    }

    public boolean saveFilterEffectConfig(String config) {
        return prefs.putString("filter_effect_config", config);
    }

    public int getSpAdType() {
        // Defaults to 1 rather than 0 when no type has been stored.
        return prefs.getInt("sp_AD_Type", 1);
    }

    public void setSpAdType(int type) {
        prefs.putInt("sp_AD_Type", type);
    }

    public boolean isCanAddFriend() {
        return prefs.getBoolean("can_add_friend_status", true);
    }

    public boolean setCanAddFriendStatus(boolean canAddFriend) {
        return prefs.putBoolean("can_add_friend_status", canAddFriend);
    }

    public int getAddFriendType() {
        // Also defaults to 1 when nothing has been stored.
        return prefs.getInt("add_friend_type", 1);
    }

    public boolean setAddFriendType(int type) {
        return prefs.putInt("add_friend_type", type);
    }

    public String getCid() {
        // Unlike most string getters here, the default is null, so an unset cid comes back as null
        // rather than "".
        return prefs.getString(CID_KEY, null);
    }

    public void setCid(String lCId) {
        prefs.putString(CID_KEY, lCId);
    }

    public float getMbPlayBtLevel() {
        // Defaults to 1.0f when no level has been stored.
        return prefs.getFloat("mb_play_bt_level", 1.0f);
    }

    public void setMbPlayBtLevel(float level) {
        prefs.putFloat("mb_play_bt_level", level);
    }

    public boolean isMsgShowAll() {
        return prefs.getBoolean("msg_show_all", true);
    }

    public boolean setMsgShowAll(boolean enabled) {
        return prefs.putBoolean("msg_show_all", enabled);
    }

    public String getDeviceAndroidId() {
        return prefs.getString("device_android_id", "");
    }

    public void setDeviceAndroidId(String device_android_id) {
        prefs.putString("device_android_id", device_android_id);
    }

    public String getDeviceImei() {
        return prefs.getString("device_imei", "");
    }

    public void setDeviceImei(String device_imei) {
        prefs.putString("device_imei", device_imei);
    }

    public String getDeviceImeiSources() {
        return prefs.getString("device_imei_souces", "");
    }

    public void setDeviceImeiSources(String device_imei_souces) {
        prefs.putString("device_imei_souces", device_imei_souces);
    }

    public String getDynamicRecordData() {
        return prefs.getString("dynamic_record_data", "");
    }

    public void setDynamicRecordData(String dynamic_record_data) {
        prefs.putString("dynamic_record_data", dynamic_record_data);
    }

    public String getDynamicRecordTime() {
        return prefs.getString("dynamic_record_time", "");
    }

    public void setDynamicRecordTime(String dynamic_record_time) {
        prefs.putString("dynamic_record_time", dynamic_record_time);
    }

    /**
     * 获取相机设置的效果
     */
    public String getCameraEffectConfig() {
        // Returns null, not "", when no config has been saved; getFilterEffectConfig behaves the
        // same way.
        return prefs.getString("camera_effect_config", null);
    }

    public void setMbFirstDoutu(boolean enabled) {
        prefs.putBoolean("mb_is_first_doutu", enabled);
    }

    public String getFilterEffectConfig() {
        return prefs.getString("filter_effect_config", null);
    }

    public boolean setFriendSettingTips(boolean enabled) {
        return prefs.putBoolean("friend_setting_tips", enabled);
    }

    public boolean isFriendSettingTips() {
        return prefs.getBoolean("friend_setting_tips", true);
    }

    public boolean setFriendsMsgNotice(boolean enabled) {
        return prefs.putBoolean("friends_msg_notice", enabled);
    }

    public boolean isFriendsMsgNotice() {
        return prefs.getBoolean("friends_msg_notice", true);
    }

    public void setGitHotFirstShow(boolean hotFirstShow) {
        prefs.putBoolean("git_hot_first_show", hotFirstShow);
    }

    public boolean isGitHotFirstShow() {
        return prefs.getBoolean("git_hot_first_show", true);
    }

    public void hideVideoCoverDot(String uid) {
        prefs.putBoolean(uid + "_is_need_show_video_cover_dot", false);
    }

    public String getHotWordData() {
        return prefs.getString("hot_word_data", "");
    }

    public void setHotWordData(String hot_word_data) {
        prefs.putString("hot_word_data", hot_word_data);
    }

    public void setActNewUserGift(int hasShow) {
        prefs.putInt("is_act_new_user_gift", hasShow);
    }

    public int getActNewUserGift() {
        return prefs.getInt("is_act_new_user_gift", 0);
    }

    public void setLoggedIn(boolean isLoggedIn) {
        prefs.putBoolean(IS_LOGIN_KEY, isLoggedIn);
    }

    public int getShowPropsPrompt() {
        return prefs.getInt("is_show_props_prompt", 0);
    }

    public void setShowPropsPrompt(int hasShow) {
        prefs.putInt("is_show_props_prompt", hasShow);
    }

    public Boolean getLiveEnterRoomAddressStatus() {
        return prefs.getBoolean("live_enter_room_address_status_1", false);
    }

    public void setLiveEnterRoomAddressStatus(Boolean liveEnterRoomAddressStatus) {
        prefs.putBoolean("live_enter_room_address_status_1", liveEnterRoomAddressStatus);
    }

    /** Whether the user chose to hide their location when entering a live room. */
    public boolean isLocationHidden() {
        Boolean hidden = getLiveEnterRoomAddressStatus();
        // getLiveEnterRoomAddressStatus returns a boxed Boolean, so a null is treated as false
        // before it is unboxed.
        return hidden != null && hidden;
    }

    /** Whether room broadcasts of type "10100" are shown; on unless turned off. */
    public boolean isSwitchOn() {
        return prefs.getBoolean("broadcast_switch_on", true);
    }

    public void setSwitchOn(boolean on) {
        prefs.putBoolean("broadcast_switch_on", on);
    }

    /** The follow guide shows once per room: true until {@link #markAttentionGuideShown} ran for it. */
    public boolean shouldShowAttentionGuide(String roomId) {
        // Each room has its own key; for room "1001" it is "attention_guide_shown_1001". Marking
        // one room leaves the guide due in rooms with other ids.
        return !prefs.getBoolean("attention_guide_shown_" + roomId, false);
    }

    public void markAttentionGuideShown(String roomId) {
        prefs.putBoolean("attention_guide_shown_" + roomId, true);
    }

    public boolean isMsgNotice() {
        return prefs.getBoolean("msg_notice", true);
    }

    public boolean setMsgNotice(boolean enabled) {
        return prefs.putBoolean("msg_notice", enabled);
    }
}
