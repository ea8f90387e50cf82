/*
 * Declares what a live-room screen exposes to its helpers: room identity and info, the hosting
 * activity and view, chat and gift actions, and the keyboard, private-chat and ranking panels.
 * BroadcastRunwayHelper reads getRoomId and getRoomInfo to decide whether to open another room,
 * and from which room.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.view.View;

import com.lorrarel.main.bean.PersonalInfoBean;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserBase;

import java.util.ArrayList;

public interface LiveRoomCallback extends LiveChatFragment {
    void refreshGiftNew(int number);

    void startTitleTabAnim();

    void finish();

    void showHeart(int giftId);

    void showLove();

    void showKeyborad();

    void showGift();

    void addToData(UserBase user);

    void addToSendGiftData(UserBase user);

    boolean goneLatelyChatUserView();

    void shareRoom();

    String getRoomId();

    RoomInfo getRoomInfo();

    void setPublicChatObject(UserBase user);

    ChatSendController getTalkUtil();

    Activity getContext();

    void showRankingCareer(final PersonalInfoBean mExhibitionUtil);

    void showPrivateChatView(UserBase user);

    void gonePrivateChatView();

    View getCurrentView();

    void showInputEdittext(String string);

    ArrayList<UserBase> getmToData();
}
