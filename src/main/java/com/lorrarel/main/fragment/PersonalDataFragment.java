/*
 * Shows one user's profile page: their levels, location, signature, IDs, labels, and the gift,
 * medal and exhibition sections. newInstance packs the arguments. initData reads them, initView
 * binds the views, and initEvents attaches the click listeners. Nothing is filled in until the
 * host hands a PersonalInfoBean to setDatas. setDatas writes the text and icons at once and starts
 * async requests whose callbacks fill the gift wall, medal wall, exhibition and gift catalog
 * sections. mPersonalInfo is the shared state that the click handlers and callbacks read, and
 * mHandler lets setDatas retry until the fragment is attached. Labels are kept twice: mLabel and
 * mInterest hold the saved lists, and mChangeLabel and mChangeInterest hold working copies that
 * are edited in a dialog and only saved after the server accepts them.
 */
package com.lorrarel.main.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.EventTracker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.activity.GiftPictorialBookActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.adapter.PersonalBannerAdapter;
import com.lorrarel.main.adapter.PersonalGiftExhibitionAdapter;
import com.lorrarel.main.adapter.PersonalGiftWallAdapter;
import com.lorrarel.main.adapter.PersonalMedalWallAdapter;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.AnchorExhibitionData;
import com.lorrarel.main.bean.AnchorExhibitionInfo;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.CreditLevel;
import com.lorrarel.main.bean.ExhibitionGiftInfo;
import com.lorrarel.main.bean.GiftPictorialEnterData;
import com.lorrarel.main.bean.GiftPictorialEnterItem;
import com.lorrarel.main.bean.LabelBean;
import com.lorrarel.main.bean.MedalWallBaseBean;
import com.lorrarel.main.bean.MedalWallIconBean;
import com.lorrarel.main.bean.PersonalBannerBean;
import com.lorrarel.main.bean.PersonalGiftWallBean;
import com.lorrarel.main.bean.PersonalInfoBean;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.GiftHighPictorialRequest;
import com.lorrarel.main.common.httphelp.PersonalPunishHelper;
import com.lorrarel.main.common.pickerutil.FeedPickerUntil;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.LiveRoomRouter;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.fragment.store.StoreParentFragment;
import com.lorrarel.main.game.LiveRoomGamesActivity;
import com.lorrarel.main.view.AutomaticStopScrollView;
import com.lorrarel.main.view.LabelsCheckView;
import com.lorrarel.main.view.RatioImageConsulView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.dialog.BaseDialog;
import com.lorrarel.main.view.dialog.PersonalLeaveLabelDialog;
import com.lorrarel.main.view.RecyclerViewUtils;
import com.lorrarel.main.view.verticalbanner.VerticalBannerStreamView;

import constants.EnterFromConstants;

import events.EventBus;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import session.GlobalState;

public class PersonalDataFragment extends BaseManagerFragment implements View.OnClickListener {
    /**
     * Argument keys written by newInstance; initData reads the type, uid and anchor flag back
     * under the same names, so a key renamed in one place must be renamed in the other.
     */
    private static final String TYPE = "type";
    private static final String UID = "uid";
    private static final String IS_ANCHOR = "isAnchor";
    private static final String IS_SELF = "isSelf";
    /**
     * Profile owner's uid from the arguments, 0 when there are none. Because the wealth page link,
     * the default medal URL and the catalog request use it, they work without mPersonalInfo.
     */
    private long mUid;
    private TextView mTvIndustry;
    private TextView mTvSign;
    private TextView mTvAccount;
    private LabelsCheckView mLvLabel;
    private FrameLayout mFlWealthLevel;
    private LinearLayout mLlAccount;
    private LinearLayout mLlId;
    private FrameLayout mFlShop;
    private TextView mTvAccountid;
    /**
     * Latest bean passed to setDatas; null before that, so the ID, account, gift wall, catalog and
     * medal wall clicks do nothing until then.
     */
    private PersonalInfoBean mPersonalInfo;
    private ImageView mIvWealthLevel;
    private ImageView mIvEditUpload;
    private TextView mTvId;
    private TextView mTvLive;
    private TextView mTvConstellat;
    private TextView mTvPosition;
    private ProgressBar mProgressbarGrade;
    private ImageView mIvCreditEvel;
    private ImageView mIvCreditEvelUp;
    private TextView mTvGradeNum;
    private LinearLayout mLlLabel;
    /**
     * Seeded from the arguments but overwritten in setDatas from the bean's identity, so the
     * server's value wins once data arrives.
     */
    private boolean mIsAnchor;//是否是主播
    /**
     * Saved label and interest lists; they are only replaced after a successful updateLabels call.
     */
    private List<LabelBean> mLabel;
    private List<LabelBean> mInterest;
    private boolean mIsFirst;
    /**
     * Working copies handed to the label dialog; setLabelDialog refills them from mLabel and
     * mInterest before each edit, so a cancelled edit never reaches the saved lists.
     */
    private List<LabelBean> mChangeLabel;
    private List<LabelBean> mChangeInterest;
    private ImageView mIvHead;
    private RatioImageConsulView mIvHeadBg;
    /**
     * True only when a user is signed in and their uid equals mUid; it switches the catalog name
     * to "我", adds the add-label chip, and keeps empty sections visible.
     */
    private boolean mIsSelf;
    private VerticalBannerStreamView mVerticalBanner;
    private AutomaticStopScrollView mSvAutomatic;
    /**
     * Used only to retry setDatas while the fragment is detached; onDestroyView sets it to null,
     * which also stops any further retries.
     */
    private Handler mHandler = new Handler();
    private LinearLayout mLlAnchorInfor;
    /**
     * Section containers and lists filled by the async callbacks; each starts in whatever
     * visibility the layout gives it until its callback decides.
     */
    private ConstraintLayout giftWallView, medalWallLayout, consGiftExhibition, consGiftPictorialBook;
    private RecyclerView giftWallRecy, giftExhibitionRecycler, medalWallRecy, giftPictorialRecycler;
    private TextView giftWallNum, giftWallNumTemp1, giftWallNumTemp2;
    private TextView medalWallNum, medalWallNumTemp1, medalWallNumTemp2;
    private TextView giftExhibitionWallNum;
    /**
     * Factory that stores type, anchor flag, uid and self flag in the arguments bundle so they
     * survive fragment re-creation.
     */
    public static PersonalDataFragment newInstance(int type, boolean anchor, long uid, boolean isSelf) {
        PersonalDataFragment fragment = new PersonalDataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putBoolean(IS_ANCHOR, anchor);
        bundle.putLong(UID, uid);
        bundle.putBoolean(IS_SELF, isSelf);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Each value falls back to 0 or false when the fragment was created without arguments.
        mUid = getArguments() != null ? getArguments().getLong(UID) : 0;
        int type = getArguments() != null ? getArguments().getInt(TYPE) : 0;
        mIsAnchor = getArguments() != null && getArguments().getBoolean(IS_ANCHOR);
        // The type is kept only as the tag of rl_root; nothing in this class reads it back.
        mRootView.findViewById(R.id.rl_root).setTag(type);
        mChangeLabel = new ArrayList<>();
        mChangeInterest = new ArrayList<>();
        UserBase userbase = GlobalState.currentUser;
        // With no signed-in user, or a different uid, the page is treated as someone else's
        // profile.
        if (userbase != null && userbase.getUid() == mUid){
            mIsSelf = true;
        }else {
            mIsSelf = false;
        }
    }
    @Override
    public void initEvents() {
        super.initEvents();
        // Dereferences the fields bound in initView, so initView must have run before this.
        mLlId.setOnClickListener(this);
        mFlShop.setOnClickListener(this);
        mLlAccount.setOnClickListener(this);
        mFlWealthLevel.setOnClickListener(this);
        giftWallView.setOnClickListener(this);
        consGiftPictorialBook.setOnClickListener(this);
        medalWallLayout.setOnClickListener(this);
    }
    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        mTvIndustry = mRootView.findViewById(R.id.tv_industry);
        mTvSign = mRootView.findViewById(R.id.tv_sign);
        mTvAccount = mRootView.findViewById(R.id.tv_account);
        mLvLabel = mRootView.findViewById(R.id.lv_label);
        mFlWealthLevel = mRootView.findViewById(R.id.fl_wealth_level);
        mLlAccount = mRootView.findViewById(R.id.ll_account);
        mLlId = mRootView.findViewById(R.id.ll_id);
        mFlShop = mRootView.findViewById(R.id.fl_shop);
        mLlAnchorInfor = mRootView.findViewById(R.id.ll_anchor_infor);
        mTvAccountid = mRootView.findViewById(R.id.tv_accountid);
        mTvId = mRootView.findViewById(R.id.tv_id);
        mIvCreditEvel = mRootView.findViewById(R.id.iv_credit_evel);
        mIvCreditEvelUp = mRootView.findViewById(R.id.iv_credit_evel_up);
        mIvWealthLevel = mRootView.findViewById(R.id.iv_wealth_level);
        mTvLive = mRootView.findViewById(R.id.tv_live);
        mTvConstellat = mRootView.findViewById(R.id.tv_constellat);
        mTvPosition = mRootView.findViewById(R.id.tv_position);
        mTvGradeNum = mRootView.findViewById(R.id.tv_grade_num);
        mLlLabel = mRootView.findViewById(R.id.ll_label);
        mProgressbarGrade = mRootView.findViewById(R.id.progressbar_grade);
        mVerticalBanner = mRootView.findViewById(R.id.vertical_banner);
        mSvAutomatic = mRootView.findViewById(R.id.sv_automatic);
        mIvHeadBg = mRootView.findViewById(R.id.iv_head_bg);
        giftWallView = mRootView.findViewById(R.id.giftWallView);
        giftExhibitionRecycler = mRootView.findViewById(R.id.giftExhibitionRecycler);
        consGiftExhibition = mRootView.findViewById(R.id.consGiftExhibition);
        giftExhibitionWallNum = mRootView.findViewById(R.id.giftExhibitionWallNum);
        giftWallNum = mRootView.findViewById(R.id.gift_wall_num_2);
        giftWallNumTemp1 = mRootView.findViewById(R.id.gift_wall_num_1);
        giftWallNumTemp2 = mRootView.findViewById(R.id.gift_wall_num_3);
        giftWallRecy = mRootView.findViewById(R.id.gift_wall_recy);
        giftPictorialRecycler = mRootView.findViewById(R.id.giftPictorialRecycler);
        consGiftPictorialBook = mRootView.findViewById(R.id.consGiftPictorialBook);
        medalWallLayout = mRootView.findViewById(R.id.medalWallView);
        medalWallNum = mRootView.findViewById(R.id.medal_wall_num_2);
        medalWallNumTemp1 = mRootView.findViewById(R.id.medal_wall_num_1);
        medalWallNumTemp2 = mRootView.findViewById(R.id.medal_wall_num_3);
        medalWallRecy = mRootView.findViewById(R.id.medal_wall_recy);
        mIvHead = mRootView.findViewById(R.id.iv_head);
        mIvEditUpload = mRootView.findViewById(R.id.iv_edit_upload);
    }
    @Override
    public int setLayoutId() {
        return R.layout.fragment_personal_data_pathphoto;
    }
    @Override
    public void onClick(View v) {
        // Every branch except the wealth-level and shop branches needs mPersonalInfo, and those
        // branches ignore the click while it is null.
        switch (v.getId()) {
            case R.id.giftWallView:
                if (mPersonalInfo != null && getContext() != null){
                    // If the bean has no full-wall URL, the built-in GiftWallHomeFragment opens
                    // with getBundle's room data. Otherwise the web page opens and event 999200 is
                    // recorded.
                    if (TextUtils.isEmpty(mPersonalInfo.getFull_wall_url())){
                        Bundle bundle = getBundle();
                        SubPageActivity.start(getActivity(), bundle, GiftWallHomeFragment.class);
                    }else {
                        AdvertiseActivity.start(getContext(), false, mPersonalInfo.getFull_wall_url());
                        EventTracker.onEvent("999200");
                    }
                }
                break;
            case R.id.consGiftPictorialBook:
                if (mPersonalInfo != null && getContext() != null){
                    Bundle bundle = new Bundle();
                    // The catalog screen gets the uid, isFull 1 and a display name. The name is
                    // "我" on one's own page, otherwise the nickname passed through truncateIfLong
                    // with limit 7.
                    bundle.putString("uid", mPersonalInfo.getUid());
                    bundle.putInt("isFull", 1);
                    if (mIsSelf) {
                        bundle.putString("userName", "我");
                    } else {
                        bundle.putString("userName", ViewFitterUtilKt.truncateIfLong(mPersonalInfo.getNickname(), 7));
                    }
                    GiftPictorialBookActivity.Companion.startActivity(getContext(), GiftPictorialBookFragment.class, bundle, 1);
                }
                break;
            case R.id.ll_id://复制uid
                if (mPersonalInfo == null) return;
                // Copies the numeric user ID shown in mTvId.
                setCopyText(mPersonalInfo.getUid());
                break;
            case R.id.ll_account://用户的是靓号 主播是房间号
                if (mPersonalInfo == null) return;
                // Copies the same value setDatas shows in mTvAccountid: the room ID for anchors,
                // otherwise the account ID.
                if (mIsAnchor) {
                    setCopyText(mPersonalInfo.getRid());
                }else {
                    setCopyText(mPersonalInfo.getAccountid());
                }
                break;
            //进入财富等级信息页面
            case R.id.fl_wealth_level:
                // Opens the wealth-level help page full screen with mUid appended as the uid query
                // value; it needs only the arguments, not the bean.
                AdvertiseActivity.startFullScreenActivity(getActivity(), "https://www.liveshow.example/mActive/index.html#/wealthLevel/illustrate?uid="+mUid,"true", "true");
                break;
            case R.id.fl_shop:
                Bundle bundle = new Bundle();
                // Opens the store screen with currentItem 4 in its bundle; the value's meaning
                // lives in StoreParentFragment.
                bundle.putInt("currentItem", 4);
                SubPageActivity.start(getActivity(), bundle, StoreParentFragment.class);
                break;
            case R.id.medalWallView:
                //勋章墙
                if (getActivity() != null && !getActivity().isFinishing()){
                    if (mPersonalInfo != null) {
                        String medalFullUrl = "";
                        // Uses the server's medal URL when present. Otherwise it takes the default
                        // honor page after ConfigManager's replaceDomain and appends "?uid=" plus
                        // mUid, so mUid 1001 gives a URL ending "?uid=1001".
                        if (!TextUtils.isEmpty(mPersonalInfo.getMedalFullUrl())) {
                            medalFullUrl = mPersonalInfo.getMedalFullUrl();
                        }else {
                            String loadUrl = ConfigManager.companion.getInstance().replaceDomain("https://www.liveshow.example/mobileapp/mobile_load/honorIndex");
                            medalFullUrl = loadUrl + "?uid=" + mUid;
                        }
                        Intent intentt = new Intent(getActivity(), AdvertiseActivity.class);
                        intentt.putExtra("url", medalFullUrl);
                        intentt.putExtra("title", "勋章墙");
                        intentt.putExtra("desc", "勋章墙");
                        intentt.putExtra("noShare", false);
                        intentt.putExtra("rightType", 1);
                        // The title bar colour resource depends on whether the profile is an
                        // anchor's.
                        intentt.putExtra("titleBgColor", mIsAnchor ? R.color.color_04263f : R.color.color_212223);
                        intentt.putExtra("isBackToWeb", true);
                        getActivity().startActivity(intentt);
                    }
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onDestroyView() {
        // Removing callbacks cancels a pending setDatas retry so it cannot touch views after they
        // are destroyed. Nulling the handler makes later setDatas calls on a detached fragment
        // return without posting again.
        super.onDestroyView();
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Entry point for profile data. It renders the synchronous fields, then starts the gift wall
     * (anchors only), medal wall, exhibition and, for non-anchors, gift catalog requests; their
     * callbacks fill their own sections later.
     */
    public void setDatas(PersonalInfoBean result) {
        mPersonalInfo = result;
        // While there is no activity, it re-posts itself every 100 ms and re-reads mPersonalInfo,
        // so the newest bean is the one rendered once attached.
        if (getActivity() == null) {
            // 尚未依附Activity时稍后重试
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setDatas(mPersonalInfo);
                    }
                }, 100);
            }
            return;
        }
        if (mPersonalInfo == null) {
            return;
        }
        // The medal section is visible only when medal_status is 1; getMedalWallData may still
        // hide it later for another user's page.
        if ( mPersonalInfo.getMedal_status()== 1) {
            ViewFitterUtilKt.setVisibleOrGone(medalWallLayout, true);
        } else {
            ViewFitterUtilKt.setVisibleOrGone(medalWallLayout, false);
        }
        // An identity of "2" marks an anchor; this runs before any anchor-dependent step below so
        // they all see the server's identity.
        if (TextUtils.equals(mPersonalInfo.getIdentity(), "2")) {//身份为2时是主播
            mIsAnchor = true;
        } else {
            mIsAnchor = false;
        }
        // Only anchors get the gift wall request; for others the section is hidden at once.
        if (mIsAnchor == true) {
            getGiftWallData();
        } else {
            ViewFitterUtilKt.setVisibleOrGone(giftWallView, false);
        }
        getMedalWallData();
        getAnchorExhibitionInfo();
        if (mPersonalInfo != null) {
            // Anchors show the anchor info block, except in room_type 18, where it follows isMic
            // (0 hides it). Non-anchors never see it.
            if (mIsAnchor){
                if (mPersonalInfo.getRoom_type() == 18){
                    if (result.getIsMic() == 0){
                        ViewVisibilityUtil.hide(mLlAnchorInfor);
                    }else {
                        ViewVisibilityUtil.show(mLlAnchorInfor);
                    }
                }else {
                    ViewVisibilityUtil.show(mLlAnchorInfor);
                }
            }else {
                ViewVisibilityUtil.hide(mLlAnchorInfor);
            }
        }
        //标题描述
        setTitleInfo();
        //财富等级图标
        CommonUtils.setUserLevelIcon("" + mPersonalInfo.getUserlevel(), mIvWealthLevel, "" + mPersonalInfo.getUid(), getActivity());
        //信誉等级
        CreditLevel creditLevel = mPersonalInfo.getCreditLevel();
        if (creditLevel != null) {
            // The rate is cast to int, which drops the fraction, so 37.9 fills the bar to 37.
            mProgressbarGrade.setProgress((int) creditLevel.getLivelevelrate());
            CommonUtil.setHostLevelIcon2(creditLevel.getLivelevel() + "", mIvCreditEvel);
            CommonUtil.setHostLevelIcon2(creditLevel.getNextLivelevel() + "", mIvCreditEvelUp);

            // LinkMovementMethod lets clickable spans in the text take taps, and the transparent
            // highlight keeps a tapped span from being tinted.
            mTvGradeNum.setHighlightColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
            // At live level 42 it shows the credit already earned. Otherwise it builds "升级还需：",
            // then the remaining amount coloured #FF6794, then "喵金豆"; a difference of 350 shows as
            // 升级还需：350喵金豆 with 350 in pink.
            if (creditLevel.getLivelevel() == 42) {
                mTvGradeNum.setText("已获得" + creditLevel.getGetCredit() + "喵金豆");
            } else {
                mTvGradeNum.setText("升级还需：");
                mTvGradeNum.append(CommonUtil.colorText(String.valueOf(creditLevel.getDiffNextCredit()), "#FF6794"));
                mTvGradeNum.append("喵金豆");
            }
            mTvGradeNum.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // A missing trade object shows the placeholder "保密" rather than leaving the previous text.
        if (mPersonalInfo.getTrade() != null) {
            mTvIndustry.setText(mPersonalInfo.getTrade().getName());
        } else {
            mTvIndustry.setText("保密");
        }
        //星座
        String constellatDesc = mPersonalInfo.getConstellatDesc();
        if (!TextUtils.isEmpty(constellatDesc)) {
            mTvConstellat.setText(constellatDesc);
            mTvConstellat.setVisibility(View.VISIBLE);
        } else {
            mTvConstellat.setVisibility(View.GONE);
        }
        String province = mPersonalInfo.getProvince();
        String city = mPersonalInfo.getCity();
        // Location rules: equal province and city show once ("A", "A" gives "A"), different ones
        // join with a space ("A", "B" gives "A B"), a single one shows alone, and with neither the
        // view is hidden below.
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            if (TextUtils.equals(province, city)) {
                mTvPosition.setText(province);
            } else {
                mTvPosition.setText(String.format("%s %s", province, city));
            }
        } else if (!TextUtils.isEmpty(province)) {
            mTvPosition.setText(province);
        } else if (!TextUtils.isEmpty(city)) {
            mTvPosition.setText(city);
        }
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
            mTvPosition.setVisibility(View.GONE);
        } else {
            mTvPosition.setVisibility(View.VISIBLE);
        }
        //签名
        if (!TextUtils.isEmpty(mPersonalInfo.getSignature())) {
            mTvSign.setText(mPersonalInfo.getSignature());
        } else {
            mTvSign.setText("靓得忘记签名~");
        }
        // 显示ID
        mTvId.setText(!TextUtils.isEmpty(mPersonalInfo.getUid()) ? mPersonalInfo.getUid() : "");
        // Anchors see the room number and no shop entry; users see their account ID and the shop.
        // This matches what the ll_account click copies.
        if (mIsAnchor){//主播
            mFlShop.setVisibility(View.GONE);
            mTvAccount.setText("房间号");
            mTvAccountid.setText(!TextUtils.isEmpty(mPersonalInfo.getRid()) ? mPersonalInfo.getRid() : "");
        }else {//玩家
            mFlShop.setVisibility(View.VISIBLE);
            mTvAccount.setText("靓号");
            mTvAccountid.setText(!TextUtils.isEmpty(mPersonalInfo.getAccountid()) ? mPersonalInfo.getAccountid() : "");
        }
        ImageLoader.loadImageCacheData(getActivity(), mPersonalInfo.getHeadimage120(), mIvHead);
        mPersonalInfo.getBadgeList();//徽章
        List<LabelBean> label = mPersonalInfo.getLabel();
        List<LabelBean> interest = mPersonalInfo.getInterest();

        // The saved lists share the bean's list objects, and the working copies start from them.
        mLabel = mPersonalInfo.getLabel();
        mInterest = mPersonalInfo.getInterest();
        if (mLabel != null) {
            mChangeLabel.addAll(mLabel);
        }
        if (mInterest != null) {
            mChangeInterest.addAll(mInterest);
        }
        // Renders the chips from the bean's lists directly; a null list counts as empty there.
        getLabelDatas(label, interest);
        //初始化垂直轮播
        setVerticalBanner();
        mIsFirst = true;
        // The catalog request runs only for non-anchors whose bean has is_show_gift_catalog set to
        // 1.
        if (!mIsAnchor && mPersonalInfo.is_show_gift_catalog == 1) { //玩家礼物图鉴
            GiftHighPictorialRequest.INSTANCE.loadEnterInfo("" + mUid, "", new Function1<GiftPictorialEnterData, Unit>() {
                @Override
                public Unit invoke(GiftPictorialEnterData bean) {
                    // The callback may arrive after detach, so it builds the views only while a
                    // context exists. The 6-column grid shows only for a non-empty list, while the
                    // section container is shown after any response.
                    if (getContext() != null) {
                        giftPictorialRecycler.setLayoutManager(new GridLayoutManager(getContext(), 6));
                        BaseQuickAdapter<GiftPictorialEnterItem, BaseViewHolder> adapter = new GiftHighPictorialRequest.PersonalGiftPictorialAdapter();
                        giftPictorialRecycler.setAdapter(adapter);
                        adapter.setNewData(bean.getList());
                        if (bean.getList() != null && !bean.getList().isEmpty()){
                            ViewFitterUtilKt.setVisibleOrGone(giftPictorialRecycler, true);
                        }
                        ViewFitterUtilKt.setVisibleOrGone(consGiftPictorialBook, true);
                    }
                    return null;
                }
            }, null);
        }
    }

    /**
     * Leaves mTvLive untouched when anchor_level_show is 1. Otherwise sex "1" gives 他的直播, "2"
     * gives 她的直播 and anything else Ta的直播, and one's own page always ends as 我的直播 because that is
     * set last.
     */
    private void setTitleInfo() {
        if (mPersonalInfo == null) return;
        if (mPersonalInfo.getAnchor_level_show() == 1){
            return;
        }
        String sex = mPersonalInfo.getSex();//1：男  2：女
        if (TextUtils.equals(sex, "1")) {
            mTvLive.setText("他的直播");
        } else if (TextUtils.equals(sex, "2")) {
            mTvLive.setText("她的直播");
        } else {
            mTvLive.setText("Ta的直播");
        }
        if (mIsSelf) {
            mTvLive.setText("我的直播");
        }
    }

    /**
     * Builds the anchor's vertical banner: a type 1 item with level, show status and nickname
     * always, a type 2 item when a fans image exists, and a type 3 item when seeDan is set, so it
     * holds one to three items.
     */
    private void setVerticalBanner() {
        if (!mIsAnchor) {
            return;
        }
        List<PersonalBannerBean> datas = new ArrayList<>();
        PersonalBannerBean bannerBean = new PersonalBannerBean();
        bannerBean.setType(1);
        bannerBean.setLevel(mPersonalInfo.getLevel());
        bannerBean.setShowStatus(mPersonalInfo.getShowStatus());
        bannerBean.setLiveName(mPersonalInfo.getNickname());
        bannerBean.setAnchor_level_show(mPersonalInfo.getAnchor_level_show());
        datas.add(bannerBean);
        //同粉卡
        if (!TextUtils.isEmpty(mPersonalInfo.getFansImg())) {
            PersonalBannerBean fansBannerBean = new PersonalBannerBean();
            fansBannerBean.setType(2);
            fansBannerBean.setShowStatus(mPersonalInfo.getShowStatus());
            fansBannerBean.setFansImg(mPersonalInfo.getFansImg());
            fansBannerBean.setFansDesc(mPersonalInfo.getFansDesc());
            fansBannerBean.setFansNickname(mPersonalInfo.getFansNickname());
            datas.add(fansBannerBean);
        }
        if (mPersonalInfo.getSeeDan() != null) {
            PersonalBannerBean danceBannerBean = new PersonalBannerBean();
            danceBannerBean.setType(3);
            danceBannerBean.setShowStatus(mPersonalInfo.getShowStatus());
            danceBannerBean.setSeeDan(mPersonalInfo.getSeeDan());
            datas.add(danceBannerBean);
        }
        mVerticalBanner.setAdapter(new PersonalBannerAdapter(getActivity(), datas));
        mVerticalBanner.setOnBulletinItemClickListener(new VerticalBannerStreamView.BulletinItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Event 999065 is recorded only for taps on another user's page; every tap then
                // tries to open the live room.
                if (!mIsSelf) {//他人的资料页点击垂直轮播
                    EventTracker.onEvent("999065");
                }
                openLiveRoom();
            }
        });
    }

    /**
     * Returns early with no activity, no room ID, no fragment view (its postDelayed is needed
     * below) or a tap that isFastDoubleClick rejects.
     */
    private void openLiveRoom() {
        if (getActivity() == null) return;
        if (mPersonalInfo == null || TextUtils.isEmpty(mPersonalInfo.getRid())) return;
        if (getView() == null) return;
        if (CommonUtils2.isFastDoubleClick()) return;
        AnchorInfo anchorInfo = new AnchorInfo();
        anchorInfo.setEnterFrom(EnterFromConstants.PERSONAL_DATA);
        anchorInfo.setFromSoucre(EnterFromConstants.PERSONAL_DATA);
        anchorInfo.setRid(mPersonalInfo.getRid());
        if (mPersonalInfo != null && mIsAnchor) {
            // An anchor in room_type 19 or 18 with isMic 1 is entered through toRid instead of
            // their own rid.
            if ((mPersonalInfo.getRoom_type() == 19 || mPersonalInfo.getRoom_type() == 18) && mPersonalInfo.getIsMic() == 1){
                anchorInfo.setRid(mPersonalInfo.getToRid());
            }
        }
        // With PK enabled, the close-live-room event is posted at once and the room opens 500 ms
        // later, after LiveRoomGamesActivity is killed. Only the direct branch copies room_type
        // into anchorInfo.
        if (PkConfig.pkEnabled) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NineShowApplication.getInstance().killActivity(LiveRoomGamesActivity.class);
                    CommonUtils.openAnchorRoom(getActivity(), anchorInfo);
                }
            }, 500);
            Bundle bundle = new Bundle();
            bundle.putInt("status", 1);
            EventBus.getInstance().post("action_new_toclose_liveroom", 1048581, bundle);
        } else {
            if (mPersonalInfo != null) {
                anchorInfo.setRoomType(mPersonalInfo.getRoom_type());
            }
            CommonUtils.openAnchorRoom(getActivity(), anchorInfo);
        }
    }

    /**
     * 复制到粘贴板
     *
     * @param content
     */
    private void setCopyText(String content) {
        // Uses the legacy text clipboard call and shows the 复制成功 toast whatever the content.
        if (getActivity() == null) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
        ToastUtil.showLongToast("复制成功");
    }

    /**
     * Needs both bean and data plus a context; otherwise the section keeps its current state. A
     * gift count of 0 hides the number and the two texts around it. The ranked gifts fill a
     * 4-column grid.
     */
    private void setGiftWallData(PersonalGiftWallBean bean){
        if (bean != null && bean.getData() != null && getContext() != null){
            ViewVisibilityUtil.show(giftWallView);
            if (bean.getData().getGift_count() > 0){//礼物
                giftWallNum.setText(""+bean.getData().getGift_count());
            }else {
                RecyclerViewUtils.hideView(giftWallNum);
                RecyclerViewUtils.hideView(giftWallNumTemp1);
                RecyclerViewUtils.hideView(giftWallNumTemp2);
            }
            PersonalGiftWallAdapter adapter = new PersonalGiftWallAdapter(getContext(),bean.getData().getGift_rank());
            giftWallRecy.setAdapter(adapter);
            giftWallRecy.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }
    }

    private void getGiftWallData() {
        if (mPersonalInfo != null) {
            // The uid comes from the bean, so this must run after mPersonalInfo is set, as
            // setDatas does.
            ApiRequestManager.getInstance().getMyGiftWall(mPersonalInfo.getUid(), bean -> setGiftWallData(bean));
        }
    }

    /**
     * Merges labels then interests into one list for the chip view. On one's own page with fewer
     * than 20 entries, an add chip labelled 添加标签 is appended: 19 entries show 20 chips, while 20
     * show no add chip. The section is hidden only when the final list is empty, which cannot
     * happen on one's own page.
     */
    private void getLabelDatas(List<LabelBean> label, List<LabelBean> interest) {
        List<LabelBean> labels = new ArrayList<>();
        if (label == null) {
            label = new ArrayList<>();
        }
        if (interest == null) {
            interest = new ArrayList<>();
        }
        labels.addAll(label);
        labels.addAll(interest);
        if (labels.size() < 20&&mIsSelf) {
            LabelBean labelBean = new LabelBean();
            labelBean.setAdd(true);
            labelBean.setName("添加标签");
            labels.add(labelBean);
        }
        if (labels.size() > 0) {
            mLlLabel.setVisibility(View.VISIBLE);
        } else {
            mLlLabel.setVisibility(View.GONE);
        }

        mLvLabel.setLabels(labels, new LabelsCheckView.LabelTextProvider<LabelBean>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, LabelBean data) {
                return data.getName();
            }
        });
        mLvLabel.setOnLabelClickListener(new LabelsCheckView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // Positions index the merged list, so only a tap on the add chip opens the editor;
                // other chips do nothing.
                if (labels.get(position).isAdd()) {
                    setLabelDialog();
                }
            }
        });
    }

    private void setLabelDialog() {
        // Returns when the picker has not loaded its label options, since the dialog needs them.
        if (FeedPickerUntil.create().mLabelInfo == null) return;
        if (mChangeLabel == null) {
            mChangeLabel = new ArrayList<>();
        }
        if (mChangeInterest == null) {
            mChangeInterest = new ArrayList<>();
        }
        // Resets the working copies from the saved lists so each dialog starts from what the
        // server last accepted.
        mChangeLabel.clear();
        mChangeInterest.clear();
        if (mLabel != null) {
            mChangeLabel.addAll(mLabel);
        }
        if (mInterest != null) {
            mChangeInterest.addAll(mInterest);
        }
        PersonalLeaveLabelDialog.create(getActivity(), FeedPickerUntil.create().mLabelInfo, mChangeLabel, mChangeInterest).setButtonClickListener(new BaseDialog.OnClickCallback() {
            @Override
            public void onClickType(int type) {
                // Only button type 2 commits: whatever the dialog left in the working copies is
                // sent to the server; other types are ignored.
                switch (type) {
                    case 2:
                        if (mLabel == null) {
                            mLabel = new ArrayList<>();
                        }
                        if (mInterest == null) {
                            mInterest = new ArrayList<>();
                        }
                        setLabelDatas(mChangeLabel,mChangeInterest);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 修改标签
     *
     * @param label
     * @param interest
     */
    private void setLabelDatas(List<LabelBean> label, List<LabelBean> interest) {
        // On result 200, the saved lists are replaced with the working copies and the chips are
        // redrawn. Any other result leaves the saved lists as they were, and the next dialog's
        // reset discards the unsent edits.
        ApiRequestManager.getInstance().updateLabels(label, interest, new ManagerCallbacks.IntStringCallback() {
            @Override
            public void getData(int result, String type) {
                if (result == 200) {
                    if (mLabel == null) {
                        mLabel = new ArrayList<>();
                    }
                    if (mInterest == null) {
                        mInterest = new ArrayList<>();
                    }
                    mLabel.clear();
                    mInterest.clear();
                    mLabel.addAll(mChangeLabel);
                    mInterest.addAll(mChangeInterest);
                    getLabelDatas(mLabel, mInterest);
                }
            }
        });
    }

    /**
     * Bundle for GiftWallHomeFragment. The uid and self flag are always set, and the room ID, room
     * type, mic flag and target room ID only when the bean is present.
     */
    @NonNull
    private Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putLong("anchor_id", mUid);
        bundle.putBoolean("is_self", mIsSelf);
        if (mPersonalInfo != null) {
            bundle.putString("room_id", mPersonalInfo.getRid());
            bundle.putInt("room_type", mPersonalInfo.getRoom_type());
            bundle.putInt("is_mic", mPersonalInfo.getIsMic());
            bundle.putString("go_to_rid", mPersonalInfo.getToRid());
        }
        return bundle;
    }

    /**
     * A count above 0 shows the list and count texts, and a non-empty list fills a 6-column grid.
     * A count of 0 changes nothing. A null bean or data hides the section only on another user's
     * page, so one's own page keeps the state medal_status gave it.
     */
    private void getMedalWallData(){
        if (mPersonalInfo != null) {
            PersonalPunishHelper.Companion.getInstance().fetchMedalWall(PersonalDataFragment.class, mPersonalInfo.getUid(), new Function1<MedalWallBaseBean, Unit>() {
                @Override
                public Unit invoke(MedalWallBaseBean bean) {
                    if (bean != null && bean.getData() != null) {
                        if (bean.getData().getCount() > 0) {
                            ViewFitterUtilKt.setVisibleOrGone(medalWallRecy,true);
                            ViewFitterUtilKt.setVisibleOrGone(medalWallNum,true);
                            ViewFitterUtilKt.setVisibleOrGone(medalWallNumTemp1,true);
                            ViewFitterUtilKt.setVisibleOrGone(medalWallNumTemp2,true);
                            //勋章数量
                            medalWallNum.setText(String.valueOf(bean.getData().getCount()));
                            if (medalWallRecy != null){
                                if (bean.getData().getList() != null && bean.getData().getList().size() > 0 && getContext() != null){
                                    BaseQuickAdapter<MedalWallIconBean, BaseViewHolder> adapter = new PersonalMedalWallAdapter(getContext());
                                    medalWallRecy.setAdapter(adapter);
                                    medalWallRecy.setLayoutManager(new GridLayoutManager(getContext(), 6));
                                    adapter.setNewData(bean.getData().getList());
                                }
                            }
                        }
                    } else {
                        if (!mIsSelf){
                            ViewFitterUtilKt.setVisibleOrGone(medalWallLayout, false);
                        }
                    }
                    return null;
                }
            });
        }
    }

    /**
     * On data, it shows the section, sets the spotlight text as light_min + "/" + light_max (for
     * example 3/10), and makes a tap open h5_url titled 礼物展馆. At most the first four gifts are
     * listed, so six gifts show items 0 to 3. On a null result or missing view it hides the
     * section only for other users.
     */
    private void getAnchorExhibitionInfo(){
        if (mPersonalInfo != null) {
            PersonalPunishHelper.Companion.getInstance().fetchAnchorExhibitionInfo(PersonalDataFragment.class, mPersonalInfo.getUid(), new Function1<AnchorExhibitionInfo, Unit>() {
                @Override
                public Unit invoke(AnchorExhibitionInfo result) {
                    if (result != null && result.getData() != null && getContext() != null && giftExhibitionRecycler != null) {
                        ViewFitterUtilKt.setVisibleOrGone(consGiftExhibition, true);

                        AnchorExhibitionData data = result.getData();
                        //射灯数量
                        giftExhibitionWallNum.setText(data.getLight_min() + "/" + data.getLight_max());
                        //设置列表数据
                        giftExhibitionRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                        BaseQuickAdapter<ExhibitionGiftInfo, BaseViewHolder> adapter = new PersonalGiftExhibitionAdapter(getContext());
                        giftExhibitionRecycler.setAdapter(adapter);
                        giftExhibitionRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
                        consGiftExhibition.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LiveRoomRouter.openAdvertise(getContext(),data.getH5_url(),"礼物展馆");
                            }
                        });
                        List<ExhibitionGiftInfo> list = data.getGift_list();
                        //最多取前四个
                        adapter.setNewData(list.size() > 4 ? list.subList(0,4) : list);
                    } else {
                        if (!mIsSelf){
                            ViewFitterUtilKt.setVisibleOrGone(consGiftExhibition, false);
                        }
                    }
                    return null;
                }
            });
        }
    }

}
