/*
 * Shows whether teenager mode is on, as reported by TeensAlarmHelper, and opens
 * TeenagersVerActivity with a type code: 0 from the button while the mode is off, 3 while it is
 * on, and 1 from the password link. The labels are set in showState, which initializeData calls,
 * so initViews must have found the views first. onRestart calls it again, so the screen shows
 * changes made while another screen was on top.
 */
package com.lorrarel.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.TeensAlarmHelper;

public class TeenagersAcitvity extends BaseActivity implements View.OnClickListener {

    private TextView mTvConfrim;
    private TextView mTitle;
    private View mLineShadow;
    private ImageView mIvTopParentsafe;
    private TextView mTvTitleModle;
    private TextView mTvModifyPassword;//修改密码

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_teenagers_real_acitvity);
    }

    @Override
    public void initViews() throws IllegalAccessException, InstantiationException {
        super.initViews();
        mTitle = findViewById(com.therouter.R.id.title);
        mLineShadow = findViewById(R.id.line_shadow);
        mIvTopParentsafe = findViewById(R.id.iv_top_parentsafe);
        mTvTitleModle = findViewById(R.id.tv_title_modle);
        mTvConfrim = findViewById(R.id.tv_confrim);
        mTvModifyPassword = findViewById(R.id.tv_modify_password);
    }

    @Override
    public void initializeData() {
        super.initializeData();
        mTitle.setText("青少年模式");
        mLineShadow.setVisibility(View.VISIBLE);
        showState();
    }

    @Override
    public void initEvents() {
        super.initEvents();
        mTvConfrim.setOnClickListener(this);
    }

    public static void start(Context context, boolean isClean) {
        Intent intent = new Intent(context, TeenagersAcitvity.class);
        context.startActivity(intent);
        // When isClean is true the context must be an Activity, because it is cast and finished
        // after the launch.
        if (isClean) ((Activity) context).finish();
    }

    private void showState() {
        if (TeensAlarmHelper.INSTANCE.isTeensModeSet()) {
            mTvTitleModle.setText("青少年模式已开启");
            mTvConfrim.setText("关闭青少年模式");
            mTvModifyPassword.setText("修改密码");
            mTvModifyPassword.setTextColor(getResources().getColor(R.color.text_color_detail2));
            // The password link is clickable only while the mode is on; the other branch removes
            // the listener, so tapping the hint text does nothing.
            mTvModifyPassword.setOnClickListener(this);
        } else {
            mTvTitleModle.setText("青少年模式未开启");
            mTvConfrim.setText("打开青少年模式");
            mTvModifyPassword.setText("开启前需设置独立密码，如忘记密码可拨打客服电话4000000000或关注公众号示例应用咨询在线客服");
            mTvModifyPassword.setTextColor(getResources().getColor(R.color.text_color_detail2));
            mTvModifyPassword.setOnClickListener(null);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        showState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confrim:
                if (TeensAlarmHelper.INSTANCE.isTeensModeSet()) {
                    TeenagersVerActivity.start(this, false, 3);
                } else {
                    TeenagersVerActivity.start(this, false, 0);
                }
                break;
            case R.id.tv_modify_password:
                // Rechecked at click time, so a tap is ignored whenever the mode is currently off,
                // whatever the listener state.
                if (!TeensAlarmHelper.INSTANCE.isTeensModeSet()) {
                    return;
                }
                TeenagersVerActivity.start(this, false, 1);
                break;
        }
    }
}
