/*
 * Drives a bottom-sliding dialog for a team game round, with two modes chosen by setParameter.
 * Show types 0 and 3 set up a new round: the host picks a duration of 10, 20 or 30 minutes from
 * BanTimePopWindow and a topic from VoiceGamePopWindow. Every other show type displays a running
 * round with its remaining time and topic, plus buttons to add time or end the round. Results
 * leave through callbacks inherited from BaseDialog: onContentTypeClickCallback receives the
 * minutes and topic on start, and onClickCallback receives 1 for add time and 2 for end.
 * setStopTime lets the caller refresh the displayed countdown while the dialog is open.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.popwindow.BanTimePopWindow;
import com.lorrarel.main.view.popwindow.BasePopWindow;
import com.lorrarel.main.view.popwindow.VoiceGamePopWindow;

import java.net.MalformedURLException;

public class TeamPkSpringStateDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private TextView mTvTime;
    private TextView mTvNext;
    private TextView mTvAddTime;
    private TextView mTvContent;
    private TextView selectContentTv;  //主题选择
    private ImageView contentArrowIv;  //内容箭头
    /**
     * Stored by setParameter and read both by setDatas and by the next-button click, so the layout
     * and the action follow the same mode.
     */
    private int mShowType;  // 0、3-开启游戏  其他-结束本轮
    private ImageView mTvArrow;
    /**
     * Minutes for a new round, passed to onContentTypeClickCallback. setDatas sets it to 30 in
     * start mode and the duration popup sets it to 10, 20 or 30; it stays 0 until one of these
     * runs.
     */
    private int mTime;
    /**
     * Remaining time of a running round, formatted by CommonUtil.formatDurationHms. The add-time
     * button does nothing while this is zero or below.
     */
    private int mCurrentTime;
    /**
     * Topic of a running round, from setParameter. It is shown only when not empty; otherwise the
     * content view keeps its previous text.
     */
    private String mContent;

    private String rid;

    private TeamPkSpringStateDialog(@NonNull Context context, String rid) {
        super(context);
        this.mContext = context;
        this.rid = rid;
    }

    private void setDatas() {
        // selectContentTv is assigned in initView, so a call made before the views exist only
        // keeps the fields. Nothing else in this class calls setDatas, so the mode reaches the
        // views only when setParameter runs after initView.
        if(selectContentTv==null){
            return;
        }
        // Start mode resets the duration to 30 minutes on every call and clears the old topic
        // text. It shows the topic picker in place of the topic text and hides add time, because
        // no round is running.
        if (mShowType == 0 || mShowType == 3) {
            mTvNext.setText("开启游戏");
            mTime = 30;
            mTvTime.setText("30分钟");
            mTvContent.setText("");
            mTvArrow.setVisibility(View.VISIBLE);
            mTvAddTime.setVisibility(View.GONE);

            ViewFitterUtilKt.setVisibleOrGone(selectContentTv,true);
            ViewFitterUtilKt.setVisibleOrGone(contentArrowIv,true);
           mTvContent.setVisibility(View.GONE);
        } else {
            mTvNext.setText("结束本轮");
            if (!TextUtils.isEmpty(mContent)) {
                mTvContent.setText(mContent);
            }
            mTvTime.setText(CommonUtil.formatDurationHms(mCurrentTime));
            mTvArrow.setVisibility(View.GONE);
            mTvAddTime.setVisibility(View.VISIBLE);

            ViewFitterUtilKt.setVisibleOrGone(selectContentTv,false);
            ViewFitterUtilKt.setVisibleOrGone(contentArrowIv,false);
            mTvContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public float getDialogWidthRatio() {
        return 1f;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_pk_job_team_state;
    }


    public void setParameter(int showType, int currTime, String str) {
        mShowType = showType;
        mCurrentTime = currTime;
        mContent = str;

        setDatas();
    }

    public void setStopTime(int time) {
        // The field takes any value, but the text changes only for positive times. A final 0
        // therefore leaves the last positive reading on screen while add time stops responding.
        mCurrentTime = time;
        if (mCurrentTime > 0) {
            if (null != mTvTime) {
                mTvTime.setText(CommonUtil.formatDurationHms(mCurrentTime));
            }
        }
    }

    @Override
    public boolean shouldAnimateFromBottom() {
        return true;
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvArrow = (ImageView) findViewById(R.id.tv_arrow);
        mTvAddTime = (TextView) findViewById(R.id.tv_add_time);
        selectContentTv= findViewById(R.id.tv_content_select);
        contentArrowIv=findViewById(R.id.iv_content_arrow);
        mTvContent = findViewById(R.id.tv_content);
        mTvNext = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    public void initializeData() {
        super.initializeData();
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_time:
            case R.id.tv_arrow:
                showPopWindow();
                break;
            case R.id.tv_next:
                // In start mode the topic is the picker's text. An empty text shows a toast and
                // keeps the dialog open.
                if (mShowType == 0 || mShowType == 3) {
                    if (TextUtils.isEmpty(getContent())) {
                        ToastUtil.showLongToast("请输入话题");
                        return;
                    }
                    dismiss();
                    if (null != onContentTypeClickCallback) {
                        onContentTypeClickCallback.onContentTypeClick(mTime, getContent());
                    }
                } else {
                    dismiss();
                    if (onClickCallback != null) {
                        onClickCallback.onClickType(2);
                    }
                }
                break;
            case R.id.tv_add_time:
                // Adding time reports 1 but leaves the dialog open, unlike ending the round, which
                // dismisses first and reports 2.
                if (mCurrentTime <= 0) {
                    return;
                }
                if (onClickCallback != null) {
                    onClickCallback.onClickType(1);
                }
                break;

            case R.id.tv_content_select:
            case R.id.iv_content_arrow:
                showPlayPopWindow();
                break;
        }
    }

    /**
     * Reads the picker's current text, which the VoiceGamePopWindow listener overwrites with the
     * chosen name.
     */
    private String getContent() {
        return selectContentTv.getText().toString();
    }

    private void showPlayPopWindow() {
        // Opens the topic list for this room id. Any exception from building or showing the popup
        // is printed and swallowed, leaving the topic unchanged.
        try {
            VoiceGamePopWindow.newInstance(mContext, rid, 2)
                    .setAnchorView(selectContentTv)
                    .setOnContentClickListener(new BasePopWindow.OnContentClickListener() {
                        @Override
                        public void onContentClick(String name) {
                            selectContentTv.setText(name);
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        mTvTime.setOnClickListener(this);
        mTvArrow.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mTvAddTime.setOnClickListener(this);
        selectContentTv.setOnClickListener(this);
        contentArrowIv.setOnClickListener(this);
    }


    public static TeamPkSpringStateDialog create(Context context, String rid) {

        return new TeamPkSpringStateDialog(context, rid);
    }

    private void showPopWindow() {
        try {

            // Popup type 1, 2 or 3 sets 10, 20 or 30 minutes together with the label. Any other
            // type keeps the previous choice, such as the default 30.
            BanTimePopWindow.newInstance(mContext)
                    .setLocationView(mTvTime)
                    .setOnClickTypeListener(new BasePopWindow.OnTimeSelectListener() {
                        @Override
                        public void onClickType(int type) {
                            if (type == 1) {
                                mTime = 10;
                                mTvTime.setText("10分钟");
                            } else if (type == 2) {
                                mTime = 20;
                                mTvTime.setText("20分钟");
                            } else if (type == 3) {
                                mTime = 30;
                                mTvTime.setText("30分钟");
                            }
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
