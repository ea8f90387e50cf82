/*
 * Builds the dialogs for a live-room PK. One is a bottom sheet that ranks contributions: a
 * horizontal strip of members, where tapping a member swaps the ranking list below, plus a static
 * rule popup shared across dialogs. The other is a result dialog that shows two sides' names,
 * avatars, scores and outcome images, and closes on a ten-second countdown or a button tap. The
 * static part needs only a Context. The result dialog keeps its state in instance fields that
 * showPkResult, its timer task, its dismiss listener and the two click handlers all read and
 * write. Win-streak counts are turned into digit drawables through splitDigits and
 * buildWinStreakIcons.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.ListBean;
import com.lorrarel.main.bean.PKAnchorResult;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.view.PopupHelper;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.shape.RoundConstraintLayout;
import com.lorrarel.main.view.shape.RoundLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import session.AppContext;

/**
 * Instance fields serve only the result dialog. The contribution dialog and rule popup use just
 * the Context passed in, but the popup reference is static, so every contribution dialog in the
 * process shares it.
 */
public class MBLivePKPopupWithUtils {
    // 持有一个 Activity 实例（Context）
    public Activity activity;

    /**
     * Read by showPkResult to find this room's entry when no entry matches the current user; it
     * must be non-null by then.
     */
    public RoomInfo roomInfo;

    public MBLivePKPopupWithUtils(Activity activity, RoomInfo roomInfo) {
        this.activity = activity;
        this.roomInfo = roomInfo;
    }

    // 将数字拆分为各位数字
    public static int[] splitDigits(int number) {
        // Works on the decimal string, so 305 gives {3, 0, 5} and 0 gives {0}. For a negative
        // number the leading '-' yields -3 ('-' minus '0'), which buildWinStreakIcons matches to
        // no icon.
        String numStr = String.valueOf(number);
        int[] digits = new int[numStr.length()];
        for (int i = 0; i < numStr.length(); i++) {
            digits[i] = numStr.charAt(i) - '0';
        }
        return digits;
    }

    /**
     * PK贡献值排行榜
     * @param headeruid 默认选中的用户 uid
     * @param members PK用户列表数据
     * @param rankLists 每个用户对应的贡献排行数据
     */
    public static AlertDialog createContributionDialog(Context context, long headeruid, List<ListBean> members, List<List<ListBean>> rankLists) {
        // Returns null before anything is shown, so callers must check the result.
        if (context == null || members == null || rankLists == null) return null;

        // 1. 初始化弹窗
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        // The dialog is shown first so its window has already run its own setup, and the content
        // view and attributes set below are the ones that remain.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.mb_contribution_chat_annual_list_pk_mode, null);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.width = AppContext.getShortSide(context);
        dialog.getWindow().setAttributes(wl);
        window.setContentView(view);
        window.setGravity(Gravity.BOTTOM);
        // AlertDialog can set FLAG_ALT_FOCUSABLE_IM on its window; clearing it lets this window
        // work with the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setWindowAnimations(R.style.bottomAnimation);

        // 2. 初始化控件
        View diffBtn = view.findViewById(R.id.pkWeekTv);
        View closePk = view.findViewById(R.id.closePk);
        RecyclerView pkUserList = view.findViewById(R.id.pkUserList);
        RecyclerView playedList = view.findViewById(R.id.contributionList);

        // 3. 初始化头像列表
        LinearLayoutManager headLayoutManager = new LinearLayoutManager(context);
        headLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pkUserList.setLayoutManager(headLayoutManager);

        // Fits four member cells across the screen after a 20 dp inset, using integer division: if
        // dpToPx gives 60 px on a 1080 px wide screen, each cell is (1080 - 60) / 4 = 255 px.
        // Extra members scroll horizontally.
        int itemWidth = (DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 20.0F)) / 4;

        // Every colour, stroke and text colour of a member cell follows the item's selected flag,
        // so changing the flags and rebinding is all a selection change needs.
        BaseQuickAdapter pkUserAdapterT = new BaseQuickAdapter<ListBean, BaseViewHolder>(R.layout.mb_rank_different_play_chat_pk_item_list) {
            @Override
            public void convert(BaseViewHolder helper, ListBean item) {
                helper.itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                RoundConstraintLayout rootView = helper.getView(R.id.rootView);
                rootView.getDelegate().setBackgroundColor(item.getSelected() ? Color.parseColor("#ff567b") : Color.parseColor("#FFFFFF"));
                RoundLinearLayout linScoreBg = helper.getView(R.id.linScoreBg);
                linScoreBg.getDelegate().setBackgroundColor(Color.parseColor(item.getSelected() ? "#759d5a00" : "#4d000000"));
                linScoreBg.getDelegate().setStrokeColor(Color.parseColor(item.getSelected() ? "#FFE2B4" : "#FFFFFF"));
                // Rank "1" leaves the index text blank because the first-place drawable becomes
                // its background; any other rank shows its number on the common badge.
                helper
                        .setText(R.id.pkUserTv, item.getNickname())
                        .setText(R.id.linScoreTv, item.getTotalprice())
                        .setText(R.id.indexTv, TextUtils.equals(item.getRankNum(),"1")?"":item.getRankNum())
                        .setTextColor(R.id.pkUserTv, ContextCompat.getColor(mContext, item.getSelected() ?  R.color.white : R.color.color_333333))
                        .setBackgroundRes(R.id.indexTv, TextUtils.equals(item.getRankNum(),"1") ? R.drawable.ic_runway_chat_pk_mode_ranking_first : R.drawable.ic_chat_pk_eight_mode_ranking_bg);
                ImageView imageView = helper.getView(R.id.pkUserIv);
                ImageLoader.loadHeadImage(mContext, item.getHeadimage(), imageView);
            }
        };
        pkUserList.setAdapter(pkUserAdapterT);
        // Marks only the member whose uid equals headeruid as selected and clears the rest. With
        // no match, nothing is selected and the ranking for index 0 is shown; with several
        // matches, the last one sets defaultIndex.
        int defaultIndex = 0;
        for (int i = 0; i < members.size(); i++) {
            ListBean item = members.get(i);
            if (item.getUid().equals(String.valueOf(headeruid))) {
                item.setSelected(true);
                defaultIndex = i;
            } else {
                item.setSelected(false);
            }
        }

        // Data is handed over after the flags are set, so the first bind already shows the
        // selection.
        pkUserAdapterT.setNewData(members);

        // 4. 初始化排行列表
        playedList.setLayoutManager(new LinearLayoutManager(context));

        // 5. 初始化排行榜适配器
        BaseQuickAdapter playedListAdapterT = new BaseQuickAdapter<ListBean, BaseViewHolder>(R.layout.list_chat_rank_mode_poke_item_pk) {
            @Override
            public void convert(BaseViewHolder helper, ListBean item){
                // The rank number comes from the list position, so the order of the given list is
                // the ranking order and nothing is sorted here. Positions 0 to 2 get their own
                // colours; every later row shares one.
                int index = helper.getLayoutPosition();
                switch (index) {
                    case 0:
                        helper.setTextColor(R.id.numTv, Color.parseColor("#FF3681"));
                        break;
                    case 1:
                        helper.setTextColor(R.id.numTv, Color.parseColor("#FFC218"));
                        break;
                    case 2:
                        helper.setTextColor(R.id.numTv, Color.parseColor("#D284FF"));
                        break;
                    default:
                        helper.setTextColor(R.id.numTv, Color.parseColor("#333333"));
                        break;
                }
                helper
                        .setText(R.id.userName, item.getNickname())
                        .setText(R.id.numTv, String.valueOf(helper.getLayoutPosition() + 1))
                        .setText(R.id.contributionValue, item.getScore());
                ImageView imageView = helper.getView(R.id.userIv);
                ImageLoader.loadHeadImage(mContext, item.getHeadimage(), imageView);
            }
        };
        // The empty view appears when the chosen ranking list is empty or was never set.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.mb_friend_list_empty_play_pk_layout_teens, null);
        TextView textview = emptyView.findViewById(R.id.emptyTv);
        textview.setText("暂无数据");
        playedListAdapterT.setEmptyView(emptyView);
        playedList.setAdapter(playedListAdapterT);
        // The first ranking loads only if rankLists has a non-null entry at defaultIndex;
        // otherwise the empty view shows.
        if (rankLists.size() > defaultIndex) {
            List<ListBean> rankList = rankLists.get(defaultIndex);
            if (rankList != null) {
                playedListAdapterT.setNewData(rankList);
            }
        }

        // 6. 设置用户列表点击事件
        pkUserAdapterT.setOnItemClickListener((adapter, v, position) -> {
            List<ListBean> userList = pkUserAdapterT.getData();
            for (int i = 0; i < userList.size(); i++) {
                ListBean item = userList.get(i);
                item.setSelected(i == position);
            }
            adapter.notifyDataSetChanged();
            List<ListBean> rankList = rankLists.get(position);
            if (rankList != null) {
                playedListAdapterT.setNewData(rankList);
            }
        });

        // 7. 设置按钮点击事件
        diffBtn.setOnClickListener(v -> {
            // Taps that isFastDoubleClick reports as too quick are dropped, so one tap cannot open
            // the popup twice.
            if (CommonUtils2.isFastDoubleClick()) {
                return;
            }
            // The rule popup is static and kept while this dialog is open. It is built and shown
            // on the first tap and only re-shown afterwards.
            if (sharedPopup == null) {
                sharedPopup = createRulePopup(context, diffBtn);
            } else {
                sharedPopup.showAsDropDownWithOffset(diffBtn, 0, 0);
            }
        });

        // cancel() also dismisses, so the dismiss listener below runs and clears the shared rule
        // popup.
        closePk.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        });

        // Closing the ranking dialog hides the rule popup and drops it, so the next dialog builds
        // its own.
        dialog.setOnDismissListener(dialog1 -> {
            if (sharedPopup != null) {
                sharedPopup.dismiss();
                sharedPopup = null;
            }
        });
        // The dialog returned is already showing, so callers must not call show() again.
        return dialog;
    }


    // 贡献规则说明弹窗，再次打开时复用
    public static PopupHelper sharedPopup;
    /**
     * Shows the popup under diffBtn at zero offset before returning it, so the caller receives a
     * popup already on screen; setFocusableAndOutside is applied after that first show.
     */
    public static PopupHelper createRulePopup(Context context, View diffBtn) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popupwindow_rule_aduit_contribution, null);
        PopupHelper popup = new PopupHelper(popupView);
        popup.showAsDropDownWithOffset(diffBtn, 0, 0);
        popup.setFocusableAndOutside(true);
        return popup;
    }

    // 将连胜场次转换为对应的数字图标
    public final List<Drawable> buildWinStreakIcons(int successNum) {
        // Maps each digit, left to right, to its drawable using activity, which must be non-null:
        // 12 gives the icons for 1 then 2, and -12 gives the same two because the minus sign maps
        // to nothing.
        List<Drawable> successIcons = new ArrayList<>();
        int[] digits = splitDigits(successNum);
        if (digits.length <= 0) {
            return successIcons;
        }

        for (int digit : digits) {
            if (digit == 0) {
                successIcons.add(ContextCompat.getDrawable(activity, R.drawable.ic_pk_result_dialog_win_streak_0));
            } else if (digit == 1) {
                successIcons.add(ContextCompat.getDrawable(activity, R.drawable.ic_pk_result_dialog_win_streak_1));
            } else if (digit == 2) {
                successIcons.add(ContextCompat.getDrawable(activity, R.drawable.ic_pk_result_dialog_win_streak_2));
            } else if (digit == 3) {
                successIcons.add(ContextCompat.getDrawable(activity, R.drawable.ic_pk_result_dialog_win_streak_3));
            } else if (digit == 4) {
                successIcons.add(ContextCompat.getDrawable(activity, R.drawable.ic_pk_result_dialog_win_streak_4));
            } else if (digit == 5) {
                successIcons.add(ContextCompat.getDrawable(activity, R.drawable.ic_pk_result_dialog_win_streak_5));
            } else if (digit == 6) {
                successIcons.add(ContextCompat.getDrawable(activity, R.drawable.ic_pk_result_dialog_win_streak_6));
            } else if (digit == 7) {
                successIcons.add(ContextCompat.getDrawable(activity, R.drawable.ic_pk_result_dialog_win_streak_7));
            } else if (digit == 8) {
                successIcons.add(ContextCompat.getDrawable(activity, R.drawable.ic_pk_result_dialog_win_streak_8));
            } else if (digit == 9) {
                successIcons.add(ContextCompat.getDrawable(activity, R.drawable.ic_pk_result_dialog_win_streak_9));
            }
        }
        return successIcons;
    }


    /**
     * Countdown label of the dialog shown most recently; it is replaced each time showPkResult
     * builds a dialog and is written by timer ticks.
     */
    public TextView iKnowButton;
    /**
     * Seconds left on the label. It is reset to 10 for each result and counted down only on the UI
     * thread.
     */
    public int countdown = 10;
    /**
     * Marks the timer of the current dialog; ticks from older timers compare themselves against it
     * and stop.
     */
    private Timer resultTimer;
    public AlertDialog resultDialog;
    /**
     * Entries in display order: index 0 goes on the left, index 1 on the right. The dismiss
     * listener empties it.
     */
    public List<PKAnchorResult> results = new ArrayList<>();

    /**
     * Dismisses the dialog if it is showing, which runs its dismiss listener, then drops the
     * reference. If dismiss throws, the exception is ignored and the reference is kept.
     */
    public void hideResultDialog() {
        try {
            if (resultDialog != null) {
                if (resultDialog.isShowing()) {
                    resultDialog.dismiss();
                }
                resultDialog = null;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Works in a fixed order: guards, reorder the entries, close the old dialog, create the timer,
     * build and fill the new dialog, then start ticking. In children mode it returns without
     * touching a dialog that is already open.
     */
    public void showPkResult(ChatMessage message) {
        if (AppPrefs.getInstance().isChildrenModel()) {
            return;
        }
        // With no activity, this only closes any open result dialog and stops.
        if (activity == null) {
            if (resultDialog != null && resultDialog.isShowing()) {
                resultDialog.dismiss();
            }
            return;
        }

        if (activity.isFinishing()) {
            if (resultDialog != null && resultDialog.isShowing()) {
                resultDialog.dismiss();
            }
            return;
        }
        // Reordering puts the matched entry first and keeps the others in their order. For
        // example, with entries [rid 5, rid 7], room rid 7 and no current-user rid, the loop moves
        // rid 7 and the append adds rid 5, giving [7, 5]. Matched entries are removed from the
        // list inside message itself.
        results.clear();
        // message.getPkresult() and its inner list must be non-null, since both are used without
        // checks.
        AppLog.logInfo("pk结束的结果----" + message.getPkresult().toString());
        for (int i = 0; i < message.getPkresult().getPkresult().size(); i++) {
            if (AppContext.currentUser != null && !TextUtils.isEmpty(AppContext.currentUser.getRid()) && TextUtils.equals(message.getPkresult().getPkresult().get(i).getRid() + "", AppContext.currentUser.getRid())) {
                results.add(message.getPkresult().getPkresult().get(i));
                message.getPkresult().getPkresult().remove(i);
                break;
            } else {
                LogUtil.logDebug("showPkEndResule3     roomInfo.getRid()=   " + roomInfo.getRid() + "          " + message.getPkresult().getPkresult().get(i).getRid());
                if (TextUtils.equals(message.getPkresult().getPkresult().get(i).getRid() + "", roomInfo.getRid() + "")) {
                    results.add(message.getPkresult().getPkresult().get(i));
                    message.getPkresult().getPkresult().remove(i);
                }
            }
        }
        results.addAll(message.getPkresult().getPkresult());
        // Dismissing the old dialog runs its dismiss listener, which cancels that dialog's timer.
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        // Each result gets a new Timer, stored before any tick runs, so ticks still pending from
        // an older timer see that they are stale.
        Timer timer = new Timer();
        resultTimer = timer;
        countdown = 10;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread and hands each tick to the UI thread, where the
                // countdown is read and changed. Ticks do nothing while the dialog is not showing
                // or once a newer result has its own timer.
                Activity host = activity;
                if (host == null || host.isFinishing()) {
                    return;
                }
                host.runOnUiThread(() -> {
                    try {
                        if (resultTimer != timer) {
                            return;
                        }
                        if (resultDialog != null && resultDialog.isShowing()) {
                            // Ticks come at 0 s, 1 s and so on. The 0 s tick shows 10 and leaves
                            // 9, the 9 s tick shows 1 and leaves 0, and the 10 s tick cancels the
                            // dialog, whose listener then stops this timer. While no dialog is
                            // showing, ticks leave countdown unchanged.
                            if (countdown <= 0) {
                                resultDialog.cancel();
                            } else {
                                iKnowButton.setText(String.format("我知道了(%ss)", countdown));
                                countdown--;
                            }
                        }
                    } catch (Exception e) {
                    }
                });
            }
        };
        resultDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        resultDialog.show();
        Window window = resultDialog.getWindow();
        // Neither the back key nor an outside touch closes it; only the two buttons, the countdown
        // or hideResultDialog do.
        resultDialog.setCancelable(false);
        resultDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_pk_wealthpop_result, null);
        if (window != null) {
            window.setContentView(view);
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            WindowManager.LayoutParams wp = window.getAttributes();
            wp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // With Gravity.TOP, the vertical margin places the window's top about 23% of the
            // screen height down from the top edge.
            wp.verticalMargin = 0.23F; // 顶部留白比例
            window.setAttributes(wp);
            window.setGravity(Gravity.TOP);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        TextView pkLeftUserName = view.findViewById(R.id.pkLeftUserName);
        TextView pkRightUserName = view.findViewById(R.id.pkRightUserName);
        ImageView pk_result_rank_left_head = view.findViewById(R.id.pk_result_rank_left_head);
        ImageView pk_result_rank_right_head = view.findViewById(R.id.pk_result_rank_right_head);

        ImageView pk_result_left_head_iv = view.findViewById(R.id.pk_result_left_head_iv);
        ImageView pk_result_right_head_iv = view.findViewById(R.id.pk_result_right_head_iv);
        ImageView rankImageLeftIV = view.findViewById(R.id.rankImageLeftIV);
        TextView winStreakLeftCount = view.findViewById(R.id.winStreakLeftCount);
        ImageView rankImageRightIV = view.findViewById(R.id.rankImageRightIV);
        TextView winStreakRightCount = view.findViewById(R.id.winStreakRightCount);

        TextView pkLeftScoreTv = view.findViewById(R.id.pkLeftScoreTv);
        TextView pkRightScoreTv = view.findViewById(R.id.pkRightScoreTv);
        ImageView pk_result_i_know_iv = view.findViewById(R.id.pk_result_i_know_iv);
        iKnowButton = view.findViewById(R.id.pk_result_i_know_btn);

        // The countdown is reset only if this dialog's timer is still the current one, so
        // dismissing an older dialog cannot reset a newer countdown. Each dialog cancels only its
        // own timer.
        resultDialog.setOnDismissListener(dialog -> {
            if (resultTimer == timer) {
                countdown = 10;
            }
            results.clear();
            if (timer != null) {
                timer.cancel();
            }
        });
        // Both handlers close the dialog at once without waiting for the countdown, and do nothing
        // once the activity is finishing.
        pk_result_i_know_iv.setOnClickListener(this::dismissResultOnKnow);
        iKnowButton.setOnClickListener(this::dismissResultOnClose);

        // Needs at least two entries. With fewer, the layout's default content stays and the
        // countdown still runs; entries past the second are not shown.
        if (results != null && results.size() > 1) {
            PKAnchorResult leftUser = results.get(0);
            PKAnchorResult rightUser = results.get(1);

            if (leftUser != null) {
                pkLeftUserName.setText(ViewFitterUtilKt.truncateWithEllipsis(leftUser.getNickname(), 4));
                ImageLoader.loadHeadImage(activity, leftUser.getHeadimage(), pk_result_left_head_iv);
                pkLeftScoreTv.setText(String.valueOf(leftUser.getTotalprice()));
                ViewFitterUtilKt.setVisibleOrInvisible(pk_result_rank_left_head, leftUser.getResult() == 1);//result 0-平局  1-赢  2-输
            }
            if (rightUser != null) {
                pkRightUserName.setText(ViewFitterUtilKt.truncateWithEllipsis(rightUser.getNickname(), 4));
                ImageLoader.loadHeadImage(activity, rightUser.getHeadimage(), pk_result_right_head_iv);
                pkRightScoreTv.setText(String.valueOf(rightUser.getTotalprice()));
                ViewFitterUtilKt.setVisibleOrInvisible(pk_result_rank_right_head, rightUser.getResult() == 1);
            }
            if (leftUser != null && rightUser != null) {
                ViewFitterUtilKt.setVisibleOrInvisible(rankImageLeftIV, true);
                ViewFitterUtilKt.setVisibleOrInvisible(rankImageRightIV, true);
                // When both sides lost, a matching pair of not-achieved images is used. Otherwise
                // each side is chosen on its own: 0 draw, 1 win, and any other value lose. For
                // example, left 1 with a three-win streak and right 2 gives the left streak banner
                // and the right lose image.
                if (leftUser.getResult() == 2 && rightUser.getResult() == 2) {
                    rankImageLeftIV.setImageResource(R.drawable.ic_pk_result_dialog_not_achieved_collect_left);
                    rankImageRightIV.setImageResource(R.drawable.file_ic_pk_result_dialog_not_achieved_right);
                } else {
                    // 左侧处理（leftUser）
                    if (leftUser.getResult() == 0) {
                        rankImageLeftIV.setImageResource(R.drawable.ic_pk_result_dialog_draw_left_light);
                    } else if (leftUser.getResult() == 1) {
                        // A win with a streak enlarges the image to 120 by 77 dp and fills the
                        // count text with digit icons followed by the streak icon, so succnum 12
                        // gives icons 1, 2 and then the streak icon.
                        if (leftUser.getSuccnum() > 0) {
                            rankImageLeftIV.getLayoutParams().width = ViewFitterUtilKt.dpToPx(activity, 120.0F);
                            rankImageLeftIV.getLayoutParams().height = ViewFitterUtilKt.dpToPx(activity, 77.0F);
                            rankImageLeftIV.setImageResource(R.drawable.ic_num_pk_result_dialog_win_streak_left);

                            ViewFitterUtilKt.setVisibleOrGone(winStreakLeftCount, true);
                            SpanUtils spanUtils = SpanUtils.with(winStreakLeftCount);

                            List<Drawable> successIcons = buildWinStreakIcons(leftUser.getSuccnum());
                            // 设置已有的连胜场次
                            if (successIcons != null && successIcons.size() > 0) {
                                for (Drawable drawable : successIcons) {
                                    spanUtils.appendImage(drawable, 0);
                                }
                            }
                            // create() builds the text and, because the builder was started with
                            // the TextView, sets it on that view.
                            spanUtils.appendImage(R.drawable.ic_pk_eft_result_dialog_win_streak_icon, 0).create();
                        } else {
                            // 0 连胜  左侧胜利
                            rankImageLeftIV.getLayoutParams().width = ViewFitterUtilKt.dpToPx(activity, 76.0F);
                            rankImageLeftIV.getLayoutParams().height = ViewFitterUtilKt.dpToPx(activity, 76.0F);
                            rankImageLeftIV.setImageResource(R.drawable.ic_pk_result_match_dialog_win_left);
                        }
                    } else {
                        // Any result other than 0 or 1 ends here, so unknown codes show the lose
                        // image.
                        rankImageLeftIV.setImageResource(R.drawable.ic_history_pk_result_dialog_lose_left);
                    }
                    // 右侧处理（rightUser）
                    if (rightUser.getResult() == 0) {
                        rankImageRightIV.setImageResource(R.drawable.ic_pk_result_visitor_dialog_draw_right);
                    } else if (rightUser.getResult() == 1) {
                        // Mirrors the left side: the same sizes and the same digit-icon text, with
                        // right-side drawables.
                        if (rightUser.getSuccnum() > 0) {
                            rankImageRightIV.getLayoutParams().width = ViewFitterUtilKt.dpToPx(activity, 120.0F);
                            rankImageRightIV.getLayoutParams().height = ViewFitterUtilKt.dpToPx(activity, 77.0F);
                            rankImageRightIV.setImageResource(R.drawable.ic_pk_result_dialog_oneing_win_streak_right);

                            ViewFitterUtilKt.setVisibleOrGone(winStreakRightCount, true);
                            SpanUtils spanUtils = SpanUtils.with(winStreakRightCount);

                            List<Drawable> successIcons = buildWinStreakIcons(rightUser.getSuccnum());
                            // 设置已有的连胜场次
                            if (successIcons != null && successIcons.size() > 0) {
                                for (Drawable drawable : successIcons) {
                                    spanUtils.appendImage(drawable, 0);
                                }
                            }
                            spanUtils.appendImage(R.drawable.ic_pk_eft_result_dialog_win_streak_icon, 0).create();
                        } else {
                            // 0 连胜  右侧胜利
                            rankImageRightIV.getLayoutParams().width = ViewFitterUtilKt.dpToPx(activity, 76.0F);
                            rankImageRightIV.getLayoutParams().height = ViewFitterUtilKt.dpToPx(activity, 76.0F);
                            rankImageRightIV.setImageResource(R.drawable.ic_pk_nav_result_dialog_win_right);
                        }
                    } else {
                        rankImageRightIV.setImageResource(R.drawable.ic_select_pk_result_dialog_lose_right);
                    }
                }
            }
        }
        // Starts only after the dialog is filled; the first tick runs at once, then one every 1000
        // ms.
        timer.schedule(timerTask, 0, 1000);
    }

    // 点击“我知道了”图片时关闭结果弹窗
    private void dismissResultOnKnow(View view) {
        // Dismissing runs the dialog's listener, which stops its timer and empties results.
        if (activity == null || activity.isFinishing()) return;
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
    }

    // 点击倒计时按钮时关闭结果弹窗
    private void dismissResultOnClose(View view) {
        // Behaves exactly like dismissResultOnKnow, so the label closes the dialog right away
        // rather than waiting for zero.
        if (activity == null || activity.isFinishing()) return;
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
    }

}
