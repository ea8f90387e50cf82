/*
 * Plain mutable holder for one shown push notification: its server message id, title, content,
 * target activity, action type and local receive time, plus a notifyCode. Fields are public and
 * also reached through getters and setters. The no-argument constructor leaves them null or 0 for
 * setters to fill, as the receiver does, while the seven-argument constructor sets every field at
 * once.
 */
package com.lorrarel.main.push.tpns;

public class NotificationInfo {
    /**
     * The receiver never sets this, so it stays null unless given through the full constructor or
     * setNotifyCode.
     */
    public Integer notifyCode;

    /**
     * 后台返回的msgid
     * Msgid returned in the background
     */
	public Long msgId;

    /**
     * 推送的title
     * Push title
     */
	public String title;

    /**
     * 推送的内容
     * Push content
     */
	public String content;

    /**
     * 点击后启动的Activity
     * Activity initiated by the click
     */
	public String activity;

    /**
     * 通知动作行为
     * Notification Action
     */
	public int actionType;

    /**
     * 本地接收通知的时间
     * Local time to receive notification
     */
	public String receivedTime;

    public NotificationInfo() {
	}
	
	public NotificationInfo(Integer notifyCode, Long msgId, String title, String content,String activity,
                            int actionType, String receivedTime) {
		this.notifyCode = notifyCode;
		this.msgId = msgId;
		this.title = title;
		this.content = content;
		this.activity = activity;
		this.actionType = actionType;
        this.receivedTime = receivedTime;
	}
	
	public String getActivity() {
		return activity;
	}

	public String getContent() {
		return content;
	}

	public Integer getNotifyCode() {
		return notifyCode;
	}

	public Long getMsgId() {
		return msgId;
	}

	public int getActionType() {
		return actionType;
	}

	public String getTitle() {
		return title;
	}

	public String getReceivedTime() {
		return receivedTime;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNotifyCode(Integer notifyCode) {
		this.notifyCode = notifyCode;
	}

	public void setMsgId(Long msgId) {
		this.msgId = msgId;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setReceivedTime(String receivedTime) {
		this.receivedTime = receivedTime;
	}

}
