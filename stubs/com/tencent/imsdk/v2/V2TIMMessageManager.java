package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for the Tencent IM SDK V2 (com.tencent.imsdk:imsdk-plus), not served here: see V2TIMManager. */
public class V2TIMMessageManager {
    V2TIMMessageManager() {
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        message.textElem = new V2TIMTextElem(text);
        return message;
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
        message.customElem = new V2TIMCustomElem(data, description, extension);
        return message;
    }

    /** duration in seconds. */
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_SOUND;
        message.soundElem = new V2TIMSoundElem(soundPath, duration);
        return message;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE;
        message.imageElem = new V2TIMImageElem(imagePath);
        return message;
    }

    /** duration in seconds; type is the video's file type, such as "mp4". */
    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO;
        message.videoElem = new V2TIMVideoElem(videoFilePath, snapshotPath, duration);
        return message;
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_FILE;
        message.fileElem = new V2TIMFileElem(filePath, fileName);
        return message;
    }

    /**
     * Sends a one-to-one message: it is kept in the conversation with the receiver, the conversation
     * listener hears of the conversation, and the message is handed back as sent. Group messages and
     * sending while logged out fail.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        String sender = V2TIMManager.getInstance().getLoginUser();
        if (sender == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        // The SDK sends to a group when groupID is set; this stub ignores groupID, priority,
        // onlineUserOnly and offlinePushInfo, so a message with only a group id fails here, and
        // the callback's onProgress is never called.
        if (message == null || receiver == null || receiver.isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "no message or receiver");
            return null;
        }
        message.self = true;
        message.faceUrl = V2TIMManager.getInstance().getSelfFaceUrl();
        V2TIMManager.keep(message, receiver, sender, 0);
        V2TIMManager.succeed(callback, message);
        return message.msgID;
    }

    /** Newest first, starting after lastMsg when one is given. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> page = new ArrayList<>();
        synchronized (V2TIMManager.class) {
            List<V2TIMMessage> list = V2TIMManager.messages.get("c2c_" + userID);
            if (list != null) {
                int start = list.size() - 1;
                if (lastMsg != null) {
                    start = list.indexOf(lastMsg) - 1;
                }
                for (int i = start; i >= 0 && page.size() < count; i--) {
                    page.add(list.get(i));
                }
            }
        }
        V2TIMManager.succeed(callback, page);
    }

    /** Only the sender's own sent messages can be revoked; they stay in the history marked revoked. */
    public void revokeMessage(V2TIMMessage message, V2TIMCallback callback) {
        // The SDK also limits revoking to a time window after sending and tells the peer; this
        // stub checks only the message itself, not login or age, and just marks it.
        if (message == null || !message.self || message.status != V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "message can't be revoked");
            return;
        }
        synchronized (V2TIMManager.class) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
        }
        V2TIMManager.succeed(callback);
    }

    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        synchronized (V2TIMManager.class) {
            for (Map.Entry<String, List<V2TIMMessage>> entry : V2TIMManager.messages.entrySet()) {
                if (entry.getValue().removeAll(messages)) {
                    V2TIMManager.refreshLastMessage(entry.getKey());
                }
            }
        }
        V2TIMManager.succeed(callback);
    }

    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        synchronized (V2TIMManager.class) {
            List<V2TIMMessage> list = V2TIMManager.messages.get("c2c_" + userID);
            if (list != null) {
                list.clear();
                V2TIMManager.refreshLastMessage("c2c_" + userID);
            }
        }
        V2TIMManager.succeed(callback);
    }
}
