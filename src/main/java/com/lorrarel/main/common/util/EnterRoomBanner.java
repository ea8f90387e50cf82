/*
 * Shows room-entry banners one at a time. For each message it picks one of four looks: an SVGA
 * effect, a remote background with an icon reveal, a guest-seat style, or a wealth-band background
 * with a slide animation. Messages pass from show through enqueue, which either displays them at
 * once or buffers them while the animating flag is set. Animator listeners and the SVGA callbacks
 * clear that flag when an effect ends and call showNext, so each finished banner pulls the next
 * queued message. Animators are built lazily on first use and then reused, and they reach the
 * banner and its views only through soft references.
 */
package com.lorrarel.main.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.SpecialSvgInfo;
import com.lorrarel.main.bean.UserCustomLevel;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.party.ContainerSvgUtil;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.SVGADynamicEntity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import session.AppContext;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.List;

/**
 * @Description 进入房间的入场横幅
 */

public class EnterRoomBanner {

    public Context context;
    public TextView levelText, nameText;
    public ImageView avatarIcon,specialIcon,saoImage;
    public ImageView bgImage;
    public AnimatorSet simpleAnimator;
    public AnimatorSet svgAnimator;
    private AnimatorSet slideAnimator;
    /** The message whose SVGA is loading, until its load ends or is given up. */
    private ChatMessage svgLoading;
    /**
     * Gates the queue: while this is true, enqueue appends instead of showing. It is set and
     * cleared by the animator listeners and the SVGA load path and its callbacks.
     */
    public boolean animating =false;
    /**
     * Holds messages that wait while a banner plays; enqueue keeps it at no more than 31 entries
     * by dropping the oldest.
     */
    public ArrayDeque<ChatMessage> queue =null;
    public String[] levelNames;
    public View rootView,itemBackground;
    public SVGAImageView svgView;
    /**
     * bindViews hides the root view first, so nothing appears until an animation or the SVGA path
     * makes it visible; svgView is assigned afterwards because bindViews does not use it.
     */
    public EnterRoomBanner(Context context, View rootView, SVGAImageView svgView) {
        this.context = context;
        this.queue = new ArrayDeque<>();
        this.rootView = rootView;
        bindViews();
        levelNames = context.getResources().getStringArray(R.array.user_level_name);
        this.svgView = svgView;
    }

    public final void bindViews(){
        rootView.setVisibility(View.INVISIBLE);
        levelText = rootView.findViewById(R.id.level_tv);
        nameText = rootView.findViewById(R.id.nameText);
        itemBackground = rootView.findViewById(R.id.fl_item_bg);
        specialIcon = rootView.findViewById(R.id.special_icon);
        saoImage = rootView.findViewById(R.id.imageView6);
        avatarIcon = rootView.findViewById(R.id.userhead_iv);
        bgImage = rootView.findViewById(R.id.bgImage);
    }



    public void show(ChatMessage msg){
        if (msg==null) {
            return;
        }
        // A stored status of 1 suppresses every entry banner; such messages are neither shown nor
        // queued.
        if (AppPrefs.getInstance().getLimit2021LevelOneStatus()==1){
            return;
        }
        // The queue is a public field, so it is recreated here if something set it to null.
        if (queue==null) {
            queue = new ArrayDeque<>();
        }
        enqueue(msg);
    }

    public void showEnterEffect(ChatMessage msg) {
        show(msg);
    }

    public void enqueue(ChatMessage msg) {
        if (msg!=null&&msg.getStealthCard()==1){
            //隐身卡用户不显示
            return;
        }
        // When idle, the message is shown directly without passing through the queue; otherwise it
        // is buffered until a running effect ends.
        if (!animating) {
            showMessage(msg);
        } else {
            // Once the queue holds 31 messages, the oldest is removed before the new one is
            // appended, so the size stays at 31.
            if (queue.size() > 30) {
                queue.pollFirst();
            }
            queue.addLast(msg);
        }
    }

    /**
     * Takes the oldest queued message, if any; with an empty queue the banner simply stays idle,
     * since the callers have already cleared animating.
     */
    public final void showNext(){
        if (queue!=null) {
            ChatMessage first = queue.pollFirst();
            if (first!=null) {
                showMessage(first);
            }
        }
    }

    /**
     * A message without a nickname shows nothing and does not call showNext. The level label is
     * filled first, and most branches below then clear or replace it; only the SVGA branch keeps
     * it.
     */
    public final void showMessage(ChatMessage info){
        if (!TextUtils.isEmpty(info.getNickname())) {
            String userName = info.getNickname();
            long uid = info.getUid();
            int wealthLevel  = info.getWealthlevel();
            String levelNmae = getLevelName(uid, wealthLevel);
            String levelSaying = context.getResources().getString(R.string.mb_enter_room_hor_anim,userName);
            nameText.setText(levelSaying);
            levelText.setText(levelNmae);
            levelText.setVisibility(View.VISIBLE);
            specialIcon.setVisibility(View.INVISIBLE);
            saoImage.setVisibility(View.INVISIBLE);
            ViewVisibilityUtil.hide(avatarIcon);
            // SVGA takes priority whenever the message carries a URL and an SVGA view was
            // supplied; otherwise the static banner branches below run.
            if (info.getSpecialSvgInfo()!=null && !TextUtils.isEmpty(info.getSpecialSvgInfo().getUrl())&&svgView!=null) {
                SpecialSvgInfo specialSvgInfo = info.getSpecialSvgInfo();
                // The SVGA view's height is the screen width divided by the source width-to-height
                // ratio. For an 800 by 400 source on a 1080 px screen, the ratio is 2 and the
                // height becomes 540.
                float rate =  specialSvgInfo.getWidth()/ specialSvgInfo.getHeight();
                float width = ViewFitterUtilKt.getScreenWidth(context)/rate;
                svgView.getLayoutParams().height = (int) width;
                // Setting animating before the asynchronous load makes messages that arrive
                // meanwhile queue behind this one; svgLoading records which message the callbacks
                // belong to.
                animating = true;
                svgLoading = info;
                // The first callback receives the loaded entity and the second reports a load
                // error; both compare svgLoading with this message so that only the pending load
                // acts.
                ContainerSvgUtil.INSTANCE.startLevelSvg(specialSvgInfo.getUrl(), specialSvgInfo.getImg_placeholder(), specialSvgInfo.getText_placeholder(), new Function2<SVGAVideoEntity, SVGADynamicEntity, kotlin.Unit>() {
                    @Override
                    public kotlin.Unit invoke(SVGAVideoEntity svgaVideoEntity, SVGADynamicEntity svgaDynamicEntity) {
                        // A load given up after an error shows nothing when a retry succeeds.
                        if (svgLoading != info) {
                            return null;
                        }
                        svgLoading = null;
                        // The banner shows only if the entity loaded. animating is already true
                        // from when the load was requested.
                        if (svgaVideoEntity != null) {
                            ViewVisibilityUtil.show(rootView);
                            ViewVisibilityUtil.hide(itemBackground);
                            ViewVisibilityUtil.show(svgView);
                            svgView.setVideoItem(svgaVideoEntity, svgaDynamicEntity);
                            svgView.startAnimation();
                            animating = true;
                            // When playback finishes, the item background is restored, the root
                            // and SVGA views are hidden, the flag is cleared and the next message
                            // starts.
                            svgView.setCallback(new ContainerSvgUtil.PlayCallbackAdapter() {
                                @Override
                                public void onFinished() {
                                    super.onFinished();
                                    animating = false;
                                    ViewVisibilityUtil.show(itemBackground);
                                    rootView.setVisibility(View.INVISIBLE);
                                    ViewVisibilityUtil.hide(svgView);
                                    showNext();
                                }
                            });
                        } else {
                            animating = false;
                            showNext();
                        }
                        return null;
                    }
                }, new Function0<kotlin.Unit>() {
                    @Override
                    public kotlin.Unit invoke() {
                        // A failed load shows nothing and advances the queue. Retries report
                        // further errors for the same load; only the first one counts.
                        if (svgLoading == info) {
                            svgLoading = null;
                            animating = false;
                            showNext();
                        }
                        return null;
                    }
                });
            }else {
                // A remote background image selects the icon-reveal animation (type 2) when both
                // the icon URL and the sao URL exist, and the plain slide in and out (type 1)
                // otherwise.
                if (!TextUtils.isEmpty(info.getSpecialPath())) {
                    Glide.with(context).load(info.getSpecialPath()).into(bgImage);
                    levelText.setText("");
                    if (!TextUtils.isEmpty(info.getSpecialPathIcon()) && !TextUtils.isEmpty(info.getSpecialPathSao())){
                        specialIcon.setVisibility(View.VISIBLE);
                        saoImage.setVisibility(View.VISIBLE);
                        Glide.with(context).load(info.getSpecialPathIcon()).into(specialIcon);
                        Glide.with(context).load(info.getSpecialPathSao()).into(saoImage);
                        playAnimation(2);
                    }else {
                        playAnimation(1);
                    }
                } else {
                    // VIP-seat guests get fixed local images, a fixed label and the icon-reveal
                    // animation.
                    if (info.getIsVipSeat() == 1) {
                        saoImage.setImageResource(R.drawable.ic_enter_room_light03);
                        bgImage.setImageResource(R.drawable.bg_rich_man_come_clude_guest);
                        levelText.setText("贵宾");
                        playAnimation(2);
                    } else {
                        // Regular users show their level icon in the avatar slot, and the
                        // background is chosen by wealth level band.
                        levelText.setText("");
                        ViewVisibilityUtil.hide(saoImage);
                        ViewVisibilityUtil.show(avatarIcon);
                        CommonUtil.setUserLevelIcon(String.valueOf(info.getUid()), String.valueOf(info.getWealth()), avatarIcon);
                        //等级动画条
                        if (info.getWealthlevel() >= 26 && info.getWealthlevel() <= 40) {
                            bgImage.setImageResource(R.drawable.letter_bg_rich_man_come_one);
                            playAnimation(3);
                        } else if (info.getWealthlevel() > 40 && info.getWealthlevel() <= 50) {
                            bgImage.setImageResource(R.drawable.bg_rich_man_fail_come_two);
                            playAnimation(3);
                        } else if (info.getWealthlevel() > 50 && info.getWealthlevel() <= 60) {
                            bgImage.setImageResource(R.drawable.bg_clos_rich_man_come_three);
                            playAnimation(3);
                        } else if (info.getWealthlevel() > 60 && info.getWealthlevel() <= 70) {
                            bgImage.setImageResource(R.drawable.bg_rich_man_come_detail_four);
                            playAnimation(3);
                        } else if (info.getWealthlevel() > 70 && info.getWealthlevel() <= 80) {
                            bgImage.setImageResource(R.drawable.bg_welfare_rich_man_come_five);
                            playAnimation(3);
                        } else if (info.getWealthlevel() > 80 && info.getWealthlevel() <= 90) {
                            bgImage.setImageResource(R.drawable.bg_rich_man_come_meow_six);
                            playAnimation(3);
                        } else if (info.getWealthlevel() > 90 && info.getWealthlevel() <= 99) {
                            bgImage.setImageResource(R.drawable.bg_rich_man_mic_come_seven);
                            playAnimation(3);
                        } else if (info.getWealthlevel() > 99) {
                            bgImage.setImageResource(R.drawable.bg_rich_center_man_come_eight);
                            playAnimation(3);
                        } else {
                            // Levels under 26 produce no banner, so calling showNext here keeps
                            // the queue moving.
                            showNext();
                        }
                    }
                }
            }
        }
    }

    /**
     * type 1 uses simpleAnimator and type 3 uses slideAnimator. Any other type uses the icon
     * animation. Each animator is built once per banner.
     */
    public void playAnimation(int type) {
        if (type == 1) {
            if (simpleAnimator ==null) {
                simpleAnimator = buildFadeAnimator(rootView);
            }
            simpleAnimator.start();
        }else if(type == 3){
            if (slideAnimator ==null) {
                slideAnimator = buildSlideAnimator(rootView);
            }
            slideAnimator.start();
            //特殊图标动画
        }else {
            if (svgAnimator ==null) {
                svgAnimator = buildSvgAnimator(rootView,specialIcon,saoImage);
            }
            svgAnimator.start();
        }
        // The root is made visible after start; BannerAnimatorListener also shows the view on
        // start and hides it again on end.
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Links an animator set's lifecycle to the banner. On start it marks the banner busy and shows
     * the view; on end it hides the view, clears the flag and plays the next message. Soft
     * references let the banner and view be collected while the animator still holds this
     * listener.
     */
    public static class BannerAnimatorListener implements Animator.AnimatorListener{

        public SoftReference<EnterRoomBanner> banner;
        public SoftReference<View> view;

        public BannerAnimatorListener(SoftReference<EnterRoomBanner> banner, SoftReference<View> view) {
            this.banner = banner;
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (view!=null && view.get()!=null) {
                view.get().setVisibility(View.VISIBLE);
            }
            if (banner!=null && banner.get()!=null) {
                banner.get().setAnimating(true);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (view!=null && view.get()!=null) {
                view.get().setVisibility(View.INVISIBLE);
            }
            if (banner!=null && banner.get()!=null) {
                banner.get().setAnimating(false);
                banner.get().showNext();
            }
        }

        /**
         * Cancel only clears the flag; it neither hides the view nor starts the next message, so
         * queued messages stay until some later animation ends.
         */
        @Override
        public void onAnimationCancel(Animator animation) {
            if (banner!=null && banner.get()!=null) {
                banner.get().setAnimating(false);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Runs three sequential moves on translationX: in from the screen's short side to 30 over 800
     * ms, a slow drift from 30 to -10 over 1000 ms, then out to minus the short side over 500 ms,
     * 2.3 s in all.
     */
    public final AnimatorSet buildSlideAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        int screenWidth = AppContext.getShortSide(context);
        ObjectAnimator m1 = ObjectAnimator.ofFloat(view, "translationX", screenWidth, 30);
        m1.setDuration(800);
        ObjectAnimator m2 = ObjectAnimator.ofFloat(view, "translationX", 30, -10);
        m2.setDuration(1000);
        ObjectAnimator m3 = ObjectAnimator.ofFloat(view, "translationX", -10, -screenWidth);
        m3.setDuration(500);
        set.playSequentially(m1, m2, m3);
        set.addListener(new BannerAnimatorListener(new SoftReference<EnterRoomBanner>(this), new SoftReference<View>(view)));
        return set;
    }

    /**
     * Slides in from the short-side distance to 0 in 500 ms, holds for the second animator's 1500
     * ms start delay, then slides out in 500 ms, 2.5 s in all.
     */
    public final AnimatorSet buildFadeAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        int screen = AppContext.getShortSide(context);
        ObjectAnimator m1 = ObjectAnimator.ofFloat(view, "translationX", screen, 0);
        m1.setDuration(500);
        ObjectAnimator m2 = ObjectAnimator.ofFloat(view, "translationX",  0, -screen);
        m2.setDuration(500);
        m2.setStartDelay(1500);
        set.playSequentially(m1, m2);
        set.addListener(new BannerAnimatorListener(new SoftReference<EnterRoomBanner>(this), new SoftReference<View>(view)));
        return set;
    }

    /**
     * Attached to the banner's slide-in, so the special icon and the sao image become visible
     * together when the banner has arrived.
     */
    public static class RevealListener implements Animator.AnimatorListener{

        public SoftReference<View> icon;
        public SoftReference<View> shadow;

        public RevealListener(SoftReference<View> icon, SoftReference<View> shadow) {
            this.icon = icon;
            this.shadow = shadow;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (icon!=null && icon.get()!=null){
                icon.get().setVisibility(View.VISIBLE);
            }
            if (shadow!=null && shadow.get()!=null){
                shadow.get().setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

    }

    /**
     * Attached to the sao image's slide: when it ends, the image is moved to an x of 50 dp and set
     * to GONE, and the icon is made invisible.
     */
    public static class SlideOutListener implements Animator.AnimatorListener{

        public SoftReference<View> icon;
        public SoftReference<View> shadow;

        public SlideOutListener(SoftReference<View> icon, SoftReference<View> shadow) {
            this.icon = icon;
            this.shadow = shadow;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {


            if (shadow != null && shadow.get() != null){
                shadow.get().setX(CommonUtils2.dpToPx(AppContext.appContext, 50));
                shadow.get().setVisibility(View.GONE);
            }
            if (icon!=null && icon.get()!=null){
                icon.get().setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

    }

    /**
     * The timeline runs as follows. The banner slides in over 600 ms. After a 600 ms delay the
     * icon scales 0.2 to 1.0 to 0.2 to 1.1 (800, 800 and 1400 ms, ending at 3.6 s), while the sao
     * image slides 145 dp right over 1500 ms. The exit starts 3000 ms after the slide-in ends, at
     * 3.6 s, and lasts 600 ms.
     */
    public final AnimatorSet buildSvgAnimator(View view,View speicalIcon,View saoImage){
        // This hides the icon only when the set is built; showMessage hides it again before each
        // later run, and RevealListener shows it once the slide-in ends.
        speicalIcon.setVisibility(View.INVISIBLE);
        int screen = AppContext.getShortSide(context);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "translationX", screen, 0);
        fadeIn.setDuration(600);
        fadeIn.addListener(new RevealListener(new SoftReference<View>(speicalIcon),new SoftReference<View>(saoImage)));
        ObjectAnimator exist = ObjectAnimator.ofFloat(view, "translationX",  0, -screen);
        exist.setStartDelay(3000);
        exist.setDuration(600);
        //用缩放模拟出现
        ObjectAnimator revealOne = ObjectAnimator.ofFloat(speicalIcon, "scaleX", 0.2f, 1.0f);
        revealOne.setDuration(800);
        ObjectAnimator revealTwo = ObjectAnimator.ofFloat(speicalIcon, "scaleY", 0.2f, 1.0f);
        revealTwo.setDuration(800);
        ObjectAnimator hideOne = ObjectAnimator.ofFloat(speicalIcon, "scaleX", 1.0f, 0.2f);
        hideOne.setDuration(800);
        ObjectAnimator hideTwo = ObjectAnimator.ofFloat(speicalIcon, "scaleY", 1.0f, 0.2f);
        hideTwo.setDuration(800);
        ObjectAnimator reverseOne = ObjectAnimator.ofFloat(speicalIcon, "scaleX", 0.2f, 1.1f);
        reverseOne.setDuration(1400);
        ObjectAnimator reverseTwo = ObjectAnimator.ofFloat(speicalIcon, "scaleY", 0.2f, 1.1f);
        reverseTwo.setDuration(1400);

        AnimatorSet iconScale = new AnimatorSet();
        iconScale.setInterpolator(new LinearInterpolator());
        // These play calls chain the scale pairs: the X and Y animators of a pair run together,
        // and the next pair begins when the previous pair's X animator ends.
        iconScale.play(revealOne).with(revealTwo).before(hideOne);
        iconScale.play(hideOne).with(hideTwo).before(reverseOne);
        iconScale.play(reverseOne).with(reverseTwo);
        iconScale.setStartDelay(600);

        //逃走的横幅
        ObjectAnimator iconOut = ObjectAnimator.ofFloat(saoImage, "translationX", 0, CommonUtils2.dpToPx(context, 145));
        iconOut.setDuration(1500);
        iconOut.setStartDelay(600);
        iconOut.addListener(new SlideOutListener(new SoftReference<View>(speicalIcon),new SoftReference<View>(saoImage)));



        // The banner listener sits on the whole set, so the busy flag stays set until the last
        // child, the exit slide, ends.
        set.play(fadeIn).with(iconScale).with(iconOut).before(exist);
        set.addListener(new BannerAnimatorListener(new SoftReference<>(this) ,new SoftReference<>(view)));
        return set;
    }

    private void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * Indexes the resource name array by wealth level. For a level past its end, it searches the
     * custom level list for the user's uid, and returns a fixed name when nothing matches.
     */
    public String getLevelName(long uid,int wealthLevel){

        if (levelNames==null) {
            levelNames = context.getResources().getStringArray(R.array.user_level_name);
        }
        if(wealthLevel<levelNames.length){
            return levelNames[wealthLevel];
        }
        List<UserCustomLevel> userLevels = CommonUtil.getUserLevels();
        if (userLevels!=null&&userLevels.size()>0) {
            for (UserCustomLevel level:userLevels){
                // Uids are compared as decimal strings, and entries whose uid is 0 are ignored.
                if(level!=null&&level.getUid()!=0&&TextUtils.equals(uid + "", level.getUid() + "")){
                    return level.getLevelName();
                }
            }
        }
        return "自封神";
    }
}
