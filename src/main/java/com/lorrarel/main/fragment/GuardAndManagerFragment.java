/*
 * Shows a one-page pager of administrator data, with a two-tab header, a close button and a help
 * button. The page is chosen by whether the current user is an anchor: anchors see
 * MyManagerFragment, and everyone else sees MyManagerRoomFragment along with reminder dots.
 * onCreateView inflates the layout once and runs initViews, which wires every listener and sets
 * the adapter before selecting tab 0. setTabSelect is the one place that updates tab colours,
 * underlines, currentIndex and the pager position, and both tab clicks and page swipes go through
 * it. currentIndex then decides which help page the right-hand button opens.
 */
package com.lorrarel.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.im.db.NewsRemind;
import com.lorrarel.main.lib.view.widget.RippleImageButton;

import java.util.ArrayList;
import java.util.List;

import session.AppContext;

import remind.NewsRemindManager;

/**
 * 我的守护
 */
public class GuardAndManagerFragment extends BasePagerFragment {

    /**
     * Holds the inflated layout, so a second onCreateView call on the same instance returns it
     * without rebuilding views or listeners.
     */
    private View rootView;
    private TextView tittle,tv_my_guard, tv_guard_me;
    private View guard_me_line, my_guard_line;
    private RelativeLayout guardMeLayout, myGuardLayout;
    private RippleImageButton exitBtn;
    private ViewPager viewPager;
    private MyManagerFragment myManagerFragment;
    private MyManagerRoomFragment myManagerRoomFragment;
    private List<Fragment> fragmentList;
    /**
     * Set from the "type" argument in initViews and stays 0 when no arguments were supplied.
     */
    private int type = 0;

    private ImageView ivManagerRemind, ivGuardRemind, iv_right;

    /**
     * Last position given to setTabSelect; the iv_right click reads it to choose the help page.
     */
    private int currentIndex;

    /**
     * The order matters: views are found first, then listeners are wired and the list filled, and
     * setTabSelect(0) runs only after the pager has its adapter.
     */
    private void initViews(View view) {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        ivManagerRemind=(ImageView)view.findViewById(R.id.iv_manager_remind);
        ivGuardRemind=(ImageView)view.findViewById(R.id.iv_guard_remind);
        tv_guard_me = (TextView) view.findViewById(R.id.tv_guard_me);
        tv_my_guard = (TextView) view.findViewById(R.id.tv_my_guard);
        guard_me_line = view.findViewById(R.id.guard_me_line);
        my_guard_line = view.findViewById(R.id.my_guard_line);
        guardMeLayout = (RelativeLayout) view.findViewById(R.id.rl_guard_me);
        myGuardLayout = (RelativeLayout) view.findViewById(R.id.rl_my_guard);
        viewPager = (ViewPager) view.findViewById(R.id.content_viewpager);
        exitBtn = (RippleImageButton) view.findViewById(R.id.iv_exit_guard);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                // Drops rapid repeated taps so that one tap opens one help screen.
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                // Index 0 opens the administrator rules at a fixed URL. Any other index opens the
                // guard explanation, whose URL first goes through replaceDomain.
                if(currentIndex==0){
                    Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
                    intent.putExtra("url", "https://www.host.example/mActive/index.html#/appmodule/managerule");
                    intent.putExtra("title", "管理员");
                    intent.putExtra("advertiseMentTitle", "管理员");
                    intent.putExtra("noShare", true);
                    startActivity(intent);
                }else{

                    Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
                    intent.putExtra("url", ConfigManager.Companion.getInstance().replaceDomain("https://www.host.example/mobileapp/guard/guardExplain.html"));
                    intent.putExtra("title", "守护说明");
                    intent.putExtra("advertiseMentTitle", "守护说明");
                    intent.putExtra("noShare", true);
                    startActivity(intent);

                }
            }
        });
        tittle=(TextView)view.findViewById(com.therouter.R.id.title);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click can arrive after the fragment has detached, when getActivity returns
                // null.
                if (getActivity() == null) {
                    return;
                }
                getActivity().finish();
            }
        });

        myGuardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelect(0);
            }
        });
        guardMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelect(1);
            }
        });
        // Only one page is ever added. When is_anchor equals 1 it is MyManagerFragment with the
        // "我的管理员" label. Otherwise, including when no user is logged in, it is
        // MyManagerRoomFragment with its own label and an immediate reminder refresh.
        fragmentList = new ArrayList<Fragment>();
        if(AppContext.currentUser!=null&&AppContext.currentUser.getIs_anchor()==1){
            myManagerFragment = new MyManagerFragment();
            fragmentList.add(myManagerFragment);
            tv_my_guard.setText("我的管理员");
            tittle.setText("我的管理员");
        }else{
            myManagerRoomFragment = new MyManagerRoomFragment();
            tv_my_guard.setText("我管理的直播间");
            tittle.setText("我管理的直播间");
            fragmentList.add(myManagerRoomFragment);
            // Safe to call here because both reminder ImageViews were looked up at the start of
            // initViews.
            refershRemind();
        }

        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), fragmentList));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reminders refresh on page change only for a logged-in non-anchor. A null
                // currentUser skips the refresh here, even though it took the non-anchor branch
                // above.
                if(AppContext.currentUser!=null&&AppContext.currentUser.getIs_anchor()!=1){
                    refershRemind();
                }
                 // Keeps the colours, underline and currentIndex in step when the user swipes
                 // rather than taps.
                 setTabSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts with the first tab highlighted and currentIndex at 0.
        setTabSelect(0);
    }

    /**
     * Each dot is VISIBLE only when its reminder record exists and its status is 1. A missing
     * record or any other status gives GONE: "mine_guard_room" drives ivManagerRemind and
     * "mine_guard_overdue" drives ivGuardRemind.
     */
    private void refershRemind() {
       NewsRemind manager= NewsRemindManager.getInstance().getRemind("mine_guard_room");
       if(manager!=null&&manager.getStatus()==1){
           ivManagerRemind.setVisibility(View.VISIBLE);
       }else{
           ivManagerRemind.setVisibility(View.GONE);
       }

        NewsRemind overdue= NewsRemindManager.getInstance().getRemind("mine_guard_overdue");
        if(overdue!=null&&overdue.getStatus()==1){
            ivGuardRemind.setVisibility(View.VISIBLE);
        }else{
            ivGuardRemind.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    public void calculateIndexLength(int index) {
        // INVISIBLE hides the unselected underline but keeps its layout space. Indexes other than
        // 0 and 1 leave both lines as they were.
        switch (index) {
            case 0:
                my_guard_line.setVisibility(View.VISIBLE);
                guard_me_line.setVisibility(View.INVISIBLE);
                break;
            case 1:
                my_guard_line.setVisibility(View.INVISIBLE);
                guard_me_line.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.myguard_layout_can, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    public void setTabSelect(int position) {
        // Position 0 colours tv_my_guard as selected and tv_guard_me as normal, and position 1
        // swaps them. Any other value gives both the normal colour.
        tv_my_guard.setTextColor(position == 0 ? getResources().getColor(R.color.hall_tab_selece_textcolor) : getResources().getColor(R.color.livehall_mainpage_title_color));
        tv_guard_me.setTextColor(position == 1 ? getResources().getColor(R.color.hall_tab_selece_textcolor) : getResources().getColor(R.color.livehall_mainpage_title_color));
        currentIndex = position;
        calculateIndexLength(position);
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Pages come straight from the supplied list and the count follows its size, so the list must
     * be filled before setAdapter is called.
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
