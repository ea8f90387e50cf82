/*
 * Mutable data holder: public fields with getters and setters that read and write them directly.
 * No method validates, copies or derives anything, so callers may also set the fields themselves
 * and skip the setters.
 */
package com.lorrarel.main.common.util;

public class GiftInfo2 {

	public String nickname;
	/**
	 * giftName and giftHand start with non-empty default text, while nickname and thumbUrl stay
	 * null until set.
	 */
	public String giftName="未知歌名";
	public String thumbUrl;
	public String giftHand="未知歌手";
	public int level;
	public long sendTime2;
	public long startTime;
	/**
	 * The flags start false and the numeric fields start at 0, so an unset entry is unselected and
	 * not anonymous.
	 */
	public boolean selected=false;
	public long updateTime;
	public boolean anonymous=false;

	public long duration;

	public String getSendTime() {
		return nickname;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getGiftHand() {
		return giftHand;
	}

	public long getDuration() {
		return duration;
	}

	public long getSendTime2() {
		return sendTime2;
	}

	public int getLevel() {
		return level;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getGiftName() {
		return giftName;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setGiftHand(String giftHand) {
		this.giftHand = giftHand;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setSendTime2(long sendTime2) {
		this.sendTime2 = sendTime2;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
}
