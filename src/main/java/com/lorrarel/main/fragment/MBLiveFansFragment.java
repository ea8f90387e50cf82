/*
 * Shows a live room's fan rankings as swipeable list pages under a tab indicator. onCreateView
 * builds the layout once, including three ListViews, the tab titles and the pager pages.
 * onActivityCreated then reads room and anchor info from the arguments and requests the day and
 * month rankings, plus a heart ranking when HeartbeatVoiceManager.currentStep is non-zero. Each
 * response fills a list and attaches an adapter, and refreshPage then shows or hides a shared
 * empty-state view for the visible page. Tapping a row opens a personal-card dialog whose
 * arguments depend on who is viewing and whom they tapped, using the callback and room type stored
 * by setLiveBaseInterface.
 */
package com.lorrarel.main.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.AudienceRankAdapter;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.HeartRankBean;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.UserBean;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.DynamicNavigator;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.HeartbeatVoiceManager;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.LiveRoomCallback;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import com.lorrarel.main.view.ColorFlipPagerTitleRomanticView;
import com.lorrarel.main.view.dialog.WebRuleMedalDialog;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import java.util.ArrayList;
import java.util.List;

import session.AppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorrarel.main.common.util.DensityUtil;

@SuppressLint("SimpleDateFormat")
public class MBLiveFansFragment extends BasePagerFragment {
	/**
	 * Passed to every personal-card dialog; only setLiveBaseInterface assigns it, so it is null
	 * until that is called.
	 */
	private LiveRoomCallback fragment;// 直播主页
	private RoomInfo roomInfo;
	/**
	 * Forwarded into each UserBean; it stays 0 until setLiveBaseInterface runs.
	 */
	private int roomType;
	private Context mContext;
	private Dialog mDilaog;
	private View loadingView;
	/**
	 * Stays true until the day/month request succeeds. While it is true, page swipes skip
	 * refreshPage, so the still-empty lists cannot switch on the empty-state view early.
	 */
	private boolean isLoading = true;
	private AnchorInfo anchorInfo;
	/**
	 * The three ListViews are inflated on their own and used directly as pager pages, not as
	 * fragments.
	 */
	private ListView heartFansListView, localFansListView, monthFansListView;
	private ViewPager fansPager;
	private List<String> titles = new ArrayList<>();
	/**
	 * Pager pages in display order; index i here pairs with titles index i and with the positions
	 * refreshPage checks.
	 */
	private List<ListView> mFragment = new ArrayList<>();
	
	/**
	 * The three backing lists are created in initData, so they are null before onActivityCreated;
	 * the adapters wrap these same list objects.
	 */
	private List<UserBase> heartFansList;
	private List<UserBase> localFansList;
	private List<UserBase> monthFansList;

	private String roomId;
	/**
	 * Cached root view: a repeat onCreateView returns it as is, so initViews and the pager setup
	 * run once per fragment instance.
	 */
	private View view;
	private DynamicNavigator operationManager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(view == null){
			view = inflater.inflate(R.layout.fans_toast_more_mblive, null);
			initViews(view);
		}
		return view;
	}

	private LinearLayout  noDataView;

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData must run after onCreateView, because its callbacks use loadingView, fansPager
		// and the list views built there.
		initData();
	}

    private void initData() {
		// When roomInfo is absent, roomId stays null for both requests.
		roomInfo = (RoomInfo) getArguments().getSerializable("roomInfo");
		if(roomInfo!=null){
			roomId = roomInfo.getRid()+"";
		}
		anchorInfo = (AnchorInfo) getArguments().getParcelable("anchorInfo");
		heartFansList = new ArrayList<>();
		localFansList = new ArrayList<>();
		monthFansList = new ArrayList<>();
		
		// Same condition that decides in initViews whether the heart page exists, so the heart
		// request is only made when that page is there.
		if (HeartbeatVoiceManager.currentStep != 0) {
			initHeartData();
		}
		HttpClient okHttpClient = HttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);
		// Day and month rankings; the raw response string is parsed by hand rather than read from
		// the typed object.
		okHttpClient.getPlain("https://api.showroom.example/room/getroomfans", params, new JsonHttpResponseHandler<BaseResultInfo>() {
			@Override
			public void onSuccess(int statusCode, String response, String url, BaseResultInfo object) {
				JSONObject json;
				try {
					json = new JSONObject(response);
					String code = json.optString("code");
					String msg = json.optString("message");
					// optString turns a numeric code into text, so both 200 and "200" in the JSON
					// pass this check.
					if (TextUtils.equals("200", code)) {
						JSONObject data = json.optJSONObject("data");
						// getJSONArray throws JSONException when "day" is missing; the catch then
						// shows the failure toast, and the month list is never parsed.
						JSONArray localDataArr = data.getJSONArray("day");
						UserBase userBase;
						if (localDataArr != null) {
							for (int i = 0; i < localDataArr.length(); i++) {
								JSONObject object1 = localDataArr.getJSONObject(i);
								userBase = parseUser(object1);
								localFansList.add(userBase);
							}
						}

						// optJSONArray returns null for a missing "month", which just leaves
						// monthFansList empty.
						JSONArray monthDataArr = data.optJSONArray("month");
						if (monthDataArr != null) {
							for (int i = 0; i < monthDataArr.length(); i++) {
								JSONObject object1 = monthDataArr.getJSONObject(i);
								userBase = parseUser(object1);
								monthFansList.add(userBase);
							}
						}

						// Loading ends only here. After a failure toast the loading view stays
						// visible and isLoading stays true.
						loadingView.setVisibility(View.GONE);
						isLoading = false;
						setListView();	
						// onPageSelected skipped refreshPage while loading, so the page showing
						// now gets its empty-state check here.
						refreshPage(fansPager.getCurrentItem());
					} else {
						ToastUtil.showToastMessage(AppContext.appContext, "获取信息失败!" + "错误代码:" + code + "   msg: " + msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToastMessage(AppContext.appContext, "获取粉丝排行榜信息失败!");
				}
			}

			@Override
			public void onFailure(int statusCode, String body) {
				ToastUtil.showToastMessage(AppContext.appContext, "获取粉丝排行榜信息失败!");
			}

		});
	}
	
	/**
	 * Asks for page 1 with up to 30 heart-ranking entries; the handler hands over the body already
	 * parsed into HeartRankBean.
	 */
	private void initHeartData() {
		HttpClient okHttpClient = HttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);
		params.put("page", 1);
		params.put("count", 30);
		okHttpClient.getPlain("https://api.showroom.example/live/audiogame/getGameUserRankList", params, new JsonHttpResponseHandler<HeartRankBean>() {

			@Override
			public void onSuccess(int statusCode, String response, String url, HeartRankBean object) {
				if (object == null) {
					return;
				}
				if (object.getCode() == 200) {
					if(object.getData()!=null){
						List<UserBase> userlist = object.getData().getList();
						heartFansList.addAll(userlist);
						setHeartListView();
						// Runs whatever isLoading says, so the empty-state view can change before
						// the day/month data arrive.
						refreshPage(fansPager.getCurrentItem());
					}
				}
			}

			// On failure the heart list stays empty, and page 0 shows the empty view whenever
			// refreshPage runs for it.
			@Override
			public void onFailure(int statusCode, String body) {

			}
		});
	}

	private void initViews(View view) {
		// Stops the parent from intercepting touches, so gestures reach the pager and lists inside
		// an outer scrolling container. Returning false lets normal touch handling go on.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				view.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		mContext = getActivity();
		fansPager = view.findViewById(R.id.mblive_fans_pager);
		loadingView = view.findViewById(R.id.loading_layout);
		// The same layout is inflated three times to get three separate ListViews; the cast needs
		// that layout's root to be a ListView.
		heartFansListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.mb_listview_fans_cut_live, null);
		localFansListView =  (ListView) LayoutInflater.from(mContext).inflate(R.layout.mb_listview_fans_cut_live, null);
		monthFansListView =  (ListView) LayoutInflater.from(mContext).inflate(R.layout.mb_listview_fans_cut_live, null);

		//贡献榜空布局
		noDataView = view.findViewById(R.id.mb_live_fans_nodata);
		noDataView.setVisibility(View.GONE);

		//榜单规则说明按钮
		ImageView hintIv = view.findViewById(R.id.tv_rule);
		hintIv.setOnClickListener(item->{
			// The rule page URL goes through ConfigManager's replaceDomain before the dialog loads
			// it.
			WebRuleMedalDialog webRuleDialog = new WebRuleMedalDialog(mContext, ConfigManager.Companion.getInstance().replaceDomain("https://www.showroom.example/mobileapp/rankrule.html?"),"榜单规则说明");
			webRuleDialog.show();
		});
		// titles and mFragment are cleared and refilled together so they stay parallel: with the
		// heart page they hold [heart, day, month], otherwise [day, month].
		titles.clear();

		if (HeartbeatVoiceManager.currentStep != 0) {
			titles.add("心动土豪榜");
		}
		titles.add("本场粉丝榜");
		titles.add("本月粉丝榜");
		mFragment.clear();
		if (HeartbeatVoiceManager.currentStep != 0) {
			mFragment.add(heartFansListView);
		}
		mFragment.add(localFansListView);
		mFragment.add(monthFansListView);
		MagicIndicator magicIndicator = view.findViewById(R.id.magic_indicator);
		CommonNavigator commonNavigator = new CommonNavigator(getActivity());
		commonNavigator.setAdjustMode(true);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {

			@Override
			public int getCount() {
				return titles.size();
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setMode(2);
				indicator.setLineWidth(DensityUtil.dpToPx(context, 16.0));
				indicator.setLineHeight(DensityUtil.dpToPx(context, 3.0));
				indicator.setRoundRadius(DensityUtil.dpToPx(context, 3.0));
				indicator.setColors(getActivity().getResources().getColor(R.color.public_selece_textcolor));
				return indicator;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				ColorFlipPagerTitleRomanticView pagerTitleView = new ColorFlipPagerTitleRomanticView(context);
				pagerTitleView.setTextSize(15);
				// setPadding takes raw pixels, so this spacing does not scale with screen density.
				pagerTitleView.setPadding(45, 0, 55, 0);
				pagerTitleView.setNormalColor(getActivity().getResources().getColor(R.color.hall_tab_selece_textcolor));
				pagerTitleView.setSelectedColor(getActivity().getResources().getColor(R.color.attention_list_live_red));
				pagerTitleView.setText(titles.get(index));
				pagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping a tab only moves the pager; the page-change listener below then
						// moves the indicator.
						fansPager.setCurrentItem(index);
					}
				});

				return pagerTitleView;
			}

		});
		magicIndicator.setNavigator(commonNavigator);
		commonNavigator.getTitleContainer().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		// The helper animates the indicator to the selected tab over 300 ms with an overshoot
		// curve.
		final FragmentContainerHelper mFragmentContainerHelper = new FragmentContainerHelper(magicIndicator);
		mFragmentContainerHelper.setInterpolator(new OvershootInterpolator(2.0f));
		mFragmentContainerHelper.setDuration(300);
		fansPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mFragmentContainerHelper.handlePageSelected(position);
				if (!isLoading) {
					refreshPage(position);
				}
			}

		});
		// A limit of 2 keeps up to two pages on each side of the current one, so all three pages
		// stay attached.
		fansPager.setOffscreenPageLimit(2);
		fansPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return mFragment.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ListView itself, so an identity check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Adds the ListView kept in mFragment; the same instance is returned as the page
				// key.
				container.addView((View) mFragment.get(position));
				return mFragment.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) mFragment.get(position));
			}

		});
	}

	/**
	 * Builds one UserBase from a ranking row. The opt getters give 0 or "" for missing fields
	 * instead of throwing.
	 */
	private UserBase parseUser(JSONObject object1) {
		UserBase userBase = new UserBase();
		userBase.setUid(object1.optLong("uid"));
		userBase.setTotalprice(object1.optLong("totalprice"));
		userBase.setNickname(object1.optString("nickname"));
		userBase.setHeadimage120(object1.optString("headimage120"));
		userBase.setWealth(object1.optLong("wealth"));
		userBase.setWealthlevel(object1.optInt("wealth_level"));
		userBase.setHeadframe(object1.optString("headframe"));
		userBase.setStar(object1.optInt("star"));
		userBase.setFamilyBadge(object1.optString("familyBadge"));
		userBase.setMemberType(object1.optInt("memberType"));
		return userBase;
	}

	/**
	 * Page indices shift with HeartbeatVoiceManager.currentStep. When it is non-zero, page 0 is the heart
	 * ranking and the day and month lists move to 1 and 2; otherwise they are 0 and 1. This must
	 * match the order titles and mFragment were filled in initViews.
	 */
	private void refreshPage(int position) {
		if (HeartbeatVoiceManager.currentStep != 0) {
			switch (position) {
				case 0:
					if(heartFansList.isEmpty()){
						noDataView.setVisibility(View.VISIBLE);
					}else{
						noDataView.setVisibility(View.GONE);
					}
					break;
				case 1:
					if(localFansList.isEmpty()){
						noDataView.setVisibility(View.VISIBLE);
					}else{
						noDataView.setVisibility(View.GONE);
					}
					break;
				case 2:
					if(monthFansList.isEmpty()){
						noDataView.setVisibility(View.VISIBLE);
					}else{
						noDataView.setVisibility(View.GONE);
					}
					break;
			}
		}else{
			// Without the heart page only positions 0 and 1 exist; any other position leaves
			// noDataView as it is.
			switch (position) {
				case 0:
					if(localFansList.isEmpty()){
						noDataView.setVisibility(View.VISIBLE);
					}else{
						noDataView.setVisibility(View.GONE);
					}
					break;
				case 1:
					if(monthFansList.isEmpty()){
						noDataView.setVisibility(View.VISIBLE);
					}else{
						noDataView.setVisibility(View.GONE);
					}
					break;
			}
		}
	}

	/**
	 * Called after each successful day/month response to attach adapters and row-tap handlers to
	 * the day and month lists.
	 */
	private void setListView() {
		AudienceRankAdapter localFansAdapter = new AudienceRankAdapter(mContext, localFansList);
		AudienceRankAdapter monthFansAdapter = new AudienceRankAdapter(mContext, monthFansList);
		localFansListView.setAdapter(localFansAdapter);
		monthFansListView.setAdapter(monthFansAdapter);
		localFansListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The size check keeps get() from throwing when the tapped position is not inside
				// the list.
				if (localFansList != null && localFansList.size() > position) {
					UserBase userBase = localFansList.get(position);
					if (userBase != null) {
						onUserClick(userBase);
					}
				}
			}
		});
		monthFansListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (monthFansList != null && monthFansList.size() > position) {
					UserBase userBase = monthFansList.get(position);
					if(operationManager == null){
						operationManager = new DynamicNavigator();
					}
					// Only month-list taps set actionCode on the shared DynamicNavigator to 1
					// before opening the card; day and heart taps leave it unchanged.
					DynamicNavigator.getInstance().actionCode = 1;
					onUserClick(userBase);
				}
			}
		});
	}

	private void setHeartListView() {
		AudienceRankAdapter heartFansAdapter = new AudienceRankAdapter(mContext, heartFansList);
		heartFansListView.setAdapter(heartFansAdapter);
		heartFansListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (heartFansList != null && heartFansList.size() > position) {
					UserBase userBase = heartFansList.get(position);
					onUserClick(userBase);
				}
			}
		});
	}

	/**
	 * Opens a personal card with one of six argument sets. If the viewer is the anchor: tapping
	 * themself gives anchorInfo with (4,1), a tapped user with identity "3" gives anchorInfo with
	 * (4,8), and anyone else gives the tapped user with (5,1). Otherwise: tapping the anchor gives
	 * anchorInfo with (4, 2 or 3), a viewer with identity "3" gives the user with (5,8), else (5,
	 * 2 or 3).
	 */
	private void onUserClick(UserBase userBase) {
		// With no logged-in user, a tap opens nothing.
		if(AppContext.currentUser == null){
			return;
		}
		if(operationManager == null){
			operationManager = new DynamicNavigator();
		}
		/*自己是主播*/
		if (roomInfo != null && AppContext.currentUser.getUid() == roomInfo.getArtistuid()) {
			/*点击主播头像*/
			if(roomInfo!=null && roomInfo.getArtistuid() == userBase.getUid()){
				// The anchor tapped their own entry.
				DynamicNavigator.getInstance().showPersonalDialogDefault(getActivity(),
						fragment,
						new UserBean(anchorInfo, null, roomInfo, roomType, 4, 1));
			}else{
				//弹出个人名片
				if(TextUtils.equals(userBase.getIdentity(), "3")){
					// This branch checks the identity of the tapped entry, while the viewer branch
					// below checks the current user's identity.
					DynamicNavigator.getInstance().showPersonalDialogDefault(getActivity(),
							fragment,
							new UserBean(anchorInfo, null, roomInfo, roomType, 4, 8));
				}else{
					DynamicNavigator.getInstance().showPersonalDialogDefault(getActivity(),
							fragment,
							new UserBean(null, userBase, roomInfo, roomType, 5, 1));	
				}
			}
		} else { // 自己不是主播
			if(roomInfo!=null && roomInfo.getArtistuid() == userBase.getUid()){
				// The last argument is 2 when the current user's manager level is above 0,
				// otherwise 3; for example, level 0 gives 3.
				DynamicNavigator.getInstance().showPersonalDialogDefault(getActivity(),
						fragment,
						new UserBean(anchorInfo, null, roomInfo, roomType, 4, AppContext.currentUser.getManagerLevel()>0?2:3));
			}else{
				//弹出个人名片
				if(TextUtils.equals(AppContext.currentUser.getIdentity(), "3")){
					// Here identity "3" is read from the current user, not from the tapped entry.
					DynamicNavigator.getInstance().showPersonalDialogDefault(getActivity(),
							fragment,
							new UserBean(null, userBase, roomInfo, roomType, 5, 8));
				}else{
					DynamicNavigator.getInstance().showPersonalDialogDefault(getActivity(),
							fragment,
							new UserBean(null, userBase, roomInfo, roomType, 5, AppContext.currentUser.getManagerLevel()>0?2:3));	
				}
			}
		}
	}

	/**
	 * Saves the callback and room type that onUserClick puts into every dialog and UserBean.
	 */
	public void setLiveBaseInterface(LiveRoomCallback fragment, int roomType) {
		this.fragment = fragment;
		this.roomType = roomType;
	}

	// 关闭网络请求框
	@Override
	public void dismissProgressDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (mDilaog != null && mDilaog.isShowing()) {
			mDilaog.dismiss();
		}
	}

	// 显示网络请求框
	public void showProgressDialog() {
		// Creates and shows the dialog only once. Later calls do nothing while mDilaog is set,
		// even after dismissProgressDialog, which does not clear it.
		if (mDilaog == null && mContext != null) {
			mDilaog = CommonUtil.createCommonDialog(mContext, "加载中...", false);
			mDilaog.show();
		}
	}

	/**
	 * Only hands on to the base class; all setup happens in onCreateView and onActivityCreated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
