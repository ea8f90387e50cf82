/*
 * Shows a dialog that previews a head frame. It loads the user's avatar, wraps it with the frame
 * animation through HeadBoxGradientView, then asks the server for the frame's name, duration and
 * description and fills them in when the reply arrives. initView runs before initData so the text
 * views exist by the time the response handler writes to them, and tapping the close icon or the
 * root layout dismisses the dialog.
 */
package com.lorrarel.main.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.BaseBean;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.HeadBoxBean;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.UrlConstants;

public class HeadBoxReadDialog extends Dialog implements View.OnClickListener {
    private ImageView iv_close;
    private HeadBoxGradientView headBoxView;
    private TextView tv_way, tv_box_name, tv_deadline;
    private RelativeLayout rl_root;

    private String headFrame, uid, imageUrl;

    /**
     * headFrame serves both as the frame url given to loadBoxImage and as the headFrameId request
     * value; imageUrl is the avatar to load.
     */
    public HeadBoxReadDialog(@NonNull Context context, String headFrame, String imageUrl, String uid) {
        super(context, R.style.dialog_transparent_style);
        this.headFrame = headFrame;
        this.uid = uid;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        }
        initView();
        initData();
    }

    //检测头框数据
    private void initData() {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("uid", uid);
        params.put("headFrameId", headFrame);
        // Results come back through the callback; onFailure does nothing, so on error the texts
        // keep whatever the layout sets.
        client.getPlain(UrlConstants.HeadFrameInfoUrl, params,
                new JsonHttpResponseHandler<BaseResultInfo>() {
                    @Override
                    public void onSuccess(int code, String status, String message, BaseResultInfo info) {
                        LogUtil.logDebugWithTag("HeadBoxReadDialog", status);
                        try {
                            // The JSON is parsed from status rather than from info; a malformed
                            // reply throws and is caught below, leaving the texts unchanged.
                            BaseBean<HeadBoxBean> bean = new Gson().fromJson(status, new TypeToken<BaseBean<HeadBoxBean>>() {
                            }.getType());
                            // Only a body code of 200 with non-null data updates the views.
                            if (bean.getCode() == 200) {
                                if (null != bean.getData()) {
                                    tv_box_name.setText(bean.getData().getName());
                                    // For example, a day value of 30 shows as 使用期限：30天.
                                    tv_deadline.setText("使用期限：" + bean.getData().getDay() + "天");
                                    tv_way.setText(bean.getData().getDesc());
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
    }

    private void initView() {
        setContentView(R.layout.dialog_mv_look_box_head);
        // Built in code rather than inflated: it takes over iv_head from the dialog layout when
        // loadBoxImage wraps it, and the avatar is loaded first into that same ImageView before it
        // moves.
        headBoxView = new HeadBoxGradientView(getContext());
        headBoxView.setHeadImageView(findViewById(R.id.iv_head));

        tv_way = findViewById(R.id.tv_way);
        tv_box_name = findViewById(R.id.tv_box_name);
        tv_deadline = findViewById(R.id.tv_deadline);

        iv_close = findViewById(R.id.iv_close);
        rl_root = findViewById(R.id.rl_root);

        iv_close.setOnClickListener(this);
        //loadHeadImage
        ImageLoader.loadHeadImage(getContext(), imageUrl, headBoxView.getIv_head());
        // An empty headFrame leaves the avatar unwrapped and without a frame.
        headBoxView.loadBoxImage(headFrame);

        rl_root.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close icon and the backdrop both dismiss the dialog.
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.rl_root:
                dismiss();
                break;
        }
    }
}
