/*
 * Fragment that shows a panel of chat actions and passes photos picked by another activity to a
 * callback. newInstance stores the send, anchor, grade and chat-type flags in the arguments, and
 * onCreateView reads them to show or hide a top banner. The action list must be set with
 * setActions before the view is created, because onCreateView hands it to TeamInputMoreLayout.
 * onActivityResult answers the two request codes and calls the callback once for each returned
 * photo URI. The close text calls the ShowPhotoListener.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selector.picture.entity.Photo;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.util.ArrayList;
import java.util.List;

public class InputCaptureMoreFragment extends Fragment {
    public static final int REQUEST_CODE_FILE = 1011;
    public static final int REQUEST_CODE_PHOTO = 1012;
    private static final String IS_CAN_SEND = "is_can_send";
    private static final String IS_ANCHOR = "is_anchor";
    private static final String GRADE = "grade";
    private static final String COMETYPE = "COMETYPE";
    private View mBaseView;
    private List<InputSheetMoreActionUnit> mInputMoreList = new ArrayList<>();
    private ShowPhotoListener mShowPhotoListener;

    /**
     * The flags go into the arguments Bundle, so they are still there when the fragment is
     * recreated.
     */
    public static InputCaptureMoreFragment newInstance(boolean isCanSend, boolean ifAnchor, int grade, int cometype) {
        InputCaptureMoreFragment fragment = new InputCaptureMoreFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_CAN_SEND, isCanSend);
        bundle.putBoolean(IS_ANCHOR, ifAnchor);
        bundle.putInt(GRADE, grade);
        bundle.putInt(COMETYPE, cometype);
        fragment.setArguments(bundle);

        return fragment;
    }

    private IUIKitCallBack mCallback;

    /**
     * Replaces the list reference; it only takes effect if called before onCreateView, which hands
     * the list to the layout.
     */
    public void setActions(List<InputSheetMoreActionUnit> actionList) {
        mInputMoreList = actionList;
    }

    public void setCallback(IUIKitCallBack callback) {
        mCallback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FILE || requestCode == REQUEST_CODE_PHOTO) {
            // A cancelled or failed result, or a result with no photo list in the extra, delivers
            // nothing to the callback.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if(photos == null ) return;
            // Each photo gives one onSuccess call with its URI, in list order; without a callback
            // the photos are dropped.
            for (int i = 0; i < photos.size(); i++) {
                if (mCallback != null) {
                    mCallback.onSuccess(photos.get(i).getUri());
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.photo_chat_fragment_inputmore, container, false);
        TeamInputMoreLayout input_more = mBaseView.findViewById(R.id.input_extra_area);
        LinearLayout ll_top = mBaseView.findViewById(R.id.ll_top);
        TextView tv_close = mBaseView.findViewById(R.id.tv_close);
        TextView tv_content = mBaseView.findViewById(R.id.tv_content);

        Bundle arguments = getArguments();
        // With no arguments, both flags default to false, grade to 0 and the chat type to 1, which
        // hides the banner.
        boolean isAnchor = (arguments != null && arguments.getBoolean(IS_ANCHOR, false)) ? true : false;
        boolean isCanSend = (arguments != null && arguments.getBoolean(IS_CAN_SEND, false)) ? true : false;
        int grade = (arguments != null) ? arguments.getInt(GRADE) : 0;
        int cometype = (arguments != null) ? arguments.getInt(COMETYPE) : 1;
        // the hint is only shown for group chats
        if (!isCanSend && cometype == 2) {
            ll_top.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                // The three format arguments change with the anchor flag: grade 5 for a non-anchor
                // user gives "", "5富" and "用户". If the fragment is not attached, the banner keeps
                // the layout's text.
                tv_content.setText(getActivity().getString(R.string.no_send_img_content, (isAnchor ? "主播" : ""), (isAnchor ? grade + "级" : grade + "富"), (isAnchor ? "主播" : "用户")));
            }
        } else {
            ll_top.setVisibility(View.GONE);
        }
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when no ShowPhotoListener was set.
                if (mShowPhotoListener != null) {
                    mShowPhotoListener.showPhoto();
                }
            }
        });

        input_more.init(mInputMoreList);
        return mBaseView;
    }

    public void setShowPhotoListener(ShowPhotoListener listener) {
        this.mShowPhotoListener = listener;
    }

    /**
     * Implemented by the host to react to the banner's close text.
     */
    public interface ShowPhotoListener {
        public void showPhoto();
    }
}
