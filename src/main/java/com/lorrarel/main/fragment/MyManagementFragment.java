/*
 * Hosts a two-page management screen: a title bar whose back button finishes the activity, two
 * clickable tab labels that each have an underline view, and a ViewPager with two child list
 * fragments. Tab clicks, page swipes and the initial setup all go through setTabSelect. That
 * method recolours the labels, resizes and shows the underline under the chosen label, and moves
 * the pager. Views, listeners and child fragments are built once, in initViews, during the first
 * onCreateView.
 */
package com.lorrarel.main.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.lib.view.widget.RippleImageButton;

import java.util.ArrayList;
import java.util.List;

public class MyManagementFragment extends BasePagerFragment {
    private View rootView;

    private TextView tittle;
    private TextView my_manager;
    private TextView my_manager_room;
    private View guard_me_line;
    private View my_guard_line;
    private ViewPager viewPager;
    private RippleImageButton exitBtn;
    private RelativeLayout managerRoomLayout;
    private RelativeLayout managerLayout;

    /**
     * Holds the last index passed to setTabSelect. In practice it is 0 or 1, because those are the
     * only values that the tab clicks and the two-page pager produce.
     */
    private int currentIndex;
    private List<Fragment> fragmentList;
    private MyGuardFragment myGuardFragment;
    private MyManagerFragment myManagerFragment;
    private MyManagerRoomFragment myManagerRoomFragment;
    private GuardMeFragment guardMeFragment;

    private boolean isAnchor = false;

    private void initViews(View view) {
        my_manager_room = view.findViewById(R.id.tv_guard_me);
        my_manager = view.findViewById(R.id.tv_my_guard);

        // When isAnchor is set, only the two label texts change; the mapping of tabs to pages
        // below stays the same.
        if (isAnchor) {
            my_manager.setText("我管理的直播间");
            my_manager_room.setText("我的管理员");
        }

        guard_me_line = view.findViewById(R.id.guard_me_line);
        my_guard_line = view.findViewById(R.id.my_guard_line);
        managerRoomLayout = view.findViewById(R.id.rl_guard_me);
        managerLayout = view.findViewById(R.id.rl_my_guard);
        viewPager = view.findViewById(R.id.content_viewpager);
        exitBtn = view.findViewById(R.id.my_uid_exit);
        tittle = view.findViewById(com.therouter.R.id.title);
        tittle.setText("管理");
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        // The layout holding the my_manager label selects page 0, which holds
        // myManagerRoomFragment because of the list order below.
        managerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelect(0);
            }
        });

        // The other layout selects page 1, which holds myManagerFragment.
        managerRoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelect(1);
            }
        });

        fragmentList = new ArrayList<>();
        myManagerFragment = new MyManagerFragment();
        myManagerRoomFragment = new MyManagerRoomFragment();
        myGuardFragment = new MyGuardFragment();
        guardMeFragment = new GuardMeFragment();

        // The order of insertion fixes the page indices: index 0 is the room list and index 1 is
        // the manager list.
        fragmentList.add(myManagerRoomFragment);
        fragmentList.add(myManagerFragment);
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), fragmentList));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe takes the same path as a tab click. When setTabSelect then calls
                // setCurrentItem for the page already shown, ViewPager reports no new selection,
                // so the two callbacks do not keep calling each other.
                setTabSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // This runs after the adapter is set, so the pager has pages to move to and the initial
        // tab state is drawn once.
        setTabSelect(0);//切换标签状态  position为当前索引位
    }

    /**
     * Sizes the chosen tab's underline to the measured text width of its label plus 8dp, shows
     * that underline and hides the other. For example, a label measured at 120px gets an underline
     * 120px plus 8dp wide. Positions other than 0 and 1 change nothing.
     */
    @SuppressLint("NewApi")
    public void calculateIndexLength(int position) {
        ViewGroup.LayoutParams layoutParams;
        int textMeasureWidth;
        switch (position) {
            case 0:
                layoutParams = my_guard_line.getLayoutParams();
                textMeasureWidth = CommonUtil.measureTextWidth(my_manager, my_manager.getText().toString());
                layoutParams.width = textMeasureWidth + CommonUtils2.dpToPx(getActivity(), 8.0F);
                my_guard_line.setVisibility(View.VISIBLE);
                guard_me_line.setVisibility(View.INVISIBLE);
                my_guard_line.setLayoutParams(layoutParams);


                break;
            case 1:
                layoutParams = guard_me_line.getLayoutParams();
                textMeasureWidth = CommonUtil.measureTextWidth(my_manager_room, my_manager_room.getText().toString());

                layoutParams.width = textMeasureWidth + CommonUtils2.dpToPx(getActivity(), 8.0F);

                my_guard_line.setVisibility(View.INVISIBLE);
                guard_me_line.setVisibility(View.VISIBLE);
                guard_me_line.setLayoutParams(layoutParams);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates the layout. Later calls return the same view, so the pager
        // and its fragments are not built again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.myguard_layout_can, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    /**
     * Must run after initViews, since it uses the labels, the underlines and the pager found
     * there. Both labels are recoloured on every call, so for position 0 or 1 exactly one label
     * carries the selected colour.
     */
    public void setTabSelect(int position) {//切换标签
        Resources resources = getResources();
        my_manager.setTextColor(position == 0 ? resources.getColor(R.color.public_selece_textcolor) : resources.getColor(R.color.live_tab_title_normal));
        my_manager_room.setTextColor(position == 1 ? getResources().getColor(R.color.public_selece_textcolor) : getResources().getColor(R.color.live_tab_title_normal));
        currentIndex = position;//保存索引位

        calculateIndexLength(position);//计算出下划线的宽度

        viewPager.setCurrentItem(position);//viewpager移到对应的序列
    }

    /**
     * Serves the ready-made fragment instances from the list by index. FragmentPagerAdapter calls
     * getItem only for a position whose fragment it has not yet added, so each instance in the
     * list is the one that ends up shown.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
