/*
 * Runs the client side of a staged heartbeat game in a voice room: it binds the game's views,
 * reacts to room chat messages, and asks the server to move the game between steps.
 * handleChatMessage sends incoming events to setGameStatus, setHatInfo and handleHeartResult.
 * These update the shared static currentStep, push data into the adapter, and start SVGA
 * animations. The host changes steps through a chain of dialogs that ends in submitHeartbeat,
 * whose success also calls setGameStatus. In step 3 a Handler ticks once a second until
 * settleRound plays the success or failure animation. Static helpers map hat grades to icons,
 * labels and colors, and map a zero-based index to a mic slot.
 */
package com.lorrarel.main.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.MoreVioiceRecycleAdapter;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.ConnectVoiceInfo;
import com.lorrarel.main.bean.GrapHatInfoBean;
import com.lorrarel.main.bean.HeartResultBean;
import com.lorrarel.main.bean.MicBean;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.VoiceMicListBean;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.VoiceLoveGameProcesssActivitiesView;
import com.lorrarel.main.view.dialog.BaseDialog;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.lorrarel.main.view.dialog.HeartbeatLiveObjectDialog;
import com.lorrarel.main.view.dialog.HeartbeatTimeStateDialog;
import com.lorrarel.main.view.dialog.HeartbeatYearDetailsDialog;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import org.jetbrains.annotations.NotNull;


/**
 * Implements SVGACallback so that the heart animation played in svgaView reports back to
 * onFinished, which clears the loading flag and hides the view.
 */
public class HeartbeatVoiceManager implements SVGACallback {

    /**
     * Looks up the drawable named "icon_man_" plus the down-side max hat grade, so grade 3 looks
     * up "icon_man_3". Returns -1 for a null bean, and also when no drawable has that name (the
     * lookup gives 0).
     */
    public static int getManHatIcon(Context context, GrapHatInfoBean grapHatInfoBean) {
        if (grapHatInfoBean == null) {
            return -1;
        }
        int drawableIdByName = ViewFitterUtilKt.getDrawableIdByName(context, "icon_man_" + grapHatInfoBean.getDownMaxHatGrade());
        if (drawableIdByName == 0) {
            return -1;
        }
        return drawableIdByName;
    }

    /**
     * Gives a label only when both grade and level are positive: grade 2, level 5 gives "LV2-5". A
     * zero or negative value gives null, so callers must handle a missing label.
     */
    public static String getManHatLabel(GrapHatInfoBean grapHatInfoBean) {
        if (grapHatInfoBean == null) {
            return null;
        }
        int downMaxHatGrade = grapHatInfoBean.getDownMaxHatGrade();
        int downMaxHatLevel = grapHatInfoBean.getDownMaxHatLevel();
        if (downMaxHatGrade > 0 && downMaxHatLevel > 0) {
            return String.format("LV%s-%s", downMaxHatGrade, downMaxHatLevel);
        }
        return null;
    }

    /**
     * Picks a color from the down-side grade. Grades 1 to 10 each have a listed color, and 3/6,
     * 4/7 and 5/8 share colors. Any other grade, including 0 or a negative value, falls to the
     * final branch. Only a null bean gives white.
     */
    public static int getManHatColor(GrapHatInfoBean grapHatInfoBean) {
        if (grapHatInfoBean == null) {
            return Color.WHITE;
        }
        int downMaxHatGrade = grapHatInfoBean.getDownMaxHatGrade();
        if (downMaxHatGrade == 1) {
            return Color.parseColor("#17957f");
        } else if (downMaxHatGrade == 2) {
            return Color.parseColor("#652a07");
        } else if (downMaxHatGrade == 3) {
            return Color.parseColor("#146b7b");
        } else if (downMaxHatGrade == 4) {
            return Color.parseColor("#052d88");
        } else if (downMaxHatGrade == 5) {
            return Color.parseColor("#350773");
        } else if (downMaxHatGrade == 6) {
            return Color.parseColor("#146b7b");
        } else if (downMaxHatGrade == 7) {
            return Color.parseColor("#052d88");
        } else if (downMaxHatGrade == 8) {
            return Color.parseColor("#350773");
        } else if (downMaxHatGrade == 9) {
            return Color.parseColor("#582a02");
        } else if (downMaxHatGrade == 10) {
            return Color.parseColor("#3e3948");
        } else {
            return Color.parseColor("#774d12");
        }
    }

    /**
     * Mirrors getManHatIcon for the up-side grade with the "icon_woman_" prefix, but also returns
     * -1 when the context is null.
     */
    public static int getWomanHatIcon(Context context, GrapHatInfoBean grapHatInfoBean) {
        if (grapHatInfoBean != null && context != null) {
            int drawableIdByName = ViewFitterUtilKt.getDrawableIdByName(context, "icon_woman_" + grapHatInfoBean.getUpMaxHatGrade());
            if (drawableIdByName == 0) {
                return -1;
            }
            return drawableIdByName;
        }
        return -1;
    }

    /**
     * Same rule as getManHatLabel, using the up-side grade and level.
     */
    public static String getWomanHatLabel(GrapHatInfoBean grapHatInfoBean) {
        if (grapHatInfoBean == null) {
            return null;
        }
        int upMaxHatGrade = grapHatInfoBean.getUpMaxHatGrade();
        int upMaxHatLevel = grapHatInfoBean.getUpMaxHatLevel();
        if (upMaxHatGrade > 0 && upMaxHatLevel > 0) {
            return String.format("LV%s-%s", upMaxHatGrade, upMaxHatLevel);
        }
        return null;
    }

    /**
     * Same shape as getManHatColor, keyed by the up-side grade. Only grades 1 and 2 differ from
     * the down-side table; grades 3 to 10 and the fallback are the same.
     */
    public static int getWomanHatColor(GrapHatInfoBean grapHatInfoBean) {
        if (grapHatInfoBean == null) {
            return Color.WHITE;
        }
        int upMaxHatGrade = grapHatInfoBean.getUpMaxHatGrade();
        if (upMaxHatGrade == 1) {
            return Color.parseColor("#6e1127");
        } else if (upMaxHatGrade == 2) {
            return Color.parseColor("#6b0955");
        } else if (upMaxHatGrade == 3) {
            return Color.parseColor("#146b7b");
        } else if (upMaxHatGrade == 4) {
            return Color.parseColor("#052d88");
        } else if (upMaxHatGrade == 5) {
            return Color.parseColor("#350773");
        } else if (upMaxHatGrade == 6) {
            return Color.parseColor("#146b7b");
        } else if (upMaxHatGrade == 7) {
            return Color.parseColor("#052d88");
        } else if (upMaxHatGrade == 8) {
            return Color.parseColor("#350773");
        } else if (upMaxHatGrade == 9) {
            return Color.parseColor("#582a02");
        } else if (upMaxHatGrade == 10) {
            return Color.parseColor("#3e3948");
        } else {
            return Color.parseColor("#774d12");
        }
    }

    /**
     * Maps a zero-based index to a slot: 0 gives mic1 and 7 gives mic8. Indexes outside 0 to 7, or
     * a null bean, give null. Callers pass dstMicNum - 1, so mic number 6 reads getMic7 via index
     * 6 - 1 = 5? No: index 5 maps to getMic6, so mic number 6 reads getMic6.
     */
    public static MicBean getMicByIndex(HeartResultBean heartResultBean, int i) {
        if (heartResultBean == null) {
            return null;
        }
        MicBean mic = null;
        if (i == 0) {
            mic = heartResultBean.getMic1();
        } else if (i == 1) {
            mic = heartResultBean.getMic2();
        } else if (i == 2) {
            mic = heartResultBean.getMic3();
        } else if (i == 3) {
            mic = heartResultBean.getMic4();
        } else if (i == 4) {
            mic = heartResultBean.getMic5();
        } else if (i == 5) {
            mic = heartResultBean.getMic6();
        } else if (i == 6) {
            mic = heartResultBean.getMic7();
        } else if (i == 7) {
            mic = heartResultBean.getMic8();
        }
        return mic;
    }

    public Context context;
    public MoreVioiceRecycleAdapter adapter;
    public View rootView;
    public RelativeLayout containerLayout;
    public RoomInfo roomInfo;
    /**
     * Counts the remaining ticks before settleRound runs in step 3. It is reset to 5 in steps 0
     * and 1, and set from the message age when a result is replayed.
     */
    public int countdown = 5;
    /**
     * Stays true while a setGameStatus request is in flight, so repeated host clicks send only one
     * request. The callback clears it whatever code comes back.
     */
    public boolean requesting;
    public View hostControlView;
    /**
     * Each COUNTDOWN_MESSAGE runs tickCountdown, which posts the next one a second later. destroy
     * sets this field to null, which is why every use checks it first.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == COUNTDOWN_MESSAGE) {
                tickCountdown();
            }
        }
    };
    // 心动游戏阶段，0 为未开启
    public static int currentStep;
    public ConstraintLayout topLayout;
    public VoiceLoveGameProcesssActivitiesView gameProcessView;
    public LinearLayout directLayout;
    public FrameLayout marryLayout;
    public TextView stateText;
    public RelativeLayout stateLayout;
    public ImageView arrowImage;
    public SVGAImageView svgaView;
    public SVGAParser svgaParser;
    /**
     * Asset name that loadHeartSvga decodes through the shared parser.
     */
    public static final String HEART_SVGA_FILE = "icon_voice_heart_svg.svga";
    /**
     * True from the start of a decode until the animation finishes or decoding fails; while it is
     * set, loadHeartSvga will not start another load.
     */
    public boolean loadingSvga = false;
    /**
     * The only message code the handler acts on. Removing this code before sending it again keeps
     * countdowns from stacking.
     */
    public static final int COUNTDOWN_MESSAGE = 1;
    public View teamPkView;
    public View pkCutDownView;
    public View pkResultView;
    /**
     * Source data for the live-object dialog; showLiveObjectDialog does nothing until this has
     * been set.
     */
    public VoiceMicListBean.DataBean micDataBean;
    public HeartbeatLiveObjectDialog liveObjectDialog;
    /**
     * Current hat holders. Mic numbers 1 to 4 fill the up-side fields and numbers above 4 fill the
     * down-side fields. Live updates merge into this bean field by field; non-live updates replace
     * the whole reference.
     */
    public GrapHatInfoBean hatInfo;
    /**
     * The latest result. settleRound reads it when the countdown reaches zero.
     */
    public HeartResultBean heartResult;
    public SVGAImageView fullSvgaView;
    public SVGAImageView bannerSvgaView;
    /**
     * Controllers for the views built by showFullSvga and showBannerSvga; results are handed over
     * through setData.
     */
    public PkSvgaController fullSvgaController;
    public PkSvgaController bannerSvgaController;
    /**
     * Receives notifyGameCallback when the host closes the game to switch to team PK.
     */
    public GameController2 gameCallback;

    /**
     * Stores the references before calling bindViews, because binding reads rootView and
     * containerLayout. The parser is created last.
     */
    public HeartbeatVoiceManager(Context context, MoreVioiceRecycleAdapter moreVioiceRecycleAdapter, View rootView, RelativeLayout containerLayout, View hostControlView, RoomInfo roomInfo) {
        this.adapter = moreVioiceRecycleAdapter;
        this.context = context;
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.hostControlView = hostControlView;
        this.roomInfo = roomInfo;
        bindViews();
        createSvgaParser();
    }

    /**
     * With a null containerLayout nothing is bound, and every view field stays null. PK, result
     * and SVGA views come from rootView; the game views come from containerLayout. Listeners are
     * attached last because they need the views found here.
     */
    public final void bindViews() {
        if (containerLayout == null) {
            return;
        }
        pkResultView = rootView.findViewById(R.id.voicePkGamePublishResultView);
        pkCutDownView = rootView.findViewById(R.id.constPkCutDown);
        teamPkView = rootView.findViewById(R.id.rl_team_pk);
        topLayout = containerLayout.findViewById(R.id.constraintTop);
        gameProcessView = containerLayout.findViewById(R.id.voiceLoveGameProcess);
        directLayout = containerLayout.findViewById(R.id.ll_direct);
        marryLayout = containerLayout.findViewById(R.id.fl_voice_marry);
        svgaView = rootView.findViewById(R.id.fl_voice_svga);
        stateText = containerLayout.findViewById(R.id.tv_state);
        stateLayout = containerLayout.findViewById(R.id.ll_state);
        arrowImage = containerLayout.findViewById(R.id.iv_arrow);
        bindClickListeners();
    }

    public void setGameCallback(GameController2 teamPkController) {
        this.gameCallback = teamPkController;
    }

    /**
     * Creates the full-screen SVGA view only once; later calls return while fullSvgaView is set.
     * The view is added to rootView's parent, and the layout-params cast requires that parent to
     * be a RelativeLayout. The view stays attached, and later results go through
     * fullSvgaController.
     */
    public final void showFullSvga() {
        if (context != null && rootView != null && fullSvgaView == null) {
            RelativeLayout parentLayout = (RelativeLayout) rootView.getParent();
            fullSvgaView = new SVGAImageView(context);
            fullSvgaView.setLoops(1);
            fullSvgaView.setFillMode(SVGAImageView.FillMode.Clear);
            parentLayout.addView(fullSvgaView);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fullSvgaView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            fullSvgaView.setLayoutParams(layoutParams);
            fullSvgaController = new PkSvgaController(context, fullSvgaView);
            fullSvgaController.play();
        }
    }

    /**
     * Like showFullSvga, but the view is 95dp tall and 230dp from the top. A detached rootView
     * returns early, and any exception during setup is swallowed.
     */
    public final void showBannerSvga() {
        try {
            if (context != null && rootView != null && bannerSvgaView == null) {
                if (rootView.getParent() == null) {
                    // 没有父布局
                    return;
                }
                RelativeLayout parentLayout = (RelativeLayout) rootView.getParent();
                bannerSvgaView = new SVGAImageView(context);
                bannerSvgaView.setLoops(1);
                bannerSvgaView.setFillMode(SVGAImageView.FillMode.Clear);
                parentLayout.addView(bannerSvgaView);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerSvgaView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = DensityUtil.dpToPx(context, 95f);
                layoutParams.topMargin = DensityUtil.dpToPx(context, 230f);
                bannerSvgaView.setLayoutParams(layoutParams);
                bannerSvgaController = new PkSvgaController(context, bannerSvgaView);
                bannerSvgaController.play();

            }
        } catch (Exception ignored) {

        }

    }

    /**
     * Stops and clears all three SVGA views and drops pending countdown ticks. It then sets
     * handler and context to null, so later dialog calls and tick posts become no-ops through
     * their null checks.
     */
    public void destroy() {
        if (fullSvgaView != null) {
            fullSvgaView.stopAnimation();
            fullSvgaView.clear();
        }
        if (bannerSvgaView != null) {
            bannerSvgaView.stopAnimation();
            bannerSvgaView.clear();
        }
        if (svgaView != null) {
            svgaView.stopAnimation();
            svgaView.clear();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        context = null;
    }

    /**
     * Sends the chosen uid for this room. Only a code of 200 makes the adapter mark the selection
     * for the current step; a null result or any other code leaves the adapter unchanged.
     */
    public final void requestSelectObject(int uid) {
        if (roomInfo == null) {
            return;
        }

        ApiRequestManager.getInstance().setHeartBeatGuest(roomInfo.getRid(), uid, new ManagerCallbacks.BaseResultCallback() {
            @Override
            public void onBaseResult(BaseResultInfo baseResultInfo) {
                if (baseResultInfo == null) {
                    return;
                }
                if (baseResultInfo.getCode() == 200) {
                    if (adapter != null) {
                        adapter.setSelectObjects(currentStep, uid);
                    }
                }
            }
        });
    }

    /**
     * Ignores results without mic1, then refreshes the adapter and keeps the result for
     * settleRound. Only step 3 starts settlement. Live events always restart the one-second tick
     * without changing countdown. Replays compare creatAt with the clock in seconds: a result
     * created 2 seconds ago sets countdown to 5 - 2 = 3. A result 5 or more seconds old, or with
     * creatAt 0, clears the selections at once and plays no animation.
     */
    public void handleHeartResult(HeartResultBean heartResultBean, long creatAt, boolean isConnect) {
        if (adapter == null || adapter.getDatas() == null || heartResultBean == null) {
            return;
        }
        if (heartResultBean.getMic1() == null) {
            return;
        }
        adapter.setRefreshDatas(currentStep, heartResultBean);
        heartResult = heartResultBean;
        if (currentStep == 3) {
            // The full-screen view must exist before settleRound, because showSuccessResult and
            // showFailureSvga do nothing without it.
            showFullSvga();
            if (isConnect) {
                if (handler != null) {
                    handler.removeMessages(COUNTDOWN_MESSAGE);
                    handler.sendEmptyMessageDelayed(COUNTDOWN_MESSAGE, 1000);
                }
            } else {
                // Whole epoch seconds, so creatAt must also be in seconds for the age check to
                // work.
                long currentTime = System.currentTimeMillis() / 1000;
                if (creatAt != 0) {
                    if (currentTime - creatAt < 5) {
                        countdown = (int) (5 - (currentTime - creatAt));
                        if (handler != null) {
                            handler.removeMessages(COUNTDOWN_MESSAGE);
                            handler.sendEmptyMessageDelayed(COUNTDOWN_MESSAGE, 1000);
                        }
                        return;
                    }
                }
                if (adapter != null) {
                    adapter.clearData(false);
                    adapter.setSelectObjects(currentStep, 0);
                }
            }
        }
    }

    /**
     * Acts only when this mic is marked successful and the slot numbered by its dstMicNum exists.
     * For dstMicNum 6, index 5 reads mic6. The up-side fields come from that slot's target, and
     * the down-side fields come from this mic's target.
     */
    public final void showSuccessResult(HeartResultBean heartResultBean, MicBean micBean) {
        if (heartResultBean == null || micBean == null) {
            return;
        }
        if (micBean.getIsSucc() == 1 && getMicByIndex(heartResultBean, micBean.getDstMicNum() - 1) != null) {
            GrapHatInfoBean grapHatInfoBean = new GrapHatInfoBean();
            grapHatInfoBean.setSvga("heart_correct_success.svga");
            grapHatInfoBean.setUpMaxNickname(getMicByIndex(heartResultBean, micBean.getDstMicNum() - 1).getDstNickname());
            grapHatInfoBean.setDownMaxNickname(micBean.getDstNickname());
            grapHatInfoBean.setUpMaxHeadImage(getMicByIndex(heartResultBean, micBean.getDstMicNum() - 1).getDstHeadimage());
            grapHatInfoBean.setDownMaxHeadImage(micBean.getDstHeadimage());
            grapHatInfoBean.setUpMaxMicNum(getMicByIndex(heartResultBean, micBean.getDstMicNum() - 1).getDstMicNum());
            grapHatInfoBean.setDownMaxMicNum(micBean.getDstMicNum());
            if (fullSvgaView != null && fullSvgaController != null) {
                fullSvgaController.setData(grapHatInfoBean);
            }
        }
    }

    /**
     * Sends a bean that only names the failure animation; nothing from the result is copied into
     * it.
     */
    public final void showFailureSvga(HeartResultBean heartResultBean) {
        if (heartResultBean == null) {
            return;
        }
        GrapHatInfoBean grapHatInfoBean = new GrapHatInfoBean();
        grapHatInfoBean.setSvga("heart_correct_failure.svga");
        if (fullSvgaView != null && fullSvgaController != null) {
            fullSvgaController.setData(grapHatInfoBean);
        }
    }

    /**
     * Requires a positive grade and level. Mic numbers 1 to 4 fill the up-side fields with the
     * woman animation; numbers above 4 fill the down-side fields with the man animation. When
     * maxMicNum is 0 or less, the bean has no animation name set but is still passed to the banner
     * controller.
     */
    public final void showCorrectSvga(GrapHatInfoBean grapHatInfoBean) {
        if (grapHatInfoBean == null) {
            return;
        }
        if (grapHatInfoBean.getMaxHatGrade() > 0 && grapHatInfoBean.getMaxHatLevel() > 0) {
            GrapHatInfoBean hatInfoBean = new GrapHatInfoBean();
            int maxMicNum = grapHatInfoBean.getMaxMicNum();
            if (maxMicNum > 0 && maxMicNum < 5) {
                hatInfoBean.setSvga("heart_correct_woman.svga");
                hatInfoBean.setUpMaxUid(grapHatInfoBean.getMaxUid());
                hatInfoBean.setUpMaxNickname(grapHatInfoBean.getMaxNickname());
                hatInfoBean.setUpMaxHeadImage(grapHatInfoBean.getMaxHeadimage());
                hatInfoBean.setUpMaxMicNum(grapHatInfoBean.getMaxMicNum());
                hatInfoBean.setUpMaxHatGrade(grapHatInfoBean.getMaxHatGrade());
                hatInfoBean.setUpMaxHatLevel(grapHatInfoBean.getMaxHatLevel());
            } else if (maxMicNum > 4) {
                hatInfoBean.setSvga("heart_correct_man.svga");
                hatInfoBean.setDownMaxUid(grapHatInfoBean.getMaxUid());
                hatInfoBean.setDownMaxNickname(grapHatInfoBean.getMaxNickname());
                hatInfoBean.setDownMaxHeadImage(grapHatInfoBean.getMaxHeadimage());
                hatInfoBean.setDownMaxMicNum(grapHatInfoBean.getMaxMicNum());
                hatInfoBean.setDownMaxHatGrade(grapHatInfoBean.getMaxHatGrade());
                hatInfoBean.setDownMaxHatLevel(grapHatInfoBean.getMaxHatLevel());
            }
            if (bannerSvgaView != null && bannerSvgaController != null) {
                bannerSvgaController.setData(hatInfoBean);
            }
        }
    }

    /**
     * hatInfo is created before the null checks, so it exists even when the call returns early.
     */
    public void setHatInfo(GrapHatInfoBean grapHatInfoBean, boolean isConnect) {
        if (hatInfo == null) {
            hatInfo = new GrapHatInfoBean();
        }

        if (adapter == null || adapter.getDatas() == null || grapHatInfoBean == null) {
            return;
        }
        // Live events merge only the side that matches the mic number, so the other side's holder
        // is kept. The banner view is created before showCorrectSvga, because that method needs
        // bannerSvgaView.
        if (isConnect) {
            int maxMicNum = grapHatInfoBean.getMaxMicNum();
            if (maxMicNum > 0 && maxMicNum < 5) {
                hatInfo.setUpMaxUid(grapHatInfoBean.getMaxUid());
                hatInfo.setUpMaxNickname(grapHatInfoBean.getMaxNickname());
                hatInfo.setUpMaxHeadImage(grapHatInfoBean.getMaxHeadimage());
                hatInfo.setUpMaxMicNum(grapHatInfoBean.getMaxMicNum());
                hatInfo.setUpMaxHatGrade(grapHatInfoBean.getMaxHatGrade());
                hatInfo.setUpMaxHatLevel(grapHatInfoBean.getMaxHatLevel());

            } else if (maxMicNum > 4) {
                hatInfo.setDownMaxUid(grapHatInfoBean.getMaxUid());
                hatInfo.setDownMaxNickname(grapHatInfoBean.getMaxNickname());
                hatInfo.setDownMaxHeadImage(grapHatInfoBean.getMaxHeadimage());
                hatInfo.setDownMaxMicNum(grapHatInfoBean.getMaxMicNum());
                hatInfo.setDownMaxHatGrade(grapHatInfoBean.getMaxHatGrade());
                hatInfo.setDownMaxHatLevel(grapHatInfoBean.getMaxHatLevel());
            }

            adapter.setHatDatas(currentStep, hatInfo);
            showBannerSvga();
            showCorrectSvga(grapHatInfoBean);
        } else {
            // A non-live update stores the caller's bean itself, so later live merges write into
            // that same object.
            hatInfo = grapHatInfoBean;

            adapter.setHatDatas(currentStep, grapHatInfoBean);
        }
    }

    /**
     * Returns without changing currentStep if any required view is missing. Steps 1 to 3 map to
     * process indexes 0 to 2. Any other step, including 0, shows directLayout and leaves the
     * process view as it is.
     */
    public void setGameStatus(int step) {
        if (topLayout == null || gameProcessView == null) {
            return;
        }
        if (directLayout == null) {
            return;
        }

        if (hostControlView == null) {
            return;
        }
        if (stateText == null) {
            return;
        }

        if (arrowImage == null) {
            return;
        }

        // Hides the team PK result, PK countdown and PK panel on every status change.
        ViewFitterUtilKt.hideAll(pkResultView, pkCutDownView, teamPkView);
        currentStep = step;
        if (step == 1) {
            directLayout.setVisibility(View.GONE);
            setProcessStep(true, 0);
        } else if (step == 2) {
            directLayout.setVisibility(View.GONE);
            setProcessStep(true, 1);
        } else if (step == 3) {
            directLayout.setVisibility(View.GONE);
            setProcessStep(true, 2);
        } else {
            directLayout.setVisibility(View.VISIBLE);
        }
        if (hostControlView != null) {
            // The host control is shown only to the compere, and only while a game step other than
            // 0 is active.
            if (currentStep != 0 && RoomInfo.isCompere) {
                hostControlView.setVisibility(View.VISIBLE);
            } else {
                hostControlView.setVisibility(View.GONE);
            }
        }


        // Same condition used by the state click and by message type 31: a non-compere in step 2
        // whose request status is 2.
        if (!RoomInfo.isCompere && currentStep == 2 && ConnectVoiceInfo.myRequsetStatus == 2) {
            arrowImage.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.GONE);
        }


        if (currentStep == 0 || currentStep == 1) {
            countdown = 5;
        }
        // Leaving step 3 cancels pending ticks, so a settlement that has not yet run never
        // happens.
        if (currentStep != 3) {
            if (handler != null) {
                handler.removeMessages(COUNTDOWN_MESSAGE);
            }
        }
        if (adapter != null) {
            if (step == 0) {
                adapter.setHeartBeat(step, false);
            } else {
                adapter.setHeartBeat(step, true);
            }
        }
    }

    /**
     * The details dialog opens only when GameController2.currentPkMode is 0.
     */
    public final void notifyGameCallback() {
        if (gameCallback != null) {
            if (GameController2.currentPkMode == 0) {
                gameCallback.showPkDetailsDialog();
            }
        }
    }

    /**
     * Host-initiated step change with type 0, so the PK details dialog is not opened.
     */
    public final void requestSubmitHeartbeat(int step) {
        submitHeartbeat(step, 0);
    }

    /**
     * Status 1 is always sent along with the target step. Codes 200 and 409 are both treated as
     * success. On success the step is applied locally, and type 1 then opens the PK details
     * through notifyGameCallback. Steps 0 and 1 clear the stored mic scores. Step 1 also clears
     * the adapter data before setHeartBeat runs again.
     */
    public final void submitHeartbeat(int step, int type) {
        if (roomInfo == null) {
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        ApiRequestManager.getInstance().setGameStatus(roomInfo.getRid(), 1, step, new ManagerCallbacks.IntStringAltCallback() {
            @Override
            public void getData(int code, String msg) {
                requesting = false;
                if (code == 200 || code == 409) {
                    currentStep = step;
                    if (type == 1) {
                        notifyGameCallback();
                    }
                    setGameStatus(currentStep);

                    if (currentStep == 1 || currentStep == 0) {
                        VoiceConnectApi.cleanUserMicScore(String.valueOf(roomInfo.getRid()));
                    }
                    if (adapter != null) {
                        if (step == 1) {
                            adapter.clearData(true);
                        }
                        if (step == 0) {
                            adapter.setHeartBeat(currentStep, false);
                        } else {
                            adapter.setHeartBeat(currentStep, true);
                        }
                    }
                }
            }
        });
    }

    /**
     * The top layout's visibility changes only when VoiceConnectManager.loveCutDownActive is
     * false; the process step is set either way.
     */
    public final void setProcessStep(boolean b, int step) {
        if (!VoiceConnectManager.loveCutDownActive) {
            ViewFitterUtilKt.setVisibleOrGoneAll(b, topLayout);
        }
        if (gameProcessView != null) {
            gameProcessView.setStep(step);
        }
    }

    public final void showToggleDefault() {
        showToggleConfirm(0);
    }

    /**
     * Any button in the details dialog leads to the start/close confirmation with type 0.
     * Exceptions are printed, not thrown.
     */
    public void showYearDetailsDialog() {
        if (context == null) {
            return;
        }

        try {
            HeartbeatYearDetailsDialog dialog = HeartbeatYearDetailsDialog.create(context, currentStep);
            dialog.show();
            dialog.setButtonClickListener(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    showToggleDefault();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * In step 0 the start prompt is shown whatever the type. Otherwise type 1 shows the PK-switch
     * prompt and any other type shows the close prompt. Confirming (click type 2) with type 1
     * submits step 0 with type 1. Any other type toggles the step: 0 goes to 1, and any other step
     * goes to 0.
     */
    public void showToggleConfirm(int type) {
        if (context == null) {
            return;
        }
        try {
            CurrencyDialog.create(context)
                    .setContentText(currentStep == 0 ? "开启游戏后，心动值将清空，确定要开启吗？" : type == 1 ? "开启团战PK模式需先关闭心动现场，是否确认关闭？" : "关闭游戏后，心动值将清空，确定要关闭吗？")
                    .singleLineView()
                    .setButtonClickListener(new BaseDialog.OnClickCallback() {
                        @Override
                        public void onClickType(int clickType) {
                            if (clickType == 2) {
                                if (type == 1) {
                                    // 心动模式结束游戏
                                    submitHeartbeat(0, 1);
                                } else {
                                    requestSubmitHeartbeat(currentStep == 0 ? 1 : 0);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps cycle 1 to 2, 2 to 3, and 3 back to 1. In step 0 the text stays empty and confirming
     * does nothing. The click handler reads currentStep when clicked, so a step change that
     * arrives while the dialog is open changes the target.
     */
    public final void showNextStageConfirm() {
        if (context == null) {
            return;
        }
        try {
            String text = "";
            if (currentStep == 1) {
                text = "确认切换到选择心动阶段？";
            } else if (currentStep == 2) {
                text = "确认切换到牵手结果阶段？";
            } else if (currentStep == 3) {
                text = "确认开启下一轮？";
            }
            CurrencyDialog.create(context)
                    .setContentText(text)
                    .singleLineView()
                    .setButtonClickListener(new BaseDialog.OnClickCallback() {
                        @Override
                        public void onClickType(int type) {
                            if (type == 2) {
                                if (currentStep == 1) {
                                    requestSubmitHeartbeat(2);
                                } else if (currentStep == 2) {
                                    requestSubmitHeartbeat(3);
                                } else if (currentStep == 3) {
                                    requestSubmitHeartbeat(1);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Button type 1 opens the year details, and type 2 opens the next-stage confirmation. Any
     * other type is ignored.
     */
    public void showTimeStateDialog() {
        if (context == null) {
            return;
        }
        try {
            HeartbeatTimeStateDialog dialog = HeartbeatTimeStateDialog.create(context, currentStep);
            dialog.show();
            dialog.setButtonClickListener(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    if (type == 1) {
                        showYearDetailsDialog();
                    } else if (type == 2) {
                        showNextStageConfirm();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each click first passes the fast-double-click filter. The state area opens the selection
     * dialog under the same condition as the arrow, and otherwise opens the year details.
     */
    public final void bindClickListeners() {
        if (marryLayout != null) {
            marryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils2.isFastDoubleClick()) {
                        return;
                    }
                    showYearDetailsDialog();
                }
            });
        }

        if (stateLayout != null) {
            stateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils2.isFastDoubleClick()) {
                        return;
                    }
                    if (!RoomInfo.isCompere && currentStep == 2 && ConnectVoiceInfo.myRequsetStatus == 2) {
                        showLiveObjectDialog(false);
                    } else {
                        showYearDetailsDialog();
                    }

                }
            });
        }

        gameProcessView.setOnClickListener(this::onProcessClick);
    }

    /**
     * Shows or hides the process view and the top layout together.
     */
    public void setProcessVisible(boolean b) {
        ViewFitterUtilKt.setVisibleOrGoneAll(b, gameProcessView, topLayout);

    }

    /**
     * Makes both views visible first so that the fade, in or out as b says, has something to
     * animate.
     */
    public void playProcess(boolean b) {
        ViewFitterUtilKt.setVisibleOrGoneAll(true, gameProcessView, topLayout);
        VoiceNavigationAnimationHelper.Companion.fadeView(gameProcessView, b);
    }

    /**
     * Skips the load while the view is animating or a decode is running. The callback is set
     * before decoding so that onFinished can clear loadingSvga. The flag stays true through
     * playback and is cleared only by onFinished or onError.
     */
    public final void loadHeartSvga() {
        if (svgaParser == null) {
            return;
        }
        if (svgaView.isAnimating()) {
            return;
        }

        if (loadingSvga) {
            // 避免重复加载
            return;
        }

        svgaView.setCallback(HeartbeatVoiceManager.this);
        loadingSvga = true;
        svgaParser.decodeFromAssets(HEART_SVGA_FILE, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                ViewVisibilityUtil.show(svgaView);

                svgaView.setVideoItem(svgaVideoEntity);
                svgaView.startAnimation();
            }

            @Override
            public void onError() {
                loadingSvga = false;
            }
        }, null);
    }

    /**
     * Posts the next tick before decrementing. Starting from 5 after a result arrives, the ticks
     * at 1 to 5 seconds bring countdown down to 0, and settleRound runs at about 6 seconds.
     */
    public final void tickCountdown() {
        if (countdown > 0) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(COUNTDOWN_MESSAGE, 1000);
            }
            countdown--;
        } else {
            settleRound();
        }
    }

    /**
     * Clears the selections first. If any of mics 1 to 4 succeeded, each of those four is offered
     * to showSuccessResult in order, and only the successful ones with an existing partner slot
     * send data to the controller. Otherwise the failure animation plays.
     */
    public final void settleRound() {
        if (heartResult == null) {
            return;
        }

        if (adapter != null) {
            adapter.clearData(false);
            adapter.setSelectObjects(currentStep, 0);
        }

        if (hasSuccessMic(heartResult)) {
            showSuccessResult(heartResult, heartResult.getMic1());
            showSuccessResult(heartResult, heartResult.getMic2());
            showSuccessResult(heartResult, heartResult.getMic3());
            showSuccessResult(heartResult, heartResult.getMic4());
        } else {
            showFailureSvga(heartResult);
        }
    }

    /**
     * Checks only mic1 to mic4 and stops at the first success; mics 5 to 8 never affect the
     * result.
     */
    public final boolean hasSuccessMic(HeartResultBean heartResultBean) {
        if (heartResultBean == null) {
            return false;
        }
        boolean hasSucc = false;
        if (heartResultBean.getMic1() != null && heartResultBean.getMic1().getIsSucc() == 1) {
            hasSucc = true;
        } else if (heartResultBean.getMic2() != null && heartResultBean.getMic2().getIsSucc() == 1) {
            hasSucc = true;
        } else if (heartResultBean.getMic3() != null && heartResultBean.getMic3().getIsSucc() == 1) {
            hasSucc = true;
        } else if (heartResultBean.getMic4() != null && heartResultBean.getMic4().getIsSucc() == 1) {
            hasSucc = true;
        }
        return hasSucc;
    }

    /**
     * Lets loadHeartSvga start the heart animation again and hides the finished view.
     */
    @Override
    public void onFinished() {
        loadingSvga = false;
        ViewVisibilityUtil.hide(svgaView);
    }

    @Override
    public void onRepeat() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStep(int frame, double percentage) {

    }

    /**
     * Uses the library's shared parser instead of building one per manager.
     */
    public final void createSvgaParser() {
        svgaParser = SVGAParser.Companion.shareParser();
    }

    /**
     * Type 5 resets everything to step 0. Type 30 is a live hat update. Type 31 changes the step,
     * opens or closes the selection dialog, and then applies the result. Type 32 applies a result
     * only. Any other type is ignored. All results here are live, so creatAt is passed as 0.
     */
    public void handleChatMessage(ChatMessage chatMessage) {
        ConnectVoiceInfo voiceLianMaiInfo = chatMessage.getVoiceLianMaiInfo();
        if (UserStateUtils.isNull(voiceLianMaiInfo)) {
            return;
        }

        int type = voiceLianMaiInfo.type;
        switch (type) {
            case 5:
                // 结束游戏全部回满初始状态
                setGameStatus(0);
                break;
            case 30:
                setHatInfo(voiceLianMaiInfo.grapHatInfo, true);
                break;
            case 31:
                setGameStatus(voiceLianMaiInfo.gameStatus);
                // A non-compere with request status 2 in step 2 gets the dialog with its selection
                // reset; anyone else has any open dialog closed.
                if (!RoomInfo.isCompere && currentStep == 2 && ConnectVoiceInfo.myRequsetStatus == 2) {
                    showLiveObjectDialog(true);
                } else {
                    if (liveObjectDialog != null && liveObjectDialog.isShowing()) {
                        liveObjectDialog.dismiss();
                    }
                }
                handleHeartResult(voiceLianMaiInfo.heartResult, 0, true);
                break;
            case 32:
                handleHeartResult(voiceLianMaiInfo.heartResult, 0, true);
                break;
        }
    }

    public void setMicDataBean(VoiceMicListBean.DataBean micDataBean) {
        this.micDataBean = micDataBean;
    }

    private void onProcessClick(View v) {
        showYearDetailsDialog();
    }

    /**
     * Needs both context and micDataBean, and shows at most one dialog at a time. With reset set,
     * the adapter's selection for the current step is cleared before showing. The button type the
     * dialog returns is the chosen uid, which is sent through requestSelectObject.
     */
    public final void showLiveObjectDialog(boolean reset) {
        if (context == null) {
            return;
        }
        if (micDataBean == null) {
            return;
        }
        if (liveObjectDialog != null && liveObjectDialog.isShowing()) {
            // 正在显示
            return;
        }

        if (reset) {
            adapter.setSelectObjects(currentStep, 0);
        }

        try {
            liveObjectDialog = HeartbeatLiveObjectDialog.create(context, micDataBean, hatInfo);
            liveObjectDialog.show();
            liveObjectDialog.setButtonClickListener(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    // 选择心动对象
                    requestSelectObject(type);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
