package com.lorrarel.main.fragment;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.v_2;
import com.lorrarel.main.R;
import com.lorrarel.main.adapter.LiveEndDataAdapter;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.BeanUtils;
import com.lorrarel.main.bean.EndLiveData;
import com.lorrarel.main.bean.LuckyBagLotteryInfo;
import com.lorrarel.main.bean.LuckyBagPrizeInfo;
import com.lorrarel.main.bean.PKAnchorInfo;
import com.lorrarel.main.bean.PKData;
import com.lorrarel.main.bean.PkAnchorModel;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.DoMainConfigManager;
import com.lorrarel.main.common.util.FloatFragmentController;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.fragment.LiveRoomListener;
import com.lorrarel.main.common.util.MBLivePKCompetitionMathManager;
import com.lorrarel.main.game.GameCenterHelper;
import com.lorrarel.main.view.PictureSelectorDialog;
import com.lorrarel.main.view.dialog.BaenWebActivityDialog;
import com.lorrarel.main.view.dialog.LuckyBagPrizeRoundedDialog;
import com.lorrarel.main.view.dialog.LuckyEmptyBagPrizeListDialog;
import com.lorrarel.main.view.dialog.MBLiveMoreOrderCommenDialog;
import com.lorrarel.main.view.dialog.MLandlordBInputDialogHelper;
import com.lorrarel.main.view.dialog.MoreDataBean;
import com.lorrarel.main.view.dialog.PlayPicLiveOptHourDialog;
import com.lorrarel.main.view.popwindow.HotWordPopWindow;
import com.lorrarel.main.view.shape.RoundTextView;
import events.RoomEventCenter;
import session.AppContext;
import java.util.ArrayList;
import java.util.List;
import plugin.LivePkController;
import uiutils.StatusBarUtil;

public class MBPlayLiveFragment extends BaseFragment implements View.OnClickListener, LiveRoomCallback, LiveRoomListener {

    private LivePkController aliLivePuspManager;
    Dialog loadProgressDialog;
    public FloatFragmentController mbContentFloatManager;
    int currentGuide;
    private boolean picLiveState;
    private String picLiveUrl;
    private RoomInfo roomInfo;
    private AnchorInfo anchorInfo;
    private View anchorGuideView;
    private View fl_pk_bt;
    private View mPlayMoreIv;
    private View mFooterView;
    private View listClick;
    private View mb_play_close_layout;
    private View mb_play_close_layout_old;
    private ImageView close_iv_title;
    private TextView anchorCenter;
    private TextView beyondTv2;
    private ImageView lowLevelIv;
    private ImageView livingEndcloseBack;
    private RoundTextView endDataCenter;
    private RecyclerView endDataRecy;
    private LiveEndDataAdapter liveEndDataAdapter;
    private List<EndLiveData> endLiveDataList;
    private TextView close_tv_timer;
    private TextView close_tv_look_number;
    private TextView close_tv_fans_number;
    private MLandlordBInputDialogHelper mMBInputHelper;
    private PictureSelectorDialog pictureSelectorDialog;
    private MBLiveMoreOrderCommenDialog commenDialog;
    private LuckyEmptyBagPrizeListDialog luckyBagPrizeListDialog;
    private LuckyBagPrizeRoundedDialog luckyBagResultDialog;
    private View statusBarView;
    private int playType;
    PlayPicLiveOptHourDialog picLiveOptDialog;
    private MBLivePKCompetitionMathManager pkCompetitionManager;

    /**
     * Shows the first-run guide overlay at most once. The preference flag is cleared before the
     * overlay is added, so the guide will not show again even if it is closed early.
     */
    private void setGuidePicture() {
        if (getActivity() != null && AppPreferences.getInstance().isMbplayGuideShow()) {
            AppPreferences.getInstance().setMbplayGuideShowEnabled(false);
            anchorGuideView = LayoutInflater.from(getActivity()).inflate(R.layout.option_mbplay_pic_room_guide, null);
            View view1 = anchorGuideView.findViewById(R.id.iv_mb_liveroom_pk);
            View view2 = anchorGuideView.findViewById(R.id.iv_guide_1);
            View view3 = anchorGuideView.findViewById(R.id.iv_mb_playroom_more);
            View view4 = anchorGuideView.findViewById(R.id.iv_guide_2);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view1.getLayoutParams();
            // Lines up the guide arrow with the PK button's current left edge. The buttons must
            // already be laid out, otherwise getLeft() returns 0 and the arrow sits at the screen
            // edge.
            layoutParams.setMargins(fl_pk_bt.getLeft(), 0, 0, v_2.w(12.0F));
            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) view3.getLayoutParams();
            layoutParams1.setMargins(mPlayMoreIv.getLeft(), 0, 0, v_2.w(12.0F));
            List<View> guideViews = new ArrayList<>();
            // For play types 18 and 19 the guide has only the "more" step, so the first tap
            // removes the overlay. Other types have two steps: the PK button first, then "more".
            if (playType == 18 || playType == 19) {
                guideViews.add(view3);
                view3.setVisibility(View.VISIBLE);
                view4.setVisibility(View.VISIBLE);
            } else {
                guideViews.add(view1);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                guideViews.add(view3);
            }
            currentGuide = 0;
            WindowManager windowManager = getActivity().getWindowManager();
            // The overlay is added straight to the activity's WindowManager rather than to the
            // fragment's view tree. Because of that, it has to be removed with removeView once the
            // last step is done.
            anchorGuideView.setLayoutParams(new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            WindowManager.LayoutParams layoutParams2 = new WindowManager.LayoutParams();

            layoutParams2.format = PixelFormat.RGBA_8888;
            layoutParams2.gravity = Gravity.CENTER;
            // FLAG_NOT_FOCUSABLE keeps key input going to the activity window while the overlay is
            // on screen.
            layoutParams2.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowManager.addView(anchorGuideView, layoutParams2);
            anchorGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentGuide counts taps. While it is still below the number of steps, the
                    // overlay switches from the PK hint to the "more" hint. Once it reaches that
                    // number, the overlay is removed.
                    currentGuide++;
                    if (currentGuide < guideViews.size()) {
                        view1.setVisibility(View.GONE);
                        view2.setVisibility(View.GONE);
                        view4.setVisibility(View.VISIBLE);
                        view3.setVisibility(View.VISIBLE);
                    } else {
                        anchorGuideView.setVisibility(View.GONE);
                        windowManager.removeView(anchorGuideView);
                    }

                }
            });
        }
    }


    private void setPkData(PKData pkData, boolean isAli) {

        // The competition manager is created on first use. After this call it can still be null,
        // so every later use checks for it.
        if (pkCompetitionManager == null) {
            initStartPlayManager();
        }
        if (aliLivePuspManager != null && aliLivePuspManager.isAttached() && isAli) {
            List<PKAnchorInfo> list = pkData.getUser();
            // Member lists with two or fewer anchors are ignored, and the controller's member list
            // is left as it was.
            if (list != null && list.size() > 2) {
                List<PkAnchorModel> pkAnchorModelList = new ArrayList<>();
                for (PKAnchorInfo PKAnchorInfo : list) {
                    PkAnchorModel pkAnchorModel = new PkAnchorModel();
                    BeanUtils.beanCopy(PKAnchorInfo, pkAnchorModel);
                    // The rid and uid values are narrowed to int, so values outside the int range
                    // are truncated.
                    pkAnchorModel.setRid((int) PKAnchorInfo.getRid());
                    pkAnchorModel.setUid((int) PKAnchorInfo.getUid());
                    pkAnchorModelList.add(pkAnchorModel);
                }
                // Each listed PK type picks a layout mode: these types use mode 0, and the group
                // below uses mode 1. Any other type leaves the members unchanged.
                if (pkData.getType() == 111
                        || pkData.getType() == 113
                        || pkData.getType() == 10
                        || pkData.getType() == 9
                        || pkData.getType() == 91
                        || pkData.getType() == 92
                ) {
                    aliLivePuspManager.updateMembers(0, pkAnchorModelList, false);
                } else if (pkData.getType() == 81
                        || pkData.getType() == 82
                        || pkData.getType() == 101
                        || pkData.getType() == 102
                        || pkData.getType() == 112
                        || pkData.getType() == 121
                        || pkData.getType() == 122
                        || pkData.getType() == 123
                        || pkData.getType() == 124) {
                    // The flag is true only when a PK is running and a centre anchor is set. The
                    // uid must be non-empty and not "0".
                    aliLivePuspManager.updateMembers(1, pkAnchorModelList, pkData.is_pk() != 0 && !TextUtils.isEmpty(pkData.getCenterUid()) && !TextUtils.equals(pkData.getCenterUid(), "0"));
                }
            }
        }

        // An active PK (is_pk == 1) puts the manager into state 101 and takes its type straight
        // from pkData. Otherwise the match or invite data below decides.
        if (pkData.is_pk() == 1 && pkCompetitionManager != null) {
            pkCompetitionManager.setPkState(101);
            pkCompetitionManager.setPkType(pkData.getType());
            if (pkCompetitionManager != null)
                pkCompetitionManager.setPkData(pkData);
        } else if (pkCompetitionManager != null && pkData.getMatch_data() != null) {
            int match_type = pkData.getMatch_data().getType();
            int invite_type = pkData.getInvite_data().getType();
            String isMatch = pkData.is_match();
            String isInvite = pkData.is_invite();
            if (isMatch.equals("1") || isInvite.equals("1")) {
                // The begin view gets the true flag when either the match type or the invite type
                // is 10 or 32.
                if (match_type == 10
                        || match_type == 32
                        || invite_type == 10
                        || invite_type == 32) {

                    pkCompetitionManager.showPkBegin(true);
                } else {
                    pkCompetitionManager.showPkBegin(false);
                }

                // A match type of 0 means there is no match, so the invite type is used instead.
                if (match_type == 0)
                    pkCompetitionManager.setPkType(invite_type);
                else
                    pkCompetitionManager.setPkType(match_type);

            }
            // The PK data is forwarded even when neither is_match nor is_invite is "1".
            if (pkCompetitionManager != null)
                pkCompetitionManager.setPkData(pkData);
        }
        if (pkData.getSticker_data() != null) {
            Bundle bundle = new Bundle();
            // All three values are sent as strings under the "ar_special_effects" event, whatever
            // the sticker state is.
            bundle.putString("status", String.valueOf(pkData.is_sticker()));
            bundle.putString("endtime", pkData.getSticker_data().getEndTime());
            bundle.putString("stickerid", pkData.getSticker_data().getStickerId());
            RoomEventCenter.getInstance().post("ar_special_effects", bundle);

        }
        if (pkCompetitionManager == null) return;
        // The wait time is set on every call, whichever branch ran above.
        pkCompetitionManager.setMatchDuration(pkData.getFriend_invite_wait_time());
    }

    private void showAnchorFlowCardDialog() {
        if (getActivity() != null && roomInfo != null) {
            BaenWebActivityDialog.create(getActivity(), DoMainConfigManager.Companion.getInstance().replaceWebDomain("https://www.live-app.example/room_module/recommend"));
        }
    }

    private void showFans() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Ensures mbContentFloatManager exists before it is used below. Panel 4 receives the
            // room and anchor info.
            createContentFloatManager();
            Bundle bundle = new Bundle();
            bundle.putSerializable("roomInfo", roomInfo);
            bundle.putParcelable("anchorInfo", anchorInfo);
            mbContentFloatManager.setPanelShown(true);
            mbContentFloatManager.showAnimated(4, bundle);

        }
    }

    private void showFooterView() {
        if (mFooterView != null) {
            mFooterView.setVisibility(View.VISIBLE);
        }
        if (listClick != null) {
            listClick.setVisibility(View.GONE);
        }
    }


    /**
     * 展示福袋的中奖信息
     */
    private void showLuckyBagPrizeDialog(String source, LuckyBagPrizeInfo result) {
        // Only one lucky-bag dialog is visible at a time, so any open prize list or result dialog
        // is dismissed first. A null result shows nothing.
        if (result == null || getContext() == null || getContext().isFinishing() || getContext().isDestroyed()) {
            return;
        }
        if (luckyBagPrizeListDialog != null && luckyBagPrizeListDialog.isShowing()) {
            luckyBagPrizeListDialog.dismiss();
        }
        if (luckyBagResultDialog != null && luckyBagResultDialog.isShowing()) {
            luckyBagResultDialog.dismiss();
        }
        luckyBagResultDialog = new LuckyBagPrizeRoundedDialog(getContext(), this, source, result);
        luckyBagResultDialog.show();
    }

    private void showLuckyBagPrizeList(List<LuckyBagLotteryInfo> luckyBagLotteryInfo, boolean isOneMinute) {
        // Same rule as the prize dialog: this list replaces any lucky-bag dialog already on
        // screen.
        if (getContext() == null || getContext().isDestroyed() || getContext().isFinishing()) {
            return;
        }
        if (luckyBagPrizeListDialog != null && luckyBagPrizeListDialog.isShowing()) {
            luckyBagPrizeListDialog.dismiss();
        }
        if (luckyBagResultDialog != null && luckyBagResultDialog.isShowing()) {
            luckyBagResultDialog.dismiss();
        }
        luckyBagPrizeListDialog = new LuckyEmptyBagPrizeListDialog(getContext(), isOneMinute, luckyBagLotteryInfo, () -> _lambda$showLuckyBagPrizeList$6());
        luckyBagPrizeListDialog.show();
    }

    private void showMoreDailog() {
        if (getContext() != null && getActivity() != null) {
            // Users who are not logged in are sent to the login page instead, and no menu opens.
            if (AppContext.currentUser == null) {
                CommonUtils.openLoginPage(getActivity(), 12);
                return;
            }
            // The menu is built once and then reused. Its items and the roomInfo passed here are
            // fixed at the first call, and later changes to roomInfo are not seen.
            if (commenDialog == null) {
                List<MoreDataBean> beanList = new ArrayList<>();
                // The third argument is the action code passed to the selection callback (3, 4, 6,
                // 8, 9, 10).
                beanList.add(new MoreDataBean("翻转", R.drawable.load_ic_more_camera_reverse, 3));
                beanList.add(new MoreDataBean("美颜", R.drawable.ic_more_meiyan_birthday, 4));
                beanList.add(new MoreDataBean("音乐", R.drawable.unselect_icon_opt_music, 6));

                beanList.add(new MoreDataBean("特效开关", R.drawable.los_icon_opt_special_effects, 8));
                beanList.add(new MoreDataBean("封禁列表", R.drawable.ic_level_banned_list, 9));

                beanList.add(new MoreDataBean("榜单设置", R.drawable.icon_god_opt_rank_setting, 10));

                commenDialog = new MBLiveMoreOrderCommenDialog(getContext(), beanList, GameCenterHelper.getRoomVersionListData(), roomInfo, integer -> _lambda$showMoreDailog$24(integer));
            }
            commenDialog.show();
        }
    }

    /**
     * 弹出图片直播设置对话框
     */
    private void showPicLiveOptDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The dialog is created once with the picLiveState of that moment. After that, only
            // the switch and the callbacks below are refreshed on each show.
            if (picLiveOptDialog == null) {
                picLiveOptDialog = PlayPicLiveOptHourDialog.Companion.create(getActivity(), picLiveState);
            }
            picLiveOptDialog.show();
            // The switch flag is true when no picture-live URL is set, whether it is null or
            // empty.
            picLiveOptDialog.setSwitchStatus(picLiveUrl == null || picLiveUrl.isEmpty());
            picLiveOptDialog.setChangePicClick(() -> _lambda$showPicLiveOptDialog$27());
            picLiveOptDialog.setPicLiveChange(b -> _lambda$showPicLiveOptDialog$28(b));
        }
    }

    private void showPictureSelectorDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (pictureSelectorDialog == null) {
                pictureSelectorDialog = new PictureSelectorDialog(getActivity(), true, integer -> _lambda$showPictureSelectorDialog$31(integer));
            }
            pictureSelectorDialog.show();
        }
    }

    private void showPopWindow(View anchor) {
        // A new popup is created on each call. A selected hot word is sent through the input
        // helper and is dropped if that helper is null.
        HotWordPopWindow hotWordPopWindow = new HotWordPopWindow();
        hotWordPopWindow.initPopup(getActivity());
        hotWordPopWindow.showAtView(anchor);
        hotWordPopWindow.setOnHotWordSelectListener(new HotWordPopWindow.OnHotWordSelectListener() {
            @Override
            public void onWordSelected(EditText s) {
                if (mMBInputHelper != null) {
                    mMBInputHelper.sendTalkText(s, 0);
                }
            }
        });
    }

    private void showQuit() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            mb_play_close_layout.setVisibility(View.VISIBLE);
            mb_play_close_layout.findViewById(R.id.play_close_ll_bg).setOnClickListener(this);
            //主播中心
            anchorCenter = mb_play_close_layout.findViewById(R.id.anchorCenter);
            beyondTv2 = mb_play_close_layout.findViewById(R.id.beyondTv2);

            endDataCenter = mb_play_close_layout.findViewById(R.id.dataCenter);
            lowLevelIv = mb_play_close_layout.findViewById(R.id.lowLevelIv);
            statusBarView = mb_play_close_layout.findViewById(R.id.statusBarView);

            //关闭
            livingEndcloseBack = mb_play_close_layout.findViewById(R.id.closeBack);
            livingEndcloseBack.setOnClickListener(v -> _lambda$showQuit$32(v));

            // Sizes the spacer to the status bar height so the end screen content starts below it.
            statusBarView.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getActivity());
            lowLevelIv.setVisibility(View.GONE);
            endDataRecy = mb_play_close_layout.findViewById(R.id.dataRecy);
            // The adapter holds the endLiveDataList instance itself, so data added to that list
            // later shows up after the adapter is notified.
            liveEndDataAdapter = new LiveEndDataAdapter(getActivity(), endLiveDataList);
            // The end-of-live statistics are laid out in five columns.
            endDataRecy.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            endDataRecy.setAdapter(liveEndDataAdapter);
            // The entry is labelled "anchor centre" only when the preference equals 1. Any other
            // value gives "my live".
            if (AppPrefs.getInstance().getShowAnchorCenter() == 1) {
                anchorCenter.setText("主播中心");
            } else {
                anchorCenter.setText("我的直播");
            }
            anchorCenter.setOnClickListener(v -> _lambda$showQuit$33(v));
            // Shown as soon as the end screen opens. It is not dismissed in this method.
            loadProgressDialog = CommonUtils.createCommonDialog(getActivity(), "正在加载", false);
            loadProgressDialog.show();
        }
    }

    private void showQuitOld() {
        // Older end screen. Unlike showQuit, it does not check the activity state first, and its
        // close button finishes the fragment.
        mb_play_close_layout_old.setVisibility(View.VISIBLE);
        mb_play_close_layout_old.findViewById(R.id.play_close_ll_bg).setOnClickListener(this);
        close_tv_timer = (TextView) mb_play_close_layout_old.findViewById(R.id.tv_timer);
        close_tv_look_number = (TextView) mb_play_close_layout_old.findViewById(R.id.tv_look_number);
        close_tv_fans_number = (TextView) mb_play_close_layout_old.findViewById(R.id.tv_fans_number);
        close_iv_title = (ImageView) mb_play_close_layout_old.findViewById(R.id.iv_title);
        View bt_close = mb_play_close_layout_old.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MBPlayLiveFragment.this.finish();
            }
        });
    }


}
