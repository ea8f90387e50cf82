package giftconfig;

import android.app.Activity;
import android.view.View;

import com.lorrarel.main.bean.PersonalInfoBean;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.util.ChatSendController;
import com.lorrarel.main.common.util.LiveRoomCallback;

import java.util.ArrayList;

/**
 * The room the gift panel of a mini game (LittleGameFragment) belongs to. A game has no live room
 * around it: no chat, no hearts, no private chat, no list of users to send to, and no room; the
 * panel's calls into the room find nothing to act on.
 */
public class GameGiftConfig implements LiveRoomCallback {

    private final ArrayList<UserBase> toData = new ArrayList<>();

    @Override
    public void refreshGiftNew(int number) {
    }

    @Override
    public void startTitleTabAnim() {
    }

    @Override
    public void finish() {
    }

    @Override
    public void showHeart(int giftId) {
    }

    @Override
    public void showLove() {
    }

    @Override
    public void showKeyborad() {
    }

    @Override
    public void showGift() {
    }

    @Override
    public void addToData(UserBase user) {
    }

    @Override
    public void addToSendGiftData(UserBase user) {
    }

    @Override
    public boolean goneLatelyChatUserView() {
        return false;
    }

    @Override
    public void shareRoom() {
    }

    @Override
    public String getRoomId() {
        return null;
    }

    @Override
    public RoomInfo getRoomInfo() {
        return null;
    }

    @Override
    public void setPublicChatObject(UserBase user) {
    }

    @Override
    public ChatSendController getTalkUtil() {
        return null;
    }

    @Override
    public Activity getContext() {
        return null;
    }

    @Override
    public void showRankingCareer(PersonalInfoBean mExhibitionUtil) {
    }

    @Override
    public void showPrivateChatView(UserBase user) {
    }

    @Override
    public void gonePrivateChatView() {
    }

    @Override
    public View getCurrentView() {
        return null;
    }

    @Override
    public void showInputEdittext(String string) {
    }

    @Override
    public ArrayList<UserBase> getmToData() {
        return toData;
    }
}
