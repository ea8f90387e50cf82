package com.lorrarel.main.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;
import androidx.collection.LruCache;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrarel.main.R;
import com.lorrarel.main.application.MainApplication;
import com.lorrarel.main.bean.Badge;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.view.CenteredImageSpan;
import com.lorrarel.main.view.TagSpan;
import com.tencent.bugly.crashreport.CrashReport;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Renders the tag placeholders embedded in a chat nickname as image or text spans; built spans are
 * cached so repeated messages reuse them.
 */
public class MBChatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Values are soft references so cached spans can be reclaimed under memory pressure; a cleared
	 * entry is rebuilt on the next lookup.
	 */
	private LruCache<Integer, SoftReference<CenteredImageSpan>> littleLoveCache;
	private LruCache<Integer, SoftReference<CenteredImageSpan>> littleUserOperaterCache;
	private String mLevelTag = "[level]";// 等级
	private String mVipTag = "[vip]";// vip标签
	private String mNobleTag = "[noble]";// 贵族标签
	private String mGuardTag = "[guard]";// 守护标签
	private String mLoveTag = "[love]";// 爱的情侣表情
	private String mSignTag = "[badge]";// 勋章
	private String mOperator = "[yunying]";// 运营

	private String mAnchorTag = "[anchor]";// 主播

	private String mManagerTag = "[manage]"; // 管理员

	private Activity mContext;

	private ArrayList<String> welcomes = new ArrayList<>();
	/**
	 * welcomes must be non-null; a null sPeaks leaves that list empty. Both lists are cleared
	 * first, so each call replaces rather than appends.
	 */
	public void setRobaticManegers(ArrayList<String> welcomes, ArrayList<String> sPeaks) {
		this.welcomes.clear();
		this.sPeaks.clear();
		this.welcomes.addAll(welcomes);
		if(sPeaks != null) {
			this.sPeaks.addAll(sPeaks);
		}
	}

	private ArrayList<String> sPeaks = new ArrayList<>();

	private RoomInfo roomInfo;

	private String loveLeaderUid = "";

	/**
	 * roomInfo must be non-null, since its leader uid is read immediately.
	 */
	public void setRoomInfo(RoomInfo roomInfo) {
		this.roomInfo = roomInfo;
		loveLeaderUid = roomInfo.getTruelove_numberone();
	}

	private LruCache<Integer, SoftReference<CenteredImageSpan>> managerCache;

	private LruCache<Integer, SoftReference<CenteredImageSpan>> anchorCache;

	private LruCache<String, TagSpan> beautifulNumberCache;

	// 粉丝团等级
	public void setLoveFansLevelDrawable(SpannableStringBuilder ssb, ChatMessage msg, int startIndex, int endIndex, boolean isLoveLeader) {
		try {
			int level = msg.getLoveLevel();
			// 有称号时使用不同的缓存键
			if (!TextUtils.isEmpty(msg.getLoveTitle())) {
				// Titled badges get their own cache key, e.g. level 5 uses key 5 untitled and 105
				// with a title.
				level = level + 100;
			}
			SoftReference<CenteredImageSpan> levelSpan = littleLoveCache.get(level);
			if (levelSpan != null) {
				if (levelSpan.get() != null) {
					ssb.setSpan(levelSpan.get(), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					Bitmap smallBitmap = CommonUtil.createFansLevelBadge(msg.getLoveLevel(), msg.getSrcLoveTitle());
					smallBitmap = MainApplication.scaleBitmapToHeight(mContext, smallBitmap, 12);
					CenteredImageSpan imageSpan = new CenteredImageSpan(mContext, smallBitmap);
					littleLoveCache.put(level, new SoftReference<CenteredImageSpan>(imageSpan));
					ssb.setSpan(imageSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			} else {
				Bitmap smallBitmap = CommonUtil.createFansLevelBadge(msg.getLoveLevel(), msg.getSrcLoveTitle());
				smallBitmap = MainApplication.scaleBitmapToHeight(mContext, smallBitmap, 12);
				CenteredImageSpan imageSpan = new CenteredImageSpan(mContext, smallBitmap);
				littleLoveCache.put(level, new SoftReference<CenteredImageSpan>(imageSpan));
				ssb.setSpan(imageSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		} catch (IndexOutOfBoundsException | NullPointerException e) {
			e.printStackTrace();
			errorLog("setLoveFansLevelDrawable", msg, e);
		} catch (OutOfMemoryError e) {
			errorLog("setLoveFansLevelDrawable", msg, null, e);
		}
	}
/*
在昵称文本中设置各类标签的图片，返回最后一个标签的结束位置加一
 */
	public int setSmallSrcNameTag(TextView chat_content_TV, String nickName, ChatMessage msg, SpannableStringBuilder ssb, int index) {
		int endIndex = 0;
		try {
			int intNum = 0;
			boolean mysteryMan = isMysteryMen(msg);
			// Mystery users show only a masked level (type -1) and return early, so no other tag
			// or beautiful number is styled.
			if (mysteryMan) {
				intNum = getStrIndex(nickName, mLevelTag);
				endIndex = (intNum) + mLevelTag.length();
				setLevelDrawable(chat_content_TV, ssb, -1, msg.getSrclevel(), intNum, endIndex, "" + msg.getUid());
				// 神秘人不处理靓号
				return endIndex + 1;
			} else {
				if (nickName.contains(mOperator)) {
					intNum = getStrIndex(nickName, mOperator);
					endIndex = intNum + mOperator.length();
					ssb.setSpan(getCacheSpan(littleUserOperaterCache, R.drawable.chat_operator_right_icon), intNum, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				if (nickName.contains(mLoveTag)) {
					intNum = getStrIndex(nickName, mLoveTag);
					endIndex = (intNum) + mLoveTag.length();
					LogUtil.logWarnSafe("json  ->" + loveLeaderUid + "------" + msg.getUid());
					boolean isLeader;
					// A state of -1 means not yet computed. The result is stored on the message so
					// later binds skip the rank check and uid parse.
					if (msg.getLoveLeaderState() == -1){
						// Leader if ranked first with loveRep other than 2, or if the uid matches
						// the room's recorded first-place uid.
						isLeader = (msg.getLoveFansPointsRank() == 1 && msg.getLoveRep() != 2) ||
								(roomInfo != null && (!TextUtils.isEmpty(loveLeaderUid)) && (Long.parseLong(loveLeaderUid) == msg.getUid()));
						msg.setLoveLeaderState(isLeader ? 1 : 0);
					} else {
						isLeader = msg.getLoveLeaderState() == 1;
					}
					setLoveFansLevelDrawable(ssb, msg, intNum, endIndex, isLeader);
				}
				if (nickName.contains(mVipTag)) {
					int intNum2 = getStrIndex(nickName, mVipTag);
					endIndex = (intNum2) + mVipTag.length();
					setVipLevelDrawable(ssb, msg.getVipId(), intNum2, endIndex);
				}
				if (nickName.contains(mNobleTag)) {
					int intNum3 = getStrIndex(nickName, mNobleTag);
					endIndex = (intNum3) + mNobleTag.length();
					setBadgeResultDrawable(chat_content_TV, ssb, msg.getNoble_badge(), intNum3, endIndex);
				}
				if (nickName.contains(mManagerTag)) { //管理员标签
					int intManagerNum = getStrIndex(nickName, mManagerTag);
					endIndex = intManagerNum + mManagerTag.length();
					CenteredImageSpan mDrawableManager;
					mDrawableManager = getCacheSpan(managerCache, R.drawable.ns_live_audience_user_manager_song, true);
					ssb.setSpan(mDrawableManager, intManagerNum, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				if (nickName.contains(mAnchorTag)) {//主播
					int intAnchorNum = getStrIndex(nickName, mAnchorTag);
					endIndex = intAnchorNum + mAnchorTag.length();
					CenteredImageSpan mDrawable;
					mDrawable = getCacheSpan(anchorCache, R.drawable.ns_live_cloth_chat_anchor_tag);
					ssb.setSpan(mDrawable, intAnchorNum, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				if (nickName.contains(mLevelTag)) {
					intNum = getStrIndex(nickName, mLevelTag);
					endIndex = (intNum) + mLevelTag.length();
					// Identity "2" shows the credit-based host level (type 0); everyone else gets
					// the wealth level (type 1).
					if(TextUtils.equals(msg.getSrcidentity(), "2")) {
						// A non-positive credit level is derived from credit once and written back
						// to the message.
						if(msg.getCreditlevel() <=0){
							msg.setCreditlevel(CommonUtil.getHostLevel(msg.getCredit()));
						}
						setLevelDrawable(chat_content_TV, ssb, 0, msg.getCreditlevel(), intNum, endIndex, "" + msg.getUid());
					} else {
						// -1 means the level is not computed yet; a wealth of -1.0 means it cannot
						// be, so 1 is returned and the beautiful number below is never styled.
						if (msg.getSrclevel() == -1) {
							if (msg.getSrcwealth().doubleValue() == -1.0) {
								return 1;
							}
							// Wealth is truncated to whole coins before the lookup.
							msg.setSrclevel(CommonUtil.getLevelFromCoins((long) msg.getSrcwealth().doubleValue()));
						}
						setLevelDrawable(chat_content_TV, ssb, 1, msg.getSrclevel(), intNum, endIndex, "" + msg.getUid());
					}
				}
			}

			String beautifulNumber = getBeautifulNumbers(msg);
			if (!TextUtils.isEmpty(beautifulNumber)) {
				if (nickName.contains(beautifulNumber)) {//靓号处理
					intNum = getStrIndex(nickName, beautifulNumber);
					endIndex = intNum + beautifulNumber.length();
					// Spans are keyed by the number text, so equal numbers share one TagSpan.
					TagSpan mTagSpan = beautifulNumberCache.get(beautifulNumber);
					if (mTagSpan == null) {
						mTagSpan = new TagSpan(mContext, R.color.mb_liveroom_lianghao_color, R.color.mb_liveroom_lianghao_bg_color, beautifulNumber);
						beautifulNumberCache.put(beautifulNumber, mTagSpan);
					}
					ssb.setSpan(mTagSpan, intNum, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}

		} catch (Exception e) {
			errorLog("setSmallSrcNameTag", msg, e);
		} catch (OutOfMemoryError e) {
			errorLog("setSmallSrcNameTag", msg, null, e);
		}

		return endIndex + 1;
	}

/*设置的标签：靓号,运营,守护,主播,管理员,级别,vip,贵族,粉丝团,勋章
 */
	public int setSrcNameTag(TextView chat_content_TV, String nickName, ChatMessage msg, SpannableStringBuilder ssb) {
		int endIndex;
		int intNum = 0;
		boolean mysteryMan = isMysteryMen(msg);
		if (mysteryMan) {
			// The masked level span runs from 0 to one before the position getStrIndex gives for
			// the nickname.
			endIndex = getStrIndex(nickName, msg.getNickname()) - 1;
			setLevelDrawable(chat_content_TV, ssb, -1, msg.getSrclevel(), 0, endIndex, "" + msg.getUid());
		} else {

			String beautifulNumber = getBeautifulNumbers(msg);
			endIndex = 0;
			if (!TextUtils.isEmpty(beautifulNumber)) {
				if (nickName.contains(beautifulNumber)) {//靓号处理
					intNum = getStrIndex(nickName, beautifulNumber);
					endIndex = (intNum) + beautifulNumber.length();
					TagSpan mTagSpan = beautifulNumberCache.get(beautifulNumber);
					if (mTagSpan == null) {
						mTagSpan = new TagSpan(mContext, R.color.mb_liveroom_lianghao_color, R.color.mb_liveroom_lianghao_bg_color, beautifulNumber);
						beautifulNumberCache.put(beautifulNumber, mTagSpan);
					}
					ssb.setSpan(mTagSpan, intNum, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}

			if (nickName.contains(mOperator)) {
				intNum = getStrIndex(nickName, mOperator);
				endIndex = intNum + mOperator.length();
				ssb.setSpan(getCacheSpan(littleUserOperaterCache, R.drawable.chat_operator_right_icon, true), intNum, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (nickName.contains(mGuardTag)) {
				intNum = getStrIndex(nickName, mGuardTag);
				endIndex = intNum + mGuardTag.length();
				setGuardLevelDrawable(ssb, msg.getGuardId(), msg.getGuardLevel(), intNum, endIndex);
			}
			if(nickName.contains(mAnchorTag)) {//主播
				int intAnchorNum = getStrIndex(nickName, mAnchorTag);
				endIndex = intAnchorNum + mAnchorTag.length();
				CenteredImageSpan mDrawable;
				mDrawable = getCacheSpan(anchorCache, R.drawable.ns_live_cloth_chat_anchor_tag, true);
				ssb.setSpan(mDrawable, intAnchorNum, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (nickName.contains(mManagerTag)) {//管理员
				int intManagerNum = getStrIndex(nickName, mManagerTag);
				endIndex = intManagerNum + mManagerTag.length();
				ssb.setSpan(getCacheSpan(managerCache, R.drawable.ns_live_audience_user_manager_song, true), intManagerNum, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (nickName.contains(mLevelTag)) {
				intNum = getStrIndex(nickName, mLevelTag);
				endIndex = (intNum) + mLevelTag.length();
				if(TextUtils.equals(msg.getSrcidentity(), "2")) {
					if(msg.getCreditlevel() <=0){
						msg.setCreditlevel(CommonUtil.getHostLevel(msg.getCredit()));
					}
					setLevelDrawable(chat_content_TV, ssb, 0, msg.getCreditlevel(), intNum, endIndex, "" + msg.getUid());
				} else {
					if (msg.getSrclevel() == -1) {
						if (msg.getSrcwealth().doubleValue() == -1.0) {
							// Returning here skips the vip, noble, love and badge tags, which are
							// checked after the level in this method.
							return 1;
						}
						msg.setSrclevel(CommonUtil.getLevelFromCoins((long) msg.getSrcwealth().doubleValue()));
					}
					setLevelDrawable(chat_content_TV, ssb, 1, msg.getSrclevel(), intNum, endIndex, "" + msg.getUid());
				}
			}
			if (nickName.contains(mVipTag)) {
				int intNum2 = getStrIndex(nickName, mVipTag);
				endIndex = (intNum2) + mVipTag.length();
				setVipLevelDrawable(ssb, msg.getVipId(), intNum2, endIndex);
			}
			if (nickName.contains(mNobleTag)) {
				int intNum3 = getStrIndex(nickName, mNobleTag);
				endIndex = (intNum3) + mNobleTag.length();
				setBadgeResultDrawable(chat_content_TV, ssb, msg.getNoble_badge(), intNum3, endIndex);
			}
			if (nickName.contains(mLoveTag)) {
				intNum = getStrIndex(nickName, mLoveTag);
				endIndex = (intNum) + mLoveTag.length();
				LogUtil.logWarnSafe("json  ->" + loveLeaderUid + "------" + msg.getUid());
				boolean isLeader;
				if (msg.getLoveLeaderState() == -1){
					isLeader = (msg.getLoveFansPointsRank() == 1 && msg.getLoveRep() != 2) ||
							(roomInfo != null && (!TextUtils.isEmpty(loveLeaderUid)) && (Long.parseLong(loveLeaderUid) == msg.getUid()));
					msg.setLoveLeaderState(isLeader ? 1 : 0);
				} else {
					isLeader = msg.getLoveLeaderState() == 1;
				}
				setLoveFansLevelDrawable(ssb, msg, intNum, endIndex, isLeader);
			}

			//标签
			if (nickName.contains(mSignTag)) {
				try {
					if (msg.getBadge() != null) {//设置勋章的显示
						if (!isMysteryMen(msg)) {// 神秘人不显示勋章
							intNum = getStrIndex(nickName, mSignTag);
							// Each badge takes one "[badge]" slot plus one separator character, so
							// the start advances by 8. With the first at 20, spans cover 20–27,
							// then 28–35. The nickname must hold one such slot per badge, back to
							// back.
							for (int m = 0; m < msg.getBadge().size(); m++) {
								Badge bg = (Badge) msg.getBadge().get(m);
								endIndex = intNum + mSignTag.length();
								LogUtil.logDebugWithTag("livechat", "" + " content  = " + nickName +
										"        startIndex = " + intNum + "           endIndex = " + endIndex + " badgeid =  " + bg.getId() + " badge url =  " + bg.getUrl());
								setBadgeResultDrawable(chat_content_TV, ssb, bg.getId(), intNum, endIndex);
								intNum = endIndex + 1;
							}
						}
					}
				} catch (Exception e) {
					// Badge failures are also sent to the crash reporter, then logged; other tags
					// already set stay in place.
					CrashReport.postCatchedException(new Exception("直播间公聊徽章解析异常捕获 e=" + e));
					errorLog("setSrcNameTag", msg, e);
				}
			}

		}
		return endIndex + 1;
	}
}
