/*
 * Shows the browsing history as a two-column grid of anchors with poster, name, city and viewer
 * count. Tapping a live anchor copies every live entry into PkConfig's anchor list, records the
 * tapped one's index and opens its room; tapping an offline one opens the personal info page.
 * doUnAttTask flips an anchor's subscription through a request whose call is handed to a shared
 * helper under HistoryFragment, then tells the listener and redraws.
 */
package com.lorrarel.main.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.PersonalInforActivity;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.ReadAnchorInfo;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.AppSingleton;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.fragment.HistoryFragment;
import com.lorrarel.main.view.ViewFitterUtilKt;

import java.util.ArrayList;
import java.util.List;

import constants.EnterFromConstants;

import okhttp3.Call;

/**
 * 浏览记录列表adapter
 */
public class HistoryListAdapter extends BaseQuickAdapter<ReadAnchorInfo, HistoryListAdapter.HistoryViewHolder> {

    /**
     * Poster height in px, set to the column item width from CommonUtils.getItemWidth.
     */
    private int hallAnchorIconHeight;
    private OnSubscribeChangeListener subscribeChangeListener;

    public HistoryListAdapter(List<ReadAnchorInfo> list) {
        super(R.layout.ns_attentandrecomment_item_through, list);
        hallAnchorIconHeight = CommonUtils.getItemWidth(mContext);
    }

    @Override
    public void convert(HistoryViewHolder helper, ReadAnchorInfo anchor) {

        ViewGroup.LayoutParams params = helper.imageView.getLayoutParams();
        // Height is only written when it differs and is positive, which avoids a layout request on
        // every bind.
        if (params.height != hallAnchorIconHeight && hallAnchorIconHeight > 0) {
            params.height = hallAnchorIconHeight;
            helper.imageView.setLayoutParams(params);
        }

        int padBottom = ViewFitterUtilKt.dpToPx(mContext, 5);
        // Even positions are the left column, with 6dp outer left and 3dp inner right; odd ones
        // mirror this, giving 6dp at each edge and 3dp plus 3dp between the columns.
        if (helper.getLayoutPosition() % 2 == 0) {
            helper.itemView.setPadding(ViewFitterUtilKt.dpToPx(mContext, 6), 0, ViewFitterUtilKt.dpToPx(mContext, 3), padBottom);
        } else {
            helper.itemView.setPadding(ViewFitterUtilKt.dpToPx(mContext, 3), 0, ViewFitterUtilKt.dpToPx(mContext, 6), padBottom);
        }

        if (helper.imageView != null) {
            // The poster URL is stored as the tag, so rebinding the same anchor skips reloading;
            // an untagged view or a different URL loads again.
            if (helper.imageView.getTag() == null || !helper.imageView.getTag().equals(anchor.getPhonehallposter())) {
                ImageLoader.loadImageNoCachePlaceholder(mContext, anchor.getPhonehallposter(), helper.imageView, R.drawable.icon_head_default);
                helper.imageView.setTag(anchor.getPhonehallposter());
            }
        }

        helper.anchor_name.setText(anchor.getNickname());
        // An empty city hides the label instead of leaving stale text.
        if (!TextUtils.isEmpty(anchor.getCity())) {
            helper.ipAddress.setText(anchor.getCity());
            helper.ipAddress.setVisibility(View.VISIBLE);
        } else {
            helper.ipAddress.setVisibility(View.GONE);
        }
        helper.userCount.setText(anchor.getUsercount());

        helper.itemView.setOnClickListener(v -> {
            // Ignores a repeated tap in quick succession.
            if (CommonUtils2.isFastDoubleClick()) {
                return;
            }
            // An empty room type counts as 0.
            int roomtype = !TextUtils.isEmpty(anchor.getRoomType()) ? Integer.parseInt(anchor.getRoomType()) : 0;
            if (anchor.getStatus() == 1) {
                //直播
                ArrayList<AnchorInfo> anthorData = getAnthorData(getData());
                PkConfig.setAnchorList(anthorData);
                for (int i = 0; i < anthorData.size(); i++) {
                    AnchorInfo info = anthorData.get(i);
                    // Rid is compared as text because getAnthorData stores it as a string.
                    if (info != null && TextUtils.equals(info.getRid(), String.valueOf(anchor.getRid()))) {
                        PkConfig.currentIndex = i;
                        break;
                    }
                }
                AnchorInfo anchorInfo = new AnchorInfo();
                anchorInfo.setRid(String.valueOf(anchor.getRid()));
                anchorInfo.setRoomType(roomtype);
                // Status is 1 when opentime is non-empty.
                anchorInfo.setStatus(!anchor.getOpentime().equals("") ? 1 : 0);
                anchorInfo.setEnterFrom(EnterFromConstants.HISTORY);
                anchorInfo.setFromType(2);

                CommonUtils.openAnchorRoom(mContext, anchorInfo);

            } else {
                //未开播
                PersonalInforActivity.start(mContext, true, anchor.getArtistuid());
            }
        });
    }

    public void setSubscribeChangeListener(OnSubscribeChangeListener subscribeChangeListener) {
        this.subscribeChangeListener = subscribeChangeListener;
    }

    public class HistoryViewHolder extends BaseViewHolder {

        TextView anchor_name, userCount, ipAddress;
        ImageView imageView;

        public HistoryViewHolder(@NonNull View view) {
            super(view);
            anchor_name = view.findViewById(R.id.anchor_name);
            imageView = view.findViewById(R.id.ns_live_subscribe_avatar);
            ipAddress = view.findViewById(R.id.ipAddress);
            userCount = view.findViewById(R.id.userCount);
        }
    }

    //将里面直播的放到直播列表中
    private ArrayList<AnchorInfo> getAnthorData(List<ReadAnchorInfo> data) {
        // Each live entry is copied field by field into a fresh AnchorInfo; offline entries are
        // skipped.
        ArrayList<AnchorInfo> list = new ArrayList<>();
        // Any exception ends the copy, and the entries gathered so far are returned.
        try {
            for (int i = 0; i < data.size(); i++) {
                AnchorInfo info = new AnchorInfo();
                ReadAnchorInfo readAnchorInfo = data.get(i);

                if (readAnchorInfo.getStatus() == 1) {
                    info.setRid("" + readAnchorInfo.getRid());
                    info.setHeadimage(readAnchorInfo.getHeadimage());
                    info.setPhonehallposter(readAnchorInfo.getPhonehallposter());
                    info.setNickname(readAnchorInfo.getNickname());
                    info.setOpentime(readAnchorInfo.getOpentime());
                    info.setPublicnotice(readAnchorInfo.getPublicnotice());
                    // An empty or non-numeric room type counts as 0 here.
                    info.setRoomType(parseRoomType(readAnchorInfo.getRoomType()));
                    info.setSeeDate(readAnchorInfo.getSeeDate());
                    info.setSeeTime(readAnchorInfo.getSeeTime());
                    info.setUsercount(readAnchorInfo.getUsercount());
                    info.setAnchor_level_show(readAnchorInfo.getAnchor_level_show());
                    info.setArtistuid(readAnchorInfo.getArtistuid());
                    info.setCreditLevel(readAnchorInfo.getCreditlevel());
                    info.setStatus(readAnchorInfo.getStatus());

                    list.add(info);
                }
            }

        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Returns 0 for null, empty or non-numeric input; e.g. "3" gives 3 and "x" gives 0.
     */
    private static int parseRoomType(String roomType) {
        if (TextUtils.isEmpty(roomType)) {
            return 0;
        }
        try {
            return Integer.parseInt(roomType);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Receives the anchor and its new subscription state after a successful change.
     */
    public interface OnSubscribeChangeListener {
        void onSubscribeChanged(ReadAnchorInfo anchor, boolean subscribe);
    }

    private void doUnAttTask(ReadAnchorInfo anchor, int status, String token) {

        // The request carries the anchor's uid as followuid, the caller's status as identify, and
        // the token.
        NSRequestParams nsRequestParams = new NSRequestParams();
        nsRequestParams.put("followuid", anchor.getArtistuid());
        nsRequestParams.put("identify", status);
        nsRequestParams.put("token", token);
        Call call = HttpClient.getInstance().getPlain("https://api.example/user/subscribeFollow", nsRequestParams, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int statusCode, String msg) {
            }

            @Override
            public void onSuccess(int code, String accid, String message, BaseResultInfo data) {
                // Only code 200 flips the state; any other code shows the server message as a
                // toast.
                if (code == 200) {
                    if (subscribeChangeListener != null) {
                        // The listener receives the new state, computed before the local flag is
                        // flipped.
                        subscribeChangeListener.onSubscribeChanged(anchor, !anchor.isIssubscribe());
                    }
                    anchor.setIssubscribe(!anchor.isIssubscribe());
                    // Redraws all rows because the changed item's position is not tracked.
                    notifyDataSetChanged();
                } else {
                    ToastUtil.showMessage(mContext, message);
                }
            }
        });
        // The call is handed to the shared helper keyed by HistoryFragment's class.
        AppSingleton.Companion.getHelper().addCall(HistoryFragment.class, call);

    }
}
