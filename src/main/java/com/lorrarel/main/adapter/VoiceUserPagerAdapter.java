/*
 * Drives a ViewPager of one or two pages for a voice room. Page 0 always shows the room's head
 * image; page 1 exists only after setBackground and shows a background image loaded from a URL.
 * pagerNum is the page count, and because getItemPosition returns POSITION_NONE, each
 * notifyDataSetChanged rebuilds every page from the current count. The constructor registers a
 * scroll listener on the passed ViewPager that toggles the title view and page 0's right arrow as
 * the pages move. Cancelling the background resets the adapter to one page and calls
 * ResetListener.onReset.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.VoiceConnectManager;
import com.lorrarel.main.common.util.ViewStateUtil;
import com.lorrarel.main.view.photowings.HolderPhtotoWingsActivity;

public class VoiceUserPagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Together with pagerImageView, this holds page 1's views, stored when that page is built; the
     * cancel click removes this stored view.
     */
    private View pagerInflate;
    private ImageView pagerImageView;
    /**
     * URL of the page 1 background; null while only one page shows.
     */
    private String pagerBgStr;
    /**
     * Page count. The setters and the cancel click only ever set it to 1 or 2.
     */
    private int pagerNum = 1;
    private VoiceConnectManager.ResetListener adapterCallBack;
    /**
     * When false, the change and cancel controls are hidden on every page, and the title is not
     * forced visible.
     */
    boolean isAnchor;
    private ViewPager aloneRootVP;
    /**
     * Arrow views captured from the latest built page 0 and page 1 respectively. The scroll
     * listener reads the page 0 arrow.
     */
    private View iv_voice_pager_right;
    private View iv_voice_pager_left;
    private View cv_title;
    private RoomInfo roomInfo;

    public VoiceUserPagerAdapter(Context context, VoiceConnectManager.ResetListener adapterCallBack, boolean isAnchor, RoomInfo roomInfo, ViewPager aloneRootVP,
                                 View cv_title) {
        this.aloneRootVP =aloneRootVP;
        this.cv_title = cv_title;
        this.roomInfo= roomInfo;
        mContext = context;
        this.adapterCallBack = adapterCallBack;
        this.isAnchor = isAnchor;
        // Registers the scroll listener immediately, so aloneRootVP must be non-null. roomInfo and
        // cv_title are read later from inside that listener.
        viewPagerVisible();
    }

    /**
     * Returns to a single page; with POSITION_NONE, the notify tears down page 1.
     */
    public void cancelBackground() {
        pagerNum = 1;
        pagerBgStr = null;
        notifyDataSetChanged();
    }

    /**
     * Switches to two pages with the given image on page 1; the notify rebuilds both pages.
     */
    public void setBackground(String url) {
        pagerNum = 2;
        pagerBgStr = url;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key.
        return view == object;
    }


    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }





    @Override
    public int getCount() {
        return pagerNum;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each call inflates a fresh page and adds it to the container before filling it in. These
        // locals shadow the fields with the same names.
        View pagerInflate = View.inflate(mContext, R.layout.pager_slay_item_voice, null);
        ImageView pagerImageView = pagerInflate.findViewById(R.id.iv_pager_bg);
        ImageView iv_user_icon = pagerInflate.findViewById(R.id.user_icon);
        View cv_change = pagerInflate.findViewById(R.id.cv_change);
        View cv_cancel_show = pagerInflate.findViewById(R.id.cv_cancel_show);
        View iv_voice_pager_right_ico = pagerInflate.findViewById(R.id.iv_voice_pager_right_ico);
        View iv_voice_pager_left_ico = pagerInflate.findViewById(R.id.iv_voice_pager_left_ico);
        container.addView(pagerInflate);
        new StringBuilder().append("instantiateItem  position=").append(position).append(" pagerNum=").append(pagerNum);
        // Page 0 hides the background image and both controls, so change and cancel can only be
        // used on page 1.
        if (position == 0) {
            iv_voice_pager_right = iv_voice_pager_right_ico;
            ViewStateUtil.setVisibilityOfThree(pagerImageView, cv_change, cv_cancel_show, View.GONE);
            ImageLoader.loadHeadImage(mContext, roomInfo.getHeadimage(),iv_user_icon);
            // With two pages, the right arrow is shown to lead to page 1. With one page, the title
            // is shown only when isAnchor is true.
            if (pagerNum == 2) {
                iv_voice_pager_left_ico.setVisibility(View.GONE);
                iv_voice_pager_right_ico.setVisibility(View.VISIBLE);
            } else if (pagerNum == 1) {
                if(cv_title!=null){
                    if (isAnchor) cv_title.setVisibility(View.VISIBLE);
                }
            }
        } else if (position == 1) {
            iv_voice_pager_left = iv_voice_pager_left_ico;
            iv_voice_pager_left_ico.setVisibility(View.VISIBLE);
            iv_voice_pager_right_ico.setVisibility(View.GONE);
            // Stored so the cancel click can remove this page view from the container.
            this.pagerImageView = pagerImageView;
            this.pagerInflate = pagerInflate;
            LogUtil.logWarnSafe("设置图片" + pagerBgStr);
            ImageLoader.loadImageWithTag(mContext,pagerBgStr, pagerImageView,R.drawable.anthor_moren_item);
        }

        cv_cancel_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagerNum = 1;
                pagerBgStr = null;
                // Removes the stored page 1 view directly; the notify with POSITION_NONE then
                // rebuilds a single page.
                container.removeView(VoiceUserPagerAdapter.this.pagerInflate);
                adapterCallBack.onReset();
                notifyDataSetChanged();
            }
        });

        cv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, HolderPhtotoWingsActivity.class);
                intent.putExtra("potoType", HolderPhtotoWingsActivity.PLAY_POTOTYPE_CARSUL);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        if (!isAnchor) {
            ViewStateUtil.setVisibilityOfTwo(cv_change, cv_cancel_show, View.GONE);
        }

        return pagerInflate;
    }


    private void viewPagerVisible() {
        aloneRootVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 1 是新增的View 0 主主播图片
                if (getCount() == 2) {
                    // position is the leftmost page on screen. While any part of page 0 shows, the
                    // right arrow stays visible, and the title shows unless the room status is 0
                    // and isAnchor is false.
                    if (position == 0) {
                        if (roomInfo.getStatus()==0&&!isAnchor) {
                            cv_title.setVisibility(View.GONE);
                        }else {
                            cv_title.setVisibility(View.VISIBLE);
                        }
                        iv_voice_pager_right.setVisibility(View.VISIBLE);
                    } else {
                        new StringBuilder().append("i= ").append(position);
                        // Once page 1 fills the view, both the title and the right arrow are
                        // hidden.
                        cv_title.setVisibility(View.GONE);
                        iv_voice_pager_right.setVisibility(View.GONE);
                    }
                } else {
                    // With one page, only the isAnchor case changes the title, and it makes the
                    // title visible on every scroll callback.
                    if (isAnchor) {
                        if(cv_title!=null){
                            cv_title.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned as the page key.
        container.removeView((View) object);
    }
}
