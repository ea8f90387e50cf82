/*
 * Holds process-wide static PK and room state: the current state, mode, round, score and flags,
 * the anchor list, and the room's chat and gift switches. It also defines the room type codes and
 * the predicates that test them. All of these fields are static and public, so any caller can read
 * or overwrite them, and the three list setters store the same reference. isPkAllowed gates PK on
 * teens mode and a stored preference.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;

import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.common.AppPrefs;

import java.util.ArrayList;

public class PkConfig {
	public static final boolean DEBUG = true;

	public static int pkState = 0;
	public static boolean pkEnabled = false;
	public static boolean pkActive = false;
	public static int currentIndex;
	public static int pkMode = -1;

	public static int pkRound = 0;
	public static int pkScore = 0;

	/**
	 * STATE_IDLE matches pkState's starting value of 0; the remaining constants are room or tab
	 * type codes compared by the predicates below.
	 */
	public static final int STATE_IDLE = 0;
	public static final int TYPE_PK_2 = 2;
	public static final int TYPE_PK_5 = 5;
	public static final int TYPE_PK_6 = 6;
	public static final int TYPE_PK_7 = 7;
	public static final int TYPE_PK_9 = 9;
	public static final int TYPE_PK_10 = 10;
	public static final int TYPE_LIVE = 8;
	public static final int TYPE_PK_18 = 18;
	public static final int TYPE_PK_19 = 19;

	public static ArrayList<AnchorInfo> anchorList;
	/**
	 * The room's chat and gift switches, as the room info and the socket messages last gave them.
	 */
	public static int sendChatStatus;
	public static int sendGiftStatus;
	/**
	 * Returns true on every path. When NineShowApplication.accountManager is null, it is set first.
	 */
	public static boolean exitPkRoom(Activity activity) {
		if (activity == null){
			return true;
		}
		if (NineShowApplication.accountManager == null) {
			NineShowApplication.accountManager = AccountManager.getInstance();
		}
		NineShowApplication.accountManager.isLoggedIn();
		return true;
	}

	/**
	 * Returns false when teens mode is set or the stored imAvoidUser value is 1; any other value
	 * allows PK.
	 */
	public static boolean isPkAllowed(){
		if(TeensAlarmHelper.INSTANCE.isTeensModeSet()){
			return false;
		}
		int imAvoidUser = AppPrefs.getInstance().getImAvoidUser();
		if(imAvoidUser == 1){
			return false;
		}
		return true;
	}

	public static boolean isType19(int tabId){
		boolean result = (tabId == TYPE_PK_19 ? true : false);
		return result;
	}

	public static boolean isType8(int tabId){
		boolean result = (tabId == TYPE_LIVE ? true : false);
		return result;
	}

	public static boolean isType18(int tabId){
		boolean result = (tabId == TYPE_PK_18 ? true : false);
		return result;
	}

	/**
	 * The phone rooms, 18 and 19.
	 */
	public static boolean isSpecialRoomType(int roomType){
		return isType18(roomType) || isType19(roomType);
	}

	/**
	 * True only for codes 0, 5, 6 and 7.
	 */
	public static boolean isPkTypeGroup(int tpabId){
		boolean result = ((tpabId ==0 || tpabId ==5 || tpabId ==6 || tpabId ==7) ? true : false);
		return result;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list are seen here.
	 */
	public static void setAnchorList(ArrayList<AnchorInfo> anchorList) {
		PkConfig.anchorList = anchorList;
	}

	/**
	 * Same as setAnchorList.
	 */
	public static void saveAnchorList(ArrayList<AnchorInfo> anchorList) {
		setAnchorList(anchorList);
	}

	/**
	 * Same as setAnchorList.
	 */
	public static void setRoomList(ArrayList<AnchorInfo> anchorList) {
		setAnchorList(anchorList);
	}
}
