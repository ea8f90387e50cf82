/*
 * Keeps a static, process-wide cache of game entries parsed from a JSON payload stored in app
 * preferences, splits it into room and discovery lists sorted by show_sort, and routes a tapped
 * entry to an event, a web page, the in-room games screen or a dialog. getVersionListData fills
 * the master list from the stored JSON and, when that yields an empty list and the last server
 * reply was not empty, asks the server through loadVersionListRoom. A successful reply overwrites
 * the master list, saves the raw JSON and rebuilds the split lists before the callback runs. The
 * split lists hold the same Version objects as the master list.
 */
package com.lorrarel.main.game;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import analytics.EventTracker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.bean.BaseRoomInfo;
import com.lorrarel.main.bean.VersionResultInfo;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.fragment.MBLiveChatFragment;
import com.lorrarel.main.pay.ZhiFuFastCDialog;
import com.lorrarel.main.view.NewUserHistoryHelper;
import com.lorrarel.main.view.dialog.FlyingNewUserEggDialog;

import events.EventBus;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;

import session.AppContext;
import kotlin.jvm.functions.Function2;

public class GameCenterHelper {
    public static SharedPreferences versionGameSpf;

    /**
     * Master list, filled from stored JSON or the latest 200 reply and replaced wholesale by
     * whatever getData returns.
     */
    private static List<Version> versionList = new ArrayList<>();
    /**
     * Entries whose show_position is anything but 3, rebuilt by initSperateVersionList.
     */
    private static List<Version> roomVersionList = new ArrayList<>();
    /**
     * Entries whose show_position is anything but 2, rebuilt by initSperateVersionList.
     */
    private static List<Version> discoveryVersionList = new ArrayList<>();
    /**
     * Set when the last 200 reply carried an empty list, so later empty reads stop firing new
     * requests until a reply brings entries again.
     */
    private static boolean mResResultNull = false;

    /**
     * Entry-point codes for the five-argument onClick that pick which analytics tags are sent; any
     * other value sends none.
     */
    public static int GAME_TYPE_LIVE = 1001;
    public static int GAME_TYPE_FIND = 1002;

    /**
     * Runs only after a 200 reply has been stored and the split lists rebuilt.
     */
    public interface OnLoadVersionCallBack {
        void onLoadSuccess();
    }

    /**
     * Returns the cached list when it has entries, otherwise rebuilds both split lists first;
     * either way a missing user empties it, so logged-out callers get the shared cache object with
     * no entries.
     */
    public static List<Version> getDiscoveryVersionListData() {
        if (discoveryVersionList != null && discoveryVersionList.size() > 0) {
            // 未登录时不提供发现页游戏
            if (AppContext.currentUser == null) {
                discoveryVersionList.clear();
            }
            return discoveryVersionList;
        }
        initSperateVersionList();
        // 未登录时不提供发现页游戏
        if (AppContext.currentUser == null) {
            discoveryVersionList.clear();
        }
        return discoveryVersionList;
    }

    /**
     * An empty result triggers a rebuild on every call, which stays empty while logged out or
     * while the master list is empty.
     */
    public static List<Version> getRoomVersionListData() {
        if (roomVersionList != null && roomVersionList.size() > 0) {
            return roomVersionList;
        }
        initSperateVersionList();
        return roomVersionList;
    }

    /**
     * Compares gameId with getGameId(), and the first match wins. Returns null on empty input
     * or when nothing matches.
     */
    public static Version getVersion(String gameId) {
        if (TextUtils.isEmpty(gameId)) return null;
        // May start a server request as a side effect; this lookup only sees entries available
        // right now.
        List<Version> data = getVersionListData();
        if (data != null && data.size() > 0) {
            for (Version datum : data) {
                if (TextUtils.equals(datum.getGameId(), gameId)) return datum;
            }
        }
        return null;
    }

    public static List<Version> getVersionListData() {
        // A non-empty cache short-circuits, so the stored JSON is parsed again only while the list
        // is empty.
        if (versionList != null && versionList.size() > 0) {
            return versionList;
        }
        String versionGame = AppPrefs.getInstance().getVersionGame();
        Gson gson = new GsonBuilder().create();
        VersionResultInfo versionData = null;
        // Malformed JSON is logged and handled like missing data; Gson returns null for a null
        // input string.
        try {
            versionData = gson.fromJson(versionGame, VersionResultInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Only a 200 code replaces the list; any other reply leaves the current list in place.
        if (versionData != null && versionData.getCode() == 200) {
            versionList = versionData.getData();
        }
        // Example: stored JSON with code 200 and data [] leaves an empty list, so a callback-less
        // request fires unless the previous server reply was also empty; a null list fires
        // nothing.
        if (versionList != null && versionList.size() == 0) {
            if (!mResResultNull) {
                loadVersionListRoom(null);
            }
        }
        return versionList;
    }

    /**
     * Orders by show_sort ascending, so 3,1,2 becomes 1,2,3; a null on either side compares as
     * equal.
     */
    private static Comparator sortComparator = new Comparator<Version>() {
        @Override
        public int compare(Version versionNew, Version versionOld) {
            int result = 0;
            if (versionNew == null || versionOld == null) {
                return result;
            }
            if (versionNew.getShow_sort() > versionOld.getShow_sort()) {
                result = 1;
            } else if (versionNew.getShow_sort() < versionOld.getShow_sort()) {
                result = -1;
            }
            return result;
        }
    };

    /**
     * True when some room entry has gm_isnew 1 and its game id is not a substring of the stored
     * opened-games string; an empty stored string returns false at once. Because the test is a
     * substring check, id 12 counts as opened when the string contains 123.
     */
    public static boolean haveNewGame() {
        List<Version> versionList = getRoomVersionListData();
        String gamePrefsString = AppPrefs.getInstance().getOpenGame();
        if (versionList != null && !versionList.isEmpty() && !TextUtils.isEmpty(gamePrefsString)) {
            for (Version version : versionList) {
                if (version.getGm_isnew() == 1 && !TextUtils.isEmpty(version.getGameId()) && !gamePrefsString.contains(version.getGameId())) {
                    //匹配到第一个有游戏 true 返回
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both lists are cleared first and left empty when no user is logged in. Position 2 goes to
     * room only, 3 to discovery only, anything else to both; e.g. positions [2,3,1] give room
     * [first, third] and discovery [second, third] before sorting.
     */
    public static void initSperateVersionList() {
        if (getVersionListData() != null) {
            roomVersionList.clear();
            discoveryVersionList.clear();

            // 未登录时不分配游戏
            if (AppContext.currentUser == null) {
                return;
            }

            for (int i = 0; i < GameCenterHelper.getVersionListData().size(); i++) {
                Version versionInfo = GameCenterHelper.getVersionListData().get(i);
                if (versionInfo.getShow_position() == 2) {
                    roomVersionList.add(versionInfo);
                } else if (versionInfo.getShow_position() == 3) {
                    discoveryVersionList.add(versionInfo);
                } else {
                    roomVersionList.add(versionInfo);
                    discoveryVersionList.add(versionInfo);
                }
            }
            Collections.sort(roomVersionList, new Comparator<Version>() {
                @Override
                public int compare(Version versionNew, Version versionOld) {
                    int result = 0;
                    if (versionNew == null || versionOld == null) {
                        return result;
                    }
                    if (versionNew.getShow_sort() > versionOld.getShow_sort()) {
                        result = 1;
                    } else if (versionNew.getShow_sort() < versionOld.getShow_sort()) {
                        result = -1;
                    }
                    return result;
                }
            });
            //按显示顺序进行排序
            Collections.sort(discoveryVersionList, sortComparator);
            Collections.sort(roomVersionList, sortComparator);
        }
    }


    /**
     * Sends analytics for the entry point (FIND or LIVE prefix plus game id, report codes 4 and
     * 3), then delegates to the overload with the swapped parameter order; gameInfo must be
     * non-null here because its id is read before the delegate's null check.
     */
    public static void onClick(Activity activity, Version gameInfo, BaseRoomInfo roomInfo, int type, boolean isTopDailyReWardGame) {
        if (type == GAME_TYPE_FIND) {
            EventTracker.onEvent("FIND-" + gameInfo.getGameId());
            EventTracker.reportEvent(4, gameInfo.getGameId(), 1);
        } else if (type == GAME_TYPE_LIVE) {
            EventTracker.onEvent("LIVE-" + gameInfo.getGameId());
            EventTracker.reportEvent(3, gameInfo.getGameId(), 1);
        }
        onClick(activity, gameInfo, roomInfo, isTopDailyReWardGame, type);
    }

    /**
     * Ignores a null entry and sends logged-out users to login with a game-specific tag. Four
     * fixed game ids post EventBus events instead of opening anything, and all other ids are
     * dispatched by game_type.
     */
    public static void onClick(Activity activity, Version gameInfo, BaseRoomInfo roomInfo, boolean isTopDailyReWardGame, int type) {

        if (gameInfo == null) return;

        // 未登录先登录
        if (AppContext.currentUser == null) {
            CommonUtils.openLoginPageWithTag(activity, activity.getResources().getString(R.string.live_login_game));
            return;
        }

        if (TextUtils.equals(gameInfo.getGameId(), "9997")) {
            EventBus.getInstance().post("show_true_love");
            return;
        }


        //朕是守护
        if (TextUtils.equals(gameInfo.getGameId(), "9996")) {
            EventBus.getInstance().post("show_guard");
            return;
        }

        //朕是活动中心
        if (TextUtils.equals(gameInfo.getGameId(), "6240")) {
            EventBus.getInstance().post("action_open_activity_center_and_select_tab", new Bundle());
            return;
        }

        if (TextUtils.equals(gameInfo.getGameId(), "263")) {
            EventBus.getInstance().post("action_web_show_little_game_dialog");
            return;
        }

        // Game types other than 1 and 2 fall through without any action.
        switch (gameInfo.getGame_type()) {
            case 1:     //1 => H5
                // Show types 3 and 5 open the same web activity and differ only in the isScree
                // extra; only type 3 has the rapid-click guard.
                if (gameInfo.getShow_type() == 3) {
                    //防重复点击
                    if (CommonUtil.isRapidClick4()) {
                        return;
                    }

                    Intent intent = new Intent(activity, AdvertiseActivity.class);
                    intent.putExtra("url", gameInfo.getGame_url());
                    intent.putExtra("title", gameInfo.getGame_name());
                    intent.putExtra("desc", gameInfo.getVersion_info());
                    intent.putExtra("noShare", !gameInfo.isShare());
                    intent.putExtra("isScree", "false");
                    intent.putExtra("scrollShowNav", "false");
                    intent.putExtra("isIntercept", gameInfo.getIsIntercept());
                    intent.putExtra("isCloseLoading", gameInfo.getIsCloseLoading());
                    activity.startActivity(intent);

                } else if (gameInfo.getShow_type() == 5) {
                    Intent hIntent = new Intent(activity, AdvertiseActivity.class);
                    hIntent.putExtra("url", gameInfo.getGame_url());
                    hIntent.putExtra("title", gameInfo.getGame_name());
                    hIntent.putExtra("desc", gameInfo.getVersion_info());
                    hIntent.putExtra("noShare", !gameInfo.isShare());
                    hIntent.putExtra("isScree", "true");
                    hIntent.putExtra("scrollShowNav", "false");
                    hIntent.putExtra("isIntercept", gameInfo.getIsIntercept());
                    hIntent.putExtra("isCloseLoading", gameInfo.getIsCloseLoading());
                    activity.startActivity(hIntent);
                } else {
                    //打开游戏选项
                    EventTracker.onEvent(activity, "90110");
                    // Every other show type opens the games activity, passing room id, anchor,
                    // room type and the serialized room only when roomInfo is given.
                    Intent intent = new Intent(activity, LiveRoomGamesActivity.class);
                    if (roomInfo != null) {
                        intent.putExtra("roomId", roomInfo.getRid());
                        intent.putExtra("anchorUid", roomInfo.getArtistuid());
                        intent.putExtra("roomType", roomInfo.getRoomType());
                        // A serialization failure is swallowed so the activity still opens, just
                        // without the roomInfo extra.
                        try {
                            Gson gs = new Gson();
                            String gfResult = gs.toJson(roomInfo);
                            intent.putExtra("roomInfo", gfResult);
                        } catch (Exception e) {
                        }
                    }
                    intent.putExtra("voice_open_status", gameInfo.getVoice_open_status());
                    intent.putExtra("url", gameInfo.getGame_url());
                    intent.putExtra("show_type", gameInfo.getShow_type());
                    intent.putExtra("gameId", gameInfo.getGameId());
                    intent.putExtra("gameName", gameInfo.getGame_name());
                    intent.putExtra("isIntercept", gameInfo.getIsIntercept());
                    intent.putExtra("isResumeLoad", gameInfo.getIsResumeLoad());
                    intent.putExtra("isCloseLoading", gameInfo.getIsCloseLoading());
                    intent.putExtra("priority", gameInfo.getPriority());
                    activity.startActivity(intent);
                    // Called right after startActivity so the bottom slide animation applies to
                    // this transition.
                    activity.overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
                }

                break;
            case 2:     //2 => 新用户龙蛋
                // Type 2 acts only for id 10001; any other id does nothing.
                if (TextUtils.equals(gameInfo.getGameId(), "10001")) {
                    showNewUserEggDialog(activity);
                }
                break;
        }

    }

    /**
     * Does nothing for a null or finishing activity. The dialog's quick-pay action opens the pay
     * dialog, whose listener resets the helper's loaded flag and reopens this dialog, so it shows
     * again each time that listener fires.
     */
    private static void showNewUserEggDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        FlyingNewUserEggDialog dialog = new FlyingNewUserEggDialog(activity);
        dialog.setShowZhiFuFast(() -> {
            ZhiFuFastCDialog.Companion.startWithListener(activity, () -> {
                //充值后再次显示
                NewUserHistoryHelper.INSTANCE.setSvgaLoaded(false);
                showNewUserEggDialog(activity);
            });
            return null;
        });
        dialog.show();
    }

    /**
     * Flags only the first room entry with a matching id; since the split lists share Version
     * objects with the master list, the same object seen elsewhere carries the flag too, until the
     * lists are rebuilt from fresh data.
     */
    public static void updateGameRedPointDate(String gameId, boolean hasRedPoint) {
        for (Version version : roomVersionList) {
            if (TextUtils.equals(version.getGameId(), gameId)) {
                version.setRedPointNotice(hasRedPoint);
                break;
            }
        }
    }


    /**
     * Null or non-200 replies change nothing and skip the callback. On 200 the master list is
     * replaced, the empty-result flag is updated, the raw JSON is persisted for later cold reads,
     * and the split lists are rebuilt before the callback, so callers see fresh lists in
     * onLoadSuccess.
     */
    public static void loadVersionListRoom(OnLoadVersionCallBack mCallback) {
        KlevelHttpHelper.getInstance().loadGameVersionList(MBLiveChatFragment.class, new Function2<VersionResultInfo, String, Unit>() {
            @Override
            public Unit invoke(VersionResultInfo roomVersionBean, String versionGame) {
                if (roomVersionBean != null) {
                    if (roomVersionBean.getCode() == 200) {
                        versionList = roomVersionBean.getData();
                        if (versionList != null && versionList.size() == 0) {
                            mResResultNull = true;
                        } else {
                            mResResultNull = false;
                        }
                        AppPrefs.getInstance().setVersionGame(versionGame);
                        GameCenterHelper.initSperateVersionList();
                        if (mCallback != null) {
                            mCallback.onLoadSuccess();
                        }
                    }

                }
                return null;
            }
        });
    }
}
