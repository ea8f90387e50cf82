/*
 * Drives the chat input bar: it switches between text entry, hold-to-talk voice recording, an
 * emoji panel and a more-actions panel, and turns each finished input into a ChatMessageInfo
 * handed to MessageHandler. Button taps in onClick and touches on the text field move the integer
 * mCurrentState among the STATE_ constants and swap a fragment into the more_groups container,
 * whose height setInputMoreViewHeight controls. Typing runs through afterTextChanged, which
 * toggles the send button and may start an emoji search whose results reach the list through
 * LiveData observers registered in initData. init must run before use, since it wires every
 * listener, creates the broadcast receiver and then calls initReceiver and initData;
 * onDetachedFromWindow and cleanLiveData undo that wiring. Recording progress and panel openings
 * are reported through ChatInputHandler.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import popup.ChatGuidePopupWindow;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selector.picture.EasyPhotos;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrarel.main.bean.Emojis;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.net.EmojiManager;
import com.lorrarel.main.common.util.JsonViewUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.qcloud.tim.uikit.PushLifecycleContants;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.AudioCallbackPlayer;
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity;
import com.tencent.qcloud.tim.uikit.emoji.EmojiReturnSearchDialog;
import com.tencent.qcloud.tim.uikit.emoji.EmojiVisibilityManager;
import com.tencent.qcloud.tim.uikit.emoji.GridImEmojiFragment;
import com.tencent.qcloud.tim.uikit.emoji.InputLayoutSearchEmojiAdapter;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatLayoutUI;
import com.tencent.qcloud.tim.uikit.modules.chat.base.IInputLayoutStateCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputCaptureMoreFragment;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoVideoUtil;
import com.tencent.qcloud.tim.uikit.pop.ImBotShortInputPop;
import com.tencent.qcloud.tim.uikit.utils.BroadcastParseUtils;
import com.tencent.qcloud.tim.uikit.utils.GlideEngine;
import com.tencent.qcloud.tim.uikit.utils.PermissionManager;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtils;
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardExpressionUtil;
import com.tencent.qcloud.tim.uikit.utils.TUSheetIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastGeneralUtil;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import java.io.File;
import java.util.List;

import kotlin.Unit;

import session.AppContext;

/**
 * 底部输入布局
 */
public class InputSpacesLayout extends InputLayoutFaceUI implements View.OnClickListener, TextWatcher {
    public static final int LIVE_REQUEST_CODES = 0x457;

    private static final String TAG = InputSpacesLayout.class.getSimpleName();

    /**
     * Values of mCurrentState. STATE_NONE_INPUT is the resting value that showSoftInput and
     * hideSoftInput(true) both return to; the other four mark voice mode, soft input, the emoji
     * panel and the actions panel.
     */
    private final static int STATE_NONE_INPUT = -1;
    private final static int STATE_SOFT_INPUT = 0;
    private final static int STATE_VOICE_INPUT = 1;
    private final static int STATE_FACE_INPUT = 2;
    private final static int STATE_ACTION_INPUT = 3;

    /**
     * Kept from the constructor and set to null in onDetachedFromWindow; the audio touch handler
     * and startCapture check it for null before casting it to FragmentActivity.
     */
    private Context mContext;
    /**
     * Y of the ACTION_DOWN that started recording; later MOVE and UP positions are compared
     * against it to detect the upward cancel swipe.
     */
    private float mStartRecordY;
    /**
     * True when the current recording should be discarded; recordComplete reads it to decide
     * between sending the clip and only reporting a stop.
     */
    private boolean mAudioCancel;
    /**
     * Line count of the text field at the last change that notified ChatInputHandler;
     * afterTextChanged calls onInputAreaClick again only when the count differs.
     */
    private int mLastMsgLineCount;
    /**
     * True while the trimmed input is non-empty; both the send button and the IME send action do
     * nothing when it is false.
     */
    private boolean mSendEnable;
    private int mCurrentState;
    /**
     * Created once and reused, so the same instance is swapped back into more_groups on every
     * emoji-panel open.
     */
    private GridImEmojiFragment mFaceFragment;


    /**
     * Taken lazily from mActivity the first time a panel is shown; startCapture and startSendPhoto
     * use it directly and need one of the show methods to have set it first.
     */
    private FragmentManager mFragmentManager;

    /**
     * Created in init before initReceiver registers it for the receiver_re_edit action, and
     * unregistered in onDetachedFromWindow.
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Popup that holds the text keyboard entry; replaced on each showSoftInput and cleared when
     * setInputMoreViewHeight collapses the panel to 0. searchDialogDismissObserver reopens its
     * keyboard.
     */
    private ImBotShortInputPop imBotInputPop;

    /**
     * The more-actions fragment last put into more_groups; startSendFile calls it without a null
     * check, and startSendPhoto skips the album when it is null.
     */
    private InputCaptureMoreFragment mInputMoreFragment;

    private ChatLayoutUI mChatLayout;
    private MessageHandler messageHandler;
    private ChatInputHandler chatInputHandler;
    private IInputLayoutStateCallback inputLayoutStateCallback;
    private String mInputContent;
    /**
     * Gate for goneInputViewHeight: while false, that method leaves the panel height alone.
     * setInputMoreViewHeight sets it true whenever the panel view exists, so code that must keep a
     * panel open sets it false afterwards.
     */
    private boolean mIsClickIcon = true;
    /**
     * Passed to the emoji fragment's initData each time the emoji panel opens.
     */
    private String roomId;

    /**
     * Each constructor only stores the context; listeners and observers are wired later by init.
     */
    public InputSpacesLayout(Context context) {
        super(context);
        mContext = context;
    }

    public InputSpacesLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public InputSpacesLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Each observer is built once and kept in a field, so cleanLiveData can later remove the very
     * same instance. All three are observed with mActivity as lifecycle owner, so they receive
     * updates only while that activity is active. init calls initReceiver first, so mAdapter
     * already exists when the search observer first fires.
     */
    private void initData() {
        if (vagueSearchImEmojisObserver == null) {
            vagueSearchImEmojisObserver = new Observer<List<Emojis>>() {
                @Override
                public void onChanged(List<Emojis> emojis) {
                    // Results are shown only while the field still has text; a result arriving
                    // after the user cleared the input hides the list instead. An empty result
                    // list also hides it.
                    if (mAdapter != null && mTextInput != null && mTextInput.getText().toString().length() > 0) {
                        mAdapter.setNewData(emojis);
                        JsonViewUtils.setViewVisible(recycler_input_search_emoji, emojis.size() > 0);
                    } else {
                        JsonViewUtils.setViewVisible(recycler_input_search_emoji, false);
                    }
                }
            };
        }

        if (searchDialogDismissObserver == null) {
            searchDialogDismissObserver = new Observer<Integer>() {
                @Override
                public void onChanged(Integer emojiCount) {
                    LogUtil.logWarnWithTag("AnchorEmoji", "state:" + mCurrentState);
                    // Level 1 on the emoji button means the emoji panel is open; only when it is
                    // not does this change bring the text keyboard popup back.
                    if (mEmojiInputButton.getDrawable().getLevel() != 1) {
                        if (null != imBotInputPop) {
                            imBotInputPop.showSoftInput();
                        }
                    }
                }
            };
        }
        EmojiManager.INSTANCE.getFavoriteEmojis().observe(mActivity, vagueSearchImEmojisObserver);
        EmojiManager.INSTANCE.getEmojiCount().observe(mActivity, searchDialogDismissObserver);

        if (collectEmojis == null) {
            collectEmojis = new Observer<Emojis>() {
                @Override
                public void onChanged(Emojis item) {
                    EmojiVisibilityManager.INSTANCE.sendFaceMessage(item, messageHandler);
                }
            };
        }
        // Emojis picked through EmojiManager are sent straight away as face messages through
        // MessageHandler.
        EmojiManager.INSTANCE.getEmojiPicked().observe(mActivity, collectEmojis);
        if (AppPrefs.getInstance().getUserClickImEmoji() == 1){
            //第一次打开文字页面先显示红点
            JsonViewUtils.setViewVisible(ivFaceRedPoint, true);
        }
    }

    /**
     * Must run after init has assigned mBroadcastReceiver, otherwise a null receiver would be
     * registered. Also builds the horizontal emoji search list and the adapter that the search
     * observer in initData fills.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("receiver_re_edit");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, filter);

        recycler_input_search_emoji.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new InputLayoutSearchEmojiAdapter();
        recycler_input_search_emoji.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a suggestion sends it as a face message and clears the text; the clear
                // runs afterTextChanged, which hides the list again.
                Emojis item = (Emojis) adapter.getData().get(position);
                EmojiVisibilityManager.INSTANCE.sendFaceMessage(item, messageHandler);
                mTextInput.setText("");
            }
        });
    }

    /**
     * Called from the recorder's completion callback. Examples: isComplete false or duration 0
     * reports RECORD_FAILED; a cancelled swipe reports RECORD_STOP and sends nothing; duration 800
     * reports RECORD_TOO_SHORT and sends nothing; duration 2500 with no cancel reports RECORD_STOP
     * and sends an audio message built from the recorder's path and that duration. With no
     * ChatInputHandler set, nothing is reported or sent.
     */
    private void recordComplete(boolean isComplete) {
        int duration = AudioCallbackPlayer.getInstance().getDuration();
        TUSheetIKitLog.i(TAG, "recordComplete duration:" + duration);
        if (chatInputHandler != null) {
            if (isComplete && duration != 0) {
                if (mAudioCancel) {
                    chatInputHandler.onRecordStatusChanged(ChatInputHandler.RECORD_STOP);
                    return;
                }
                if (duration < 1000) {
                    chatInputHandler.onRecordStatusChanged(ChatInputHandler.RECORD_TOO_SHORT);
                    return;
                }
                chatInputHandler.onRecordStatusChanged(ChatInputHandler.RECORD_STOP);
                if (isComplete && messageHandler != null) {
                    messageHandler.sendMessage(MessageInfoVideoUtil.buildAudioMessage(AudioCallbackPlayer.getInstance().getPath(), duration));
                }
            } else {
                chatInputHandler.onRecordStatusChanged(ChatInputHandler.RECORD_FAILED);
            }
        }
    }

    /**
     * Used when the more-input event given to the base class is itself an
     * InputCaptureMoreFragment; onClick checks that type before calling, so the cast holds. The
     * panel opens at keyboard height, that fragment replaces whatever sits in more_groups, and
     * ChatInputHandler hears about the new input area 100 ms later.
     */
    private void showCustomInputMoreFragment() {
        TUSheetIKitLog.i(TAG, "showCustomInputMoreFragment");
        setInputMoreViewHeight(-1);
        if (mFragmentManager == null) {
            mFragmentManager = mActivity.getSupportFragmentManager();
        }
        if (mInputMoreView != null) {
            mInputMoreView.setVisibility(VISIBLE);
        }

        InputCaptureMoreFragment moreFragment = (InputCaptureMoreFragment) mMoreInputEvent;
        try {
            // commitAllowingStateLoss lets the swap go through even after the activity has saved
            // its state; any exception is reported to Bugly instead of being thrown.
            mFragmentManager.beginTransaction().replace(R.id.more_groups, moreFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            CrashReport.postCatchedException(new Exception("InputLayoutFaceUI         showCustomInputMoreFragment         __e=" + e));
        }

        // The fragment transaction is committed asynchronously, so the notification is posted to
        // run after it and the height change have had a chance to apply.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chatInputHandler != null) {
                    chatInputHandler.onInputAreaClick();
                }
            }
        }, 100L);
    }

    /**
     * Opens the emoji panel: marks state STATE_FACE_INPUT, sets the emoji button to level 1 and
     * takes the voice button out of level 1 so both modes never show as active together, then
     * swaps mFaceFragment into more_groups. The click callback, edit field and search callback are
     * handed to the fragment on every open, and its data is loaded for roomId 100 ms after the
     * commit.
     */
    private void showFaceViewGroup() {
        TUSheetIKitLog.i(TAG, "showFaceViewGroup");
        mCurrentState = STATE_FACE_INPUT;
        mEmojiInputButton.setImageLevel(1);
        if (mAudioInputSwitchButton.getDrawable().getLevel() == 1) {
            mAudioInputSwitchButton.setImageLevel(0);
        }
        mMoreInputButton.setImageResource(R.drawable.action_more_un_selector);

        if (mFragmentManager == null) {
            mFragmentManager = mActivity.getSupportFragmentManager();
        }

        if (mFaceFragment == null) {
            mFaceFragment = new GridImEmojiFragment();
        }
        mFaceFragment.setClick(new Function1<Emojis, Unit>() {
            @Override
            public Unit invoke(Emojis item) {
                EmojiVisibilityManager.INSTANCE.sendFaceMessage(item, messageHandler);
                return null;
            }
        });
        // The first open of the panel hides the red dot and stores 0, so initData no longer shows
        // the dot on later inits.
        if (ivFaceRedPoint != null && ivFaceRedPoint.getVisibility() == VISIBLE){
            JsonViewUtils.setViewVisible(ivFaceRedPoint, false);
            AppPrefs.getInstance().setUserClickImEmoji(0);
        }
        mFaceFragment.setChatInputEdit(mTextInput);
        mFaceFragment.setImSearchClickEvent(imSearchClickEvent);
        if (mInputMoreView != null) {
            mInputMoreView.setVisibility(VISIBLE);
        }
        // setInputMoreViewHeight sets mIsClickIcon to true, so clearing it must come after; while
        // it is false, goneInputViewHeight leaves the panel just opened at its height while the
        // keyboard is hidden.
        setInputMoreViewHeight(-1);
        mIsClickIcon = false;
        hideSoftInput();
        try {
            mFragmentManager.beginTransaction().replace(R.id.more_groups, mFaceFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            CrashReport.postCatchedException(new Exception("InputLayoutFaceUI         showFaceViewGroup         __e=" + e));
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chatInputHandler != null) {
                    chatInputHandler.onInputAreaClick();
                }
                // roomId is read when the runnable runs, not when it is posted, so a setRoomId
                // call in those 100 ms is picked up.
                if (mFaceFragment!=null) {
                    mFaceFragment.initData(roomId);
                }
            }
        }, 100L);
    }

    /**
     * Builds a fresh InputCaptureMoreFragment on each call from the isCanSend, isAnchor and grade
     * values stored by sendPhoto, with 1 as the last argument, gives it the action list and swaps
     * it into more_groups at keyboard height.
     */
    private void showInputMoreLayout() {
        TUSheetIKitLog.i(TAG, "showInputMoreLayout");
        setInputMoreViewHeight(-1);
        if (mFragmentManager == null) {
            mFragmentManager = mActivity.getSupportFragmentManager();
        }
        mInputMoreFragment = InputCaptureMoreFragment.newInstance(isCanSend, isAnchor, grade, 1);
        // When the fragment reports showPhoto, the panel height is applied again through
        // hideInputMoreLayout and the more icon returns to its unselected image.
        mInputMoreFragment.setShowPhotoListener(new InputCaptureMoreFragment.ShowPhotoListener() {
            @Override
            public void showPhoto() {
                hideInputMoreLayout();
                if (mMoreInputButton != null) {
                    mMoreInputButton.setImageResource(R.drawable.action_more_un_selector);
                }
            }
        });
        if (mInputMoreView != null) {
            mInputMoreView.setVisibility(VISIBLE);
        }
        // assembleActions runs before setActions so the fragment receives the list as it stands
        // after that call.
        assembleActions();
        mInputMoreFragment.setActions(mInputMoreActionList);
        try {
            mFragmentManager.beginTransaction().replace(R.id.more_groups, mInputMoreFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            CrashReport.postCatchedException(new Exception("InputLayoutFaceUI         showInputMoreLayout         __e=" + e));
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chatInputHandler != null) {
                    chatInputHandler.onInputAreaClick();
                }
            }
        }, 100L);
    }

    /**
     * Text entry goes through a popup: the panel below is sized to the keyboard height but made
     * INVISIBLE, so it keeps its space without drawing, and a new ImBotShortInputPop is shown.
     * State becomes STATE_NONE_INPUT, and the emoji and more icons are reset. The popup's keyboard
     * listener hides the talk image and shows the chat icon while the keyboard is up and reverses
     * both when it goes down, doing nothing once mChatLayout has been cleared.
     */
    private void showSoftInput() {
        TUSheetIKitLog.v(TAG, "showSoftInput");

        setInputMoreViewHeight(-1);
        mCurrentState = STATE_NONE_INPUT;
        mEmojiInputButton.setImageLevel(0);
        mSendAudioButton.setVisibility(GONE);
        mMoreInputButton.setImageResource(R.drawable.action_more_un_selector);
        if (mInputMoreView != null) {
            mInputMoreView.setVisibility(INVISIBLE);
        }

        // A new popup replaces the field's earlier value on every call.
        imBotInputPop = new ImBotShortInputPop(mActivity, this);
        imBotInputPop.setOutsideTouchable(true);
        imBotInputPop.setSoftKeyboardListener(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean visible) {
                if (null == mChatLayout) {
                    return null;
                }
                if (visible) {
                    mChatLayout.setTalkImageIsShow(GONE);
                    mChatLayout.isShowChatIcon(true);
                } else {
                    mChatLayout.setTalkImageIsShow(VISIBLE);
                    mChatLayout.isShowChatIcon(false);
                }
                return null;
            }
        });
        imBotInputPop.show();
        if (mChatLayout != null) {
            mChatLayout.setTalkImageIsShow(GONE);
        }
        // This notification waits 200 ms, where the panel methods wait 100 ms.
        postDelayed(new Runnable() {
            @Override
            public void run() {

                if (chatInputHandler != null) {
                    chatInputHandler.onInputAreaClick();
                }
            }
        }, 200L);
    }


    /**
     * Adapter of the horizontal search-result list, created in initReceiver.
     */
    InputLayoutSearchEmojiAdapter mAdapter;
    /**
     * Emoji guide popup shown from onAttachedToWindow; dismissed on any button click, on a touch
     * release in the text field and on detach.
     */
    ChatGuidePopupWindow popupWindow;

    /**
     * Runs after every edit, including the setText("") calls made after sending. Blank or
     * whitespace-only text disables sending, swaps the send button back for the more button, hides
     * search results and resets the voice button to level 0. Otherwise sending is enabled and an
     * emoji search may run: text such as "hi" (2 characters, no special character) qualifies,
     * while text of 7 or more characters, such as "goodnight", or text with a special character
     * hides the result list instead.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString().trim())) {
            mSendEnable = false;
            showSendTextButton(GONE);
            showMoreInputButton(VISIBLE);
            JsonViewUtils.setViewVisible(recycler_input_search_emoji, false);
            mAudioInputSwitchButton.setImageLevel(0);
        } else {
            mSendEnable = true;
            showSendTextButton(VISIBLE);
            showMoreInputButton(GONE);
            // Example: when the text wraps from one line to two, the stored count goes from 1 to 2
            // and ChatInputHandler is told once; further typing on line two does not notify again.
            if (mTextInput.getLineCount() != mLastMsgLineCount) {
                mLastMsgLineCount = mTextInput.getLineCount();
                if (chatInputHandler != null) {
                    chatInputHandler.onInputAreaClick();
                }
            }
            if (CommonUtils2.containsSpecialChar(s.toString()) || s.length() >= 7) {
                JsonViewUtils.setViewVisible(recycler_input_search_emoji, false);
            } else {
                // For counter values 1 or 3 the voice button switches to level 2, at which a tap
                // opens the emoji search dialog instead of voice mode.
                if (AppContext.counter == 1 || AppContext.counter == 3) {
                    mAudioInputSwitchButton.setImageLevel(2);
                }
                UserBase currentUser = AppContext.currentUser;
                // Search runs only for a signed-in user with wealth level 1 or more; the Function0
                // passed in hides the result list when it is invoked.
                if (currentUser != null && currentUser.getWealthlevel() >= 1) {
                    EmojiManager.INSTANCE.searchEmojisByLocation(s.toString(), 2, 4,
                            new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    JsonViewUtils.setViewVisible(recycler_input_search_emoji, false);
                                    return null;
                                }
                            });
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mInputContent = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Removes the three LiveData observers registered in initData, using the stored instances;
     * observers added with a lifecycle owner are also removed when that owner is destroyed, so
     * this detaches them earlier.
     */
    public void cleanLiveData() {
        EmojiManager.INSTANCE.getFavoriteEmojis().removeObserver(vagueSearchImEmojisObserver);
        EmojiManager.INSTANCE.getEmojiPicked().removeObserver(collectEmojis);
        EmojiManager.INSTANCE.getEmojiCount().removeObserver(searchDialogDismissObserver);

    }


    /**
     * Collapses the panel to zero height without going through setInputMoreViewHeight, so onGone
     * does not fire and imBotInputPop is kept. It acts only while mIsClickIcon is true, which is
     * how an open emoji or more panel keeps its height.
     */
    public void goneInputViewHeight() {
        LogUtil.logWarnWithTag(TAG, "goneInputViewHeight    mIsClickIcon  = " + mIsClickIcon);
        if (null != mInputMoreView && mIsClickIcon) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mInputMoreView.getLayoutParams();
            params.height = 0;
            mInputMoreView.setLayoutParams(params);
            mInputMoreView.requestLayout();
        }
    }

    /**
     * Hides the keyboard without touching state or icons.
     */
    public void hideSoftInput() {
        hideSoftInput(false);
    }

    /**
     * Full close: resets state and icons through hideSoftInput(true), then collapses the panel,
     * which also drops imBotInputPop and calls onGone.
     */
    public void hideViewGroup() {
        hideSoftInput(true);
        // 隐藏表情文字图片
        setInputMoreViewHeight(0);

    }

    //  初始化函数，用于初始化组件
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void init() {

        // Must run before the layout is used: it attaches the click, text and touch listeners,
        // creates the re-edit receiver and only then calls initReceiver and initData, whose
        // registration needs that receiver. All four buttons share onClick, which tells them apart
        // by view id.
        mAudioInputSwitchButton.setOnClickListener(this);
        mEmojiInputButton.setOnClickListener(this);
        mMoreInputButton.setOnClickListener(this);
        mSendTextButton.setOnClickListener(this);

        mTextInput.addTextChangedListener(this);

        // Each touch release in the text field opens the keyboard popup and dismisses the guide
        // popup; returning false lets the field still handle the touch itself.
        mTextInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showSoftInput();
                    JsonViewUtils.dismissPopup(popupWindow);
                }
                return false;
            }
        });

        mTextInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        mTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        // Entered for every touch event on the hold-to-talk button; after detach mContext is null
        // and nothing happens, and an open permission dialog also blocks recording.
        mSendAudioButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent motionEvent) {
                TUSheetIKitLog.i(TAG, "mSendAudioButton onTouch action:" + motionEvent.getAction());
                if (mContext == null) {
                    return false;
                }
                if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
                    return false;
                }
                //录音权限
                PermissionManager.create().requestAudioRecordingPermission((FragmentActivity) mContext, new PermissionManager.GrantedCallBack() {
                    @Override
                    public void allGranted(boolean isGranted) {
                        // Permission is requested on every touch event, and the gesture is handled
                        // only inside this callback. A denial goes to checkPermission(AUDIO_RECORD) instead.
                        if (isGranted) {
                            switch (motionEvent.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    // DOWN refuses to record when the voice-message switch is not
                                    // 1, showing the stored reason, or while inside a live room.
                                    // MOVE and UP/CANCEL repeat the same checks silently, so an
                                    // ignored DOWN is followed by nothing.
                                    if (PushLifecycleContants.ISSENDVOICEMESSAGE != 1) {
                                        ToastGeneralUtil.toastShortMessage(PushLifecycleContants.SENDVOICEMESSAGEREASON);
                                        break;
                                    }
                                    if (PushLifecycleContants.ISINLIVEROOM) {
                                        ToastGeneralUtil.toastShortMessage("直播间内无法使用此功能");
                                        break;
                                    }
                                    // DOWN starts with cancel set, so the first MOVE that stays in
                                    // range reports RECORD_START again before clearing it; if no
                                    // MOVE arrives, UP decides the flag from its own position.
                                    mAudioCancel = true;
                                    mStartRecordY = motionEvent.getY();
                                    if (chatInputHandler != null) {
                                        chatInputHandler.onRecordStatusChanged(ChatInputHandler.RECORD_START);
                                    }
                                    mSendAudioButton.setText("松开结束");
                                    // The recorder reports back through this callback;
                                    // recordComplete reads mAudioCancel at that point, so the
                                    // value left by UP decides whether the clip is sent.
                                    AudioCallbackPlayer.getInstance().startRecord(new AudioCallbackPlayer.Callback() {
                                        @Override
                                        public void onCompletion(Boolean isComplete) {
                                            recordComplete(isComplete);
                                        }
                                    });

                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    if (PushLifecycleContants.ISSENDVOICEMESSAGE != 1) {
                                        break;
                                    }
                                    if (PushLifecycleContants.ISINLIVEROOM) {
                                        break;
                                    }
                                    // Cancel zone: the finger must be more than 345 pixels above
                                    // where it went down. Example: down at y 900 and now at y 500
                                    // gives -400, which cancels; at y 700 it gives -200, which
                                    // resumes recording.
                                    if (motionEvent.getY() - mStartRecordY < -345) {
                                        mAudioCancel = true;
                                        if (chatInputHandler != null) {
                                            chatInputHandler.onRecordStatusChanged(ChatInputHandler.RECORD_CANCEL);
                                        }
                                    } else {
                                        if (mAudioCancel) {
                                            if (chatInputHandler != null) {
                                                chatInputHandler.onRecordStatusChanged(ChatInputHandler.RECORD_START);
                                            }
                                        }
                                        mAudioCancel = false;
                                    }
                                    mSendAudioButton.setText("松开结束");
                                    break;

                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP:
                                    if (PushLifecycleContants.ISSENDVOICEMESSAGE != 1) {
                                        break;
                                    }
                                    if (PushLifecycleContants.ISINLIVEROOM) {
                                        break;
                                    }
                                    // UP recomputes the cancel flag from the release position with
                                    // the same 345 pixel rule, reports RECORD_STOP and stops the
                                    // recorder; the clip is then sent or dropped in
                                    // recordComplete.
                                    mAudioCancel = motionEvent.getY() - mStartRecordY < -345;
                                    if (chatInputHandler != null) {
                                        chatInputHandler.onRecordStatusChanged(ChatInputHandler.RECORD_STOP);
                                    }
                                    AudioCallbackPlayer.getInstance().stopRecord();
                                    mSendAudioButton.setText("按住说话");
                                    break;
                            }
                        } else {
                            checkPermission(AUDIO_RECORD);
                        }

                    }
                });

                // Returning false leaves the button's own touch handling in place; recording is
                // driven only from the permission callback.
                return false;
            }
        });

        // The IME send action or an Enter key sends the trimmed text exactly as the send button
        // does; the event is consumed even when there is nothing to send.
        mTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (mSendEnable) {
                        if (messageHandler != null) {
                            messageHandler.sendMessage(MessageInfoVideoUtil.buildTextMessage(mTextInput.getText().toString().trim()));
                        }
                        mTextInput.setText("");
                        if (mContext != null) {
                            // Other components learn that a text was sent through this broadcast.
                            BroadcastParseUtils.sendBroadcast(mContext, "receiver_talk_sendbtn_event");
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // Handles the receiver_re_edit action: a serialized ChatMessageInfo under "data" whose
        // message is a text element refills the input with that text and puts the caret at its
        // end. Missing extras, non-text messages and empty text are ignored.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Bundle bundle = intent.getExtras();
                if (TextUtils.equals("receiver_re_edit", action)) {//        重新编辑
                    if (bundle == null || bundle.getSerializable("data") == null) {
                        return;
                    }
                    ChatMessageInfo info = (ChatMessageInfo) bundle.getSerializable("data");
                    if (info == null || info.getTimMessage() == null) {
                        return;
                    }

                    if (info.getTimMessage().getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                        return;
                    }

                    V2TIMTextElem msgText = info.getTimMessage().getTextElem();
                    if (msgText != null && !TextUtils.isEmpty(msgText.getText())) {
                        String elementText = msgText.getText();
                        TUSheetIKitLog.i(TAG, "ElementText2:" + elementText);
                        mTextInput.setText(elementText);
                        mTextInput.setSelection(elementText.length());
                    }

                }
            }
        };

        initReceiver();
        initData();
    }

    /**
     * When the guide preference is 1, the emoji guide popup is shown on the emoji button 500 ms
     * after attach and the preference is set to 0, so later attaches skip it.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (AppPrefs.getInstance().getUserUseImEmoji() == 1) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow = EmojiVisibilityManager.INSTANCE.showChatGuide(mActivity, mEmojiInputButton);
                    AppPrefs.getInstance().setUserUseImEmoji(0);
                }
            }, 500);

        }
    }

    /**
     * Each tap first sets mIsClickIcon and dismisses the guide popup, then branches on view id;
     * the more branch clears mIsClickIcon again at its end.
     */
    @Override
    public void onClick(View v) {
        TUSheetIKitLog.i(TAG, "onClick id:" + v.getId() + "|voice_input_switch:" + R.id.voice_input_switch +
                "|face_btn:" + R.id.face_btn + "|more_btn:" + R.id.more_btn + "|send_btn:" + R.id.send_btn
                + "|mCurrentState:" + mCurrentState + "|mSendEnable:" + mSendEnable + "|mMoreInputEvent:" + mMoreInputEvent);

        mIsClickIcon = true;
        JsonViewUtils.dismissPopup(popupWindow);
        if (v.getId() == R.id.voice_input_switch) {
            mMoreInputButton.setImageResource(R.drawable.action_more_un_selector);
            // The voice switch moves none or soft state to STATE_VOICE_INPUT and any other state
            // to STATE_SOFT_INPUT. The drawable level then decides what happens, and showSoftInput
            // in the level 1 branch overwrites the state with STATE_NONE_INPUT.
            if (mCurrentState == STATE_SOFT_INPUT || mCurrentState == STATE_NONE_INPUT) {
                mCurrentState = STATE_VOICE_INPUT;
            } else {
                mCurrentState = STATE_SOFT_INPUT;
            }
            int level = mAudioInputSwitchButton.getDrawable().getLevel();

            switch (level) {
                // Level 0 enters voice mode: voice button to level 1, emoji button off,
                // hold-to-talk button shown in place of the text field, panel collapsed and
                // keyboard hidden.
                case 0:
                    mAudioInputSwitchButton.setImageLevel(1);
                    if (mEmojiInputButton.getDrawable().getLevel() == 1) {
                        mEmojiInputButton.setImageLevel(0);
                    }
                    mSendAudioButton.setVisibility(VISIBLE);
                    mTextInput.setVisibility(GONE);
                    setInputMoreViewHeight(0);
                    hideSoftInput();
                    break;
                case 1:
                    mAudioInputSwitchButton.setImageLevel(0);
                    mSendAudioButton.setVisibility(GONE);
                    mTextInput.setVisibility(VISIBLE);
                    showSoftInput();
                    break;
                // Level 2, set by afterTextChanged, opens the emoji search dialog for the current
                // text; mIsClickIcon is cleared so goneInputViewHeight leaves the panel height
                // alone meanwhile.
                case 2:
                    mIsClickIcon = false;
                    EmojiReturnSearchDialog dialog = new EmojiReturnSearchDialog(mActivity, getInputText().getText().toString(), 4);
                    dialog.setLevel(0);
                    dialog.setSearchEmojiClickEvent(imSearchClickEvent);
                    dialog.show(mActivity.getSupportFragmentManager(), "search");
            }

        } else if (v.getId() == R.id.face_btn) {
            // From voice mode the text field is restored and the state dropped to none, which then
            // reaches the else branch below. Example: STATE_VOICE_INPUT becomes STATE_NONE_INPUT,
            // then showFaceViewGroup opens the emoji panel.
            if (mCurrentState == STATE_VOICE_INPUT) {
                mCurrentState = STATE_NONE_INPUT;
                mSendAudioButton.setVisibility(GONE);
                mTextInput.setVisibility(VISIBLE);
                if (PushLifecycleContants.ISINLIVEROOM && mChatLayout != null) {
                    mChatLayout.setTalkImageIsShow(GONE);
                }
            }
            // A second tap while the emoji panel is open closes it and opens the keyboard popup
            // instead.
            if (mCurrentState == STATE_FACE_INPUT) {
                mCurrentState = STATE_NONE_INPUT;
                mEmojiInputButton.setImageLevel(0);
                mTextInput.setVisibility(VISIBLE);
                if (PushLifecycleContants.ISINLIVEROOM && mChatLayout != null) {
                    mChatLayout.setTalkImageIsShow(GONE);
                }
                showSoftInput();
            } else {
                showFaceViewGroup();
                if (mChatLayout != null) {
                    mChatLayout.setTalkImageIsShow(GONE);
                }
            }
        } else if (v.getId() == R.id.more_btn) {
            // The more button has three modes chosen by mMoreInputEvent: a click listener is
            // simply called, a custom fragment is shown through showCustomInputMoreFragment, and
            // otherwise the built-in actions panel toggles open and closed on STATE_ACTION_INPUT.
            mMoreInputButton.setImageResource(R.drawable.action_more_selector);
            if (mMoreInputEvent instanceof OnClickListener) {
                ((OnClickListener) mMoreInputEvent).onClick(mMoreInputButton);
            } else if (mMoreInputEvent instanceof InputCaptureMoreFragment) {
                showCustomInputMoreFragment();
            } else {
                if (mCurrentState == STATE_ACTION_INPUT) {
                    mCurrentState = STATE_NONE_INPUT;
                    if (PushLifecycleContants.ISINLIVEROOM && mChatLayout != null) {
                        mChatLayout.setTalkImageIsShow(GONE);
                    }
                    setInputMoreViewHeight(0);
                    mMoreInputButton.setImageResource(R.drawable.action_more_un_selector);
                } else {
                    mIsClickIcon = false;
                    showInputMoreLayout();
                    mCurrentState = STATE_ACTION_INPUT;
                    // The voice button drops back to level 0 only when the field is empty, so a
                    // level 2 search state stays while text remains.
                    if (TextUtils.isEmpty(mTextInput.getText().toString())) {
                        mAudioInputSwitchButton.setImageLevel(0);
                    }

                    mEmojiInputButton.setImageLevel(0);
                    mMoreInputButton.setImageResource(R.drawable.action_more_selector);
                    mSendAudioButton.setVisibility(GONE);
                    mTextInput.setVisibility(VISIBLE);
                    if (mChatLayout != null) {
                        mChatLayout.setTalkImageIsShow(GONE);
                    }
                }
            }
            // Each more-button path ends with the keyboard hidden and mIsClickIcon false, so
            // goneInputViewHeight does not collapse the panel that was just opened.
            mIsClickIcon = false;
            hideSoftInput();

        } else if (v.getId() == R.id.send_btn) {
            // Sends the trimmed text to MessageHandler, clears the field and sends the broadcast;
            // with mSendEnable false the tap does nothing.
            if (mSendEnable) {
                if (messageHandler != null) {
                    messageHandler.sendMessage(MessageInfoVideoUtil.buildTextMessage(mTextInput.getText().toString().trim()));
                }
                mTextInput.setText("");
                if (mContext != null) {
                    BroadcastParseUtils.sendBroadcast(mContext, "receiver_talk_sendbtn_event");
                }
            }
        }
    }

    /**
     * Undoes init: the text listener is removed, and the receiver is unregistered through mContext
     * before mContext is set to null, so that order matters. LocalBroadcastManager keeps one
     * instance per application, so mContext reaches the same manager the receiver was registered
     * with through mActivity. The chat layout reference is dropped and the guide popup dismissed.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mTextInput.removeTextChangedListener(this);
        if (mBroadcastReceiver != null && mContext != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
        }
        if (mContext != null) {
            mContext = null;
        }
        if (mChatLayout != null) {
            mChatLayout = null;
        }
        JsonViewUtils.dismissPopup(popupWindow);
    }

    /**
     * Stored by sendPhoto and passed to each InputCaptureMoreFragment built here; isCanSend also
     * chooses between the restricted fragment and the camera or album in startCapture and
     * startSendPhoto.
     */
    private boolean isCanSend;
    private boolean isAnchor;
    private int grade;

    /**
     * Only stores the three values; nothing is sent or shown until a panel or action reads them.
     */
    public void sendPhoto(boolean isCanSend, boolean isAnchor, int grade) {
        this.isCanSend = isCanSend;
        this.isAnchor = isAnchor;
        this.grade = grade;
    }

    /**
     * -1 means open: onShow is called and the height becomes the stored keyboard height, or 248 dp
     * when no keyboard height is known yet. 0 means close: imBotInputPop is dropped and onGone is
     * called. Any other value is applied as a pixel height with no callback. Layout is requested
     * again only when the height really changes, and mIsClickIcon is set true whenever the panel
     * view exists.
     */
    public void setInputMoreViewHeight(int height) {
        LogUtil.logWarnWithTag(TAG, "height = " + height + "  " + SoftKeyBoardExpressionUtil.getSoftKeyBoardHeight());
        if (height == -1) {
            if (inputLayoutStateCallback != null) {
                inputLayoutStateCallback.onShow();
            }
            if (SoftKeyBoardExpressionUtil.getSoftKeyBoardHeight() == 0) {
                height = ScreenUtils.dp2px(mContext, 248);
            } else {
                height = SoftKeyBoardExpressionUtil.getSoftKeyBoardHeight();
            }
        } else if (height == 0) {
            imBotInputPop = null;
            if (inputLayoutStateCallback != null) {
                inputLayoutStateCallback.onGone();
            }
        }
        if (mInputMoreView != null) {
            mIsClickIcon = true;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mInputMoreView.getLayoutParams();
            if (layoutParams.height != height) {
                layoutParams.height = height;
                mInputMoreView.setLayoutParams(layoutParams);
                mInputMoreView.requestLayout();
            }
        }
    }

    /**
     * With isCanSend false, a restricted more fragment built with false and 2 is shown in the
     * panel instead of the camera, and the method returns. Otherwise, once camera permission is
     * granted, CameraActivity opens in capture-only mode and its callback turns the returned file
     * path into an image message.
     */
    @Override
    public void startCapture() {
        TUSheetIKitLog.i(TAG, "startCapture");

        if (!isCanSend) {
            mInputMoreFragment = InputCaptureMoreFragment.newInstance(false, isAnchor, grade, 2);
            if (mInputMoreView != null) {
                mInputMoreView.setVisibility(VISIBLE);
            }
            try {
                mFragmentManager.beginTransaction().replace(R.id.more_groups, mInputMoreFragment).commitAllowingStateLoss();
            } catch (Exception e) {
                CrashReport.postCatchedException(new Exception("InputLayoutFaceUI         startCapture         __e=" + e));
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (chatInputHandler != null) {
                        chatInputHandler.onInputAreaClick();
                    }
                }
            }, 100L);
            mInputMoreFragment.setShowPhotoListener(new InputCaptureMoreFragment.ShowPhotoListener() {
                @Override
                public void showPhoto() {
                    hideInputMoreLayout();
                    if (mMoreInputButton != null) {
                        mMoreInputButton.setImageResource(R.drawable.action_more_un_selector);
                    }
                }
            });
            return;
        } else {
            if (mContext == null) {
                return;
            }
        }
        PermissionManager.create().requestCameraPermission((FragmentActivity) mContext, new PermissionManager.AllGrantedCallBack() {
            @Override
            public void allGranted() {
                Intent captureIntent = new Intent(getContext(), CameraActivity.class);
                captureIntent.putExtra("camera_type", CameraActivity.BUTTON_STATE_ONLY_CAPTURE);
                // The callback lives in a static field of CameraActivity, so it must be set before
                // the activity starts, and the last callback set is the one that receives the
                // result.
                CameraActivity.mCallBack = new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {//照片的路径
                        // data is taken as a file path string and wrapped in a file Uri; camera
                        // errors are ignored.
                        ChatMessageInfo image = MessageInfoVideoUtil.buildImageMessage(Uri.fromFile(new File(data.toString())), true);
                        if (messageHandler != null) {
                            messageHandler.sendMessage(image);
                            hideSoftInput(true);
                        }

                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                    }
                };
                getContext().startActivity(captureIntent);
            }
        });
    }

    /**
     * Opens the system picker for any openable file type once checkPermission(5) passes; the
     * chosen Uri becomes a file message, and a picker error is shown as a long toast.
     */
    @Override
    public void startSendFile() {
        TUSheetIKitLog.i(TAG, "startSendFile");
        if (!checkPermission(5)) {
            TUSheetIKitLog.i(TAG, "startSendFile checkPermission failed");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The picked file comes back through the more fragment, so mInputMoreFragment must already
        // exist. The callback is set before the picker starts under REQUEST_CODE_FILE.
        mInputMoreFragment.setCallback(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                Uri fileUri = (Uri) data;
                ChatMessageInfo file = MessageInfoVideoUtil.buildFileMessage(fileUri);
                if (messageHandler != null) {
                    messageHandler.sendMessage(file);
                    hideSoftInput(true);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastGeneralUtil.toastLongMessage(errMsg);
            }
        });
        mInputMoreFragment.startActivityForResult(intent, InputCaptureMoreFragment.REQUEST_CODE_FILE);
    }

    /**
     * Two paths on isCanSend: when false, the keyboard is hidden and a restricted more fragment
     * replaces the panel content with the same showPhoto reaction as showInputMoreLayout; when
     * true, storage permission is requested and the album picker is launched from
     * mInputMoreFragment.
     */
    @Override
    public void startSendPhoto() {
        TUSheetIKitLog.i(TAG, "startSendPhoto");
        if (!isCanSend) {
            mInputMoreFragment = InputCaptureMoreFragment.newInstance(isCanSend, isAnchor, grade, 2);
            hideSoftInput();
            if (mInputMoreView != null) {
                mInputMoreView.setVisibility(VISIBLE);
            }
            try {
                mFragmentManager.beginTransaction().replace(R.id.more_groups, mInputMoreFragment).commitAllowingStateLoss();
            } catch (Exception e) {
                CrashReport.postCatchedException(new Exception("InputLayoutFaceUI         startSendPhoto         __e=" + e));
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (chatInputHandler != null) {
                        chatInputHandler.onInputAreaClick();
                    }
                }
            }, 100L);
            mInputMoreFragment.setShowPhotoListener(new InputCaptureMoreFragment.ShowPhotoListener() {
                @Override
                public void showPhoto() {
                    hideInputMoreLayout();
                    if (mMoreInputButton != null) {
                        mMoreInputButton.setImageResource(R.drawable.action_more_un_selector);
                    }
                }
            });
        } else {
            // Nothing happens if no more fragment has been built yet. Up to 9 images can be
            // picked, and each result arrives through the fragment callback under request code
            // REQUEST_CODE_PHOTO.
            if (mInputMoreFragment != null) {
                PermissionManager.create().requestStoragePermissions((FragmentActivity) mContext, new PermissionManager.AllGrantedCallBack() {
                    @Override
                    public void allGranted() {
                        // The album is started on the fragment, so its result returns to that
                        // fragment, which hands each chosen Uri to the callback set just below;
                        // setting it after start still comes before any result can arrive.
                        EasyPhotos.createAlbum(mInputMoreFragment, false, GlideEngine.getInstance())
                                .setCount(9)
                                .setMimeType("image/webp")
                                .start(InputCaptureMoreFragment.REQUEST_CODE_PHOTO);
                        mInputMoreFragment.setCallback(new IUIKitCallBack() {
                            @Override
                            public void onError(String module, int errCode, String errMsg) {
                                TUSheetIKitLog.i(TAG, "errCode: " + errCode);
                                ToastGeneralUtil.toastLongMessage(errMsg);
                            }

                            @Override
                            public void onSuccess(Object data) {
                                TUSheetIKitLog.i(TAG, "onSuccess: " + data);
                                Uri fileUri = (Uri) data;
                                // Each Uri is sent as an image message, and the input is reset
                                // through hideSoftInput(true).
                                ChatMessageInfo fileMessageBean = MessageInfoVideoUtil.buildImageMessage(fileUri, true);
                                if (messageHandler != null) {
                                    messageHandler.sendMessage(fileMessageBean);
                                    hideSoftInput(true);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void startVoicePhone() {

    }

    /**
     * After checkPermission(VIDEO_RECORD) passes, CameraActivity opens in record-only mode; its
     * result Intent supplies the cover image path, video path, width, height and duration, with 0
     * for any missing number, and a video message is sent.
     */
    @Override
    public void startVideoRecord() {
        TUSheetIKitLog.i(TAG, "startVideoRecord");
        if (!checkPermission(VIDEO_RECORD)) {
            TUSheetIKitLog.i(TAG, "startVideoRecord checkPermission failed");
            return;
        }
        Intent captureIntent = new Intent(getContext(), CameraActivity.class);
        captureIntent.putExtra("camera_type", CameraActivity.BUTTON_STATE_ONLY_RECORDER);
        CameraActivity.mCallBack = new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                Intent intent = (Intent) data;
                ChatMessageInfo video = MessageInfoVideoUtil.buildVideoMessage(intent.getStringExtra("camera_image_path"),
                        intent.getStringExtra("camera_video_path"), intent.getIntExtra("image_width", 0),
                        intent.getIntExtra("image_height", 0), intent.getLongExtra("video_time", 0));
                if (messageHandler != null) {
                    messageHandler.sendMessage(video);
                    hideSoftInput(true);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        };
        getContext().startActivity(captureIntent);
    }

    /**
     * Always hides the keyboard for the text field's window and clears its focus. With isReset
     * true it also returns the state to STATE_NONE_INPUT and resets the emoji and more icons; the
     * panel height is left unchanged, so callers that also want the panel closed use
     * hideViewGroup.
     */
    public void hideSoftInput(boolean isReset) {
        TUSheetIKitLog.i(TAG, "hideSoftInput");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mTextInput.getWindowToken(), 0);
        }
        mTextInput.clearFocus();

        if (isReset) {
            mCurrentState = STATE_NONE_INPUT;
            if (mEmojiInputButton != null) {
                mEmojiInputButton.setImageLevel(0);
            }
            if (mMoreInputButton != null) {
                mMoreInputButton.setImageResource(R.drawable.action_more_un_selector);
            }
        }
    }

    /**
     * Ignores a null view instead of throwing.
     */
    public void setVisibility(@Nullable View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public MessageHandler getMessageHandler() {
        return this.messageHandler;
    }

    /**
     * Receives the text, audio, image, file and video messages built here; each of those sends is
     * skipped when no handler is set.
     */
    public void setMessageHandler(MessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setChatLayout(ChatLayoutUI ui) {
        this.mChatLayout = ui;
    }

    public void setChatInputHandler(ChatInputHandler handler) {
        this.chatInputHandler = handler;
    }

    public void setInputLayoutStateCallback(IInputLayoutStateCallback callback) {
        this.inputLayoutStateCallback = callback;
    }

    /**
     * Read by the emoji panel when its delayed initData runs.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Observer instances kept so cleanLiveData can remove exactly what initData registered.
     */
    Observer<Emojis> collectEmojis;
    Observer<Integer> searchDialogDismissObserver;
    Observer<List<Emojis>> vagueSearchImEmojisObserver;


    /**
     * Applies the open keyboard height through setInputMoreViewHeight(-1), which also calls
     * onShow.
     */
    private void hideInputMoreLayout() {
        setInputMoreViewHeight(-1);
    }

    /**
     * Returns false for the voice, soft, face and action states and true for STATE_NONE_INPUT, the
     * value showSoftInput and hideSoftInput(true) set.
     */
    public boolean isSoftKeyboardClosed() {
        if (mCurrentState == STATE_VOICE_INPUT || mCurrentState == STATE_SOFT_INPUT || mCurrentState == STATE_FACE_INPUT || mCurrentState == STATE_ACTION_INPUT) {
            return false;
        }
        return true;
    }

    /**
     * Shared by the emoji panel and the search dialog: a chosen emoji is sent as a face message
     * and the text is cleared, which hides the suggestion list through afterTextChanged.
     */
    private final Function1<Emojis, Unit> imSearchClickEvent = new Function1<Emojis, Unit>() {
        @Override
        public Unit invoke(Emojis emojis) {
            EmojiVisibilityManager.INSTANCE.sendFaceMessage(emojis, messageHandler);
            mTextInput.setText("");
            return null;
        }
    };

    /**
     * Receives every outgoing message built by this layout, set through setMessageHandler.
     */
    public interface MessageHandler {
        void sendMessage(ChatMessageInfo message);
    }

    /**
     * RECORD_START comes on DOWN and on leaving the cancel zone, RECORD_CANCEL on entering it,
     * RECORD_STOP on release and again from recordComplete, and RECORD_TOO_SHORT and RECORD_FAILED
     * only from recordComplete. onInputAreaClick fires after each panel opens and when the text
     * changes its line count.
     */
    public interface ChatInputHandler {

        int RECORD_START = 1;
        int RECORD_STOP = 2;
        int RECORD_CANCEL = 3;
        int RECORD_TOO_SHORT = 4;
        int RECORD_FAILED = 5;

        void onRecordStatusChanged(int status);

        void onInputAreaClick();
    }

}
