/*
 * Hosts a live room. onCreate places a fragment whose class comes from the CLASSFRAMENT extra into
 * R.id.main, passing it the intent's "bundle" extra. A right-hand drawer lists the RoomInfo
 * activity banners. Taps open a web dialog, a poster page or another anchor's room. The back key
 * and activity results are forwarded to the fragment, and finish releases its push manager. Every
 * state save writes "error" so that recreation opens MainTabActivity instead of rebuilding the
 * room.
 */
package com.lorrarel.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.liveroom.DrawerBannerAdapter;
import com.lorrarel.main.bean.ActivityInformation;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.fragment.MBPlayLiveFragment;
import com.lorrarel.main.game.GameCenterHelper;
import com.lorrarel.main.view.banner.live.RecentIBanner;
import com.lorrarel.main.view.dialog.BaenWebActivityDialog;
import com.umeng.socialize.UMShareAPI;

import java.util.LinkedList;

import constants.EnterFromConstants;
import session.GlobalState;

/**
 * 播放直播间的activity
 */
public class MBPlayLiveRoomActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Intent extra key holding the Fragment class to show.
     */
    public static final String CLASSFRAMENT = "CLASSFRAMENT";
    private static final String TAG = MBPlayLiveRoomActivity.class.getSimpleName();
    public DrawerLayout mDrawerLayout;
    public boolean isStopPlay = true;
    private DrawerBannerAdapter bannerAdapter;
    private FrameLayout fl_menu_view;
    private RoomInfo roomInfo;
    private RecyclerView bannerRecycler;

    private UMShareAPI mShareAPI = null;

    /**
     * newInstance needs a public no-argument constructor. The whole "bundle" extra becomes the
     * fragment's arguments, and roomInfo is read from it.
     */
    private void changeFragment(Class<? extends Fragment> clazz) {

        try {
            Fragment fragment = clazz.newInstance();
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("bundle");

            roomInfo = (RoomInfo) bundle.getSerializable("roominfo");

            fragment.setArguments(bundle);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main, fragment);
            // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
            // state has been saved.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void initDrawer() {
        // A missing bundle or room info is swallowed here, and roomInfo keeps its previous value.
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("bundle");
            this.roomInfo = (RoomInfo) bundle.getSerializable("roominfo");
        } catch (Exception e) {

        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayoutScrollImpl);
        // Locked closed, so the drawer cannot be swiped open. It opens only through
        // openOrCloseDrawer. The scrim colour 0 is fully transparent.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.setScrimColor(0x00000000);
        if (fl_menu_view != null)
            fl_menu_view.removeAllViews();
        View itemView = LayoutInflater.from(this).inflate(R.layout.more_include_live_layout_liveroom, null);
        fl_menu_view.addView(itemView);
        // Swallows clicks so they do not reach the views behind the drawer
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        itemView.findViewById(R.id.closeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        });


        bannerRecycler = (RecyclerView) itemView.findViewById(R.id.bannerRecycler);

        // Both maximum dimensions must be nonzero, but only the width is applied after conversion
        // from dp to pixels.
        if (roomInfo != null && roomInfo.getActivityMaxWidth() != 0 && roomInfo.getActivityMaxHeight() != 0) {
            ViewGroup.LayoutParams layoutParams = bannerRecycler.getLayoutParams();
            if (layoutParams != null) {
                int width = roomInfo.getActivityMaxWidth();
                layoutParams.width = CommonUtils2.dpToPx(this, width);
                bannerRecycler.setLayoutParams(layoutParams);
            }
        }


        // Without room info no adapter is created. openOrCloseDrawer then opens an empty drawer.
        if (roomInfo == null)
            return;
        bannerRecycler.setLayoutManager(new LinearLayoutManager(this));
        bannerAdapter = new DrawerBannerAdapter(this, roomInfo);
        bannerRecycler.setAdapter(bannerAdapter);


        bannerAdapter.setOnItemClickListener((holder1, position, baseBanner) -> {
            // Rapid repeat taps return early, before the drawer is closed.
            if (CommonUtils2.isFastClick())
                return;
            if (baseBanner != null && baseBanner instanceof ActivityInformation) {

                LogUtil.logWarnWithTag(TAG, "getBannerData: " + baseBanner.getType());

                ActivityInformation activityInformation = (ActivityInformation) baseBanner;

                int newOpenType = activityInformation.getNewOpenType();

                LogUtil.logWarnWithTag(TAG, "newOpenType: " + newOpenType);

                // Type 0 shows the web dialog, type 1 opens AdvertiseActivity with the poster URL,
                // and type 3 opens an anchor room. Other types do nothing but still close the
                // drawer.
                switch (newOpenType) {
                    case 0:
                        showWebActivityDialog(activityInformation);
                        break;
                    case 1:
                        Intent iPoster = new Intent(MBPlayLiveRoomActivity.this, AdvertiseActivity.class);
                        iPoster.putExtra("url", activityInformation.getPosterurl());
                        startActivity(iPoster);
                        break;
                    case 3:
                        // An empty rid skips the room switch. The new room's entry source is
                        // marked as the live-room banner.
                        if (!TextUtils.isEmpty(activityInformation.getRid())) {
                            AnchorInfo anchorInfo = new AnchorInfo();
                            anchorInfo.setRid(activityInformation.getRid());
                            anchorInfo.setStatus(0);
                            anchorInfo.setRoomType(0);
                            anchorInfo.setEnterFrom(EnterFromConstants.LIVE_ROOM_BANNER);
                            CommonUtils.openAnchorRoom(this, anchorInfo);
                        }
                        break;
                    default:
                }
            }
            closeDrawer();
        });


    }

    @Override
    public void bindLayout() {
        // Keeps the screen awake while the room is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.ns_room_play_playerloading_activity_live);
        findViewById(R.id.main).setFitsSystemWindows(false);
        GameCenterHelper.loadVersionListRoom(null);
    }

    /**
     * 关闭右侧栏
     */
    public void closeDrawer() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        }
    }

    @Override
    public void finish() {
        super.finish();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The fragment in R.id.main is cast to MBPlayLiveFragment. Any other fragment type there
        // throws ClassCastException.
        Fragment fragmentById = supportFragmentManager.findFragmentById(R.id.main);
        if (fragmentById != null) {
            ((MBPlayLiveFragment) fragmentById).releasePushManager();
        }
    }

    @Override
    public void initViews() throws IllegalAccessException, InstantiationException {
        super.initViews();
        // Must be looked up before initDrawer, which adds the drawer content into it.
        fl_menu_view = (FrameLayout) findViewById(R.id.fl_menu_view);
        initDrawer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment fragmentById = supportFragmentManager.findFragmentById(R.id.main);
        if (fragmentById != null) {
            // Results are forwarded explicitly to the room fragment in R.id.main.
            fragmentById.onActivityResult(requestCode, resultCode, data);
        }
        // mShareAPI stays null on the error-restart path, so it is skipped there.
        if (mShareAPI != null)
            mShareAPI.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "error" is written on every state save, so any recreation starts MainTabActivity instead
        // of rebuilding the room. This instance is then finished, and mShareAPI stays null.
        if (savedInstanceState != null && savedInstanceState.getBoolean("error")) {
            Intent intent = new Intent(this, MainTabActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = getIntent();
            if (intent.getSerializableExtra(CLASSFRAMENT) != null) {
                changeFragment((Class<Fragment>) intent.getSerializableExtra(CLASSFRAMENT));
            }
            mShareAPI = UMShareAPI.get(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner adapter and drops the reference.
        if (bannerAdapter != null) {
            bannerAdapter.onRelease();
            bannerAdapter = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handed to the room fragment, and its return value decides whether the event is
        // consumed. Other keys use the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            Fragment fragmentById = supportFragmentManager.findFragmentById(R.id.main);
            if (fragmentById != null) {
                return ((MBPlayLiveFragment) fragmentById).onKeyDown(keyCode, event);
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read in onCreate to redirect any recreated instance.
        outState.putBoolean("error", true);
    }

    /**
     * Only opens the drawer and never closes it. When the adapter exists, its data is replaced
     * with the given banners first.
     */
    public void openOrCloseDrawer(LinkedList<RecentIBanner> banners) {

        if (mDrawerLayout != null) {

            if (bannerAdapter != null) {
                bannerAdapter.setNewData(banners);
            }

            mDrawerLayout.openDrawer(Gravity.END);
        }
    }


    public void showWebActivityDialog(ActivityInformation ii) {
        // Does nothing without a banner, without room info, or while finishing. A logged-out user
        // is sent to the login page instead.
        if (ii == null || roomInfo == null || isFinishing()) return;
        if (GlobalState.currentUser == null) {
            CommonUtils.openLoginPageWithTag(this, GlobalState.appContext.getResources().getString(R.string.live_login_more));
            return;
        }
        CommonUtils2.hideKeyboard(this);
        // The room id is passed as a string next to the full RoomInfo.
        BaenWebActivityDialog.create(this, ii, roomInfo, String.valueOf(roomInfo.getRid()), false);
    }


    @Override
    public String getActStatisticsTag() {
        // Reports the simple class name.
        return getClass().getSimpleName();
    }
}
