/*
 * Holds string constants naming request parameters: shared keys at the top, and keys for user
 * info, passwords, gifts and sign-in in nested interfaces. Some values repeat across groups:
 * "accesstoken" at the top and in UserInfoKeys, "source" in UserInfoKeys and GiftKeys, and "rid"
 * in GiftKeys and SignInKeys.
 */
package com.lorrarel.main.common.net;

public interface ParamKeys {
   String tokenKey = "token";
   String imeiKey = "imei";
   String reqtimeKey = "reqtime";
   String osKey = "os";
   String channelKey = "channel";
   String subchannelKey = "subchannel";
   String cidKey = "cid";
   String ncodeKey = "ncode";
   String uidKey = "uid";
   String accessTokenKey = "accesstoken";

   /**
    * Fields of a nested interface are implicitly public static final, so names like
    * UserInfoKeys.mobileKey are compile-time constants.
    */
   interface UserInfoKeys {
      String nicknameKey = "nickname";
      String headImageKey = "headimage";
      String openIdKey = "openid";
      String sourceKey = "source";
      String unionIdKey = "unionid";
      String accessTokenKey = "accesstoken";
      String signKey = "sign";
      String mobileKey = "mobile";
      String mdkKey = "mdk";
      String codeKey = "code";
      String iCodeKey = "icode";
   }

   interface PasswordKeys {
      String passwordKey = "password";
      String accountNameKey = "accountname";
      String enPasswordKey = "enpassword";
      String oldEnPasswordKey = "oldenpassword";
   }

   interface GiftKeys {
      String ridKey = "rid";
      String gidKey = "gid";
      String countKey = "count";
      String dstuidKey = "dstuid";
      String isStockKey = "isstock";
      String sourceKey = "source";
      String thduidKey="thduid";
   }

   interface SignInKeys {
      String ridKey = "rid";
      String dayKey = "day";
      String timeKey = "time";
   }
}
