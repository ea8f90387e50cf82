/*
 * Holds the fixed Chinese labels that name where a room was entered from. Each one is a final
 * String, so code passes and compares the text itself. Two constants with similar names but
 * different text count as different sources to anything that reads the label.
 */
package constants;

/**
 * Where a room was entered from: the label an AnchorInfo carries in enterFrom or fromSoucre and
 * that the room reports, and the entry names the feed adapters are given.
 */
public class EnterFromConstants {

    /**
     * DEFAULT reads "other" and DEFAULT_ENTER_FROM reads "default"; they are different labels, so
     * using one in place of the other changes what is reported.
     */
    public static final String DEFAULT = "其他";
    public static final String DEFAULT_ENTER_FROM = "默认";
    public static final String DEFAULT_TASK_LIVE_TYPE = "任务";
    /**
     * ATTENTION ("follow") and ENTER_FROM_FOLLOW ("follow list") carry different text and are told
     * apart.
     */
    public static final String ATTENTION = "关注";
    public static final String ENTER_FROM_FOLLOW = "关注列表";
    public static final String ENTER_ROOM_ATTENTION_DYNAMIC = "关注动态";
    public static final String SEARCH = "搜索";
    public static final String HISTORY = "观看历史";
    public static final String RECENTLY_VIEWED = "最近观看";
    public static final String LAST_ROOM = "上次观看";
    public static final String PERSON_RECENT = "最近访客";
    public static final String SHORT_VIDEO = "短视频";
    public static final String LIVE_END = "关播推荐";
    public static final String EXIT_REC_ROOM = "退出推荐";
    public static final String LEAVE_ROOM_DIALOG = "退出直播间弹窗";
    /**
     * PUSH_NOTIFICATION ("push notification"), FROM_PUSH ("push") and PUSH_LIVE_PLAYING ("live
     * start reminder") each have their own text, so a push entry is known only by which of them is
     * passed.
     */
    public static final String PUSH_NOTIFICATION = "推送通知";
    public static final String FROM_PUSH = "推送";
    public static final String PUSH_LIVE_PLAYING = "开播提醒";
    public static final String FROM_CHAT = "私聊";
    public static final String PUBLIC_CHAT = "公屏";
    public static final String ROOM_LOVESHOCK_ALL_CHAT = "心动公屏";
    /**
     * FROM_BANNER ("banner") and ENTER_FROM_BANNER ("carousel") are different labels despite their
     * similar names.
     */
    public static final String FROM_BANNER = "横幅";
    public static final String ENTER_FROM_BANNER = "轮播图";
    public static final String ACTIVITY_BANNER = "活动横幅";
    public static final String LIVE_ROOM_BANNER = "直播间横幅";
    public static final String HEAD_LINE = "头条";
    public static final String HEAD_LINE_BANNER = "头条横幅";
    public static final String FROM_ADVERTISE = "广告";
    public static final String INSERT_DIALOG = "插屏弹窗";
    /**
     * This is the only lowerCamel name in the class; its text means the live-room runway, the
     * in-room counterpart of FROM_BROADCAST's broadcast runway.
     */
    public static final String enterFromLiveRoom = "直播间跑道";
    public static final String FROM_BROADCAST = "广播跑道";
    public static final String ENTER_FROM_DANMU = "弹幕";
    public static final String FROM_SVGA_ANIM = "动画";
    public static final String FROM_NOBILITY_ANIM = "贵族动画";
    public static final String ALL_ROOM_UPGRADE = "全站升级";
    public static final String FROM_LIVE_ROOM_DRAWER = "直播间侧边栏";
    public static final String ROOM_LIST = "房间列表";
    public static final String TYPE_PAGE = "分类页";
    public static final String RANDOM_ROOM = "随机进房";
    public static final String RANDOM_ROOM_EGG = "随机彩蛋";
    public static final String PK_3V3 = "3V3PK";
    public static final String GIFT_WALL = "礼物墙";
    public static final String GIFT_WALL_RANK = "礼物墙榜单";
    public static final String GIFT_WEEK = "周星礼物";
    public static final String OPEN_LIVE_AND_GIFT = "开播送礼";
    public static final String SEVEN_DAY_SIGN = "七日签到";
    public static final String ESPECIALLY_TASK = "专属任务";
    public static final String MY_GUARD = "我的守护";
    public static final String GUARD_LIST = "守护列表";
    /**
     * PERSONAL_PAGE reads "personal homepage" but FROM_PERSONAL_PAGE reads "mine", so the two
     * report different places.
     */
    public static final String PERSONAL_PAGE = "个人主页";
    public static final String FROM_PERSONAL_PAGE = "我的";
    public static final String PERSONAL_DATA = "个人资料";
    public static final String PERSONAL_INFO = "个人信息";
    public static final String PERSONAL_CARD = "个人名片";
    public static final String FROM_DYNAMIC = "动态";
    public static final String FROM_DISCOVERY = "发现";
    public static final String DYNAMIC_NOTICE = "动态通知";
    public static final String ENTER_FROM_LIAO_LIAO = "聊聊";
    public static final String ENTER_ROOM_TOPIC = "话题";
    /**
     * The last two labels name featured lists, "summer highlights" and "bosses' picks".
     */
    public static final String ENTER_ROOM_TYPE_SUMMER_HIGHLIGHTS = "夏日高光";
    public static final String ENTER_ROOM_TYPE_SELECTED_BY_THE_TOP_BRAS = "大佬精选";
}
