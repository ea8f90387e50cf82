/*
 * Hosts two swipeable pages of followed accounts, one for the anchor list and one for the user
 * list, with a title bar and two tab labels above them. The viewed account's uid and sex come from
 * the hosting activity's intent extras, and the uid is handed to both child pages as their "uid"
 * argument. The title reads as the viewer's own follow list only when that uid matches the
 * signed-in user. Tab taps and page swipes both go through setTabSelect, which keeps the label
 * styles and the pager position in step. Child pages report their totals back through the two
 * setters, which refresh the tab labels and the combined title.
 */
package com.lorrarel.main.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorrarel.main.view.RoundViewDelegate;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.lib.view.widget.RippleImageButton;
import com.lorrarel.main.view.shape.RoundTextView;

import java.util.ArrayList;
import java.util.List;

import session.AppContext;

public class AttentionManagementFragment extends BasePagerFragment {


    //-- 用户 主播 标题
    private TextView tittle;
    private RippleImageButton exitBtn;
    private ViewPager viewPager;
    // 页
    private AttentionAnchorFragment myManagerFragment;
    private AttentionUserFragment attentionUserFragment;
    private RoundTextView tv_attention_anchor, tv_attention_user;

    private String uid;

    private String sex;

    private View rootView;

    private List<Fragment> fragmentList;

    /**
     * Last totals reported by each child page. The title shows their sum, so a side that has not
     * reported yet counts as zero; for example, users reporting 5 before anchors have reported
     * gives 我的关注（5）.
     */
    private int anchorFollowCount = 0;
    private int userFollowCount = 0;

    public void setAnchorFollowCount(int followCount) {
        anchorFollowCount = followCount;
        if (tv_attention_anchor != null) {
            tv_attention_anchor.setText(String.format("主播(%d)", followCount));
        }
        // The title is rewritten only while it still holds the own-list text set in initViews. For
        // another person's list (他/她/Ta的关注) no count is added.
        if (tittle != null) {
            String tittleText = tittle.getText().toString();
            if (tittleText == null || !tittleText.contains("我的关注")) {
                return;
            }
            tittle.setText(String.format("我的关注（%d）", anchorFollowCount + userFollowCount));
        }
    }

    /**
     * Same flow as setAnchorFollowCount, for the user tab. AttentionUserFragment calls it after
     * each successful load and after each successful unfollow.
     */
    public void setUserFollowCount(int followCount) {
        userFollowCount = followCount;
        if (tv_attention_user != null) {
            tv_attention_user.setText(String.format("用户(%d)", followCount));
        }
        if (tittle != null) {
            String tittleText = tittle.getText().toString();
            if (tittleText == null || !tittleText.contains("我的关注")) {
                return;
            }
            tittle.setText(String.format("我的关注（%d）", anchorFollowCount + userFollowCount));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once and then returned again on later calls, so the
        // child pages, uid and counts carry over when the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.attention_fans_userpage_layout_medal, container, false);
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                // Missing keys fall back to "0". If the intent has no extras at all, uid and sex
                // stay null, which never matches the signed-in uid and so leads to the Ta的关注
                // title.
                uid = bundle.getString("uid", "0");
                sex = bundle.getString("sex", "0");
            }
            initViews(rootView);
        }

        return rootView;
    }

    private void initViews(View view) {

        tv_attention_anchor = view.findViewById(R.id.tv_attention_anchor);
        tv_attention_user = view.findViewById(R.id.tv_attention_user);
        viewPager = view.findViewById(R.id.content_viewpager);
        exitBtn = view.findViewById(R.id.iv_back);
        tittle = view.findViewById(com.therouter.R.id.title);
        UserBase userBase = AppContext.currentUser;
        // For the viewer's own list, the starting count comes from the cached user's follow
        // number. It is replaced by the live sum once a child page calls one of the setters.
        if (userBase != null && TextUtils.equals(uid, String.valueOf(userBase.getUid()))) {
            long followNum = userBase.getFollowNum();
            tittle.setText("我的关注（" + followNum + "）");
        } else {
            // A sex value of "1" picks 他 and "2" picks 她; anything else, including null, gives the
            // neutral Ta.
            if (TextUtils.equals(sex, "1")) {
                tittle.setText("他的关注");
            } else if (TextUtils.equals(sex, "2")) {
                tittle.setText("她的关注");
            } else {
                tittle.setText("Ta的关注");
            }
        }
        exitBtn.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        //关注
        tv_attention_anchor.setOnClickListener(v -> setTabSelect(0));
        tv_attention_user.setOnClickListener(v -> setTabSelect(1));
        // 初始化子页
        fragmentList = new ArrayList<>();
        myManagerFragment = new AttentionAnchorFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("uid", uid);
        myManagerFragment.setArguments(bundle1);
        attentionUserFragment = new AttentionUserFragment();


        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        attentionUserFragment.setArguments(bundle);
        fragmentList.add(myManagerFragment);
        fragmentList.add(attentionUserFragment);
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), fragmentList));
        // Keeps the tab labels in step when the user swipes instead of tapping a tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTabSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the anchor tab so the labels match the pager's default first page.
        setTabSelect(0);
    }

    /**
     * Gives the chosen label accent text and a tinted, outlined background, and greys the other
     * with a fully transparent background and stroke. The pager move at the end fires
     * onPageSelected, which calls back here. That second call asks for the page already shown, so
     * the pager does not notify again and the cycle ends after one round.
     */
    public void setTabSelect(int no) {
        tv_attention_anchor.setTextColor(no == 0 ? getResources().getColor(R.color.themeAccent) : getResources().getColor(R.color.color_999999));

        tv_attention_user.setTextColor(no == 1 ? getResources().getColor(R.color.themeAccent) : getResources().getColor(R.color.color_999999));

        RoundViewDelegate shapeDelegate = tv_attention_anchor.getDelegate();
        if (shapeDelegate != null) {
            shapeDelegate.setBackgroundColor(Color.parseColor(no == 0 ? "#CCF1E7" : "#00000000"));
            shapeDelegate.setStrokeColor(Color.parseColor(no == 0 ? "#00BB88" : "#00000000"));
        }

        RoundViewDelegate viewDelegate = tv_attention_user.getDelegate();
        if (viewDelegate != null) {
            viewDelegate.setBackgroundColor(Color.parseColor(no == 1 ? "#CCF1E7" : "#00000000"));
            viewDelegate.setStrokeColor(Color.parseColor(no == 1 ? "#00BB88" : "#00000000"));
        }

        viewPager.setCurrentItem(no);
    }

    /**
     * Serves the prebuilt list by position. FragmentPagerAdapter keeps each created page in the
     * child fragment manager, so getItem is asked for a page only the first time its position is
     * needed.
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
