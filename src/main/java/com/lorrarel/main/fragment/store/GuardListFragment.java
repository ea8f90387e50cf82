/*
 * Shows a scrollable list of guard entries passed in through fragment arguments, with an
 * online/total count, and a bottom panel that either offers to open a guard or shows the current
 * user's existing guard status. onActivityCreated reads the serialized list, the guard info and
 * the anchor uid from the arguments, then runs countNum before initViews so the count header is
 * filled from fresh data. initViews wires the RecyclerView adapter, the empty-state view, the
 * bottom panels and their buttons. The open and renew buttons post an event on the EventBus
 * instead of acting directly.
 */
package com.lorrarel.main.fragment.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.adapter.LVGuardListAdapter;
import com.lorrarel.main.bean.GuardEntity;
import com.lorrarel.main.bean.GuardInfo;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.FloatFragmentController;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.fragment.BasePagerFragment;
import com.lorrarel.main.view.StateThreadView;
import com.lorrarel.main.view.UnreadCircleImageFrameView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.shape.RoundTextView;
import com.tencent.qcloud.tim.uikit.utils.TimeCompatUtils;

import java.io.Serializable;
import java.util.List;

import session.AppContext;

import events.EventBus;

@SuppressLint("SimpleDateFormat")
public class GuardListFragment extends BasePagerFragment {
    private RecyclerView mbop_guard_list_lv;
    private FloatFragmentController mbContentFloatManager;
    private View mGuardListView;
    /**
     * Comes from the "guardList" argument and stays null if it is absent; it is handed to the
     * adapter as is.
     */
    private List<GuardEntity> guards;
    private int onlineNum = 0;

    private TextView tv_guardNum;
    /**
     * Null selects the open panel; non-null selects the renew panel with name, growth value,
     * expiry and level icon.
     */
    private GuardInfo guardInfo;

    /**
     * True when the anchor uid argument matches the current user, which keeps both bottom panels
     * hidden.
     */
    private Boolean isMe=false;
    private StateThreadView sv_state_view;
    /**
     * Sets onlineNum to the number of entries whose online flag is 1, starting from zero.
     * A null list counts as empty.
     */
    private void countNum(List<GuardEntity> guards) {
        onlineNum = 0;
        if (guards == null) return;
        for (int i = 0; i < guards.size(); i++) {
            if(guards.get(i).getOnline()==1){
                onlineNum = onlineNum + 1;
            }
        }
    }
    private RoundTextView btn_guard;
    private ConstraintLayout openLayout;
    private ConstraintLayout reNewLayout;
    private TextView myName;
    private TextView growUpData;
    private TextView overTime;
    private ImageView iv_guard_level;

    /**
     * Hides the panel at once, then plays the slide-out animation on it.
     */
    private void goneBottomInfoView(ConstraintLayout constraintLayout) {
        if (constraintLayout != null) {
            constraintLayout.setVisibility(View.GONE);
            Animation downAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.view_bottom_out);
            constraintLayout.startAnimation(downAnimation);
        }
    }

    private void initViews(View view) {
        // Without a logged-in user no views are wired, and the renew panel later reads the
        // nickname from this user.
        if (AppContext.currentUser == null) {
            return;
        }
        mbop_guard_list_lv = view.findViewById(R.id.mbop_guard_list_lv);

        ConstraintLayout ll_guard_list_View = view.findViewById(R.id.ll_guard_list_View);
        tv_guardNum = view.findViewById(R.id.tv_online_num);
        // Relies on countNum having run first, e.g. 3 online of 10 entries shows "(3/10)"; a null
        // list shows a total of 0.
        tv_guardNum.setText("("+onlineNum+"/"+(guards == null ? 0 : guards.size()) + ")");
        sv_state_view = view.findViewById(R.id.sv_state_view);
        // Setting even an empty listener makes the container clickable, so taps on it are consumed
        // and do not reach views behind it.
        ll_guard_list_View.setOnClickListener((v)->{});
        // Cap the list height at three quarters of the long screen side
        int heightScreen =  AppContext.getLongSide(getActivity());
        // Worked example at density 3: a long side of 1600px gives 1200 + 90 = 1290px, below the
        // 497dp minimum of 1491px, so the height is forced to 1290. At 2000px the maximum is 1590,
        // and the layout keeps its own height.
        int maxHeight = (heightScreen / 4) * 3 + CommonUtils2.dpToPx(getActivity(), 30.0F);
        int minHeight = CommonUtils2.dpToPx(getActivity(), 497.0F);
        if (minHeight > maxHeight) {
            ViewGroup.LayoutParams layoutParams = ll_guard_list_View.getLayoutParams();
            layoutParams.height = maxHeight;
            ll_guard_list_View.setLayoutParams(layoutParams);
        }
        mGuardListView.setVisibility(View.VISIBLE);
        LVGuardListAdapter tplistadapter = new LVGuardListAdapter(getActivity(), guards);
        mbop_guard_list_lv.setAdapter(tplistadapter);
        mbop_guard_list_lv.setLayoutManager(new LinearLayoutManager(getActivity()));
        TextView guard_list_title = view.findViewById(R.id.guard_list_title);
        // A null or empty list switches the state view to its message instead of the content, and
        // the title keeps its layout text.
        if (guards != null &&guards.size() > 0 ){
            if (sv_state_view != null) {
                sv_state_view.showContent();
            }
            guard_list_title.setText("守护（"+guards.size()+"）");
        } else {
            if (sv_state_view != null) {
                sv_state_view.showMessage("主播暂无守护");
            }
        }

        btn_guard = view.findViewById(R.id.btn_guard);
        // Open and renew both post the same event string, so whatever listens handles both cases
        // the same way.
        btn_guard.setOnClickListener(v -> EventBus.getInstance().post("act_guard_pay_dialog"));

        view.findViewById(R.id.renew).setOnClickListener(v -> EventBus.getInstance().post("act_guard_pay_dialog"));

        openLayout = view.findViewById(R.id.openLayout);
        reNewLayout = view.findViewById(R.id.reNewLayout);
        myName = view.findViewById(R.id.myName);
        growUpData = view.findViewById(R.id.growUpData);
        overTime = view.findViewById(R.id.overTime);
        iv_guard_level = view.findViewById(R.id.iv_guard_level);
        view.findViewById(R.id.iv_guard_explain).setOnClickListener((v)-> {
            Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
            // The explanation page address goes through replaceDomain before AdvertiseActivity
            // receives it; sharing is turned off through the noShare extra.
            intent.putExtra("url", ConfigManager.Companion.getInstance().replaceDomain("https://www.app-host.example/mobileapp/guard/guardExplain.html"));
            intent.putExtra("title", "守护说明");
            intent.putExtra("advertiseMentTitle", "守护说明");
            intent.putExtra("noShare", true);
            startActivity(intent);
        });

        if(guardInfo == null) {
            showBottomInfoView(openLayout);
            goneBottomInfoView(reNewLayout);
        } else {
            showBottomInfoView(reNewLayout);
            goneBottomInfoView(openLayout);
            myName.setText(AppContext.currentUser.getNickname());
            growUpData.setText("成长值："+guardInfo.getUserExp());
            // An expire status of 1 replaces the date with the expired label.
            if(guardInfo.getExpire_status() == 1) {
                overTime.setText("已过期");
            } else {
                // getEndtime is multiplied by 1000L, treating it as seconds, and the L suffix
                // keeps the multiplication in long arithmetic when it is converted to milliseconds
                // for formatting.
                overTime.setText("到期时间："+ TimeCompatUtils.longToString(guardInfo.getEndtime()*1000L, "yyyy年MM月dd日"));
            }
            // A result of 0 means no icon exists for this guard and level, so the image is hidden.
            int resId = CommonUtil.getGuardLevelIcon(guardInfo.getGid(), guardInfo.getExplevel());
            if (resId != 0) {
                iv_guard_level.setImageResource(resId);
                iv_guard_level.setVisibility(View.VISIBLE);
            } else {
                iv_guard_level.setVisibility(View.GONE);
            }
        }
        widthScreen = getResources().getDisplayMetrics().widthPixels;
        // The same view is looked up again into a local that shadows the field, so the lambda can
        // capture it.
        ConstraintLayout reNewLayout = view.findViewById(R.id.reNewLayout);
        // Posting defers the padding until the view is attached; the context check skips it if the
        // fragment has been detached by then.
        reNewLayout.post(() -> {
            if (getContext() == null || reNewLayout == null) return;
            // Ten dp plus about 4.26% of screen width, e.g. 1080px wide at density 3 gives 30 +
            // 46.05, cast down to 76px on every side.
            int padding = (int)(ViewFitterUtilKt.dpIntToPx(getContext(), 10) + widthScreen *0.04263566f);
            reNewLayout.setPadding(padding,padding,padding,padding);
        });
        if(AppContext.currentUser!=null){
            UnreadCircleImageFrameView userHeader=view.findViewById(R.id.iv_guard_item);
            ImageLoader.loadImageSizedNoTransition(getContext(),AppContext.currentUser.getAvatarUrl120(),userHeader, com.lorrarel.main.R.drawable.icon_head_default);
        }
    }

    /**
     * When the viewer is the anchor (isMe), the panel is hidden rather than shown, so neither open
     * nor renew is offered.
     */
    private void showBottomInfoView(ConstraintLayout constraintLayout) {
        if (constraintLayout != null) {
            if(isMe) {
                constraintLayout.setVisibility(View.GONE);
            } else {
                constraintLayout.setVisibility(View.VISIBLE);
                Animation downAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.view_bottom_in);
                constraintLayout.startAnimation(downAnimation);
            }
        }
    }

    /**
     * Screen width in pixels, set in initViews and read later by the posted padding runnable.
     */
    private int widthScreen = 0;
    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments nothing is loaded and initViews never runs, leaving the inflated
        // layout as it is.
        if (getArguments() == null) return;
        Serializable guardList = getArguments().getSerializable("guardList");
        Serializable guardInfoObj = getArguments().getSerializable("guardInfo");
        if (guardList != null) {
            // The cast is unchecked; the argument must hold a List of GuardEntity.
            guards = (List<GuardEntity>) guardList;
        }
        if (guardInfoObj != null)  {
            guardInfo = (GuardInfo) guardInfoObj;
        }
        if (AppContext.currentUser != null) {
            // The uid is turned into a string so it can be compared with the "anchorUid" argument;
            // a missing argument compares as not equal.
            isMe = TextUtils.equals(getArguments().getString("anchorUid"), AppContext.currentUser.getUid() + "");
        }
        countNum(guards);
        initViews(getView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached, so later onCreateView calls return the same
        // instance.
        if (mGuardListView == null) {
            mGuardListView = inflater.inflate(R.layout.guard_pager_list_layout_live, null);
        }
        return mGuardListView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stores the controller in mbContentFloatManager.
     */
    public void setManager(FloatFragmentController controller) {
        mbContentFloatManager = controller;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
