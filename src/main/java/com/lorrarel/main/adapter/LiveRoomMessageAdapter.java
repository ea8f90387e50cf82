/*
 * Supplies the fragments for a tabbed pager whose pages are described by a titles array. getItem
 * chooses a fragment from the title at each position. For the message title, the choice also
 * depends on whether the current user is an anchor. type is forwarded to the conversation
 * fragments, and destroyItem removes a fragment's view from the container before the default
 * handling runs.
 */
package com.lorrarel.main.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.fragment.LiaoLiaoFragment;
import com.lorrarel.main.fragment.tencentim.NsTConversationFragment;
import com.lorrarel.main.fragment.tencentim.NsTConversationTabFragment;

import session.AppContext;

public class LiveRoomMessageAdapter extends FragmentPagerAdapter {
    private String[] titles;
    /**
     * Passed unchanged to whichever conversation fragment getItem creates.
     */
    private int type =0;
    public LiveRoomMessageAdapter(@NonNull FragmentManager fm,String[] titles,int type) {
        super(fm);
        this.titles = titles;
        this.type =type;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only this page's view is removed from the pager here, before the default detach.
        ViewGroup vp = container;
        View page = ((Fragment) object).getView();
        if (page != null) {
            vp.removeView(page);
        }
        // super still runs so that FragmentPagerAdapter performs its usual detach of the fragment.
        super.destroyItem(container, position, object);
    }
    @NonNull
    @Override
    public Fragment getItem(int position) {
      // A title equal to "消息" gets a conversation list; any other title gets the LiaoLiaoFragment
      // page.
      if(TextUtils.equals(titles[position],"消息")){
          UserBase currentUser = AppContext.currentUser;
          // getIs_anchor() == 1 selects the tabbed conversation view. A null current user, or any
          // other value, falls back to the plain conversation list.
          if (currentUser != null && currentUser.getIs_anchor() == 1) {
              //主播
              return NsTConversationTabFragment.newInstance(type);

          }else {
              return NsTConversationFragment.newInstance(type);

          }

      }else{
          return LiaoLiaoFragment.Companion.newInstance("LivingRoomMessageFragment");
      }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // With a null titles array, no page title is returned.
        if (titles != null){
            return titles[position];
        }
        return null;
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
