/*
 * Shows the signed-in user's profile for editing and submits the edits. The data comes from a
 * PersonalInfoBean passed in the arguments and covers the photo grid, avatar, nickname, signature,
 * gender, birthday, region, industry, labels, IMBI, constellation and IDs. Picker callbacks from
 * FeedPickerUntil write chosen values into the text views and fields, and editor screens opened
 * through EditActivity answer in onActivityResult under request code 201, with one result code per
 * field. The displayed text is the edited state: isChange compares it with the bean, copying each
 * difference into a change* field, and sendClicked hands those fields to the UploadState
 * singleton. initEvents relies on mPickerUntil, mAdapter and mPhotoDatas, which initData creates.
 */
package com.lorrarel.main.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.AccountIdentityDialog;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.activity.EditActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.adapter.EditUploadImageAdapter;
import com.lorrarel.main.bean.LabelBean;
import com.lorrarel.main.bean.LabelBeans;
import com.lorrarel.main.bean.PersonalInfoBean;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.pickerutil.FeedPickerUntil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.UploadState;
import com.lorrarel.main.common.util.manager.FriendsPermissionHelper;
import com.lorrarel.main.common.util.manager.PermissionHelper;
import com.lorrarel.main.common.util.manager.PermissionRequester;
import com.lorrarel.main.view.ClientEditIdItemView;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.view.LabelsCheckView;
import com.lorrarel.main.view.PictureSelectorDialog;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.dialog.BaseDialog;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.lorrarel.main.view.dialog.ReminderCurrencyBottomDialog;
import com.lorrarel.main.view.recyclerviewdrag.OnMediaRecyclerItemClickListener;
import com.lorrarel.main.view.recyclerviewdrag.RecyItemTouchTrailerHelperCallback;
import com.lorrarel.main.view.shape.RoundTextView;
import com.selector.picture.entity.Photo;
import com.tencent.qcloud.tim.uikit.utils.GlideEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.selector.picture.EasyPhotos;
import session.AppContext;

/**
 * 用户资料
 */

public class EditUserInfoFragment extends BaseManagerFragment implements View.OnClickListener {
    private final String TAG = EditUserInfoFragment.class.getSimpleName();
    /**
     * Argument key that initData reads into from_type; when the key is absent, from_type is 0.
     */
    public static final String FROM_TYPE = "FROM_TYPE";
    public static final int LOOK_ME_TYPE = 1;

    private TextView mTvSave;
    private ImageView mIvBack;
    private ImageView mIvHead;
    private RoundTextView mTvHead;

    private TextView mEtNickname;
    private TextView mTvNicknameNum;
    private ImageView mIvNicknameDelete;

    private TextView mTvBirthday;
    private TextView mTvGender;
    private TextView mTvPosition;
    private TextView mTvIndustry;

    private TextView mEtSign;
    private TextView mTvSignNum;

    private LabelsCheckView mLvLabel;
    private TextView mTvLable;

    //灵号
    private ClientEditIdItemView mPrettyItem;
    private ClientEditIdItemView mRidItem;
    private ClientEditIdItemView mIdItem;
    private TextView mTvLiNum;
    //个人等级
    private ImageView mIvGrade;

    //家族
    private TextView mTvFamily;

    private RecyclerView mRecyclerView;
    private RecyItemTouchTrailerHelperCallback mItemTouchHelperCallback;

    private EditUploadImageAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;

    private FrameLayout mFlBirthday;
    private FrameLayout mFlGender;
    private FrameLayout mFlPosition;
    private FrameLayout mFlIndustry;
    private FrameLayout mFlLable;
    private FrameLayout mFlLiNum;
    private FrameLayout mFlFamily;
    private FrameLayout mFlGrade;
    private FrameLayout mFlLabel;

    //  修改数据
    private String changeBirthday;
    /**
     * -1 means gender untouched; isChange replaces it with 0, 1 or 2 only when the displayed
     * gender differs from the bean's sex.
     */
    private int changeSex = -1;
    private String changeCity;
    private String changeSign;
    private String changeIndustryId;
    private String changeNickName;
    private List<LabelBean> mChangeLabel;
    private List<LabelBean> mChangeInterest;

    private PersonalInfoBean mPersonalInfo;
    /**
     * Backing list of the photo grid: initData seeds a single "" entry as the add slot, and new
     * photos are inserted before it, so the add slot stays last.
     */
    private List<String> mPhotoDatas;

    private boolean mPhotoChange;
    /**
     * Adapter index of the cell last tapped (0 for the head); onActivityResult overwrites this
     * index when mIsShow is false.
     */
    private int mPosition;
    /**
     * True when the next picked photo should be inserted before the add slot, false when it should
     * replace the entry at mPosition.
     */
    private boolean mIsShow;

    // 勾选照片弹框
    private PictureSelectorDialog pictureSelectorDialog;
    //当前标签总数
    private int mLabelNum;
    //当前标签改变总数
    private int mLabelChangeNum;
    private boolean labelIsChange;
    private List<LabelBean> mLabel;
    private List<LabelBean> mInterest;
    private int from_type;

    //IMBI
    private TextView mTvImbi;
    private FrameLayout mFlIMBI;
    /**
     * getDatas sets both IMBI ids from the bean, the picker changes only changeImbiId, and
     * isChange reports a change whenever the two differ.
     */
    private int originalImbiId = 0;
    private int changeImbiId = 0;
    //星座
    private FrameLayout mFlConstellation;
    private TextView mTvConstellation;
    private int originalConstellationId = 0;
    /**
     * Stays 0 until the constellation picker returns, and isChange treats 0 as "not picked" rather
     * than as an id.
     */
    private int changeConstellationId = 0;

    /**
     * One request code for both the camera and album launches, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_PHOTO = 1013;
    private FeedPickerUntil mPickerUntil;

    //用户等级
    private String userLevelUrl = "https://www.app-site.example/mActive/index.html#/wealthLevel/illustrate?uid=";
    private String isScreen = "true";

    //行业
    private String mIndustryName;

    private String mIndustryId;
    private int mMaxLength;//最大输入长度
    /**
     * Seeded from the bean in getDatas and overwritten by the location picker, where value is the
     * province and content the city.
     */
    private String mProvince;
    private String mCity;//用户设置的是市
    private List<LabelBean> mOriginalLabel;
    /**
     * Only set inside isChange, once the label editor has returned, to the list it returned;
     * sendClicked splits it into interests and labels.
     */
    private List<LabelBean> mOriginalInterest;
    /**
     * Set when the label editor returns result 205, so isChange reports a change even though the
     * lists are not compared.
     */
    private boolean interestIsChanged = false;
    /**
     * Created only on Android 13 (TIRAMISU) and later while attached, so it is null on older
     * versions.
     */
    public FriendsPermissionHelper helper;


    /**
     * Routes by the current user's edit-bind status: 1 shows the phone-binding dialog (code
     * "9002"), 2 the face dialog ("9003") and 9004 the real-name dialog. Any other value opens
     * this fragment in SubPageActivity. If there is no current user or the activity is finishing,
     * nothing happens.
     */
    public static void start(Activity context, PersonalInfoBean personalInfo) {
        if (context == null || context.isFinishing()) {
            return;
        }
        final UserBase currentUser = AppContext.currentUser;
        if (currentUser != null) {
            if (currentUser.getEditUserBind() == 1) {
                AccountIdentityDialog.Companion.showDialog(context, "9002", context.getString(R.string.dialog_binding_phone_tips));
            } else if (AppContext.currentUser.getEditUserBind() == 2) {
                AccountIdentityDialog.Companion.showDialog(context, "9003", context.getString(R.string.dialog_binding_face_tips));
            } else if (AppContext.currentUser.getEditUserBind() == 9004) {

                CommonUtil.showRealNameDialogDefault(context);

            } else {

                Bundle bundle = new Bundle();
                // The key "personalInfo" must match the one initData reads back.
                bundle.putSerializable("personalInfo", personalInfo);
                SubPageActivity.start(context, bundle, EditUserInfoFragment.class);
            }
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_user_1v2_info_edit;
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        // The back button's id comes from a different R class, and onClick switches on that same
        // constant.
        mIvBack = mRootView.findViewById(com.nineshow.oaid.R.id.tv_back);
        mIvHead = mRootView.findViewById(R.id.iv_head);
        mTvSave = mRootView.findViewById(R.id.tv_save);

        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        mTvHead = mRootView.findViewById(R.id.tv_head);

        mEtNickname = mRootView.findViewById(R.id.et_nickname);
        mTvNicknameNum = mRootView.findViewById(R.id.tv_nickname_num);
        mIvNicknameDelete = mRootView.findViewById(R.id.iv_nickname_delete);

        mFlBirthday = mRootView.findViewById(R.id.fl_birthday);
        mTvBirthday = mRootView.findViewById(R.id.tv_birthday);
        mFlGender = mRootView.findViewById(R.id.fl_gender);
        mTvGender = mRootView.findViewById(R.id.tv_gender);
        mFlPosition = mRootView.findViewById(R.id.fl_position);
        mTvPosition = mRootView.findViewById(R.id.tv_position);
        mFlIndustry = mRootView.findViewById(R.id.fl_industry);
        mTvIndustry = mRootView.findViewById(R.id.tv_industry);

        mEtSign = mRootView.findViewById(R.id.et_sign);
        mTvSignNum = mRootView.findViewById(R.id.tv_sign_num);

        mFlLable = mRootView.findViewById(R.id.fl_lable);
        mTvLable = mRootView.findViewById(R.id.tv_lable);
        mLvLabel = mRootView.findViewById(R.id.lv_label);

        mPrettyItem = mRootView.findViewById(R.id.pretty_item);
        mRidItem = mRootView.findViewById(R.id.rid_item);
        mIdItem = mRootView.findViewById(R.id.id_item);

        mFlLiNum = mRootView.findViewById(R.id.fl_li_num);
        mTvLiNum = mRootView.findViewById(R.id.tv_li_num);
        mFlFamily = mRootView.findViewById(R.id.fl_family);
        mTvFamily = mRootView.findViewById(R.id.tv_family);
        mFlGrade = mRootView.findViewById(R.id.fl_grade);
        mFlLabel = mRootView.findViewById(R.id.fl_label);
        mIvGrade = mRootView.findViewById(R.id.iv_grade);
        //星座
        mFlConstellation = mRootView.findViewById(R.id.fl_constellation);
        mTvConstellation = mRootView.findViewById(R.id.tv_constellation);

        //IMBI
        mTvImbi = mRootView.findViewById(R.id.tv_imbi);
        mFlIMBI = mRootView.findViewById(R.id.fl_imbi);

        // TIRAMISU is API 33, so the helper exists only on Android 13 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (getActivity()!=null)
                helper = FriendsPermissionHelper.Companion.create(getActivity());
        }

    }

    @Override
    public void initData(@Nullable Bundle arguments) {
        super.initData(arguments);
        // Reads the fragment's own arguments rather than the arguments parameter.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPersonalInfo = (PersonalInfoBean) bundle.getSerializable("personalInfo");
            from_type = bundle.getInt(FROM_TYPE);
        }

        //        移除图片出错等字段
        removeErrorPhoto();
        mPickerUntil = new FeedPickerUntil(getActivity());
        mPhotoDatas = new ArrayList<>();
        mChangeLabel = new ArrayList<>();
        mChangeInterest = new ArrayList<>();

        mAdapter = new EditUploadImageAdapter();
        // Photo grid in three columns.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The callback gets the adapter and the head label; initEvents and each change to the list
        // give it the index of the add slot through setPosition.
        mItemTouchHelperCallback = new RecyItemTouchTrailerHelperCallback(mAdapter, mTvHead);
        mItemTouchHelper = new ItemTouchHelper(mItemTouchHelperCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        // The "" entry is the add slot: onItemClick treats an empty entry as "add a photo".
        mPhotoDatas.add("");
        getDatas();
    }


    @Override
    public void initEvents() {
        super.initEvents();
        mIvNicknameDelete.setOnClickListener(this);
        mFlBirthday.setOnClickListener(this);
        mFlGender.setOnClickListener(this);
        mFlPosition.setOnClickListener(this);
        mFlIndustry.setOnClickListener(this);
        mFlLable.setOnClickListener(this);
        mFlLiNum.setOnClickListener(this);
        mFlFamily.setOnClickListener(this);
        mFlGrade.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mFlIMBI.setOnClickListener(this);

        mEtNickname.setOnClickListener(this);
        mEtSign.setOnClickListener(this);

        mFlConstellation.setOnClickListener(this);
        mIvHead.setOnClickListener(this);
        // type says which picker answered. value is an id or province, and content is the display
        // text. Types 1 and 4 only change text that getSex and getBirthday read back later. Types
        // 2 and 3 also keep the id or province and city that isChange compares. Types 5 and 6
        // store ids.
        mPickerUntil.setOnContentTypeClickCallback((type, value, content) -> {

            if (getActivity() == null) {
                return;
            }
            switch (type) {
                case 1:
                    mTvGender.setText(content);
                    mTvGender.setTextColor(ContextCompat.getColor(getActivity(), R.color.hall_tab_selece_textcolor));
                    break;
                case 2:
                    mIndustryId = value;
                    mIndustryName = content;
                    mTvIndustry.setText(content);
                    mTvIndustry.setTextColor(ContextCompat.getColor(getActivity(), R.color.hall_tab_selece_textcolor));
                    break;
                case 3:
                    mProvince = value;
                    mCity = content;
                    // The picker may return the same name twice, for example for a municipality;
                    // value "A" with content "A" shows "A", while "A" with "B" shows "A B".
                    if (TextUtils.equals(value, content)) {
                        mTvPosition.setText(value);
                    } else {
                        mTvPosition.setText(String.format("%s %s", value, content));
                    }
                    mTvPosition.setTextColor(ContextCompat.getColor(getActivity(), R.color.hall_tab_selece_textcolor));
                    break;
                case 4:
                    mTvBirthday.setText(content);
                    mTvBirthday.setTextColor(ContextCompat.getColor(getActivity(), R.color.hall_tab_selece_textcolor));
                    break;
                case 5:
                    mTvConstellation.setText(content);
                    // value must be a numeric id string here, since Integer.parseInt throws
                    // NumberFormatException otherwise.
                    changeConstellationId = Integer.parseInt(value);
                    break;
                case 6:
                    mTvImbi.setText(content);
                    changeImbiId = Integer.parseInt(value);
                    break;
                default:
                    break;
            }
        });

        mRecyclerView.addOnItemTouchListener(new OnMediaRecyclerItemClickListener(mRecyclerView) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                // Recorded so that a later pick in onActivityResult can replace this cell.
                mPosition = holder.getAdapterPosition();
                if (mPhotoDatas != null && !TextUtils.isEmpty(mPhotoDatas.get(mPosition))) {
                    mIsShow = false;
                    // A filled cell opens the delete/replace sheet; mIsShow false makes a
                    // replacement overwrite mPosition.
                    showEditDialog(holder.getAdapterPosition());
                } else {
                    mIsShow = true;
                    showPictureSelectorDialog();
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {
                // Position 0 and the add slot (index size - 1) are not draggable. For [h, a, b,
                // ""] getIsDrag is 3, so only positions 1 and 2 start a drag.
                if (holder.getLayoutPosition() == 0 || holder.getLayoutPosition() == getIsDrag()) {
                    return;
                }
                mItemTouchHelper.startDrag(holder);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        setIsHead();
        ViewVisibilityUtil.hideView(mTvNicknameNum);

        // Tells the drag callback where the add slot is before the adapter is filled.
        mItemTouchHelperCallback.setPosition(getIsDrag());
        mAdapter.setData(mPhotoDatas);
        mAdapter.notifyDataSetChanged();
    }

    private void removeErrorPhoto() {

        Iterator<String> iterator = mPersonalInfo.getBackimg().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (!next.startsWith("https://") && !next.startsWith("http://")) {
                iterator.remove();
            }
        }
    }

    private void getDatas() {
        // Without a bean or a host activity there is nothing to show, and ContextCompat needs the
        // activity.
        if (mPersonalInfo == null || getActivity() == null) {
            return;
        }
        ImageLoader.loadHeadImage(getActivity(), mPersonalInfo.getHeadimage120(), mIvHead);

        // Nickname limit from the bean, with 9 as the fallback when name_len is 0 or less;
        // setNicknameNum uses it for the counter.
        mMaxLength=mPersonalInfo.getName_len()>0?mPersonalInfo.getName_len():9;
        CommonUtil.setUserLevelIcon(String.valueOf(mPersonalInfo.getUserlevel()), mIvGrade, mPersonalInfo.getUid(), getActivity());
        if (!TextUtils.isEmpty(mPersonalInfo.getFamilyBadge())) {
            mTvFamily.setText(mPersonalInfo.getFamilyBadge());
        } else {
            mTvFamily.setText("无");
        }
        mProvince = mPersonalInfo.getProvince();
        mCity = mPersonalInfo.getCity();
        // Province "P" with city "C" shows "P C", the same name twice shows it once, one empty
        // side shows the other, and both empty shows the placeholder in the normal colour.
        if (!TextUtils.isEmpty(mProvince) && !TextUtils.isEmpty(mCity)) { //省不为空，市不为空
            if (TextUtils.equals(mProvince, mCity)) {
                mTvPosition.setText(mProvince);
            } else {
                mTvPosition.setText(String.format("%s %s", mProvince, mCity));
            }

        } else if (!TextUtils.isEmpty(mProvince)) {
            mTvPosition.setText(mProvince);

        } else if (!TextUtils.isEmpty(mCity)) {
            mTvPosition.setText(mCity);

        } else {
            mTvPosition.setText("你住在哪里~");
        }

        if (TextUtils.isEmpty(mProvince) && TextUtils.isEmpty(mCity)) {
            mTvPosition.setTextColor(ContextCompat.getColor(getActivity(), R.color.public_normal_textcolor));
        } else {
            mTvPosition.setTextColor(ContextCompat.getColor(getActivity(), R.color.hall_tab_selece_textcolor));
        }

        // Sex codes "1" and "2" become 男 and 女, and anything else becomes 保密; getSex maps the text
        // back to 1, 2 or 0 for isChange.
        String sex = mPersonalInfo.getSex();
        if (TextUtils.equals(sex, "1")) {
            mTvGender.setText("男");
            mTvGender.setTextColor(ContextCompat.getColor(getActivity(), R.color.hall_tab_selece_textcolor));
        } else if (TextUtils.equals(sex, "2")) {
            mTvGender.setText("女");
            mTvGender.setTextColor(ContextCompat.getColor(getActivity(), R.color.hall_tab_selece_textcolor));
        } else {
            mTvGender.setText("保密");
            mTvGender.setTextColor(ContextCompat.getColor(getActivity(), R.color.public_normal_textcolor));
        }

        // 用户昵称
        if (!TextUtils.isEmpty(mPersonalInfo.getNickname())) {
            mEtNickname.setText(mPersonalInfo.getNickname());
        }
        if (!TextUtils.isEmpty(mPersonalInfo.getSignature())) {
            mEtSign.setText(mPersonalInfo.getSignature());
        } else {
            // Without a signature the counter is set to 0/30 directly.
            setSignNum(0);
        }

        // The industry id and name seed the job picker's preselection, and isChange compares the
        // id with the trade id.
        if (mPersonalInfo.getTrade() != null) {
            mIndustryId = mPersonalInfo.getTrade().getId();
            mIndustryName = mPersonalInfo.getTrade().getName();
            mTvIndustry.setText(mPersonalInfo.getTrade().getName());
            mTvIndustry.setTextColor(ContextCompat.getColor(getActivity(), R.color.hall_tab_selece_textcolor));
        } else {
            mTvIndustry.setText("");
            mTvIndustry.setTextColor(ContextCompat.getColor(getActivity(), R.color.public_normal_textcolor));
        }

        String birthday = mPersonalInfo.getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            mTvBirthday.setText(birthday);
            mTvBirthday.setTextColor(ContextCompat.getColor(getActivity(), R.color.hall_tab_selece_textcolor));
        } else {
            // An empty birthday is shown as 保密, which getBirthday turns back into "".
            mTvBirthday.setText("保密");
            mTvBirthday.setTextColor(ContextCompat.getColor(getActivity(), R.color.public_normal_textcolor));
        }

        //        IMBI、星座
        changeImbiId = originalImbiId = mPersonalInfo.getImbiId();
        // Only the original constellation is stored; changeConstellationId stays 0 until a pick.
        originalConstellationId = mPersonalInfo.getConstellat();
        if (!TextUtils.isEmpty(mPersonalInfo.getConstellatDesc())) {
            mTvConstellation.setText(mPersonalInfo.getConstellatDesc());
        }
        if (!TextUtils.isEmpty(mPersonalInfo.getImbiIdDesc())) {
            mTvImbi.setText(mPersonalInfo.getImbiIdDesc());
        }

        int room_type = mPersonalInfo.getRoom_type();//19 :主播没房间
        // The room number is shown only for anchors (is_anchor 1) whose room_type is not 19.
        boolean isShowRid = mPersonalInfo.getIs_anchor() == 1 && room_type != 19;

        mIdItem.setIdInfo("ID", mPersonalInfo.getUid());
        // accountid is preferred, default_accountid is the fallback, and with neither the
        // pretty-number row keeps its layout visibility.
        if (!TextUtils.isEmpty(mPersonalInfo.getAccountid())) {
            mPrettyItem.setIdInfo("靓号", mPersonalInfo.getAccountid());
            ViewFitterUtilKt.setVisibleOrGoneNullable(mPrettyItem, true);
        } else {
            if (!TextUtils.isEmpty(mPersonalInfo.getDefault_accountid())) {
                mPrettyItem.setIdInfo("靓号", mPersonalInfo.getDefault_accountid());
                ViewFitterUtilKt.setVisibleOrGoneNullable(mPrettyItem, true);
            }
        }

        if (isShowRid) {
            mRidItem.setIdInfo("房间号", mPersonalInfo.getRid());
            ViewFitterUtilKt.setVisibleOrGoneNullable(mRidItem, true);
        }

        mLabel = mPersonalInfo.getLabel();
        mInterest = mPersonalInfo.getInterest();

        // mLabelNum and mLabelChangeNum both become labels + interests; for 2 labels and 3
        // interests both are 5.
        if (mLabel != null) {
            mLabelNum = mLabel.size();
            mLabelChangeNum = mLabel.size();
            mChangeLabel.addAll(mLabel);
        }

        if (mInterest != null) {
            mLabelNum += mInterest.size();
            mLabelChangeNum += mInterest.size();
            mChangeInterest.addAll(mInterest);
        }
        setLabelDatas();
    }

    @Override
    public void onClick(View view) {
        // Debounces rapid taps so the same screen or dialog is not opened twice.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {

            case com.nineshow.oaid.R.id.tv_back:
                showCancelDialog();
                break;
            // 保存
            case R.id.tv_save:
                // The 9-character limit applies only to a changed nickname: an unchanged nickname
                // that is already longer still saves.
                if (getNickname().length() > 9 && !TextUtils.equals(getNickname(), mPersonalInfo.getNickname())) {
                    ToastUtils3.showLong("昵称长度不可超过9个字，请重新编辑");
                    return;
                }
                sendClicked();
                break;
            case R.id.iv_head:
                // The head is the grid's first photo: the pick replaces it, or is added before the
                // add slot when there is none yet, as a tap on that cell does.
                mPosition = 0;
                mIsShow = TextUtils.isEmpty(mPhotoDatas.get(0));
                showPictureSelectorDialog();
                break;

            //昵称
            case R.id.iv_nickname_delete:
                mEtNickname.setText("");
                break;

            //生日
            case R.id.fl_birthday:
                CommonUtils2.hideSoftKeyboard(getActivity());
                if (mPickerUntil != null) {
                    // The date picker is seeded with "" when the birthday shows 保密.
                    mPickerUntil.showDatePicker(getBirthday());
                }
                break;

            //性别
            case R.id.fl_gender:
                CommonUtils2.hideSoftKeyboard(getActivity());
                // The chosen gender comes back in onActivityResult as result 202.
                EditActivity.Companion.startChangeSexActivity(getActivity(), getSex());
                break;

            //地区
            case R.id.fl_position:
                CommonUtils2.hideSoftKeyboard(getActivity());
                if (mPickerUntil != null) {
                    mPickerUntil.showLocationPicker(mProvince, mCity);
                }
                break;

            //行业
            case R.id.fl_industry:
                CommonUtils2.hideSoftKeyboard(getActivity());
                if (mPickerUntil != null) {
                    mPickerUntil.showJobPicker(mIndustryId, mIndustryName);
                }
                break;

            //个人签名
            case R.id.et_sign:
                CommonUtils2.hideSoftKeyboard(getActivity());
                // The editor's answer arrives as result 204, with the text under "nickName".
                EditActivity.Companion.startChangeNameActivity(getActivity(), getSign(), 3);
                break;

            //标签
            case R.id.fl_lable:
                // Labels and interests come back as result 205.
                setLabelDialog();
                break;

            //灵号
            case R.id.fl_li_num:
                if (mPersonalInfo == null) {
                    return;
                }
                setCopyText(mPersonalInfo.getAccountid());
                break;
            //家族
            case R.id.fl_family:
                // Tapping the family row does nothing.
                break;
            //等级
            case R.id.fl_grade:
                if (mPersonalInfo == null) {
                    return;
                }
                // The user's uid is appended to the level page URL.
                AdvertiseActivity.startFullScreenActivity(getActivity(), userLevelUrl + mPersonalInfo.getUid(), isScreen, "true");
                break;

            //        IMBI
            case R.id.fl_imbi:
                CommonUtils2.hideSoftKeyboard(getActivity());
                if (mPickerUntil != null) {
                    // The IMBI picker is seeded with the latest pick; the constellation picker
                    // below is seeded with the loaded value.
                    mPickerUntil.showImbiPicker(changeImbiId);
                }
                break;

            //        星座
            case R.id.fl_constellation:
                CommonUtils2.hideSoftKeyboard(getActivity());
                if (mPickerUntil != null) {
                    mPickerUntil.showConstellationPicker(originalConstellationId);
                }
                break;

            //        昵称
            case R.id.et_nickname:
                CommonUtils2.hideSoftKeyboard(getActivity());
                // The editor's answer arrives as result 203.
                EditActivity.Companion.startChangeNameActivity(getActivity(), getNickname(), 2);
                break;
            default:
        }
    }

    /**
     * 设置标签对话框
     */
    private void setLabelDialog() {
        // Does nothing until the picker helper has loaded the label catalogue into mLabelInfo.
        if (mPickerUntil == null || mPickerUntil.mLabelInfo == null) {
            return;
        }

        // 标签信息变更为结构
        if (mChangeLabel == null) {
            mChangeLabel = new ArrayList<>();
        }
        if (mChangeInterest == null) {
            mChangeInterest = new ArrayList<>();
        }
        // Rebuilds the working copies from the current lists, so the editor starts from what is
        // displayed. Interests are placed before labels, the same order as setLabelDatas.
        mChangeLabel.clear();
        mChangeInterest.clear();
        if (mLabel != null) {
            mChangeLabel.addAll(mLabel);
        }
        if (mInterest != null) {
            mChangeInterest.addAll(mInterest);
        }
        LabelBeans labels = new LabelBeans();
        labels.addAll(mChangeInterest);
        labels.addAll(mChangeLabel);
        EditActivity.Companion.startChangeLabelActivity(getActivity(), mPickerUntil.mLabelInfo, labels);

    }

    /**
     * 勾选照片
     */
    private void showPictureSelectorDialog() {
        // The dialog is built once and reused. Choice 1 (camera) needs camera and storage
        // permission, and any other choice needs storage only. Once granted, startPhotoAlbum
        // launches the picker.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (pictureSelectorDialog == null) {
            pictureSelectorDialog = new PictureSelectorDialog(getActivity(), true, integer -> {
                if (integer == 1) {
                    PermissionRequester.getInstance().requestCameraAndStorage(getActivity(), () -> startPhotoAlbum(integer));
                } else {
                    PermissionRequester.getInstance().requestStoragePermissionWithCode(getActivity(), () -> startPhotoAlbum(integer), 0);
                }
                // The callback is a Kotlin function type, so it returns null for Unit.
                return null;
            });
        }
        pictureSelectorDialog.show();
    }


    /**
     * 回调选择头像
     */
    private void setPermissionResult(int requestType) {
        // Request type 2 opens the album directly, and 0 shows the permission settings dialog with
        // code 16.
        if (requestType == 2) {
            startPhotoAlbum(2);
        } else if (requestType == 0) {
            PermissionHelper.showPermissionSettingDialog(getActivity(), 16);
        }
    }

    private void startPhotoAlbum(int index) {
        // Index 1 opens the camera and anything else the album. Both pick one photo, crop it and
        // answer with REQUEST_CODE_PHOTO. The provider authority must match the FileProvider
        // declared for the app.
        if (index == 1) {
            EasyPhotos.createCamera(getActivity())
                    .setFileProviderAuthority("com.lorrarel.main.provider")
                    .setCount(1)
                    .setCrop(true)
                    .start(REQUEST_CODE_PHOTO);
        } else {
            EasyPhotos.createAlbum(getActivity(), false, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.lorrarel.main.provider")
                    .setCount(1)
                    .setCrop(true)
                    .setMinCount(0)
                    .start(REQUEST_CODE_PHOTO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtil.logDebugWithTag("JsonHttpRH", "onActivityResult  REQUEST_CODE_PHOTO = " + REQUEST_CODE_PHOTO);
        if (requestCode == REQUEST_CODE_PHOTO) {
            switch (resultCode) {
                case Activity.RESULT_OK:

                    // The picker returns its photos under this key; with none, the result is
                    // ignored.
                    ArrayList<Photo> selectedOriginal = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    if (selectedOriginal == null || selectedOriginal.size() <= 0)
                        return;

                    new StringBuilder().append("selectedOriginal = ").append(selectedOriginal.toString());
                    new StringBuilder().append("CropPath = ").append(selectedOriginal.get(0).getCropPath());


                    String path;
                    // Cropping is on in startPhotoAlbum, so the cropped file path is used.
                    path = selectedOriginal.get(0).getCropPath();

                    // mIsShow true means the add slot (or the head, with no photo yet) was
                    // tapped, so the photo goes at size - 1, ahead of the empty slot. For
                    // [a, b, ""] that gives [a, b, path, ""]. Otherwise it replaces the entry at
                    // mPosition, which was recorded when a filled cell or the head was tapped.
                    if (mIsShow) {
                        mPhotoDatas.add(mPhotoDatas.size() - 1, path);
                    } else {
                        mPhotoDatas.set(mPosition, path);
                    }
                    mAdapter.setData(mPhotoDatas);
                    mAdapter.notifyDataSetChanged();
                    // The list size has changed, so the add slot's index is passed to the drag
                    // callback again.
                    mItemTouchHelperCallback.setPosition(getIsDrag());
                    setIsHead();
                    // With isHold false, a photo change is submitted at once, whether or not any
                    // text field changed.
                    sendClicked(false);
                    break;
                default:
            }
        } else if (requestCode == 201) {

            switch (resultCode) {
                case 203:
                    String nickname = data.getStringExtra("nickName");
                    mEtNickname.setText(nickname);
                    break;
                case 204:
                    // The signature editor also returns its text under "nickName".
                    String sign = data.getStringExtra("nickName");
                    mEtSign.setText(sign);
                    break;
                case 202:
                    int sex = data.getIntExtra("sex", 0);
                    // A sex of 0 or any other value leaves the displayed gender unchanged.
                    if (sex == 1) {
                        mTvGender.setText("男");
                    } else if (sex == 2) {
                        mTvGender.setText("女");
                    }
                    break;
                case 205:
                    // The label editor returns labels and interests as one list under "interest".
                    // Clearing mLabel makes setLabelDatas show only that list, and the flag makes
                    // isChange pass it on as mOriginalInterest.
                    mInterest = (ArrayList<LabelBean>) data.getSerializableExtra("interest");
                    mLabel = null;
                    interestIsChanged = true;
                    setLabelDatas();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * The save button path: submit with isHold true, or just close when nothing changed.
     */
    private void sendClicked() {
        sendClicked(true);
    }

    /**
     * The host forwards the back key here, so it asks the same question as the back button.
     */
    public void onKeyDown() {
        showCancelDialog();
    }

    private void sendClicked(boolean isHold) {
        // isChange runs first even when isHold is false, so the change* fields are refreshed
        // before every submit.
        if (!isChange() && isHold) {
            if (getActivity() != null) {

                getActivity().finish();
            }
            return;
        }
        ArrayList<LabelBean> labelBeans = new ArrayList<>();
        ArrayList<LabelBean> interestBeans = new ArrayList<>();

        // Splits the edited list by id: an integer-string id such as "12" is an interest, and any
        // other id such as "a3" is a label. The list is null until the label editor has returned,
        // so both lists stay empty then.
        if (mOriginalInterest != null && !mOriginalInterest.isEmpty()) {
            for (LabelBean interest : mOriginalInterest) {
                if (CommonUtil.isIntegerString(interest.getId())) {
                    interestBeans.add(interest);
                } else {
                    labelBeans.add(interest);
                }
            }
        }

        CommonUtils2.hideSoftKeyboard(getActivity());
        // UploadState is a shared singleton, set up here with init, then setProfileData, then
        // checkNicknameAndSubmit, in that order.
        UploadState.getInstance().init(getActivity(), mPersonalInfo, mAdapter);
        // The province is passed every time, while the city and the other fields pass only what
        // isChange copied.
        UploadState.getInstance().setProfileData(
                changeNickName,
                mProvince,
                changeCity,
                changeBirthday,
                changeSex,
                changeSign,
                interestBeans,
                labelBeans,
                changeIndustryId,
                changeConstellationId,
                changeImbiId,
                isHold);

        UploadState.getInstance().checkNicknameAndSubmit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the photo dialog if it is still open and drops it, so a new one is built next
        // time.
        if (pictureSelectorDialog != null) {
            if (pictureSelectorDialog.isShowing()) {
                pictureSelectorDialog.dismiss();
            }
            pictureSelectorDialog = null;
        }
    }

    /**
     * Compares each displayed value with the bean, marks any difference and copies the new value
     * into the matching change* field for sendClicked. showCancelDialog calls it as well.
     */
    private boolean isChange() {
        if (mPersonalInfo == null) {
            return false;
        }
        boolean isChange =false;
        if (!TextUtils.equals(mPersonalInfo.getNickname(), getNickname())) {
            isChange = true;
            changeNickName = getNickname();
        }
        if (!TextUtils.equals(mPersonalInfo.getBirthday(), getBirthday())) {
            isChange = true;
            changeBirthday = getBirthday();
        }
        // The sex is compared as text: bean "2" against getSex 2 gives "2", so there is no change.
        if (!TextUtils.equals(mPersonalInfo.getSex(), String.valueOf(getSex()))) {
            isChange = true;
            changeSex = getSex();
        }
        if (!TextUtils.equals(mPersonalInfo.getCity(), mCity)) {
            isChange = true;
            changeCity = mCity;
        }
        // Without a trade in the bean, only a picked industry id counts as a change.
        if (mPersonalInfo.getTrade() == null) {
            if (mIndustryId != null) {
                isChange = true;
                changeIndustryId = mIndustryId;
            }
        } else if (!TextUtils.equals(mPersonalInfo.getTrade().getId(), mIndustryId)) {
            isChange = true;
            changeIndustryId = mIndustryId;
        }
        if (!TextUtils.equals(mPersonalInfo.getSignature(), getSign())) {
            isChange = true;
            changeSign = getSign();
        }
        if (interestIsChanged) {
            isChange = true;
            mOriginalInterest = mInterest;
        }
        if (changeImbiId != originalImbiId) {
            isChange = true;
        }
        // Constellation 0 means nothing was picked, so it never counts as a change.
        if (changeConstellationId != 0 && changeConstellationId != originalConstellationId) {
            isChange = true;
        }
        return isChange;
    }

    /**
     * Bottom sheet for a filled cell: the first button deletes and the second replaces. Delete is
     * hidden for position 0, so the head photo cannot be removed. Replace opens the photo dialog
     * with mIsShow already false, so the pick overwrites mPosition.
     */
    private void showEditDialog(int position) {

        ReminderCurrencyBottomDialog.create(getActivity())
                .setText("删除", "拍照/相册")
                .setFirstIsShowView(position != 0)
                .setButtonClickListener(new BaseDialog.OnClickCallback() {
                    @Override
                    public void onClickType(int index) {
                        if (index == 1) {
                            // Deletion is refused at 3 entries or fewer: [h, a, ""] shows the
                            // toast, while [h, a, b, ""] drops the tapped photo.
                            if (mPhotoDatas.size() <= 3) {
                                ToastUtil.showLongToast("请上传背景图~");
                                return;
                            }
                            mPhotoDatas.remove(position);
                            mAdapter.notifyDataSetChanged();
                            mItemTouchHelperCallback.setPosition(getIsDrag());
                            setIsHead();
                            // Deletion is submitted at once without the save button.
                            sendClicked(false);
                        } else if (index == 2) {
                            showPictureSelectorDialog();
                        }
                    }
                });
    }


    // 修改生日
    private String getBirthday() {
        // 保密 is the display for "no birthday", so it becomes "" and matches an empty birthday in
        // the bean.
        String string = mTvBirthday.getText().toString().trim();
        if (TextUtils.equals(string, "保密")) {
            string = "";
        }
        return string;
    }

    // 修改性别
    private int getSex() {
        // 男 gives 1, 女 gives 2, and 保密 or any other text gives 0.
        int sex = 0;
        String string = mTvGender.getText().toString().trim();
        if (TextUtils.equals(string, "男")) {
            sex = 1;
        } else if (TextUtils.equals(string, "女")) {
            sex = 2;
        } else {
            sex = 0;
        }
        return sex;
    }

    // 修改标签
    private void setLabelDatas() {
        // Interests come first, then labels, counted against a limit of 10. For 3 interests and 2
        // labels the counter reads "5/10". At exactly 10 the counter turns pink, and the label row
        // is hidden while the list is empty.
        List<LabelBean> list = new ArrayList<>();
        if (mInterest != null && mInterest.size() > 0) {
            list.addAll(mInterest);
        }
        if (mLabel != null && !mLabel.isEmpty()) {
            list.addAll(mLabel);
        }

        mLvLabel.setLabels(list, (view, index, item) -> item.getName());
        mTvLable.setText(String.format("%s/10", list.size()));
        if (list.size() == 10) {
            mTvLable.setTextColor(Color.parseColor("#FF6389"));
        } else {
            mTvLable.setTextColor(Color.parseColor("#999999"));
        }

        if (!list.isEmpty()) {
            mFlLabel.setVisibility(View.VISIBLE);
        } else {
            mFlLabel.setVisibility(View.GONE);
        }
    }

    /**
     * 设置复制文字
     */
    private void setCopyText(String id) {
        // Puts the given id on the clipboard and confirms with a toast.
        if (getActivity() == null) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(id);
        ToastUtil.showLongToast("复制成功");
    }

    /**
     * Called after each change to the photo list to set the head label's visibility.
     */
    private void setIsHead() {
        if (mPhotoDatas == null) {
            return;
        }
        if (mPhotoDatas.size() > 1) {
            mTvHead.setVisibility(View.GONE);
        } else {
            mTvHead.setVisibility(View.GONE);
        }
    }

    /**
     * Shows count/limit, highlighted at exactly mMaxLength, with the clear icon only while the
     * count is above 0.
     */
    private void setNicknameNum(int num) {
        mTvNicknameNum.setText(String.format("%s/%s", num, mMaxLength));
        if (num == mMaxLength) {
            mTvNicknameNum.setTextColor(Color.parseColor("#FF6389"));
        } else {
            mTvNicknameNum.setTextColor(Color.parseColor("#999999"));
        }

        if (num > 0) {
            mIvNicknameDelete.setVisibility(View.VISIBLE);
        } else {
            mIvNicknameDelete.setVisibility(View.GONE);
        }
    }

    /**
     * The signature counter uses a fixed limit of 30 and is highlighted only at exactly 30.
     */
    private void setSignNum(int num) {
        mTvSignNum.setText(String.format("%s/30", num));
        if (num == 30) {
            mTvSignNum.setTextColor(Color.parseColor("#FF6389"));
        } else {
            mTvSignNum.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Trimmed, so leading or trailing spaces do not count as a change in isChange.
     */
    private String getNickname() {
        return mEtNickname.getText().toString().trim();
    }

    private String getSign() {
        return mEtSign.getText().toString().trim();
    }

    private String getIndustry() {
        return mTvIndustry.getText().toString().trim();
    }

    /**
     * Index of the add slot, size - 1: [h, a, ""] gives 2. It returns 0 when the list is null.
     */
    private int getIsDrag() {
        if (mPhotoDatas == null) {
            return 0;
        }
        return mPhotoDatas.size() - 1;
    }

    private void showCancelDialog() {

        if (getActivity() == null) {
            return;
        }
        // Closes the screen at once when nothing changed; otherwise it asks first, and button 1
        // (确认) closes it and drops the edits.
        if (!isChange()) {
            getActivity().finish();
            return;
        }

        CurrencyDialog.create(getActivity()).setText("确认", "取消").setContentText("资料发生修改，是否取消")
                .singleLineView().setButtonClickListener(new BaseDialog.OnClickCallback() {
                    @Override
                    public void onClickType(int index) {
                        if (index == 1 && getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
    }


}
