package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One bullet comment of the danmu view: from the room chat (parsed as JSON) or built from a chat
 * message; the view reads the public fields.
 */
public class DanmuItem implements Serializable {

    public String key;
    public int type;
    public String postContent;
    public String postContentColor;
    public String posterName;
    public String posterNameColor;
    public String posterAvatarUrl;
    public String noble_badge;
    public int wealthlevel;
    public int position;
    public CommonJumpBean jumpInfo;
    public List<DanmuContent> contentList;
    public List<DanmuContent> headList;
    public String generalFlyScreenBgHead;
    public String generalFlyScreenBgMiddle;
    public String generalFlyScreenBgEnd;
    public int bgLeftMargin;
}
