/*
 * Lists the anchors a user guards, with expiry, growth values, guard level and head image with an
 * optional frame, and a per-row toggle for the entrance effect. Each row's toggle state lives
 * twice: as guard_status on the GuardItem and as a "true"/"false" string tag on the toggle
 * ImageView. The click handler flips the tag and icon, then sendGuardStatus posts the new state
 * and either records it on the item or restores the icon and tag. Row clicks open the anchor's
 * room, and the follow button opens the anchor page through the FloatFragmentController.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.GuardItem;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.FloatFragmentController;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.view.HeadBoxGradientView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.shape.RoundTextView;
import com.tencent.qcloud.tim.uikit.utils.TimeCompatUtils;

import java.util.ArrayList;
import java.util.List;

import constants.EnterFromConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class GuardListAdapter extends BaseAdapter implements View.OnClickListener {

    public Context context;
    public FloatFragmentController navigator;
    /**
     * The constructor replaces this with the caller's list reference, so changes the caller makes
     * to that list show up on the next refresh.
     */
    public List<GuardItem> guardItems = new ArrayList<GuardItem>();

    public GuardListAdapter(List<GuardItem> gitems, Context context,View root, FloatFragmentController navigator) {
        this.guardItems = gitems;
        this.context = context;
        this.navigator = navigator;
    }

    /**
     * 设置专属进场特效状态
     */
    public final void sendGuardStatus(final boolean isChecked, final GuardItem item
            , final ImageView imageView) {
        HttpClient httpClient = HttpClient.getInstance();
        // The request carries the room id and status 1 to enable or 2 to disable.
        NSRequestParams npParams = new NSRequestParams();
        npParams.put("rid", item.getRid());
        if (isChecked) {
            npParams.put("status", 1);
        } else {
            npParams.put("status", 2);
        }

        // The click handler has already flipped the icon and tag before this call, so these
        // callbacks only confirm or roll back. A non-200 code, a JSON error or a network failure
        // restores the toggle to the state it had before it was switched. An empty
        // body leaves the flipped state in place.
        httpClient.getPlain("https://api.liveshow.example/user/guardCar", npParams, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode,String result,String rawString, BaseResultInfo returnData) {
                // The raw result string is parsed by hand; the typed returnData argument is not
                // read.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        if (code == 200) {
                            ToastUtil.show(context, message);
                            // The confirmed state is written back to the item, so later binds of
                            // this row draw the toggle to match the server.
                            item.setGuard_status(isChecked ? "1" : "2");
                            // By this point the tag already holds the new state set by the click
                            // handler, so the icon is redrawn from it.
                            if (TextUtils.equals((String) imageView.getTag(), "false")) {
                                imageView.setImageResource(R.drawable.checkbox_normal_sex);
                            } else {
                                imageView.setImageResource(R.drawable.checkbox_summer_pressed);
                            }
                        } else {
                            ToastUtil.show(context, "专属进场特效启用失败!错误码:" + code + " 错误原因: " + message);
                            // Rolling back draws the opposite of isChecked and stores !isChecked
                            // as the tag, which puts the toggle back where it was before the
                            // click.
                            imageView.setImageResource(isChecked ? R.drawable.checkbox_normal_sex : R.drawable.checkbox_summer_pressed);
                            imageView.setTag(String.valueOf(!isChecked));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(context, "专属进场特效启用失败!");
                        imageView.setImageResource(isChecked ? R.drawable.checkbox_normal_sex : R.drawable.checkbox_summer_pressed);
                        imageView.setTag(String.valueOf(!isChecked));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                imageView.setImageResource(isChecked ? R.drawable.checkbox_normal_sex : R.drawable.checkbox_summer_pressed);
                imageView.setTag(String.valueOf(!isChecked));
            }
        });
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        if (guardItems == null) {
            return 0;
        }
        return guardItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows whose headframe is empty or the literal text "false" or "null" use type 0, a plain
        // avatar. Every other value uses type 1, which wraps the avatar in a frame view.
        if (TextUtils.isEmpty(guardItems.get(position).getHeadframe()) || guardItems.get(position).getHeadframe().equals("false") || guardItems.get(position).getHeadframe().equals("null")) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // With getViewTypeCount returning 2, recycled views only come back for rows of the same
        // type, so the holder set up for that type has the field this bind reads.
        int type = getItemViewType(position);
        GuardViewHolder holder;
        if (view == null) {
            holder = new GuardViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.ns_games_new_item_mygurad, null);
            ImageView headImageView = view.findViewById(R.id.ns_live_subscribe_avatar);
            // Only one of avatarView or headBox is filled per holder, chosen by the row type.
            if (type == 0) {
                holder.avatarView = headImageView;
            } else {
                holder.headBox = new HeadBoxGradientView(context);
                holder.headBox.setHeadImageView(headImageView);
            }
            holder.nicknameView = view.findViewById(2131296454);
            holder.endTimeView = view.findViewById(R.id.endtime);
            holder.levelView = view.findViewById(R.id.level);
            holder.followButton = view.findViewById(R.id.ll_ns_live_subscribe_btn);
            holder.contentLayout = view.findViewById(R.id.context_layout);
            holder.guardButton = view.findViewById(R.id.gurad_btn);
            holder.canGetView = view.findViewById(R.id.toDayCanGet);
            holder.growUpView = view.findViewById(R.id.growUpData);
            holder.upDownIcon = view.findViewById(R.id.upDownIv);
            holder.upDownText = view.findViewById(R.id.upDownTv);
            holder.anchorLevelView = view.findViewById(R.id.anchor_level);

            view.setTag(holder);
        } else {
            holder = (GuardViewHolder) view.getTag();
        }

        final GuardItem guardItem = guardItems.get(position);

        if (guardItem.getIs_expire() == 1) { //已过期
            holder.endTimeView.setText("已过期");
        } else {
            // endtime is multiplied by 1000 before formatting, so the value is treated as seconds
            // and turned into milliseconds.
            holder.endTimeView.setText("到期时间：" + TimeCompatUtils.longToString(guardItem.getEndtime() * 1000L, "yyyy年MM月dd日"));
        }
        holder.nicknameView.setText(guardItem.getAnchor_nickname());
        // The anchor level icon is hidden only when anchor_level_show equals 1; any other value
        // shows it.
        if (guardItem.getAnchor_level_show() != 1) {
            ViewFitterUtilKt.setVisibleOrGoneNullable(holder.anchorLevelView, true);
            CommonUtil.setHostLevelIcon2(guardItem.getCreditlevel() + "", holder.anchorLevelView);
        } else {
            ViewFitterUtilKt.setVisibleOrGoneNullable(holder.anchorLevelView, false);
        }
        // A positive daily change shows the up icon and the value. A negative one shows the down
        // icon and the absolute value, so -15 is drawn as 15. Zero hides both views.
        if (guardItem.getDay_incrby_exp() > 0) {
            holder.upDownIcon.setVisibility(View.VISIBLE);
            holder.upDownText.setVisibility(View.VISIBLE);
            holder.upDownText.setText(String.valueOf(guardItem.getDay_incrby_exp()));
            holder.upDownText.setTextColor(ContextCompat.getColor(context,R.color.color_fd638a));
            holder.upDownIcon.setImageResource(R.drawable.guard_value_up);
        } else if (guardItem.getDay_incrby_exp() < 0) {
            holder.upDownIcon.setVisibility(View.VISIBLE);
            holder.upDownText.setVisibility(View.VISIBLE);
            holder.upDownText.setText(String.valueOf(-guardItem.getDay_incrby_exp()));
            holder.upDownText.setTextColor(ContextCompat.getColor(context,R.color.color_46c638));
            holder.upDownIcon.setImageResource(R.drawable.guard_being_down);
        } else {
            ViewVisibilityUtil.hide(holder.upDownIcon);
            ViewVisibilityUtil.hide(holder.upDownText);
        }
        if (guardItem.getIs_over_exp() == 1) {
            holder.canGetView.setText("今日成长值已达上限");
            holder.canGetView.setTextColor(ContextCompat.getColor(context,R.color.color_fd638a));
        } else {

            // A negative day_exp is clamped to 0 on the item itself, so the stored model changes,
            // not just the text.
            if (guardItem.getDay_exp()<0){
                guardItem.setDay_exp(0);
            }
            holder.canGetView.setText("今日可得成长值：" + guardItem.getDay_exp() + "/" + guardItem.getLimit_exp());
            holder.canGetView.setTextColor(ContextCompat.getColor(context,R.color.color_666666));
        }
        holder.growUpView.setText(guardItem.getUserExp());
        // gid is parsed as a long, and any exception from that or the icon lookup is swallowed,
        // which leaves levelView as the recycled row last set it. An icon id of 0 hides the view.
        try {
            int rg = CommonUtil.getGuardLevelIcon(Long.parseLong(guardItem.getGid()), guardItem.getUserExpLevel());
            if (0 != rg) {
                holder.levelView.setImageResource(rg);
                holder.levelView.setVisibility(View.VISIBLE);
            } else {
                holder.levelView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
        ImageView headImageView;
        if (type == 0) {
            headImageView = holder.avatarView;
        } else {
            headImageView = holder.headBox.getIv_head();
            holder.headBox.loadBoxImage(guardItem.getHeadframe());
        }
        ImageLoader.loadHeadImage(context, guardItem.getHeadimage(), headImageView);
        // Listeners are set again on every bind so they capture this position's guardItem rather
        // than the one a recycled row last showed.
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAnchorPage(guardItem.getUid(), guardItem.getHeadimage());
            }
        });

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnchorInfo anchorInfo = new AnchorInfo();
                anchorInfo.setRid(guardItem.getRid());
                anchorInfo.setRoomType(0);
                // anchor_isplay is parsed as an int to set the room status passed to
                // openAnchorRoom.
                anchorInfo.setStatus(Integer.parseInt(guardItem.getAnchor_isplay()));
                anchorInfo.setNickname(guardItem.getAnchor_nickname());
                anchorInfo.setEnterFrom(EnterFromConstants.GUARD_LIST);
                CommonUtil.openAnchorRoom(context, anchorInfo);
            }
        });


        // Only guard_status "1" counts as on; any other value, null included, draws the off icon
        // and the "false" tag.
        if ("1".equals(guardItem.getGuard_status())) {
            holder.guardButton.setImageResource(R.drawable.checkbox_summer_pressed);
            holder.guardButton.setTag("true");
        } else {
            holder.guardButton.setImageResource(R.drawable.checkbox_normal_sex);
            holder.guardButton.setTag("false");
        }

        holder.guardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read from the holder's button, which is the current view for this row
                // even after recycling.
                String mark = (String) holder.guardButton.getTag();
                boolean isChecked = true;
                if (TextUtils.equals(mark, "true")) {
                    isChecked = false;
                    holder.guardButton.setImageResource(R.drawable.checkbox_normal_sex);
                } else {
                    isChecked = true;
                    holder.guardButton.setImageResource(R.drawable.checkbox_summer_pressed);
                }
                // The tag and icon are flipped before the request so the toggle reacts at once;
                // sendGuardStatus then confirms or rolls back.
                holder.guardButton.setTag(isChecked + "");
                if (!isChecked) {
                    sendGuardStatus(isChecked, guardItem, holder.guardButton);
                } else {
                    sendGuardStatus(isChecked, guardItem, holder.guardButton);
                }

            }
        });

        return view;
    }

    /**
     * Caches the row's child views; per row type, either avatarView or headBox is set and the
     * other stays null.
     */
    public class GuardViewHolder {
        public ImageView avatarView;
        public HeadBoxGradientView headBox;
        public TextView nicknameView;
        public TextView endTimeView;
        public ImageView levelView;//守护等级
        public RoundTextView followButton;
        public View contentLayout;
        public ImageView guardButton;
        public TextView canGetView;
        public TextView growUpView;
        public TextView upDownText;
        public ImageView upDownIcon;
        public ImageView anchorLevelView;
    }

    public final void openAnchorPage(String uid, String anchorHeadUrl) {
        // Nothing happens when no navigator was supplied. Otherwise the anchor's uid, head image
        // URL and fromPage 1 go in a Bundle to showAnimated.
        if (null == navigator) return;
        Bundle bundle = new Bundle();
        bundle.putString("anchorHeadUrl", anchorHeadUrl);
        bundle.putString("anchorUid", uid);
        bundle.putInt("fromPage", 1);
        navigator.showAnimated(10, bundle);
    }


}
