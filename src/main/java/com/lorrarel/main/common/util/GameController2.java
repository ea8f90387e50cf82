/*
 * Runs the team PK feature of a voice room: it shows or hides the PK panel, score bar, result view
 * and centre countdown for each status, asks the server to change the game status, and reacts to
 * chat messages that carry a status, scores or MVP data. Incoming messages enter through
 * handleChatMessage, which routes them to applyPkStatus, setPkData and setPkResult. Host actions
 * go through dialogs to requestTeamPk, whose success callback also calls applyPkStatus. One
 * Handler drives three one-second tick loops: what 1 counts down remainingSeconds, and what 2 and
 * 3 time the two object dialogs shown after a status-3 message. currentPkMode is static, so every
 * instance shares it.
 */
package com.lorrarel.main.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.MoreVioiceRecycleAdapter;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.ConnectVoiceInfo;
import com.lorrarel.main.bean.GrapHatInfoBean;
import com.lorrarel.main.bean.MicBean;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.VoiceMicListBean;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.view.TeamHttpPkView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.VoiceBytePkGamePublishResultView;
import com.lorrarel.main.view.VoiceLoveGameProcesssActivitiesView;
import com.lorrarel.main.view.dialog.BaseDialog;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.lorrarel.main.view.dialog.TeamPkDetailsHeaderDialog;
import com.lorrarel.main.view.dialog.TeamPkSpringStateDialog;
import com.lorrarel.main.view.dialog.TeamTabsPkObjectDialog;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import org.jetbrains.annotations.NotNull;


/**
 * 战队 PK 交互逻辑
 */
public class GameController2 implements SVGACallback {
    /**
     * Nulled by release(); the methods that build dialogs or views check it first and return early
     * when it is null.
     */
    public Context context;
    private View rootView;
    private RoomInfo roomInfo;
    /**
     * PK data handed to the adapter. Non-deal updates replace it whole; deal updates merge only
     * its MVP and clown fields.
     */
    public GrapHatInfoBean pkInfo;
    /**
     * Its resetGameSvgs() is called whenever a PK result of 1 or 2 arrives.
     */
    private VoiceConnectManager host;
    private TeamHttpPkView teamPkView;//PK进度条
    private LinearLayout directLayout;//普通语音直连
    /**
     * Clicking it opens the details dialog. applyPkStatus shows it for status 3 and hides it for
     * unknown statuses and 0.
     */
    private RelativeLayout teamPkLayout;
    /**
     * 当前 PK 状态，0 表示未开启
     */
    public static int currentPkMode = 0;
    /**
     * Plays the PK icon animation; while that plays, teamPkLayout is hidden and onFinished swaps
     * them back.
     */
    private SVGAImageView iconSvgaView;
    /**
     * Full-size overlay for the MVP animation, created lazily by attachSvgaView and torn down by
     * release().
     */
    private SVGAImageView pkAnimSvga;
    public final static String PK_ICON_SVGA_FILE = "icon_voice_clash_team_svg.svga";
    /**
     * Seconds shown by the centre countdown. It is set from server times or from the spring dialog
     * (minutes times 60) and decremented once per what-1 tick.
     */
    public int remainingSeconds;
    private ConstraintLayout topLayout;

    private View compereControlView;
    public RelativeLayout panelView;
    public MoreVioiceRecycleAdapter adapter;
    public HeartbeatVoiceManager gameManager;


    private TextView pkContentText;//PK主题
    private VoiceLoveGameProcesssActivitiesView gameProcessView;
    private VoiceBytePkGamePublishResultView publishResultView;
    private ConstraintLayout pkCutDownLayout;
    private ImageView centerPkIcon;
    private TextView centerPkText;
    private String topic;
    /**
     * Must be set through setMicData before either object dialog can open.
     */
    private VoiceMicListBean.DataBean micData;
    /**
     * Taken from a status-3 chat message; 1 and 2 pick which lean each object dialog gets.
     */
    private int pkResult;
    /**
     * Status values sent to and received from the server; 0 means no PK.
     */
    public static final int MODE_TIME_PK = 1;
    public static final int MODE_SCORE_PK = 2;
    public static final int MODE_SPRING_PK = 3;
    /**
     * Blocks a second status request until the callback of the first arrives, whatever code that
     * callback carries.
     */
    private boolean requesting;
    /**
     * Minutes picked in the spring dialog, sent with every status request.
     */
    private int selectedDuration;
    /**
     * Built once on first use and reused, so its callbacks are re-registered each time it is
     * shown.
     */
    private TeamPkSpringStateDialog springDialog;
    private TeamTabsPkObjectDialog firstObjectDialog;
    private TeamTabsPkObjectDialog secondObjectDialog;
    /**
     * Ticks left before each object dialog is dismissed; applyPkStatus sets both to 3 for status 3
     * and to 0 otherwise.
     */
    private int firstDialogCountdown = 3;
    private int secondDialogCountdown = 3;
    /**
     * Created together with pkAnimSvga; playMvpSvga does nothing until both exist.
     */
    private PkSvgaController svgaController;

    /**
     * Views are bound before the parser is fetched. When panelView is null, bindViews returns at
     * once and every view field stays null.
     */
    public GameController2(Context context, VoiceConnectManager host, MoreVioiceRecycleAdapter adapter,
                           View rootView, RelativeLayout panelView, View compereRoot,
                           RoomInfo roomInfo) {
        this.adapter = adapter;
        this.context = context;
        this.rootView = rootView;
        this.panelView = panelView;
        this.compereControlView = compereRoot;
        this.roomInfo = roomInfo;
        this.host = host;
        bindViews();
        initSvgaParser();
    }

    /**
     * Formats as "LV<grade>-<level>", e.g. grade 2 and level 3 give "LV2-3". Returns null for a
     * null bean or when either value is not positive.
     */
    public static String micLevelText(MicBean bean) {
        if (bean == null) return null;
        int grade = bean.getMicGrade();
        int level = bean.getMicLevel();
        if (grade > 0 && level > 0) {
            return String.format("LV%s-%s", grade, level);
        }
        return null;
    }

    /**
     * Mic numbers below 5 get the first color and 5 or above get the second, e.g. mic 4 gets the
     * first; a null bean gets white.
     */
    public static int getMicThemeColor(MicBean bean) {
        if (bean == null) return Color.WHITE;
        return bean.getMicNum() < 5
                ? Color.parseColor("#FF9EC2")
                : Color.parseColor("#59A5EE");

    }

    /**
     * Same rule as getMicThemeColor: below 5 gives the first color, otherwise the second, and null
     * gives white.
     */
    public static int getMicColor(MicBean bean) {
        if (bean == null) return Color.WHITE;
        return bean.getMicNum() < 5
                ? Color.parseColor("#FF9EC2")
                : Color.parseColor("#59A5EE");
    }

    /**
     * Same format and null rule as micLevelText.
     */
    public static String micLevelLabel(MicBean bean) {
        if (bean == null) return null;
        int grade = bean.getMicGrade();
        int level = bean.getMicLevel();
        if (grade > 0 && level > 0) {
            return String.format("LV%s-%s", grade, level);
        }
        return null;
    }

    /**
     * The MVP label uses the plain mic level text.
     */
    public static String getMvpLevelText(MicBean bean) {
        return micLevelText(bean);
    }

    /**
     * The MVP color follows the mic-number color rule.
     */
    public static int getMvpLevelColor(MicBean bean) {
        return getMicColor(bean);
    }

    /**
     * The clown hat label uses the same "LV" format.
     */
    public static String getClownHatText(MicBean bean) {
        return micLevelLabel(bean);
    }

    /**
     * Panel views are looked up in panelView and the rest in rootView, so both roots must hold the
     * listed ids.
     */
    private void bindViews() {
        if (panelView == null) return;
        directLayout = panelView.findViewById(R.id.ll_direct);
        teamPkLayout = panelView.findViewById(R.id.fl_voice_team);
        pkContentText = panelView.findViewById(R.id.tv_pk_content);
        iconSvgaView = rootView.findViewById(R.id.fl_voice_svga);
        topLayout = rootView.findViewById(R.id.constraintTop);
        teamPkView = panelView.findViewById(R.id.rl_team_pk);
        gameProcessView = rootView.findViewById(R.id.voiceLoveGameProcess);
        publishResultView = rootView.findViewById(R.id.voicePkGamePublishResultView);
        pkCutDownLayout = rootView.findViewById(R.id.constPkCutDown);
        centerPkIcon = rootView.findViewById(R.id.ivGamePkCenter);
        centerPkText = rootView.findViewById(R.id.tvGamePkCenter);
        bindClickListeners();
    }


    /**
     * The animation is stopped before clear() so no frame runs on a cleared view. Once handler is
     * null, every tick loop stops, because each reschedule checks handler first.
     */
    public void release() {
        if (pkAnimSvga != null) {
            pkAnimSvga.stopAnimation();
            pkAnimSvga.clear();
            pkAnimSvga = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        context = null;
    }

    /**
     * The double-click guard keeps a fast second tap from opening a second details dialog.
     */
    private void bindClickListeners() {
        if (teamPkLayout != null) {
            teamPkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils2.isFastDoubleClick()) return;
                    showPkDetailsDialog();
                }
            });
        }
        publishResultView.setOnClickListener(this::onDetailsClick);
    }

    private void onDetailsClick(View v) {
        showPkDetailsDialog();
    }

    /**
     * A positive time shows the time icon and the formatted value. Zero or less switches to the
     * publish icon and hides the text, though the text is still set.
     */
    private void showCenterPkTime(int pkConfigTime) {
        if (centerPkText == null || centerPkIcon == null) return;
        if (pkConfigTime > 0) {
            centerPkIcon.setImageResource(R.drawable.ic_voice_angle_game_pk_time);
            centerPkText.setText(CommonUtil.formatDurationHms(pkConfigTime));
            ViewFitterUtilKt.setVisibleOrGoneNullable(centerPkText, true);
            ViewFitterUtilKt.setVisibleOrGoneNullable(centerPkIcon, true);
        } else {
            centerPkText.setText("高光时刻");
            centerPkIcon.setImageResource(R.drawable.ic_xuexiao_voice_game_pk_publish_icon);
            ViewFitterUtilKt.setVisibleOrGoneNullable(centerPkText, false);
            ViewFitterUtilKt.setVisibleOrGoneNullable(centerPkIcon, true);
        }
    }

    /**
     * With isDeal true, only the MVP and clown info are merged into pkInfo and the MVP animation
     * plays. Otherwise the bean replaces pkInfo and the time and topic are refreshed from it.
     */
    public void setPkData(GrapHatInfoBean bean, boolean isDeal) {

        // pkInfo is created before the adapter check, so even an early return leaves it non-null.
        if (this.pkInfo == null) pkInfo = new GrapHatInfoBean();

        if (this.adapter == null || this.adapter.getDatas() == null) return;

        if (bean == null) return;
        if (teamPkView != null) {
            teamPkView.setDatas(bean);
        }
        // The result view and the host's reset run on both paths.
        setPkResult(bean.getPkResult());
        if (isDeal) {
            if (bean.getMvpInfo() != null) {
                this.pkInfo.setMvpInfo(bean.getMvpInfo());
            }
            if (bean.getClownInfo() != null) {
                this.pkInfo.setClownInfo(bean.getClownInfo());
            }
            this.adapter.setTeamPkDatas(currentPkMode, this.pkInfo);
            // The overlay must exist first, because playMvpSvga returns when pkAnimSvga is null.
            attachSvgaView();
            playMvpSvga(bean);
        } else {
            // From here on, pkInfo and the bean are the same object, so later deal merges change
            // the bean too.
            this.pkInfo = bean;
            this.adapter.setTeamPkDatas(currentPkMode, bean);
            updateTimeFromPk(bean);
            updateTopic(bean);
        }
    }

    private void updateTimeFromPk(GrapHatInfoBean bean) {
        if (bean == null) return;
        updateRemainingTime(bean.getOverTime(), bean.getCurrentTime());
    }

    /**
     * An empty topic leaves the previous topic in place.
     */
    private void updateTopic(GrapHatInfoBean bean) {
        if (pkContentText == null || bean == null) return;
        if (!TextUtils.isEmpty(bean.getTopic())) {
            setTopic(bean.getTopic());
        }
    }

    /**
     * In the details dialog, any button opens the spring dialog when no PK is running; otherwise
     * it opens the toggle confirmation with method 0.
     */
    public void showPkDetailsDialog() {
        if (context == null) return;
        try {
            TeamPkDetailsHeaderDialog detailsDialog = TeamPkDetailsHeaderDialog.create(context, currentPkMode);
            detailsDialog.show();
            detailsDialog.setButtonClickListener(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int result) {
                    if (currentPkMode == 0) {
                        showSpringStateDialog();
                    } else {
                        showGameToggle(0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one of four assets. Mic numbers below 5 use the woman set and the rest use the man
     * set, and changeType 3 picks the "up" variant; e.g. mic 6 with changeType 3 gives
     * teampk_mvp_up_man.svga. Nothing plays if grade or level is not positive.
     */
    private void playMvpSvga(GrapHatInfoBean bean) {
        if (bean == null) return;
        if (bean.getMvpInfo() != null) {
            MicBean mvpInfo = bean.getMvpInfo();
            int maxHatGrade = mvpInfo.getMicGrade();
            int maxHatLevel = mvpInfo.getMicLevel();
            int maxMicNum = mvpInfo.getMicNum();
            int changeType = mvpInfo.getChangeType();
            if (maxHatGrade <= 0 || maxHatLevel <= 0) {
                return;
            }
            GrapHatInfoBean mvpBean = new GrapHatInfoBean();
            if (maxMicNum < 5) {
                if (changeType == 3) mvpBean.setSvga("teampk_mvp_up_woman.svga");
                else mvpBean.setSvga("teampk_mvp_woman.svga");
            } else {
                if (changeType == 3) mvpBean.setSvga("teampk_mvp_up_man.svga");
                else mvpBean.setSvga("teampk_mvp_man.svga");
            }
            mvpBean.setMaxNickname(mvpInfo.getNickname());
            mvpBean.setMaxHeadimage(mvpInfo.getHeadimage120());
            mvpBean.setMaxMicNum(mvpInfo.getMicNum());
            mvpBean.setMaxHatGrade(mvpInfo.getMicGrade());
            mvpBean.setMaxHatLevel(mvpInfo.getMicLevel());
            if (pkAnimSvga == null) return;
            if (svgaController == null) return;
            svgaController.play(mvpBean);
        }
    }

    /**
     * The overlay is added to rootView's parent, cast to RelativeLayout. A parent of another type
     * throws, the exception is swallowed, and no overlay is created, so MVP animations are
     * skipped.
     */
    private void attachSvgaView() {
        try {
            if (context == null || rootView == null) return;
            if (pkAnimSvga != null) return;
            if (rootView.getParent() == null) return;
            RelativeLayout parent = (RelativeLayout) rootView.getParent();
            pkAnimSvga = new SVGAImageView(context);
            // Plays once and clears its last frame so the overlay goes blank afterwards.
            pkAnimSvga.setLoops(1);
            pkAnimSvga.setFillMode(SVGAImageView.FillMode.Clear);
            parent.addView(pkAnimSvga);
            // addView produced these params from the parent, so the cast depends on the parent
            // being a RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pkAnimSvga.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            pkAnimSvga.setLayoutParams(lp);
            svgaController = new PkSvgaController(context, pkAnimSvga);
            svgaController.prepare();
        } catch (Exception ignored) {
        }
    }

    /**
     * Results 1 and 2 also make the host reset its game SVGAs. Any other value only updates the
     * result view.
     */
    private void setPkResult(int result) {
        LogUtil.logDebugWithTag("setPkGameResult", "result : " + result);
        if (publishResultView != null) {
            publishResultView.setPkGameResult(result);
        }
        if (host != null && (result == 1 || result == 2)) {
            host.resetGameSvgs();
        }
    }

    /**
     * Reached only after a successful request made with refresh 1, which the toggle dialog makes
     * when its type is 1.
     */
    private void refreshGameStatus() {
        // The year details dialog opens only while HeartbeatVoiceManager.currentStep is 0.
        if (gameManager != null && HeartbeatVoiceManager.currentStep == 0) {
            gameManager.showYearDetailsDialog();
        }
    }

    /**
     * Sends the room id, status, chosen duration and topic. Codes 200 and 409 both count as
     * accepted, so the local state follows the requested status even when the server reports a
     * conflict.
     */
    private void requestTeamPk(int status, int refresh) {
        if (roomInfo == null) return;
        if (requesting) return;
        requesting = true;
        ApiRequestManager.getInstance().setGameStatusWithTopic(roomInfo.getRid(), 2, status, selectedDuration, getTopicOrEmpty(), new ManagerCallbacks.IntStringAltCallback() {
            @Override
            public void getData(int stateCode, String msg) {
                requesting = false;
                if (stateCode == 200 || stateCode == 409) {
                    applyPkStatus(status);
                    if (refresh == 1) refreshGameStatus();
                    // Starting (1) or stopping (0) a PK also clears the users' mic scores for the
                    // room.
                    if (status == 0 || status == 1) {
                        VoiceConnectApi.cleanUserMicScore(String.valueOf(roomInfo.getRid()));
                    }
                    if (adapter == null) return;
                    // A fresh start empties the adapter's PK data and resets the bar to 0 to 0
                    // with no result.
                    if (status == 1) {
                        adapter.clearTeamPkData(true);
                        if (teamPkView != null) {
                            GrapHatInfoBean bean = new GrapHatInfoBean();
                            bean.setRedScore(0);
                            bean.setBlueScore(0);
                            bean.setPkResult(0);
                            teamPkView.setDatas(bean);
                            setPkResult(bean.getPkResult());
                        }
                    }
                    // The adapter's PK flag is off only for status 0.
                    if (status == 0) adapter.setTeamPk(currentPkMode, false);
                    else adapter.setTeamPk(currentPkMode, true);
                }
            }
        });
    }

    /**
     * Status 3 shows the PK layout and starts the dialog countdowns. Statuses 1 and 2 keep
     * remainingSeconds and restart the timer. Any other status hides the PK views and clears topic
     * and time. The static mode is set first, so the adapter calls below read the new value.
     */
    public void applyPkStatus(int status) {
        if (context == null || rootView == null) return;
        if (compereControlView == null) return;
        currentPkMode = status;

        switch (status) {
            case 3:
                directLayout.setVisibility(View.GONE);
                teamPkLayout.setVisibility(View.VISIBLE);
                ViewFitterUtilKt.setVisibleOrGoneNullable(gameProcessView, false);
                ViewFitterUtilKt.setVisibleOrGoneAll(true, topLayout, teamPkView, publishResultView, pkCutDownLayout);
                // Status 3 zeroes the time, so the centre shows the publish icon, and the tick
                // queued below stops at once.
                remainingSeconds = 0;
                // Timeline: with 3, ticks at about 1, 2 and 3 s count down to 0, and the tick at
                // about 4 s dismisses the dialog.
                firstDialogCountdown = 3;
                secondDialogCountdown = 3;
                if (publishResultView != null) {
                    publishResultView.setPkPublish(String.format("本场玩法：%s", getTopicOrEmpty()));
                }
                showCenterPkTime(remainingSeconds);
                if (handler != null) {
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
            case 1:
            case 2:
                directLayout.setVisibility(View.GONE);
                ViewFitterUtilKt.setVisibleOrGoneNullable(gameProcessView, false);
                // When the team PK flag is already set, the visibility of these views is left as
                // it is.
                if (!VoiceConnectManager.teamPkActive) {
                    LogUtil.logDebugWithTag("TeamPkShow : ", "setTeamPk : 展示pk条");
                    ViewFitterUtilKt.setVisibleOrGoneAll(true, topLayout, teamPkView, publishResultView, pkCutDownLayout);
                }
                // With counts at 0, a pending dialog tick dismisses its dialog on its next run.
                firstDialogCountdown = 0;
                secondDialogCountdown = 0;
                if (publishResultView != null) {
                    publishResultView.setPkPublish(String.format("本场玩法：%s", getTopicOrEmpty()));
                }
                // handleChatMessage updates remainingSeconds right after this call, and the tick
                // queued below reads the new value a second later.
                showCenterPkTime(remainingSeconds);
                if (handler != null) {
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
            default:
                directLayout.setVisibility(View.VISIBLE);
                teamPkLayout.setVisibility(View.GONE);
                ViewFitterUtilKt.setVisibleOrGoneAll(false, topLayout, teamPkView, publishResultView, pkCutDownLayout);
                firstDialogCountdown = 0;
                secondDialogCountdown = 0;
                if (handler != null) handler.removeMessages(1);
                if (publishResultView != null) publishResultView.setPkPublish("");
                topic = "";
                remainingSeconds = 0;
                break;
        }

        if (compereControlView != null) {

            // The host controls show only while a PK mode is set and the current user is the
            // compere.
            if (currentPkMode == 0 || !RoomInfo.isCompere)
                compereControlView.setVisibility(View.GONE);
            else compereControlView.setVisibility(View.VISIBLE);
        }

        if (adapter != null) {
            if (currentPkMode == 0) adapter.setTeamPk(currentPkMode, false);
            else adapter.setTeamPk(currentPkMode, true);
        }
    }

    /**
     * Takes the difference minus one and floors it at 0. For example, overTime 1060 and
     * currentTime 1000 give 59, while 1000 and 1000 give 0.
     */
    private void updateRemainingTime(long overTime, long currentTime) {
        int sec = (int) (overTime - currentTime) - 1;
        if (sec < 0) {
            remainingSeconds = 0;
        } else {
            remainingSeconds = sec;
        }
    }

    /**
     * Within this class type is always 0; method 1 comes from the spring dialog and 0 from the
     * details dialog. On confirm, type 1 stops the PK with refresh. Otherwise it starts (status 1)
     * or stops (status 0): e.g. method 0 with mode 3 stops, and method 1 with mode 3 starts.
     */
    public void showGameToggleDialog(int method, int type) {
        if (context == null) return;
        try {
            CurrencyDialog deatailsDialog = CurrencyDialog.create(context);

            String content = "";

            if (method == 1) {
                if (currentPkMode != 0 && currentPkMode != 3) {
                    if (type == 1) {
                        content = "开启心动模式需先关闭团战PK，是否确认关闭？";
                    } else {
                        content = "关闭游戏后，心动值将清空，确定要关闭吗？";
                    }
                } else {
                    content = "开启游戏后，心动值将清空，确定要开启吗？";
                }
            } else {
                if (currentPkMode == 0) {
                    content = "开启游戏后，心动值将清空，确定要开启吗？";
                } else {
                    if (type == 1) {
                        content = "开启心动模式需先关闭团战PK，是否确认关闭？";
                    } else {
                        content = "关闭游戏后，心动值将清空，确定要关闭吗？";
                    }
                }
            }


            deatailsDialog.setContentText(content).singleLineView().setButtonClickListener(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type1) {
                    // Only button type 2 confirms; every other button just closes.
                    if (type1 != 2) return;
                    if (type == 1) {
                        requestTeamPk(0, 1);
                    } else {
                        if (method == 1) {
                            if (currentPkMode != 0 && currentPkMode != 3) {
                                requestPkMode(0);
                            } else {
                                requestPkMode(1);
                            }
                        } else {
                            if (currentPkMode == 0) {
                                requestPkMode(1);
                            } else {
                                requestPkMode(0);
                            }
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Confirming ends the round by requesting status 0.
     */
    public void showEndRoundDialog() {
        if (context == null) return;
        try {
            CurrencyDialog stateDetailsDialog = CurrencyDialog.create(context);
            stateDetailsDialog.setContentText("是否确认结束本轮，公布结果？").singleLineView().setButtonClickListener(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    if (type == 2) {
                        requestPkMode(0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picking a duration and topic stores them, sets remainingSeconds to minutes times 60 (e.g. 5
     * gives 300) and asks to start. Button 1 requests score mode and button 2 asks to end the
     * round.
     */
    public void showSpringStateDialog() {
        if (context == null) return;
        try {
            if (springDialog == null) {
                springDialog = TeamPkSpringStateDialog.create(context, String.valueOf(roomInfo.getRid()));
            }
            springDialog.show();
            springDialog.setStopTime(remainingSeconds);
            springDialog.setParameter(currentPkMode, remainingSeconds, getTopicOrEmpty());
            springDialog.setOnContentTypeClickCallback(new BaseDialog.OnContentTypeClickListener() {
                @Override
                public void onContentTypeClick(int type, Object parameter) {
                    selectedDuration = type;
                    // The dialog passes the topic as its parameter, so a non-String value would
                    // throw here and be caught below.
                    topic = (String) parameter;

                    remainingSeconds = (type * 60);
                    showGameToggle(1);
                }
            });
            springDialog.setButtonClickListener(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    if (type == 1) {
                        requestPkMode(MODE_SCORE_PK);
                    } else if (type == 2) {
                        showEndRoundDialog();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status requests made through here never trigger the year details refresh.
     */
    private void requestPkMode(int type) {
        requestTeamPk(type, 0);
    }

    private String getTopicOrEmpty() {
        return topic == null ? "" : topic;
    }

    private void setTopic(String content) {
        this.topic = content;
    }

    /**
     * Result 1 gives the first dialog lean 0 and result 2 gives it lean 1; the second dialog gets
     * the opposite lean. The tick is queued even when no dialog opens.
     */
    private void startFirstCountdown() {
        if (pkResult == 1) {
            showFirstObjectDialog(0, 1);
        } else if (pkResult == 2) {
            showFirstObjectDialog(1, 2);
        }
        if (handler != null) {
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 1000);
        }
    }

    /**
     * A dialog that is still showing is not replaced. Its button cancels the pending tick and
     * moves on to the second dialog with a fresh count of 3.
     */
    private void showFirstObjectDialog(int lean, int result) {
        if (context == null) return;
        if (micData == null) return;
        if (firstObjectDialog != null) {
            if (firstObjectDialog.isShowing()) {
                return;
            }
        }
        try {
            firstObjectDialog = TeamTabsPkObjectDialog.create(context, micData, lean, result);
            firstObjectDialog.show();
            firstObjectDialog.setButtonClickListener(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    if (handler != null) {
                        handler.removeMessages(2);
                    }
                    firstDialogCountdown = 0;
                    secondDialogCountdown = 3;
                    startSecondCountdown();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same scheme as the first dialog, using message 3.
     */
    private void startSecondCountdown() {
        if (pkResult == 1) {
            showSecondObjectDialog(1, 1);
        } else if (pkResult == 2) {
            showSecondObjectDialog(0, 2);
        }
        if (handler != null) {
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, 1000);
        }
    }

    private void showSecondObjectDialog(int lean, int result) {
        if (context == null) return;
        if (micData == null) return;
        if (secondObjectDialog != null) {
            if (secondObjectDialog.isShowing()) return;
        }
        try {
            secondObjectDialog = TeamTabsPkObjectDialog.create(context, micData, lean, result);
            secondObjectDialog.show();
            secondObjectDialog.setButtonClickListener(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    if (handler != null) {
                        handler.removeMessages(3);
                    }
                    // Zeroing both counts leaves no pending countdown to run.
                    firstDialogCountdown = 0;
                    secondDialogCountdown = 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The guards stop a second decode or playback from starting. iconLoading is cleared in onError
     * or onFinished, so a finished run can start again.
     */
    private void loadIconSvga() {
        if (svgaParser == null) return;
        if (iconSvgaView.isAnimating()) return;
        if (iconLoading) return;
        iconSvgaView.setCallback(this);
        iconLoading = true;
        svgaParser.decodeFromAssets(PK_ICON_SVGA_FILE, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                ViewVisibilityUtil.show(iconSvgaView);
                ViewVisibilityUtil.hide(teamPkLayout);
                iconSvgaView.setVideoItem(videoItem);
                iconSvgaView.startAnimation();
            }

            @Override
            public void onError() {
                iconLoading = false;
            }
        }, null);
    }

    private boolean iconLoading = false;
    private SVGAParser svgaParser;

    private void initSvgaParser() {
        svgaParser = SVGAParser.Companion.shareParser();
    }

    public void setPkViewsVisible(boolean show) {
        ViewFitterUtilKt.setVisibleOrGoneAll(show, topLayout, teamPkView, publishResultView, pkCutDownLayout);
    }

    public void setMicData(VoiceMicListBean.DataBean data) {
        micData = data;
    }

    /**
     * The Handler is built with no looper argument, so it uses the looper of the thread that
     * creates this object. Message codes: 1 is the PK timer, 2 the first dialog, 3 the second.
     * Case 3 runs on into default, which only breaks.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    tickRemainingTime();
                    break;
                case 2:
                    tickFirstCountdown();
                    break;
                case 3:
                    tickSecondCountdown();
                default:
                    break;
            }
        }
    };

    /**
     * Counts down and reschedules itself; at zero it only dismisses the second dialog.
     */
    private void tickSecondCountdown() {
        if (secondDialogCountdown > 0) {
            if (handler != null) {
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 1000);
            }
            secondDialogCountdown -= 1;
        } else if (secondObjectDialog != null) {
            secondObjectDialog.dismiss();
        }
    }

    /**
     * At zero it dismisses the first dialog and goes straight on to the second.
     */
    private void tickFirstCountdown() {
        if (firstDialogCountdown > 0) {
            if (handler != null) {
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 1000);
            }
            firstDialogCountdown -= 1;
        } else {
            if (firstObjectDialog != null) firstObjectDialog.dismiss();
            startSecondCountdown();
        }
    }

    /**
     * Shows the time, then decrements. From 2: a tick shows 2 and moves to 1, the next shows 1 and
     * moves to 0, and the next shows the publish icon and stops rescheduling.
     */
    private void tickRemainingTime() {
        if (remainingSeconds > 0) {
            showCenterPkTime(remainingSeconds);
            if (springDialog != null) {
                springDialog.setStopTime(remainingSeconds);
            }
            if (handler != null) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 1000);
            }
            remainingSeconds -= 1;
        } else {
            showCenterPkTime(remainingSeconds);
        }
    }

    public void setGameManager(HeartbeatVoiceManager gameManager) {
        this.gameManager = gameManager;
    }


    /**
     * Shows all four PK views and fades in the score bar.
     */
    public void showPkViews(boolean show) {
        ViewFitterUtilKt.setVisibleOrGoneAll(true, topLayout, teamPkView, publishResultView, pkCutDownLayout);
        VoiceNavigationAnimationHelper.INSTANCE.fadeView(teamPkView,true);
    }

    /**
     * Restores the PK entry once the icon animation ends and allows a new load.
     */
    @Override
    public void onFinished() {
        iconLoading = false;
        ViewVisibilityUtil.show(this.teamPkLayout);
        ViewVisibilityUtil.hide(this.iconSvgaView);
    }

    /**
     * Per-frame progress needs no handling here.
     */
    @Override
    public void onStep(int frame, double percent) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRepeat() {
    }

    /**
     * Always opens the toggle dialog with type 0.
     */
    private void showGameToggle(int method) {
        showGameToggleDialog(method, 0);
    }

    /**
     * Type 5 ends the PK, type 42 carries scores and MVP data, and type 41 changes the game
     * status. Messages without voice info are ignored.
     */
    public void handleChatMessage(ChatMessage msg) {
        ConnectVoiceInfo voiceInfo = msg.getVoiceLianMaiInfo();
        if (UserStateUtils.isNull(voiceInfo)) return;
        switch (voiceInfo.type) {
            case 5:
                applyPkStatus(0);
                break;
            case 42:
                setPkData(voiceInfo.grapHatInfo, true);
                // Setting the bar again here updates it even when setPkData returned early because
                // the adapter had no data.
                if (teamPkView != null) teamPkView.setDatas(voiceInfo.grapHatInfo);
                if (voiceInfo.grapHatInfo != null) setPkResult(voiceInfo.grapHatInfo.getPkResult());
                break;
            case 41:
                // Setting the flag before applyPkStatus means status 1 from a message does not
                // show the PK views in that call.
                if (voiceInfo.gameStatus == 1) {
                    VoiceConnectManager.teamPkActive = true;
                }
                applyPkStatus(voiceInfo.gameStatus);
                // The time is set after applyPkStatus, and the tick queued there picks it up.
                if (voiceInfo.gameStatus == 1) {
                    setTopic(voiceInfo.topic);
                    updateRemainingTime(voiceInfo.overTime, voiceInfo.currentTime);
                } else if (voiceInfo.gameStatus == 2) {
                    updateRemainingTime(voiceInfo.overTime, voiceInfo.currentTime);
                }

                // In status 3, the result goes to the bar, the result view and the spring dialog
                // before the object dialogs start.
                if (voiceInfo.gameStatus == MODE_SPRING_PK) {
                    pkResult = voiceInfo.pkResult;
                    if (teamPkView != null) teamPkView.setScheduleDatas(pkResult);
                    setPkResult(pkResult);
                    if (springDialog != null) {
                        springDialog.setParameter(currentPkMode, remainingSeconds, getTopicOrEmpty());
                    }
                    startFirstCountdown();
                }
                break;
            default:
                break;
        }
    }
}
