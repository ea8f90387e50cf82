/*
 * Blank page in the live pager. In landscape, a tap on its empty area asks the owning
 * MBLiveFragment to run checkHideScreen(false). The owner must inject that fragment through
 * setMBLiveFragment first.
 */
package com.lorrarel.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.CommonUtils2;

public class MBLiveEmptyFragment extends BasePagerFragment implements View.OnClickListener {

    public MBLiveFragment mMBLiveFragment;

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only on the first call and the same root is returned on later
        // calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mb_empty_liveroom_layout_ver, null);
        }
        View emptyId = rootView.findViewById(R.id.emptyId);
        emptyId.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Taps in portrait are ignored.
        if (CommonUtils2.isLandscape()) {
            checkHideScreen();
        }
    }


    private void checkHideScreen() {
        // Taps made before setMBLiveFragment has been called do nothing.
        if (mMBLiveFragment != null)
            mMBLiveFragment.checkHideScreen(false);
    }

    public void setMBLiveFragment(MBLiveFragment MBLiveFragment) {
        mMBLiveFragment = MBLiveFragment;
    }
}
