/*
 * Runs the anchor side of PK matches in a live room: a bottom popup lists the PK types, a tap is
 * checked against the current PK state and handed to the dialog helper, and invitations, cancels,
 * team, random-match, friend, blacklist and record requests go to the server over HttpClient.
 * Three begin layouts in the parent view (normal PK, rank match, animal match) share one mm:ss
 * counter, driven by Handler messages and gated by pkRunning, and resetPkState tears all of them
 * down. Server replies and broadcasts feed shared state (pkType, pkState, pkData, the invite
 * dialog history, receiveFriendPk) that later calls read. The host builds the manager with a
 * parent view that holds the begin layouts, opens the panel with showStartPkPanel, and calls
 * release when it goes away.
 */
package com.lorrarel.main.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.adapter.AnchorStartPkAdapter;
import com.lorrarel.main.adapter.BlacklistAdapter2;
import com.lorrarel.main.adapter.FriendPKListAdapter;
import com.lorrarel.main.adapter.PkListAdapter;
import com.lorrarel.main.adapter.viewholder.PkBlackListAdapter;
import com.lorrarel.main.bean.AnchorPKlevel;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.ChatPKResponse;
import com.lorrarel.main.bean.ChatPkData;
import com.lorrarel.main.bean.ConfigList;
import com.lorrarel.main.bean.FrienfListBean;
import com.lorrarel.main.bean.FrienfListTembean;
import com.lorrarel.main.bean.PKAddBlackListItemBean;
import com.lorrarel.main.bean.PKData;
import com.lorrarel.main.bean.PKRecord;
import com.lorrarel.main.bean.PkConfigData;
import com.lorrarel.main.bean.PkConfigModel;
import com.lorrarel.main.bean.PkRecordBean;
import com.lorrarel.main.bean.SearchResultInfo;
import com.lorrarel.main.bean.TeamInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.httphelp.RankHttpRequesHelper;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.db.NotitySettingManager;
import com.lorrarel.main.fragment.MBPlayLiveFragment;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.dialog.PkJsonBanDialog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import session.AppContext;

import events.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PK管理类
 */
public class MBLivePKCompetitionMathManager extends ReceiverBase implements View.OnClickListener, PkListAdapter.PkActionListener {

    private static final String TAG = MBLivePKCompetitionMathManager.class.getSimpleName();
    /**
     * Only 101 is tested here, and it makes startPkByType refuse any new PK. onReceive writes 102
     * when the end broadcast arrives and pkData is set. Any other value comes from setPkState.
     */
    private int pkState = 0;

    // PK记录列表弹窗
    private AlertDialog pkListDialog;

    /**
     * Set only when type 4 or 7 opens the game author dialog. The other types leave the previous
     * value in place.
     */
    public AlertDialog pkDialog;

    /**
     * Created once, the first time a record response arrives while no record dialog is showing.
     * The same instance is passed to every later record dialog. Both of its callbacks load another
     * page through loadPkRecords.
     */
    private PkListListener pkListListener;

    /**
     * Built once in showPkMenu and reused after that. The dialog helpers get it as their parent
     * popup, and release dismisses it.
     */
    private PopupWindow startPkPopup;

    private Context context;
    private View anchorView;

    /**
     * Holds the blacklist from the last loadBlackList response, or the bean handed in through
     * handleBlackListBean.
     */
    private PKAddBlackListItemBean blackListBean;
    private int friendCount = 0;
    /**
     * Replaced by every successful loadFriendList. onFriendInviteClick reads rid and uid from it
     * by adapter position, so it must hold the same rows the adapter shows. That holds because
     * both are set from the same response.
     */
    private ArrayList<FrienfListTembean> friendList;
    private AnchorStartPkAdapter startPkAdapter;
    /**
     * The single counter behind all three begin layouts. Every show method resets it to 0, and
     * updateCountdown adds one per tick.
     */
    private int elapsedSeconds = 0;
    /**
     * True while a begin layout is ticking. updateCountdown schedules the next tick only while
     * this is true, and startPkByType refuses a new PK while it is set.
     */
    private boolean pkRunning = false;
    private PKData pkData;
    private final int msgPkTimer = 1;
    private final int msgPkHide = 2;
    private final int msgRankTimer = 3;
    private final int msgAnimalTimer = 4;
    /**
     * Handed to every invite countdown dialog that addPkInviteRecord creates after the value
     * changes. Dialogs already open keep the value they were given.
     */
    private int matchDuration = 12;
    /**
     * Sent with cancelPk, and 6 there selects the cancel-match URL instead of the cancel-PK one.
     * It becomes 3 after a normal invite, the chosen type after a game or MVP invite, and 6 after
     * a successful rank match start.
     */
    private int pkType;
    private AlertDialog teamDialog;
    /**
     * Its contents are replaced on each successful loadPkDescList. getPkDescList returns this same
     * object, so callers that keep it see the refill.
     */
    private ArrayList<String> pkDescList = new ArrayList<>();
    private ArrayList<String> pkSubjectList = new ArrayList<>();
    /**
     * Stores the flag that decides whether the start prompt is shown. The onClick branch that
     * opens the blacklist dialog clears it for good.
     */
    private NotitySettingManager notitySettings;
    private View startPkPromptView;
    /**
     * Written by both loadPkConfig and loadAnchorPkConfig. Whichever response arrives last decides
     * the value.
     */
    int receiveFriendPk = 1;
    /**
     * One PkRecordBean per incoming invite dialog, added by addPkInviteRecord. onPkTimeout drops
     * the matching showing entry, and dismissInviteDialog clears the list.
     */
    private ArrayList<PkRecordBean> pkDescHistory = new ArrayList<>();
    /**
     * When true, loadPkConfig puts a synthetic type-0 item at the head of the panel list.
     */
    private boolean inviteEnabled = true;
    /**
     * The newest incoming PK invitation, set by addPkInviteRecord.
     */
    public AlertDialog invitationDialog;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the manager, so that
     * thread must be the UI thread. The three timer messages call updateCountdown with 0, 1 or 2,
     * which picks the TextView to update. msgPkHide hides the start prompt.
     */
    @SuppressLint("HandlerLeak")
    Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgPkTimer: {
                    updateCountdown(0);
                    break;
                }
                case msgPkHide: {
                    ViewFitterUtilKt.setVisibleOrGone(startPkPromptView, false);
                    break;
                }
                case msgRankTimer: {
                    updateCountdown(1);
                    break;
                }
                case msgAnimalTimer: {
                    updateCountdown(2);
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Container of all three begin layouts. The show methods make it visible together with one
     * layout, and resetPkState hides it with them.
     */
    private View parentView;

    /**
     * Each begin-layout view is looked up once in the given parent and kept in a field. The parent
     * must contain these ids, because the show, reset and countdown methods use the fields without
     * null checks.
     */
    public MBLivePKCompetitionMathManager(Context context, View anchorView, View parent) {
        super();
        this.context = context;
        this.anchorView = anchorView;
        this.parentView = parent;
        pkBeginLayout = parentView.findViewById(R.id.rl_pk_beging_layout);
        pkBeginToken = parentView.findViewById(R.id.pk_beging_token);
        pkBeginTimer = parentView.findViewById(R.id.pk_beging_timer);
        pkBeginClose = parentView.findViewById(R.id.pk_beging_close);
        rankBeginLayout = parentView.findViewById(R.id.rl_rank_begin_layout);
        animalBeginLayout = parentView.findViewById(R.id.rl_animal_begin_layout);
        rankBeginTv = parentView.findViewById(R.id.rank_begin_tv);
        rankCloseIv = parentView.findViewById(R.id.start_rank_close_iv);
        cancelAnimalPkIv = parentView.findViewById(R.id.iv_cancel_animal_pk);
        matchTimerTv = parentView.findViewById(R.id.tv_pk_begin_timer);
        notitySettings = new NotitySettingManager(context);
    }

    /**
     * showPkMenu runs first and creates and attaches the panel adapter. loadPkConfig's async reply
     * then fills that adapter.
     */
    public void showStartPkPanel() {
        showPkMenu();
        loadPkConfig();
    }

    /**
     * The popup is built only once, but each call fetches fresh data and rebuilds the panel. The
     * calls are loadFriendList with no adapter (it only caches friends and their count), the
     * subject list, the description list and the anchor config. initPkPanel then attaches a new
     * adapter, the popup opens at the bottom of anchorView, and an event tells other listeners to
     * hide the close button.
     */
    public final void showPkMenu() {
        if (startPkPopup == null) {
            View pkView = LayoutInflater.from(context).inflate(R.layout.layout_play_start_pk_old, null);
            // The popup is focusable and touchable outside and has a transparent background
            // drawable, so a tap outside it can dismiss it.
            startPkPopup = new PopupWindow(pkView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            startPkPopup.setTouchable(true);
            startPkPopup.setOutsideTouchable(true);
            startPkPopup.setFocusable(true);
            startPkPopup.setBackgroundDrawable(new ColorDrawable(0));
            startPkPopup.setAnimationStyle(R.style.bottomAnimation);
            startPkPopup.update();
        }
        // The type -1 and the empty uids only matter when an adapter is passed, so this call only
        // refreshes friendList and friendCount.
        loadFriendList(null, null, -1, "", false);
        loadPkSubjects();
        loadPkDescList();
        loadAnchorPkConfig();
        initPkPanel(startPkPopup.getContentView());
        startPkPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        EventBus.getInstance().post("action_hide_mblive_close_btn", 1048581, null);
    }

    /**
     * 初始化开始PK面板
     */
    public final void initPkPanel(View popView) {
        // The view held as closeBtn opens the blacklist dialog in onClick, not a close action. The
        // help and history icons are routed through onClick as well.
        View closeBtn = popView.findViewById(R.id.play_start_pk_iv);
        startPkPromptView = popView.findViewById(R.id.play_start_pk_prompt_iv);
        View helpBtn = popView.findViewById(R.id.play_start_pk_help_iv);
        View searchBtn = popView.findViewById(R.id.play_start_pk_history_iv);
        RecyclerView pkListView = popView.findViewById(R.id.play_start_pk_info_rv);
        // While the stored flag is on, the prompt stays visible for 4000 ms and then msgPkHide
        // hides it. Once the flag is cleared, the prompt is hidden at once.
        if (notitySettings.isBlacklistTokenEnabled()) {
            timerHandler.sendEmptyMessageDelayed(msgPkHide, 4000);
        } else {
            ViewFitterUtilKt.setVisibleOrGone(startPkPromptView, false);
        }
        // Two columns of PK types. A new adapter replaces the old one on each call, so config
        // replies that arrive later go into the adapter that is now attached.
        pkListView.setLayoutManager(new GridLayoutManager(context, 2));
        startPkAdapter = new AnchorStartPkAdapter(context);
        pkListView.setAdapter(startPkAdapter);
        helpBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        startPkAdapter.setOnItemClickListener((adapter, view, position) -> onStartPkItemClick(adapter, view, position));
    }

    /**
     * Does nothing if the context is gone, the Activity is finishing, or the position is past the
     * adapter data. Type 0 starts without an open-status check. Type 5 only shows its tips when
     * closed and starts nothing when open. Any other type needs open_status 1: for example, type 2
     * with open_status 0 shows the item's tips and no dialog opens.
     */
    private void onStartPkItemClick(BaseQuickAdapter adapter1, View view, int position) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        if (startPkAdapter.getData().size() > position) {
            int type;
            ConfigList item = startPkAdapter.getItem(position);
            if (item == null || item.getType() == null) {
                return;
            }
            type = item.getType();
            switch (type) {
                case 0:
                    startPkByType(0);
                    break;
                case 5:
                    if (item.getOpen_status() != 1) {
                        ToastUtil.showLongToast(item.getTips());
                        return;
                    }
                    break;
                default:
                    if (item.getOpen_status() != 1) {
                        ToastUtil.showLongToast(item.getTips());
                        return;
                    }
                    startPkByType(item.getType());
                    break;
            }
        }
    }

    /**
     * The checks run in this order: a PK in progress (pkState 101), an own invite or match still
     * ticking, an active sticker effect, then the small room, where only type 6 may pass. Each
     * check that fails shows its own toast and returns. After that, each known type opens its
     * dialog with the popup, context and anchor, and unknown types are ignored.
     */
    public final void startPkByType(int type) {
        if (pkState == 101) {
            ToastUtil.showToastMessage(context, "您正在进行PK");
            return;
        }
        if (pkRunning) {
            ToastUtil.showToastMessage(context, "您正在发起PK");
            return;
        }
        if (pkData != null && pkData.is_sticker() == 1) {
            ToastUtil.showToastMessage(context, "贴纸特效中");
            return;
        }
        if (pkData != null) {
            if (TextUtils.equals(pkData.is_bhouse(), "1") && type != 6) {
                ToastUtil.showToastMessage(context, "小黑屋中不可PK");
                return;
            }
        }
        switch (type) {
            case 0:
                MBlivePDomainKCompeDialog.showLianpingDialog(startPkPopup, context, anchorView, MBLivePKCompetitionMathManager.this);
                return;
            case 1:
                MBlivePDomainKCompeDialog.showMvpDialog(startPkPopup, context, anchorView, MBLivePKCompetitionMathManager.this);
                return;
            case 2:
                MBlivePDomainKCompeDialog.showGiftPkDialog(startPkPopup, context, anchorView, MBLivePKCompetitionMathManager.this);
                return;
            case 3:
                MBlivePDomainKCompeDialog.showMeowWoofBattleDialog(startPkPopup, context, anchorView, MBLivePKCompetitionMathManager.this);
                return;
            case 4:
            case 7:
                // Types 4 and 7 share the game author dialog, and only this branch keeps the
                // returned dialog in pkDialog.
                pkDialog = MBlivePDomainKCompeDialog.showGameAuthorDialog(startPkPopup, context, anchorView, MBLivePKCompetitionMathManager.this);
                return;
            case 6:
                MBlivePDomainKCompeDialog.showStartRankDialog(startPkPopup, context, anchorView, MBLivePKCompetitionMathManager.this);
                return;
            default:
                return;
        }
    }


    /**
     * The counter is increased before it is formatted, so the first tick (sent with no delay)
     * already shows 00:01. Minutes and seconds are zero-padded to two digits and the minutes are
     * never wrapped. For example, 74 becomes 75, which gives 75/60 = 1 → "01" and 75%60 = 15 →
     * "15", so "01:15". At 600 the minute part reads "10".
     */
    public final void updateCountdown(int type) {
        String mString;
        if (++elapsedSeconds / 60 >= 10) {
            mString = elapsedSeconds / 60 + "";
        } else {
            mString = "0" + elapsedSeconds / 60;
        }

        String fString;
        if (elapsedSeconds % 60 >= 10) {
            fString = elapsedSeconds % 60 + "";
        } else {
            fString = 0 + "" + (elapsedSeconds % 60);
        }

        switch (type) {
            case 0:
                pkBeginTimer.setText(String.format("%s:%s", mString, fString));
                break;
            case 1:
                rankBeginTv.setText(String.format("正在匹配 %s:%s", mString, fString));
                break;
            case 2:
                matchTimerTv.setText(String.format("正在匹配 %s:%s", mString, fString));
                break;
            default:
                break;
        }
        // The chain goes on only while pkRunning is true. resetPkState sets it false and also
        // removes any queued tick, so the counter stops even if a message was already pending.
        if (pkRunning) {
            switch (type) {
                case 0:
                    timerHandler.sendEmptyMessageDelayed(msgPkTimer, 1000);
                    break;
                case 1:
                    timerHandler.sendEmptyMessageDelayed(msgRankTimer, 1000);
                    break;
                case 2:
                    timerHandler.sendEmptyMessageDelayed(msgAnimalTimer, 1000);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * First tears down the begin layouts and the counter. It then looks for invite records with
     * the given pkid and cancels and drops those whose dialog is still showing. Records whose
     * dialog is already closed stay in the history.
     */
    public void onPkTimeout(String pkid) {
        LogUtil.logWarnSafe("PK超时");
        resetPkState();
        if (pkDescHistory.size() > 0) {
            for (int i = 0; i < pkDescHistory.size(); i++) {
                if (pkDescHistory.get(i).getPkid().equals(pkid)) {
                    if (pkDescHistory.get(i).getAlertdialog().isShowing()) {
                        pkDescHistory.get(i).getAlertdialog().cancel();
                        pkDescHistory.remove(pkDescHistory.get(i));
                    }
                }
            }
        }
    }

    /**
     * Posts the pkid to the accept or refuse URL. The reply is parsed from the raw string, not
     * from the bean. Only an accepted invite with code 200 shows a toast; a successful refusal is
     * silent, and other codes show the server message. A failed request does nothing.
     */
    public void respondPkInvite(String pkid, Boolean isAgree) {
        NSRequestParams params = new NSRequestParams();
        params.put("pkid", pkid);
        String urlString;
        if (isAgree) {
            urlString = "https://api.live-app.example/live/roompk/acceptPkInvite";
        } else {
            urlString = "https://api.live-app.example/live/roompk/refusedPk";
        }
        HttpClient.getInstance().postParams(urlString, params, new JsonHttpResponseHandler<AnchorPKlevel>() {

            @Override
            public void onSuccess(int statusCode, String response, String msg, AnchorPKlevel bean) {
                LogUtil.logWarnSafe("PK--PK是否接受" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject job = new JSONObject(response);
                        int code = job.optInt("code");
                        String msg2 = job.optString("message");
                        if (code == 200) {
                            if (isAgree) {
                                ToastUtil.showMessage(context, "接受成功，开始PK");
                            }
                        } else {
                            CommonUtils.logMessage(msg2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.logMessage("数据解析出错");
                    }

                } else {
                    CommonUtils.logMessage("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
            }

        });
    }

    /**
     * 切换是否接受好友PK邀请
     */
    public void toggleFriendInvite(final CheckBox checkBox) {
        // The URL is picked from the box's state before the call: unchecked asks to open friend
        // invites, checked asks to close them. On code 200 the code flips the box itself and shows
        // a toast that matches its new state. The toast uses AppContext.appContext, not the stored
        // context.
        if (checkBox == null) return;
        String urlString = "";
        if (!checkBox.isChecked()) {
            urlString = "https://api.live-app.example/live/roompk/openFriendInvitePk";
        } else {
            urlString = "https://api.live-app.example/live/roompk/closeFriendInvitePk";
        }
        HttpClient.getInstance().getPlain(urlString, null, new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onSuccess(int statusCode, String response, String msg, BaseResultInfo bean) {
                LogUtil.logWarnSafe("PK--开始匹配" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject job = new JSONObject(response);
                        int code = job.optInt("code");
                        String msg2 = job.optString("message");
                        if (code == 200) {
                            if (checkBox != null) {
                                checkBox.setChecked(!checkBox.isChecked());
                                if (checkBox.isChecked()) {
                                    ToastUtil.showMessage(AppContext.appContext, "接受好友邀请已开启");
                                } else {
                                    ToastUtil.showMessage(AppContext.appContext, "接受好友邀请已关闭");
                                }
                            }
                        } else {
                            CommonUtils.logMessage(msg2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.logMessage("数据解析出错");
                    }

                } else {
                    CommonUtils.logMessage("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }

        });
    }

    public void setPkState(int pkState) {
        this.pkState = pkState;
    }

    public void setInviteEnabled(boolean inviteEnabled) {
        this.inviteEnabled = inviteEnabled;
    }

    /**
     * Read by startPkByType for the sticker and small-room checks. onReceive changes its flags in
     * place.
     */
    public void setPkData(PKData pkData) {
        this.pkData = pkData;
    }

    /**
     * Used only for invite dialogs that addPkInviteRecord creates later.
     */
    public void setMatchDuration(int duration) {
        this.matchDuration = duration;
    }

    /**
     * The rank layout and its counter appear before the request goes out. onPkStartResult then
     * either records type 6 or tears the layout down again.
     */
    public void startRankMatch() {
        showRankMatch();
        RankHttpRequesHelper.Companion.getInstance().sendRandomMatch(MBPlayLiveFragment.class, integer -> {
            return onPkStartResult(integer);
        });
    }

    /**
     * Looked up once in the constructor from parentView. Every show and reset method below uses
     * them.
     */
    private View pkBeginLayout;
    private View rankBeginLayout;
    private View animalBeginLayout;
    private ImageView pkBeginToken;
    private TextView pkBeginTimer, pkBeginClose;
    private TextView rankBeginTv;
    private ImageView rankCloseIv, cancelAnimalPkIv;
    private TextView matchTimerTv;

    /**
     * Returns early when the animal layout is already visible, so a repeat call cannot restart the
     * counter or start a second tick chain. Otherwise it shows this layout with its parent, hides
     * the other two, zeroes the counter and sends the first tick with no delay. Its cancel icon
     * goes through cancelPk.
     */
    public void showAnimalMatch() {
        if (animalBeginLayout.getVisibility() == View.VISIBLE) return;
        ViewFitterUtilKt.showAll(animalBeginLayout, parentView);
        ViewFitterUtilKt.hideAll(pkBeginLayout);
        ViewFitterUtilKt.hideAll(rankBeginLayout);
        pkRunning = true;
        elapsedSeconds = 0;
        timerHandler.sendEmptyMessageDelayed(msgAnimalTimer, 0);
        cancelAnimalPkIv.setOnClickListener(v -> {
            cancelPk();
        });
    }

    /**
     * Same steps as showAnimalMatch, but for the rank layout and the rank tick message. Its close
     * icon cancels through the rank helper, not through cancelPk.
     */
    public void showRankMatch() {
        if (rankBeginLayout.getVisibility() == View.VISIBLE) return;
        ViewFitterUtilKt.showAll(rankBeginLayout, parentView);
        ViewFitterUtilKt.hideAll(pkBeginLayout);
        ViewFitterUtilKt.hideAll(animalBeginLayout);
        pkRunning = true;
        elapsedSeconds = 0;
        timerHandler.sendEmptyMessageDelayed(msgRankTimer, 0);
        rankCloseIv.setOnClickListener(v -> {
            cancelRankMatch();
        });
    }

    public void resetPkState() {
        // Hides the parent and all three match layouts and stops the ticking. The queued ticks
        // of all three timers are removed, so none can run on into a match shown next.
        ViewFitterUtilKt.hideAll(parentView, pkBeginLayout, rankBeginLayout, animalBeginLayout);
        pkRunning = false;
        elapsedSeconds = 0;
        timerHandler.removeMessages(msgPkTimer);
        timerHandler.removeMessages(msgRankTimer);
        timerHandler.removeMessages(msgAnimalTimer);
    }

    /**
     * isSpring picks the token drawable. sendGamePkInvite passes true for type 10 and
     * sendMvpPkInvite for type 32. The visibility guard, the hiding of the other layouts and the
     * counter start work as in the other show methods.
     */
    public void showPkBegin(Boolean isSpring) {
        if (pkBeginLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        ViewFitterUtilKt.showAll(pkBeginLayout, parentView);
        ViewFitterUtilKt.hideAll(rankBeginLayout);
        ViewFitterUtilKt.hideAll(animalBeginLayout);
        if (isSpring) {
            pkBeginToken.setBackgroundResource(R.drawable.pk_invite_token_spring);
        } else {
            pkBeginToken.setBackgroundResource(R.drawable.pk_beging_ali_token);
        }
        pkRunning = true;
        elapsedSeconds = 0;
        timerHandler.sendEmptyMessageDelayed(msgPkTimer, 0);
        pkBeginClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelPk();
            }
        });
    }

    /**
     * The layout and counter are torn down only when the server answers with code 200. Any other
     * code, an empty body or a failed request leaves them showing and ticking.
     */
    public void cancelPk() {
        NSRequestParams params = new NSRequestParams();
        params.put("type", pkType);
        String urlString;
        if (pkType == 6) {
            urlString = "https://api.live-app.example/live/roompk/cancelmatch";
        } else {
            urlString = "https://api.live-app.example/live/roompk/cancelPk";
        }
        HttpClient.getInstance().postParams(urlString, params, new JsonHttpResponseHandler<AnchorPKlevel>() {

            @Override
            public void onSuccess(int statusCode, String response, String msg, AnchorPKlevel bean) {
                LogUtil.logWarnSafe("PK--PK关闭" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject job = new JSONObject(response);
                        int code = job.optInt("code");
                        String msg2 = job.optString("message");
                        if (code == 200) {
                            resetPkState();
                            ToastUtil.showMessage(context, "取消成功");
                        } else {
                            CommonUtils.logMessage(msg2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.logMessage("数据解析出错");
                    }

                } else {
                    CommonUtils.logMessage("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }

        });
    }

    /**
     * Acts only when the dialog is showing and a pkid is given. The dialog is closed locally
     * first, and the timeout is then reported to the server. The server reply is only logged or
     * shown as a message; it changes no state.
     */
    public void cancelPkInviteTimeout(AlertDialog mPkDialog, String pkid) {
        if (mPkDialog == null) return;
        if (mPkDialog.isShowing()) {
            if (!TextUtils.isEmpty(pkid)) {
                mPkDialog.cancel();
                NSRequestParams params = new NSRequestParams();
                params.put("pkid", pkid);
                HttpClient.getInstance().postParams("https://api.live-app.example/live/roompk/setPkInviteTimeOut", params, new JsonHttpResponseHandler<AnchorPKlevel>() {

                    @Override
                    public void onSuccess(int statusCode, String response, String msg, AnchorPKlevel bean) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject job = new JSONObject(response);
                                int code = job.optInt("code");
                                String msg2 = job.optString("message");
                                if (code == 200) {
                                    LogUtil.logWarnSafe("打印取消成功");
                                } else {
                                    CommonUtils.logMessage(msg2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtils.logMessage("数据解析出错");
                            }

                        } else {
                            CommonUtils.logMessage("服务端异常！");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {

                    }

                });
            }
        }
    }

    /**
     * The first call builds the team dialog with teamInfo. Later calls reshow the same dialog if
     * it is hidden and refill it with the new teamInfo through fillTeamDialog.
     */
    public void showTeamDialog(Context context1, AlertDialog randomMatchDialog, TeamInfo teamInfo) {
        if (teamDialog == null) {
            teamDialog = MBlivePDomainKCompeDialog.showTeamDialog(randomMatchDialog, context1, teamInfo, this);
        } else {
            if (!teamDialog.isShowing()) {
                teamDialog.show();
            }
            MBlivePDomainKCompeDialog.fillTeamDialog(randomMatchDialog, teamDialog, context1, teamInfo, this);
        }
    }

    /**
     * The reference is kept, so the next showTeamDialog reshows and refills this dialog instead of
     * building a new one.
     */
    public void dismissTeamDialog() {
        if (teamDialog != null) {
            if (teamDialog.isShowing()) {
                teamDialog.cancel();
                teamDialog.dismiss();
            }
        }
    }

    /**
     * Closes every incoming PK invitation still showing and forgets them.
     */
    public void dismissInviteDialog() {
        for (PkRecordBean bean : pkDescHistory) {
            if (bean.getAlertdialog() != null && bean.getAlertdialog().isShowing()) {
                bean.getAlertdialog().cancel();
            }
        }
        pkDescHistory.clear();
    }

    /**
     * The own PK application has been answered: the begin layouts and their timer go away.
     */
    public void dismissApplyDialog() {
        resetPkState();
    }

    /**
     * Closes the random match dialog without asking the server to cancel the match.
     */
    public void dismissMatchDialog() {
        // Uses dismiss, not cancel, so an OnCancelListener set on the dialog does not run here.
        if (randomMatchDialog != null && randomMatchDialog.isShowing()) {
            randomMatchDialog.dismiss();
        }
    }

    /**
     * The room id is added only when a user is logged in, and the spinner only when showLoading is
     * true. A reply with no data only hides the spinner. Note that the local pkData shadows the
     * field, so this reply does not update the field.
     */
    public void loadTeamInitInfo(final Context context1, final AlertDialog randomMatchDialog, final boolean isRandomMatch, boolean showLoading) {
        NSRequestParams params = new NSRequestParams();
        if (AppContext.currentUser != null) {
            params.put("rid", AppContext.currentUser.getRid());
        }
        if (showLoading) {
            showLoading();
        }
        HttpClient.getInstance().getPlain("https://api.live-app.example/live/anchorVideoPk/getTeamInitInfo", params, new JsonHttpResponseHandler<ChatPKResponse>() {
            @Override
            public void onSuccess(int statusCode, String response, String msg, ChatPKResponse bean) {
                hideLoading();
                if (bean != null && bean.getData() != null) {
                    ChatPkData pkData = bean.getData();
                    PKData pkData2 = pkData.getPkData();
                    TeamInfo teamInfo = pkData.getTeamInfo();
                    // 关闭传入的弹窗
                    if (randomMatchDialog != null && randomMatchDialog.isShowing())
                        randomMatchDialog.dismiss();
                    // Case split, for example: with no pkid, a missing teamInfo or a status other
                    // than 0, a random-match request starts a new random match and any other
                    // request opens the team dialog. With a pkid and status 0, a random-match
                    // request only shows a message and the other path still opens the team dialog.
                    if (pkData2 == null || TextUtils.isEmpty(pkData2.getPkid()) || teamInfo == null || teamInfo.getStatus() != 0) {
                        if (isRandomMatch) {
                            startRandomMatch();
                        } else {
                            showTeamDialog(context1, randomMatchDialog, teamInfo);
                        }
                    } else {
                        if (isRandomMatch) {
                            CommonUtils.logMessage("组队中");
                        } else {
                            showTeamDialog(context1, randomMatchDialog, teamInfo);
                        }
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String msg) {
                LogUtil.logWarnWithTag(TAG, msg);
                hideLoading();
            }
        });
    }

    /**
     * When an adapter is passed, its child-click listener is attached before the request and keeps
     * this call's uids, type and dialog. A successful reply replaces friendList and friendCount
     * and then fills the adapter. uids holds the comma-separated ids already invited.
     */
    public void loadFriendList(AlertDialog randomMatchDialog, FriendPKListAdapter adapter, int type, String uids, boolean showLoading) {
        if (adapter != null) {
            adapter.setOnItemChildClickListener((adapter1, view, position) -> onFriendInviteClick(uids, randomMatchDialog, type, adapter1, view, position));
        }
        if (showLoading) {
            showLoading();
        }
        HttpClient.getInstance().getPlain("https://api.live-app.example/live/roompk/getPkFriendList", null, new JsonHttpResponseHandler<FrienfListBean>() {

            @Override
            public void onSuccess(int statusCode, String response, String msg, FrienfListBean bean) {
                LogUtil.logWarnSafe("PK--开始获取好友列表" + response);
                hideLoading();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject job = new JSONObject(response);
                        int code = job.optInt("code");
                        String msg2 = job.optString("message");
                        if (code == 200) {
                            friendList = bean.getData();
                            friendCount = bean.getData().size();
                            // Friends already listed in uids that still have canInvite 0 are set
                            // to 2. For example, with uids "7,9", friend 9 at canInvite 0 becomes
                            // 2, and a friend at canInvite 1 stays 1.
                            if (!TextUtils.isEmpty(uids)) {
                                for (FrienfListTembean chatRankTem : friendList) {
                                    if (uids.contains(chatRankTem.getUid())) {
                                        if (chatRankTem.getCanInvite() == 0) {
                                            chatRankTem.setCanInvite(2);
                                        }
                                    }
                                }
                            }
                            if (adapter != null) {
                                adapter.setNewData(friendList);
                            }
                        } else {
                            CommonUtils.logMessage(msg2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.logMessage("数据解析出错");
                    }

                } else {
                    CommonUtils.logMessage("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                hideLoading();
            }

        });
    }

    /**
     * An invite is allowed while uids is empty or splits into fewer than 4 parts. "a,b,c" gives 3,
     * so it goes on; "a,b,c,d" gives 4, so the team-full toast appears. rid and uid are parsed as
     * ints from the friend at the clicked position.
     */
    private void onFriendInviteClick(String uids, AlertDialog randomMatchDialog, int type, BaseQuickAdapter adapter, View view, int position) {
        if (TextUtils.isEmpty(uids) || uids.split(",").length < 4) {
            checkAppointAnchor(randomMatchDialog, type, Integer.parseInt(friendList.get(position).getRid()), Integer.parseInt(friendList.get(position).getUid()));
        } else {
            ToastUtil.showLongToast("人数已满，无法邀请");
        }
    }

    /**
     * Asks the server to check the room first. On code 200, type 2 invites the friend by uid, and
     * any other type goes back to the dialog helper with the room id.
     */
    public final void checkAppointAnchor(final AlertDialog randomMatchDialog, final int type, final int rid, final int uid) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        HttpClient.getInstance().getPlain("https://api.live-app.example/live/roompk/checkAppointAnchor", params, new JsonHttpResponseHandler<AnchorPKlevel>() {

            @Override
            public void onSuccess(int statusCode, String response, String msg, AnchorPKlevel bean) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject job = new JSONObject(response);
                        int code = job.optInt("code");
                        String msg2 = job.optString("message");
                        if (code == 200) {
                            if (type == 2) { // 邀请好友
                                sendFriendInvite(uid);
                            } else {
                                MBlivePDomainKCompeDialog.dispatchPkAction(randomMatchDialog, type, MBLivePKCompetitionMathManager.this, rid);
                            }
                        } else {
                            CommonUtils.logMessage(msg2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.logMessage("数据解析出错");
                    }

                } else {
                    CommonUtils.logMessage("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }

        });
    }

    /**
     * This call branches on the HTTP status, not on a code in the body. 4009 opens the ban dialog
     * with the remarks and end time from data. 200 reads data's entry whose key is the uid as a
     * string (uid 123 gives data["123"]) and shows its message. Any other status shows msg.
     */
    public void sendFriendInvite(long uid) {
        NSRequestParams params = new NSRequestParams();
        params.put("createType", 21);
        params.put("dstUids", uid);
        showLoading();
        HttpClient.getInstance().postParams("https://api.live-app.example/live/anchorVideoPk/sendFriendInvite", params, new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onSuccess(int statusCode, String response, String msg, BaseResultInfo bean) {
                hideLoading();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject job = new JSONObject(response);
                        if (statusCode == 4009) {
                            JSONObject data00 = new JSONObject(job.optString("data"));
                            if (context != null) {
                                new PkJsonBanDialog(context, data00.optString("remarks"), data00.optLong("endTime")).show();
                            }
                        } else {
                            if (statusCode == 200) {
                                JSONObject object2 = new JSONObject(job.optString("data"));
                                JSONObject dataIn = object2.optJSONObject("" + uid);
                                if (dataIn != null) {
                                    CommonUtils.logMessage(dataIn.optString("message"));
                                }
                            } else {
                                CommonUtils.logMessage(msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.logMessage("数据解析出错");
                    }
                } else {
                    CommonUtils.logMessage("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                hideLoading();
                CommonUtils.logMessage(msg + " code->" + statusCode);
            }
        });
    }

    /**
     * On status 200 the details dialog is cancelled and dismissed if it is showing. Any other
     * status only shows msg. The spinner is hidden on both paths.
     */
    public void deleteTeamMember(final AlertDialog detailsDialog, long dstUid) {
        NSRequestParams param = new NSRequestParams();
        param.put("dstUid", dstUid);
        showLoading();
        HttpClient.getInstance().postParams("https://api.live-app.example/live/anchorVideoPk/deleteTeamMemerRequest", param, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String response, String msg, BaseResultInfo bean) {
                hideLoading();
                if (statusCode == 200) {
                    if (detailsDialog != null && detailsDialog.isShowing()) {
                        detailsDialog.cancel();
                        detailsDialog.dismiss();
                    }
                } else {
                    CommonUtils.logMessage(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                hideLoading();
            }
        });
    }

    /**
     * Sends the chosen duration. On status 200 the given match dialog is closed; otherwise the
     * server message is shown.
     */
    public void setPkStart(final AlertDialog randomMatchDialog, int duration) {
        NSRequestParams param = new NSRequestParams();
        param.put("duration", duration);
        showLoading();
        HttpClient.getInstance().postParams("https://api.live-app.example/live/anchorVideoPk/setPkStart", param, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String response, String msg, BaseResultInfo bean) {
                hideLoading();
                if (statusCode == 200) {
                    if (randomMatchDialog != null) {
                        randomMatchDialog.cancel();
                        randomMatchDialog.dismiss();
                    }
                } else {
                    CommonUtils.logMessage(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                hideLoading();
            }
        });
    }

    /**
     * Only an error shows anything; a successful edit is silent.
     */
    public void editTeamInfo(int duration) {
        NSRequestParams param = new NSRequestParams();
        param.put("duration", duration);
        showLoading();
        HttpClient.getInstance().postParams("https://api.live-app.example/live/anchorVideoPk/editTeamInfo", param, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String response, String msg, BaseResultInfo bean) {
                hideLoading();
                if (statusCode != 200) {
                    CommonUtils.logMessage(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                hideLoading();
            }
        });
    }

    /**
     * Hides UploadHelper's loading, not the loadingDialog of this class. A non-empty blacklist
     * gets a new PkBlackListAdapter; an empty one collapses the list to GONE.
     */
    public void loadBlackList(final ListView blackListView) {
        NSRequestParams params = new NSRequestParams();
        HttpClient.getInstance().postParams("https://api.live-app.example/live/roompk/getPkBlackList", params, new JsonHttpResponseHandler<PKAddBlackListItemBean>() {
            @Override
            public void onSuccess(int statusCode, String response, String msg, PKAddBlackListItemBean bean) {
                UploadHelper.dismissLoading();
                blackListBean = bean;
                if (blackListBean != null && blackListBean.getData().size() > 0) {
                    PkBlackListAdapter adapter = new PkBlackListAdapter(context, blackListBean, MBLivePKCompetitionMathManager.this);
                    blackListView.setAdapter(adapter);
                } else {
                    blackListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                UploadHelper.dismissLoading();
            }
        });
    }

    /**
     * The link-screen wording is the default, so types 9 and 10 and any unmatched type end up with
     * it. 3 and 6 get the gift wording, 31 and 32 the MVP wording, and 91 and 92 the animal-battle
     * wording. type must not be null. Each dialog is recorded in pkDescHistory, and
     * invitationDialog points at the newest one.
     */
    public void addPkInviteRecord(String type, String pkid, String nick, String url) {
        String descTemp = "";
        descTemp = "邀请您进行“<font color='#ff9537'>联屏对抗</font>”pk";
        if (type.equals("9") || type.equals("10")) {
            descTemp = "邀请您进行“<font color='#ff9537'>联屏对抗</font>”pk";
        }
        if (type.equals("3") || type.equals("6")) {
            descTemp = "邀请您进行“<font color='#ff9537'>礼物比拼</font>”pk";
        }
        if (type.equals("31") || type.equals("32")) {
            descTemp = "邀请您进行“<font color='#ff9537'>MVP激战</font>”pk";
        }
        if (type.equals("91") || type.equals("92")) {
            descTemp = "邀请您进行“<font color='#ff9537'>喵汪大作战</font>”pk";
        }

        PkRecordBean bean = MBlivePDomainKCompeDialog.showInviteCountdownDialog(context, MBLivePKCompetitionMathManager.this, url, nick, descTemp, pkid, matchDuration);
        pkDescHistory.add(bean);
        invitationDialog = bean.getAlertdialog();
    }

    /**
     * Paging callbacks from the record dialog. The type argument is the record filter that is sent
     * to the server.
     */
    public static interface PkListListener {
        void onLoadMore(BaseQuickAdapter adapter, String type);

        void onRefresh(BaseQuickAdapter adapter, String type);
    }

    /**
     * pageIndex is shared by every call: a refresh sets it to 0 and a load-more adds one. While
     * the record dialog is showing and an adapter is given, a page above 1 is appended (or the
     * end-of-list toast appears if it is empty), and pages 0 and 1 replace the list.
     */
    public void loadPkRecords(final boolean isRefresh, final BaseQuickAdapter adapter, final String type) {
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex++;
        }
        NSRequestParams params = new NSRequestParams();
        params.add("page", "" + pageIndex);
        if (!TextUtils.isEmpty(type)) {
            params.add("type", type);
        }
        HttpClient.getInstance().getPlain("https://api.live-app.example/live/roompk/anchorPkList", params, new JsonHttpResponseHandler<PKRecord>() {
            @Override
            public void onSuccess(int statusCode, String response, String msg, PKRecord bean) {
                if (bean.getCode() == 200) {
                    LogUtil.logWarnSafe("打印长度" + response);
                    String succPKNum = bean.getData().getSuccPkNum();
                    String succPKPro = bean.getData().getSuccPkPro();
                    String totalPKNum = bean.getData().getTotalPkNum();
                    List<PKRecord.PkRecordInfo> pklist = bean.getData().getPkList();
                    if (pkListDialog != null && pkListDialog.isShowing()) {
                        if (adapter != null) {
                            if (pageIndex > 1) {
                                if (pklist.size() > 0) {
                                    adapter.addData(pklist);
                                } else {
                                    ToastUtil.showToastMessage(context, "已经到底了");
                                }
                            } else {
                                adapter.setNewData(pklist);
                            }
                        }
                    } else {
                        // When no record dialog is showing, the reply opens one with the first
                        // page and the summary counts: success count, success rate and total. The
                        // listener is created only once and debounces both callbacks with
                        // isFastDoubleClick.
                        if (pkListListener == null) {
                            pkListListener = new PkListListener() {

                                @Override
                                public void onRefresh(BaseQuickAdapter adapter, String type) {
                                    if (com.lorrarel.main.common.util.CommonUtils2.isFastDoubleClick()) {
                                        return;
                                    }
                                    loadPkRecords(true, adapter, type);
                                }

                                @Override
                                public void onLoadMore(BaseQuickAdapter adapter, String type) {
                                    LogUtil.logWarnSafe("Scroll to the listview last item22222");
                                    if (com.lorrarel.main.common.util.CommonUtils2.isFastDoubleClick()) {
                                        return;
                                    }
                                    loadPkRecords(false, adapter, type);
                                }
                            };
                        }
                        pkListDialog = MBlivePDomainKCompeDialog.showRecordDialog(startPkPopup, context, anchorView, pklist, type, succPKNum, succPKPro, totalPKNum, pkListListener);
                    }
                }
                // The dismiss listener is set again on each reply. It resets pageIndex to 0, so
                // the next dialog starts from the first page.
                if (pkListDialog != null) {
                    pkListDialog.setOnDismissListener(dialog -> {
                        pageIndex = 0;
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
            }
        });
    }

    /**
     * Acts only on code 200 with data. A missing list becomes an empty one, so the synthetic item
     * can still be added. With inviteEnabled, a type-0 item with view type 1 goes to position 0,
     * and a tap on it leads to startPkByType(0). The reply is dropped if no adapter exists yet.
     */
    public void loadPkConfig() {
        HttpClient.getInstance().getPlain("https://api.live-app.example/v2/common/getPkList", new NSRequestParams(), new JsonHttpResponseHandler<PkConfigModel>() {

            @Override
            public void onSuccess(int statusCode, String response, String msg, PkConfigModel bean) {
                if (bean != null && bean.getCode() == 200) {
                    PkConfigData data = bean.getData();
                    if (data != null) {
                        List<ConfigList> pkList = data.getConfigList();
                        receiveFriendPk = data.isReceiveFriendPk();
                        if (pkList == null) {
                            pkList = new ArrayList<>();
                        }
                        if (inviteEnabled) {
                            ConfigList configItem = new ConfigList();
                            configItem.setType(0);
                            configItem.setViewType(1);
                            pkList.add(0, configItem);
                        }
                        if (startPkAdapter != null) {
                            startPkAdapter.setNewData(pkList);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
            }

        });
    }

    /**
     * The data field is parsed with Gson as a JSON array of strings. The list is emptied before
     * parsing, so if parsing throws, it stays empty until the next successful load.
     */
    public void loadPkSubjects() {
        HttpClient.getInstance().getPlain("https://api.live-app.example/live/roompk/getPkSubjectList", new NSRequestParams(), new JsonHttpResponseHandler<AnchorPKlevel>() {

            @Override
            public void onSuccess(int statusCode, String response, String msg, AnchorPKlevel bean) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject job = new JSONObject(response);
                        int code = job.optInt("code");
                        String msg2 = job.optString("message");
                        if (code == 200) {
                            String data = job.optString("data");
                            pkSubjectList.removeAll(pkSubjectList);
                            Gson gson = new Gson();
                            pkSubjectList.addAll(gson.fromJson(data, new TypeToken<List<String>>() {
                            }.getType()));
                        } else {
                            CommonUtils.logMessage(msg2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.logMessage("数据解析出错");
                    }

                } else {
                    CommonUtils.logMessage("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }

        });
    }

    private int pageIndex = 0;

    /**
     * Returns the live list, so the caller sees later refills in the same object.
     */
    public ArrayList<String> getPkSubjectList() {
        return pkSubjectList;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public PKData getPkData() {
        return pkData;
    }

    public ArrayList<String> getPkDescList() {
        return pkDescList;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    /**
     * Works like loadPkSubjects, but for the description list that getPkDescList hands out.
     */
    public void loadPkDescList() {
        HttpClient.getInstance().getPlain("https://api.live-app.example/live/roompk/getPkDesList", new NSRequestParams(), new JsonHttpResponseHandler<AnchorPKlevel>() {

            @Override
            public void onSuccess(int statusCode, String response, String msg, AnchorPKlevel bean) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject job = new JSONObject(response);
                        int code = job.optInt("code");
                        String msg2 = job.optString("message");
                        if (code == 200) {
                            String data = job.optString("data");
                            pkDescList.removeAll(pkDescList);
                            Gson gson = new Gson();
                            pkDescList.addAll(gson.fromJson(data, new TypeToken<List<String>>() {
                            }.getType()));
                        } else {
                            CommonUtils.logMessage(msg2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.logMessage("数据解析出错");
                    }

                } else {
                    CommonUtils.logMessage("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
            }

        });
    }

    /**
     * If the is_receive_friend_pk key is missing, optInt stores 0. The value overwrites whatever
     * loadPkConfig stored, depending on which reply comes last.
     */
    public void loadAnchorPkConfig() {
        HttpClient.getInstance().getPlain("https://api.live-app.example/live/roompk/getAnchorPkConfig", new NSRequestParams(), new JsonHttpResponseHandler<AnchorPKlevel>() {

            @Override
            public void onSuccess(int statusCode, String response, String msg, AnchorPKlevel bean) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject job = new JSONObject(response);
                        int code = job.optInt("code");
                        String msg2 = job.optString("message");
                        if (code == 200) {
                            JSONObject data = new JSONObject(job.optString("data"));
                            receiveFriendPk = data.optInt("is_receive_friend_pk");
                        } else {
                            CommonUtils.logMessage(msg2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.logMessage("数据解析出错");
                    }

                } else {
                    CommonUtils.logMessage("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
            }

        });
    }

    /**
     * Built by the first successful startRandomMatch and reused by later ones. release cancels it
     * and sets it to null.
     */
    private AlertDialog randomMatchDialog;

    /**
     * Only a showing dialog triggers anything. The dialog is closed locally first, and the server
     * cancel then runs with no spinner, no dialog and no disposable, and its message is not shown.
     */
    public void cancelRandomMatchIfNeeded() {
        if (randomMatchDialog != null && randomMatchDialog.isShowing()) {
            randomMatchDialog.cancel();
            randomMatchDialog.dismiss();
            cancelRandomMatch(null, null, false);
        }
    }

    /**
     * createType goes out as the string "11". The branch uses the HTTP status: 4009 opens the ban
     * dialog. 200 builds the match dialog the first time, and later calls reshow it and restart
     * the countdown on its matchTimeTv. Any other status shows msg.
     */
    public void startRandomMatch() {
        NSRequestParams params = new NSRequestParams();
        params.put("createType", "11");
        showLoading();
        HttpClient.getInstance().postParams("https://api.live-app.example/live/anchorVideoPk/addRandomMatch", params, new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onSuccess(int statusCode, String response, String msg, BaseResultInfo bean) {
                hideLoading();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject job = new JSONObject(response);
                        if (statusCode == 4009) {
                            JSONObject data00 = new JSONObject(job.optString("data"));
                            if (context != null) {
                                new PkJsonBanDialog(context, data00.optString("remarks"), data00.optLong("endTime")).show();
                            }
                        } else if (statusCode == 200) {
                            if (randomMatchDialog == null) {
                                randomMatchDialog = MBlivePDomainKCompeDialog.showRandomMatchDialog(startPkPopup, context, MBLivePKCompetitionMathManager.this);
                            } else {
                                if (!randomMatchDialog.isShowing()) {
                                    randomMatchDialog.show();
                                }
                                TextView timerTv = randomMatchDialog.findViewById(R.id.matchTimeTv);
                                MBlivePDomainKCompeDialog.startMatchCountdown(timerTv);
                            }
                        } else {
                            CommonUtils.logMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.logMessage("数据解析出错");
                    }

                } else {
                    CommonUtils.logMessage("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                hideLoading();
            }

        });
    }

    /**
     * The clicked dialog is dismissed on success and on failure alike. Status 4009 opens the ban
     * dialog; any other status, success included, shows msg.
     */
    public void refuseFriendInvite(final AlertDialog clickDialog, String dstUid) {
        NSRequestParams params = new NSRequestParams();
        params.put("dstUid", dstUid);
        showLoading();
        HttpClient.getInstance().postParams("https://api.live-app.example/live/anchorVideoPk/refuseFriendInvite", params, new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onSuccess(int statusCode, String response, String msg, BaseResultInfo bean) {
                hideLoading();
                if (clickDialog != null && clickDialog.isShowing()) {
                    clickDialog.dismiss();
                }
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject job = new JSONObject(response);
                        if (statusCode == 4009) {
                            JSONObject data00 = new JSONObject(job.optString("data"));
                            if (context != null) {
                                new PkJsonBanDialog(context, data00.optString("remarks"), data00.optLong("endTime")).show();
                            }
                        } else {
                            CommonUtils.logMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.logMessage("数据解析出错");
                    }

                } else {
                    CommonUtils.logMessage("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                hideLoading();
                if (clickDialog != null && clickDialog.isShowing()) {
                    clickDialog.dismiss();
                }
            }
        });
    }

    /**
     * On both paths the clicked dialog is dismissed and the given Disposable is disposed before
     * the reply is read. Status 4009 opens the ban dialog and anything else shows msg. A failure
     * also shows msg with the status code.
     */
    public void acceptFriendInvite(final AlertDialog clickDialog, Disposable disposable, String dstUid) {
        NSRequestParams params = new NSRequestParams();
        params.put("dstUid", dstUid);
        showLoading();
        HttpClient.getInstance().postParams("https://api.live-app.example/live/anchorVideoPk/acceptFriendInvite", params, new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onSuccess(int statusCode, String response, String msg, BaseResultInfo bean) {
                hideLoading();
                if (clickDialog != null && clickDialog.isShowing()) {
                    clickDialog.dismiss();
                }
                if (disposable != null) {
                    disposable.dispose();
                }
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject job = new JSONObject(response);
                        if (statusCode == 4009) {
                            JSONObject data00 = new JSONObject(job.optString("data"));
                            if (context != null) {
                                new PkJsonBanDialog(context, data00.optString("remarks"), data00.optLong("endTime")).show();
                            }
                        } else {
                            CommonUtils.logMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.logMessage("数据解析出错");
                    }

                } else {
                    CommonUtils.logMessage("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                hideLoading();
                if (clickDialog != null && clickDialog.isShowing()) {
                    clickDialog.dismiss();
                }
                if (disposable != null) {
                    disposable.dispose();
                }
                CommonUtils.logMessage(msg + " code->" + statusCode);
            }
        });
    }

    /**
     * The dialog is closed and the disposable disposed only on status 200. The server message is
     * shown only when isShowLoading is true, so the call from cancelRandomMatchIfNeeded stays
     * silent.
     */
    public void cancelRandomMatch(final AlertDialog clickDialog, final Disposable disposable, final boolean isShowLoading) {
        if (isShowLoading) {
            showLoading();
        }
        HttpClient.getInstance().postParams("https://api.live-app.example/live/anchorVideoPk/cancelRandomMatch", new NSRequestParams(), new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onSuccess(int statusCode, String response, String msg, BaseResultInfo bean) {
                hideLoading();
                if (statusCode == 200) {
                    if (clickDialog != null) {
                        clickDialog.cancel();
                        clickDialog.dismiss();
                    }
                    if (disposable != null) {
                        disposable.dispose();
                    }
                }
                if (isShowLoading) {
                    CommonUtils.logMessage(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                hideLoading();
            }
        });
    }

    /**
     * The begin layout appears before the request is sent. Every outcome other than code 200
     * therefore calls resetPkState: 4009 (which also opens the ban dialog), other codes, a parse
     * error, an empty body and a failed request. Success records type 3.
     */
    public void sendNormalPkInvite() {
        showPkBegin(false);
        NSRequestParams params = new NSRequestParams();
        params.put("type", 3);
        HttpClient.getInstance().postParams("https://api.live-app.example/live/roompk/sendPkInvite", params, new JsonHttpResponseHandler<AnchorPKlevel>() {

            @Override
            public void onSuccess(int statusCode, String response, String msg, AnchorPKlevel bean) {
                LogUtil.logWarnSafe("PK--普通PK开始" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject job = new JSONObject(response);
                        int code = job.optInt("code");
                        String msg2 = job.optString("message");
                        if (code == 200) {
                            pkType = 3;
                            ToastUtil.showMessage(context, "发起PK成功");
                        } else if (code == 4009) {
                            resetPkState();
                            JSONObject data00 = new JSONObject(job.optString("data"));
                            if (context != null) {
                                new PkJsonBanDialog(context, data00.optString("remarks"), data00.optLong("endTime")).show();
                            }
                        } else {
                            resetPkState();
                            CommonUtils.logMessage(msg2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        resetPkState();
                        CommonUtils.logMessage("数据解析出错");
                    }

                } else {
                    resetPkState();
                    CommonUtils.logMessage("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                resetPkState();
            }

        });
    }

    /**
     * Unlike sendNormalPkInvite, the layout appears only after code 200. Type 10 gets the spring
     * token, 91 and 92 get the animal layout, and any other type gets the plain begin layout. The
     * ban case tests the HTTP status, not the body code. A failed request leaves everything as it
     * was.
     */
    public void sendGamePkInvite(int id, final int type, String subject, String description) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", id);
        params.put("type", type);
        params.put("subject", subject);
        params.put("des", description);
        HttpClient.getInstance().postParams("https://api.live-app.example/live/roompk/sendGamePkInvite", params, new JsonHttpResponseHandler<AnchorPKlevel>() {

            @Override
            public void onSuccess(int statusCode, String response, String msg, AnchorPKlevel bean) {
                LogUtil.logWarnSafe("PK--游戏PK开始" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject job = new JSONObject(response);
                        int code = job.optInt("code");
                        String msg2 = job.optString("message");
                        if (code == 200) {
                            pkType = type;
                            if (type == 10) {
                                showPkBegin(true);
                            } else if (type == 91 || type == 92) {
                                showAnimalMatch();
                            } else {
                                showPkBegin(false);
                            }
                            ToastUtil.showMessage(context, "发起PK成功");
                        } else if (statusCode == 4009) {
                            try {
                                JSONObject data00 = new JSONObject(job.optString("data"));
                                if (context != null) {
                                    new PkJsonBanDialog(context, data00.optString("remarks"), data00.optLong("endTime")).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            CommonUtils.logMessage(msg2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.logMessage("数据解析出错");
                    }

                } else {
                    CommonUtils.logMessage("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    /**
     * Sends the room id, type and subject without a description. On code 200, type 32 shows the
     * spring token and any other type the plain one; other codes only show the message.
     */
    public void sendMvpPkInvite(int id, final int type, String subject) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", id);
        params.put("type", type);
        params.put("subject", subject);
        HttpClient.getInstance().postParams("https://api.live-app.example/live/roompk/sendMvpPkInvite", params, new JsonHttpResponseHandler<AnchorPKlevel>() {

            @Override
            public void onSuccess(int statusCode, String response, String msg, AnchorPKlevel bean) {
                LogUtil.logWarnSafe("PK--MVP PK开始" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject job = new JSONObject(response);
                        int code = job.optInt("code");
                        String msg2 = job.optString("message");
                        if (code == 200) {
                            pkType = type;
                            if (type == 32) {
                                showPkBegin(true);
                            } else {
                                showPkBegin(false);
                            }
                            ToastUtil.showMessage(context, "发起PK成功");
                        } else {
                            CommonUtils.logMessage(msg2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.logMessage("数据解析出错");
                    }

                } else {
                    CommonUtils.logMessage("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    /**
     * onBroadcastAction checks this value before it unregisters the receiver.
     */
    @Override
    public boolean shouldRegisterReceiver() {
        return true;
    }

    /**
     * Adds the two actions that onReceive handles, on top of whatever the base class adds.
     */
    @Override
    public void configureFilter(IntentFilter filter) {
        super.configureFilter(filter);
        filter.addAction("end_the_pk");
        filter.addAction("pk_immortal_water_visible");
    }

    /**
     * Unregisters the receiver from the EventBus broadcast manager. release calls it as part of
     * teardown.
     */
    @Override
    public void onBroadcastAction() {
        if (shouldRegisterReceiver()) {
            EventBus.getInstance().getBroadcastManager().unregisterReceiver(receiver);
        }
    }

    /**
     * The help icon opens AdvertiseActivity with the rules page, its domain rewritten through
     * ConfigManager. The history icon loads the first record page with no adapter, which opens the
     * record dialog when none is showing. The third icon clears the prompt flag for good, hides
     * the prompt and opens the blacklist dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_start_pk_help_iv:
                Intent intent = new Intent(context, AdvertiseActivity.class);
                intent.putExtra("url", ConfigManager.Companion.getInstance().replaceDomain("https://www.live-app.example/activity/activity_manual/mobile"));
                intent.putExtra("title", "PK规则");
                intent.putExtra("advertiseMentTitle", "PK规则");
                context.startActivity(intent);
                break;
            case R.id.play_start_pk_history_iv:
                loadPkRecords(true, null, "");
                ToastUtil.showToastMessage(context, "正在获取..");
                break;
            case R.id.play_start_pk_iv:
                notitySettings.disableBlacklistToken();
                ViewFitterUtilKt.setVisibleOrGone(startPkPromptView, false);
                MBlivePDomainKCompeDialog.showBlacklistDialog(context, anchorView, startPkPopup, MBLivePKCompetitionMathManager.this);
                break;
            default:
                break;
        }
    }

    /**
     * The reference is cleared only when the dialog was showing, so the next showLoading then
     * builds a new one. A dialog that exists but is hidden is kept for reuse.
     */
    public final void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Does nothing without a context. The dialog is created lazily with an empty message and shown
     * each time.
     */
    public void showLoading() {
        if (context != null) {
            if (loadingDialog == null) {
                loadingDialog = CommonUtils.createCommonDialog(context, "", true);
            }
            loadingDialog.show();
        }
    }

    /**
     * Callback of the rank match request started in startRandomMatch's sibling startRankMatch.
     * Code 200 records type 6, so cancelPk would use the cancel-match URL, and shows a toast. Any
     * other code, 4009 included, tears down the rank layout and counter. The null return is the
     * only value the callback gets back.
     */
    private kotlin.Unit onPkStartResult(Integer code) {
        if (code == 200) {
            pkType = 6;
            ToastUtil.showMessage(context, "发起PK成功");
        } else if (code == 4009) {
            resetPkState();
        } else {
            resetPkState();
        }
        return null;
    }

    /**
     * Runs after the rank helper has cancelled, and tears down the begin layouts before the toast
     * is shown.
     */
    private kotlin.Unit onCancelSuccess(BaseResultInfo baseResultInfo) {
        resetPkState();
        ToastUtil.showMessage(context, "取消成功");
        return null;
    }

    @Override
    public void onPkAction(String resId, boolean isOnline) {
    }

    public void cancelRankMatch() {
        RankHttpRequesHelper.Companion.getInstance().cancelRandomMatch(info -> {
            return onCancelSuccess(info);
        });
    }

    /**
     * Both actions act only when pkData is set. The end action clears the PK flag and sets pkState
     * to 102, which lifts the in-progress block in startPkByType. The other action sets the
     * sticker flag, which startPkByType then rejects.
     */
    @Override
    public void onReceive(String action, int resultCode, Bundle results) {
        super.onReceive(action, resultCode, results);
        if ("end_the_pk".equals(action)) {
            if (pkData != null) {
                pkData.set_pk(0);
                pkState = 102;
            }
        } else if ("pk_immortal_water_visible".equals(action)) {
            if (pkData != null) {
                pkData.set_sticker(1);
            }
        }
    }

    /**
     * Shared by showLoading and hideLoading, so overlapping requests use one spinner.
     */
    private Dialog loadingDialog;

    /**
     * Keywords shorter than 2 characters only show a toast. Otherwise a search dialog is created
     * and passed on with the keyword and the list view.
     */
    public void searchBlackList(ListView blackView, String edit) {
        if (!TextUtils.isEmpty(edit) && edit.length() >= 2) {
            Dialog mSearchloadinDialog = CommonUtils.createCommonDialog(context, "正在搜索...", false);
            searchPkBlackList(mSearchloadinDialog, edit, blackView);
        } else {
            ToastUtil.showMessage(context, "关键字不能小于2个喔！");
        }
    }

    /**
     * A null bean reopens the blacklist dialog. A non-null one only replaces the stored blacklist.
     */
    public void handleBlackListBean(PKAddBlackListItemBean blackListItemBean) {
        if (blackListItemBean == null) {
            MBlivePDomainKCompeDialog.showBlacklistDialog(context, anchorView, startPkPopup, MBLivePKCompetitionMathManager.this);
        } else {
            blackListBean = blackListItemBean;
        }
    }

    /**
     * Requests page 0 for the key and adds the user token when someone is logged in. An empty or
     * missing result makes the list INVISIBLE, so it keeps its space, unlike the GONE in
     * loadBlackList. A result fills a new BlacklistAdapter2. A failure cancels the search dialog
     * if it is showing.
     */
    public final void searchPkBlackList(final Dialog mSearchloadinDialog, String key, final ListView blackView) {
        NSRequestParams params = new NSRequestParams();
        params.put("page", 0);
        params.put("key", key);
        UserBase u = AppContext.currentUser;
        if (u != null) {
            params.put("token", u.getToken());
        }
        HttpClient.getInstance().getPlain("https://api.live-app.example/live/roompk/searchPkBlcakList", params, new JsonHttpResponseHandler<SearchResultInfo>() {

            @Override
            public void onSuccess(int statusCode, String response, String msg, SearchResultInfo bean) {
                if (bean.getData() == null || bean.getData().getList() == null || bean.getData().getList().size() <= 0) {
                    blackView.setVisibility(View.INVISIBLE);
                } else {
                    BlacklistAdapter2 adapter = new BlacklistAdapter2(context, bean);
                    blackView.setAdapter(adapter);
                    blackView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                if (mSearchloadinDialog != null && mSearchloadinDialog.isShowing())
                    mSearchloadinDialog.cancel();
                LogUtil.logWarnSafe(msg);
            }

        });
    }

    /**
     * Teardown order: the team and random-match dialogs are cancelled and set to null so later
     * calls build new ones, then every queued Handler message is removed (prompt hide included),
     * then the receiver is unregistered. After that the popup is dismissed and KlevelHttpHelper
     * cancels the calls tagged with this class.
     */
    public void release() {
        if (teamDialog != null) {
            if (teamDialog.isShowing()) {
                teamDialog.cancel();
            }
            teamDialog = null;
        }
        if (randomMatchDialog != null) {
            if (randomMatchDialog.isShowing()) {
                randomMatchDialog.cancel();
            }
            randomMatchDialog = null;
        }
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        onBroadcastAction();
        if (startPkPopup != null && startPkPopup.isShowing()) {
            startPkPopup.dismiss();
        }
        KlevelHttpHelper.Companion.getInstance().cancelCalls(MBLivePKCompetitionMathManager.class);
    }
}
