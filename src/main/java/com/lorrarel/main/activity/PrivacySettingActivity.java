/*
 * Shows a privacy settings screen with a list of permission entries, a link to the user agreement
 * page and, for a logged-in user, a checkbox row for the live-room enter address option. The
 * checkbox flag is stored in AppPreferences. initViews paints the checkbox from that flag, then
 * paints it again when getStealthSetting calls back. Each tap on the row flips the stored flag and
 * the icon together. initializeData uses the recycler and agreement views that initViews looks up,
 * so initViews has to run first.
 */
package com.lorrarel.main.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.PermissionSettingAdapter;
import com.lorrarel.main.bean.PermissionInfo;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.recycler.InputNSBaseRecyclerView;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;

import java.util.List;

import session.AppContext;

import app.permission.PermissionHelper;

public class PrivacySettingActivity extends BaseActivity {

    private InputNSBaseRecyclerView mRvPermission;
    private TextView mPrivacyMgreement;
    private ImageView mEnterRoomAddress;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_privacy_wall_setting);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps the flag to one of two drawables, the pressed checkbox for true and the normal one for
     * false. It only changes the icon and never writes preferences.
     */
    private void setReferEnterRoomView(boolean show) {
        if(show){
            mEnterRoomAddress.setImageResource(R.drawable.checkbox_summer_pressed);
        }else{
            mEnterRoomAddress.setImageResource(R.drawable.checkbox_normal_sex);
        }
    }

    @Override
    public void initViews() {
        TextView tvPermissionTitile = findViewById(com.therouter.R.id.title);
        tvPermissionTitile.setText("隐私设置");
        mRvPermission = findViewById(R.id.rv_permission);
        mPrivacyMgreement = findViewById(R.id.tv_privacy_agreement);
        mEnterRoomAddress = findViewById(R.id.iv_refer_checkbox_enter_room);

        // Without a current user, the row and its label are gone, so the row's click listener
        // cannot be reached. The icon is still painted from preferences below.
        if (AppContext.currentUser == null) {
            findViewById(R.id.tv_1_1).setVisibility(View.GONE);
            findViewById(R.id.rl_refer_enter_room).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_1_1).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_refer_enter_room).setVisibility(View.VISIBLE);
        }

         // Paints the locally stored flag at once, before the network call below answers.
         setReferEnterRoomView(AppPreferences.getInstance().getLiveEnterRoomAddressStatus());

        // The count passed to the callback is not used. The icon is repainted from whatever
        // AppPreferences holds when the callback runs.
        ApiRequestManager.getInstance().getStealthSetting(new ManagerCallbacks.IntCountCallback() {
            @Override
            public void getData(int count) {
                boolean connectSwitch = AppPreferences.getInstance().getLiveEnterRoomAddressStatus();
                setReferEnterRoomView(connectSwitch);
            }
        });

        findViewById(R.id.rl_refer_enter_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the icon view was not found, the tap does nothing: the flag is neither
                // flipped nor saved.
                if(mEnterRoomAddress == null){
                    return;
                }
                // 当前的状态进行取反
                boolean show = !AppPreferences.getInstance().getLiveEnterRoomAddressStatus();
                // 根据取反的状态来更新 view
                setReferEnterRoomView(show);
                // 更新本地保存的状态，值为展示或者关闭的状态
                AppPreferences.getInstance().setLiveEnterRoomAddressStatus(show);
            }
        });
    }

    @Override
    public void initializeData() {
        List<PermissionInfo> permissionInfos = PermissionHelper.getInstance().getPermissionInfos();
        PermissionSettingAdapter permissionSettingAdapter = new PermissionSettingAdapter(permissionInfos, this);
        mRvPermission.setLayoutManager(new LinearLayoutManager(this));
        mRvPermission.setAdapter(permissionSettingAdapter);
        permissionSettingAdapter.notifyDataSetChanged();
        // The click position is ignored, so every permission row opens the same system permission
        // menu for this activity.
        mRvPermission.setOnItemClickLinstener((position, view) -> PermissionHelper.getInstance().jumpToPermissionMenu(PrivacySettingActivity.this));
        mPrivacyMgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agreement URL goes through ConfigManager.replaceWebDomain before
                // PrivacyWebActivity loads it.
                PrivacyWebActivity.Companion.start(PrivacySettingActivity.this, "用户协议与隐私政策", ConfigManager.Companion.getInstance().replaceWebDomain("https://www.livestream.example/activity/agreement/agreement/index"));
            }
        });
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle fBundle = new Bundle();
        super.onSaveInstanceState(fBundle);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
