/*
 * Builds and wires the dialogs of a live-room PK flow: the record list, the mode pickers, gift and
 * ranked PK, blacklist search, friend lists, team setup, random-match and invite countdowns, and
 * the theme/punishment chooser. Each show method inflates a layout into a new AlertDialog, sizes
 * and positions its window, and binds clicks to the static handlers lower in the class, which
 * mostly call into MBLivePKCompetitionMathManager. State shared by all dialogs lives in static
 * fields. actionTaken lets a close button decide whether to reopen the popup or dialog that
 * launched it. Three Disposables hold the running team, match and invite RxJava timers. themeText
 * and contentText keep the chooser's last entries between openings. Most show methods reset
 * actionTaken first, and action handlers set it to true before cancelling their dialog.
 */
package com.lorrarel.main.common.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.adapter.FriendPKInviteListAdapter;
import com.lorrarel.main.adapter.FriendPKListAdapter;
import com.lorrarel.main.adapter.MBLiveChatPKRecordAdapter;
import com.lorrarel.main.adapter.MBlivePKCompeRecordAdapter;
import com.lorrarel.main.bean.ChatPkSocketMsgData;
import com.lorrarel.main.bean.PKAnchorInfo;
import com.lorrarel.main.bean.PKRecord;
import com.lorrarel.main.bean.PkRecordBean;
import com.lorrarel.main.bean.TeamInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.view.shape.RoundTextView;

import events.EventBus;

import io.reactivex.disposables.Disposable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import session.AppContext;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.Observable;

public class MBlivePDomainKCompeDialog {
    /**
     * Subscription of the team dissolve countdown started in fillTeamDialog; it is disposed and
     * set to null when the team dialog is refilled, when the countdown completes, and in
     * closeTeamDialog.
     */
    public static Disposable teamTimer;
    /**
     * Subscription of the elapsed-time ticker of a random match; startMatchCountdown replaces it,
     * clearMatchTimer clears it when the match dialog is dismissed, and onCancelMatchClick hands
     * it to the manager.
     */
    public static Disposable matchTimer;
    /**
     * One slot shared by showChatInviteDialog and showRobTipsDialog, so opening either dialog
     * disposes the countdown of the other one if it is still running.
     */
    public static Disposable inviteTimer;
    /**
     * Last theme chosen in showPunishChoiceDialog; it is written only with non-empty text, by
     * saveCustomTexts and closeAndSaveTexts, so it survives when the dialog is closed and opened
     * again.
     */
    public static String themeText;
    /**
     * Last punishment text, kept under the same non-empty rule as themeText.
     */
    public static String contentText;
    /**
     * Set to true by any handler that starts an action (invite, match, rank, submit); close
     * handlers reopen the launching popup or dialog only while it is still false, so the menu does
     * not come back after the user has committed to something.
     */
    public static boolean actionTaken;


    // PK 战绩 弹窗
    public static AlertDialog showRecordDialog(final PopupWindow pop, final Context context,
                                               final View parent, List<PKRecord.PkRecordInfo> pkRecords, String listType,
                                               String winNum, String winRate, String overallNumber,
                                               final MBLivePKCompetitionMathManager.PkListListener recordListCallBack) {
        // Reset so this dialog's close button restores the popup unless a later handler marks an
        // action.
        actionTaken = false;
        if (pop.isShowing()) {
            pop.dismiss();
        }
        if (pop.isShowing()) {
            pop.dismiss();
        }
        // The dialog is shown first and only then given its layout, width and animation;
        // Window.setContentView after show() replaces the AlertDialog's default content with the
        // inflated view.
        final AlertDialog alertdialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        alertdialog.show();
        alertdialog.setCancelable(false);
        alertdialog.setCanceledOnTouchOutside(true);
        // The window is set up after show(), so every attribute change below applies to the live
        // window.
        Window window = alertdialog.getWindow();
        final View view = LayoutInflater.from(context).inflate(R.layout.mb_activefans_play_record_pk, null);

        // The header holds the overall totals and is added to the left list's adapter as a header
        // row, so it scrolls with the records.
        View headerView = LayoutInflater.from(context).inflate(R.layout.mb_progressbar_play_pk_headview, null);

        // Width comes from AppContext.getShortSide and is written back with setAttributes;
        // changing lp2 alone would not resize the window.
        WindowManager.LayoutParams lp2 = alertdialog.getWindow().getAttributes();
        //设置dialog的宽度为当前手机屏幕的宽度
        lp2.width = AppContext.getShortSide(context);
        alertdialog.getWindow().setAttributes(lp2);
        window.setContentView(view);
        //底部弹出动画
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard interact with the dialog window
        // when a view in it asks for input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // These three labels are filled from the caller's preformatted strings; no counting or
        // rate math happens here.
        TextView listRecordOverallTv = headerView.findViewById(R.id.tv_overoll_number); // 总场次
        TextView listRecordWinRate = headerView.findViewById(R.id.tv_win_number); // 胜利
        TextView listRecordWinRateRate = headerView.findViewById(R.id.tv_win_odds); // 胜率

        listRecordOverallTv.setText(overallNumber);
        listRecordWinRateRate.setText(winRate);
        listRecordWinRate.setText(winNum);

        RecyclerView lvrecord = view.findViewById(R.id.lv_record);

        // The left tab shows records two per row.
        lvrecord.setLayoutManager(new GridLayoutManager(context, 2));

        MBlivePKCompeRecordAdapter mAdapter = new MBlivePKCompeRecordAdapter();  //新建并配置Adapter
        lvrecord.setAdapter(mAdapter);

        // The left list is filled only when listType is empty, the default tab; a null or empty
        // pkRecords leaves it empty apart from the header.
        if (pkRecords != null && pkRecords.size() > 0 && TextUtils.isEmpty(listType)) //0：默认第一个tab
            mAdapter.setNewData(pkRecords);


        // The header is added after setNewData; BaseQuickAdapter keeps headers apart from the data
        // list, so later setNewData calls from load-more do not drop it.
        mAdapter.addHeaderView(headerView);

        // The right tab uses a plain vertical list with its own adapter and an empty-state view.
        RecyclerView chatPKRecord = view.findViewById(R.id.chatPKRecord);

        chatPKRecord.setLayoutManager(new LinearLayoutManager(context));

        final MBLiveChatPKRecordAdapter mChatPKAdapter = new MBLiveChatPKRecordAdapter();  //新建并配置Adapter

        // Only the right-tab adapter gets an empty view; the left list always has its header row
        // and is never shown as empty.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.mb_friend_list_empty_play_pk_layout_teens, null);

        final TextView emptyTv = emptyView.findViewById(R.id.emptyTv);
        emptyTv.setText("暂无欢乐斗记录");
        mChatPKAdapter.setEmptyView(emptyView);

        chatPKRecord.setAdapter(mChatPKAdapter);

        // The same pkRecords list goes to the right tab only when listType is "2"; any other
        // non-empty type fills neither list, and both then wait for a refresh from the tab
        // handlers.
        if (pkRecords != null && pkRecords.size() > 0 && !TextUtils.isEmpty(listType) && TextUtils.equals(listType, "2"))
            mChatPKAdapter.setNewData(pkRecords);


        // indicatorView is a ConstraintLayout child whose start/end constraints are moved between
        // leftTv and rightTv by the tab handlers.
        final TextView leftTv = view.findViewById(R.id.leftTv);
        final TextView rightTv = view.findViewById(R.id.rightTv);
        final TextView indicatorView = view.findViewById(R.id.indicatorView);

        final RecyclerView finalLvrecord = lvrecord;
        final RecyclerView finalChatPKRecord = chatPKRecord;
        // The left tab is handled by PKRecordClickListener, built from the same views, adapter and
        // callback that selectRecordLeftTab takes.
        leftTv.setOnClickListener(new PKRecordClickListener(indicatorView, leftTv, context, rightTv, finalLvrecord, finalChatPKRecord, recordListCallBack, mAdapter));

        final MBLiveChatPKRecordAdapter finalMChatPKAdapter = mChatPKAdapter;
        // The right tab highlights itself, swaps list visibility, and asks the callback to refresh
        // the chat adapter with type "2".
        rightTv.setOnClickListener(v -> selectRecordRightTab(indicatorView, rightTv, context, leftTv, finalLvrecord, finalChatPKRecord, recordListCallBack, finalMChatPKAdapter, v));

        // Closing cancels the dialog and brings back the PK popup at the bottom of parent unless
        // an action was taken.
        view.findViewById(R.id.iv_dismiss).setOnClickListener(v -> closeRecordDialog(alertdialog, pop, parent, v));

        // Load-more trigger for the left list: once it can no longer scroll down, the callback is
        // asked for the next page with type "".
        lvrecord.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled fires on every scroll step, so onLoadMore can run several times while
                // the list rests at its end; the callback has to ignore repeated requests itself.
                if (!lvrecord.canScrollVertically(1)) {
                    System.out.println("Scroll to the listview last item");

                    if (recordListCallBack != null)
                        recordListCallBack.onLoadMore(mAdapter, "");

                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


        // Same load-more pattern for the right list, with type "2" so the callback loads the other
        // record kind into mChatPKAdapter.
        chatPKRecord.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!chatPKRecord.canScrollVertically(1)) {
                    System.out.println("Scroll to the listview last item");

                    if (recordListCallBack != null)
                        recordListCallBack.onLoadMore(mChatPKAdapter, "2");

                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


        // The dialog is returned so the caller can close it or check whether it is showing.
        return alertdialog;
    }

    // 欢乐斗 弹窗
    public static AlertDialog showGameAuthorDialog(final PopupWindow pop, final Context context,
                                                   final View parent, final MBLivePKCompetitionMathManager pkManager) {
        // The 欢乐斗 picker shares its layout with the next three mode dialogs; only the title and
        // the handlers bound to its rows differ.
        actionTaken = false;
        if (pop.isShowing()) {
            pop.dismiss();
        }
        if (pop.isShowing()) {
            pop.dismiss();
        }
        final AlertDialog alertdialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        alertdialog.show();
        alertdialog.setCancelable(false);
        alertdialog.setCanceledOnTouchOutside(true);
        Window window = alertdialog.getWindow();
        final View view = LayoutInflater.from(context).inflate(R.layout.mb_game_pk_author_new_play, null);

        WindowManager.LayoutParams lp2 = alertdialog.getWindow().getAttributes();
        //设置dialog的宽度为当前手机屏幕的宽度
        lp2.width = AppContext.getShortSide(context);
        alertdialog.getWindow().setAttributes(lp2);
        window.setContentView(view);
        //底部弹出动画
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        ((TextView) view.findViewById(R.id.tv_title)).setText("欢乐斗");

        // Friend mode asks the manager to load team data with the random flag false; the handler
        // marks an action and closes this picker.
        view.findViewById(R.id.friendLayout).setOnClickListener(v -> onFriendMatchClick(pkManager, context, alertdialog, v));

        // Random mode makes the same call with the random flag true.
        view.findViewById(R.id.randomLayout).setOnClickListener(v -> onRandomMatchConfirm(pkManager, context, alertdialog, v));

        CheckBox checkBox = view.findViewById(R.id.iv_ischoose);
        // The checkbox mirrors the manager's receiveFriendPk, where 1 means checked; any other
        // value shows it unchecked.
        checkBox.setChecked(pkManager.receiveFriendPk == 1);
        // The whole row toggles the setting: the click goes to pkManager.toggleFriendInvite
        // together with the checkbox, and the manager decides the new state.
        view.findViewById(R.id.pk_choose_import).setOnClickListener(v -> toggleImportBox(pkManager, checkBox, v));

        TextView tv_online_friend = view.findViewById(R.id.tv_online_friend);

        // The online-friend count is read once, when the dialog opens, and is not refreshed while
        // it stays open.
        tv_online_friend.setText(String.format("在线好友：%s", pkManager.getFriendCount()));

        // Close cancels the dialog and restores the PK popup unless a mode was already chosen.
        view.findViewById(R.id.iv_dismiss).setOnClickListener(v -> dismissPopupOnCancel(alertdialog, pop, parent, v));
        return alertdialog;
    }

    // 喵汪大作战 弹窗
    public static void showMeowWoofBattleDialog(final PopupWindow pop, final Context context,
                                                final View parent, final MBLivePKCompetitionMathManager pkManager) {
        // Same picker layout titled 喵汪大作战; its friend row opens the friend list with mode 3
        // instead of loading team data.
        actionTaken = false;
        if (pop.isShowing()) {
            pop.dismiss();
        }
        if (pop.isShowing()) {
            pop.dismiss();
        }
        final AlertDialog alertdialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        alertdialog.show();
        alertdialog.setCancelable(false);
        alertdialog.setCanceledOnTouchOutside(true);
        Window window = alertdialog.getWindow();
        final View view = LayoutInflater.from(context).inflate(R.layout.mb_game_pk_author_new_play, null);

        WindowManager.LayoutParams lp2 = alertdialog.getWindow().getAttributes();
        //设置dialog的宽度为当前手机屏幕的宽度
        lp2.width = AppContext.getShortSide(context);
        alertdialog.getWindow().setAttributes(lp2);
        window.setContentView(view);
        //底部弹出动画
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        ((TextView) view.findViewById(R.id.tv_title)).setText("喵汪大作战");

        // Opens showContributionDialog with mode 3, which dismisses this picker and can reopen it
        // when the list is closed without an action.
        view.findViewById(R.id.friendLayout).setOnClickListener(v -> onFriendPkClick(alertdialog, context, pkManager, v));

        // 玩法说明
        View questionView = (ImageView) view.findViewById(R.id.iv_pk_question);
        // Only this mode shows the help icon; it opens a web page through an EventBus event.
        ViewVisibilityUtil.show(questionView);
        questionView.setOnClickListener(v -> openPkHelpPage(v));

        // Random match sends a game PK invite with target -1 and game code 91, then closes the
        // picker.
        view.findViewById(R.id.randomLayout).setOnClickListener(v -> onRandomGamePkClick(pkManager, alertdialog, v));

        CheckBox checkBox = view.findViewById(R.id.iv_ischoose);
        checkBox.setChecked(pkManager.receiveFriendPk == 1);
        view.findViewById(R.id.pk_choose_import).setOnClickListener(v -> toggleImportBoxMeowWoof(pkManager, checkBox, v));

        TextView tv_online_friend = view.findViewById(R.id.tv_online_friend);
        tv_online_friend.setText(String.format("在线好友：%s", pkManager.getFriendCount()));

        view.findViewById(R.id.iv_dismiss).setOnClickListener(v -> dismissRulePopup(alertdialog, pop, parent, v));
    }

    // 联屏对抗 弹窗
    public static void showLianpingDialog(final PopupWindow pop, final Context context,
                                          final View parent, final MBLivePKCompetitionMathManager pkManager) {
        // Same picker titled 联屏对抗; its friend list uses mode 0 and random match uses game code 9.
        actionTaken = false;
        if (pop.isShowing()) {
            pop.dismiss();
        }
        if (pop.isShowing()) {
            pop.dismiss();
        }
        final AlertDialog alertdialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        alertdialog.show();
        alertdialog.setCancelable(false);
        alertdialog.setCanceledOnTouchOutside(true);
        Window window = alertdialog.getWindow();
        final View view = LayoutInflater.from(context).inflate(R.layout.mb_game_pk_author_new_play, null);

        WindowManager.LayoutParams lp2 = alertdialog.getWindow().getAttributes();
        //设置dialog的宽度为当前手机屏幕的宽度
        lp2.width = AppContext.getShortSide(context);
        alertdialog.getWindow().setAttributes(lp2);
        window.setContentView(view);
        //底部弹出动画
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        ((TextView) view.findViewById(R.id.tv_title)).setText("联屏对抗");

        // Opens the friend list in mode 0; that dialog can reopen this picker when closed.
        view.findViewById(R.id.friendLayout).setOnClickListener(v -> onFriendChoiceLianping(alertdialog, context, pkManager, v));

        // Random match sends a game invite with target -1 and code 9, marking an action first so
        // the popup is not restored.
        view.findViewById(R.id.randomLayout).setOnClickListener(v -> onRandomLianping(pkManager, alertdialog, v));

        CheckBox checkBox = view.findViewById(R.id.iv_ischoose);
        checkBox.setChecked(pkManager.receiveFriendPk == 1);
        view.findViewById(R.id.pk_choose_import).setOnClickListener(v -> toggleImportBoxLianping(pkManager, checkBox, v));

        TextView tv_online_friend = view.findViewById(R.id.tv_online_friend);
        tv_online_friend.setText(String.format("在线好友：%s", pkManager.getFriendCount()));

        view.findViewById(R.id.iv_dismiss).setOnClickListener(v -> dismissLianpingPopup(alertdialog, pop, parent, v));
    }

    // MVP激战模式 弹窗
    public static void showMvpDialog(final PopupWindow pop, final Context context,
                                     final View parent, final MBLivePKCompetitionMathManager pkManager) {
        // Same picker titled MVP激战模式; its random match goes through sendMvpPkInvite and its friend
        // list uses mode 1.
        actionTaken = false;
        if (pop.isShowing()) {
            pop.dismiss();
        }
        if (pop.isShowing()) {
            pop.dismiss();
        }
        final AlertDialog alertdialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        alertdialog.show();
        alertdialog.setCancelable(false);
        alertdialog.setCanceledOnTouchOutside(true);
        Window window = alertdialog.getWindow();
        final View view = LayoutInflater.from(context).inflate(R.layout.mb_game_pk_author_new_play, null);

        WindowManager.LayoutParams lp2 = alertdialog.getWindow().getAttributes();
        //设置dialog的宽度为当前手机屏幕的宽度
        lp2.width = AppContext.getShortSide(context);
        alertdialog.getWindow().setAttributes(lp2);
        window.setContentView(view);
        //底部弹出动画
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        ((TextView) view.findViewById(R.id.tv_title)).setText("MVP激战模式");

        view.findViewById(R.id.friendLayout).setOnClickListener(v -> onFriendChoiceClick(alertdialog, context, pkManager, v));

        // Random MVP match sends target -1 with MVP code 31.
        view.findViewById(R.id.randomLayout).setOnClickListener(v -> onRandomMvp(pkManager, alertdialog, v));

        CheckBox checkBox = view.findViewById(R.id.iv_ischoose);
        checkBox.setChecked(pkManager.receiveFriendPk == 1);
        view.findViewById(R.id.pk_choose_import).setOnClickListener(v -> toggleImportBoxMvp(pkManager, checkBox, v));

        TextView tv_online_friend = view.findViewById(R.id.tv_online_friend);
        // Builds the count label by string concatenation rather than String.format, which gives
        // the same text.
        tv_online_friend.setText("在线好友：" + pkManager.getFriendCount());

        view.findViewById(R.id.iv_dismiss).setOnClickListener(v -> dismissMvpPopup(alertdialog, pop, parent, v));
    }

    // 礼物比拼
    public static void showGiftPkDialog(final PopupWindow pop, final Context context,
                                        final View parent, final MBLivePKCompetitionMathManager pkManager) {
        // Gift PK dialog: a single button sends a normal PK invite; this method checks the popup
        // only once before creating the dialog.
        actionTaken = false;
        if (pop.isShowing()) {
            pop.dismiss();
        }
        final AlertDialog alertdialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        alertdialog.show();
        alertdialog.setCancelable(false);
        alertdialog.setCanceledOnTouchOutside(true);
        Window window = alertdialog.getWindow();
        final View view = LayoutInflater.from(context).inflate(R.layout.mb_new_play_gift_through_pk, null);

        WindowManager.LayoutParams lp2 = alertdialog.getWindow().getAttributes();
        //设置dialog的宽度为当前手机屏幕的宽度
        lp2.width = AppContext.getShortSide(context);
        alertdialog.getWindow().setAttributes(lp2);
        window.setContentView(view);
        //底部弹出动画
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        ((CheckBox) view.findViewById(R.id.is_runway_btn)).setEnabled(false);

        TextView tv_title = ((TextView) view.findViewById(R.id.tv_title));
        View tv_runking_rule = view.findViewById(R.id.tv_runking_rule);
        tv_title.setText("礼物比拼");
        // The rules link is set to INVISIBLE; its listener opens the PK rules page.
        tv_runking_rule.setVisibility(View.INVISIBLE);
        tv_runking_rule.setOnClickListener(v -> openPkRulesPage(context, v));

        // The sponsor button sets actionTaken, closes this dialog and asks the manager to send a
        // normal PK invite.
        view.findViewById(R.id.sponsor_pk_buy).setOnClickListener(v -> onSponsorPkClick(alertdialog, pkManager, v));

        view.findViewById(R.id.iv_dismiss).setOnClickListener(v -> dismissGiftPopup(alertdialog, pop, parent, v));

        // The mic row only shows a toast.
        view.findViewById(R.id.ll_mic).setOnClickListener(v -> showLinkNotSupported(context, v));
    }

    // 排位赛 弹窗
    public static void showStartRankDialog(final PopupWindow pop, final Context context,
                                           final View parent, final MBLivePKCompetitionMathManager pkManager) {
        // Ranked-match card: start, rules and back are the only actions.
        actionTaken = false;
        if (pop.isShowing()) {
            pop.dismiss();
        }
        final AlertDialog alertdialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        alertdialog.show();
        alertdialog.setCancelable(false);
        alertdialog.setCanceledOnTouchOutside(true);
        Window window = alertdialog.getWindow();
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_start_rank_play_infocard, null);

        WindowManager.LayoutParams lp2 = alertdialog.getWindow().getAttributes();
        //设置dialog的宽度为当前手机屏幕的宽度
        lp2.width = AppContext.getShortSide(context);
        alertdialog.getWindow().setAttributes(lp2);
        window.setContentView(view);
        //底部弹出动画
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // Start sets actionTaken, closes the card and calls pkManager.startRankMatch.
        view.findViewById(R.id.start_rank_iv).setOnClickListener(v -> onStartRankClick(alertdialog, pkManager, v));

        // The rules button counts as an action, so the PK popup is not restored after the rules
        // page opens.
        view.findViewById(R.id.rule_iv).setOnClickListener(v -> onRankRuleClick(alertdialog, context, v));

        // Back restores the PK popup at the bottom of parent unless an action was taken.
        view.findViewById(R.id.back_icon_iv).setOnClickListener(v -> dismissRankPopup(alertdialog, pop, parent, v));
    }

    // 搜索主播 弹窗
    public static void showSearchDialog(final Context context, final AlertDialog alertdialog, final MBLivePKCompetitionMathManager pkManager) {
        // Opened from the blacklist dialog's add button; it closes that dialog, and cancelling the
        // search does not reopen it.
        actionTaken = false;
        if (alertdialog.isShowing()) {
            alertdialog.dismiss();
        }
        if (alertdialog.isShowing()) {
            alertdialog.dismiss();
        }

        final AlertDialog anchordialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        anchordialog.show();
        anchordialog.setCancelable(false);
        anchordialog.setCanceledOnTouchOutside(true);
        Window window = anchordialog.getWindow();
        final View view = LayoutInflater.from(context).inflate(R.layout.mb_anchor_watch_seek, null);

        WindowManager.LayoutParams lp2 = anchordialog.getWindow().getAttributes();
        //设置dialog的宽度为当前手机屏幕的宽度
        lp2.width = AppContext.getShortSide(context);
        anchordialog.getWindow().setAttributes(lp2);
        window.setContentView(view);
        //底部弹出动画
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // The search runs only on the Enter key in onSearchKey; typing alone just toggles the
        // clear button.
        final EditText search_input = view.findViewById(R.id.search_input); //请输入搜索框
        final View input_reset = view.findViewById(R.id.input_reset); // 清空输入
        ListView sListView = view.findViewById(R.id.lv_frident);

        view.findViewById(R.id.rl_list_root);


        // Cancel closes the search and passes null to pkManager.handleBlackListBean.
        view.findViewById(R.id.cacle_btn).setOnClickListener(v -> onSearchCancelClick(anchordialog, pkManager, v));



        // The key listener returns true only for Enter-down, so every other key still reaches the
        // EditText.
        search_input.setOnKeyListener((v, keyCode, event) -> onSearchKey(context, pkManager, sListView, search_input, v, keyCode, event));
        // The watcher shows the clear button while the input has text and hides it when it becomes
        // empty; the button's first state comes from the layout until the first edit.
        search_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (TextUtils.isEmpty(s.toString())) {

                    input_reset.setVisibility(View.INVISIBLE);
                } else {
                    input_reset.setVisibility(View.VISIBLE);
                }
            }
        });


        // Clearing sets empty text, which runs afterTextChanged and hides the clear button again.
        input_reset.setOnClickListener(v -> clearSearchInput(search_input, v));
    }

    // 黑名单 弹窗
    public static void showBlacklistDialog(final Context context, final View parent, final PopupWindow pop, final MBLivePKCompetitionMathManager pkManager) {
        // Blacklist dialog: the list is filled by the manager, and the add button moves to the
        // search dialog.
        actionTaken = false;
        if (pop.isShowing()) {
            pop.dismiss();
        }
        if (pop.isShowing()) {
            pop.dismiss();
        }
        final AlertDialog alertdialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        alertdialog.show();
        alertdialog.setCancelable(false);
        alertdialog.setCanceledOnTouchOutside(true);
        Window window = alertdialog.getWindow();
        final View view = LayoutInflater.from(context).inflate(R.layout.mb_groupitem_list_play_black, null);

        WindowManager.LayoutParams lp = alertdialog.getWindow().getAttributes();
        //设置dialog的宽度为当前手机屏幕的宽度
        lp.width = AppContext.getShortSide(context);
        alertdialog.getWindow().setAttributes(lp);
        window.setContentView(view);
        //底部弹出动画
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // The help overlay is shown by the help icon and hidden by tapping the overlay itself.
        final View rl_blacklist_help_bg = view.findViewById(R.id.rl_blacklist_help_bg);
        view.findViewById(R.id.pk_close).setOnClickListener(v -> dismissBlacklistPopup(alertdialog, pop, parent, v));
        ListView listView = view.findViewById(R.id.lv_frident);
        // Add opens showSearchDialog with this dialog, which the search dialog dismisses.
        view.findViewById(R.id.tv_add_black).setOnClickListener(v -> onBlacklistAddClick(context, alertdialog, pkManager, v));
        view.findViewById(R.id.pk_help).setOnClickListener(v -> showHelpView(rl_blacklist_help_bg, v));

        rl_blacklist_help_bg.setOnClickListener(v -> hideHelpView(rl_blacklist_help_bg, v));

        // The ListView is handed to the manager, which loads and binds the blacklist entries
        // itself.
        pkManager.loadBlackList(listView);
    }

    // 好友列表 弹窗
    public static void showContributionDialog(final AlertDialog dialog, final Context context,
                                              final MBLivePKCompetitionMathManager pkManager, int mode) {
        // Friend list for a chosen mode; dialog is the mode picker, which is hidden here and
        // reopened on close unless an action was taken.
        actionTaken = false;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        final AlertDialog alertdialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        alertdialog.show();
        alertdialog.setCancelable(false);
        alertdialog.setCanceledOnTouchOutside(true);
        Window window = alertdialog.getWindow();
        final View view = LayoutInflater.from(context).inflate(R.layout.mb_select_pk_play_contribution, null);
        WindowManager.LayoutParams lp2 = alertdialog.getWindow().getAttributes();
        //设置dialog的宽度为当前手机屏幕的宽度
        lp2.width = AppContext.getShortSide(context);
        alertdialog.getWindow().setAttributes(lp2);
        window.setContentView(view);
        //底部弹出动画
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView select_frident = view.findViewById(R.id.select_frident);

        RecyclerView lv_frident = view.findViewById(R.id.lv_frident);
        lv_frident.setLayoutManager(new LinearLayoutManager(context));
        //新建并配置Adapter
        FriendPKListAdapter mAdapter = new FriendPKListAdapter();
        lv_frident.setAdapter(mAdapter);

        // mode decides how the manager treats the list; the empty uid string and false go in the
        // same places where the team dialog passes its member uids and its refresh flag.
        pkManager.loadFriendList(alertdialog, mAdapter, mode, "",false);

        // The count is rendered with Html.fromHtml so the bracketed number gets its own colour.
        select_frident.setText(Html.fromHtml("在线好友" + "<font color='#ff638a'>（" + pkManager.getFriendCount() + "）</font>"));


        // Close cancels this list and shows the mode picker again when no action was taken.
        view.findViewById(R.id.iv_dismiss).setOnClickListener(v -> dismissRobPopup(alertdialog, dialog, v));
    }



    /**
     * Floating random-match panel: not dimmed, sized to content, anchored at the right edge,
     * draggable, and showing elapsed match time.
     */
    @SuppressLint("CheckResult")
    public static AlertDialog showRandomMatchDialog(final PopupWindow pop, Context context, final MBLivePKCompetitionMathManager pkManager) {
        // Returns null without touching the popup when the context or manager is missing.
        if (context == null || pkManager == null) return null;

        actionTaken = false;
        if (pop.isShowing()) {
            pop.dismiss();
        }
        if (pop.isShowing()) {
            pop.dismiss();
        }
        final AlertDialog alertdialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        alertdialog.show();
        alertdialog.setCancelable(false);
        // Outside taps do not close it; only the cancel button or the manager ends the match.
        alertdialog.setCanceledOnTouchOutside(false);
        Window window = alertdialog.getWindow();
        final View view = LayoutInflater.from(context).inflate(R.layout.mb_chat_play_random_match_pk_dialog_share, null);

        WindowManager.LayoutParams params = alertdialog.getWindow().getAttributes();
        //设置dialog的宽度为自适应
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // dimAmount 0 together with FLAG_NOT_TOUCH_MODAL below leaves the room behind visible and
        // touchable while the panel floats.
        params.dimAmount = 0.0f;
        // x and y start at 0 to match the zero offsets of WindowDragListener, which writes its
        // running offsets into these fields.
        params.x = 0;
        params.y = 0;
        alertdialog.getWindow().setAttributes(params);
        window.setContentView(view);
        window.setWindowAnimations(R.style.rightAnimation);
        // With RIGHT gravity, params.x is measured from the right edge, and WindowDragListener
        // inverts the horizontal drag to match.
        window.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        window.clearFlags(131072);
        // FLAG_NOT_TOUCH_MODAL sends touches outside the panel to the windows behind it instead of
        // consuming them.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        // 拖动弹窗
        window.getDecorView().setOnTouchListener(new WindowDragListener(alertdialog));



        TextView matchTimeTv = view.findViewById(R.id.matchTimeTv);


        // Starts the ticker that counts up from zero and stores its subscription in matchTimer.
        startMatchCountdown(matchTimeTv);

        //取消匹配
        view.findViewById(R.id.cancelMatchTv).setOnClickListener(v -> {

            // Cancel asks the manager to end the match, passing matchTimer so it can stop the
            // ticker too.
            onCancelMatchClick(pkManager, alertdialog, v);

        });

        // Any dismissal disposes the match ticker, so it never keeps updating a detached label.
        alertdialog.setOnDismissListener(dialogInterface -> clearMatchTimer(dialogInterface));

        return alertdialog;
    }





    @SuppressLint("CheckResult")
    public static void showChatInviteDialog(Context context, ChatPkSocketMsgData pkSocketMsgData, MBLivePKCompetitionMathManager pkManager) {

        // A missing context, manager or socket payload ends the method before any dialog is
        // created.
        if (context == null || pkManager == null
                || pkSocketMsgData == null) return;


        // Friend-chat invite card: shows the inviter and auto-refuses after a 10-second countdown.
        actionTaken = false;
        final AlertDialog alertdialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        alertdialog.show();
        alertdialog.setCancelable(false);
        alertdialog.setCanceledOnTouchOutside(false);
        Window window = alertdialog.getWindow();
        final View view = LayoutInflater.from(context).inflate(R.layout.mb_palylive_chat_invite_pk_play_dialog_friend, null);

        WindowManager.LayoutParams params = alertdialog.getWindow().getAttributes();
        //设置dialog的宽度为自适应
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.0f;
        params.x = 0;
        params.y = 0;
        alertdialog.getWindow().setAttributes(params);
        window.setContentView(view);
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(131072);
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        ImageView anchorIcon = view.findViewById(R.id.anchorIcon);
        TextView anchorNick = view.findViewById(R.id.anchorNick);

        // Avatar and nickname come from the socket message's source fields.
        ImageLoader.loadHeadImage(context, pkSocketMsgData.getSrcHeadimage(), anchorIcon);
        anchorNick.setText(pkSocketMsgData.getSrcNickname());


        TextView refuseInviteTv = view.findViewById(R.id.refuseInviteTv);

        // Disposes any running invite or tips countdown, because both share inviteTimer.
        if (inviteTimer != null) {
            inviteTimer.dispose();
            setInviteTimer(null);
        }

        // interval emits 0,1,…,10 one second apart and take(11) completes right after the 11th
        // value; mapped through 10 − n the label reads 10 down to 0, so at about 10 s onComplete
        // refuses the invite.
        Observable.interval(0,
                1, TimeUnit.SECONDS)
                .take(11) //11秒后，发射一个onCompleted，取消定时器
                .map(aLong -> invertFromTen(aLong)) // aLong 从 0 开始，换算成剩余秒数
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long secondsLeft) {
                        // Each tick rewrites the refuse button as 拒绝(n), e.g. 拒绝(7) three seconds
                        // in.
                        if (refuseInviteTv != null)
                            refuseInviteTv.setText(String.format("拒绝(%s)", secondsLeft));

                    }

                    // Errors are dropped here, so a failed timer leaves the card open with no
                    // auto-refuse.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                        // Timeout counts as a refusal: the manager is told with the inviter's uid
                        // and the dialog, then the stored subscription is released.
                        if (pkManager != null)
                            pkManager.refuseFriendInvite(alertdialog, pkSocketMsgData.getSrcUid());

                        if (getInviteTimer() != null) {
                            getInviteTimer().dispose();
                            setInviteTimer(null);
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                        // The subscription is stored as soon as the stream subscribes, so a refuse
                        // tap or dismissal can stop it before the first tick.
                        setInviteTimer(d);
                    }
                });

        //拒绝邀请
        refuseInviteTv.setOnClickListener(v -> {

            // Manual refuse disposes the countdown first, so onComplete cannot send a second
            // refusal.
            onRefuseInviteClick(pkManager, alertdialog, pkSocketMsgData, v);

        });

        //接受邀请
        view.findViewById(R.id.acceptInviteTv).setOnClickListener(v -> {

            // Accept passes the live countdown subscription to the manager along with the
            // inviter's uid.
            onAcceptInviteClick(pkManager, alertdialog, pkSocketMsgData, v);

        });

        // Dismissal always disposes the invite countdown, whichever path closed the card.
        alertdialog.setOnDismissListener(dialogInterface -> clearInviteTimer(dialogInterface));
    }




    @SuppressLint("CheckResult")
    /** Same as {@link #showRobTipsDialog}. */
    public static AlertDialog showTips(Context context, String tips) {
        // Delegates directly to showRobTipsDialog.
        return showRobTipsDialog(context, tips);
    }

    /** Same as {@link #showChatInviteDialog}. */
    public static void showSocketMessage(Context context, ChatPkSocketMsgData pkSocketMsgData, MBLivePKCompetitionMathManager pkManager) {
        // Delegates directly to showChatInviteDialog.
        showChatInviteDialog(context, pkSocketMsgData, pkManager);
    }

    public static AlertDialog showRobTipsDialog(Context context, String tips) {
        // Returns null without showing anything when the context is missing or the tips text is
        // empty.
        if (context == null || TextUtils.isEmpty(tips)) return null;

        actionTaken = false;
        final AlertDialog alertdialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        alertdialog.show();
        alertdialog.setCancelable(false);
        alertdialog.setCanceledOnTouchOutside(false);
        Window window = alertdialog.getWindow();
        final View view = LayoutInflater.from(context).inflate(R.layout.mb_rob_play_chat_pk_dialog_tips, null);

        WindowManager.LayoutParams params = alertdialog.getWindow().getAttributes();
        //设置dialog的宽度为自适应
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Unlike the invite card, this tips dialog dims the background by half.
        params.dimAmount = 0.5f;
        params.x = 0;
        params.y = 0;
        alertdialog.getWindow().setAttributes(params);
        window.setContentView(view);
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(131072);
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        // 关闭按钮
        View closeDialog = (ImageView) view.findViewById(R.id.closeDialog);
        TextView tips_tv = view.findViewById(R.id.tips_tv);
        tips_tv.setText(tips);
        // 确定按钮
        TextView cancelRobTv = view.findViewById(R.id.cancelRobTv);


        // Shares inviteTimer with the invite card, so opening tips disposes a running invite
        // countdown and the reverse.
        if (inviteTimer != null) {
            inviteTimer.dispose();
            setInviteTimer(null);
        }

        // Same 11-value countdown as the invite card: the button reads 确定(10) down to 确定(0), and
        // onComplete closes the dialog itself.
        Observable.interval(0,
                1, TimeUnit.SECONDS)
                .take(11) //11秒后，发射一个onCompleted，取消定时器
                .map(aLong -> invertFromTenDissolve(aLong)) // aLong 从 0 开始，换算成剩余秒数
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long secondsLeft) {
                        if (cancelRobTv != null)
                            cancelRobTv.setText(String.format("确定(%s)", secondsLeft));

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                        if (getInviteTimer() != null) {
                            getInviteTimer().dispose();
                            setInviteTimer(null);
                        }

                        // After clearing the timer, cancel() runs the dismiss listener, which
                        // finds inviteTimer already null.
                        alertdialog.cancel();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                        setInviteTimer(d);
                    }
                });

        // Both the confirm button and the close icon dispose the countdown and cancel; neither
        // calls the manager.
        cancelRobTv.setOnClickListener(v -> {

            onRobCancelClick(alertdialog, v);

        });

        closeDialog.setOnClickListener(v -> {

            onRobConfirmClick(alertdialog, v);

        });

        // Dismissal releases the shared countdown in every path.
        alertdialog.setOnDismissListener(dialogInterface -> clearRobTimer(dialogInterface));

        return alertdialog;

    }


    /**
     * 组队赛
     *
     * @param alertdialog 弹框
     * @param context
     * @param chatpkDatas 组队赛数据
     * @param pkManager   组队赛 管理器
     */
    public static AlertDialog showTeamDialog(AlertDialog alertdialog, Context context, final TeamInfo chatpkDatas,
                                             final MBLivePKCompetitionMathManager pkManager) {
        // Team-setup sheet: cannot be cancelled by an outside tap, and alertdialog is kept as the
        // parent to reopen on close.
        final AlertDialog teamDialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        teamDialog.show();
        teamDialog.setCancelable(false);
        teamDialog.setCanceledOnTouchOutside(false);
        Window window = teamDialog.getWindow();
        final View view = LayoutInflater.from(context).inflate(R.layout.mb_highlights_by_mode_chat_pk_select_play, null);
        WindowManager.LayoutParams lp2 = teamDialog.getWindow().getAttributes();
        //设置dialog的宽度为当前手机屏幕的宽度
        lp2.width = AppContext.getShortSide(context);
        teamDialog.getWindow().setAttributes(lp2);
        // setContentView must come before fillTeamDialog, because that method looks up views with
        // teamDialog.findViewById, which searches the window's content.
        window.setContentView(view);
        //底部弹出动画
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // Filling is a separate public method so an open team dialog can be refilled in place with
        // new TeamInfo.
        fillTeamDialog(alertdialog, teamDialog, context, chatpkDatas, pkManager);
        return teamDialog;
    }



    // 填充组队弹窗内容
    @SuppressLint("CheckResult")
    public static void fillTeamDialog(AlertDialog alertdialog, AlertDialog teamdialog, Context context, final TeamInfo chatpkDatas, final MBLivePKCompetitionMathManager pkManager) {
        // Resets the action flag on every fill, including a refill of an already open dialog.
        actionTaken = false;

        RoundTextView durationForTenMinutes = teamdialog.findViewById(R.id.durationForTenMinutes);
        RoundTextView durationForTwentyMinutes = teamdialog.findViewById(R.id.durationForTwentyMinutes);
        RoundTextView durationForThirtyMinutes = teamdialog.findViewById(R.id.durationForThirtyMinutes);

        TextView dissolveCountDownTv = teamdialog.findViewById(R.id.dissolveCountDownTv);
        TextView startChatPkTv = teamdialog.findViewById(R.id.startChatPkTv);
        RecyclerView rcyPkUser = teamdialog.findViewById(R.id.pkUserList);

        // A refill disposes the previous dissolve countdown before a new one can start.
        if (teamTimer != null) {
            teamTimer.dispose();
            setTeamTimer(null);
        }


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // The member row scrolls horizontally; nested scrolling is off so it does not pass scroll
        // to an enclosing scroll parent.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcyPkUser.setLayoutManager(linearLayoutManager);
        rcyPkUser.setNestedScrollingEnabled(false);

        final FriendPKInviteListAdapter mAdapter = new FriendPKInviteListAdapter(context);  //新建并配置Adapter
        rcyPkUser.setAdapter(mAdapter);
        // A child-view tap on a member slot removes that uid from the team through the manager,
        // with no dialog passed.
        mAdapter.setOnItemChildClickListener((baseAdapter, view, postion) -> onInviteItemChildClick(mAdapter, pkManager, baseAdapter, view, postion));

        // Stays empty when chatpkDatas is null; the friend list below then loads with no member
        // uids.
        String uid = "";
        if (chatpkDatas != null) {
            uid = chatpkDatas.getUids();

            int mCreateUid = chatpkDatas.getCreateUid();
            int duration = chatpkDatas.getDuration();

            // The user list from TeamInfo is padded in place, so chatpkDatas itself now holds the
            // placeholders too.
            final List<PKAnchorInfo> anchorInfoList = chatpkDatas.getUserList();
            int originSize = anchorInfoList.size();
            // 不足 4 人时用空位补齐
            for (int i = 0; i < 4 - originSize; i++) {

                PKAnchorInfo emptyUserMessage = new PKAnchorInfo();
                anchorInfoList.add(emptyUserMessage);
            }


            mAdapter.setNewData(anchorInfoList);

            UserBase currentUser = AppContext.currentUser;
            // A non-zero creator uid that is not the current user (or no user logged in) means a
            // member view; a creator uid of 0 means no team yet and falls into the captain branch.
            if ((currentUser == null || currentUser.getUid() != mCreateUid) && mCreateUid != 0) { // 加入了别人的队伍，只显示队长选的时长

                // Members see only the captain's duration, greyed and disabled; a duration other
                // than 10, 20 or 30 hides all three options.
                durationForTenMinutes.setVisibility(duration == 10 ? View.VISIBLE : View.GONE);
                durationForTwentyMinutes.setVisibility(duration == 20 ? View.VISIBLE : View.GONE);
                durationForThirtyMinutes.setVisibility(duration == 30 ? View.VISIBLE : View.GONE);

                durationForTenMinutes.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.transparent));
                durationForTenMinutes.setTextColor(ContextCompat.getColor(context, R.color.color_333333));

                durationForTwentyMinutes.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.transparent));
                durationForTwentyMinutes.setTextColor(ContextCompat.getColor(context, R.color.color_333333));

                durationForThirtyMinutes.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.transparent));
                durationForThirtyMinutes.setTextColor(ContextCompat.getColor(context, R.color.color_333333));

                // Disabled buttons ignore taps, so the selection listeners set later never fire
                // for members.
                durationForTenMinutes.setEnabled(false);
                durationForTwentyMinutes.setEnabled(false);
                durationForThirtyMinutes.setEnabled(false);

                // A member's main button leaves the team, removing the current user's uid through
                // the manager.
                startChatPkTv.setEnabled(true);
                startChatPkTv.setText("退出组队");
                startChatPkTv.setOnClickListener(v -> onQuitTeamClick(pkManager, teamdialog, v));

            } else { // 是队长或尚未组队

                // Captain or no-team view: all three options are shown and enabled, and only the
                // current duration is highlighted.
                durationForTenMinutes.setVisibility(View.VISIBLE);
                durationForTwentyMinutes.setVisibility(View.VISIBLE);
                durationForThirtyMinutes.setVisibility(View.VISIBLE);

                durationForTenMinutes.setEnabled(true);
                durationForTwentyMinutes.setEnabled(true);
                durationForThirtyMinutes.setEnabled(true);

                // A duration other than 10, 20 or 30 leaves all three options in their layout
                // colours.
                if (duration == 10) {

                    durationForTenMinutes.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.color_ff567b));
                    durationForTenMinutes.setTextColor(ContextCompat.getColor(context, R.color.color_ff567b));

                    durationForTwentyMinutes.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.color_e2e2e2));
                    durationForTwentyMinutes.setTextColor(ContextCompat.getColor(context, R.color.color_999999));

                    durationForThirtyMinutes.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.color_e2e2e2));
                    durationForThirtyMinutes.setTextColor(ContextCompat.getColor(context, R.color.color_999999));

                } else if (duration == 20) {

                    durationForTenMinutes.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.color_e2e2e2));
                    durationForTenMinutes.setTextColor(ContextCompat.getColor(context, R.color.color_999999));

                    durationForTwentyMinutes.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.color_ff567b));
                    durationForTwentyMinutes.setTextColor(ContextCompat.getColor(context, R.color.color_ff567b));

                    durationForThirtyMinutes.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.color_e2e2e2));
                    durationForThirtyMinutes.setTextColor(ContextCompat.getColor(context, R.color.color_999999));

                } else if (duration == 30) {

                    durationForTenMinutes.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.color_e2e2e2));
                    durationForTenMinutes.setTextColor(ContextCompat.getColor(context, R.color.color_999999));

                    durationForTwentyMinutes.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.color_e2e2e2));
                    durationForTwentyMinutes.setTextColor(ContextCompat.getColor(context, R.color.color_999999));

                    durationForThirtyMinutes.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.color_ff567b));
                    durationForThirtyMinutes.setTextColor(ContextCompat.getColor(context, R.color.color_ff567b));

                }

                // The start button passes the duration read when this dialog was filled.
                startChatPkTv.setOnClickListener(v -> onDurationClick(pkManager, teamdialog, duration, v));

                startChatPkTv.setText("开启畅聊");
                // Starting needs at least three real members; placeholders do not count, e.g.
                // originSize 2 keeps the button disabled.
                startChatPkTv.setEnabled(originSize >= 3);
            }

            // outtime is the remaining seconds before the team dissolves; the label shows only
            // when the team has three members and time is left.
            int countDown = chatpkDatas.getOuttime();
            dissolveCountDownTv.setVisibility(originSize >= 3 && countDown > 0 ? View.VISIBLE : View.INVISIBLE);

            // Emits 0..countDown and maps to countDown..0, e.g. countDown 90 gives 91 ticks
            // showing 90 down to 0 before onComplete.
            if (countDown > 0 && dissolveCountDownTv.getVisibility() == View.VISIBLE)
                Observable.interval(0,
                        1, TimeUnit.SECONDS)
                        .take(countDown + 1) // 倒计时结束后发射 onComplete
                        .map(aLong -> remainingSecondsFrom(countDown, aLong))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onNext(Long secondsLeft) {

                                // TimeUtils.formatMinuteSecondClock turns the remaining seconds
                                // into the clock string shown in front of the notice.
                                String dissolveStr = TimeUtils.formatMinuteSecondClock(secondsLeft);

                                if (dissolveCountDownTv != null) {
                                    dissolveCountDownTv.setText(String.format("%s未开启将自动解散组队", dissolveStr));


                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                            }

                            // Completion only releases the timer; this dialog does nothing itself
                            // when the countdown reaches zero.
                            @Override
                            public void onComplete() {
                                if (getTeamTimer() != null) {
                                    getTeamTimer().dispose();
                                    setTeamTimer(null);
                                }
                            }

                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                                setTeamTimer(d);
                            }
                        });


        }

        // Effectively final copy of the member uids, captured by the friend-list load and the
        // refresh handler.
        final String friendUids = uid;

        TextView friendCountTv = teamdialog.findViewById(R.id.friendCountTv);

        RecyclerView lv_frident = teamdialog.findViewById(R.id.lv_frident);
        lv_frident.setLayoutManager(new LinearLayoutManager(context));
        lv_frident.setNestedScrollingEnabled(false);
        //新建并配置Adapter
        FriendPKListAdapter mAdapter1 = new FriendPKListAdapter();
        lv_frident.setAdapter(mAdapter1);
        View emptyView = LayoutInflater.from(context).inflate(R.layout.mb_friend_list_empty_play_pk_layout_teens, null);
        mAdapter1.setEmptyView(emptyView);

        // Loads friends in mode 2 with the current member uids and the refresh flag false; the
        // refresh button repeats this with true.
        pkManager.loadFriendList(teamdialog, mAdapter1, 2, friendUids,false);


        // The online count is read right after the load is requested.
        friendCountTv.setText(Html.fromHtml("在线好友" + "<font color='#ff638a'>（" + pkManager.getFriendCount() + "）</font>"));


        // Each duration button restyles all three and sends its minutes to pkManager.editTeamInfo.
        durationForTenMinutes.setOnClickListener(v -> selectTenMinutes(durationForTenMinutes, context, durationForTwentyMinutes, durationForThirtyMinutes, pkManager, v));

        durationForTwentyMinutes.setOnClickListener(v -> selectTwentyMinutes(durationForTenMinutes, context, durationForTwentyMinutes, durationForThirtyMinutes, pkManager, v));

        durationForThirtyMinutes.setOnClickListener(v -> selectThirtyMinutes(durationForTenMinutes, context, durationForTwentyMinutes, durationForThirtyMinutes, pkManager, v));

        teamdialog.findViewById(R.id.refreshDataTv).setOnClickListener(v -> refreshFriendList(pkManager, teamdialog, mAdapter1, friendUids, v));

        View iv_dismiss = teamdialog.findViewById(R.id.iv_dismiss);

        // Enlarges the close icon's touch area by 15 on each side.
        ClickUtils.expandClickArea(iv_dismiss, 15);

        // Closing stops the dissolve countdown and reopens the parent dialog unless an action was
        // taken.
        iv_dismiss.setOnClickListener(v -> closeTeamDialog(teamdialog, alertdialog, v));
    }

    // 拖动弹窗位置
    public static class WindowDragListener implements View.OnTouchListener {

        public WindowManager.LayoutParams windowParams;
        public Window window;
        /**
         * A soft reference, so the listener alone does not keep the dialog reachable.
         */
        public SoftReference<AlertDialog> dialogRef;
        /**
         * Running offsets from the gravity anchor; both start at 0, matching the params.x and
         * params.y set before the listener is attached.
         */
        public int offsetX;
        public int offsetY;
        /**
         * Last raw screen position, used to turn each move event into a step delta.
         */
        public int lastRawX;
        public int lastRawY;

        /**
         * Reads the window and its attributes once; later moves modify this same attributes
         * object.
         */
        public WindowDragListener(AlertDialog dialog) {
            dialogRef = new SoftReference<>(dialog);
            window = dialog.getWindow();
            windowParams = window.getAttributes();
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();
            switch (action) {

                case MotionEvent.ACTION_DOWN:
                    // Down only records the start point; the window moves on the following move
                    // events.
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int rawXPosition = (int) event.getRawX();
                    int rawYPosition = (int) event.getRawY();

                    // x is subtracted because RIGHT gravity measures x from the right edge: moving
                    // the finger from raw 500 to 520 lowers offsetX by 20 and shifts the window 20
                    // px right.
                    offsetX = offsetX - (rawXPosition - lastRawX);
                    // y is added because with CENTER_VERTICAL a larger y moves the window down, in
                    // the same direction as the finger.
                    offsetY = offsetY + (rawYPosition - lastRawY);

                    lastRawX = rawXPosition;
                    lastRawY = rawYPosition;


                    if (windowParams != null) {

                        windowParams.x = offsetX;
                        windowParams.y = offsetY;

                        if (window != null) {
                            window.setAttributes(windowParams);
                        }
                    }

                    // Calls show() again on each move once the dialog is still reachable through
                    // the soft reference.
                    AlertDialog dialog = dialogRef.get();
                    if (dialog != null) dialog.show();
                    break;
            }

            // Returns false, so the decor view still handles the event normally after the drag
            // update.
            return false;
        }
    }

    // PK 邀请倒计时 弹窗
    public static PkRecordBean showInviteCountdownDialog(Context context, final MBLivePKCompetitionMathManager pkManager, String imageviewUrl, String nickname, String coin, String pkid, int countDownSecond) {
        // The returned bean carries the dialog and pkid so the caller can find and close this
        // invite later.
        PkRecordBean pkBean = new PkRecordBean();

        final AlertDialog alertdialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        alertdialog.show();
        alertdialog.setCancelable(false);
        // This invite can be closed by an outside tap, which only cancels it and sends nothing to
        // the manager.
        alertdialog.setCanceledOnTouchOutside(true);
        Window window = alertdialog.getWindow();

        final View view = LayoutInflater.from(context).inflate(R.layout.select_invite_trailer_pk, null);

        WindowManager.LayoutParams lp2 = alertdialog.getWindow().getAttributes();
        //设置dialog的宽度为当前手机屏幕的宽度
        lp2.width = AppContext.getShortSide(context);
        alertdialog.getWindow().setAttributes(lp2);
        window.setContentView(view);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


        ImageView userTitle = view.findViewById(R.id.user_title);
        TextView userNickName = view.findViewById(R.id.tv_user_name);
        TextView userTokenTv = view.findViewById(R.id.tv_user_token);


        TextView tvRefuse = view.findViewById(com.nineshow.oaid.R.id.tv_cancel);


        ImageLoader.loadHeadImage(context, imageviewUrl, userTitle);
        // The coin text is parsed with Html.fromHtml, so the caller may pass markup.
        userTokenTv.setText(Html.fromHtml(coin));
        userNickName.setText(nickname);

        // Reject tells the manager first and then cancels the dialog.
        tvRefuse.setOnClickListener(v -> respondInviteRejected(pkManager, pkid, alertdialog, v));

        //接受邀请比拼
        view.findViewById(R.id.tv_affirm).setOnClickListener(v -> respondInviteAccepted(alertdialog, pkManager, pkid, v));

        //关闭弹窗，不通知服务器
        view.findViewById(R.id.pk_close).setOnClickListener(v -> dismissDialogOnly(alertdialog, v));

        pkBean.setAlertdialog(alertdialog);
        pkBean.setPkid(pkid);

        // Counts down countDownSecond seconds with a tick each second; onTick shows l / 1000
        // truncated, e.g. 9600 ms left shows 9.
        CountDownTimer countDownTimer = new CountDownTimer(countDownSecond * 1000, 1000) {
            @Override
            public void onTick(long l) {
                //每一秒一个回调方法
                tvRefuse.setText(String.format("拒绝（%s）", l / 1000));
            }

            @Override
            public void onFinish() {
                //倒计时结束，按超时处理邀请
                if (pkManager == null) return;

                // Timeout is reported as its own manager call, separate from reject.
                pkManager.cancelPkInviteTimeout(alertdialog, pkid);
            }
        };
        countDownTimer.start();
        // Every dismissal cancels the timer, so a reply or a close never gets a later timeout
        // call.
        alertdialog.setOnDismissListener(dialogInterface -> countDownTimer.cancel());


        return pkBean;
    }





    /**
     * Record dialog close: cancel, then reopen the PK popup at the bottom of parent while
     * actionTaken is still false.
     */
    public static void closeRecordDialog(AlertDialog alertdialog, PopupWindow pop, View parent, View v) {
        alertdialog.cancel();
        if (!actionTaken) {
            pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * Copies the preset label's text into the edit box so it can be edited or confirmed.
     */
    public static void copyThemeText(EditText editContent, TextView tvContent, View v) {
        editContent.setText(tvContent.getText().toString());
    }


    public static void onFriendMatchClick(MBLivePKCompetitionMathManager pkManager, Context context, AlertDialog alertdialog, View v) {
        // Marks the action before closing so the close path does not restore the PK popup.
        actionTaken = true;

        if (pkManager != null)
            pkManager.loadTeamInitInfo(context, alertdialog, false, true);
        alertdialog.cancel();
    }


    public static void onRandomMatchConfirm(MBLivePKCompetitionMathManager pkManager, Context context, AlertDialog alertdialog, View v) {
        actionTaken = true;

        if (pkManager != null)
            pkManager.loadTeamInitInfo(context, alertdialog, true, true);
        alertdialog.cancel();
    }


    public static void dismissRulePopup(AlertDialog alertdialog, PopupWindow pop, View parent, View v) {
        alertdialog.cancel();
        if (!actionTaken) {
            pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }


    public static void openPkRulesPage(Context context, View v) {
        Intent intent = new Intent(context, AdvertiseActivity.class);
        // Opens the rules page in AdvertiseActivity, passing the URL through the config's
        // web-domain replacement and the same title twice.
        intent.putExtra("url", ConfigManager.Companion.getInstance().replaceWebDomain("https://www.liveshow.example/activity/activity_manual/mobile"));
        intent.putExtra("title", "PK规则");
        intent.putExtra("advertiseMentTitle", "PK规则");
        context.startActivity(intent);
    }


    public static void onSponsorPkClick(AlertDialog alertdialog, MBLivePKCompetitionMathManager pkManager, View v) {
        actionTaken = true;
        alertdialog.cancel();
        // The invite is sent after the dialog is cancelled.
        pkManager.sendNormalPkInvite();
    }


    public static void dismissGiftPopup(AlertDialog alertdialog, PopupWindow pop, View parent, View v) {
        alertdialog.cancel();
        if (!actionTaken) {
            pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }


    public static void showLinkNotSupported(Context context, View v) {
        // The mic row only shows this notice.
        ToastUtil.showMessage(context, "不支持开启连麦");
    }




    public static void dismissLianpingPopup(AlertDialog alertdialog, PopupWindow pop, View parent, View v) {
        alertdialog.cancel();
        if (!actionTaken) {
            pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }


    public static void onRandomGamePkClick(MBLivePKCompetitionMathManager pkManager, AlertDialog alertdialog, View v) {
        actionTaken = true;

        // Random game PK: target -1 with code 91; the dialog is cancelled after the send call.
        pkManager.sendGamePkInvite(-1, 91, null, null);
        alertdialog.cancel();
    }


    public static void onRandomMvp(MBLivePKCompetitionMathManager pkManager, AlertDialog alertdialog, View v) {
        actionTaken = true;

        // Random MVP PK: target -1 with code 31.
        pkManager.sendMvpPkInvite(-1, 31, null);
        alertdialog.cancel();
    }


    public static void dismissMvpPopup(AlertDialog alertdialog, PopupWindow pop, View parent, View v) {
        alertdialog.cancel();
        if (!actionTaken) {
            pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }


    public static void onStartRankClick(AlertDialog alertdialog, MBLivePKCompetitionMathManager pkManager, View v) {
        actionTaken = true;
        alertdialog.cancel();
        // Starts ranked matching after the card is closed.
        pkManager.startRankMatch();
    }


    public static void onRankRuleClick(AlertDialog alertdialog, Context context, View v) {
        actionTaken = true;
        alertdialog.cancel();
        // Opens the ranked-match rules page as a game page.
        CommonUtil.openGameActivity(context, "https://www.liveshow.example/mActive/index.html#/paragraph?v=1&isLive=true&type=11 ", "S3排位赛", 1);
    }


    public static void dismissRankPopup(AlertDialog alertdialog, PopupWindow pop, View parent, View v) {
        alertdialog.cancel();
        if (!actionTaken) {
            pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }



    public static void onBlacklistAddClick(Context context, AlertDialog alertdialog, MBLivePKCompetitionMathManager pkManager, View v) {
        // Opens the search dialog, which dismisses the blacklist dialog first.
        showSearchDialog(context, alertdialog, pkManager);
    }


    public static void dismissBlacklistPopup(AlertDialog alertdialog, PopupWindow pop, View parent, View v) {
        alertdialog.cancel();
        if (!actionTaken) {
            pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }


    public static void showHelpView(View rlBlacklistHelpBg, View v) {
        // Shows the help overlay in the blacklist dialog.
        ViewUtils.setViewVisibility(rlBlacklistHelpBg, View.VISIBLE);
        LogUtil.logWarnSafe("显示帮助");
    }


    public static void hideHelpView(View rlBlacklistHelpBg, View v) {
        ViewUtils.setViewVisibility(rlBlacklistHelpBg, View.GONE);
        LogUtil.logWarnSafe("隐藏帮助");
    }


    public static void onSearchCancelClick(AlertDialog anchordialog, MBLivePKCompetitionMathManager pkManager, View v) {
        anchordialog.cancel();
        // Clears the manager's pending blacklist selection by passing null.
        pkManager.handleBlackListBean(null);
    }


    public static boolean onSearchKey(Context context, MBLivePKCompetitionMathManager pkManager, ListView sListView, EditText search_input, View v, int keyCode, KeyEvent event) {
        // Only the Enter key-down runs the search; the matching key-up and all other keys return
        // false.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            // The keyboard is hidden only when the input method is active, using this view's
            // window token.
            if (manager.isActive()) {
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            // The raw input text, possibly empty, goes to the manager, which searches and fills
            // the given list.
            pkManager.searchBlackList(sListView, search_input.getText().toString());
            return true;
        }

        return false;
    }


    public static void clearSearchInput(EditText search_input, View v) {
        search_input.setText("");
    }


    public static void closeTeamDialog(AlertDialog teamdialog, AlertDialog alertdialog, View v) {
        // Stops the dissolve countdown before closing so its callbacks never touch a dismissed
        // dialog.
        if (teamTimer != null) {
            teamTimer.dispose();
            setTeamTimer(null);
        }
        teamdialog.cancel();
        // The parent dialog may be null; then nothing is reopened.
        if (!actionTaken && alertdialog != null) {
            alertdialog.show();
        }
    }


    public static void selectTenMinutes(RoundTextView durationForTenMinutes, Context context, RoundTextView durationForTwentyMinutes, RoundTextView durationForThirtyMinutes, MBLivePKCompetitionMathManager pkManager, View v) {
        // Highlights 10 minutes and greys the other two, then sends 10 to the manager; the twenty
        // and thirty handlers mirror this with 20 and 30.
        durationForTenMinutes.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.color_ff567b));
        durationForTenMinutes.setTextColor(ContextCompat.getColor(context, R.color.color_ff567b));

        durationForTwentyMinutes.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.color_e2e2e2));
        durationForTwentyMinutes.setTextColor(ContextCompat.getColor(context, R.color.color_999999));

        durationForThirtyMinutes.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.color_e2e2e2));
        durationForThirtyMinutes.setTextColor(ContextCompat.getColor(context, R.color.color_999999));


        if (pkManager != null)
            pkManager.editTeamInfo(10);
    }




    public static void selectTwentyMinutes(RoundTextView durationForTenMinutes, Context context, RoundTextView durationForTwentyMinutes, RoundTextView durationForThirtyMinutes, MBLivePKCompetitionMathManager pkManager, View v) {
        durationForTenMinutes.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.color_e2e2e2));
        durationForTenMinutes.setTextColor(ContextCompat.getColor(context, R.color.color_999999));

        durationForTwentyMinutes.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.color_ff567b));
        durationForTwentyMinutes.setTextColor(ContextCompat.getColor(context, R.color.color_ff567b));

        durationForThirtyMinutes.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.color_e2e2e2));
        durationForThirtyMinutes.setTextColor(ContextCompat.getColor(context, R.color.color_999999));


        if (pkManager != null)
            pkManager.editTeamInfo(20);
    }



    public static void selectThirtyMinutes(RoundTextView durationForTenMinutes, Context context, RoundTextView durationForTwentyMinutes, RoundTextView durationForThirtyMinutes, MBLivePKCompetitionMathManager pkManager, View v) {
        durationForTenMinutes.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.color_e2e2e2));
        durationForTenMinutes.setTextColor(ContextCompat.getColor(context, R.color.color_999999));

        durationForTwentyMinutes.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.color_e2e2e2));
        durationForTwentyMinutes.setTextColor(ContextCompat.getColor(context, R.color.color_999999));

        durationForThirtyMinutes.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.color_ff567b));
        durationForThirtyMinutes.setTextColor(ContextCompat.getColor(context, R.color.color_ff567b));


        if (pkManager != null)
            pkManager.editTeamInfo(30);
    }




    public static void refreshFriendList(MBLivePKCompetitionMathManager pkManager, AlertDialog teamdialog, FriendPKListAdapter recyclerAdapter, String uid, View v) {
        // Reloads friends in mode 2 with the member uids captured when the dialog was filled,
        // passing true as the refresh flag.
        if (pkManager != null)
            pkManager.loadFriendList(teamdialog, recyclerAdapter, 2, uid, true);
    }


    public static void onInviteItemChildClick(FriendPKInviteListAdapter inviteAdapter, MBLivePKCompetitionMathManager pkManager, BaseQuickAdapter baseAdapter, View view, int position) {
        // getItem can return null for an out-of-range position, so nothing is removed then;
        // placeholder slots still pass their uid.
        PKAnchorInfo item = inviteAdapter.getItem(position);
        if (pkManager != null && item != null) {
            pkManager.deleteTeamMember(null, item.getUid());
        }
    }


    public static void onCancelMatchClick(MBLivePKCompetitionMathManager pkManager, AlertDialog alertdialog, View v) {
        // true is passed with the dialog and the current match ticker; the manager handles
        // stopping the match.
        if (pkManager != null)
            pkManager.cancelRandomMatch(alertdialog, matchTimer, true);
    }


    public static void toggleImportBox(MBLivePKCompetitionMathManager pkManager, CheckBox checkBox, View v) {
        // The three mode-specific toggle handlers below do the same thing.
        pkManager.toggleFriendInvite(checkBox);
    }


    public static void toggleImportBoxMeowWoof(MBLivePKCompetitionMathManager pkManager, CheckBox checkBox, View v) {
        pkManager.toggleFriendInvite(checkBox);
    }



    /**
     * Mode picker close: cancel, then restore the PK popup unless an action was taken.
     */
    public static void dismissPopupOnCancel(AlertDialog alertdialog, PopupWindow pop, View parent, View v) {
        alertdialog.cancel();
        if (!actionTaken) {
            pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }


    public static void onFriendChoiceLianping(AlertDialog alertdialog, Context context, MBLivePKCompetitionMathManager pkManager, View v) {
        // Friend list in mode 0 for 联屏对抗.
        showContributionDialog(alertdialog, context, pkManager, 0);
    }


    public static void onRandomLianping(MBLivePKCompetitionMathManager pkManager, AlertDialog alertdialog, View v) {
        actionTaken = true;

        // Random 联屏对抗 sends target -1 with code 9.
        pkManager.sendGamePkInvite(-1, 9, null, null);
        alertdialog.cancel();
    }


    public static void toggleImportBoxLianping(MBLivePKCompetitionMathManager pkManager, CheckBox checkBox, View v) {
        pkManager.toggleFriendInvite(checkBox);
    }


    public static void dismissDialog(AlertDialog dialog, View v) {
        dialog.cancel();
    }


    public static void confirmCustomText(EditText editContent, Context context, TextView tvContent, AlertDialog dialog, View v) {
        // Empty input shows a toast and leaves the editor open so the user can type.
        if (TextUtils.isEmpty(editContent.getText())) {
            ToastUtil.showMessage(context, "您当前输入的值为空喔！");
            return;
        }

        // The confirmed text goes into the calling dialog's label; saving it happens later when
        // that dialog is cancelled.
        tvContent.setText(editContent.getText().toString());
        dialog.cancel();
    }


    public static void onFriendChoiceClick(AlertDialog alertdialog, Context context, MBLivePKCompetitionMathManager pkManager, View v) {
        // Friend list in mode 1 for MVP mode.
        showContributionDialog(alertdialog, context, pkManager, 1);
    }


    public static void toggleImportBoxMvp(MBLivePKCompetitionMathManager pkManager, CheckBox checkBox, View v) {
        pkManager.toggleFriendInvite(checkBox);
    }


    public static void dismissDialogOnly(AlertDialog alertdialog, View v) {
        alertdialog.cancel();
    }


    /**
     * Closes the friend list and reopens the mode picker that launched it while no action has been
     * taken.
     */
    public static void dismissRobPopup(AlertDialog alertdialog, AlertDialog dialog, View v) {
        alertdialog.cancel();
        if (!actionTaken) {
            dialog.show();
        }
    }


    public static void respondInviteAccepted(AlertDialog alertdialog, MBLivePKCompetitionMathManager pkManager, String pkid, View v) {
        alertdialog.cancel();

        pkManager.respondPkInvite(pkid, true);
    }


    public static void respondInviteRejected(MBLivePKCompetitionMathManager pkManager, String pkid, AlertDialog alertdialog, View v) {
        pkManager.respondPkInvite(pkid, false);
        alertdialog.cancel();
    }


    public static void onFriendPkClick(AlertDialog alertdialog, Context context, MBLivePKCompetitionMathManager pkManager, View v) {
        // Friend list in mode 3 for 喵汪大作战.
        showContributionDialog(alertdialog, context, pkManager, 3);
    }


    public static void onDurationClick(MBLivePKCompetitionMathManager pkManager, AlertDialog alertDialog, int createTeamTextDuration, View v) {
        // Starts the team chat PK with the duration captured when the dialog was filled.
        if (pkManager != null)
            pkManager.setPkStart(alertDialog, createTeamTextDuration);
    }



    public static void onQuitTeamClick(MBLivePKCompetitionMathManager pkManager, AlertDialog teamDialog, View v) {

        // Without a manager or a logged-in user the tap does nothing; otherwise the current user's
        // uid is removed and the team dialog is passed to the manager.
        if (pkManager != null) {
            UserBase currentUser = AppContext.currentUser;
            if (currentUser != null) {
                pkManager.deleteTeamMember(teamDialog, currentUser.getUid());
            }
        }

    }


    public static void onRefuseInviteClick(MBLivePKCompetitionMathManager pkManager, AlertDialog alertdialog, ChatPkSocketMsgData pkSocketMsgData, View v) {
        // Disposing here, before refusing, stops the countdown's onComplete from sending a second
        // refusal.
        if (inviteTimer != null) {
            inviteTimer.dispose();
            inviteTimer = null;
        }
        if (pkManager != null)
            pkManager.refuseFriendInvite(alertdialog, pkSocketMsgData.getSrcUid());
    }


    public static void onAcceptInviteClick(MBLivePKCompetitionMathManager pkManager, AlertDialog alertdialog, ChatPkSocketMsgData pkSocketMsgData, View v) {
        // The running countdown is passed to the manager with the inviter's uid.
        if (pkManager != null)
            pkManager.acceptFriendInvite(alertdialog, inviteTimer, pkSocketMsgData.getSrcUid());
    }



    public static void clearMatchTimer(DialogInterface dialogInterface) {
        // Dismiss listener of the match panel; disposes and nulls the shared match ticker.
        if (matchTimer != null) {
            matchTimer.dispose();
            matchTimer = null;
        }
    }


    public static void clearInviteTimer(DialogInterface dialog) {
        // Dismiss listener of the invite card; releases the shared invite slot.
        if (getInviteTimer() != null) {
            getInviteTimer().dispose();
            setInviteTimer(null);
        }
    }


    public static void clearRobTimer(DialogInterface dialog) {
        // Same release for the tips dialog, which shares the invite slot.
        if (getInviteTimer() != null) {
            getInviteTimer().dispose();
            setInviteTimer(null);
        }
    }


    public static void onRobCancelClick(AlertDialog alertdialog, View v) {
        // Stops the tips countdown before closing so its onComplete cannot cancel the dialog a
        // second time.
        if (getInviteTimer() != null) {
            getInviteTimer().dispose();
            setInviteTimer(null);
        }

        alertdialog.cancel();
    }


    public static void onRobConfirmClick(AlertDialog alertdialog, View v) {
        if (getInviteTimer() != null) {
            getInviteTimer().dispose();
            setInviteTimer(null);
        }

        alertdialog.cancel();
    }


    /**
     * interval(0, 1s) emits 0, 1, 2, ... once a second, so the label shows the elapsed seconds
     * formatted. The new disposable replaces one from an earlier match after that one
     * is disposed.
     */
    public static void startMatchCountdown(TextView matchTimeTv) {
        // Disposes the previous match ticker first, so two tickers never write the same label.
        if (matchTimer != null) {
            matchTimer.dispose();
            matchTimer = null;
        }

        // No take(): it counts up until disposed, e.g. value 75 goes to
        // TimeUtils.formatMinuteSecondClock; errors and completion are ignored.
        Observable
                .interval(0,
                        1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onNext(Long v) {

                // 格式化时间
                String second = TimeUtils.formatMinuteSecondClock(v);

                if (matchTimeTv != null)
                    matchTimeTv.setText(String.format("匹配中 %s", second));

            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                MBlivePDomainKCompeDialog.setMatchTimer(d);
            }
        });
    }


    public static void selectRecordLeftTab(TextView indicatorView, TextView leftTv, Context context, TextView rightTv, RecyclerView lvrecord, RecyclerView chatPKRecord, MBLivePKCompetitionMathManager.PkListListener recordListCallBack, MBlivePKCompeRecordAdapter mAdapter, View v) {
        // Moves the tab indicator under the left tab by constraining both its edges to leftTv.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) indicatorView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.startToStart = R.id.leftTv;
            layoutParams.endToEnd = R.id.leftTv;
            indicatorView.setLayoutParams(layoutParams);
        }

        leftTv.setTextColor(ContextCompat.getColor(context, R.color.color_ff567b));
        rightTv.setTextColor(ContextCompat.getColor(context, R.color.color_333333));

        // Shows the left list and hides the chat list, then asks the callback to reload the left
        // adapter with type "".
        lvrecord.setVisibility(View.VISIBLE);
        chatPKRecord.setVisibility(View.GONE);

        if (recordListCallBack != null)
            recordListCallBack.onRefresh(mAdapter, "");
    }


    public static void selectRecordRightTab(TextView indicatorView, TextView rightTv, Context context, TextView leftTv, RecyclerView lvrecord, RecyclerView chatPKRecord, MBLivePKCompetitionMathManager.PkListListener recordListCallBack, MBLiveChatPKRecordAdapter mChatPKAdapter, View v) {
        // Mirror of selectRecordLeftTab: indicator under rightTv, chat list shown, and a refresh
        // with type "2".
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) indicatorView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.startToStart = R.id.rightTv;
            layoutParams.endToEnd = R.id.rightTv;
            indicatorView.setLayoutParams(layoutParams);
        }


        rightTv.setTextColor(ContextCompat.getColor(context, R.color.color_ff567b));
        leftTv.setTextColor(ContextCompat.getColor(context, R.color.color_333333));

        lvrecord.setVisibility(View.GONE);
        chatPKRecord.setVisibility(View.VISIBLE);

        if (recordListCallBack != null)
            recordListCallBack.onRefresh(mChatPKAdapter, "2");
    }

    public static void performSelectRecordLeftTab(TextView indicatorView, TextView leftTv, Context context, TextView rightTv, RecyclerView lvrecord, RecyclerView chatPKRecord, MBLivePKCompetitionMathManager.PkListListener recordListCallBack, MBlivePKCompeRecordAdapter mAdapter, View v) {
        // Same action as selectRecordLeftTab, under another name.
        selectRecordLeftTab(indicatorView, leftTv, context, rightTv, lvrecord, chatPKRecord, recordListCallBack, mAdapter, v);
    }

    public static void performSubmitPkSetting(int dataType, TextView themeTextTV, TextView contentTextTV, Context context, MBLivePKCompetitionMathManager pkManager, int pkType, AlertDialog alertdialog, View v) {
        // Same action as submitPkSetting, under another name.
        submitPkSetting(dataType, themeTextTV, contentTextTV, context, pkManager, pkType, alertdialog, v);
    }

    public static Long invertFromTenDissolve(Long aLong) throws Exception {
        // Maps interval index to seconds left: 0 gives 10, 10 gives 0.
        return 10 - aLong;
    }

    public static Long invertFromTen(Long aLong) throws Exception {
        // Same mapping for the invite card: index 3 gives 7.
        return 10 - aLong;
    }

    public static Long remainingSecondsFrom(int countDown, Long aLong) throws Exception {
        // Seconds left from the team countdown, e.g. countDown 90 at index 30 gives 60.
        return countDown - aLong;
    }

    /**
     * The setters return their argument so they can be used inline.
     */
    public static Disposable setMatchTimer(Disposable disposable) {
        matchTimer = disposable;
        return disposable;
    }

    public static Disposable getTeamTimer() {
        return teamTimer;
    }

    public static Disposable setTeamTimer(Disposable disposable) {
        teamTimer = disposable;
        return disposable;
    }


    public static Disposable getInviteTimer() {
        return inviteTimer;
    }

    public static Disposable setInviteTimer(Disposable disposable) {
        inviteTimer = disposable;
        return disposable;
    }

    /**
     * Theme/punishment chooser: with dataType 0 the user picks both; otherwise the user picks only
     * a theme and the punishment label names the winning MVP.
     */
    public static void showPunishChoiceDialog(final AlertDialog baseAlertdialog,
                                              final Context context,
                                              final int dataType, /*0：选择主题+惩罚；1:选择主题，惩罚由胜方MVP选择*/
                                              final MBLivePKCompetitionMathManager pkManager, final int pkType) {
        // Hides the launching dialog; closing this chooser reopens it while actionTaken is false.
        if (baseAlertdialog.isShowing()) {
            baseAlertdialog.dismiss();
        }
        // One-element array so the click lambdas and the adapter can change and read which list is
        // open: 0 for theme, 1 for punishment.
        final int[] selectType = {0}; // 0:theme;1:punish
        final AlertDialog alertdialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        alertdialog.show();
        alertdialog.setCancelable(false);
        alertdialog.setCanceledOnTouchOutside(true);
        Window window = alertdialog.getWindow();
        final View view = LayoutInflater.from(context).inflate(R.layout.mb_punish_play_infor_choose_new, null);
        WindowManager.LayoutParams lp2 = alertdialog.getWindow().getAttributes();
        //设置dialog的宽度为当前手机屏幕的宽度
        lp2.width = AppContext.getShortSide(context);
        alertdialog.getWindow().setAttributes(lp2);
        window.setContentView(view);
        //底部弹出动画
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        final TextView themeTextTV = view.findViewById(R.id.tv_select_pk_theme);
        final TextView contentTextTV = view.findViewById(R.id.tv_select_pk_content);
        final View selectThemeView = view.findViewById(R.id.select_theme);
        final View selectContentView = view.findViewById(R.id.select_content);
        final ListView lv_select = view.findViewById(R.id.lv_select);
        final View v_bg = view.findViewById(R.id.v_bg);

        // Restores saved entries; contentText is then overwritten in both branches below.
        if (!TextUtils.isEmpty(themeText))
            themeTextTV.setText(themeText);
        if (!TextUtils.isEmpty(contentText))
            contentTextTV.setText(contentText);
        // Tapping the theme label opens a free-text editor titled 自定义主题 that writes back into this
        // label.
        themeTextTV.setOnClickListener(v -> {
            editThemeCustom(context, themeTextTV, v);

        });

        // With dataType 0 the content label starts empty and opens the 自定义惩罚 editor when tapped;
        // otherwise it holds fixed text and gets no listener.
        if (dataType == 0)
        {
            contentTextTV.setText("");
            contentTextTV.setOnClickListener(v -> editPunishCustom(context, contentTextTV, v));

        } else {

            contentTextTV.setText("由胜利方MVP选择");

        }

        // Submit is handled by SponsorPkClickListener, built with the same arguments that
        // submitPkSetting takes.
        view.findViewById(R.id.sponsor_pk_buy).setOnClickListener(new SponsorPkClickListener(dataType, themeTextTV, contentTextTV, context, pkManager, pkType, alertdialog));

        // Any cancel, whether close, submit or outside tap, saves the non-empty labels into
        // themeText and contentText.
        alertdialog.setOnCancelListener(dialog -> saveCustomTexts(themeTextTV, contentTextTV, dialog));

        view.findViewById(R.id.iv_dismiss).setOnClickListener(v -> closeAndSaveTexts(alertdialog, baseAlertdialog, themeTextTV, contentTextTV, v));

        // The backing list is refilled by loadThemeList or loadPunishList before the list is made
        // visible, since only those two methods show lv_select.
        final ArrayList<String> tempList = new ArrayList<>();
        if (selectType[0] == 0) {

            tempList.clear();
            tempList.addAll(pkManager.getPkDescList());
        } else
        {
            tempList.clear();
            tempList.addAll(pkManager.getPkSubjectList());
        }

        // Adapter over the shared tempList; notifyDataSetChanged in the load methods redraws it
        // after a refill.
        BaseAdapter baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return tempList.size();
            }

            @Override
            public Object getItem(int i) {
                return tempList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int i, View convertView, final ViewGroup viewGroup) {
                // Rows reuse convertView and inflate only when none is given.
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.mb_text_item_state_view_play, null);

                }
                TextView tvItem = convertView.findViewById(R.id.tv_item);
                tvItem.setText(tempList.get(i));

                // A row tap hides the list and overlay, then writes the text into the theme or
                // punishment label according to selectType at tap time.
                tvItem.setOnClickListener(v -> {
                    lv_select.setVisibility(View.INVISIBLE);
                    v_bg.setVisibility(View.INVISIBLE);
                    if (selectType[0] == 0) { //主题

                        themeTextTV.setText(tempList.get(i));
                    } else //惩罚
                    {
                        contentTextTV.setText(tempList.get(i));
                    }
                });

                return convertView;
            }
        };



        // The theme selector opens the subject list, or shows a toast and asks the manager to load
        // both lists when the subject list is empty.
        selectThemeView.setOnClickListener(v -> loadThemeList(pkManager, selectType, tempList, lv_select, v_bg, baseAdapter, context, v));


        // The punishment selector exists only when dataType is 0.
        if (dataType == 0) {
            selectContentView.setVisibility(View.VISIBLE);
            selectContentView.setOnClickListener(v -> loadPunishList(pkManager, selectType, tempList, lv_select, v_bg, baseAdapter, context, v));
        } else {
            selectContentView.setVisibility(View.GONE);
        }

        lv_select.setAdapter(baseAdapter);
        // Tapping the dimmed overlay hides the list without changing any label.
        v_bg.setOnClickListener(v -> hideListViews(v_bg, lv_select, v));
    }


    public static void closeAndSaveTexts(AlertDialog alertdialog, AlertDialog baseAlertdialog, TextView themeTextTV, TextView contentTextTV, View v) {
        // Cancels the chooser, reopens the launching dialog if nothing was submitted, then saves
        // the non-empty labels.
        alertdialog.cancel();

        if (!actionTaken) {
            baseAlertdialog.show();
        }

        if (!TextUtils.isEmpty(themeTextTV.getText()))
            themeText = themeTextTV.getText().toString();
        if (!TextUtils.isEmpty(contentTextTV.getText()))
            contentText = contentTextTV.getText().toString();
    }


    public static void saveCustomTexts(final TextView themeTextTV, final TextView contentTextTV, DialogInterface dialog) {
        // Empty labels leave the saved values untouched, so a cleared label keeps the earlier
        // text.
        if (!TextUtils.isEmpty(themeTextTV.getText()))
            themeText = themeTextTV.getText().toString();
        if (!TextUtils.isEmpty(contentTextTV.getText()))
            contentText = contentTextTV.getText().toString();
    }


    public static void hideListViews(View v_bg, ListView lv_select, View v) {
        v_bg.setVisibility(View.INVISIBLE);
        lv_select.setVisibility(View.INVISIBLE);
    }


    public static void loadThemeList(MBLivePKCompetitionMathManager pkManager, int[] selectType, ArrayList<String> tempList, ListView lv_select, View v_bg, BaseAdapter baseAdapter, Context context, View v) {
        // Subjects present: open as theme list (selectType 0); empty or null: toast, request both
        // lists, and wait for another tap.
        if (pkManager.getPkSubjectList() != null && pkManager.getPkSubjectList().size() > 0) {
            selectType[0] = 0;
            tempList.clear();
            tempList.addAll(pkManager.getPkSubjectList());
            lv_select.setVisibility(View.VISIBLE);
            v_bg.setVisibility(View.VISIBLE);
            baseAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.showMessage(context, "主题初始化失败，请稍后重试..");
            pkManager.loadPkSubjects();
            pkManager.loadPkDescList();
        }
    }


    public static void loadPunishList(MBLivePKCompetitionMathManager pkManager, int[] selectType, ArrayList<String> tempList, ListView lv_select, View v_bg, BaseAdapter baseAdapter, Context context, View v) {
        // Same as loadThemeList for the punishment list, with selectType 1.
        if (pkManager.getPkDescList() != null && pkManager.getPkDescList().size() > 0) {
            selectType[0] = 1;
            tempList.clear();
            tempList.addAll(pkManager.getPkDescList());
            lv_select.setVisibility(View.VISIBLE);
            v_bg.setVisibility(View.VISIBLE);
            baseAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.showMessage(context, "惩罚列表初始化失败，请稍后重试..");
            pkManager.loadPkSubjects();
            pkManager.loadPkDescList();
        }
    }


    public static void submitPkSetting(int dataType, TextView themeTextTV, TextView contentTextTV, Context context, MBLivePKCompetitionMathManager pkManager, int pkType, AlertDialog alertdialog, View v) {
        // dataType 0 needs both theme and punishment and sends a game invite with code 10;
        // otherwise only a theme is needed and an MVP invite with code 32 is sent.
        if (dataType == 0) {
            if (TextUtils.isEmpty(themeTextTV.getText().toString()) || TextUtils.isEmpty(contentTextTV.getText().toString())) {
                ToastUtil.showMessage(context, "没有填写主题或者内容");
                return;
            }

            pkManager.sendGamePkInvite(pkType, 10, themeTextTV.getText().toString(), contentTextTV.getText().toString());
        } else {

            if (TextUtils.isEmpty(themeTextTV.getText().toString())) {
                ToastUtil.showMessage(context, "没有填写主题");
                return;
            }
            pkManager.sendMvpPkInvite(pkType, 32, themeTextTV.getText().toString());
        }
        // Reached only after a send, so validation failures keep the chooser open and actionTaken
        // unchanged.
        actionTaken = true;
        // Cancelling here also runs the cancel listener, which saves the submitted texts for next
        // time.
        alertdialog.cancel();
    }


    public static void dispatchPkAction(AlertDialog alertdialog, int index, MBLivePKCompetitionMathManager pkManager, int pkType) {
        // Closes the dialog if it is showing, then sends an invite with empty texts chosen by
        // index.
        if (alertdialog != null && alertdialog.isShowing())
            alertdialog.dismiss();
        switch (index) {
            case 0:
                // 0 sends a game invite with code 10, 1 an MVP invite with code 32, 3 a game
                // invite with code 92; any other index sends nothing.
                pkManager.sendGamePkInvite(pkType, 10, "", "");
                break;
            case 1:
                pkManager.sendMvpPkInvite(pkType, 32, "");
                break;

            case 3:
                pkManager.sendGamePkInvite(pkType, 92, "", "");
                break;

            default:
                break;
        }
    }

    /*
     * 修改主题
     */
    public static void editThemeCustom(final Context context, final TextView tv_content, View v) {
        // Editor titled 自定义主题 that writes into tv_content on confirm.
        showThemeEditDialog(context, tv_content, "自定义主题");
    }

    public static void editPunishCustom(final Context context, final TextView tv_content, View v) {
        // The same editor titled 自定义惩罚.
        showThemeEditDialog(context, tv_content, "自定义惩罚");
    }

    /**
     * Centered single-input editor; confirming with non-empty text copies it into tv_content and
     * closes.
     */
    public static void showThemeEditDialog(final Context context, final TextView tv_content, String customTitle) {
        final AlertDialog alertdialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        alertdialog.show();
        alertdialog.setCancelable(false);
        alertdialog.setCanceledOnTouchOutside(true);
        Window window = alertdialog.getWindow();
        final View view = LayoutInflater.from(context).inflate(R.layout.pk_theme_me_select, null);
        WindowManager.LayoutParams lp2 = alertdialog.getWindow().getAttributes();
        //设置dialog的宽度为当前手机屏幕的宽度
        lp2.width = AppContext.getShortSide(context);
        alertdialog.getWindow().setAttributes(lp2);
        window.setContentView(view);
        //居中显示
        window.setGravity(Gravity.CENTER);
        window.clearFlags(131072);

        final EditText editText = view.findViewById(R.id.et_content);
        TextView presetTv = view.findViewById(2131301207);
        TextView title = view.findViewById(R.id.tv_title);
        title.setText(customTitle);

        // 点击后把该文本填入输入框
        view.findViewById(2131301207).setOnClickListener(v -> copyThemeText(editText, presetTv, v));

        // Cancel closes the editor and leaves tv_content as it was.
        view.findViewById(com.nineshow.oaid.R.id.tv_cancel).setOnClickListener(v -> dismissDialog(alertdialog, v));


        view.findViewById(R.id.tv_affirm).setOnClickListener(v -> confirmCustomText(editText, context, tv_content, alertdialog, v));
    }

    /**
     * The view argument is not used; the page request is built as a Bundle and posted through
     * EventBus.
     */
    public static void openPkHelpPage(View rl_help) {

        Bundle bundle = new Bundle();
        bundle.putString("url", "https://www.stagehub.example/activity/ac2024/MayDay/game_pk2.html?isLive=true");
        bundle.putInt("show_type", 1);

        // Posts under the action_open_live_room_web key with the page URL and show_type 1.
        EventBus.getInstance().post("action_open_live_room_web", bundle);
    }

}
