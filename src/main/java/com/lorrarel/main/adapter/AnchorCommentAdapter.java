/*
 * Renders a list of video comments as rows, each with avatar, nickname, emoticon-parsed text,
 * time, an optional "@name" reply target, and delete and reply icons. Rows are recycled through a
 * holder kept in the view tag. The delete icon's visibility follows deleteMode. A confirmed delete
 * or a reply tap is passed to the owning fragment, which removes the comment or sets the reply
 * target.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.AnchorViedoComment;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.EmoticonParser;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.fragment.AnchorVideoInfoFragment;

import java.util.List;

/**
 * 短视频评论列表适配器
 */
public class AnchorCommentAdapter extends BaseAdapter{

	public List<AnchorViedoComment> comments;
	public Context context;
	/**
	 * Zero hides every row's delete icon; any other value shows it.
	 */
	public int deleteMode; //标识删除按钮是否显示
	/**
	 * Taken once from the shared instance and reused for every row's content.
	 */
	public EmoticonParser emojiHelper;
	public AnchorVideoInfoFragment fragment;
	public AnchorCommentAdapter(AnchorVideoInfoFragment fragment,Context context, List<AnchorViedoComment> comments, int deleteMode){
		this.fragment = fragment;
		this.context = context;
		this.comments = comments;
		this.deleteMode = deleteMode;
		this.emojiHelper = EmoticonParser.getInstance();
	}

	@Override
	public int getCount() {
		return this.comments.size();
	}
	
	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder;
		// Child views are inflated and looked up only for a new row; a recycled row reuses the
		// holder saved in its tag.
		if (convertView == null) {
			holder = new CommentViewHolder();
			convertView = View.inflate(context, R.layout.ns_anchorvideocomment_item_daily, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.comment_icon);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_commentName);
			holder.replyTo = (TextView) convertView.findViewById(R.id.tv_comment_replay);
			holder.content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_comment_del);
			holder.replyIcon = (ImageView) convertView.findViewById(R.id.iv_comment_rep);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		final AnchorViedoComment comment = comments.get(position);
		if (comment != null) {
			ImageLoader.loadHeadImage(context, comment.getHeadimage(),
					holder.avatar);
			holder.nickname.setText(comment.getNickname());
			// The content is wrapped in a spannable so the parser can place emoticon images inside
			// the text before it is shown.
			SpannableStringBuilder builder = new SpannableStringBuilder(
					comment.getContent());
			holder.content.setText(emojiHelper.parse(builder, holder.content));
			holder.time.setText(comment.getTimes());
			if (deleteMode == 0) {
				holder.deleteIcon.setVisibility(View.GONE);
			} else {
				holder.deleteIcon.setVisibility(View.VISIBLE);
			}
			// The reply target is shown as "@" plus the nickname and a trailing space, e.g. "@Lee
			// ". An empty or null name hides the view, so a recycled row does not keep an older
			// target.
			if (!TextUtils.isEmpty(comment.getTonickname())) {
				holder.replyTo.setVisibility(View.VISIBLE);
				holder.replyTo.setText("@" + comment.getTonickname() + " ");
			} else {
				holder.replyTo.setVisibility(View.GONE);
			}
			// Both listeners are set again on every bind so they capture this row's comment, not
			// the comment the recycled view showed last.
			holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtil
							.showDialogByType(
									context,
									"确定要删除此条评论？",
									1,
									new CommonUtil.ConfirmCallback() {

										@Override
										public void confirm(String text) {
											// The comment id is turned into a string for the
											// fragment; cancelling the dialog leaves the list
											// unchanged.
											fragment.delComment(
													comment.getId()
															+ "");
										}

										@Override
										public void cancle() {

										}
									});
				}
			});
			holder.replyIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only uid and nickname are copied into a fresh UserBase, which the fragment
					// keeps as the target of the next reply.
					UserBase userbase = new UserBase();
					userbase.setUid(comment.getUid());
					userbase.setNickname(comment.getNickname());
					fragment.setReplyUserbase(userbase);
				}
			});
		}

		return convertView;
	}
	
	/**
	 * Caches a row's child views so each findViewById runs once per inflated row.
	 */
	public class CommentViewHolder {
		public ImageView avatar;
		public TextView nickname;
		public TextView replyTo;
		public TextView content;
		public TextView time;
		public ImageView deleteIcon;
		public ImageView replyIcon;
	}
}
