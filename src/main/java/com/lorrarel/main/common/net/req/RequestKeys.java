/*
 * Parameter names sent with requests. The top-level keys are those RequestSigner adds to every
 * request, and the nested interfaces group keys by request kind. Interface fields are implicitly
 * public static final constants.
 */
package com.lorrarel.main.common.net.req;

public interface RequestKeys {


    /**
     * TOKEN, IMEI, OS and REQ_TIME are the values RequestSigner combines to produce NCODE.
     */
    String TOKEN = "token";
    String IMEI = "imei";
    String REQ_TIME = "reqtime";
    String OS = "os";
    String CHANNEL = "channel";
    String SUB_CHANNEL = "subchannel";
    String CID = "cid";
    String NCODE = "ncode";
    String UID = "uid";

    interface UserProfileKeys {

        String NICKNAME = "nickname";
        String HEAD_IMAGE = "headimage";
        String OPEN_ID = "openid";
        String SOURCE = "source";
        String UNION_ID = "unionid";
        String ACCESS_TOKEN = "accesstoken";

        String SIGN = "sign";
        String MOBILE = "mobile";
        String MDK = "mdk";
        String CODE = "code";
        String ICODE = "icode";

    }

    interface AccountKeys {
        String PASSWORD = "password";
        String ACCOUNT_NAME = "accountname";
        String EN_PASSWORD = "enpassword";
        String OLD_EN_PASSWORD = "oldenpassword";

    }

    interface DailyRequestKeys {

        String RID = "rid";

        String DAY = "day";

        String TIME = "time";

    }

    interface ItemRequestKeys {

        /**
         * Same "rid" value as DailyRequestKeys.RID, and SOURCE below shares "source" with
         * UserProfileKeys.SOURCE.
         */
        String RID = "rid";

        String GID = "gid";
        String COUNT = "count";
        String DST_UID = "dstuid";
        String IS_STOCK = "isstock";

        String SOURCE = "source";
        String THD_UID = "thduid";
    }
}
