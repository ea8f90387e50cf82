/*
 * Drives the activity banner carousel of a live room. bindActivities loads the room's activity
 * entries into the shared banners list and configures the pager; later calls change that same list
 * and push it back with updateData. Clicks on a page and on an item of the more dialog both arrive
 * at handleBannerClick. It then calls the host through BannerEventListener, starts an activity or
 * posts an event. bindActivities must run first, because it stores the pager that the update and
 * visibility methods require. release stops the pager and destroys the web views that the image
 * loader put into webViews.
 */
package com.lorrarel.main.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.ActivityInformation;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.BaseRoomInfo;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.game.LiveRoomGamesActivity;
import com.lorrarel.main.view.banner.live.RecentIBanner;
import com.lorrarel.main.view.banner.pager2banner.MVPager2;
import com.lorrarel.main.view.banner.pager2banner.imageLoader.PresenterDefaultLoader;
import com.lorrarel.main.view.dialog.PasterActivityMoreDialog;
import com.lorrarel.main.view.liveroom.ViedoBannerWebView;

import java.util.Iterator;
import java.util.LinkedList;

import constants.EnterFromConstants;
import events.EventBus;
import session.AppContext;
import kotlin.Unit;

public class RoomBannerController {
    /**
     * Used for intents, dialogs and dp conversion. handleBannerClick names it this.activity
     * because a local variable there has the same name.
     */
    public Activity activity;
    /**
     * Shared with the pager and the more dialog. Positions passed to handleBannerClick index into
     * this list.
     */
    public LinkedList<RecentIBanner> banners=new LinkedList<>();
    public BannerEventListener listener;
    /**
     * Filled by PresenterDefaultLoader with the web views it creates, so that release can destroy
     * them.
     */
    public LinkedList<ViedoBannerWebView> webViews=new LinkedList<>();
    public MVPager2 pager;
    public RoomBannerController(Activity activity) {
        this.activity=activity;
    }

    /**
     * 绑定活动Banner
     */
    public void bindActivities(RoomInfo roomInfo,MVPager2 pager){
        // The pager is stored even when roomInfo is null, so later visibility and update calls can
        // still reach it.
        this.pager=pager;
        if(pager==null||roomInfo==null)
            return;

        // Each bind replaces all earlier banners, including fields changed by updateBanner.
        banners.clear();
        if(roomInfo.getActivity()!=null) {
            for (ActivityInformation activity : roomInfo.getActivity()) {
                // Each entry's type is overwritten: 10 when it has a banner URL, otherwise 0.
                if (!TextUtils.isEmpty(activity.getBannerUrl())) {
                    activity.setType(10);
                } else {
                    activity.setType(0);
                }
                banners.add(activity);
            }
        }

        // The pager is shown only when there is at least one banner and the room type is not 8.
        // The server's maximum size, in dp, is applied only when both width and height are
        // non-zero.
        if(banners.size()>0&&roomInfo.getRoomType()!= 8){
            this.pager.setVisibility(View.VISIBLE);
            if(roomInfo.getActivityMaxWidth()!=0&&roomInfo.getActivityMaxHeight()!=0){
                ViewGroup.LayoutParams params=this.pager.getLayoutParams();
                if(params!=null){
                    params.width= CommonUtils2.dpToPx(activity,roomInfo.getActivityMaxWidth());
                    params.height= CommonUtils2.dpToPx(activity,roomInfo.getActivityMaxHeight());
                    this.pager.setLayoutParams(params);
                }
            }

        }else{
            this.pager.setVisibility(View.GONE);
        }

        // Autoplay loops every 5000 ms. The indicator background drawable is used only with three
        // or more banners and is transparent otherwise. The loader receives webViews to register
        // its web views and removeBanner as its removal callback.
        this.pager.setData(banners, 3).setAutoPlay(true)
                .setIndicatorBackground(banners.size()>=3? R.drawable.shape_ad_banner_indicator_bg : R.color.transparent)
                .setOffscreenPageLimit(1)
                .setImageLoader(new PresenterDefaultLoader(roomInfo,webViews,(info)-> removeBanner(info)))
                .setPageMargin(0).setCanLoop(true).setShowIndicator(true).setAutoPlayInterval(5000L)
                .setOnMoreClickListener(view -> showMoreDialog(roomInfo,view))
                .setOnBannerClickListener((position)->onPageClick(roomInfo,position)).start();
    }

    /**
     * Page clicks and more-dialog item clicks both resolve through handleBannerClick with the same
     * room.
     */
    private void onPageClick(RoomInfo roomInfo,int position){
        handleBannerClick(position,roomInfo);
    }

    private void onMoreItemClick(RoomInfo roomInfo,int position){
        handleBannerClick(position,roomInfo);
    }


    /**
     * Starts the game screen with an empty vhost.
     */
    public void startGame( RoomInfo video,String url,String gameName,int showType,int isShowTitle,String pkgName) {
        startGameActivity(video, url, gameName,showType,isShowTitle, pkgName,"");
    }

    /**
     * Does nothing unless a room is given, AppContext.currentUser is set and the activity is still
     * alive. If Gson fails to serialize the room, the error is ignored and the intent is still
     * sent without roomInfo; any other exception is swallowed as well. isShowTitle of 3 adds
     * isShowTitle=1, and other values add no such extra.
     */
    public final void startGameActivity(RoomInfo video,String url,String gameName,int showType,int isShowTitle,String pkgName,String vhost) {
        try {
            if (video != null && AppContext.currentUser != null) {
                if(activity==null||activity.isFinishing()){
                    return;
                }
                Intent intent = new Intent(activity, LiveRoomGamesActivity.class);
                intent.putExtra("roomId",video.getRid());
                intent.putExtra("anchorUid",video.getArtistuid());
                intent.putExtra("roomType",video.getRoomType());
                try {
                    intent.putExtra("roomInfo", new Gson().toJson(video));
                } catch (Exception e) {
                }
                intent.putExtra("url", url);
                intent.putExtra("show_type", showType);
                intent.putExtra("gameName", gameName);
                intent.putExtra("isIntercept", false);
                intent.putExtra("isResumeLoad", false);
                if(isShowTitle==3){
                    intent.putExtra("isShowTitle", 1);
                }
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
            }
        } catch (Exception e) {

        }
    }

    /**
     * A rapid second tap is ignored. The dialog lists the same banners list, so the position it
     * reports maps to the same banner in handleBannerClick.
     */
    private void showMoreDialog(RoomInfo roomInfo,View view){
        if(CommonUtils2.isFastDoubleClick()){
            return;
        }
        PasterActivityMoreDialog dialog =new PasterActivityMoreDialog(activity,banners,(position)->onMoreItemClick(roomInfo,position));
        dialog.show();
    }

    /**
     * 处理Banner点击
     * @param position
     */
    public void handleBannerClick(int position,BaseRoomInfo roomInfo) {
        // position must be a valid index into banners. Types 2, 9 and 4 have fixed actions. Any
        // other type is handled only for ActivityInformation entries, by their newOpenType. Every
        // branch drops a rapid second tap before acting.
        RecentIBanner data = banners.get(position);
        if (data.getType()==2){
            if (CommonUtils2.isFastDoubleClick()) {
                return;
            }
            if (listener != null)
                listener.onDialogShow(2);
        }else if(data.getType()==9){
            if (CommonUtils2.isFastDoubleClick()){
                return;
            }
            CommonUtil.enterRoomSimple(activity,roomInfo,ConfigManager.COMPANION.getInstance().replaceDomain("https://www.live-app.example/mActive/index.html#/new-users"),"充值任务",1);

        }else if (data.getType()==4){
            if(CommonUtils2.isFastDoubleClick()){
                return;
            }

            // Without a logged-in account, the host is asked to start login and no event is
            // reported.
            if (!NineShowApplication.accountManager.isLoggedIn()) {
                //登录
                if (listener != null) {
                    listener.onStartLogin();
                }
                return;
            }
            ValentineMBLiveDialogHelper.COMPANION.getInstance().reportPackBagEvent(1);
        } else{
            if(CommonUtils2.isFastDoubleClick()){
                return;
            }
            if (data instanceof ActivityInformation) {
                ActivityInformation activity = (ActivityInformation) data;

                // Open types 0, 1, 4, 3 and 5 each have an action, and any other value does
                // nothing.
                switch (activity.getNewOpenType()) {
                    case 0:
                        if (listener!=null) {
                            listener.onShowWebActivityDialog(activity);
                        }
                        break;
                    case 1:
                        // Opens the poster URL in AdvertiseActivity.
                        Intent intent = new Intent(this.activity, AdvertiseActivity.class);
                        intent.putExtra("url", activity.getPosterurl());
                        this.activity.startActivity(intent);
                        break;
                    case 4://加载浮层
                        if (listener!=null) {
                            // Asks the host for floating view 16 and passes the room and the
                            // entry's tab id.
                            Bundle params=new Bundle();
                            params.putSerializable("roomInfo",roomInfo);
                            params.putInt("tab_id",activity.getTab_id());
                            listener.onShowFloat(16,params);
                        }
                        break;
                    case 3:
                        // Opens the entry's room with status 0 and room type 0, marked as entered
                        // from the activity banner. Entries without a room id are skipped.
                        if (!TextUtils.isEmpty(activity.getRid())) {
                            AnchorInfo anchor = new AnchorInfo();
                            anchor.setRid(activity.getRid());
                            anchor.setStatus(0);
                            anchor.setRoomType(0);
                            anchor.setEnterFrom(EnterFromConstants.ACTIVITY_BANNER);
                            CommonUtil.openAnchorRoom(this.activity,anchor);
                        }
                        break;
                    case 5:
                        Bundle bundle=new Bundle();
                        // Passes the activity id to the activity center through the event bus
                        // rather than by a direct call.
                        bundle.putString("activityId",activity.getActivityId());
                        EventBus.getInstance().post("action_open_activity_center_and_select_tab",bundle);
                        break;
                }
            }
        }
    }

    /**
     * Drops every ActivityInformation whose subType equals the given value; TextUtils.equals is
     * used, so null matches null. Other banner kinds stay. Removal goes through the iterator so
     * the list can change during the loop without a ConcurrentModificationException. The pager
     * hides once the list is empty and is refreshed once after the loop. An already empty list
     * changes nothing.
     */
    public void removeBannersBySubType(String subType){
        if(banners==null||pager==null){
            return;
        }

        if(banners.size()>0){
            Iterator<RecentIBanner> iterator=banners.iterator();
            while(iterator.hasNext()){
                RecentIBanner banner=iterator.next();
                if(banner!=null){
                    boolean remove=false;
                    if(banner instanceof ActivityInformation){
                        ActivityInformation activityInformation= (ActivityInformation) banner;
                        if(TextUtils.equals(activityInformation.getSubType(),subType))
                            remove=true;
                    }
                    if(remove){
                        iterator.remove();
                        if(banners.size()==0){
                            pager.setVisibility(View.GONE);
                        }
                    }
                }
            }

            pager.updateData(banners);
        }

    }

    /**
     * Stops autoplay, destroys every tracked web view and empties banners. webViews is set to null
     * afterwards, so a second call skips the web-view step.
     */
    public void release() {
        if(pager!=null)
            pager.stop();

        if(webViews!=null&&webViews.size()>0){
            for(ViedoBannerWebView  webView: webViews){
                if(webView!=null){
                    webView.destroyWebView();
                }
            }
            webViews.clear();
            webViews=null;
        }

        banners.clear();
    }

    public void setVisible(boolean visible){
        if(pager==null){
            return;
        }

        pager.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public void setListener(BannerEventListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the pager and copies the message's activity fields into every banner of type -1 whose
     * id equals the message id, then pushes the list to the pager. A banner of type -1 is cast to
     * ActivityInformation, so it must be one. Does nothing until bindActivities has stored a
     * pager.
     */
    public void updateBanner(ChatMessage message){
        if(pager==null){
            return;
        }

        pager.setVisibility(View.VISIBLE);
        for(RecentIBanner banner:banners){
            if(banner.getType()==-1){
                ActivityInformation activityInformation= (ActivityInformation) banner;
                if(activityInformation.getId()==message.getId()){
                    activityInformation.setId(message.getId());
                    activityInformation.setActivity_type(message.getActivity_type());
                    activityInformation.setCurGeneration(message.getCurGeneration());
                    activityInformation.setOpenType(message.getOpenType());
                    activityInformation.setPosterbg(message.getPosterbg());
                    activityInformation.setPosterurl(message.getPosterurl());
                    activityInformation.setTotalGeneration(message.getTotalGeneration());
                }
            }
        }

        pager.updateData(banners);
    }

    /**
     * Removes the given item by equals. It then drops every banner whose subType is "webDelete",
     * and the pager is refreshed, and hidden once the list is empty. Returns null to satisfy the Kotlin Unit return type
     * of the loader callback.
     */
    private Unit removeBanner(ActivityInformation information) {
        if(banners!=null&&banners.size()>0){
            banners.remove(information);
            if(banners.size()==0&&pager!=null){
                pager.setVisibility(View.GONE);
                pager.updateData(banners);
            }
        }

        removeBannersBySubType("webDelete");

        return null;
    }

    /**
     * Callbacks through which the controller hands dialogs, login, web activities and floating
     * views over to the host screen.
     */
    public interface BannerEventListener{
        void onDialogShow(int type);

        void onSendDialogEvent();

        void onStartLogin();

        void onShowWebActivityDialog(ActivityInformation activity);

        void onShowFloat(int action,Bundle params);
    }
}
