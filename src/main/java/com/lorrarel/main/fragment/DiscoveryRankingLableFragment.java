/*
 * Hosts a horizontal label strip above a ViewPager of leaderboard pages, both built from the
 * DynamicOneTitleBean passed at creation. On first visibility the bean's options fill the strip,
 * and createFragment makes one DiscoveryRankingFragment per recognised option type, keeping each
 * page in its own field. Tapping a label selects the matching page without animation.
 * refresh(position, mode) forwards a period index to one page and records a title, and
 * refreshData() reloads whichever page is current; both methods find pages by fixed pager index
 * 0–3 rather than by option type.
 */
package com.lorrarel.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.BaseRecyclerAdapter;
import com.lorrarel.main.adapter.DataLableAdapter;
import com.lorrarel.main.adapter.DiscoveryLableAdapter;
import com.lorrarel.main.bean.DynamicOneTitleBean;
import com.lorrarel.main.bean.DynamicTwoTitleBean;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryRankingLableFragment extends BaseManagerFragment implements BaseRecyclerAdapter.OnItemClickListener {
    private RecyclerView mRecyclerView;
    private DiscoveryLableAdapter mDiscoveryLableAdapter;
    private DiscoveryParentFragment parentFragment;
    private ViewPager mViewPager;
    private DynamicOneTitleBean oneTitleBean;
    private DiscoveryRankingFragment mStarfragment, mRichfragment, mPkfragment,mCharmfragment;
    /**
     * Title of the period selected on each page; each default matches that page's starting list,
     * and the charm page starts on its month list.
     */
    private String mStarTitle = "日榜" ;
    private String mRichTitle = "日榜" ;
    private String mPkTitle = "本周" ;
    private String mCharmTitle = "月榜" ;

    private void getDatas() {
        // With a null bean the strip stays empty, but setFragments still runs and gives the pager
        // no pages.
        if (oneTitleBean != null) {
            mDiscoveryLableAdapter.setData(oneTitleBean.getOptions());
        }
        setFragments();
    }

    public static DiscoveryRankingLableFragment newInstance(DynamicOneTitleBean mDynamicOneTitleBean) {
        DiscoveryRankingLableFragment mFragment = new DiscoveryRankingLableFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("dynamic_one_title_bean", mDynamicOneTitleBean);
        mFragment.setArguments(bundle);
        return mFragment;

    }

    private void setFragments() {
        // The child fragment manager makes the pages belong to this fragment.
        DataLableAdapter mTitleAdapter = new DataLableAdapter(getChildFragmentManager());
        mTitleAdapter.setData(createFragment());
        mViewPager.setAdapter(mTitleAdapter);
        // A limit of 4 keeps every possible page alive, so refresh can reach a page that is not on
        // screen.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setCurrentItem(0, false);
    }
    /**
     * Options with any other type add no page, so there can be fewer pages than labels; for
     * example, options [star, x, rich] give star at page 0 and rich at page 1.
     */
    public List<Fragment> createFragment() {
        List<Fragment> results = new ArrayList<>();
        // 按榜单类型创建对应的子页面
        if (oneTitleBean != null) {
            for (int i = 0; i < oneTitleBean.getOptions().size(); i++) {
                DynamicTwoTitleBean mBean = oneTitleBean.getOptions().get(i);
                if (TextUtils.equals(mBean.getType(), "star")) {
                    // If a type repeats, the field holds the last page created for it, even though
                    // every instance is added to the pager.
                    mStarfragment = DiscoveryRankingFragment.newInstance(0);
                    results.add(mStarfragment);
                } else if (TextUtils.equals(mBean.getType(), "rich")) {
                    mRichfragment = DiscoveryRankingFragment.newInstance(1);
                    results.add(mRichfragment);
                } else if (TextUtils.equals(mBean.getType(), "pk")) {
                    mPkfragment = DiscoveryRankingFragment.newInstance(2);
                    results.add(mPkfragment);
                } else if (TextUtils.equals(mBean.getType(), "charm")) {
                    mCharmfragment = DiscoveryRankingFragment.newInstance(3);
                    results.add(mCharmfragment);
                }

            }
        }
        return results;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        parentFragment = ((DiscoveryParentFragment) getParentFragment());
        mDiscoveryLableAdapter = new DiscoveryLableAdapter();
        // Labels scroll horizontally in a single row.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mDiscoveryLableAdapter);
    }

    @Override
    public void initEvents() {
        super.initEvents();
        mDiscoveryLableAdapter.setOnItemClickListner(this);
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        mViewPager = mRootView.findViewById(R.id.vp_discovery_child);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments this stays null and getDatas builds an empty strip and pager.
            oneTitleBean = bundle.getParcelable("dynamic_one_title_bean");
        }
    }


    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        getDatas();

    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_trailer_rangking_lable_discovery;
    }

    @Override
    public void onItemClickListner(View view, int position) {
        // The strip highlight and the pager move together, and the label index is used directly as
        // the page index.
        mDiscoveryLableAdapter.setSelectorPosition(position);
        mViewPager.setCurrentItem(position, false);
    }

    /**
     * position picks a page by pager slot (0 star, 1 rich, 2 pk, 3 charm), and mode is forwarded
     * to that page's refreshData(int). Star and rich set titles for modes 0–3, pk only for modes 0
     * and 1, and charm only for modes 2 and 3; any other mode is still forwarded but keeps the old
     * title. For example, refresh(3, 2) shows the charm month list.
     */
    public void refresh(int position, int mode) {
        switch (position) {
            case 0:
                if (mStarfragment != null) {
                    mStarfragment.refreshData(mode);
                }
                if (mode == 0) {
                    mStarTitle = "日榜" ;
                } else if (mode == 1) {
                    mStarTitle = "周榜" ;
                }  else if (mode == 2) {
                    mStarTitle = "月榜" ;
                } else if (mode == 3) {
                    mStarTitle = "总榜" ;
                }
                break;
            case 1:
                if (mRichfragment != null) {
                    mRichfragment.refreshData(mode);
                }
                if (mode == 0) {
                    mRichTitle = "日榜" ;
                } else if (mode == 1) {
                    mRichTitle = "周榜" ;
                }  else if (mode == 2) {
                    mRichTitle = "月榜" ;
                } else if (mode == 3) {
                    mRichTitle = "总榜" ;
                }
                break;
            case 2:
                if (mPkfragment != null) {
                    mPkfragment.refreshData(mode);
                }
                if (mode == 0) {
                    mPkTitle = "本周" ;
                } else if (mode == 1) {
                    mPkTitle = "上周" ;
                }
                break;
            case 3:
                if (mCharmfragment != null) {
                    mCharmfragment.refreshData(mode);
                }
                if (mode == 2) {
                    mCharmTitle = "月榜" ;
                } else if (mode == 3) {
                    mCharmTitle = "总榜" ;
                }
                break;
        }


    }

    /**
     * Reloads only the current page; it does nothing before the views exist or when no page was
     * built for that slot.
     */
    public void refreshData() {
        if (mViewPager != null) {
            int position = mViewPager.getCurrentItem();
            if (position == 0) {
                if (mStarfragment != null) {
                    mStarfragment.refreshData();
                }
                return;
            }
            if (position == 1) {
                if (mRichfragment != null) {
                    mRichfragment.refreshData();
                }
                return;
            }
            if (position == 2) {
                if (mPkfragment != null) {
                    mPkfragment.refreshData();
                }
                return;
            }
            if (position == 3) {
                if (mCharmfragment != null) {
                    mCharmfragment.refreshData();
                }
                return;
            }

        }
    }
}
