/*
 * Defines only public static final String keys, with no methods, instances or mutable state, and
 * related keys sit together in blank-line groups. Each value is a compile-time constant, so Java
 * copies the literal into every class that reads it when that class is compiled, and a changed
 * value reaches those classes only after they are recompiled. Any comparison against these keys
 * works on the string value, not the field name, and String.equals is case-sensitive. The exact
 * value text is therefore what both sides must agree on, including where it differs from the field
 * name.
 */
package com.lorrarel.main.common.util;

import org.jetbrains.annotations.Nullable;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance holds
 * nothing, because every field is static.
 */
public class ActionNames {
    /**
     * ACTION_SKIN_UPDATE and ACTION_BOTTOM_SKIN_OK have separate values, so a comparison against
     * one never matches the other.
     */
    public static final String ACTION_SKIN_UPDATE = "action_skin_update";
    public static final String ACTION_BOTTOM_SKIN_OK = "action_bottom_skin_ok";
    /**
     * REFRESH_USER_INFO ("refresh_user_info") and ACTION_REFRESH_USER_INFO further down
     * ("action_refresh_user_info") differ by the "action_" prefix. They are two distinct keys, and
     * one cannot stand in for the other.
     */
    public static final String REFRESH_USER_INFO = "refresh_user_info";
    /**
     * The value puts "action" at the end rather than the start, as in the field name, so a match
     * has to use "logout_im_action" exactly.
     */
    public static final String LOGOUT_IM_ACTION="logout_im_action";

    public static final String ACTION_PAYGAME_OFF = "action_paygame_off";
    public static final String ACTION_ENTER_READ = "action_enter_read";
    public static final String ACTION_SHOW_PRIVATECHAT = "action_show_privatechat";
    public static final String ACTION_SHOW_PAY = "action_show_pay";
    public static final String ACTION_SHOW_SHARE = "action_show_share";
    public static final String ACTION_ADDMSG_MESSAGEADDFRIENDS = "action_addmsg_messageaddfriends";
    public static final String ACTION_VOICESETTING_REFERSH = "action_voicesetting_refersh";
    public static final String ACTION_REFERSH_MESSAGE_CENTER = "action_refersh_message_center";
    public static final String ACTION_CLEAR_FRIENDRECORD = "action_clear_friendrecord";
    public static final String ACTION_UPLOAD_ALLREAD = "action_upload_allread";
    public static final String ACTION_UPLOAD_FRIENDREAD = "action_upload_friendread";
    public static final String ACTION_UPLOAD_SYSTEMREAD = "action_upload_systemread";
    public static final String ACTION_UPLOAD_INTERACTIVEREAD = "action_upload_interactiveread";

    public static final String ACTION_READ_SYSTEMMSG = "action_read_systemmsg";
    public static final String ACTION_UNREAD_SYSTEMMSG = "action_unread_systemmsg";
    public static final String ACTION_SET_GIFT_WORD = "action_set_gift_word";
    /**
     * VOICE_OFF here and COIN_UPDATA below both carry an extra leading word in their values that
     * their field names lack. Match on the full literal, never on a key rebuilt from the field
     * name.
     */
    public static final String VOICE_OFF  = "nineshow_voice_off";

    public static final String COIN_UPDATA  = "nineshow_coin_updata";

    /**
     * Each of these three double-click keys has its own value, so a comparison against one of them
     * does not react to the other two.
     */
    public static final String ACTION_MAIN_PAGE_DOUBLE_CLICK  = "action_main_page_double_click";
    public static final String ACTION_MAIN_ADDIENTION_DOUBLE_CLICK  = "action_main_addiention_double_click";
    public static final String ACTION_MAIN_DISCOVERY_DOUBLE_CLICK  = "action_main_discovery_double_click";
    /**
     * 排行榜关注/取消关注状态改变
     */
    public static final String ACTION_RANK_FOLLOW_STATE_CHANGE  = "action_rank_follow_state_change";

    /**
     * ACTION_FOLLOW_CHANGE, ACTION_RANK_FOLLOW_STATE_CHANGE above, ACTION_TOPIC_FOLLOW_CHANGE and
     * MV_FOLLOW_CHANGE are four different values. A comparison against any one of them does not
     * match the other three.
     */
    public static final String ACTION_FOLLOW_CHANGE = "action_follow_change";
    public static final String ACTION_MY_PROPS_CHANGE = "action_my_props_change";

    /**
     * ACTION_USER_MEDAL_UPGRADE and DATA_USER_MEDAL_UPGRADE share the "user_medal_upgrade" stem
     * but have different prefixes. The two strings never compare equal and can serve side by side
     * as separate keys.
     */
    public static final String  ACTION_USER_MEDAL_UPGRADE="action_user_medal_upgrade";
    public static final String  DATA_USER_MEDAL_UPGRADE="data_user_medal_upgrade";

    public static final String ACTION_AUDIO_PLAY_START  = "action_audio_play_start";

    /**
     * Unlike most values here, this one and the next six use dots instead of underscores. This
     * value starts with "android." while the six after it share a different first segment.
     */
    public static final String  ANDROID_DYNAMIC_SQUARE_REFERSH="android.dynamic.square.refersh";
    public static final String  ACTION_DYNAMIC_PRAISE="com.nineshow.dynamic.praise";
    public static final String  ACTION_DYNAMIC_COMMENT="com.nineshow.dynamic.comment";

    public static final String  ACTION_LOGINING="com.nineshow.logining";
    /**
     * ACTION_LOGIN is separate from ACTION_LOGIN_SUCCESS, ACTION_WEB_LOGIN_SUCCESS,
     * ACTION_TABACTIVITY_LOGIN and ACTION_LOGIN_ACCOUNT further down. Each of these login-related
     * keys is its own value.
     */
    public static final String  ACTION_LOGIN="com.nineshow.login";
    /**
     * ACTION_LOGOUT, ACTION_LOGIN_OUT ("action_login_out") and LOGOUT_IM_ACTION are three distinct
     * values, so a comparison against one of them misses the other two.
     */
    public static final String  ACTION_LOGOUT="com.nineshow.logout";
    public static final String  ACTION_MAINTABACTIVITY="com.nineshow.maintabactivity";

    public static final String ACTION_SILK_NUM_CHANGE = "action_silk_num_change";
    /**
     * 打开VIP购买页面
     */
    public static final String ACTION_BUY_VIP = "action_buy_vip";
    /**
     * 刷新用户基础信息
     */
    public static final String ACTION_REFRESH_USER_INFO = "action_refresh_user_info";
    public static final String ACTION_SHOW_NEXT_URL = "action_show_next_url";
    public static final String ACTION_STAR_WISH_SUCCESS = "action_star_wish_success";
    public static final String ACTION_REFRESH_GIFT = "action_refresh_gift";
    public static final String ACTION_REFRESH_TRUE_LOVE_LEVEL = "action_refresh_true_love_level";
    /**
     * The literal only wraps onto the next source line. It is one string with no concatenation, so
     * its value is exactly "action_notify_open_exit_rec_room_page".
     */
    public static final String ACTION_NOTIFY_OPEN_EXIT_REC_ROOM_PAGE =
            "action_notify_open_exit_rec_room_page";
    public static final String SHOW_GUARD = "show_guard";
    public static final String ACTION_OPEN_LIVE_ROOM_WEB = "action_open_live_room_web";
    public static final String ACTION_OPEN_ACTIVITY_CENTER_AND_SELECT_TAB =
            "action_open_activity_center_and_select_tab";
    public static final String ACTION_REFRESH_HOME_SHORT_VIDEO_POSITION
            = "action_refresh_home_short_video_position";
    /**
     * The value is the upper-case form of the field name, unlike the lower-case values around it.
     * Because matching is case-sensitive, "action_topic_follow_change" would not match this key.
     */
    public static final String ACTION_TOPIC_FOLLOW_CHANGE ="ACTION_TOPIC_FOLLOW_CHANGE";
    public static final String ACTION_REFRESH_AI_TIME ="action_refresh_ai_time";

    public static final String ACTION_SYSTEMMESSAGE_REFRESH ="action_systemmessage_refresh";
    /**
     * The value ends in "refreshOne" with a capital O, so it is mixed case. It differs from
     * ACTION_SYSTEMMESSAGE_REFRESH only by that suffix, and an all-lower-case copy would not
     * match.
     */
    public static final String ACTION_SYSTEMMESSAGE_REFRESHONE ="action_systemmessage_refreshOne";
    public static final String ACTION_PARTY_MMESSAGE_REFRESH ="action_party_mmessage_refresh";
    /**
     * The field name says UPDATA but the value says "update". Matching code must use
     * "action_update_hall_title".
     */
    public static final String ACTION_UPDATA_HALL_TITLE  ="action_update_hall_title";
    public static final String ACTION_GIFT_WALL_SEND_BOX  ="action_gift_wall_send_box";
    public static final String ACTION_MINE_REFERSH_REMIND  ="action_mine_refersh_remind";
    public static final String ACTION_MINE_MESSAGE_NUM  ="action_mine_message_num";
    public static final String ACTION_REFRESH_YEAR_BAG  ="action_refresh_year_bag";
    public static final String ACTION_SEND_TO_GIFT  ="action_send_to_gift";
    /**
     * These three keys share the "action_recogniszer_" prefix and differ only in the last part
     * (long_press, action_move, action_up), so each step has its own value.
     */
    public static final String ACTION_RECOGNISZER_LONG_PRESS ="action_recogniszer_long_press";
    public static final String ACTION_RECOGNISZER_ACTION_MOVE ="action_recogniszer_action_move";
    public static final String ACTION_RECOGNISZER_ACTION_UP ="action_recogniszer_action_up";
    public static final String ACTION_SETTING_PERSONAL_RECOMMEND_REFRESH ="action_setting_personal_recommend_refresh";
    public static final String ACTION_SETTING_WITHDRAW_PRIVACY_AGREEMENT="action_setting_withdraw_privacy_agreement";

    public static final String ACTION_YEAR_GAME_TASK_UNREAD  ="action_year_game_task_unread";//年底游戏红点
    public static final String ACTION_YEAR_GAME_TASK_HAS_READ  ="action_year_game_task_has_read";//年底游戏 无红点

    public static final String ACTION_WEEK_STAR_BOX_HINT  ="action_week_star_box_hint";
    public static final String ACTION_ANCHOR_EXIT_LIVE_ROOM  ="action_anchor_exit_live_room";
    public static final String ACTION_LUCKY_BAG_HINT  ="action_lucky_bag_hint";
    public static final String ACTION_TASK_REFRESH_GAMELIST ="action_task_refresh_gamelist";
    /**
     * This key differs from ACTION_LUCKY_BAG_HINT only by the trailing "2", in both name and
     * value, so the two are separate keys.
     */
    public static final String ACTION_LUCKY_BAG_HINT2  ="action_lucky_bag_hint2";

    public static final String ACTION_NEW_AUTUMN_BUY_SUCCESS ="action_new_autumn_buy_success";
    public static final String ACTION_DYNAMIC_MESSAGE_UNREAD ="action_dynamic_message_unread";
    public static final String ACTION_OPEN_LIVE_DIALOG ="action_open_live_dialog";
    public static final String ACTION_RED_PACKAGE_HINT ="action_red_package_hint";

    public static final String ACTION_BESTOP_DIALOG_RESTART  ="action_bestop_dialog_restart";
    public static final String ACTION_CLOSE_PAGE_AND_RESTART_DIALOG  ="action_close_page_and_restart_dialog";
    public static final String ACTION_IM_CHAT_DIALOG_RESTART  ="action_im_chat_dialog_restart";
    public static final String ACTION_LIVE_SHOW_GIFT_POP  ="action_live_show_gift_pop";
    public static final String ACTION_IM_GIFT_TAB_UPDATE  ="action_im_gift_tab_update";
    public static final String ACTION_IM_GIFT_TAB_BAG_UPDATE  ="action_im_gift_tab_bag_update";
    public static final String ACTION_IM_REFRESH_FRIENDS  ="action_im_refresh_friends";
    public static final String ACTION_IM_FETCH_FRIENDS  ="action_im_fetch_friends";
    public static final String ACTION_IM_DELETE_FRIEND  ="action_im_delete_friend";
    public static final String ACTION_IM_REFERSH_CONVERSATION  ="action_im_refersh_conversation";
    public static final String ACTION_IM_DELETE_ALL_REFERSH  ="action_im_delete_all_refersh";
    public static final String ACTION_BAN_ANCHORREFRESH  ="action_ban_anchorrefresh";
    public static final String ACTION_MORE_VOICE_MIC_OPERATION_PER  ="action_more_voice_mic_operation_per";

    /**
     * These three keys and the four after them use two different stems, "action_childrenmodle_"
     * and "action_teens_". No single prefix covers all seven, so each value has to be matched in
     * full.
     */
    public static final String ACTION_CHILDRENMODLE_LOGIN ="action_childrenmodle_login";
    public static final String ACTION_CHILDRENMODLE_NIGHT ="action_childrenmodle_night";
    public static final String ACTION_CHILDRENMODLE_LIGHT ="action_childrenmodle_light";
    public static final String ACTION_TEENS_CONTENTTALENT_USEROOM ="action_teens_contenttalent_useroom";
    public static final String ACTION_TEENS_CONTENTTALENT_USECARDINFORMATION ="action_teens_contenttalent_usecardinformation";
    public static final String ACTION_TEENS_PARENTSMODEL_REFRESH ="action_teens_parentsmodel_refresh";
    public static final String ACTION_TEENS_MODEL_TIMER ="action_teens_model_timer";


    public static final String ACTION_OPEN_LIVE_OPTION  = "action_open_live_option";
    public static final String ACTION_RANDOM_OPENLIVEROOM  = "action_random_openliveroom";
    /**
     * The dialog keys and the hot-icon keys come in show and dismiss pairs with distinct values; a
     * dismiss value is never the same string as its show value.
     */
    public static final String ACTION_NEW_USER_SHOW_DIALOG_EVENT  = "action_new_user_show_dialog_event";
    public static final String ACTION_NEW_USER_DISMISS_DIALOG_EVENT  = "action_new_user_dismiss_dialog_event";
    public static final String ACTION_NEW_USER_SHOW_HOT_ICON_EVENT  = "action_new_user_show_hot_icon_event";
    public static final String ACTION_NEW_USER_DISMISS_HOT_ICON_EVENT  = "action_new_user_dismiss_hot_icon_event";
    public static final String ACTION_NEW_USER_PAY_SUCCESS_EVENT  = "action_new_user_pay_success_event";
    public static final String ACTION_NEW_USER_INTERACTION_CALL_GONE  = "action_new_user_interaction_call_gone";
    public static final String ACTION_NEW_USER_OPEN_RANDOM_ROOM  = "action_new_user_open_random_room";
    public static final String ACTION_AI_ASSISTANT_OPEN_RECOMMEND_ROOM  = "action_ai_assistant_open_recommend_room";
    public static final String ACTION_FOOL_FESTIVAL_HOME_HOT  = "action_fool_festival_home_hot";
    public static final String ACTION_IS_PK_ATTENTION="action_is_pk_attention";


    public static final String ACTION_CONFIGURATION_CHANGED  = "action_configuration_changed";

    public static final String MBPLAY_OPEN_PK_PANNEL  = "mbplay_open_pk_pannel";

    public static final String ACTION_DOWN_APK_FAIL  = "action_down_apk_fail";
    public static final String ACTION_CLOSE_DRAW_BANNNER = "action_close_draw_bannner";

    public static final String ACTION_UPDATE_VIP_ID="action_update_vip_id";

    /**
     * 一键送出礼物
     */
    public static final String ACTION_ONE_KEY_SEND_GIFT_TO_NAMING = "action_one_key_send_gift_to_naming";
    public static final String ACTION_NOTIFY_REFRESH_BLACK_LIST  = "action_notify_refresh_black_list";
    public static final String ACTION_SWITCH_NETWORK = "action_switch_network";
    /**
     * The bare value "action_refersh" is also the start of values such as
     * "action_refersh_message_center". A startsWith check against this key would match those keys
     * too, while equals matches only this one.
     */
    public static final String ACTION_REFERSH = "action_refersh";
    /**
     * The value is fully upper case, while the keys beside it are lower case. A lower-case copy of
     * this text would not match.
     */
    public static final String ACTION_REFERSH_GAME_LIVE_RATIO = "ACTION_REFERSH_GAME_LIVE_RATIO";

    public static final String ACTION_NEWS_UPDATA  = "action_news_updata";
    public static final String ACTION_ATTENTION_SUCCESS  = "action_attention_success";
    public static final String ACTION_ATTENTION_FAILED  = "action_attention_failed";
    /**
     * The value reverses the name's word order to "attention_cancel". This gives it the same
     * "action_attention_" start as ACTION_ATTENTION_SUCCESS and ACTION_ATTENTION_FAILED.
     */
    public static final String ACTION_CANCEL_ATTENTION  = "action_attention_cancel";
    /**
     * ACTION_EXIT_LIVE_ROOM and ACTION_ANCHOR_EXIT_LIVE_ROOM are separate values, so each matches
     * only code that compares against that exact string.
     */
    public static final String ACTION_EXIT_LIVE_ROOM  = "action_exit_live_room";
    public static final String ACTION_WEB_PAY_SUCCESS  = "action_web_pay_success";

    public static final String ACTION_ATTENTION_TO_POSITION  = "action_attention_to_position";
    public static final String ACTION_ATTENTION_TO_SHORT_VIDEO_POSITION  = "action_attention_to_short_video_position";
    public static final String ACTION_REFRESH_FANS_CLUB_LEVEL  = "action_refresh_fans_club_level";
    public static final String ACTION_REFRESH_HOME_READ_POINT  = "action_refresh_home_read_point";
    public static final String ACTION_REFRESH_GIFT_PICTORIAL  = "action_refresh_gift_pictorial";
    /**
     * Upper-case value, like ACTION_TOPIC_FOLLOW_CHANGE; case must match exactly.
     */
    public static final String ACTION_SHORT_VIDEO_SHARE  = "ACTION_SHORT_VIDEO_SHARE";
    public static final String ACTION_REFRESH_LUCKY_BAG_COMMAND_LIST
            = "action_refresh_lucky_bag_command_list";
    public static final String ACTION_REFRESH_ALL_LABEL = "action_refresh_all_label";
    /**
     * 粉丝团亲密值更新
     */
    @Nullable
    public static final String ACTION_FANS_CLUB_UPDATE_QIN_MI_VALUE = "action_fans_club_update_qin_mi_value";
    /**
     * The value adds "on_" after "action_", which the field name does not show, and keeps the
     * name's "succes" ending. The text to match is "action_on_ar_pay_succes".
     */
    public static final String ACTION_AR_PAY_SUCCES = "action_on_ar_pay_succes";
    @Nullable
    public static final String ACTION_CHECK_RECOMMEND_PAGE = "action_check_recommend_page";
    public static final String ACTION_SHOW_BORDER = "action_show_border";
    /**
     * 登录账号切换
     */
    @Nullable
    public static final String ACTION_LOGIN_ACCOUNT = "action_login_account";
    /**
     * The VD_ keys and CUT_SCREEN_TYPE have no "action_" prefix. Each of their values is simply
     * the lower-case field name.
     */
    public static final String VD_DELETE_OK = "vd_delete_ok";
    public static final String VD_UP_OK = "vd_up_ok";
    public static final String VD_R_E_CLOSE = "vd_r_e_close";
    public static final String VD_PUBLISH_OK = "vd_publish_ok";
    public static final String CUT_SCREEN_TYPE = "cut_screen_type";
    /**
     * These three close-live-room keys have distinct values. The spelling "closeing" in
     * ACTION_CLOSEING_LIVEROOM is part of its value and must be matched as written.
     */
    public static final String ACTION_GOTOCLOSE_LIVEROOM = "action_gotoclose_liveroom";
    public static final String ACTION_NEW_TOCLOSE_LIVEROOM = "action_new_toclose_liveroom";
    public static final String ACTION_CLOSEING_LIVEROOM = "action_closeing_liveroom";
    //主播音乐框播放控制
    public static final String ACT_MB_PLAY_CONTROL = "act_mb_play_control";
    //主播音乐框播放进度
    public static final String ACT_MB_PLAY_STATE = "act_mb_play_state";
    //主播音乐框播放状态
    public static final String ACT_MB_PLAY_STATUS = "act_mb_play_status";
    /**
     * ACT_MB_VIDEO_DEFAULT and ACTION_MB_VIDEO_DEFAULT differ only in the "act_" versus "action_"
     * prefix, in both name and value, so they are two separate keys.
     */
    public static final String ACT_MB_VIDEO_DEFAULT = "act_mb_video_default";
    public static final String ACTION_MB_VIDEO_DEFAULT = "action_mb_video_default";

    public static final String ACTION_LIVE_ROOM_SOCKET="action_live_room_socket";
    /**
     * This key differs from ACTION_UPLOAD_ALLREAD by its "live_room_" segment, so the two never
     * match each other.
     */
    public static final String ACTION_LIVE_ROOM_UPLOAD_ALLREAD="action_live_room_upload_allread";

    public static final String ACTION_AD_DIALOG  = "action_ad_dialog";
    /**
     * The four ACTION_AD_GDT_ keys share one prefix and differ only in the last part (on_present,
     * on_click, on_dismiss, on_no_ad), so each outcome has its own value.
     */
    public static final String ACTION_AD_GDT_ON_PRESENT = "action_ad_gdt_on_present";
    public static final String ACTION_AD_GDT_ON_CLICK = "action_ad_gdt_on_click";
    public static final String ACTION_AD_GDT_ON_DISMISS = "action_ad_gdt_on_dismiss";
    public static final String ACTION_AD_GDT_ON_NO_AD = "action_ad_gdt_on_no_ad";
    /**
     * The show and hide chat-and-footer keys form a pair of distinct values; a comparison against
     * one does not match the other.
     */
    public static final String ACTION_SHOW_CHAT_AND_FOOTER_VIEW ="action_show_chat_and_footer_view";
    public static final String ACTION_HIDE_CHAT_AND_FOOTER_VIEW ="action_hide_chat_and_footer_view";
    // 主要用于切换MainTabActivity的Tab
    public static final String ACT_SET_MAIN_TAB_POSITION = "act_set_main_tab_position";
    /**
     * This key has its own value, separate from ACT_SET_MAIN_TAB_POSITION directly above it.
     */
    public static final String ACT_SET_ATTENTION_TAB_POSITION = "act_set_attention_tab_position";



    public static final String RECORD_MUSIC_DOWNLOAD = "record_music_download";
    public static final String ENTER_VOICE_ROOM = "enter_voice_room";



    public static final String RECORD_MUSIC_USE = "record_music_use";
    public static final String ACTION_LIVE_FOLAT_FRAGMENT= "action_live_folat_fragment";


    public static final String ACTION_WEB_DISMISS_GIFT_POPUP = "action_web_dismiss_gift_popup";
    public static final String ACTION_LOGIN_OUT = "action_login_out";
    public static final String ACTION_WEB_LOGIN_SUCCESS = "action_web_login_success";
    public static final String ACT_REFRESH_SECRET_ALBUM="act_refresh_secret_album";
    //进入秘密写真&私密相册&封面写真
    public static final String ACT_GO_TO_SECRET_ALBUM="act_go_to_secret_album";
    /**
     * The value is spelled "narmal" as in the field name. It is distinct from
     * ACT_REFRESH_SECRET_ALBUM, so the two album refreshes never share a key.
     */
    public static final String ACT_REFRESH_NARMAL_ALBUM="act_refresh_narmal_album";
    public static final String ACT_GUARD_SUCCESS="act_guard_success";

    public static final String ACTION_SHOW_IM_DIALOG="action_show_im_dialog";
    public static final String ACTION_SHOW_GIFT_AND_SELECTED_TAB="action_show_gift_and_selected_tab";
    public static final String ACTION_BE_SAY_HI="action_be_say_hi";
    public static final String ACTION_SAY_HI="action_say_hi";
    public static final String ACTION_OPEN_THE_SURPRISE_GIFT_BAG="ACTION_OPEN_THE_SURPRISE_GIFT_BAG";
    /**
     * FIRST_PAY_SUCCEED, NAVICE_PAY_SUCCEED, ACTION_NEW_USER_PAY_SUCCESS_EVENT and
     * ACTION_WEB_PAY_SUCCESS are all different strings. Each payment-success key matches only
     * itself.
     */
    public static final String FIRST_PAY_SUCCEED="first_pay_succeed";
    public static final String NAVICE_PAY_SUCCEED="navice_pay_succeed";
    public static final String NAVICE_LAYOUT_DISMISS="navice_layout_dismiss";

    public static final String MV_FOLLOW_CHANGE="mv_follow_change";
    public static final String MV_TAB_CHANGE="mv_tab_change";
    public static final String RECOMMEND_HIDE="recommend_hide";
    public static final String UPDATE_PLAYBACK_JACKET="update_playback_jacket";
    public static final String ACT_BUY_SONG_REFRESH="act_buy_song_refresh";
    public static final String TIPS_START_DOWNLOAD_APK = "tips_start_download_apk";
    public static final String ACT_LOVE_FANS_PAY_SUCCESS = "act_love_fans_pay_success";
    public static final String START_NJ_GAME_IN_MAINTAB = "start_nj_game_in_maintab";
    public static final String MV_HIDE_COVER="mv_hide_cover";
    public static final String REMOVE_PLAYING_MUSIC="remove_playing_music";
    public static final String START_PLAYING_MUSIC="start_playing_music";
    public static final String UPDATA_LIST_MUSIC="updata_list_music";
    public static final String UPDATA_MUSIC_PATTERN="updata_music_pattern";

    public static final String SELECT_IMAGE_RETURN="select_image_return";
    public static final String SHOW_GIFT_DIALOG = "show_gift_dialog";
    public static final String SHOW_OPT_DIALOG = "show_opt_dialog";
    //修改资料
    public static final String PERSONAL_INFO_REFRESH="personal_info_refresh";
    public static final String END_THE_PK="end_the_pk";
    public static final String SEARCH_CONCERN_CLICKE="search_concern_clicke";
    public static final String SHOW_TRUE_LOVE="show_true_love";

    public static final String ACTION_OPEN_FISHPOND_DIALOG = "action_open_fishpond_dialog";
    /**
     * ACTION_SHOW_GIFT2, SHOW_GIFT_DIALOG and ACTION_SHOW_GIFT_AND_SELECTED_TAB are three
     * unrelated values despite their similar names.
     */
    public static final String ACTION_SHOW_GIFT2 = "action_show_gift2";

    public static final String ACTION_UPDATAED_USERBASE_FOR_LIVEDIALOG="action_updataed_userbase_for_livedialog";

    public static final String ACTION_FRIEND_LIST_REFERSH="action_friend_list_refersh";
    public static final String ACTION_FRIEND_SEARCH_ADD_WAIT="action_friend_search_add_wait";
    public static final String AR_SPECIAL_EFFECTS="ar_special_effects";




    public static final String ACT_GUARD_PAY_SUCCESS="act_guard_pay_success";
    public static final String ACTION_OPEN_MAINTAB_SELECT_ATTENTION="action_open_maintab_select_attention";
    /**
     * This key and the next one use upper-case values, like a few others in this class, so
     * lower-case text will not match them.
     */
    public static final String ACTION_REFRESH_NEW_YEAR_REDPACKET="ACTION_REFRESH_NEW_YEAR_REDPACKET";
    public static final String ACTION_REFRESH_NEW_GIFT_COUNT="ACTION_REFRESH_NEW_GIFT_COUNT";

    // 发送礼物动画弹出框的消息
    public static final String ACTION_PLAY_GIFT_DANMU = "action_play_gift_danmu";
    public static final String ACTION_SHOW_BACKGROUND_VIEW = "action_show_background_view";
    public static final String ACTION_HIDE_BACKGROUND_VIEW = "action_hide_background_view";


    public static final String ACTION_MBLIVE_BACK="action_mblive_back";
    public static final String ACTION_OPEN_CHAT_GUIDE="action_open_chat_guide";

    public static final String ACTION_CHAT_EMOJY_ANIMATION = "action_chat_emojy_animation";

    public static final String DYNAMIC_PUBLISH= "dynamic_publish";



    /**
     * The guard keys ACT_GUARD_PAY_DIALOG, ACT_GUARD_LIST_DIALOG, ACT_GUARD_PAY_SUCCESS and
     * ACT_GUARD_SUCCESS all have separate values.
     */
    public static final String ACT_GUARD_PAY_DIALOG= "act_guard_pay_dialog";
    public static final String ACT_GUARD_LIST_DIALOG= "act_guard_list_dialog";


    public static final String ACTION_TABACTIVITY_LOGIN="action_tabactivity_login";
    public static final String ACTION_LIVE_ROOM_SEND_GIFT  = "action_live_room_send_gift";
    /**
     * This value is upper case, while the three _MSG keys after it are lower case. They are four
     * distinct keys, and case matters when matching.
     */
    public static final String ACTION_LIVE_ROOM_SEND_CHAT  = "ACTION_LIVE_ROOM_SEND_CHAT";
    public static final String ACTION_LIVE_ROOM_SEND_CHAT_MSG  = "action_live_room_send_chat_msg";
    public static final String ACTION_LIVE_ROOM_SEND_CHAT_MSG_OPEN_INPUT  = "action_live_room_send_chat_msg_open_input";
    public static final String ACTION_LIVE_ROOM_SEND_CHAT_HOT_WORD_MSG  = "action_live_room_send_chat_hot_word_msg";
    public static final String ACTION_LIVE_ROOM_VIEWPAGE_SCROLL_ENABLED="action_live_room_viewpage_scroll_enabled";
    public static final String ACTION_USER_REFRESH_VIEW="action_user_refresh_view";
    public static final String ACTION_DOWN_MIC="action_down_mic";
    public static final String ACTION_NEEDPAUSE_PLAYER = "action_needpause_player";
    public static final String ACTION_RE_INITIALIZE_VIEW = "action_re_initialize_view";
    public static final String ACT_KEY_SHOW="act_key_show";
    public static final String ACT_KEY_HIDE="act_key_hide";


    public static final String ACTION_CHAT_GREET_MESSAGE_NOTIF="action_chat_greet_message_notif";

    public static final String ACTION_IM_OPEN_WEB_PAGE = "action_im_open_web_page";
    public static final String ACT_TASK_CLICK  = "act_task_click";

    /**
     * 超级飞屏
     */
    public static final String ACTION_SUPER_FLY_SCREEN  = "action_super_fly_screen";
    @Nullable
    public static final String ACTION_BROADCAST_REMINDER  = "action_broadcast_reminder";
    /**
     * 移除广播
     */
    public static final String ACTION_REMOVE_BROADCAST_REMINDER  = "action_remove_broadcast_reminder";
    /**
     * 刷新广播未读数
     */
    public static final String ACTION_REFRESH_BROADCAST_REMINDER_UN_READ_NUM  = "action_refresh_broadcast_reminder_un_read_num";
    public static final String ACTION_REMOVE_DIALOG_MSG  = "action_remove_dialog_msg";
    public static final String ACTION_RESTART_DIALOG_MSG  = "action_restart_dialog_msg";


    /**
     * Match these two with equals: a search for the word "visible" alone would also hit the
     * "pk_immortal_water_invisible" value.
     */
    public static final String PK_IMMORTAL_WATER_VISIBLE  = "pk_immortal_water_visible";
    public static final String PK_IMMORTAL_WATER_INVISIBLE  = "pk_immortal_water_invisible";

    public static final String ACTION_WEB_SELECT_TAB = "action_web_select_tab";
    public static final String ACTION_WEB_OPEN_TAB_PAGE = "action_web_open_tab_page";

    public static final String ACTION_PRE_CHANGE_BADGE = "action_pre_change_badge";
    public static final String ACTION_PRE_CHANGE_FRAME = "action_pre_change_frame";
    public static final String ACTION_REFRESH_PERSON_INFO = "action_refresh_person_info";

    public static final String ACTION_UNLOCK_GIFT_NOTIFY_MONEY = "action_unlock_gift_notify_money"; //礼物解锁通知
    public static final String ACTION_OPEN_LIVE_ROOM_ACTIVITY_DIALOG = "action_open_live_room_activity_dialog";
    public static final String ACTION_SAY_HELLO_TO_SETTINGS = "action_say_hello_to_settings";

    public static final String ACTION_SHORT_VIDEO_DOUBLE_CLICK = "action_short_video_double_click";

    public static final String ACTION_INTERCEPT_PRESS_BACK  ="action_intercept_press_back"; // 拦截系统返回事件
    public static final String ACTION_HIDE_PHOTO_VIEW  ="action_hide_photo_view"; // 隐藏图片预览

    public static final String ACTION_REFRESH_TASK_CENTER = "action_refresh_task_center";


    public static final String ACTION_INSERT_SCHEDULE  = "action_insert_schedule";
    public static final String DOWNLOAD_SHORT_VIDEO_PROGRESS = "download_short_video_progress";
    public static final String SHORT_VIDEO_DOWNLOAD_SUCCESS = "short_video_download_success";
    public static final String SHORT_VIDEO_DOWNLOAD_FAILED = "short_video_download_failed";

    public static final String ACTION_CHAT_GUIDE_ATTENTION = "action_chat_guide_attention";
    public static final String ACTION_SHOW_PRIVATE_CHAT_POP = "action_show_private_chat_pop";
    public static final String ACTION_REFRESH_WEB_URL = "action_refresh_web_url";
    public static final String ACTION_HOME_PAGE_USER_GAME = "action_home_page_user_game";
    public static final String ACTION_VIDEO_COVER_UPLOAD_SUCCESS = "action_video_cover_upload_success";

    public static final String LIVE_MORE_VOICE_LOG_UPLOAD = "live_more_voice_log_upload";
    public static final String LIVE_OPEN_CAMERA = "live_open_camera";

    @Nullable
    public static final String OPEN_RIGHT_DRAWER_LAYOUT = "open_right_drawer_layout";
    public static final String ACTION_SCREEN_SHOT = "action_screen_shot";

    public static final String ACTION_CHANGE_REGION = "action_change_region";
    public static final String ACTION_REFRESH_ANCHOR_WISH_GIFT = "action_refresh_anchor_wish_gift";
    public static final String ACTION_EXPAND_NATIVE_WIDGET = "action_expand_native_widget";
    public static final String ACTION_OPEN_LIVE_ROOM_THAN_MORE = "action_open_live_room_than_more";

    public static final String ACTION_USER_RETURN_PUSH_DIALOG = "ACTION_USER_RETURN_PUSH_DIALOG";

    public static final String ACTION_REFRESH_ANCHOR_WISH_CLOSE = "action_refresh_anchor_wish_close";


    /**
     * "short_video_download" is the start of the SHORT_VIDEO_DOWNLOAD_SUCCESS and
     * SHORT_VIDEO_DOWNLOAD_FAILED values. A prefix check against this key would also match those
     * two.
     */
    public static final String SHORT_VIDEO_DOWNLOAD = "short_video_download";

    /**
     * The modifiers appear as final static rather than static final. The order changes nothing,
     * and this field is the same kind of compile-time constant as the rest.
     */
    public final static String PHOTO_SHARE_ACTIVITY = "photo_share_activity";

    public static final String ACTION_CHAT_MESSAGE_UNREAD = "action_chat_message_unread";
    public static final String ACTION_CHAT_GREET_MESSAGE_UNREAD = "action_chat_greet_message_unread";
    public static final String ACTION_HIDE_MBLIVE_CLOSE_BTN = "action_hide_mblive_close_btn";
    public static final String ACTION_SHOW_MBLIVE_CLOSE_BTN = "action_show_mblive_close_btn";
    public static final String ACTION_CHAT_HINT = "action_chat_hint";
    public static final String ACTION_TDUP_CITYDUATION = "action_tdup_cityduation";
    public static final String ACTION_TDUP_MAKEFRIENDDUATION = "action_tdup_makefriendduation";
    /**
     * The field name says LIVE_DURATION, but the value is "action_tdup_liveduation", and it is the
     * value that has to match.
     */
    public static final String ACTION_TDUP_LIVE_DURATION = "action_tdup_liveduation";
    /**
     * A separate key from ACTION_TDUP_LIVE_DURATION, since the two values differ.
     */
    public static final String ACTION_TDUP_LIVE_DURATION_2 = "action_tdup_liveduation_2";
    public static final String REFRESH_LOGIN_VIEW = "refresh_login_view";
    public static final String ACTION_PHONE_COMEIN = "action_phone_comein";
    public static final String ACTION_PHONE_CACEL = "action_phone_cacel";

    public static final String ACTION_SET_LIVE_BOTTOM_SHADOW_VISIBLE = "action_set_live_bottom_shadow_visible";

    public static final String ACTION_LOGIN_SUCCESS="action_login_success";
    public static final String MORE_LIVE_CHAT_DISABLE_SCROLL="more_live_chat_disable_scroll";

    /**
     * The value begins "action_colose_" while the field name says CLOSE. Code matching this key
     * must use the value text.
     */
    public static final String ACTION_CLOSE_TRANCLUCENT_PAY_ACTIVITY = "action_colose_tranclucent_pay_activity";

    public static final String ACTION_REFRESH_OLD_USER_ICON = "action_refresh_old_user_icon";

    /**
     * These two use the stem "action_teenagers_", which differs from the "action_teens_" keys
     * above, so the two groups share no common prefix.
     */
    public static final String ACTION_TEENAGERS_STATE  = "action_teenagers_state";
    public static final String ACTION_TEENAGERS_IS_LOGIN  = "action_teenagers_is_login";

    public static final String ACTION_MAINTAB_DIALOG_ISSHOWING = "action_maintab_dialog_isshowing";

    public static final String ACTION_LOGIN_SUCCESS_OPEN_PAGE = "action_login_success_open_page";

    public static final String REPLACE_THE_SONGS = "replace_the_songs";

    public static final String ACTION_OPEN_ORIENTATION_PORTRAIT_LOGIN_DIALOG = "action_open_orientation_portrait_login_dialog";


    public static final String ACTION_RECHARGE_SUCCESS_TO_REFRESH ="action_recharge_success_to_refresh"; //充值成功后刷新余额

    public static final String ACTION_OPEN_LIVE_ROOM_GAME = "action_open_live_room_game";

    public static final String ACTION_VIDEO_VOLUME_UPDATE = "action_video_volume_update";

    public static final String ACTION_PK_VIEW_IS_SHOW = "action_pk_view_is_show";

    public static final String ACTION_FINISH_PLAY_LITTLE_GAME = "action_finish_play_little_game";

    public static final String ACTION_PUSH_OPEN_MESSAGE = "action_push_open_message";

    public static final String ACTION_WEB_SHOW_LITTLE_GAME_DIALOG = "action_web_show_little_game_dialog";
    public static final String ACTION_REFRESH_DAILY_SIGNATURE_STATUS = "action_refresh_daily_signature_status";
    public static final String PK_VIDEO_SCREEN_CONTROL = "pk_video_screen_control";
    public static final String ACTION_JUMP_AI_PAGE = "action_jump_ai_page";
    public static final String ACTION_SYSTEM_CLICK_GAME = "action_system_click_game";
    public static final String ACTION_SELECT_GIFT_DOWNLOAD = "action_select_gift_download";
    public static final String ACTION_NOTIFY_INVITE_FRIEND = "action_notify_invite_friend";
    /**
     * ACTION_NOTIFY_RANDOM_MATCH and ACTION_NOTIFY_CANCEL_RANDOM_MATCH are distinct values. The
     * first is not a prefix of the second, so even a startsWith check keeps them apart.
     */
    public static final String ACTION_NOTIFY_RANDOM_MATCH = "action_notify_random_match";
    public static final String ACTION_NOTIFY_CANCEL_RANDOM_MATCH = "action_notify_cancel_random_match";
    public static final String TURNTABLE_SHOW_POPUP = "turntable_show_popup";
    public static final String ACTION_CHANGE_MAIN_BOTTOM = "action_change_main_bottom";
    /**
     * PK_GO_PK, like PK_VIDEO_SCREEN_CONTROL and TURNTABLE_SHOW_POPUP nearby, has no "action_"
     * prefix.
     */
    public static final String PK_GO_PK = "pk_go_pk";
    public static final String ACTION_VOICE_HOSTOFFLINE = "action_voice_hostoffline";
    public static final String ACTION_REFRESH_MINE_ITEMS = "action_refresh_mine_items";
    public static final String ACTION_NOTIFY_LIVING_PAUSE = "action_notify_living_pause";
    /**
     * A new key needs a value not already used in this class. Two fields with the same value would
     * compare equal and could not be told apart.
     */
    public static final String ACTION_REFRESH_NAMING_DATA = "action_refresh_naming_data";

}
