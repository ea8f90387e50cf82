/*
 * Handles the server reply to a like request built by MicroVideoPlayFragment.doLike. On code 200
 * with a non-null bean it posts a LikeUpdateRunnable to the UI thread. On any other code it toasts
 * the reply's message field, or a fixed text when the body isn't valid JSON. Every path returns
 * without touching the screen once the activity is gone or finishing.
 */
package com.lorrarel.main.fragment;

import com.lorrarel.main.bean.MicroVideoLikeBean;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeResponseCallback extends JsonHttpResponseHandler<MicroVideoLikeBean> {
    public final MicroVideoPlayFragment fragment;
    /**
     * The like value that was sent with the request; LikeUpdateRunnable reads 2 as un-liked and
     * any other value as liked.
     */
    public final int like;

    public LikeResponseCallback(MicroVideoPlayFragment fragment, int i) {
        this.fragment = fragment;
        this.like = i;
    }

    @Override
    public void onSuccess(int code, String rawResponseStr, String msg, MicroVideoLikeBean info) {
        if (code == 200) {
            if (info == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }

            fragment.getActivity().runOnUiThread(new LikeUpdateRunnable(this, info));
            return;
        }
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        try {
            JSONObject rawResponse = new JSONObject(rawResponseStr);
            String errorMsg = rawResponse.optString("message");
            ToastUtil.showMessage(fragment.getActivity(), errorMsg);
        } catch (JSONException e) {
            ToastUtil.showMessage(fragment.getActivity(), "点赞失败，请稍后重试");
        }
    }

    @Override
    public void onFailure(int code, String msg) {
    }
}
