package com.lorrarel.main.common.util;

import android.view.View;
import android.widget.TextView;

import com.lorrarel.main.adapter.GiftGridAdapter;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.fragment.MBLiveChatFragment;
import com.lorrarel.main.view.GiftExperienceParseLayout;

import events.EventBus;
import session.AppContext;

import org.json.JSONObject;

// Parses the send-gift response and updates the gift panel
public class GiftSendResponseTask implements Runnable {
    public final GiftSendCallback callback;
    public final String response;
    
    public GiftSendResponseTask(GiftSendCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }
    
    @Override
    public void run() {
        // A null response gets the generic failure toast. Any exception thrown while handling,
        // including from JSON parsing, lands in the same toast below, and the rest of that branch
        // is skipped.
        if (response != null) {
            try {
                JSONObject jo = new JSONObject(response);
                int code = jo.optInt("code");
                String message = jo.optString("message");
                switch (code) {
                    case 200:
                        // If "data" is absent, optJSONObject gives null and the next line throws,
                        // which ends in the generic failure toast.
                        JSONObject data = jo.optJSONObject("data");
                        int gid = data.optInt("gid");
                        // Server asks for a package refresh
                        int is_refresh = data.optInt("is_refresh", 0);
                        LogUtil.logWarnWithTag("handleSendClick", "LIVE_NEW_SEND_GIFT" + gid);
                        // Gifts in this gid range refresh the package
                        if (callback.gift != null && callback.gift.getGid() >= 2001323 && callback.gift.getGid() <= 2001336) {
                            LogUtil.logWarnWithTag("handleSendClick", "刷新包裹");
                            callback.manager.refreshCurrentTab("刷新包裹", true);
                        }
                        if (gid == 2000424) { // Flower
                            // Missing fields read as 0, and remain 0 takes the limit branch below.
                            int have = data.optInt("have");
                            int remaintime = data.optInt("remaintime");
                            int remain = data.optInt("remain");
                            // remain is checked before remaintime. When remain is 0 the countdown
                            // is not restarted even if remaintime is non-zero.
                            GiftGridAdapter adapter = callback.manager.getCurrentChildAdapter();
                            if (adapter != null) {
                                adapter.updateFirstGift(have, remaintime, remain);
                            }
                            // Update button status
                            if (remain == 0) {
                                if (callback.manager.bottomLayout != null && callback.manager.bottomLayout.getSendLayout() != null) {
                                    callback.manager.bottomLayout.getSendLayout().changeState(2, "今日已达上限");
                                }
                            } else if (remaintime != 0 && have == 0) {
                                // Remove existing countdown and restart
                                callback.manager.countdownHandler.removeMessages(1);
                                // Removing first keeps at most one delayed what=1 message pending,
                                // even when responses arrive back to back.
                                callback.manager.countdownHandler.sendEmptyMessageDelayed(1, 1000);
                                // Refresh countdown display
                                if (callback.manager.bottomLayout != null && callback.manager.bottomLayout.getSendLayout() != null) {
                                    callback.manager.bottomLayout.getSendLayout().notifyFlowerTime(remaintime);
                                }
                            }
                            // Refresh tab 0
                            callback.manager.refreshTabState(0, false, "66 >>");
                            // Update cached count
                            callback.manager.flowerHaveCount = have;
                            // Also update sharedpreference
                            AppPrefs.getInstance().setFlowerCount(callback.manager.flowerHaveCount);
                        } else if (gid == 2001530) { // Little bat
                            int have = data.optInt("have");
                            int is_autoincr = data.optInt("is_autoincr"); // 1 means auto increment, 0 means no auto increment
                            GiftGridAdapter adapter = callback.manager.getCurrentChildAdapter();
                            if (adapter != null) {
                                // Auto-increment shows as a 60 countdown with remain fixed at 1,
                                // for example have 0 and is_autoincr 1 give updateFirstGift(0, 60,
                                // 1). Otherwise the countdown is 0.
                                adapter.updateFirstGift(have, is_autoincr == 1 ? 60 : 0, 1);
                            }
                            // Update button status
                            if (is_autoincr == 1) {
                                // Remove existing countdown and restart
                                callback.manager.countdownHandler.removeMessages(1);
                                callback.manager.countdownHandler.sendEmptyMessageDelayed(1, 1000);
                            } else if (callback.manager.selectedGift != null && callback.manager.selectedGift.getGid() == 2001530 && have == 0) {
                                // The limit state applies only while this gift is still the
                                // selected one and its count is 0. Another selection keeps its
                                // button state.
                                if (callback.manager.bottomLayout != null && callback.manager.bottomLayout.getSendLayout() != null) {
                                    callback.manager.bottomLayout.getSendLayout().changeState(2, "今日已达上限");
                                }
                            }
                            // Refresh tab 0
                            callback.manager.refreshTabState(0, false, "88 >>");
                            // Update cached count
                            callback.manager.morningDewHaveCount = have;
                            // Also update sharedpreference
                            AppPrefs.getInstance().setMorningDewCount(callback.manager.morningDewHaveCount);
                        } else {
                            // Missing fields set the user's money, tokencoin and wealth level to 0
                            // through the opt defaults.
                            long srcmoney = data.optLong("srcmoney");
                            long srctokencoin = data.optLong("srctokencoin");
                            int srcwealth_level = data.optInt("srcwealthlevel");
                            AppContext.currentUser.setMoney(srcmoney);
                            AppContext.currentUser.setTokencoin(srctokencoin);
                            AppContext.currentUser.setWealthlevel(srcwealth_level);
                            // Refresh balance bar
                            callback.manager.refreshMoneyView();
                            // Refresh count view
                            if (callback.updateCountView && callback.viewRef != null && callback.viewRef.get() != null) {
                                // The tag holds the remaining count as an Integer and deltaText
                                // the amount sent, for example tag 5 and deltaText "2" give 3. A
                                // null tag or non-numeric deltaText throws into the generic
                                // failure toast.
                                int count = (Integer) ((TextView) callback.viewRef.get()).getTag() - Integer.valueOf(callback.deltaText);
                                // At zero or below, the stored tag is set to 0, the info layout
                                // and count view are hidden, and the selection and send layout are
                                // reset.
                                if (count > 0) {
                                    ((TextView) callback.viewRef.get()).setTag(count);
                                    ((TextView) callback.viewRef.get()).setText(CommonUtils2.formatCountWanLong(count));
                                } else {
                                    ((TextView) callback.viewRef.get()).setTag(0);
                                    ((TextView) callback.viewRef.get()).setText(CommonUtils2.formatCountWanLong(count));
                                    if (callback.manager.bottomLayout != null) {
                                        callback.manager.bottomLayout.showGiftInfoLayout(false);
                                    }
                                    ((TextView) callback.viewRef.get()).setVisibility(View.INVISIBLE);
                                    callback.manager.clearSelectionAndView();
                                    
                                    // Reset the send layout state
                                    if (callback.manager.bottomLayout != null && callback.manager.bottomLayout.getSendLayout() != null) {
                                        callback.manager.bottomLayout.getSendLayout().setSelectGiftInfo(null, callback.manager.countCheckedUsers(), callback.manager.roomInfo);
                                        callback.manager.bottomLayout.getSendLayout().changeState(3, "");
                                    }
                                    callback.manager.clearGiftTag();
                                }
                            }
                        }
                        // Notify that a gift was sent in someone else's room
                        if (callback.manager.roomInfo != null) {
                            // Posted only when the room's artist uid differs from the current
                            // user's uid, so sending in one's own room posts nothing.
                            if (AppContext.currentUser != null && callback.manager.roomInfo.getArtistuid() != AppContext.currentUser.getUid()) {
                                EventBus.getInstance().post("action_live_room_send_gift");
                            }
                        }
                        // Refresh the current tab
                        callback.manager.refreshTabState(callback.manager.currentTabIndex, false, "77 >>");
                        // Runs after the local tab update, so the server list request follows the
                        // redraw.
                        if (is_refresh == 1) {
                            callback.manager.requestGiftList(-3);
                        }
                        // Notify experience layout to refresh
                        int newLevel = data.optInt("srcwealthlevel", -1);
                        // Defaults to "0". A non-numeric value leaves the stored wealth unchanged
                        // because the parse error is swallowed, but the raw string is still passed
                        // to the layout.
                        String newWealth = data.optString("srcwealth", "0");
                        if (newLevel > -1 && AppContext.currentUser != null) {
                            AppContext.currentUser.setWealthlevel(newLevel);
                            try {
                                AppContext.currentUser.setWealth(Long.parseLong(newWealth));
                            } catch (Exception e) {
                                // ignore
                            }
                            // Next-level threshold comes from the new level, so it stays in step
                            // with the level just set.
                            AppContext.currentUser.setNextlevelvalues(com.lorrarel.main.common.util.WealthLevelHelper.INSTANCE.getLevelWealth(newLevel));
                            GiftExperienceParseLayout experienceLayout = callback.manager.experienceLayout;
                            experienceLayout.refreshExperience(newLevel, newWealth, callback.updateCountView, callback.manager.selectedGift, callback.manager.roomInfo, callback.position, callback.manager.countCheckedUsers(), callback.viewRef);
                        }
                        break;
                    case 9002:
                    case 9003:
                        // Both codes show the error dialog with the code as its title text. With
                        // no context nothing is shown.
                        if (callback.manager.context != null) {
                            callback.manager.showIdentityDialog(callback.manager.context, String.valueOf(code), jo.optString("message"));
                        }
                        break;
                    case 9501:
                        ToastUtil.showLongToast(message);
                        // The toast only informs the user, and the flag is left for the manager to
                        // act on.
                        callback.manager.pendingRefresh = true;
                        break;
                    case 4202:
                        // In landscape the popup is dismissed and the room returns to portrait
                        // before the dialog opens. The whole response object is passed on.
                        if (callback.manager.liveRoom != null && CommonUtils2.isLandscape() && callback.manager.liveRoom instanceof MBLiveChatFragment) {
                            callback.manager.dismissGiftPopup();
                            ((MBLiveChatFragment) callback.manager.liveRoom).resetPortrait();
                        }
                        if (callback.manager.context != null) {
                            callback.manager.showInsufficientBalanceDialog2(callback.manager.context, jo);
                        }
                        break;
                    case 4203: // Inventory prop insufficient
                        ToastUtil.showLongToast("库存道具不足");
                        break;
                    case 4204: // Love insufficient
                        ToastUtil.showLongToast("爱心不足");
                        break;
                    case 4001: // No stock of the selected gift
                        // Only these three gids get a message. Any other gid shows nothing for
                        // this code.
                        if (callback.gift.getGid() == 2000620) {
                            ToastUtil.showLongToast("您当前未有真爱礼物");
                        } else if (callback.gift.getGid() == 2000424) {
                            ToastUtil.showLongToast("您当前未有鲜花");
                        } else if (callback.gift.getGid() == 2001530) {
                            ToastUtil.showLongToast("您当前未有小蝙蝠");
                        }
                        break;
                    case 9004:
                        CommonUtils.showRealNameDialogDefault(callback.manager.context);
                        break;
                    default:
                        // The generic text is used only when "message" is missing. A present but
                        // empty message is shown as is.
                        ToastUtil.showLongToast(jo.optString("message", "送礼失败"));
                        break;
                }
            } catch (Exception e) {
                ToastUtil.showLongToast("送礼失败");
            }
        } else {
            ToastUtil.showLongToast("送礼失败");
        }
    }
}
