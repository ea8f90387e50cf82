/*
 * A shared singleton that fetches channel and video lists over HTTP and wires advertisement
 * banners into a given view. Both requests report through their own callback interface with a
 * result (or null) and a flag that is false only when the request failed while the network was
 * unavailable. setupAdvertiseBanner fills and shows the banner, opens a detail activity on click
 * and logs page changes, keeping the last page in the singleton's currentPosition. The two tag
 * methods turn a client channel tag into a server tag or a display title.
 */
package com.lorrarel.main.common.util.manager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.bean.AdvertiseInfo;
import com.lorrarel.main.bean.SingleTypeResultInfo;
import com.lorrarel.main.bean.TeenagersListBean;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.NetworkUtils;
import com.lorrarel.main.view.EffectsRoundAngleFrameLayout;
import com.lorrarel.main.view.banner.BGABanner;

import java.util.List;

public class ToggleHomePageTypeManager {

    public static ToggleHomePageTypeManager instance;
    /**
     * The last banner page reported. It is shared by every banner set up through the singleton and
     * starts at 0, so a first selection of page 0 is not logged.
     */
    public int currentPosition;

    /**
     * The instance is created lazily on first call. The second null check inside the class lock
     * stops two threads that both saw null from each making an instance.
     */
    public static ToggleHomePageTypeManager getInstance() {
        if (instance == null) {
            synchronized (ToggleHomePageTypeManager.class) {
                if (instance == null) {
                    instance = new ToggleHomePageTypeManager();
                }
            }
        }
        return instance;
    }


    public void requestChannelTag(String serverId, int page, ToggleHomePageTypeManager.ChannelListCallback callback) {
        NSRequestParams params = new NSRequestParams();
        params.put("tag", serverId);
        params.put("page", page);
        HttpClient.getInstance().getPlain("https://api.app.example/channel/main/channelTag", params, new JsonHttpResponseHandler<SingleTypeResultInfo>() {
            @Override
            public void onSuccess(int code, String msg, String requestId, SingleTypeResultInfo singleTypeResultInfo) {
                // A response counts only with non-null data and code 200. Anything else is passed
                // on as null with the flag true.
                if (singleTypeResultInfo != null
                        && singleTypeResultInfo.getData() != null
                        && singleTypeResultInfo.getCode() == 200) {
                    callback.onResult(singleTypeResultInfo, true);
                } else {
                    callback.onResult(null, true);
                }

            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // On failure the flag tells the caller why: true means the network is up and the
                // request itself failed, and false means there is no network.
                boolean netState = NetworkUtils.isNetworkAvailable();
                if (netState) {//网络正常
                    callback.onResult(null, true);
                } else {
                    callback.onResult(null, false);
                }

            }
        });
    }

    public void requestWonderfulVideos(ToggleHomePageTypeManager.TeenagersListCallback callback) {
        NSRequestParams params = new NSRequestParams();
        // Always asks for the first page of up to 20 items. The result is handled the same way as
        // in requestChannelTag.
        params.put("page", 1);
        params.put("limit", 20);
        HttpClient.getInstance().getPlain("https://www.app.example/mobileapp/positiveEnergy/getWonderfulVideoList", params, new JsonHttpResponseHandler<TeenagersListBean>() {
            @Override
            public void onSuccess(int code, String msg, String requestId, TeenagersListBean teenagersListBean) {
                if (teenagersListBean != null
                        && teenagersListBean.getData() != null
                        && teenagersListBean.getCode() == 200) {
                    callback.onResult(teenagersListBean, true);
                } else {
                    callback.onResult(null, true);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                boolean netState = NetworkUtils.isNetworkAvailable();
                if (netState) {//网络正常
                    callback.onResult(null, true);
                } else {
                    callback.onResult(null, false);
                }
            }
        });
    }


    public void setupAdvertiseBanner(Context ctx, View parentView, List<AdvertiseInfo> bannerList) {
        final Context context = ctx;
        final View mParentView = parentView;
        final List<AdvertiseInfo> advertiseInfos = bannerList;
        EffectsRoundAngleFrameLayout ra_layout = mParentView.findViewById(R.id.ra_layout);
        BGABanner bga_banner = mParentView.findViewById(R.id.bga_banner);
        // The banner container is hidden when the context is null or the list is null or empty.
        // parentView must contain both ra_layout and bga_banner, or the calls on them throw
        // NullPointerException.
        if (context != null && advertiseInfos != null && advertiseInfos.size() > 0) {
            ra_layout.setVisibility(View.VISIBLE);
            // Auto-play is on only when there are at least two ads, so a single ad stays still.
            bga_banner.setAutoPlayAble(advertiseInfos.size() > 1);

            BGABanner.BannerAdapter bannerAdapter = new BGABanner.BannerAdapter<View, AdvertiseInfo>() {
                @Override
                public void fillBannerItem(BGABanner banner, View itemView, AdvertiseInfo model, int
                        position) {
                    if (model != null) {
                        ImageView iv_show = itemView.findViewById(R.id.iv_show);
                        ImageLoader.loadImageAdvertiseFallback(context, model.getFocus_pic_url(), iv_show);
                    }
                }
            };
            bga_banner.setAdapter(bannerAdapter);
            // Each ad is bound to this item layout in fillBannerItem, which loads the ad's picture
            // into iv_show.
            bga_banner.setData(R.layout.layout_items_banner_for, bannerList, null);
            bga_banner.setDelegate(new BGABanner.BannerDelegate<View, AdvertiseInfo>() {
                @Override
                public void onBannerItemClick(BGABanner banner, View itemView, AdvertiseInfo model, int position) {
                    // Rapid repeated taps are ignored, so one tap opens one activity.
                    if (CommonUtils2.isFastDoubleClick()) {
                        return;
                    }
                    // The modulo keeps the index inside the list even if the banner reports a
                    // larger position; for example, 3 ads and position 4 give index 1.
                    AdvertiseInfo info = advertiseInfos.get(position % advertiseInfos.size());
                    if (info != null) {
                        Intent intent0 = new Intent(context, AdvertiseActivity.class);
                        intent0.putExtra("url", info.getFocus_link_url());
                        intent0.putExtra("title", info.getFocus_title());
                        intent0.putExtra("desc", info.getFocus_desc());
                        context.startActivity(intent0);
                        EventTracker.onEvent("91101");
                        EventTracker.reportEvent(2, info.getId(), 1);
                    }
                }
            });

            bga_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Only a change of page is logged, so selecting the page already stored fires
                    // nothing.
                    if (currentPosition != i) {
                        currentPosition = i;
                        EventTracker.onEvent("91121");
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } else {
            ra_layout.setVisibility(View.GONE);
        }
    }


    public interface ChannelListCallback {
        void onResult(SingleTypeResultInfo result, boolean isJudgeNet);
    }

    public interface TeenagersListCallback {
        void onResult(TeenagersListBean teenagersListBean, boolean isJudgeNet);
    }

    // 将客户端频道标签映射为服务端使用的标签
    public String mapTagToServerId(String tag) {
        // Tags are mapped case by case: "5" and "18" both become "5", "19" and "20" both become
        // "20", "15" and "16" map to themselves, and any unlisted tag such as "6" is returned
        // unchanged. A null tag throws NullPointerException from the string switch.
        switch (tag) {
            case "1":
                tag = "23";
                break;
            case "2":
                tag = "19";
                break;
            case "3":
                tag = "18";
                break;
            case "4":
                tag = "21";
                break;
            case "5":
            case "18":
                tag = "5";
                break;
            case "7":
                tag = "27";
                break;
            case "15":
                tag = "15";
                break;
            case "16":
                tag = "16";
                break;
            case "17":
                tag = "22";
                break;
            case "19":
            case "20":
                tag = "20";
                break;
        }
        return tag;
    }


    public String getChannelName(String tag) {
        // The default title is kept for any tag not listed, for example "7" or "20".
        String title = "首页更多";
        switch (tag) {
            case "1":
                title = "畅聊";
                break;
            case "2":
                title = "舞蹈";
                break;
            case "3":
                title = "歌唱";
                break;
            case "4":
                title = "游戏";
                break;
            case "5":
                title = "天籁";
                break;
            case "15":
                title = "乐器";
                break;
            case "16":
                title = "pk";
                break;
            case "17":
                title = "新人";
                break;
            case "18":
                title = "电台";
                break;
            case "19":
                title = "手机直播";
                break;
        }
        return title;
    }

}
