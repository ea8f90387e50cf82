/*
 * RecyclerView adapter for anchor ranking rows, with an optional header view placed at adapter
 * position 0 ahead of the RankInfo list. Adapter positions are turned into list indexes by
 * getRealPosition, which subtracts one while a header is set. Each row shows the rank number, name
 * and avatar. It then shows a score text and either a live indicator or a follow button, and which
 * of these it picks depends on mType and the row's status and identity fields. Follow taps are
 * passed out through OnFollowListener as list indexes, and row taps go to
 * CommonUtil.openRankTarget together with mType.
 */
package com.lorrarel.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.RankInfo;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.view.HeadBoxGradientView;

import java.util.ArrayList;

public class AnchorListAdapter extends RecyclerView.Adapter<AnchorListAdapter.Holder> {
    private ArrayList<RankInfo> mList;

    private LayoutInflater mLayoutInflater;
    private OnFollowListener mOnFollowListener;
    /**
     * These constants mark header versus list rows in getItemViewType, and getViewType reuses them
     * to pick a plain avatar (TYPE_HEADER) or a framed one (TYPE_NORMAL).
     */
    public static final int TYPE_HEADER = 0;//头部View
    public static final int TYPE_NORMAL = 1;//普通item

    private Context mContext;
    /**
     * Starts at 1. Values 1 and 2 use the score-only text and live check, and any other value uses
     * the identity-based branches in onBindViewHolder.
     */
    private int mType;
    private View mHeaderView;

    public AnchorListAdapter(Context context) {
        mList = new ArrayList<>();
        mType = 1;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Returns TYPE_NORMAL only when the headframe string is non-empty and is not the literal text
     * "false" or "null". For example "false" gives TYPE_HEADER, so the row shows the plain avatar.
     */
    private int getViewType(RankInfo rankInfo) {
        String headboxUrl = rankInfo.getHeadframe();
        if (!TextUtils.isEmpty(headboxUrl) && !TextUtils.equals("false", headboxUrl)
            && !TextUtils.equals("null", headboxUrl)) {
            return TYPE_NORMAL;
        }
        return TYPE_HEADER;
    }

    /**
     * 获取真实的坐标
     */
    public int getRealPosition(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getLayoutPosition();
        // With a header, layout position 1 maps to list index 0. Without one, positions and
        // indexes are the same.
        return mHeaderView == null ? position : position - 1;
    }

    public void setData(ArrayList<RankInfo> list) {
        // Copies the items into the adapter's own list rather than keeping the caller's list. A
        // null argument would throw at addAll after the old rows were already cleared.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // getItemCount adds one as soon as mHeaderView is non-null, so this insert notice at 0
        // keeps the RecyclerView in step. Calling it a second time while a header is already set
        // would report an insert the count does not show.
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The header is only built when one is set. The same header View instance is wrapped each
        // time, and Holder skips its view lookups for it.
        if (mHeaderView != null && i == TYPE_HEADER) {
            return new Holder(mHeaderView);
        }
        View view = mLayoutInflater.inflate(R.layout.item_second_anchor_day, viewGroup, false);
        return new Holder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(Holder holder, int i) {
        if (getItemViewType(i) == TYPE_HEADER) {
            // Header rows have no RankInfo and no child views bound, so binding stops here.
            return;
        }
        final int realPosition = getRealPosition(holder);
        final RankInfo info = mList.get(realPosition);
        if (info == null) {
            return;
        }
        // Numbering starts at 4, so list index 0 shows "4" and index 2 shows "6".
        holder.tv_num.setText(String.valueOf(realPosition + 4));

        String name = info.getNickname();
        holder.tv_name.setText(!TextUtils.isEmpty(name) ? name : "");

        // A plain avatar hides the frame image. A framed avatar hands the headframe string to the
        // holder's HeadBoxGradientView, which draws around iv_att_head_frame.
        if (getViewType(info) == TYPE_HEADER) {
            holder.iv_att_head.setVisibility(View.VISIBLE);
            holder.iv_att_head_frame.setVisibility(View.GONE);
        } else {
            holder.iv_att_head.setVisibility(View.GONE);
            holder.iv_att_head_frame.setVisibility(View.VISIBLE);
            holder.mHeadBoxView.setHeadFrame(info.getHeadframe());
        }
        if (mContext != null) {
            ImageLoader.displayImage(mContext, info.getHeadimage120(), holder.iv_att_head);
            ImageLoader.displayImage(mContext, info.getHeadimage120(), holder.iv_att_head_frame);
        }

        if (mType == 1 || mType == 2) {
            if (!TextUtils.isEmpty(info.getScore())) {
                holder.tv_charm_value.setVisibility(View.VISIBLE);
                holder.tv_charm_value.setText("魅力值：" + info.getScore());
            } else {
                // INVISIBLE rather than GONE keeps the text's space in the row layout.
                holder.tv_charm_value.setVisibility(View.INVISIBLE);
            }
        } else {
            // In the non-1/2 types the text appears only when uid is set, and an identity of "2"
            // labels the score as charm while other values label it as contribution.
            if (!TextUtils.isEmpty(info.getUid())) {
                holder.tv_charm_value.setVisibility(View.VISIBLE);
                holder.tv_charm_value.setText(TextUtils.equals("2", info.getIdentity()) ?
                    ("魅力值：" + info.getScore()) : ("贡献值：" + info.getScore()));
            } else {
                holder.tv_charm_value.setVisibility(View.INVISIBLE);
            }
        }

        if (mType == 1 || mType == 2) {
            // A status of "1" swaps the follow button for the live indicator. No click listener is
            // set in this branch, which does not matter because tv_follow is GONE.
            if (TextUtils.equals("1", info.getStatus())) {
                holder.tv_follow.setVisibility(View.GONE);
                holder.ll_playing.setVisibility(View.VISIBLE);
                ImageLoader.displayDrawable(mContext, R.drawable.blind_attentandrecomment_item_being, holder.iv_playing);

            } else {
                holder.tv_follow.setVisibility(View.VISIBLE);
                holder.ll_playing.setVisibility(View.GONE);

                if (TextUtils.equals("1", info.getFollow())) {
                    holder.tv_follow.setSelected(true);
                    holder.tv_follow.setText(R.string.mbop_has_attention);
                } else {
                    holder.tv_follow.setSelected(false);
                    holder.tv_follow.setText(R.string.mbop_attention);
                }
                // Listeners are reattached on every bind because holders are recycled. The
                // captured realPosition is the list index at bind time, and the listener receives
                // that index.
                holder.tv_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnFollowListener != null) {
                            mOnFollowListener.onFollow(realPosition);
                        }
                    }
                });

            }
        } else {
            // In these types the live indicator needs both identity "2" and status "1". Any other
            // combination shows the follow button.
            if (TextUtils.equals("2", info.getIdentity()) && TextUtils.equals("1", info.getStatus())) {
                holder.tv_follow.setVisibility(View.GONE);
                holder.ll_playing.setVisibility(View.VISIBLE);
                ImageLoader.displayDrawable(mContext, R.drawable.blind_attentandrecomment_item_being, holder.iv_playing);

            } else {
                holder.tv_follow.setVisibility(View.VISIBLE);
                holder.ll_playing.setVisibility(View.GONE);

                if (TextUtils.equals("1", info.getFollow())) {
                    holder.tv_follow.setSelected(true);
                    holder.tv_follow.setText(R.string.mbop_has_attention);
                } else {
                    holder.tv_follow.setSelected(false);
                    holder.tv_follow.setText(R.string.mbop_attention);
                }
                holder.tv_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnFollowListener != null) {
                            mOnFollowListener.onFollow(realPosition);
                        }
                    }
                });
            }
        }

        // The row tap passes the RankInfo and the current mType, so changing mType after binding
        // affects only taps on rows bound later.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.openRankTarget(mContext, info, mType);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header when one is set.
        return mHeaderView == null ? mList.size() : mList.size() + 1;
    }

    public RankInfo getItem(int position) {
        // Takes a list index such as getRealPosition returns, not an adapter position.
        return mList.get(position);
    }

    public void setmOnFollowListener(OnFollowListener onFollowListener) {
        this.mOnFollowListener = onFollowListener;
    }

    public void setmType(int mType) {
        // This setter does not notify, so rows already on screen keep their old layout until they
        // are rebound or setData runs.
        this.mType = mType;
    }

    public interface OnFollowListener {
        void onFollow(int position);
    }

    /**
     * This is an inner class because it reads the adapter's mHeaderView and mContext.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private LinearLayout ll_item;
        private TextView tv_num;
        private ImageView iv_att_head;
        private ImageView iv_att_head_frame;
        private TextView tv_name;
        private TextView tv_charm_value;
        private TextView tv_follow;
        private LinearLayout ll_playing;
        private ImageView iv_playing;
        private HeadBoxGradientView mHeadBoxView;

        public Holder(View itemView) {
            super(itemView);

            // The header's views are owned by the caller, so their fields stay null.
            // onBindViewHolder returns early for header rows, so they are never read.
            if (itemView == mHeaderView) {
                return;
            }

            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            iv_att_head_frame = (ImageView) itemView.findViewById(R.id.iv_att_head_frame);
            iv_att_head = (ImageView) itemView.findViewById(R.id.iv_att_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_charm_value = (TextView) itemView.findViewById(R.id.tv_charm_value);
            tv_follow = (TextView) itemView.findViewById(R.id.tv_follow);
            ll_playing = (LinearLayout) itemView.findViewById(R.id.ll_playing);
            iv_playing = (ImageView) itemView.findViewById(R.id.iv_playing);
            // Each list-row holder gets its own HeadBoxGradientView tied to its frame ImageView,
            // and the bind step feeds the headframe string to it.
            mHeadBoxView = new HeadBoxGradientView(mContext);
            mHeadBoxView.setHeadImageView(iv_att_head_frame);
        }
    }
}
