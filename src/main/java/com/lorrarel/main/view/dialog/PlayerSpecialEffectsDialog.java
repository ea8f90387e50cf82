/*
 * Shows a bottom-anchored settings sheet of seven toggles, each switching one kind of live-room
 * effect on or off, plus one "all" toggle. initializeData reads each flag from a
 * PermissionChecker2 and paints the matching toggle and label: label colour color_333333 means on,
 * color_999999 means off. Each toggle's click handler flips its own view, writes the new value
 * back to the checker and then calls upDateAll to work out the "all" toggle again. The "all"
 * handler instead pushes one value into all seven toggles and the checker at once. show and
 * dismiss only act while the hosting Activity is alive.
 */
package com.lorrarel.main.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.db.PermissionChecker2;
import com.lorrarel.main.view.PersonCenterToggleWorkaroundImageView;
import com.lorrarel.main.view.shape.RoundLinearLayout;

import java.net.MalformedURLException;

/**
 * Every toggle follows one pattern: the toggle view holds the state, the checker stores it, and
 * the label colour mirrors it.
 */
public class PlayerSpecialEffectsDialog extends BaseDialog {

    //开关
    private PersonCenterToggleWorkaroundImageView mSpecialEffectsGift;
    /**
     * These views come from the layout in initView, so they are null until initView has run.
     */
    private PersonCenterToggleWorkaroundImageView mSpecialEffectsSound;
    private PersonCenterToggleWorkaroundImageView mPciEnterRoom;
    private PersonCenterToggleWorkaroundImageView mSpecialEffectsWinning;
    private PersonCenterToggleWorkaroundImageView mSpecialEffectsCar;
    private PersonCenterToggleWorkaroundImageView mGiftVibratorEffects;
    private PersonCenterToggleWorkaroundImageView mytogglebuttonEnterRoom;
    private PersonCenterToggleWorkaroundImageView allBt;
    private Context mContext;
    /**
     * Created lazily in initializeData and used by every click handler and by upDateAll, so
     * initializeData must run before the user can tap anything.
     */
    private PermissionChecker2 effectSettingManager;

    /**
     * Each label is paired with the toggle declared in the same position above, and its colour is
     * kept in step with that toggle's state.
     */
    private TextView mGiftTv;
    private TextView mSoundTv;
    private TextView mEnterRoomTV;
    private TextView mWinningTv;
    private TextView carEffectTv;
    private TextView giftSelectedVibratorTv;
    private TextView enterRoomTv;
    private TextView allTv;

    /**
     * Looked up in initView but not used anywhere else in this class.
     */
    private RoundLinearLayout mLlSpecialEffects;


    /**
     * The context is kept so that show and dismiss can check the Activity's state and so that
     * colours can be resolved.
     */
    public PlayerSpecialEffectsDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Returns the dialog even when show declined to display it because the Activity is finishing
     * or destroyed, or because the context is not an Activity.
     */
    public static PlayerSpecialEffectsDialog create(Context context) {
        PlayerSpecialEffectsDialog dialog = new PlayerSpecialEffectsDialog(context);
        dialog.show();
        return dialog;
    }

    /**
     * Together with the bottom placement and slide animation below, these overrides make the
     * dialog a full-width sheet that rises from the bottom edge.
     */
    @Override
    public boolean widthIsMathParent() {
        return true;
    }

    @Override
    public boolean isLocatedAtBottom() {
        return true;
}

    @Override
    public float setBackgroundDimAlpha() {
        // A dim alpha of 0 leaves the content behind the sheet undarkened.
        return 0f;
    }


    @Override
    public boolean shouldAnimateFromBottom(){
        return true;
    }


    @Override
    public int getLayoutResourceId() {

        return R.layout.dialog_special_status_effects;
    }

    /**
     * A context that is not an Activity never passes this check, so such a dialog is never shown.
     * The finishing and destroyed checks keep it from attaching a window to an Activity that is
     * going away.
     */
    @Override
    public void show() {
        if (mContext!=null && mContext instanceof Activity && !((Activity) mContext).isFinishing()
                && !((Activity) mContext).isDestroyed()) {
            super.show();
        }
    }


    /**
     * This uses the same guard as show, so dismissing after the Activity is finishing or destroyed
     * does nothing.
     */
    @Override
    public void dismiss() {
        if (mContext!=null && mContext instanceof Activity && !((Activity) mContext).isFinishing()
                && !((Activity) mContext).isDestroyed()) {
            super.dismiss();
        }
    }

    /**
     * Only looks up views. Their state is set later in initializeData, which needs these
     * references to be non-null.
     */
    @Override
    public void initView() throws MalformedURLException {
        super.initView();

        mLlSpecialEffects = findViewById(R.id.ll_special_effects);

        mSpecialEffectsGift = findViewById(R.id.mytogglebutton_gift);
        mSpecialEffectsSound = findViewById(R.id.mytogglebutton_sound);
        mPciEnterRoom = findViewById(R.id.pci_enter_room);
        mSpecialEffectsWinning = findViewById(R.id.mytogglebutton_winning);
        mSpecialEffectsCar = findViewById(R.id.tb_car_effect);
        mGiftVibratorEffects = findViewById(R.id.mytogglebutton_vibrator);
        mytogglebuttonEnterRoom = findViewById(R.id.mytogglebutton_enterRoom);
        allBt = findViewById(R.id.button_all);

        mGiftTv = findViewById(R.id.gift_tv);
        mSoundTv = findViewById(R.id.tv_sound);
        mEnterRoomTV = findViewById(R.id.tv_enter_room);
        mWinningTv = findViewById(R.id.winning_tv);
        carEffectTv = findViewById(R.id.carEffectTv);
        giftSelectedVibratorTv = findViewById(R.id.giftSelectedVibrator);
        enterRoomTv = findViewById(R.id.enterRoom_tv);
        allTv = findViewById(R.id.all_tv);


    }


    /**
     * Each of the seven checker flags is read and both its toggle and its label are set. After
     * that, upDateAll derives the "all" toggle from the same flags.
     */
    @Override
    public void initializeData() {
        super.initializeData();
        // Because of the null check, calling this again keeps the existing checker rather than
        // building a new one.
        if (effectSettingManager == null) {
            effectSettingManager = new PermissionChecker2();
        }

        // The check and set pattern below is the same for all seven flags: true selects the toggle
        // and colours its label color_333333, false clears it and uses color_999999.
        if (effectSettingManager.isGiftEnabled()) {
            mSpecialEffectsGift.setGiftStatus(true);
            mGiftTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));

        } else {
            mSpecialEffectsGift.setGiftStatus(false);
            mGiftTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));

        }
        if (effectSettingManager.isSoundEnabled()) {
            mSpecialEffectsSound.setGiftStatus(true);
            mSoundTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));

        } else {
            mSpecialEffectsSound.setGiftStatus(false);
            mSoundTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));

        }
        // The two enter-room flags map to different toggles: isEnterRoomJinFang drives
        // mPciEnterRoom, while isEnterRoom (further down) drives mytogglebuttonEnterRoom.
        if (effectSettingManager.isEnterRoomJinFang()) {
            mPciEnterRoom.setGiftStatus(true);
            mEnterRoomTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));

        } else {
            mPciEnterRoom.setGiftStatus(false);
            mEnterRoomTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));

        }
    if (effectSettingManager.isPrizeEnabled()) {
        mSpecialEffectsWinning.setGiftStatus(true);
        mWinningTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
    } else {
        mSpecialEffectsWinning.setGiftStatus(false);
        mWinningTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
    }
    if (effectSettingManager.isEnterRoomJinChang()) {
        mSpecialEffectsCar.setGiftStatus(true);
        carEffectTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));

    } else {
        mSpecialEffectsCar.setGiftStatus(false);
        carEffectTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));

    }
    if (effectSettingManager.isGiftVibratorEffect()) {
        mGiftVibratorEffects.setGiftStatus(true);
        giftSelectedVibratorTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));

    } else {
        mGiftVibratorEffects.setGiftStatus(false);
        giftSelectedVibratorTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));

    }
    if (effectSettingManager.isEnterRoom()) {
        mytogglebuttonEnterRoom.setGiftStatus(true);
        enterRoomTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));

    } else {
        mytogglebuttonEnterRoom.setGiftStatus(false);
        enterRoomTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));

    }
    // Must come after the seven flags have been read, since it decides the "all" toggle from the
    // checker's current values.
    upDateAll();
}

    /**
     * Every listener uses effectSettingManager, so a click that arrives before initializeData has
     * run would hit a null field.
     */
    @Override
    public void setupListeners() {
        super.setupListeners();

        mSpecialEffectsGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value logged here is the state before the flip.
                LogUtil.logWarnSafe("mGift回调=="+mSpecialEffectsGift.getCurrentStatus());
                // The view is flipped first, and the new value is then read back from it. This
                // makes the toggle view the single source of the value stored below.
                mSpecialEffectsGift.setGiftStatus(!mSpecialEffectsGift.getCurrentStatus());
                // The checker must be updated before upDateAll runs, because upDateAll reads the
                // checker and not the views.
                effectSettingManager.setGift(mSpecialEffectsGift.getCurrentStatus());

                // Besides the colour and the toast, this branch records an analytics event with a
                // different id for on and for off. Four of the seven toggles do this; the sound
                // toggle and both enter-room toggles do not.
                if (mSpecialEffectsGift.getCurrentStatus()) {
                    mGiftTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));

                    ToastUtils3.showShort("已恢复直播间送礼特效");
                    EventTracker.onEvent("999347");
                }
                else {
                    mGiftTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                    ToastUtils3.showShort("已屏蔽直播间送礼特效");
                    EventTracker.onEvent("999348");
                }
                upDateAll();
            }
        });
        // Same flip, store and recolour steps as the gift toggle, backed by setSound. No analytics
        // event is sent.
        mSpecialEffectsSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.logWarnSafe("mGift回调=="+mSpecialEffectsSound.getCurrentStatus());
                mSpecialEffectsSound.setGiftStatus(!mSpecialEffectsSound.getCurrentStatus());
                effectSettingManager.setSound(mSpecialEffectsSound.getCurrentStatus());
                if (mSpecialEffectsSound.getCurrentStatus()) {
                    mSoundTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                    ToastUtils3.showShort("已开启所有人的特效声音");
                }
                else {
                    mSoundTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                    ToastUtils3.showShort("已屏蔽所有人的特效声音");
                }
                upDateAll();
            }
        });
        // Backed by setEnterRoomJinFang, the same flag that initializeData reads into this toggle.
        mPciEnterRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.logWarnSafe("mGift回调=="+mPciEnterRoom.getCurrentStatus());
                mPciEnterRoom.setGiftStatus(!mPciEnterRoom.getCurrentStatus());
                effectSettingManager.setEnterRoomJinFang(mPciEnterRoom.getCurrentStatus());
                if (mPciEnterRoom.getCurrentStatus()) {
                    mEnterRoomTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                    ToastUtils3.showShort("已开启其他人的进房特效");
                }
                else {
                    mEnterRoomTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                    ToastUtils3.showShort("已屏蔽其他人的进房特效");
                }
                upDateAll();
            }
        });
        // Backed by setPrize, and it sends its own pair of on and off events.
        mSpecialEffectsWinning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.logWarnSafe("mGift回调=="+mSpecialEffectsWinning.getCurrentStatus());
                mSpecialEffectsWinning.setGiftStatus(!mSpecialEffectsWinning.getCurrentStatus());
                effectSettingManager.setPrize(mSpecialEffectsWinning.getCurrentStatus());

                if (mSpecialEffectsWinning.getCurrentStatus()) {
                    ToastUtils3.showShort("已恢复幸运礼物中奖特效");
                    mWinningTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                    EventTracker.onEvent("999349");

                }
                else {
                    ToastUtils3.showShort("已屏蔽幸运礼物中奖特效");
                    mWinningTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                    EventTracker.onEvent("999350");
                }
                upDateAll();

            }
        });
        // This car toggle is backed by the JinChang enter-room flag, not by a separate car flag.
        mSpecialEffectsCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.logWarnSafe("mGift回调=="+mSpecialEffectsCar.getCurrentStatus());
                mSpecialEffectsCar.setGiftStatus(!mSpecialEffectsCar.getCurrentStatus());
                effectSettingManager.setEnterRoomJinChang(mSpecialEffectsCar.getCurrentStatus());

                if (mSpecialEffectsCar.getCurrentStatus()) {
                    ToastUtils3.showShort("已恢复座驾进场特效");
                    carEffectTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                    EventTracker.onEvent("999351");

                }
                else {
                    ToastUtils3.showShort("已屏蔽座驾进场特效");
                    carEffectTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                    EventTracker.onEvent("999352");
                }
                upDateAll();

            }
        });
        // Backed by setGiftVibratorEffect, and it sends its own pair of on and off events.
        mGiftVibratorEffects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.logWarnSafe("mGift回调=="+mGiftVibratorEffects.getCurrentStatus());
                mGiftVibratorEffects.setGiftStatus(!mGiftVibratorEffects.getCurrentStatus());
                effectSettingManager.setGiftVibratorEffect(mGiftVibratorEffects.getCurrentStatus());
                if (mGiftVibratorEffects.getCurrentStatus()) {
                    ToastUtils3.showShort("已恢复礼物震动");
                    giftSelectedVibratorTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                    EventTracker.onEvent("999353");

                }
                else {
                    ToastUtils3.showShort("已屏蔽礼物震动");
                    giftSelectedVibratorTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                    EventTracker.onEvent("999354");

                }
                upDateAll();


            }
        });
        // Backed by setEnterRoom, the second enter-room flag. It sends no analytics event.
        mytogglebuttonEnterRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.logWarnSafe("mGift回调=="+mytogglebuttonEnterRoom.getCurrentStatus());
                mytogglebuttonEnterRoom.setGiftStatus(!mytogglebuttonEnterRoom.getCurrentStatus());
                effectSettingManager.setEnterRoom(mytogglebuttonEnterRoom.getCurrentStatus());
                if (mytogglebuttonEnterRoom.getCurrentStatus()) {
                    ToastUtils3.showShort("已恢复其他用户的进场特效");
                    enterRoomTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));

                }
                else {
                    ToastUtils3.showShort("已屏蔽其他用户的进场特效");
                    enterRoomTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));

                }
                upDateAll();

            }
        });

        // The "all" toggle's state is true exactly when upDateAll found all seven flags off. Each
        // of the seven toggles is first set to that pre-flip state, and only then is the "all"
        // toggle itself flipped. Example: if all seven are off, the "all" toggle is true, so all
        // seven become on and the "all" toggle becomes false. If even one is on, it is false, so
        // all seven become off and it becomes true.
        allBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads allBt before it is flipped at the end of this handler, so the seven
                // toggles receive the old state, not the new one.
                mytogglebuttonEnterRoom.setGiftStatus(allBt.getCurrentStatus());
                effectSettingManager.setEnterRoom(mytogglebuttonEnterRoom.getCurrentStatus());
                if (mytogglebuttonEnterRoom.getCurrentStatus()) {
                    enterRoomTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));

                }
                else {
                    enterRoomTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));

                }

                mGiftVibratorEffects.setGiftStatus(allBt.getCurrentStatus());
                effectSettingManager.setGiftVibratorEffect(mGiftVibratorEffects.getCurrentStatus());
                if (mGiftVibratorEffects.getCurrentStatus()) {
                    giftSelectedVibratorTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));

                }
                else {
                    giftSelectedVibratorTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));

                }

                mSpecialEffectsCar.setGiftStatus(allBt.getCurrentStatus());
                effectSettingManager.setEnterRoomJinChang(mSpecialEffectsCar.getCurrentStatus());
                if (mSpecialEffectsCar.getCurrentStatus()) {
                    carEffectTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));

                }
                else {
                    carEffectTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));

                }

                mSpecialEffectsWinning.setGiftStatus(allBt.getCurrentStatus());
                effectSettingManager.setPrize(mSpecialEffectsWinning.getCurrentStatus());

                if (mSpecialEffectsWinning.getCurrentStatus()) {
                    mWinningTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                }
                else {
                    mWinningTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                }

                mSpecialEffectsGift.setGiftStatus(allBt.getCurrentStatus());
                effectSettingManager.setGift(mSpecialEffectsGift.getCurrentStatus());

                if (mSpecialEffectsGift.getCurrentStatus()) {
                    mGiftTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));

                }
                else {
                    mGiftTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));

                }

                mSpecialEffectsSound.setGiftStatus(allBt.getCurrentStatus());
                effectSettingManager.setSound(mSpecialEffectsSound.getCurrentStatus());
                if (mSpecialEffectsSound.getCurrentStatus()) {
                    mSoundTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));

                }
                else {
                    mSoundTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));

                }

                mPciEnterRoom.setGiftStatus(allBt.getCurrentStatus());
                effectSettingManager.setEnterRoomJinFang(mPciEnterRoom.getCurrentStatus());
                if (mPciEnterRoom.getCurrentStatus()) {
                    mEnterRoomTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));

                }
                else {
                    mEnterRoomTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));

                }


                // The "all" toggle is flipped directly here instead of through upDateAll. After
                // the seven assignments above, the flipped value matches what upDateAll would
                // compute.
                allBt.setGiftStatus(!allBt.getCurrentStatus());
                if (allBt.getCurrentStatus()) {
                        ToastUtils3.showShort("已屏蔽所有人的全部特效");
                    allTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));

                }
                else {
                    ToastUtils3.showShort("已开启所有人的全部特效");
                    allTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));

                }

                // Stores the new "all" state. This is the same value upDateAll stores after each
                // single toggle click.
                effectSettingManager.setAllEnabled(allBt.getCurrentStatus());




            }
        });

    }

    /**
     * Recomputes the "all" toggle from the checker's seven flags and saves the result. Single
     * toggle clicks rely on it to keep the "all" toggle consistent. Example: if only sound is on,
     * the condition is false, so the "all" toggle is cleared and setAllEnabled(false) is stored.
     */
    public void upDateAll() {
        // The condition is true only when every one of the seven flags is false.
        if (!effectSettingManager.isEnterRoom() && !effectSettingManager.isGiftVibratorEffect() && !effectSettingManager.isEnterRoomJinChang() && !effectSettingManager.isPrizeEnabled()
                && !effectSettingManager.isGiftEnabled() && !effectSettingManager.isSoundEnabled() && !effectSettingManager.isEnterRoomJinFang()) {
            allBt.setGiftStatus(true);
            allTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        }
        else {
            allBt.setGiftStatus(false);
            allTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        }
        // Writes the recomputed state back, so the stored "all" value never lags behind the
        // individual flags.
        effectSettingManager.setAllEnabled(allBt.getCurrentStatus());

    }

}
