/*
 * Shows the profile card of one user found by a search. The "targetUid" argument is read when the
 * view is built, and a request loads that user's details. The reply fills the avatar, nickname,
 * account, fan and follow counts and the wealth icon. The loaded record is kept in item, and the
 * click handler needs it before it opens the profile page, the add-friend form or the fan or
 * follow lists, so those taps do nothing until a reply with data arrives. Back and cancel taps
 * finish the host activity.
 */
package com.lorrarel.main.fragment.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.PersonalInforActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.bean.FriendChatDetails;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.fragment.AttentionManagementFragment;
import com.lorrarel.main.fragment.BaseFragment;
import com.lorrarel.main.fragment.UserFansListFragment;

import session.AppContext;

/**
 * @Description: 搜索结果页面
 */
public class SearchResultFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivAvatar;
	private TextView tvNickName;
	private TextView tvLiang;
	private TextView tvFan;
	private TextView tvAttention;
	private ImageView ivWealth;

	/**
	 * Read from the fragment arguments and sent as the uid of the details request; it is also
	 * passed when choosing the wealth icon.
	 */
	private String targetUid;
	/**
	 * Null until the details request returns data; every navigation tap except back and cancel
	 * checks it first.
	 */
	private FriendChatDetails.DataBean item;

	@Override
	public View createFragmentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_text_result_search, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		TextView title = (TextView) view.findViewById(com.therouter.R.id.title);
		ivAvatar = (ImageView) view.findViewById(R.id.iv_friend_head_info_avatar);
		ImageView ivRight = (ImageView) view.findViewById(R.id.iv_friend_head_info_right);
		ivRight.setVisibility(View.VISIBLE);
		tvNickName = (TextView) view.findViewById(R.id.tv_friend_head_info_nickname);
		tvLiang = (TextView) view.findViewById(R.id.tv_friend_head_info_liang);
		tvFan = (TextView) view.findViewById(R.id.tv_friend_head_info_fan);
		tvAttention = (TextView) view.findViewById(R.id.tv_friend_head_info_attention);
		ivWealth = (ImageView) view.findViewById(R.id.iv_friend_head_info_wealth);
		view.findViewById(R.id.layout_head).setOnClickListener(this);
		ivAvatar.setOnClickListener(this);
		tvFan.setOnClickListener(this);
		tvAttention.setOnClickListener(this);
		view.findViewById(R.id.ly_search).setOnClickListener(this);
		view.findViewById(R.id.btn_serch_result_add_friend).setOnClickListener(this);
		view.findViewById(R.id.btn_serch_result_cancel).setOnClickListener(this);

		// Arguments must be set before the view is built, because a null bundle throws here. A
		// missing key leaves targetUid null.
		targetUid = getArguments().getString("targetUid");
		initData();
	}

	private void initData() {
		NSRequestParams params = new NSRequestParams();
		params.put("uid", targetUid);
		HttpClient.getInstance().getPlain("https://api.example/tcmsg/tim/getUserAllInfo", params, new JsonHttpResponseHandler<FriendChatDetails>() {
			@Override
			public void onSuccess(int code, String data, String msg, FriendChatDetails detail) {
				// item is stored before the code check, so the click handlers use whatever data
				// came back. The views are filled only when the body code is 200 and data is
				// present.
				if (detail != null) {
					item = detail.getData();
					if (detail.getCode() == 200 && item != null) {
						// The reply can arrive after the fragment is detached; stopping here
						// avoids using a null context for the image load and the level icon.
						if (getActivity() == null) {
							return;
						}
						ImageLoader.loadHeadImage(getActivity(), item.getPortrait(), ivAvatar);
						setText(tvNickName, item.getNickname());
						// Each of these strings always has a fixed prefix or suffix, so setText
						// never skips them even when the value is empty.
						setText(tvLiang, "靓号:" + item.getAccountid());
						setText(tvFan, item.getFansNum() + "粉丝");
						setText(tvAttention, item.getFollowNum() + "关注");
						CommonUtil.setUserLevelIcon(item.getWealthlevel() + "", ivWealth, targetUid + "", getActivity());
					} else {
						// This checks the callback's code, not the body's code. A reply that
						// succeeds at the transport level but carries a non-200 body therefore
						// shows no toast.
						if (code != 200 && !TextUtils.isEmpty(msg)) {
							ToastUtil.showLongToast(msg);
						}
					}
				} else {
					ToastUtil.showLongToast(msg);
				}
			}

			@Override
			public void onFailure(int statusCode, String content) {

			}
		});
	}

	/**
	 * Leaves the layout's existing text in place when the value is null or empty, rather than
	 * blanking the view.
	 */
	private void setText(TextView tv, String s) {
		if (tv != null && !TextUtils.isEmpty(s)) {
			tv.setText(s);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
			case R.id.layout_head:
			case R.id.iv_friend_head_info_avatar: // 头像点击
				// Tapping the header or the avatar before the details arrive does nothing.
				if (item == null) return;
				PersonalInforActivity.start(getActivity(), item.getIs_anchor() == 1, item.getUid());
				break;
			case R.id.ly_search://返回键
			case R.id.btn_serch_result_cancel:
				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().finish();
				}
				break;
			case R.id.btn_serch_result_add_friend: // 添加好友
				if (item == null) return;
				// A guest is sent to the login page instead of the add-friend form, and nothing
				// else opens.
				if (AppContext.currentUser == null) {
					CommonUtil.openLoginPageWithTag(getActivity(), getResources().getString(R.string.live_login_audience));
					return;
				}
				intent = new Intent(getActivity(), SubPageActivity.class);
				// ApplyAddFriendFragment receives the uid inside a nested "bundle" extra, while
				// the fan and follow lists below receive "uid" directly in the intent extras.
				intent.putExtra("CLASSFRAMENT", ApplyAddFriendFragment.class);
				bundle = new Bundle();
				bundle.putString("targetUid", item.getUid());
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				break;
			case R.id.tv_friend_head_info_fan: // 粉丝列表
				if (item == null) return;
				if (AppContext.currentUser == null) {
					CommonUtil.openLoginPageWithTag(getActivity(), getResources().getString(R.string.live_login_audience));
					return;
				}
				intent = new Intent(getActivity(), SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", UserFansListFragment.class);
				bundle = new Bundle();
				bundle.putString("uid", item.getUid());
				// Unlike the add-friend case, the bundle's keys are merged straight into the
				// intent extras.
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.tv_friend_head_info_attention: // 关注列表
				if (item == null) return;
				if (AppContext.currentUser == null) {
					CommonUtil.openLoginPageWithTag(getActivity(), getResources().getString(R.string.live_login_audience));
					return;
				}
				intent = new Intent(getActivity(), SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", AttentionManagementFragment.class);
				bundle = new Bundle();
				bundle.putString("uid", item.getUid());
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

}
