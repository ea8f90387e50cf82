/*
 * Shows a full-width dialog that slides up from the bottom, where the user picks personal labels
 * and interest labels across tabs, with the picks mirrored in a top strip and a count out of 20.
 * Each config entry named "label", "watch", "eat", "play" or "listen" becomes a tab page whose
 * LabelsCheckView marks the items whose ids appear in the passed-in label or interest lists. Three
 * lists are shared by every handler: mLabelsInterest is the combined selection shown at the top,
 * mLabelsDatas holds the "label" picks and mInterestDatas holds the picks from every other
 * category. Tapping a category item toggles it and updates those lists, the count and the strip.
 * Tapping a top item removes it and clears its flag in every category.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.PersonalLabelAdapter;
import com.lorrarel.main.bean.GetPersonConfigResultInfo;
import com.lorrarel.main.bean.LabelBean;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.view.DiscoveryPagerTipsTabCommentSrip;
import com.lorrarel.main.view.LabelsCheckView;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class PersonalLeaveLabelDialog extends BaseDialog implements View.OnClickListener, LabelsCheckView.OnLabelClickListener {
    private TextView mTvBack;//返回
    private TextView mTvSave;//保存
    private Context mContext;
    private LabelsCheckView mLvLabelTop;//多选标签
    private TextView mTvLableNum;//标签总数
    private ScrollView mScrollView;//滚动布局
    private ViewPager mMoretabViewPager;
    private DiscoveryPagerTipsTabCommentSrip mMoretabIndicator;

    /**
     * Non-null lists passed to create are kept by reference, so additions and removals here change
     * the caller's lists at once.
     */
    private List<LabelBean> mLabelsDatas;//标签原始数据
    /**
     * Its size is what the 20-item limit and the count text measure, and top-strip positions index
     * into it.
     */
    private List<LabelBean> mLabelsInterest;//整合后标签数据
    private List<LabelBean> mMyLabels;//我的标签列表
    private List<LabelBean> mWatchLabels;//喜欢看
    private List<LabelBean> mEatLabels;//喜欢吃
    private List<LabelBean> mPlayLabels;//喜欢玩
    private List<LabelBean> mListenLabels;//喜欢听
    /**
     * Holds picks from "watch", "eat", "play" and "listen" together; an item's type string tells
     * which category it came from.
     */
    private List<LabelBean> mInterestDatas;//兴趣数据
    /**
     * mView and mTitle stay index-aligned because setDatas adds one page and one title for each
     * recognised config entry.
     */
    private List<View> mView;
    private List<String> mTitle;
    private GetPersonConfigResultInfo mLabelInfo;

    private LabelsCheckView mMyLvLabel;//我的标签
    private LabelsCheckView mWatchLvLabel;//喜欢看
    private LabelsCheckView mEatLvLabel;//喜欢吃
    private LabelsCheckView mPlayLvLabel;//喜欢玩
    private LabelsCheckView mListenLvLabel;//喜欢听

    /**
     * Stores the arguments without copying them; null lists are replaced with empty ones later, in
     * initializeData.
     */
    private PersonalLeaveLabelDialog(@NonNull Context context, GetPersonConfigResultInfo labelInfo, List<LabelBean> labels,
                                     List<LabelBean> interest) {
        super(context);
        mContext = context;
        mLabelInfo = labelInfo;
        mLabelsDatas = labels;
        mInterestDatas = interest;

    }

    /**
     * 实例化v层
     *
     * @param context   上下文
     * @param labelInfo 原始数据集
     * @param labels    标签
     * @param interest  兴趣
     * @return 本类对象
     */
    public static PersonalLeaveLabelDialog create(Context context, GetPersonConfigResultInfo labelInfo, List<LabelBean> labels,
                                                  List<LabelBean> interest) {
        // The dialog is shown before it is returned, so the caller gets a visible dialog, for
        // example to attach a click callback.
        PersonalLeaveLabelDialog dialog = new PersonalLeaveLabelDialog(context, labelInfo, labels, interest);
        dialog.show();
        return dialog;
    }
    /**
     * 初始化tabs
     * */
    private void initTabs() {
        // With at most five tabs, every page lies within four pages of any other, so all pages are
        // kept by the pager.
        mMoretabViewPager.setOffscreenPageLimit(4);
        PersonalLabelAdapter mAdapter = new PersonalLabelAdapter(mTitle, mView);
        mMoretabViewPager.setAdapter(mAdapter);
        mMoretabIndicator.selectTab(0);
        mMoretabIndicator.setTabBottomMargin(0, 0, 0);
        mMoretabIndicator.setTextColorResources(R.color.hall_indcator_select, R.color
                .hall_indcator_unselect);
        mMoretabIndicator.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.ns_textsize_15));
        mMoretabIndicator.setTextSelectSize(mContext.getResources().getDimensionPixelSize(R.dimen.ns_textsize_16));
        mMoretabIndicator.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
        mMoretabIndicator.setViewPager(mMoretabViewPager);
    }

    /**
     * 分类数据刷新
     */
    private void refreshDatas(List<LabelBean> labels, LabelBean labelBean, String type) {
        // Clears the select flag of the first item whose id matches the removed label, then
        // redraws all five categories from their current flags. The type argument is not read. A
        // null category list, meaning that tab was never built, skips both steps.
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                // Matching is by id rather than by object, because a preselected item in the top
                // strip can be the caller's object while the category holds a config object with
                // the same id.
                if (TextUtils.equals(labelBean.getId(), labels.get(i).getId())) {
                    labels.get(i).setSelect(false);
                    break;
                }
            }
            // Passing false keeps the flags as they are now instead of recomputing them from the
            // source lists.
            setLabelDatas(false);//刷新标签
            setWatchDatas(false);//喜欢看
            setEatDatas(false);//喜欢吃
            setPlayDatas(false);//喜欢玩
            setListenDatas(false);//刷新听
        }
    }

    /**
     * 删除后面的数据
     *
     * @param labelBean 标签
     */
    private void removeDatas(LabelBean labelBean) {
        // Drops entries whose id matches the given label from the combined, personal and interest
        // lists alike, whichever category the label came from. For example, a preselected label
        // with id 7 lives in mLabelsDatas as the caller's object, and a config object with id 7
        // still removes it here.
        if (mLabelsInterest != null && mLabelsDatas != null && mInterestDatas != null && labelBean != null) {
            for (int i = 0; i < mLabelsInterest.size(); i++) {
                if (TextUtils.equals(mLabelsInterest.get(i).getId(), labelBean.getId())) {
                    mLabelsInterest.remove(i);
                }
            }
            for (int i = 0; i < mLabelsDatas.size(); i++) {
                if (TextUtils.equals(mLabelsDatas.get(i).getId(), labelBean.getId())) {
                    mLabelsDatas.remove(i);
                }
            }
            for (int i = 0; i < mInterestDatas.size(); i++) {
                if (TextUtils.equals(mInterestDatas.get(i).getId(), labelBean.getId())) {
                    mInterestDatas.remove(i);
                }
            }
        }
    }

    /**
     * 赋值
     */
    private void setDatas() {
        // Walks the config entries in their given order, so tab order follows the server data and
        // unrecognised names are skipped. With no config data, no adapter is set and no tabs
        // appear.
        if (mLabelInfo != null && mLabelInfo.getData() != null) {
            List<GetPersonConfigResultInfo.PersonConfigInfo> datas = mLabelInfo.getData();
            for (int i = 0; i < datas.size(); i++) {
                if (TextUtils.equals(datas.get(i).getName(), "label")) {//标签
                    mTitle.add("我的标签");
                    mMyLabels = datas.get(i).getList();
                    // The view must be built before its data method runs, because each set...Datas
                    // method returns early while its LabelsCheckView field is still null.
                    mView.add(setLabelView());
                    setLabelDatas(true);
                } else if (TextUtils.equals(datas.get(i).getName(), "watch")) {//喜欢看的
                    mTitle.add("喜欢看");
                    mWatchLabels = datas.get(i).getList();
                    mView.add(setWatchView());
                    setWatchDatas(true);
                } else if (TextUtils.equals(datas.get(i).getName(), "eat")) {//喜欢吃的
                    mTitle.add("喜欢吃");
                    mEatLabels = datas.get(i).getList();
                    mView.add(setEatView());
                    setEatDatas(true);
                } else if (TextUtils.equals(datas.get(i).getName(), "play")) { //喜欢玩的 喜欢听的
                    mTitle.add("喜欢玩");
                    mPlayLabels = datas.get(i).getList();
                    mView.add(setPlayView());
                    setPlayDatas(true);
                } else if (TextUtils.equals(datas.get(i).getName(), "listen")) {
                    mTitle.add("喜欢听");
                    mListenLabels = datas.get(i).getList();
                    mView.add(setListenView());
                    setListenDatas(true);
                }
            }
            // 底部tabs显示
            initTabs();
        }
    }

    /**
     * 喜欢吃赋值
     */
    private void setEatDatas(boolean isInit) {
        // Tags each item with type "eat" so the strip and top-item removal can tell its category.
        // With isInit true, each flag is reset and then set only when the id appears in
        // mInterestDatas; otherwise the current flags are used. For example, items A, B, C with B
        // among the interests give the names of A, B, C and selects [1].
        if (mEatLvLabel != null) {
            if (mEatLabels != null && mEatLabels.size() != 0) {
                List<String> labels = new ArrayList<>();
                List<Integer> selects = new ArrayList<>();
                for (int i = 0; i < mEatLabels.size(); i++) {
                    mEatLabels.get(i).setType("eat");
                    labels.add(mEatLabels.get(i).getName());
                    if (isInit) {
                        mEatLabels.get(i).setSelect(false);
                        for (int j = 0; j < mInterestDatas.size(); j++) {
                            if (TextUtils.equals(mEatLabels.get(i).getId(), mInterestDatas.get(j).getId())) {
                                mEatLabels.get(i).setSelect(true);
                                break;
                            }
                        }
                    }
                    if (mEatLabels.get(i).isSelect()) {
                        selects.add(i);
                    }
                }
                mEatLvLabel.setLabels(labels);
                // When nothing is selected, setSelects is not called and the view is left as
                // setLabels left it.
                if (selects.size() > 0) {
                    mEatLvLabel.setSelects(selects);
                }
            }
        }
    }

    /**
     * 喜欢吃列表界面
     */
    private View setEatView() {
        // Inflated with no parent; the pager adapter receives it later through mView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_for_enterroom_item_interest, null);
        mEatLvLabel = view.findViewById(R.id.lv_label);
        mEatLvLabel.setOnLabelClickListener(new LabelsCheckView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView labelView, Object data, int position) {
                // The bounds check ignores a position beyond the current list.
                if (mEatLabels.size() > position) {
                    LabelBean labelBean = mEatLabels.get(position);
                    // setPrompt returning true blocks the tap, either at the limit or before the
                    // combined list exists.
                    if (setPrompt(labelBean.isSelect())) return;
                    labelBean.setSelect(!labelBean.isSelect());
                    if (labelBean.isSelect()) {
                        mLabelsInterest.add(labelBean);
                        mInterestDatas.add(labelBean);
                    } else {
                        // Deselection removes by id from all three lists, while selection appends
                        // the same object to both the combined list and the interest list.
                        removeDatas(labelBean);
                    }
                    setLabelNum();
                    setListDatas();
                    setEatDatas(false);
                    // Posting defers the scroll until the strip has been laid out again, so
                    // fullScroll sees the new content height and reaches the bottom.
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
        return view;
    }


    /**
     * 赋值标签
     */
    private void setLabelDatas(boolean isInit) {
        // Same as the interest fillers, except preselection comes from mLabelsDatas and items are
        // tagged "label".
        if (mMyLvLabel != null) {
            if (mMyLabels != null && mMyLabels.size() != 0) {
                List<String> labels = new ArrayList<>();
                List<Integer> selects = new ArrayList<>();
                for (int i = 0; i < mMyLabels.size(); i++) {
                    mMyLabels.get(i).setType("label");
                    labels.add(mMyLabels.get(i).getName());
                    if (isInit) {
                        mMyLabels.get(i).setSelect(false);
                        for (int j = 0; j < mLabelsDatas.size(); j++) {
                            if (TextUtils.equals(mMyLabels.get(i).getId(), mLabelsDatas.get(j).getId())) {
                                mMyLabels.get(i).setSelect(true);
                                break;
                            }
                        }
                    }
                    if (mMyLabels.get(i).isSelect()) {
                        selects.add(i);
                    }
                }
                mMyLvLabel.setLabels(labels);
                if (selects.size() > 0) {
                    mMyLvLabel.setSelects(selects);
                }
            }
        }
    }

    /**
     * 标签数量显示
     */
    private void setLabelNum() {
        // Shows "n/20" and switches to the highlight color only when the count is exactly 20. For
        // example, 19 picks show "19/20" in the dark color and 20 show "20/20" highlighted. A null
        // list shows "0/20".
        if (mLabelsInterest == null) {
            mTvLableNum.setText(String.format("%s/20", 0));
            mTvLableNum.setTextColor(Color.parseColor("#1A1A1A"));
        } else {
            mTvLableNum.setText(String.format("%s/20", mLabelsInterest.size()));
            if (mLabelsInterest.size() == 20) {
                mTvLableNum.setTextColor(Color.parseColor("#FF6389"));
            } else {
                mTvLableNum.setTextColor(Color.parseColor("#1A1A1A"));
            }
        }
    }

    /**
     * 定义标签列表界面
     */
    private View setLabelView() {
        // Uses a different layout from the interest pages, but the same lv_label id, so the lookup
        // works the same way.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_host_label_item_for, null);
        mMyLvLabel = view.findViewById(R.id.lv_label);
        mMyLvLabel.setOnLabelClickListener(new LabelsCheckView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView labelView, Object data, int position) {
                if (mMyLabels.size() > position) {
                    LabelBean labelBean = mMyLabels.get(position);
                    if (setPrompt(labelBean.isSelect())) return;
                    labelBean.setSelect(!labelBean.isSelect());
                    // Personal picks go to mLabelsDatas rather than mInterestDatas, which keeps
                    // the type-based split that onLabelClick relies on.
                    if (labelBean.isSelect()) {
                        mLabelsInterest.add(labelBean);
                        mLabelsDatas.add(labelBean);
                    } else {
                        removeDatas(labelBean);
                    }
                    setLabelNum();
                    setListDatas();
                    setLabelDatas(false);
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
        return view;
    }

    /**
     * 赋值置顶展示标签
     */
    private void setListDatas() {
        // Binds the strip directly to mLabelsInterest and shows each item's name. The positions of
        // "label"-typed items are passed as selected, so personal labels look different from
        // interests. For example, [label X, eat Y, label Z] gives selects [0, 2].
        if (mLabelsInterest != null && mLvLabelTop != null) {
            mLvLabelTop.setLabelItems(mLabelsInterest, new LabelsCheckView.LabelTextProvider<LabelBean>() {
                @Override
                public CharSequence getLabelText(TextView labelView, int position, LabelBean data) {
                    return data.getName();
                }
            });
            List<Integer> selects = new ArrayList<>();
            for (int i = 0; i < mLabelsInterest.size(); i++) {
                if (TextUtils.equals(mLabelsInterest.get(i).getType(), "label")) {
                    selects.add(i);
                }
            }
            if (selects.size() > 0) {
                mLvLabelTop.setSelects(selects);
            }
        }
    }

    /**
     * 喜欢听赋值
     */
    private void setListenDatas(boolean isInit) {
        if (mListenLvLabel != null) {
            if (mListenLabels != null && mListenLabels.size() != 0) {
                List<String> labels = new ArrayList<>();
                List<Integer> selects = new ArrayList<>();
                for (int i = 0; i < mListenLabels.size(); i++) {
                    mListenLabels.get(i).setType("listen");
                    labels.add(mListenLabels.get(i).getName());
                    if (isInit) {
                        mListenLabels.get(i).setSelect(false);
                        for (int j = 0; j < mInterestDatas.size(); j++) {
                            if (TextUtils.equals(mListenLabels.get(i).getId(), mInterestDatas.get(j).getId())) {
                                mListenLabels.get(i).setSelect(true);
                                break;
                            }
                        }
                    }
                    if (mListenLabels.get(i).isSelect()) {
                        selects.add(i);
                    }
                }
                mListenLvLabel.setLabels(labels);
                if (selects.size() > 0) {
                    mListenLvLabel.setSelects(selects);
                }
            }
        }
    }

    /**
     * 喜欢听列表布局
     */
    private View setListenView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_for_enterroom_item_interest, null);
        mListenLvLabel = view.findViewById(R.id.lv_label);
        mListenLvLabel.setOnLabelClickListener(new LabelsCheckView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView labelView, Object data, int position) {
                if (mListenLabels.size() > position) {
                    LabelBean labelBean = mListenLabels.get(position);
                    if (setPrompt(labelBean.isSelect())) return;
                    labelBean.setSelect(!labelBean.isSelect());
                    if (labelBean.isSelect()) {
                        mLabelsInterest.add(labelBean);
                        mInterestDatas.add(labelBean);
                    } else {
                        removeDatas(labelBean);
                    }
                    setLabelNum();
                    setListDatas();
                    setListenDatas(false);
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
        return view;
    }

    /**
     * 喜欢玩赋值
     */
    private void setPlayDatas(boolean isInit) {
        if (mPlayLvLabel != null) {
            if (mPlayLabels != null && mPlayLabels.size() != 0) {
                List<String> labels = new ArrayList<>();
                List<Integer> selects = new ArrayList<>();
                for (int i = 0; i < mPlayLabels.size(); i++) {
                    mPlayLabels.get(i).setType("play");
                    labels.add(mPlayLabels.get(i).getName());
                    if (isInit) {
                        mPlayLabels.get(i).setSelect(false);
                        for (int j = 0; j < mInterestDatas.size(); j++) {
                            if (TextUtils.equals(mPlayLabels.get(i).getId(), mInterestDatas.get(j).getId())) {
                                mPlayLabels.get(i).setSelect(true);
                                break;
                            }
                        }
                    }
                    if (mPlayLabels.get(i).isSelect()) {
                        selects.add(i);
                    }
                }
                mPlayLvLabel.setLabels(labels);
                if (selects.size() > 0) {
                    mPlayLvLabel.setSelects(selects);
                }
            }

        }
    }

    /**
     * 喜欢玩列表界面
     */
    private View setPlayView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_for_enterroom_item_interest, null);
        mPlayLvLabel = view.findViewById(R.id.lv_label);
        mPlayLvLabel.setOnLabelClickListener(new LabelsCheckView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView labelView, Object data, int position) {
                if (mPlayLabels.size() > position) {
                    LabelBean labelBean = mPlayLabels.get(position);
                    if (setPrompt(labelBean.isSelect())) return;
                    labelBean.setSelect(!labelBean.isSelect());
                    if (labelBean.isSelect()) {
                        mLabelsInterest.add(labelBean);
                        mInterestDatas.add(labelBean);
                    } else {
                        removeDatas(labelBean);
                    }
                    setLabelNum();
                    setListDatas();
                    setPlayDatas(false);
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
        return view;
    }

    /**
     * 判断限制
     */
    private boolean setPrompt(boolean select) {
        // Returns true to block a toggle. Below 20 picks any toggle is allowed. At exactly 20,
        // deselecting is allowed, while selecting shows a toast and is blocked.
        if (mLabelsInterest == null) return true;
        if (mLabelsInterest.size() == 20) {
            if (select) {
                return false;
            } else {
                ToastUtil.showLongToast("最多只能添加10个标签哦~");
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 置顶初始化赋值
     */
    private void setTopDatas() {
        // Tags each preselected personal label "label" so the strip highlights it and onLabelClick
        // removes it from mLabelsDatas. Interest entries keep whatever type they already carry.
        for (int i = 0; i < mLabelsDatas.size(); i++) {
            mLabelsDatas.get(i).setType("label");
        }
        // Order matters: personal labels come first, then interests, and strip positions follow
        // this order.
        mLabelsInterest.addAll(mLabelsDatas);
        mLabelsInterest.addAll(mInterestDatas);
        setLabelNum();
    }

    /**
     * 喜欢看赋值
     */
    private void setWatchDatas(boolean isInit) {
        // Mirror of the "eat" filler with type "watch"; preselection also comes from
        // mInterestDatas.
        if (mWatchLvLabel != null) {
            if (mWatchLabels != null && mWatchLabels.size() != 0) {
                List<String> labels = new ArrayList<>();
                List<Integer> selects = new ArrayList<>();
                for (int i = 0; i < mWatchLabels.size(); i++) {
                    mWatchLabels.get(i).setType("watch");
                    labels.add(mWatchLabels.get(i).getName());
                    if (isInit) {
                        mWatchLabels.get(i).setSelect(false);
                        for (int j = 0; j < mInterestDatas.size(); j++) {
                            if (TextUtils.equals(mWatchLabels.get(i).getId(), mInterestDatas.get(j).getId())) {
                                mWatchLabels.get(i).setSelect(true);
                                break;
                            }
                        }
                    }
                    if (mWatchLabels.get(i).isSelect()) {
                        selects.add(i);
                    }
                }
                mWatchLvLabel.setLabels(labels);
                if (selects.size() > 0) {
                    mWatchLvLabel.setSelects(selects);
                }
            }

        }
    }

    /**
     * 喜欢看列表界面
     */
    private View setWatchView() {
        // Same flow as the other interest pages: check the limit, toggle, update the shared lists,
        // redraw the count, the strip and this page, then scroll down.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_for_enterroom_item_interest, null);
        mWatchLvLabel = view.findViewById(R.id.lv_label);
        mWatchLvLabel.setOnLabelClickListener(new LabelsCheckView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView labelView, Object data, int position) {
                if (mWatchLabels.size() > position) {
                    LabelBean labelBean = mWatchLabels.get(position);
                    if (setPrompt(labelBean.isSelect())) return;
                    labelBean.setSelect(!labelBean.isSelect());
                    if (labelBean.isSelect()) {
                        mLabelsInterest.add(labelBean);
                        mInterestDatas.add(labelBean);
                    } else {
                        removeDatas(labelBean);
                    }
                    setLabelNum();
                    setListDatas();
                    setWatchDatas(false);
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
        return view;
    }

    @Override
    public boolean shouldAnimateFromBottom() {
        return true;
    }

    @Override
    public boolean widthIsMathParent() {
        return true;
    }

    /**
     * The dialog layout holds the top strip, the count, the scroll view and the tab pager that
     * initView looks up.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_item2_label_personal;
    }

    @Override
    public float getDialogWidthRatio() {
        return 1f;
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        // The back button and the scroll view are resolved through the other module's R class,
        // while the remaining ids use this module's R.
        mTvBack = findViewById(com.nineshow.oaid.R.id.tv_back);
        mTvSave = findViewById(R.id.tv_save);
        // This lookup runs on the dialog's own layout before any tab page is inflated, so the
        // lv_label id resolves to the top strip and not to a page view.
        mLvLabelTop = findViewById(R.id.lv_label);
        mTvLableNum = findViewById(R.id.tv_lable_num);
        mScrollView = findViewById(com.nineshow.oaid.R.id.scroll_view);
        mMoretabViewPager = findViewById(R.id.moretab_viewPager);
        mMoretabIndicator = findViewById(R.id.moretab_indicator);
    }

    @Override
    public void initializeData() {
        super.initializeData();
        // Lists are created here, not in the constructor, and null inputs become empty lists so
        // later loops and additions have something to work on.
        mTitle = new ArrayList<>();
        mView = new ArrayList<>();
        mLabelsInterest = new ArrayList<>();
        if (mLabelsDatas == null) {
            mLabelsDatas = new ArrayList<>();
        }
        if (mInterestDatas == null) {
            mInterestDatas = new ArrayList<>();
        }
        // 初始化tabs赋值
        setDatas();
        // 初始化标签赋值
        setTopDatas();
        // 置顶初始化赋值
        setListDatas();
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        mTvBack.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        // Taps on the top strip are handled by this dialog's onLabelClick, which removes the
        // tapped item.
        mLvLabelTop.setOnLabelClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within the utility's double-click window are ignored.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == com.nineshow.oaid.R.id.tv_back) {
            // Back only dismisses, but the shared lists already reflect every toggle, because
            // edits apply immediately rather than on save.
            dismiss();
        } else if (id == R.id.tv_save) {
            // Save also dismisses and then reports click type 2 through the callback inherited
            // from BaseDialog, when one is set.
            dismiss();
            // 点击类型：2保存
            if (onClickCallback != null)
                onClickCallback.onClickType(2);
        }
    }

    @Override
    public void onLabelClick(TextView labelView, Object data, int position) {
        // Removes the tapped item by object from the combined list and from the list its type
        // points to, then clears its flag by id in every category and redraws the strip and the
        // count. For example, tapping position 1 in [label X, eat Y] removes Y from
        // mLabelsInterest and mInterestDatas and unchecks Y on the "eat" page.
        if (mLabelsInterest.size() > position) {
            LabelBean labelBean = mLabelsInterest.get(position);
            mLabelsInterest.remove(labelBean);
            if (TextUtils.equals(labelBean.getType(), "label")) {
                mLabelsDatas.remove(labelBean);
            } else {
                mInterestDatas.remove(labelBean);
            }
            // Each refreshDatas call redraws all five categories, so a category that does not
            // contain the id is still redrawn.
            refreshDatas(mMyLabels, labelBean, "label");
            refreshDatas(mWatchLabels, labelBean, "watch");
            refreshDatas(mEatLabels, labelBean, "eat");
            refreshDatas(mPlayLabels, labelBean, "play");
            refreshDatas(mListenLabels, labelBean, "listen");
            setListDatas();
            setLabelNum();
        }
    }
}
