package com.lorrarel.main.fragment.tencentim;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.fragment.BaseFragment;
import com.lorrarel.main.fragment.friend.FriendsListFragment;

import session.AppContext;

/**
 * The messages tab of the main page. It hosts the IM conversation list as a child page: an anchor
 * gets the tabbed view (recent conversations and the list), anyone else the plain list, both of
 * type 0 (outside a live room). Its "好友" button opens the friends list, from which friends are
 * searched and added.
 */
public class MessageCenterFragment extends BaseFragment {

    @Override
    public View createFragmentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_message_center, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_message_friends).setOnClickListener(v -> SubPageActivity.start(getActivity(), FriendsListFragment.class));
        // A restored child page is kept; only a first start adds one.
        if (getChildFragmentManager().findFragmentById(R.id.fl_message_center) == null) {
            Fragment page;
            UserBase currentUser = AppContext.currentUser;
            if (currentUser != null && currentUser.getIs_anchor() == 1) {
                page = NsTConversationTabFragment.newInstance(0);
            } else {
                page = NsTConversationFragment.newInstance(0);
            }
            getChildFragmentManager().beginTransaction().replace(R.id.fl_message_center, page).commitAllowingStateLoss();
        }
    }
}
