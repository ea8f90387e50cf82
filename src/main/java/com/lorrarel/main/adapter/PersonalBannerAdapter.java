/*
 * Builds one banner page per PersonalBannerBean, inflating a fresh view on each call and filling
 * it from the bean at that position. A live badge is chosen from the show status, then the bean's
 * type decides which parts of the layout are visible and what fills them: a level or head image
 * for type 1, top-fan details for type 2 and a season rank for type 3.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.PersonalBannerBean;
import com.lorrarel.main.bean.SeeDanBean;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.ImageLoader;

import banner.BannerDataProvider;

import java.util.List;

public class PersonalBannerAdapter extends BannerDataProvider<PersonalBannerBean> {
    /**
     * Kept for drawable lookups and image loading; the data list itself is handed to the parent
     * class.
     */
    public Context context;

    public PersonalBannerAdapter(Context context, List<PersonalBannerBean> list) {
        super(context, list);
        this.context = context;
    }
    
    @Override
    public View getView(int position) {
        // No view reuse: every call inflates a new layout, so each page starts from the layout's
        // default visibility.
        View item = inflateLayout(R.layout.layout_banner_personal_for_player);
        FrameLayout frameLayout = item.findViewById(R.id.fl_stroke);
        FrameLayout headFl = item.findViewById(R.id.fl_head);
        ImageView headIcon = item.findViewById(R.id.iv_ranking);
        ImageView rankIcon = item.findViewById(R.id.iv_rank);
        ImageView seatIcon = item.findViewById(R.id.iv_seat);
        TextView liveStatusText = item.findViewById(R.id.tv_live);
        TextView nickText = item.findViewById(R.id.tv_nick);
        TextView infoText = item.findViewById(R.id.tv_info);
        PersonalBannerBean personalBannerBean = (PersonalBannerBean) this.dataList.get(position);
        int live = personalBannerBean.getShowStatus();
        // Statuses 1, 2 and 3 all show the live badge; any other value, including 0, shows the
        // not-live badge.
        if(live == 1 || live == 2 || live == 3){
            liveStatusText.setText("直播中");
            liveStatusText.setBackground(ContextCompat.getDrawable(this.context, R.drawable.shape_gradient_red));
        }else {
            liveStatusText.setText("未开播");
            liveStatusText.setBackground(ContextCompat.getDrawable(this.context, R.drawable.shape_gradient_gray));
        }
        // Types other than 1, 2 and 3 get only the live badge and keep the layout defaults for
        // everything else.
        if (personalBannerBean.getType() == 1) {
            headFl.setVisibility(View.VISIBLE);
            rankIcon.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            headIcon.setVisibility(View.GONE);
            // When anchor_level_show is 1 the head image and live name replace the level icon and
            // level text.
            if (personalBannerBean.getAnchor_level_show() == 1) {
                ImageLoader.loadImageCacheData(context,personalBannerBean.getHead(), seatIcon);
                nickText.setText(personalBannerBean.getLiveName());
            } else {
                CommonUtil.setGradeBigIcon(personalBannerBean.getLevel(), seatIcon);
                // Level 0 is shown as level 1; any other level is formatted as is, e.g. 5 gives
                // the text for level 5.
                if(personalBannerBean.getLevel()==0){
                    nickText.setText("主播等级1级");
                }else {
                    nickText.setText(String.format("主播等级%s级", personalBannerBean.getLevel()));
                }
            }
        } else if (personalBannerBean.getType() == 2) {
            headFl.setVisibility(View.VISIBLE);
            rankIcon.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.VISIBLE);
            headIcon.setVisibility(View.GONE);
            ImageLoader.loadHeadImage(context,personalBannerBean.getFansImg(), seatIcon);
            if(!TextUtils.isEmpty(personalBannerBean.getFansNickname())){
                nickText.setText(personalBannerBean.getFansNickname());
            }else {
                nickText.setText("");
            }
            // A missing fan description falls back to a fixed label, while a missing nickname is
            // shown as empty text.
            if(!TextUtils.isEmpty(personalBannerBean.getFansDesc())){
                infoText.setText(personalBannerBean.getFansDesc());
            }else {
                infoText.setText("月榜第一");
            }
        } else if(personalBannerBean.getType() == 3){
            // Type 3 hides the head frame and shows the rank icon; rankIcon and the stroke frame
            // keep their layout defaults.
            headFl.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            headIcon.setVisibility(View.VISIBLE);
            SeeDanBean seeDan = personalBannerBean.getSeeDan();
            // Without seeDan the nickname text and rank icon stay as inflated.
            if(seeDan != null){
                nickText.setText(String.format("S%s段位:%s", seeDan.getSeason(), seeDan.getName()));
                ImageLoader.loadImageCacheData(context,seeDan.getUrl(), headIcon);
            }
        }
        return item;
    }
}
