/*
 * Holds the app configuration as many flat fields: int switches and statuses, string addresses and
 * texts, two lists, a nested PayType with one int per pay channel, and a list of allowed domains.
 * Every field but xCrashUploadConfig is private and exposed by a getter only, so values enter from
 * outside the class's methods, and unset ones stay 0 or null. The class applies no logic; callers
 * read each switch and decide its meaning themselves. It implements Serializable, so writing it
 * that way needs its list and nested element types to be serializable as well.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The app configuration the system-message API returns at start: feature switches, pay channels,
 * web addresses.
 */
public class RoomSystemMsgResult implements Serializable {

    /**
     * Its elements are RoomSystemMessage, which implements Serializable.
     */
    private List<RoomSystemMessage> priv;
    /**
     * Java serialization of this object succeeds only if the PayTypeShowBean elements are
     * serializable too; a list holding a non-serializable element throws NotSerializableException.
     */
    private List<PayTypeShowBean> payTypeShow;
    /**
     * Null if not set; getPayType() returns it as is, so check it before reading ali_pay or
     * wx_pay.
     */
    private PayType payType;
    /**
     * Switches like this one are plain ints rather than booleans, so any number can arrive; the
     * class does not limit them, and an unset one reads as 0.
     */
    private int payIsShowMore;
    private int privacy;
    private String oneArAnchorImg;
    private int show_audo_tag;
    private String placeholder;
    private int common_status;
    private String shadow_short_video_url;
    private String shadow_facedetection_url;
    private int isShowHostRank;
    private int isShowClientRank;
    private int isShowGashapon;
    private int show_game_sdk;
    private int is_show_liaoliao;
    private int is_show_dynamic;
    private int activity_2021newyear_status;
    private int party_day_status;
    private int jubilee;
    private int year_2021race_status;
    private int spring_2022festival_status;
    private int isShowFool;
    private int show_brill;
    private int common_chat_status;
    private int isShowSign;
    private int is_noble_special;
    private String ip_city;
    /**
     * Stored as an int with no range check; whatever scale a caller expects is not enforced here.
     */
    private int gdt_ad_ratio;
    private int forbid_share;
    private int s1_activity_status;
    private int yearPageantry2022Skin;
    private String report_url;
    private int gray_model;
    private String about_us_url;
    private String customer_url;
    private String noble_url;
    private String anchor_data_center_url;
    private String anchor_order_url;
    private String second_floor_url;
    private String second_floor_bg_url;
    private String second_floor_back_bg_url;
    private String second_floor_loading_url;
    private String calendarh5;
    private int reminder_user_level;
    private int anchor_data_center;
    private int is_show_video;
    /**
     * The only public field, so code can read or write it directly as well as through
     * getxCrashUploadConfig; the getter just returns the field, so both ways see the same value.
     */
    public int xCrashUploadConfig;
    private String new_user_act_7;
    private int is_always_show_youke;
    private int is_open_ninexiu;
    /**
     * Kept as a raw string; any structure inside it is left for the reader to parse.
     */
    private String thirdAppConfig;
    private int toggleClick;
    private int jump_to_the_home_page;
    private int toggleShareWxMiniProgram;
    private int avoid_user;
    private int is_update_version;
    private String violation_alert_msg;
    private int glbEmojiOpenStatus;
    private int mobileWidgetIcon;
    private int gift_exhibition_status;
    private int hide_hot_words;
    private int open_live_remind_switch;
    private int webviewRefershSwitch;
    private int dump_other_domain;
    /**
     * Entries are kept as given, with no check or normalisation; null means no list was set.
     */
    private ArrayList<String> domain_white_list;
    /**
     * An int with no unit attached here; callers must know the unit themselves.
     */
    private int view_request_time;
    private int is_forbid_share;

    /**
     * Returns the list itself, not a copy, so edits by the caller change this object;
     * getPayTypeShow and getDomain_white_list behave the same.
     */
    public List<RoomSystemMessage> getPriv() {
        return priv;
    }

    public List<PayTypeShowBean> getPayTypeShow() {
        return payTypeShow;
    }

    public PayType getPayType() {
        return payType;
    }

    public int getPayIsShowMore() {
        return payIsShowMore;
    }

    public int getPrivacy() {
        return privacy;
    }

    public String getOneArAnchorImg() {
        return oneArAnchorImg;
    }

    public int getShow_audo_tag() {
        return show_audo_tag;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public int getCommon_status() {
        return common_status;
    }

    public String getShadow_short_video_url() {
        return shadow_short_video_url;
    }

    public String getShadow_facedetection_url() {
        return shadow_facedetection_url;
    }

    public int getIsShowHostRank() {
        return isShowHostRank;
    }

    public int getIsShowClientRank() {
        return isShowClientRank;
    }

    public int getIsShowGashapon() {
        return isShowGashapon;
    }

    public int getShow_game_sdk() {
        return show_game_sdk;
    }

    public int getIs_show_liaoliao() {
        return is_show_liaoliao;
    }

    public int getIs_show_dynamic() {
        return is_show_dynamic;
    }

    public int getActivity_2021newyear_status() {
        return activity_2021newyear_status;
    }

    public int getParty_day_status() {
        return party_day_status;
    }

    public int getJubilee() {
        return jubilee;
    }

    public int getYear_2021race_status() {
        return year_2021race_status;
    }

    public int getSpring_2022festival_status() {
        return spring_2022festival_status;
    }

    public int getIsShowFool() {
        return isShowFool;
    }

    public int getShow_brill() {
        return show_brill;
    }

    public int getCommon_chat_status() {
        return common_chat_status;
    }

    public int getIsShowSign() {
        return isShowSign;
    }

    public int getIs_noble_special() {
        return is_noble_special;
    }

    public String getIp_city() {
        return ip_city;
    }

    public int getGdt_ad_ratio() {
        return gdt_ad_ratio;
    }

    public int getForbid_share() {
        return forbid_share;
    }

    public int getS1_activity_status() {
        return s1_activity_status;
    }

    public int getYearPageantry2022Skin() {
        return yearPageantry2022Skin;
    }

    public String getReport_url() {
        return report_url;
    }

    public int getGray_model() {
        return gray_model;
    }

    public String getAbout_us_url() {
        return about_us_url;
    }

    public String getCustomer_url() {
        return customer_url;
    }

    public String getNoble_url() {
        return noble_url;
    }

    public String getAnchor_data_center_url() {
        return anchor_data_center_url;
    }

    public String getAnchor_order_url() {
        return anchor_order_url;
    }

    public String getSecond_floor_url() {
        return second_floor_url;
    }

    public String getSecond_floor_bg_url() {
        return second_floor_bg_url;
    }

    public String getSecond_floor_back_bg_url() {
        return second_floor_back_bg_url;
    }

    public String getSecond_floor_loading_url() {
        return second_floor_loading_url;
    }

    public String getCalendarh5() {
        return calendarh5;
    }

    public int getReminder_user_level() {
        return reminder_user_level;
    }

    public int getAnchor_data_center() {
        return anchor_data_center;
    }

    public int getIs_show_video() {
        return is_show_video;
    }

    /**
     * The lowercase x after get follows the field name as written.
     */
    public int getxCrashUploadConfig() {
        return xCrashUploadConfig;
    }

    public String getNew_user_act_7() {
        return new_user_act_7;
    }

    public int getIs_always_show_youke() {
        return is_always_show_youke;
    }

    public int getIs_open_ninexiu() {
        return is_open_ninexiu;
    }

    public String getThirdAppConfig() {
        return thirdAppConfig;
    }

    public int getToggleClick() {
        return toggleClick;
    }

    public int getJump_to_the_home_page() {
        return jump_to_the_home_page;
    }

    public int getToggleShareWxMiniProgram() {
        return toggleShareWxMiniProgram;
    }

    public int getAvoid_user() {
        return avoid_user;
    }

    public int getIs_update_version() {
        return is_update_version;
    }

    public String getViolation_alert_msg() {
        return violation_alert_msg;
    }

    public int getGlbEmojiOpenStatus() {
        return glbEmojiOpenStatus;
    }

    public int getMobileWidgetIcon() {
        return mobileWidgetIcon;
    }

    public int getGift_exhibition_status() {
        return gift_exhibition_status;
    }

    public int getHide_hot_words() {
        return hide_hot_words;
    }

    public int getOpen_live_remind_switch() {
        return open_live_remind_switch;
    }

    public int getWebviewRefershSwitch() {
        return webviewRefershSwitch;
    }

    public int getDump_other_domain() {
        return dump_other_domain;
    }

    public ArrayList<String> getDomain_white_list() {
        return domain_white_list;
    }

    public int getView_request_time() {
        return view_request_time;
    }

    public int getIs_forbid_share() {
        return is_forbid_share;
    }

    /**
     * The on or off values for the two pay channels, each an int that reads 0 when not set; it is
     * Serializable so it can be written along with the outer object.
     */
    public static class PayType implements Serializable {

        private int ali_pay;
        private int wx_pay;

        public int getAli_pay() {
            return ali_pay;
        }

        public int getWx_pay() {
            return wx_pay;
        }
    }
}
