/*
 * Hosts two conversation pages, recent conversations and the conversation list, in a ViewPager
 * linked to a TabLayout. The type passed to newInstance reaches both child pages. The root view is
 * inflated once, and only when ProxyTUIKitImpl.isInitTimSDK is true. Otherwise rootView stays null
 * and no tab setup runs. The pager adapter reads arrFrag and arrTxt by the same position, so the
 * two must stay the same length.
 */
package com.lorrarel.main.fragment.tencentim;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorrarel.main.R;
import com.lorrarel.main.fragment.BaseFragment;
import com.tencent.qcloud.tim.uikit.ProxyTUIKitImpl;

import java.util.ArrayList;

public class NsTConversationTabFragment extends BaseFragment {
    private static final String TAG = NsTConversationTabFragment.class.getSimpleName();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] arrTxt = {"最近会话", "会话列表"};
    private ArrayList<Fragment> arrFrag = new ArrayList<Fragment>();
    private View rootView;
    private int mType;
    /**
     * The type is stored under "type", read back in onViewCreated and passed on to each child
     * page.
     */
    public static NsTConversationTabFragment newInstance(int type) {
        NsTConversationTabFragment fragment = new NsTConversationTabFragment();
        Bundle data = new Bundle();
        data.putInt("type", type);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View createFragmentView(LayoutInflater inflater) {
        // The first inflated view is kept in rootView and returned again whenever the view is
        // recreated.
        if (rootView == null && ProxyTUIKitImpl.isInitTimSDK) {
            rootView = inflater.inflate(R.layout.ns_msg_conversationlayout_tab_tencentim, null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type");
        }
        if (rootView != null) {
            tabLayout = rootView.findViewById(R.id.tab_layout);
            viewPager = rootView.findViewById(R.id.view_pager);

            // The list is cleared before the pages are added, so a second onViewCreated on the
            // cached view leaves two pages, not four. getChildFragmentManager ties the pages to
            // this fragment rather than to the activity.
            arrFrag.clear();
            arrFrag.add(NsTConversationNewFragment.newInstance(mType));
            arrFrag.add(NsTMessageListFragment.newInstance(mType));
            NsTConversationdapter conversationMgrAdapter = new NsTConversationdapter(getChildFragmentManager());
            viewPager.setAdapter(conversationMgrAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    public class NsTConversationdapter extends FragmentPagerAdapter {
        public NsTConversationdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return arrFrag.size();
        }

        @Override
        public Fragment getItem(int position) {
            return arrFrag.get(position);
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            // Titles are matched by index, so arrTxt[0] labels the first page added to arrFrag.
            return arrTxt[position];
        }
    }

}
