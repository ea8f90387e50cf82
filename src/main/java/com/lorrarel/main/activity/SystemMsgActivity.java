package com.lorrarel.main.activity;

import android.os.Bundle;

import com.lorrarel.main.fragment.SystemMessageFragment;
import com.nineshow.oaid.R;

public class SystemMsgActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This id comes from com.nineshow.oaid.R, while the layout set in bindLayout comes from
        // com.lorrarel.main.R.
        getSupportFragmentManager().beginTransaction().add(R.id.container, new SystemMessageFragment()).commitAllowingStateLoss();
    }


    @Override
    public void bindLayout() {
        setContentView(com.lorrarel.main.R.layout.fragmentactivity_collect);
    }

}
