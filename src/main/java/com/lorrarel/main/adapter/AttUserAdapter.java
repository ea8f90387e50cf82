/*
 * Binds followed or follower users from a caller-held AnchorInfo list into rows for
 * BaseRecyclerAdapter, which calls getLayoutId, getCreateViewHolder and getHolder. The isSelf,
 * isFans and isHint flags, set before binding, decide whether a row shows a follow-back button, a
 * "more" menu or a live-notice toggle. Actions go out through OnAttentionUserListener and
 * OnOpenLiveListener, or straight to the profile page and the live room. Tapping a live user's
 * avatar builds a room list from the live users in the same data, stores it in PkConfig and opens
 * the tapped user's room.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.PersonalInforActivity;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.common.util.TimeUtils;
import com.lorrarel.main.holder.BaseBookRecyclerHolder;
import com.lorrarel.main.view.NewAnchorSpendingHeadView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.dialog.AttentionCancelSettingDialog;
import com.lorrarel.main.view.shape.RoundTextView;

import java.util.ArrayList;
import java.util.List;

public class AttUserAdapter extends BaseRecyclerAdapter<AnchorInfo> {
    /**
     * The live-notice toggle is shown only for the user's own list while this is false. It starts
     * true, so the toggle stays hidden until setHint(false) is called.
     */
    private boolean isHint = true;
    private boolean isSelf;
    private boolean isFans = false;
    private Context context;
    /**
     * Held by reference. getHolder and the avatar click both read this list, so the caller's later
     * changes show up on the next bind or click.
     */
    private List<AnchorInfo> data;

    /**
     * Reused across avatar clicks: it is created once, then cleared and refilled before each
     * hand-off to PkConfig.
     */
    private ArrayList<AnchorInfo> anchorList ;

    public AttUserAdapter(Context context, List<AnchorInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_attention_user_know;
    }

    @Override
    public BaseBookRecyclerHolder getCreateViewHolder(View view, int viewType) {
        return new FansAttentionHolder(view);
    }

    /**
     * Only the cancel-attention key does anything. It forwards the position and the user's current
     * isfollow value to the listener, and any other key, including the pin keys, leaves the list
     * unchanged.
     */
    private void dynamicShare(Context context, AnchorInfo info, String function, int position, OnAttentionUserListener onAttentionUserListener) {
        switch (function) {
            case "type_dynamic_top"://置顶


                break;
            case "type_dynamic_cancel_top"://取消置顶


                break;
            case "type_dynamic_cancel_attention":
                if (onAttentionUserListener != null) {
                    onAttentionUserListener.onAttenUser(position, info.getIsfollow());
                }


                break;
            default:
                break;
        }
    }


    @Override
    public void getHolder(BaseBookRecyclerHolder baseRecyclerHolder, int postion) {
        FansAttentionHolder holder = (FansAttentionHolder) baseRecyclerHolder;
        // Rows are read from this adapter's own data list by position.
        AnchorInfo anchorInfo = data.get(postion);
        holder.ll_content.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(anchorInfo.getSignature())) {
            holder.tv_id.setText(anchorInfo.getSignature());
        } else {
            holder.tv_id.setText(context.getResources().getString(R.string.anthor_describe_moren));
        }

        //2：互相关注，其余：回关
        if (isSelf) {
            // An isfollow of 2 gets the mutual style: white fill with a 1-width green stroke.
            // Every other value gets the follow-back style, a gradient fill with the stroke
            // removed. Both branches set every style property so that recycled rows carry no
            // leftovers.
            if (anchorInfo.getIsfollow() == 2) {
                holder.tv_attention.setText("互相关注");
                int white = context.getResources().getColor(R.color.white);
                holder.tv_attention.setTextColor(context.getResources().getColor(R.color.color_00bb88));
                holder.tv_attention.getDelegate().setGradientColors(white, white);
                holder.tv_attention.getDelegate().setStrokeWidth(1);
                holder.tv_attention.getDelegate().setStrokeColor(context.getResources().getColor(R.color.color_29CCB1));
            } else {
                holder.tv_attention.setText("回关");
                holder.tv_attention.setTextColor(context.getResources().getColor(R.color.color_333333));
                holder.tv_attention.getDelegate().setGradientColors(context.getResources().getColor(R.color.color_ccffb6), context.getResources().getColor(R.color.color_88ffdd));
                holder.tv_attention.getDelegate().setStrokeWidth(0);
            }
        }


        // On one's own list, followers get the follow button and followed users get the more menu.
        // On someone else's list both stay hidden.
        ViewFitterUtilKt.setVisible(holder.tv_attention, isSelf && isFans);
        ViewFitterUtilKt.setVisible(holder.iv_dynamic_more, isSelf && !isFans);


        if (isSelf && !isHint) {
            // Showing the toggle hides the more menu set just above.
            holder.iv_dynamic_more.setVisibility(View.GONE);
            holder.iv_toggle_check.setVisibility(View.VISIBLE);

            // An is_open_live of 0 shows the "on" image, and a tap then reports false with the
            // bound position. Any non-zero value shows "off" and reports true.
            if (anchorInfo.getIs_open_live() == 0) {
                holder.iv_toggle_check.setImageResource(R.drawable.togglebutto_bg_on);
            } else {
                holder.iv_toggle_check.setImageResource(R.drawable.togglebutto_bg_off);
            }

            holder.iv_toggle_check.setOnClickListener(view -> {
                if (mOnOpenLiveListener != null) {
                    mOnOpenLiveListener.onOpenLive(anchorInfo.getIs_open_live() != 0, postion);
                }
            });
        }

        if (anchorInfo.getIs_love() == 1) {
            holder.iv_loveAnchor.setVisibility(View.VISIBLE);
        } else {
            holder.iv_loveAnchor.setVisibility(View.GONE);
        }
        holder.anthor_name.setText(anchorInfo.getNickname());
        holder.host_level.setVisibility(View.VISIBLE);
        if (anchorInfo.getAnchor() == 1) {
            // 最后开播时间，仅针对主播
            if (!TextUtils.isEmpty(anchorInfo.getOpentime())) {
                // opentime is expected to be a numeric string of seconds. Multiplying by 1000
                // gives milliseconds for formatDateOnly, and a non-numeric value would throw
                // NumberFormatException.
                holder.tvTime.setText("上次直播 " + TimeUtils.formatDateOnly(Long.valueOf(anchorInfo.getOpentime()) * 1000));
                holder.tvTime.setVisibility(View.VISIBLE);
            } else {
                holder.tvTime.setVisibility(View.GONE);
            }
            // An anchor_level_show value of 1 hides the level icon.
            if (anchorInfo.getAnchor_level_show() != 1) {
                CommonUtil.setHostLevelIcon2("" + anchorInfo.getCreditlevel(), holder.host_level);
            } else {
                holder.host_level.setVisibility(View.GONE);
            }
        } else {
            holder.tvTime.setVisibility(View.GONE);
            // Non-anchors show a wealth-level icon built from their wealth level and uid instead
            // of the anchor credit icon.
            CommonUtil.setUserLevelIcon("" + anchorInfo.getWealthlevel(),
                holder.host_level, anchorInfo.getUid() + "", context);
        }

        holder.anthor_poster.bindAnchor(anchorInfo.getHeadimage(), anchorInfo.getStatus());


        // The 600 is the throttle interval passed to the helper. return null satisfies the Kotlin
        // function type it takes.
        ViewFitterUtilKt.setThrottledClick(holder.itemView, 600, view -> {
            PersonalInforActivity.start(context, anchorInfo.getAnchor() == 1, anchorInfo.getUid());
            return null;
        });

        ViewFitterUtilKt.setThrottledClick(holder.iv_dynamic_more, 600, view -> {
            Boolean off = false;
            new AttentionCancelSettingDialog(context, String.valueOf(anchorInfo.getUid()), off, off, off, off, true, s -> {
                // The position is read when the menu choice arrives rather than at bind time, so
                // the listener gets the row's current layout position.
                dynamicShare(context, anchorInfo, s, holder.getLayoutPosition(), mOnAttentionUserListener);
                return null;
            }).show();
            return null;
        });

        ViewFitterUtilKt.setThrottledClick(holder.tv_attention, 600, view -> {
            dynamicShare(context, anchorInfo, "type_dynamic_cancel_attention", holder.getLayoutPosition(), mOnAttentionUserListener);
            return null;
        });

        ViewFitterUtilKt.setThrottledClick(holder.ll_content, 600, layout -> {
            PersonalInforActivity.start(context, anchorInfo.getAnchor() == 1, anchorInfo.getUid());
            return null;
        });


        //进入直播间
        ViewFitterUtilKt.setThrottledClick(holder.anthor_poster, 600, view -> {
            // For a live user, every live item in data plus the tapped item (matched by rid) is
            // marked with fromType 1 and collected. These items are the shared data objects, so
            // the mark stays on them. For data [A live, B offline, C live], tapping C gives [A, C]
            // with currentIndex 1.
            if (anchorInfo.getStatus() == 1) {
                if (anchorList == null) {
                    anchorList = new ArrayList<>();
                }
                anchorList.clear();
                //正在直播的用户
                for (AnchorInfo item : data) {
                    if (item.getStatus() == 1 || item.getRid().equals(anchorInfo.getRid())) {
                        item.setFromType(1);
                        anchorList.add(item);
                    }
                }
                PkConfig.setRoomList(anchorList);

                AnchorInfo tmpInfo = null;
                // The tapped user is always in the list because its own rid matches. The loop
                // keeps the last item with that rid, and indexOf returns the first equal entry.
                for (AnchorInfo item : anchorList) {
                    if (item.getRid().equals(anchorInfo.getRid())) {
                        tmpInfo = item;
                    }
                }
                if (anchorList != null && anchorList.size() > 0) {
                    PkConfig.currentIndex = anchorList.indexOf(tmpInfo);
                }

                if (tmpInfo != null) {
                    tmpInfo.setFromSoucre("关注");
                    tmpInfo.setEnterFrom("关注");
                }

                CommonUtil.openAnchorRoom(context, tmpInfo);
            } else {
                // An offline anchor opens the room directly when the global click setting is 2,
                // using a fresh AnchorInfo that carries only the rid and the entry source. In
                // every other case the profile page opens.
                if (AppPrefs.getInstance().getGlobalToggleClick() == 2 && anchorInfo.getAnchor() == 1) {
                    AnchorInfo info = new AnchorInfo();
                    info.setFromSoucre("关注");
                    info.setEnterFrom("关注");
                    info.setRid(anchorInfo.getRid());
                    CommonUtil.openAnchorRoom(context, info);
                } else {
                    PersonalInforActivity.start(context, anchorInfo.getAnchor() == 1, anchorInfo.getUid());
                }
            }
            return null;
        });
    }

    public void setHint(boolean hint) {
        isHint = hint;
    }

    /**
     * None of these setters notify, so call them before data is bound or refresh the adapter
     * afterwards.
     */
    public void setSelf(boolean self) {
        isSelf = self;
    }

    private OnAttentionUserListener mOnAttentionUserListener;

    public void setmOnAttentionUserListener(OnAttentionUserListener onAttentionUserListener) {
        mOnAttentionUserListener = onAttentionUserListener;
    }

    private OnOpenLiveListener mOnOpenLiveListener;

    public void setmOnOpenLiveListener(OnOpenLiveListener onOpenLiveListener) {
        mOnOpenLiveListener = onOpenLiveListener;
    }

    public interface OnAttentionUserListener {
        /**
         * reqAction receives the user's isfollow value at the time of the tap.
         */
        void onAttenUser(int position, int reqAction);
    }

    public interface OnOpenLiveListener {
        void onOpenLive(boolean isOpenLive, int position);
    }

    public void setIsFans(boolean isFans) {
        this.isFans = isFans;
    }

    public static class FansAttentionHolder extends BaseBookRecyclerHolder {
        public NewAnchorSpendingHeadView anthor_poster;
        public ImageView host_level, iv_loveAnchor, iv_dynamic_more, iv_toggle_check;
        public RoundTextView tv_attention;
        public TextView anthor_name, tv_id, tvTime;
        public ConstraintLayout ll_content;
        public FansAttentionHolder(View convertView) {
            super(convertView);
            anthor_poster = convertView.findViewById(R.id.anthor_poster);
            host_level = (ImageView) convertView.findViewById(R.id.host_level);
            anthor_name = (TextView) convertView.findViewById(R.id.anthor_name);
            tv_id = (TextView) convertView.findViewById(R.id.tv_id);
            ll_content = (ConstraintLayout) convertView.findViewById(R.id.ll_content);
            iv_loveAnchor = convertView.findViewById(R.id.iv_loveAnchor);
            iv_dynamic_more = convertView.findViewById(R.id.iv_dynamic_more);
            iv_toggle_check = convertView.findViewById(R.id.iv_toggle_check);
            tv_attention = convertView.findViewById(R.id.tv_attention);
            // The last-live time text is found through lastLivingTimeTv, not an id that matches
            // the field name.
            tvTime = convertView.findViewById(R.id.lastLivingTimeTv);
        }

    }


}
