/*
 * Holds process-wide mutable static state read and written elsewhere: nickname, push text fields,
 * a voice-message flag and reason, an avatar, live-room and system flags, anchor and system beans,
 * and an AI assistant config. Values persist until reassigned; uninitialized Strings and both
 * beans start null.
 */
package com.tencent.qcloud.tim.uikit;

import com.lorrarel.main.bean.AIAssistantChatConfig;
import com.tencent.qcloud.tim.uikit.bean.SysAndAnchorBean;

public class PushLifecycleContants {
  public static   String NICKNAME="";
  public static   String OPPOTITLE;
  public static   String VIVOMESSAGE;
  public static   String OPPOURL;
  public static   boolean isShowPush;
  public static   int  INTERACTIVE_ACTION_TYPE;
  public static   int ISSENDVOICEMESSAGE;
  public static   String SENDVOICEMESSAGEREASON="";
  public static   String OPPOSITEUSERAVATAR="";
  public static  boolean ISINLIVEROOM;
  public static SysAndAnchorBean anchorBean;
  public static SysAndAnchorBean systemBean;

  public static  boolean ISOPEANSYSTEM;
  /**
   * Three distinct numeric codes, but not final, so assignments elsewhere can change them.
   */
  public static  int IMoffMessage=2;
  public static  int IMBACKMessage=3;
  public static  int UmOffMessage=1;
  public static final String OFFLINEMESSAGETYPE = "offlineMessageType";
  public static final String UMOFFLINEMESSAGE = "umOfflineMessage";

  public static  AIAssistantChatConfig aiAssistantChatConfig=null;
}
