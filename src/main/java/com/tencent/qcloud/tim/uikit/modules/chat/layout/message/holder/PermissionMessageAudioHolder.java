/*
 * Shows a voice message in a chat list row and plays it when tapped. For each bound message the
 * holder places and colours the play icon for sent or received messages and reads the duration,
 * either from a sound element or from a JSON custom payload. It sizes the bubble from that
 * duration and makes sure a local audio file exists, downloading it if needed. The file path is
 * stored on the message info, and the click handler plays only once that path is set. Playback
 * goes through a shared singleton player, so a tap while it is playing stops playback instead of
 * starting it.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.common.IMCallback;
import com.tencent.imsdk.message.DownloadParam;
import com.tencent.imsdk.message.DownloadProgressInfo;
import com.tencent.imsdk.message.MessageBaseElement;
import com.tencent.imsdk.message.MessageCenter;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.PushLifecycleContants;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.AudioCallbackPlayer;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUnregistrarUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIDecorationKitConstants;
import com.tencent.qcloud.tim.uikit.utils.TUSheetIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastGeneralUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionMessageAudioHolder extends MessageContentLineHolder {


    private RelativeLayout audioContentView;
    private TextView audioTimeText;
    private ImageView audioPlayImage;

    /**
     * These values are stored in the message's custom int. A received message still at UNREAD
     * shows the unread marker, and tapping it sets READ.
     */
    private static final int UNREAD = 0;
    private static final int READ = 1;

    /**
     * The bubble width bounds in pixels are converted from dp once, when the class loads. The
     * width grows by 4 dp per second of audio between them, so 22 seconds gives about 148 dp and
     * 23 seconds or more is capped at 150 dp.
     */
    private static final int AUDIO_MIN_WIDTH = ScreenUnregistrarUtil.getPxByDp(60);
    private static final int AUDIO_MAX_WIDTH = ScreenUnregistrarUtil.getPxByDp(150);

    public PermissionMessageAudioHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.profile_adapter_audio_content_message;
    }

    @Override
    public void initVariableViews() {
        // These view fields are filled here and used unguarded in layoutVariableViews, so this
        // lookup has to run before any binding.
        audioTimeText = rootView.findViewById(R.id.audio_time_tv);
        audioPlayImage = rootView.findViewById(R.id.audio_play_iv);
        audioContentView = rootView.findViewById(R.id.audio_content_ll);
    }

    /**
     * The local file is named by the element's UUID inside the record download directory. If that
     * file already exists, the path is set at once; otherwise the SDK downloads it and sets the
     * path on success. A failure is only logged, so the path stays unset and a tap shows the
     * not-downloaded toast. A null element sets nothing.
     */
    private void getSound(final ChatMessageInfo msgInfo, V2TIMSoundElem elem){
        if (elem == null) return;
        String path = TUIDecorationKitConstants.RECORD_DOWNLOAD_DIR + elem.getUUID();
        File file = new File(path);
        if (!file.exists()){
            elem.downloadSound(path, new V2TIMDownloadCallback() {
                @Override
                public void onSuccess() {
                    msgInfo.setDataPath(path);
                }

                @Override
                public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                    TUSheetIKitLog.i("downloadSound progress current:", progressInfo.getCurrentSize() + ", total:" + progressInfo.getTotalSize());
                }

                @Override
                public void onError(int code, String desc) {
                    TUSheetIKitLog.e("getSoundToFile failed code = ", code + ", info = " + desc);
                }
            });
        } else {
            msgInfo.setDataPath(path);
        }

    }

    /**
     * Builds a download request from the URL, uuid, audio uuid type and save path, then hands it
     * to MessageCenter. Errors from the progress callback and the success or error of the finish
     * callback are forwarded to the caller's callback, which may be null. Progress successes are
     * ignored, so the caller's onProgress is not invoked from here.
     */
    public void downloadSound(String downloadUrl, String savePathStr, String sound_uuid, V2TIMDownloadCallback callback) {
        DownloadParam param = new DownloadParam();
        param.setDownloadUrl(downloadUrl);
        param.setUuid(sound_uuid);
        param.setUuidType(MessageBaseElement.UUID_TYPE_AUDIO);
        param.setFileSavePath(savePathStr);

        V2TIMValueCallback<DownloadProgressInfo> onProgressRecvCallback = new V2TIMValueCallback<DownloadProgressInfo>() {
            @Override
            public void onSuccess(DownloadProgressInfo downloadProgressInfo) {
            }

            @Override
            public void onError(int code, String desc) {
                if (null != callback) {
                    callback.onError(code, desc);
                }
            }
        };
        V2TIMCallback onProgressFinishCallback = new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (null != callback) {
                    callback.onError(code, desc);
                }
            }
        };

        // Both IMCallback instances wrap the two callbacks built above, and their overrides add
        // nothing beyond calling super.
        MessageCenter.getInstance().downloadMessageElement(param, new IMCallback<DownloadProgressInfo>(onProgressRecvCallback) {
            @Override
            public void success(DownloadProgressInfo downloadProgressInfo) {
                super.success(downloadProgressInfo);

            }

            @Override
            public void fail(int code, String error) {
                super.fail(code, error);

            }
        }, new IMCallback(onProgressFinishCallback) {
            @Override
            public void fail(int code, String error) {
                super.fail(code, error);
            }

            @Override
            public void success(Object o) {
                super.success(o);
            }
        });
    }

    @Override
    public void layoutVariableViews(final ChatMessageInfo msg, int position) {
        // Sent messages align right and re-add the icon as the last child, after the time text.
        // Received messages align left and insert the icon at index 0. The icon is removed first
        // because addView throws if the child already has a parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        if (msg.isSelf()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            audioPlayImage.setImageResource(R.drawable.voice_msg_selfplaying_24);
            audioContentView.removeView(audioPlayImage);
            audioContentView.addView(audioPlayImage);
            unreadAudioText.setVisibility(View.GONE);
            audioTimeText.setTextColor(Color.parseColor("#ffffff"));
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            audioPlayImage.setImageResource(R.drawable.voice_msg_playing_24);
            audioContentView.removeView(audioPlayImage);
            audioContentView.addView(audioPlayImage, 0);
            audioTimeText.setTextColor(Color.parseColor("#333333"));
            if (msg.getCustomInt() == UNREAD) {
                // The layout params are taken from isReadText, adjusted and applied to
                // unreadAudioText. The cast requires the parent to be a LinearLayout, and the 10
                // margin is in pixels.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) isReadText.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                layoutParams.leftMargin = 10;
                unreadAudioText.setVisibility(View.VISIBLE);
                unreadAudioText.setLayoutParams(layoutParams);
            } else {
                unreadAudioText.setVisibility(View.GONE);
            }
        }
        audioContentView.setLayoutParams(params);
        V2TIMMessage timMessage = msg.getTimMessage();
        TUSheetIKitLog.d("ChatManagerKit", "layoutVariableViews: msg = " + msg.toString());
        // With no TIM message this returns before the width, the time text and the click listener
        // are set, so the view keeps whatever it last held.
        if (timMessage == null) {
            return;
        }
        V2TIMSoundElem soundElem = timMessage.getSoundElem();

        int duration = 0;
        if (soundElem == null){
            // Custom message whose JSON payload may carry a sound URL and duration
            String url = "";
            try {
                V2TIMCustomElem customElem = timMessage.getCustomElem();
                // If there is no custom element, the NullPointerException is caught by the generic
                // catch below, leaving url empty and duration 0. The same happens when isSound is
                // anything but "1".
                String data = new String(customElem.getData());
                TUSheetIKitLog.d("ChatManagerKit", "layoutVariableViews: data = " + data);
                JSONObject jsonObject = new JSONObject(data);
                String isSound = jsonObject.optString("isSound");
                if (TextUtils.equals(isSound,"1")){
                    url = jsonObject.optString("content");
                    duration = jsonObject.optInt("duration");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The uuid is the current time in milliseconds and serves as both the file name and
            // the download uuid.
            getSound(msg, url, System.currentTimeMillis() + "");
        }else {
            duration = soundElem.getDuration();
            // A zero duration from a sound element is shown as 1, but a zero from a custom payload
            // stays 0 and gives the minimum width.
            duration = duration == 0 ? 1 : duration;
            getSound(msg, soundElem);
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) msgContentFrame.getLayoutParams();
        // For example, 15000 becomes 15, giving 60 + 60 = 120 dp; 30 gives 60 + 120 = 180 dp,
        // which the next check caps at the maximum.
        layoutParams.width = AUDIO_MIN_WIDTH + ScreenUnregistrarUtil.getPxByDp((duration > 1000 ? duration / 1000 : duration) * 4);
        if (layoutParams.width > AUDIO_MAX_WIDTH) {
            layoutParams.width = AUDIO_MAX_WIDTH;
        }
        msgContentFrame.setLayoutParams(layoutParams);
        // Values above 1000 are divided by 1000, so 15000 shows as 15. The width above used the
        // same divided value. Exactly 1000 is not divided.
        if (duration > 1000){
            duration = duration / 1000;
        }
        audioTimeText.setText(duration + "''");


        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is a singleton, so this stops any playing audio, even from another
                // row, and this tap does not start new playback.
                if (AudioCallbackPlayer.getInstance().isPlaying()) {
                    AudioCallbackPlayer.getInstance().stopPlay();
                    return;
                }

                // Sound-element and custom-payload messages both wait for a download here, because
                // getSound sets the data path only once the file exists or the download succeeds.
                if ((soundElem == null || !TextUtils.isEmpty(soundElem.getUUID())) && TextUtils.isEmpty(msg.getDataPath())){
                    // A sound element with an empty UUID skips this wait and goes on to play
                    // whatever data path is set.
                    ToastGeneralUtil.toastLongMessage("语音文件还未下载完成");
                    return;
                }

                // A global flag blocks playback while the live-room state is set, after the
                // download check has passed.
                if (PushLifecycleContants.ISINLIVEROOM) {
                    ToastGeneralUtil.toastShortMessage("直播间内无法使用此功能");
                    return;
                }
                if (msg.isSelf()) {
                    audioPlayImage.setImageResource(R.drawable.play_voice_selfmessage);
                } else {
                    audioPlayImage.setImageResource(R.drawable.play_voice_othermessage);
                }
                // The cast expects the play_voice drawables to be AnimationDrawables; any other
                // drawable type would throw a ClassCastException.
                final AnimationDrawable animationDrawable = (AnimationDrawable) audioPlayImage.getDrawable();
                animationDrawable.start();
                // Read state changes only on the in-memory message info, and the marker is hidden
                // right away.
                msg.setCustomInt(READ);
                unreadAudioText.setVisibility(View.GONE);
                TUSheetIKitLog.d("ChatManagerKit", "onClick: DataPath =  " + msg.getDataPath());
                AudioCallbackPlayer.getInstance().startPlay(msg.getDataPath(), new AudioCallbackPlayer.Callback() {
                    @Override
                    public void onCompletion(Boolean success) {
                        // The reset is posted to the view's queue so the drawable is restored on
                        // the UI thread, whatever thread the player calls back on.
                        audioPlayImage.post(new Runnable() {
                            @Override
                            public void run() {
                                animationDrawable.stop();
                                if (msg.isSelf()) {
                                    audioPlayImage.setImageResource(R.drawable.voice_msg_selfplaying_24);
                                } else {
                                    audioPlayImage.setImageResource(R.drawable.voice_msg_playing_24);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The data path is set only once the file exists or the download succeeds, so it stays unset
     * while the download is still running or after it fails.
     */
    private void getSound(final ChatMessageInfo msgInfo, String requestUrl,String uuid){
        // The path comes from the given uuid, and a missing file is fetched from requestUrl
        // through downloadSound. When the payload had no sound, the URL is empty and the download
        // is still attempted, with any error only logged.
        String path = TUIDecorationKitConstants.RECORD_DOWNLOAD_DIR + uuid;
        TUSheetIKitLog.d("ChatManagerKit", "getSound: path = " + path);
        File file = new File(path);
        if (!file.exists()){
            downloadSound(requestUrl, path, uuid,new V2TIMDownloadCallback() {
                @Override
                public void onSuccess() {
                    msgInfo.setDataPath(path);
                }

                @Override
                public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                    TUSheetIKitLog.i("downloadSound progress current:", progressInfo.getCurrentSize() + ", total:" + progressInfo.getTotalSize());
                }

                @Override
                public void onError(int code, String desc) {
                    TUSheetIKitLog.e("getSoundToFile failed code = ", code + ", info = " + desc);
                }
            });
        } else {
            msgInfo.setDataPath(path);
        }
    }
}
