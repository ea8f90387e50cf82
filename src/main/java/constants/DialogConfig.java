package constants;

/**
 * The pay choices the server last sent (which of the two pay rows comes first, their tips, the
 * charge types of WeChat and Alipay) and the dialog types of the prompt dialogs. The pay values
 * are written where a config answer arrives and read by the pay screens and dialogs.
 */
public class DialogConfig {

    /** A prompt with only a confirm button. */
    public static final int DEFAULT_TYPE = 0;
    /** A prompt with confirm and cancel. */
    public static final int TYPE_CONFIRM = 1;

    /** The type of the first and second pay row (0 WeChat, 1 Alipay). */
    public static int firstPayType;
    public static int secondPayType = 1;
    /** The tip shown beside the first and second pay row; null or empty shows none. */
    public static String firstRightSrc;
    public static String secondRightSrc;

    /** The charge types the server names for Alipay and WeChat pay; 0 while none was sent. */
    public static int aliPayType;
    public static int wxPayType;

    /** 1 when the hall shows its radio tag. */
    public static int showAudoTag;

    /** The pay type a WeChat and an Alipay row of PayTypeItemView shows before it is set. */
    public static int wechatDefault = 0;
    public static int alipayDefault = 1;
}
