/*
 * Builds the chat input bar by inflating one layout into a vertical LinearLayout and caching its
 * child views in protected fields, then hands over to the subclass's init. The subclass supplies
 * the start* actions. assembleActions binds the album and camera entries to startSendPhoto and
 * startCapture. checkPermission gates capture and recording behind runtime checks; when a check
 * fails it shows a dialog leading to the app's settings page. The host FragmentActivity is found
 * once, during construction, and the dialog needs it.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputSheetMoreActionUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat input's views: voice switch, text field, hold-to-talk button, emoji and more buttons,
 * send button, the emoji suggestions and the panel below (more_groups). A subclass wires them up in
 * init, which runs while this view is constructed, and starts the more panel's actions.
 */
public abstract class InputLayoutFaceUI extends LinearLayout {

    /**
     * checkPermission types.
     */
    protected static final int CAPTURE = 1;
    /**
     * Only checkPermission reads these values: AUDIO_RECORD needs the microphone, and VIDEO_RECORD
     * needs both the camera and the microphone.
     */
    protected static final int AUDIO_RECORD = 2;
    protected static final int VIDEO_RECORD = 3;

    /**
     * Null when no FragmentActivity is found in the context chain; permission dialogs are then
     * skipped, though checkPermission still returns false.
     */
    protected FragmentActivity mActivity;
    public View mInputMoreView;
    protected ImageView mAudioInputSwitchButton;
    protected Button mSendAudioButton;
    protected ImageView mEmojiInputButton;
    protected ImageView mMoreInputButton;
    protected TextView mSendTextButton;
    protected EditText mTextInput;
    protected RecyclerView recycler_input_search_emoji;
    protected View ivFaceRedPoint;
    /**
     * A click listener or an InputCaptureMoreFragment that replaces the built-in more panel;
     * null keeps the panel.
     */
    protected Object mMoreInputEvent;
    /**
     * Rebuilt by assembleActions, which clears it first, so calling it twice still leaves two
     * entries, not four.
     */
    protected List<InputSheetMoreActionUnit> mInputMoreActionList = new ArrayList<>();
    /**
     * Kept so that a second failed check, while this dialog is still showing, does not stack
     * another dialog on top.
     */
    protected AlertDialog mPermissionDialog;

    /**
     * Each constructor calls initViews after super, so a subclass's init runs before that
     * subclass's own constructor body and field initializers. A subclass field given an
     * initializer is still unset inside init and is reassigned afterwards.
     */
    public InputLayoutFaceUI(Context context) {
        super(context);
        initViews();
    }

    public InputLayoutFaceUI(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InputLayoutFaceUI(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        mActivity = findActivity(getContext());
        setOrientation(VERTICAL);
        // The layout is attached to this view, so the findViewById calls below search only its
        // children; an id missing from the layout leaves its field null.
        inflate(getContext(), R.layout.chat_input_layout, this);
        mInputMoreView = findViewById(R.id.more_groups);
        mAudioInputSwitchButton = findViewById(R.id.voice_input_switch);
        mSendAudioButton = findViewById(R.id.chat_voice_input);
        mEmojiInputButton = findViewById(R.id.face_btn);
        mMoreInputButton = findViewById(R.id.more_btn);
        mSendTextButton = findViewById(R.id.send_btn);
        mTextInput = findViewById(R.id.chat_message_input);
        recycler_input_search_emoji = findViewById(R.id.recycler_input_search_emoji);
        ivFaceRedPoint = findViewById(R.id.iv_face_red_point);
        // Called last, so every cached view field is already assigned when the subclass wires them
        // up.
        init();
    }

    private static FragmentActivity findActivity(Context context) {
        // Unwraps ContextWrapper layers through getBaseContext until it reaches a
        // FragmentActivity. A plain Activity, the application context or a non-wrapper context
        // ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    protected abstract void init();

    protected abstract void startSendPhoto();

    protected abstract void startCapture();

    protected abstract void startVideoRecord();

    protected abstract void startSendFile();

    protected abstract void startVoicePhone();

    public EditText getInputText() {
        return mTextInput;
    }

    protected void showSendTextButton(int visibility) {
        mSendTextButton.setVisibility(visibility);
    }

    protected void showMoreInputButton(int visibility) {
        mMoreInputButton.setVisibility(visibility);
    }

    /**
     * The more panel's actions: the album and the camera.
     */
    protected void assembleActions() {
        // Clearing first keeps repeated calls from duplicating entries.
        mInputMoreActionList.clear();
        InputSheetMoreActionUnit album = new InputSheetMoreActionUnit();
        album.setIconResId(R.drawable.chat_input_more_album);
        album.setTitleId(R.string.chat_input_more_album);
        album.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startSendPhoto();
            }
        });
        mInputMoreActionList.add(album);
        InputSheetMoreActionUnit camera = new InputSheetMoreActionUnit();
        camera.setIconResId(R.drawable.chat_input_more_camera);
        camera.setTitleId(R.string.chat_input_more_camera);
        camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startCapture();
            }
        });
        mInputMoreActionList.add(camera);
    }

    /**
     * Whether the permissions the type needs are granted (CAPTURE the camera, AUDIO_RECORD the
     * microphone, VIDEO_RECORD both; other types need none). When not, a dialog offers the app's
     * settings page, where they can be granted.
     */
    protected boolean checkPermission(int type) {
        // For example, VIDEO_RECORD (3) sets both flags. If the camera is missing, the camera
        // message is shown and false is returned even when the microphone is missing too; the
        // microphone dialog can appear only once the camera is granted.
        boolean camera = type == CAPTURE || type == VIDEO_RECORD;
        boolean audio = type == AUDIO_RECORD || type == VIDEO_RECORD;
        if (camera && !granted(Manifest.permission.CAMERA)) {
            showPermissionDialog(R.string.tips_miss_permisson_camera);
            return false;
        }
        if (audio && !granted(Manifest.permission.RECORD_AUDIO)) {
            showPermissionDialog(R.string.tips_guid_mic_permisson);
            return false;
        }
        // Types other than 1, 2 and 3 set neither flag and pass with no check.
        return true;
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void showPermissionDialog(int messageId) {
        // Skips the dialog when there is no activity to host it, the activity is closing, or one
        // is already on screen.
        if (mActivity == null || mActivity.isFinishing() || (mPermissionDialog != null && mPermissionDialog.isShowing())) {
            return;
        }
        mPermissionDialog = new AlertDialog.Builder(mActivity)
                .setMessage(messageId)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package: URI points the system details screen at this app, where its
                        // permissions can be changed.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + mActivity.getPackageName()));
                        mActivity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        mPermissionDialog.show();
    }
}
