/*
 * Shows a person-ranking screen as a horizontal row of labels above a ViewPager of ranking pages,
 * built from the option list of a DynamicOneTitleBean passed in the arguments. When the fragment
 * is first visible, options typed star or rich are removed and the rest go to the label adapter. A
 * DiscoveryRankingFragment page is created for each option typed pk (show type 2) or charm (show
 * type 3). Tapping a label or swiping a page goes through itemClick, which keeps the selected
 * label, the current page and the host activity's rank title in step. The host calls refresh to
 * change a page's period and record the title that setFilterTitle later reports, and refreshData
 * to reload the page on screen.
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
import com.lorrarel.main.activity.PersonRankActivity;
import com.lorrarel.main.adapter.BaseRecyclerAdapter;
import com.lorrarel.main.adapter.DataLableAdapter;
import com.lorrarel.main.adapter.DiscoveryLableAdapter;
import com.lorrarel.main.bean.DynamicOneTitleBean;
import com.lorrarel.main.bean.DynamicTwoTitleBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiscoveryRankingPersonFragment extends BaseManagerFragment implements BaseRecyclerAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private ViewPager mViewPager;
    private DiscoveryLableAdapter mDiscoveryLableAdapter;
    /**
     * Pages in ViewPager order; setFilterTitle and refreshData index into it by page position, and
     * createFragment appends to it.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Period titles per show type, written by refresh; setFilterTitle reads the rich, pk and charm
     * ones when a page is selected.
     */
    private String mStarTitle = "日榜";
    private String mRichTitle = "日榜";
    private String mPkTitle = "本周";
    private String mCharmTitle = "月榜";
    private DiscoveryRankingFragment mStarfragment;
    private DiscoveryRankingFragment mRichfragment;
    /**
     * Page for show type 2 or 3, set in createFragment when an option of that type is found; while
     * null, refresh and refreshData leave that show type alone.
     */
    private DiscoveryRankingFragment mPkfragment;
    private DiscoveryRankingFragment mCharmfragment;
    /**
     * Read from the arguments in initView; when null, no labels are set and no pages are created.
     */
    private DynamicOneTitleBean oneTitleBean;

    public DiscoveryRankingPersonFragment() {
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_trailer_rangking_lable_discovery;
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.vp_discovery_child);
        if (getArguments() != null) {
            // The key matches the one newInstance writes.
            oneTitleBean = getArguments().getParcelable("dynamic_one_title_bean");
        }
    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mDiscoveryLableAdapter = new DiscoveryLableAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mDiscoveryLableAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe takes the same path as a label tap, so the label selection and the
                // activity's rank title follow the page.
                itemClick(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // onPageSelected does not fire for the page shown first, so the first page's rank type is
        // reported to the activity here, one second later. If mFragments is still empty by then,
        // setFilterTitle returns here, and setFragments reports it once the pages are built.
        mViewPager.postDelayed(() -> setFilterTitle(0), 1000);

    }


    @Override
    public void initEvents() {
        super.initEvents();
        mDiscoveryLableAdapter.setOnItemClickListner(this);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // Labels and pages are built only the first time the fragment is shown.
        getDatas();
    }

    private void getDatas() {
        if (oneTitleBean != null) {
            List<DynamicTwoTitleBean> options = oneTitleBean.getOptions();
            // Removing through the iterator edits the options list in place while walking it; an
            // exception thrown here is caught, and whatever the list holds by then is still passed
            // to the label adapter.
            try {
                // star and rich rankings are not shown here
                Iterator<DynamicTwoTitleBean> iterator = options.iterator();
                while (iterator.hasNext()) {
                    DynamicTwoTitleBean optionsBean = iterator.next();
                    if (TextUtils.equals("star", optionsBean.getType())) {
                        iterator.remove();
                    } else if (TextUtils.equals("rich", optionsBean.getType())) {
                        iterator.remove();
                    }
                }
            } catch (Exception e) {

            }

            mDiscoveryLableAdapter.setData(options);
        }

        // Runs even with no bean, giving the ViewPager an adapter with no pages.
        setFragments();
    }

    private void setFragments() {

        DataLableAdapter fragmentAdapter = new DataLableAdapter(getChildFragmentManager());
        fragmentAdapter.setData(createFragment());
        mViewPager.setAdapter(fragmentAdapter);
        // Keeps up to four pages on each side of the current one alive, so switching between
        // ranking pages does not rebuild them.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setCurrentItem(0, false);
        // Reports page 0's rank type directly rather than relying on onPageSelected for the
        // initial page.
        setFilterTitle(0);
    }

    /**
     * Walks the bean's options in order and appends a page for each pk option (show type 2) and
     * charm option (show type 3); other types get no page. For options [charm, pk] the list
     * becomes [charm page, pk page], so page positions follow option order, and the pk and charm
     * fields keep the last page made for their type.
     */
    public List<Fragment> createFragment() {
        if (oneTitleBean != null) {
            for (int i = 0; i < oneTitleBean.getOptions().size(); i++) {
                DynamicTwoTitleBean optionsBean = oneTitleBean.getOptions().get(i);
                if (TextUtils.equals(optionsBean.getType(), "pk")) {
                    mPkfragment = DiscoveryRankingFragment.newInstance(2);
                    mFragments.add(mPkfragment);
                } else if (TextUtils.equals(optionsBean.getType(), "charm")) {
                    mCharmfragment = DiscoveryRankingFragment.newInstance(3);
                    mFragments.add(mCharmfragment);
                }
            }
        }
        return mFragments;
    }

    /**
     * Shared by label taps and page swipes: it marks the label, moves the page without animation
     * and reports the title. Positions past the label count are ignored.
     */
    private void itemClick(int position) {
        if (position >= mDiscoveryLableAdapter.getItemCount()) {
            return;
        }
        mDiscoveryLableAdapter.setSelectorPosition(position);
        mViewPager.setCurrentItem(position, false);
        setFilterTitle(position);
    }

    @Override
    public void onItemClickListner(View view, int position) {
        itemClick(position);
    }

    public static DiscoveryRankingPersonFragment newInstance(DynamicOneTitleBean oneTitleBean) {
        DiscoveryRankingPersonFragment fragment = new DiscoveryRankingPersonFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("dynamic_one_title_bean", oneTitleBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Tells a PersonRankActivity host which rank type and period title the page at position shows.
     * Show type 2 sends the pk title, 3 the charm title, any other the rich title; e.g. a charm
     * page after refresh(3, 3) sends (3, "总榜"). An empty page list, an out-of-range position, a
     * non-ranking page or another host sends nothing.
     */
    private void setFilterTitle(int position){
        if (mFragments == null || mFragments.size() <= 0) {
            return;
        }
        if (position >= mFragments.size()) {
            return;
        }
        Fragment mFragment = mFragments.get(position);
        if (mFragment != null) {
            if (mFragment instanceof DiscoveryRankingFragment) {
                DiscoveryRankingFragment fragment = (DiscoveryRankingFragment) mFragment;
                int showType = fragment.getShowType();
                if (getActivity() instanceof PersonRankActivity) {
                    String tagetTitle = mRichTitle;
                    if (showType == 2) {
                        tagetTitle = mPkTitle;
                    } else if (showType == 3) {
                        tagetTitle = mCharmTitle;
                    }
                    ((PersonRankActivity) getActivity()).selectedRank(showType, tagetTitle);
                }
            }
        }
    }

    /**
     * Forwards the period index to the page for showType, then stores the title that
     * setFilterTitle will report. Star and rich map 0 to 3 to four titles, pk maps 0 and 1, and
     * charm maps 2 and 3; any other index still reaches the page but leaves the stored title as it
     * was.
     */
    public void refresh(int showType, int weektappostion) {
        if (showType == 0) {
            if (mStarfragment != null) {
                mStarfragment.refreshData(weektappostion);
            }

            if (weektappostion == 0) {
                mStarTitle = "日榜";
            } else if (weektappostion == 1) {
                mStarTitle = "周榜";
            } else if (weektappostion == 2) {
                mStarTitle = "月榜";
            } else if (weektappostion == 3) {
                mStarTitle = "总榜";
            }

        } else if (showType == 1) {
            if (mRichfragment != null) {
                mRichfragment.refreshData(weektappostion);
            }

            if (weektappostion == 0) {
                mRichTitle = "日榜";
            } else if (weektappostion == 1) {
                mRichTitle = "周榜";
            } else if (weektappostion == 2) {
                mRichTitle = "月榜";
            } else if (weektappostion == 3) {
                mRichTitle = "总榜";
            }

        } else if (showType == 2) {
            if (mPkfragment != null) {
                mPkfragment.refreshData(weektappostion);
            }
            if (weektappostion == 0) {
                mPkTitle = "本周";
            } else if (weektappostion == 1) {
                mPkTitle = "上周";
            }
        } else if (showType == 3) {
            if (mCharmfragment != null) {
                mCharmfragment.refreshData(weektappostion);
            }
            // Charm indices start at 2, so they share the star and rich meaning of 2 and 3.
            if (weektappostion == 2) {
                mCharmTitle = "月榜";
            } else if (weektappostion == 3) {
                mCharmTitle = "总榜";
            }
        }
    }

    /**
     * Picks the page by the show type of the page currently shown, with 0 to 3 taken as star, rich,
     * pk and charm. If the field for that show type is null, nothing is refreshed.
     */
    public void refreshData() {
        if (mViewPager != null) {
            int item = mViewPager.getCurrentItem();
            // The current page index is swapped for that page's show type; if the page is not a
            // DiscoveryRankingFragment, the raw index is matched against the show types instead.
            if (item < mFragments.size() && mFragments.get(item) instanceof DiscoveryRankingFragment) {
                item = ((DiscoveryRankingFragment) mFragments.get(item)).getShowType();
            }
            if (item == 0) {
                if (mStarfragment != null) {
                    mStarfragment.refreshData();
                    // Each branch returns after refreshing, so at most one page reloads.
                    return;
                }
            }
            if (item == 1) {
                if (mRichfragment != null) {
                    mRichfragment.refreshData();
                    return;
                }
            }
            if (item == 2) {
                if (mPkfragment != null) {
                    mPkfragment.refreshData();
                    return;
                }
            }
            if (item == 3) {
                if (mCharmfragment != null) {
                    mCharmfragment.refreshData();
                }
            }
        }

    }
}
