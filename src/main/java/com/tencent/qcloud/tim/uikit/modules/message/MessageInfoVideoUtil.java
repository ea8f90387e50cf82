package com.tencent.qcloud.tim.uikit.modules.message;

import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the messages the app sends (each a ChatMessageInfo around a new SDK message, marked as
 * the logged-in user's own) and turns SDK messages into ChatMessageInfo.
 */
public class MessageInfoVideoUtil {

    public static ChatMessageInfo buildTextMessage(String message) {
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(message);
        return buildOwnMessage(v2TIMMessage, ChatMessageInfo.MSG_TYPE_TEXT, message);
    }

    /**
     * duration in milliseconds; the SDK message keeps whole seconds.
     */
    public static ChatMessageInfo buildAudioMessage(String recordPath, int duration) {
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createSoundMessage(recordPath, duration / 1000);
        ChatMessageInfo info = buildOwnMessage(v2TIMMessage, ChatMessageInfo.MSG_TYPE_AUDIO, "[语音]");
        info.setDataPath(recordPath);
        return info;
    }

    /**
     * A custom message: data is its payload, description the text shown for it in lists and
     * notifications, extension extra text (such as the sender's name) carried along.
     */
    public static ChatMessageInfo buildCustomMessage(String data, String description, String extension) {
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(bytes(data), description, bytes(extension));
        return buildOwnMessage(v2TIMMessage, ChatMessageInfo.MSG_TYPE_CUSTOM, description);
    }

    /**
     * Share of a short video or a live room; data is the share's JSON, nickName the sharer.
     */
    public static ChatMessageInfo buildCustomVideoLiveMessage(String data, String nickName) {
        String description = data != null && data.contains("shortVideoShare") ? "分享了一个短视频" : "分享了一个直播间";
        return buildCustomMessage(data, description, nickName);
    }

    /**
     * A chat topic; data is the topic's JSON, talk its text, userName the sender.
     */
    public static ChatMessageInfo buildCustomTalkMessage(String data, String talk, String userName) {
        return buildCustomMessage(data, talk, userName);
    }

    /**
     * A collected face (sticker); data is its JSON.
     */
    public static ChatMessageInfo buildCustomCollectionFaceMessage(String data) {
        return buildCustomMessage(data, "[表情]", "");
    }

    /**
     * compressed is not used: the picture is sent as it is. Null when the picture can't be read.
     */
    public static ChatMessageInfo buildImageMessage(Uri uri, boolean compressed) {
        String path = FileUtil.getPathFromUri(uri);
        if (path == null) {
            return null;
        }
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(path);
        ChatMessageInfo info = buildOwnMessage(v2TIMMessage, ChatMessageInfo.MSG_TYPE_IMAGE, "[图片]");
        info.setDataPath(path);
        return info;
    }

    /**
     * Null when the file can't be read.
     */
    public static ChatMessageInfo buildFileMessage(Uri uri) {
        String path = FileUtil.getPathFromUri(uri);
        if (path == null) {
            return null;
        }
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createFileMessage(path, new File(path).getName());
        ChatMessageInfo info = buildOwnMessage(v2TIMMessage, ChatMessageInfo.MSG_TYPE_FILE, "[文件]");
        info.setDataPath(path);
        return info;
    }

    /**
     * duration in milliseconds; width and height are the snapshot's and not sent.
     */
    public static ChatMessageInfo buildVideoMessage(String imagePath, String videoPath, int width, int height, long duration) {
        String type = "mp4";
        int dot = videoPath == null ? -1 : videoPath.lastIndexOf('.');
        if (dot >= 0) {
            type = videoPath.substring(dot + 1);
        }
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createVideoMessage(videoPath, type, (int) (duration / 1000), imagePath);
        ChatMessageInfo info = buildOwnMessage(v2TIMMessage, ChatMessageInfo.MSG_TYPE_VIDEO, "[视频]");
        info.setDataPath(imagePath);
        return info;
    }

    /**
     * The message's last element: the app appends its sender details to what it sends as a last
     * custom element. Null without a message.
     */
    public static V2TIMElem getElemLastMessage(V2TIMMessage message) {
        V2TIMElem elem = getParentElem(message);
        while (elem != null && elem.getNextElem() != null) {
            elem = elem.getNextElem();
        }
        return elem;
    }

    /**
     * The message's first element, by its type. Null without a message or element.
     */
    public static V2TIMElem getParentElem(V2TIMMessage message) {
        if (message == null) {
            return null;
        }
        switch (message.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                return message.getTextElem();
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                return message.getCustomElem();
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                return message.getImageElem();
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                return message.getSoundElem();
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                return message.getVideoElem();
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                return message.getFileElem();
            default:
                return null;
        }
    }

    /**
     * The message as the chat list shows it, in a list of one. Null without a message or for a
     * kind the kit can't show.
     */
    public static List<ChatMessageInfo> TIMMessage2MessageInfo(V2TIMMessage timMessage) {
        if (timMessage == null || timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_NONE) {
            return null;
        }
        ChatMessageInfo info = new ChatMessageInfo();
        info.setTimMessage(timMessage);
        info.setSelf(timMessage.isSelf());
        info.setFromUser(timMessage.getSender());
        info.setImageUrl(timMessage.getFaceUrl());
        info.setMsgTime(timMessage.getTimestamp());
        switch (timMessage.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                info.setMsgType(ChatMessageInfo.MSG_TYPE_TEXT);
                info.setExtra(timMessage.getTextElem().getText());
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                info.setMsgType(ChatMessageInfo.MSG_TYPE_CUSTOM);
                String description = timMessage.getCustomElem().getDescription();
                info.setExtra(description == null || description.isEmpty() ? "[自定义消息]" : description);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                info.setMsgType(ChatMessageInfo.MSG_TYPE_IMAGE);
                info.setExtra("[图片]");
                info.setDataPath(timMessage.getImageElem().getPath());
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                info.setMsgType(ChatMessageInfo.MSG_TYPE_AUDIO);
                info.setExtra("[语音]");
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                info.setMsgType(ChatMessageInfo.MSG_TYPE_VIDEO);
                info.setExtra("[视频]");
                info.setDataPath(timMessage.getVideoElem().getSnapshotPath());
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                info.setMsgType(ChatMessageInfo.MSG_TYPE_FILE);
                info.setExtra("[文件]");
                info.setDataPath(timMessage.getFileElem().getPath());
                break;
            default:
                return null;
        }
        switch (timMessage.getStatus()) {
            case V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC:
                info.setStatus(ChatMessageInfo.MSG_STATUS_SEND_SUCCESS);
                break;
            case V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL:
                info.setStatus(ChatMessageInfo.MSG_STATUS_SEND_FAIL);
                break;
            case V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED:
                // Shown as a tip row in place of the message.
                info.setStatus(ChatMessageInfo.MSG_STATUS_REVOKE);
                info.setMsgType(ChatMessageInfo.MSG_STATUS_REVOKE);
                break;
            default:
                info.setStatus(ChatMessageInfo.MSG_STATUS_SENDING);
                break;
        }
        List<ChatMessageInfo> list = new ArrayList<>();
        list.add(info);
        return list;
    }

    private static ChatMessageInfo buildOwnMessage(V2TIMMessage v2TIMMessage, int msgType, Object extra) {
        ChatMessageInfo info = new ChatMessageInfo();
        info.setTimMessage(v2TIMMessage);
        info.setMsgType(msgType);
        info.setExtra(extra);
        info.setSelf(true);
        info.setFromUser(V2TIMManager.getInstance().getLoginUser());
        info.setMsgTime(System.currentTimeMillis() / 1000);
        return info;
    }

    private static byte[] bytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }
}
